/*
 * Shows a text string in a styled text pane, wrapped in a scroll pane, with the background color
 * chosen by each subclass. The constructor stores the text, builds the components and then clears
 * the changed flag. Later edits to the document set the flag and report it to the owning view.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import model.SystemType;

public abstract class OperationDetailViewPanel extends JPanel {

	//constants
	private final static int NumberOfTabStops = 20;
	private final static int TabstopWidthInCharacter = 4;

	//Attributes
	private JTextPane contentsTextPane = null;
	private JScrollPane contentsScrollPane = null;
	private StyledDocument document;
	protected String contents;
	protected OperationDetailView operationView; //receives the reports of changes made in this panel
	protected boolean changed;
	private SystemType type;
	
	
	public OperationDetailViewPanel(SystemType t, String c, OperationDetailView view) {
		super();
		type = t;
		type = type;
		operationView = view;
		contents = c;
		initialize();
		setChanged(false);
	}

	protected void setChanged(boolean isChanged) {
		changed = isChanged;
		// Only true is passed on, so clearing the flag here never resets the owning view's flag.
		if (isChanged) operationView.setChanged(isChanged);
	}

	/**
	 * This method initializes this
	 * 
	 */
	protected void initialize() {
		setLayout(new BorderLayout());
		add(getContentsScrollPane(), BorderLayout.CENTER);
	}
		

	/**
	 * The pane is built on first call. Contents and operationView must already be set, because the
	 * text is inserted and the listener calls setChanged.
	 */
	protected JTextPane getContentsTextPane() {
		if (contentsTextPane == null) {
			contentsTextPane = new JTextPane();
			contentsTextPane.setFont(SourceEditor.monoFont);
			contentsTextPane.setEditable(false);

			contentsTextPane.setBackground(getBackGroundColor());

			document = (StyledDocument) contentsTextPane.getDocument();
			// tab stops every TabstopWidthInCharacter space widths
			TabStop[] tabs = new TabStop[NumberOfTabStops];
			FontMetrics metrics = contentsTextPane.getFontMetrics(SourceEditor.monoFont);
			// A tab stop every four space widths. For example, a 7-pixel space gives stops at 28,
			// 56, and so on up to 560 pixels.
			float tabstopWidth = metrics.getWidths()[' '] * TabstopWidthInCharacter;
			for(int i = 0; i < NumberOfTabStops; i++) {
				tabs[i] = new TabStop((i + 1) * tabstopWidth);
			}			
			TabSet tabset = new TabSet(tabs);
			SimpleAttributeSet tabAttributeSet = new SimpleAttributeSet();
			StyleConstants.setTabSet(tabAttributeSet, tabset); 
			StyleConstants.setFontSize(tabAttributeSet, SourceEditor.fontSize);
			// Replace mode applies the tab set and font size to the paragraphs that already exist
			// before the text is inserted.
			document.setParagraphAttributes(0, document.getLength(), tabAttributeSet, true); //necessary setting for existing documents!
			try {
				document.insertString(0, contents, null);
			} catch (BadLocationException e) {
				e.printStackTrace();
				throw new Error();
			}
			// The listener is added after the initial insert, so loading the contents does not
			// mark the panel as changed.
			document.addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
				}
				public void insertUpdate(DocumentEvent e) {
					setChanged(true);
				}
				public void removeUpdate(DocumentEvent e) {
					setChanged(true);
				}
			});
		}
		return contentsTextPane;
	}
	/**
	 * This is called while the superclass constructor runs, so subclass fields are not yet
	 * initialized when it executes.
	 */
	protected abstract Color getBackGroundColor();

	/**
	 * This method initializes contentsScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getContentsScrollPane() {
		if (contentsScrollPane == null) {
			contentsScrollPane = new JScrollPane();
			contentsScrollPane.setViewportView(getContentsTextPane());
		}
		return contentsScrollPane;
	}

	/**
	 * The pane starts read-only, so no edits and no change reports happen until this enables
	 * editing.
	 */
	public void setEditable(boolean editable) {
		getContentsTextPane().setEditable(editable);
	}
	
	protected boolean isEditable() {
		return getContentsTextPane().isEditable();
	}
	
}
