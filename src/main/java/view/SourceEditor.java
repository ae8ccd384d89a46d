/*
 * Holds the model text in an editor and caches the model built from it. Any edit, a change of the
 * prior base types option or the start of a generation drops the cache, and getCheckedModel
 * rebuilds it on demand by saving, scanning, parsing, checking and printing. Check, Generate,
 * Operation details and Clean up all go through that cache, so each of them reports parse or check
 * errors the same way. setGenerationInProgress locks the controls while a run is in progress and
 * recomputes the cleanup button from the unused-file count when it ends.
 */
package view;

import cymeRel.FileManagement;
import cymeRel.ModelPrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import model.Checker;
import model.InTypeObject;
import model.Model;
import model.Type;
import model.operation.Operation;

import parser.Parser;
import parser.ParserTokenStream;

import scanner.ModelScanner;

import selbeRex.GeneratorException;

/**
 * The Model tab: the model file in an editor. Checks the model, starts generations with
 * the checked model, shows the details of the operation at the caret and offers the files
 * a generation no longer uses for deletion.
 */
public class SourceEditor extends JPanel {

	private static final int TabSize = 4;
	private static final int MinimalFontSize = 6;
	private static final int MaximalFontSize = 40;
	private static final String ModelCheckedText = "Model checked.";
	private static final String NoOperationText = "The caret is not in an operation of a class or interface.";
	private static final String CleanupTitle = "Clean up";
	private static final String CleanupQuestion = "The new model no longer uses %d files. Goja deletes the generated ones; "
			+ "select the model and client files (they may hold your code) that shall be deleted too:";

	public static int fontSize = 12;
	/**
	 * Static and public: setFontSize replaces this font, so code that reads it afterwards gets the
	 * new size while fonts already applied elsewhere keep theirs.
	 */
	public static Font monoFont = new Font(Font.MONOSPACED, Font.PLAIN, fontSize);

	private File mainFile = null;
	/** The text differs from the file. */
	private boolean changed = false;
	/** The model checked from the current text, null if there is none. */
	private Model checkedModel = null;
	/**
	 * Must be set through setGenerateListener before Generate is pressed, otherwise the click ends
	 * in a NullPointerException.
	 */
	private GenerateListener generateListener;
	/**
	 * Passed to the checker, so a change to it invalidates the cached model.
	 */
	private boolean priorBasetypes = false;
	/**
	 * Applied to each newly checked model, and straight to the cached one when it changes, so it
	 * never forces a new check.
	 */
	private boolean finalParameters = false;
	/**
	 * Read only by cleanup, to choose which unused files to list and delete.
	 */
	private boolean withGWT = false;

	public SourceEditor() {
		super();
		setLayout(new BorderLayout());
		add(getToolBar(), BorderLayout.NORTH);
		add(new JScrollPane(getEditor()), BorderLayout.CENTER);
		add(getMessageLabel(), BorderLayout.SOUTH);
		// Sets the button from the count left by the last generation, so it is correct even before
		// any generation in this session.
		handleCleanupButton();
	}

	private JTextArea editor = null;
	private JTextArea getEditor() {
		if (editor == null) {
			editor = new JTextArea();
			editor.setFont(monoFont);
			editor.setTabSize(TabSize);
			// Inserts and removes cover every text edit; changedUpdate reports only attribute
			// changes, which a plain text area doesn't make, so it stays empty.
			editor.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					textChanged();
				}
				public void removeUpdate(DocumentEvent e) {
					textChanged();
				}
				public void changedUpdate(DocumentEvent e) {
				}
			});
		}
		return editor;
	}

	private void textChanged() {
		// Any edit invalidates the cached model, so the next action parses the text again.
		changed = true;
		checkedModel = null;
	}

	private JToolBar toolBar = null;
	private JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.add(getSaveButton());
			toolBar.add(getCheckButton());
			toolBar.add(getGenerateButton());
			toolBar.add(getOperationDetailsButton());
			toolBar.add(getCleanupButton());
			toolBar.addSeparator();
			toolBar.add(new JLabel(" Font size: "));
			toolBar.add(getFontSizeSpinner());
		}
		return toolBar;
	}

	private JButton saveButton = null;
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton("Save");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					trySave();
				}
			});
		}
		return saveButton;
	}

	private JButton checkButton = null;
	private JButton getCheckButton() {
		if (checkButton == null) {
			checkButton = new JButton("Check");
			checkButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// getCheckedModel shows its own errors, so only success needs a message here.
					if (getCheckedModel() != null)
						showMessage(ModelCheckedText, false);
				}
			});
		}
		return checkButton;
	}

	private JButton generateButton = null;
	private JButton getGenerateButton() {
		if (generateButton == null) {
			generateButton = new JButton("Generate");
			generateButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Model model = getCheckedModel();
					if (model != null)
						generateListener.generate(model, true);
				}
			});
		}
		return generateButton;
	}

	private JButton operationDetailsButton = null;
	private JButton getOperationDetailsButton() {
		if (operationDetailsButton == null) {
			operationDetailsButton = new JButton("Operation details");
			operationDetailsButton.setToolTipText("Shows the comment and the implementations of the operation at the caret");
			operationDetailsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showOperationDetails();
				}
			});
		}
		return operationDetailsButton;
	}

	private JButton cleanupButton = null;
	private JButton getCleanupButton() {
		if (cleanupButton == null) {
			cleanupButton = new JButton(CleanupTitle + " ...");
			cleanupButton.setToolTipText("Offers the files the last generated model no longer uses for deletion");
			cleanupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cleanup();
				}
			});
		}
		return cleanupButton;
	}

	private JSpinner fontSizeSpinner = null;
	private JSpinner getFontSizeSpinner() {
		if (fontSizeSpinner == null) {
			// Allows sizes 6 to 40 in steps of 1; the starting fontSize must lie in that range, or
			// the SpinnerNumberModel constructor throws IllegalArgumentException.
			fontSizeSpinner = new JSpinner(new SpinnerNumberModel(fontSize, MinimalFontSize, MaximalFontSize, 1));
			// Caps the width at the preferred size so the tool bar doesn't stretch the spinner.
			fontSizeSpinner.setMaximumSize(fontSizeSpinner.getPreferredSize());
			fontSizeSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// setFontSize sets the spinner's value again, but the spinner fires no event
					// when the value is unchanged, so this doesn't loop.
					setFontSize((Integer) getFontSizeSpinner().getValue());
				}
			});
		}
		return fontSizeSpinner;
	}

	private JLabel messageLabel = null;
	private JLabel getMessageLabel() {
		if (messageLabel == null) {
			// A single space keeps the label one line high while no message is shown.
			messageLabel = new JLabel(" ");
		}
		return messageLabel;
	}

	private void showMessage(String message, boolean error) {
		getMessageLabel().setForeground(error ? Color.RED : Color.BLACK);
		// The leading space also means an empty message still leaves non-empty text, so the label
		// keeps its height.
		getMessageLabel().setText(" " + message);
	}

	public void setGenerateListener(GenerateListener generateListener) {
		this.generateListener = generateListener;
	}

	public void setPriorBasetypes(boolean priorBasetypes) {
		this.priorBasetypes = priorBasetypes;
		// The checker reads this option, so the cached model has to be built again.
		checkedModel = null;
	}

	public void setFinalParameters(boolean finalParameters) {
		this.finalParameters = finalParameters;
		// Unlike priorBasetypes, this option is applied directly to the cached model and needs no
		// new check.
		if (checkedModel != null)
			checkedModel.setAllParametersFinal(finalParameters);
	}

	public void setWithGWT(boolean withGWT) {
		this.withGWT = withGWT;
	}

	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Sets the size of the font of the editor and of the operation details shown later.
	 */
	public void setFontSize(int size) {
		fontSize = size;
		// The cast matters: deriveFont(float) sets the size, while deriveFont(int) would set the
		// style.
		monoFont = monoFont.deriveFont((float) size);
		getEditor().setFont(monoFont);
		getFontSizeSpinner().setValue(size);
	}

	/**
	 * Shows the model file in the editor, after saving the file shown before.
	 */
	public void setMainFile(File file) throws IOException {
		// Saving the previous file first keeps its edits when switching files.
		trySave();
		// If reading throws, mainFile and the editor still hold the previous file.
		String text = FileManagement.openFile(file);
		mainFile = file;
		getEditor().setText(text);
		getEditor().setCaretPosition(0);
		// setText above fired the document listener and set changed; clearing it here keeps the
		// freshly loaded file from being written back unchanged.
		changed = false;
		checkedModel = null;
		showMessage("", false);
	}

	/**
	 * Saves the text into the model file if it was changed.
	 */
	public void trySave() {
		// Nothing is written when no file is open or the text is unchanged, so repeated calls cost
		// nothing.
		if (mainFile == null || !changed)
			return;
		// On failure changed stays true, so a later call tries to save again.
		if (FileManagement.saveFile(mainFile, getEditor().getText(), false))
			changed = false;
		else
			showMessage("Cannot save " + mainFile.getPath(), true);
	}

	/**
	 * While a generation runs, the text can't be edited; it is saved before, since
	 * the generator may read the model file. The generation completes the model it
	 * was given, so the editor's checked model is given up.
	 */
	public void setGenerationInProgress(boolean inProgress) {
		if (inProgress) {
			trySave();
			checkedModel = null;
		}
		getEditor().setEditable(!inProgress);
		getSaveButton().setEnabled(!inProgress);
		getCheckButton().setEnabled(!inProgress);
		getGenerateButton().setEnabled(!inProgress);
		getOperationDetailsButton().setEnabled(!inProgress);
		// The cleanup button isn't simply re-enabled: after the run its state depends on how many
		// files the generation left unused.
		if (inProgress)
			getCleanupButton().setEnabled(false);
		else
			handleCleanupButton();
	}

	/**
	 * Shows the message of the exception and selects its position if it is in the model file.
	 * @param exception the last error, null if there was none.
	 */
	public void setException(GeneratorException exception) {
		if (exception == null)
			return;
		showMessage(exception.getMessage(), true);
		if (mainFile == null || !mainFile.equals(exception.getFile()))
			return;
		String text = getEditor().getText();
		// Clamps the position into 0..length; e.g. position 50 in a 30-character text starts at
		// 30, giving an empty selection.
		int start = Math.min(Math.max(exception.getPosition(), 0), text.length());
		int end = start;
		// Extends the selection up to the next whitespace or the end of the text; e.g. in "foo
		// bar" position 4 selects "bar".
		while (end < text.length() && !Character.isWhitespace(text.charAt(end)))
			end++;
		getEditor().requestFocusInWindow();
		getEditor().select(start, end);
		// A caret normally hides its selection while its component lacks focus; this keeps the
		// selection shown anyway.
		getEditor().getCaret().setSelectionVisible(true);
	}

	/**
	 * @return the model checked from the current text (checking it if needed), or
	 * null if the check failed.
	 */
	private Model getCheckedModel() {
		if (checkedModel != null)
			return checkedModel;
		// Saving first keeps the file on disk equal to the text being checked, so positions
		// reported against mainFile match that file.
		trySave();
		try {
			ModelScanner scanner = new ModelScanner(getEditor().getText(), mainFile);
			Parser parser = new Parser(new ParserTokenStream(scanner.scan()), mainFile);
			Model model = parser.parse(new Model());
			// Any GeneratorException from these steps leaves checkedModel null, so the method
			// returns null and the next call tries again.
			new Checker(model).identifyAndCheck(Checker.WithoutCompletedPatterns, priorBasetypes);
			new ModelPrinter(model).print();
			model.setAllParametersFinal(finalParameters);
			checkedModel = model;
		} catch (GeneratorException e) {
			setException(e);
		} catch (IOException e) {
			showMessage(e.getMessage(), true);
		}
		return checkedModel;
	}

	private void showOperationDetails() {
		Model model = getCheckedModel();
		if (model == null)
			return;
		int position = getEditor().getCaretPosition();
		// Classes are searched before interfaces, and the first type whose object at the caret is
		// an Operation wins.
		Operation operation = findOperation(model.iteratorOnClasses(), position);
		if (operation == null)
			operation = findOperation(model.iteratorOnInterfaces(), position);
		if (operation == null) {
			showMessage(NoOperationText, true);
			return;
		}
		OperationDetailView view = new OperationDetailView(operation, model);
		view.setLocationRelativeTo(this);
		view.setVisible(true);
	}

	private Operation findOperation(Iterator<Type> types, int position) {
		while (types.hasNext()) {
			InTypeObject object = types.next().getInTypeObject(position, mainFile);
			if (object instanceof Operation)
				return (Operation) object;
		}
		return null;
	}

	/**
	 * Enables the clean up button if the last generation left files unused.
	 */
	public void handleCleanupButton() {
		// The count comes from FileManagement, so the button reflects the last generation, not the
		// current text.
		int number = FileManagement.getNumberOfUnUsedFiles();
		getCleanupButton().setEnabled(number > 0);
		getCleanupButton().setText(CleanupTitle + (number > 0 ? " (" + number + ")" : "") + " ...");
	}

	/**
	 * Deletes the generated files the model no longer uses and those model and client
	 * files among them that the user selects.
	 */
	private void cleanup() {
		Model model = getCheckedModel();
		if (model == null)
			return;
		try {
			// Only model and client files are offered for selection; the generated ones are
			// deleted without asking below.
			Vector<File> askedFiles = FileManagement.getUnUsedModelAndClientFiles(model, withGWT);
			JList<File> list = new JList<File>(askedFiles);
			JPanel question = new JPanel(new BorderLayout());
			// The number in the question counts all unused files, so it can be larger than the
			// number of files listed.
			question.add(new JLabel(String.format(CleanupQuestion, FileManagement.getNumberOfUnUsedFiles())),
					BorderLayout.NORTH);
			question.add(new JScrollPane(list), BorderLayout.CENTER);
			if (JOptionPane.showConfirmDialog(this, question, CleanupTitle,
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;
			// Reached only after OK; cancelling or closing the dialog deletes nothing.
			FileManagement.cleanUpWithoutAsking(model, withGWT);
			// The list starts with nothing selected, so OK without a selection deletes only the
			// generated files.
			for (File current : list.getSelectedValuesList())
				FileManagement.delete(current);
			getCleanupButton().setEnabled(false);
			getCleanupButton().setText(CleanupTitle + " ...");
		} catch (IOException e) {
			showMessage(e.getMessage(), true);
		}
	}

}
