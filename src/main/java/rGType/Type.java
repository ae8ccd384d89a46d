package rGType;

/**
 * A class of elements of a value: the label of a transition of an automaton.
 */
public abstract class Type<E> {

	/** Returns true if the given element belongs to this type. */
	public abstract boolean matches(E element);

	/** Returns an element of this type. */
	public abstract E getDefaultValue();

	/** Returns true if this type holds its default value only. */
	public abstract boolean isDeterministic();
}
