/*
 * Presents a SkillPlan as a three-column table of level, skill and points left, reading every cell
 * and the row count straight from the plan rather than from DefaultTableModel's own row storage.
 * Only the skill column is editable. A skill edit updates the row's SkillLevels, may append a
 * blank row for the same level, then recalculates points, re-sorts, fixes missing rows and
 * refreshes the whole table. getRowCount and getValueAt tolerate a null plan, but setValueAt,
 * getRow and addRow need setSkillPlan to have been called first.
 */
package rendarix;

import javax.swing.table.DefaultTableModel;

import rendarix.details.SkillLevels;
import rendarix.details.SkillPlan;
import rendarix.details.SkillPlanRow;

public class SkillPlanTableModel extends DefaultTableModel
{
    private static final long serialVersionUID = -7605522208458290991L;

    /**
     * Column indices, in the same order as _columnNames.
     */
    public static final int PROPERTY_LEVEL = 0;

    public static final int PROPERTY_SKILL = 1;

    public static final int PROPERTY_POINTS_LEFT = 2;

    private SkillPlan _skillPlan = null;

    private static final String[] _columnNames = { "Level", "Skill", "Points Left" };

    public static SkillPlanTableModel create() throws Exception
    {
        return new SkillPlanTableModel();
    }

    public SkillPlanTableModel()
    {
        // Starts with zero rows, so DefaultTableModel's own data stays empty and the overrides
        // below supply the contents.
        super(_columnNames, 0);
    }

    public void setSkillPlan(SkillPlan skillPlan)
    {
        _skillPlan = skillPlan;
        fireTableDataChanged();
    }

    public SkillPlan getSkillPlan()
    {
        return _skillPlan;
    }

    @Override
    public String getColumnName(int column)
    {
        return _columnNames[column];
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        boolean isEditable = false;
        // Only the skill column is editable...
        if (column == PROPERTY_SKILL)
        {
            isEditable = true;
        }
        return isEditable;
    }

    @Override
    public Class getColumnClass(int column)
    {
        // Every column reports String, although cells hold Integers, empty strings and SkillLevels
        // objects.
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        if ((_skillPlan != null) && (_skillPlan.size() >= row - 1))
        {
            SkillPlanRow record = _skillPlan.getAt(row);
            switch (column)
            {
                case PROPERTY_LEVEL:
                {
                    // Only show the level on the first row of each level
                    if (row > 0)
                    {
                        SkillPlanRow previousRecord = _skillPlan.getAt(row - 1);
                        int currentLevel = record.getLevel();
                        int previousLevel = previousRecord.getLevel();
                        // For rows with levels 1, 1, 2 the column shows 1, blank, 2.
                        if (currentLevel != previousLevel)
                        {
                            return currentLevel;
                        }
                        else
                        {
                            return "";
                        }
                    }
                    return record.getLevel();
                }

                case PROPERTY_SKILL:
                {
                    return record.getSkillLevel();
                }

                case PROPERTY_POINTS_LEFT:
                {
                    return record.getPointsLeft();
                }
            }
            // A column index outside the three constants gets a new plain Object.
            return new Object();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        SkillPlanRow record = _skillPlan.getAt(row);
        SkillLevels oldLevel;
        switch (column)
        {
            case PROPERTY_LEVEL:
            {
                // Only reachable by direct calls, since isCellEditable blocks this column;
                // non-numeric text throws NumberFormatException.
                int level = Integer.parseInt(value.toString());
                record.setLevel(level);
                break;
            }

            case PROPERTY_SKILL:
            {
                // The previous skill is kept to tell a first fill of an empty row from a change or
                // a clear.
                oldLevel = record.getSkillLevel();
                record.setSkillLevel((SkillLevels) value);

                // If we had a blank level, and we now have a value, add an new empty row for this level...
                if ((oldLevel == null) && (_skillPlan.getAvailableSkills(record.getLevel()).size() > 0) && (value != null))
                {
                    // For example, choosing a skill in the empty level-3 row, while level 3 still
                    // offers skills, adds another level-3 row with no skill so a further pick is
                    // possible.
                    _skillPlan.addSkillPlanRow(SkillPlanRow.create(record.getLevel(), null));
                }

                _skillPlan.calculatePointsRemaining();
                // Re-sorting may move the edited record, so row no longer points at it after this.
                _skillPlan.reSort();
                this.fireTableDataChanged();
                break;
            }
        }
        // Runs after an edit to either column, and may add or remove rows, so all rows are refreshed.
        _skillPlan.fixMissingRows();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount()
    {
        if (_skillPlan == null)
        {
            // No plan means an empty table rather than an exception.
            return 0;
        }
        return _skillPlan.size();
    }

    @Override
    public int getColumnCount()
    {
        return _columnNames.length;
    }

    public SkillPlanRow getRow(int rowNum)
    {
        if (rowNum < _skillPlan.size())
        {
            return _skillPlan.getAt(rowNum);
        }
        else
        {
            // An index at or past the plan's size gives null.
            return null;
        }
    }

    public void addRow(SkillPlanRow row)
    {
        _skillPlan.addSkillPlanRow(row);
        // Listeners are told of one new row at the last index.
        fireTableRowsInserted(_skillPlan.size() - 1, _skillPlan.size() - 1);
    }
}
