package modelChanges;

import model.Field;

/**
 * The status of a field that differs from its version of the last generation.
 */
public class FieldChanged implements EditStatus {

	private Field oldVersion;

	public FieldChanged(Field oldVersion) {
		this.oldVersion = oldVersion;
	}

	@Override
	public boolean isChanged() {
		return true;
	}

}
