package selbeRex;

/**
 * A generator that lets TreeModelGenerator write the tree model operations of its class into its text.
 */
public interface TreeModelGeneratorClient {

	public model.Class getClss();

	public void append(String string);

	public void newline();

	public void pushStandardTab();

	public void pushStandardTabAndNewline();

	public void popTab();

	/** Writes what the client adds at the start of the body of isLeaf. */
	public void handleIsLeaf();

}
