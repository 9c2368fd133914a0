package rendarix.details;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;

import rendarix.enums.Classes;
import rendarix.enums.Modes;
import rendarix.utils.FileUtils;
import rendarix.utils.XMLHandler;
import rendarix.utils.XMLHandler.XMLObject;

/**
 * Represents the set of rows that make up a skill plan
 *
 */
public class SkillPlan implements Printable {
    /**
     * Constant used to store the highest level allowed in the skill plan
     */
    private static final int MAX_LEVEL = 60;

    /**
     * Constant used to store the name for the root level of the XMLDocument
     */
    private static final String XML_OBJECT_ATTR = "SKILLPLAN";

    /**
     * Constant used to store the name of the object used to store the class
     */
    private static final String CLASS_ATTR = "CLASS";

    /**
     * Constant used to store the name of the object used to store the game mode
     */
    private static final String MODE_ATTR = "MODE";

    /**
     * Stores the name of the XML file the skill plan was loaded from
     */
    private String _xmlFileName;

    /**
     * Stores the class this skill plan is for
     */
    private Classes _planClass;

    /**
     * Stores the game mode this skill plan is for
     */
    private Modes _mode;

    /**
     * Stores the list of rows in the skill plan
     */
    private ArrayList<SkillPlanRow> _skillPlanDetails = new ArrayList<SkillPlanRow>();

    /**
     * Stores the collection of skills that this skill plan is for
     */
    private SkillsCollection _loadedSkills;

    /**
     * Stores whether the plan is valid (i.e. whether we can take all skills within the plan and still have enough points
     * left over at the end
     */
    private boolean _skillPlanIsValid = true;

    /**
     * Creates a new object using the given value for the planned class
     * @param loadedSkills SkillsCollection to use
     * @param planClass Classes to use for the plan
     * @param mode Modes to use for the plan
     * @return SkillPlan object with the values set
     */
    public static SkillPlan create(SkillsCollection loadedSkills, Classes planClass, Modes mode) {
        return new SkillPlan(loadedSkills, planClass, mode);
    }

    /**
     * Creates a new SkillPlan object using the given values for the planned class and mode
     * @param loadedSkills SkillsCollection to use
     * @param planClass Classes to use for the plan
     * @param mode Modes to use for the plan
     */
    public SkillPlan(SkillsCollection loadedSkills, Classes planClass, Modes mode) {
        this._loadedSkills = loadedSkills;
        this.setPlanClass(planClass);
        this.setPlanMode(mode);
        // This must run after the skills, class and mode are set. It asks for the available skills
        // at each level from 1 to MAX_LEVEL and adds a blank row wherever something can be chosen.
        this.fixMissingRows();
    }

    /**
     * Creates a new object using the given file name and loaded skills collection
     * @param xmlFile String representing the file name that the skill plan exists in
     * @param loadedSkills SkillsCollection that the skill plan was created for
     * @return SkillPlan object loaded from the given file and initialised with the loaded skills
     * @throws FileNotFoundException
     */
    public static SkillPlan create(String xmlFile, SkillsCollection loadedSkills) throws FileNotFoundException {
        return new SkillPlan(xmlFile, loadedSkills);
    }

    /**
     * Creates a new SkillPlan object using the given file name and loaded skills collection
     * @param xmlFile String representing the file name that the skill plan exists in
     * @param loadedSkills SkillsCollection that the skill plan was created for
     * @throws FileNotFoundException
     */
    public SkillPlan(String xmlFile, SkillsCollection loadedSkills) throws FileNotFoundException {
        this._loadedSkills = loadedSkills;
        this._xmlFileName = xmlFile;
        // _mode is still null while the rows are added, so their points left come from the file
        // rather than being recalculated. Blank rows are not rebuilt here either.
        loadFromXMLFile(this._xmlFileName, true);
    }

    /**
     * Sets the planned class to the given value
     * @param value Classes for this skill plan
     */
    public void setPlanClass(Classes value) {
        this._planClass = value;
    }

    /**
     * Returns the planned class
     * @return Classes for this skill plan
     */
    public Classes getPlanClass() {
        return this._planClass;
    }

    /**
     * Sets the mode to the given value
     * @param value Modes for this skill plan
     */
    public void setPlanMode(Modes value) {
        this._mode = value;
    }

    /**
     * Returns the planned mode
     * @return Modes for this skill plan
     */
    public Modes getPlanMode() {
        return this._mode;
    }

    /**
     * Re-sorts the SkillPlan by level and then by the minimum level of each row's skill
     */
    public void reSort() {
        // Blank rows sort after the skills taken at the same level.
        Collections.sort(this._skillPlanDetails, new SkillPlanRowComparator(this._loadedSkills));
    }

    /**
     * Returns the skill plan details as an ArrayList of SkillPlanRow objects
     * @return ArrayList of SkillPlanRow objects representing the plan details
     */
    public ArrayList<SkillPlanRow> getSkillPlanDetails() {
        // Sorts in place and returns the plan's own list, so changes made by the caller change the
        // plan.
        this.reSort();

        return this._skillPlanDetails;
    }

    /**
     * Sets the skill plan details to the given array of rows
     * @param skillPlanDetails Array of rows to set the SkillPlan to
     */
    public void setSkillPlanDetails(ArrayList<SkillPlanRow> skillPlanDetails) {
        this._skillPlanDetails = skillPlanDetails;
    }

    /**
     * Returns the skill plan details as an ArrayList of SkillPlanRow objects, excluding blank rows (for use in printing)
     * @return ArrayList of SkillPlanRow objects representing the plan details
     */
    public ArrayList<SkillPlanRow> getNonBlankSkillPlanDetails() {
        // This is a new list, but the rows in it are the plan's own objects.
        ArrayList<SkillPlanRow> retVal = new ArrayList<SkillPlanRow>();

        for (SkillPlanRow row : this.getSkillPlanDetails()) {
            if (row.getSkillLevel() != null)
                retVal.add(row);
        }

        return retVal;
    }

    /**
     * Returns the skills loaded for this SkillPlan
     * @return SkillsCollection representing the loaded skills for this SkillPlan
     */
    public SkillsCollection getLoadedSkills() {
        return this._loadedSkills;
    }

    /**
     * Returns whether this SkillPlan is valid (i.e. whether all skills can be taken without running out of points)
     * @return boolean representing whether the SkillPlan is valid
     */
    public boolean getSkillPlanIsValid() {
        return this._skillPlanIsValid;
    }

    /**
     * Returns the SkillPlanRow at the given index, or null if none is found
     * @param index int representing the index of the row to return, starting from 0 for the first row in the SkillPlan
     * @return SkillPlanRow object contained within that index if it exists, null otherwise
     */
    public SkillPlanRow getAt(int index) {
        SkillPlanRow value = null;

        // A negative index returns null directly. An index past the end is caught, its message is
        // printed, and null is returned.
        if (index >= 0) {
            try {
                value = this._skillPlanDetails.get(index);
            }
            catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }

        return value;
    }

    /**
     * Returns the size of the SkillPlan
     * @return int representing the number of rows this SkillPlan contains
     */
    public int size() {
        return this._skillPlanDetails.size();
    }

    /**
     * Adds the given row to the skill plan details and recalculates the points left column
     * @param skillPlanRow SkillPlanRow to add to the details
     */
    public void addSkillPlanRow(SkillPlanRow skillPlanRow) {
        // setSkillPlanDetails accepts null, so the list may need to be recreated here.
        if (this._skillPlanDetails == null)
            this._skillPlanDetails = new ArrayList<SkillPlanRow>();

        this._skillPlanDetails.add(skillPlanRow);
        // Every add re-sorts the whole plan and recomputes the points left for every row.
        calculatePointsRemaining();
    }

    /**
     * Returns whether the given skill at the given level is already taken in this SkillPlan
     * @param skillName String representing the skill name to check
     * @param skillLevel int representing the level of the skill
     * @return boolean that indicates whether or not the skill is already in the skill plan
     */
    public boolean skillTaken(String skillName, int skillLevel) {
        boolean isTaken = false;

        // Names match case-insensitively, and blank rows are skipped. The rows are read without
        // re-sorting, because callers may be looping over the plan or a skill's levels.
        for (SkillPlanRow row : this._skillPlanDetails) {
            if (row.getSkillLevel() != null)
                if (row.getSkillLevel().getSkillName().equalsIgnoreCase(skillName))
                    if (row.getSkillLevel().getSkillLevel() == skillLevel) {
                        isTaken = true;
                        break;
                    }
        }

        return isTaken;
    }

    /**
     * Returns an array of SkillLevel objects containing the skills available for this plan and level that have not been
     * taken in any row of this skill plan yet (used when populating the dropdown for available options in this plan/level)
     * @param level int representing the level to get the skills for
     * @return ArrayList of SkillLevels containing all skills available at the given level that have not already been taken
     */
    public ArrayList<SkillLevels> getAvailableSkills(int level) {
        ArrayList<SkillLevels> retVal = new ArrayList<SkillLevels>();

        // For each skill, only the lowest level not yet in the plan is offered, and only if its
        // required level is at most the given level. The break on a requirement that is too high
        // relies on a skill's levels being listed in ascending order. For example, a skill whose
        // levels require 1, 5 and 10, with its first level taken, offers its second level at level
        // 6 and nothing at level 4.
        for (Skills skill: this._loadedSkills.getSkills(this._planClass, this._mode)) {
            // Make sure that the skill at the given level is not already taken
            for (SkillLevels skillLevel : skill.getSkillLevels()) {
                if (skillLevel.getRequiredLevel() <= level) {
                    if (!skillTaken(skillLevel.getSkillName(), skillLevel.getSkillLevel())) {
                        retVal.add(skillLevel);
                        break;
                    }
                }
                else {
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Returns the number of blank skills for the given level
     * @param level int representing the level to check
     * @return int representing the number of blank skills at the given level
     */
    private int noOfBlankSkills(int level) {
        int noOfBlanks = 0;

        for (SkillPlanRow row : this._skillPlanDetails) {
            if (row.getLevel() == level)
                if (row.getSkillLevel() == null)
                    noOfBlanks++;
        }

        return noOfBlanks;
    }

    /**
     * Returns whether a blank skill exists for the given level or not
     * @param level int representing the level to check
     * @return boolean representing whether a blank skill for that level exists or not
     */
    private boolean blankSkillExists(int level) {
        if (noOfBlankSkills(level) > 0)
            return true;
        else
            return false;
    }

    /**
     * Removes a blank skill from the given level
     * @param level int representing the level to remove the blank skill from
     */
    private void removeBlankSkill(int level) {
        for (SkillPlanRow row : this._skillPlanDetails) {
            if (row.getLevel() == level)
                if (row.getSkillLevel() == null) {
                    // The break right after removal is required, because continuing a for-each
                    // loop over a list that was just modified throws
                    // ConcurrentModificationException. Only the first blank row at the level is
                    // removed.
                    this._skillPlanDetails.remove(row);
                    break;
                }
        }
    }

    /**
     * Scans through the existing rows and clears the skill from any where the previous levels of that particular skill
     * have not yet been taken. Used to remove any impossible rows just after loading from file (in case a row has been moved)
     */
    public void removeInvalidRows() {
        SkillLevels level;

        for(SkillPlanRow row : this._skillPlanDetails) {
            if (row.getSkillLevel() != null) {
                level = row.getSkillLevel();

                if (level != null) {
                    int skillLevel = level.getSkillLevel();

                    // Make sure all the previous levels have already been taken
                    for (int i=1; i < skillLevel; i++) {
                        if (!skillTaken(level.getSkillName(), i)) {
                            // Clear the skill from this row
                            row.setSkillLevel(null);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates/removes blank rows where necessary for the plan
     */
    public void fixMissingRows() {
        // Invalid rows are cleared first, so their skills count as available again when the blank
        // rows are worked out below.
        this.removeInvalidRows();

        // Now ensure that there is a blank row for each level where it is required
        for (int i=1; i<=MAX_LEVEL; i++) {
            int availableSkillSize = this.getAvailableSkills(i).size();

            if (availableSkillSize > 0) {
                if (!this.blankSkillExists(i)) {
                    // Add in a new skill plan row
                    this.addSkillPlanRow(SkillPlanRow.create(i, null));
                }
            }

            // If we should NOT have a blank skill available, remove it if it exists
            if (  (availableSkillSize == 0) && this.blankSkillExists(i)
               || this.noOfBlankSkills(i) > 1)
            {
                // This runs when nothing is available but a blank row exists, or when more than
                // one blank exists at this level (&& binds before ||). Only one blank row is
                // removed per level per call.
                this.removeBlankSkill(i);
            }
        }

        this.reSort();
        this.calculatePointsRemaining();
    }

    /**
     * Goes through the skill plan and recalculates the _pointsLeft column throughout
     */
    public void calculatePointsRemaining() {
        // Without a mode there is no point budget, so rows keep their current points left and the
        // validity flag is not changed. This is the case while a file is loaded before its MODE
        // entry is read.
        if (this._mode == null)
            return;

        this._skillPlanIsValid = true;

        int currentLevel = 1;
        int currentPoints = this._mode.getInitialPoints();

        this.reSort();

        for (SkillPlanRow row : this._skillPlanDetails) {
            // Add in points for any skipped levels
            int levelsDifference = row.getLevel() - currentLevel;
            currentLevel = row.getLevel();
            // Each row adds points for the levels passed since the previous row, so the list must
            // already be sorted by level. With 10 initial points and 5 per level, a level-1 skill
            // costing 4 leaves 6, and a level-3 skill costing 8 then leaves 6 + 2*5 - 8 = 8.
            // Further rows at the same level add nothing.
            currentPoints += (levelsDifference * this._mode.getPointsPerLevel());

            // Take away points if a skill is selected
            if (row.getSkillLevel() != null)
                currentPoints -= row.getSkillLevel().getSkillPoints();

            // If we have run out of points somewhere, mark this as invalid.
            if (currentPoints < 0)
                this._skillPlanIsValid = false;

            row.setPointsLeft(currentPoints);
        }
    }

    @Override
    public String toString() {
        StringBuilder retVal = new StringBuilder();

        // Both class and mode must be set, otherwise this throws NullPointerException.
        retVal.append(this._planClass.getRace().getFaction().toString());
        retVal.append(" ");
        retVal.append(this._mode.toString());
        retVal.append(" mode ");
        retVal.append(this._planClass.toString());

        if (!this._skillPlanIsValid)
        {
            retVal.append(" PLAN IS INVALID");
        }

        return retVal.toString();
    }

    public void printPlan() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(this);
        // Nothing is printed if the user cancels the dialog. Printing errors are only written to
        // standard output.
        if(printJob.printDialog()){
            try {
                printJob.print();
            }
            catch(PrinterException pe) {
                System.out.println("Error printing: " + pe);
            }
        }
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // The printing system may call this more than once for the same page, so the rows and page
        // breaks are recomputed on every call.
        ArrayList<SkillPlanRow> planDetails = this.getNonBlankSkillPlanDetails();
        int y;

        // Store fonts in variables
        Font headerFont = new Font("Arial", Font.BOLD, 12);
        FontMetrics headerMetrics = g.getFontMetrics(headerFont);
        int headerLineHeight = headerMetrics.getHeight();

        Font standardBoldFont = new Font("Arial", Font.BOLD, 10);
        FontMetrics standardBoldMetrics = g.getFontMetrics(standardBoldFont);
        int standardBoldLineHeight = standardBoldMetrics.getHeight();

        Font standardFont = new Font("Arial", Font.PLAIN, 10);
        FontMetrics standardMetrics = g.getFontMetrics(standardFont);
        int standardLineHeight = standardMetrics.getHeight();

        double pageHeight = pageFormat.getImageableHeight();
        // This is the number of rows that fit below the title and the column headings. A 720-point
        // imageable height with a 15-point title, 13-point headings and 13-point rows gives (720 -
        // 13 - 15) / 13 = 53.
        int linesPerPage = ((int)pageHeight - standardBoldLineHeight - headerLineHeight) / standardLineHeight;

        // Now calculate how many page breaks we should have
        int numBreaks = (planDetails.size() - 1) / linesPerPage;
        int[] pageBreaks = new int[numBreaks];
        for (int b=0; b < numBreaks; b++) {
            pageBreaks[b] = (b + 1) * linesPerPage;
        }

        // No more pages to print
        if (pageIndex > numBreaks)
        {
            return NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D)g;
        // Moves the origin to the top-left of the printable area, so the offsets below are
        // measured from the margins.
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        g.setFont(headerFont);
        y = 0; y += headerLineHeight;
        g.drawString(this.toString(), 0, y);

        // Each page prints from the previous break up to the next one, and the last page runs to
        // the end of the list. The title and headings are repeated on every page.
        int start = (pageIndex == 0) ? 0 : pageBreaks[pageIndex - 1];
        int end   = (pageIndex == pageBreaks.length)
                    ? planDetails.size() : pageBreaks[pageIndex];

        int levelPos = 0;
        int pointsLeftPos = 35;
        int descriptionPos = 80;

        g.setFont(standardBoldFont);
        y += standardBoldLineHeight;
        g.drawString("Level",       levelPos,       y);
        g.drawString("Pts Left",    pointsLeftPos,  y);
        g.drawString("Description",    descriptionPos, y);

        g.setFont(standardFont);
        for(int line=start; line<end; line++) {
            y += standardLineHeight;
            g.drawString(String.format("%d", planDetails.get(line).getLevel()), levelPos, y);
            g.drawString(String.format("%d", planDetails.get(line).getPointsLeft()), pointsLeftPos, y);
            // This is never null here, since only non-blank rows were selected.
            g.drawString(planDetails.get(line).getSkillLevel().toString(), descriptionPos, y);
        }

        return PAGE_EXISTS;
    }


    /**
     * Loads the Skill Plan from the given XML file
     * @param fileName String representing the name of the file to load
     * @param initialise boolean indicating whether to clear the existing rows first
     */
    public void loadFromXMLFile(String fileName, boolean initialise) throws FileNotFoundException {

        // With initialise false, rows from the file are appended to the existing ones, and class
        // and mode are overwritten wherever the file has them.
        if (initialise)
        {
            this._skillPlanDetails = new ArrayList<SkillPlanRow>();
        }

        XMLHandler handler = XMLHandler.create(SkillPlan.XML_OBJECT_ATTR, fileName);

        for (XMLObject object : handler.getObjects()) {

            if (object.getObjectType().equalsIgnoreCase(SkillPlan.CLASS_ATTR))
            {
                // valueOf throws IllegalArgumentException for a name that the enum does not have.
                this._planClass = Classes.valueOf(object.getObjectValue());
            }
            else if (object.getObjectType().equalsIgnoreCase(SkillPlan.MODE_ATTR))
            {
                this._mode = Modes.valueOf(object.getObjectValue());
            }
            else if (SkillPlanRow.isSkillPlanRowObject(object))
            {
                // This throws a RuntimeException if the row names a skill missing from the loaded
                // collection, which stops the whole load.
                SkillPlanRow skillPlanRow = SkillPlanRow.create(object, this._loadedSkills);
                this.addSkillPlanRow(skillPlanRow);
            }
        }

    }

    /**
     * Saves the skill plan into the given file
     * @param fileName String representing the name of the file to create
     */
    public void saveAsXMLFile(String fileName) throws Exception {

        if (FileUtils.fileExists(fileName)) {
            // The existing file is removed so that nothing from an earlier save is kept.
            FileUtils.deleteFileOrDirectoryRecursive(fileName);
        }

        XMLHandler handler = XMLHandler.create(SkillPlan.XML_OBJECT_ATTR, fileName);

        // Save the skill plan details
        for (SkillPlanRow skillPlanRow : this._skillPlanDetails) {
            // Rows are written before class and mode. When they are read back in that order, rows
            // are added before the mode is known, so their stored PointsLeft values are kept.
            handler.addObject(skillPlanRow.getXMLObject(handler));
        }

        // Save the class
        XMLObject planClass = handler.createXMLObject(SkillPlan.CLASS_ATTR, this._planClass.name());
        handler.addObject(planClass);

        // Save the mode
        XMLObject gameMode = handler.createXMLObject(SkillPlan.MODE_ATTR, this._mode.name());
        handler.addObject(gameMode);

        handler.writeXMLFile();
    }
}
