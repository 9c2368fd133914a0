/*
 * Uses the skills editor dialog as a user would. Each test opens it on a file in a temporary
 * folder, sets its private controls by field name on the event thread, and clicks its buttons.
 * answer() catches each option pane a click raises, and the tests check its message for a key
 * phrase. The saved file is then reread through SkillsCollection to see what reached disk.
 */
package rendarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static rendarix.SwingTestUtils.answer;
import static rendarix.SwingTestUtils.field;
import static rendarix.SwingTestUtils.fromEdt;
import static rendarix.SwingTestUtils.onEdt;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rendarix.details.SkillLevels;
import rendarix.details.Skills;
import rendarix.details.SkillsCollection;
import rendarix.enums.Classes;
import rendarix.enums.SkillTypes;

public class SkillsEditorTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	private SkillsEditor _editor;

	/**
	 * Every window is disposed, including a pane left open by a failed assertion, so the next
	 * test's pane search cannot pick it up.
	 */
	@After
	public void tearDown() throws Throwable {
		SwingTestUtils.disposeWindows();
	}

	private SkillsEditor open(String skillsFile) throws Throwable {
		// Builds the dialog on the event thread and hands it back to the test thread.
		return fromEdt(() -> new SkillsEditor(null, true, skillsFile));
	}

	private void click(String button) {
		((JButton) field(_editor, button)).doClick();
	}

	private void type(String textField, String text) {
		((JTextField) field(_editor, textField)).setText(text);
	}

	/**
	 * Opens the editor on a copy of the shipped skills, with the named skill and its first level
	 * selected.
	 */
	private File openSampleAt(String skillName) throws Throwable {
		// The copy gives each test its own writable file, so saves and deletes never touch the
		// shipped SkillsCollection.xml.
		File file = _folder.newFile("skills.xml");
		Files.copy(Paths.get("SkillsCollection.xml"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		_editor = open(file.getPath());
		onEdt(() -> {
			((JList) field(_editor, "lstSkills")).setSelectedValue(skillName, true);
			((JList) field(_editor, "lstLevels")).setSelectedIndex(0);
		});
		return file;
	}

	@Test
	public void addsASkillThroughItsControlsAndSavesIt() throws Throwable {
		// The file is not created here, so whatever the collection later reads from it was written
		// by btnSave.
		String file = new File(_folder.getRoot(), "skills.xml").getPath();
		_editor = open(file);

		onEdt(() -> {
			click("btnNewSkill");
			type("txtSkillName", "Test Blast");
			((JComboBox) field(_editor, "cmbSkillType")).setSelectedItem(SkillTypes.Combat);
			((ArrayList<JCheckBox>) field(_editor, "chkClasses")).get(Classes.Fighter.ordinal()).setSelected(true);
			click("btnAddLevel");
			type("txtRequiredLevel", "3");
			type("txtPoints", "2");
			type("txtDescription", "A blast of air");
			click("btnSave");
		});

		SkillsCollection saved = SkillsCollection.create(file);
		Skills skill = saved.getSkill("Test Blast");
		assertEquals(SkillTypes.Combat, skill.getSkillType());
		assertEquals(Arrays.asList(Classes.Fighter), skill.getClasses());
		SkillLevels level = saved.getSkillLevel("Test Blast", 1);
		assertEquals(3, level.getRequiredLevel());
		assertEquals(2, level.getSkillPoints());
		assertEquals("A blast of air", level.getDescription());
	}

	@Test
	public void refusesAnEmptyOrTakenNameAndPointsThatAreNotWholeNumbers() throws Throwable {
		File file = openSampleAt("Sample Strike");
		// A byte copy of the file and the live collection are kept, so the end of the test can
		// show that no refused save wrote to disk or changed a skill in memory.
		byte[] before = Files.readAllBytes(file.toPath());
		SkillsCollection skills = field(_editor, "_skills");

		onEdt(() -> type("txtSkillName", ""));
		assertTrue(answer(() -> click("btnSave"), JOptionPane.OK_OPTION).contains("name"));
		onEdt(() -> type("txtSkillName", "Sample Fury"));
		// Sample Fury is another skill in the shipped file, so renaming Strike to it must be
		// refused.
		assertTrue(answer(() -> click("btnSave"), JOptionPane.OK_OPTION).contains("Another skill"));
		onEdt(() -> {
			type("txtSkillName", "Sample Strike");
			type("txtPoints", "two");
		});
		assertTrue(answer(() -> click("btnSave"), JOptionPane.OK_OPTION).contains("whole numbers"));

		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
		// Strike's first level still costs 1 point, so none of the rejected "two" was applied.
		assertEquals(1, skills.getSkillLevel("Sample Strike", 1).getSkillPoints());
		assertEquals("Sample Strike", skills.getSkill("Sample Strike").getSkillName());
	}

	@Test
	public void closingAfterDeletingASkillAsksToSave() throws Throwable {
		File file = openSampleAt("Sample Strike");

		onEdt(() -> click("btnDeleteSkill"));
		// Answering YES to the close prompt both saves and closes, which the next lines check
		// through isDisplayable and a reread of the file.
		String question = answer(() -> click("btnClose"), JOptionPane.YES_OPTION);

		assertTrue(question.contains("save"));
		assertFalse(fromEdt(() -> _editor.isDisplayable()));
		SkillsCollection saved = SkillsCollection.create(file.getPath());
		assertNull(saved.getSkill("Sample Strike"));
		assertNotNull(saved.getSkill("Sample Fury"));
	}
}
