package selbeRex;

/**
 * Heads and bodies of the tree and table model operations of the generated view classes.
 */
public class TreeAndTableModelConstants {

	public static final String ChildCountService = "public int getChildCount() throws ModelException {";

	private static final String SwingChildService = "public ViewObjectInTree getChild(int originalIndex) throws ModelException{";
	private static final String GwtChildService = "public AssociationInTreeWrapper getChild(int originalIndex) throws ModelException{";

	private static final String SwingIsLeafService = "public boolean isLeaf() throws ModelException {";
	private static final String GwtIsLeafService = "public boolean isLeaf() {";

	/** The head of getChild for the Swing client (true) or GWT (false). */
	public static String getChildService(boolean clientTrueGwtFalse) {
		return clientTrueGwtFalse ? SwingChildService : GwtChildService;
	}

	/** The head of isLeaf for the Swing client (true) or GWT (false). */
	public static String getIsLeafService(boolean clientTrueGwtFalse) {
		return clientTrueGwtFalse ? SwingIsLeafService : GwtIsLeafService;
	}

	/** The result of a table model operation whose field access failed with the ModelException e. */
	public static String TreeModelOperationBody5() {
		return "return e.getMessage();";
	}

}
