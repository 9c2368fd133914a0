package rendarix.details;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Implements an interface used to sort Skill Plan rows by the level they are taken at, and then the class skills minimum level
 *
 */
public class SkillPlanRowComparator implements Comparator<SkillPlanRow>, Serializable {

	/**
	 * Kept fixed so that serialized comparators stay compatible.
	 */
	private static final long serialVersionUID = 781790199440999282L;

	/**
     * Stores the Skills objects to use when sorting the rows
     */
    private SkillsCollection _skills;

    /**
     * Creates a new instance
     * @param skills Skills object to use for the skill minimum level lookup at the second level of sorting
     */
    public SkillPlanRowComparator(SkillsCollection skills) {
        this._skills = skills;
    }

    /**
     * Method required by the Comparator interface, this returns a positive value for skillFrom being greater than skillTo,
     * 0 for equal and a negative value for skillFrom being less than skillTo
     * @param skillFrom SkillPlanRow object
     * @param skillTo SkillPlanRow object
     * @return int representing the comparison value
     */
    @Override
    public int compare(SkillPlanRow skillFrom, SkillPlanRow skillTo) {
        if (skillFrom.getLevel() != skillTo.getLevel()) {
            // First check the level, a row with a lower level must always be placed before one with a higher level
            return Integer.compare(skillFrom.getLevel(), skillTo.getLevel());
        }
        else {
            // We're at the same level, so now check the skill levels. Look up the classes skill minimum levels to do this (so that we make sure classes are always ordered the same - sorting them by the skills level alone could make different classes have a different skill order on occasion)
            int levelFrom = 99;
            if (skillFrom.getSkillLevel() != null)
                levelFrom = this._skills.getSkill(skillFrom.getSkillLevel().getSkillName()).getMinimumLevel();

            int levelTo = 99;
            if (skillTo.getSkillLevel() != null)
                levelTo = this._skills.getSkill(skillTo.getSkillLevel().getSkillName()).getMinimumLevel();

            return Integer.compare(levelFrom, levelTo);
        }
    }
}
