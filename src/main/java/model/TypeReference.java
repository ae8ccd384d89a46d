/*
 * Base for references to types that forward generic result-type visitors to the type-reference
 * visitor and that resolve their printed name from the definition unless they are extern or
 * unresolved.
 */
package model;

import java.io.File;

import selbeRex.ResultTypeReferenceVisitor;

public abstract class TypeReference extends ResultTypeReference {

	public TypeReference(NameStructure name, int startPosition, int endPosition,
			File file,boolean extern) {
		super(name, startPosition, endPosition, file,extern);
	}
	
	public TypeReference(NameStructure name,boolean extern) {
		super(name,extern);
	}

	
	
	public abstract void accept(TypeReferenceVisitor visitor);
	
	@Override
	public void accept(ResultTypeReferenceVisitor visitor) {
		// The cast requires the visitor to be a TypeReferenceVisitor; any other visitor fails with
		// a ClassCastException.
		accept((TypeReferenceVisitor)visitor);
	}
	
	/**
	 * Only references identified as user types ask their definition; every other reference answers
	 * false.
	 */
	public boolean isServerOnly()
	{
		if(isUserTypeReferenceAfterIdentifcation()) {
			return ((UserTypeReference) this).getDefinition().isServerOnly();
		}
		return false;
	}
	
	public boolean isTransient() {
		return false;
	}

	

	public abstract TypeReference copy();

	/**
	 * Extern references and references without a definition keep their own name.
	 */
	public NameStructure getCompleteName(boolean forServer) {
		if(isExtern()) {
			return getName();
		}
		SystemType definition = getDefinition();
		if(definition == null) {
			return getName();
		}
		return definition.getCompleteNameInModelPackageOrForTransactionParts(forServer,true);
	}
	
	public boolean isTransientAndNotDecorator() {
		return isTransient();
	}
	
	public TypeReference getTypeOrRestrictionType() {
		return this;
	}

}
