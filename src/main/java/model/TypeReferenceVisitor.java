/*
 * Visitor over type references, with one handler per reference class, each called from that
 * class's accept, added to the handlers inherited from AbstractTypeReferenceVisitor.
 */
package model;

public interface TypeReferenceVisitor extends AbstractTypeReferenceVisitor {

	public void handleStringTypeReference(StringTypeReference stringTypeReference);

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference);

	public void handleDateTypeReference(DateTypeReference dateTypeReference);

	public void handleTimeStampTypeReference(TimeStampTypeReference timeStampTypeReference);

	public void handleTextTypeReference(TextTypeReference textTypeReference);

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference);

	public void handleUserTypeReference(UserTypeReference userTypeReference);

	/**
	 * Lists (T **) and maps (V ** K **) get separate handlers, called from UserTypeReferenceMany
	 * and UserTypeReferenceMap.
	 */
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userTypeReferenceMany);

	public void handleUserTypeReferenceMap(UserTypeReferenceMap userTypeReferenceMap);

	public void handleObserveManyReference(ObserveManyReference observeManyReference);
}
