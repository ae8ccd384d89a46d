package selbeRex;

import constants.PackageStructureConstants;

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
 * Builds the formal parameter declaration, type then name, for one parameter in remote client
 * code. generate() maps an extern parameter type through RPCTypeHandler using its long name; any
 * other type is dispatched to this visitor, whose handler stores the declaration in result, which
 * generate() returns. The result field is overwritten on each call.
 */
class RemoteClientFormalParameterGenerator implements TypeReferenceVisitor {
    private Parameter parameter;
    private String result;
    
    public RemoteClientFormalParameterGenerator(Parameter parameter) {
    	this.parameter = parameter;
    }

    protected String generate() {
    	if (parameter.getType().isExtern()) {
    		result = 
    			RPCTypeHandler.getRPCClientType(parameter.getType().getName().getLongName())
    			+ " "
    			+ parameter.getName();
    	} else
    		parameter.getType().accept(this);
        // A map type never returns here, since its handler throws an Error.
        return result;
    }

    public void handleStringTypeReference(StringTypeReference stringTypeReference) {
    	// String and text references both become the Java string type, so the client sees no
    	// difference between them.
    	handleStringTypes();
    }
    public void handleTextTypeReference(TextTypeReference reference) {
    	handleStringTypes();
    }
	private void handleStringTypes() {
		result = JavaFacadeGenerator.JavaString + " " + parameter.getName();
	}
	public void handleDateTypeReference(DateTypeReference reference) {
		result = ModelConstants.JavaClientDate + " " + parameter.getName();
	}
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		result = ModelConstants.JavaClientTimestamp + " " + parameter.getName();
	}
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference)
		{ result = JavaFacadeGenerator.JavaInteger + " " + parameter.getName(); }
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference)
		{ result = PackageStructureConstants.getCompleteJavaFraction() + " " + parameter.getName(); }
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		// Uses the parameter's type definition rather than the visited reference, which is why the
		// observe-many handler can pass its reference through unchanged.
		result = JavaTypesGenerator.generateAbstractName(parameter.getType().getDefinition(), false, false) 
		+ " " + parameter.getName();
	}
	public void handleObserveManyReference(ObserveManyReference reference) {
		handleUserTypeReference(reference);
	}
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		// Many references become the non-generic view collection name with the element's abstract
		// name as the type argument, for example a collection of one element type written as
		// Name<Element> param.
		result =  JavaTypesGenerator.ViewManyTypeNameNotGeneric 
		+ "<" + JavaTypesGenerator.generateAbstractName(userReferenceTypeMany.getDefinition(), false, false) + "> "
		+ parameter.getName();
	}
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
			{ throw new Error("Map types are not allowed in operations!"); }
}
