package model.operation;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import model.BaseType;
import model.DateType;
import model.ExceptionList;
import model.Field;
import model.FractionType;
import model.Generic;
import model.Hierarchy;
import model.InTypeObject;
import model.InTypeObjectVisitor;
import model.IntegerType;
import model.IntegerTypeReference;
import model.Interface;
import model.Model;
import model.ModelConstants;
import model.Modifier;
import model.NameStructure;
import model.ParameterOrFieldOrOperation;
import model.ResultTypeReference;
import model.Server;
import model.StringType;
import model.StringTypeReference;
import model.SystemType;
import model.SystemTypeVisitor;
import model.TextType;
import model.TimeStampType;
import model.Type;
import model.TypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidType;
import model.VoidTypeReference;
import model.expression.AttributeSelection;
import model.expression.SequenceExpression;
import model.expression.SimpleExpression;

import modelChanges.OperationChanged;

import selbeRex.GeneratorConstants;
import selbeRex.GetterSetterGenerator;
import selbeRex.JavaFacadeGenerator;
import selbeRex.JavaTypesGenerator;
import selbeRex.MenuAndWizardGenerator;
import selbeRex.OraclePackageGenerator;

/**
 * This is an operation of a model type: its name, modifier, parameters, result type and thrown
 * exceptions, together with a declared method and a real method. The static factories build the
 * operations added to types. Each factory sets its own flags on the result, such as internal,
 * implemented and not user implemented.
 */
public class Operation extends InTypeObject implements Comparable<Operation>, ParameterOrFieldOrOperation {

	
	public static final NameStructure ThisParameterName = new NameStructure("This");
	public static final NameStructure FinalTransportParameterName = new NameStructure("final$$Fields");
	/**
	 * This is the full text of a Java generic type, used as a type name as it stands.
	 */
	public static final NameStructure FinalTransportParameterType = new NameStructure("java.util.HashMap<String,Object>");


	/**
	 * These are the separators and markers for operation keys. The internal forms use symbols and
	 * the external forms use letters only. getKey chooses a separator by its internalKeySeparator
	 * flag.
	 */
	protected static final String InternalOperationKeySeparator = "§§§";
	protected static final String ExternalOperationKeySeparator = "PRMTR";
	protected static final String InternalManySymbolInKey = "$$";
	public static final String ExternalManySymbolInKey = "LST";

	/**
	 * These are letter-only tokens for template brackets, commas and dots. They are the external
	 * spellings of characters that the letter-only external form does not contain.
	 */
	public static final String ExternalTemplateOpen = "TMPLTOPN";
	public static final String ExternalTemplateClose = "TMPLTCLS";
	public static final String ExternalSeparator = "COMMA";
	public static final String ExternalDot = "DOT";

	public static final NameStructure ObserveeParameterName = new NameStructure("observee");
	public static final NameStructure IndexParameterName = new NameStructure("key");
	public static final NameStructure EntryParameterName = new NameStructure("entry");
	public static final NameStructure RegisterOperationName = new NameStructure("register");
	public static final NameStructure DeregisterOperationName = new NameStructure("deregister");
	public static final NameStructure UpdateObserversOperationName = new NameStructure("updateObservers");
	
	protected static final NameStructure ObserverUpdateOperationName = new NameStructure("update");
	protected static final NameStructure GetListOperationName = new NameStructure("getList");
	protected static final NameStructure AddOperationName = new NameStructure("add");
	protected static final NameStructure IteratorOperationName = new NameStructure("iterator");
	protected static final NameStructure AddMapOperationName = new NameStructure("put");
	protected static final NameStructure GetMapOperationName = new NameStructure("get");
	protected static final NameStructure RemoveMapOperationName = new NameStructure("remove");
	/**
	 * This is the same "iterator" name as IteratorOperationName. The list and map observers each
	 * build their own iterator operation from it.
	 */
	protected static final NameStructure MapIteratorOperationName = new NameStructure("iterator");
	protected static final NameStructure GetValuesMapOperationName = new NameStructure("getValues");
	protected static final NameStructure JavaIteratorTypeName = new NameStructure("java.util.Iterator");
	
	protected static final NameStructure ServerHasChangedName = new NameStructure("hasChanged");
	protected static final NameStructure ServerSignalChangedName = new NameStructure("signalChanged");
	protected static final NameStructure ServerChangedSignalParameterName = new NameStructure("signal");
	protected static final NameStructure ConnectedName = new NameStructure("connected");
	protected static final NameStructure UserParameterName = new NameStructure("user");
	protected static final NameStructure DisConnectedName = new NameStructure("disconnected");

	protected static final NameStructure InvokerHandleResultOperationName = new NameStructure("handleResult");
	protected static final NameStructure InvokerHandleExceptionOperationName = new NameStructure("handleException");
	protected static final NameStructure ExecuteOperationName = new NameStructure("execute");
	protected static final NameStructure CommandParameterName = new NameStructure("command");
	protected static final NameStructure CommandGetOperationName = new NameStructure("commandGet");
	protected static final NameStructure CommandPutOperationName = new NameStructure("commandPut");
	protected static final NameStructure RunOperationName = new NameStructure("run");
	protected static final NameStructure ActiveStartOperationName = new NameStructure("start");
	protected static final NameStructure IsAliveOperationName = new NameStructure("isAlive");
	protected static final NameStructure CommandExecutorInterruptOperationName = new NameStructure("interrupt");
	private static final NameStructure ConnectOperationName = new NameStructure("connect");
	private static final NameStructure FieldNameUpdateSeparator = new NameStructure("_");
	private static final NameStructure HandleResultExceptionCommandParameterName = new NameStructure("command");
	private static final NameStructure HandleExceptionExceptionParameterName = new NameStructure("exception");
	protected static final NameStructure SendExceptionOperationName = new NameStructure("sendException");
	protected static final NameStructure CheckExceptionOperationName = new NameStructure("checkException");
	protected static final NameStructure FetchInvokerOperationName = new NameStructure("fetchInvoker");
	public static final NameStructure UpdateFakeStoreName = new NameStructure("updateFakeStore");
	public static final NameStructure SendResultOperationName = new NameStructure("sendResult");
	private static final NameStructure CoordinatorCoordinateOperationParameterName = new NameStructure("command");
	static final NameStructure CoordinatorCoordinateOperationName = new NameStructure("coordinate");
	static final NameStructure CoordinatorInterruptOperationName = new NameStructure("interrupt");
	static final NameStructure CoordinatorRestartOperationName = new NameStructure("restart");
	static final NameStructure FatalExceptionHandlerOperationName = new NameStructure("handleFatalException");
	static final NameStructure FatalExceptionHandlerOperationThrowableParameterName = new NameStructure("t");
	static final NameStructure FatalExceptionHandlerOperationCommandParameterName = new NameStructure("c");
	static final NameStructure PersistenceExceptionParameterName = new NameStructure("exception");

	
	private static final NameStructure FinishCommandParameterName = new NameStructure("handler");
	public static final NameStructure FinishCommandSignalParameterName = new NameStructure("signal");
	private static final NameStructure FinishCommandOperationName = new NameStructure("finishCommand");
	static final NameStructure UpdateParameterName = new NameStructure("event");
	private static final NameStructure EventOperationImplementationSuffix = new NameStructure("Implementation");
	private static final NameStructure ContainsOperationPrefix = new NameStructure("contains");
	public static final String ContainsStandardParameterName = "part";
	public static final String VisitedStandardParameterName = "visited";
	public static final NameStructure HierarchyStrategyParameterName = new NameStructure("strategy");
	public static final NameStructure HierarchyStrategyName = new NameStructure("Stt","Strategy");
	
	public static final NameStructure HierarchyStrategyOperationName = new NameStructure("strategy");
	private static final NameStructure InitializeSuffix = new NameStructure("$$$initialize");
	public static final NameStructure NameSeparator = new NameStructure("$$");
	private static final NameStructure ConsolidateSuffix = new NameStructure("$$consolidate");
	private static final NameStructure FinalizeSuffix = new NameStructure("$$finalize");
	private static final NameStructure AsStringSuffix = new NameStructure("AsString");
	public static final String SortSuffix = "UserSort";
	public static final String CommentStart = "//";
	public static final String CommentStartFormatted = "// ";
	public static final String SortMethodBeginSuffix = "MethodBegin";
	public static final String SortMethodEndSuffix = "MethodEnd";

	static final NameStructure IteratorFilterOperationName = new NameStructure("filter");
	static final NameStructure IteratorFilterExceptionOperationName = new NameStructure("filterException");
	static final NameStructure IteratorRemoveFirstFailureOperationName = new NameStructure("removeFirstFailure");
	static final NameStructure IteratorRemoveFirstSuccessOperationName = new NameStructure("removeFirstSuccess");
	static final NameStructure IteratorRemoveFirstFailureExceptionOperationName = new NameStructure("removeFirstFailureException");
	static final NameStructure IteratorRemoveFirstSuccessExceptionOperationName = new NameStructure("removeFirstSuccessException");
	static final NameStructure IteratorApplyToAllOperationName = new NameStructure("applyToAll");
	static final NameStructure IteratorApplyToAllExceptionOperationName = new NameStructure("applyToAllException");
	static final NameStructure IteratorFindFirstOperationName = new NameStructure("findFirst");
	static final NameStructure IteratorFindFirstExceptionOperationName = new NameStructure("findFirstException");
	static final NameStructure IteratorFindAllOperationName = new NameStructure("findAll");
	static final NameStructure IteratorFindAllExceptionOperationName = new NameStructure("findAllException");
	static final NameStructure IteratorAggregateOperationName = new NameStructure("aggregate");
	static final NameStructure IteratorAggregateExceptionOperationName = new NameStructure("aggregateException");

	public static final NameStructure MappingManagerInitializationName = new NameStructure("initializeMaps");
	public static final String SetIconOperationHead = "public void setIcon(IconRenderer renderer)";
	/**
	 * This is the regex form of SetIconOperationHead, with the parentheses escaped. The two must
	 * be changed together.
	 */
	public static final String SetIconOperationHeadPattern = "public void setIcon\\(IconRenderer renderer\\)";
	public static final String SetIconOperationHeadFX = "public javafx.scene.image.Image getImage()";
	/**
	 * This is the regex form of SetIconOperationHeadFX, with both pairs of parentheses escaped. It
	 * must be changed together with that head.
	 */
	public static final String SetIconOperationHeadPatternFX = "public javafx.scene.image.Image getImage\\(\\)";

	
	/**
	 * The name given in the field's modifier is used if it has one; otherwise the symmetric getter
	 * name is used. Component fields additionally get the "$Cache" suffix. getSymmetricOperation
	 * builds the same base name without that suffix, so the two stay apart only for components.
	 */
	public static NameStructure generateCachedFieldAccessOperationName(Field field) {
		
		NameStructure  name = field.getModifier().getName(8);
		return ((name == null) ? 
				OraclePackageGenerator.generateSymmetricGetterName(field) : 
				GetterSetterGenerator.generateGetterName(name))
				.concat(	(field.isComponent() ? 
							Operation.InverseOneCachedSuffix : 
							new NameStructure("") ));
	}
	
	
	private static final String CheckPrefix = "check4";
	public static final String DeleteMeOperationName = "delete$Me";
	private static final String PreInitializeOperationNamePrefix = "initailize";
	private static final String PreInitializeOperationNameSuffix = "PriorToGet";

	static final NameStructure TransientDerivedObserverParameterName = new NameStructure("observer");
	static final NameStructure TransientDerivedObserverUpdateOperationName = new NameStructure("updateTransientDerived");


	/**
	 * Only the first character is upper-cased, and the name is wrapped in the prefix and suffix as
	 * they are spelled. For example, "items" gives "initailizeItemsPriorToGet". An empty name
	 * makes substring(0,1) throw StringIndexOutOfBoundsException.
	 */
	public static String generatePreInitializeOperationName(NameStructure name) {
		
		String infix = name.toString();
		infix = infix.substring(0,1).toUpperCase()+infix.substring(1,infix.length());
		return PreInitializeOperationNamePrefix + infix +
				PreInitializeOperationNameSuffix;
	}

	public static String generateSortVectorOperationName(Field field) {
		
		return field.getName()+SortSuffix;
	}
	
	/*
	 * Begin marks of a user sort method, without and with a blank after the comment start.
	 */

	public static Vector<String> generateSortVectorMethodBeginMark(Field field) {
		
		// For a field named "items", the marks are "//itemsUserSortMethodBegin" and "//
		// itemsUserSortMethodBegin".
		Vector<String> result = new Vector<>();
		result.add(
				CommentStart+
				generateSortVectorOperationName(field)+
				SortMethodBeginSuffix);
		
		result.add(
				CommentStartFormatted+
				generateSortVectorOperationName(field)+
				SortMethodBeginSuffix);
		
		return result;
	}
	
	/*
	 * End marks of a user sort method, without and with a blank after the comment start.
	 */

	public static Vector<String> generateSortVectorMethodEndMark(Field field) {
		
		// For a field named "items", the marks are "//itemsUserSortMethodEnd" and "//
		// itemsUserSortMethodEnd".
		Vector<String> result = new Vector<>();
		result.add(
				CommentStart+
				generateSortVectorOperationName(field)+
				SortMethodEndSuffix);
		
		result.add(
				CommentStartFormatted+
				generateSortVectorOperationName(field)+
				SortMethodEndSuffix);
		
		return result;
	}
	

	public static String getToStringForErrorDisplay() {
		
		return "public String toString(){\n"+
				"\t\t return this.message;\n"+
				"\t}";
	}

	/**
	 * This builds the source text of a toString method for a wrapper around a base type. For a
	 * string type the result is "public String toString(){\n\t\t return this.value;\n\t}". Void,
	 * classes and interfaces have no wrapper and throw Error.
	 */
	public static String getToStringForWrapper(BaseType type){
		
		// The anonymous visitor below can only capture effectively final locals. It therefore
		// appends to a field of this final holder instead of reassigning a String variable.
		class Result{
			String result = "public String toString(){\n"+
					"\t\t return ";
		};
		final Result result = new Result();
		
		type.accept(
				new SystemTypeVisitor() {
					
					@Override
					public void handleDate(DateType type) {
						
						result.result += "this.value.toString();";
					}
					
					@Override
					public void handleInteger(IntegerType type) {
						
						// The generated code boxes the value with new Long so that toString can be
						// called on it.
						result.result += "new Long(this.value).toString();";
					}
					
					@Override
					public void handleFraction(FractionType fractionType) {

						result.result += "this.value.toString();";
					}
					
					@Override
					public void handleString(StringType type) {
						
						result.result +=  "this.value;";
					}
					
					@Override
					public void handleText(TextType type) {

						result.result +=  "this.value;";
					}
					
					@Override
					public void handleTimeStamp(TimeStampType type) {
						
						result.result += "this.value.toString();";
					}
					
					@Override
					public void handleVoid(VoidType type) {
						
						throw new Error("No wrapper for void");
					}
					
					@Override
					public void handleClass(model.Class clss) {
						throw new Error("No wrapper for user types");
					}
					
					@Override
					public void handleInterface(Interface interfce) {
						throw new Error("No wrapper for user types");
					}
				}
				);
		
		// The closing brace is added only after the visitor has run. A type that throws Error
		// never reaches this point.
		result.result += "\n\t}";
		return result.result;
	}
	
	
	public static Operation getContainsOperation(Hierarchy hierarchy){
		
		ParameterList parameters = new ParameterList();
		NameStructure parameterName = new NameStructure(Operation.ContainsStandardParameterName);
		
		Parameter parameter = new Parameter(
				parameterName, 
				new UserTypeReference(
						JavaTypesGenerator.generateHierarchyName(
								hierarchy),
								false)
				);
		
		parameters.add(parameter);
		
		ResultTypeReference type = new UserTypeReference(
				ModelConstants.ExternalBooleanName,
				true);

		NameStructure operationName = getHierarchyContainsOperationName(hierarchy);
		
		Operation result = new Operation(
				new Modifier(),
				operationName,
				parameters,
				type,
				new ExceptionList()
			);
		
		result.setShallNotBeDelegatedToCover();
		result.setServerOnly();
		return result;
	}

	/**
	 * The name is the same as in getContainsOperation. The key differs only through the extra
	 * visited parameter, a hash set over the hierarchy interface.
	 */
	public static Operation getContainsCollapsedOperation(Hierarchy hierarchy){
		
		NameStructure hierarchyInterfaceName = JavaTypesGenerator.generateHierarchyName(
		hierarchy);
		
		ParameterList parameters = new ParameterList();
		NameStructure partParameterName = new NameStructure(Operation.ContainsStandardParameterName);
		
		Parameter parameter = new Parameter(
				partParameterName, 
				new UserTypeReference(
						hierarchyInterfaceName,							
								false)
				);
		
		parameters.add(parameter);

		NameStructure visitedParameterName = new NameStructure(Operation.VisitedStandardParameterName);
		
		Parameter visitedParameter = new Parameter(
				visitedParameterName, 
				new UserTypeReference(
						ModelConstants.getExternalHashSetName(hierarchyInterfaceName),
						true)
				);
		
		parameters.add(visitedParameter);
		
		ResultTypeReference type = new UserTypeReference(
				ModelConstants.ExternalBooleanName,
				true);

		NameStructure operationName = getHierarchyContainsOperationName(hierarchy);
		
		Operation result = new Operation(
				new Modifier(),
				operationName,
				parameters,
				type,
				new ExceptionList()
			);
		
		result.setShallNotBeDelegatedToCover();
		result.setServerOnly();
		return result;
	}

	
	public static Operation getStrategyOperation(Hierarchy hierarchy){
		
		NameStructure strategyTypeName = JavaTypesGenerator.generateHierarchyStrategyTypeName(hierarchy);
		ParameterList parameters = new ParameterList();
		NameStructure strategyParameterName = Operation.HierarchyStrategyParameterName;
		
		NameStructure strategyParameterTypeName = new NameStructure(strategyTypeName+"<"+
				ModelConstants.StandardGenericTypeName+">");
		
		UserTypeReference strategyParameterType = new UserTypeReference(
				strategyParameterTypeName,
						true);

		Parameter strategyParameter = new Parameter(
				strategyParameterName, strategyParameterType);
		strategyParameter.setFinal(true);
		
		parameters.add(strategyParameter);
		
		ResultTypeReference type = new UserTypeReference(ModelConstants.StandardGenericTypeName,	true);
		NameStructure operationName = getHierarchyStrategyOperationName(hierarchy);
		ExceptionList exceptions = new ExceptionList();
		
		Operation result = new Operation(
				new Modifier(),
				operationName,
				parameters,
				type,
				exceptions
			);
		
		// The operation is generic in the standard type variable, which is also its result type
		// and the argument of the strategy parameter's type.
		result.setGeneric(new Generic(ModelConstants.StandardGenericTypeName));
		
		result.setShallNotBeDelegatedToCover();
		result.setServerOnly();
		
		return result;
	}


	/**
	 * The name is the same as in getStrategyOperation. The extra visited parameter is a hash map
	 * from the hierarchy interface to the generic result type, and it is the only difference in
	 * the key.
	 */
	public static Operation getStrategyCollapsedOperation(Hierarchy hierarchy){
		
		NameStructure strategyTypeName = JavaTypesGenerator.generateHierarchyStrategyTypeName(hierarchy);
		ParameterList parameters = new ParameterList();
		NameStructure strategyParameterName = Operation.HierarchyStrategyParameterName;
		
		NameStructure strategyParameterTypeName = new NameStructure(strategyTypeName+"<"+
				ModelConstants.StandardGenericTypeName+">");
		
		UserTypeReference strategyParameterType = new UserTypeReference(
				strategyParameterTypeName,
						true);

		Parameter strategyParameter = new Parameter(
				strategyParameterName, strategyParameterType);
		strategyParameter.setFinal(true);
		
		parameters.add(strategyParameter);
		
		
		NameStructure hierarchyInterfaceName = JavaTypesGenerator.generateHierarchyName(
		hierarchy);				

		NameStructure visitedParameterName = new NameStructure(Operation.VisitedStandardParameterName);
		
		Parameter visitedParameter = new Parameter(
				visitedParameterName, 
				new UserTypeReference(
						ModelConstants.getExternalHashMapName(hierarchyInterfaceName,ModelConstants.StandardGenericTypeName),
						true)
				);
		
		parameters.add(visitedParameter);
		
		ResultTypeReference type = new UserTypeReference(ModelConstants.StandardGenericTypeName,	true);
		NameStructure operationName = getHierarchyStrategyOperationName(hierarchy);
		ExceptionList exceptions = new ExceptionList();
		
		Operation result = new Operation(
				new Modifier(),
				operationName,
				parameters,
				type,
				exceptions
			);
		
		result.setGeneric(new Generic(ModelConstants.StandardGenericTypeName));
		
		result.setShallNotBeDelegatedToCover();
		result.setServerOnly();
		
		return result;
	}
	
	private void setServerOnly() {
		
		modifier.setServerOnly(0);
	}


	private void setGeneric(Generic generic){
		
		this.generic = generic;
	}
	
	/**
	 * setGeneric must have been called first. With generic still null, this throws
	 * NullPointerException.
	 */
	private void addGeneric(NameStructure name){
		
		generic.addGeneric(name);
	}
	
	private void addGeneric(NameStructure name, NameStructure extended){
		
		generic.addGeneric(name, extended);
	}
	
	public Generic getGeneric(){
		
		return generic;
	}
	
	public boolean isGeneric(){
		
		if (generic != null){
			
			return true;
		}
		return false;
	}

	/**
	 * This is plain string concatenation, so a hierarchy named "Tree" gives "strategyTree".
	 */
	static NameStructure getHierarchyStrategyOperationName(Hierarchy hierarchy) {
		
		return new NameStructure(
				Operation.HierarchyStrategyOperationName.toString()+
				hierarchy.getName());
	}
	

	public static NameStructure getHierarchyContainsOperationName(Hierarchy hierarchy) {
		
		return Operation.ContainsOperationPrefix.concat(hierarchy.getName());
	}

	public static NameStructure generateEventOperationImplementationName(NameStructure name) {
		return name.concat(Operation.EventOperationImplementationSuffix);
	}

	
	protected static NameStructure generateConnectionOperationName(Server server) {
		return Operation.ConnectOperationName.concat(server.getName());
	}

	
	/**
	 * The Swing head reads "public <connection> connect<server>(<master type> master, final
	 * ExceptionAndEventHandler handler) throws ModelException". The GWT head returns void, has no
	 * throws clause, and appends a final AsyncInvoker parameter. That parameter receives the
	 * connection master in onSuccess.
	 */
	public static String generateConnectOperationHead(Server server, boolean swingClientTrueGwtFalse) {
		
		NameStructure returnType = (swingClientTrueGwtFalse ? 
				JavaTypesGenerator.generateConnectionName(server) : 
				JavaFacadeGenerator.JavaVoid);
		
	
		String exceptionThrown = (swingClientTrueGwtFalse ? 
				" throws ModelException" : 
				"" ); 	
	
		String invoker = (swingClientTrueGwtFalse ? 
				"" :
				", final AsyncInvoker<"+InfrastructureClassNames.ConnectionMasterName+
				","+ GeneratorConstants.UserExceptionName
				+">" +
				" invoker"  
		);
		
		
		
		return "public "+returnType+" "+generateConnectionOperationName(server)+"("+
				InfrastructureClassNames.ConnectionMasterName+" master, final "+
				"ExceptionAndEventHandler"+" handler"+invoker+")"+
				exceptionThrown;
		
	}
	
	/**
	 * The client branch builds the connection synchronously inside a try block that turns
	 * MalformedURLException into ModelException, then wires the handler and returns the
	 * connection. The GWT branch passes an AsyncForkInvoker to fork instead. Its onSuccess does
	 * the same wiring and then calls invoker.onSuccess. Both branches wire in the same order:
	 * setHandler, register in the ConnectionIndex, setConnection, initializeConnection. Keep the
	 * two in step.
	 */
	public static String generateConnectOperationBody(Server server, boolean clientTrueGwtFalse) {
		
		NameStructure conName = JavaTypesGenerator.generateConnectionName(server);
		
		String tryStart = (clientTrueGwtFalse ?
				"try {\n\t\t\t" : 
				"" ) ;
		
		String tryEnd = (clientTrueGwtFalse ?
				"} catch (java.net.MalformedURLException e) {\n\t\t\tthrow new ModelException(e.getMessage(),0);\n\t\t}\n\t\t" : 
				"" ) ;
			
		String urlParamater = (clientTrueGwtFalse ?
				"master.getUrlString(), " : 
				"" ) ;

		String reporterParameter = (clientTrueGwtFalse ?
				", master.getReporter()" : 
				"" ) ;
					
		String connectionVariable = (clientTrueGwtFalse ?
				conName+" result;\n\t\t" : 
				"" ) ;
	
		String connectionAssignment = (clientTrueGwtFalse ?
				"result = ("+conName+") " : 
				"" ) ;
		
		// The generated anonymous class refers to handler and invoker. This is why
		// generateConnectOperationHead declares both as final parameters.
		String invokerImplementation = ", new AsyncForkInvoker(invoker){\n"+
			"\t\t\tpublic void onSuccess("+
				InfrastructureClassNames.ConnectionMasterName+" result){\n\t\t\t\t"+
				"result.setHandler(handler);\n\t\t\t\t"+
				"ConnectionIndex.getTheConnectionIndex().setConnection(handler,result);\n\t\t\t\t"+
				"handler.setConnection(result);\n\t\t\t\t"+
				"handler.initializeConnection();\n\t\t\t\t"+
				"invoker.onSuccess(result);\n\t\t\t"+ 
				"}\n"+
			"\t\t"+
			"})";
		
		String synchronImplementation = (clientTrueGwtFalse ?
				"result.setHandler(handler);\n\t\t"+ 
				"ConnectionIndex.getTheConnectionIndex().setConnection(handler,result);\n\t\t"+
				"handler.setConnection(result);\n\t\t"+
				"handler.initializeConnection();\n\t\t"+
				"return result;" : 
				"" ) ;
				
		
		// For clients, ")" closes the fork call. For GWT, invokerImplementation ends with "})",
		// which closes both the anonymous class and the fork call. In both cases the ";" appended
		// next ends the statement.
		String forkActualParameter = (clientTrueGwtFalse ? 
						")" : 
						invokerImplementation);
		
		// The client output is "<connection> result;", then "try {", then "result = (<connection>)
		// new <connection>(master.getUrlString(), master.getHandler(),
		// master.getReporter()).fork(master, this);", then the catch block, the wiring and "return
		// result;".
		return connectionVariable+tryStart+connectionAssignment+
				"new "+conName+"("+urlParamater+
				"master.getHandler()"+
				reporterParameter+").fork(master, this"+
				forkActualParameter+";\n\t\t"+
				tryEnd+
				synchronImplementation;
	}
	
	public static NameStructure generateAsStringOperationName(Field field) {
			
			return field.getName().concat(
					Operation.AsStringSuffix);
	}

		
	public static Operation getClientAsStringOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();
		
		Modifier modifier = new Modifier();
				
		// A containing type must be set. On server types the operation gets a no-view modifier.
		if (field.getContainingType().isServer()){
			
			modifier.setNoView(0);
		}

		ResultTypeReference returnType = new StringTypeReference();
		Operation result = new Operation(modifier, generateAsStringOperationName(field),
				parameters, returnType, exceptions);
		result.setMethod(new ClientAsStringDefaultMethod(field));
		return result;
		

	}
	
	
	protected static NameStructure generateUpdateName(NameStructure fieldName){

		return fieldName.concat(Operation.FieldNameUpdateSeparator).
				concat(ObserverUpdateOperationName);
		
	}
	
	/**
	 * For components the return type is a single reference to the source type; otherwise it is a
	 * many-reference. The modifier is the field's inverse modifier if it has one, else a new one.
	 * Any modifier that is not public is made private.
	 */
	public static Operation getSymmetricOperation(Field field, Type source){

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();
		
		NameStructure name = field.getModifier().getName(8);
		Modifier inverseModifier = field.getModifier().getModifierModifier(8);

		NameStructure operationName = ((name == null) ? 
				OraclePackageGenerator.generateSymmetricGetterName(field) : 
				GetterSetterGenerator.generateGetterName(name));

	
		ResultTypeReference returnType = (field.isComponent() ? 
				new UserTypeReference(source.getName(), false) : 
				new UserTypeReferenceMany(source.getName()));
		Modifier operationModifier = ((inverseModifier == null) ? new Modifier() : inverseModifier);
		if (!operationModifier.isPublic()){
			
			operationModifier.setPrivate(0);
		}
		
		Operation result = new Operation(operationModifier, operationName,
				parameters, returnType, exceptions);
		result.setMethod(new SymmetricMethod(field,source));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;
		

	}
	
	/**
	 * The return type is always many-valued, unlike in getSymmetricOperation. When there is no
	 * inverse modifier, the default is Modifier(0), not the plain Modifier() used there.
	 */
	public static Operation getInverseOneCachedFieldAccessOperation(Field field, Type source){

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();
		
		Modifier inverseModifier = field.getModifier().getModifierModifier(8);

		NameStructure operationName = Operation.generateCachedFieldAccessOperationName(field);

	
		ResultTypeReference returnType =  new UserTypeReferenceMany(source.getName());
		
		Operation result = new Operation(
				(inverseModifier == null ? 
						new Modifier(0) : 
							inverseModifier), 
							operationName,
							parameters, 
							returnType, 
							exceptions);
		
		result.setMethod(new InverseOneCachedFieldAccessMethod(field,source));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;
		
	}
	public static Operation getServerHasChangedOperation() {

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();

		TypeReference returnType = new UserTypeReference(ModelConstants.ExternalBooleanName,	true);
		Operation result = new Operation(new Modifier(0), 
				Operation.ServerHasChangedName, parameters, returnType, exceptions);		
		result.setInternal();
		result.setMethod(new ServerHasChangedMethod());		
		result.setImplemented();
		return result;
	} 
	public static Operation getServerSignalChangedOperation() {
		
		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();
		TypeReference changedSignalType = new UserTypeReference(ModelConstants.ExternalBooleanName,true);
		Parameter changedSignal = new Parameter(Operation.ServerChangedSignalParameterName,changedSignalType);
		parameters.add(changedSignal);
		
		Operation result = new Operation(new Modifier(0), 
				Operation.ServerSignalChangedName, parameters, new VoidTypeReference(), exceptions);		
		result.setInternal();
		result.setMethod(new ServerSignalChangedMethod());
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;
	} 

	public static Operation getConnectedOperation() {
		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();
		Parameter parameter = new Parameter(UserParameterName,
				new StringTypeReference());
		parameters.add(parameter);
		ResultTypeReference returnType = new VoidTypeReference();
		Operation result = new Operation(new Modifier(0), 
				Operation.ConnectedName, parameters, returnType, exceptions);		
		result.setInternal();
		return result;
	}

	public static Operation getDisConnectedOperation() {
		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();
		ResultTypeReference returnType = new VoidTypeReference();
		Operation result = new Operation(new Modifier(0), 
		Operation.DisConnectedName, parameters, returnType, exceptions);		
		result.setInternal();
		return result;
	} 
	public static Operation getInitializeOperation(model.Class clss) {
		
		ParameterList parameters=new ParameterList();
		
		// The first parameter, "This", is typed by the anything interface. The second,
		// "final$$Fields", is typed by FinalTransportParameterType.
		Parameter thisParameter = new Parameter(ThisParameterName, new UserTypeReference(ModelConstants.AnythingInterfaceName,false));
		parameters.add(thisParameter);
		
		Parameter finalTransportParameter = new Parameter(FinalTransportParameterName, new UserTypeReference(FinalTransportParameterType,true));
		parameters.add(finalTransportParameter);

		ExceptionList exceptionList = new ExceptionList();

		Operation result = new Operation(new Modifier(0), 
				ModelConstants.InitializationOperationName, parameters, new VoidTypeReference(), exceptionList);	

		result.setMethod(new InitialInitializeMethod(clss));
		result.setInternal();
		result.setShallNotBeDelegatedToCover();
		result.setImplemented();
		result.setNotUserImplemented(true);
		
		return result;
	}

	public static Operation getUserInitializeOnCreationOperation(model.Class clss, boolean withSuperDelegation, boolean constant) {
		ExceptionList exceptionList = new ExceptionList();
		// clss may be null, as in getInitializeOnCreationPerInitializeOnInstantiationMethod. In
		// that case no CycleException is declared.
		if ((clss != null) && (clss.hasHierachicalAndFinalAndNotPriorAttributes())){
			
			exceptionList.add(new UserTypeReference(InfrastructureClassNames.CycleExceptionName,
					false));
		}  
		
		Operation result = new Operation(new Modifier(0), ModelConstants.ServerUserInitializationOnCreationOperationName, 
				new ParameterList(), new VoidTypeReference(), exceptionList);	

		result.setInternal();
		result.setShallNotBeDelegatedToCover();
		result.setImplemented();
		
		// Without super delegation the operation keeps NoMethod. Callers such as
		// getEmptyInitializeOnInstantiationMethod and
		// getCommandExecutorInitializeOnInstantiationMethod set their own method afterwards.
		if (withSuperDelegation){
			
			result.setMethod(new InitializeOnCreationSuperDelegatorMethod(constant));
		}

		return result;
	}

public static Operation getUserInitializeOnInstantiationOperation(boolean withSuperDelegation, boolean constant) {
	
		
		Operation result = new Operation(new Modifier(0), ModelConstants.ServerUserInitializationOnInstantiationOperationName, 
				new ParameterList(), new VoidTypeReference(), new ExceptionList());	

		result.setInternal();
		result.setShallNotBeDelegatedToCover();
		result.setImplemented();
		
		
		if (withSuperDelegation){
			
			result.setMethod(new InitializeOnInstantiationSuperDelegatorMethod(constant));
		}
		
	
		return result;
	}

	public static Operation getCopyingPrivateUserAttributesOperation() {

		Parameter parameter = new Parameter(ModelConstants.CompleteCopyOperationParameterName,
				new UserTypeReference(ModelConstants.AnythingInterfaceName,false));

		ParameterList parameters=new ParameterList();
		parameters.add(parameter);

		Operation result = new Operation(new Modifier(0), ModelConstants.CompleteCopyOperationName,
				parameters, new VoidTypeReference(), new ExceptionList());


		result.setInternal();
		result.setShallNotBeDelegatedToCover();
		result.setImplemented();

		return result;
	}

	public static Operation getSubjectRegisterOperation(){

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();

		Parameter parameter = new Parameter(ObserveeParameterName,
				new UserTypeReference(InfrastructureClassNames.ObserverInterfaceName,false));
		parameters.add(parameter);
		ResultTypeReference resultType = new VoidTypeReference();

		Operation result = new Operation(new Modifier(0), RegisterOperationName,
				parameters, resultType, exceptions);	
		// setMethod must come before setRealMethod, because setMethod also replaces the real
		// method.
		result.setMethod(new SubjectRegisterDelegateMethod());
		result.setRealMethod(new SubjectRegisterMethod());
		result.setInternal();
		result.setSynchronized();
		result.setNotUserImplemented(true);
		return result;
	}


	public static Operation getSubjectDeregisterOperation(){

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();

		Parameter parameter = new Parameter(ObserveeParameterName,
				new UserTypeReference(InfrastructureClassNames.ObserverInterfaceName,false));
		parameters.add(parameter);
		ResultTypeReference resultType = new VoidTypeReference();

		Operation result = new Operation(new Modifier(0), DeregisterOperationName,
				parameters, resultType, exceptions);		
		result.setMethod(new SubjectDeregisterDelegateMethod());
		result.setRealMethod(new SubjectDeregisterMethod());
		result.setInternal();
		result.setSynchronized();
		result.setNotUserImplemented(true);
		return result;
	}

	public static Operation getSubjectUpdateObserversOperation(boolean forDecorator){

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();

		TypeReference parameterType = new UserTypeReference(PackageStructureConstants.getCompleteEventInterfaceName(),true);
		Parameter eventParameter = new Parameter(UpdateParameterName, 
				parameterType);		
		parameters.add(eventParameter);
		ResultTypeReference resultType = new VoidTypeReference();



		Operation result = new Operation(new Modifier(0), UpdateObserversOperationName,
				parameters, resultType, exceptions);		
		result.setMethod(new SubjectUpdateDelegateMethod(forDecorator));
		result.setRealMethod(new SubjectUpdateMethod());
		result.setInternal();
		result.setSynchronized();
		result.setNotUserImplemented(true);
		return result;
	}

	public static Operation getObserverUpdateImplementation(Field field) {

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();

		TypeReference parameterType = new UserTypeReference(PackageStructureConstants.getCompleteEventInterfaceName(),true);
		Parameter eventParameter = new Parameter(UpdateParameterName, 
				parameterType);		
			
		parameters.add(eventParameter);
		ResultTypeReference resultType = new VoidTypeReference();

		Modifier operationModifier = new Modifier();

		Operation result = new Operation(operationModifier, ObserverUpdateOperationName,
				parameters, resultType, exceptions);		
		result.setMethod(new ObserverUpdateMethod(field));
		result.setInternal();
		result.setNotUserImplemented(true);
		return result;
	}

	public static Operation getObserverUpdateOperation() {

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();

		TypeReference parameterType = new UserTypeReference(PackageStructureConstants.getCompleteEventInterfaceName(),true);
		Parameter eventParameter = new Parameter(UpdateParameterName, 
				parameterType);		
				
		parameters.add(eventParameter);
		ResultTypeReference resultType = new VoidTypeReference();

		Operation result = new Operation(new Modifier(0), ObserverUpdateOperationName,
				parameters, resultType, exceptions);		
		result.setInternal();
		return result;
	}
	
	
	public static Operation getObserverUpdateOperationDelegatedToByAdapter(Field field) {

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();

		// The parameter is typed by the event interface of the field type's definition. The name
		// is built from the field name, "_" and "update".
		NameStructure typeName = new NameStructure(JavaTypesGenerator.generateEventInterfaceName(field.getType().getDefinition(),true));
		TypeReference parameterType = new UserTypeReference(typeName,true);
		Parameter eventParameter = new Parameter(UpdateParameterName, 
				parameterType);		
				
		parameters.add(eventParameter);
		ResultTypeReference resultType = new VoidTypeReference();

		Modifier operationModifier = new Modifier();
		// Unlike the general observer update, this per-field update is private.
		operationModifier.setPrivate(0);

		Operation result = new Operation(operationModifier, generateUpdateName(field.getName()),
				parameters, resultType, exceptions);		
		result.setInternal();
		return result;
	}
	
	
	/**
	 * The result has the same name and parameters as the given operation plus a trailing invoker
	 * parameter. It returns void, declares no exceptions and is server-only. It is private when
	 * the original is not public.
	 */
	public static Operation getCommandCall(Operation operation, Type commandClass){

		ExceptionList exceptions = new ExceptionList();
		
		// The list is copied, so the appended invoker parameter does not show up in the original
		// operation's list.
		ParameterList parameters=operation.getParameters().copy();
		parameters.add(new Parameter(ModelConstants.InvokerFieldName,
				new UserTypeReference(ModelConstants.InvokerInterfaceName,false)));

			Modifier operationModifier = new Modifier();
			operationModifier.setServerOnly(0);
			if(!operation.isPublic()){
				
				operationModifier.setPrivate(0);
			}
		
			Operation result = new Operation(operationModifier, operation.getName(),
					parameters, new VoidTypeReference(), exceptions);
			result.setInternal();
			result.setImplemented();
	  		result.setNotUserImplemented(true);
			result.setMethod(new CommandCallMethod(operation, commandClass));
			
			return result;
	}
	

	
	/**
	 * The parameters are copied, but the result type and exception list are passed on as they are.
	 * The new modifier is always no-view. Of the original's modifier, only private, abstract and
	 * synchronized are carried over.
	 */
	public static Operation getEventOperationImplementation(Operation operation) {

		ParameterList parameters=operation.getParameters().copy();
		
		NameStructure operationName = generateEventOperationImplementationName(operation.getName());

		
		Modifier modifier = new Modifier();
		modifier.setNoView(0);
		if(!operation.isPublic()){
			
			modifier.setPrivate(0);
		}
		if (operation.isAbstract()){
			
			modifier.setAbstract(0);
		}
		
		if (operation.isSynchronized()){
			
			modifier.setSynchronized(0);
		}
		

		Operation result = new Operation(modifier, operationName,
				parameters, operation.getType(), operation.getThrownExceptions());
		
		// The edit status is carried over from the original. The link set next marks the original,
		// not this operation, as not user implemented.
		result.setEditStatus(operation.getEditStatus());
		result.setEventImplementation(operation);
		return result;
}

	
	public static Operation getObserverGetListOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		
		ParameterList operationParameters=new ParameterList();;
		
		ResultTypeReference resultType = new UserTypeReferenceMany(field.getType().getName());
		
		
		

		Operation operation=new Operation(new Modifier(0), GetListOperationName,
				operationParameters, resultType, exceptions);

		// The delegate method is told whether the field type's definition is a decorator.
		operation.setMethod(new GetListDelegateMethod(field.getType().getDefinition().isDecorator()));
		operation.setNotUserImplemented(true);
		return operation;
		}


	public static Operation getObserverAddOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		if (!field.getHierarchies().isEmpty()){

			exceptions.add(new UserTypeReference(InfrastructureClassNames.CycleExceptionName,false));
		}

		ParameterList operationParameters=new ParameterList();
		Parameter operationParameter = new Parameter(ObserveeParameterName,
				new UserTypeReference(field.getType().getName(),false));
		operationParameters.add(operationParameter);

		ResultTypeReference resultType = new VoidTypeReference();

		Operation operation=new Operation(new Modifier(0), AddOperationName,
				operationParameters, resultType, exceptions);

		operation.setMethod(new AddDelegateMethod(field.getType().getDefinition().isDecorator()));
		operation.setNotUserImplemented(true);
		return operation;
		}

	public static Operation getObserverIteratorOperation(Field field, boolean forDecorator){

		ExceptionList exceptions = new ExceptionList();
		

		// The element type comes from the type before the observer adapter, not from the adapted
		// field type used by the other observer operations.
		String iteratorTypeParameter = "<"+
				JavaTypesGenerator.generateAbstractName(
				field.getOriginalTypeBeforeObserverAdapter().getDefinition(),
				true, false)+">";

		ResultTypeReference resultType = new UserTypeReference(
				new NameStructure(JavaIteratorTypeName+iteratorTypeParameter),
				true);
		ParameterList parameters = new ParameterList();

		Operation operation=new Operation(new Modifier(0), IteratorOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorDelegateMethod(forDecorator));
		operation.setNotUserImplemented(true);
		return operation;
		}



	public static Operation getObserverFilterOperation(Field field){

		ExceptionList exceptions = new ExceptionList();

		ResultTypeReference resultType = new VoidTypeReference();

		ParameterList parameters=new ParameterList();
		Parameter predicate = new Parameter(InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompletePredicateInterfaceName(
						field.getType().getDefinition(),
				false),true));

		parameters.add(predicate);

		Operation operation=new Operation(new Modifier(0), IteratorFilterOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorFilterDelegateMethod(field));
		operation.setNotUserImplemented(true);
		return operation;
	}

	public static Operation getObserverFilterExceptionOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		TypeReference exception = new UserTypeReference(GeneratorConstants.StandardGenericExceptionName,true);

		exceptions.add(exception);

		ResultTypeReference resultType = new VoidTypeReference();

		ParameterList parameters=new ParameterList();
		Parameter predicate = new Parameter(InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompletePredicateInterfaceName(
						field.getType().getDefinition(),
				true),true));

		parameters.add(predicate);


		Operation operation=new Operation(new Modifier(0), IteratorFilterExceptionOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorFilterExceptionDelegateMethod(field));
		// The exception variant is generic in an exception type variable, given with the complete
		// user exception name. The predicate interface is requested with true, and the plain
		// variants pass false. The same pattern holds for removeFirst, applyToAll, findFirst,
		// findAll and aggregate.
		operation.setGeneric(new Generic(GeneratorConstants.StandardGenericExceptionName,
				new NameStructure(PackageStructureConstants.getCompleteUserExceptionName(true))));
		operation.setNotUserImplemented(true);
		
		return operation;
	}

	public static Operation getObserverRemoveFirstOperation(Field field,
			boolean success){

		ExceptionList exceptions = new ExceptionList();
		
		ResultTypeReference resultType = new VoidTypeReference();

		ParameterList parameters=new ParameterList();
		Parameter predicate = new Parameter(InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompletePredicateInterfaceName(
						field.getType().getDefinition(),
				false),true));

		parameters.add(predicate);

		Operation operation=new Operation(new Modifier(0), (success ? IteratorRemoveFirstSuccessOperationName :
			IteratorRemoveFirstFailureOperationName),
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorRemoveFirstDelegateMethod(field,success));
		operation.setNotUserImplemented(true);
		return operation;
	}


	public static Operation getObserverRemoveFirstExceptionOperation(Field field,
			boolean success){

		ExceptionList exceptions = new ExceptionList();
		TypeReference exception = new UserTypeReference(GeneratorConstants.StandardGenericExceptionName,true);

		exceptions.add(exception);


		ResultTypeReference resultType = new VoidTypeReference();

		ParameterList parameters=new ParameterList();
		Parameter predicate = new Parameter(InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompletePredicateInterfaceName(
						field.getType().getDefinition(),
				true),true));

		parameters.add(predicate);

		Operation operation=new Operation(new Modifier(0),(success ? IteratorRemoveFirstSuccessExceptionOperationName :
			IteratorRemoveFirstFailureExceptionOperationName),
				parameters, resultType, exceptions);


		operation.setMethod(new IteratorRemoveFirstExceptionDelegateMethod(field,success));
		operation.setGeneric(new Generic(GeneratorConstants.StandardGenericExceptionName,
				new NameStructure(PackageStructureConstants.getCompleteUserExceptionName(true))));
		operation.setNotUserImplemented(true);
		return operation;
	}

	public static Operation getObserverApplyToAllOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		ResultTypeReference resultType = new VoidTypeReference();

		ParameterList parameters=new ParameterList();
		Parameter procedure = new Parameter(InfrastructureClassNames.ProcedureInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompleteProcedureInterfaceName(
						field.getType().getDefinition(),
				false),true));


		parameters.add(procedure);

		Operation operation=new Operation(new Modifier(0), IteratorApplyToAllOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorApplyToAllDelegateMethod(field));
		operation.setNotUserImplemented(true);
		return operation;
	}


	public static Operation getObserverApplyToAllExceptionOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		TypeReference exception = new UserTypeReference(GeneratorConstants.StandardGenericExceptionName,true);

		exceptions.add(exception);


		ResultTypeReference resultType = new VoidTypeReference();

		ParameterList parameters=new ParameterList();
		Parameter procedure = new Parameter(InfrastructureClassNames.ProcedureInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompleteProcedureInterfaceName(
						field.getType().getDefinition(),
				true),true));


		parameters.add(procedure);

		Operation operation=new Operation(new Modifier(0), IteratorApplyToAllExceptionOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorApplyToAllExceptionDelegateMethod(field));
		operation.setGeneric(new Generic(GeneratorConstants.StandardGenericExceptionName,
				new NameStructure(PackageStructureConstants.getCompleteUserExceptionName(true))));
		operation.setNotUserImplemented(true);
		return operation;
	}


	public static Operation getObserverFindFirstOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		ResultTypeReference resultType = new UserTypeReference(field.getType().getName(),false);

		ParameterList parameters=new ParameterList();
		Parameter procedure = new Parameter(InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompletePredicateInterfaceName(
						field.getType().getDefinition(),
				false),true));


		parameters.add(procedure);

		Operation operation=new Operation(new Modifier(0), IteratorFindFirstOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorFindFirstDelegateMethod(field));
		operation.setNotUserImplemented(true);
		return operation;
	}

	public static Operation getObserverFindFirstExceptionOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		TypeReference exception = new UserTypeReference(GeneratorConstants.StandardGenericExceptionName,true);

		exceptions.add(exception);


		ResultTypeReference resultType = new UserTypeReference(field.getType().getName(),false);

		ParameterList parameters=new ParameterList();
		Parameter procedure = new Parameter(InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompletePredicateInterfaceName(
						field.getType().getDefinition(),
				true),true));


		parameters.add(procedure);

		Operation operation=new Operation(new Modifier(0), IteratorFindFirstExceptionOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorFindFirstExceptionDelegateMethod(field));
		operation.setGeneric(new Generic(GeneratorConstants.StandardGenericExceptionName,
				new NameStructure(PackageStructureConstants.getCompleteUserExceptionName(true))));
		operation.setNotUserImplemented(true);
		return operation;
	}

	public static Operation getObserverFindAllOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		ResultTypeReference resultType = new
				UserTypeReference(new NameStructure(
								"SearchListRoot<"+
								JavaTypesGenerator.generateAbstractName(
										field.getType().getDefinition(),
										true, false)
						+">"),true);

		ParameterList parameters=new ParameterList();
		Parameter predicate = new Parameter(InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompletePredicateInterfaceName(
						field.getType().getDefinition(),
				false),true));

			parameters.add(predicate);
			
		Operation operation=new Operation(new Modifier(0), IteratorFindAllOperationName,
				parameters, resultType, exceptions);



			operation.setMethod(new IteratorFindAllDelegateMethod(field));
			operation.setNotUserImplemented(true);
		return operation;
	}

	public static Operation getObserverFindAllExceptionOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		TypeReference exception = new UserTypeReference(GeneratorConstants.StandardGenericExceptionName,true);

		exceptions.add(exception);

		ResultTypeReference resultType = new UserTypeReference(new NameStructure(
				"SearchListRoot<"+
					JavaTypesGenerator.generateAbstractName(
						field.getType().getDefinition(),
						true, false)
					+">"),
				true);
			
		ParameterList parameters=new ParameterList();
			Parameter predicate = new Parameter(InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase(), 
					new UserTypeReference(PackageStructureConstants.generateCompletePredicateInterfaceName(
							field.getType().getDefinition(),
					true),true));

			parameters.add(predicate);
			
		Operation operation=new Operation(new Modifier(0), IteratorFindAllExceptionOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorFindAllExceptionDelegateMethod(field));
		operation.setGeneric(new Generic(GeneratorConstants.StandardGenericExceptionName,
				new NameStructure(PackageStructureConstants.getCompleteUserExceptionName(true))));
		operation.setNotUserImplemented(true);
		return operation;
	}

	public static Operation getObserverAggregateOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		ResultTypeReference resultType = new UserTypeReference(GeneratorConstants.StandardGenericResultName,true);

		ParameterList parameters=new ParameterList();
		Parameter aggregate = new Parameter(InfrastructureClassNames.AggregateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompleteAggregateInterfaceName(
						field.getType().getDefinition(),
				false),true));


		parameters.add(aggregate);

		Operation operation=new Operation(new Modifier(0), IteratorAggregateOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorAggregateDelegateMethod(field));
		operation.setGeneric(new Generic(GeneratorConstants.StandardGenericResultName));
		operation.setNotUserImplemented(true);
		return operation;
	}


	public static Operation getObserverLengthOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		
		ResultTypeReference resultType = new IntegerTypeReference();

		ParameterList parameters=new ParameterList();


		Operation operation=new Operation(new Modifier(0), GetLengthOperationName,
				parameters, resultType, exceptions);

			operation.setMethod(new GetLengthDelegateMethod());
		operation.setNotUserImplemented(true);
		return operation;
	}


	public static Operation getObserverAggregateExceptionOperation(Field field){

		ExceptionList exceptions = new ExceptionList();
		TypeReference exception = new UserTypeReference(GeneratorConstants.StandardGenericExceptionName,true);

		exceptions.add(exception);


		ResultTypeReference resultType = new UserTypeReference(GeneratorConstants.StandardGenericResultName,true);

		ParameterList parameters=new ParameterList();
		Parameter aggregate = new Parameter(InfrastructureClassNames.AggregateInterfaceName.firstToLowerCase(), 
				new UserTypeReference(PackageStructureConstants.generateCompleteAggregateInterfaceName(
						field.getType().getDefinition(),
				true),true));


		parameters.add(aggregate);

		Operation operation=new Operation(new Modifier(0), IteratorAggregateExceptionOperationName,
				parameters, resultType, exceptions);

		operation.setMethod(new IteratorAggregateExceptionDelegateMethod(field));
		operation.setGeneric(new Generic(GeneratorConstants.StandardGenericExceptionName,
				new NameStructure(PackageStructureConstants.getCompleteUserExceptionName(true))));
		// This must follow setGeneric, which creates the Generic that the result type variable is
		// added to.
		operation.addGeneric(GeneratorConstants.StandardGenericResultName);
		operation.setNotUserImplemented(true);
		return operation;
	}

	
	
	
	
	
	
		public static Operation getObserverAddMapOperation(Field field){

			ExceptionList exceptions = new ExceptionList();
			

			// CycleException is declared only when the field takes part in hierarchies.
			// RestrictionException is declared only when the key type is a string restriction.
			if (!field.getHierarchies().isEmpty()){

				exceptions.add(new UserTypeReference(InfrastructureClassNames.CycleExceptionName,false));
			}
			// The field type must be a UserTypeReferenceMap, or the cast throws
			// ClassCastException. The get, remove and decorator map factories rely on the same
			// cast.
			if (((UserTypeReferenceMap) field.getType()).getKeyType().
					getDefinition().isStringRestriction()){

				exceptions.add(new UserTypeReference(InfrastructureClassNames.RestrictionExceptionName,false));
			}

			ParameterList operationParameters=new ParameterList();
			Parameter operationParameter = new Parameter(IndexParameterName,
					((UserTypeReferenceMap) field.getType()).getKeyType().copy());
			operationParameters.add(operationParameter);
			
			operationParameter = new Parameter(ObserveeParameterName,
					new UserTypeReference(field.getType().getName(),false));
			operationParameters.add(operationParameter);

			Operation operation=new Operation(new Modifier(0), AddMapOperationName,
					operationParameters, new UserTypeReference(field.getType().getName(),false), exceptions);

			operation.setMethod(new AddMapDelegateMethod(field));
			operation.setNotUserImplemented(true);
			return operation;
			}


		public static Operation getObserverGetMapOperation(Field field){

			ExceptionList exceptions = new ExceptionList();
			
			ParameterList operationParameters=new ParameterList();
			Parameter operationParameter = new Parameter(IndexParameterName,
					((UserTypeReferenceMap) field.getType()).getKeyType().copy());
			operationParameters.add(operationParameter);

			ResultTypeReference returnType = new UserTypeReference(field.getType().getName(),false);

			
			

			Operation operation=new Operation(new Modifier(0), GetMapOperationName,
					operationParameters, returnType, exceptions);

			operation.setMethod(new GetMapDelegateMethod(field));
			operation.setNotUserImplemented(true);
			return operation;
			}

		public static Operation getObserverGetValuesMapOperation(Field field){

			ExceptionList exceptions = new ExceptionList();
			
			ParameterList operationParameters=new ParameterList();

			ResultTypeReference resultType = new UserTypeReferenceMany(field.getType().getName());

			Operation operation=new Operation(new Modifier(0), GetValuesMapOperationName,
					operationParameters, resultType, exceptions);

			operation.setMethod(new GetValuesMapDelegateMethod(field));
			operation.setNotUserImplemented(true);
			return operation;
			}

		public static Operation getObserverRemoveMapOperation(Field field){

			ExceptionList exceptions = new ExceptionList();
			
			ParameterList operationParameters=new ParameterList();
			Parameter operationParameter = new Parameter(IndexParameterName,
					((UserTypeReferenceMap) field.getType()).getKeyType().copy());
			operationParameters.add(operationParameter);

			Operation operation=new Operation(new Modifier(0), RemoveMapOperationName,
					operationParameters, new UserTypeReference(field.getType().getName(),false), exceptions);

			operation.setMethod(new RemoveMapDelegateMethod());
			operation.setNotUserImplemented(true);
			return operation;
			}
		
		/**
		 * This has the same name, "remove", as getObserverRemoveMapOperation. The two differ only
		 * in their parameter (a key versus a list entry proxy), and so in their keys.
		 */
		public static Operation getObserverRemoveEntryMapOperation(Field field){

			ExceptionList exceptions = new ExceptionList();
			
			ParameterList operationParameters=new ParameterList();
			Parameter operationParameter = new Parameter(EntryParameterName,
					new UserTypeReference(InfrastructureClassNames.PersistentListEntryProxiInterfaceName,true));
			operationParameters.add(operationParameter);

			Operation operation=new Operation(new Modifier(0), RemoveMapOperationName,
					operationParameters, new VoidTypeReference(), exceptions);

			operation.setMethod(new RemoveEntryMapDelegateMethod());
			operation.setNotUserImplemented(true);
			return operation;
			}

		public static Operation getObserverMapIteratorOperation(Field field){

			ExceptionList exceptions = new ExceptionList();
			
			ParameterList operationParameters=new ParameterList();

			NameStructure valueType = JavaTypesGenerator.generateAbstractName(
					field.getType().getDefinition(),
					true, false);
			TypeReference returnType = new UserTypeReference(new NameStructure
					("java.util.Iterator"+
							"<"+valueType+">"),
							true);

			Operation operation=new Operation(new Modifier(0), MapIteratorOperationName,
					operationParameters, returnType, exceptions);
			operation.setMethod(new MapIteratorDelegateMethod());
			operation.setNotUserImplemented(true);
			return operation;
			}

		
		
		
		
		
		
		
		public static Operation getObserverGetter(Field field) {
			

			ExceptionList exceptions = new ExceptionList();
			
			ParameterList parameters=new ParameterList();
			ResultTypeReference resultType = new UserTypeReference(field.getType().getName(),false);
			
			Modifier operationModifier = new Modifier();

			if (!field.isPublic()){

				operationModifier.setPrivate(0);
			}

			Operation result = new Operation(operationModifier, GetterSetterGenerator.generateGetterName(field.getName()),
					parameters, resultType, exceptions);
			result.setMethod(new SingleGetterMethod(field));
			result.setInternal();
			result.setImplemented();
			result.setNotUserImplemented(true);
			return result;


		}

	public static Operation getObserverGetterMany(Field field) {


		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();
		ResultTypeReference resultType = new UserTypeReference(field.getType().getName(),false); 
		
		Modifier operationModifier = new Modifier();

		if (!field.isPublic()){

			operationModifier.setPrivate(0);
		}

		Operation result = new Operation(operationModifier, GetterSetterGenerator.generateGetterName(field.getName()),
				parameters, resultType, exceptions);
		result.setMethod(new ObserverManyGetterMethod(field));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;


	}



	public static Operation getDecoratorGetManyOperation(Field field, boolean delegatingToObserver) {


		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();
		
		Modifier modifier = new Modifier();

		ResultTypeReference resultType = new UserTypeReference(JavaTypesGenerator.generateSearchListName(
				field.getDecoratorType().getDefinition()),true); 

		Operation result = new Operation(modifier, ModelConstants.generateFetchDecoratorManyName(field.getName()),
				parameters, resultType, exceptions);
		result.setMethod(new DecoratorGetManyMethod(field, delegatingToObserver));
		result.setInternal();
		result.setImplemented();
		return result;


	}

	
	public static Operation getDecoratorAddManyOperation(Field field, boolean delegatingToObserver) {


		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();
		
		Parameter parameter = new Parameter(EntryParameterName, new UserTypeReference(field.getDecoratorType().getName(), false));
		parameters.add(parameter);
		
		Modifier modifier = new Modifier();
			
		Operation result = new Operation(modifier, ModelConstants.generateAddDecoratorManyName(field.getName()),
				parameters, new VoidTypeReference(), exceptions);
		result.setMethod(new DecoratorAddManyMethod(field, delegatingToObserver));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;


	}

	
	public static Operation getDecoratorIteratorManyOperation(Field field, boolean delegatingToObserver) {

		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();
				
		Modifier modifier = new Modifier();
			
		ResultTypeReference resultType = 
				new UserTypeReference(new NameStructure("java.util.Iterator"+
						"<"+
						JavaTypesGenerator.generateAbstractName(
								field.getDecoratorType().getDefinition(),
						true, false)
						+">"),
				true); 

		
		Operation result = new Operation(modifier, ModelConstants.generateIteratorDecoratorManyName(field.getName()),
				parameters, 
				resultType, 
				exceptions);
		
		result.setMethod(new DecoratorIteratorManyMethod(field, delegatingToObserver));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;


	}

	
	
	public static Operation getDecoratorGetMapOperation(Field field, boolean delegatingToObserver) {


		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();
			
		Parameter parameter = new Parameter(IndexParameterName, ((UserTypeReferenceMap) field.getType()).getKeyType());
		parameters.add(parameter);
		
		Modifier modifier = new Modifier();
			
		ResultTypeReference resultType = new UserTypeReference(field.getDecoratorType().getName(), false);


		Operation result = new Operation(modifier, ModelConstants.generateDecoratorGetMapName(field.getName()),
				parameters, resultType, exceptions);
		result.setMethod(new DecoratorGetMapMethod(field, delegatingToObserver));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;


	}

	
	public static Operation getDecoratorRemoveMapOperation(Field field, boolean delegatingToObserver) {


		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();
			
		Parameter parameter = new Parameter(IndexParameterName, ((UserTypeReferenceMap) field.getType()).getKeyType());
		parameters.add(parameter);
		
		Modifier modifier = new Modifier();
			
		ResultTypeReference resultType = new VoidTypeReference();


		Operation result = new Operation(modifier, ModelConstants.generateDecoratorRemoveMapName(field.getName()),
				parameters, resultType, exceptions);
		result.setMethod(new DecoratorRemoveMapMethod(field, delegatingToObserver));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;


	}

	
	public static Operation getDecoratorPutMapOperation(Field field, boolean delegatingToObserver) {


		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();
			
		Parameter parameter = new Parameter(IndexParameterName, ((UserTypeReferenceMap) field.getType()).getKeyType());
		parameters.add(parameter);
		
		parameter = new Parameter(EntryParameterName, new UserTypeReference(field.getDecoratorType().getName(), false));
		parameters.add(parameter);
		
		
		Modifier modifier = new Modifier();
			

		Operation result = new Operation(modifier, ModelConstants.generateDecoratorPutMapName(field.getName()),
				parameters, new VoidTypeReference(), exceptions);
		result.setMethod(new DecoratorPutMapMethod(field, delegatingToObserver));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;


	}

	
	public static Operation getDecoratorValuesMapOperation(Field field, boolean delegatingToObserver) {


		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters=new ParameterList();
	
		Modifier modifier = new Modifier();
			
		ResultTypeReference resultType = 
				new UserTypeReference(
						JavaTypesGenerator.generateSearchListName(
								field.getDecoratorType().getDefinition()),
								true);


		Operation result = new Operation(modifier, ModelConstants.generateDecoratorValuesMapName(field.getName()),
				parameters, resultType, exceptions);
		result.setMethod(new DecoratorValuesMapMethod(field, delegatingToObserver));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;


	}

	
	
	public static Operation getObserverSetter(Field field) {

		ExceptionList exceptions = new ExceptionList();
		
		// CycleException is declared only when the field takes part in hierarchies. Setting a
		// hierarchical field can then fail in the generated code.
		if (!field.getHierarchies().isEmpty()){

			exceptions.add(new UserTypeReference(InfrastructureClassNames.CycleExceptionName,false));
		}


		ParameterList parameters=new ParameterList();
		
		Parameter parameter = new Parameter(field.getName(), new UserTypeReference(field.getType().getName(),false));
		parameters.add(parameter);
		ResultTypeReference resultType = new VoidTypeReference();
		
		Modifier operationModifier = new Modifier();


		// Setter visibility follows isPublicWrite, while the getter follows isPublic. Read access
		// and write access can therefore differ.
		if (!field.isPublicWrite()){

			operationModifier.setPrivate(0);
		}

		Operation result = new Operation(operationModifier, GetterSetterGenerator.
				generateSetterName(field.getName()),
				parameters, resultType, exceptions);		
		result.setMethod(new ObserverSetterMethod(field));
		result.setInternal();
		result.setImplemented();
		result.setNotUserImplemented(true);
		return result;

	}


	/**
	 * The prefix is joined to the long name as a string, so "move" gives "check4move".
	 */
	public static NameStructure getCheckOperationName(Operation operation) {

		NameStructure opName = operation.getName();
		return new NameStructure(Operation.CheckPrefix+opName.getLongName());
	}


	
	/**
	 * The server flag is passed on to the method. The command parameter is final.
	 */
	public static Operation getInvokerHandleResultOperation(boolean server) {
		
		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();
		
		Parameter parameter = new Parameter(HandleResultExceptionCommandParameterName,new UserTypeReference(ModelConstants.CommandInterfaceName,false));
		parameter.setFinal(true);
		parameters.add(parameter);
		VoidTypeReference resultType = new VoidTypeReference();
		
		
		Operation result = new Operation(new Modifier(), Operation.InvokerHandleResultOperationName,
				parameters, resultType, exceptions);
		
		
		
		result.setMethod(new StandardServerAndNonServerInvokerHandleResultMethod(server));
		result.setInternal();
		result.setImplemented();


		return result;
	}

	public static Operation getInvokerHandleExceptionOperation() {
		
		ExceptionList exceptions = new ExceptionList();
		
		ParameterList parameters = new ParameterList();
		
		Parameter commandParameter = new Parameter(HandleResultExceptionCommandParameterName,new UserTypeReference(ModelConstants.CommandInterfaceName,false));
		commandParameter.setFinal(true);
		
		Parameter exceptionParameter = new Parameter(HandleExceptionExceptionParameterName,
				new UserTypeReference(InfrastructureClassNames.PersistenceExceptionName,true));
		exceptionParameter.setFinal(true);
		
		parameters.add(commandParameter);
		parameters.add(exceptionParameter);
		
		VoidTypeReference resultType = new VoidTypeReference();
		
		Operation result = new Operation(new Modifier(0), Operation.InvokerHandleExceptionOperationName,
				parameters, resultType, exceptions);
		
		
		result.setMethod(new StandardInvokerHandleExceptionMethod());
		
		result.setInternal();
		result.setImplemented();

		return result;
	}


	public static Operation getSendExceptionOperation(){

		ParameterList parameters = new ParameterList();
		TypeReference persistenceExceptionType = new UserTypeReference(InfrastructureClassNames.PersistenceExceptionName,true);

		Parameter persistenceException = new Parameter(PersistenceExceptionParameterName,
				persistenceExceptionType);

		parameters.add(persistenceException);

		ExceptionList exceptions = new ExceptionList();
		
		Operation result = new Operation(new Modifier(0), Operation.SendExceptionOperationName,
				parameters, new VoidTypeReference(), exceptions);

		return result;

	}

	public static Operation getCheckExceptionOperation(){

		ExceptionList exceptions = new ExceptionList();
		
		exceptions.add(new UserTypeReference(new NameStructure(
				PackageStructureConstants.getCompleteUserExceptionName(true)),
				true));

		Operation result = new Operation(new Modifier(0), Operation.CheckExceptionOperationName,
				new ParameterList(), new VoidTypeReference(), exceptions);

		return result;

	}


	public static Operation getFetchInvokerOperation(){

		ExceptionList exceptions = new ExceptionList();
		
		Operation result = new Operation(new Modifier(0), Operation.FetchInvokerOperationName,
				new ParameterList(), new UserTypeReference(ModelConstants.InvokerInterfaceName,false),
				exceptions);
		result.setMethod(new FetchInvokerExceptionMethod());
		return result;

	}




	/**
	 * Each call returns a new operation, so callers never share one instance.
	 */
	public static Operation getCheckExceptionMethod() {

		Operation result = getCheckExceptionOperation();
		result.setMethod(new CheckExceptionMethod());
		return result;
	}

	public static Operation getSendResultMethod() {

		Operation result = getSendResultOperation();
		result.setMethod(new SendResultMethod());
		return result;
	}

	public static Operation getSendExceptionMethod() {

		Operation result = getSendExceptionOperation();
		result.setMethod(new SendExceptionMethod());
		return result;
	}


	public static Operation getExecuteOperation() {

		ExceptionList exceptions = new ExceptionList();
		
		Operation result = new Operation(new Modifier(0), Operation.ExecuteOperationName,
				new ParameterList(), new VoidTypeReference(), exceptions);
		result.setInternal();
		return result;
	}

	public static Operation getSendResultOperation() {

		ExceptionList exceptions = new ExceptionList();
		
		Operation result = new Operation(new Modifier(0), Operation.SendResultOperationName,
				new ParameterList(), new VoidTypeReference(), exceptions);
		result.setInternal();
		return result;
	}

	

	/**
	 * null stands for no class, so this initializer never declares CycleException.
	 */
	public static Operation getInitializeOnCreationPerInitializeOnInstantiationMethod() {

		Operation result = getUserInitializeOnCreationOperation(null,false, true);
		result.setMethod(new InitializeOnCreationPerInitialzeOnInstantiationMethod());
		return result;
	}

	public static Operation getEmptyInitializeOnInstantiationMethod() {

		Operation result = getUserInitializeOnInstantiationOperation(false, true);
		result.setMethod(new EmptyMethod());
		return result;
	}
	public static Operation getEmptyCopyPrivateAttributesMethod() {

		Operation result = getCopyingPrivateUserAttributesOperation();
		result.setMethod(new EmptyMethod());
		return result;
	}
	
	private static Operation getCoordinatorCoordinateOperation(){

		Parameter parameter = new Parameter(CoordinatorCoordinateOperationParameterName, new UserTypeReference(ModelConstants.CommandInterfaceName,false));
		ParameterList parameters=new ParameterList();		
		parameters.add(parameter);

		Operation result = new Operation(new Modifier(0), CoordinatorCoordinateOperationName, parameters, new VoidTypeReference(), new ExceptionList());	

		return result;
	}

	public static Operation getCoordinatorCoordinateMethod() {

		Operation result = getCoordinatorCoordinateOperation();
		result.setMethod(new CoordinatorCoordinateMethod());
		return result;
	}


	private static Operation getCoordinatorInterruptOperation(){

		ParameterList parameters=new ParameterList();		
		Operation result = new Operation(new Modifier(0), CoordinatorInterruptOperationName, parameters, new VoidTypeReference(),
				new ExceptionList());	

		return result;
	}

	public static Operation getCoordinatorInterruptMethod() {

		Operation result = getCoordinatorInterruptOperation();
		result.setMethod(new CoordinatorInterruptMethod());
		return result;
	}

	private static Operation getCoordinatorRestartOperation(){

		ParameterList parameters=new ParameterList();		
		Operation result = new Operation(new Modifier(0), CoordinatorRestartOperationName, parameters, new VoidTypeReference(),
				new ExceptionList());	

		return result;
	}

	public static Operation getCoordinatorRestartMethod() {

		Operation result = getCoordinatorRestartOperation();
		result.setMethod(new CoordinatorRestartMethod());
		return result;
	}

	
	/**
	 * This is the plain execute operation, with a method that runs the given operation as a
	 * command.
	 */
	public static Operation getExecuteOperation(Operation operation) {

		Operation result = getExecuteOperation();
		result.setMethod(new CommandExecuteMethod(operation));
		return result;
	}

	
	public static Operation getCommandExecutorInitializeOnInstantiationMethod() {

		Operation result = getUserInitializeOnInstantiationOperation(false, true);
		result.setMethod(new CommandExecutorInitializeOnInstantiationMethod());
		return result;
	}

	public static Operation getFatalExceptionHandlerOperation(){

		ParameterList parameterList = new ParameterList();
		
		Parameter parameter = new Parameter(FatalExceptionHandlerOperationThrowableParameterName, new UserTypeReference(ModelConstants.JavaThrowableClassName,true));
		parameterList.add(parameter);
		
		parameter = new Parameter(FatalExceptionHandlerOperationCommandParameterName, new UserTypeReference(ModelConstants.CommandInterfaceName,false));
		parameterList.add(parameter);

		Operation result = new Operation(new Modifier(), FatalExceptionHandlerOperationName,
				parameterList, new VoidTypeReference(), new ExceptionList());

		return result;

		
		
	}
	
	/**
	 * Command put, get and finish are synchronized, so they exclude each other on the same object
	 * in the generated code.
	 */
	public static Operation getCommandPutOperation() {

		ExceptionList exceptions = new ExceptionList();
		ParameterList parameters = new ParameterList();
		Modifier modifier = new Modifier(0);		
		modifier.setSynchronized(0);
		parameters.add(
				new Parameter(CommandParameterName,
				new UserTypeReference(ModelConstants.CommandInterfaceName,
				false))
				);
		Operation result = new Operation(modifier, 
				CommandPutOperationName, parameters, new VoidTypeReference(), exceptions);
		result.setInternal();
		result.setMethod(new CommandPutMethod());
		return result;
	}

	public static Operation getFinishCommandOperation() {

		ExceptionList exceptions = new ExceptionList();
		ParameterList parameters = new ParameterList();
		Modifier modifier = new Modifier(0);		
		modifier.setSynchronized(0);
		// The handler type is the fixed name "CommitConnectionHandler". The signal is an integer.
		parameters.add(new Parameter(FinishCommandParameterName,
				new UserTypeReference(new NameStructure("CommitConnectionHandler"),
				true)));
		parameters.add(new Parameter(FinishCommandSignalParameterName,
				new IntegerTypeReference()));
		Operation result = new Operation(modifier, 
				FinishCommandOperationName, parameters, new VoidTypeReference(), exceptions);
		result.setInternal();
		result.setMethod(new FinishCommandMethod());
		return result;
	}

	public static Operation getCommandGetOperation() {

		ExceptionList exceptions = new ExceptionList();
		Modifier modifier = new Modifier(0);		
		modifier.setSynchronized(0);
		Operation result = new Operation(modifier, 
				CommandGetOperationName, new ParameterList(), 
				new UserTypeReference(ModelConstants.CommandInterfaceName,false),
				exceptions);
		result.setInternal();
		result.setMethod(new CommandGetMethod());
		return result;
	}

	public static Operation getCommandExecuterIsAliveOperation() {

		Operation result = new Operation(new Modifier(0), 
				IsAliveOperationName, new ParameterList(),
				new UserTypeReference(ModelConstants.ExternalBooleanName,true), new ExceptionList());

		result.setInternal();
		result.setMethod(new IsAliveMethod());
		return result;
	}

	public static Operation getCommandExecuterInterruptOperation() {

		Operation result = new Operation(new Modifier(0), 
				CommandExecutorInterruptOperationName, new ParameterList(),
				new VoidTypeReference(), new ExceptionList());
		result.setInternal();
		result.setMethod(new CommandExecuterInterruptMethod());
		return result;
	}
	

	public static Operation getActiveStartOperation() {

		Operation result = new Operation(new Modifier(0), 
				ActiveStartOperationName, new ParameterList(),
				new VoidTypeReference(), new ExceptionList());
		result.setInternal();
		result.setMethod(new ActiveStartMethod());
		return result;
	}


	public static Operation getRunOperation() {


		Operation result = new Operation(new Modifier(0), RunOperationName, 
				new ParameterList(), new VoidTypeReference(), new ExceptionList());

		// This sets the system modifier. isWithoutProxiAndPersistenceException and
		// isSystemOperation read the same flag, so run also counts as a system operation.
		result.setWithoutProxiAndPersistenceException();
		result.setMethod(new CommandExecuterRunMethod());

		result.setInternal();
		return result;
	}


	public static Operation getContainsOperationWithMethod(Hierarchy hierarchy, model.Class clss){

		Operation result = Operation.getContainsOperation(hierarchy);
		result.setMethod(new ContainsMethod(hierarchy, clss));
		result.setNotUserImplemented(true);
		return result;
	}

	
	
	/**
	 * The collapsed variant has the same name as the normal contains operation but adds the
	 * visited parameter.
	 */
	public static Operation getContainsCollapsedOperationWithMethod(Hierarchy hierarchy, model.Class clss){

		Operation result = Operation.getContainsCollapsedOperation(hierarchy);
		result.setMethod(new ContainsCollapsedMethod(hierarchy, clss));
		result.setNotUserImplemented(true);
		return result;
	}

	


	public static Operation getStrategyOperationWithMethod(Hierarchy hierarchy, model.Class clss){

		Operation result = Operation.getStrategyOperation(hierarchy);
		result.setMethod(new StrategyMethod(hierarchy, clss));
		result.setNotUserImplemented(true);
		return result;
	}


	public static Operation getStrategyCollapsedOperationWithMethod(Hierarchy hierarchy, model.Class clss){

		Operation result = Operation.getStrategyCollapsedOperation(hierarchy);
		result.setMethod(new StrategyCollapsedMethod(hierarchy, clss));
		result.setNotUserImplemented(true);
		return result;
	}

	

	/**
	 * The parts come in this order: class name, "$$", field name, "$$$initialize". The consolidate
	 * name below uses "$$consolidate" as its last part, and the finalize name joins the class name
	 * directly to "$$finalize".
	 */
	public static NameStructure generateHierarchyInitializationOperationName(Type clss, Field field){

		return clss.getName().concat(NameSeparator).concat(
				field.getName().concat(Operation.InitializeSuffix));
	}

	public static NameStructure generateHierarchyConsolidateOperationName(Type clss, Field field){

		return clss.getName().concat(NameSeparator).concat(
				field.getName().concat(Operation.ConsolidateSuffix));
	}


	public static NameStructure generateHierarchyFinalizationOperationName(Type clss){

		return clss.getName().concat(Operation.FinalizeSuffix);
	}

	/**
	 * The first parameter is "ths", typed by the class. It is followed by one parameter per field
	 * of the complete hierarchy, in the iterator's order, each of the generic type. The result is
	 * of the generic type, and no method is attached.
	 */
	public static Operation getFinalizeOperation(model.Class clss, Hierarchy hierarchy){


		NameStructure genericTypeName = ModelConstants.StandardGenericTypeName;

		ParameterList parameters=new ParameterList();
		
		Parameter thisParameter = new Parameter(new NameStructure("ths"), 
				new UserTypeReference(clss.getName(),false));
		parameters.add(thisParameter);

		Iterator<Field> fields = clss.iteratorOnCompleteHierarchy(hierarchy);
		
		while (fields.hasNext()){
		
			Field current = fields.next();
			Parameter parameter = new Parameter(current.getName(), 
					new UserTypeReference(genericTypeName,true));
			parameters.add(parameter);
		}
		
		UserTypeReference resultType =  new UserTypeReference(genericTypeName,true);

		Operation result = new Operation(new Modifier(), 
				generateHierarchyFinalizationOperationName(
						clss), parameters, resultType, new ExceptionList());

		return result;
	}
	
	
	/**
	 * The parameters are always "ths", "result" and "current", in that order. The name depends
	 * only on the class and the field.
	 */
	public static Operation getHierarchyConsolidate(Hierarchy hierarchy, Field field, Type clss){

		NameStructure genericTypeName = ModelConstants.StandardGenericTypeName;

		ParameterList parameters=new ParameterList();
		
		Parameter thisParameter = new Parameter(new NameStructure("ths"), 
				new UserTypeReference(clss.getName(),false));
		parameters.add(thisParameter);

		Parameter resultParameter = new Parameter(new NameStructure("result"), 
				new UserTypeReference(genericTypeName,true));
		parameters.add(resultParameter);


		Parameter currentParameter = new Parameter(new NameStructure("current"), 
				new UserTypeReference(genericTypeName,true));
		parameters.add(currentParameter);

		UserTypeReference resultType =  new UserTypeReference(genericTypeName,true);

		Operation result = new Operation(new Modifier(), 
				generateHierarchyConsolidateOperationName(
						clss,field), parameters, resultType, new ExceptionList());

		return result;
	}

	public static Operation getHierarchyInitialize(Hierarchy hierarchy, Field field, Type clss){

		NameStructure genericTypeName = ModelConstants.StandardGenericTypeName;

		ParameterList parameters=new ParameterList();
		
		Parameter thisParameter = new Parameter(new NameStructure("ths"), 
				new UserTypeReference(clss.getName(),false));
		parameters.add(thisParameter);


		UserTypeReference resultType =  new UserTypeReference(genericTypeName,true);

		Operation result = new Operation(new Modifier(), 
				generateHierarchyInitializationOperationName(
						clss,field), parameters, resultType, new ExceptionList());

		return result;
	}


	public static Operation getMappingManagerInitializeMappingOperation(Field field, Model model){


		NameStructure stringParameterName = new NameStructure(
				"mappingFromFile");
		
		Parameter stringParameter = new Parameter(stringParameterName ,
				new StringTypeReference());
		
		// Final is switched off for this one parameter, so the generated method may assign to it.
		stringParameter.setShallNotBeFinal();

		ParameterList parameters = new ParameterList();
		
		parameters.add(stringParameter);


		Operation result = new Operation(new Modifier(), MappingManagerInitializationName,
				parameters, new VoidTypeReference(), new ExceptionList());
		result.setMethod(new MappingManagerInitializeMappingMethod(stringParameterName, field, model));

		return result;

	}

	
	/**
	 * The getter is always server-only. If the field type is a singleton, the getter gets a
	 * generated method and counts as implemented. Otherwise it has no method. The field type is
	 * copied, so the getter does not share the reference.
	 */
	public static Operation getDerivedGetter(Field derivedField) {

		NameStructure name = GetterSetterGenerator.generateGetterName(derivedField.getName());
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		if (!derivedField.isPublic()){
			
			modifier.setPrivate(0);
			modifier.setServerOnly(0);
		}
		
		if (derivedField.getModifier().isAbstract()){
			
			modifier.setAbstract(0);
		}

		Operation result = new Operation(modifier, name, new ParameterList(),
				derivedField.getType().copy(), new ExceptionList());
		
		SystemType target = derivedField.getType().getDefinition();
		if (target.isSingleton()){
		
			// A singleton definition is cast to model.Class. Any other SystemType reaching this
			// point would fail the cast.
			result.setMethod(new SingletonGetterMethodForDerivedAttribute((model.Class) target));
			result.setNotUserImplemented(true);
			result.setInternal();
			result.setImplemented();
			}
		return result;
	}
	
	/**
	 * Unlike the derived getter, this one always gets a method. It takes an observer parameter
	 * that is typed by the transient derived observer name.
	 */
	public static Operation getDerivedTransientGetter(Field derivedTransientField) {

		NameStructure name = GetterSetterGenerator.generateGetterName(derivedTransientField.getName());
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		if (!derivedTransientField.isPublic()){
			
			modifier.setPrivate(0);
			modifier.setServerOnly(0);
		}
		
		ParameterList parameters = new ParameterList();
		
		parameters.add(new Parameter(TransientDerivedObserverParameterName, 
		new UserTypeReference(InfrastructureClassNames.TransientDerivedObserverName,true)));
		
		Operation result = new Operation(modifier, name, parameters,
				derivedTransientField.getType().copy(), new ExceptionList());

		result.setMethod(new DerivedTransientGetterMethod(derivedTransientField));
		result.setImplemented();
		result.setInternal();
		return result;
	}
	
	public static Operation getFilter(Field filteredField) {

		NameStructure name = GetterSetterGenerator.generateFilterName(filteredField.getName());
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		ParameterList parameterList = new ParameterList();
		
		// The type before the observer adapter must be a UserTypeReference. Map fields are
		// filtered as a many-reference over the type's name. Other fields are filtered as a copy
		// of their own type.
		UserTypeReference type = (UserTypeReference) filteredField.getOriginalTypeBeforeObserverAdapter();
		UserTypeReference filterType = (UserTypeReference) (type.isMap() ?
				new UserTypeReferenceMany(type.getName()) : 
					type.copy());


		Parameter parameter = new Parameter(new NameStructure("toBeFiltered"), filterType);

		parameterList.add(parameter);

		// The result gets its own copy, so the parameter and the result type are separate objects.
		// No method is set here.
		Operation result = new Operation(modifier, name, parameterList,
				filterType.copy(), new ExceptionList());

		return result;
	}
	
	
	public static Operation getFilteredGetter(Field filteredField) {

		NameStructure name = GetterSetterGenerator.generateFilteredGetterName(filteredField.getName());
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		ParameterList parameterList = new ParameterList();
		UserTypeReference type = (UserTypeReference) filteredField.getOriginalTypeBeforeObserverAdapter();
		UserTypeReference filterType = (UserTypeReference) (type.isMap() ?
				new UserTypeReferenceMany(type.getName()) : 
					type.copy());


		Operation result = new Operation(modifier, name, parameterList, 
				filterType.copy(), new ExceptionList());

		result.setMethod(new FilteredGetterMethod(filteredField));
		result.setInternal();
		result.setImplemented();
		return result;
	}
	
	
		/**
		 * The name combines the parameter and operation names. The method comes from the
		 * parameter's provider path.
		 */
		public static Operation getPathProviderOperation(Parameter parameter, Operation operation, model.Class clss) {

		NameStructure name = generatePathProviderOperationName(operation, parameter);

		SequenceExpression path =  parameter.getProviderPath();
		Modifier modifier = new Modifier();
		modifier.setNoView(0);
		
		ParameterList parameters = new ParameterList();
		
		// For a dependent path, the first step must be an AttributeSelection. It becomes the only
		// parameter and takes that step's result type. A path that is not dependent takes no
		// parameters.
		if (path.isDependent()){
			
			SimpleExpression step = path.getFirst();
			Parameter pathParameter = new Parameter(GeneratorConstants.generatePathParameterName((AttributeSelection) step), (TypeReference) step.getResultType());
			parameters.add(pathParameter);
		}
		
		
		ResultTypeReference resultType = parameter.getProviderPath().getResultType();
		
		ExceptionList exceptions = new ExceptionList();
		// Every path provider declares the user exception, whatever its path.
		exceptions.add(new UserTypeReference(GeneratorConstants.UserExceptionName, false));
		Operation result = new Operation(modifier, 
				name, 
				parameters,
				resultType,
				exceptions);
		result.setMethod(new PathProviderMethod(path));
		result.setPathOperation();
		result.setNotUserImplemented(true);
		return result;
	}

	public static Operation getFilterOperation(Server server) {

		Modifier modifier = new Modifier();
		modifier.setNoView(0);
		
		NameStructure name = generateFilterOperationName(server);
		
		ParameterList parameters = new ParameterList();
		Parameter parameter = new Parameter(FilterOperationParameterName,
				new UserTypeReference(ModelConstants.AnythingInterfaceName, false));
		parameters.add(parameter);
		
		ExceptionList exceptions = new ExceptionList();
		ResultTypeReference resultType = new StringTypeReference();
		
		Operation result = new Operation(modifier, 
				name, 
				parameters,
				resultType,
				exceptions);
		result.setNotUserImplemented(true);
		result.setMethod(new FilterMethod(server));
		return result;
	}


	/**
	 * @return the operation of the server that decides whether the given operation, whose first parameter is
	 * checked, is offered for the object as that parameter (called by the operation of getFilterOperation).
	 */
	public static Operation getContextFilterOperation(Operation operation) {
		Modifier modifier = new Modifier();
		modifier.setServerOnly(0);
		ParameterList parameters = new ParameterList();
		// The first parameter's type is used, so the given operation needs at least one parameter;
		// hasCheckedContextParameter tests that case. The type is copied, so the filter does not
		// share it with the operation. The result is "boolean", used as a user type reference.
		parameters.add(new Parameter(new NameStructure("argument"), operation.getParameters().iterator().next().getType().copy()));
		Operation result = new Operation(modifier, new NameStructure(MenuAndWizardGenerator.generateFilterName(operation)),
				parameters, new UserTypeReference(new NameStructure("boolean"), true), new ExceptionList());
		result.setMethod(new ContextFilterDefaultMethod());
		return result;
	}

	private static final NameStructure FilterOperationNameSuffix = new NameStructure("_Menu_Filter");
	
	/**
	 * The first letter of the server name is lower-cased, then "_Menu_Filter" is appended.
	 */
	public static NameStructure generateFilterOperationName(Server server) {
		
		return server.getName().
				firstToLowerCase().
				concat(FilterOperationNameSuffix);
	}

	static final NameStructure FilterOperationParameterName = new NameStructure("anything");
	static final NameStructure GetLengthOperationName = new NameStructure("getLength");




	/**
	 * Static fields are initialised in textual order. This one is read only inside methods called
	 * after class initialisation, so its position after generateCachedFieldAccessOperationName
	 * does no harm.
	 */
	private static final NameStructure InverseOneCachedSuffix = new NameStructure("$Cache");


	private static final NameStructure PathInfix = new NameStructure("_Path_In_");

	/**
	 * The parts come in this order: parameter name, "_Path_In_", and the operation name with its
	 * first letter upper-cased. Parameter "target" with operation "move" gives the parts "target",
	 * "_Path_In_" and "Move".
	 */
	public static NameStructure generatePathProviderOperationName(Operation operation, Parameter parameter) {
		
		return parameter.getName().
				concat(PathInfix).
				concat(operation.getName().
						firstToUpperCase());
	}

	static final String GetTheGwtObjectOperationEscapePrefix = "get\\$The";
	static final String GetTheGwtObjectOperationPrefix = "get$The";

	/**
	 * The escaped form is a regular expression. The Java literal "get\\$The" is the pattern
	 * get\$The, where "$" must be escaped or it would match the end of input. Class Person gives
	 * "get$ThePerson", or the pattern get\$ThePerson.
	 */
	public static String generateGetTheGwtObjectOperationName(model.Class clss, boolean escape) {
		
		return (escape ? 
				GetTheGwtObjectOperationEscapePrefix : 
				GetTheGwtObjectOperationPrefix) + clss.getName();
	}

	/**
	 * This is the external key followed by the parameter name. Operation "move" with parameter
	 * "target" gives "movePRMTR", then the parameter key, then "target".
	 */
	public static String generateQualifiedParameterName(Operation operation, Parameter parameter) {
		
		return operation.getKey(false, false) + parameter.getName();
	}
	
	private ResultTypeReference resultType;
	private ParameterList parameters;
	private ExceptionList thrownExceptions;
	private AbstractMethod method;
	private AbstractMethod realMethod;
	private boolean internal;
	private boolean implemented;
	private boolean shallNotBeDelegatedToCover;
	private Type containingType;
	private Operation eventImplementation;
	private int resultDepth;
	private boolean pathOperation;
	private boolean notUserImplemented;

	private Generic generic;

	
	
	
	public Operation(Modifier modifier,  NameStructure name, int endPosition,
			File file, ParameterList parameters,ResultTypeReference resultType, ExceptionList exceptions) {

		super(modifier, name, endPosition, file);
		initialize(parameters, resultType, exceptions);
	}


	/**
	 * Both method slots start as NoMethod, so hasMethod and getMethod find an object even when no
	 * factory sets a method. resultDepth starts at 1. The three lists are stored as given, so an
	 * operation built from another operation's lists shares them with it.
	 */
	private void initialize(ParameterList parameters, ResultTypeReference resultType,
			ExceptionList exceptions) {

		this.parameters = parameters;
		this.resultType = resultType;
		this.thrownExceptions = exceptions;
		method=new NoMethod();
		this.realMethod=new NoMethod();
		internal=false;
		implemented=false;
		shallNotBeDelegatedToCover=false;
		eventImplementation=null;
		notUserImplemented=false;
		resultDepth=1;
	}


	
	public Operation(Modifier modifier, NameStructure name, ParameterList parameters,
			ResultTypeReference resultType, ExceptionList exceptions) {
		
		super(modifier, name);
		initialize(parameters, resultType, exceptions);
	}


	/**
	 * Two operations are equal when their internal keys match, that is the long name followed by
	 * the parameter key. Result type, thrown exceptions and modifiers play no part. Two operations
	 * with the same name and parameters but different return types are therefore equal. compareTo
	 * uses the same key, so sorting and equality agree.
	 */
	@Override
	public boolean equals(Object object){
		
		
		if  (object instanceof Operation){
			
			boolean result = 
					getKey(false,true)
					.equals(((Operation) object).getKey(false,true));
			return result;
		}
		return false;
	}


	public int getResultDepth() {
		
		return resultDepth;
	}


	public void setResultDepth(int depth) {
		
		resultDepth=depth;
		
	}


	private void setNotUserImplemented(boolean b) {
		
		notUserImplemented=b;
		
	}


	public boolean isNotUserImplemented(){
		
		return notUserImplemented;
	}


	/**
	 * This records the original and sets notUserImplemented on the original. The implementation
	 * keeps its own flag.
	 */
	private void setEventImplementation(Operation original) {
		eventImplementation=original;
		original.setNotUserImplemented(true);
	}


	public boolean isEventImplementation() {
		if (eventImplementation!=null){
			return true;
		}
		return false;
	}


	public Operation getOriginalOperation(){
		
		return (isEventImplementation() ? eventImplementation : this);
	}


	/**
	 * An operation that is not an event returns itself. For an event, a new operation with the
	 * "Implementation" suffix is built from the same modifier, parameter list, result type and
	 * exception list objects. Unlike getEventOperationImplementation, it does not copy the
	 * parameters and does not link back, so isEventImplementation is false on the result. allFinal
	 * does not affect the outcome.
	 */
	public Operation getOperationToImplement(boolean allFinal) {
		
		Operation result = this;
		
		if (isEvent()){
		
			result = new Operation(
					modifier,
					Operation.generateEventOperationImplementationName(
							getName()),
							getParameters(),
							getType(),
							getThrownExceptions());			
		}
		
		
		return result;
	}


	public boolean hasContainingType() {
		if (containingType!=null){
			return true;
		}
		return false;
	}


	public void setContainingType(Type type) {
		containingType=type;
		
	}
	
	@Override
	public Type getContainingType() {
		return containingType;
	}


	/**
	 * This moves the positions of the result type, parameters and exceptions along with the
	 * operation. getCurrentReference depends on these positions staying in step with the text.
	 */
	@Override
	public void adaptToInsert(int offset, int length, File file){
		
		super.adaptToInsert(offset, length, file);
		resultType.adaptToInsert(offset, length, file);
		parameters.adaptToInsert(offset, length, file);
		thrownExceptions.adaptToInsert(offset, length, file);
	}


	@Override
	public void adaptToRemove(int offset, int length, File file){
		super.adaptToRemove(offset, length, file);
		resultType.adaptToRemove(offset, length, file);
		parameters.adaptToRemove(offset, length, file);
		thrownExceptions.adaptToRemove(offset, length, file);
	}

	
	public boolean shallNotBeDelegatedToCover() {
				
		return shallNotBeDelegatedToCover;
	}

	public void setShallNotBeDelegatedToCover() {
		
		shallNotBeDelegatedToCover=true;
	}



	/**
	 * This is true as soon as the exception list yields one element.
	 */
	public boolean hasExceptions() {
		return (thrownExceptions.iterator().hasNext());
	}


	public boolean hasObjectParameter() {

		
		// This is true for the first parameter whose type is a user type after identification.
		// Base-typed parameters alone give false.
		for (Parameter current : getParameters()) {
			if (current.getType().isUserTypeReferenceAfterIdentifcation()){

				return true;
			}

		}

		return false;
	}


	public boolean isDatabaseOperation() {
		return modifier.isDatabase();
	}


	public void setDatabaseMethod(Type clss) {

		setMethod(new DatabaseMethod(this, clss));
	}


	
	public boolean isSideEffectOperation(){
		
		return modifier.isChanging();
	}
	
	
	public boolean isImplemented() {
		
		return implemented;
	}


	public void setImplemented(){
		
		implemented=true;
	}


	public boolean isAbstract() {
		return modifier.isAbstract();
	}


	public boolean isNoView() {
		return modifier.isNoView();
	}

	
	public void setWithoutProxiAndPersistenceException(){
		
		modifier.setSystem(0);
	}

	
	public boolean isWithoutProxiAndPersistenceException(){
		return modifier.isSystem();
	}

	
	private void setSynchronized(){
		modifier.setSynchronized(0);
	}

	
	
	public boolean isSynchronized() {
		return modifier.isSynchronized();
	}


	public void setInternal(){
		
		internal=true;

	}

	public boolean isInternal(){
		
		return internal;
	}


	public boolean hasMethod(){
		return method.isMethod();
	}


	public boolean hasConstantMethod() {

		return method.isConstantMethod();
	}


	public String getMethod(boolean real) {
		
		if (real){

			return realMethod.getMethod();
		}
		else{

			return method.getMethod();
		}
	}


	/**
	 * This sets both the declared method and the real method. A factory that needs a different
	 * real method must call setRealMethod after this call. In the other order, this call
	 * overwrites the real method.
	 */
	public void setMethod(AbstractMethod method){
		
		this.method=method;
		this.realMethod=method;
	}

	public void setRealMethod(AbstractMethod method){
		
		this.realMethod=method;
	}

	/**
	 * The key is the long name or the view name, then a separator, then the parameter list's own
	 * key. Internal keys use "§§§" and external keys use "PRMTR". The same flag goes to the
	 * parameter list, so both halves of the key use one style. For an operation named "move", the
	 * internal key starts with "move§§§" and the external key with "movePRMTR".
	 */
	public String getKey(boolean viewName, boolean internalKeySeparator) {
		String name = (viewName ?
				getName().getViewName() :
			    getName().getLongName());
		return name+
				(internalKeySeparator ? 
						InternalOperationKeySeparator :
							ExternalOperationKeySeparator)+
				parameters.getkey(internalKeySeparator);
	}


	public ResultTypeReference getType() {return resultType;}
	public ParameterList getParameters() {return parameters;}
	public ExceptionList getThrownExceptions() {return thrownExceptions;}


	/**
	 * The generic part is added only when one is set. It is followed by the result type, a blank,
	 * the name and the parameter list.
	 */
	@Override
	public String toString(){
		
		return (isGeneric() ? getGeneric().toString() : "") +
				getType().toString()+" "+getName()+getParameters().toString();
	}
	
	@Override
	public void accept(InTypeObjectVisitor visitor) {
		
		visitor.handleOperation(this);
	}


	/**
	 * The result type is checked first, then the parameters. The exception list answers for every
	 * other position, even one outside the operation.
	 */
	@Override
	public ResultTypeReference getCurrentReference(int position, File file) {
		
		if (getType().containsPosition(position,file)){

			return getType();
		}

		if (getParameters().containsPosition(position,file)){
			return getParameters().getCurrentReference(position,file);
		}

		return getThrownExceptions().getCurrentReference(position,file);
	}


	public boolean isSelfActive() {
	
		return modifier.isActive();
	}

	
	/**
	 * The check short-circuits. The containing type is read only when the operation itself is not
	 * active, so an active operation needs no containing type. In every other case, one must be
	 * set.
	 */
	public boolean isSelfOrContainingTypeActive(){
		
		if ((isSelfActive()) || (getContainingType().isActive())){
			
			return true;
		}
		
		return false;
	}


	public boolean isEvent() {
		
		return modifier.isEvent();
	}



	
	public void setConcrete(){
		
		modifier.setConcrete();
	}


	/**
	 * This is a fixed marker text, the same for every operation.
	 */
	public String getGojaInitialMethod() {
		
		return "--> ";
	}


	public boolean isServerOnly() {

		return modifier.isServerOnly();
	}

	@Override
	public int compareTo(Operation o) {
		
		return getKey(false,true).compareTo(o.getKey(false,true));
	}


	/**
	 * oldInTypeObject must be an Operation, and a containing type must be set, because the change
	 * is also recorded there.
	 */
	@Override
	public void setChanged(InTypeObject oldInTypeObject) {
		
		setEditStatus(new OperationChanged((Operation) oldInTypeObject));
		getContainingType().addIndirectChange(this);
	}


	@Override
	public void setCreated() {}


	/**
	 * An operation counts as overloaded when another operation in the containing type's complete
	 * interface has the same name but a different key, that is, different parameters. The
	 * operation itself is excluded through equals. A containing type must be set.
	 */
	public boolean isOverloaded() {
		
		Iterator<Operation> operations = getContainingType().
				iteratorOnCompleteInterface(false);
		
		while (operations.hasNext()) {
			
			Operation current = operations.next();
			if ((!this.equals(current)) && 
					(getName().equals(current.getName()))){
				
				return true;
			}
		}
		
		
		return false;
	}


	public boolean isChecked() {
		
		return modifier.isChecked();
	}


	public boolean isModifying() {
		
		return modifier.isModifying();
	}


	/**
	 * The system modifier here also makes isWithoutProxiAndPersistenceException true for this
	 * operation.
	 */
	public static Operation getDecorateeCreateDecorator() {
		
		Modifier modifier = new Modifier();
		modifier.setSystem(0);
		
		Operation result = new Operation(
				modifier,
				ModelConstants.CreateDecoratorOperationName,
				new ParameterList(),
				new UserTypeReference(InfrastructureClassNames.AbstractPersistentRootInterfaceName, true), 
				new ExceptionList()
				);
		
		return result;
	}


	public boolean isSystemOperation() {
		
		return modifier.isSystem();
	}


	/**
	 * This makes every parameter final. An empty list is left unchanged.
	 */
	public void setAllParametersFinal() {
		
		for (Parameter current : getParameters()){
			
			current.setFinal(true);
		}
		
	}


	public boolean isPathOperation() {
		
		return pathOperation;
	}


	public void setPathOperation(){
		
		pathOperation=true;
	}

	
	/**
	 * Only the first parameter is checked, and it must be both object valued and checked. An empty
	 * list returns false before iterator().next() is reached.
	 */
	public boolean hasCheckedContextParameter() {
		
		if (getParameters().getLength()==0){
			
			return false;
		}
		
		Parameter firstParameter = getParameters().iterator().next();
		
		if (firstParameter.isObjectValued() 
				&& 
				firstParameter.isChecked()){
			
			return true;
		}
	
		return false;
	}


	/**
	 * Anything that is not marked private counts as public.
	 */
	@Override
	public boolean isPublic() {
		
		return (!modifier.isPrivate()); 
	}

	

}
