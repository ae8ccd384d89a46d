/*
 * Drives an empty anonymous Printer subclass and compares its result buffer with the expected
 * text. The tests check how pushed tabs indent each new line and how the remove methods join
 * lines.
 */
package selbeRex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The indentation and line editing the generators write their text with. */
class PrinterTest {

	private final Printer printer = new Printer() {};

	@Test
	void indentsLinesByThePushedTabs() {
		printer.append("class A {");
		printer.pushStandardTabAndNewline();
		printer.append("void f(");
		// Later lines align under the column where this was called: the tab stays a tab, and the
		// seven characters of void f( become seven spaces.
		printer.pushCurrentPosition();
		printer.append("int a,");
		printer.newline();
		printer.append("int b) {");
		// Each popTab removes the latest push, so the position goes first, and after all three
		// pops the closing brace starts at column 0.
		printer.popTab();
		printer.pushStandardTabAndNewline();
		printer.appendLines("x();\ny();\n");
		printer.popTab();
		printer.popTab();
		printer.append("}");
		printer.newline();
		assertEquals("class A {\n\tvoid f(int a,\n\t       int b) {\n\t\tx();\n\t\ty();\n}\n",
				printer.result.toString());
	}

	@Test
	void removedLineBreakJoinsTheLines() {
		printer.pushStandardTab();
		printer.append("a number,");
		printer.newline();
		printer.append("b number,");
		printer.newline();
		// Drops the trailing comma together with the newline, so the last item ends bare before
		// the closing parenthesis goes on its own line.
		printer.removeLastCharacterAndNewline();
		printer.popTabAndNewline();
		printer.append(")");
		printer.newline();
		printer.append("f(");
		printer.newline();
		// Joins the next append onto the f( line, giving f(x).
		printer.removeLastNewline();
		printer.append("x)");
		printer.newline();
		assertEquals("\ta number,\n\tb number\n)\nf(x)\n", printer.result.toString());
	}
}
