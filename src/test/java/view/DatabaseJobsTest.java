/*
 * Drives the window's database buttons against the connection named standin and inspects the
 * resulting schema through the static Database helpers. Each test opens the window on the README
 * model with its hierarchy made a database one, connects, and runs jobs through run. run waits for
 * the job and its refresh to finish. The tests then compare the generated version directory with
 * the tables, packages and triggers the database reports. The connection lives in static state, so
 * it is closed after every test.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JToggleButton;

import cymeRel.Database;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window's database jobs on the Oracle stand-in: connect, generate with database, clear and delete, meta model.
 */
class DatabaseJobsTest {

	/**
	 * A fresh directory for each test; the window is started on it, and every chosen directory is
	 * created inside it.
	 */
	@TempDir
	Path start;

	private GojaWindow window;

	@AfterEach
	void disconnect() throws Exception {
		// Restores the connectable state that connectsAndDisconnects checks after disconnecting,
		// so each test starts able to connect.
		Database.disconnect();
	}

	/** Opens the window on the README's example model with a database hierarchy, its directories chosen. */
	private void open() throws Exception {
		window = GojaWindow.start(start.toFile());
		File model = Files.createDirectory(start.resolve("Shop")).toFile();
		String readme = Files.readString(Path.of("README.md"));
		// Takes the first goja code block: the 8 skipped characters are the opening fence and its
		// newline, and the block runs to the next fence.
		int begin = readme.indexOf("```goja\n") + 8;
		Files.writeString(new File(model, "Shop.goja").toPath(), readme.substring(begin, readme.indexOf("```", begin))
				.replace("hierarchy collapsed PartHierarchy", "hierarchy collapsed database PartHierarchy"));
		window.clickAndChoose("Choose Model", model);
		window.clickAndChoose("Choose Workspace", Files.createDirectory(start.resolve("workspace")).toFile());
		window.clickAndChoose("Choose Oracle", Files.createDirectory(start.resolve("oracle")).toFile());
		// Clicking toggles the Java Backup check box rather than setting it to a fixed state.
		window.click(" Java Backup");
	}

	/**
	 * Presses the button of a job, waits until the job has ended, with what a Refresher does after its last step,
	 * and checks that it showed no message.
	 */
	private void run(String button) throws Exception {
		// The two spaces act as a marker: any message the job shows replaces them, which makes the
		// final assertion fail.
		window.onScreen(() -> window.view.Statusbar.setText("  "));
		window.click(button);
		window.waitForJob();
		// A job's end does not mean its refresh has ended, so this polls until no thread's stack
		// holds a Refresher frame.
		GojaWindow.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(element -> element.getClassName().equals(Refresher.class.getName())));
		assertEquals("  ", window.getStatus());
	}

	/** Checks that the scripts of the version directory were executed on the stand-in. */
	private void assertExecuted(File version) throws Exception {
		Vector<String> tables = new Vector<String>();
		// Table names are taken in script order and upper-cased. The Vector is compared element by
		// element, so the database must list the same tables in the same order.
		Matcher table = Pattern.compile("create table (\\w+)").matcher(Files.readString(new File(version, "shp.sql").toPath()));
		while (table.find())
			tables.add(table.group(1).toUpperCase());
		assertEquals(tables, Database.getTableNames(window.view));
		for (String file : version.list()) {
			// The object name is the file name up to its first dot, so X.pks and X.pkb both name
			// package X.
			String name = file.substring(0, file.indexOf('.')).toUpperCase();
			if (file.endsWith(".pks"))
				assertTrue(Database.getPackageNames(window.view).contains(name), file);
			if (file.endsWith(".pkb"))
				assertTrue(Database.getPackageBodyText(name, window.view).startsWith("package body"), file);
		}
		// Exactly one trigger may exist: the upper-cased name of the DltdObjctsTrggr.trg script.
		assertEquals(List.of("DLTDOBJCTSTRGGR"), Database.getTriggerNames(window.view));
	}

	@Test
	void connectsAndDisconnects() throws Exception {
		open();
		window.connect("standin", "scott");
		JToggleButton toggle = window.find(JToggleButton.class, "Disconnect");
		assertFalse(Database.isConnectable());
		window.click("Disconnect");
		assertEquals("Connect", toggle.getText());
		assertTrue(Database.isConnectable());
		// A host that cannot be reached leaves the toggle unselected and the database connectable,
		// and puts the driver's error, starting with ORA-, in the status bar.
		window.connect("nowhere.invalid", "scott");
		assertFalse(toggle.isSelected());
		assertTrue(Database.isConnectable());
		assertTrue(window.getStatus().startsWith("ORA-"), window.getStatus());
	}

	@Test
	void generatesWithDatabase() throws Exception {
		open();
		window.connect("standin", "generate");
		run("Generate");
		File version = new File(start.toFile(), "oracle/Shop/000000");
		assertTrue(new File(version, "PrtHrrchHIERARCHYFacade.pkb").exists());
		assertTrue(new File(version, "DltdObjctsTrggr.trg").exists());
		assertExecuted(version);
		// the delete script, run statement by statement as its user runs it, drops all that the generation created
		for (String statement : Files.readString(new File(version, "CLEAR.sql").toPath()).split(";\n"))
			Database.executeStatement(statement, window.view);
		// The status still holds the marker that run set, so no statement raised a message; the
		// checks below show the script removes every table, package and trigger.
		assertEquals("  ", window.getStatus());
		assertEquals(List.of(), Database.getTableNames(window.view));
		assertEquals(List.of(), Database.getPackageNames(window.view));
		assertEquals(List.of(), Database.getTriggerNames(window.view));
	}

	@Test
	void clearsAndDeletesTablesAndPackages() throws Exception {
		open();
		window.connect("standin", "clear");
		run("Generate");
		// Adds a row that the generation did not write. Clear Tables can then be seen removing
		// rows, while assertExecuted shows the tables and packages remain.
		Database.executeStatement("insert into Cls (id, name, concrete) values (999, 'Extra', 1)", window.view);
		assertTrue(Database.getExistingTypeNumbers().toString().contains("Extra"));
		run("Clear Tables");
		assertFalse(Database.getExistingTypeNumbers().toString().contains("Extra"));
		assertExecuted(new File(start.toFile(), "oracle/Shop/000000"));
		// Delete Packages removes packages and triggers but keeps the tables; only Delete Tables
		// then removes the tables and sequencers.
		run("Delete Packages");
		assertEquals(List.of(), Database.getPackageNames(window.view));
		assertEquals(List.of(), Database.getTriggerNames(window.view));
		assertFalse(Database.getTableNames(window.view).isEmpty());
		run("Delete Tables");
		assertEquals(List.of(), Database.getTableNames(window.view));
		assertEquals(List.of(), Database.getSequencerNames(window.view));
	}

	@Test
	void generatesTheMetaModel() throws Exception {
		open();
		window.connect("standin", "meta");
		// Both options are toggled before generating; with them the version directory gets an
		// ObjectFacade package and the schema an OBJ table.
		window.click(" Global Sequencer");
		window.click(" Meta-Model");
		run("Generate");
		File version = new File(start.toFile(), "oracle/Shop/000000");
		assertTrue(new File(version, "ObjectFacade.pkb").exists());
		assertTrue(Database.getTableNames(window.view).contains("OBJ"));
		assertExecuted(version);
	}

}
