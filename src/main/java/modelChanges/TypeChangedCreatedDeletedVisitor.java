/*
 * Handlers per type edit status; only TypeChanged is passed in, carrying its collected changes.
 */
package modelChanges;

public interface TypeChangedCreatedDeletedVisitor {

	void handleCreated();

	void handleDeleted();

	void handleTypeChanged(TypeChanged changed);

}
