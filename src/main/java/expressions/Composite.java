package expressions;

import java.util.Vector;

import automaton.Automaton;

import rGType.Type;

/**
 * An expression made of items: a choice or a sequence.
 */
public abstract class Composite<E,T extends Type<E>> extends RegularExpression<E,T> {

	private Vector<RegularExpression<E,T>> items;

	protected Composite(int size) {
		items = new Vector<RegularExpression<E,T>>(size);
	}

	public void add(RegularExpression<E,T> item) {
		items.add(item);
	}

	/** Returns the automaton of the items, combined as a choice or as a sequence. */
	protected Automaton<E,T> getAutomaton(boolean choice) {
		Automaton<E,T> result = new Automaton<E,T>(choice);
		for (RegularExpression<E,T> current : items) {
			if (choice) result.choice(current.getAutomaton());
			else result.sequence(current.getAutomaton());
		}
		return result;
	}
}
