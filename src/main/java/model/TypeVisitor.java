/*
 * Visitor over classes, exceptions and interfaces.
 */
package model;

public interface TypeVisitor {

	void handleClass(Class clss);

	void handleException(ExceptionClass exception);

	void handleInterface(Interface interfce);

}
