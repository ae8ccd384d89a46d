package modelChanges;

/**
 * What happened to a model element since the last generation.
 */
public interface EditStatus {

	boolean isChanged();

}
