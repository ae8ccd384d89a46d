package model;

/**
 * A typed value a path step can select: a field or a parameter.
 */
public interface ParameterOrField extends ParameterOrFieldOrOperation {

	<T> T accept(ParameterOrFieldVisitor<T> visitor);

	TypeReference getType();

}
