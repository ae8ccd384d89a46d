package model;

/**
 * A type or an element declared inside a type.
 */
public interface TypeOrInTypeObject {
}
