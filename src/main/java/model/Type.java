/*
 * Models one node of a type inheritance graph: each type stores links down to its direct subtypes
 * and to extending classes, while links up to supertypes come from subclasses through
 * iteratorOnDirectSuperTypes. Subtype tests, first-level subclass sets, cross types and
 * reachability searches all recurse over these links. Own operations and fields sit in lists. The
 * complete interface is a separate list that stays null until setCompleteInterface is called, so
 * iteratorOnCompleteInterface, hasExternalOperation, defines and the return-type fetch need it set
 * first. Source-position shifts are passed on to the operations, and edits to contained objects
 * are recorded in the type's edit status through addIndirectChange.
 */
package model;

import constants.InfrastructureClassNames;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import model.operation.Operation;
import model.operation.OperationList;

import modelChanges.Created;
import modelChanges.EditStatus;
import modelChanges.TypeChanged;
import modelChanges.TypeChangedCreatedDeletedVisitor;
import modelChanges.TypeChangedCreatedOrDeleted;
import modelChanges.TypeEditStatus;

public abstract class Type extends SystemType
		implements TypeOrInTypeObject {
	/**
	 * The abstract/concrete codes and the one/many codes share the values "0" and "1";
	 * getAbstractNo returns the abstract code.
	 */
	protected final static String AbstractRepresentation = "0";
	protected final static String ConcreteRepresentation = "1";
	protected final static String OneRepresentation = "0";
	protected final static String ManyRepresentation = "1";
	/**
	 * Starts at 0 in initialize and is assigned later through setNumbers by the number table;
	 * getNo renders it as a decimal string.
	 */
	private long number;

	/**
	 * Downward edges of the graph; addDirectSubType keeps them free of duplicates and cycles, and
	 * every subtype walk in this class follows them.
	 */
	protected Vector<Type> directSubTypes;
	/**
	 * Filled by addExtension with duplicates skipped; it is only exposed through
	 * iteratorOnExtendingSubtypes.
	 */
	protected Vector<Class> extendingSubTypes;

	//own attributes:
	protected FieldList attributes;
	//own operations:
	protected OperationList operations;

	//complete interface:
	private OperationList completeInterface;

	/**
	 * Set to true only by setInternal and never reset.
	 */
	private boolean internal;
	/**
	 * Supplies the start position and the active, transient, server-only, string-factory and final
	 * flags.
	 */
	protected TypeModifier modifier;

	//own or inherited activity:
	private boolean hasActiveParts;
	//is this type observed (a subject)?
	private boolean observed;
	/**
	 * Raised only by setHasEvent and never cleared.
	 */
	private boolean hasEvent;

	/**
	 * Takes the start position from the modifier, so the type's source span begins at its
	 * modifiers rather than at its name.
	 */
	public Type(TypeModifier modifier, NameStructure name,
			int nameEnd, File file) {
		super(name, modifier.getStartPosition(), nameEnd, file);
		// Both constructors share initialize, so every field starts in the same state whichever
		// one is used.
		initialize(modifier);
	}

	private void initialize(TypeModifier modifier) {
		this.modifier = modifier;
		directSubTypes = new Vector<Type>();
		extendingSubTypes = new Vector<Class>();
		setNumber(0);
		operations = new OperationList();
		attributes = new FieldList();
		internal = false;
		observed = false;
		hasEvent = false;
		// Starts from the modifier's active flag; addOperation can later raise it, but nothing
		// lowers it.
		hasActiveParts = modifier.isActive();
	}

	/**
	 * The field's owner is set before the list is asked to add it, so the owner is set even when
	 * add returns false.
	 */
	public boolean add(Field field) {
		field.setContainingType(this);
		return attributes.add(field);
	}

	public boolean hasEvent() {
		return hasEvent;
	}

	/**
	 * The cast expects the stored status to be a TypeEditStatus; any other status makes it throw
	 * ClassCastException.
	 */
	public TypeEditStatus getEditStatus() {
		return (TypeEditStatus) editStatus;
	}

	/**
	 * Builds a type without a position or file, using only the name.
	 */
	public Type(TypeModifier modifier, NameStructure name) {
		super(name);
		initialize(modifier);
	}

	public boolean belongsToTransactionOrMetaSystem() {
		return false;
	}

	/**
	 * Matches this type's own name first, then asks each ancestor from iteratorOnAllSuperTypes,
	 * which itself recurses. For A extends B extends I, A checks its own name, then B (which
	 * checks I), then I.
	 */
	protected boolean specializes(NameStructure interfaceName, boolean forPersistence) {
		if (getName().equals(interfaceName))
			return true;
		Iterator<Type> it;
		it = iteratorOnAllSuperTypes(forPersistence);
		Type curr;
		while (it.hasNext()) {
			curr = it.next();
			if (curr.specializes(interfaceName, forPersistence))
				return true;
		}
		return false;
	}

	@Override
	public boolean isType() {
		return true;
	}

	/**
	 * Shifts this type's own positions first, then the operations' positions, so operation lookups
	 * by position still match the edited text.
	 */
	@Override
	public void adaptToInsert(int pos, int length, File file) {
		super.adaptToInsert(pos, length, file);
		operations.adaptToInsert(pos, length, file);
	}

	@Override
	public void adaptToRemove(int pos, int length, File file) {
		super.adaptToRemove(pos, length, file);
		operations.adaptToRemove(pos, length, file);
	}

	/**
	 * Collects active ancestors, but skips any ancestor for which the list already reports a
	 * subtype, so more specific active types take precedence.
	 */
	public TypeReferenceList getDirectActiveExtensions(boolean forPersistence) {
		TypeReferenceList result = new TypeReferenceList();
		Iterator<Type> direct = iteratorOnAllSuperTypes(forPersistence);
		Type curr;
		while (direct.hasNext()) {
			curr = direct.next();
			if (curr.isActive()) {
				if (!result.containsSubTypeOf(curr))
					result.addAndRemoveSuperTypes(curr);
			}
		}
		return result;
	}

	public Vector<Type> getDirectSubTypes() {
		return directSubTypes;
	}

	/**
	 * Orders by name; two subtypes with equal names collapse into one entry because the comparator
	 * treats them as equal.
	 */
	public Set<Type> getDirectSubTypesSorted() {
		Set<Type> result =
			new TreeSet<Type>(
				new Comparator<Type>() {
				public int compare(Type c1, Type c2) {
					return c1.getName().compareTo(c2.getName());
				}
			});
			for(Type current : directSubTypes)
				result.add(current);
		return result;
	}

	public boolean isServer() {
		return false;
	}

	public boolean isTransient() {
		return modifier.isTransient();
	}

	/**
	 * Needs the complete interface to be set; returns true at the first operation that is not
	 * internal.
	 */
	public boolean hasExternalOperation() {
		Iterator<Operation> it = iteratorOnCompleteInterface(false);
		Operation current;
		while(it.hasNext()) {
			current = it.next();
			if(!current.isInternal()) return true;
		}
		return false;
	}

	/**
	 * Here isAbstract always returns true, so only a subtype whose own override reports it as
	 * concrete makes this true.
	 */
	public boolean hasDirectImplementingClasses() {
		Iterator<Type> direct = iteratorOnDirectSubTypes();
		Type currentType;
		while (direct.hasNext()) {
			currentType = direct.next();
			if (!currentType.isAbstract())
				return true;
		}
		return false;
	}

	public boolean hasImplementingClasses() {
		if (!isInterface()) return true;
		//only interfaces
		Iterator<Type> direct = iteratorOnDirectSubTypes();
		Type currentType;
		while (direct.hasNext()) {
			currentType = direct.next();
			if (currentType.hasImplementingClasses())
				return true;
		}
		return false;
	}

	public boolean isServerOnly() {
		return modifier.isServerOnly();
	}

	public boolean isOwnOperation(Operation operation) {
		return operations.contains(operation);
	}

	protected void setInternal() {
		internal = true;
	}

	public boolean isInternal() {
		return internal;
	}

	public abstract void accept(TypeVisitor visitor);

	public boolean isReal() {
		return false;
	}

	public boolean isAbstract() {
		return true;
	}

	/**
	 * Reflexive search downward: true if type is this one or lies anywhere below it.
	 */
	protected boolean containsType(SystemType type) {
		if (this == type)
			return true;
		Iterator<Type> it = directSubTypes.iterator();
		Type currentType;
		while (it.hasNext()) {
			currentType = it.next();
			if (currentType.containsType(type))
				return true;
		}
		return false;
	}

	/**
	 * Refuses the edge and returns false when this type is already below type, because the new
	 * edge would close a cycle. For B under A, B.addDirectSubType(A) fails since A.containsType(B)
	 * is true. A repeated edge is ignored but still returns true.
	 */
	public boolean addDirectSubType(Type type) {
		if (type.containsType(this))
			return false;
		//Zyklus kann ich nicht brauchen!
		if (!directSubTypes.contains(type))
			directSubTypes.add(type);
		return true;
	}

	public void addExtension(Class clss) {
		//clss can be any kind of class! with further subTypes!!!
		if (!extendingSubTypes.contains(clss))
			extendingSubTypes.add(clss);
	}

	public Iterator<Class> iteratorOnExtendingSubtypes() {
		return extendingSubTypes.iterator();
	}

	public Iterator<Type> iteratorOnDirectSubTypes() {
		return directSubTypes.iterator();
	}

	/**
	 * Interfaces are never added but are still descended through; the recursive call always passes
	 * withThis as true, so each descendant is tested against the same rule.
	 */
	public TypeList getAllSubClasses(
			boolean concreteOnly, boolean withThis) {
		TypeList result = new TypeList();
		if (withThis && !isInterface() && (!concreteOnly || !isAbstract())) {
			result.add(this);
		}
		Iterator<Type> inner = iteratorOnDirectSubTypes();
		while (inner.hasNext()) {
			Type curr = inner.next();
			result.add(curr.getAllSubClasses(
					concreteOnly, true));
		}
		return result;
	}

	public Iterator<Type> iteratorOnAllSubClassesSorted(
			boolean concreteOnly, boolean withThis) {
		return getAllSubClasses(concreteOnly, withThis).iteratorSorted();
	}

	public Iterator<Type> iteratorOnAllSubClasses(
			boolean concreteOnly, boolean withThis) {
		return getAllSubClasses(concreteOnly, withThis).iterator();
	}

	public Iterator<Type> iteratorOnFirstLevelSubClasses(boolean concreteOnly) {
		return getFirstLevelSubClasses(concreteOnly).iterator();
	}

	/**
	 * Keeps the descendants that have no supertype among the other descendants. For descendants B,
	 * C (below B) and D: B is taken, C is removed as its subtype, D is left, so B is added; then D
	 * is taken alone and added, giving B and D.
	 */
	private TypeList getFirstLevelSubClasses(boolean concreteOnly) {
		TypeList start = getAllSubClasses(concreteOnly, false);
		TypeList result = new TypeList();
		Type current;
		Iterator<Type> loop;
		while (start.length() > 0) {
			loop = start.iterator();
			current = loop.next();
			loop.remove();
			if (current.isSuperType(loop))
				result.add(current);
		}
		return result;
	}

	/**
	 * Consumes the iterator: it removes later candidates that are subtypes of this one and returns
	 * false as soon as this one is a subtype of some candidate, leaving the rest unscanned.
	 */
	protected boolean isSuperType(Iterator<Type> loop) {
		Type current;
		while (loop.hasNext()) {
			current = loop.next();
			if (isSubTypeOf(current))
				return false;
			if (current.isSubTypeOf(this))
				loop.remove();
		}
		return true;
	}

	/**
	 * Gathers the direct persistence supertypes of all descendants that are unrelated to this
	 * type, leaving out the invoker, anything and subject interfaces, and keeps only the most
	 * specific of them. For a descendant with supertypes Q and then P, where P is below Q, Q is
	 * added first and is then replaced by P.
	 */
	public TypeList getCrossTypes() {
		TypeList crosses = new TypeList();
		Iterator<Type> subTypes = iteratorOnAllSubTypes();
		Type currentSub;
		Iterator<Type> superTypes;
		Type currentSuper;
		NameStructure currentName;
		Iterator<Type> i;
		Type currentCompare;
		boolean accounted;
		while (subTypes.hasNext()) {
			currentSub = subTypes.next();
			superTypes =
				currentSub.iteratorOnDirectSuperTypes(true);
			while (superTypes.hasNext()) {
				currentSuper = superTypes.next();
				currentName = currentSuper.getName();
				if (currentSuper != this
					//is my super or sub
					&& !isSubTypeOf(currentSuper)
						&& !currentSuper.isSubTypeOf(this)
							//is an interface handled by any visitable class
							&& !currentName.equals(ModelConstants.InvokerInterfaceName)
								&& !currentName.equals(ModelConstants.AnythingInterfaceName)
									&& !currentName.equals(InfrastructureClassNames.SubjectInterfaceName)) {
					// A new candidate is skipped if some kept entry already lies below it.
					i = crosses.iterator();
					accounted = false;
					//is already accounted
					while (i.hasNext()) {
						currentCompare = i.next();
						if (currentCompare.isSubTypeOf(currentSuper)) {
							accounted = true;
							break;
						}
					}
					if (!accounted) {
						//existing supertypes of currentSuper
						//that are subtypes of this become obsolete:
						i = crosses.iterator();
						while (i.hasNext()) {
							currentCompare = i.next();
							if (currentSuper.isSubTypeOf(currentCompare))
								i.remove();
						}
						crosses.add(currentSuper);
					}
				}
			}
		}
		return crosses;
	}

	/**
	 * Needs at least two first-level subclasses, one of which has further descendants: two or more
	 * for an abstract one, at least one for a concrete one. For concrete B with subclass C plus a
	 * sibling D, the result is true.
	 */
	public boolean requiresDirectVisitor() {
		TypeList firstLevelSubs = getFirstLevelSubClasses(false);
		int num;
		Iterator<Type> subs;
		Type current;
		if (firstLevelSubs.length() < 2)
			return false;
		subs = firstLevelSubs.iterator();
		while (subs.hasNext()) {
			current = subs.next();
			num = current.getAllSubClasses(false, false).length();
			if (current.isAbstract()) {
				if (num >= 2)
					return true;
			} else {
				if (num >= 1)
					return true;
			}
		}
		return false;
	}

	public boolean containsOperation(Operation operation) {
		return operations.contains(operation);
	}

	/**
	 * A containing type that the operation already has is kept, and a self-active operation marks
	 * this type as having active parts.
	 */
	public void addOperation(Operation operation, boolean repair) {
		operations.addOperation(operation, repair);
		if (!operation.hasContainingType())
			operation.setContainingType(this);
		if (operation.isSelfActive())
			hasActiveParts = true;
	}

	public abstract void tryAddImplementation(NameStructure op, boolean forPersistence);

	/**
	 * Fails if the complete interface has not been set; isNotCompleted reports that state.
	 */
	public Iterator<Operation> iteratorOnCompleteInterface(boolean viewNameOrder) {
		return completeInterface.iterator(viewNameOrder);
	}

	public boolean isNotCompleted() {
		if (completeInterface == null)
			return true;
		return false;
	}

	/**
	 * Reflexive; searches t's subtree for this type, so the cost grows with the size of t's
	 * subtree.
	 */
	public boolean isSubTypeOf(Type t) {
		if (this == t)
			return true;
		Iterator<Type> directSubs =
			t.iteratorOnDirectSubTypes();
		Type currentType;
		while (directSubs.hasNext()) {
			currentType = directSubs.next();
			if (isSubTypeOf(currentType))
				return true;
		}
		return false;
	}
	
	public boolean isSubType(TypeList types) {
		Iterator<Type> typeIterator=types.iterator();
		Type current;
		while(typeIterator.hasNext()) {
			current=typeIterator.next();
			if(isSubTypeOf(current))return true;
		}
		return false;
	}

	public void setNotCompleted() {
		completeInterface = null;
	}

	public void setCompleteInterface(OperationList list) {
		completeInterface = list;
	}

	public Iterator<Operation> iteratorOnOperations() {
		return operations.iterator(false);
	}

	/**
	 * The base version ignores its flag and returns a new empty list.
	 */
	public FieldList getTheFields(
			boolean withGetterOfCoverHelper) {
		return new FieldList();
	}

	/**
	 * Copies own operations that are database operations into a fresh list, with repair set to
	 * false; inherited operations are not included.
	 */
	public Iterator<Operation> iteratorOnDatabaseOperations() {
		OperationList result = new OperationList();
		Iterator<Operation> it = iteratorOnOperations();
		Operation current;
		while(it.hasNext()) {
			current = it.next();
			if(current.isDatabaseOperation()) {
				result.addOperation(current, false);
			}
		}
		return result.iterator(false);
	}

	public String getNo() {
		return (new Long(getNumber())).toString();
	}

	public void setNumbers(TypeNumberTable table) {
		table.setTypeNumber(this);
	}

	public String getAbstractNo() {
		return AbstractRepresentation;
	}

	public boolean hasSubTypes() {
		if (directSubTypes.size() != 0)
			return true;
		return false;
	}

	public abstract boolean hasSuperTypes();

	public abstract Iterator<Type>
		iteratorOnDirectSuperTypes(boolean forPersistence);

	/**
	 * Direct supertypes come first, each followed by its own ancestors, and ancestors already
	 * collected are skipped; the iterator runs over a new Vector.
	 */
	public Iterator<Type>
		iteratorOnAllSuperTypes(boolean forPersistence) {
			Vector<Type> result =
				new Vector<Type>();
			Iterator<Type> directSuperTypes =
				iteratorOnDirectSuperTypes(forPersistence);
			Type currentDirect;
			Iterator<Type> indirectSuperTypes;
			Type currentInDirect;
			while (directSuperTypes.hasNext()) {
				currentDirect = directSuperTypes.next();
				result.add(currentDirect);
				indirectSuperTypes =
					currentDirect.iteratorOnAllSuperTypes(forPersistence);
				while (indirectSuperTypes.hasNext()) {
					currentInDirect =
						(Type) indirectSuperTypes.next();
					if (!result.contains(currentInDirect))
						result.add(currentInDirect);
				}
			}
			return result.iterator();
		}

	/**
	 * Same walk downward; the result is a new Vector, so removing through this iterator leaves
	 * directSubTypes unchanged.
	 */
	public Iterator<Type> iteratorOnAllSubTypes() {
		Vector<Type> result = new Vector<Type>();
		Iterator<Type> directSubTypes = iteratorOnDirectSubTypes();
		Type currentDirect;
		Iterator<Type> indirectSubTypes;
		Type currentInDirect;
		while (directSubTypes.hasNext()) {
			currentDirect = directSubTypes.next();
			result.add(currentDirect);
			indirectSubTypes = currentDirect.iteratorOnAllSubTypes();
			while (indirectSubTypes.hasNext()) {
				currentInDirect =
					indirectSubTypes.next();
				if (!result.contains(currentInDirect))
					result.add(currentInDirect);
			}
		}
		return result.iterator();
	}

	public Operation getOperation(Operation op) {
		return operations.get(op);
	}

	/**
	 * Own operations match by declaration or implementation position first; only when none matches
	 * does the subclass-specific lookup run.
	 */
	public InTypeObject getInTypeObject(int position, File file) {
		Iterator<Operation> loop = operations.iterator(false);
		Operation current;
		while (loop.hasNext()) {
			current = loop.next();
			//is declaration or implementation?
			if (current.containsPosition(position, file))
				return current;
		}
		return getConcreteInTypeObject(position, file);
	}

	protected abstract InTypeObject getConcreteInTypeObject(
			int position, File file);

	public abstract AbstractReference getCurrentReference(int position, File file);

	public boolean hasActiveParts() {
		return hasActiveParts;
	}

	public boolean isActive() {
		return modifier.isActive();
	}

	public abstract void accept(ClassOrInterfaceVisitor visitor);

	/**
	 * True when this type is observed or when any persistence ancestor is a subject; each ancestor
	 * repeats the search over its own ancestors.
	 */
	public boolean isSubject() {
		if (observed)
			return true;
		//wenn nicht: guck ob einer der superclasses eins ist
		Iterator<Type> supertypes =
			iteratorOnAllSuperTypes(true);
		while (supertypes.hasNext()) {
			if (supertypes.next().isSubject())
				return true;
		}
		return false;
	}

	public void setObserved() {
		observed = true;
	}

	public OperationList getCompleteInterface() {
		return completeInterface;
	}

	/**
	 * An own operation counts as defined here only if no direct supertype's complete interface
	 * already contains it, so those supertypes must have their complete interfaces set.
	 */
	public boolean defines(Operation operation) {
		if (!operations.contains(operation))
			return false;
		Iterator<Type> superTypes;
		Type current;
		superTypes = iteratorOnDirectSuperTypes(true);
		while (superTypes.hasNext()) {
			current = superTypes.next();
			if (current.getCompleteInterface().contains(operation))
				return false;
		}
		return true;
	}

	public void setHasEvent() {
		hasEvent = true;
	}

	public void setCreated() {
		setEditStatus(Created.getTheCreated());
	}

	/**
	 * A status that already reports a change is updated in place: only a TypeChanged gets the
	 * object, while created and deleted statuses stay as they are. Any other status is replaced by
	 * a new TypeChanged that holds the object.
	 */
	public void addIndirectChange(
			final InTypeObject inTypeObject) {
		EditStatus editStatus;
		editStatus = getEditStatus();
		if (editStatus.isChanged())
			((TypeChangedCreatedOrDeleted) editStatus).accept(
					new TypeChangedCreatedDeletedVisitor() {
					public void handleCreated() {}
				public void handleDeleted() {}
				public void handleTypeChanged(TypeChanged changed) {
					changed.add(inTypeObject);
				}
			});
		else {
			TypeChanged newEditStatus = new TypeChanged();
			newEditStatus.add(inTypeObject);
			setEditStatus(newEditStatus);
		}
	}

	protected void setNumber(long number) {
		this.number = number;
	}

	public long getNumber() {
		return number;
	}

	/**
	 * Looks at this type (unless it is an interface) and at all concrete descendants; isServer is
	 * false here, so only an override can make this true.
	 */
	public boolean isInServer() {
		Iterator<Type> subtypes = iteratorOnAllSubClasses(
				true, true);
		Type curr;
		while (subtypes.hasNext()) {
			curr = subtypes.next();
			if (curr.isServer())
				return true;
		}
		return false;
	}

	public boolean isStringFactory() {
		return modifier.isStringFactory();
	}

	/**
	 * Falls back to the type's start position when there is no string-factory modifier.
	 */
	public int getStringFactoryModifierPosition() {
		return modifier.isStringFactory() ?
				modifier.getStringFactoryPosition()
				: getStartPosition();
	}

	public boolean isFinal() {
		return modifier.isFinal();
	}

	public TypeModifier getModifier() {
		return modifier;
	}
	
	public abstract boolean isTransientInheritanceHierarchy();
	
	public abstract FieldList getAllAccessibleFields(boolean withSuper);
	
	/**
	 * Own attributes only, without the persistent-only ones; inherited fields are not included.
	 */
	public FieldList getClientFields() {
		FieldList result = new FieldList();
		Iterator<Field> fields = attributes.iterator();
		Field current;
		while(fields.hasNext()){
			current = fields.next();
			if(!current.isPersistentOnly())result.add(current);
		}
		return result;
	}
	
	public abstract FieldList getAllTheFields();

	public abstract FieldList getAllClientFields();

	public abstract FieldList getSpecialFields();

	public abstract ClassReferenceList getCoveredClasses();

	public abstract InterfaceReferenceList getCompleteImplementations();

	/**
	 * Collects by attributes, then by operation return types, into a map keyed by name, then drops
	 * abstract classes and, for clients, server-only ones. Since && binds tighter, a server-only
	 * concrete class is kept when forClient is false.
	 */
	public HashMap<NameStructure, Class>
		fetchConcreteTypesReachableByAttributesAndOperationReturnTypes(
				boolean forClient) {
		HashMap<NameStructure, Class> result =
			new HashMap<NameStructure, Class>();
		fetchTypesReachableByAttributesWithAbstractAndServerOnly(result, forClient);
		fetchTypesReachableByOperationReturnTypesWithAbstract(result, forClient);
		Iterator<NameStructure> reachedClasses =
			result.keySet().iterator();
		NameStructure currentName;
		while (reachedClasses.hasNext()) {
			currentName = reachedClasses.next();
			if (result.get(currentName).isAbstract()
				|| result.get(currentName).isServerOnly() && forClient)
				reachedClasses.remove();
		}
		return result;
	}

	/**
	 * Reads the complete interface, so it must be set. Server-only operations, external return
	 * types and types already in the map are skipped; class and interface return types start an
	 * attribute search, and built-in types add nothing.
	 */
	private void fetchTypesReachableByOperationReturnTypesWithAbstract(
			final HashMap<NameStructure, Class> result,
			final boolean forClient) {
		Iterator<Operation> operations = getCompleteInterface().iterator();
		Operation current;
		ResultTypeReference currentTypeReference;
		SystemType currentReturnType;
		while (operations.hasNext()) {
			current = operations.next();
			if (current.isServerOnly())
				continue;
			currentTypeReference = current.getType();
			if (currentTypeReference.isExtern())
				continue;
			currentReturnType = currentTypeReference.getDefinition();
			if (result.containsKey(currentReturnType.getName()))
				continue;
			currentReturnType.accept(new SystemTypeVisitor() {
				public void handleInterface(Interface interfce) {
					interfce.fetchTypesReachableByAttributesWithAbstractAndServerOnly(result, forClient);
				}
				public void handleClass(Class clss) {
					clss.fetchTypesReachableByAttributesWithAbstractAndServerOnly(result, forClient);
				}
				public void handleDate(DateType type) {}
				public void handleInteger(IntegerType type) {}
				public void handleFraction(FractionType fractionType) {}
				public void handleText(TextType type) {}
				public void handleString(StringType type) {}
				public void handleTimeStamp(TimeStampType type) {}
				public void handleVoid(VoidType t) {}
			});
		}
	}

	public HashMap<NameStructure, Class> fetchConcreteTypesReachableByAttributes(
			boolean forClient) {
		HashMap<NameStructure,
			Class> result = new HashMap<NameStructure,
			Class>();
		fetchTypesReachableByAttributesWithAbstractAndServerOnly(
				result, forClient);
		Iterator<NameStructure> reachedClasses = result.keySet().iterator();
		while (reachedClasses.hasNext()) {
			NameStructure currentName = reachedClasses.next();
			if (result.get(currentName).isAbstract()
				|| result.get(currentName).isServerOnly() && forClient)
				reachedClasses.remove();
		}
		return result;
	}

	/**
	 * The base version only searches downward.
	 */
	protected void fetchTypesReachableByAttributesWithAbstractAndServerOnly(
			HashMap<NameStructure, Class> reachableByAttributes,
			boolean forClient) {
		fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(
				reachableByAttributes, forClient);
	}

	/**
	 * Does nothing in the base class.
	 */
	protected void fetchTypesReachableByAttributesWithAbstractAndServerOnlyUp(HashMap<NameStructure, Class> reachableByAttributes,
			boolean forClient) {
	}

	/**
	 * For a client, a server-only type cuts off its whole subtree; otherwise the search recurses
	 * into every direct subtype, and this base version adds no entries itself.
	 */
	protected void fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(HashMap<NameStructure, Class> reachableByAttributes,
			boolean forClient) {
		if (isServerOnly() && forClient)
			return;
		Iterator<Type> subTypes = getDirectSubTypes().iterator();
		while (subTypes.hasNext()) {
			subTypes.next().
				fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(
						reachableByAttributes, forClient);
		}
	}

}
