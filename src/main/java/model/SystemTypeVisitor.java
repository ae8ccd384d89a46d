/*
 * Visitor with one handler per kind of system type; a type's accept calls its own handler, as
 * TextType.accept calls handleText.
 */
package model;

public interface SystemTypeVisitor {

	void handleClass(Class clss);

	void handleInterface(Interface interfce);

	void handleDate(DateType type);

	void handleFraction(FractionType type);

	void handleInteger(IntegerType type);

	void handleString(StringType type);

	void handleText(TextType type);

	void handleTimeStamp(TimeStampType type);

	void handleVoid(VoidType type);

}
