/*
 * Visitor with one handler for each of the two kinds of string type restriction.
 */
package model;

public interface StringTypeRestrictionVisitor {

	public void handleStringTypeRestriction(StringTypeRestriction stringTypeRestriction);

	public void handleGeneratedStringTypeRestriction(GeneratedStringTypeRestriction generatedStringTypeRestriction);
}
