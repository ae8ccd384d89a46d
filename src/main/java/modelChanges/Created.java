package modelChanges;

/**
 * The status of a type, field or operation that is new since the last generation.
 */
public class Created implements TypeEditStatus, TypeChangedCreatedOrDeleted, OperationEditStatus {

	private static Created theCreated = null;

	public static Created getTheCreated() {
		if (theCreated == null)
			theCreated = new Created();
		return theCreated;
	}

	private Created() {
	}

	@Override
	public boolean isChanged() {
		return true;
	}

	@Override
	public void accept(TypeChangedCreatedDeletedVisitor visitor) {
		visitor.handleCreated();
	}

	@Override
	public void accept(OperationEditStatusVisitor visitor) {
		visitor.handleCreated();
	}

}
