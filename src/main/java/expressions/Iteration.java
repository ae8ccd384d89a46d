package expressions;

import automaton.Automaton;

import rGType.Type;

/**
 * Any number of repetitions of its item, none included.
 */
public class Iteration<E,T extends Type<E>> extends RegularExpression<E,T> {

	private RegularExpression<E,T> item;

	public Iteration(RegularExpression<E,T> item) {
		this.item = item;
	}

	public Automaton<E,T> getAutomaton() {
		Automaton<E,T> result = item.getAutomaton();
		result.iterate();
		result.setRecognizesEmpty(true);
		return result;
	}
}
