package modelChanges;

import model.operation.Operation;

/**
 * The status of an operation that differs from its version of the last generation.
 */
public class OperationChanged implements OperationEditStatus {

	private Operation oldVersion;

	public OperationChanged(Operation oldVersion) {
		this.oldVersion = oldVersion;
	}

	public Operation getOldVersion() {
		return this.oldVersion;
	}

	@Override
	public boolean isChanged() {
		return true;
	}

	@Override
	public void accept(OperationEditStatusVisitor visitor) {
		visitor.handleOperationChanged(this);
	}

}
