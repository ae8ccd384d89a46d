package expressions;

import automaton.Automaton;

import rGType.Type;

/**
 * The choice among its items; without items it describes no value.
 */
public class Choice<E,T extends Type<E>> extends Composite<E,T> {

	public Choice(int size) {
		super(size);
	}

	public Automaton<E,T> getAutomaton() {
		return getAutomaton(true);
	}
}
