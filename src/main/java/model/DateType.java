/*
 * Creates the single Date base type on first use, with type number 3, and hands out new references
 * to it.
 */
package model;

import scanner.ScannerConstants;

public class DateType extends BaseType {

	private static DateType theDateType;

	public static DateType getTheDateType() {
		if (theDateType == null) {
			theDateType = new DateType();
		}
		return theDateType;
	}

	private DateType() {
		super(ScannerConstants.DateSymbol, "3");
	}

	@Override
	public void accept(SystemTypeVisitor visitor) {
		visitor.handleDate(this);
	}

	@Override
	public TypeReference provideReference() {
		// Each call returns a new reference, not a shared one.
		return new DateTypeReference();
	}
}
