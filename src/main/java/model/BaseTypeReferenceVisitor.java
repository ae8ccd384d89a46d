/*
 * Double-dispatch target for the base type references: each reference's accept calls the handler
 * for its own class, as DateTypeReference calls handleDateTypeReference.
 */
package model;

public interface BaseTypeReferenceVisitor {

	public void handleStringTypeReference(StringTypeReference stringTypeReference);

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference);

	public void handleDateTypeReference(DateTypeReference dateTypeReference);

	public void handleTimeStampTypeReference(TimeStampTypeReference timeStampTypeReference);

	public void handleTextTypeReference(TextTypeReference textTypeReference);

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference);
}
