/*
 * Builds automata over elements of type T and tests values against them. Pieces start as a single
 * element or as empty-only or nothing, and are then combined in place by choice, sequence and
 * iteration. Each automaton is a graph of State objects between one start and one stop state. A
 * separate flag records whether the empty value is accepted. Matching is handed to Configuration,
 * which walks the graph forwards from start or backwards from stop.
 */
package automaton;

import rGType.Type;
import rGType.Value;

public class Automaton<E,T extends Type<E>> {
  private State<E,T> start;
  private State<E,T> stop;
  /**
   * Acceptance of the empty value is kept as this flag rather than as a path from start to stop;
   * Configuration reads it for zero-length values.
   */
  private boolean recognizesEmpty;
  
  public static final int ValueRecognized = 0;
  public static final int PrefixRecognized = 1;
  public static final int NotRecognized = 2;
	
  public Automaton(T element) {
    initializeStates();
    start.addTransitionTo(element, stop);
    setRecognizesEmpty(false);
  }
	
  /**
   * There are no transitions here, and the flag is inverted: false gives an automaton that accepts
   * only the empty value, and true gives one that accepts nothing.
   */
  public Automaton(boolean choice) {
    initializeStates();
    setRecognizesEmpty(!choice);
  }
	
  private void initializeStates() {
    start = new State<E,T>();
    stop = new State<E,T>();
  }
	
  public void setRecognizesEmpty(boolean recognizesEmpty) {
    this.recognizesEmpty = recognizesEmpty;
  }
	
  protected boolean getRecognizesEmpty() {
    return recognizesEmpty;
  }
	
  protected State<E,T> getStartState() {
    return start;
  }
	
  protected State<E,T> getStopState() {
    return stop;
  }
	
  public String getDefaultValue() {
    if(recognizesEmpty) {
      return "";
    }
    else {
      return start.getDefault(new StateSet<E,T>(), stop);
    }
  }
	
  /**
   * Both start states and both stop states are linked through fresh outer states, and the
   * argument's own states are passed in directly.
   */
  public void choice(Automaton<E,T> other) {
    State<E,T> newStartState = new State<E,T>();
    State<E,T> newStopState = new State<E,T>();
		
    newStartState.addTransitionToSuccessors(getStartState());
    newStartState.addTransitionToSuccessors(other.getStartState());
		
    newStopState.addTransitionFromPredecessors(getStopState());
    newStopState.addTransitionFromPredecessors(other.getStopState());
		
    start = newStartState;
    stop = newStopState;
		
    setRecognizesEmpty(recognizesEmpty || other.recognizesEmpty);
  }
	
  /**
   * After this part ends, other's start is followed. If this part accepts empty, other may also
   * begin at start, and if other accepts empty, its stop is reached straight from this part's end.
   * The flag update must come after both checks, because they read the old flags.
   */
  public void sequence(Automaton<E,T> other) {		
    getStopState().addTransitionToSuccessors(other.getStartState());
		
    if(recognizesEmpty) {
      getStartState().addTransitionToSuccessors(other.getStartState());
    }
    if(other.recognizesEmpty) {
      other.getStopState().addTransitionFromPredecessors(getStopState());
    }
    setRecognizesEmpty(recognizesEmpty && other.recognizesEmpty);
    stop = other.getStopState();
  }
  
  /**
   * Loops from stop back to start for one or more repetitions; the flag is untouched, so zero
   * repetitions are accepted only if the empty value already was.
   */
  public void iterate() {
    getStartState().addTransitionFromPredecessors(stop);
  }
  
  public boolean recognizesValue(Value<E> value, boolean backwards) {
    Configuration<E,T> startConfiguration = new Configuration<E,T>(this, value, backwards);
    startConfiguration.run();
    return startConfiguration.hasRecognized();
  }
  
  /**
   * A full match takes precedence over a prefix match.
   */
  public int recognizesValueOrPrefix(Value<E> value, boolean backwards) {
    Configuration<E,T> startConfiguration = new Configuration<E,T>(this, value, backwards);
    startConfiguration.run();
    if(startConfiguration.hasRecognized()) {
      return ValueRecognized;
    }
    else if(startConfiguration.hasRecognizedPrefix()) {
      return PrefixRecognized;
    }
    else {
      return NotRecognized;
    }
  }
  
  /**
   * Removes states that lie on no start-to-stop path: those reachable from start that cannot reach
   * stop, and those reaching stop that start cannot reach. Start and stop are added so that each
   * set holds its own origin. The cached indirect sets of the reachable states are reset before
   * the count is returned.
   */
  public int removeUselessStates() {
    int removedCount = 0;
    StateSet<E,T> reachables = start.getIndirectTransitionStates(false);
    reachables.add(start);
    StateSet<E,T> finalizables  = stop.getIndirectTransitionStates(true);
    finalizables.add(stop);
    for(State<E,T> current: reachables) {
      if(!finalizables.contains(current)) {
        current.remove();
        ++removedCount;
      }
    }
    for(State<E,T> current: finalizables) {
      if(!reachables.contains(current)) {
        current.remove();
        ++removedCount;
      }
    }
    for(State<E,T> current: reachables) {
      current.resetIndirectStateSets();
    }
    return removedCount;
  }
}
