/*
 * Swing tests of the main planner window. They build it on the event thread with fromEdt, act and
 * assert inside onEdt blocks, and reach its private components by field name through
 * SwingTestUtils. Between them they check the class skills tabs, the available skills panel, red
 * overspent rows, the new and save-as plan flows and the About dialog. Menu items that open
 * dialogs are clicked with invokeLater, so the test thread stays free to wait for the new window.
 * tearDown calls disposeWindows after each test.
 */
package rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static rendarix.SwingTestUtils.field;
import static rendarix.SwingTestUtils.fromEdt;
import static rendarix.SwingTestUtils.onEdt;
import static rendarix.SwingTestUtils.waitFor;
import static rendarix.SwingTestUtils.waitForWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rendarix.details.SkillLevels;
import rendarix.details.SkillPlan;
import rendarix.enums.Classes;
import rendarix.enums.Factions;
import rendarix.enums.Modes;

public class LevelPlannerTest {

	/**
	 * A fresh folder for each test; the save-as test writes its plan file here.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@After
	public void tearDown() throws Throwable {
		SwingTestUtils.disposeWindows();
	}

	/**
	 * Recurses into nested containers but not into a SkillDetailDisplay itself. For example, a
	 * scroll pane around a panel holding two displays counts 2.
	 */
	private static int countSkillDisplays(Container container) {
		int count = 0;
		for (Component component : container.getComponents()) {
			if (component instanceof SkillDetailDisplay) {
				count++;
			} else if (component instanceof Container) {
				count += countSkillDisplays((Container) component);
			}
		}
		return count;
	}

	/**
	 * Takes the named skill's first level in the blank row at the given level, through the plan
	 * table's model.
	 */
	private static void take(JTable table, int level, String skillName) {
		SkillPlan plan = ((SkillPlanTableModel) table.getModel()).getSkillPlan();
		// Only a row at that level with no skill level yet is filled, and only the first such row
		// that offers the skill. If none matches, the loop ends and the AssertionError below is
		// thrown.
		for (int row = 0; row < plan.size(); row++) {
			if (plan.getAt(row).getLevel() == level && plan.getAt(row).getSkillLevel() == null) {
				for (SkillLevels available : plan.getAvailableSkills(level)) {
					if (available.getSkillName().equals(skillName)) {
						table.getModel().setValueAt(available, row, SkillPlanTableModel.PROPERTY_SKILL);
						return;
					}
				}
			}
		}
		throw new AssertionError(skillName + " can't be taken at level " + level);
	}

	@Test
	public void startsWithTheWindowAndItsSettings() throws Throwable {
		// main is called from the test thread and returns nothing, so the window is found by
		// waiting for it.
		LevelPlanner.main(new String[0]);

		LevelPlanner planner = waitForWindow(LevelPlanner.class);

		// The settings, with the window icon, are set up once the window has opened.
		assertNotNull(waitFor(() -> field(planner, "_control")));
		assertNotNull(planner.getIconImage());
		assertTrue(((JButton) field(planner, "btnCreatePlan")).isEnabled());
	}

	@Test
	public void classSkillsTabsFollowFactionClassAndMode() throws Throwable {
		LevelPlanner planner = fromEdt(() -> new LevelPlanner());
		onEdt(() -> {
			planner.setVisible(true);
			((JTabbedPane) field(planner, "tabMain")).setSelectedIndex(1);
		});
		onEdt(() -> {
			JComboBox cmbFaction = field(planner, "cmbFaction");
			JComboBox cmbClass = field(planner, "cmbClass");
			JComboBox cmbMode = field(planner, "cmbMode");
			JPanel pnlPassiveDetail = field(planner, "pnlPassiveDetail");
			JPanel pnlSpecialDetail = field(planner, "pnlSpecialDetail");

			// Changing the faction refills the class combo; with Fury it holds six classes, and
			// Assassin is selected.
			cmbFaction.setSelectedItem(Factions.Fury);
			assertEquals(Classes.Assassin, cmbClass.getSelectedItem());
			assertEquals(6, cmbClass.getItemCount());

			// The sample data gives this class one passive skill and no special skill before the
			// mode changes; Hard brings in one special skill.
			assertEquals(1, countSkillDisplays(pnlPassiveDetail));
			assertEquals(0, countSkillDisplays(pnlSpecialDetail));
			cmbMode.setSelectedItem(Modes.Hard);
			assertEquals(1, countSkillDisplays(pnlSpecialDetail));
		});
		// The selection and the width check run in separate onEdt calls, so that layout work
		// queued by the refill has run before the check.
		onEdt(() -> ((JComboBox) field(planner, "cmbClass")).setSelectedItem(Classes.Oracle));
		// The tab on show is laid out again once it is refilled.
		onEdt(() -> assertTrue(((JPanel) field(planner, "pnlPassiveDetail")).getComponent(0).getWidth() > 0));
	}

	@Test
	public void selectingAPlanRowShowsTheSkillsAvailableThere() throws Throwable {
		LevelPlanner planner = fromEdt(() -> new LevelPlanner());
		onEdt(() -> {
			JTable tblPlan = field(planner, "tblPlan");
			AvailableSkillDisplay pnlSkills = field(planner, "_pnlSkills");
			((JButton) field(planner, "btnCreatePlan")).doClick();

			// With the sample data, row 0 offers two skills and row 1 offers three.
			tblPlan.changeSelection(0, 1, false, false);
			assertEquals(2, countSkillDisplays(pnlSkills));
			tblPlan.changeSelection(1, 1, false, false);
			assertEquals(3, countSkillDisplays(pnlSkills));
		});
	}

	@Test
	public void overspentRowsAreDrawnRedAndThePlanMarkedInvalid() throws Throwable {
		LevelPlanner planner = fromEdt(() -> new LevelPlanner());
		onEdt(() -> {
			JTable tblPlan = field(planner, "tblPlan");
			((JButton) field(planner, "btnCreatePlan")).doClick();

			// Taking two skills at level 1 and one at level 2 overspends the points, leaving row 2
			// at -1 points left.
			take(tblPlan, 1, "Sample Endurance");
			take(tblPlan, 1, "Sample Strike");
			take(tblPlan, 2, "Sample Charge");
			tblPlan.changeSelection(0, 1, false, false);

			assertEquals(-1, tblPlan.getValueAt(2, SkillPlanTableModel.PROPERTY_POINTS_LEFT));
			// prepareRenderer runs the table's cell renderer for that cell, so the foreground
			// returned is the one that would be painted.
			assertEquals(Color.red, tblPlan.prepareRenderer(tblPlan.getCellRenderer(2, 0), 2, 0).getForeground());
			// Row 3 is drawn after row 2 by the same renderer component, so this also checks that
			// the red is cleared between rows.
			assertNotEquals(Color.red, tblPlan.prepareRenderer(tblPlan.getCellRenderer(3, 0), 3, 0).getForeground());
			assertEquals("Skill Plan (Invalid)", ((JTabbedPane) field(planner, "tabMain")).getTitleAt(0));
		});
	}

	@Test
	public void newLevelPlanAnsweredNoClearsThePlanAndUnlocksTheCombos() throws Throwable {
		LevelPlanner planner = fromEdt(() -> new LevelPlanner());
		onEdt(() -> ((JButton) field(planner, "btnCreatePlan")).doClick());

		// answer performs the click and replies No to the option pane it raises, returning the
		// question text checked below.
		String question = SwingTestUtils.answer(() -> ((JMenuItem) field(planner, "mnuNewLevelPlan")).doClick(), JOptionPane.NO_OPTION);

		assertEquals("Do you wish to save this level plan?", question);
		onEdt(() -> {
			assertNull(field(planner, "_skillPlan"));
			assertTrue(((JButton) field(planner, "btnCreatePlan")).isEnabled());
			assertTrue(((JComboBox) field(planner, "cmbFaction")).isEnabled());
			assertTrue(((JComboBox) field(planner, "cmbClass")).isEnabled());
			assertTrue(((JComboBox) field(planner, "cmbMode")).isEnabled());
		});
	}

	@Test
	public void saveLevelPlanAsWritesTheFileAndNamesItInTheTitle() throws Throwable {
		LevelPlanner planner = fromEdt(() -> new LevelPlanner());
		// The file dialog reads the last folder from the settings, which exist once the window has
		// opened.
		onEdt(() -> planner.setVisible(true));
		waitFor(() -> field(planner, "_control"));
		onEdt(() -> ((JButton) field(planner, "btnCreatePlan")).doClick());

		// The file chooser dialog is opened from a queued click, and it is found by scanning the
		// showing dialogs for one whose first content component is a JFileChooser.
		SwingUtilities.invokeLater(() -> ((JMenuItem) field(planner, "mnuSaveLevelPlanAs")).doClick());
		JFileChooser chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
					return (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
			return null;
		});
		onEdt(() -> {
			// The name is given without an extension; the saved file below is warrior.xml.
			chooser.setSelectedFile(new File(_folder.getRoot(), "warrior"));
			chooser.approveSelection();
		});
		// An empty block waits until the events queued by approving the chooser, including the
		// save, have been handled.
		onEdt(() -> { });

		File saved = new File(_folder.getRoot(), "warrior.xml");
		assertTrue(saved.isFile());
		// The plan part of the title follows " - ", which is the part About drops when it shows
		// the program name.
		assertTrue(fromEdt(() -> planner.getTitle()).endsWith(" - editing " + saved.getPath()));
	}

	@Test
	public void helpAboutOpensAndCloses() throws Throwable {
		LevelPlanner planner = fromEdt(() -> new LevelPlanner());

		// invokeLater keeps the test thread free to wait for the About window while the click runs
		// on the event thread.
		SwingUtilities.invokeLater(() -> ((JMenuItem) field(planner, "mnuAbout")).doClick());
		About about = waitForWindow(About.class);
		onEdt(() -> ((JButton) field(about, "btnClose")).doClick());

		// Close disposes the dialog, so afterwards it is no longer showing.
		assertFalse(fromEdt(() -> about.isShowing()));
	}
}
