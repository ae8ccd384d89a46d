/*
 * Builds the argument list for a generated create call. It walks the class's reachable fields in
 * order and handles only those that are constructor parameters. For each such field it visits the
 * field's type, which appends either a default literal or a cast lookup in the transport parameter
 * map. Every argument ends in ", ". Many and map references add nothing, so those fields are left
 * out.
 */
package model.operation;

import constants.PackageStructureConstants;

import java.util.Iterator;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

import selbeRex.GeneratorConstants;
import selbeRex.JavaTypesGenerator;

class CreateActualParameterGenerator implements TypeReferenceVisitor {
	private model.Class clss;
	/**
	 * Only ever appended to and never reset by generate, so a second generate call adds a second
	 * copy after the first.
	 */
	private String result;
	/**
	 * Set before each accept call, so the handlers can read the field's name and constructor flag.
	 */
	private Field current;
	
	public CreateActualParameterGenerator(model.Class clss) {
		this.clss = clss;
		this.result = "";
	}

	public String generate() {
		// The order of this field list fixes the order of the arguments in the output.
		Iterator<Field> fields = this.clss.getAllReachableFields(false, true).iterator();
		while (fields.hasNext()) {
			this.current = fields.next();
			if (this.current.isParameterInConstructor()) {
				TypeReference type = this.current.getType();
				// A specialization-root field is retyped to the specialized system type for this
				// class, so its cast and lookup use that type instead of the field's declared one.
				if (this.current.isSpecializationRoot()) {
					SystemType specialType = (SystemType)this.current.getTypeForSpecializedField(this.clss);
					// The reference is built from a name only, so its definition is set
					// explicitly; handleUserTypeReference reads getDefinition to form the cast.
					type =  new UserTypeReference(specialType.getName(), false);
					type.setDefinition(specialType);
				} 
				type.accept(this);
			}
		}
		return result;
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		// A string type with a restriction gets the generated default call for that restriction
		// instead of an empty literal.
		if (stringTypeReference.getDefinition().isStringRestriction()){
			StringTypeRestriction restriction = (StringTypeRestriction)stringTypeReference.getDefinition();
			this.result = this.result + GeneratorConstants.generateRegularExpressionDefaultCall(restriction) + ", ";
		} else {
			this.handleStringTypes();
		}
	}

	public void handleTextTypeReference(TextTypeReference textTypeReference) {
		this.handleStringTypes();
	}

	private void handleStringTypes() {
		this.result = this.result + 
			"\"\", ";
	}

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result = this.result + 
			"0, ";
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.result = this.result + 
		PackageStructureConstants.getCompleteJavaFraction() + "." + ModelConstants.FractionNullValueConstantName + ", ";

	}

	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		this.result = this.result + 
				"new java.sql.Date(System.currentTimeMillis())" + ", ";
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = this.result + 
				"new java.sql.Timestamp(System.currentTimeMillis())" + ", ";
	}
	
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		// A user-typed argument is fetched from the transport parameter map by field name and cast
		// to the type's abstract name. For a field named owner this gives
		// "(T)<param>.get(\"owner\"), ".
		if (this.current.isParameterInConstructor()){
			this.result = this.result + 
				"(" + JavaTypesGenerator.generateAbstractName(userTypeReference.getDefinition(), true, true) + ")" + 
				Operation.FinalTransportParameterName + ".get(\"" + 
				current.getName() + "\"), ";
		}
	}
	
	  public void handleObserveManyReference(ObserveManyReference reference) {
		    this.handleUserTypeReference((UserTypeReference)reference);
		  }

	/**
	 * Many references add no argument, so such fields are absent from the list even when they are
	 * constructor parameters.
	 */
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		
	}

}
