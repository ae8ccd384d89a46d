/*
 * Model.add uses it to tell interfaces from hierarchies.
 */
package model;

public interface InterfaceOrHierarchyVisitor {

	void handleInterface(Interface interfce);

	void handleHierarchy(Hierarchy hierarchy);

}
