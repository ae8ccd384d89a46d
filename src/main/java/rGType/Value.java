package rGType;

/**
 * A sequence of elements, recognized by an automaton.
 */
public abstract class Value<E> {

	public abstract void add(E element);

	public abstract E get(int index);

	public abstract int getLength();

	/** Returns a new empty value of the same kind. */
	public abstract Value<E> createEmptyValue();
}
