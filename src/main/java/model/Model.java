package model;

import java.io.File;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A model: its name, its file and its types by kind. Servers are classes
 * too; hierarchies and string subtypes are kept apart from the interfaces
 * and classes.
 */
public class Model {

	private NameStructure name;
	private File file;

	private TypeList classes;
	private TypeList servers;
	private TypeList exceptions;
	private TypeList interfaces;
	private TypeList hierarchies;
	private TreeMap<String, StringTypeRestriction> restrictions;
	private Vector<Class> fragments;

	// outcome of the last add: the type whose name the added one would have taken
	private SystemType lastUpdateConflict;

	private Vector<Field> mappedFields;
	// class -> types of its skip-view fields
	private Hashtable<Type, Vector<Type>> skipGraph;

	private boolean allParametersFinal;
	private boolean allClassesInvokers;

	public Model() {
		classes = Class.getInitialClasses();
		servers = new TypeList();
		exceptions = ExceptionClass.getInitialExceptions();
		interfaces = Interface.getInitialInterfaces();
		hierarchies = new TypeList();
		restrictions = new TreeMap<String, StringTypeRestriction>();
		fragments = new Vector<Class>();
		mappedFields = new Vector<Field>();
		skipGraph = new Hashtable<Type, Vector<Type>>();
	}

	/**
	 * Names print as short names (true), as while the Oracle part is
	 * generated, or as long names (false).
	 */
	public static void setShortNames(boolean shortNames) {
		NameStructure.setShort(shortNames);
	}

	public NameStructure getName() {
		return name;
	}

	public void setName(NameStructure name) {
		this.name = name;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Adds the type to the list of its kind, unless a type of that name exists
	 * already: then the model stays as it was and isLastUpdateOk() is false.
	 */
	public void add(SystemType type) {
		lastUpdateConflict = getType(type.getName());
		if (lastUpdateConflict == null)
			lastUpdateConflict = getHierarchy(type.getName());
		if (lastUpdateConflict != null)
			return;
		if (type.isStringRestriction()) {
			restrictions.put(type.getName().getLongName(), (StringTypeRestriction) type);
			return;
		}
		((Type) type).accept(new TypeVisitor() {
			@Override
			public void handleClass(Class clss) {
				classes.add(clss);
				if (clss.isServer())
					servers.add(clss);
			}
			@Override
			public void handleException(ExceptionClass exception) {
				exceptions.add(exception);
			}
			@Override
			public void handleInterface(Interface interfce) {
				interfce.accept(new InterfaceOrHierarchyVisitor() {
					@Override
					public void handleInterface(Interface theInterface) {
						interfaces.add(theInterface);
					}
					@Override
					public void handleHierarchy(Hierarchy hierarchy) {
						hierarchies.add(hierarchy);
					}
				});
			}
		});
		// a string-factory type brings the string subtype of its subtypes' names
		if (((Type) type).isStringFactory())
			add(new GeneratedStringTypeRestriction((Type) type));
	}

	public boolean isLastUpdateOk() {
		return lastUpdateConflict == null;
	}

	public SystemType getLastUpdateConflict() {
		return lastUpdateConflict;
	}

	/**
	 * Keeps a fragment (a further part of a class declared elsewhere) until
	 * consolidateFragments() merges it into its class.
	 */
	public void addFragment(Class fragment) {
		fragments.add(fragment);
	}

	public void consolidateFragments() throws ModelException {
		for (Class fragment : fragments) {
			Class clss = getClass(fragment.getName());
			if (clss == null)
				throw new ModelException("Fragment of unknown class " + fragment.getName(), fragment.getFile(), fragment.getStartPosition());
			clss.consolidate(fragment);
		}
		fragments.clear();
	}

	/**
	 * @return the class, exception, interface or string subtype of this name, or null.
	 */
	public SystemType getType(NameStructure typeName) {
		SystemType result = getClass(typeName);
		if (result == null)
			result = interfaces.get(typeName);
		if (result == null)
			result = restrictions.get(typeName.getLongName());
		return result;
	}

	public boolean containsType(NameStructure typeName) {
		return getType(typeName) != null;
	}

	/**
	 * @return the class, server or exception of this name, or null.
	 */
	public Class getClass(NameStructure className) {
		Type result = classes.get(className);
		return (Class) (result != null ? result : exceptions.get(className));
	}

	public Type getInterface(NameStructure interfaceName) {
		return interfaces.get(interfaceName);
	}

	public SystemType getException(NameStructure exceptionName) {
		return exceptions.get(exceptionName);
	}

	public boolean containsException(NameStructure exceptionName) {
		return getException(exceptionName) != null;
	}

	public Hierarchy getHierarchy(NameStructure hierarchyName) {
		return (Hierarchy) hierarchies.get(hierarchyName);
	}

	/** Classes including the servers, without the exceptions. */
	public TypeList getClasses() {
		return classes;
	}

	public TypeList getServers() {
		return servers;
	}

	public TypeList getInterfaces() {
		return interfaces;
	}

	public TypeList getPersistentClasses() {
		return withoutTransients(classes);
	}

	private static TypeList withoutTransients(TypeList types) {
		TypeList result = new TypeList();
		for (Type current : types) {
			if (!current.isTransient())
				result.add(current);
		}
		return result;
	}

	/** Classes, exceptions, interfaces and hierarchies. */
	TypeList getAllTypes() {
		TypeList result = new TypeList();
		result.add(classes);
		result.add(exceptions);
		result.add(interfaces);
		result.add(hierarchies);
		return result;
	}

	public Iterator<Type> iteratorOnClasses() {
		return classes.iterator();
	}

	public Iterator<Type> iteratorOnPersistentClasses() {
		return getPersistentClasses().iterator();
	}

	public Iterator<Type> iteratorOnExceptions() {
		return exceptions.iterator();
	}

	public Iterator<Type> iteratorOnInterfaces() {
		return interfaces.iterator();
	}

	public Iterator<Type> iteratorOnPersistentInterfaces() {
		return withoutTransients(interfaces).iterator();
	}

	public Iterator<Type> iteratorOnHierarchies() {
		return hierarchies.iterator();
	}

	public Iterator<Class> iteratorOnSortedClasses() {
		return sorted(classes);
	}

	public Iterator<Class> iteratorOnSortedExceptions() {
		return sorted(exceptions);
	}

	private static Iterator<Class> sorted(TypeList types) {
		Set<Class> result = new TreeSet<Class>(new Comparator<Class>() {
			@Override
			public int compare(Class c1, Class c2) {
				return c1.getName().compareTo(c2.getName());
			}
		});
		for (Type current : types)
			result.add((Class) current);
		return result.iterator();
	}

	/** @return the names of the concrete classes, sorted. */
	public Iterator<String> iteratorOnConcreteClassKeys() {
		TreeSet<String> result = new TreeSet<String>();
		for (Type current : classes) {
			if (!current.isAbstract())
				result.add(current.getName().getLongName());
		}
		return result.iterator();
	}

	/** String subtypes, sorted by name. */
	public Iterator<StringTypeRestriction> iteratorOnRestrictions() {
		return restrictions.values().iterator();
	}

	public Iterable<StringTypeRestriction> getRestrictionsSorted() {
		return restrictions.values();
	}

	public boolean hasRestrictions() {
		return !restrictions.isEmpty();
	}

	public int getNumberOfClasses() {
		return classes.length();
	}

	public int getNumberOfExceptions() {
		return exceptions.length();
	}

	/** @return whether the model has the server named Server. */
	public boolean hasServer() {
		return servers.get(ModelConstants.ServerName) != null;
	}

	public boolean hasHierachies() {
		return hierarchies.length() > 0;
	}

	public boolean hasObserversOrEvents() {
		for (Type current : getAllTypes()) {
			if (current.isSubject() || current.hasEvent())
				return true;
		}
		return false;
	}

	/** @return the greatest absolute type number, at least 100. */
	public long getMaximalTypeNumber() {
		long result = 100;
		for (Type current : getAllTypes())
			result = Math.max(result, Math.abs(current.getNumber()));
		return result;
	}

	/** Registers a mapped field after it has been checked. */
	public void addMappedField(Field field) {
		if (!mappedFields.contains(field))
			mappedFields.add(field);
	}

	public boolean hasCheckedMappedFields() {
		return !mappedFields.isEmpty();
	}

	public Iterator<Field> iteratorOnCheckedMappedFields() {
		return mappedFields.iterator();
	}

	/**
	 * Records that clss skips over its field of type target in views.
	 * @throws CycleException if objects of target can lead back to clss by skipping.
	 */
	public void addSkipGraph(Class clss, UserTypeReference target) throws CycleException {
		Type targetType = (Type) target.getDefinition();
		if (skipsTo(targetType, clss, new Vector<Type>()))
			throw new CycleException();
		Vector<Type> targets = skipGraph.get(clss);
		if (targets == null) {
			targets = new Vector<Type>();
			skipGraph.put(clss, targets);
		}
		targets.add(targetType);
	}

	// An object of type from may belong to any sub- or supertype of from.
	private boolean skipsTo(Type from, Type to, Vector<Type> visited) {
		if (related(from, to))
			return true;
		if (visited.contains(from))
			return false;
		visited.add(from);
		for (Type source : skipGraph.keySet()) {
			if (related(source, from)) {
				for (Type next : skipGraph.get(source)) {
					if (skipsTo(next, to, visited))
						return true;
				}
			}
		}
		return false;
	}

	private static boolean related(Type type1, Type type2) {
		return type1.isSubTypeOf(type2) || type2.isSubTypeOf(type1);
	}

	public boolean areAllParametersFinal() {
		return allParametersFinal;
	}

	public void setAllParametersFinal(boolean allParametersFinal) {
		this.allParametersFinal = allParametersFinal;
	}

	public boolean areAllClassesInvokers() {
		return allClassesInvokers;
	}

	public void setAllClassesInvokers(boolean allClassesInvokers) {
		this.allClassesInvokers = allClassesInvokers;
	}

}
