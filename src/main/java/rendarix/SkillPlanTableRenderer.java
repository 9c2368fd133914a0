package rendarix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import rendarix.details.SkillPlanRow;

/**
 * Draws each cell of the plan table as text, and a row whose points left is below zero in red.
 */
public class SkillPlanTableRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 3560174290318851022L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
    {
        // setForeground also keeps the colour for later unselected cells, so it is cleared first.
        // The default renderer then shows an empty cell as blank.
        setForeground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);

        // The table's model must be a SkillPlanTableModel, or this cast throws ClassCastException.
        SkillPlanRow planRow = ((SkillPlanTableModel)table.getModel()).getRow(rowIndex);
        if ((planRow != null) && (planRow.getPointsLeft() < 0))
        {
            setForeground(Color.red);
        }
        return this;
    }
}
