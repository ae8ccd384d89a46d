/*
 * Runs whole generations from the window and checks their output on disk. It covers the sources
 * for both Java versions and generated applications compiled and started in their own class
 * loader, with a client reaching the server. Facade calls are matched against the package
 * specifications, and the tests also cover the project clip, the clean-up after a renamed model
 * and a GWT client selected by a start configuration. Most tests go through open, which writes the
 * README example into a model directory and unticks the database and backup options. compile
 * writes into a directory it creates, so it runs at most once per test.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import cymeRel.Database;
import cymeRel.FileManagement;

/**
 * Generations started from the window: without database, with database, clipped, cleaned up, with a GWT client.
 */
class GenerationTest {

	/**
	 * A fresh directory for each test; the window is started on it, and the model, workspace and
	 * compiled classes all live inside it.
	 */
	@TempDir
	Path start;

	private GojaWindow window;
	/**
	 * Both are created by prepare with createDirectory, which throws if they already exist, so
	 * prepare runs once per test.
	 */
	private File model;
	private File workspace;

	private void prepare() throws Exception {
		model = Files.createDirectory(start.resolve("Shop")).toFile();
		workspace = Files.createDirectory(start.resolve("workspace")).toFile();
		Files.writeString(new File(model, "Shop.goja").toPath(), example());
	}

	/** Opens the window on the README's example model, without database and backup. */
	private void open() throws Exception {
		prepare();
		window = GojaWindow.start(start.toFile());
		window.clickAndChoose("Choose Model", model);
		window.clickAndChoose("Choose Workspace", workspace);
		// The labels carry their spaces as the window shows them. Each box is clicked only while
		// selected, so both end unticked whatever their starting state.
		for (String option : new String[] { " Database ", " Java Backup" }) {
			JCheckBox box = window.find(JCheckBox.class, option);
			window.onScreen(() -> { if (box.isSelected()) box.doClick(); });
		}
	}

	private static String example() throws Exception {
		String readme = Files.readString(Path.of("README.md"));
		// Skips the 8 characters of the opening fence and its newline; the example runs to the
		// next fence.
		int begin = readme.indexOf("```goja\n") + 8;
		return readme.substring(begin, readme.indexOf("```", begin));
	}

	private void generate() throws Exception {
		window.click("Generate without Database");
		awaitEnd();
	}

	/** Waits for the generation, which must run to the end of the progress bar. */
	private void awaitEnd() throws Exception {
		window.waitForJob();
		// The value must reach the maximum, so the job must have gone through every step the bar
		// counts.
		assertEquals(window.view.progress.getMaximum(), window.view.progress.getValue());
	}

	/** Presses a button whose job waits for the user (a modal dialog), then waits for the control of the dialog. */
	private <T extends Component> T clickAndAwait(String button, Class<T> kind, String text) throws Exception {
		AbstractButton pressed = window.find(AbstractButton.class, button);
		// Uses invokeLater rather than a direct click: the modal dialog would block the click
		// until the dialog closes, and the test could never reach the dialog.
		SwingUtilities.invokeLater(pressed::doClick);
		GojaWindow.waitFor(() -> {
			try {
				// find fails with an AssertionError while the control is not showing yet, so that
				// counts as not found.
				return window.find(kind, text) != null;
			} catch (AssertionError notYet) {
				return false;
			}
		});
		return window.find(kind, text);
	}

	/** @return the Java files in the directory, more than the given number. */
	private static List<Path> javaFiles(File directory, int atLeast) throws Exception {
		List<Path> javaFiles;
		try (Stream<Path> files = Files.walk(directory.toPath())) {
			// Walks the whole tree, so Java files in every subdirectory count.
			javaFiles = files.filter(file -> file.toString().endsWith(".java")).collect(Collectors.toList());
		}
		// The check is strictly more: 250 means at least 251 files.
		assertTrue(javaFiles.size() > atLeast);
		return javaFiles;
	}

	/** Asserts that the directory holds more than the given number of Java files, none with a mark left. */
	private static void assertJavaFilesWithoutMarks(File directory, int atLeast) throws Exception {
		for (Path file : javaFiles(directory, atLeast)) {
			String text = Files.readString(file);
			// (?s) lets the dot cross newlines, so matches tests the whole file as one string. A
			// file fails on five hashes, or on four hashes, a P, word characters and a hash
			// anywhere in it.
			assertFalse(text.contains("#####") || text.matches("(?s).*####P\\w*#.*"), file.toString());
		}
	}

	@ParameterizedTest
	@CsvSource({ "1.8, TreeRefresh", "1.6, JTreeRefresh" })
	void generatesTheApplicationWithoutDatabase(String gui, String refresher) throws Exception {
		open();
		window.click(gui);
		generate();
		File source = new File(workspace, "Shop/src");
		for (String pkg : new String[] { "model", "persistence", "view", "modelServer" })
			assertTrue(new File(source, pkg).list().length > 0, pkg);
		assertTrue(new File(source, "model/Article.java").exists());
		assertTrue(new File(source, "viewClient/" + refresher + ".java").exists());
		// Besides the sources, the generation writes the model print and a non-empty type number
		// file into the model directory.
		assertTrue(new File(model, FileManagement.ModelPrintFileName).exists());
		assertTrue(new File(model, ".TypeNumbers.xml").length() > 0);
		assertJavaFilesWithoutMarks(workspace, 250);
	}

	/**
	 * The operations of the README example as its user implements them, and a client connection joined to the
	 * server as the generated Main joins them.
	 */
	private static final String CreateArticle = """
			java.util.Iterator<Component4Public> components = getThis().getCatalog().getComponents().iterator();
			while (components.hasNext())
				if (components.next().getName().equals(name)) throw new DuplicateException(name + " exists already!", name);
			try {
				PersistentArticle article = (PersistentArticle) Article.createArticle(name);
				article.setOrigin(origin);
				getThis().getCatalog().getComponents().add(article);
			} catch (RestrictionException re) {
				throw new PersistenceException(re.getMessage(), 0);
			}
			""";
	/**
	 * Joins server and client in one process and creates an article. The second creation is
	 * refused by the DuplicateException that CreateArticle throws. The catalog is then refreshed
	 * and listed, so the answer is the article followed by the refusal message.
	 */
	private static final String ClientCheck = """
			import view.*;
			import viewClient.*;

			public class ClientCheck {
				public static String run() throws Exception {
					modelServer.ConnectionServer server = ServerStarter.start();
					try {
						ServerConnection connection = new ServerConnection(ConnectionMaster.getServerUrlString(), new ServerClientView(),
								new ClientReporter());
						connection.connect("alice", "secret");
						connection.createArticle("Bolt", "12345");
						String refused = "";
						try {
							connection.createArticle("Bolt", "12345");
						} catch (DuplicateException de) {
							refused = de.getMessage();
						}
						connection.refresh();
						String shown = "";
						for (ComponentView component : connection.getServerView().getCatalog().getComponents())
							shown += component.getName() + " " + ((ArticleView) component).getOrigin();
						return shown + ", " + refused;
					} finally {
						server.shutdown();
					}
				}
			}
			""";

	@Test
	void generatedSwingApplicationCompilesAndItsServerAnswersAClientConnection() throws Exception {
		open();
		window.click("1.6");
		generate();
		Path source = workspace.toPath().resolve("Shop/src");
		edit(source.resolve("model/Server.java"), "//TODO: implement method: initializeOnCreation",
				"getThis().setCatalog(Catalog.createCatalog());");
		edit(source.resolve("model/Server.java"), "//TODO: implement method: createArticle", CreateArticle);
		// Worked answer: the catalog's one component gives Bolt, a space and its origin 12345,
		// then a comma and the message from the refused second creation.
		assertEquals("Bolt 12345, Bolt exists already!", run(source, "ClientCheck", ClientCheck));
	}

	/**
	 * Compiles the generated sources, with the class of the given name and text, for a server on a free port, and
	 * calls the class's run().
	 * @return what run answered
	 */
	private Object run(Path source, String checkName, String check) throws Exception {
		// Port 0 lets the system pick a free port; the socket closes at the end of the block, so
		// the generated server can bind that port.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			// If the generated text differs, replace leaves the port as generated.
			edit(source.resolve("common/RPCConstantsAndServices.java"), "ServerPort = 8099", "ServerPort = " + free.getLocalPort());
		}
		// The check class lands at the source root in the default package; javaFiles walks the
		// workspace, so compile picks it up with the generated files.
		Files.writeString(source.resolve(checkName + ".java"), check);
		// the generated classes first: the generated model package has Goja's name; the sources hold the icons
		Vector<URL> classPath = new Vector<URL>(List.of(compile(javaFiles(workspace, 250)).toUri().toURL(), source.toUri().toURL()));
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classPath.add(new File(entry).toURI().toURL());
		// The parent is the platform loader, not the test's, so every class outside the platform
		// modules comes from these URLs in this order. run is static and is invoked without a
		// target, and the loader is closed once it returns.
		try (URLClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			return loader.loadClass(checkName).getMethod("run").invoke(null);
		}
	}

	/**
	 * Starts the server and, as the generated Main does, the JavaFX client; logs in and answers what the root of the
	 * client window's tree shows; closes the window, which ends the client.
	 */
	private static final String FXClientCheck = """
			import java.util.concurrent.*;
			import javafx.application.Platform;
			import javafx.scene.Node;
			import javafx.scene.control.*;
			import javafx.stage.*;

			public class FXClientCheck {
				public static String run() throws Exception {
					modelServer.ConnectionServer server = ServerStarter.start();
					try {
						Thread client = new Thread(() -> ClientConnect.main(new String[0]));
						client.start();
						Stage login = await("Login");
						onScreen(() -> {
							Object[] fields = login.getScene().getRoot().lookupAll(".text-field").toArray();
							((TextField) fields[0]).setText("alice");
							((TextField) fields[1]).setText("secret");
							for (Node button : login.getScene().getRoot().lookupAll(".button"))
								if (((Button) button).getText().equals("OK")) ((Button) button).fire();
							return null;
						});
						Stage window = await("alice");
						String shown = onScreen(() -> ((TreeView<?>) window.getScene().lookup(".tree-view")).getRoot().getValue().toString());
						onScreen(() -> { window.close(); return null; });
						client.join(30000);
						return shown;
					} finally {
						server.shutdown();
					}
				}

				/** @return the window whose title begins with the text, once it shows */
				private static Stage await(String title) throws Exception {
					for (int i = 0; i < 600; i++, Thread.sleep(100)) {
						try {
							Stage found = onScreen(() -> {
								for (Window window : Window.getWindows())
									if (window instanceof Stage && String.valueOf(((Stage) window).getTitle()).startsWith(title)) return (Stage) window;
								return null;
							});
							if (found != null) return found;
						} catch (IllegalStateException notYetStarted) {
						}
					}
					throw new TimeoutException(title);
				}

				private static <T> T onScreen(Callable<T> action) throws Exception {
					FutureTask<T> task = new FutureTask<T>(action);
					Platform.runLater(task);
					return task.get(30, TimeUnit.SECONDS);
				}
			}
			""";

	/** Generated with Java Version 1.8, the application compiles and its JavaFX client window shows the server object. */
	@Test
	void generatedJavaFXClientShowsTheServerObjectOfTheGeneratedServer() throws Exception {
		// The 1.8 button gives the JavaFX client, which FXClientCheck starts on its own thread,
		// logs in through and reads the tree root from.
		open();
		window.click("1.8");
		generate();
		// The root of the client's tree shows the server object's text, Server 1 here.
		assertEquals("Server 1", run(workspace.toPath().resolve("Shop/src"), "FXClientCheck", FXClientCheck));
	}

	private static void edit(Path file, String text, String replacement) throws Exception {
		Files.writeString(file, Files.readString(file).replace(text, replacement));
	}

	/** Compiles the Java files against the class path of the tests; asserts no error. @return the classes */
	private Path compile(List<Path> javaFiles) throws Exception {
		// createDirectory throws if classes already exists, so compile can run only once per test.
		Path classes = Files.createDirectory(start.resolve("classes"));
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StringWriter errors = new StringWriter();
		try (StandardJavaFileManager files = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
			// -proc:none turns off annotation processing and -nowarn suppresses warnings, so the
			// writer mostly collects errors.
			List<String> options = List.of("-d", classes.toString(), "-classpath", System.getProperty("java.class.path"), "-proc:none",
					"-nowarn");
			// call returns false on any compile error, which fails the test with the collected
			// diagnostics as its message.
			assertTrue(compiler.getTask(errors, files, null, options, null, files.getJavaFileObjectsFromPaths(javaFiles))
					.call(), errors.toString());
		}
		return classes;
	}

	/**
	 * The Swing application generated with database through the Oracle stand-in compiles, and each call of a facade
	 * names a function or procedure that a generated package specification declares, with as many parameters.
	 */
	@Test
	void generatedApplicationWithDatabaseCompilesAndCallsThePackages() throws Exception {
		open();
		// The model is changed in the editor, not in the model file, with the collapsed hierarchy
		// made a database one.
		String example = example().replace("hierarchy collapsed PartHierarchy", "hierarchy collapsed database PartHierarchy");
		JTextArea editor = window.find(JTextArea.class, null);
		window.onScreen(() -> editor.setText(example));
		// open unticked Database, so this click ticks it again.
		window.click(" Database ");
		window.click(" Global Sequencer"); // for the database hierarchy
		window.click("1.6");
		window.clickAndChoose("Choose Oracle", Files.createDirectory(start.resolve("oracle")).toFile());
		window.connect("standin", "compile");
		// The connection is closed even when the generation fails, so later tests start
		// disconnected.
		try {
			window.click("Generate");
			awaitEnd();
		} finally {
			Database.disconnect();
		}
		Set<String> declared = new HashSet<String>();
		// Each specification adds its members as the file's base name and a dot, the member name,
		// = for a function or / for a procedure, then the parameter count, in lower case. For
		// example, procedure p(a number) in X.pks gives x.p/1, and a function without parentheses
		// gives =0.
		for (File specification : new File(start.toFile(), "oracle/Shop/000000").listFiles((directory, name) -> name.endsWith(".pks"))) {
			String name = specification.getName().replace(".pks", ".");
			Matcher member = Pattern.compile("(function|procedure)\\s+(\\w+)\\s*(\\(([^)]*)\\))?").matcher(Files.readString(specification.toPath()));
			while (member.find())
				declared.add((name + member.group(2) + (member.group(1).equals("function") ? "=" : "/")
						+ (member.group(4) == null ? 0 : member.group(4).split(",").length)).toLowerCase());
		}
		// Matches the generated facade calls. Group 1 is present only for a function, whose result
		// is assigned; group 2 holds package and member, and group 4 the argument list.
		Pattern call = Pattern.compile("prepareCall\\(\"Begin (\\? := )?\" \\+ this\\.schemaName \\+ \"\\.(\\w+\\.\\w+)(\\(([^)]*)\\))?; end;\"\\)");
		int calls = 0;
		List<Path> sources = javaFiles(workspace, 250);
		for (Path source : sources) {
			String text = Files.readString(source);
			int inSource = 0;
			for (Matcher found = call.matcher(text); found.find(); inSource++) {
				String member = (found.group(2) + (found.group(1) == null ? "/" : "=")
						+ (found.group(4) == null ? 0 : found.group(4).split("\\?", -1).length - 1)).toLowerCase();
				assertTrue(declared.contains(member), source + ": " + member);
			}
			// Every prepareCall( in the file must have matched the pattern, so a call of another
			// shape fails here rather than being skipped.
			assertEquals(text.split("prepareCall\\(", -1).length - 1, inSource, source.toString());
			calls += inSource;
		}
		// Requiring more than 50 checked calls keeps the test from passing on a generation with
		// few or no facade calls.
		assertTrue(calls > 50);
		compile(sources);
	}

	@Test
	void clipsTheProjectWithTheAdditionalFiles() throws Exception {
		open();
		File source = new File(workspace, "Shop/src");
		File notes = new File(source, "notes/Notes.txt");
		File other = new File(source, "Other.txt");
		// No generation runs here, so the source directory is created together with the files to
		// clip.
		Files.createDirectories(notes.getParentFile().toPath());
		Files.writeString(notes.toPath(), "notes");
		Files.writeString(other.toPath(), "other");
		// Clip GOJA-Project opens a modal dialog, so the test waits for its Add files button; Add
		// files then opens a modal chooser the same way.
		clickAndAwait("Clip GOJA-Project ...", AbstractButton.class, "Add files ...");
		JFileChooser chooser = clickAndAwait("Add files ...", JFileChooser.class, null);
		window.onScreen(() -> {
			chooser.setSelectedFiles(new File[] { notes, other });
			chooser.approveSelection();
		});
		@SuppressWarnings("unchecked")
		JList<File> files = window.find(JList.class, null);
		window.onScreen(() -> files.setSelectedValue(other, false));
		// Removes only the selected Other.txt, so only Notes.txt is clipped.
		window.click("Remove files");
		window.click("Clip");
		awaitEnd();
		// The added file keeps its path relative to the source directory, notes/Notes.txt, and the
		// view client clip directory gets a MainView entry.
		assertTrue(new File(FileManagement.getTheAdditionalClipDirectory(), "notes/Notes.txt").exists());
		assertFalse(new File(FileManagement.getTheAdditionalClipDirectory(), "Other.txt").exists());
		assertTrue(new File(FileManagement.getTheViewClientClipDirectory(), "MainView").exists());
	}

	@Test
	void cleanupDeletesTheFilesOfTheEarlierModel() throws Exception {
		open();
		generate();
		JTextArea editor = window.find(JTextArea.class, null);
		// Renaming every Article to Item leaves the files generated for Article unused by the next
		// generation.
		String renamed = example().replace("Article", "Item");
		window.onScreen(() -> editor.setText(renamed));
		generate();
		File source = new File(workspace, "Shop/src");
		// The button's label carries the count of unused files, so it is found by that exact text.
		String offer = "Clean up (" + FileManagement.getNumberOfUnUsedFiles() + ") ...";
		assertTrue(window.find(AbstractButton.class, offer).isEnabled());
		@SuppressWarnings("unchecked")
		JList<File> asked = clickAndAwait(offer, JList.class, null);
		// Selects every listed file, so OK deletes all of them, including the Article model and
		// proxy files.
		window.onScreen(() -> asked.setSelectionInterval(0, asked.getModel().getSize() - 1));
		window.click("OK");
		window.onScreen(() -> { });
		assertFalse(new File(source, "persistence/ArticleProxi.java").exists());
		assertFalse(new File(source, "model/Article.java").exists());
		assertTrue(new File(source, "model/Item.java").exists());
	}

	/** The window's GWT-Client check box is disabled: only a start configuration with a GWT directory selects it. The GWT client compiles. */
	@Test
	void generatesTheGWTClientIntoTheGWTDirectory() throws Exception {
		File gwt = Files.createDirectory(start.resolve("gwt")).toFile();
		prepare();
		// The start configuration with a GWT directory is written before the window starts. The
		// window then ticks the otherwise disabled GWT-Client box, and the other elements stay
		// empty.
		Files.writeString(start.resolve("SelbeRexConfiguration.xml"), "<Configuration><Model>" + model
				+ "</Model><OracleTarget/><JavaTarget>" + workspace + "</JavaTarget><JavaBackup/><DatabaseConnection/>"
				+ "<DatabaseUser/><GWT>" + gwt + "</GWT><AdditionalClipFiles/></Configuration>");
		window = GojaWindow.start(start.toFile());
		assertTrue(window.find(JCheckBox.class, " GWT-Client").isSelected());
		generate();
		// The GWT client is written under the GWT directory, not into the workspace.
		File client = new File(gwt, "de/fhdw/Shop/client");
		assertTrue(new File(client, "viewClient/ServerClientView.java").exists());
		// More than 90 Java files must be there, and they must compile against the test class
		// path.
		compile(javaFiles(gwt, 90));
	}

}
