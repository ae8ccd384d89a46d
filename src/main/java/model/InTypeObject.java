/*
 * Base for members declared in a type body, holding the modifier that subclasses read directly.
 * The positioned constructor takes the start position from the modifier, and the subclasses supply
 * edit tracking, visiting, position lookup and the containing type.
 */
package model;

import java.io.File;

/**
 * Super class for objects declared inside a type body, such as fields.
 * 
 */
public abstract class InTypeObject extends SyntaxObject implements TypeOrInTypeObject {

	protected Modifier modifier;

	public InTypeObject(Modifier modifier, NameStructure name) {
		super(name);
		this.modifier = modifier;
	}

	public InTypeObject(Modifier modifier, NameStructure name, int endPosition,
			File file) {
		super(name, modifier.getStartPosition(), endPosition, file);
		this.modifier = modifier;
	}

	public abstract void setChanged(InTypeObject oldInTypeObject);

	public abstract void setCreated();

	public abstract void accept(InTypeObjectVisitor visitor);

	public abstract AbstractReference getCurrentReference(int position, File file);

	public abstract SystemType getContainingType();

	public abstract boolean isPublic();

}
