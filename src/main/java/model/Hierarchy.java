/*
 * Models a named hierarchy, an Interface with collapsed and database-supported flags, that gathers
 * the types linked by its fields. addHierarchyField registers the field with its containing class
 * and collects both the containing type and the field's type. iteratorOnMostAbstractTypes prunes
 * the subtypes from that set once, on first use.
 */
package model;

import java.io.File;
import java.util.Iterator;

import selbeRex.JavaTypesGenerator;

public class Hierarchy extends Interface {

	private boolean collapsed;
	private boolean database;
	private TypeList types;
	private boolean subTypesRemoved;

	public Hierarchy(TypeModifier modifier, NameStructure name,
			boolean collapsed, boolean database, int endPosition, File file) {
		super(modifier, name, endPosition, file, new InterfaceReferenceList());
		this.collapsed = collapsed;
		this.database = database;
		types = new TypeList();
		subTypesRemoved = false;
	}

	public void accept(InterfaceOrHierarchyVisitor visitor) {
		visitor.handleHierarchy(this);
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public boolean isDatabaseSupported() {
		return database;
	}

	public void addHierarchyField(Field field) {
		((Class) field.getContainingType()).addHierarchy(this, field);
		types.add(field.getContainingType());
		if (!field.getType().getDefinition().isStringRestriction()) {
			types.add((Type) field.getType().getDefinition());
		}
	}

	public Iterator<Type> iteratorOnMostAbstractTypes() {
		return removeSubTypes().iterator();
	}

	private TypeList removeSubTypes() {
		// The pruning runs only once; types added after the first call stay in the list even if
		// they are subtypes.
		if (!subTypesRemoved) {
			types.removeSubTypes();
			subTypesRemoved = true;
		}
		return types;
	}

	public NameStructure getCorrespondingInterfaceName() {
		return JavaTypesGenerator.generateHierarchyName(this);
	}
}
