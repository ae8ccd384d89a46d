/*
 * Emits Java statements for a server's remote operation that turn each parameter from its RPC
 * transport form back into its model type. The statements are built by visiting the parameter's
 * type, and each handler appends statements to the Printer buffer. Integers and fractions are
 * parsed from the AsString parameter. Single objects become proxies built from the proxi string,
 * with the null representation mapped to null. Collections are filled from the transport vector
 * one proxi string at a time. The variable names must match those
 * RemoteServerFormalParameterGenerator gives the formal parameters.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Parameter;

/**
 * Generates the statements of a remote operation of a server that rebuild a parameter from the form in
 * which RPC transports it (see RemoteServerFormalParameterGenerator); nothing for the parameters that
 * arrive as they are. A proxi string stems from the client's RPCConstantsAndServices.createFromClientProxiRepresentation.
 */
class ParameterReconstructionGenerator extends Printer implements TypeReferenceVisitor {

	/** the depth of the statements in a remote operation: class body, method body, try block */
	private static final int StatementDepth = 3;

	/**
	 * Member names of the model's RPCConstantsAndServices class that the generated statements
	 * compare with or call.
	 */
	static final String NullProxiRepresentationName = "NullProxiRepresentation";
	static final String ObjectIdFromProxiRepresentationName = "getObjectIdFromProxiRepresentation";
	static final String ClassIdFromProxiRepresentationName = "getClassIdFromProxiRepresentation";

	private Parameter parameter;
	private Model model;
	/**
	 * Passed unchanged to PackageStructureConstants.getRPCConstantsAndServicesNameQualified to
	 * qualify the services class.
	 */
	private int server1client2gwt3;
	/**
	 * Set by each generate call before visiting, since every type name comes from
	 * JavaTypesGenerator.generateAbstractName with this flag.
	 */
	private boolean forPersistence;

	public ParameterReconstructionGenerator(Parameter parameter, Model model, int server1client2gwt3) {
		this.parameter = parameter;
		this.model = model;
		this.server1client2gwt3 = server1client2gwt3;
	}

	/**
	 * @return the statements, the first one without indentation, or the empty string.
	 */
	protected String generate(boolean forPersistence) {
		this.forPersistence = forPersistence;
		// Clearing text and indentation lets one generator be called again without output from the
		// call before.
		this.reset();
		// The pushed indentation applies to the second and later lines; the first line is trimmed
		// because the caller places it.
		for (int i = 0; i < StatementDepth; i++)
			this.pushStandardTab();
		// Extern parameters arrive as they are, and the string, text, date and timestamp handlers
		// append nothing, so these cases yield the empty string.
		if (!this.parameter.getType().isExtern())
			this.parameter.getType().accept(this);
		// Drops the line break after the last statement so the returned text ends without one.
		this.removeLastNewline();
		return this.result.toString().trim();
	}

	private String getName() {
		return this.parameter.getName().toString();
	}

	private String getRPCConstantsAndServices() {
		return PackageStructureConstants.getRPCConstantsAndServicesNameQualified(this.model.getName(), this.server1client2gwt3);
	}

	/**
	 * The cast is needed because PersistentProxi.createProxi is given only object id and class id,
	 * both extracted from the same proxi string.
	 */
	private String generateProxiCreation(SystemType type, String proxiString) {
		String rpc = this.getRPCConstantsAndServices();
		return "(" + JavaTypesGenerator.generateAbstractName(type, this.forPersistence, true) + ")PersistentProxi.createProxi("
				+ rpc + "." + ObjectIdFromProxiRepresentationName + "(" + proxiString + "), "
				+ rpc + "." + ClassIdFromProxiRepresentationName + "(" + proxiString + "))";
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
	}

	public void handleTextTypeReference(TextTypeReference reference) {
	}

	public void handleDateTypeReference(DateTypeReference reference) {
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
	}

	/**
	 * For a parameter named n, the statement declares n and parses it from the string parameter
	 * named n plus AsStringSuffix.
	 */
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.append(JavaFacadeGenerator.JavaInteger + " " + this.getName() + " = new Long(" + this.getName()
				+ RemoteOperationsServerGenerator.AsStringSuffix + ").longValue();");
		this.newline();
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		NameStructure fraction = PackageStructureConstants.getCompleteJavaFraction();
		this.append(fraction + " " + this.getName() + " = " + fraction + "." + ModelConstants.FractionStaticParseOperationName
				+ "(" + this.getName() + RemoteOperationsServerGenerator.AsStringSuffix + ");");
		this.newline();
	}

	/**
	 * The transported null representation must be checked first, since it carries no object and
	 * class id to build a proxy from.
	 */
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		SystemType type = userTypeReference.getDefinition();
		String proxiString = this.getName() + RemoteOperationsServerGenerator.ProxiStringSuffix;
		this.append(JavaTypesGenerator.generateAbstractName(type, this.forPersistence, true) + " " + this.getName() + " = "
				+ proxiString + ".equals(" + this.getRPCConstantsAndServices() + "." + NullProxiRepresentationName + ") ? null : ");
		this.append(this.generateProxiCreation(type, proxiString) + ";");
		this.newline();
	}

	/**
	 * An observed reference is transported as a single proxi string, so it is rebuilt like a plain
	 * reference.
	 */
	public void handleObserveManyReference(ObserveManyReference reference) {
		this.handleUserTypeReference(reference);
	}

	/**
	 * Declares an empty search list, then adds one proxy per string of the transport vector,
	 * keeping the vector's order; here no string is checked against the null representation.
	 */
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		SystemType type = userReferenceTypeMany.getDefinition();
		NameStructure listType = JavaTypesGenerator.generateSearchListName(type);
		String iterator = this.getName() + RemoteOperationsServerGenerator.TransportIteratorNameSuffix;
		String proxiString = this.getName() + RemoteOperationsServerGenerator.ProxiStringSuffix;
		this.append(listType + " " + this.getName() + " = new " + listType + "();");
		this.newline();
		this.append("java.util.Iterator<String> " + iterator + " = " + this.getName()
				+ RemoteOperationsServerGenerator.TransportVectorNameSuffix + ".iterator();");
		this.newline();
		this.append("while (" + iterator + ".hasNext()) {");
		this.pushStandardTabAndNewline();
		this.append("String " + proxiString + " = " + iterator + ".next();");
		this.newline();
		this.append(this.getName() + ".add(" + this.generateProxiCreation(type, proxiString) + ");");
		// Closes the loop body at the indentation before it so the brace lines up with the while.
		this.popTabAndNewline();
		this.append("}");
		this.newline();
	}

	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		// Operations never carry maps, so reaching this is a model error and stops generation.
		throw new Error("Map types are not allowed in operations!");
	}

}
