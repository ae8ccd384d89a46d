package model;

import constants.InfrastructureClassNames;

import cymeRel.Settings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import model.operation.EventMethod;
import model.operation.Operation;
import model.operation.OperationList;
import model.operation.Parameter;

import selbeRex.CompleteInterfaceGenerator;
import selbeRex.JavaTypesGenerator;

/**
 * Completes model after parsing, to prepare it for instrumentation.
 */
public class ModelCompletor {
	
	/**
	 * The model being completed
	 */
	private Model model;
	
	/**
	 * Caches the derived fields generated due to symmetry.
	 * They are added to their target classes later.
	 */
	private DerivedSymmetricFieldsCache derivedSymmetricFieldsCache;
	
	/**
	 * The shadow classes added. Ready for adding them to the model.
	 */
	private Vector<Class> shadowClasses;
	
	private Vector<Class> observers;
	
	/**
	 * Kept as a field rather than a local because the anonymous visitor in
	 * addEventOperationImplementations has to read the operation of the current pass. A local that
	 * is reassigned on every pass cannot be captured by an anonymous class. The visitor reads the
	 * field when it is called, so it sees the operation the loop assigned last.
	 */
	private Operation currentOperation;
	
	/**
	 * Collects derived inverse fields per target class during the symmetry pass, so that they can
	 * be added once every class has been scanned.
	 */
	class DerivedSymmetricFieldsCache {
		
		/**
		 * To easily identify all affected classes, and hence to
		 * easily add derived fields later without problems. This is
		 * a map of the target class to its derived fields
		 */
		private HashMap<Class, Vector<Field>> symmetricDerivedFields = new HashMap<>();
		
		/**
		 * Default constructor. Nothing to init.
		 */
		public DerivedSymmetricFieldsCache() {
		}
		
		/**
		 * Creates the list for a target on first use. Fields are appended in call order and
		 * duplicates are not filtered, so every call adds one more field to the target later.
		 */
		public void add(Class target, Field derivedInverseField) {
			Vector<Field> entry = symmetricDerivedFields.get(target);
			if(entry == null) {
				entry = new Vector<>();
				symmetricDerivedFields.put(target, entry);
			}
			entry.add(derivedInverseField);
		}
		
		/**
		 * Returns the live key set of the map, not a copy. No target may be added while a caller
		 * iterates over it.
		 */
		public Set<Class> getAffectedClasses() {
			return symmetricDerivedFields.keySet();
		}
		
		/**
		 * Returns null for a class that never received a derived field. The only caller asks only
		 * for classes taken from getAffectedClasses.
		 */
		public Collection<Field> get(Class clss) {
			return symmetricDerivedFields.get(clss);
		}
	}
	
	
	/**
	 * The standard constructor. Sets the model, to generate the operation on.
	 * @param model The model to generate the operation on
	 */
	public ModelCompletor(Model model) {
		this.model = model;
		// The cache lives as long as this completor and is never cleared. Calling complete() a
		// second time would add the cached derived fields of the first run again, so one completor
		// serves one run.
		this.derivedSymmetricFieldsCache = new DerivedSymmetricFieldsCache();
	}
	
	/**
	 * Completes the given model by generating proper operations on it
	 * @return The given model after the generation of operations on it.
	 * @throws CheckerException If a problem occurs during generation of operations.
	 */
	public Model complete() throws CheckerException {
		
		/**
		 * Generate data path operations
		 */
		generateProviderPathOperations();
		// Filter operations are generated only when server filters are enabled in the settings.
		// Provider path operations above are generated for every server, abstract or not.
		if(Settings.settings.isWithServerFilters()) {
			generateFilterOperations();
		}
		
		// String restriction expressions and final parameters are settled before any pattern
		// operation exists. Parameters of operations generated later are not made final by this
		// step.
		generateStringFactoryExpressions();
		generateFinalParameters();
		
		/**
		 * Add bean-related operations
		 */
		generateInvokers();
		
		/**
		 * Add static infrastructure operations
		 */
		generatePatterns();
		
		// First check after the patterns, so the types they added are identified before initialize
		// operations are generated for them.
		identifyAndCheck();
		
		generateInitializations();
		
		/**
		 * Add (checked) operation implementation
		 */
		generateChecksForCheckedOperations();
		
		generateDerivedGetter();
		generateFilters();
		
		// Final check after the checks, derived getters and filters were added, so the returned
		// model has been identified as a whole.
		identifyAndCheck();
		
		/**
		 * And give the completed model back
		 */
		return model;
	}
	
	/**
	 * Generate filter operations on servers
	 */
	private void generateFilterOperations() {
		for(Type current : model.getServers()) {
			if(current.isAbstract()) {
				/**
				 * Filter methods do not make sense on abstract servers
				 */
				continue;
			}
			generateFilterOperations((Server)current);
		}
	}

	/**
	 * Adds the general filter operation and one context filter for each standard view operation
	 * that has a checked context parameter.
	 */
	private void generateFilterOperations(Server server) {
		server.addOperation(Operation.getFilterOperation(server), false);
		Vector<Operation> checked = new Vector<Operation>();
		// Checked operations are collected first and their context filters are added afterwards,
		// so the server's operations are not changed while its iterator is in use. The general
		// filter operation is added before the scan.
		for (Iterator<Operation> operations = server.iteratorOnStandardViewOperations(); operations.hasNext();) {
			Operation current = operations.next();
			if (current.hasCheckedContextParameter())
				checked.add(current);
		}
		for (Operation current : checked)
			server.addOperation(Operation.getContextFilterOperation(current), false);
	}

	/**
	 * Add all provider operations like getPathArray etc.
	 */
	private void generateProviderPathOperations() {
		for(Type current : model.getServers()) {
			generateProviderPathOperations((Server)current);
		}
	}
	
	/**
	 * Collects the generated provider operations, while iterating over all operations
	 * of the server and their parameters, and adds them to the server afterwards.
	 */
	private void generateProviderPathOperations(Server server) {
		Iterator<Operation> operations = server.iteratorOnOperations();
		// Provider operations are collected across all operations and added only after the
		// iteration is complete.
		Vector<Operation> pathOperations = new Vector<Operation>();
		while(operations.hasNext()) {
			Operation current = operations.next();
			generateProviderPathOperations(server, current, pathOperations);
		}
		
		/**
		 * Actually add the collected operations
		 */
		for(Operation operation : pathOperations) {
			server.addOperation(operation, false);
		}
	}
	
	/**
	 * Collects provider operations for the parameters of the
	 * given operation.
	 * @param server The server of the given operation
	 * @param operation The operation to generate provider operations for its parameters
	 * @param generatedOperations The data structure where to put the collected operations.
	 */
	private void generateProviderPathOperations(Server server,
			Operation operation, Vector<Operation> generatedOperations) {
		for(Parameter current : operation.getParameters()) {
			generateProviderPathOperations(current, operation, server, generatedOperations);
		}
	}

	/**
	 * Adds a getPathArray-operation for the given parameter if it has a provider.
	 * @param parameter The parameter to generate pathArray-operation for.
	 * @param operation The operation containing the parameter.
	 * @param server The server of the given operation and parameter.
	 * @param generatedOperations The data structure to store the generated operations.
	 */
	private void generateProviderPathOperations(Parameter parameter,
			Operation operation, Server server, Vector<Operation> generatedOperations) {
		// Parameters without a provider produce no operation.
		if(parameter.hasProvider()) {
			generatedOperations.add(Operation.getPathProviderOperation(parameter, operation, server));
		}
	}

	/**
	 * Generates the final expression text of all generated string type restrictions.
	 * @throws CheckerException In case the final expression text for a string restriction cannot be generated.
	 */
	private void generateStringFactoryExpressions() throws CheckerException {
		
		/**
		 * Get all string type restrictions
		 */
		Iterator<StringTypeRestriction> restrictions = model.iteratorOnRestrictions();
		while(restrictions.hasNext()) {
			StringTypeRestriction current = restrictions.next();
			
			/**
			 * Generate code only for generated restrictions.
			 */
			class Visitor implements StringTypeRestrictionVisitor {

				/**
				 * Stores any thrown exception
				 */
				private CheckerException exception = null;
				
				/**
				 * Do nothing in case of non generated types
				 */
				@Override
				public void handleStringTypeRestriction(StringTypeRestriction stringTypeRestriction) {
					/**
					 * Do nothing
					 */
				}
				
				/**
				 * Generates expression text to generate code for this generated restriction.
				 */
				@Override
				public void handleGeneratedStringTypeRestriction(GeneratedStringTypeRestriction generatedStringTypeRestriction) {
					// The handler method declares no checked exception, so the CheckerException is
					// stored here and rethrown after accept returns.
					try {
						generatedStringTypeRestriction.produceFinalExpressionText();
					} catch (CheckerException e) {
						exception  = e;
					}
				}
				
				/**
				 * Throws any stored exception
				 * @throws CheckerException When an exception has been stored
				 */
				public void tryThrowException() throws CheckerException {
					if(exception != null) {
						throw exception;
					}
				}
				
			}
			// A fresh visitor per restriction, so an exception stored for one restriction never
			// carries over to the next.
			Visitor visitor = new Visitor();
			current.accept(visitor);
			// The first failing restriction ends the loop, and the restrictions after it are left
			// unprocessed.
			visitor.tryThrowException();
		}
	}
	
	/**
	 * Makes all classes of the model invoker classes, if the model requests this.
	 */
	private void generateInvokers() {
		/**
		 * If all classes should be invokers.
		 */
		if(model.areAllClassesInvokers()) {
			/**
			 * Iterate over all classes, make them invokers.
			 */
			for(Type current : model.getClasses()) {
				// This runs before generatePatterns, so addInvokerImplementations later sees every
				// class as an invoker when the model requests it.
				generateInvokers((Class)current);
			}
		}
	}

	/**
	 * Makes the given class an invoker class
	 * @param current The class to become an invoker. 
	 */
	private void generateInvokers(Class current) {
		current.setInvoker(true);
	}

	/**
	 * Makes all parameters of all operations of classes and interfaces final,
	 * if the model requests this.
	 */
	private void generateFinalParameters() {
		/**
		 * If it is requested for the completed model, ensure that all parameters are final.
		 */
		if(model.areAllParametersFinal()) {
			/**
			 * Iterate over all operations of classes
			 */
			for(Type current : model.getClasses()) {
				generateFinalParameters(current);
			}
			/**
			 * Iterate over all operations of interfaces
			 */
			for(Type current : model.getInterfaces()) {
				generateFinalParameters(current);
			}
		}
	}
	
	/**
	 * Makes the parameters of all operations of the given type final
	 * @param type the type whose operation parameters become final
	 */
	private void generateFinalParameters(Type type) {
		Iterator<Operation> operations = type.iteratorOnOperations();
		while(operations.hasNext()) {
			Operation operation = operations.next();
			generateFinalParameters(operation);
		}
	}
	
	/**
	 * Makes the parameters of the given operation final
	 * @param operation the operation whose parameters become final
	 */
	private void generateFinalParameters(Operation operation) {
		for(Parameter current : operation.getParameters()) {
			generateFinalParameters(current);
		}
	}

	/**
	 * Makes the given parameter final.
	 * @param parameter the parameter to become final
	 */
	private void generateFinalParameters(Parameter parameter) {
		/**
		 * If it is already declared final, do nothing
		 */
		if(parameter.isFinal()) {
			/**
			 * do nothing
			 */
			return;
		}
		/**
		 * Otherwise set as final
		 */
		parameter.setFinal(true);
	}
	
	/**
	 * Generates getter and called-function for all filtered fields.
	 */
	private void generateFilters() {
		/**
		 * For servers
		 */
		for(SystemType current : model.getServers()) {	
			// Servers are handled as classes here. The same generation runs over both the server
			// list and the class list.
			generateFilters((Class)current);	
		}
		/**
		 * For concrete classes
		 */
		for(SystemType current : model.getClasses()) {
			generateFilters((Class)current);
		}
	}
	

	private void generateFilters(Class clss) {
		/**
		 * For own reachable fields
		 */
		for(Field current : clss.getOwnReachableFields(false, false)) {
			/**
			 * If it is filtered
			 */
			if(current.isFiltered()) {
				/**
				 * Generates getter and filter functions.
				 */
				generateFilter(current);
			}
		}
	}

	private void generateFilter(Field filteredField) {
		/**
		 * Generates filter functions.
		 */
		filteredField.getContainingType().addOperation(Operation.getFilter(filteredField), false);
		/**
		 * Generates getter
		 */
		filteredField.getContainingType().addOperation(Operation.getFilteredGetter(filteredField), false);
	}
	
	/**
	 * Generates all getter-methods for derived fields not generated due to symmetry
	 * @throws CheckerException In case requirements are not met.
	 */
	private void generateDerivedGetter() throws CheckerException {
		/**
		 * For servers
		 */
		for(SystemType current : model.getServers()) {	
			generateDerivedGetter((Class)current);	
		}
		/**
		 * For concrete classes
		 */
		for(SystemType current : model.getClasses()) {
			generateDerivedGetter((Class)current);
		}
	}

	/**
	 * Generates the getter for derived fields of the given class.
	 * @param clss The class to generate derived getters for.
	 */
	private void generateDerivedGetter(Class clss) {
		/**
		 * For own reachable fields
		 */
		for(Field current : clss.getOwnReachableFields(false, false)) {
			/**
			 * If it is derived but not for symmetry.
			 */
			if(current.isDerivedAndNotForSymmetry()) {
				generateDerivedGetter(current);
			}
		}
	}

	/**
	 * Generates the required operation for the given derived field for getter-method generation
	 * @param derivedField The derived field to generate the required operation for.
	 */
	private void generateDerivedGetter(Field derivedField) {
		// Every derived field not made for symmetry gets a getter. Fields whose type is not a base
		// type also get a transient getter.
		derivedField.getContainingType().addOperation(Operation.getDerivedGetter(derivedField), false);
		/**
		 * If the return type is is not a base type.
		 */
		if(!derivedField.getType().isBaseTypeReference()) {
			/**
			 * Generate a transient derived getter
			 */
			derivedField.getContainingType().addOperation(Operation.getDerivedTransientGetter(derivedField), false);
		}
	}

	/**
	 * Collects all checked and modifying operations of the servers
	 * and generates checks for them.
	 */
	private void generateChecksForCheckedOperations() {
		for(SystemType current : model.getServers()) {
			generateChecksForCheckedOperations((Server)current);
		}
	}

	/**
	 * Generates checks for the operations of the given server.
	 * @param server The server to generate checks for operations. 
	 */
	private void generateChecksForCheckedOperations(Server server) {
		/**
		 * Filtered checked and modifiable operations
		 */
		OperationList checkNeeded = new OperationList();
		// Checked or modifying operations are copied into their own list before checks are
		// generated for them, so the server is not changed during iteration.
		Iterator<Operation> operations = server.iteratorOnOperations();
		while(operations.hasNext()) {
			Operation current = operations.next();
			if(current.isChecked()|| current.isModifying()) {
				checkNeeded.addOperation(current, false);
			}
		}
		
		for(Operation current : checkNeeded) {
			generateChecKsForCheckedOperations(current, server);
		}
	}
	
	/**
	 * Generates checks for the given checked or modifying operation. Currently generates nothing.
	 * @param operation The operation to generate checks for.
	 * @param server The server containing the operation.
	 */
	private void generateChecKsForCheckedOperations(Operation operation, Server server) {
	}

	/**
	 * Identify and check the complete model for validity, and for further processing.
	 * Checked once after integral changes to the model.
	 * @throws CheckerException In case of any constraint-violation regarding the consistency of the model.
	 */
	private void identifyAndCheck() throws CheckerException {
		
		Checker checker = new Checker(model);
		// A new Checker over the current model on every call, so each check sees all additions
		// made up to that point.
		checker.identifyAndCheck(false, false);
	}
	
	/**
	 * Generates initialisations.
	 */
	private void generateInitializations() {
		addInitializeOperations();
	}

	/**
	 * Adds initialize operations for all classes
	 */
	private void addInitializeOperations() {
		/**
		 * Iterates on classes
		 */
		Iterator<Type> classes = model.iteratorOnClasses();
		while(classes.hasNext()) {
			Class current = (Class)classes.next();
			
			/**
			 * Add these operations to non-internal classes
			 */
			if(!current.isInternal()) {
				addInitializeOperations(current);
			}
			
			/**
			 * If current class is neither internal, nor a concrete shadow, nor part of the transaction or meta system.
			 */
			if((!current.isInternal())
					&& (!current.isConcreteShadowForDelegation())
					&& (!current.belongsToTransactionOrMetaSystem())) {
				
				/**
				 * Copy private attributes
				 */
				current.addOperation(Operation.getCopyingPrivateUserAttributesOperation(), false);
			}
		}
	}

	/**
	 * Generates initialize operations for the given class (or exception class)
	 * @param clss The class to generate initialize operations.
	 */
	private void addInitializeOperations(Class clss) {
		/**
		 * Generate all initialize operations
		 */
		clss.addOperation(Operation.getInitializeOperation(clss), false);
		
		boolean isShadow = clss.isConcreteShadowForDelegation();
		boolean isRootClass = clss.isRootClass();
		
		// Delegation to the superclass is needed for every non-root class, and also for shadow
		// classes even when they are roots. A root class that is not a shadow gets false, a
		// subclass gets true, and a root shadow gets true.
		boolean withSuperDelegation =  isShadow /*special for shadow classes*/
				|| !isRootClass /*wrt. superclasses*/;
				
		clss.addOperation(Operation.getUserInitializeOnCreationOperation(clss, withSuperDelegation, isShadow), false);
		clss.addOperation(Operation.getUserInitializeOnInstantiationOperation(withSuperDelegation, isShadow), false);
	}
	
	/**
	 * Generates some of the static infrastructure used during generation.
	 * @throws CheckerException In case requirements of @see{identifyAndCheck} are not met.
	 */
	private void generatePatterns() throws CheckerException {		
		
		/**
		 * Add and initialize decorator pattern for decorators and non-decorators (with observed decorators as fields)
		 */
		generateDecorateeAttributesAndCreateDecoratorOperations();
		
		// The order of these steps matters. Decorator fields come first, and observer patterns run
		// before hierarchies and cover patterns, so implementations added later are not yet
		// present when observer patterns inspect classes.
		generateClientAsStringOperations();
		
		generateSymmetricPatterns();
		generateObserverPatterns();
		if(model.hasHierachies()) {
			generateHierarchyInterfacesOperationsAndMethods();
		}
		if(model.hasCheckedMappedFields()) {
			generateMappedInfrastructure();
		}
		generateActivePatterns();
		generateCoverPatterns();
		generateDatabaseMethods();
		if(model.hasServer()) {
			generateServerPattern();
		}
		
		/**
		 * After the static infrastructure is available, correct all observed decorators.
		 */
		correctDecorateeFields();
	}
	
	/**
	 * Corrects fields by marking them as decoratees.
	 * @throws CheckerException In case of any checker exception.
	 */
	private void correctDecorateeFields() throws CheckerException {
		/**
		 * check dependencies again since adding patterns
		 */
		identifyAndCheck();

		/**
		 * Iterates through all classes so that the fields of them can be corrected.
		 */
		Iterator<Type> classes = model.getClasses().iterator();
		// Runs after the check above, so the types added by the patterns are identified before
		// field types are resolved to their definitions.
		while(classes.hasNext()) {
			Type current = classes.next();
			
			/**
			 * If a decorator should subscribe for events.
			 */
			if(current.isDecorator() && model.hasObserversOrEvents()) {
				// Decorators get the subject update operation only when the model has observers or
				// events, which is exactly when generateObserverPatterns added the subject
				// infrastructure.
				current.addOperation(Operation.getSubjectUpdateObserversOperation(true), true);
			}
			correctDecorateeFields(current);
		}
	}

	/**
	 * Corrects the fields of the given class whose type is a decorator.
	 * It then adds required operations for decorator pattern, if needed.
	 * @param clss  The class with fields to be corrected.
	 */
	private void correctDecorateeFields(Type clss) {
		for(Field current:clss.getTheFields(true)) {
			if(current.getType().getDefinition().isDecorator()) {
				correctDecorateeFields(current, clss);
			}
		}
	}

	/**
	 * Corrects the given field as decoratee and adds the decorator operations for many and map fields.
	 * @param field  The field to be corrected as decoratee.
	 * @param clss The containing class of the given field.
	 */
	private void correctDecorateeFields(Field field, Type clss) {
		// Derived, THIS and delegatee fields keep their kind. Only the other fields whose type is
		// a decorator become decoratees. THIS and delegatee fields are added by the cover pattern,
		// which is why this correction runs after all other patterns.
		if(!(field.isDerived() || field.isThis() || field.isDelegateeField())) {
			field.correctAsDecoratee();
			/**
			 * Add respectively for many
			 */
			if(field.isMany()) {
				// The flag is false for direct decoratee fields. The observed decorator fields
				// handled in generateDecorateeAttributesAndCreateDecoratorOperations pass true.
				clss.addOperation(Operation.getDecoratorGetManyOperation(field, false), false);
				clss.addOperation(Operation.getDecoratorAddManyOperation(field, false), false);
				clss.addOperation(Operation.getDecoratorIteratorManyOperation(field, false), false);
			}
			/**
			 * Add respectively for map
			 */
			if(field.isMap()) {
				clss.addOperation(Operation.getDecoratorGetMapOperation(field, false), false);
				clss.addOperation(Operation.getDecoratorPutMapOperation(field, false), false);
				clss.addOperation(Operation.getDecoratorValuesMapOperation(field, false), false);
				clss.addOperation(Operation.getDecoratorRemoveMapOperation(field, false), false);
			}
			
		}
	}

	/**
	 * Add and initialize decorator pattern for decorators and decoratables (non-decorators) (with observed decorators as fields)
	 */
	private void generateDecorateeAttributesAndCreateDecoratorOperations() {
		/**
		 * Iterate through the classes of the model.
		 */
		Iterator<Type> classes = model.getClasses().iterator();
		while(classes.hasNext()) {
			Class clss = (Class)classes.next();
			/**
			 * Add the decoratee field to the decorator class.
			 */
			if(clss.isDecorator()) {
				// Each decorator gets its own decoratee field, while the Decoratee interface goes
				// to the decorated type's definition. addIfNotPresent keeps that interface single
				// when several decorators decorate the same type.
				clss.add(Field.getDecorateeField(clss));
				/**
				 * Add Decoratee interface to implementations
				 */
				clss.getDecoratee().getDefinition().getImplementations().addIfNotPresent(ModelConstants.getDecorateeInterface());
			}
			/**
			 * Add methods to non-decorators having observed decorator fields
			 */
			else {
				/**
				 * Iterate on fields, in order to identify whether the field is decorator.
				 */
				for(Field field : clss.getTheFields(false)) {
					if(field.isObserver()&&field.getType().getDefinition().isDecorator()) {
						/** 
						 * Add respectively for many
						 */
						if(field.getOriginalTypeBeforeObserverAdapter().isMany()) {
							clss.addOperation(Operation.getDecoratorGetManyOperation(field, true), false);
							clss.addOperation(Operation.getDecoratorAddManyOperation(field, true), false);
							clss.addOperation(Operation.getDecoratorIteratorManyOperation(field, true), false);
						}
						/** 
						 * Add respectively for map
						 */
						if(field.getOriginalTypeBeforeObserverAdapter().isMap()) {
							clss.addOperation(Operation.getDecoratorGetMapOperation(field, true), false);
							clss.addOperation(Operation.getDecoratorPutMapOperation(field, true), false);
							clss.addOperation(Operation.getDecoratorValuesMapOperation(field, true), false);
							clss.addOperation(Operation.getDecoratorRemoveMapOperation(field, true), false);
						}
					}
				}
			}
		}
	}

	/**
	 * Add and initialize mapped fields infrastructure. I.e. add the string wrapper, mapping managers and mapping objects.
	 * @throws CheckerException In case of any checker exceptions.
	 */
	private void generateMappedInfrastructure() throws CheckerException {
		
		// The string wrapper is added once, before any mapped field is processed, and is shared by
		// all checked mapped fields.
		addWrapper(StringType.getTheStringType());
		
		/**
		 * Add mapping managers and mapping objects for the checked mapped fields.
		 */
		Iterator<Field> fields = model.iteratorOnCheckedMappedFields();
		while(fields.hasNext()) {
			Field current = fields.next();
			
			generateMappedInfrastructure(current);
		}
		// Mapping managers and objects are identified here, so the patterns that follow see them.
		identifyAndCheck();
	}
	
	/**
	 * Generate mapped fields infrastructure for the given field,
	 * i.e. a mapping manager and a mapping object.
	 * @param current The field to generate mapped fields infrastructure for.
	 */
	private void generateMappedInfrastructure(Field current) {
		addMappingManager(current);
		addMappingObject(current);
	}
	
	/**
	 * Adds a particular given wrapper class for the base type class as specified
	 * @param type The base type to generate wrapper for
	 */
	private void addWrapper(BaseType type) {
		model.add(ModelConstants.getWrapper(type));
	}
	
	/**
	 * Adds the mapping object for the given field.
	 * @param current The mapped field.
	 */
	private void addMappingObject(Field current) {
		model.add(ModelConstants.getMappingObject(current));
	}

	/**
	 * Adds a mapping manager for the given field.
	 * @param current The mapped field.
	 */
	private void addMappingManager(Field current) {
		model.add(ModelConstants.getMappingManager(current, model));
	}

	/**
	 * Adds toString methods for constants and respective fields
	 */
	private void generateClientAsStringOperations() {
		generateClientAsStringOperationsForClasses();
		generateClientAsStringOperationsForExceptions();
	}

	/**
	 * Adds toString methods for constants and respective fields to exception classes
	 */
	private void generateClientAsStringOperationsForExceptions() {
		/**
		 * Iterate on exception
		 */
		Iterator<Type> exceptions = model.iteratorOnExceptions();
		while(exceptions.hasNext()) {
			ExceptionClass current = (ExceptionClass)exceptions.next();
			generateClientAsStringOperations(current);
		}
	}

	/**
	 * Adds toString methods for constants and respective fields to classes
	 */
	private void generateClientAsStringOperationsForClasses() {
		/**
		 * Iterate on classes
		 */
		Iterator<Type> classes = model.iteratorOnClasses();
		while(classes.hasNext()) {
			Class current = (Class)classes.next();
			generateClientAsStringOperations(current);
		}
	}

	/**
	 * Adds toString methods for constants and respective fields to the given class
	 * @param clss The class to generate toString and its respective fields methods on
	 */
	private void generateClientAsStringOperations(Class clss) {
		Iterator<Field> fields = clss.getClientFields().iterator();
		while(fields.hasNext()) {
			Field current = fields.next();
			
			/**
			 * If it is a client as string type
			 */
			if(current.isClientAsString()) {
				
				/**
				 * Then add the operation.
				 */
				generateClientAsStringOperations(clss, current);
			}
		}
	}
	
	/**
	 * Generates the (required) operations for the given field regarding a client-side to-String
	 * @param clss The class to add the operation to
	 * @param field The field to generate the operation for
	 */
	private void generateClientAsStringOperations(Type clss, Field field) {
		clss.addOperation(Operation.getClientAsStringOperation(field), false);
	}
	
	/**
	 * Generate strategy interfaces and strategy operations and hierarchy interfaces and operations
	 * @throws CheckerException In case of integral problem in the model
	 */
	private void generateHierarchyInterfacesOperationsAndMethods() throws CheckerException {
		generateHierarchyInterfaces();
		addHierarchyImplementations();
		addHierarchyMethods();
		
		/**
		 * Require checks again prior adding strategy operations
		 */
		identifyAndCheck();
		// Strategy operations look up the hierarchy interfaces by their generated names and walk
		// the subclasses of those interfaces. This needs the implementations added above to be
		// identified by the check just before.
		addStrategyOperations();
	}

	/**
	 * Adds operation for the strategy interfaces of hierarchies
	 */
	private void addStrategyOperations() {
		/**
		 * Iterate on hierarchies
		 */
		Iterator<Type> hierarchies = model.iteratorOnHierarchies();
		while(hierarchies.hasNext()) {
			Hierarchy current = (Hierarchy)hierarchies.next();
			addStrategyOperations(current);
		}
	}

	/**
	 * Add operations for the strategy interface of the given hierarchy.
	 * @param hierarchy The hierarchy to add operations for its strategy interface.
	 */
	private void addStrategyOperations(Hierarchy hierarchy) {
		/**
		 * Hierarchy interface
		 */
		Type hierarchyInterface = model.getInterface(JavaTypesGenerator.generateHierarchyName(hierarchy));
		
		/**
		 * Strategy interface
		 */
		Type interfce = model.getInterface(JavaTypesGenerator.generateHierarchyStrategyTypeName(hierarchy));
		
		/**
		 * Iterate on subtypes of the given hierarchy interface
		 */
		Iterator<Type> subTypes = hierarchyInterface.iteratorOnAllSubClasses(true, false);
		while(subTypes.hasNext()) {
			/**
			 * A subtype of the hierarchy interface
			 */
			Class currentClass = (Class)subTypes.next();
			/**
			 * Iterate all fields of the given class in the hierarchy
			 */
			Iterator<Field> fields = currentClass.iteratorOnCompleteHierarchy(hierarchy);
			while(fields.hasNext()) {
				/**
				 * Current field
				 */
				Field currentField = fields.next();
				
				/**
				 * Only list like fields are considered
				 */
				if(currentField.isMap() || currentField.isMany()) {
					// Only map and many fields get initialize and consolidate operations. Every
					// subclass gets one finalize operation, even when it has no such field.
					interfce.addOperation(Operation.getHierarchyInitialize(hierarchy, currentField, currentClass), false);
					interfce.addOperation(Operation.getHierarchyConsolidate(hierarchy, currentField, currentClass), false);
				}
			}
			
			/**
			 * Add the finalization operation
			 */
			interfce.addOperation(Operation.getFinalizeOperation(currentClass, hierarchy), false);
		}
	}

	/**
	 * Add all strategy operations methods for all hierarchies.
	 */
	private void addHierarchyMethods() {
		/**
		 * Iterate on hierarchy types
		 */
		Iterator<Type> hierarchies = model.iteratorOnHierarchies();
		while(hierarchies.hasNext()) {
			Hierarchy current = (Hierarchy)hierarchies.next();
			addHierarchyMethods(current);
		}
	}

	/**
	 * Add strategy methods for the given hierarchy (on subclasses of its most abstract top-most classes)
	 * @param hierarchy The hierarchy to add strategy methods for it. 
	 */
	private void addHierarchyMethods(Hierarchy hierarchy) {
		/**
		 * Iterate on top-most classes of the given hierarchy
		 */
		Iterator<Type> types = hierarchy.iteratorOnMostAbstractTypes();
		while(types.hasNext()) {
			Type current = types.next();
			addHierarchyMethods(hierarchy, current);
		}
	}

	/**
	 * Add strategy methods for the given top-most class of the given hierarchy.
	 * @param hierarchy The hierarchy to add/consider strategy methods for.
	 * @param type The top-most class to add/consider a strategy method for.
	 */
	private void addHierarchyMethods(Hierarchy hierarchy, Type type) {
		/**
		 * Iterate on all subclasses
		 */
		Iterator<Type> subTypes = type.iteratorOnAllSubClasses(true, true);
		while(subTypes.hasNext()) {
			Class currentSubType = (Class)subTypes.next();
			
			/**
			 * Add concrete strategy methods, i.e. contains and strategy methods.
			 */
			addConcreteHierarchyMethods(hierarchy, currentSubType);
		}
	}

	/**
	 * Adds concrete strategy methods (contains and strategy methods) to the given subclass of the given hierarchy.
	 * @param hierarchy The hierarchy of the strategy method.
	 * @param clss The subclass of the given hierarchy.
	 */
	private void addConcreteHierarchyMethods(Hierarchy hierarchy, Class clss) {
		/**
		 * Add contains strategy methods, of non-collapsed and collapsed hierarchies.
		 */
		addConcreteContainsMethods(hierarchy, clss);
		
		/**
		 * Add the strategy operation with its method in the given class.
		 */
		clss.addOperation(Operation.getStrategyOperationWithMethod(hierarchy, clss), true);
		
		/**
		 * If the hierarchy is collapsed, then add an additional operation
		 */
		if(hierarchy.isCollapsed()) {
			// Collapsed hierarchies get an additional strategy operation next to the normal one.
			clss.addOperation(Operation.getStrategyCollapsedOperationWithMethod(hierarchy, clss), true);
		}
	}

	/**
	 * Adds contains methods to the given subclass of the given hierarchy
	 * @param hierarchy The hierarchy of the strategy method.
	 * @param clss The subclass of the given hierarchy.
	 */
	private void addConcreteContainsMethods(Hierarchy hierarchy, Class clss) {
		
		/**
		 * Contains operations (non-collapsed and collapsed)
		 */
		clss.addOperation(Operation.getContainsOperationWithMethod(hierarchy, clss), true);
		// Collapsed hierarchies get an additional contains operation next to the normal one.
		if(hierarchy.isCollapsed()) {
			clss.addOperation(Operation.getContainsCollapsedOperationWithMethod(hierarchy, clss), true);
		}
	}

	/**
	 * Adds hierarchy interfaces as implementations/extensions to the top-most types of hierarchies, respectively.
	 */
	private void addHierarchyImplementations() {
		/**
		 * Iterate on hierarchies
		 */
		Iterator<Type> hierarchies = model.iteratorOnHierarchies();
		while(hierarchies.hasNext()) {
			Hierarchy current = (Hierarchy)hierarchies.next();
			
			/**
			 * Add hierarchy implementations
			 */
			addHierarchyImplementations(current);
		}
	}

	/**
	 * Adds the hierarchy interface of the given hierarchy to its most abstract types.
	 * @param hierarchy The hierarchy to add the interface of.
	 */
	private void addHierarchyImplementations(Hierarchy hierarchy) {
		/**
		 * For every most abstract type of the hierarchy
		 */
		Iterator<Type> types = hierarchy.iteratorOnMostAbstractTypes();
		while(types.hasNext()) {
			Type current = types.next();
			
			/**
			 * Add hierarchy implementation to the given type or, if the type is an interface,
			 * add the given hierarchy type as extension.
			 */
			addHierarchyImplementations(hierarchy, current);
		}
	}

	/**
	 * Add the given hierarchy interface as an extension (for interfaces) and implementations (for classes) of the given type. If neither, do nothing.
	 * @param hierarchy The stereotype to add a representative of.
	 * @param type The type to add the given hierarchy to.
	 */
	private void addHierarchyImplementations(Hierarchy hierarchy, Type type) {
		// A new reference for every type. Classes receive it as an implementation and interfaces
		// as an extension. Any other kind of type is left unchanged.
		final InterfaceReference interfaceReference = new InterfaceReference(JavaTypesGenerator.generateHierarchyName(hierarchy), false);
		type.accept(new ClassOrInterfaceVisitor() {

			@Override
			public void handleClass(Class clss) {
				clss.getImplementations().add(interfaceReference);
			}

			@Override
			public void handleInterface(Interface interfce) {
				interfce.getExtensions(true).add(interfaceReference);
			}
			
		});
	}

	/**
	 * Generate hierarchy and strategy interfaces for all hierarchies of the system.
	 * @throws CheckerException In case of inconsistencies regarding the generated strategy types.
	 */
	private void generateHierarchyInterfaces() throws CheckerException {
		/**
		 * Iterate on all hierarchies of the system.
		 */
		Iterator<Type> hierarchies = model.iteratorOnHierarchies();
		while(hierarchies.hasNext()) {
			/**
			 * For the current hierarchy
			 */
			Hierarchy current = (Hierarchy)hierarchies.next();
			
			/**
			 * Generate the current hierarchy type.
			 */
			generateHierarchyInterfaces(current);
		}
	}

	/**
	 * Generate the hierarchy interface and the (raw) strategy interface for the given hierarchy.
	 * @param hierarchy The current hierarchy to generate its interfaces.
	 * @throws CheckerException In case of inconsistencies regarding the generated strategy types.
	 */
	private void generateHierarchyInterfaces(Hierarchy hierarchy) throws CheckerException {
		/**
		 * First add the hierarchy interface
		 */
		SystemType hierarchyType = ModelConstants.getHierarchyInterface(hierarchy);
		model.add(hierarchyType);
		// model.add reports a name clash only through isLastUpdateOk, so the status must be read
		// right after each add. The error points at the existing element that holds the name.
		if(!model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + hierarchyType.getName(), conflict.getFile(), conflict.getStartPosition());
		}
		
		SystemType strategy = ModelConstants.getStrategyInterfaceRaw(hierarchy);
		model.add(strategy);
		if(!model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + strategy.getName(), conflict.getFile(), conflict.getStartPosition());
		}
	}

	/**
	 * Adds operations for symmetry. the containing/implementing type should be identified.
	 * @throws CheckerException In case of pattern-dependent problems in the model
	 */
	private void generateSymmetricPatterns() throws CheckerException {
		// All classes are scanned first, and the derived inverse fields are only cached during the
		// scan. They are added to their targets after the loop, so no class gains fields while the
		// classes are still being walked.
		Iterator<Type> classes = model.iteratorOnClasses();
		while(classes.hasNext()) {
			Type current = classes.next();
			generateSymmetricPatterns(current);
		}
		
		addCachedDerivedSymmetricFields();
	}
	
	/**
	 * Adds the cached derived symmetric fields to the classes to which they belong.
	 */
	private void addCachedDerivedSymmetricFields() {
		// The order of the affected classes follows the HashMap and is unspecified. Within one
		// class, the fields are added in the order they were cached.
		for(Class currentTargetClass : derivedSymmetricFieldsCache.getAffectedClasses()) {
			for(Field currentField : derivedSymmetricFieldsCache.get(currentTargetClass)) {
				currentTargetClass.add(currentField);
			}
		}
	}

	/**
	 * Generates inverse operations for all fields (also inherited) of the given type that are symmetrical.
	 * @param clss The type whose symmetric fields are processed.
	 */
	private void generateSymmetricPatterns(Type clss) throws CheckerException {
		/**
		 * Iterates over all fields of the given type, and for those symmetric, generate the pattern
		 */
		Iterator<Field> fields = clss.getTheFields(true).iterator();
		
		while(fields.hasNext()) {
			Field current = fields.next();
			if(current.isSymmetric()) {
				generateSymmetricPattern(current, clss);
			}
		}
	}
	
	/**
	 * Generates for the given symmetric field (of the source type) an inverse operation at the target type 
	 * @param field The symmetric field.
	 * @param source The source type of the symmetric field.
	 */
	private void generateSymmetricPattern(Field field, Type source) throws CheckerException {
		/**
		 * Target type for the field
		 */
		Type targetType = (Type) field.getType().getDefinition();
		/**
		 * if target-type is an interface
		 */
		if(targetType.isInterface()) {
			/**
			 * Iterate on all direct subclasses of the interface
			 */
			Iterator<Type> directSubTypes = targetType.iteratorOnFirstLevelSubClasses(false);
			// For an interface target, the pattern is applied to each direct subclass. Each of
			// them gets its own inverse operation and derived field, and the interface itself gets
			// none.
			while(directSubTypes.hasNext()) {
				Class current = (Class) directSubTypes.next();
				generateSymmetricPattern(current, field, source);
			}
		}
		/**
		 * If the target-type is a class
		 */
		else {
			generateSymmetricPattern((Class)targetType, field, source);
		}
	}
	
	/**
	 * Generates for the given symmetric field (of the source type) an inverse operation at the given target class.
	 * @param target The target class to add an inverse operation for the symmetric field.
	 * @param field The symmetric field.
	 * @param source The source of the symmetric field.
	 */
	private void generateSymmetricPattern(Class target, Field field, Type source) throws CheckerException {
		/**
		 * Compose the complete interface of the target class
		 */
		CompleteInterfaceGenerator completer = new CompleteInterfaceGenerator(model);
		// The complete interface is recomputed from the whole model for every target and every
		// symmetric field. Operations added to targets in earlier passes are therefore already
		// included, which is what lets a second inverse operation with the same signature be
		// detected. The cost grows with the number of symmetric fields times the size of the
		// model.
		completer.complete();
		Operation operation = Operation.getSymmetricOperation(field, source);
		if(target.getCompleteInterface().contains(operation)){ 
			// The error position uses the same modifier index as the modifier lookup below.
			throw new CheckerException("Inverse getter is not unique: " + operation.getName(), target.getFile(), field.modifier.getPosition(8));
		}
		target.addOperation(operation, false);
		
		/**
		 * Collect derived inverse fields for delayed addition
		 */
		ModifierModifier modifier = field.getModifier().getModifierModifier(8);
		
		/**
		 * If the symmetric modifier is not server-only, then add derived inverse fields
		 */
		if(modifier != null && !modifier.isServerOnly()) {
			// A null or server-only modifier caches no derived inverse field. The last argument is
			// true unless the symmetric field is one-to-one.
			derivedSymmetricFieldsCache.add(target, ModelConstants.getDerivedInverseField(modifier, field.getModifier().getName(8), source, !field.getModifier().isOneToOne()));
		}
		
		/**
		 * If the field is cached
		 */
		if(field.isCached()) {
			
			/**
			 * Adds the private inverse field
			 */
			target.addPrivateInverseField(field);
			
			// Every cached field gets a private inverse field on the target. Only component fields
			// also get the inverse getter.
			if(field.isComponent()) {
				/**
				 * Adds then getter method for the inverse field as well.
				 */
				Operation cachedFieldAccess = Operation.getInverseOneCachedFieldAccessOperation(field, source);
				if(target.getCompleteInterface().contains(cachedFieldAccess)) {
					throw new CheckerException("Inverse getter is not unique: " + cachedFieldAccess.getName(), target.getFile(), field.modifier.getPosition(8));
				}
				target.addOperation(cachedFieldAccess, false);
			}
		}
	}
	
	/**
	 * Adds the cover pattern infrastructure
	 * @throws CheckerException If a generated name is already taken
	 */
	private void generateCoverPatterns() throws CheckerException {
		addAnythingThisAndDelegatees();
	}
	
	/**
	 * Add self fields, the anything interface and delegatees
	 * @throws CheckerException If a generated name is already taken
	 */
	private void addAnythingThisAndDelegatees() throws CheckerException{
		
		/**
		 * List to hold classes that need to be added
		 */
		shadowClasses = new Vector<Class>();
		/**
		 *  iterates on classes
		 */
		Iterator<Type> classes = model.iteratorOnClasses();
		// Shadow classes are queued in shadowClasses, which is reset on every call. They are added
		// to the model only after this loop over the model's classes.
		while(classes.hasNext()){
			Class current = (Class)classes.next();
			
			/**
			 * If it is a root class
			 */
			if(current.isRootClass()){
				
				/**
				 * If not in the transaction system
				 */
				if(!current.belongsToTransactionOrMetaSystem()) {
					
					/**
					 * If not final
					 */
					if(!current.isFinal()) {
						/**
						 * Add self as a field
						 */
						Field thisField = ModelConstants.getTHISField(current);
						// Final root classes and root classes of the transaction or meta system
						// get no THIS field. Every root class gets the anything interface.
						String thisName = thisField.getName().toString();
						// add returns false when the name is already taken. The error position
						// comes from the field that already holds that name.
						if(!current.add(thisField)){
							 throw new CheckerException("Name of this element is reserved for patterns: " + thisName, model.getFile(), current.getField(thisName).getStartPosition());
						}
					}
				}
				
				/**
				 * Add the anything interface
				 */
				current.getImplementations().add(new InterfaceReference(ModelConstants.AnythingInterfaceName, false));
			}
			
			/**
			 * Adds delegatees for the covered classes
			 */
			addDelegatees(current);
		}
		
		/**
		 * Add shadows for the system.
		 */
		addShadowsToModel();
	}
	
	/**
	 * Add all auxiliary shadow classes to the system.
	 * @throws CheckerException If a shadow class name is already taken
	 */
	private void addShadowsToModel() throws CheckerException{
		/**
		 * Iterate on generated concrete shadow classes, and add them
		 */
		for(Type current : shadowClasses){
			model.add(current);
			if(!model.isLastUpdateOk()) {
				throw new CheckerException("Name of this element is reserved for patterns: " + current.getName(), model.getFile(), current.getStartPosition());
			}
		}
	}

	/**
	 * Generates delegatee fields for the classes covered by the given class.
	 * @param clss The current class to generate delegatees for.
	 * @throws CheckerException If a delegatee field name is already taken.
	 */
	private void addDelegatees(Class clss) throws CheckerException{
		/**
		 * Iterate on all the classes that the class should cover.
		 */
		Iterator<ClassReference> coveredClasses = clss.getCoveredClasses().iterator();
		while(coveredClasses.hasNext()){
			ClassReference current = coveredClasses.next();
			Class currentClass = current.getDefinition();
			
			/**
			 * Auxiliary shadow classes are added for abstract classes.
			 */
			if(currentClass.isAbstract()) {
				// An abstract covered class gets a concrete shadow unless it already has a
				// delegatee class. Every covered class gets a delegatee field regardless.
				generateConcreteShadow(currentClass);
			}
			
			/**
			 * Add delegatee field for the current covered class.
			 */
			Field delegateeField = ModelConstants.getDelegatee(currentClass);
			String delegateeFieldName = delegateeField.getName().toString();
			if(!clss.add(delegateeField)) {
				throw new CheckerException("Name of this element is reserved for patterns: " + delegateeFieldName, model.getFile(), clss.getField(delegateeFieldName).getStartPosition());
			}
		}
	}
	
	/**
	 * Generates a concrete shadow for the given abstract class, unless it already has a delegatee class.
	 * @param clss The class to generate a shadow class for.
	 * @throws CheckerException In case of checker problems
	 */
	private void generateConcreteShadow(Class clss) throws CheckerException {
		
		if(clss.hasDelegateeClass()){
			return;
		}
		
		/**
		 * Get the shadow class of the given class and add it to the list of shadows to be added
		 */
		Class shadow = ModelConstants.getConcreteShadow(clss);
		shadowClasses.add(shadow);
	}
	
	/**
	 * Marks the database operations of all classes as database methods
	 */
	private void generateDatabaseMethods() {
		Iterator<Type> classes = model.iteratorOnClasses();
		while(classes.hasNext()) {
			Type current = classes.next();
			generateDatabaseMethods(current);
		}
	}

	/**
	 * Marks the database operations of the given class as database methods
	 * @param clss The class whose database operations are marked
	 */
	private void generateDatabaseMethods(Type clss) {
		Iterator<Operation> operations = clss.iteratorOnDatabaseOperations();
		while(operations.hasNext()) {
			Operation current = operations.next();
			// Each database operation records the type on which it was found.
			current.setDatabaseMethod(clss);
		}
	}
	
	/**
	 * Adds the server pattern
	 * @throws CheckerException If a generated field name is already taken
	 */
	private void generateServerPattern() throws CheckerException {
		
		/**
		 * Common server interface
		 */
		model.add(ModelConstants.getCommonServerInterface());
		
		/**
		 * Iterate on the servers to add the interface
		 */
		Iterator<Type> servers = model.getServers().iterator();
		while(servers.hasNext()) {
			Server current = (Server)servers.next();
			if(current.isServerRoot()){
				
				// The error field is added to root servers only when the error service is enabled.
				// The common server interface and its two operations go to every root server.
				if(Settings.settings.isWithErrorService()) {
					/**
					 * Add server error field
					 */
					if(!current.add(ModelConstants.getServerErrorField(current))) {
						Field oldErrorField = current.getField(ModelConstants.ServerErrorFieldName.getLongName());
						throw new CheckerException("Name of this element is reserved for patterns: " + oldErrorField.getName(), oldErrorField.getFile(), oldErrorField.getStartPosition());
					}
				}
				
				/**
				 * Add the common server interface to root server classes.
				 */
				current.getImplementations().add(new InterfaceReference(ModelConstants.CommonServerInterfaceName, false));
				
				/**
				 * Adds required methods for the server, since it implements CommonServerInterface
				 */
				current.addOperation(Operation.getServerHasChangedOperation(), false);
				current.addOperation(Operation.getServerSignalChangedOperation(), false);
			}
		}
		
		/**
		 * Add the administrator credentials to the server class
		 */
		Class server = model.getClass(ModelConstants.ServerName);
		
		/**
		 * Add the password
		 */
		if(!server.add(ModelConstants.getServerPasswordField(server))) {
			// The server class found by its fixed name receives the password, user, hack count and
			// hack delay fields. Each clash is reported at the existing field, looked up by its
			// long name.
			Field oldPasswordField = server.getField(ModelConstants.ServerPasswordFieldName.getLongName());
			throw new CheckerException("Name of this element is reserved for patterns: " + oldPasswordField.getName(), oldPasswordField.getFile(), oldPasswordField.getStartPosition());
		}
		
		/**
		 * Add the user
		 */
		if(!server.add(ModelConstants.getServerUserField(server))) {
			Field oldUserField = server.getField(ModelConstants.ServerUserFieldName.getLongName());
			throw new CheckerException("Name of this element is reserved for patterns: " + oldUserField.getName(), oldUserField.getFile(), oldUserField.getStartPosition());
		}

		/**
		 * Add the hack count
		 */
		if(!server.add(ModelConstants.getServerHackCountField(server))) {
			Field oldUserField = server.getField(ModelConstants.ServerWrongConnectCountFieldName.getLongName());
			throw new CheckerException("Name of this element is reserved for patterns: " + oldUserField.getName(), oldUserField.getFile(), oldUserField.getStartPosition());
		}

		/**
		 * Add the hack delay
		 */
		if(!server.add(ModelConstants.getServerHackDelayField(server))) {
			Field oldUserField = server.getField(ModelConstants.ServerDelayedTimestampFieldName.getLongName());
			throw new CheckerException("Name of this element is reserved for patterns: " + oldUserField.getName(), oldUserField.getFile(), oldUserField.getStartPosition());
		}

	}
	
	/**
	 * Generates subject and observer interfaces and their required classes
	 */
	private void generateObserverPatterns() throws CheckerException {
		/**
		 * If there are observers or events
		 */
		if(model.hasObserversOrEvents()) {
			/**
			 * Add subject implementations to all root and top-most interface types
			 */
			addSubjectImplementations();
			
			/**
			 * Subject
			 */
			addSubject();
			
			/**
			 * Observer
			 */
			addObserver();
			
			/**
			 * Add observer handlers
			 */
			addObserverImplementations();
			
			// The subject, observer and adapter types must be identified before event operations
			// are implemented.
			identifyAndCheck();
			addEventOperationImplementations();
		}
	}
	
	/**
	 * Adds the subject interface to top-most interfaces and root classes, and the subject service field to root classes.
	 */
	private void addSubjectImplementations() {
		/**
		 * Iterate on interfaces
		 */
		Iterator<Type> interfaces = model.iteratorOnInterfaces();
		while(interfaces.hasNext()) {
			Interface current = (Interface)interfaces.next();
			/**
			 * If there are no parents, it is a top-most superinterface and a subject interface
			 */
			if(current.getExtensions(true).isEmpty()&&(!current.isAnything())) {
				current.tryAddImplementation(InfrastructureClassNames.SubjectInterfaceName, false);
			}
		}
		
		/**
		 * Iterate on classes
		 */
		Iterator<Type> classes = model.iteratorOnClasses();
		while(classes.hasNext()) {
			Class current = (Class)classes.next();
			/**
			 * It is a root class
			 */
			if(current.isRootClass()) {
				/**
				 * If it covers no classes
				 */
				if(current.getCoveredClasses().isEmpty()) {
					/**
					 * Field for subject service
					 */
					Field subjectService = ModelConstants.getSubjectServerField();
					// Only root classes that cover no other class get the subject service field.
					current.add(subjectService);
					
					/**
					 * If no interface is added to the class explicitly
					 */
					if(current.getImplementations().isEmpty()) {
						// The subject interface is added only when the class has no
						// implementations at this point. Interfaces added earlier in
						// generatePatterns, such as Decoratee, count here. The anything and
						// hierarchy interfaces are added later and do not.
						current.tryAddImplementation(InfrastructureClassNames.SubjectInterfaceName, false);
					}
				}
			}
		}
	}

	/**
	 * Add the event operation implementations and the Event operation handlers.
	 */
	private void addEventOperationImplementations() {
		/**
		 * Add event operation implementations on classes
		 */
		addEventOperationImplementationsForClasses();
		
		/**
		 * Add event operation implementations for interfaces
		 */
		addEventOperationImplementationsForInterfaces();
		
	}

	/**
	 * Add the event handlers for interfaces and changes the handler operations
	 */
	private void addEventOperationImplementationsForInterfaces() {
		Iterator<Type> interfaces = model.iteratorOnInterfaces();
		while(interfaces.hasNext()) {
			Type current = interfaces.next();
			addEventOperationImplementations(current);
		}
	}

	/**
	 * Generates the Event operation and adds them in the current type. Also adds the handlers.
	 * @param type The type to consider.
	 */
	private void addEventOperationImplementations(Type type) {
		/**
		 * Collect the operation results, for adding them at the end.
		 */
		Vector<Operation> newOperations = new Vector<Operation>();
		
		/**
		 * Iterate on the operations of the given type
		 */
		Iterator<Operation> operations = type.iteratorOnOperations();
		while(operations.hasNext()) {
			// Assigns the field, not a local, so that the anonymous visitor below can read this
			// operation.
			currentOperation = operations.next();
		
			/**
			 * If the operation is an event operation.
			 */
			if(currentOperation.isEvent()) {
				Operation implementation = Operation.getEventOperationImplementation(currentOperation);
				// The method, the internal and implemented flags and concreteness are set before
				// the visitor below runs, so subclasses receive the operation already in this
				// state.
				currentOperation.setMethod(new EventMethod(type, currentOperation));
			
				currentOperation.setInternal();
				
				/**
				 * It has an implementation already added
				 */
				currentOperation.setImplemented();
				
				if(currentOperation.isAbstract()) {
					currentOperation.setConcrete();
				}
				
				type.accept(new ClassOrInterfaceVisitor() {

					@Override
					public void handleClass(Class clss) {
						/**
						 * Do nothing
						 */
					}

					@Override
					public void handleInterface(Interface interfce) {
						/**
						 * Iterate on direct subclasses
						 */
						Iterator<Type> directSubClasses = interfce.iteratorOnFirstLevelSubClasses(false);
						while(directSubClasses.hasNext()) {
							Type currentSubClass = directSubClasses.next();
							
							// For an interface, the same Operation object is added to every direct
							// subclass. Classes get nothing from this visitor.
							currentSubClass.addOperation(currentOperation, false);
						}
					}
					
				});
				
				// Implementations are queued and added after the loop, so the type's operations
				// are not changed while its iterator is in use.
				newOperations.add(implementation);
			}
		}
		
		/**
		 * Add the new operations
		 */
		Iterator<Operation> newOperationsIterator = newOperations.iterator();
		while(newOperationsIterator.hasNext()) {
			type.addOperation(newOperationsIterator.next(), false);
		}
	}

	/**
	 * Add the event operation implementations for classes
	 */
	private void addEventOperationImplementationsForClasses() {
		Iterator<Type> clsses = model.iteratorOnClasses();
		while(clsses.hasNext()) {
			Type current = clsses.next();
			addEventOperationImplementations(current);
		}
	}

	/**
	 * Adds the subject interface and the subject class to the model
	 * @throws CheckerException If their names are already taken
	 */
	private void addSubject() throws CheckerException {
		Type subjectInterface = ModelConstants.getSubjectInterface();
		model.add(subjectInterface);
		if(!model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + subjectInterface.getName(), conflict.getFile(), conflict.getStartPosition());
		}
		
		Type subject = ModelConstants.getSubjectClass();
		model.add(subject);
		if(!model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + subject.getName(), conflict.getFile(), conflict.getStartPosition());
		}
	}

	/**
	 * Adds the observer interface
	 * @throws CheckerException If there are problems regarding symbols in the model
	 */
	private void addObserver() throws CheckerException {
		/**
		 * Observer interface
		 */
		Type observerInterface = ModelConstants.getObserverInterface();
		model.add(observerInterface);
		if(!model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + observerInterface.getName(), conflict.getFile(), conflict.getStartPosition());
		}
	}

	/**
	 * Adds implementations for all adapters regarding observers
	 * @throws CheckerException If there are problems regarding symbols in the model
	 */
	private void addObserverImplementations() throws CheckerException {
		// Reset on every call. Filled by addSubjectAndObserverImplementations and drained into the
		// model below.
		observers = new Vector<Class>();
		
		Iterator<Type> clsses = model.iteratorOnClasses();
		while(clsses.hasNext()) {
			Type current = clsses.next();
			addSubjectAndObserverImplementations(current);
		}
		/**
		 * Add the observer adapters to the model
		 */
		for(Type current : observers) {
			model.add(current);
			if(!model.isLastUpdateOk()) {
				SystemType conflict = model.getLastUpdateConflict();
				throw new CheckerException("Name of this element is reserved for patterns: " + current.getName(), conflict.getFile(), conflict.getStartPosition());
			}
			
		}
	}
	
	/**
	 * It does the integration by adding required methods and adaption.
	 * @param clss The current class to be processed regarding observation.
	 */
	private void addSubjectAndObserverImplementations(Type clss) {
		/**
		 * Iterate on the fields regarding observers.
		 */
		for(Field current : clss.getTheFields(true)) {
			/**
			 * If it is an observer.
			 */
			if(current.isObserver()) {				
				
				/**
				 * Operation for responding to update.
				 */
				clss.addOperation(Operation.getObserverUpdateOperationDelegatedToByAdapter(current), false);
				
				/**
				 * Operation for setting/getting.
				 */
				UserTypeReference typeRef = ((UserTypeReference)current.getType());
				// typeRef still holds the field's original type, because it is read before
				// changeTypeDueToObserver below. The setter and getter are added only for
				// single-valued fields.
				if(typeRef.isNotManyOrMap()) {
					Operation operation = Operation.getObserverSetter(current);
					clss.addOperation(operation, false);
					
					/**
					 * Getter for non-many
					 */
					operation = Operation.getObserverGetter(current);
					clss.addOperation(operation, false);
				}
				
				/**
				 * Adds an observer class on each such field, and adapt it to those fields.
				 */
				Class observer = ModelConstants.getObserverClass(clss, current);
				
				/**
				 * The field now refers to the generated observer adapter.
				 */
				current.changeTypeDueToObserver(
						current.isMany() || current.isMap() ?
						new ObserveManyReference(ModelConstants.generateObserverClassName(clss.getName(), current.getName()), false, (UserTypeReferenceAbstractMany)current.getType())
						:
						new UserTypeReference(ModelConstants.generateObserverClassName(clss.getName(), current.getName()), false));
				/**
				 * Getter for many in the case of many or map
				 */
				if(typeRef.isMany() || typeRef.isMap()) {
					Operation operation = Operation.getObserverGetterMany(current);
					clss.addOperation(operation, false);
				}
				
				// Adapters are only queued here. addObserverImplementations adds them to the model
				// after all classes have been walked.
				observers.add(observer);
			}
		}
		
	}
	
	/**
	 * Generates the operations and classes needed in order to activate a class
	 * @throws CheckerException When requirements are not met
	 */
	private void generateActivePatterns() throws CheckerException {
		/**
		 * Add the command interface
		 */
		addCommandClass();

		/**
		 * Add the invoker interface and the common-date class.
		 */
		addInvokerInterface();
		addCommonDateClass();
		/**
		 * Invoker generation
		 */
		addInvokerImplementations();
		// The invoker interface, the common date class and the invoker implementations are
		// identified before command classes are built. The final check covers the command classes,
		// coordinator and executer.
		identifyAndCheck();
		
		/**
		 * Add the command classes
		 */
		addCommandClassesAndAdditionalOperations();

		/**
		 * Add the command coordinator
		 */
		addCommandCoordinator();
		
		/**
		 * Add the executer
		 */
		addCommandExecuter();
		identifyAndCheck();
	}
	
	private void addCommandExecuter() throws CheckerException {
		Type executer = ModelConstants.getCommandExecuter();
		model.add(executer);
		if(! model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + executer.getName(), conflict.getFile(), conflict.getStartPosition());
		}
	}

	private void addCommandCoordinator() throws CheckerException {
		Type coordinator = ModelConstants.getCommandCoordinator();
		model.add(coordinator);
		if(! model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + coordinator.getName(), conflict.getFile(), conflict.getStartPosition());
		}
	}

	/**
	 * Adds the invoker interface.
	 * @throws CheckerException If its name is already taken
	 */
	private void addInvokerInterface() throws CheckerException {
		SystemType interfce = ModelConstants.getInvokerInterface();
		model.add(interfce);
		if(! model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + interfce.getName(), conflict.getFile(), conflict.getStartPosition());
		}
	}

	/**
	 * Adds command classes and command call operations for all active, non-transient interfaces and classes
	 * @throws CheckerException If a generated name is already taken
	 */
	private void addCommandClassesAndAdditionalOperations() throws CheckerException {
		
		/**
		 * List of types to be added.
		 */
		Vector<Type> additions = new Vector<Type>();
		/**
		 * Iterate on interfaces
		 */
		Iterator<Type> types = model.iteratorOnInterfaces();
		// Interfaces are processed before classes. All command types are queued in additions and
		// added to the model at the end, after both scans.
		while(types.hasNext()) {
			Type current = types.next();
			/**
			 * If it has activations
			 */
			if(current.hasActiveParts()) {
				/** If it is NOT TRANSIENT */
				if(!current.isTransient()) {
					generateCommandClassesAndAdditionalOperations(current, additions);
				}
			}
		}
		/**
		 * Iterate on classes
		 */
		types = model.iteratorOnClasses();
		while(types.hasNext()) {
			Type current = types.next();
			/**
			 * If it has activations
			 */
			if(current.hasActiveParts()) {
				/** If it is NOT TRANSIENT */
				if(!current.isTransient()) {
					generateCommandClassesAndAdditionalOperations(current, additions);
				}
			}
		}
		
		/**
		 * Add the command classes
		 */
		Iterator<Type> newTypes = additions.iterator();
		while(newTypes.hasNext()) {
			SystemType current = newTypes.next();
			model.add(current);
			if(! model.isLastUpdateOk()) {
				SystemType conflict = model.getLastUpdateConflict();
				throw new CheckerException("Name of this element is reserved for patterns: " + current.getName(), conflict.getFile(), conflict.getStartPosition());
			}
		}
	}

	/**
	 * Collects the command interface and command classes of the given type and adds its command call operations.
	 * @param type The active type
	 * @param additions The types to be added to the model later
	 */
	private void generateCommandClassesAndAdditionalOperations(Type type, Vector<Type> additions) {
		/**
		 * Add interface of the command
		 */
		additions.add(ModelConstants.getCommandInterface(type));

		/**
		 * Iterate on operations for each type
		 */
		Iterator<Operation> operations = type.iteratorOnOperations();
		// Command calls are queued and added only after the scan of the type's operations has
		// finished.
		Vector<Operation> newOperations = new Vector<Operation>();
		while(operations.hasNext()) {
			Operation current = operations.next();
			// Event implementations added by the observer pattern get neither a command class nor
			// a command call.
			if(!current.isEventImplementation()) {
				if(current.isSelfOrContainingTypeActive()) {
					/**
					 * Add command classes for each such operation
					 */
					Type commandClass = ModelConstants.getCommandClass(current, type);
					newOperations.add(Operation.getCommandCall(current, commandClass));
					// A command call is created for every active operation the iterator yields.
					// The command class is queued only when the operation is declared in this type
					// itself, so an operation reached through another type queues no class here.
					if(current.getContainingType().equals(type)) {
						additions.add(commandClass);
					}
				}
			}
		}
		Iterator<Operation> newOps = newOperations.iterator();
		while(newOps.hasNext()) {
			Operation currentOperation = newOps.next();
			type.addOperation(currentOperation, false);
			
			class InterfaceToDirectSubClassesCompletor implements ClassOrInterfaceVisitor {
				private final Operation operation;

				public InterfaceToDirectSubClassesCompletor(Operation operation) {
					this.operation = operation;
				}

				@Override
				public void handleClass(Class clss) {
					/**
					 * Do nothing
					 */
				}

				@Override
				public void handleInterface(Interface interfce) {
					Iterator<Type> directSubclasses = interfce.iteratorOnFirstLevelSubClasses(false);
					while(directSubclasses.hasNext()) {
						Type currentClass = directSubclasses.next();
						currentClass.addOperation(operation, false);
					}
				}
				
			}
			// For an interface, the command call is also added to each direct subclass. For a
			// class, the visitor does nothing.
			type.accept(new InterfaceToDirectSubClassesCompletor(currentOperation));
		}
	}

	/**
	 * Adds the command interface
	 * @throws CheckerException If its name is already taken
	 */
	private void addCommandClass() throws CheckerException {
		Type commandInterface = ModelConstants.getCommandInterface();
		model.add(commandInterface);
		if(! model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + commandInterface.getName(), conflict.getFile(), conflict.getStartPosition());
		}
	}

	/**
	 * Adds the common date class.
	 * @throws CheckerException If its name is already taken
	 */
	private void addCommonDateClass() throws CheckerException{
		/**
		 * The representative
		 */
		Type commonDateClass = ModelConstants.getCommonDateClass();
		/**
		 * Add to the system
		 */
		model.add(commonDateClass);
		if(! model.isLastUpdateOk()) {
			SystemType conflict = model.getLastUpdateConflict();
			throw new CheckerException("Name of this element is reserved for patterns: " + commonDateClass.getName(), conflict.getFile(), conflict.getStartPosition());
		}
	}
	
	/**
	 * Adds the invoker interface and handler operations to all non-transient root invoker classes.
	 */
	private void addInvokerImplementations() {
		Iterator<Type> classes = model.iteratorOnClasses();
		while(classes.hasNext()) {
			Class current = (Class)classes.next();
			/**
			 * If it is a root class and invoker.
			 */
			if(current.isRootClass() && current.isInvoker()) {
				/** if it is not transient*/
				if(! current.isTransient()) {
					/**
					 * Add the invoker interface to the root classes.
					 */
					current.getImplementations().add(new InterfaceReference(ModelConstants.InvokerInterfaceName, false));

					/**
					 * Add the handler for returning results
					 */
					current.addOperation(Operation.getInvokerHandleResultOperation(current.isServer()), false);
					/**
					 * Add the handler for throwing exceptions
					 */
					current.addOperation(Operation.getInvokerHandleExceptionOperation(), false);
				}
			}
		}
	}
}
