/*
 * Visitor returning a value, with one method per entry kind.
 */
package model;

public interface ModifierEntryVisitor<T> {

	T handleModifierEntry(ModifierEntry modifierEntry);

	T handleNamedModifierEntry(NamedModifierEntry namedModifierEntry);

}
