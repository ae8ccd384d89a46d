/*
 * The text base type, kept as one lazily created instance: getTheTextType builds it on first call,
 * accept dispatches to handleText, and provideReference returns a new TextTypeReference.
 */
package model;

import scanner.ScannerConstants;

public class TextType extends BaseType {

	private static TextType theTextType;

	public static TextType getTheTextType() {
		if (theTextType == null) {
			theTextType = new TextType();
		}
		return theTextType;
	}

	private TextType() {
		super(ScannerConstants.TextSymbol, "4");
	}

	@Override
	public void accept(SystemTypeVisitor visitor) {
		visitor.handleText(this);
	}

	@Override
	public TypeReference provideReference() {
		return new TextTypeReference();
	}
}
