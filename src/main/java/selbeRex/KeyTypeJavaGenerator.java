/*
 * Computes the fully qualified Java type name used for a map key. generate dispatches the key's
 * system type to a handler, and the handler sets result. Dates, timestamps, strings, classes and
 * interfaces take the persistent, non-full-interface abstract name. Integers use the boxed integer
 * object name and fractions use the fraction class. Text or void keys raise an Error instead.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.DateType;
import model.FractionType;
import model.IntegerType;
import model.Interface;
import model.StringType;
import model.SystemType;
import model.SystemTypeVisitor;
import model.TextType;
import model.TimeStampType;
import model.VoidType;

class KeyTypeJavaGenerator implements SystemTypeVisitor {

	private SystemType keyType; 
	private String result;
	
	public KeyTypeJavaGenerator(SystemType keyType){
		this.keyType=keyType;
	}
	
	public String generate(){
		this.keyType.accept(this); 
		return this.result; 
	}
	
	private void standardHandling(SystemType type){
		this.result = JavaTypesGenerator.generateAbstractName(type, true, false).getLongName();
	}
	
	/**
	 * Error is unchecked, so it passes straight out of generate to the caller and no key name is
	 * produced.
	 */
	private void throwError(SystemType type){
		throw new Error("type shall not be used as index in map: " + type.getName()); 
	}
	
	public void handleDate(DateType type) {
		standardHandling(type); 
	}

	public void handleTimeStamp(TimeStampType type) {
		standardHandling(type); 
	}

	public void handleInteger(IntegerType type) { 
		// Integer keys use the object form of the integer type, not the plain integer name used
		// elsewhere.
		this.result = JavaFacadeGenerator.JavaIntegerObject.getLongName(); 
	}
	
	public void handleFraction(FractionType fractionType) {
		this.result = PackageStructureConstants.getCompleteJavaFraction().getLongName(); 	
	}

	public void handleString(StringType type) {
		standardHandling(type); 
	}

	public void handleText(TextType type) {
		throwError(type); 
	}

	public void handleVoid(VoidType type) {
		throwError(type); 
	}

	public void handleClass(model.Class clss) {
		standardHandling(clss); 
	}

	public void handleInterface(Interface interfce) {
		standardHandling(interfce); 
	}

}
