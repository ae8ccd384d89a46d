/*
 * Wraps a single element type and builds an automaton for that type alone.
 */
package expressions;

import automaton.Automaton;

import rGType.Type;

/**
 * One element of the given type.
 */
public class Element<E,T extends Type<E>> extends RegularExpression<E,T> {

	private T type;

	public Element(T type) {
		this.type = type;
	}

	public Automaton<E,T> getAutomaton() {
		// Each call returns a new automaton, which callers such as Iteration then change in place.
		return new Automaton<E,T>(type);
	}
}
