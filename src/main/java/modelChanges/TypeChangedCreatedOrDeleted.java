package modelChanges;

/**
 * Edit status of a type that has been changed, created or deleted.
 */
public interface TypeChangedCreatedOrDeleted extends EditStatus {

	void accept(TypeChangedCreatedDeletedVisitor visitor);

}
