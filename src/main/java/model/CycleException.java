package model;

/**
 * Adding an edge would close a cycle in a graph of the model.
 */
public class CycleException extends Exception {

	private static final long serialVersionUID = 1L;

}
