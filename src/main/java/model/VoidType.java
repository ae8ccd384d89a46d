/*
 * The void result type, kept as one lazily created instance. It answers isType with false, its
 * exception visitor accept calls neither handleClass nor handleInterface, and getNo and
 * getAbstractNo return fixed strings.
 */
package model;

import scanner.ScannerConstants;

/**
 * The result type void of operations that return nothing; a singleton.
 */
public class VoidType extends SystemType {

	private static final String VoidNo = "0";
	private static final String AbstractNo = "0";

	private static VoidType theVoidType;

	public static VoidType getTheVoidType() {
		if (theVoidType == null) {
			theVoidType = new VoidType();
		}
		return theVoidType;
	}

	private VoidType() {
		// Its name is the scanner's void symbol.
		super(new NameStructure(ScannerConstants.VoidSymbol));
	}

	@Override
	public void accept(SystemTypeVisitor visitor) {
		visitor.handleVoid(this);
	}

	/** Void is neither class nor interface. */
	@Override
	public <T extends Exception> void accept(SystemTypeExceptionVisitor<T> visitor) throws T {
	}

	@Override
	public ResultTypeReference provideReference() {
		return new VoidTypeReference();
	}

	@Override
	public boolean isType() {
		return false;
	}

	@Override
	public String getNo() {
		return VoidNo;
	}

	@Override
	public String getAbstractNo() {
		return AbstractNo;
	}
}
