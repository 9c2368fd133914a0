/*
 * Checks that FormControl stores extra settings in a file named after the window title in the
 * given folder, and that a second instance for the same title reads them back.
 */
package rendarix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormControlTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void keepsTheLastFolderInTheWindowsSettingsFile() throws Exception {
		String settingsPath = _folder.getRoot().getPath();
		FormControl control = FormControl.create(new JFrame("Settings Test"), settingsPath, "planner.png");

		control.setExtra("InitialDir", "/plans/myplan.xml");
		// A fresh instance with the same title must read the value from disk.
		FormControl reloaded = FormControl.create(new JFrame("Settings Test"), settingsPath, "planner.png");

		assertTrue(new File(settingsPath, "Settings Test.xml").isFile());
		assertEquals("/plans/myplan.xml", reloaded.getExtra("InitialDir", "."));
	}
}
