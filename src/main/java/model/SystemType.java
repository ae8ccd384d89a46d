/*
 * Abstract base for system types. Identity is by name, most capability queries default to false,
 * and a type may belong to a part that extends its generated package name.
 */
package model;

import constants.PackageStructureConstants;

import java.io.File;

abstract public class SystemType extends SyntaxObject implements SystemTypeOrFragment {
	
	/**
	 * Set through setPart. Null means no part, and the package-name builder then adds no part
	 * segment.
	 */
	private Part part;
	
	public SystemType(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	public SystemType(NameStructure name) {
		super(name);
	}
	
	abstract public void accept(SystemTypeVisitor visitor);
	public abstract <T extends Exception> void accept(SystemTypeExceptionVisitor<T> visitor) throws T;
	
	@SuppressWarnings("static-method")
	public boolean isInterface() {
		return false;
	}
	
	public boolean hasActiveParts() {
		return false;
	}
	
	@Override
	public boolean isException() {
		return false;
	}

	public boolean isSingleton() {
		return false;
	}

	public boolean isTransient() {
		return false;
	}

	abstract public String getNo();
	abstract public String getAbstractNo();

	@Override
	public boolean equals(Object argument) {
		if (argument == null) {
			return false;
		}
		// A non-SystemType argument makes the cast throw, and that is turned into false. Two types
		// with equal names are equal whatever their classes.
		try {
			return this.getName().equals(((SystemType)argument).getName());
		}
		catch (ClassCastException cce) {
			return false;
		}
	}

	public boolean isSubTypeOf(SystemType type) {
		// Type arguments go to the Type overload, which subclasses may widen; all others match
		// only by identity.
		if (type.isType()) {
			Type typeAsType = (Type)type;
			return this.isSubTypeOf(typeAsType);
		} else {
			if (this == type) {
				return true;
			}
			return false;
		}
	}

	public boolean isSubTypeOf(Type type) {
		if (this == type) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the name, matching equals, so equal types share a hash code.
		return this.getName().hashCode();
	}

	public boolean isServerOnly() {
		return false;
	}

	public boolean isStringRestriction() {
		return false;
	}

	abstract public ResultTypeReference provideReference();

	@Override
	public void setPart(Part part) {
		this.part = part;
	}

	@Override
	public Part getPart() {
		return part;
	}

	public boolean isTransactionSystem() {
		return false;
	}

	public NameStructure getCompleteNameInModelPackageOrForTransactionParts(boolean forServer,
			boolean qualified) {
		if (! forServer) {
			return getName();
		} else {
			// Picks one of four package names from the transaction-system and qualified flags. For
			// example, a transaction system with qualified true uses the qualified meta package.
			// The part name and the type name are then appended, each after a dot.
			String packageName = isTransactionSystem() ? (qualified ? PackageStructureConstants.getModelMetaPackageNameQualified() : PackageStructureConstants.getModelMetaPackageName()) : (qualified ? PackageStructureConstants.getModelPackageNameQualified() : PackageStructureConstants.getModelPackageName());
			if (getPart() != null) {
				packageName += "." + getPart().getName();
			}
			return new NameStructure(packageName + "." + getName());
		}
	}

	@Override
	public void accept(SystemTypeOrFragmentVisitor visitor) {
		visitor.handleSystemType(this);
	}

	public boolean isDecorator() {
		return false;
	}

	public boolean isTransientAndNotDecorator() {
		// Only the transient flag is consulted here; isDecorator plays no part at this level.
		return isTransient();
	}

	public boolean isGeneratedStringRestriction() {
		return false;
	}
	
}
