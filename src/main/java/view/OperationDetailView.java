/*
 * Builds a window with one tab for the operation's comment, then one tab per type that implements
 * it, ordered by type name. FileManagement supplies the comment and a table of implementations
 * keyed by type. Through a visitor, the origin of each entry picks the panel: Goja or Java panels
 * show the comment and method text, and a type without an origin gets the no-implementation panel.
 * Every panel receives this window, and setChanged puts an asterisk after the title while changes
 * are pending.
 */
package view;

import cymeRel.FileManagement;
import cymeRel.origin.MethodHasNoOrigin;
import cymeRel.origin.MethodOriginPair;
import cymeRel.origin.MethodOriginVisitor;
import cymeRel.origin.OriginIsGoja;
import cymeRel.origin.OriginIsJava;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import model.Model;
import model.operation.Operation;

/**
 * Shows the comment of an operation and its implementation in each class that
 * implements it, one tab each. (model.Type is written qualified: a frame's Type is Window.Type.)
 */
public class OperationDetailView extends JFrame {

	private static final int Width = 800;
	private static final int Height = 600;
	private static final String TitlePrefix = " Operation ";
	private static final String ChangedMark = " *";
	private static final String CommentTabTitle = "Comment";

	private Operation operation;
	private Model model;
	private boolean changed = false;

	/**
	 * @param model the checked model the operation belongs to.
	 */
	public OperationDetailView(Operation operation, Model model) {
		super();
		this.operation = operation;
		this.model = model;
		// Disposing instead of exiting means closing one detail window leaves the main application
		// and other windows running.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(getToolkit().getImage(Resources.getIconURL()));
		setSize(Width, Height);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getTabPane(), BorderLayout.CENTER);
		// Sets the first title, e.g. " Operation Account.deposit" with no trailing mark.
		setChanged(false);
	}

	/**
	 * Marks the title while a panel has changes.
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
		setTitle(TitlePrefix + operation.getContainingType().getName() + "." + operation.getName()
				+ (this.changed ? ChangedMark : ""));
	}

	private JTabbedPane tabPane = null;
	private JTabbedPane getTabPane() {
		if (tabPane == null) {
			tabPane = new JTabbedPane();
			tabPane.addTab(CommentTabTitle, new OperationCommentPanel(operation.getContainingType(),
					FileManagement.getCommentForOperation(operation, model), this));
			Hashtable<model.Type, MethodOriginPair> implementations =
					FileManagement.typesImplementingOperation(operation, model);
			Vector<model.Type> types = new Vector<model.Type>(implementations.keySet());
			// Hashtable keys come in no defined order, so sorting them by name keeps the tab order
			// the same each time the window opens.
			Collections.sort(types, (first, second) -> first.getName().compareTo(second.getName()));
			Iterator<model.Type> iterator = types.iterator();
			while (iterator.hasNext()) {
				model.Type current = iterator.next();
				tabPane.addTab(current.getName().toString(), createPanel(current, implementations.get(current)));
			}
		}
		return tabPane;
	}

	private OperationDetailViewPanel createPanel(final model.Type type, final MethodOriginPair implementation) {
		// A non-empty comment goes on its own line above the method text; an empty comment leaves
		// only the method text.
		final String contents = implementation.getComment().equals("")
				? implementation.getMethod()
				: implementation.getComment() + "\n" + implementation.getMethod();
		return implementation.getOrigin().accept(new MethodOriginVisitor<OperationDetailViewPanel>() {
			// Here contents is ignored and the panel shows its fixed no-implementation text
			// instead.
			public OperationDetailViewPanel handleMethodHasNoOrigin(MethodHasNoOrigin origin) {
				return new NoMethodPanel(type, OperationDetailView.this);
			}
			public OperationDetailViewPanel handleOriginIsGoja(OriginIsGoja origin) {
				return new GojaMethodPanel(type, contents, OperationDetailView.this);
			}
			public OperationDetailViewPanel handleOriginIsJava(OriginIsJava origin) {
				return new JavaMethodPanel(type, contents, OperationDetailView.this);
			}
		});
	}

}
