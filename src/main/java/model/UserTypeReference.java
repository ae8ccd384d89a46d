/*
 * Refers to a user-defined type. When the definition is a string restriction, the reference acts
 * as a string base type: visitors receive a StringTypeReference, isBaseTypeReference answers true
 * and the reference no longer counts as a user type after identification. Before identification it
 * always counts as one.
 */
package model;

import java.io.File;

public class UserTypeReference extends TypeReference {

	public UserTypeReference(NameStructure name, int startPosition,
			int endPosition, File file,boolean extern) {
		super(name, startPosition, endPosition, file,extern);
	}
	
	public UserTypeReference(NameStructure name,boolean extern) {
		super(name,extern);
	}
	
	@Override
	public void accept(TypeReferenceVisitor visitor) {
		// The replacement string reference carries the same definition, so visitors still see the
		// restricted type.
		if(getDefinition() != null && getDefinition().isStringRestriction()) {
			StringTypeReference stringReference = new StringTypeReference();
			stringReference.setDefinition(getDefinition());
			visitor.handleStringTypeReference(stringReference);
		} else {
			visitor.handleUserTypeReference(this);
		}
	}
	

	@Override
	public boolean isBaseTypeReference() {
		if(getDefinition() != null && getDefinition().isStringRestriction()) {
			return true;
		}
		return false;
	}
	
	public String getOracleSchemaRepresentation() {
		return "number";
	}
	
	@Override
	public boolean isUserTypeReferenceBeforeIdentifcation() {
		return true;
	}
	@Override
	public boolean isUserTypeReferenceAfterIdentifcation() {
		if(getDefinition() != null && getDefinition().isStringRestriction()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Unlike accept, this and isTransientAndNotDecorator call the definition without a null check,
	 * so they need a resolved reference.
	 */
	@Override
	public boolean isTransient() {
		return getDefinition().isTransient();
	}
	
	@Override
	public boolean isTransientAndNotDecorator() {
		return getDefinition().isTransientAndNotDecorator();
	}

	@Override
	public void accept(AbstractTypeReferenceVisitor visitor) {
		accept((TypeReferenceVisitor) visitor);
	}
	
	/**
	 * The copy keeps the name, the extern flag and the definition but no source positions.
	 */
	@Override
	public TypeReference copy() {
		UserTypeReference result = new UserTypeReference(getName(),isExtern());
		result.setDefinition(getDefinition());
		return result;
	}
	
	/**
	 * Needs a resolved definition; the StringTypeReference returned here has no definition set,
	 * unlike the one built in accept.
	 */
	@Override
	public TypeReference getTypeOrRestrictionType() {
		if(getDefinition().isStringRestriction()) {
			return new StringTypeReference();
			
		}
		return this;
	}


}
