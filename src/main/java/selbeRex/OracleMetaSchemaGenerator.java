/*
 * Builds the Oracle script for the meta model schema, in one of two modes. In incremental mode it
 * drops and recreates the specialization sequence and table, adds the type table updates, and
 * appends an association script for each created field of every class outside a transient
 * inheritance hierarchy. Otherwise it loads a fixed resource script, keeps either its create part
 * or its drop part, and adds the tables for database supported hierarchies. All text accumulates
 * in the inherited result buffer, which generate returns.
 */
package selbeRex;

import cymeRel.FileManagement;

import java.io.IOException;
import java.util.Iterator;

import model.Field;
import model.Model;
import model.NameStructure;
import model.Type;

/**
 * Class {@link OracleMetaSchemaGenerator} generates the Oracle based database schema
 * into which the {@link Model} can be stored. Tuned for meta models.
 * 
 */
class OracleMetaSchemaGenerator extends OracleSchemaGenerator {

	/**
	 * Resource name without its extension; generate appends .txt before loading it.
	 */
	private static final String MetaSchemaFileName = "MetaSchema";
	/**
	 * The loaded resource script must contain this marker, because both branches of generate split
	 * the text at its position.
	 */
	private static final String DropEndIndicator = "--DROPEND";
	
	 /**
		 * @param model
		 * @param create Are we constructing a new database or do we need an update with some 
		 * restrictions regarding addition and removal of model elements only?
	 */
	public OracleMetaSchemaGenerator(Model model, boolean create, boolean oldScriptExists){
		super(model, create, oldScriptExists);
	}

	public String generate() throws IOException {
		if (isIncrementalGeneration()) {
			generateClearSpecialization();
			generateTypeTableUpdates();
			generateFieldUpdates();
			return result.toString();
		}
		else {
			String fixedResultPart;

		    fixedResultPart = FileManagement.openResourceFile(MetaSchemaFileName + ".txt");
            // the part after the drop end marker creates, the part before it drops
            fixedResultPart = create ? fixedResultPart.substring(fixedResultPart.indexOf(DropEndIndicator) +
					DropEndIndicator.length(), fixedResultPart.length()) : fixedResultPart.substring(0, fixedResultPart.indexOf(DropEndIndicator));
			append(fixedResultPart);
			newline();
			// Adds the tables that back database supported hierarchies after the fixed text, in
			// either the create or the drop case.
			super.generateTablesForDatabaseHierarchies();
			newline();
	        newline();
			newline();
			
			return result.toString();
		}
	}

	private void generateFieldUpdates() {
		Iterator<Type> classes;
		model.Class current;

		classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			current = (model.Class) classes.next();
			// Classes in a transient inheritance hierarchy get no field scripts.
			if (! current.isTransientInheritanceHierarchy())
				generateFieldUpdates(current);
		}
	}
	
	private void generateFieldUpdates(model.Class clss) {
		Iterator<Field> fields;
		Field field;
		
		fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			field = fields.next();
			// Only fields that report isCreated produce an association script; the other reachable
			// fields are skipped.
			if (field.isCreated())
				generateFieldUpdates (field);
		}
	}
	
	/**
	 * Generates the incremental association script for the given field.
	 * @param field
	 */
	private void generateFieldUpdates(Field field) {
		// The create flag is passed on so that the association script follows the same generation
		// mode.
		IncrementalAssociationGenerator associationGenerator = new IncrementalAssociationGenerator(field, create);
		
		append(associationGenerator.generate());
		newline();
	}


    /**
     * Drops and recreates the sequence and the table instead of altering them, so any rows already
     * in the specialization table are lost on each incremental run.
     */
    private void generateClearSpecialization() {
        append("drop sequence " + generateSequencerName(SpecializationTableName) + ";");
        newline();
        append("create sequence " + generateSequencerName(SpecializationTableName) + " nocache;");
        newline();
        newline();
        append("drop table " + SpecializationTableName + " cascade constraints;");
        newline();
        append("create table " + SpecializationTableName + " (");
		pushStandardTabAndNewline();
        append(PrimaryKeyName + " " + OracleSchemaKeyType + " primary key,");
        newline();
        append(SpecializationTableAncestorFieldName + " " + OracleSchemaKeyType + ",");
        newline();
        // Both the ancestor column and the descendant column reference the primary key of the
        // class table. Each constraint name is built from the table name and the column name.
        NameStructure constraintName = generateForeignKeyName(SpecializationTableName, SpecializationTableAncestorFieldName);
		append("constraint " + constraintName + " foreign key (" + SpecializationTableAncestorFieldName 
                + ") references " + ClassTableName  + "(" + PrimaryKeyName + "),");
        newline();
        append(SpecializationTableDescendantFieldName + " " + OracleSchemaKeyType + ",");
        newline();
        constraintName = generateForeignKeyName(SpecializationTableName, SpecializationTableDescendantFieldName);
		append("constraint " + constraintName + " foreign key (" + SpecializationTableDescendantFieldName 
                + ") references " + ClassTableName  + "(" + PrimaryKeyName + ")");
		popTab();
		newline();
		append(");");
        newline();
		newline();
	}

}
