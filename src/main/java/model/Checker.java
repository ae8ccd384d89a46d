/*
 * Validates a parsed model and resolves its name references in a fixed order, mutating the model
 * as it goes. identifyAndCheck consolidates fragments, checks string restrictions, resolves
 * interface, class, exception, field, hierarchy and operation references (identify), then runs
 * uniqueness checks, structural checks, field-specialization handling, interface completion and
 * server checks. Most checks read definitions that identify stored, so identification must come
 * first. Each rule violation throws a CheckerException carrying file and position, which stops the
 * run at the first failure. When called with WithoutCompletedPatterns, interface fields are copied
 * into implementing classes and the whole sequence runs a second time with the flag false.
 */
package model;

import expressions.RegExprException;

import cymeRel.Settings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import model.expression.SequenceExpression;
import model.expression.SimpleExpression;
import model.operation.Operation;
import model.operation.Parameter;
import model.operation.ParameterList;

import selbeRex.CompleteInterfaceGenerator;
import selbeRex.OracleSchemaGenerator;
import selbeRex.RPCTypeHandler;
import selbeRex.ResultTypeReferenceVisitor;

public class Checker {
	/**
	 * Values for the first argument of identifyAndCheck: true runs the name, modifier,
	 * active-operation and parameter-path checkers, check(), and the interface-field push-down;
	 * false skips all of them.
	 */
	public final static boolean WithoutCompletedPatterns = true;
	public final static boolean WithCompletedPatterns = false;
	
	/**
	 * The model being checked; identification and several checks write definitions, flags and
	 * copied fields back into it.
	 */
	private Model model;
	/**
	 * Set by identifyClasses and checkClasses to the class currently being processed.
	 */
	private Class currentClass;
	/**
	 * Stored by identifyAndCheck and read by checkField: when true, every non-derived base-type
	 * field gets setParameterInCreate(0). It is also passed unchanged to the second run.
	 */
	private boolean priorBasetypes;
	/**
	 * Maps an operation's long name to the first active operation seen with it. One map serves the
	 * whole model, so two active operations with the same long name in different types also
	 * collide. It is never cleared, but only check() fills it, and the second run skips check().
	 */
	private Map<String, Operation> activeOperationIndex;
	
	public Checker(Model model) {
		this.model = model;
		activeOperationIndex = new HashMap<String, Operation>();
	}
	
	public void identifyAndCheck(boolean withoutCompletedPatterns, boolean priorBasetypes) throws CheckerException {
		this.priorBasetypes = priorBasetypes;
		try {
			// Fragments must be merged before anything else, because every later step iterates the
			// model's types and fields. A ModelException is rethrown as a CheckerException with
			// the same message, file and position.
			model.consolidateFragments();
		} catch (ModelException e) {
			throw new CheckerException( e.getMessage(), e.getFile(), e.getPosition());
		}
		checkRestrictions();
		// Resolves every reference to its definition and registers subtype, extension and
		// hierarchy links; everything below relies on getDefinition and isSubTypeOf working.
		identify();
		if(withoutCompletedPatterns) {
			new NameChecker(model).check();
		}
		
		// The returned set of type short names is extended with join-table names inside
		// checkUniqueFieldNames, so this call must precede it.
		TreeSet<String> shortTypeNames = checkUniqueShortNames();
		checkUniqueFieldNames(shortTypeNames);
		checkUniqueOracleColumnNames();
		
		if( withoutCompletedPatterns) {
			check();
			new ModifierChecker(model).check();
			new ModifierCompletor(model).complete();
			new ActiveOperationChecker(model).check();
		}
		// Runs in both modes, after identification, because the cycle and coverage checks use
		// isSubTypeOf on resolved references.
		checkImplementations();
		checkTransientTypes();
		
		// Specialization lists are read and pruned here, and must be settled before the interface
		// completion below copies fields.
		checkSpecializedFields();
		
		// Interface completion runs before checkForServer, which walks each server's complete
		// interface and would otherwise miss inherited operations.
		CompleteInterfaceGenerator generator = new CompleteInterfaceGenerator(model);
		generator.complete();
		
		if(withoutCompletedPatterns)
			new ParameterModifierAndPathChecker(model).check();
		checkForServer();
		if( withoutCompletedPatterns) {
			// Runs only in the first pass; the nested identifyAndCheck call inside passes false,
			// so it cannot recurse again.
			handleInterfaceFields();
		}
	}
	
	/**
	 * Starts one fresh name set at each root class and carries it down the whole extension tree,
	 * so a column name in any subclass clashes with one in an ancestor.
	 */
	private void checkUniqueOracleColumnNames() throws CheckerException {
		Iterator<Type> classes = model.getClasses().iterator();
		while(classes.hasNext()) {
			// The cast assumes getClasses yields only Class instances.
			Class current = (Class) classes.next();
			if( current.isRootClass())
				checkUniqueOracleColumnNames(current, new TreeSet<String>());
		}
	}
	
	/**
	 * Uses each field's generated Oracle short name, uppercased, so two fields whose generated
	 * names differ only in letter case collide. Set.add returns false for a name already present,
	 * which triggers the error. The same set object is passed on to every extending subclass
	 * without copying, so names added while visiting one sibling branch are still present when the
	 * next sibling is visited.
	 */
	private void checkUniqueOracleColumnNames(Class clss, Set<String> knownNames) throws CheckerException {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while(fields.hasNext()) {
			Field current = fields.next();
			NameStructure fieldName = OracleSchemaGenerator.generateFieldName(current);
			String shortName = fieldName.getShortName().toUpperCase();
			if( !knownNames.add(shortName)) {
				//error
				throw new CheckerException("Field name leads to double definition of column in Oracle: " + shortName, 
						model.getFile(), current.getStartPosition());
			}
		}
		Iterator<Class> extendingClasses = clss.iteratorOnExtendingSubtypes();
		while( extendingClasses.hasNext()) {
			Class current = (Class) extendingClasses.next();
			checkUniqueOracleColumnNames(current, knownNames);
		}
	}
	
	/**
	 * Order matters: the push-down re-runs identification and checking on the copied fields, and
	 * only afterwards are the observer modifiers removed from the interfaces' own fields.
	 */
	private void handleInterfaceFields() throws CheckerException {
		pushDownInterfaceFields();
		removeObserverInInterfaceFields();
	}
	
	private void removeObserverInInterfaceFields() {
		for (Type current : model.getInterfaces()) {
			removeObserverInInterfaceFields((Interface) current);
		}		
	}

	/**
	 * Only the interface's own field objects are changed. The copies already added to classes are
	 * separate objects returned by field.copy().
	 */
	private void removeObserverInInterfaceFields(Interface interfce) {
		for (Field current : interfce.getTheInterfaceFields()) {
			removeObserverInInterfaceFields(current);
		}		
	}

	private void removeObserverInInterfaceFields(Field field) {
		field.removeObserverModifier();
	}

	/**
	 * After every interface field is copied into its implementing classes, identifyAndCheck runs
	 * again with false, so the new copies get resolved, checked for uniqueness and specialized,
	 * without re-running this step.
	 */
	private void pushDownInterfaceFields() throws CheckerException {
		for (Type current : model.getInterfaces()) {
			pushDownInterfaceFields((Interface) current);
		}		
		this.identifyAndCheck(false, priorBasetypes);
	}

	private void pushDownInterfaceFields(Interface interfce) throws CheckerException {
		for (Field current : interfce.getTheInterfaceFields()) {
			pushDownInterfaceField(interfce, current);
		}		
	}

	private void pushDownInterfaceField(Interface interfce, Field field) throws CheckerException {
		// Visits only the types that directly implement the interface, cast to Class. Deeper
		// subclasses receive the field through inheritance from these.
		Iterator<Type> rootSubclasses = interfce.iteratorOnFirstLevelSubClasses(false);
		while( rootSubclasses.hasNext()) {
			Class current = (Class) rootSubclasses.next();
			pushDownInterfaceField( field, current);
		}		
	}
	
	/**
	 * A copy is added unless the class already has a field with the same long name, an equal full
	 * name, and both fields specializable; in that case the class's own field counts as a
	 * redefinition and the interface's copy is skipped. Example: the class has a specializable
	 * field whose long and short names equal those of a specializable interface field, so nothing
	 * is added. If the short names differ, a copy is attempted, and a false result from add raises
	 * the ambiguity error.
	 */
	private void pushDownInterfaceField( Field field, Class clss ) throws CheckerException {
		Field oldField = clss.getField(field.getName().getLongName());
		if( (oldField == null) || 
				( !oldField.getName().equals(field.getName())) ||
				!field.isSpecializable() || !oldField.isSpecializable()
				)
			if( !clss.add(field.copy()))
				throw new CheckerException("Ambiguous field definition " + field.getName(), field.getFile(), field.getStartPosition());
	}

	/**
	 * Checks, if all the short names of classes, interfaces and hierarchies are unique.
	 * @return the set of known short names
	 */
	private TreeSet<String> checkUniqueShortNames() throws CheckerException {
		// A single set spans classes, interfaces and hierarchies, so a class and a hierarchy with
		// the same short name also clash. The three loops differ only in their iterator.
		TreeSet<String> knownShortNames = new TreeSet<String>();
		Iterator<Type> types = model.iteratorOnClasses();
		while(types.hasNext()) {
			Type current = types.next();
			String currentShortName = current.getName().getShortName();
			if( knownShortNames.contains(currentShortName)) {
				throw new CheckerException("Double dedinition of short name: " + currentShortName, current.getFile(), current.getStartPosition());
			} else {
				knownShortNames.add(currentShortName);
			}
		}
		types = model.iteratorOnInterfaces();
		while(types.hasNext()) {
			Type current = types.next();
			String currentShortName = current.getName().getShortName();
			if( knownShortNames.contains(currentShortName)) {
				throw new CheckerException("Double dedinition of short name: " + currentShortName, current.getFile(), current.getStartPosition());
			} else {
				knownShortNames.add(currentShortName);
			}
		}
		types = model.iteratorOnHierarchies();
		while(types.hasNext()) {
			Type current = types.next();
			String currentShortName = current.getName().getShortName();
			if( knownShortNames.contains(currentShortName)) {
				throw new CheckerException("Double dedinition of short name: " + currentShortName, current.getFile(), current.getStartPosition());
			} else {
				knownShortNames.add(currentShortName);
			}
		}
		return knownShortNames;
	}
	
	/**
	 * The three phases must stay in this order. Prepare puts each root field into its own
	 * specialization list so the pairwise type check includes it. Correction comes last because it
	 * detaches non-root specializations from their classes, and the type checks still need to read
	 * them there.
	 */
	private void checkSpecializedFields() throws CheckerException {
		prepareSpecializedFields();
		checkSpecializedFieldTypes();
		correctSpecializedFields();
	}
	
	private void correctSpecializedFields() throws CheckerException {
		for (SystemType current : model.getClasses()) {
			correctSpecializedFields((Type) current);
		}
		for (SystemType current : model.getInterfaces()) {
			correctSpecializedFields( (Type) current);
		}		
	}

	private void correctSpecializedFields(Type clss) throws CheckerException {
		for (Field current : clss.getTheFields(false)) {
			correctSpecializedFields(current);
		}		
	}

	/**
	 * Handles only non-root specializations. Unless the field is a decoratee field,
	 * isSomethingBesidesSpecialized must return a negative value; a value of zero or more is the
	 * position of the extra modifier and is reported there. The field is then passed to
	 * removeSpecialField of its containing type, which is cast to Class.
	 */
	private void correctSpecializedFields(Field field) throws CheckerException {
		if( field.isSpecializationNonRoot()) {
			if( !field.isDecorateeField()) {
				int wrongModifierPosition = field.modifier.isSomethingBesidesSpecialized();
				if( wrongModifierPosition >= 0 )
					throw new CheckerException( "Useless modifier!" , field.getFile(), wrongModifierPosition);
			}
			((Class) field.getContainingType()).removeSpecialField(field);
		}
	}

	private void prepareSpecializedFields() {
		for (SystemType current : model.getClasses()) {
			prepareSpecializedFields((Type) current);
		}
		for (SystemType current : model.getInterfaces()) {
			prepareSpecializedFields( (Type) current);
		}
		
	}

	private void prepareSpecializedFields(Type clss) {
		for (Field current : clss.getTheFields(false)) {
			prepareSpecializedFields(current);
		}
	}

	/**
	 * Only a field that is both specializable and a specialization root adds itself to its own
	 * specialization list, so the root is compared like any redefinition in
	 * checkSpecializedFieldTypes.
	 */
	private void prepareSpecializedFields(Field field) {
		if( field.isSpecializable() && field.isSpecializationRoot()) {
			field.getSpecializations().add(field);
		}
	}

	private void checkSpecializedFieldTypes() throws CheckerException {
		for (SystemType current : model.getClasses()) {
			checkSpecializedFields((Type) current);
		}
		for (SystemType current : model.getInterfaces()) {
			checkSpecializedFields( (Type) current);
		}		
	}

	private void checkSpecializedFields(Type clss) throws CheckerException {
		for (Field current : clss.getTheFields(false)) {
			checkSpecializedFields(current);
		}		
	}

	/**
	 * Two flat rules apply to every field: a specializable field may not have a base type or live
	 * in an exception. For root fields the whole specialization family is then checked pairwise,
	 * and the specialized type must resolve in every subclass.
	 */
	private void checkSpecializedFields(Field field) throws CheckerException {
		if( field.isSpecializable() && field.getType().isBaseTypeReference()) {
			throw new CheckerException( "Specializable fields with base type are not allowed!", field.getFile(), field.getType().getStartPosition());
		}
		if( field.isSpecializable() && field.getContainingType().isException()) {
			throw new CheckerException( "Specializable fields are not allowed in exceptions!", field.getFile(), field.getType().getStartPosition());
		}
		if( field.isSpecializationRoot()) {
			checkSpecializedFieldTypes( field);
			checkUniqueTypesForSpecializedField(field);
		}
	}

	/**
	 * getTypeForSpecializedField returns null when it cannot decide one type for the field in a
	 * given subclass. Every subclass returned by getAllSubClasses(true, true) of the root's type
	 * must yield a non-null type, and the error is reported at the field in that subclass's file.
	 */
	private void checkUniqueTypesForSpecializedField(Field field) throws CheckerException {
		Iterator<?> iterator = field.getContainingType().getAllSubClasses(true,true).iterator();
		while( iterator.hasNext()) {
			SystemType current = (SystemType) iterator.next();
			if( field.getTypeForSpecializedField((Type) current) == null) {
				throw new CheckerException( "Ambiguous type for specialized field: " + field.getName() + " in class: " + current.getName(), 
						current.getFile(), field.getStartPosition());
			}
		}
	}

	/**
	 * Visits every ordered pair of distinct fields in the family, so a family of n fields makes
	 * n*(n-1) calls; the order is sorted out inside the callee. Example: root A.f and
	 * redefinitions B.f and C.f give six pairs.
	 */
	private void checkSpecializedFieldTypes(Field field) throws CheckerException {
		for (Field field1 : field.getSpecializations()) {
			for (Field field2 : field.getSpecializations()) {
				if( field1 != field2)
					checkSpecializedFields(field1, field2);
			}
		}
	}

	/**
	 * Only the pair where field2's class is a subtype of field1's class is checked, so each
	 * related pair is constrained once, from the general side. Example: A.f of type T and B.f of
	 * type S, with B extending A: the pair (A.f, B.f) requires S to be a subtype of T, and (B.f,
	 * A.f) is skipped.
	 */
	private void checkSpecializedFields(Field field1, Field field2) throws CheckerException {
		Type class1 = (Type) field1.getContainingType();
		Type class2 = (Type) field2.getContainingType();
		if( class2.isSubTypeOf(class1)) {
			Type type1 = (Type) field1.getType().getDefinition();
			Type type2 = (Type) field2.getType().getDefinition();
			if( !(type2.isSubTypeOf(type1)))
				throw new CheckerException( "Specialized fields must have specialized types!", field2.getFile(), field2.getType().getStartPosition());
		}
	}

	private void checkRestrictions() throws CheckerException  {
		Iterator<StringTypeRestriction> restrictions = model.iteratorOnRestrictions();
		while( restrictions.hasNext()) {
			checkRestriction( restrictions.next());
		}
	}

	private void checkRestriction(StringTypeRestriction restriction) throws CheckerException {
		try {
			restriction.check();
		} catch (RegExprException e) {
			// The regex error position is relative to the expression, so the restriction's offset
			// is added to point into the model file. Example: an error at offset 3 of an
			// expression starting at 120 is reported at 123.
			throw new CheckerException( e.getMessage(), model.getFile(), e.getPosition() + restriction.getRegExpPosition());
		}
	}


	/**
	 * Checks that in all classes in the hierarchy field names are unique. 
	 * If a field is redefined, then it must be specialiizable and
	 * the redefined attribute must have a subtype of the given field.
	 * Actually the field are coalesed by copying. @see CompleteInterfaceGenerator
	 */
	private void checkUniqueFieldNames(TreeSet<String> shortTypeNames) throws CheckerException {
		// Classes are visited in the model's sorted order. Join-table names are checked only when
		// the schema is hierarchical, and exceptions are checked for field names only, since they
		// get no tables here.
		Iterator<Class> classes = model.iteratorOnSortedClasses();
		while(classes.hasNext()) {
			Class current = (Class) classes.next();
			checkUniqueFieldNames(current);
			if(databaseIsHierarchical())
				checkGeneratedTableNames(current, shortTypeNames);
		}
		classes = model.iteratorOnSortedExceptions();
		while(classes.hasNext()) {
			Class current = (Class) classes.next();
			checkUniqueFieldNames(current);
		}
	}
	
	/**
	 * method to ensure, that auxiliary table names for many and map relation do not overlap with any regular table name
	 * @param shortTypeNames
	 * @throws CheckerException
	 */
	private void checkGeneratedTableNames(Class clss, TreeSet<String> shortTypeNames) throws CheckerException {
		// Only map or many fields that are not observers get a join table. Each one's generated
		// short name is compared against all type short names and against the join-table names
		// generated before it.
		Iterator<Field> fields = clss.attributes.iterator();
		while(fields.hasNext()) {
			Field current = fields.next();
			if( current.isMapOrMany() && !current.isObserver()) {
				checkGeneratedJoinTableName(clss, current, shortTypeNames);
			}
		}
	}

	/**
	 * The accepted join-table name is added to the set passed in, which is the set
	 * checkUniqueShortNames returned, so a later join-table name equal to this one is also
	 * reported.
	 */
	private void checkGeneratedJoinTableName(Class clss, Field field, TreeSet<String> shortTypeNames) throws CheckerException {
		NameStructure joinTableName = OracleSchemaGenerator.generateRelationTableName(clss.getName(), field.getName());
		if( shortTypeNames.contains(joinTableName.getShortName())) {
			throw new CheckerException( "Field " + field.getName() + " in " + clss.getName()
					+ " needs different Oracle short name! Class with short name " + joinTableName.getShortName() + " already exists!", 
					field.getFile(), field.getStartPosition());
		} else {
			shortTypeNames.add(joinTableName.getShortName());
		}
	}

	/**
	 * Returns false when the settings select a meta model or no database, which disables the
	 * join-table name check.
	 */
	private boolean databaseIsHierarchical() {
		if( Settings.settings.isMetaModel() || Settings.settings.isWithoutDatabase())
			return false;
		return true;
	}

	private void checkUniqueFieldNames(Class clss) throws CheckerException {
		// The lookup list covers all fields accessible in the class, inherited ones included,
		// while the loop walks only the class's own fields, so an inherited clash is reported at
		// the subclass's field.
		FieldList allFields = clss.getAllAccessibleFields(true);
		//only own fields must be checked, since redefinitions of part file e.g. do not induce double definitions in sequel
		Iterator<Field> fields = clss.getTheFields(true).iterator();
		while(fields.hasNext()) {
			Field current = fields.next();
			if( !current.isThis()) {
				// If the long name resolves to another field, it is a redefinition: both must be
				// specializable and share the short name, and the current field is then linked to
				// the other one as its generalization. Example: A and its subclass B both declare
				// a specializable field with the same long and short names, so B's field gets A's
				// as generalization. If B used a different short name, the first error is thrown.
				Field possibleDoubleDefinition = allFields.get(current.getName().getLongName());
				if( possibleDoubleDefinition != current) {
					if( possibleDoubleDefinition.isSpecializable() && current.isSpecializable()) {
						if( !(possibleDoubleDefinition.getName().getShortName().equals(current.getName().getShortName())))
							throw new CheckerException( "Specializable fields shall have the same short name!", model.getFile(), current.getStartPosition());
						current.setGeneralization(possibleDoubleDefinition);
					} else { //error
						throw new CheckerException("Double definition of field: " + current.getName(), model.getFile(), current.getStartPosition());
					}
				}
				//checks that in all classes, for short names exists no double definition
				possibleDoubleDefinition = allFields.getByShortName(current.getName().getShortName());
				if( possibleDoubleDefinition != current) {
					if( !possibleDoubleDefinition.isSpecializable() || !current.isSpecializable()) {
						//error
						throw new CheckerException("Double definition (short name) of field: " + current.getName().getShortName(), model.getFile(), current.getStartPosition());
					}
					// both fields specializable
					if( !possibleDoubleDefinition.getName().getLongName().equals(current.getName().getLongName()))
						throw new CheckerException( "Specializable fields with same short name shall have the same long name!", model.getFile(), current.getStartPosition());
				}
			}
		}
	}

	/**
	 * Internal interfaces are not checked.
	 */
	private void checkTransientTypes() throws CheckerException {
		Iterator<Type> interfcs = model.iteratorOnInterfaces();
		while( interfcs.hasNext()) {
			Type current = interfcs.next();
			if( !current.isInternal())
				checkTransientTypes(current);
		}
	}

	private void checkTransientTypes(Type interfce) throws CheckerException {
		Iterator<Type> implementingClasses = interfce.iteratorOnFirstLevelSubClasses(false);
		while( implementingClasses.hasNext()) {
			Type current = implementingClasses.next();
			// Compares the interface's isTransient with the implementer's
			// isTransientAndNotDecorator, so an implementer is rejected whenever the two differ.
			// The message is chosen by the interface's flag.
			if( interfce.isTransient() != current.isTransientAndNotDecorator())
				throw new CheckerException( interfce.isTransient() ? 
						"Transient interface cannot be implemented by persistent classes!" :
							"Persistent interface cannot be implemented by transient classes!", 
							model.getFile(), current.getStartPosition());
		}
	}


	private void checkImplementations() throws CheckerException {
		checkInterfaceExtensions();
		checkImplementationsByClasses();
	}

	private void checkInterfaceExtensions() throws CheckerException {
		Iterator<Type> interfcs = model.iteratorOnInterfaces();
		while( interfcs.hasNext()) {
			Interface current = (Interface) interfcs.next();
			checkInterfaceExtensions(current);
		}
	}

	private void checkInterfaceExtensions(Interface interfce ) throws CheckerException {
		checkInterfaceReferenceList(interfce.getExtensions(true));	
	}

	/**
	 * Each internal interface in the list is compared with every other internal entry, so the work
	 * grows with the square of the list length. External references are skipped on both sides.
	 */
	private void checkInterfaceReferenceList(InterfaceReferenceList list) throws CheckerException {
		Iterator<InterfaceReference> entries = list.iterator();
		while( entries.hasNext()) {
			InterfaceReference current = entries.next();
			if( !current.isExtern()) {
				Type currentInterface = current.getDefinition();
				checkInterfaceExtension(currentInterface, list);
			}
		}
	}


	private void checkInterfaceExtension(Type interfce, InterfaceReferenceList extensions ) throws CheckerException {
		Iterator<InterfaceReference> exts = extensions.iterator();
		while( exts.hasNext()) {
			InterfaceReference current = exts.next();
			if( !current.isExtern()) {
				Type currentInterface = current.getDefinition();
				if( currentInterface != interfce) {
					if( interfce.isSubTypeOf(currentInterface)) //cycle analysis
						throw new CheckerException("Interface is included in '" + interfce.getName() + "'!", model.getFile(), current.getStartPosition()); 
				}
			}
		}
	}
	
	private void checkImplementationsByClasses() throws CheckerException {
		Iterator<Type> classes = model.iteratorOnClasses();
		while( classes.hasNext()) {
			Class current = (Class) classes.next();
			checkImplementationsByClasses(current);
		}
	}

	private void checkImplementationsByClasses(Class clss) throws CheckerException {
		checkInterfaceImplementations(clss);
		checkCoveredClasses(clss);
		// For servers the server-coverage walk runs, and its error is re-reported at this class's
		// start position, since the walk may fail deep in a covered class.
		if( clss.isServer()) {
			try {
				checkWithoutMoreGeneralServer(clss, false);
			} catch (CheckerException ce) {
				throw new CheckerException( ce.getMessage(), model.getFile(), clss.getStartPosition());
			}
		}
	}
	
	/**
	 * Walks up the extension chain and into every covered class recursively. A covered class that
	 * is a server always fails. A server superclass fails only when withExtension is true, which
	 * holds only after at least one coverage step. Example: server S extending server U passes,
	 * because the walk starts with false. If S covers C and C extends server T, the walk reaches C
	 * with true and fails at T.
	 */
	private void checkWithoutMoreGeneralServer(Class clss, boolean withExtension ) throws CheckerException {
		if( !clss.isRootClass()) {
			Class superClass = (Class) clss.getExtension().getDefinition();
			if( withExtension && superClass.isServer())
				throw new CheckerException( "Server cannot directly or indirectly cover server!", model.getFile(), clss.getStartPosition());
			checkWithoutMoreGeneralServer(superClass, withExtension);
		}
		Iterator<ClassReference> coveredClasses = clss.getCoveredClasses().iterator();
		while( coveredClasses.hasNext()) {
			ClassReference current = coveredClasses.next();
			Class definition = (Class) current.getDefinition();
			if( definition.isServer())
				throw new CheckerException( "Server cannot directly or indirectly cover server!", model.getFile(), clss.getStartPosition());
			checkWithoutMoreGeneralServer(definition, true);
		}
	}

	/**
	 * A singleton may not be covered by any class; each covered reference is then checked against
	 * the extension and against the other covered classes.
	 */
	private void checkCoveredClasses(Class clss) throws CheckerException {
		Iterator<ClassReference> coveredClasses = clss.getCoveredClasses().iterator();
		while(coveredClasses.hasNext()) {
			ClassReference current = coveredClasses.next();
			Type definition = current.getDefinition();
			if( definition.isSingleton())
				throw new CheckerException( "Singleton classes cannot be covered!", model.getFile(), current.getStartPosition());
			checkCoveredClasses(clss, current); 
		}

	}

	/**
	 * With an extended class E and covered class C, C may be neither a supertype nor a subtype of
	 * E, and same-named fields of E and C must be the same field. C is then compared with every
	 * other covered class O: C being a subtype of O is rejected, and their fields must agree.
	 * Because the caller runs this for each covered class in turn, every pair is examined in both
	 * orders.
	 */
	private void checkCoveredClasses(Class clss, ClassReference covered) throws CheckerException {
		if( !clss.isRootClass()) {
			Class extendedClass = (Class) clss.getExtension().getDefinition();
			if( extendedClass.isSubTypeOf(covered.getDefinition()))
				throw new CheckerException( "Covered classes shall not be supertypes of the extended class!", 
						model.getFile(), covered.getStartPosition());
			if(covered.getDefinition().isSubTypeOf(extendedClass))
				throw new CheckerException( "Covered classes shall not be subtypes of the extended class!", 
						model.getFile(), covered.getStartPosition());
			checkFieldCompatibility(clss, extendedClass, covered.getDefinition());
		}
		Iterator<ClassReference> coveredClasses = clss.getCoveredClasses().iterator();
		while( coveredClasses.hasNext()) {
			ClassReference other = coveredClasses.next();
			if( covered != other) {
				if( covered.getDefinition().isSubTypeOf(other.getDefinition()))
					throw new CheckerException( "Covered classes shall not be supertypes of other covered classes: " + covered.getName(), 
							model.getFile(), other.getStartPosition());
				checkFieldCompatibility(clss, other.getDefinition(), covered.getDefinition());
			}
		}
	}

	/**
	 * For each field of clss1, apart from isThis and sub-service fields, a field of the same name
	 * in clss2 must be the identical object, as when both inherit it from a shared ancestor. Two
	 * separate declarations sharing a name clash, and the error points at the class that combines
	 * them.
	 */
	private void checkFieldCompatibility(Type sub, Class clss1, Class clss2) throws CheckerException {
		FieldList clss1List = clss1.getAllAccessibleFields(false);
		FieldList clss2List = clss2.getAllAccessibleFields(false);
		Iterator<Field> clss1ListIterator = clss1List.iterator();
		while(clss1ListIterator.hasNext()) {
			Field current = clss1ListIterator.next();
			if( !current.isThis() && !current.isSubServiceField()) {
				if( clss2List.contains(current.getName()) && 
						clss2List.get(current.getName().toString()) != current)
					throw new CheckerException("Name clash in super classes " + clss1.getName() + " and " + clss2.getName() + " :  " + current.getName(),
							model.getFile(), sub.getStartPosition());
			}
		}
	}

	private void checkInterfaceImplementations(Type clss) throws CheckerException {
	}

	/**
	 * Every server has its complete-interface operations checked. Only the server named by
	 * ModelConstants.ServerName must also be non-abstract and free of prior attributes.
	 */
	private void checkForServer() throws CheckerException {
		Iterator<Type> servers = model.getServers().iterator();
		while( servers.hasNext()) {
			Class current = (Class) servers.next();
			if( current.getName().equals(ModelConstants.ServerName)) {
				if( current.isAbstract())
					throw new CheckerException( "Server \"Server\" cannot be abstract!", current.getFile(), current.getStartPosition());
				//check, if attributes define are not "prior"
				checkPriorAttributesForTheServer(current);
			}
			checkServerOperations(current);
		}
	}

	private void checkPriorAttributesForTheServer(Class clss) throws CheckerException {
		Iterator<Field> fields = clss.getAllReachableFields(false, true).iterator();
		while(fields.hasNext()) {
			Field current = fields.next();
			// A field counts as prior when it is not created, is a constructor parameter, and has
			// a user type after identification; any such field, inherited ones included, fails for
			// this server.
			if( !current.isCreated() && current.isParameterInConstructor() && current.getType().isUserTypeReferenceAfterIdentifcation())
				throw new CheckerException( "Server \"Server\" cannot possess attributes that are \"prior\"", current.getFile(), current.getStartPosition());
		}
	}
	
	private void checkServerOperations(Type clss) throws CheckerException {
		// Walks the complete interface that CompleteInterfaceGenerator filled earlier in
		// identifyAndCheck, so inherited and implemented operations are checked too. Operations
		// flagged internal are skipped.
		Iterator<Operation> operations = clss.iteratorOnCompleteInterface(false);
		while(operations.hasNext()) {
			Operation current = operations.next();
			if( !current.isInternal())
				checkServerOperation( current);
		}
	}

	private void checkServerOperation(Operation operation) throws CheckerException {
		checkServerOperationParameters( operation);
		checkServerOperationResultType( operation);
		checkExceptionsThrownByServer(operation);
	}

	/**
	 * An external result type is allowed only in a no-view operation, and unless the operation is
	 * server-only it must also be a registered RPC type. For an internal result type, a
	 * server-only definition is allowed only in a server-only operation.
	 */
	private void checkServerOperationResultType(Operation operation) throws CheckerException {
		if( operation.getType().isExtern()) {
			//External Types are only allowed, if they are registered appropriately.
			if( !operation.isNoView())
				throw new CheckerException( "Result type in server operation cannot be external!", operation.getFile(), operation.getType().getStartPosition());
			if( !operation.isServerOnly())
				checkRPCType((TypeReference) operation.getType());
		} else if( !operation.isServerOnly() && operation.getType().getDefinition().isServerOnly()) {
			/* Server-only types are allowed only in server-only operations */
			throw new CheckerException( "Result type in server operation cannot be server-only!", operation.getFile(), operation.getType().getStartPosition());
		}
	}

	/**
	 * Parameters follow the same external-type rule as the result. Internal parameter types
	 * additionally may not be exceptions, and server-only types need a server-only operation.
	 */
	private void checkServerOperationParameters(Operation operation) throws CheckerException {
		Iterator<Parameter> parameters = operation.getParameters().iterator();
		while( parameters.hasNext()) {
			TypeReference current = parameters.next().getType();
			if( current.isExtern()) {
				//External Types are only allowed, if they are registered appropriately.
				if( !operation.isNoView()) 
					throw new CheckerException ("Parameters in visible server operation cannot be external!", current.getFile(), current.getStartPosition());
				if( !operation.isServerOnly())
					checkRPCType(current);
			} else {
				if( current.getDefinition().isException())
					throw new CheckerException( "Parameters in server operation cannot be exceptional!", current.getFile(), current.getStartPosition());
				if( !operation.isServerOnly() && current.getDefinition().isServerOnly())
					throw new CheckerException( "Parameter types in server operation cannot be server-only!", operation.getFile(), current.getStartPosition());
				/* Server-Only types are allowed in serveronly operations only */
			}
		}
	}


	/**
	 * External exceptions are always rejected in server operations. Server-only exceptions are
	 * rejected unless the operation itself is server-only.
	 */
	private void checkExceptionsThrownByServer(Operation operation) throws CheckerException {
		Iterator<UserTypeReference> exceptions = operation.getThrownExceptions().iterator();
		while( exceptions.hasNext()) {
			UserTypeReference current = exceptions.next();
			if( current.isExtern())
				throw new CheckerException( "Server operations must not throw external exceptions!", operation.getFile(), operation.getStartPosition());
			if( !operation.isServerOnly() && current.isServerOnly())
				throw new CheckerException( "Server operations must not throw server-only exceptions!", operation.getFile(), current.getStartPosition());
		}

	}

	/**
	 * An external type passes only if RPCTypeHandler.check accepts its name.
	 */
	protected void checkRPCType(TypeReference type) throws CheckerException {
		NameStructure name = type.getName();
		if( !RPCTypeHandler.check(name))
			throw new CheckerException("Unknown RPC-Type: " + type.getName(), model.getFile(), type.getStartPosition());
	}

	/**
	 * Interfaces first, then classes, then exceptions. Every operation reached here goes through
	 * checkOperations, which fills activeOperationIndex.
	 */
	private void check() throws CheckerException {
		checkInterfaces(model.iteratorOnInterfaces());
		checkClasses(model.iteratorOnClasses());
		checkClasses(model.iteratorOnExceptions());
	}

	/**
	 * Uses the same type order as check(). Each identify step resolves names with model lookups
	 * such as getInterface, getClass and getType.
	 */
	private void identify() throws CheckerException {
		identifyInterfaces(model.iteratorOnInterfaces());
		identifyClasses(model.iteratorOnClasses());
		identifyClasses(model.iteratorOnExceptions());
	}

	private void checkClasses(Iterator<Type> classes) throws CheckerException {
		while( classes.hasNext()) {
			currentClass = (Class) classes.next();
			checkClass( currentClass);
		}
	}

	/**
	 * Decorator rules are applied before the shared rules. The dependent-path check resolves each
	 * path step to a field, and the field and operation checks record the observed and event
	 * flags.
	 */
	private void checkClass(Class clss) throws CheckerException {
		if( clss.isDecorator())
			checkDecorator(clss);
		checkImplementations(clss, clss.getImplementations());
		checkCoveredClasses(clss, clss.getCoveredClasses());
		checkDependentPaths(clss, clss.getToStringDependentPaths());
		checkFields( clss.getTheFields(true));
		checkOperations( clss);
	}
	
	/**
	 * A decorator must be a transient, non-exception class decorating a persistent class, and all
	 * its own fields must be derived. Its superclass and each covered class must be decorators
	 * whose decoratees are supertypes of its own decoratee. Example: D2 extends D1, D2 decorates B
	 * and D1 decorates A, so B must be a subtype of A.
	 */
	private void checkDecorator(Class clss) throws CheckerException {
		if( clss.isException())
			throw new CheckerException( "Exceptions cannot decorate!", clss.getFile(), clss.getStartPosition());
		if( !clss.isTransient())
			throw new CheckerException( "Decorator classes must be transient!", clss.getFile(), clss.getStartPosition());
		Type decoratee = clss.getDecoratee().getDefinition();
		if( decoratee.isTransient())
			throw new CheckerException( "Decorated classes must be persistent!", clss.getFile(), clss.getDecoratee().getStartPosition());
		checkIfFieldsAreDerived(clss);
		if( !clss.isRootClass()) {
			Class extendedClass = clss.getExtension().getDefinition();
			if( !extendedClass.isDecorator())
				throw new CheckerException( "Decorators can extend decorators only!", clss.getExtension().getFile(), clss.getExtension().getStartPosition());
			if( !decoratee.isSubTypeOf(extendedClass.getDecoratee().getDefinition()))
				throw new CheckerException( "Decorator subtyping must reflect decoratee subtyping!", clss.getExtension().getFile(), clss.getExtension().getStartPosition());
		}
		for (ClassReference coveredClassRef : clss.getCoveredClasses()) {
			Class coveredClass = coveredClassRef.getDefinition();
			if( !coveredClass.isDecorator())
				throw new CheckerException( "Decorators can extend decorators only!", coveredClassRef.getFile(), coveredClassRef.getStartPosition());
			if( !decoratee.isSubTypeOf(coveredClass.getDecoratee().getDefinition()))
				throw new CheckerException( "Decorator subtyping must reflect decoratee subtyping!", coveredClassRef.getFile(), coveredClassRef.getStartPosition());
		}
	}

	private void checkIfFieldsAreDerived(Type clss) throws CheckerException {
		for (Field field : clss.getTheFields(false)) {
			checkIfFieldsIsDerived(field);
		}
	}

	private void checkIfFieldsIsDerived(Field field) throws CheckerException {
		if( !field.isDerived()) 
			throw new CheckerException( "Field must be derived!", field.getFile(), field.getStartPosition());
	}

	private void checkDependentPaths(Class clss, ProviderPathList toStringDependentPaths) throws CheckerException {
		for( SequenceExpression current : toStringDependentPaths)
			checkDependentPaths(clss, current); 
	}

	/**
	 * An empty path is ignored without error.
	 */
	private void checkDependentPaths(Class clss, SequenceExpression path) throws CheckerException {
		if( path.isEmpty()) { // should not happen
			//internal error
			return;
		} else {
			checkDependentPaths(clss, path.getFirst(), path.getRest());
		}
	}

	/**
	 * Each step's resulting type becomes the class in which the next step is looked up, via a cast
	 * to Class. This is why only the last step may have an interface type.
	 */
	private void checkDependentPaths(Class clss, SimpleExpression step, SequenceExpression rest) throws CheckerException {
		SystemType typeOfFirstStep = checkDependentStep(clss, step, rest.isEmpty());
		if( !rest.isEmpty())
			checkDependentPaths( (Class) typeOfFirstStep, rest);
		//else the return value (type of the last step) is not needed
	}

	/**
	 * The step name must match a field accessible in the class, which becomes the step's
	 * definition. A specializable field uses its type as specialized for this class. The type may
	 * not be a base type, client-as-string, an exception or server-only. Example: for a path a.b,
	 * a is looked up in the class, and b is looked up in a's type and may be an interface.
	 */
	private SystemType checkDependentStep(Class clss, SimpleExpression step, boolean last) throws CheckerException {
		FieldList accessible = clss.getAllAccessibleFields(false); 
		if( accessible.contains(step.getName())) {
			Field field = accessible.get(step.getName().getLongName());
			step.setDefinition(field);
			TypeReference typeReference = field.getType();
			SystemType type = typeReference.getDefinition();
			if( field.isSpecializable()) {
				type = field.getTypeForSpecializedField(clss);
			}
			if( typeReference.isBaseTypeReference()|| field.isClientAsString() || type.isException() || type.isServerOnly()
				||	(!last && type.isInterface())) { // types not allowed
				throw new CheckerException( "Type of step shall be class visible for client!", model.getFile(), step.getStartPosition());
			}
			step.setDefinition(field);
			return type;
		} else { // field does not exists
			throw new CheckerException( "No such field!", model.getFile(), step.getStartPosition());
		}
	}

	private void checkFields(FieldList fields) throws CheckerException {
		Iterator<Field> fieldIterator = fields.iterator();
		while(fieldIterator.hasNext()) {
			Field current = fieldIterator.next();
			checkField( current);
		}
	}

	/**
	 * Applies, in order: abstract derived fields need an abstract containing type; map keys may
	 * not be decorators; collections of base types are forbidden; maps are not allowed in
	 * exceptions; external types are not allowed; observers must have object types and mark that
	 * type observed. Skip-view fields must be single object references. Hierarchy fields are
	 * barred from server, transient and string-restriction contexts.
	 */
	private void checkField(Field field) throws CheckerException {
		TypeReference type = field.getType();
		if( field.isDerived() && field.modifier.isAbstract() && !field.getContainingType().isAbstract()) {
			throw new CheckerException("Abstract derived fields are not allowed in non-abstract types!", 
					field.getFile(), field.getModifier().getStartPosition());
		}
		if( type.isMap() && ((UserTypeReferenceMap) type).getKeyType().getDefinition().isDecorator()) {
			throw new CheckerException("Decorator types are not allowed as key types!", 
					field.getFile(), ((UserTypeReferenceMap) type).getKeyType().getStartPosition());
		}
		// Runs before the collection check below, so a base-type collection field can have this
		// modifier set just before the error is thrown.
		if(priorBasetypes && type.isBaseTypeReference() && !field.isDerived())
			field.modifier.setParameterInCreate(0);
		if( type.isMany() || type.isMap() ) {
			if( type.isBaseTypeReference()) 
				throw new CheckerException ("No collections of base types!", field.getFile(), type.getStartPosition());
			if( type.isMap() && field.getContainingType().isException())
				throw new CheckerException ("Map types are not allowed in exceptions!", field.getFile(), type.getStartPosition());
		}
		if( type.isExtern()) {
			throw new CheckerException ("External type not allowed for attributes", field.getFile(), type.getStartPosition());
		}
		if( field.isObserver()) {
			//Observers must not have base types
			if( field.getType().isBaseTypeReference()) {
				throw new CheckerException ("Observed fields must not have base types!", field.getFile(), type.getStartPosition());
			} 
			((Type) field.getType().getDefinition()).setObserved();
		}
		if( field.isSkipView()) {
			if( field.getType().isBaseTypeReference()) {
				throw new CheckerException ("Fields of basetypes cannot be skipped!", field.getFile(), field.getStartPosition());
			}
			if( field.isMap() || field.isMany()) {
				throw new CheckerException ("Fields of collection types cannot be skipped!", field.getFile(), field.getStartPosition());
			}
			// Each skipped field adds an edge from its containing class to its type in the model's
			// skip graph. A CycleException means the skip edges would form a cycle and is reported
			// at the field.
			try {
				model.addSkipGraph((Class) field.getContainingType(), (UserTypeReference)field.getType());
			} catch (CycleException e) {
				throw new CheckerException ("Skipped fiels shall not produce a cycle!", field.getFile(), field.getStartPosition());
			}
		}
		if( !field.getHierarchies().isEmpty()) {
			if( field.getContainingType().isServer()) {
				throw new CheckerException ("Hierarchies not allowed in server classes!", field.getFile(), field.getStartPosition());
			}
			if( field.getType().getDefinition().isStringRestriction()) {
				throw new CheckerException ("Hierarchies not allowed for basetypes!", field.getFile(), field.getStartPosition());
			}
			if( field.getContainingType().isTransient()) {
				throw new CheckerException ("Hierarchies not allowed for transient types and fields!", field.getFile(), field.getStartPosition());
			}
		}
	}

	/**
	 * Each covered class must agree with the covering class in transience and exception status. A
	 * covered decorator requires the covering class to be a decorator, but a decorator may cover a
	 * non-decorator.
	 */
	private void checkCoveredClasses(Type clss, ClassReferenceList coveredClasses) throws CheckerException {
		Iterator<ClassReference> covered = coveredClasses.iterator();
		while(covered.hasNext()) {
			ClassReference current = covered.next();
			checkExtension(clss, current, true); 
		}
	}

	private void checkExtension(Type clss, ClassReference extension, boolean b) throws CheckerException {
		Type definition = extension.getDefinition();
		if( clss.isTransient() != definition.isTransient()) {
			throw new CheckerException("Transient classes cannot cover non transient classes and vice versa!", extension.getFile(), extension.getStartPosition());
		} else {
			if( definition.isDecorator() && !clss.isDecorator())
				throw new CheckerException( "Decorator classes shall be specialized by decorator classes only", clss.getFile(), clss.getStartPosition());
			//The converse is allowed!
		}
		if( clss.isException() != definition.isException())
			throw new CheckerException("Exceptional classes cannot extend or cover non exceptional classes and vice versa!", extension.getFile(), extension.getStartPosition());
	}

	private void checkImplementations(Type clss, InterfaceReferenceList extensions) throws CheckerException {
	}

	private void checkInterfaces(Iterator<Type> interfaces) throws CheckerException {
		while( interfaces.hasNext()) {
			Type current = interfaces.next();
			checkInterface( current);
		}

	}

	private void checkInterface(Type current) throws CheckerException {
		checkOperations(current);
	}

	/**
	 * Abstract operations need an abstract type. Database operations may not declare exceptions,
	 * and the client-as-string modifier is rejected on operations. An event operation marks its
	 * type with setHasEvent.
	 */
	private void checkOperations(Type type) throws CheckerException {
		Iterator<Operation> ops = type.iteratorOnOperations();
		while(ops.hasNext()) {
			Operation current = ops.next();
			if( current.isAbstract() && !type.isAbstract())
				throw new CheckerException( "Class should be declared abstract!", model.getFile(), current.getStartPosition());
			if( current.isDatabaseOperation() && current.hasExceptions()) 
				throw new CheckerException("Database operations shall not throw user exceptions!", model.getFile(), current.getStartPosition());
			if( current.isEvent())
				type.setHasEvent();
			if( current.modifier.isClientAsString())
				throw new CheckerException( "Not an operation modifier!", model.getFile(), current.getStartPosition());
			checkOperations(current, type);
		}

	}

	/**
	 * put stores the new operation and returns the earlier one with the same long name; a non-null
	 * result is a duplicate active operation anywhere in the model.
	 */
	private void checkOperations(Operation operation, SystemType type) throws CheckerException {
		if( operation.isSelfOrContainingTypeActive()) {
			Operation oldOperation = activeOperationIndex.put(operation.getName().getLongName(), operation);
			if( oldOperation != null)
				throw new CheckerException( "Double definition of active operation: " + operation.getName(), 
						operation.getFile(), operation.getStartPosition());
		}
		checkOperationResultType(operation.getType(), operation);
		checkParameters(operation.getParameters(), operation, type);
		checkThrownExceptions(operation.getThrownExceptions());
	}

	private void checkThrownExceptions(ExceptionList exceptions) throws CheckerException {
		Iterator<UserTypeReference> exceptionIterator = exceptions.iterator();
		while(exceptionIterator.hasNext()) {
			UserTypeReference current = exceptionIterator.next();
			checkException(current);
		}
	}

	private void checkException(UserTypeReference type) throws CheckerException {
		if( type.isMany())
			throw new CheckerException("Thrown exceptions must not be of list type ", type.getFile(), type.getStartPosition());
	}

	/**
	 * Database operations reject external and collection parameter types. Collections of base
	 * types are rejected in every operation.
	 */
	private void checkParameters(ParameterList parameters, Operation operation, SystemType type) throws CheckerException {
		Iterator<Parameter> pars = parameters.iterator();
		while(pars.hasNext()) {
			Parameter current = pars.next();
			if( operation.isDatabaseOperation() && current.getType().isExtern())
				throw new CheckerException("External types not allowed in database operations!", current.getFile(), current.getStartPosition());
			if( operation.isDatabaseOperation() && current.getType().isMany())
				throw new CheckerException("Collection types not allowed as parameter type in database operations!", current.getFile(), current.getStartPosition());
			if( current.getType().isMany() && current.getType().isBaseTypeReference())
				throw new CheckerException ("No collections of base types!", current.getFile(), current.getStartPosition());
		}
	}

	/**
	 * An external result type must not name a model type, may not be a list, and may not be
	 * returned by a database operation. An internal result type whose definition is a string
	 * restriction is rejected. A null definition skips that last test.
	 */
	private void checkOperationResultType(ResultTypeReference type, Operation operation ) throws CheckerException {
		if( type.isExtern()) {
			if( model.containsType(type.getName()))
				throw new CheckerException("External types cannot be defined internally as well!", model.getFile(), type.getStartPosition());
			if( type.isMany()) 
				throw new CheckerException ("External types cannot be returned as lists!", model.getFile(), type.getStartPosition());
			if( operation.isDatabaseOperation())
				throw new CheckerException("External types not permitted as return type of database operations!", type.getFile(), type.getStartPosition());
		} 
		if( !type.isExtern() && type.getDefinition() != null && type.getDefinition().isStringRestriction()) {
				throw new CheckerException ("Subtypes not allowed as return types!", type.getFile(), type.getStartPosition());
		}
	}
	
	private void identifyInterfaces(Iterator<Type> interfaces) throws CheckerException {
		while( interfaces.hasNext()) {
			Interface current = (Interface) interfaces.next();
			identifyInterface( current);
		}
	}

	private void identifyClasses(Iterator<Type> classes) throws CheckerException {
		while( classes.hasNext()) {
			currentClass = (Class) classes.next();
			identifyClass( currentClass);
		}
	}

	private void identifyInterface(Interface interfce) throws CheckerException {
		identifyInterfaceExtensions(interfce, interfce.getExtensions(true));
		identifyFields( interfce.getTheInterfaceFields(), true);
		identifyOperations(interfce);
	}

	/**
	 * Covered classes are resolved with coverage set to true, which registers them as direct
	 * supertypes but not as the extension. The decoratee reference is resolved twice, by
	 * identifyDecoratee and identifyDecoration, both of which set the same definition.
	 */
	private void identifyClass(Class clss) throws CheckerException {		
		identifyImplementations(clss, clss.getImplementations());
		identifyCoveredClasses(clss, clss.getCoveredClasses());
		if( !clss.isRootClass()) {
			identifyExtension( clss, clss.getExtension(), false);
		}
		if( clss.isDecorator())
			identifyDecoratee( clss, clss.getDecoratee());
		if( clss.isDecorator())
			identifyDecoration( clss, clss.getDecoratee());
		identifyFields( clss.getTheFields(true), false);
		identifyToStringDependentPaths(clss, clss.getToStringDependentPaths());
		identifyOperations(clss);
	}

	private void identifyToStringDependentPaths(Type clss, ProviderPathList dependents) {
		/* Path expressions shall not be checked */
	}

	private void identifyCoveredClasses(Class clss, ClassReferenceList coveredClasses) throws CheckerException {
		Iterator<ClassReference> covered = coveredClasses.iterator();
		while(covered.hasNext()) {
			ClassReference current = covered.next();
			identifyExtension( clss, current, true); //do not register as extension!
		}
	}

	private void identifyOperations(Type type) throws CheckerException {
		Iterator<Operation> ops = type.iteratorOnOperations();
		while(ops.hasNext()) {
			Operation current = ops.next();
			identifyOperation( current, type);
		}
	}

	/**
	 * Result, parameter and exception types are resolved for every operation, in both classes and
	 * interfaces.
	 */
	private void identifyOperation(Operation operation, SystemType type) throws CheckerException {
		identifyOperationResultType(operation.getType(), operation);
		identifyParameters(operation.getParameters(), operation, type);
		identifyThrownExceptions(operation.getThrownExceptions());
	}

	private void identifyThrownExceptions(ExceptionList exceptions) throws CheckerException {
		Iterator<UserTypeReference> exceptionIterator = exceptions.iterator();
		while(exceptionIterator.hasNext()) {
			UserTypeReference current = exceptionIterator.next();
			identifyException(current);
		}
	}

	/**
	 * An internal exception name must denote an exception known to the model, and its definition
	 * is then set. External exception references stay unresolved.
	 */
	private void identifyException(UserTypeReference type) throws CheckerException {
		if( !type.isExtern() && !model.containsException(type.getName())) 
			throw new CheckerException("Unknown exception ", type.getFile(), type.getStartPosition());
		if( !type.isExtern())
			type.setDefinition(model.getException(type.getName()));
	}

	/**
	 * External parameter types must not also be defined in the model. Internal ones are resolved
	 * by a TypeIdentifier in operation mode, so the field rules do not apply, but map types are
	 * rejected.
	 */
	private void identifyOperationParameterType(ResultTypeReference type) throws CheckerException {
		if( type.isExtern()) {
			if( model.containsType(type.getName()))
				throw new CheckerException("External types cannot be defined internally as well!", model.getFile(), type.getStartPosition());
		} else {
			TypeIdentifier identifier = new TypeIdentifier();
			type.accept( identifier);
			identifier.checkException();		
		}
	}

	/**
	 * External result types are not resolved here; their clash with model types is checked later
	 * in checkOperationResultType.
	 */
	private void identifyOperationResultType(ResultTypeReference type, Operation operation) throws CheckerException {
		if( !type.isExtern()) {
			TypeIdentifier identifier = new TypeIdentifier();
			type.accept( identifier);
			identifier.checkException();
		}
	}

	private void identifyParameters(ParameterList parameters, Operation operation, SystemType type) throws CheckerException {
		Iterator<Parameter> pars = parameters.iterator();
		while(pars.hasNext()) {
			Parameter current = pars.next();
			identifyOperationParameterType(current.getType());
		}
	}

	private void identifyInterfaceExtensions(Type interfce, InterfaceReferenceList extensions) throws CheckerException {
		identifyInterfaceReferences( interfce, extensions);
		
	}
	
	private void identifyImplementations(Type clss, InterfaceReferenceList extensions) throws CheckerException {
		identifyInterfaceReferences( clss, extensions);
	}
	
	/**
	 * Each internal interface name must be known. addDirectSubType returning false is reported as
	 * a cyclic structure, and the definition is stored only after registration succeeds.
	 */
	private void identifyInterfaceReferences(Type type, InterfaceReferenceList references) throws CheckerException {
		Iterator<InterfaceReference> extIterator = references.iterator();
		while(extIterator.hasNext()) {
			InterfaceReference current = extIterator.next();
			if( !current.isExtern()) {
				Type definition = model.getInterface(current.getName());
				if( definition == null) {
					throw new CheckerException("Unknown interface " + current.getName(), 
							current.getFile(), current.getStartPosition());
				} else if( !definition.addDirectSubType(type)) 
					throw new CheckerException("Cyclic interface specialization structure " + current.getName(), 
							current.getFile(), current.getStartPosition());
				current.setDefinition(definition);
			}
		}
	}

	/**
	 * Final classes can be neither extended nor covered. Only a real extension is recorded with
	 * addExtension, while both extensions and coverages are registered as direct subtypes, so
	 * either can reveal a cycle.
	 */
	private void identifyExtension(Class clss, ClassReference extension, boolean coverage) throws CheckerException {
		Type definition = model.getClass(extension.getName());
		if( definition == null) {
			throw new CheckerException("Unknown class " + extension.getName(), 
					extension.getFile(), extension.getStartPosition());
		} else if( definition.isFinal())  {
			throw new CheckerException("Final class " + extension.getName() + " cannot be specialized!", 
					extension.getFile(), extension.getStartPosition());
		} else {
			if( !coverage ) {
				definition.addExtension(clss); // if clss is not a covered one!
			}
			if( !definition.addDirectSubType(clss)) 
				throw new CheckerException("Cyclic class specialization structure " + extension.getName(), 
						extension.getFile(), extension.getStartPosition());
			extension.setDefinition(definition);
		}
	}

	private void identifyDecoratee(Type clss, ClassReference decoratee) throws CheckerException {
		Type definition = model.getClass(decoratee.getName());
		if( definition == null) {
			throw new CheckerException("Unknown class " + decoratee.getName(), 
					decoratee.getFile(), decoratee.getStartPosition());
		} else {
			decoratee.setDefinition(definition);
		}
	}
	
	private void identifyDecoration(Type clss, ClassReference decoratee) throws CheckerException {
		Type definition = model.getClass(decoratee.getName());
		if( definition == null) {
			throw new CheckerException("Unknown class " + decoratee.getName(), 
					decoratee.getFile(), decoratee.getStartPosition());
		} else {
			decoratee.setDefinition(definition);
		}

	}

	private void identifyFields(FieldList fields, boolean inInterface) throws CheckerException {
		Iterator<Field> fieldIterator = fields.iterator();
		while(fieldIterator.hasNext()) {
			Field current = fieldIterator.next();
			identifyField( current, inInterface);
		}
	}

	/**
	 * Symmetric fields are rejected in interfaces before any resolution. Other fields have their
	 * type resolved in field mode, which applies the transient, observer and exception rules, and
	 * then their hierarchies.
	 */
	private void identifyField(Field field, boolean inInterface) throws CheckerException {
		TypeReference type = field.getType();
		if( inInterface && field.isSymmetric()) {
			throw new CheckerException("Interface fields cannot be symmetric!", type.getFile(), field.getStartPosition());
		} else {
			TypeIdentifier identifier = new TypeIdentifier( field, inInterface);
			type.accept( identifier);
			identifier.checkException();
			identifyHierarchies(field, inInterface);
		}
	}
	
	/**
	 * Any field listed in a hierarchy must have a user type. Each hierarchy name must exist and is
	 * resolved. Only class fields are registered with the hierarchy, so interface fields get their
	 * references resolved without joining it.
	 */
	private void identifyHierarchies(Field field, boolean inInterface) throws CheckerException {
		TypeReference type = field.getType();
		HierarchyReferenceList hierarchies = field.getHierarchies();
		boolean inHierarchy = !hierarchies.isEmpty();
		if( inHierarchy && !type.isUserTypeReferenceAfterIdentifcation()) {
			throw new CheckerException("Fields in a hierarchy must have object types!", field.getFile(), hierarchies.getStartPosition());
		}
		Iterator<HierarchyReference> references = field.getHierarchies().iterator();
		while(references.hasNext()) {
			HierarchyReference current = references.next();
			Hierarchy hierarchy = model.getHierarchy(current.getName());
			if( hierarchy == null) {
				throw new CheckerException("Unknown hierarchy", field.getFile(), current.getStartPosition());
			}
			current.setDefinition(hierarchy);
			if( !inInterface)
				hierarchy.addHierarchyField(field);
		}
	}
	
	/**
	 * Visitor that resolves a type reference and records the outcome in exception instead of
	 * throwing, because its handler methods declare no checked exceptions; callers must call
	 * checkException after accept. The no-argument constructor gives operation mode, and the other
	 * gives field mode for one field.
	 */
	private class TypeIdentifier implements ResultTypeReferenceVisitor {
		/**
		 * Holds the last recorded failure, or null. Handlers overwrite it, so only the outcome of
		 * the most recent handling survives.
		 */
		CheckerException exception = null;
		private boolean typeInOperation;
		private boolean inInterface;
		private Field currentField;
		
	
		/**
		 * Operation mode leaves currentField null and inInterface false; the field rules in
		 * handleUserTypeReference are skipped in this mode, so the null is never dereferenced
		 * there.
		 */
		TypeIdentifier() {
			typeInOperation = true;
		}
		
		TypeIdentifier(Field currentField, boolean inInterface) {
			typeInOperation = false;
			this.inInterface = inInterface;
			this.currentField = currentField;
		}
	
		public void checkException() throws CheckerException {
			if( exception != null)
				throw exception;
		}

		/**
		 * Base types need no lookup, so each base-type handler simply records success.
		 */
		public void handleStringTypeReference(StringTypeReference stringTypeReference) {
			exception = null;
		}

		public void handleIntegerTypeReference(IntegerTypeReference intergerTypeReference) {
			exception = null;
		}

		public void handleDateTypeReference(DateTypeReference dateTypeReference) {
			exception = null;
		}

		public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			exception = null;
		}

		public void handleTextTypeReference(TextTypeReference textTypeReference) {
			exception = null;
		}

		public void handleVoidTypeReference(VoidTypeReference voidTypeReference) {
			exception = null;
		}

		public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			exception = null;
		}

		/**
		 * Looks the name up among all model types and stores the definition. In field mode, a
		 * non-transient field may not have a transient non-decorator type, an observer field's
		 * transience must match its type's, and exception types are refused. Each failure returns
		 * at once, leaving that error recorded.
		 */
		public void handleUserTypeReference(UserTypeReference userTypeReference) { 
			SystemType definition = model.getType(userTypeReference.getName());
			if( definition == null) {
				exception = new CheckerException( "Unknown type: " + userTypeReference.getName(), 
						userTypeReference.getFile(), userTypeReference.getStartPosition());
				return;
			}
			userTypeReference.setDefinition(definition);
			if( !typeInOperation) {
				//Related to transient types: Decorator classes are allowed to occur
				// within them everywhere: in fields of persistent classes, directly and
				// as parameters of other classes (generic parameters).
				if( !currentField.isTransient() && definition.isTransientAndNotDecorator() ) {
					exception = new CheckerException("Non-transient fields cannot have transient types: " + userTypeReference.getName(), 
							userTypeReference.getFile(), userTypeReference.getStartPosition());
					return;
				}
				if( currentField.isObserver() && currentField.isTransient() != definition.isTransientAndNotDecorator()) {
					exception = new CheckerException("Transient (non-tansient) observed fields shall have transient (non-transient) types: " + 
							userTypeReference.getName(), userTypeReference.getFile(), userTypeReference.getStartPosition());
					return;
				}
				if( definition.isException() ) {
					exception = new CheckerException("Fields cannot have exceptional type: " + userTypeReference.getName(), userTypeReference.getFile(), userTypeReference.getStartPosition());
					return;
				}
			}
			exception = null;
		}

		public void handleObserveManyReference(ObserveManyReference reference) {
			handleUserTypeReference( reference);
		}
		
		public void handleUserTypeReferenceMany(UserTypeReferenceMany userTypeReferenceMany) {
			handleUserTypeReference( userTypeReferenceMany);
		}

		/**
		 * The map reference itself is resolved first. In operation mode inInterface is always
		 * false, so any map in an operation is rejected here before currentField would be used. A
		 * base-type key is accepted except text. The early return fires when any failure is
		 * already recorded, including one from the map's own type.
		 */
		public void handleUserTypeReferenceMap(final UserTypeReferenceMap map) {
			handleUserTypeReference( map);
			if( typeInOperation && !inInterface) {
					exception = new CheckerException("Map types cannot be used in operations", map.getFile(), map.getStartPosition());
					return ;
			}
			if( map.getKeyType().isBaseTypeReference()) {
				BaseTypeReference baseIndex= (BaseTypeReference) map.getKeyType();
				baseIndex.accept(new BaseTypeReferenceVisitor(){

					public void handleDateTypeReference(DateTypeReference reference) {
					}

					public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
					}

					public void handleIntegerTypeReference(
							IntegerTypeReference integerTypeReference) {
					}

					public void handleStringTypeReference(
							StringTypeReference stringTypeReference) {
					}

					public void handleTextTypeReference(TextTypeReference reference) {
						exception = new CheckerException("Map types cannot be indexed over texts!", map.getFile(), map.getStartPosition());
					}

					public void handleFractionTypeReference(
							FractionTypeReference fractionTypeReference) {
					}
					
				});
				if(exception != null)
					return;
			}
			// A non-text key is visited by a fresh field-mode identifier for the same field, so a
			// user-type key faces the same transient, observer and exception rules. Its failure
			// replaces the recorded one, and success leaves it unchanged.
			TypeIdentifier identifier = new TypeIdentifier( currentField, false);
			map.getKeyType().accept( identifier);
			try {
				identifier.checkException();
			} catch (CheckerException e) {
				exception = e;
			}
		}


	}

}
