package view;

import model.Model;

/**
 * Starts generations asked for by the source editor.
 */
public interface GenerateListener {

	/**
	 * Generates from the given checked model, or from the model file if it is null.
	 */
	void generate(Model checkedModel, boolean withDataBase);

}
