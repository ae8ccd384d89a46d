package selbeRex;

import model.NameStructure;
import model.SystemType;
import model.Type;

/**
 * The generators of the generic visitors (with a result or an exception type parameter):
 * each names its visitor and supplies the type parameters in the declaration and in its extensions.
 */
public abstract class AbstractSpecialVisitorGenerator extends VisitorGenerator {

	public AbstractSpecialVisitorGenerator(Type type, int server1client2gwt3, NameStructure modelName) {
		super(type, server1client2gwt3, modelName);
	}

	@Override
	protected abstract NameStructure generateVisitorTypeName();

	@Override
	protected abstract String generateFormalType(boolean forPersistence);

	@Override
	protected abstract String generateActualType();

	@Override
	protected abstract String generateExtendedVisitorTypeName(SystemType type);

	@Override
	protected abstract void generateImportOfUserException();

}
