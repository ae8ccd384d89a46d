package selbeRex;

import java.util.Stack;

/**
 * The base of the generators that write Java or PL/SQL text line by line.
 * The text written so far stands in <code>result</code>, the line in progress in
 * <code>currentLine</code>. A line is indented by the tabs pushed when its first text is appended.
 */
public abstract class Printer {

	private static final String StandardTab = "\t";
	private static final String NewlineSymbol = "\n";

	protected StringBuffer result;
	protected StringBuffer currentLine;

	/** the indentations, the innermost on top */
	private Stack<String> tabs;

	/** true if nothing has been appended to the current line yet */
	private boolean atLineStart;

	public Printer() {
		this.reset();
	}

	/**
	 * Empties the text and the indentations.
	 */
	public void reset() {
		this.result = new StringBuffer();
		this.currentLine = new StringBuffer();
		this.tabs = new Stack<String>();
		this.atLineStart = true;
	}

	private String getIndentation() {
		return this.tabs.isEmpty() ? "" : this.tabs.peek();
	}

	/**
	 * Appends the text to the current line; the first text of a line is indented.
	 */
	public void append(String text) {
		if (this.atLineStart) {
			this.currentLine.append(this.getIndentation());
			this.atLineStart = false;
		}
		this.currentLine.append(text);
	}

	/**
	 * Appends each line of the text as a line of its own, at the current indentation.
	 */
	public void appendLines(String text) {
		String[] lines = text.split("\r?\n", -1);
		int count = lines.length;
		if (count > 0 && lines[count - 1].length() == 0)
			count--;
		for (int i = 0; i < count; i++) {
			this.append(lines[i]);
			this.newline();
		}
	}

	/**
	 * Ends the current line: the next text starts a new line at the current indentation.
	 */
	public void newline() {
		this.result.append(this.currentLine).append(NewlineSymbol);
		this.currentLine = new StringBuffer();
		this.atLineStart = true;
	}

	/** Indents the following lines by one standard tab more. */
	public void pushStandardTab() {
		this.tabs.push(this.getIndentation() + StandardTab);
	}

	public void pushStandardTabAndNewline() {
		this.pushStandardTab();
		this.newline();
	}

	/**
	 * Indents the following lines up to the position reached in the current line.
	 */
	public void pushCurrentPosition() {
		String line = this.atLineStart ? this.getIndentation() : this.currentLine.toString();
		this.tabs.push(line.replaceAll("[^\t]", " "));
	}

	/** Goes back to the indentation before the last push. */
	public void popTab() {
		if (!this.tabs.isEmpty())
			this.tabs.pop();
	}

	public void popTabAndNewline() {
		this.popTab();
		this.newline();
	}

	/**
	 * @return the number of indentations pushed.
	 */
	public int getCurrentTabs() {
		return this.tabs.size();
	}

	/**
	 * Removes the last character written: from the current line, or if it is empty, from the text before.
	 */
	public void removeLastCharacter() {
		StringBuffer buffer = this.currentLine.length() > 0 ? this.currentLine : this.result;
		if (buffer.length() > 0)
			buffer.setLength(buffer.length() - 1);
	}

	/**
	 * Removes the last line break; what is appended next continues the line before it.
	 */
	public void removeLastNewline() {
		if (this.currentLine.length() == 0 || this.atLineStart) {
			int end = this.result.lastIndexOf(NewlineSymbol);
			if (end >= 0 && end == this.result.length() - 1) {
				this.result.setLength(end);
				this.currentLine = new StringBuffer();
				this.atLineStart = false;
			}
		}
	}

	/**
	 * Removes the last line break and the character before it.
	 */
	public void removeLastCharacterAndNewline() {
		this.removeLastNewline();
		this.removeLastCharacter();
	}

}
