/*
 * Models one field declared in a type: its type reference, its containing type, its number and
 * table position, the hierarchies it takes part in and its specialization links, with most
 * predicates answered by the modifier or the type reference. Specializable fields form a tree one
 * level deep: every non-root points straight at its root, and the root collects all
 * specializations. The two lookups for specialized fields walk that list to pick the most specific
 * entry for a given class. Observer and decorator handling replace the type reference and keep the
 * previous one. Edit tracking reports to the containing type, so setContainingType must be called
 * before setChanged, setCreated or isTransient.
 */
package model;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import modelChanges.Created;
import modelChanges.FieldChanged;

import selbeRex.GeneratorConstants;

public class Field extends InTypeObject implements ParameterOrField,
		Comparable<Field> {
	/**
	 * originalType stays null until changeTypeDueToObserver runs.
	 */
	private TypeReference type, originalType;
	private long number;
	private boolean internalObserver;
	private boolean delegateeField;
	/**
	 * Null until setContainingType is called; several methods below dereference it.
	 */
	private Type containingClass;
	private int tablePosition;
	private HierarchyReferenceList hierarchies;
	private Field generalization;
	private Vector<Field> specializations;
	private boolean decorateeField;
	private TypeReference decoratorType;
	private boolean decorator;
	private boolean generatedDerivedFieldForSymmetricField;

	/**
	 * Builds a synthetic field that points a decorator class at its decoratee. The field has no
	 * source span and an empty hierarchy list, and its modifier has the specializable, no-view and
	 * parameter-in-create settings set to 0.
	 */
	public static Field getDecorateeField(Class decorator) {
		ClassReference decorateeRef = decorator.getDecoratee();
		Type decoratee = decorateeRef.getDefinition();
		Modifier modifier = new Modifier();
		modifier.setSpecializable(0);
		modifier.setNoView(0);
		modifier.setParameterInCreate(0);
		TypeReference type = new UserTypeReference(decorateeRef.getName(),
				decorateeRef.getStartPosition(), decorateeRef.getEndPosition(),
				decorateeRef.getFile(), false);
		// The reference borrows the decoratee reference's name and positions and is bound directly
		// to the already known decoratee definition.
		type.setDefinition(decoratee);
		Field result = new Field(modifier, ModelConstants.DecorateeFieldName,
				type, new HierarchyReferenceList());
		result.setDecorateeField(true);
		return result;
	}

	/**
	 * The start position comes from the modifier, through the superclass constructor.
	 */
	public Field(Modifier modifier, NameStructure name, int endPosition,
			File file, TypeReference type, HierarchyReferenceList hierarchies) {
		super(modifier, name, endPosition, file);
		this.type = type;
		internalObserver = false;
		this.delegateeField = false;
		this.hierarchies = hierarchies;
		this.number = 0;
		this.generalization = null;
		this.specializations = new Vector<Field>();
		this.decorateeField = false;
		generatedDerivedFieldForSymmetricField = false;
	}

	/**
	 * Positionless variant; number and tablePosition keep Java's default of 0.
	 */
	public Field(Modifier modifier, NameStructure name, TypeReference type,
			HierarchyReferenceList hierarchies) {
		super(modifier, name);
		this.type = type;
		this.internalObserver = false;
		this.delegateeField = false;
		this.hierarchies = hierarchies;
		this.generalization = null;
		this.specializations = new Vector<Field>();
		this.decorateeField = false;
		generatedDerivedFieldForSymmetricField = false;
	}

	private void setDecorateeField(boolean b) {
		decorateeField = b;
	}

	public boolean isDecorateeField() {
		return decorateeField;
	}

	/**
	 * Returns null for a non-specializable field; otherwise it returns the root, which for a root
	 * is the field itself.
	 */
	public Field getGeneralization() {
		if (isSpecializable()) {
			if (generalization == null)
				return this;
			else
				return generalization;
		}
		return null;
	}

	public Vector<Field> getSpecializations() {
		return specializations;
	}

	public boolean isSpecializationRoot() {
		if (isSpecializable() && generalization == null) {
			return true;
		}
		return false;
	}

	/**
	 * Links this field to the argument's root, so chains never get deeper than one level. Example:
	 * A is a root, B.setGeneralization(A) gives B→A; then C.setGeneralization(B) resolves B to A,
	 * so C→A and A.specializations is [B, C]. Throws Error unless both fields are specializable.
	 */
	public void setGeneralization(Field generalization) {
		if (isSpecializable()) {
			if (generalization.isSpecializable()) {
				Field root = generalization.getGeneralization();
				this.generalization = root;
				root.specializations.add(this);
			} else {
				throw new Error(
						"Only specializable fields work as generalization");
			}
		} else {
			throw new Error("Only specializable fields can have generalization");
		}
	}

	public HierarchyReferenceList getHierarchies() {
		return hierarchies;
	}

	/**
	 * Shifts the source positions of the name, the type reference and every hierarchy reference
	 * together, so later position lookups stay aligned with the edited text.
	 */
	public void adaptToInsert(int offset, int length, File file) {
		super.adaptToInsert(offset, length, file);
		type.adaptToInsert(offset, length, file);
		hierarchies.adaptToInsert(offset, length, file);
	}

	public void adaptToRemove(int offset, int length, File file) {
		super.adaptToRemove(offset, length, file);
		type.adaptToRemove(offset, length, file);
		hierarchies.adaptToRemove(offset, length, file);
	}

	public void setTablePosition(int position) {
		tablePosition = position;
	}

	public int getTablePosition() {
		return tablePosition;
	}

	public boolean isMany() {
		return getType().isMany();
	}

	public boolean isNotMapOrMany() {
		return getType().isNotManyOrMap();
	}

	public boolean isClientMany() {
		return getType().isClientMany();
	}

	public boolean isPersistentOnly() {
		// A server-only type makes the field persistent-only, unless the field is an observer.
		return (modifier.isServerOnly() || (getType().isServerOnly() && !isObserver()));

	}

	public boolean isNoView() {
		return (modifier.isNoView() || isPersistentOnly());
	}

	public boolean isClientAsString() {
		return modifier.isClientAsString();
	}

	public boolean isSymmetric() {
		return modifier.isSymmetric();
	}

	public boolean isComponent() {
		return (modifier.isOneToOne());
	}

	public boolean isDelegateeField() {
		return delegateeField;
	}

	public void setDelegateeField() {
		delegateeField = true;
	}

	public Type getContainingType() {
		return containingClass;
	}

	public void setContainingType(Type clss) {
		containingClass = clss;
	}

	public boolean isTransient() {
		// Needs the containing type to be set.
		return (modifier.isTransient() || getContainingType().isTransient());
	}

	public boolean isIndexed() {
		return modifier.isIndexed();
	}

	public void setInternalObserver() {
		internalObserver = true;
	}

	public boolean isInternalObserver() {
		return internalObserver;
	}

	public boolean isObserver() {
		return modifier.isObserver();
	}

	public TypeReference getType() {
		return type;
	}

	/**
	 * For an observer field the declared type is the observer class, and callers outside it see
	 * the type of that class's observee field. This requires the definition to be a Class.
	 */
	public TypeReference getExternalType() {
		if (isObserver()) {
			return ((Class) getType().getDefinition()).getField(
					ModelConstants.ObserverClassObserveeFieldName.getLongName())
					.getType();
		} else {
			return getType();
		}
	}

	/**
	 * A second call overwrites originalType with the first replacement, so the type from before
	 * any observer change is lost.
	 */
	public void changeTypeDueToObserver(TypeReference type) {
		this.originalType = this.type;
		this.type = type;
	}

	public TypeReference getOriginalTypeBeforeObserverAdapter() {
		if (originalType == null)
			return type;
		return originalType;
	}

	public boolean isThis() {
		return getName().equals(ModelConstants.THISFieldName);
	}

	public void setNumbers(TypeNumberTable number) {
		number.setAttributeNumber(this);
	}

	public String getNo() {
		// Decimal text of the number set by setNumber, or "0" if it was never set.
		return ((Long) number).toString();
	}

	public String getCompexityRepresentation() {
		return isMany() ? "1" : "0";
	}

	public void accept(InTypeObjectVisitor visitor) {
		visitor.handleField(this);
	}

	/**
	 * Finds the reference that covers a source position. For a map type only the key type is
	 * tested, every other position falls back to the whole map type, and hierarchies are never
	 * searched. Otherwise the type is tested first and then each hierarchy reference in order,
	 * with null when none matches.
	 */
	public AbstractReference getCurrentReference(int position, File file) {
		TypeReference type = getType();
		if (type.isMap()) {
			UserTypeReferenceMap map = (UserTypeReferenceMap) type;
			if (map.getKeyType().containsPosition(position, file)) {
				return map.getKeyType();
			} else {
				return getType();
			}
		} else {
			if (type.containsPosition(position, file)) {
				return getType();
			} else {
				for (HierarchyReference current : hierarchies) {
					if (current.containsPosition(position, file)) {
						return current;
					}
				}
				return null;
			}
		}
	}

	public boolean isMap() {
		return getType().isMap();
	}

	public boolean isSkipView() {
		return modifier.isSkipView();
	}

	public TypeReference getClientType() {
		// A client-as-string setting takes precedence over the observer unwrapping.
		if (isClientAsString()) {
			return new StringTypeReference();
		} else {
			if (isObserver()) {
				return ((Class) type.getDefinition()).getField(
						ModelConstants.ObserverClassObserveeFieldName
								.getLongName()).getType();
			} else {
				return getType();
			}
		}
	}

	public void setChanged(InTypeObject oldInTypeObject) {
		// The old object must be a Field, because of this cast.
		setEditStatus(new FieldChanged((Field) oldInTypeObject));
		getContainingType().addIndirectChange(this);
	}

	public void setCreated() {
		setEditStatus(Created.getTheCreated());
		getContainingType().addIndirectChange(this);
	}

	public boolean isSorted() {
		return modifier.isSorted();
	}

	public boolean isEssential() {
		return (modifier.isEssential());
	}

	public void setNumber(long id) {
		number = id;
	}

	public boolean isMapped() {
		return modifier.isMapped();
	}

	public int compareTo(Field o) {
		// Orders fields by name only.
		return getName().compareTo(o.getName());
	}

	public boolean isFinal() {
		return modifier.isFinal();
	}

	public boolean isParameterInConstructor() {
		return modifier.isParameterInCreate();
	}

	public boolean isDerived() {
		return modifier.isDerived();
	}

	public boolean isDerivedAndNotForSymmetry() {
		// Derived fields that were generated for a symmetric field do not count here;
		// isTransientDerived uses the same test.
		if (isDerived() && !isGeneratedDerivedFieldForSymmetricField()) {
			return true;
		}
		return false;
	}

	public boolean isSpecializable() {
		return modifier.isSpecializable();
	}

	public boolean isPreInitialize() {
		return modifier.isPreInitialize();
	}
	
	public boolean isSpecializationNonRoot() {
		if (isSpecializable() && !isSpecializationRoot()) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the type for a specialized field as seen from clss. Step 1 keeps those specializations
	 * (the root itself is not among them) whose containing class clss is a subtype of, and keeps
	 * only the most specific of them. Example: D extends C extends B, with specializations in B
	 * and C: B is kept first, then C replaces it. Step 2 picks the most specific field type among
	 * the survivors, and returns null when two of them are unrelated. Throws Error when no
	 * specialization applies.
	 */
	public SystemType getTypeForSpecializedField(Type clss) {
		Vector<Field> fields = new Vector<Field>();
		for (Field current : getSpecializations()) {
			Type currentClass = current.getContainingType();
			if (clss.isSubTypeOf(currentClass)) {
				boolean moreSpecific = false;
				Iterator<Field> fieldsIterator = fields.iterator();
				while (fieldsIterator.hasNext()) {
					Field old = (Field) fieldsIterator.next();
					Type oldClass = old.getContainingType();
					// If a kept candidate's class is already below the current one, the current
					// one is skipped; kept candidates above the current one are dropped.
					if (oldClass.isSubTypeOf(currentClass)) {
						moreSpecific = true;
						break;
					} else if (currentClass.isSubTypeOf(oldClass)) {
						fieldsIterator.remove();
					}
				}
				if (!moreSpecific) {
					fields.add(current);
				}
			}
		}
		if (fields.isEmpty()) {
			throw new Error("Possible specialized fields shall never be empty!");
		}
		Iterator<Field> fieldsIterator = fields.iterator();
		Type type = (Type) fieldsIterator.next().getType().getDefinition();
		while (fieldsIterator.hasNext()) {
			Field current = fieldsIterator.next();
			Type currentType = (Type) current.getType().getDefinition();
			if (currentType.isSubTypeOf(type)) {
				type = currentType;
			} else if (type.isSubTypeOf(currentType)) {
				continue;
			} else {
				return null;
			}
		}
		return type;
	}

	/**
	 * Uses the same two-step selection as getTypeForSpecializedField but returns the winning Field
	 * instead of its type.
	 */
	public Field getFieldForSpecializedField(Type clss) {
		Vector<Field> fields = new Vector<Field>();
		for (Field current : getSpecializations()) {
			Type currentClass = current.getContainingType();
			if (clss.isSubTypeOf(currentClass)) {
				boolean moreSpecific = false;
				Iterator<Field> fieldsIterator = fields.iterator();
				while (fieldsIterator.hasNext()) {
					Field old = fieldsIterator.next();
					Type oldClass = old.getContainingType();
					if (oldClass.isSubTypeOf(currentClass)) {
						moreSpecific = true;
						break;
					} else if (currentClass.isSubTypeOf(oldClass)) {
						fieldsIterator.remove();
					}
				}
				if (!moreSpecific) {
					fields.add(current);
				}
			}
		}
		if (fields.isEmpty()) {
			throw new Error("Possible specialized fields shall never be empty!");
		}
		Iterator<Field> fieldsIterator = fields.iterator();
		Field result = fieldsIterator.next();
		while (fieldsIterator.hasNext()) {
			Field current = fieldsIterator.next();
			Type currentType = (Type) current.getType().getDefinition();
			if (currentType.isSubTypeOf((Type) result.getType().getDefinition())) {
				result = current;
			} else if (((Type) result.getType().getDefinition())
					.isSubTypeOf(currentType)) {
				continue;
			} else {
				return null;
			}
		}
		return result;
	}

	/**
	 * Needs a type whose definition is a Class. It saves the decorator type, replaces type with a
	 * copy renamed and bound to that class's decoratee, and sets the decorator flag.
	 */
	public void correctAsDecoratee() {
		decoratorType = type;
		ClassReference decoratee = ((Class) type.getDefinition())
				.getDecoratee();
		TypeReference copy = type.copy();
		copy.setName(decoratee.getName());
		copy.setDefinition(decoratee.getDefinition());
		type = copy;
		decorator = true;
	}

	public boolean isDecorator() {
		return decorator;
	}

	public TypeReference getDecoratorType() {
		// Before correctAsDecoratee runs, a type whose definition is a decorator is returned as
		// is; after it runs the saved type is returned. Otherwise the result is null.
		if (decoratorType == null && type.getDefinition().isDecorator()) {
			return type;
		} else
			return decoratorType;
	}

	public boolean isMapOrMany() {
		return isMap() || isMany();
	}

	public boolean isServerOnly() {
		return modifier.isServerOnly();
	}

	public boolean isFiltered() {
		return modifier.isFiltered();
	}

	public boolean isCached() {
		return modifier.isCached();
	}

	public String generatePrivateInverseFieldName() {
		// Example: containing type "Order" and field "items" give "order", then the suffix, then
		// "Items".
		return getContainingType().getName().firstToLowerCase()
				+ GeneratorConstants.PrivateInverseFieldSuffix.toString()
				+ getName().firstToUpperCase();
	}

	public boolean isOneToOne() {
		return modifier.isOneToOne();
	}

	public Modifier getModifier() {
		return modifier;
	}

	public void setGeneratedDerivedFieldForSymmetricField(boolean b) {
		generatedDerivedFieldForSymmetricField = b;
	}

	public boolean isGeneratedDerivedFieldForSymmetricField() {
		return generatedDerivedFieldForSymmetricField;
	}

	public boolean isTransientDerived() {
		if (isDerived() && !isGeneratedDerivedFieldForSymmetricField())
			return true;
		return false;
	}

	public boolean isLeafView() {
		return modifier.isLeafView();
	}

	public boolean isSubServiceField() {
		return getName().equals(ModelConstants.SubjectServiceFieldName);
	}

	public <T> T accept(ParameterOrFieldVisitor<T> visitor) {
		return visitor.handleField(this);
	}

	public boolean isNoViewIfEmpty() {
		return getModifier().isNoViewIfEmpty();
	}

	public boolean hasTransientType() {
		// Base types are never transient; any other type is cast to UserTypeReference and its
		// definition is asked.
		if (getType().isBaseTypeReference()) {
			return false;
		} else {
			UserTypeReference userTypeReference = (UserTypeReference) getType();
			return userTypeReference.getDefinition().isTransient();
		}
	}

	public boolean isUnFilteredObserver() {
		if (isObserver() && !isFiltered()) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the positionless constructor, so the copy carries no containing type, number,
	 * generalization or flags.
	 */
	public Field copy() {
		Field result = new Field(getModifier().copy(), getName().copy(),
				getType().copy(), hierarchies.copy());
		return result;
	}

	public void removeObserverModifier() {
		modifier.resetObserver();
	}

	public boolean isInterfaceField() {
		// A local holder, because the anonymous visitor cannot assign a captured local variable.
		// If the visitor calls neither handler, the result is false.
		class BWrapper {
			private boolean b;
		}
		final BWrapper result = new BWrapper();
		getContainingType().accept(new ClassOrInterfaceVisitor() {

			public void handleInterface(Interface interfce) {
				result.b = true;
			}

			public void handleClass(Class clss) {
				result.b = false;
			}
		});
		return result.b;
	}

	public boolean hasDatabaseSupportedHierarchies() {
		// True as soon as one referenced hierarchy is database-supported; false for an empty list.
		for (HierarchyReference current : getHierarchies()) {
			Hierarchy hierarchy = current.getDefinition();
			if (hierarchy.isDatabaseSupported()) {
				return true;
			}
		}
		return false;
	}

	public HierarchyReferenceList getDatabaseSupportedHierarchies() {
		HierarchyReferenceList result = new HierarchyReferenceList();
		for (HierarchyReference current : getHierarchies()) {
			if (current.getDefinition().isDatabaseSupported()) {
				result.addReference(current);
			}
		}
		return result;
	}

	@Override
	public boolean isPublic() {
		return modifier.isPublic();
	}
	
	public boolean isPublicWrite() {
		return modifier.isPublicWrite();
	}

	public boolean isPrivate() {
		return modifier.isPrivate();
	}

}
