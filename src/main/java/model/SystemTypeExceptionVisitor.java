/*
 * Visitor over classes and interfaces whose handlers may throw T.
 */
package model;

public interface SystemTypeExceptionVisitor<T extends Exception> {

	void handleClass(Class clss) throws T;

	void handleInterface(Interface interfce) throws T;

}
