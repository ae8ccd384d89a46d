package modelChanges;

/**
 * Edit status of an operation.
 */
public interface OperationEditStatus extends EditStatus {

	void accept(OperationEditStatusVisitor visitor);

}
