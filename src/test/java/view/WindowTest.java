/*
 * These tests drive a real Goja window through GojaWindow, each in its own temporary start
 * directory, and check what it shows and writes to disk. Most begin with open, which makes a model
 * directory Shop and a workspace java under that start and turns the database and backup options
 * off. A test then presses buttons and reads back the model file, status text or control states,
 * and closing and restarting checks what a fresh window restores.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window's own jobs: start, choose the model, edit it, keep the settings.
 */
class WindowTest {

	/**
	 * JUnit gives each test a new empty directory, so files and settings from one test cannot
	 * reach another.
	 */
	@TempDir
	Path start;

	/** Starts Goja, chooses the model directory Shop with the given model and a workspace; no database, no backup. */
	static GojaWindow open(Path start, String model) throws Exception {
		GojaWindow window = GojaWindow.start(start.toFile());
		File directory = Files.createDirectory(start.resolve("Shop")).toFile();
		// With null no Shop.goja is written, so the window works from what it creates for an empty
		// model directory.
		if (model != null)
			Files.writeString(directory.toPath().resolve("Shop.goja"), model);
		window.clickAndChoose("Choose Model", directory);
		window.clickAndChoose("Choose Workspace", Files.createDirectory(start.resolve("java")).toFile());
		for (String option : new String[] { " Database ", " Java Backup" }) {
			JCheckBox box = window.find(JCheckBox.class, option);
			// Clicking only a selected box leaves each box unselected whatever its saved state,
			// and goes through the box's listeners.
			window.onScreen(() -> { if (box.isSelected()) box.doClick(); });
		}
		return window;
	}

	@Test
	void startsOnItsSettingsTab() throws Exception {
		GojaWindow window = GojaWindow.start(start.toFile());
		JTabbedPane tabs = window.find(JTabbedPane.class, null);
		assertEquals("Settings", tabs.getTitleAt(tabs.getSelectedIndex()));
		// A new start directory holds no configuration yet, which the status line reports.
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

	@Test
	void editedModelIsSavedBeforeEachGenerationAndOnCloseWithTheFontSize() throws Exception {
		GojaWindow window = open(start, null);
		Path model = start.resolve("Shop/Shop.goja");
		JTextArea editor = window.find(JTextArea.class, null);
		window.onScreen(() -> editor.setText("model Shop {\nclass Article {"));
		window.click("Generate without Database");
		// The model file is read straight after the click, before the job ends, so the text must
		// be saved before the generation starts.
		assertEquals("model Shop {\nclass Article {", Files.readString(model));
		window.waitForJob();
		JSpinner fontSize = window.find(JSpinner.class, null);
		window.onScreen(() -> {
			editor.append("}\n}\n");
			fontSize.setValue(20);
		});
		window.close();
		assertEquals("model Shop {\nclass Article {}\n}\n", Files.readString(model));
		// The font size is a static field; resetting it makes the restarted editor's 20 come only
		// from the saved settings.
		SourceEditor.fontSize = 12; // as in a new program
		assertEquals(20, GojaWindow.start(start.toFile()).getEditor().getFontSize());
	}

	@Test
	void settingsAreKeptInTheStartAndInTheProjectConfiguration() throws Exception {
		GojaWindow window = open(start, null);
		window.click(" Secure ");
		window.click("1.6");
		window.close();
		// The first pass restarts in the same start directory; the second uses a new one with no
		// settings, so the values must come from the configuration kept with the Shop model.
		for (Path where : new Path[] { start, Files.createDirectory(start.resolve("elsewhere")) }) {
			window = GojaWindow.start(where.toFile());
			if (where != start)
				window.clickAndChoose("Choose Model", start.resolve("Shop").toFile());
			assertEquals(start.resolve("Shop").toString(), window.view.modelView.getText());
			assertEquals(start.resolve("java").toString(), window.view.javaPackageView.getText());
			assertFalse(window.find(JCheckBox.class, " Database ").isSelected());
			assertTrue(window.find(JCheckBox.class, " Secure ").isSelected());
			assertTrue(window.find(JRadioButton.class, "1.6").isSelected());
		}
	}

}
