/*
 * Writes Oracle schema scripts from an object model. generateTables drives a run: the Cls,
 * DeletedObjects, Specialization, Association and Association3 tables, rows for new types, one
 * table per persistent root class holding the columns of its whole subclass tree, one link table
 * per many- or map-valued field, and tables for database-supported hierarchies. The create flag
 * mostly chooses between create/insert and drop/delete statements, and the constructor derives
 * per-part flags from it, from oldScriptExists and from the incremental setting. The clss, field
 * and rootClass fields pass the class and field being written to the directFieldGenerator_handle
 * callbacks and the incremental generators, so they must be set before those run.
 */
package selbeRex;

import cymeRel.Settings;

import java.io.IOException;
import java.util.Iterator;

import model.Class;
import model.Field;
import model.Hierarchy;
import model.HierarchyReferenceList;
import model.Model;
import model.Modifier;
import model.NameStructure;
import model.SystemType;
import model.Type;
import model.TypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMap;

public abstract class OracleSchemaGenerator extends Printer {

	/**
	 * Appended after every statement this class writes.
	 */
	public static final String SQLStatementSeparator = ";";

	protected static final NameStructure OraclePackageString = new NameStructure("varchar2");
	protected static final NameStructure OracleSchemaString = new NameStructure("varchar2(2000)");
	/**
	 * String and fraction columns both use varchar2(2000), and text columns use CLOB.
	 */
	protected static final NameStructure OracleSchemaText = new NameStructure("CLOB");
	protected static final NameStructure OracleSchemaDate = new NameStructure("Date");
	protected static final NameStructure OracleSchemaTimestamp = new NameStructure("Timestamp");
	protected static final NameStructure OracleSchemaInteger = new NameStructure("number");
	protected static final NameStructure OracleSchemaFraction = new NameStructure("varchar2(2000)");
	protected static final NameStructure OraclePackageFraction = new NameStructure("varchar2");
	/**
	 * Every key column is a plain number: id, each type column, each reference column and the
	 * link-table columns.
	 */
	protected static final NameStructure OracleSchemaKeyType = new NameStructure("number");
	/**
	 * Primary-key column written into every generated table.
	 */
	protected static final NameStructure PrimaryKeyName = new NameStructure("id");

	/**
	 * One-letter prefixes set before a table name to build constraint, sequence and index names,
	 * e.g. F, then the table, then the field.
	 */
	private static final NameStructure PrimaryKeyAbb = new NameStructure("P");
	private static final NameStructure ForeignKeyAbb = new NameStructure("F");
	private static final NameStructure SequencerAbb = new NameStructure("S");
	private static final NameStructure IndexAbb = new NameStructure("I");


	/**
	 * Single sequence used by all tables except Specialization when the global-sequencer setting
	 * is on.
	 */
	private static final NameStructure GlobalSequencerName = new NameStructure("GlobalSequencer"); 
	
	/**
	 * Type column of every root-class and link table. It has the same text as ClassTableName, and
	 * its foreign key references that table's id.
	 */
	public static final NameStructure TypeFieldName = new NameStructure("Cls");

	protected static final NameStructure ClassTableName = new NameStructure("Cls");
	protected static final NameStructure ClassTableNameFieldName = new NameStructure("name");
	protected static final NameStructure ClassTableAbstractFieldName = new NameStructure("concrete");
	protected static final NameStructure DeletedObjectTableName = new NameStructure("DeletedObjects");
	static final NameStructure DeletedObjectInstanceOfFieldName = new NameStructure("instanceOf");
	protected static final NameStructure SpecializationTableName = new NameStructure("Specialization");
	protected static final NameStructure SpecializationTableAncestorFieldName = new NameStructure("ancestor");
	protected static final NameStructure SpecializationTableDescendantFieldName = new NameStructure("descendant");
	protected static final NameStructure AssociationTableName = new NameStructure("Association");
	protected static final NameStructure Association3TableName = new NameStructure("Association3");
	
	protected static final NameStructure AssociationTableOwnerFieldName = new NameStructure("owner");
	protected static final NameStructure AssociationTableTargetFieldName = new NameStructure("target");
	protected static final NameStructure AssociationTableComplexityFieldName = new NameStructure("complexity");
	protected static final NameStructure AssociationTableNameFieldName = new NameStructure("name");

	/**
	 * Hierarchy support tables reuse the ancestor and descendant column names of Specialization.
	 */
	private static final NameStructure HierarchyAncestorColumnName = SpecializationTableAncestorFieldName;
	private static final NameStructure HierarchyDescendantColumnName = SpecializationTableDescendantFieldName;
	private static final NameStructure HierarchyAssociationColumnName = new NameStructure("generatingAssociation");
	private static final NameStructure HierarchyLinkColumnName = new NameStructure("generatingLink");

	protected static final NameStructure ObjectTableName = new NameStructure("Obj");

	/**
	 * Link-table column that points at the owning row in the owner's root table.
	 */
	public static final NameStructure RelationTableFromName = new NameStructure("frm");
	public static final NameStructure RelationTableIndexName = new NameStructure("indxx");
	/**
	 * The Association3 key column has the same name, indxx, as the map key columns of link tables.
	 */
	protected static final NameStructure AssociationTable3KeyFieldName = RelationTableIndexName;
	
	public static final NameStructure InstanceOfFieldName = new NameStructure("instanceOf");
	
	public final static String ObjectFacadeLinkSetterName = "Link";
	
	public final static String MetaLinkTableName = "Lnk";
	public final static String MetaLink3TableName = "Lnk3";
	
	public final static String DeletedObjectsIndexname = "DltdObjInx";

	/**
	 * Checked only by generateIndexName in this class.
	 */
	private final static String NameTooLongForOracleMessage = "Name is too long for Oracle (30 characters allowed): ";

	private static final NameStructure ContainsIndexSuffix = new NameStructure("_ConIndex");
	
	/**
	 * Index over the ancestor and descendant columns of a hierarchy support table: the hierarchy
	 * name followed by _ConIndex.
	 */
	private static String generateNameForHierarchySupportContainsIndex(Hierarchy hierarchy) {
		return hierarchy.getName().toString() + ContainsIndexSuffix;
	}
	
	private static final NameStructure AssociationIndexSuffix = new NameStructure("_AssIndex");
	
	/**
	 * Index over the generatingAssociation and generatingLink columns: the hierarchy name followed
	 * by _AssIndex.
	 */
	private static String generateNameForHierarchySupportAssociationIndex(Hierarchy hierarchy) {
		return hierarchy.getName().toString() + AssociationIndexSuffix;
	}
	
	/**
	 * Builds I, then the capitalised column, then the table, so table Person and column name give
	 * INamePerson. It throws GeneratorException once the short name passes 30 characters, so a
	 * 20-character table and a 10-character column (31 with the prefix) fail.
	 */
	public static NameStructure generateIndexName(NameStructure tableName, NameStructure columnName) throws GeneratorException {
		NameStructure result = IndexAbb.concat(columnName.firstToUpperCase()).concat(tableName);
		if (result.getShortName().length() > 30)
			throw new GeneratorException(NameTooLongForOracleMessage + result, null, 0);
		return result;
	}
	
	/**
	 * Column name for a field: the class name followed by the field name with its first letter
	 * raised, so Person and age give PersonAge. The class prefix keeps apart the columns of
	 * different classes that share one root-class table.
	 */
	public static NameStructure generateFieldName(NameStructure className, NameStructure fieldName) {
		return className.concat(fieldName.firstToUpperCase());
	}
	
	/**
	 * A plain prefix test: any name that starts with the class name matches, including the bare
	 * class name.
	 */
	public static boolean isFieldOfClass(String generatedFieldName, String className) {
		return generatedFieldName.startsWith(className);
	}

	/**
	 * Reverses generateFieldName by stripping the prefix, but the whole remainder is lowercased,
	 * so PersonFirstName with Person gives firstname. A name without the prefix is returned
	 * unchanged.
	 */
	public static String getFieldName(String generatedFieldName, String className) {
		if (isFieldOfClass(generatedFieldName, className))
			return generatedFieldName.substring(className.length(), generatedFieldName.length()).toLowerCase();
		return generatedFieldName;
	}

	/**
	 * Uses the field's declaring type, so an inherited field keeps its superclass prefix.
	 */
	public static NameStructure generateFieldName(Field field) {
		return generateFieldName(field.getContainingType().getName(), field.getName());
	}

	/**
	 * Companion column that holds the Cls key of a reference's target, e.g. PersonOwner gives
	 * PersonOwnerCls.
	 */
	public static NameStructure generateFieldTypeName(NameStructure fieldName) {
		return fieldName.concat(TypeFieldName);
	}

	/**
	 * Link tables take the same name as the field's column would, e.g. PersonTags for field tags
	 * of Person.
	 */
	public static NameStructure generateRelationTableName(NameStructure className, NameStructure fieldName) {
		return generateFieldName(className, fieldName);
	}

	/**
	 * String form: P followed by the table name, e.g. PPerson.
	 */
	public static String generatePrimaryKeyName(String tableName) {
		return PrimaryKeyAbb + tableName;
	}

	/**
	 * F, then the table, then the capitalised field, e.g. FPersonOwner. The reference columns and
	 * the fixed tables use it as their constraint name.
	 */
	public static NameStructure generateForeignKeyName(NameStructure tableName, NameStructure fieldName) {
		return ForeignKeyAbb.concat(tableName).concat(fieldName.firstToUpperCase());
	}

	/**
	 * The link-table variants add frm, indxxCls or Cls to the foreign-key name, so the constraints
	 * on one link table get different names.
	 */
	public static NameStructure generateForeignKeyRelationFrmName(NameStructure tableName, NameStructure fieldName) {
		return generateForeignKeyName(tableName, fieldName).concat(RelationTableFromName);
	}

	public static NameStructure generateForeignKeyRelationIndexClassName(NameStructure tableName, NameStructure fieldName) {
		return generateForeignKeyName(tableName, fieldName).concat(generateFieldTypeName(RelationTableIndexName));
	}

	public static NameStructure generateForeignKeyRelationClsName(NameStructure tableName, NameStructure fieldName) {
		return generateForeignKeyName(tableName, fieldName).concat(TypeFieldName);
	}

	/**
	 * Specialization always gets its own S-prefixed sequence. Every other table uses
	 * GlobalSequencer when the setting is on and S plus the table name otherwise.
	 */
	public static NameStructure generateSequencerName(NameStructure tableName) {
		if (tableName.equals(SpecializationTableName)) // no global sequencer used
			return generateTableSequencerName(tableName);
		if (Settings.settings.isGlobalSequencer())
			return GlobalSequencerName;
		return generateTableSequencerName(tableName);
	}
	
	private static NameStructure generateTableSequencerName(NameStructure tableName) {
		return SequencerAbb.concat(tableName);
	}

	/**
	 * Synthetic field for a map's key column: the field name followed by indxx, typed with the
	 * map's key type. The cast requires a UserTypeReferenceMap type; in this class it is called
	 * only for fields where isMap holds.
	 */
	public static Field generateIndexField(Field field) {
		Field result = new Field(new Modifier(), 
										 field.getName().concat(RelationTableIndexName),
										 ((UserTypeReferenceMap)(field.getType())).getKeyType(),
										 new HierarchyReferenceList());
		return result;
	}

	protected Model model;
	
	protected boolean create;
	
	/**
	 * Class and field currently being written. The directFieldGenerator_handle callbacks read them
	 * to name columns. rootClass is the root whose table is open, and it is handed to
	 * IncrementalFieldGenerator.
	 */
	private Type clss;
	private Type rootClass;
	private Field field;
	
	protected boolean drop;
	private boolean dropTypeTables;
	private boolean createTypeTables;
	private boolean createClassAndAssociationTables;
	private boolean dropClassAndAssociationTables;

	/**
	 * Derives the run flags once. drop is set only in a non-create run with an old script. Cls,
	 * DeletedObjects, Association and Association3 are created or dropped only in non-incremental
	 * runs. The Specialization sequence and table are created in any create or incremental run.
	 * Example: incremental, create false, old script present gives drop, dropTypeTables and
	 * createTypeTables true and both class-and-association flags false.
	 */
	public OracleSchemaGenerator(Model model, boolean create, boolean oldScriptExists) {
		this.model = model;
		
		this.create = create;
		drop = !this.create && oldScriptExists;
		dropTypeTables = oldScriptExists && (isIncrementalGeneration() || !isIncrementalGeneration() && !create);
		createTypeTables = isIncrementalGeneration() || create;
		createClassAndAssociationTables = create && !isIncrementalGeneration();
		dropClassAndAssociationTables = !create && !isIncrementalGeneration();
	}
	
	public abstract String generate() throws IOException, GeneratorException;

	protected boolean isIncrementalGeneration() {
		return Settings.settings.isIncrementalGeneration();
	}

	/**
	 * In an incremental create run, the Cls rows for new types are written before the tables whose
	 * foreign keys reference Cls. In an incremental drop run, the deletes come after all table
	 * statements.
	 */
	protected void generateTables() throws GeneratorException {
		generateTypeTables();
		if (isIncrementalGeneration() && create)
			generateTypeTableUpdates();
		generateHierarchyTables();
		generateRelationTables();
		generateTablesForDatabaseHierarchies();
		if (isIncrementalGeneration() && !create)
			generateTypeTableUpdates();
	}

	/**
	 * Only hierarchies flagged database-supported get a table. The cast assumes this iterator
	 * yields Hierarchy objects.
	 */
	protected void generateTablesForDatabaseHierarchies() {
		Iterator<Type> hierarchies = model.iteratorOnHierarchies();
		while (hierarchies.hasNext()) {
			Hierarchy current = (Hierarchy)hierarchies.next();
			if (current.isDatabaseSupported())
				generateTablesForDatabaseHierarchies(current);
		}
	}

	/**
	 * A drop removes both indices and then the table. A create writes a table named after the
	 * hierarchy's interface, with four number columns indexed in two pairs.
	 */
	private void generateTablesForDatabaseHierarchies(Hierarchy hierarchy) {
		if (drop) {
			append("drop index " + generateNameForHierarchySupportContainsIndex(hierarchy) + SQLStatementSeparator);
			newline();
			append("drop index " + generateNameForHierarchySupportAssociationIndex(hierarchy) + SQLStatementSeparator);
			newline();
			append("drop table " + hierarchy.getCorrespondingInterfaceName() + SQLStatementSeparator);
			newline();
		}
		if (create) {
			append("create table " + hierarchy.getCorrespondingInterfaceName() + "(");
			pushStandardTabAndNewline();
			append(HierarchyAncestorColumnName + " " + OracleSchemaKeyType + ",");
			newline();
			append(HierarchyDescendantColumnName + " " + OracleSchemaKeyType + ",");
			newline();
			append(HierarchyAssociationColumnName + " " + OracleSchemaKeyType + ",");
			newline();
			append(HierarchyLinkColumnName + " " + OracleSchemaKeyType);
			popTabAndNewline();
			append(")" + SQLStatementSeparator);
			newline();
			append("create index " + generateNameForHierarchySupportContainsIndex(hierarchy) + " on " + hierarchy.getCorrespondingInterfaceName() + "(" + HierarchyAncestorColumnName + ", " + HierarchyDescendantColumnName + ")" + SQLStatementSeparator);
			newline();
			append("create index " + generateNameForHierarchySupportAssociationIndex(hierarchy) + " on " + hierarchy.getCorrespondingInterfaceName() + "(" + HierarchyAssociationColumnName + ", " + HierarchyLinkColumnName + ")" + SQLStatementSeparator);
			newline();
			newline();
		}
	}

	/**
	 * Interfaces are written before classes; each type becomes one insert or delete on Cls.
	 */
	protected void generateTypeTableUpdates() {
		generateTypeTableTypeUpdates();
		generateTypeTableClassUpdates();
	}
	
	private void generateTypeTableTypeUpdates() {
		Iterator<Type> types = model.iteratorOnInterfaces();
		while (types.hasNext()) {
			Type current = types.next();
			// Skips types in transient inheritance hierarchies and types not marked created, since
			// these updates run only in incremental mode.
			if (!current.isTransientInheritanceHierarchy() && current.isCreated())
				generateTypeTableUpdate(current);
		}
	}

	private void generateTypeTableClassUpdates() {
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Type current = classes.next();
			if (!current.isTransientInheritanceHierarchy() && current.isCreated())
				generateTypeTableUpdate(current);
		}
	}

	protected void generateTypeTables() {
		// Each table has its own drop and create flag guards. The drops use cascade constraints,
		// which in Oracle also removes the foreign keys that other tables hold on the dropped
		// table.
		if (dropClassAndAssociationTables) {
			append("drop table " + ClassTableName + " cascade constraints" + SQLStatementSeparator);
			newline();
		}
		if (createClassAndAssociationTables) {
			append("create table " + ClassTableName + "(");
			pushStandardTabAndNewline();
			append(PrimaryKeyName + " " + OracleSchemaKeyType + " primary key,");
			newline();
			append(ClassTableNameFieldName + " " + OracleSchemaString + " not null,");
			newline();
			append(ClassTableAbstractFieldName + " " + OracleSchemaInteger + " not null");
			popTab();
			newline();
			append(")" + SQLStatementSeparator);
			newline();
			newline();
		}

		if (dropClassAndAssociationTables) {
			append("drop table " + DeletedObjectTableName + " cascade constraints" + SQLStatementSeparator);
			newline();
		}
		if (createClassAndAssociationTables) {
			append("create table " + DeletedObjectTableName + "(");
			pushStandardTabAndNewline();
			append(PrimaryKeyName + " " + OracleSchemaKeyType + ",");
			newline();
			append(DeletedObjectInstanceOfFieldName + " " + OracleSchemaInteger + " not null,");
			newline();
			// DeletedObjects rows reference a Cls row and disappear with it through on delete
			// cascade.
			NameStructure constraintName = generateForeignKeyName(DeletedObjectTableName, DeletedObjectInstanceOfFieldName);
			append("constraint " + constraintName + " foreign key (" + DeletedObjectInstanceOfFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade");
			popTab();
			newline();
			append(")" + SQLStatementSeparator);
			newline();
			// The unique index covers the pair of object id and class, not the id alone.
			append("create unique index " + DeletedObjectsIndexname + " on " + DeletedObjectTableName + " (" + PrimaryKeyName + ", " + DeletedObjectInstanceOfFieldName + ")" + SQLStatementSeparator);
			newline();
			newline();
		}

		// The Specialization sequence is dropped before the table and created before it.
		if (dropTypeTables) {
			append("drop sequence " + generateSequencerName(SpecializationTableName) + SQLStatementSeparator);
			newline();
		}
		if (createTypeTables) {
			append("create sequence " + generateSequencerName(SpecializationTableName) + " nocache" + SQLStatementSeparator);
			newline();
			newline();
		}
		if (dropTypeTables) {
			append("drop table " + SpecializationTableName + " cascade constraints" + SQLStatementSeparator);
			newline();
		}
		if (createTypeTables) {
			append("create table " + SpecializationTableName + " (");
			pushStandardTabAndNewline();
			append(PrimaryKeyName + " " + OracleSchemaKeyType + " primary key,");
			newline();
			append(SpecializationTableAncestorFieldName + " " + OracleSchemaKeyType + ",");
			newline();
		}
		
		// Constraint names are computed even when nothing is written. Each constraint line follows
		// the column it covers, and every line except the last ends with a comma.
		NameStructure constraintName = generateForeignKeyName(SpecializationTableName, SpecializationTableAncestorFieldName);
		if (createTypeTables) {
			append("constraint " + constraintName + " foreign key (" + SpecializationTableAncestorFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade,");
			newline();
			append(SpecializationTableDescendantFieldName + " " + OracleSchemaKeyType + ",");
			newline();
		}

		constraintName = generateForeignKeyName(SpecializationTableName, SpecializationTableDescendantFieldName);
		if (createTypeTables) {
			append("constraint " + constraintName + " foreign key (" + SpecializationTableDescendantFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade");			
			popTab();
			newline();
			append(")" + SQLStatementSeparator);
			newline();
			newline();
		}

		if (dropClassAndAssociationTables) {
			append("drop table " + AssociationTableName + " cascade constraints" + SQLStatementSeparator);
			newline();
		}
		// Association holds id, owner, name, target and complexity; owner and target reference Cls
		// with on delete cascade.
		if (createClassAndAssociationTables) {
			append("create table " + AssociationTableName + " (");
			pushStandardTabAndNewline();
			append(PrimaryKeyName + " " + OracleSchemaKeyType + ",");
			newline();
			append(AssociationTableOwnerFieldName + " " + OracleSchemaKeyType + ",");
			newline();
			append(AssociationTableNameFieldName + " " + OracleSchemaString + ",");
			newline();
		}

		constraintName = generateForeignKeyName(AssociationTableName, AssociationTableOwnerFieldName);
		if (createClassAndAssociationTables) {
			append("constraint " + constraintName + " foreign key (" + AssociationTableOwnerFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade,");
			newline();
			append(AssociationTableTargetFieldName + " " + OracleSchemaKeyType + ",");
			newline();
		}

		constraintName = generateForeignKeyName(AssociationTableName, AssociationTableTargetFieldName);
		if (createClassAndAssociationTables) {
			append("constraint " + constraintName + " foreign key (" + AssociationTableTargetFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade,");
			newline();
			append(AssociationTableComplexityFieldName + " " + OracleSchemaInteger);
			popTab();
			newline();
			append(")" + SQLStatementSeparator);
			newline();
			newline();
		}


		if (dropClassAndAssociationTables) {
			append("drop table " + Association3TableName + " cascade constraints" + SQLStatementSeparator);
			newline();
		}
		// Association3 is like Association but has an indxx key column, which also references Cls,
		// and no complexity column.
		if (createClassAndAssociationTables) {
			append("create table " + Association3TableName + " (");
			pushStandardTabAndNewline();
			append(PrimaryKeyName + " " + OracleSchemaKeyType + ",");
			newline();
			append(AssociationTableOwnerFieldName + " " + OracleSchemaKeyType + ",");
			newline();
			append(AssociationTableNameFieldName + " " + OracleSchemaString + ",");
			newline();
		}

		constraintName = generateForeignKeyName(Association3TableName, AssociationTableOwnerFieldName);
		if (createClassAndAssociationTables) {
			append("constraint " + constraintName + " foreign key (" + AssociationTableOwnerFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade,");
			newline();
			append(AssociationTable3KeyFieldName + " " + OracleSchemaKeyType + ",");
			newline();
		}

		constraintName = generateForeignKeyName(Association3TableName, AssociationTable3KeyFieldName);
		if (createClassAndAssociationTables) {
			append("constraint " + constraintName + " foreign key (" + AssociationTable3KeyFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade,");
			newline();
			append(AssociationTableTargetFieldName + " " + OracleSchemaKeyType + ",");
			newline();
		}

		constraintName = generateForeignKeyName(Association3TableName, AssociationTableTargetFieldName);
		if (createClassAndAssociationTables) {
			append("constraint " + constraintName + " foreign key (" + AssociationTableTargetFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade");
			popTab();
			newline();
			append(")" + SQLStatementSeparator);
			newline();
			newline();
		}
	}

	/**
	 * The global sequence is written only in full runs; incremental runs rely on the existing one.
	 */
	private void generateHierarchyTables() throws GeneratorException {
		if (Settings.settings.isGlobalSequencer() && !isIncrementalGeneration()) {
			generateGlobalSequencer();
		}
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Class current = (Class)classes.next();
			// Only persistent root classes get tables; the generateFields recursion writes their
			// subclasses' columns into the root's table.
			if (current.isPersistentRootClass())
				generateHierarchyTable(current);
		}
	}

	private void generateGlobalSequencer() {
		if (drop) {
			append("drop sequence " + GlobalSequencerName + SQLStatementSeparator);
			newline();
		}
		if (create) {
			append("create sequence " + GlobalSequencerName + " nocache" + SQLStatementSeparator);
			newline();
			newline();
		}
	}
	
	/**
	 * A create run inserts the type number, quoted name and abstract number into Cls. Otherwise
	 * the row is deleted by number, and that path writes one extra newline.
	 */
	private void generateTypeTableUpdate(SystemType type) {
		if (create)
			append("insert into " + ClassTableName + "(" + PrimaryKeyName + ", " + ClassTableNameFieldName +
												   ", " + ClassTableAbstractFieldName + ") values (" + type.getNo() +
												   ", '" + type.getName() + "', " + type.getAbstractNo() + ")" + SQLStatementSeparator);
		else {
			append("delete from " + ClassTableName + " where " + PrimaryKeyName + " = " + type.getNo() + SQLStatementSeparator);
			newline();
		}
		newline();
	}

	/**
	 * Opens the root table with id, Cls and its foreign key, adds the columns of the whole
	 * subclass tree, closes the table, and then writes indices. Root tables reference their type
	 * through the Cls column.
	 */
	private void generateHierarchyTable(Class rootClass) throws GeneratorException {
		// Full runs write every root table. Incremental runs write it only for a root marked
		// created; an existing root table instead receives only its new fields through
		// generateFields with complete false.
		boolean tableHasToBeGenerated = !isIncrementalGeneration() || rootClass.isCreated(); 
		if (tableHasToBeGenerated) {
			if (!Settings.settings.isGlobalSequencer()) {
				NameStructure sequencerName = generateSequencerName(rootClass.getName());
				rootClass.setSequencerName(sequencerName);
				if (drop) {
					append("drop sequence " + sequencerName + SQLStatementSeparator);
					newline();
				}
				if (create) {
					append("create sequence " + sequencerName + " nocache" + SQLStatementSeparator);
					newline();
					newline();
				}
			}
			
			NameStructure tableName = rootClass.getName();
			// The table is named after the root class, and the name is stored on the class.
			rootClass.setOracleTableName(tableName);
					
			if (drop) {
				append("drop table " + tableName + " cascade constraints" + SQLStatementSeparator);
				newline();
			}
			if (create) {
				append("create table " + tableName + "(");
				pushStandardTabAndNewline();
				append(PrimaryKeyName + " " + OracleSchemaKeyType + " primary key,");
				newline();
				append(TypeFieldName + " " + OracleSchemaKeyType + " not null,");
				newline();
				NameStructure constraintName = generateForeignKeyName(rootClass.getName(), TypeFieldName);
				append("constraint " + constraintName + " foreign key (" + TypeFieldName + ") references " + ClassTableName + " (" + PrimaryKeyName + ") on delete cascade,");
				newline();
			}
		}

		// rootClass must be set before generateFields, because the incremental branch passes it to
		// IncrementalFieldGenerator.
		this.rootClass = rootClass; // Assignment order necessary !
		generateFields(rootClass, tableHasToBeGenerated);

		if (tableHasToBeGenerated && create) {
			// Every column and constraint line ends with a comma, so the last one is removed
			// before the closing parenthesis.
			removeLastCharacterAndNewline();
			popTab();
			newline();
			append(")" + SQLStatementSeparator);
			newline();
		}
		// For a new root in an incremental run, association rows for its created fields come here.
		// For existing roots, generateFields writes them alongside each new field.
		if (tableHasToBeGenerated && isIncrementalGeneration())
			generateAssociationInserts(rootClass);
		if (create) {
			// An extra blank line follows only when at least one index was written.
			if (generateIndices(rootClass, tableHasToBeGenerated))
				newline();
			newline();
		}
	}

	/**
	 * Writes indices for one class and, recursively, for its subclasses. With complete false, only
	 * fields marked created are considered. Returns true if any index statement was written at
	 * this level or below.
	 */
	private boolean generateIndices(Class clss, boolean complete) throws GeneratorException {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		boolean somethingGenerated = false;
		while (fields.hasNext()) {
			Field current = fields.next();
			if (complete || current.isCreated()) {
				if (current.isIndexed()) {
					String secondaryIndexColumn = "";
					// The modifier can name a second field to add to the index. It is looked up by
					// long name among all reachable fields of the declaring class.
					if (current.getModifier().hasName(4)) {
						// additional field to be included in index
						Field secondaryField = 
							((Class)current.getContainingType()).
								getAllReachableFields(true, false).
									get(current.getModifier().getName(4).getLongName());
						// The second column is named after that field's own declaring type, not
						// after clss.
						secondaryIndexColumn = "," + generateFieldName(secondaryField.getContainingType().getName(), secondaryField.getName());
					}
					somethingGenerated = true;
					append("create index " + generateIndexName(clss.getName(), current.getName()) + " on ");
					// The index is placed on the root class's table, because subclass columns live
					// there.
					append(clss.getRootClass().getName() + " (" + generateFieldName(clss.getName(), current.getName()) + secondaryIndexColumn + ")" + SQLStatementSeparator);
					newline();
				}
				// A symmetric single-valued reference gets an index over its key column and its
				// Cls column, e.g. PersonOwner and PersonOwnerCls.
				if (current.isSymmetric()) {
					UserTypeReference type = (UserTypeReference)current.getType();
					if (type.isNotManyOrMap()) {
						somethingGenerated = true;
						NameStructure tableName = clss.getRootClass().getName();
						NameStructure fieldName = generateFieldName(clss.getName(), current.getName());
						NameStructure fieldTypeName = generateFieldTypeName(fieldName);
						NameStructure indexName = generateIndexName(clss.getName(), current.getName());
						append("create index " + indexName + " on ");
						append(tableName + " (" + fieldName + ", " + fieldTypeName + ")" + SQLStatementSeparator);
						newline();
					}
				}
			}
		}
		
		Iterator<Class> subClasses = clss.iteratorOnExtendingSubtypes();
		while (subClasses.hasNext()) {
			Class current = subClasses.next();
			// The |= keeps the result true once any subclass has written an index.
			somethingGenerated |= generateIndices(current, complete);
		}		
		return somethingGenerated;
	}

	/**
	 * Writes the single-valued columns of a class and then recurses into its subclasses, since the
	 * whole tree shares the root table. With complete true, DirectFieldGenerator writes every
	 * column through the callbacks. Otherwise only fields marked created are handled by the
	 * incremental generators.
	 */
	private void generateFields(Class clss, boolean complete) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			TypeReference currentType = current.getType();
			// Many and map fields are skipped here; generateRelationTables gives them link tables.
			if (currentType.isNotManyOrMap()) {
				// Set before any generator runs, because the callbacks read clss and field.
				this.clss = clss;
				field = current;
				if (complete) {
					DirectFieldGenerator fieldGenerator = new DirectFieldGenerator(this, current, false);
					fieldGenerator.generateField();
				} else if (current.isCreated()) {
					// Besides the field text, each new field also gets its association text.
					IncrementalFieldGenerator fieldGenerator = new IncrementalFieldGenerator(rootClass, current, false, create);
					append(fieldGenerator.generateField());
					newline();
					IncrementalAssociationGenerator associationGenerator = new IncrementalAssociationGenerator(current, create);
					append(associationGenerator.generate());
					newline();
				}
			}
		}
			
		Iterator<Class> extendingClasses = clss.iteratorOnExtendingSubtypes();
		while (extendingClasses.hasNext()) {
			Class current = extendingClasses.next();
			generateFields(current, complete);
		}
	}

	/**
	 * Follows the same traversal as generateFields but writes only the association text of created
	 * single-valued fields.
	 */
	private void generateAssociationInserts(Class clss) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			TypeReference currentType = current.getType();
			if (currentType.isNotManyOrMap()) {
				this.clss = clss;
				field = current;
				if (current.isCreated()) {
					IncrementalAssociationGenerator associationGenerator = new IncrementalAssociationGenerator(current, create);
					append(associationGenerator.generate());
					newline();
				}
			}
		}
			
		Iterator<Class> extendingClasses = clss.iteratorOnExtendingSubtypes();
		while (extendingClasses.hasNext()) {
			Class current = extendingClasses.next();
			generateAssociationInserts(current);
		}
	}

	/**
	 * Each callback writes one comma-terminated column line, named from clss and field, with the
	 * Oracle type for its kind, and only in create runs.
	 */
	protected void directFieldGenerator_handleStringTypeReference(boolean withNotNull) {
		if (create) {
			NameStructure fieldName = generateFieldName(clss.getName(), field.getName());
			String fieldRep = fieldName + " " + OracleSchemaString + (withNotNull ? " not null" : "") + ",";
			append(fieldRep);
			newline();
		}
	}

	protected void directFieldGenerator_handleTextTypeReference(boolean withNotNull) {
		if (create) {
			NameStructure fieldName = generateFieldName(clss.getName(), field.getName());
			String fieldRep = fieldName + " " + OracleSchemaText + (withNotNull ? " not null" : "") + ",";
			append(fieldRep);
			newline();
		}
	}

	protected void directFieldGenerator_handleDateTypeReference(boolean withNotNull) {
		if (create) {
			NameStructure fieldName = generateFieldName(clss.getName(), field.getName());
			String fieldRep = fieldName + " " + OracleSchemaDate + (withNotNull ? " not null" : "") + ",";
			append(fieldRep);
			newline();
		}
	}

	protected void directFieldGenerator_handleTimeStampTypeReference(boolean withNotNull) {
		if (create) {
			NameStructure fieldName = generateFieldName(clss.getName(), field.getName());
			String fieldRep = fieldName + " " + OracleSchemaTimestamp + (withNotNull ? " not null" : "") + ",";
			append(fieldRep);
			newline();
		}
	}

	protected void directFieldGenerator_handleIntegerTypeReference(boolean withNotNull) {
		if (create) {
			NameStructure fieldName = generateFieldName(clss.getName(), field.getName());
			String fieldRep = fieldName + " " + OracleSchemaInteger + (withNotNull ? " not null" : "") + ",";
			append(fieldRep);
			newline();
		}
	}

	/**
	 * Fractions are stored in varchar2(2000), the same as strings.
	 */
	protected void directFieldGenerator_handleFractionTypeReference(boolean withNotNull) {
		if (create) {
			NameStructure fieldName = generateFieldName(clss.getName(), field.getName());
			String fieldRep = fieldName + " " + OracleSchemaFraction + (withNotNull ? " not null" : "") + ",";
			append(fieldRep);
			newline();
		}
	}

	/**
	 * A reference becomes two columns, the target key and its Cls column, e.g. PersonOwner and
	 * PersonOwnerCls. The foreign key is put on the Cls column only, without on delete cascade.
	 */
	protected void directFieldGenerator_handleUserTypeReference(UserTypeReference type, boolean withNotNull) {
		NameStructure fieldName = generateFieldName(clss.getName(), field.getName());
		NameStructure fieldType = generateFieldTypeName(fieldName);
		if (create) {
			append(fieldName + " " + OracleSchemaKeyType + (withNotNull ? " not null" : "") + ",");
			newline();
			append(fieldType + " " + OracleSchemaKeyType + (withNotNull ? " not null" : "") + ",");
			newline();
		}
		NameStructure constraintName = generateForeignKeyName(clss.getName(), field.getName());
		if (create) {
			append("constraint " + constraintName + " foreign key (" + fieldType + ") references " + ClassTableName + " (" + PrimaryKeyName + "),");
			newline();
		}
	}

	/**
	 * Walks every class's own reachable fields. A many field gets a link table without a key
	 * column, and a map field gets one with a key column.
	 */
	private void generateRelationTables() throws GeneratorException {
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Class current = (Class)classes.next();
			Iterator<Field> fields = current.getOwnReachableFields(true, false).iterator();
			while (fields.hasNext()) {
				Field currentField = fields.next();
				if (currentField.isMany())
					generateRelationTable(current, currentField, false);
				if (currentField.isMap())
					generateRelationTable(current, currentField, true);
			}
		}
	}

	/**
	 * Writes the sequence, table, constraints and indices of one link table. In incremental runs
	 * only fields marked created are written, each preceded by its association text.
	 */
	private void generateRelationTable(Class from, Field field, boolean withKey) throws GeneratorException {
		boolean hasToBeGenerated = !isIncrementalGeneration() || field.isCreated();
		if (hasToBeGenerated) {
			if (isIncrementalGeneration()) {
				append(new IncrementalAssociationGenerator(field, create).generate());
				newline();
			}
			// clss is set so that the key-column callbacks and the later key index use the owner's
			// name.
			clss = from;
			NameStructure tableName = generateRelationTableName(from.getName(), field.getName());

			if (!Settings.settings.isGlobalSequencer()) {
				if (drop) {
					append("drop sequence " + generateSequencerName(tableName) + SQLStatementSeparator);
					newline();
				}
				if (create) {
					append("create sequence " + generateSequencerName(tableName) + " nocache" + SQLStatementSeparator);
					newline();
					newline();
				}
			}

			if (drop) {
				append("drop table " + tableName + " cascade constraints" + SQLStatementSeparator);
				newline();
			}
			if (create) {
				append("create table " + tableName + "(");
				pushStandardTabAndNewline();
				append(PrimaryKeyName + " " + OracleSchemaKeyType + " primary key,");
				newline();
				append(RelationTableFromName + " " + OracleSchemaKeyType + " not null,");
				newline();
				if (withKey) {
					// this.field now points at the synthetic key field and stays that way after
					// this method returns.
					this.field = generateIndexField(field);
					DirectFieldGenerator fieldGenerator = new DirectFieldGenerator(this, this.field, true);
					fieldGenerator.generateField();
				}
				// The target column is the bare field name, without the class prefix used
				// elsewhere.
				append(field.getName() + " " + OracleSchemaKeyType + "" + " not null,");
				newline();
				append(TypeFieldName + " " + OracleSchemaKeyType + " not null,");
				newline();
			}
			NameStructure constraintName = generateForeignKeyRelationClsName(from.getName(), field.getName());
			if (create) {
				append("constraint " + constraintName + " foreign key(" + TypeFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ") on delete cascade,");
				newline();
			}
			constraintName = generateForeignKeyRelationFrmName(from.getName(), field.getName());
			if (create) {
				// frm references the owner's root-class table, because subclass rows live there.
				append("constraint " + constraintName + " foreign key(" + RelationTableFromName + ") references " + from.getRootClass().getName() + "(" + PrimaryKeyName + ")");
				popTab();newline();
				append(")" + SQLStatementSeparator);
				newline();
				append("create index " + generateIndexName(tableName, RelationTableFromName) + " on " + tableName + "(" + RelationTableFromName + ")" + SQLStatementSeparator);
				if (withKey) {
					// Rebuilds the key-column name that the callbacks wrote, e.g. PersonTagsindxx
					// for field tags of Person.
					NameStructure indexFieldName = generateFieldName(clss.getName(), generateIndexField(field).getName());
					newline();
					append("create index " + generateIndexName(tableName, RelationTableIndexName) + " on " + tableName + "(" + indexFieldName + ")" + SQLStatementSeparator);
				}
				newline();
				newline();
				// A symmetric field also gets an index on its target column.
				if (field.isSymmetric()) {		
					newline();
					append("create index " + generateIndexName(tableName, field.getName()) + " on " + tableName + "(" + field.getName() + ")" + SQLStatementSeparator);
					newline();
				}
			}
		}
	}
	
	/**
	 * Class, then the capitalised field, then Indxx, e.g. PersonTagsIndxx. This differs from the
	 * link-table key column PersonTagsindxx only in letter case, which Oracle ignores in unquoted
	 * names.
	 */
	public static NameStructure generateMapIndexColumnName(NameStructure clssName, NameStructure fieldName) {
		return clssName.concat(fieldName.firstToUpperCase()).concat(RelationTableIndexName.firstToUpperCase());
	}

}
