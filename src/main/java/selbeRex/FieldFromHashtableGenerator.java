/*
 * Emits Java source that declares a local variable for one field and fills it from the map
 * resultTable. The generated code must already have resultTable and connectionKey in scope.
 * generate() hands the field's client type to accept, which calls back the handle method for that
 * type's kind. String-like, date and timestamp kinds cast the stored entry, while integer and
 * fraction kinds parse a stored string. User references rebuild a ViewProxi from a
 * proxi-information string, and many, map and observe-many references load a view-many value and
 * turn it into proxies. Each handler writes into the shared Printer and ends without a trailing
 * newline.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceAbstractMany;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

//This generator generates the code that reads the value of a field
//out of the hashtable resultTable
class FieldFromHashtableGenerator implements TypeReferenceVisitor {

	/**
	 * Output target; every handler appends to it directly rather than returning text.
	 */
	private Printer printer;
	private model.Field field;
	/**
	 * The field's client type, not any other type of the field; it alone decides which handler
	 * generate reaches.
	 */
	private TypeReference type;
	private model.Model model; // the whole model
	/**
	 * True only when the mode is 1; passed to every JavaFieldTypeGenerator built here to choose
	 * the declared type.
	 */
	private boolean forPersistence;
	/**
	 * Kept unchanged so user references can qualify helper types for the same mode.
	 */
	private int server1client2gwt3;

	/**
	 * Nothing is printed here; output starts only when generate is called.
	 */
	protected FieldFromHashtableGenerator(Printer printer, model.Model model,
			model.Type clss, model.Field field, int server1client2gwt3) {
		this.printer = printer;
		this.field = field;
		this.type = field.getClientType();
		this.model = model;
		this.server1client2gwt3 = server1client2gwt3;
		forPersistence = server1client2gwt3 == 1;
	}

	public void generate() {
		// Double dispatch: the type object calls back the matching handle method on this visitor.
		type.accept(this);
	}

	@Override
	public void handleStringTypeReference(
			StringTypeReference stringTypeReference) {
		handleStringTypes();
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		handleStringTypes();
	}

	/**
	 * Shared by String and Text kinds, so both produce identical code that casts to the string
	 * class JavaFacadeGenerator names.
	 */
	private void handleStringTypes() {
		// generates:
		// <type> fieldname = (String)resultTable.get("fieldname");
		JavaFieldTypeGenerator typeGenerator = new JavaFieldTypeGenerator(
				field, forPersistence, false);
		printer.append(typeGenerator.generate() + " " + field.getName() + " = ");
		printer.append("("+JavaFacadeGenerator.JavaString+")resultTable.get(\"" + field.getName()
				+ "\");");
	}

	@Override
	public void handleDateTypeReference(DateTypeReference dateTypeReference) {
		JavaFieldTypeGenerator typeGenerator = new JavaFieldTypeGenerator(
				field, forPersistence, false);
		printer.append(typeGenerator.generate() + " " + field.getName() + " = ");
		printer.append("("+ModelConstants.JavaClientDate+")resultTable.get(\""+ field.getName()
				+ "\");");
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		JavaFieldTypeGenerator typeGenerator = new JavaFieldTypeGenerator(
				field, forPersistence, false);
		printer.append(typeGenerator.generate() + " " + field.getName() + " = ");
		printer.append("("+ModelConstants.JavaClientTimestamp+")resultTable.get(\""+ field.getName()
				+ "\");");
	}

	@Override
	public void handleIntegerTypeReference(
			IntegerTypeReference integerTypeReference) {
		JavaFieldTypeGenerator typeGenerator = new JavaFieldTypeGenerator(
				field, forPersistence, false);
		printer.append(typeGenerator.generate() + " " + field.getName() + " = ");
		// The generated code parses a stored string: an absent entry makes new Long(null) throw
		// NumberFormatException at run time, as does non-numeric text.
		printer.append("new Long((String)resultTable.get(\"" + field.getName()
				+ "\")).longValue();");
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference){
		JavaFieldTypeGenerator typeGenerator = new JavaFieldTypeGenerator(
				field, forPersistence, false);
		printer.append(typeGenerator.generate() + " " + field.getName() + " = ");
		// Parsing goes through the fraction class's static parse operation, fully qualified so the
		// generated code needs no import for it.
		printer.append(PackageStructureConstants.getCompleteJavaFraction()+"."+ModelConstants.FractionStaticParseOperationName+
				"((String)resultTable.get(\"" + field.getName()+"\"));");
	}
	
	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		NameStructure fieldName = field.getName();
		// For a field named owner this yields the locals owner, owner$String and owner$Info,
		// giving each field its own helper names.
		String proxiName=fieldName+"$Info";
		// Declared null first so the variable still exists, holding null, when the table has no
		// entry for the field.
		printer.append("ViewProxi " + field.getName() + " = ");
		printer.append("null;");
		printer.newline();
		printer.append("String "+fieldName+"$String = (String)resultTable.get(\""+fieldName+"\");");
		printer.newline();
		// Only a present string is turned into a proxi; a missing key leaves the variable null.
		printer.append("if ("+fieldName+"$String != null) {");
		printer.pushStandardTabAndNewline();
		// The mode picks the package used to qualify the proxi-information and RPC helper types.
		printer.append(PackageStructureConstants.getProxiInformationNameQualified(model.getName(),server1client2gwt3)+" "+proxiName+" = "+
				       PackageStructureConstants.getRPCConstantsAndServicesNameQualified(model.getName(),server1client2gwt3)+".createProxiInformation("+fieldName+"$String);");
		printer.newline();
		printer.append(fieldName+" = "+PackageStructureConstants.getViewProxiClassNameQualified(model.getName(),server1client2gwt3)+
				".createProxi(");
		printer.append(proxiName+",");
		printer.append("connectionKey);");
		printer.newline();
		printer.append(fieldName+".setToString("+proxiName+".getToString());");
		// popTab comes before newline so the closing brace lands at the outer indentation.
		printer.popTab();
		printer.newline();
		printer.append("}");
	}

	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		// Observe-many references delegate through their underlying many reference and produce the
		// same code as a plain many reference.
		handleUserTypeReferenceManyOrMap(reference.getManyReference());
	}
	
	@Override
	public void handleUserTypeReferenceMany(
			UserTypeReferenceMany userReferenceTypeMany) {
		handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
	}
	
	private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {
		NameStructure fieldName = field.getName();
		// The raw view-many value gets a separate name so the field name itself can hold the
		// converted proxies.
		NameStructure fieldNameAsString = JavaTypesGenerator.generateFieldNameAsString(fieldName);
		JavaFieldTypeGenerator typeGenerator = new JavaFieldTypeGenerator(
				field, forPersistence,false);
		// This first statement must be printed before the second, which reads the variable it
		// declares.
		printer.append(JavaTypesGenerator.ViewManyTypeGenericInStringName+" " +fieldNameAsString + " = ");
		printer.append("("+JavaTypesGenerator.ViewManyTypeGenericInStringName+")resultTable.get(\""+ field.getName()
				+ "\");");
		printer.newline();
		printer.append(typeGenerator.generate() + " " + fieldName + " = ");
		// Converts the raw collection into proxies bound to connectionKey; the declared type comes
		// from JavaFieldTypeGenerator.
		printer.append("ViewProxi.getProxiVector(" + fieldNameAsString 
				+ ", connectionKey);");
	}

	@Override
	public void handleUserTypeReferenceMap(
			UserTypeReferenceMap map) {
        // Maps share the many handler, so they are read with the same cast and getProxiVector
        // call.
        handleUserTypeReferenceManyOrMap(map);
	}

}
