package automaton;

import java.util.Iterator;
import java.util.LinkedHashSet;

import rGType.Type;

/**
 * A set of states of an automaton, in the order of their insertion.
 */
public class StateSet<E,T extends Type<E>> implements Iterable<State<E,T>> {

	private LinkedHashSet<State<E,T>> states = new LinkedHashSet<State<E,T>>();

	public StateSet() {
	}

	public StateSet(State<E,T> state) {
		add(state);
	}

	public void add(State<E,T> state) {
		states.add(state);
	}

	public void remove(State<E,T> state) {
		states.remove(state);
	}

	public boolean contains(State<E,T> state) {
		return states.contains(state);
	}

	public boolean isEmpty() {
		return states.isEmpty();
	}

	/** Adds all states of the other set. */
	public void union(StateSet<E,T> other) {
		states.addAll(other.states);
	}

	/** Returns true if this set and the other set have a state in common. */
	public boolean intersects(StateSet<E,T> other) {
		for (State<E,T> current : other) {
			if (contains(current)) return true;
		}
		return false;
	}

	public Iterator<State<E,T>> iterator() {
		return states.iterator();
	}
}
