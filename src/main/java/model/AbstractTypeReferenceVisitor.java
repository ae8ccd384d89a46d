package model;

/**
 * Root of the visitors of type references: a ResultTypeReference accepts any of
 * them (TypeReferenceVisitor, selbeRex.ResultTypeReferenceVisitor).
 */
public interface AbstractTypeReferenceVisitor {
}
