/*
 * Visitor whose one handler receives a system type.
 */
package model;

public interface SystemTypeOrFragmentVisitor {

	void handleSystemType(SystemType type);

}
