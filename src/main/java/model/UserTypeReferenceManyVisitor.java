/*
 * Visitor separating list references from map references.
 */
package model;

public interface UserTypeReferenceManyVisitor {

	public void handleCollection(UserTypeReferenceMany collection);

	public void handleMap(UserTypeReferenceMap map);
}
