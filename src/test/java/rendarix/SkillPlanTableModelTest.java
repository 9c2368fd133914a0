/*
 * Drives a Fighter plan in Normal mode through its table model and row editor. It checks that each
 * edit to the skill column refreshes the running points and adds or removes a level's blank row,
 * and that the editor's combo box lists the right choices. Fields are built in declaration order,
 * so the constructor binds the model to the plan before any test runs.
 */
package rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import rendarix.details.SkillLevels;
import rendarix.details.SkillPlan;
import rendarix.details.SkillsCollection;
import rendarix.enums.Classes;
import rendarix.enums.Modes;

public class SkillPlanTableModelTest {

	/**
	 * The relative path is read from the working folder, so these tests must run from the project
	 * root.
	 */
	private SkillsCollection _skills = SkillsCollection.create("./SkillsCollection.xml");

	private SkillPlan _plan = SkillPlan.create(_skills, Classes.Fighter, Modes.Normal);

	private SkillPlanTableModel _model = new SkillPlanTableModel();

	public SkillPlanTableModelTest() throws Exception {
		_model.setSkillPlan(_plan);
	}

	@Test
	public void takingSkillsKeepsPointsAndBlankRowsUpToDate() {
		_model.setValueAt(_skills.getSkillLevel("Sample Endurance", 1), 0, SkillPlanTableModel.PROPERTY_SKILL);

		assertEquals(4, _model.getValueAt(0, SkillPlanTableModel.PROPERTY_POINTS_LEFT));
		// Sample Strike is still on offer at level 1, so a blank row stays there.
		assertEquals(1, _plan.getAt(1).getLevel());
		assertNull(_plan.getAt(1).getSkillLevel());

		_model.setValueAt(_skills.getSkillLevel("Sample Strike", 1), 1, SkillPlanTableModel.PROPERTY_SKILL);
		// Nothing more is on offer at level 1, so its blank row goes.
		assertEquals(2, _plan.getAt(2).getLevel());
		assertEquals(3, _model.getValueAt(1, SkillPlanTableModel.PROPERTY_POINTS_LEFT));

		_model.setValueAt(_skills.getSkillLevel("Sample Charge", 1), 2, SkillPlanTableModel.PROPERTY_SKILL);
		// Taking a skill at level 2 pushes the running total below zero, and a plan with negative
		// points reports itself invalid.
		assertEquals(-1, _model.getValueAt(2, SkillPlanTableModel.PROPERTY_POINTS_LEFT));
		assertFalse(_plan.getSkillPlanIsValid());
	}

	@Test
	public void editorOpensOnTheRowsCurrentSkill() {
		SkillLevels endurance = _skills.getSkillLevel("Sample Endurance", 1);
		_plan.getAt(0).setSkillLevel(endurance);
		SkillPlanRowCellEditor editor = new SkillPlanRowCellEditor(_plan);

		JComboBox box = (JComboBox) editor.getTableCellEditorComponent(new JTable(_model), endurance, true, 0, SkillPlanTableModel.PROPERTY_SKILL);

		// No skill, the current one, then what else is on offer at the level.
		assertEquals(3, box.getItemCount());
		assertSame(endurance, editor.getCellEditorValue());
		// Index 0 is no skill and index 1 is Endurance, so index 2 is the only other level-1
		// skill, Sample Strike.
		box.setSelectedIndex(2);
		assertSame(_skills.getSkillLevel("Sample Strike", 1), editor.getCellEditorValue());
	}
}
