/*
 * Maps a model result-type reference to the Java type name used in generated code, using the
 * visitor pattern. generate stores the two flags and dispatches through the reference's accept
 * method. The matching handle method then writes the name into the shared result field, which
 * generate returns. Date and timestamp pick server or client types by the persistence flag.
 * Non-extern user types are named through JavaTypesGenerator with both flags, and map references
 * stop generation with an Error.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.ResultTypeReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;

public class JavaTypeGenerator implements ResultTypeReferenceVisitor {

	private ResultTypeReference type;
	protected NameStructure result; 
	
	private boolean forPersistence; 
	private boolean fullInterface; 
	
	public JavaTypeGenerator(ResultTypeReference type){
		this.type = type; 
	}

	
	/**
	 * The flags must be set before accept runs, because the handle methods read them during
	 * dispatch; result keeps the last computed name, and each call overwrites it.
	 */
	public NameStructure generate(boolean forPersistence, boolean fullInterface){
		this.forPersistence = forPersistence; 
		this.fullInterface = fullInterface; 
		
		type.accept(this);
		return result; 
	}
	
	public void handleVoidTypeReference(VoidTypeReference voidTypeReference) {
		this.result = JavaFacadeGenerator.JavaVoid; 
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.result = JavaFacadeGenerator.JavaString; 
	}

	public void handleTextTypeReference(TextTypeReference textTypeReference) {
		this.result = JavaFacadeGenerator.JavaText;
	}


	public void handleDateTypeReference(DateTypeReference dateTypeReference) {
		this.result = this.forPersistence ? ModelConstants.JavaServerDate : ModelConstants.JavaClientDate;		
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = this.forPersistence ? ModelConstants.JavaServerTimestamp : ModelConstants.JavaClientTimestamp;
	}

	
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result = JavaFacadeGenerator.JavaInteger; 
	}

	
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		// Extern types keep their model name as it is; all other user types get the abstract name,
		// which varies with the persistence and full-interface flags.
		if(userTypeReference.isExtern())
			this.result = userTypeReference.getName();
		else{
			this.result = JavaTypesGenerator.generateAbstractName(
							userTypeReference.getDefinition(), 
							this.forPersistence,
							this.fullInterface); 
		}
	}


	/**
	 * Observe-many references are handled the same way as single user type references, so they
	 * also yield the abstract name of their definition.
	 */
	public void handleObserveManyReference(ObserveManyReference reference) {
		this.handleUserTypeReference(reference); 
	}

	
	public void handleUserTypeReferenceMany(
			UserTypeReferenceMany userTypeReferenceMany) {
		// Many-references become the search list name of their definition; neither flag affects
		// this name.
		this.result = JavaTypesGenerator.generateSearchListName(
					userTypeReferenceMany.getDefinition()); 
	}


	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		throw new Error("Map types shall nowhere be used as parameters or result types!");
	}


	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.result = PackageStructureConstants.getCompleteJavaFraction();		
	}

}
