package selbeRex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a method, its head and its comment in a Java source text. A head is a regular expression
 * as OperationsGenerator.getOperationHead writes it; white space in it matches any white space.
 */
public class MethodFinder {

	private static final String OptionalFinal = "(final)?";
	private static final String OptionalFinalInSource = "(final\\s+)?";

	private String text;

	public MethodFinder(String text) {
		this.text = text;
	}

	private Matcher findHead(String head) {
		String pattern = head.trim().replaceAll("\\s+", "\\\\s+");
		pattern = pattern.replace(OptionalFinal, OptionalFinalInSource);
		Matcher result = Pattern.compile(pattern).matcher(this.text);
		return result.find() ? result : null;
	}

	/**
	 * @return the position where the head starts in the text, -1 if the text has no such head.
	 */
	public int getHeadStartPosition(String head) {
		Matcher matcher = this.findHead(head);
		return matcher == null ? -1 : matcher.start();
	}

	/**
	 * @return the position after the head in the text, -1 if the text has no such head.
	 */
	public int getHeadEndPosition(String head) {
		Matcher matcher = this.findHead(head);
		return matcher == null ? -1 : matcher.end();
	}

	/**
	 * @return the body of the method with the given head, from its opening to its closing brace;
	 *         the empty string if there is no such method.
	 */
	public String findMethod(String head) {
		int headEnd = this.getHeadEndPosition(head);
		if (headEnd < 0)
			return "";
		int start = this.text.indexOf('{', headEnd);
		int semicolon = this.text.indexOf(';', headEnd);
		if (start < 0 || semicolon >= 0 && semicolon < start)
			return "";
		int end = this.findClosingBrace(start);
		return end < 0 ? "" : this.text.substring(start, end + 1);
	}

	/**
	 * @return the comment in front of the method with the given head, up to the head;
	 *         the empty string if there is none.
	 */
	public String findComment(String head) {
		int headStart = this.getHeadStartPosition(head);
		if (headStart < 0)
			return "";
		int commentEnd = headStart;
		while (commentEnd > 0 && Character.isWhitespace(this.text.charAt(commentEnd - 1)))
			commentEnd--;
		if (!this.text.startsWith("*/", commentEnd - 2))
			return "";
		int commentStart = this.text.lastIndexOf("/*", commentEnd - 2);
		return commentStart < 0 ? "" : this.text.substring(commentStart, headStart);
	}

	/**
	 * @return the position of the brace that closes the one at <code>start</code>,
	 *         skipping comments and literals; -1 if it is missing.
	 */
	private int findClosingBrace(int start) {
		int depth = 0;
		int i = start;
		while (i < this.text.length()) {
			char current = this.text.charAt(i);
			if (this.text.startsWith("//", i)) {
				i = this.skipTo("\n", i + 2);
			} else if (this.text.startsWith("/*", i)) {
				i = this.skipTo("*/", i + 2);
			} else if (current == '"' || current == '\'') {
				i = this.skipLiteral(current, i + 1);
			} else {
				if (current == '{')
					depth++;
				if (current == '}' && --depth == 0)
					return i;
				i++;
			}
		}
		return -1;
	}

	private int skipTo(String end, int from) {
		int position = this.text.indexOf(end, from);
		return position < 0 ? this.text.length() : position + end.length();
	}

	private int skipLiteral(char quote, int from) {
		int i = from;
		while (i < this.text.length() && this.text.charAt(i) != quote) {
			if (this.text.charAt(i) == '\\')
				i++;
			i++;
		}
		return i + 1;
	}

}
