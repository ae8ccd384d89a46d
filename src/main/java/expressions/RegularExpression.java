package expressions;

import automaton.Automaton;

import rGType.Type;

/**
 * A regular expression over elements of the types T.
 */
public abstract class RegularExpression<E,T extends Type<E>> {

	/** Returns a new automaton recognizing the values this expression describes. */
	public abstract Automaton<E,T> getAutomaton();
}
