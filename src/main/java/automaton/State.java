package automaton;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import rGType.Type;

/**
 * A state of an automaton with its transitions in both directions, labelled by element types
 * (ordered, so that defaults are stable).
 */
public class State<E,T extends Type<E>> {

	private TreeMap<T, StateSet<E,T>> successors = new TreeMap<T, StateSet<E,T>>();
	private TreeMap<T, StateSet<E,T>> predecessors = new TreeMap<T, StateSet<E,T>>();
	/** The states reachable in one or more transitions forward / backwards, computed on demand. */
	private StateSet<E,T> indirectSuccessors;
	private StateSet<E,T> indirectPredecessors;

	private static <E,T extends Type<E>> void put(TreeMap<T, StateSet<E,T>> transitions, T element, State<E,T> state) {
		StateSet<E,T> states = transitions.get(element);
		if (states == null) {
			states = new StateSet<E,T>();
			transitions.put(element, states);
		}
		states.add(state);
	}

	private TreeMap<T, StateSet<E,T>> getTransitions(boolean backwards) {
		return backwards ? predecessors : successors;
	}

	public void addTransitionTo(T element, State<E,T> target) {
		put(successors, element, target);
		put(target.predecessors, element, this);
	}

	/** Gives this state the transitions that leave the other state. */
	public void addTransitionToSuccessors(State<E,T> other) {
		for (Map.Entry<T, StateSet<E,T>> current : other.successors.entrySet()) {
			for (State<E,T> target : current.getValue()) {
				addTransitionTo(current.getKey(), target);
			}
		}
	}

	/** Gives this state the transitions that enter the other state. */
	public void addTransitionFromPredecessors(State<E,T> other) {
		for (Map.Entry<T, StateSet<E,T>> current : other.predecessors.entrySet()) {
			for (State<E,T> source : current.getValue()) {
				source.addTransitionTo(current.getKey(), this);
			}
		}
	}

	/** Returns the states reached from this state by the given element. */
	public StateSet<E,T> getTransitionStates(E element, boolean backwards) {
		StateSet<E,T> result = new StateSet<E,T>();
		for (Map.Entry<T, StateSet<E,T>> current : getTransitions(backwards).entrySet()) {
			if (current.getKey().matches(element)) result.union(current.getValue());
		}
		return result;
	}

	public Collection<T> getValidElements(boolean backwards) {
		return getTransitions(backwards).keySet();
	}

	/** Returns the element types that lead from this state into one of the states of reachable. */
	public Collection<? extends T> getValidElements(StateSet<E,T> reachable, boolean backwards) {
		TreeSet<T> result = new TreeSet<T>();
		for (Map.Entry<T, StateSet<E,T>> current : getTransitions(backwards).entrySet()) {
			if (current.getValue().intersects(reachable)) result.add(current.getKey());
		}
		return result;
	}

	/** Returns the states reachable from this state in one or more transitions. */
	public StateSet<E,T> getIndirectTransitionStates(boolean backwards) {
		StateSet<E,T> result = backwards ? indirectPredecessors : indirectSuccessors;
		if (result == null) {
			result = new StateSet<E,T>();
			collectTransitionStates(result, backwards);
			if (backwards) indirectPredecessors = result;
			else indirectSuccessors = result;
		}
		return result;
	}

	private void collectTransitionStates(StateSet<E,T> result, boolean backwards) {
		for (StateSet<E,T> current : getTransitions(backwards).values()) {
			for (State<E,T> next : current) {
				if (!result.contains(next)) {
					result.add(next);
					next.collectTransitionStates(result, backwards);
				}
			}
		}
	}

	public void resetIndirectStateSets() {
		indirectSuccessors = null;
		indirectPredecessors = null;
	}

	/** Removes all transitions into and out of this state. */
	public void remove() {
		removeFrom(successors, false);
		removeFrom(predecessors, true);
		successors.clear();
		predecessors.clear();
	}

	private void removeFrom(TreeMap<T, StateSet<E,T>> transitions, boolean backwards) {
		for (Map.Entry<T, StateSet<E,T>> current : transitions.entrySet()) {
			for (State<E,T> other : current.getValue()) {
				TreeMap<T, StateSet<E,T>> otherTransitions = other.getTransitions(!backwards);
				StateSet<E,T> states = otherTransitions.get(current.getKey());
				states.remove(this);
				if (states.isEmpty()) otherTransitions.remove(current.getKey());
			}
		}
	}

	/**
	 * Returns the elements of a path from this state (not stop) to stop that avoids the visited
	 * states, or "" if there is none. A transition straight to stop is preferred.
	 */
	public String getDefault(StateSet<E,T> visited, State<E,T> stop) {
		visited.add(this);
		for (Map.Entry<T, StateSet<E,T>> current : successors.entrySet()) {
			if (current.getValue().contains(stop)) return String.valueOf(current.getKey().getDefaultValue());
		}
		for (Map.Entry<T, StateSet<E,T>> current : successors.entrySet()) {
			for (State<E,T> next : current.getValue()) {
				if (visited.contains(next)) continue;
				String rest = next.getDefault(visited, stop);
				if (!rest.isEmpty()) return current.getKey().getDefaultValue() + rest;
			}
		}
		return "";
	}
}
