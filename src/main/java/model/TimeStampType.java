/*
 * The time stamp base type, kept as one lazily created instance; accept calls handleTimeStamp and
 * provideReference returns a fresh TimeStampTypeReference.
 */
package model;

import scanner.ScannerConstants;

public class TimeStampType extends BaseType {

	private static TimeStampType theTimeStampType;

	/**
	 * Created on first request; later calls return the same object.
	 */
	public static TimeStampType getTheTimeStampType() {
		if (theTimeStampType == null) {
			theTimeStampType = new TimeStampType();
		}
		return theTimeStampType;
	}

	private TimeStampType() {
		super(ScannerConstants.TimeStampSymbol, "5");
	}

	@Override
	public void accept(SystemTypeVisitor visitor) {
		visitor.handleTimeStamp(this);
	}

	@Override
	public TypeReference provideReference() {
		return new TimeStampTypeReference();
	}
}
