package expressions;

import automaton.Automaton;

import rGType.Type;

/**
 * The sequence of its items; without items it describes the empty value.
 */
public class Sequence<E,T extends Type<E>> extends Composite<E,T> {

	public Sequence(int size) {
		super(size);
	}

	public Automaton<E,T> getAutomaton() {
		return getAutomaton(false);
	}
}
