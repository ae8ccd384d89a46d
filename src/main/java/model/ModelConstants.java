/*
 * Supplies the fixed names, generated model types and generated fields that the model builder adds
 * to a user model: observer adapters, command interfaces and classes, the command coordinator and
 * executer, mapping objects, wrappers and hierarchy interfaces. Most factory methods follow one
 * pattern: build a TypeModifier or Modifier, set flags on it, create an Interface, Class or Field
 * with a NameStructure from the constants above, then attach operations taken from Operation's
 * static factories and mark the result as internal or part of the transaction system. The name
 * generators tie these pieces together, so a command class, its per-type command interface and the
 * receiver type all derive their names from the same constants. Only the two reserved-name sets
 * are stored as mutable static state; every other method builds a fresh object on each call.
 */
package model;

import constants.InfrastructureClassNames;

import java.util.Iterator;
import java.util.TreeSet;

import model.operation.Operation;
import model.operation.Parameter;

import selbeRex.GeneratorConstants;
import selbeRex.JavaTypesGenerator;

/**
 * Static holder for names and generator helpers; the private constructor below keeps it from being
 * instantiated.
 */
public class ModelConstants {

	// ********************************************************* Generation **************************

	public static final NameStructure ObserverClassObserveeFieldName = new NameStructure("obs", "observee");
	/**
	 * Name of the field in a generated observer class that holds the object owning the observed
	 * field; its type is the owning class, as set in getObserverClass.
	 */
	public static final NameStructure MasterName = new NameStructure("mstr", "observer");
	public static final NameStructure GetVectorName = new NameStructure("getVector");
	public static final NameStructure InitializationOperationName = new NameStructure("initialize");
	public static final NameStructure ServerUserInitializationOnCreationOperationName = new NameStructure("initializeOnCreation");
	public static final NameStructure ServerUserInitializationOnInstantiationOperationName = new NameStructure("initializeOnInstantiation");
	public static final NameStructure CompleteCopyOperationName = new NameStructure("copyingPrivateUserAttributes");
	public static final NameStructure CompleteCopyOperationParameterName = new NameStructure("copy");
	/**
	 * Passing true as a third argument marks this name differently from the two-string form used
	 * by the other constants; getAnythingInterface builds its interface from it.
	 */
	public static final NameStructure InvokerInterfaceName = new NameStructure("Invoker", "Invoker");
	public static final NameStructure AnythingInterfaceName = new NameStructure("Anything", "Anything", true);
	public static final NameStructure InvokerFieldName = new NameStructure("invoker");
	/**
	 * Command class names and per-type command interface names are derived by appending this name,
	 * so changing it renames every generated command type.
	 */
	public static final NameStructure CommandInterfaceName = new NameStructure("CMD", "Command");
	public static final NameStructure DateClassName = new NameStructure("CmmnDt", "CommonDate");
	public static final NameStructure CreateDateFieldInDateClassName = new NameStructure("crtdt", "createDate");
	public static final NameStructure CommitDateFieldInDateClassName = new NameStructure("cmmtdt", "commitDate");
	public static final NameStructure ResultFieldName = new NameStructure("cResult", "commandResult");
	public static final NameStructure ReceiverFieldName = new NameStructure("cReceiver", "commandReceiver");
	public static final NameStructure ServerName = new NameStructure("Server");
	public static final NameStructure CommonServerInterfaceName = new NameStructure("Remote");
	public static final NameStructure ExternalBooleanName = new NameStructure("boolean");
	public static final NameStructure ExternalRunnableName = new NameStructure("Runnable");
	public static final NameStructure ExternalExceptionName = new NameStructure("Exception");
	/**
	 * Held as a plain String, not a NameStructure, unlike the names around it.
	 */
	public static final String ExternalIteratorName = "java.util.Iterator";

	/**
	 * Builds the generic set type by string concatenation, so the argument's string form is
	 * embedded as written; an argument whose string form is Foo gives java.util.HashSet<Foo>.
	 */
	public static final NameStructure getExternalHashSetName(NameStructure genericTypeName) {
		return new NameStructure("java.util.HashSet<" + genericTypeName + ">");
	}

	/**
	 * Key and value names are joined with a comma and no space; key K and value V give
	 * java.util.HashMap<K,V>.
	 */
	public static final NameStructure getExternalHashMapName(NameStructure genericKeyTypeName, NameStructure genericValueTypeName) {
		return new NameStructure("java.util.HashMap<" + genericKeyTypeName + "," + genericValueTypeName + ">");
	}

	public static final NameStructure SubjectServiceFieldName = new NameStructure("sbSrvc", "subService");
	public static final NameStructure ServerUserFieldName = new NameStructure("user");
	public static final NameStructure ServerPasswordFieldName = new NameStructure("password");
	public static final NameStructure ServerErrorFieldName = new NameStructure("errors");
	/**
	 * Used by getServerHackCountField as the name of an integer field that is server-only and set
	 * in create.
	 */
	public static final NameStructure ServerWrongConnectCountFieldName = new NameStructure("hackCount");
	/**
	 * Used by getServerHackDelayField as the name of a timestamp field with the same flags as the
	 * count field.
	 */
	public static final NameStructure ServerDelayedTimestampFieldName = new NameStructure("hackDelay");
	public static final NameStructure ServerExceptionFieldName = new NameStructure("exception");
	public static final NameStructure ServerUserExceptionFieldName = new NameStructure("userException");
	/**
	 * Plain String, like ExternalIteratorName, so it cannot be passed where a NameStructure is
	 * required.
	 */
	public static final String ServerChangedFieldName = "changed";
	public static final NameStructure THISFieldName = new NameStructure("This");

	/**
	 * Prefix that generateDelegateeName puts in front of the delegatee class name to build the
	 * delegatee field name.
	 */
	static final String DelegateePrefix = "my";
	/**
	 * Prefix that generateDelegateeClassName puts only on the names of abstract types, which
	 * yields the name of their concrete shadow class.
	 */
	static final String ConcretePrefix = "CONC";

	public static final NameStructure CommandQueueName = new NameStructure("commands");
	public static final NameStructure OldCommandQueueName = new NameStructure("oldCommands");

	/**
	 * The client and server date constants share the first string and differ only in the java.util
	 * versus java.sql class given as the second.
	 */
	public static final NameStructure JavaClientDate = new NameStructure("Date", "java.util.Date");
	public static final NameStructure JavaServerDate = new NameStructure("Date", "java.sql.Date");
	/**
	 * Same strings as JavaClientDate, so client-side dates and timestamps end up with identical
	 * names.
	 */
	public static final NameStructure JavaClientTimestamp = new NameStructure("Date", "java.util.Date");
	public static final NameStructure JavaServerTimestamp = new NameStructure("Timestamp", "java.sql.Timestamp");
	
	
	public static final NameStructure CommandExceptionName = new NameStructure("commandException");
	public static final NameStructure CommandCoordinatorName = new NameStructure("CmmndCrdntr", "CommandCoordinator");
	public static final NameStructure CommandExecuterName = new NameStructure("CmmndExctr", "CommandExecuter");
	/**
	 * Private; only getCommandCoordinator uses it, for the coordinator's many-valued executer
	 * field.
	 */
	private static final NameStructure CommandExecuterFieldName = new NameStructure("exctr", "executer");

	/**
	 * Generic parameter name that getStrategyInterfaceRaw wraps in angle brackets.
	 */
	public static final NameStructure StandardGenericTypeName = new NameStructure("T");

	private static final NameStructure MappingObjectMapName = new NameStructure("map");
	private static final NameStructure MappingSuffix = new NameStructure("S2S");
	/**
	 * Static fields initialise in textual order, so MappingSuffix must stay declared above this
	 * line; otherwise concat would be called on null during class loading.
	 */
	private static final NameStructure MappingManagerSuffix = MappingSuffix.concat(new NameStructure("Mgr"));
	private static final NameStructure MappingManagerMapListName = new NameStructure("maps");
	/**
	 * Appended to a base type's name by generateWrappingClassName to name its wrapper class.
	 */
	private static final NameStructure WrapperClassSuffix = new NameStructure("Wrppr", "Wrppr");
	public static final NameStructure WrapperValueFieldName = new NameStructure("value");
	private static final NameStructure MappingObjectNameName = new NameStructure("name");
	public static final NameStructure DecorateeFieldName = new NameStructure("decoratee");
	public static final NameStructure CreateDecoratorOperationName = new NameStructure("createDecorator");

	/**
	 * The add, fetch, removeIn and change prefixes and the Values and Iterator suffixes are
	 * combined with a field name by the generate...Decorator... methods further down.
	 */
	private static final NameStructure AddOperationPrefix = new NameStructure("add");
	private static final NameStructure FetchOperationPrefix = new NameStructure("fetch");
	private static final NameStructure RemoveOperationPrefix = new NameStructure("removeIn");
	private static final NameStructure ChangeOperationPrefix = new NameStructure("change");
	private static final NameStructure ValuesOperationSuffix = new NameStructure("Values");
	private static final NameStructure IteratorOperationSuffix = new NameStructure("Iterator");

	/**
	 * Suffix that produceStringFactorySubtypeName appends to a type name.
	 */
	private static final NameStructure SubClassNamesSuffix = new NameStructure("SUBTYPEName");

	public static final NameStructure FractionStaticParseOperationName = new NameStructure("parse");
	public static final NameStructure FractionNullValueConstantName = new NameStructure("Null");
	/**
	 * String form of the fraction constant named by FractionNullValueConstantName.
	 */
	public static final String FractionNullValueAsString = "0/1";
	
	
	/**
	 * The delayed-persistence names contain a dollar sign, which is legal in Java identifiers.
	 */
	public static final NameStructure CreateOperationDelayedParametername = new NameStructure("delayed$Persistence");
	public static final NameStructure DelayedPersistenceTestName = new NameStructure("isDelayed$Persistence");
	public static final NameStructure DelayedPersistenceSetterName = new NameStructure("setDelayed$Persistence");
	public static final NameStructure StoreOperationName = new NameStructure("store");
	
	// **************************************************** Exception Names ****************************
	
	
	public static final NameStructure JavaThrowableClassName = new NameStructure("Throwable");
	
	// ************************** Private Constructor blocking instantiation ***********************
	
	private ModelConstants() {
	}

	/**
	 * Appends WrapperClassSuffix to the base type's name; getWrapper and getMappingObject both
	 * rely on this, so the wrapper class and the map value type in the mapping object agree.
	 */
	public static final NameStructure generateWrappingClassName(BaseType type) {
		return type.getName().concat(WrapperClassSuffix);
	}

	/**
	 * Applies DelegateePrefix to the delegatee class name, not to the type name itself; for an
	 * abstract type the field name therefore holds both prefixes, DelegateePrefix outermost.
	 */
	public static final NameStructure generateDelegateeName(Type clazz) {
		return generateDelegateeClassName(clazz).prefix(DelegateePrefix);
	}

	/**
	 * Non-abstract types delegate to themselves and keep their own name; only abstract types get
	 * ConcretePrefix, which matches the shadow class that getConcreteShadow creates.
	 */
	public static NameStructure generateDelegateeClassName(Type clazz) {
		return clazz.isAbstract() ? clazz.getName().prefix(ConcretePrefix) : clazz.getName();
	}

	/**
	 * Creates the field that points to the delegatee. Its type references the original class name,
	 * while its name comes from the shadow class name, and setDelegateeField marks it so that
	 * later steps can tell it apart from user fields.
	 */
	public static Field getDelegatee(Type clazz) {
		UserTypeReference type = new UserTypeReference(clazz.getName(),false);
		Modifier modifier = new Modifier(0);
		modifier.setEssential(0);
		Field result = new Field(modifier, generateDelegateeName(clazz), type, new HierarchyReferenceList());
		result.setDelegateeField();
		return result;
	}

	/**
	 * Builds a server-only field typed as the given type itself and named THISFieldName, with no
	 * hierarchies.
	 */
	public static Field getTHISField(Type current) {
		UserTypeReference type = new UserTypeReference(current.getName(),false);
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		Field result = new Field(modifier, THISFieldName, type, new HierarchyReferenceList());
		return result;
	}

	/**
	 * Many-valued field of Observer references that is added to the generated Subject class to
	 * hold its registered observers.
	 */
	protected static Field getObserversField() {
		UserTypeReference type = new UserTypeReferenceMany(InfrastructureClassNames.ObserverInterfaceName);
		return new Field(new Modifier(0), ObserverClassObserveeFieldName, type, new HierarchyReferenceList());
	}

	/**
	 * Server-only field typed with the Subject interface; it carries SubjectServiceFieldName.
	 */
	public static Field getSubjectServerField() {
		UserTypeReference type = new UserTypeReference(InfrastructureClassNames.SubjectInterfaceName,false);
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		Field subjectField = new Field(modifier, SubjectServiceFieldName, type, new HierarchyReferenceList());
		return subjectField;
	}

	/**
	 * The command queue and old command queue fields differ only in their names; both are
	 * server-only lists of Command references.
	 */
	public static Field getCommandQueueField() {
		UserTypeReferenceMany type = new UserTypeReferenceMany(CommandInterfaceName);
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		Field result = new Field(modifier, CommandQueueName, type, new HierarchyReferenceList());
		return result;
	}

	public static Field getOldCommandQueueField() {
		UserTypeReferenceMany type = new UserTypeReferenceMany(CommandInterfaceName);
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		Field result = new Field(modifier, OldCommandQueueName, type, new HierarchyReferenceList());
		return result;
	}

	/**
	 * Unlike the other server fields, the user field is not server-only: it is indexed and set in
	 * create. Each server field method records the given server class as the containing type
	 * before returning.
	 */
	public static Field getServerUserField(Class server) {
		Modifier modifier = new Modifier();
		modifier.setIndexed(0);
		modifier.setParameterInCreate(0);
		Field result = new Field(modifier, ServerUserFieldName, new StringTypeReference(), new HierarchyReferenceList());
		result.setContainingType(server);
		return result;
	}

	public static Field getServerHackCountField(Class server) {
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		modifier.setParameterInCreate(0);
		Field result = new Field(modifier, ServerWrongConnectCountFieldName, new IntegerTypeReference(), new HierarchyReferenceList());
		result.setContainingType(server);
		return result;
	}

	public static Field getServerHackDelayField(Class server) {
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		modifier.setParameterInCreate(0);
		Field result = new Field(modifier, ServerDelayedTimestampFieldName, new TimeStampTypeReference(), new HierarchyReferenceList());
		result.setContainingType(server);
		return result;
	}

	public static Field getServerPasswordField(Class server) {
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		modifier.setParameterInCreate(0);
		Field result = new Field(modifier, ServerPasswordFieldName, new StringTypeReference(), new HierarchyReferenceList());
		result.setContainingType(server);
		return result;
	}

	/**
	 * Error list field that is excluded from view and marked transient, holding many references to
	 * the ErrorDisplay type named in GeneratorConstants.
	 */
	public static Field getServerErrorField(Class server) {
		Modifier modifier = new Modifier();
		modifier.setNoView(0);
		modifier.setTransient(0);
		Field result = new Field(modifier, ServerErrorFieldName, new UserTypeReferenceMany(GeneratorConstants.ErrorDisplayName), new HierarchyReferenceList());
		result.setContainingType(server);
		return result;
	}

	/**
	 * Appends the field name, with its first letter raised, to the class name; class Shop and
	 * field items give the parts Shop and Items, in that order.
	 */
	public static NameStructure generateObserverClassName(NameStructure className, NameStructure fieldName) {
		return className.concat(fieldName.firstToUpperCase());
	}

	/**
	 * The operation's name, with its first letter raised, followed by CommandInterfaceName; every
	 * operation with the same name gets the same command class name, whatever type declares it.
	 */
	public static NameStructure generateCommandClassName(Operation operation) {
		NameStructure name = operation.getName();
		return name.firstToUpperCase().concat(CommandInterfaceName);
	}

	/**
	 * Per-type command interface name: the type's name followed by CommandInterfaceName.
	 */
	protected static NameStructure generateCommandInterfaceName(SystemType type) {
		return type.getName().concat(CommandInterfaceName);
	}

	/**
	 * Interface that carries the server-changed, connected and disconnected operations; unlike
	 * most interfaces here it is not marked server-only.
	 */
	public static Type getCommonServerInterface() {
		Type result = new Interface(new TypeModifier(), CommonServerInterfaceName, new InterfaceReferenceList());
		result.addOperation(Operation.getServerHasChangedOperation(), false);
		result.addOperation(Operation.getConnectedOperation(), false);
		result.addOperation(Operation.getDisConnectedOperation(), false);
		result.setInternal();
		return result;
	}

	/**
	 * Server-only Subject interface with register, deregister and update-observers operations;
	 * getSubjectClass implements it by name.
	 */
	public static Type getSubjectInterface() {
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);
		Type subjectInterface = new Interface(modifier, InfrastructureClassNames.SubjectInterfaceName, new InterfaceReferenceList());
		Operation operation = Operation.getSubjectRegisterOperation();
		subjectInterface.addOperation(operation, false);
		operation = Operation.getSubjectDeregisterOperation();
		subjectInterface.addOperation(operation, false);
		operation = Operation.getSubjectUpdateObserversOperation(false);
		subjectInterface.addOperation(operation, false);
		subjectInterface.setInternal();
		return subjectInterface;
	}

	/**
	 * Creates the Subject class; it implements the Subject interface through a name reference, so
	 * the interface from getSubjectInterface must also be in the model for that reference to
	 * resolve.
	 */
	public static Type getSubjectClass() {
		InterfaceReferenceList extensions = new InterfaceReferenceList();
		extensions.add(new InterfaceReference(InfrastructureClassNames.SubjectInterfaceName,false));
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);
		Class subjectClass = new Class(modifier, InfrastructureClassNames.SubjectClassName, null, extensions, new ClassReferenceList(), true);
		Field observers = getObserversField();
		subjectClass.add(observers);
		subjectClass.setInternal();
		return subjectClass;
	}

	/**
	 * Server-only Observer interface with a single update operation; every generated observer
	 * adapter implements it.
	 */
	public static Type getObserverInterface() {
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);
		Type observerInterface = new Interface(modifier, InfrastructureClassNames.ObserverInterfaceName, new InterfaceReferenceList());
		Operation operation = Operation.getObserverUpdateOperation();
		observerInterface.addOperation(operation, false);
		observerInterface.setInternal();
		return observerInterface;
	}

	/**
	 * Builds an adapter class that observes one field of clazz. It holds the owning object in the
	 * master field and the observed value in the observee field. A single reference becomes a
	 * plain reference to the field type's name. A list or map keeps a copy of the field's
	 * collection type, implements the matching generic proxy interface and gains the delegating
	 * list or map operations plus the shared filter, remove, find, aggregate and length
	 * operations.
	 */
	public static Class getObserverClass(Type clazz, Field field) {
		HierarchyReferenceList hierarchies = field.getHierarchies();
		NameStructure name = generateObserverClassName(clazz.getName(), field.getName());
		InterfaceReferenceList implementations = new InterfaceReferenceList();
		// Each adapter implements Observer; the list or map proxy interface is added to this same
		// list later.
		implementations.add(new InterfaceReference(InfrastructureClassNames.ObserverInterfaceName,false));
		TypeModifier modifier = new TypeModifier();
		Class result = new Class(modifier, name, null, implementations, new ClassReferenceList(), true);
		// Master field typed with the owning class; the observer's update implementation goes back
		// through this reference.
		Field master = new Field(new Modifier(0), MasterName, new UserTypeReference(clazz.getName(), false), new HierarchyReferenceList());
		result.add(master);
		TypeReference fieldType = field.getType();
		Field observed;
		// A field that is neither many nor map takes this branch, and gets no operations apart
		// from the update implementation added after the branches.
		if (!fieldType.isMany() && !fieldType.isMap()) {
			Modifier observedModifier = new Modifier(0);
			observed = new Field(observedModifier, ObserverClassObserveeFieldName, new UserTypeReference(field.getType().getName(), false), hierarchies);
		} else {
			Modifier observeeFieldModifier = new Modifier();
			observeeFieldModifier.setPublic(0);
			// The cast requires every many or map type reference to be a
			// UserTypeReferenceAbstractMany, otherwise a ClassCastException is thrown here; the
			// copy keeps the adapter's field type separate from the user field's type object.
			observed = new Field(observeeFieldModifier, ObserverClassObserveeFieldName, ((UserTypeReferenceAbstractMany) fieldType).copy(), hierarchies);
			if (fieldType.isMany()) {
				NameStructure abstractListProxiName = JavaTypesGenerator.generateGenericListProxiInterfaceName((UserTypeReferenceMany) fieldType);
				implementations.add(new InterfaceReference(abstractListProxiName,true));
				Operation operation = Operation.getObserverGetListOperation(field);
				result.addOperation(operation, false);
				operation = Operation.getObserverAddOperation(field);
				result.addOperation(operation, false);
				// The iterator operation is told whether the field's type before observer
				// adaptation is a decorator, which is looked up through
				// getOriginalTypeBeforeObserverAdapter.
				operation = Operation.getObserverIteratorOperation(field, field.getOriginalTypeBeforeObserverAdapter().getDefinition().isDecorator());
				result.addOperation(operation, false);

			}
			if (fieldType.isMap()) {
				// The map proxy interface name depends on whether the field has hierarchies, so
				// fields with and without hierarchies get different proxy interfaces.
				NameStructure abstractMapProxiName = JavaTypesGenerator.generateGenericMapProxiInterfaceName((UserTypeReferenceMap) fieldType, !field.getHierarchies().isEmpty());
				implementations.add(new InterfaceReference(abstractMapProxiName,true));
				Operation operation = Operation.getObserverAddMapOperation(field);
				result.addOperation(operation, false);
				operation = Operation.getObserverGetMapOperation(field);
				result.addOperation(operation, false);
				operation = Operation.getObserverGetValuesMapOperation(field);
				result.addOperation(operation, false);
				operation = Operation.getObserverRemoveMapOperation(field);
				result.addOperation(operation, false);
				operation = Operation.getObserverMapIteratorOperation(field);
				result.addOperation(operation, false);
			}
			// The operations from here on are added for lists and maps alike; remove-first and
			// remove-first-exception are each added twice, once with true and once with false.
			Operation operation = Operation.getObserverFilterOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverFilterExceptionOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverRemoveFirstOperation(field, true);
			result.addOperation(operation, false);
			operation = Operation.getObserverRemoveFirstOperation(field, false);
			result.addOperation(operation, false);
			operation = Operation.getObserverRemoveFirstExceptionOperation(field, true);
			result.addOperation(operation, false);
			operation = Operation.getObserverRemoveFirstExceptionOperation(field, false);
			result.addOperation(operation, false);
			operation = Operation.getObserverApplyToAllOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverApplyToAllExceptionOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverFindFirstOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverFindFirstExceptionOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverFindAllOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverFindAllExceptionOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverAggregateOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverAggregateExceptionOperation(field);
			result.addOperation(operation, false);
			operation = Operation.getObserverLengthOperation(field);
			result.addOperation(operation, false);
		}
		// Runs for both branches: the observee field is flagged as an internal observer, the
		// update implementation is added, and the class is marked as an observer adapter.
		observed.setInternalObserver();
		result.addOperation(Operation.getObserverUpdateImplementation(field), false);
		result.add(observed);
		result.setObserverAdapter();
		return result;
	}

	/**
	 * Server-only Invoker interface with handle-result and handle-exception operations; command
	 * classes keep a field typed with it.
	 */
	public static Type getInvokerInterface() {
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);
		Type result = new Interface(modifier, InvokerInterfaceName, new InterfaceReferenceList());
		result.addOperation(Operation.getInvokerHandleResultOperation(false), false);
		result.addOperation(Operation.getInvokerHandleExceptionOperation(), false);
		result.setInternal();
		return result;
	}

	public static Type getAnythingInterface() {
		// Uses the constructor that also takes a position and SyntaxObject.NoFile, and passes 0 to
		// TypeModifier; it declares no operations.
		Type result = new Interface(new TypeModifier(0), AnythingInterfaceName, 0, SyntaxObject.NoFile, new InterfaceReferenceList());
		result.setInternal();
		return result;
	}

	/**
	 * Server-only Command interface; every per-type command interface that extends no other
	 * command interface extends this one.
	 */
	public static Type getCommandInterface() {
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);		
		Type result = new Interface(modifier, CommandInterfaceName, new InterfaceReferenceList());
		result.addOperation(Operation.getExecuteOperation(), false);
		result.addOperation(Operation.getSendResultOperation(), false);
		result.addOperation(Operation.getSendExceptionOperation(), false);
		result.addOperation(Operation.getCheckExceptionOperation(), false);
		result.addOperation(Operation.getFetchInvokerOperation(), false);
		result.setInternal();
		return result;
	}

	/**
	 * Date class with public create-date and commit-date fields, each set in create. Command
	 * classes name it in their covers list.
	 */
	public static Type getCommonDateClass() {
		Modifier fieldModifier = new Modifier();
		fieldModifier.setPublic(0);
		Field createDateField = new Field(fieldModifier, CreateDateFieldInDateClassName, new DateTypeReference(), new HierarchyReferenceList());
		// Modifies the field's own modifier after construction; fieldModifier is replaced by a new
		// object before the second field, so the two fields do not share flags.
		createDateField.modifier.setParameterInCreate(0);
		fieldModifier = new Modifier();
		fieldModifier.setPublic(0);
		Field commitDateField = new Field(fieldModifier, CommitDateFieldInDateClassName, new DateTypeReference(), new HierarchyReferenceList());
		commitDateField.modifier.setParameterInCreate(0);
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);
		Class result = new Class(modifier, DateClassName, null, new InterfaceReferenceList(), new ClassReferenceList(), false);
		result.add(createDateField);
		result.add(commitDateField);
		result.setBelongsToTransactionOrMetaSystem();
		result.setInternal();
		return result;
	}

	/**
	 * Mirrors the type's direct active extensions: each extended type contributes its own command
	 * interface as a parent, so if B extends A, BCommand-style names extend the matching A name. A
	 * type with no active extensions falls back to extending the base Command interface.
	 */
	public static Type getCommandInterface(Type type) {
		InterfaceReferenceList extensions = new InterfaceReferenceList();
		Iterator<ClassOrInterfaceReference> activeExtended = type.getDirectActiveExtensions(true).iterator();
		while (activeExtended.hasNext())
			extensions.add(new InterfaceReference(generateCommandInterfaceName(activeExtended.next().getDefinition()),false));
		if (extensions.isEmpty())
			extensions.add(new InterfaceReference(CommandInterfaceName,false));
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);
		Type result = new Interface(modifier, generateCommandInterfaceName(type), extensions);
		return result;
	}

	/**
	 * Builds one command class for an operation of the given type. Each parameter becomes a field,
	 * followed by the invoker and receiver fields and, for non-void operations, a result field;
	 * the execute, send-exception, check-exception and send-result methods complete it.
	 */
	public static Type getCommandClass(Operation operation, SystemType type) {
		InterfaceReferenceList implementations = new InterfaceReferenceList();
		implementations.add(new InterfaceReference(generateCommandInterfaceName(type),false));
		ClassReferenceList covers = new ClassReferenceList();
		// Covers the date class, which supplies the create and commit dates to commands.
		covers.add(new ClassReference(DateClassName));
		Class result = new Class(new TypeModifier(), generateCommandClassName(operation), null, implementations, covers, true);
		Iterator<Parameter> parameters = operation.getParameters().iterator();
		while (parameters.hasNext()) {
			Parameter current = parameters.next();
			Modifier modifier = new Modifier(0);
			// Collection and map parameters are public; all others are public-write. Base type
			// parameters are additionally set in create.
			if (current.getType().isManyOrMap())
				modifier.setPublic(0);
			else
				modifier.setPublicWrite(0);
			if (current.getType().isBaseTypeReference())
				modifier.setParameterInCreate(0);
			TypeReference typeReference = current.getType();
			// Parameters whose type is a string restriction are stored as plain strings, so the
			// command field does not carry the restriction's type.
			if (typeReference.getDefinition().isStringRestriction())
				typeReference = StringType.getTheStringType().provideReference();
			result.add(new Field(modifier, current.getName(), typeReference, new HierarchyReferenceList()));
		}
		Modifier modifier = new Modifier();
		modifier.setPublicWrite(0);
		result.add(new Field(modifier, InvokerFieldName, new UserTypeReference(InvokerInterfaceName,false), new HierarchyReferenceList()));
		// The receiver field is typed with the type that owns the operation, which is the same
		// type whose command interface the class implements.
		UserTypeReference receiverType = new UserTypeReference(type.getName(),false);
		modifier = new Modifier();
		modifier.setPublicWrite(0);
		result.add(new Field(modifier, ReceiverFieldName, receiverType, new HierarchyReferenceList()));
		// Void operations get no result field; base type results are set in create, like base type
		// parameters.
		if (!operation.getType().isVoidTypeReference()) {
			modifier = new Modifier();
			modifier.setPublic(0);
			if (operation.getType().isBaseTypeReference()) {
				modifier.setParameterInCreate(0);
			}
			TypeReference resultType = (TypeReference) operation.getType();
			result.add(new Field(modifier, ResultFieldName, resultType, new HierarchyReferenceList()));
		}
		result.addOperation(Operation.getExecuteOperation(operation), false);
		result.addOperation(Operation.getSendExceptionMethod(), false);
		result.addOperation(Operation.getCheckExceptionMethod(), false);
		result.addOperation(Operation.getSendResultMethod(), false);
		result.setInternal();
		result.setCommand(true);
		result.setBelongsToTransactionOrMetaSystem();
		return result;
	}

	/**
	 * Server-only singleton coordinator with a many-valued executer field and coordinate,
	 * interrupt and restart operations; it implements Anything by name reference.
	 */
	public static Type getCommandCoordinator() {
		InterfaceReference anyReference = new InterfaceReference(AnythingInterfaceName,false);
		InterfaceReferenceList implementsInterfaces = new InterfaceReferenceList();
		implementsInterfaces.add(anyReference);
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);
		Class result = new Class(modifier, CommandCoordinatorName, null, implementsInterfaces, new ClassReferenceList(), false);
		Field commandExecuter = new Field(new Modifier(0), CommandExecuterFieldName, new UserTypeReferenceMany(CommandExecuterName), new HierarchyReferenceList());
		result.add(commandExecuter);
		
		// The coordinator, mapping objects, mapping managers and wrappers all take the same
		// initialize-on-creation and empty initialize-on-instantiation operations.
		Operation initializeOnCreation = Operation.getInitializeOnCreationPerInitializeOnInstantiationMethod();
		result.addOperation(initializeOnCreation, false);
		Operation initializeOnInstantiation = Operation.getEmptyInitializeOnInstantiationMethod();
		result.addOperation(initializeOnInstantiation, false);
		
		Operation coordinate = Operation.getCoordinatorCoordinateMethod();
		result.addOperation(coordinate, false);
		Operation interrupt = Operation.getCoordinatorInterruptMethod();
		result.addOperation(interrupt, false);
		Operation restart = Operation.getCoordinatorRestartMethod();
		result.addOperation(restart, false);
		result.setSingleton();
		result.setIsPartOfTheTransactionSystem();
		return result;
	}

	/**
	 * Executer class that implements Runnable and Anything, keeps a queue of Command references
	 * and offers put, get, finish, start, is-alive, run and interrupt operations plus a fatal
	 * exception handler.
	 */
	public static Type getCommandExecuter() {
		InterfaceReference anyReference = new InterfaceReference(AnythingInterfaceName,false);
		// The second argument is true here, as for the proxy interfaces in getObserverClass, and
		// false for references to generated interfaces.
		InterfaceReference runnable = new InterfaceReference(ExternalRunnableName,true);
		InterfaceReferenceList interfaces = new InterfaceReferenceList();
		interfaces.add(runnable);
		interfaces.add(anyReference);
		TypeModifier modifier = new TypeModifier();
		modifier.setServerOnly(0);
		Class result = new Class(modifier, CommandExecuterName, null, interfaces, new ClassReferenceList(), false);
		Field commandQueue = new Field(new Modifier(0), CommandQueueName, new UserTypeReferenceMany(CommandInterfaceName), new HierarchyReferenceList());
		result.add(commandQueue);
		result.addOperation(Operation.getCommandPutOperation(), false);
		result.addOperation(Operation.getCommandGetOperation(), false);
		result.addOperation(Operation.getFinishCommandOperation(), false);
		result.addOperation(Operation.getActiveStartOperation(), false);
		result.addOperation(Operation.getCommandExecuterIsAliveOperation(), false);
		result.addOperation(Operation.getRunOperation(), false);
		result.addOperation(Operation.getCommandExecuterInterruptOperation(), false);
		result.addOperation(Operation.getInitializeOnCreationPerInitializeOnInstantiationMethod(), false);
		result.addOperation(Operation.getCommandExecutorInitializeOnInstantiationMethod(), false);
		result.addOperation(Operation.getFatalExceptionHandlerOperation(), false);
		result.setIsPartOfTheTransactionSystem();
		// Adds raw Java source declaring a private Thread field, which the model's field list does
		// not include.
		result.setProtectedPart("\n\tprivate Thread myThread;\n");
		return result;
	}

	/**
	 * Server-only hierarchy interface with contains and strategy operations; collapsed hierarchies
	 * also get the collapsed variant of each, added right after it.
	 */
	public static SystemType getHierarchyInterface(Hierarchy hierarchy) {
		NameStructure name = JavaTypesGenerator.generateHierarchyName(hierarchy);
		Interface result = new Interface(new TypeModifier(), name, new InterfaceReferenceList());
		result.addOperation(Operation.getContainsOperation(hierarchy), false);
		if (hierarchy.isCollapsed())
			result.addOperation(Operation.getContainsCollapsedOperation(hierarchy), false);
		result.addOperation(Operation.getStrategyOperation(hierarchy), false);
		if (hierarchy.isCollapsed())
			result.addOperation(Operation.getStrategyCollapsedOperation(hierarchy), false);
		result.setServerOnly();
		result.setDatabaseSupportedHierarchy(hierarchy.isDatabaseSupported());
		return result;
	}

	/**
	 * Server-only, transient strategy interface; its generic clause is formed by concatenation,
	 * which with StandardGenericTypeName gives <T>.
	 */
	public static SystemType getStrategyInterfaceRaw(Hierarchy hierarchy) {
		NameStructure name = JavaTypesGenerator.generateHierarchyStrategyTypeName(hierarchy);
		Interface result = new Interface(new TypeModifier(), name, new InterfaceReferenceList());
		result.setServerOnly();
		result.setTransient();
		result.setHierarchyStrategy();
		result.setGeneric("<" + StandardGenericTypeName + ">");
		return result;
	}

	/**
	 * Creates the concrete subclass that stands in for an abstract class. It starts from a copy of
	 * the original's modifier marked concrete, extends the original and copies its start position
	 * and part. It also links the two classes in both directions, so calling it twice for one
	 * class replaces the recorded delegatee.
	 */
	public static Class getConcreteShadow(Class clazz) {
		TypeModifier shadowModifier = clazz.getModifierCopy();
		shadowModifier.setConcrete();
		NameStructure name = generateDelegateeClassName(clazz);
		Class shadow = new Class(shadowModifier, name, new ClassReference(clazz), new InterfaceReferenceList(), new ClassReferenceList(), false);
		shadow.setStartPosition(clazz.getStartPosition());
		shadow.setConcreteShadowForDelegation(clazz);
		clazz.setDelagatee(shadow);
		shadow.setPart(clazz.getPart());
		return shadow;
	}

	/**
	 * Transient class holding a public map field and a public name string set in create. The
	 * field's type must be a BaseTypeReference, otherwise the casts throw ClassCastException; the
	 * map uses that base type's wrapper class together with a string reference passed as keyType.
	 */
	public static Type getMappingObject(Field field) {
		NameStructure mappingObjectClassName = getMappingObjectClassName(field);
		TypeModifier modifier = new TypeModifier();
		modifier.setTransient(0);
		Class result = new Class(modifier, mappingObjectClassName, null, new InterfaceReferenceList(), new ClassReferenceList(), false);

		NameStructure mapName = MappingObjectMapName;
		Modifier mapModifier = new Modifier();
		mapModifier.setPublic(0);
		TypeReference keyType = new StringTypeReference();
		// The wrapper name comes from generateWrappingClassName, so it matches the class that
		// getWrapper builds for the same base type.
		TypeReference type= new UserTypeReferenceMap(generateWrappingClassName((BaseType)((BaseTypeReference)field.getType()).getDefinition()), keyType);
		
				
		Field mapField = new Field(mapModifier, mapName, type, new HierarchyReferenceList());
		result.add(mapField);

		Field nameField = new Field(new Modifier(), MappingObjectNameName, new StringTypeReference(), new HierarchyReferenceList());
		nameField.modifier.setParameterInCreate(0);
		nameField.modifier.setPublic(0);
		result.add(nameField);

		Operation initializeOnCreation = Operation.getInitializeOnCreationPerInitializeOnInstantiationMethod();
		result.addOperation(initializeOnCreation, false);
		Operation initializeOnInstantiation = Operation.getEmptyInitializeOnInstantiationMethod();
		result.addOperation(initializeOnInstantiation, false);
		Operation copyPrivateAttributes = Operation.getEmptyCopyPrivateAttributesMethod();
		result.addOperation(copyPrivateAttributes, false);

		return result;
	}

	/**
	 * Containing type name, then the field name with its first letter raised, then MappingSuffix.
	 * A field items in Shop gives the parts Shop, Items and S2S; the field must have a containing
	 * type.
	 */
	public static NameStructure getMappingObjectClassName(Field field) {
		return field.getContainingType().getName().concat(field.getName().firstToUpperCase()).concat(MappingSuffix);
	}

	/**
	 * Transient singleton that keeps a list of the field's mapping objects. Its initialize-mapping
	 * operation is built from both the field and the whole model.
	 */
	public static Type getMappingManager(Field field, Model model) {
		NameStructure mappingManagerClassName = getMappingManagerClassName(field);
		TypeModifier modifier = new TypeModifier();
		modifier.setTransient(0);
		Class result = new Class(modifier, mappingManagerClassName, null, new InterfaceReferenceList(), new ClassReferenceList(), false);
		result.setSingleton();

		NameStructure mapListName = MappingManagerMapListName;
		Modifier mapModifier = new Modifier();
		// The element type name is built by the same method that names the mapping object class,
		// so the two cannot drift apart.
		TypeReference type= new UserTypeReferenceMany(getMappingObjectClassName(field));
		Field mapField = new Field(mapModifier, mapListName, type, new HierarchyReferenceList());
		result.add(mapField);

		Operation initializeOnCreation = Operation.getInitializeOnCreationPerInitializeOnInstantiationMethod();
		result.addOperation(initializeOnCreation, false);
		Operation initializeOnInstantiation = Operation.getEmptyInitializeOnInstantiationMethod();
		result.addOperation(initializeOnInstantiation, false);
		Operation copyPrivateAttributes = Operation.getEmptyCopyPrivateAttributesMethod();
		result.addOperation(copyPrivateAttributes, false);
		
		Operation initializeMappingOperation= Operation.getMappingManagerInitializeMappingOperation(field,model);
		result.addOperation(initializeMappingOperation, false);
		
		return result;
	}

	/**
	 * Same as the mapping object name but with MappingManagerSuffix, S2S followed by Mgr.
	 */
	public static NameStructure getMappingManagerClassName(Field field) {
		return field.getContainingType().getName().concat(field.getName().firstToUpperCase()).concat(MappingManagerSuffix);
	}

	/**
	 * Transient wrapper around a base type: a public string value field set in create and a
	 * toString supplied as raw protected text built by Operation from the base type.
	 */
	public static Type getWrapper(BaseType type) {
		TypeModifier modifier = new TypeModifier();
		modifier.setTransient(0);
		NameStructure name = generateWrappingClassName(type);
		Class result = new Class(modifier, name, null, new InterfaceReferenceList(), new ClassReferenceList(), false);
		Field stringField = new Field(new Modifier(), WrapperValueFieldName, new StringTypeReference(), new HierarchyReferenceList());
		stringField.modifier.setParameterInCreate(0);
		stringField.modifier.setPublic(0);
		result.add(stringField);

		Operation initializeOnCreation = Operation.getInitializeOnCreationPerInitializeOnInstantiationMethod();
		result.addOperation(initializeOnCreation, false);
		Operation initializeOnInstantiation = Operation.getEmptyInitializeOnInstantiationMethod();
		result.addOperation(initializeOnInstantiation, false);
		Operation copyPrivateAttributes = Operation.getEmptyCopyPrivateAttributesMethod();
		result.addOperation(copyPrivateAttributes, false);
		result.setProtectedPart(Operation.getToStringForWrapper(type));
		return result;
	}
	
	/**
	 * Interface named by InfrastructureClassNames with one create-decorator operation; unlike the
	 * other factories it sets neither internal nor server-only.
	 */
	public static Type getDecorateeInterface() {
		TypeModifier modifier = new TypeModifier();
		Type result = new Interface(modifier, InfrastructureClassNames.DecorateeInterfaceName, new InterfaceReferenceList());
		result.addOperation(Operation.getDecorateeCreateDecorator(), false);
		return result;
	}
	
	/**
	 * Joins the prefix and the raised field name through string concatenation of their string
	 * forms; name items gives addItems.
	 */
	public static NameStructure generateAddDecoratorManyName(NameStructure name) {
		return new NameStructure(AddOperationPrefix+ name.firstToUpperCase().toString());
	}

	/**
	 * Uses the same prefix and form as generateDecoratorGetMapName, so both return the same name
	 * for the same input, for example fetchItems.
	 */
	public static NameStructure generateFetchDecoratorManyName(NameStructure name) {
		return new NameStructure(FetchOperationPrefix+ name.firstToUpperCase().toString());
	}
	
	/**
	 * Suffix form with no change to the name's case; items gives itemsIterator.
	 */
	public static NameStructure generateIteratorDecoratorManyName(NameStructure name) {
		return new NameStructure(name.toString()+ IteratorOperationSuffix);
	}
	
	public static NameStructure generateDecoratorGetMapName(NameStructure name) {
		return new NameStructure(FetchOperationPrefix+ name.firstToUpperCase().toString());
	}

	/**
	 * items gives removeInItems.
	 */
	public static NameStructure generateDecoratorRemoveMapName(NameStructure name) {
		return new NameStructure(RemoveOperationPrefix+ name.firstToUpperCase().toString());
	}

	/**
	 * items gives changeItems.
	 */
	public static NameStructure generateDecoratorPutMapName(NameStructure name) {
		return new NameStructure(ChangeOperationPrefix+ name.firstToUpperCase().toString());
	}

	/**
	 * items gives itemsValues.
	 */
	public static NameStructure generateDecoratorValuesMapName(NameStructure name) {
		return new NameStructure(name.toString()+ ValuesOperationSuffix);
	}

	/**
	 * Builds a cast expression as text: if the abstract name is X, the result is ((X)getThis()),
	 * with the outer parentheses letting a member access follow the cast.
	 */
	public static NameStructure generateGetThisWithCast(SystemType type) {
		return new NameStructure("((" + JavaTypesGenerator.generateAbstractName(type,true,true)+")getThis()" + ")");
	}
	
	/**
	 * Filled on first use by getReservedNames and then kept for the life of the class.
	 */
	private static TreeSet<String> ReservedNames = null;

	/**
	 * Builds the set on the first call and returns the same instance afterwards, so anything a
	 * caller adds is visible to later callers. TreeSet<String> compares case-sensitively, which is
	 * why Root and root are both listed.
	 */
	public static TreeSet<String> getReservedNames() {
		if (ReservedNames == null) {
			ReservedNames = new TreeSet<String>();
			ReservedNames.add("ModelException");
			ReservedNames.add(InfrastructureClassNames.PersistenceErrorName.getLongName());
			ReservedNames.add(InfrastructureClassNames.PersistenceExceptionName.getLongName());
			ReservedNames.add("Root");
			ReservedNames.add("root");
			ReservedNames.add("commit");
			ReservedNames.add("default");
		}
		return ReservedNames;
	}

	
	/**
	 * Filled on first use by getReservedOracleNames, in the same way as ReservedNames.
	 */
	private static TreeSet<String> ReservedOracleNames = null;

	/**
	 * All entries are lower case and lookups are case-sensitive, so a name such as Select or FROM
	 * is not found in this set.
	 */
	public static TreeSet<String> getReservedOracleNames() {
		if (ReservedOracleNames == null) {
			ReservedOracleNames= new TreeSet<String>();
			ReservedOracleNames.add("to");
			ReservedOracleNames.add("from");			
			ReservedOracleNames.add("select");
			ReservedOracleNames.add("is");
			ReservedOracleNames.add("as");
			ReservedOracleNames.add("where");
			ReservedOracleNames.add("end");
		}
		return ReservedOracleNames;
	}
	
	/**
	 * Appends SubClassNamesSuffix to the type's name.
	 */
	public static NameStructure produceStringFactorySubtypeName(Type type) {
		return type.getName().concat(SubClassNamesSuffix);
	}
	
	/**
	 * Builds the derived field generated for a symmetric field, typed back to source as a list
	 * when many is true and as a single reference otherwise. If modifierModifier is server-only,
	 * the field is server-only and no view flags are copied. Otherwise each of the no-view,
	 * skip-view and leaf-view flags that is set is copied, with the position read from
	 * modifierModifier.
	 */
	public static Field getDerivedInverseField(ModifierModifier modifierModifier, NameStructure name, Type source,boolean many) {
		
		TypeReference type= many ? new UserTypeReferenceMany(source.getName()):new UserTypeReference(source.getName(), false);
		Modifier modifier = new Modifier();
		modifier.setDerived(0);
		if(modifierModifier.isServerOnly()){
			modifier.setServerOnly(modifier.getPosition(10));
		}else{
			if(modifierModifier.isNoView())
				modifier.setNoView(modifierModifier.getPosition(11));
			if(modifierModifier.isSkipView())
				modifier.setSkipView(modifierModifier.getPosition(13));
			if(modifierModifier.isLeafView())
				modifier.setLeafView(modifierModifier.getPosition(28));
		}
		Field result = new Field(modifier, name, type, new HierarchyReferenceList());
		// Flags the field so that later steps can tell this generated inverse field apart from
		// fields the user declared.
		result.setGeneratedDerivedFieldForSymmetricField(true);

		return result;
	}
}
