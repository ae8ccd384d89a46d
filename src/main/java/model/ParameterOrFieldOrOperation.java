package model;

/**
 * What a step of a path expression can denote.
 */
public interface ParameterOrFieldOrOperation {
}
