package model;

import java.io.File;

/**
 * The class of an exception declaration.
 */
public class ExceptionClass extends Class {

	public ExceptionClass(TypeModifier modifier, NameStructure name, int endPosition, File file,
			ClassReference extension, InterfaceReferenceList implementations, ClassReferenceList covers) {
		super(modifier, name, endPosition, file, extension, implementations, covers, new ClassShortDefinitionList());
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
