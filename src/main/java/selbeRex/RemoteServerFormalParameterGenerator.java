/*
 * Produces the declaration of one formal parameter of a server's remote operation, in the form
 * that RPC delivers it. generate visits the parameter's type, and the chosen handler stores the
 * declared type and the name plus a suffix in result, which is then returned. Extern types skip
 * the visit and keep their own type name. ParameterReconstructionGenerator later declares the
 * original name from these suffixed parameters, so the suffixes used here must match those it
 * reads.
 */
package selbeRex;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Parameter;

/**
 * Generates a formal parameter of a remote operation of a server: the parameter as RPC transports it.
 * Integers and fractions come as strings (suffix AsString), objects as proxi strings (suffix ProxiString),
 * collections as vectors of proxi strings (suffix Trnsprt); ParameterReconstructionGenerator rebuilds them.
 */
class RemoteServerFormalParameterGenerator implements TypeReferenceVisitor {

	private Parameter parameter;
	/**
	 * Written by exactly one handler during each generate call and returned as is.
	 */
	private String result;

	public RemoteServerFormalParameterGenerator(Parameter parameter) {
		this.parameter = parameter;
	}

	protected String generate() {
		// No suffix is added, so extern values need no reconstruction statements.
		if (this.parameter.getType().isExtern())
			this.result = this.parameter.getType().getName() + " " + this.parameter.getName();
		else
			this.parameter.getType().accept(this);
		return this.result;
	}

	/**
	 * Example: an integer parameter named n gives the Java string type, then n followed by
	 * AsStringSuffix.
	 */
	private void generate(String type, String nameSuffix) {
		this.result = type + " " + this.parameter.getName() + nameSuffix;
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		// Strings and texts keep the bare name because they arrive unchanged.
		this.generate(JavaFacadeGenerator.JavaString.toString(), "");
	}

	public void handleTextTypeReference(TextTypeReference reference) {
		this.generate(JavaFacadeGenerator.JavaText.toString(), "");
	}

	public void handleDateTypeReference(DateTypeReference reference) {
		// Dates and timestamps are declared with the client's date types under the parameter's own
		// name.
		this.generate(ModelConstants.JavaClientDate.getLongName(), "");
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.generate(ModelConstants.JavaClientTimestamp.getLongName(), "");
	}

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.generate(JavaFacadeGenerator.JavaString.toString(), RemoteOperationsServerGenerator.AsStringSuffix);
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.generate(JavaFacadeGenerator.JavaString.toString(), RemoteOperationsServerGenerator.AsStringSuffix);
	}

	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		this.generate(JavaFacadeGenerator.JavaString.toString(), RemoteOperationsServerGenerator.ProxiStringSuffix.toString());
	}

	public void handleObserveManyReference(ObserveManyReference reference) {
		this.handleUserTypeReference(reference);
	}

	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		// The suffix marks the vector of proxi strings from which a list is rebuilt.
		this.generate(JavaTypesGenerator.ViewManyTypeGenericInStringName.toString(), RemoteOperationsServerGenerator.TransportVectorNameSuffix);
	}

	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		// Thrown for the same map rule the other operation visitors enforce.
		throw new Error("Map types are not allowed in operations!");
	}

}
