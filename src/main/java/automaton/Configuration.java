/*
 * Simulates an automaton on a value by keeping the set of states reached so far and advancing it
 * one element at a time. It goes forwards from the start state or backwards from the stop state.
 * run consumes the whole value, after which hasRecognized and hasRecognizedPrefix report the
 * outcome. proceedAsLongAsDeterministic can extend the walk with forced elements.
 */
package automaton;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import rGType.Type;
import rGType.Value;

public class Configuration<E,T extends Type<E>> {
  private Automaton<E,T> automaton;
  private StateSet<E,T> currentStateSet;
  private Value<E> value;
  private int currentPosition;
  private boolean emptyValueRecognized;
  private boolean backwards;
  
  public Configuration(Automaton<E,T> automaton, Value<E> value, boolean backwards) {
    this.backwards = backwards;
    this.automaton = automaton;
    this.currentStateSet = new StateSet<E,T>(backwards ? automaton.getStopState(): automaton.getStartState());
    this.value = value;
    // Backwards starts past the last element because run pre-decrements, so for length 3 it reads
    // indices 2, 1, 0.
    this.currentPosition = backwards ? value.getLength() : 0;
    // Fixed at construction: true only for a zero-length value on an automaton flagged as
    // accepting empty.
    this.emptyValueRecognized = this.value.getLength() == 0 && this.automaton.getRecognizesEmpty();
  }
	
  public void run() {
    while(!isAtEnd()) {
      step(value.get(backwards ? --currentPosition : currentPosition++));
    }
  }
  
  private boolean isAtEnd() {
    return backwards ? currentPosition == 0 : currentPosition == value.getLength();
  }
	
  /**
   * An element that no current state accepts leaves an empty set, and every later step from an
   * empty set stays empty.
   */
  public void step(E element) {
    StateSet<E,T> result = new StateSet<E,T>();
    for(State<E,T> current: currentStateSet) {
      StateSet<E,T> currentTransitionStates = current.getTransitionStates(element, backwards);
      result.union(currentTransitionStates);
    }
    currentStateSet = result;
  }
	
  public Set<T> getValidElements() {
    // TreeSet merges duplicates offered by several states and needs T to be comparable.
    TreeSet<T> result = new TreeSet<T>();
    for(State<E,T> current: currentStateSet) {
      Collection<T> currentSet = current.getValidElements(backwards);
      result.addAll(currentSet);
    }
    return result;
  }
	
  /**
	 * Returns a Set with elements of the Type T that are valid for proceeding from the current
	 * configuration.
	 * @param reachable the StateSet passed on to each current state
	 * @return the resultSet
	 */
  public Set<T> getValidElements(StateSet<E,T> reachable) {
    TreeSet<T> result = new TreeSet<T>();
    for(State<E,T> current: currentStateSet) {
      result.addAll(current.getValidElements(reachable, backwards));
    }
    return result;
  }
  
  public Value<E> proceedAsLongAsDeterministic() {
    Value<E> result = value.createEmptyValue();
    Set<T> elements = getValidElements();
    // Stops at a choice, at an accepted value or when no element is valid. Each forced step
    // appends the type's default element and advances the states, while the stored value and
    // position stay unchanged.
    while(elements.size() == 1 && !hasRecognized()) {
      T current = elements.iterator().next();
      if(!current.isDeterministic()) {
        break;
      }
      else {
        E defaultValue = current.getDefaultValue();
        result.add(defaultValue);
        step(defaultValue);
      }
      elements = getValidElements();
    }
    return result;
  }
	
  public boolean containsState(State<E,T> state) {
    return currentStateSet.contains(state);
  }
	
  public boolean hasRecognizedPrefix() {
    // True while any state is still live or the value is already accepted.
    if(!hasRecognized() && currentStateSet.isEmpty()) {
      return false;
    }
    return true;
  }
  
  public boolean hasRecognized() {
    // Acceptance is at stop going forwards and at start going backwards.
    if(!emptyValueRecognized && !currentStateSet.contains(backwards ? automaton.getStartState() : automaton.getStopState())) {
      return false;
    }
    return true;
  } 
  
  public StateSet<E,T> getCurrentStateSet() {
    return currentStateSet;
  }
}
