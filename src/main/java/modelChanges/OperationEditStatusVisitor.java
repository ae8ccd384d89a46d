/*
 * Handlers per operation edit status; only the changed case receives its status object.
 */
package modelChanges;

public interface OperationEditStatusVisitor {

	void handleCreated();

	void handleDeleted();

	void handleUnchanged();

	void handleOperationChanged(OperationChanged operationChanged);

}
