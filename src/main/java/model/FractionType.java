/*
 * Lazily created single fraction base type: visitors get handleFraction, and provideReference
 * returns a new FractionTypeReference bound to it.
 */
package model;

import scanner.ScannerConstants;

public class FractionType extends BaseType {

	private static FractionType theFractionType;

	/**
	 * Built on the first call and reused afterwards, so all fraction references share this one
	 * instance.
	 */
	public static FractionType getTheFractionType() {
		if (theFractionType == null) {
			theFractionType = new FractionType();
		}
		return theFractionType;
	}

	private FractionType() {
		super(ScannerConstants.FractionSymbol, "6");
	}

	@Override
	public void accept(SystemTypeVisitor visitor) {
		visitor.handleFraction(this);
	}

	@Override
	public TypeReference provideReference() {
		return new FractionTypeReference();
	}
}
