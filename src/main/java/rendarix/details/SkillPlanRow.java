package rendarix.details;

import rendarix.utils.XMLHandler;
import rendarix.utils.XMLHandler.XMLObject;

/**
 * A single entry for a skill plan, representing a single level and skill to be taken
 *
 */
public class SkillPlanRow {

    /**
     * Constant representing the name of this object when using an XML file
     */
    private static final String XML_OBJECT_ATTR = "SKILLPLANROW";

    /**
     * Constant representing the name of the SkillLevel attribute when saved in an XML file.
     */
    private static final String SKILL_LEVEL_ATTR = "SKILLLEVEL";

    /**
     * Constant representing the name of the Points Left attribute when saved in an XML file.
     */
    private static final String POINTS_LEFT_ATTR = "PointsLeft";

    /**
     * Stores the level the row represents
     */
    private int _level;

    /**
     * Stores the number of points left after taking this skill
     */
    private int _pointsLeft;

    /**
     * Stores the SkillLevels object representing this skill
     */
    private SkillLevels _skillLevel;

    /**
     * Creates a new object using the given values
     * @param level int representing the level of this row
     * @param skillLevel SkillLevels map object representing the skill that will be taken at the given level
     */
    public static SkillPlanRow create(int level, SkillLevels skillLevel) {
        return new SkillPlanRow(level, skillLevel);
    }

    /**
     * Creates a new SkillPlanRow object using the given values
     * @param level int representing the level of this row
     * @param skillLevel SkillLevels map object representing the skill that will be taken at the given level
     */
    public SkillPlanRow(int level, SkillLevels skillLevel) {
        this.setLevel(level);
        this.setSkillLevel(skillLevel);
    }

    /**
     * Creates a new object using the XML object provided
     * @param object XMLObject representing the details to use
     * @param loadedSkills SkillsCollection to use
     * @return SkillPlanRow object with the values set
     */
    public static SkillPlanRow create(XMLObject object, SkillsCollection loadedSkills) {
        return new SkillPlanRow(object, loadedSkills);
    }

    /**
     * Creates a new SkillPlanRow object using the XML object provided
     * @param object XMLObject representing the details to use
     * @param loadedSkills SkillsCollection to use
     */
    public SkillPlanRow(XMLObject object, SkillsCollection loadedSkills) {
        this.setFromXMLObject(object, loadedSkills);
    }

    /**
     * Returns whether the given XMLObject represents an SkillPlanRow object or not
     * @param object XMLObject that needs checking
     * @return boolean representing whether the given XMLObject represents an SkillPlanRow object
     */
    public static boolean isSkillPlanRowObject(XMLObject object) {
        return object.getObjectType().equalsIgnoreCase(SkillPlanRow.XML_OBJECT_ATTR);
    }

    /**
     * Sets the level to the given value
     * @param value int representing the level the row represents
     */
    public void setLevel(int value) {
        this._level = value;
    }

    /**
     * Returns the level the row represents
     * @return int representing the level the row represents
     */
    public int getLevel() {
        return this._level;
    }

    /**
     * Sets the points left to the given value
     * @param value int representing the number of points left after the skill has been taken
     */
    public void setPointsLeft(int value) {
        this._pointsLeft = value;
    }

    /**
     * Returns the number of points remaining after this skill is taken
     * @return int representing the number of points left
     */
    public int getPointsLeft() {
        return this._pointsLeft;
    }

    /**
     * Sets the skill to the given value
     * @param value SkillLevels object to set to taken at this level
     */
    public void setSkillLevel(SkillLevels value) {
        this._skillLevel = value;
    }

    /**
     * Returns the SkillLevels object to take at this level
     * @return SkillLevels to take at this level
     */
    public SkillLevels getSkillLevel() {
        return this._skillLevel;
    }

    /**
     * Forms the XMLObject representation of this class
     * @param handler XMLHandler object to use for accessing common functions
     * @return XMLObject representing this class
     */
    public XMLObject getXMLObject(XMLHandler handler) {
        XMLObject object = handler.createXMLObject(SkillPlanRow.XML_OBJECT_ATTR);

        // The row's _level is saved under SKILL_LEVEL_ATTR, and setFromXMLObject reads it back
        // from that tag, so the two must stay paired.
        object.addChild(handler.createXMLObject(SkillPlanRow.SKILL_LEVEL_ATTR, String.format("%d", this._level)));
        object.addChild(handler.createXMLObject(SkillPlanRow.POINTS_LEFT_ATTR, String.format("%d", this._pointsLeft)));
        // Blank rows write no skill child, so they reload with a null skill.
        if (this._skillLevel != null)
            object.addChild(this._skillLevel.getXMLObject(handler));

        return object;
    }

    /**
     * Sets the class values using the given XML object representation of this class
     * @param object XMLObject representing this class
     * @param loadedSkills SkillsCollection containing details about the loaded skills
     */
    public void setFromXMLObject(XMLObject object, SkillsCollection loadedSkills) {
        // Throws for any object whose type is not SKILLPLANROW (matched case-insensitively).
        if (!SkillPlanRow.isSkillPlanRowObject(object))
            throw new RuntimeException("Invalid Skill Plan object");

        // Reset so that a row with no skill child loads as blank.
        this._skillLevel = null;

        for (XMLObject child : object.getChildObjects()) {
            if (child.getObjectType().equalsIgnoreCase(SkillPlanRow.SKILL_LEVEL_ATTR))
            {
                try
                {
                    this._level = Integer.parseInt(child.getObjectValue().trim());
                }
                catch (Exception ex)
                {
                    // A value that cannot be parsed is printed and skipped, leaving _level
                    // unchanged (0 on a new row).
                    ex.printStackTrace();
                }
            }

            if (child.getObjectType().equalsIgnoreCase(SkillPlanRow.POINTS_LEFT_ATTR))
            {
                try
                {
                    this._pointsLeft = Integer.parseInt(child.getObjectValue().trim());
                }
                catch (Exception ex)
                {
                    // A value that cannot be parsed is printed and skipped, leaving _pointsLeft
                    // unchanged.
                    ex.printStackTrace();
                }
                continue;
            }

            if (SkillLevels.isSkillLevelObject(child))
            {
                // If several skill children are present, the last one wins.
                this._skillLevel = SkillLevels.create(child);
            }
        }

        // A row whose skill or skill level is not in the loaded collection is rejected rather than
        // loaded. Otherwise the parsed skill is replaced by the collection's own instance, so the
        // row uses loaded data instead of the copy read from the file.
        if (this._skillLevel != null) {
            // Check the skill data actually exists in our loaded collection, if it doesn't refuse to load this row
            Skills skill = loadedSkills.getSkill(this._skillLevel.getSkillName());
            SkillLevels skillLevel = loadedSkills.getSkillLevel(this._skillLevel.getSkillName(), this._skillLevel.getSkillLevel());

            if ((skill == null) || (skillLevel == null)) {
                throw new RuntimeException("Skill information has changed since this plan was made");
            }

            this._skillLevel = skillLevel;
        }

    }
}
