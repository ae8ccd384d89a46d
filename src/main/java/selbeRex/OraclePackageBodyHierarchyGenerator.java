/*
 * Emits Oracle PL/SQL text for a class whose whole inheritance hierarchy is stored in one table
 * named after the root class, where a type column holds each row's class number. Each method
 * appends a statement to the shared output through append, newline and paired tab push/pop calls,
 * so the order of those calls fixes the generated layout. Insert and select column lists are built
 * by recursing up to the root class and emitting parent columns before the subclass's own, so
 * column and value lists stay aligned. Many-valued and map fields live in separate relation tables
 * keyed by the owning object's id. Several reads exclude (id, class) pairs found in the
 * deleted-object table.
 */
package selbeRex;

import java.util.Iterator;

import model.BaseTypeReference;
import model.Class;
import model.Field;
import model.Hierarchy;
import model.HierarchyReference;
import model.ModelConstants;
import model.NameStructure;
import model.TypeReference;
import model.UserTypeReferenceMap;

/**
 * Every statement targets the table of clss.getRootClass() and tags or filters rows with
 * clss.getNo(), so classes of one hierarchy share one table and one sequencer.
 */
public class OraclePackageBodyHierarchyGenerator extends OraclePackageBodyGenerator
{
	public
	OraclePackageBodyHierarchyGenerator(Class clss)
	{
		super(clss, false);
	}
	
	// generate the SQL to insure that the store concerns an object of the class
	protected void
	generateCheckSelect()
	{
		// Reads the stored type of the row whose id is the object parameter; in PL/SQL a select
		// into with no matching row raises no_data_found.
		append("select " + OracleSchemaGenerator.TypeFieldName + " into " + StandardClassName + " from " + clss.getRootClass().getName());
		append(" where id = " + OraclePackageGenerator.generateObjectName(clss.getName()) + ";");
	}
	
	// generate the of the code to get the a unique value for the ID
	// attribute to use in a not batched creation i.e., a singleton creation
	protected void
	generateTheGetterGetSelect()
	{
		append("select " + OracleSchemaGenerator.PrimaryKeyName + " into " + StandardOracleResultName + " from " + clss.getRootClass().getName());
		// The filter is on the exact class number; for class number 7 this emits "where <type
		// column> = 7;".
		append(" where " + OracleSchemaGenerator.TypeFieldName + " = " + new Integer(clss.getNo()).toString() + ";");
	}
	
	// generate the code to add the object to
	// the database in a unbatched creation 
	// i.e., a singleton creation (first create 
	// value is then inserted.)
	protected void
	generateTheGetterCreateSQL()
	{
		// The id comes from the root class's sequencer, so every class in the hierarchy draws ids
		// from one sequence for the one shared table.
		append("select " + OracleSchemaGenerator.generateSequencerName(clss.getRootClass().getName()) + ".nextVal into " + StandardOracleResultName + " from dual;");
		newline();
		// Only the id and type columns are given; every other column of the new row takes its
		// column default.
		append("insert into " + clss.getRootClass().getName() + " (" + OracleSchemaGenerator.PrimaryKeyName + "," + OracleSchemaGenerator.TypeFieldName + ")");
		pushStandardTabAndNewline();
		append("values (" + StandardOracleResultName + "," + clss.getNo() + ");");
		popTab();
	}
	
	// generate the SQL to get the ID of the object 
	// that is to be created in a batched creation
	// i.e., if the ID parameter is negative a new value
	// is computed from the sequencer
	// else the provided value is used
	protected void
	generateNewResultSQL()
	{
		// Zero counts as a supplied id; for example a parameter of 42 becomes the result, while -1
		// takes the next sequencer value.
		append("if " + OraclePackageGenerator.CreateOrStoreParameterName + " >=  0 then");
		pushStandardTabAndNewline();
		append(StandardOracleResultName + " := " + OraclePackageGenerator.CreateOrStoreParameterName + ";");
		popTab();
		newline();
		append("else");
		pushStandardTabAndNewline();
		append("select " + OracleSchemaGenerator.generateSequencerName(clss.getRootClass().getName()) + ".nextVal into " + StandardOracleResultName + " from dual;");
		popTab();
		newline();
		append("end if;");
		newline();
		// The trailing comma is left for generateNewFields, which appends "column," per field;
		// removeLastCharacter then drops the last comma, or the one after the type column when no
		// base-type field exists.
		append("insert into " + clss.getRootClass().getName() + " (" + OracleSchemaGenerator.PrimaryKeyName + "," + OracleSchemaGenerator.TypeFieldName + ",");
		generateNewFields(clss);
		removeLastCharacter();
		append(")");
		pushStandardTabAndNewline();
		// generateNewValues walks the classes in the same order as generateNewFields, so each
		// value lands under its column; changing one walk without the other misaligns the insert.
		append("values (" + StandardOracleResultName + "," + clss.getNo() + ",");
		generateNewValues(clss);
		removeLastCharacter();
		append(");");
		popTab();
		newline();
		
		//after the object is created, update the database supported hierarchies;
		generateDatabaseSupportedHierarchyAddObjects();
	}
	
	// generate the SQL to take the ID
	// of the new object from the sequencer
	protected void
	generateDelayedNewResultSQL()
	{
		// Only reserves the id; no row is inserted here.
		append("select " + OracleSchemaGenerator.generateSequencerName(clss.getRootClass().getName()) + ".nextVal into " + StandardOracleResultName + " from dual;");
		newline();
	}
	
	/**
	 * Recurses to the root first, so for C extending B extending A the columns come out as A's,
	 * then B's, then C's.
	 */
	private void
	generateNewFields(Class clss)
	{
		if(clss.isRootClass())
		{
			generateDirectNewFields(clss);
		}
		else
		{
			generateNewFields(clss.getExtension().getDefinition());
			generateDirectNewFields(clss);
		}
	}
	
	private void
	generateDirectNewFields(Class clss)
	{
		Iterator<Field> fields =  clss.getOwnReachableFields(true,false).iterator();
		while (fields.hasNext())
		{
			Field current =  fields.next();
			// Only base-type fields get a column in the create statement; references and
			// collections are left out.
			if (current.getType().isBaseTypeReference() )
			{
				// The column name combines the declaring class's name with the field name, and the
				// trailing comma is removed by the caller.
				this.append(OracleSchemaGenerator.generateFieldName(clss.getName(),current.getName()) + ",");
			}
		}
	}
	
	private void
	generateNewValues(Class clss)
	{
		if(clss.isRootClass())
		{
			generateDirectNewValues(clss);
		}
		else
		{
			generateNewValues(clss.getExtension().getDefinition());
			generateDirectNewValues(clss);
		}
	}
	
	private void
	generateDirectNewValues(Class clss)
	{
		Iterator<Field> fields =  clss.getOwnReachableFields(true,false).iterator();
		while (fields.hasNext())
		{
			Field current =  fields.next();
			if (current.getType().isBaseTypeReference() )
			{
				// The value name is built from the field name only, in the same field order as the
				// column list.
				this.append(OraclePackageGenerator.generateFieldValueName(current.getName()) + ",");
			}
		}
	}
	
	// generate the SQL to check whether the object 
	// is an instance of the class or one of its
	// subclasses, using the specialization table
	protected void
	generateCheckSpecialSQL()
	{
		// Joins the object's row to the specialization table, so the select finds a row only when
		// the object's type is recorded as a descendant of this class number.
		append("select base." + OracleSchemaGenerator.TypeFieldName + " into " + StandardClassName + " from " + clss.getRootClass().getName() + " base, " + OracleSchemaGenerator.SpecializationTableName + " spec");
		pushStandardTabAndNewline();
		append(" where base.id = " + OraclePackageGenerator.generateObjectName(clss.getName()) + " and base." + OracleSchemaGenerator.TypeFieldName + " = spec." + OracleSchemaGenerator.SpecializationTableDescendantFieldName + " and spec." + OracleSchemaGenerator.SpecializationTableAncestorFieldName + " = " + clss.getNo() + ";");
		popTab();
	}
	
	// generate the SQL to get the class
	// variable (corresponding to the class
	// number attribute of the class of the object
	protected void
	generateGetClassSelect()
	{
		// The parameter name objectId is written literally, so the enclosing procedure must
		// declare a parameter of that name.
		append("select " + OracleSchemaGenerator.TypeFieldName + " into " + StandardOracleResultName + " from " + clss.getName() + " where " + OracleSchemaGenerator.PrimaryKeyName + " = objectId;");
		newline();
	}
	
	// generate the SQL to set 
	// to a value a single field.
	protected void
	generateSetterSQL(Field field)
	{
                // Emitted before the update, so hierarchy bookkeeping generated here works on the
                // column value as it was before this set.
                generateDatabaseSupportedHierarchyReSetter(field);
		append("update " + clss.getRootClass().getName() + " set " + OracleSchemaGenerator.generateFieldName(clss.getName(),field.getName()) + " = " + OraclePackageGenerator.generateFieldValueName(field.getName()) + " where " + OracleSchemaGenerator.PrimaryKeyName + " = " + OraclePackageGenerator.generateObjectName(clss.getName()) + ";");
		
		//special support for the type setter operation
                TypeUpdateGenerator typeUpdateGenerator	= new TypeUpdateGenerator(this,clss,field);
                // Appends extra statements for this field after the update, using this generator
                // as the output.
                typeUpdateGenerator.generate();
	}
	
	//generate the SQL for a general
	//getter operation, i.e., one 
	//which gets all single-valued fields
	protected void
	generateGeneralGetterSQL()
	{
		// Selects the id first, then the columns of every single-valued field from the root class
		// down to clss.
		append("open "  + StandardOracleResultName + " for select ");
		append(OracleSchemaGenerator.PrimaryKeyName + ",");
		generateSimpleFields(clss);
		// Drops the trailing comma of the last field; with no fields it drops the comma after the
		// id instead.
		removeLastCharacter();
		append(" from " + clss.getRootClass().getName());
		pushStandardTabAndNewline();
		append("where " + OracleSchemaGenerator.PrimaryKeyName + " = " + OraclePackageGenerator.generateObjectName(clss.getName()));
		// The type must equal this class number exactly, so rows of subclasses are not returned by
		// this getter.
		append(" and " + OracleSchemaGenerator.TypeFieldName + " = " + clss.getNo() + ";");
		popTab();
		newline();
	}
	
	private void
	generateSimpleFields(Class clss)
	{
		if(clss.isRootClass())
		{
			generateDirectSimpleFields(clss);
		}
		else
		{
			generateSimpleFields(clss.getExtension().getDefinition());
			generateDirectSimpleFields(clss);
		}
	}
	
	private void
	generateDirectSimpleFields(Class clss)
	{
		Iterator<Field> fields =  clss.getOwnReachableFields(true,false).iterator();
		while (fields.hasNext())
		{
			Field current =  fields.next();
			// Takes every field that is neither many-valued nor a map, references included, unlike
			// the create lists, which take only base types.
			if (current.getType().isNotManyOrMap() )
			{
				SimpleFieldGenerator fieldGenerator	= new SimpleFieldGenerator(this,clss,current);
				fieldGenerator.generate();
			}
		}
	}
	
	protected void
	generateIndexedGetterResultType(NameStructure rootClassName)
	{
		// The result type is the collection type declared in the root class's facade package.
		append(OraclePackageGenerator.generateFacadeName(rootClassName) + "." + OraclePackageGenerator.generateTableTypeCollectionName(rootClassName));
	}
	
	protected void
	generateIndexedGetterSQL(String comparisonOperator, String escapeClause,Field field)
	{
		String secondaryComparison	= "";
		
		// When the field's modifier has a name at position 4, that name's long form selects a
		// second field, and both fields are compared in the where clause.
		if(field.getModifier().hasName(4))
		{
			Field secondaryField						= clss.getAllReachableFields(true,false).get(field.getModifier().getName(4).getLongName());
			ComparisonGenerator comparison					= new ComparisonGenerator();
			// An unidentified user-type reference is first resolved through its definition's
			// reference; the result is visited by ComparisonGenerator to obtain the operator and
			// escape clause.
			BaseTypeReference type								= (BaseTypeReference) (secondaryField.getType().isUserTypeReferenceBeforeIdentifcation() ? secondaryField.getType().getDefinition().provideReference() : secondaryField.getType());
			type.accept(comparison);
			String secondaryComparisonOperator					= comparison.getResult();
			String secondaryEscapeClause							= comparison.getEscape();
			Class secondaryClss								= (Class) secondaryField.getContainingType();
			// The column is named after the class that declares the secondary field, and the field
			// name is used as the bound value, e.g. "and <column> = <secondary field name>".
			secondaryComparison									= "and " + OracleSchemaGenerator.generateFieldName(secondaryClss.getName(),secondaryField.getName()) + " " + secondaryComparisonOperator + " " + secondaryField.getName() + secondaryEscapeClause;
		}
		
		// Returns id, Cls and the columns of the root class and all its extending subtypes, so one
		// cursor shape fits any class in the hierarchy.
		append("open " + StandardOracleResultName + " for select id,Cls" + generateRecordResults(clss.getRootClass()));
		pushStandardTabAndNewline();
		append("from " + clss.getRootClass().getName());
		newline();
		append("where " + OracleSchemaGenerator.generateFieldName(clss.getName(),field.getName()) + " " + comparisonOperator + " " + field.getName() + escapeClause);
		pushStandardTabAndNewline();
		if(!secondaryComparison.equals(""))
		{
			append(secondaryComparison);
			newline();
		}
		// "select *" must return exactly the two columns matched against (id, Cls); the two pops
		// close the two tab levels pushed above.
		append("and (id,Cls) not in (select * from " + OracleSchemaGenerator.DeletedObjectTableName + ");");//subquery
		popTab();
		popTab();
	}
	
	/**
	 * Depth-first over the hierarchy: the class's own fields, then each extending subtype with its
	 * subtypes in turn; every piece starts with a comma so it can follow "id,Cls" directly.
	 */
	private String
	generateRecordResults(Class clss)
	{
		String result			= "";
		Iterator<Field> fields	= clss.getOwnReachableFields(true,false).iterator();
		while(fields.hasNext())
		{
			Field current	= fields.next();
			result			+= generateRecordResults(current);
		}
		Iterator<Class> extendingClasses	= clss.iteratorOnExtendingSubtypes();
		while(extendingClasses.hasNext())
		{
			Class current	= extendingClasses.next();
			result			+= generateRecordResults(current);
		}
		return result;
	}
	
	private String
	generateRecordResults(Field field)
	{
		String result	= "";
		
		// A single-valued field adds its column; an identified user-type reference also adds the
		// companion column holding the referenced object's type, e.g. ",X,<type name of X>".
		if(field.isNotMapOrMany())
		{
			NameStructure fieldName	= OracleSchemaGenerator.generateFieldName(field);
			result					+= "," + fieldName;
			if(field.getType().isUserTypeReferenceAfterIdentifcation())
			{
				NameStructure fieldTypeName	= OracleSchemaGenerator.generateFieldTypeName(fieldName);
				result							+= "," + fieldTypeName;
			}
		}
		
		return result;
	}
	
	//generate the PL/SQL code for
	//the inverse getter operation. The SQL
	//of the operation is generated 
	//depending on whether the field 
	//is a "many" or a "single" 
	//reference
	protected void
	generateInverseGetterSQL(Field field)
	{
		// Single-valued references are searched in the shared table, while many-valued and map
		// fields are searched through their relation table.
		if(field.getType().isNotManyOrMap())
		{
			generateInverseSingleGetter(field);
		}
		else
		{
			generateInverseManyGetter(field);
		}
	}
	
	//generate the PL/SQL code for
	//the inverse getter of a single-valued field.  
	private void
	generateInverseSingleGetter(Field field)
	{
		NameStructure fieldColumn	= OracleSchemaGenerator.generateFieldName(clss.getName(),field.getName());
		NameStructure fieldClassColumn	= OracleSchemaGenerator.generateFieldTypeName(fieldColumn);
		NameStructure thisFieldColumn	= OracleSchemaGenerator.generateFieldName(clss.getRootClass().getName(),ModelConstants.THISFieldName);
		NameStructure thisFieldClassColumn	= OracleSchemaGenerator.generateFieldTypeName(thisFieldColumn);
		NameStructure tableName	= clss.getRootClass().getName();
		// Finds rows of the root table whose column for this field points at objectid with class
		// classId; unquoted Oracle identifiers ignore case, so objectid and objectId name the same
		// parameter.
		append("open rslt for select "  + OracleSchemaGenerator.PrimaryKeyName + ", " + OracleSchemaGenerator.TypeFieldName + ", " + thisFieldColumn + ", " + thisFieldClassColumn + " from " + tableName + " where " + fieldColumn + " = objectid and " + fieldClassColumn + " = classId " + 
				" and (" + OracleSchemaGenerator.PrimaryKeyName + "," + OracleSchemaGenerator.TypeFieldName + ") not in (select * from " + OracleSchemaGenerator.DeletedObjectTableName + ");");
	}
	
	private void
	generateInverseManyGetter(Field field)
	{
		// The relation table holds the link rows and the root table supplies each source object's
		// type and this-field columns.
		NameStructure RelationTableName	= OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName());
		NameStructure SourceTableName	= clss.getRootClass().getName();
											
		NameStructure thisFieldName	= OracleSchemaGenerator.generateFieldName(SourceTableName,ModelConstants.THISFieldName);
		NameStructure thisClassFieldName	= OracleSchemaGenerator.generateFieldTypeName(thisFieldName);
		NameStructure frmFieldName	= OracleSchemaGenerator.RelationTableFromName;
		NameStructure clsFieldName	= OracleSchemaGenerator.TypeFieldName;
		NameStructure idFieldName	= OracleSchemaGenerator.PrimaryKeyName;
		append("open rslt for ");
		// Aligns the following lines under the select; the popTab at the end removes this
		// position.
		pushCurrentPosition();
		// distinct collapses duplicates when one source object links to the target through several
		// relation rows.
		append("select distinct r." + frmFieldName + ", s." + clsFieldName + ", s." + thisFieldName + ", s." + thisClassFieldName);
		newline();
		append("from " + RelationTableName + " r, " + SourceTableName + " s");
		newline();
		append("where r." + field.getName() + " = objectId and r." + clsFieldName + " = classId and r." + frmFieldName + " = s." + idFieldName + 
				" and (r." + OracleSchemaGenerator.RelationTableFromName + ", s." + OracleSchemaGenerator.TypeFieldName + ") not in (select * from " + OracleSchemaGenerator.DeletedObjectTableName + ");");
		popTab();
	}
	
	//generate the PL/SQL code for
	//the getter operation to gets
	//the value from the object on
	//the other end of the relation
	//corresponding to the field
	protected void
	generateGetterSQL(Field field)
	{
		// Returns the target id, its type and the relation row's own id, ordered by the relation
		// row id, which the adder draws from the relation table's sequencer.
		append("open " + StandardOracleResultName + " for select " + field.getName() + ", " + OracleSchemaGenerator.TypeFieldName + ", " + OracleSchemaGenerator.PrimaryKeyName + " from " + OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName()));
		pushStandardTabAndNewline();
		append("where " + OracleSchemaGenerator.RelationTableFromName + " = " + OraclePackageGenerator.generateObjectName(clss.getName()));
		newline();
		append("order by " + OracleSchemaGenerator.PrimaryKeyName + " asc;");
		popTab();
	}
	
	//generate the PL/SQL code for
	//the getter operation for values 
	//in an object.
	protected void
	generateValuesGetterSQL(Field field)
	{
		// The cast requires the field's type to be a map; the key column is always selected, and
		// its type column only when the key is an identified user-type reference.
		TypeReference keyType			= ((UserTypeReferenceMap) field.getType()).getKeyType();
		NameStructure mapIndexColumnName	= OracleSchemaGenerator.generateMapIndexColumnName(field.getContainingType().getName(),field.getName());
		String mapIndexClassColumnExtension;
		if(keyType.isUserTypeReferenceAfterIdentifcation())
		{
			mapIndexClassColumnExtension	= ", " + OracleSchemaGenerator.generateFieldTypeName(mapIndexColumnName);
		}
		else
		{
			mapIndexClassColumnExtension	= "";
		}
		
		append("open " + StandardOracleResultName + " for select " + field.getName() + ", " + OracleSchemaGenerator.TypeFieldName + ", " + OracleSchemaGenerator.PrimaryKeyName + ", " + mapIndexColumnName + mapIndexClassColumnExtension + " from " + OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName()));
		pushStandardTabAndNewline();
		append("where " + OracleSchemaGenerator.RelationTableFromName + " = " + OraclePackageGenerator.generateObjectName(clss.getName()));
		newline();
		append("order by " + OracleSchemaGenerator.PrimaryKeyName + " asc;");
		popTab();
	}
	
	protected void
	generateGetterMapSQL(Field field, boolean inAdder)
	{
		append("open " + StandardOracleResultName + " for select " + field.getName() + ", " + OracleSchemaGenerator.TypeFieldName + ", " + OracleSchemaGenerator.PrimaryKeyName + " from " + OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName()));
		pushStandardTabAndNewline();
		// Restricts the cursor to the entry of this owner with the given key.
		generateMapAccessWhereSQL(field,true);
		popTab();
	}
	
	//generate the PL/SQL code for 
	//the adder operation. Simply 
	//create a new row in the join 
	//table which represents the 
	//link between the two involved
	//objects
	protected void
	generateAdderSQL(Field field)
	{
		// Each link is a new relation row with its own sequencer id, holding the owner id, the
		// target value and the target's type; the result variable ends up holding that row id.
		NameStructure tableName	= OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName());
		append("select " + OracleSchemaGenerator.generateSequencerName(tableName) + ".nextVal into " + StandardOracleResultName + " from dual;");
		newline();
		append("insert into " + tableName + " (" + OracleSchemaGenerator.PrimaryKeyName + ", " + OracleSchemaGenerator.RelationTableFromName + ", " + field.getName() + ", " + OracleSchemaGenerator.TypeFieldName + ")");
		newline();
		append("values (" + StandardOracleResultName + ", " + OraclePackageGenerator.generateObjectName(clss.getName()) + ", " + OraclePackageGenerator.generateFieldValueName(field.getName()) + ", " + OracleSchemaGenerator.generateFieldTypeName(field.getName()) + ");");
	}
	
	protected void
	generateAdderMapSQL(Field field)
	{
		NameStructure tableName				= OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName());
		Field keyField 						= OracleSchemaGenerator.generateIndexField(field);
		TypeReference keyType				= ((UserTypeReferenceMap) field.getType()).getKeyType();
		NameStructure keyFieldName			= OracleSchemaGenerator.generateFieldName(clss.getName(),keyField.getName());

                // Lookup-then-update with an insert fallback: each add with the same owner and key
                // overwrites the existing entry instead of adding a second one.
                append("begin");
		pushStandardTabAndNewline();
		generateGetterMapSQL(field,true);
		newline();
		// Select into raises no_data_found when the key has no entry yet, which jumps to the
		// exception handler below that inserts a new row.
		append("select " + OracleSchemaGenerator.PrimaryKeyName + " into " + StandardOracleIdVariableName + " from " + tableName);
		newline();
		generateMapAccessWhereSQL(field,true);
                newline();

		// Emitted between the lookup and the update, so hierarchy bookkeeping sees the entry id
		// and the old value.
		generateDatabaseSupportedHierarchyResetterMap(field);

		append("update " + tableName + " set " + field.getName() + " = " + OraclePackageGenerator.generateFieldValueName(field.getName()));
		append(", " + OracleSchemaGenerator.TypeFieldName + " = " + OracleSchemaGenerator.generateFieldTypeName(field.getName()));
		pushStandardTabAndNewline();
		append("where " + OracleSchemaGenerator.PrimaryKeyName + " = " + StandardOracleIdVariableName + ";");
		popTab();
		popTab();
		newline();
		append("exception");
		pushStandardTabAndNewline();
		append("when no_data_found then");
		pushStandardTabAndNewline();
		append("begin");
		pushStandardTabAndNewline();
		// The new row id goes into the id variable, leaving the result cursor opened above
		// untouched.
		append("select " + OracleSchemaGenerator.generateSequencerName(tableName) + ".nextVal into " + StandardOracleIdVariableName + " from dual;");
		newline();
		append("insert into " + tableName + " (" + OracleSchemaGenerator.PrimaryKeyName + ", " + OracleSchemaGenerator.RelationTableFromName + ", " + field.getName() + ", " + OracleSchemaGenerator.TypeFieldName);
		append(", " + keyFieldName);
		// The key type column is added only for identified user-type keys, and the values list at
		// the next lines applies the same test so both lists stay aligned.
		append((keyType.isUserTypeReferenceAfterIdentifcation()? ", " + OracleSchemaGenerator.generateFieldTypeName(keyFieldName) : "") + ")");
		newline();
		append("values (" + StandardOracleIdVariableName + ", " + OraclePackageGenerator.generateObjectName(clss.getName()) + ", " + OraclePackageGenerator.generateFieldValueName(field.getName()) + ", " + OracleSchemaGenerator.generateFieldTypeName(field.getName()));
		append(", " + OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.generateIndexField(field).getName()) + 
				(keyType.isUserTypeReferenceAfterIdentifcation() ? ", " + OracleSchemaGenerator.generateFieldTypeName(OracleSchemaGenerator.generateIndexField(field).getName()) : "") + ");");
		popTab();
		newline();
		append("end;");
		popTab();
		popTab();
		newline();
		append("end;");
	}
	
	/**
	 * With keyTrueEntryFalse true the entry is matched by owner id and key, plus key type for
	 * user-type keys; with false it is matched by its own relation row id, bound to a name built
	 * from the field name.
	 */
	private void
	generateMapAccessWhereSQL(Field field, boolean keyTrueEntryFalse)
	{
		Field keyField 						= OracleSchemaGenerator.generateIndexField(field);
		TypeReference keyType				= ((UserTypeReferenceMap) field.getType()).getKeyType();
		NameStructure keyFieldName			= OracleSchemaGenerator.generateFieldName(clss.getName(),keyField.getName());
		
		append("where ");
		if(keyTrueEntryFalse)
		{
			pushCurrentPosition();
			append(OracleSchemaGenerator.RelationTableFromName + " = " + OraclePackageGenerator.generateObjectName(clss.getName()) + " and");
			newline();
			append(keyFieldName + " = " + OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.generateIndexField(field).getName()));
			if(keyType.isUserTypeReferenceAfterIdentifcation())
			{
				append(" and");
				newline();
				append(OracleSchemaGenerator.generateFieldTypeName(keyFieldName) + " = " + OracleSchemaGenerator.generateFieldTypeName(OracleSchemaGenerator.generateIndexField(field).getName()));
			}
			// The semicolon ends the statement in both branches, and popTab undoes the position
			// pushed at the start of the key branch.
			append(";");
			popTab();
		}
		else
		{
			append(OracleSchemaGenerator.PrimaryKeyName + " = " + OraclePackageGenerator.generateObjectName(field.getName()) + ";");
		}
	}
	
	//generate the PL/SQL code for 
	//the removal operation. Simply 
	//remove the row in the join table
	//that corresponds to the link 
	//between the two involved objects
	protected void
	generateRemoverSQL(Field field)
	{
		NameStructure tableName	= OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName());
		// Deletes one link by its relation row id, not by the owner and target pair.
		append("delete from " + tableName + " where " + OracleSchemaGenerator.PrimaryKeyName + " = " + OraclePackageGenerator.generateObjectName(field.getName()) + ";");
	}
	
	protected void
	generateRemoverMapSQL(Field field, boolean keyTrueEntryFalse)
	{
		NameStructure tableName	= OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName());
		
		// Hierarchy removals are emitted before the delete so they still find the entry's row.
		generateDatabaseSupportedHierarchyRemoverMap(field,keyTrueEntryFalse);
		append("delete from " + tableName);
		pushStandardTabAndNewline();
		generateMapAccessWhereSQL(field,keyTrueEntryFalse);
		popTab();
	}
	
	private void
	generateDatabaseSupportedHierarchyRemoverMap(Field field, boolean keyTrueEntryFalse)
	{
		Iterator<HierarchyReference> hierarchies	= field.getDatabaseSupportedHierarchies().iterator();
		NameStructure tableName	= OracleSchemaGenerator.generateRelationTableName(clss.getName(),field.getName());
		
		// Only when hierarchies exist and the entry is addressed by key is its row id fetched into
		// nmbrVrbl; calling hasNext does not consume the iterator passed on below.
		if(hierarchies.hasNext() && keyTrueEntryFalse)
		{
			append("select " + OracleSchemaGenerator.PrimaryKeyName + " into nmbrVrbl from " + tableName);
			pushStandardTabAndNewline();
			generateMapAccessWhereSQL(field,true);
			popTab();
			newline();
		}
		generateDatabaseSupportedHierarchyRemoverMapRemovers(field,hierarchies,keyTrueEntryFalse);
	}
	
	protected NameStructure
	generateGeneralGetterResultType()
	{
		// Named after clss itself, not its root class.
		return OraclePackageGenerator.generateRecordCollectionName(clss.getName());
	}
	
	/**
	 * Emits nothing, so no index object variable is declared for this mapping.
	 */
	protected void
	generateIndexObjectVariable()
	{
	}

        /**
         * nmbrVrbl holds the value loaded by the prefix; when it is not null, the old link is
         * removed from the hierarchy support table through the interface's facade, using the
         * attribute's number constant and the object.
         */
        protected void
	generateDatabaseSupportedHierarchyReSetter(Field field, Hierarchy hierarchy)
	{
		NameStructure interfaceName	= hierarchy.getCorrespondingInterfaceName();
		NameStructure hierarchyFacadeName	= OraclePackageGenerator.generateFacadeName(interfaceName);


                newline();
		append("if nmbrVrbl is not null then");
		pushStandardTabAndNewline();
		append(hierarchyFacadeName + "." + OraclePackageGenerator.RemoveRelationFromHierarchySupportTableOperationName + "(" + GeneratorConstants.ClassFacadeName + "." + GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field)) + "," + OraclePackageGenerator.generateObjectName(clss.getName()) + ");");
		popTabAndNewline();
		append("end if;");
	}

	protected void
        generateDatabaseSupportedHierarchyReSetterPrefix(Field field)
	{
		// Loads the field's current value from the root table of the class that declares the field
		// into nmbrVrbl, before any update overwrites it.
		append("select " + OracleSchemaGenerator.generateFieldName(field) + " into nmbrVrbl from " + ((Class)field.getContainingType()).getRootClass().getName() + " where " + OracleSchemaGenerator.PrimaryKeyName + " = " + OraclePackageGenerator.generateObjectName(clss.getName()) + ";");
	}

        protected void
	generateDatabaseSupportedHierarchyReSetterSuffix(Field field)
	{
            // Ends the reset block with a newline so the statement that follows starts on its own
            // line.
            newline();
	}
}
