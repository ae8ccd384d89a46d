/*
 * Produces the null check that a generated create operation or setter puts before storing a string
 * or text field. For every other field type the handlers do nothing, and generate() returns an
 * empty string.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

class StringFieldExceptionGenerator implements TypeReferenceVisitor {

	private Field field;
	
	
	private String result;
	
	private boolean forCreate;
	
	public StringFieldExceptionGenerator(Field field){
		this.field = field;
		result = "";
	}
	
	/**
	 * forCreate must be set before accept, because handleStringTypes reads it when the field's
	 * type dispatches back into this visitor.
	 */
	public String generate(boolean forCreate){
		this.forCreate = forCreate;
		field.getType().accept(this);
		return result;
	}
	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		handleStringTypes();
	}
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference){
		
	}
	public void handleFractionTypeReference(FractionTypeReference floatTypeReference){
		
	}
	public void handleUserTypeReference(UserTypeReference userTypeReference){
		
	}
	public void handleObserveManyReference(ObserveManyReference reference) {
		// Observe-many references are handled as user type references, which add no check.
		handleUserTypeReference(reference);
	}
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany){
		
	}
  public void handleDateTypeReference(DateTypeReference reference) {		
  }
  public void handleTimeStampTypeReference(TimeStampTypeReference reference) {		
  }

	public void handleTextTypeReference(TextTypeReference reference) {
		handleStringTypes();
	}
	private void handleStringTypes(){
		// For creation, the check is emitted only for constructor parameters and tests the
		// parameter named after the field. Otherwise it tests a setter argument called newValue.
		if((! forCreate) || field.isParameterInConstructor()){
		result = "if ("+(forCreate?field.getName(): "newValue" )+" == null) throw new " + InfrastructureClassNames.PersistenceExceptionName + "(\"Null not allowed for persistent strings, since null = \\\"\\\" in Oracle!\", 0);";
		}
	}

  public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
  }

}
