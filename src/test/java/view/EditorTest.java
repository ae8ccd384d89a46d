/*
 * Opens the window on small models through WindowTest.open and checks the jobs of the Model tab. A
 * model error stops Generate without Database, writes no sources and selects the error's place in
 * the editor. Generate on the Model tab leaves that tab selected. Operation details shows a tab
 * for the operation's comment and one per implementing class, taken from generated sources edited
 * after the generation.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The Model tab's jobs: the errors of a model shown at their place, the details of an operation.
 */
class EditorTest {

	@TempDir
	Path start;

	/**
	 * Columns are split at the bar; each row holds the model, the text the error must point at,
	 * and the status message.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', quoteCharacter = '"', value = {
			"model Shop { class Article { String ; } } | ; | Expected an identifier but found ';'",
			"model Shop { class Article { Price price; } } | Price | Unknown type: Price" })
	void modelErrorStopsTheGenerationAndIsShownAtItsPosition(String model, String place, String message)
			throws Exception {
		GojaWindow window = WindowTest.open(start, model);
		window.click("Generate without Database");
		GojaWindow.waitFor(() -> message.equals(window.getStatus())); // View shows it after ending the job
		// Waiting for the job after the message ensures the job has ended before the java
		// directory is checked to be empty.
		window.waitForJob();
		assertEquals(0, start.resolve("java").toFile().list().length);
		window.click("Show last error");
		JTextArea editor = window.find(JTextArea.class, null);
		assertSame(window.getEditor(), window.getSelectedTab());
		// indexOf finds the first occurrence. In the first row that is the semicolon at 36. In the
		// second it is Price at 29, since the case-sensitive search does not stop at price.
		assertEquals(model.indexOf(place), editor.getSelectionStart());
	}

	@Test
	void generateOnTheModelTabReturnsToTheModelTab() throws Exception {
		GojaWindow window = WindowTest.open(start, "model Shop {\nclass Article {\n}\n}\n");
		// The Generate button is looked up inside the editor, so this is the Model tab's own
		// button rather than the window's; it is clicked on the event thread.
		window.onScreen(() -> GojaWindow.find(window.getEditor(), JButton.class, "Generate").doClick());
		window.waitForJob();
		assertTrue(start.resolve("java/Shop/src/model/Article.java").toFile().exists());
		assertSame(window.getEditor(), window.getSelectedTab());
	}

	@Test
	void operationDetailsShowTheCommentAndTheImplementationOfEachClass() throws Exception {
		// Two classes implement the interface's one operation, so the details should show a
		// comment tab plus one tab per class.
		String model = "model Shop {\nserver Server {\n}\ninterface Priced {\n\tFraction fetchPrice();\n}\n"
				+ "class Article implements Priced {\n}\nclass Bundle implements Priced {\n}\n}\n";
		GojaWindow window = WindowTest.open(start, model);
		window.click("Generate without Database");
		window.waitForJob();
		Path source = start.resolve("java/Shop/src");
		edit(source.resolve("persistence/Priced.java"), "public common.Fraction fetchPrice()",
				"/** What the buyer pays. */\n\tpublic common.Fraction fetchPrice()");
		edit(source.resolve("model/Article.java"), "//TODO: implement method: fetchPrice", "return this.price;");
		JTextArea editor = window.find(JTextArea.class, null);
		// Puts the caret in the interface's declaration, the first fetchPrice in the model.
		window.onScreen(() -> editor.setCaretPosition(model.indexOf("fetchPrice")));
		window.click("Operation details");
		OperationDetailView details = window.find(OperationDetailView.class, null);
		JTabbedPane tabs = (JTabbedPane) details.getContentPane().getComponent(0);
		// A LinkedHashMap keeps the tab order, so the key comparison below also checks that
		// Comment comes first and Article precedes Bundle.
		Map<String, String> shown = new LinkedHashMap<String, String>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			shown.put(tabs.getTitleAt(i), ((OperationDetailViewPanel) tabs.getComponentAt(i)).getContentsTextPane().getText());
		assertEquals(" Operation Priced.fetchPrice", details.getTitle());
		assertEquals(List.of("Comment", "Article", "Bundle"), List.copyOf(shown.keySet()));
		assertTrue(shown.get("Comment").contains("What the buyer pays."));
		assertTrue(shown.get("Article").contains("return this.price;"));
		assertTrue(shown.get("Bundle").contains("//TODO: implement method: fetchPrice"));
	}

	private static void edit(Path file, String text, String replacement) throws Exception {
		// Replaces every occurrence; if the text is missing, the file is rewritten unchanged and
		// no check fails here.
		Files.writeString(file, Files.readString(file).replace(text, replacement));
	}

}
