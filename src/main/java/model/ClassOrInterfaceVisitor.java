/*
 * Callback pair that separates model classes from model interfaces by double dispatch.
 */
package model;

public interface ClassOrInterfaceVisitor {

	void handleClass(Class clss);

	void handleInterface(Interface interfce);

}
