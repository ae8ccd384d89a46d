/*
 * Checks, and partly rewrites, the names of interfaces, classes, exceptions, hierarchies, fields,
 * operations and parameters. Every name goes through checkNameStructure: the long name must be an
 * identifier and not a reserved name. For elements treated as non-transient, a short name is
 * derived by dropping vowels, then checked against reserved Oracle names and the length limit.
 * Since setShortName changes the shared NameStructure, running the check alters the model's short
 * names. Each element's transience flag decides whether the short-name part runs.
 */
package model;

import java.util.Iterator;

import model.operation.Operation;
import model.operation.Parameter;

public class NameChecker{
	/**
	 * This is the inclusive upper bound on short-name length enforced by
	 * checkNameStructure(NameStructure).
	 */
	public static final long MaxIdentifierLength = 11;
	public static final int MaxOracleIdentifierLength = 30;
	private Model model;
	public NameChecker(Model model){
		this.model = model;
	}
	/**
	 * Interfaces come first, then classes, exceptions and hierarchies; the first failure stops the
	 * rest.
	 */
	public void check() throws CheckerException {
		//check each class name, each interface name,
		//Modifiers and each attribute also needs to be checked
		checkInterfaceNames();
		checkClassNames();
		checkExceptionNames();
		checkHierarchyNames();
	}
	private void checkExceptionNames()throws CheckerException{
		Iterator<Type> exceptions = model.iteratorOnExceptions();
		while (exceptions.hasNext()){
			//Exception classes have always short names == long names
			ExceptionClass current = (ExceptionClass)exceptions.next();
			// Passing true marks exceptions as transient, so their names, fields and operations
			// are never shortened here; operations still take their own transience from activity.
			checkNameStructure(current,true);
			checkAttributes(current,true);
			checkOperationNames(current);
		}
	}
	private void checkHierarchyNames()throws CheckerException{
		Iterator<Type> hierarchies = model.iteratorOnHierarchies();
		while (hierarchies.hasNext()){
			Hierarchy current = (Hierarchy)hierarchies.next();
			checkHierarchyName(current);
		}
	}
	private void checkHierarchyName(Hierarchy current)throws CheckerException {
		// Hierarchies always count as non-transient, so their short names are always generated and
		// length-checked.
		checkNameStructure(current,false);
	}
	private void checkClassNames()throws CheckerException {
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()){
			Type current = classes.next();
			// A class name is transient only if its inheritance hierarchy is; its fields use the
			// class's own transience or their own.
			checkNameStructure(current,current.isTransientInheritanceHierarchy());
			checkAttributes(current,current.isTransient());
			checkOperationNames(current);
		}
	}

	private void checkAttributes(Type Class, boolean transnt)throws CheckerException {
		//each attribute name to be checked
		Iterator<Field> attributes = Class.getTheFields(true).iterator();
		while (attributes.hasNext()){
			Field current = attributes.next();
			checkNameStructure(current,transnt || current.isTransient());
		}
	}
	private void checkInterfaceNames()throws CheckerException {
		Iterator<Type> interfaces = model.iteratorOnInterfaces();
		while (interfaces.hasNext()){
			Type current = interfaces.next();
			checkNameStructure(current,current.isTransient());
			checkInterfaceAttributes((Interface)current,current.isTransient());
			checkOperationNames(current);
		}
	}
	private void checkInterfaceAttributes(Interface interfce, boolean transnt) throws CheckerException {
		Iterator<Field> attributes = interfce.getTheInterfaceFields().iterator();
		while (attributes.hasNext()){
			Field current = attributes.next();
			// Interface fields read transience from the modifier, while class fields use
			// Field.isTransient.
			checkNameStructure(current,transnt || current.modifier.isTransient());
		}
	}
	private void checkOperationNames(Type Class)throws CheckerException {
		Iterator<Operation> operations = Class.iteratorOnOperations();
		while (operations.hasNext()){
			Operation current = operations.next();
			// An operation and all of its parameters count as non-transient only when the
			// operation or its containing type is active.
			boolean transnt = !current.isSelfOrContainingTypeActive();
			checkNameStructure(current,transnt);
			checkParameterList(current,transnt);
		}
	}
	private void checkParameterList(Operation operation, boolean transnt) throws CheckerException {
		Iterator<Parameter> parameters = operation.getParameters().iterator();
		while (parameters.hasNext()){
			Parameter current = parameters.next();
			checkNameStructure(current,transnt);
		}
	}

	private void checkNameStructure(SyntaxObject element,boolean transnt)throws CheckerException{
		checkAllowedName(element,true);
		checkLongNameReserved(element);
		NameStructure name = element.getName();
		
		//short names are generated and checked for non-transient elements only
		if (!transnt){
			String shortName = name.getShortName(); 
			String longName = name.getLongName();
			//Short name equals long name if only short name length is necessary, not in case of explicit short names for changing the name scheme!
			  if ( !name.isExplicitShortname() && shortName.equals(longName) && longName.length() > 0){
				  String generatedShortName = longName.substring(0,1) +
				  	longName.substring(1,longName.length())
				  	.replaceAll("[aeuoiyöäü]","");
				  if (generatedShortName.length() >= 2)
					  name.setShortName(generatedShortName);
			  }
			// Reserved Oracle names are checked after generation, so the generated short name is
			// the one tested.
			checkShortNameReserved(element);
			if (!checkNameStructure(name)){
				// For example, Administration shortens to Admnstrtn, 9 characters, which passes; a
				// short name of 12 or more characters is rejected with that name in the error.
				throw new NameTooLongCheckerException(model.getFile(),element.getStartPosition(),name.getShortName());
			}
		}
	}

	private boolean checkNameStructure(NameStructure name) {
		if (name.getShortName().length() <= MaxIdentifierLength){
			return true;
		}
		return false;
	}
	/**
	 * Rejects an empty name, a first character that is not a letter or underscore, and any later
	 * character that is not a letter, digit or underscore. The flag only selects which exception
	 * type is thrown.
	 */
	private void checkAllowedName(SyntaxObject element,boolean longTrueShortFalse) throws NotAnIdentifierCheckerException {
		//a legal identifier starts with a letter or underscore
		//we allow underscore!
		String longName = element.getName().getLongName();
		if (longName.equals("")){
			throwWrongNameException(element,longTrueShortFalse);
		}
		char currentChar = longName.charAt(0);
		
		if (!isIdentifierStartCharacter(currentChar)){
			throwWrongNameException(element, longTrueShortFalse);
		}
		// Each pass drops the first character and tests the new first one, so every character
		// after the first is checked once.
		while (longName.length() > 1){
			longName = longName.substring(1,longName.length());
			currentChar = longName.charAt(0);
			if (!isInIdentifierCharacter(currentChar)){
				throwWrongNameException(element,longTrueShortFalse);
			}
		}
	}
	private void throwWrongNameException(SyntaxObject element,boolean longTrueShortFalse) throws NotAnIdentifierCheckerException{
		throw longTrueShortFalse 
			? new LongNameNotAnIdentifierCheckerException(element) 
			: new ShortNameNotAnIdentifierCheckerException(element);
	}
	private boolean isInIdentifierCharacter(char currentChar) {
		//we allow only letters, underscore and digits as further identifier characters!
		if (!isIdentifierStartCharacter(currentChar) && !Character.isDigit(currentChar)){
			return false;
		}
		return true;
	}

	/**
	 * Character.isUpperCase and isLowerCase accept non-ASCII cased letters such as umlauts, but
	 * reject digits and letters without case.
	 */
	private static boolean isIdentifierStartCharacter(char currentChar) {
		//digits are not allowed as start characters
		//underscore is allowed!
		if (!Character.isUpperCase(currentChar) && !Character.isLowerCase(currentChar) && !(currentChar == '_')){
			return false;
		}
		return true;
	}
	private void checkShortNameReserved(SyntaxObject element)throws NameReservedOracleCheckerException{
		if (ModelConstants.getReservedOracleNames().contains(element.getName().getShortName())){
			throw new NameReservedOracleCheckerException(element);
		}
	}
	private void checkLongNameReserved(SyntaxObject element)throws NameReservedJavaCheckerException{
		if (ModelConstants.getReservedNames().contains(element.getName().getLongName())){
			throw new NameReservedJavaCheckerException(element);
		}
	}
}
