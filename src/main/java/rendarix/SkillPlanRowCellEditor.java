package rendarix;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import rendarix.details.SkillLevels;
import rendarix.details.SkillPlan;
import rendarix.details.SkillPlanRow;

/**
 * Edits the skill column with a combo box offering no skill, the row's current skill, and the
 * skills available at the row's level.
 */
public class SkillPlanRowCellEditor extends AbstractCellEditor implements TableCellEditor
{
    private static final long serialVersionUID = -6781389353056457449L;
    
    private JComponent _component;     // the editor component
    
    /**
     * One combo box is reused for every edit and refilled on each call.
     */
    private JComponent _componentCombo = new JComboBox();

    private SkillPlan _skillPlan;
    
    /**
     * Constructor for the editor support
     * @param skillPlan the skill plan supplying the available skills
     */
    public SkillPlanRowCellEditor(SkillPlan skillPlan)
    {
        setSkillPlan(skillPlan);
    }
    
    /**
     * Method setSkillPlan Set the skill plan values.
     * @param skillPlan the skill plan to set
     */
    public void setSkillPlan(SkillPlan skillPlan)
    {
        _skillPlan = skillPlan;
    }

    //
    // Methods required by the TableCellEditor interface
    // Implementations of the other methods in the interface are
    // provided by the AbstractCellEditor superclass.
    //
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
    {
        // The table's model must be a SkillPlanTableModel, or this cast throws ClassCastException.
        SkillPlanTableModel model = (SkillPlanTableModel)table.getModel();
        SkillPlanRow planRow = model.getRow(rowIndex);

        // For combo boxes...
        _component = _componentCombo;

        JComboBox box = (JComboBox) _component;
        // Remove all the old values...
        box.removeAllItems();
        // Update to the skills available, making sure we can support the one from the rows current skill...
        box.addItem(null);
        if (planRow.getSkillLevel() != null)
        {
            box.addItem(planRow.getSkillLevel());
            // Opens on the row's current skill, so stopping the edit keeps it.
            box.setSelectedIndex(1);
        }
        int itemNo = box.getItemCount();
        for (SkillLevels levelsAvailable : _skillPlan.getAvailableSkills(planRow.getLevel()))
        {
            box.addItem(levelsAvailable);
            // Matched by field values, not identity, so an equal record from another instance is
            // still selected.
            if (value instanceof SkillLevels)
            {
                SkillLevels levelCheck = (SkillLevels)value;
                if (levelsAvailable.isTheSameAs(levelCheck))
                {
                    box.setSelectedIndex(itemNo);
                }
            }
            ++itemNo;
        }
        return _component;
    }
    
    /**
     * Returns the item currently selected in the combo box.
     */
    @Override
    public Object getCellEditorValue()
    {
        // May return null, which clears the row's skill.
        return ((JComboBox) _component).getSelectedItem();
    }
}
