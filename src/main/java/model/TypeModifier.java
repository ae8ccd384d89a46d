package model;

/**
 * The modifiers of a class, interface, hierarchy or string subtype.
 */
public class TypeModifier extends Modifier {

	public TypeModifier() {
		super();
	}

	public TypeModifier(int startPosition) {
		super(startPosition);
	}

	public int getStringFactoryPosition() {
		return getPosition(StringFactoryIndex);
	}

	@Override
	public TypeModifier copy() {
		TypeModifier result = new TypeModifier(getStartPosition());
		System.arraycopy(modifier, 0, result.modifier, 0, modifier.length);
		return result;
	}

}
