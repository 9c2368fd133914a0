/*
 * Checks SkillPlan on the shipped skills without any window. It covers how a new plan is laid out
 * for a class and mode, that saving and reopening keeps its settings and taken skills, that a
 * short plan prints on one page, and that fixMissingRows drops a skill level whose earlier level
 * is missing. Plans are edited directly through their rows, with fixMissingRows called after each
 * change to bring the blank rows back in line.
 */
package rendarix.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rendarix.enums.Classes;
import rendarix.enums.Modes;

public class SkillPlanTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	private SkillsCollection _skills = SkillsCollection.create("./SkillsCollection.xml");

	public SkillPlanTest() throws Exception {
	}

	/**
	 * Turns levels into "name level" strings, so the offered skills can be compared as a readable
	 * list in order.
	 */
	private static ArrayList<String> names(ArrayList<SkillLevels> levels) {
		ArrayList<String> names = new ArrayList<String>();
		for (SkillLevels level : levels) {
			names.add(level.getSkillName() + " " + level.getSkillLevel());
		}
		return names;
	}

	@Test
	public void buildsAPlanFromTheShippedSkills() {
		SkillPlan plan = SkillPlan.create(_skills, Classes.Fighter, Modes.Normal);

		// Every level offers something, so each gets one blank row, and the points grow by the
		// mode's points per level.
		assertEquals(60, plan.size());
		assertEquals(60, plan.getAt(59).getLevel());
		assertNull(plan.getAt(59).getSkillLevel());
		// With nothing taken, row 59 is level 60, so 59 level-ups of 3 points are added to the 5
		// held at level 1.
		assertEquals(5 + 59 * 3, plan.getAt(59).getPointsLeft());

		assertEquals(Arrays.asList("Sample Endurance 1", "Sample Strike 1"), names(plan.getAvailableSkills(1)));
		// The special skill needs Hard mode or above.
		assertEquals(Arrays.asList("Sample Endurance 1", "Sample Strike 1", "Sample Charge 1"), names(plan.getAvailableSkills(20)));
		SkillPlan ultimate = SkillPlan.create(_skills, Classes.Fighter, Modes.Ultimate);
		assertEquals(Arrays.asList("Sample Endurance 1", "Sample Strike 1", "Sample Charge 1", "Sample Fury 1"), names(ultimate.getAvailableSkills(20)));
	}

	@Test
	public void savesAndReopensAPlan() throws Exception {
		SkillPlan plan = SkillPlan.create(_skills, Classes.Oracle, Modes.Hard);
		plan.getAt(0).setSkillLevel(_skills.getSkillLevel("Sample Strike", 1));
		plan.fixMissingRows();
		// An existing file is replaced.
		File file = _folder.newFile("plan.xml");

		plan.saveAsXMLFile(file.getPath());
		SkillPlan reopened = SkillPlan.create(file.getPath(), _skills);

		assertEquals(Classes.Oracle, reopened.getPlanClass());
		assertEquals(Modes.Hard, reopened.getPlanMode());
		assertEquals(plan.size(), reopened.size());
		// The reopened row holds the very object from the collection, so loading resolves each
		// saved skill against _skills instead of building a copy.
		assertSame(_skills.getSkillLevel("Sample Strike", 1), reopened.getAt(0).getSkillLevel());
		assertEquals(plan.getAt(59).getPointsLeft(), reopened.getAt(59).getPointsLeft());
		assertEquals("Fury Hard mode Oracle (Vail)", reopened.toString());
	}

	@Test
	public void printsAFewTakenSkillsOnOnePage() {
		SkillPlan plan = SkillPlan.create(_skills, Classes.Warrior, Modes.Hard);
		plan.getAt(0).setSkillLevel(_skills.getSkillLevel("Sample Strike", 1));
		plan.fixMissingRows();
		plan.getAt(1).setSkillLevel(_skills.getSkillLevel("Sample Endurance", 1));
		plan.fixMissingRows();
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);

		// Two taken skills fit on page 0, so asking for page 1 must report that no such page
		// exists.
		assertEquals(Printable.PAGE_EXISTS, plan.print(page.createGraphics(), new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, plan.print(page.createGraphics(), new PageFormat(), 1));
	}

	@Test
	public void clearsASkillLevelWhoseEarlierLevelIsNotTaken() {
		SkillPlan plan = SkillPlan.create(_skills, Classes.Fighter, Modes.Normal);
		SkillPlanRow row = plan.getAt(4);
		// Level 2 of Strike is set on row 4 while level 1 was never taken.
		row.setSkillLevel(_skills.getSkillLevel("Sample Strike", 2));

		plan.fixMissingRows();

		assertNull(row.getSkillLevel());
	}
}
