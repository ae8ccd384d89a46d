package modelChanges;

/**
 * Edit status of a type.
 */
public interface TypeEditStatus extends EditStatus {

}
