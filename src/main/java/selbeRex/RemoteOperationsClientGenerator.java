/*
 * Writes the client side of each remote operation of a server's connection as Java text, in a
 * synchronous Swing form or a GWT form that reports through an invoker. The superclass drives each
 * operation, and this class fills in the parameter list, the throws clause and the body.
 * generateBody packs the parameters into a Vector and calls execute. generatePostBody checks the
 * answer's OK flag, turns failures into user exceptions or a ModelException, and unpacks the
 * result with ResultGenerator. The GWT variant opens nested blocks in generateBody that only
 * generateGwtPostBodyEnd closes, so the two must stay in step.
 */
package selbeRex;

import constants.PackageStructureConstants;

import java.util.Iterator;
import java.util.Vector;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.ResultTypeReference;
import model.Server;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceAbstractMany;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;
import model.operation.Operation;
import model.operation.Parameter;

/**
 * Generates the remote operations of the connection of a client (Swing: 2, GWT: 3) to a server:
 * each sends its parameters in the form RemoteServerFormalParameterGenerator expects and hands on the
 * result or the exception that the server answers with (keys "?OK?", "?Result?", "?ExceptionNumber?",
 * "?Message?"). The Swing operations are synchronous; the GWT ones pass the answer to an invoker.
 */
public class RemoteOperationsClientGenerator extends RemoteOperationsServerGenerator {

	/**
	 * Local and parameter names in the generated code: the parameter vector, the answer hashtable,
	 * the user exception hashtable and its class number, and the last formal parameter of GWT
	 * operations.
	 */
	private static final String ParametersName = "parameters";
	private static final String SuccessName = "success";
	private static final String ExceptionName = "exception";
	private static final String ExceptionNumberName = "exceptionNumber";
	private static final String InvokerName = "invoker";
	/**
	 * Static operations that the generated code calls: the first on the RPC constants class, the
	 * other two on the view proxi class of the client's package structure.
	 */
	private static final String FromClientProxiRepresentationName = "createFromClientProxiRepresentation";
	private static final String CreateResultProxiName = "createResultProxi";
	private static final String GetProxiVectorName = "getProxiVector";

	/**
	 * Used to name the connection class, so generated code inside the anonymous GWT callback can
	 * still reach the handler through "<Connection>.this.getHandler()".
	 */
	private Server server;

	/**
	 * The number is passed on unchanged and later given to PackageStructureConstants, which
	 * qualifies class names for that kind of client.
	 */
	public RemoteOperationsClientGenerator(Server server, Model model, int server1client2gwt3) {
		super(server, model, server1client2gwt3);
		this.server = server;
	}

	private String getRPCConstantsAndServices() {
		return PackageStructureConstants.getRPCConstantsAndServicesNameQualified(this.model.getName(), this.server1client2gwt3);
	}

	private String getFraction() {
		return PackageStructureConstants.getFractionClassNameQualified(this.model.getName(), this.server1client2gwt3);
	}

	private String getResultEntry(String key) {
		return SuccessName + ".get(\"" + key + "\")";
	}

	/**
	 * The Java return type of the generated method: a GWT operation hands its result to the
	 * invoker, so it and every procedure return JavaVoid.
	 */
	@Override
	protected NameStructure generateResultType(ResultTypeReference type) {
		if (this.gwt || !this.currentIsFunction)
			return JavaFacadeGenerator.JavaVoid;
		if (type.isMany())
			return JavaTypesGenerator.generateViewManyTypeNameGeneric((UserTypeReferenceAbstractMany) type);
		return new JavaTypeGenerator(type).generate(false, false);
	}

	/** The type of the result that a GWT operation hands to its invoker. */
	private NameStructure generateGwtResultType(ResultTypeReference type) {
		// As the invoker's type argument, a procedure gets JavaVoidType rather than the JavaVoid
		// used as a method's return type.
		if (!this.currentIsFunction)
			return JavaFacadeGenerator.JavaVoidType;
		if (type.isMany())
			return JavaTypesGenerator.ViewManyTypeNameGeneric;
		// Objects are typed by the abstract name of their class.
		if (type.isUserTypeReferenceAfterIdentifcation())
			return JavaTypesGenerator.generateAbstractName(type.getDefinition(), false, false);
		// Base types pass through two swaps: the integer type becomes JavaIntegerType, and the
		// complete Java fraction becomes the client's own fraction class.
		NameStructure result = new JavaTypeGenerator(type).generate(false, false);
		if (result.equals(JavaFacadeGenerator.JavaInteger))
			return JavaFacadeGenerator.JavaIntegerType;
		if (result.equals(PackageStructureConstants.getCompleteJavaFraction()))
			return new NameStructure(this.getFraction());
		return result;
	}

	@Override
	protected void generateFormalParameter(Parameter parameter) {
		// Under GWT the complete Java fraction name is replaced anywhere in the formal text, so a
		// parameter of a fraction type refers to the client's fraction class.
		String formal = new RemoteClientFormalParameterGenerator(parameter).generate();
		if (this.gwt)
			formal = formal.replace(PackageStructureConstants.getCompleteJavaFraction().toString(), this.getFraction());
		append(formal);
	}

	@Override
	protected void generateFormalParameterListEnd(Operation operation) {
		if (!this.gwt) {
			super.generateFormalParameterListEnd(operation);
			return;
		}
		// Under GWT the invoker is appended after the ordinary parameters. It is an AsyncInvoker
		// with the user exception type when the operation declares exceptions, and otherwise an
		// AsyncSystemInvoker with only the result type.
		NameStructure resultType = this.generateGwtResultType(operation.getType());
		append("final " + (operation.hasExceptions()
				? "AsyncInvoker<" + resultType + ", " + GeneratorConstants.UserExceptionName + ">"
				: GeneratorConstants.AsyncSystemInvokerName + "<" + resultType + ">") + " " + InvokerName);
	}

	@Override
	protected void generateExceptions(Operation operation) {
		// GWT operations declare nothing, because every failure reaches the caller through the
		// invoker.
		if (this.gwt)
			return;
		append(" throws ModelException");
		Iterator<UserTypeReference> exceptions = operation.getThrownExceptions().iterator();
		while (exceptions.hasNext())
			append(", " + JavaTypesGenerator.generateAbstractName(exceptions.next().getDefinition(), false, false));
	}

	@Override
	protected void generatePreBody() {
		if (!this.gwt)
			super.generatePreBody();
	}

	@Override
	protected void generateBody(Operation operation) {
		// The generated code fills the Vector in parameter order, one entry per parameter in the
		// Swing and GWT forms alike.
		append("Vector<Object> " + ParametersName + " = new Vector<Object>();");
		newline();
		for (Parameter current : operation.getParameters())
			this.generateParameterTransport(current);
		if (this.gwt) {
			// Opens two blocks, the anonymous AsyncExecuteInvoker and its onSuccess, plus a try
			// when the answer may fail. All three stay open until generateGwtPostBodyEnd closes
			// them.
			append("this.execute(\"" + operation.getName() + "\", " + ParametersName + ", new AsyncExecuteInvoker(" + InvokerName + ") {");
			pushStandardTabAndNewline();
			append("public void onSuccess(" + JavaTypesGenerator.HashtableNameGeneric + " " + SuccessName + ") {");
			pushStandardTabAndNewline();
			if (this.mayFailInAnswer(operation)) {
				append("try {");
				pushStandardTabAndNewline();
			}
		} else {
			// The Swing call waits for the answer and casts it to the hashtable.
			append(JavaTypesGenerator.HashtableNameGeneric + " " + SuccessName + " = (" + JavaTypesGenerator.HashtableNameGeneric
					+ ")this.execute(\"" + operation.getName() + "\", " + ParametersName + ");");
			newline();
		}
	}

	private void generateParameterTransport(Parameter parameter) {
		// Extern parameter values go into the vector unchanged; all others are converted by
		// ParameterTransportGenerator.
		if (parameter.getType().isExtern()) {
			append(ParametersName + ".add(" + parameter.getName() + ");");
			newline();
		} else
			parameter.getType().accept(new ParameterTransportGenerator(parameter));
	}

	@Override
	protected void generatePostBody(Operation operation) {
		append("if (!((Boolean)" + this.getResultEntry(JavaTypesGenerator.OKOrNotOKResultFieldName) + ").booleanValue()) {");
		pushStandardTabAndNewline();
		// The user exception tests come first, so a matching number is thrown or reported as its
		// own exception. Anything unmatched falls through to the ModelException built from the
		// answer's message and number.
		if (operation.hasExceptions())
			this.generateUserExceptionHandling(operation);
		String modelException = "new ModelException((String)" + this.getResultEntry(JavaTypesGenerator.ExceptionMessageFieldName)
				+ ", ((Integer)" + this.getResultEntry(JavaTypesGenerator.ExceptionNumberFieldName) + ").intValue())";
		if (this.gwt) {
			append(InvokerName + ".onFatalFailure(" + modelException + ");");
			newline();
			// Returning ends onSuccess, so a failed call never reaches invoker.onSuccess below.
			append("return;");
		} else
			append("throw " + modelException + ";");
		popTabAndNewline();
		append("}");
		this.generateResult(operation.getType());
		// Pops the innermost level pushed before the body: the try level under GWT when the answer
		// may fail, otherwise the onSuccess level. The closing lines that follow depend on this.
		popTabAndNewline();
		if (this.gwt)
			this.generateGwtPostBodyEnd(operation);
		else
			this.generateSwingPostBodyEnd();
	}

	/**
	 * @return true if taking the answer apart may fail with a ModelException:
	 *         when it holds a user exception, an object or a collection.
	 */
	private boolean mayFailInAnswer(Operation operation) {
		// Because && binds tighter than ||, any operation with exceptions qualifies, and otherwise
		// only a function whose result type is a user type after identification.
		return operation.hasExceptions() || this.currentIsFunction && operation.getType().isUserTypeReferenceAfterIdentifcation();
	}

	private void generateSwingPostBodyEnd() {
		// These catch clauses need a matching "try {" written earlier in the Swing text;
		// generatePreBody leaves that part to the superclass.
		append("} catch (IOException ioe) {");
		pushStandardTabAndNewline();
		append("throw new ModelException(ioe.getMessage(), 0);");
		popTabAndNewline();
		append("} catch (XmlRpcException xre) {");
		pushStandardTabAndNewline();
		append("throw new ModelException(xre.getMessage(), 0);");
		popTabAndNewline();
		append("}");
	}

	private void generateGwtPostBodyEnd(Operation operation) {
		// Example with mayFail: the try closes with a catch that reports ModelException to
		// onFatalFailure, then the "}" of onSuccess and "});" of the anonymous class follow, one
		// tab level less each time.
		if (this.mayFailInAnswer(operation)) {
			append("} catch (ModelException me) {");
			pushStandardTabAndNewline();
			append(InvokerName + ".onFatalFailure(me);");
			popTabAndNewline();
			append("}");
			popTabAndNewline();
		}
		append("}");
		popTabAndNewline();
		append("});");
	}

	/**
	 * Turns the exception the server answers with into the user exception the operation throws:
	 * the exception number is the class number of the exception.
	 */
	private void generateUserExceptionHandling(Operation operation) {
		// The tests run only when the answer carries a result entry alongside the failure flag.
		append("if (" + this.getResultEntry(JavaTypesGenerator.ResultFieldName) + " != null) {");
		pushStandardTabAndNewline();
		append("int " + ExceptionNumberName + " = ((Integer)" + this.getResultEntry(JavaTypesGenerator.ExceptionNumberFieldName) + ").intValue();");
		newline();
		// This line is not ended here; each exception test starts with its own newline, and the
		// popTabAndNewline after the loop ends the last one.
		append(JavaTypesGenerator.HashtableStandardGeneric + " " + ExceptionName + " = (" + JavaTypesGenerator.HashtableStandardGeneric
				+ ")" + this.getResultEntry(JavaTypesGenerator.ResultFieldName) + ";");
		Vector<Type> handled = new Vector<Type>();
		for (UserTypeReference thrown : operation.getThrownExceptions()) {
			// The handled list keeps each class to one test even when declared exceptions share
			// subclasses, for example a declared exception together with one of its own
			// subclasses.
			Iterator<Type> concreteExceptions = ((Type) thrown.getDefinition()).iteratorOnAllSubClasses(true, true);
			while (concreteExceptions.hasNext()) {
				Type current = concreteExceptions.next();
				if (!handled.contains(current)) {
					handled.add(current);
					this.generateUserExceptionHandling(current);
				}
			}
		}
		popTabAndNewline();
		append("}");
		newline();
	}

	private void generateUserExceptionHandling(Type exceptionClass) {
		newline();
		// Under GWT the exception class is qualified with the GWT view package, in Swing with its
		// abstract name; both rebuild it from the hashtable with the connection's handler.
		String exception = (this.gwt ? GeneratorConstants.getGwtViewViewPackageName(this.model.getName()) + "." + exceptionClass.getName()
				: JavaTypesGenerator.generateAbstractName(exceptionClass, false, false)) + ".fromHashtableTo"
				+ exceptionClass.getName() + "(" + ExceptionName + ", " + JavaTypesGenerator.generateConnectionName(this.server)
				+ ".this.getHandler())";
		// The generated test compares the answered number with the class number of the exception
		// class.
		append("if (" + ExceptionNumberName + " == " + exceptionClass.getNo() + ") ");
		if (this.gwt) {
			append("{");
			pushStandardTabAndNewline();
			append(InvokerName + ".onUserFailure1(" + exception + ");");
			newline();
			append("return;");
			popTabAndNewline();
			append("}");
		} else
			append("throw " + exception + ";");
	}

	private void generateResult(ResultTypeReference type) {
		// A Swing procedure needs no result line, but a GWT procedure still calls
		// invoker.onSuccess, with the default "null".
		if (!this.currentIsFunction && !this.gwt)
			return;
		ResultGenerator generator = new ResultGenerator();
		if (this.currentIsFunction)
			type.accept(generator);
		newline();
		// For example, a Swing function with an integer result produces "return new
		// Long((String)<result entry>).longValue();", while GWT keeps the Long object.
		append(this.gwt ? InvokerName + ".onSuccess(" + generator.result + ");" : "return " + generator.result + ";");
	}

	/** Generates the statements that put a parameter into the parameters of the call. */
	private class ParameterTransportGenerator implements TypeReferenceVisitor {

		private Parameter parameter;

		ParameterTransportGenerator(Parameter parameter) {
			this.parameter = parameter;
		}

		private void add(String value) {
			append(ParametersName + ".add(" + value + ");");
			newline();
		}

		/**
		 * An object travels as the representation built from its class id and id, not as the
		 * object itself.
		 */
		private String generateProxiRepresentation(String object) {
			return getRPCConstantsAndServices() + "." + FromClientProxiRepresentationName + "(" + object + ".getClassId(), "
					+ object + ".getId())";
		}

		public void handleStringTypeReference(StringTypeReference stringTypeReference) {
			this.add(this.parameter.getName().toString());
		}

		public void handleTextTypeReference(TextTypeReference reference) {
			this.add(this.parameter.getName().toString());
		}

		public void handleDateTypeReference(DateTypeReference reference) {
			this.add(this.parameter.getName().toString());
		}

		public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			this.add(this.parameter.getName().toString());
		}

		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
			// Integers travel as strings; ResultGenerator parses a String answer back with new
			// Long.
			this.add("String.valueOf(" + this.parameter.getName() + ")");
		}

		public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			// Fractions travel as their toString text and come back through the fraction class's
			// static parse operation.
			this.add(this.parameter.getName() + ".toString()");
		}

		public void handleUserTypeReference(UserTypeReference userTypeReference) {
			String name = this.parameter.getName().toString();
			// A null object is sent as the NullProxiRepresentationName constant of the RPC
			// constants class.
			this.add(name + " == null ? " + getRPCConstantsAndServices() + "." + ParameterReconstructionGenerator.NullProxiRepresentationName
					+ " : " + this.generateProxiRepresentation(name));
		}

		public void handleObserveManyReference(ObserveManyReference reference) {
			this.handleUserTypeReference(reference);
		}

		/**
		 * Generates a loop that converts each element into its representation in a Vector<String>.
		 * The vector and iterator are named from the parameter name with suffixes, so one
		 * operation's parameters can't clash.
		 */
		public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
			String name = this.parameter.getName().toString();
			String transport = name + TransportVectorNameSuffix;
			String iterator = name + TransportIteratorNameSuffix;
			String elementType = JavaTypesGenerator.generateAbstractName(userReferenceTypeMany.getDefinition(), false, false).toString();
			append("Vector<String> " + transport + " = new Vector<String>();");
			newline();
			append("java.util.Iterator<" + elementType + "> " + iterator + " = " + name + ".iterator();");
			newline();
			append("while (" + iterator + ".hasNext()) {");
			pushStandardTabAndNewline();
			append(elementType + " " + name + ObjSuffix + " = " + iterator + ".next();");
			newline();
			append(transport + ".add(" + this.generateProxiRepresentation(name + ObjSuffix) + ");");
			popTabAndNewline();
			append("}");
			newline();
			this.add(transport);
		}

		public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
			throw new Error("Map types are not allowed in operations!");
		}
	}

	/** Generates the expression that takes the result out of the answer of the server. */
	private class ResultGenerator implements ResultTypeReferenceVisitor {

		/**
		 * Stays "null" when the visitor is not run, which is how a GWT procedure's result is
		 * filled.
		 */
		private String result = "null";

		private String getResult() {
			return getResultEntry(JavaTypesGenerator.ResultFieldName);
		}

		public void handleVoidTypeReference(VoidTypeReference voidTypeReference) {
			this.result = "null";
		}

		public void handleStringTypeReference(StringTypeReference stringTypeReference) {
			this.result = "(String)" + this.getResult();
		}

		public void handleTextTypeReference(TextTypeReference reference) {
			this.handleStringTypeReference(null);
		}

		public void handleDateTypeReference(DateTypeReference reference) {
			this.result = "(" + ModelConstants.JavaClientDate.getLongName() + ")" + this.getResult();
		}

		public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			this.result = "(" + ModelConstants.JavaClientTimestamp.getLongName() + ")" + this.getResult();
		}

		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
			this.result = "new Long((String)" + this.getResult() + ")" + (gwt ? "" : ".longValue()");
		}

		public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			this.result = getFraction() + "." + ModelConstants.FractionStaticParseOperationName + "((String)" + this.getResult() + ")";
		}

		public void handleUserTypeReference(UserTypeReference userTypeReference) {
			// The answered hashtable becomes a view proxi through createResultProxi and is cast to
			// the abstract type of the declared class.
			this.result = "(" + JavaTypesGenerator.generateAbstractName(userTypeReference.getDefinition(), false, false) + ")"
					+ PackageStructureConstants.getViewProxiClassNameQualified(model.getName(), server1client2gwt3) + "."
					+ CreateResultProxiName + "((" + JavaTypesGenerator.HashtableStandardGeneric + ")" + this.getResult() + ", "
					+ JavaTypesGenerator.generateConnectionName(server) + ".this.getHandler())";
		}

		public void handleObserveManyReference(ObserveManyReference reference) {
			throw new Error("This type shall not occur here!");
		}

		public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
			// A collection result is the answered vector of representations, turned into proxis by
			// getProxiVector with the connection's handler.
			this.result = PackageStructureConstants.getViewProxiClassNameQualified(model.getName(), server1client2gwt3) + "."
					+ GetProxiVectorName + "((" + JavaTypesGenerator.ViewManyTypeGenericInStringName + ")" + this.getResult() + ", "
					+ JavaTypesGenerator.generateConnectionName(server) + ".this.getHandler())";
		}

		public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
			throw new Error("Map types are not allowed in operations!");
		}
	}

}
