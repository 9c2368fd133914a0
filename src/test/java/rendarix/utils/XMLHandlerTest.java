/*
 * Checks that an error while writing the XML file reaches the caller as an IOException.
 */
package rendarix.utils;

import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLHandlerTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void aWriteThatFailsIsReported() throws Exception {
		File file = new File(_folder.getRoot(), "Settings.xml");
		XMLHandler handler = XMLHandler.create("Settings", file.getPath());
		handler.addObject(handler.createXMLObject("Form", "Form"));
		// Every write to /dev/full fails as on a full disk.
		Files.createSymbolicLink(file.toPath(), Paths.get("/dev/full"));

		// The file name now points at the full device, so the write fails after the handler was
		// set up with its Form object.
		assertThrows(IOException.class, () -> handler.writeXMLFile());
	}
}
