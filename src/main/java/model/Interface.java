/*
 * Models an interface type, holding its direct extension references plus flags for hierarchy
 * strategy, database-supported hierarchy and an optional generic string. Supertype queries go
 * through getExtensions: for persistence it returns the stored list itself, otherwise a new list
 * without extern or server-only references, and iteratorOnDirectSuperTypes, both isRootInterface
 * forms and getAllAccessibleFields build on that choice. Source edits reach the extension list
 * through adaptToInsert and adaptToRemove so its positions move with the type. Every accept
 * overload dispatches to handleInterface on its visitor.
 */
package model;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import model.operation.Operation;

public class Interface extends Type
{
	/**
	 * Declared direct extensions, one per long name; getExtensions(true) hands out this same list,
	 * so changes through it alter this interface.
	 */
	private InterfaceReferenceList extensions;
	/**
	 * Set only by setHierarchyStrategy and never reset to false afterwards.
	 */
	private boolean hierarchy;
	private boolean databaseSupportedHierarchy;
	/**
	 * Null means not generic; see isGeneric.
	 */
	private String generic; 

	/**
	 * Builds a fresh list each call with the anything interface first and the decoratee interface
	 * second.
	 */
	public static TypeList getInitialInterfaces()
	{
		TypeList result = new TypeList();
		
		result.add(ModelConstants.getAnythingInterface());
		result.add(ModelConstants.getDecorateeInterface());
		
		return result;
	}

	public Interface(TypeModifier modifier, NameStructure name, int endPosition, File file, InterfaceReferenceList extensions)
	{
		super(modifier, name, endPosition, file);
		this.extensions = extensions;
		hierarchy = false;
	}

	public Interface(TypeModifier modifier, NameStructure name, InterfaceReferenceList extensions)
	{
		super(modifier, name);
		this.extensions = extensions;
		hierarchy = false;
	}

	@Override
	public void adaptToInsert(int offset, int length, File file)
	{
		super.adaptToInsert(offset, length, file);
		
		// Runs after the type itself is adapted so the extension clause positions follow the same
		// edit.
		this.extensions.adaptToInsert(offset, length, file);
	}
	
	@Override
	public void adaptToRemove(int offset, int length, File file)
	{
		super.adaptToRemove(offset, length, file);
		
		this.extensions.adaptToRemove(offset, length, file);
	}
	
	@Override
	public void accept(TypeVisitor visitor)
	{
		visitor.handleInterface(this);
	}

	public void accept(InterfaceOrHierarchyVisitor visitor)
	{
		visitor.handleInterface(this);
	}

	// Outside of persistence, extern and server-only extensions are left out.
	public InterfaceReferenceList getExtensions(boolean forPersistence)
	{
		if(forPersistence)
		{
			return this.extensions;
		}

		InterfaceReferenceList result = new InterfaceReferenceList();

		Iterator<InterfaceReference> references = this.extensions.iterator();
		while (references.hasNext())
		{
			InterfaceReference current = references.next();
			
			// The && short-circuits, so getDefinition is consulted only for non-extern references.
			if(!current.isExtern() && !current.getDefinition().isServerOnly())
			{
				result.add(current);
			}
		}
		
		return result;
	}
	/**
	 * An interface whose every extension is filtered out, for example one that only extends extern
	 * interfaces, counts as root here.
	 */
	public boolean isRootInterface(boolean forPersistence)
	{
		return !iteratorOnDirectSuperTypes(forPersistence).hasNext();
	}
	
	@Override
	public boolean isInterface()
	{
		return true;
	}

	@Override
	public void tryAddImplementation(NameStructure typeName, boolean extern)
	{
		// A reference whose long name is already present is dropped silently by the list.
		this.extensions.add(new InterfaceReference(typeName, extern));
	}
	
	@Override
	public boolean hasSuperTypes()
	{
		// Counts extern and server-only extensions too, so an interface that only extends extern
		// types has supertypes yet is a root interface.
		return !(this.extensions.isEmpty());
	}


	/**
	 * Recurses through non-extern extensions in sorted order and appends a reference to itself
	 * last; entries merge by long name, keeping the first. Example: if A extends B and C, and both
	 * extend D, the result holds D, B, C and A, with D once.
	 */
	public InterfaceReferenceList getCompleteImplementations()
	{
		InterfaceReferenceList result = new InterfaceReferenceList();
		
		Iterator<InterfaceReference> extensions = this.extensions.sortedIterator();
		while (extensions.hasNext())
		{
			InterfaceReference current = extensions.next();
			
			if(!current.isExtern())
			{
				result.add(current.getDefinition().getCompleteImplementations());
			}
		}

		// The self reference is bound to this definition directly, so callers need no lookup to
		// resolve it.
		InterfaceReference me = new InterfaceReference(this.getName(), false);
		me.setDefinition(this);
		result.add(me);
		
		return result;
	}

	@Override
	public Iterator<Type> iteratorOnDirectSuperTypes(boolean forPersistence)
	{
		Vector<Type> result = new Vector<>();

		// With forPersistence false the filtered list already excludes extern references; the
		// check below matters in persistence mode.
		Iterator<InterfaceReference> implementations = this.getExtensions(forPersistence).iterator();
		while(implementations.hasNext())
		{
			InterfaceReference current = implementations.next();
			
			if(!current.isExtern())
			{
				result.add(current.getDefinition());				
			}
		}
		
		return result.iterator();
	}
	
	public boolean hasOperationsWithExceptions()
	{
		Iterator<Operation> operations = this.iteratorOnOperations();
		while(operations.hasNext())
		{
			Operation current = operations.next();
			if(current.hasExceptions())
			{
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	protected InTypeObject getConcreteInTypeObject(int position, File file)
	{
		return null;
	}
	
	public boolean isAnythingInterface()
	{
		return this.getName().equals(ModelConstants.AnythingInterfaceName);
	}
	
	@Override
	public AbstractReference getCurrentReference(int position, File file)
	{
		// Searches the full list, so extern and server-only references can also be found by cursor
		// position; returns null outside the extension clause.
		if(getExtensions(true).containsPosition(position, file))
		{
			return getExtensions(true).getCurrentReference(position, file);
		}
		
		return null;
	}
	
	public void setTransient()
	{
		if(!this.isTransient())
		{
			this.modifier.setTransient(0);
		}
	}

	@Override
	public void accept(ClassOrInterfaceVisitor visitor)
	{
		visitor.handleInterface(this);
	}

	@Override
	public void accept(SystemTypeVisitor visitor)
	{
		visitor.handleInterface(this);
	}

	@Override
	public <T extends Exception> void accept(SystemTypeExceptionVisitor<T> visitor) throws T
	{
		visitor.handleInterface(this);
	}

	public void setServerOnly()
	{
		modifier.setServerOnly();		
	}

	public void setHierarchyStrategy()
	{
		this.hierarchy = true;
	}

	public boolean isHierarchy() {
		return hierarchy;
	}

	public void setGeneric(String generic) {
		this.generic = generic;
	}

	public boolean isGeneric()
	{
		// True whenever a generic string has been set, including an empty one.
		if (getGeneric()!=null)
			return true;
		else 
			return false;
	}

	public String getGeneric() {
		return generic;
	}

	public boolean isAnything() {
		return this.getName().equals(ModelConstants.AnythingInterfaceName);
	}

	@Override
	public UserTypeReference provideReference()
	{
		// Produces a non-extern reference already bound to this interface.
		UserTypeReference result = new UserTypeReference(this.getName(), false);
		result.setDefinition(this);
		return result;
	}

	public boolean hasAccepts()
	{
		return this.hasSubTypes();
	}
	
	@Override
	public boolean isTransientInheritanceHierarchy()
	{
		return this.isTransient();
	}
	
	public FieldList getTheInterfaceFields()
	{
		return this.attributes;
	}

	@Override
	public FieldList getTheFields(boolean withGetterOfCoverHelper) {
		return getTheInterfaceFields();
	}
	
	@Override
	public FieldList getAllTheFields()
	{
		return this.getTheInterfaceFields();
	}
	
	@Override
	public FieldList getAllClientFields()
	{
		return this.getClientFields();
	}

	@Override
	public FieldList getSpecialFields()
	{
		return new FieldList();
	}	
	@Override
	public ClassReferenceList getCoveredClasses()
	{
		return new ClassReferenceList();
	}
	
	@Override
	public FieldList getAllAccessibleFields(boolean withGetterOfCoverHelper)
	{
		// Starts from a copy of the own attributes, then adds each filtered extension's accessible
		// fields, recursing up the whole hierarchy.
		FieldList result = getTheInterfaceFields().copy();
		if(!isRootInterface())
		{
			for (InterfaceReference current : getExtensions(false)) {
				result.add(current.getDefinition().getAllAccessibleFields(withGetterOfCoverHelper));
			}
		}
		return result;
	}

	/**
	 * Equivalent to isRootInterface(false), since the filtered list already drops extern
	 * references.
	 */
	private boolean isRootInterface() {
		return getExtensions(false).isEmpty();
	}

	public void setDatabaseSupportedHierarchy(boolean databaseSupported) {
		databaseSupportedHierarchy = databaseSupported;
	}
	
	public boolean isDatabaseSupportedHierarchy() {
		return databaseSupportedHierarchy;
	}
}
