/*
 * Lazily created single String base type: visitors get handleString, and provideReference returns
 * a new StringTypeReference that, unlike StringTypeRestriction's, gets no explicit definition.
 */
package model;

import scanner.ScannerConstants;

public class StringType extends BaseType {

	private static StringType theStringType;

	public static StringType getTheStringType() {
		if (theStringType == null) {
			theStringType = new StringType();
		}
		return theStringType;
	}

	private StringType() {
		super(ScannerConstants.StringSymbol, "2");
	}

	@Override
	public void accept(SystemTypeVisitor visitor) {
		visitor.handleString(this);
	}

	@Override
	public TypeReference provideReference() {
		return new StringTypeReference();
	}
}
