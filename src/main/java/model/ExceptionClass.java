/*
 * Models exception classes. The public constructor builds an exception declared in a model file,
 * always with an empty list of singleton subclasses. The private one builds the predefined
 * exceptions, which have no file or position. isException and the visitor hook let other code
 * handle these classes apart from plain classes.
 */
package model;

import java.io.File;

import constants.InfrastructureClassNames;

import selbeRex.GeneratorConstants;

/**
 * The class of an exception declaration.
 */
public class ExceptionClass extends Class {

	public ExceptionClass(TypeModifier modifier, NameStructure name, int endPosition, File file,
			ClassReference extension, InterfaceReferenceList implementations, ClassReferenceList covers) {
		super(modifier, name, endPosition, file, extension, implementations, covers, new ClassShortDefinitionList());
	}

	private ExceptionClass(TypeModifier modifier, NameStructure name, ClassReference extension) {
		// Predefined exceptions get empty lists of interfaces and covered classes.
		super(modifier, name, extension, new InterfaceReferenceList(), new ClassReferenceList(), false);
	}

	/**
	 * The exceptions of every model: the abstract UserException, which the exceptions of the model
	 * extend, and the exceptions the generated infrastructure throws.
	 */
	public static TypeList getInitialExceptions() {
		TypeList result = new TypeList();
		TypeModifier modifier = new TypeModifier();
		modifier.setAbstract(0);
		// UserException has a null extension, which makes it the root here; the two exceptions
		// after it extend it by name.
		result.add(new ExceptionClass(modifier, GeneratorConstants.UserExceptionName, null));
		// The extension is a name-only ClassReference, whose definition stays null until
		// setDefinition is called.
		result.add(new ExceptionClass(new TypeModifier(), InfrastructureClassNames.CycleExceptionName,
				new ClassReference(GeneratorConstants.UserExceptionName)));
		result.add(new ExceptionClass(new TypeModifier(), InfrastructureClassNames.RestrictionExceptionName,
				new ClassReference(GeneratorConstants.UserExceptionName)));
		return result;
	}

	@Override
	public boolean isException() {
		return true;
	}

	@Override
	public void accept(TypeVisitor visitor) {
		visitor.handleException(this);
	}

}
