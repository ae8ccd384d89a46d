/*
 * Builds the object selection of the existence check as a derived table. The derived table is the
 * union of the key and type columns of the table of each persistent root class. The outer where
 * clause then keeps only the row matching the object id and class id parameters that
 * ObjectExistsGenerator declares.
 */
package selbeRex;

import java.util.Iterator;

import model.Model;
import model.Type;

/**
 * Looks for the object in the tables of all persistent class hierarchies.
 */
public class ObjectExistsHierarchyGenerator extends ObjectExistsGenerator {

	private static final String Columns = OracleSchemaGenerator.PrimaryKeyName + ", " + OracleSchemaGenerator.TypeFieldName;

	public ObjectExistsHierarchyGenerator(Model model) {
		super(model);
	}

	@Override
	protected void generateObjectSelection() {
		append("(");
		// Lines after the first are indented to just past the opening parenthesis, so each "union
		// all" branch lines up under the first select; the popTab after the closing parenthesis
		// undoes this push.
		pushCurrentPosition();
		boolean first = true;
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			model.Class current = (model.Class) classes.next();
			if (current.isPersistentRootClass()) {
				if (!first) {
					newline();
					append("union all ");
				}
				append("select " + Columns + " from " + current.getName());
				first = false;
			}
		}
		// Without a root class the parentheses would hold no select at all, so a dual select that
		// never returns a row keeps the statement valid and still yields both column names.
		if (first) // no tables: no objects
			append("select 0 " + OracleSchemaGenerator.PrimaryKeyName + ", 0 " + OracleSchemaGenerator.TypeFieldName + " from dual where 1 = 0");
		append(")");
		popTab();
		append(" where " + OracleSchemaGenerator.PrimaryKeyName + " = " + ObjectIdParameterName + " and "
				+ OracleSchemaGenerator.TypeFieldName + " = " + ClassIdParameterName);
	}
}
