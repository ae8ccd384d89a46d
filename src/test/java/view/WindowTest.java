package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window's own jobs: start, choose the model, edit it, keep the settings.
 */
class WindowTest {

	@TempDir
	Path start;

	@Test
	void startsOnItsSettingsTab() throws Exception {
		GojaWindow window = GojaWindow.start(start.toFile());
		JTabbedPane tabs = window.find(JTabbedPane.class, null);
		assertEquals("Settings", tabs.getTitleAt(tabs.getSelectedIndex()));
		assertEquals("Configuration not found or not wellformed", window.getStatus());
	}

	@Test
	void chosenModelDirectoryGetsItsFirstModel() throws Exception {
		GojaWindow window = GojaWindow.start(start.toFile());
		File directory = Files.createDirectory(start.resolve("Shop")).toFile();
		window.clickAndChoose("Choose Model", directory);
		File model = new File(directory, "Shop.goja");
		assertTrue(model.exists());
		assertSame(window.getEditor(), window.getSelectedTab());
		assertTrue(Files.readString(model.toPath()).startsWith("model Shop {"));
	}

}
