package model;

/**
 * What a declaration of a model (or of one of its parts) introduces.
 */
public interface SystemTypeOrFragment {

	void accept(SystemTypeOrFragmentVisitor visitor);

	boolean isType();

	boolean isException();

	Part getPart();

	void setPart(Part part);

}
