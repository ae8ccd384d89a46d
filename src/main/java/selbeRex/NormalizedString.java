package selbeRex;

/**
 * An old Java source text with its line ends normalized to the ones the generators write,
 * so that comments found in it can be written again as they are.
 */
public class NormalizedString {

	private MethodFinder finder;

	public NormalizedString(String text) {
		this.finder = new MethodFinder(text.replace("\r\n", "\n").replace('\r', '\n'));
	}

	/**
	 * @return the comment in front of the operation with the given head, up to the head;
	 *         the empty string if there is none.
	 */
	public String findComment(String head) {
		return this.finder.findComment(head);
	}

}
