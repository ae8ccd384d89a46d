/*
 * Lazily created single integer base type: visitors get handleInteger, and provideReference
 * returns a new IntegerTypeReference bound to it.
 */
package model;

import scanner.ScannerConstants;

public class IntegerType extends BaseType {

	private static IntegerType theIntegerType;

	/**
	 * Built on the first call and reused afterwards, so all integer references share this
	 * instance.
	 */
	public static IntegerType getTheIntegerType() {
		if (theIntegerType == null) {
			theIntegerType = new IntegerType();
		}
		return theIntegerType;
	}

	private IntegerType() {
		super(ScannerConstants.IntegerSymbol, "1");
	}

	@Override
	public void accept(SystemTypeVisitor visitor) {
		visitor.handleInteger(this);
	}

	@Override
	public TypeReference provideReference() {
		return new IntegerTypeReference();
	}
}
