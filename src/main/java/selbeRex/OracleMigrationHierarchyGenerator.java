/*
 * Emits an Oracle SQL script that moves data out of per-root-class tables into a single object
 * table, per-type value tables and two link tables, plus an undo script. generate runs fixed steps
 * in order. It creates the object table and fills it from every root table. It then turns each
 * field value and reference into objects and link rows, builds and fills the value tables, and
 * remaps deleted objects. Last, it renames each old root and relation table with an _Old suffix
 * and puts a view with the old name in its place. New rows are tied to old ones through the oldId
 * column paired with the type number, and the OldOrNewEntry flag separates rows inserted for the
 * field being migrated from earlier ones. generateUndo drops the new structures and renames the
 * _Old tables back.
 */
package selbeRex;

import java.util.Iterator;

import model.BaseTypeReference;
import model.BaseTypeReferenceVisitor;
import model.Class;
import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

public class OracleMigrationHierarchyGenerator extends OracleAbstractMigrationGenerator
{
	/**
	 * Column in the object table and both link tables holding a row's key from the old schema;
	 * every join from old rows to new ones goes through it.
	 */
	private static final String OldIdColumnName = "oldId";
	private static final NameStructure ObjectTableName = OracleSchemaGenerator.ObjectTableName;
	private static final String OldIndexName = "OldObjectIndex";
	private static final NameStructure InstanceOfColumnName = OracleSchemaGenerator.InstanceOfFieldName;
	/**
	 * Sequence that supplies new keys for every object-table insert, both for migrated objects and
	 * for value objects.
	 */
	private static final NameStructure ObjectTableSequencerName = OracleSchemaGenerator.generateSequencerName( ObjectTableName );
	private static final NameStructure OwnerColumnName = OracleSchemaGenerator.AssociationTableOwnerFieldName;
	private static final NameStructure TargetColumnName = OracleSchemaGenerator.AssociationTableTargetFieldName;
	
	/**
	 * Link table for single references, base-typed fields and many-valued fields; the insert
	 * statements below also spell it out literally as Lnk.
	 */
	private static final String LinkTableName = "Lnk";
	private static final NameStructure Link2TableSequencerName = OracleSchemaGenerator.generateSequencerName( new NameStructure( LinkTableName ) );
	/**
	 * Link table for map entries; it adds the indxx column for the entry's key object.
	 */
	private static final String Link3TableName = LinkTableName + "3";
	private static final NameStructure Link3TableSequencerName = OracleSchemaGenerator.generateSequencerName( new NameStructure( Link3TableName ) );
	
	private static final String IndexColumnName = "indxx";
	private static final NameStructure AssociationTableName = OracleSchemaGenerator.AssociationTableName; 
	private static final NameStructure Association3TableName = OracleSchemaGenerator.Association3TableName; 	
	/**
	 * Constraint names that generate adds and generateUndo drops, so both methods depend on the
	 * same values.
	 */
	private static final String AssPKName = "AssPK";
	private static final String Ass3PKName = "Ass3PK";
	/**
	 * Each of these names serves three roles: a value column of the object table, the matching
	 * value table, and a FROM entry in the views.
	 */
	private static final String IntegerValueTableAndColumnName = "IntegerValue";
	private static final String StringValueTableAndColumnName = "StringValue";
	private static final String DateValueTableAndColumnName = "DateValue";
	private static final String TimestampValueTableAndColumnName = "TimestampValue";
	private static final String FractionValueTableAndColumnName = "FractionValue";
	private static final String TextValueTableAndColumnName = "TextValue";
	private static final String IntegerValueIndexName = "IntegerValueIndex";
	private static final String StringValueIndexName = "StringValueIndex";
	private static final String DateValueIndexName = "DateValueIndex";
	private static final String TimestampValueIndexName = "TimestampValueIndex";
	private static final String FractionValueIndexName = "FractionValueIndex";
	/**
	 * Flag column of the object table. Rows inserted for the field being migrated carry NewMark
	 * and are switched to OldMark once that field is done. Migrated objects leave it null because
	 * generateObjectTable never sets it.
	 */
	private static final String OldNewColumnName = "OldOrNewEntry";
	protected static final String NewMark = "n";
	protected static final String OldMark = "o";
	/**
	 * Column that holds the value in every value table.
	 */
	private static final String ValueColumnName = "value";
	/**
	 * Unique indexes built on each value table once it is filled.
	 */
	private static final String IntegerValueUniqueIndexName = IntegerValueTableAndColumnName + "Unique";
	private static final String StringValueUniqueIndexName = StringValueTableAndColumnName + "Unique";
	private static final String DateValueUniqueIndexName = DateValueTableAndColumnName + "Unique";
	private static final String TimestampValueUniqueIndexName = TimestampValueTableAndColumnName + "Unique";
	private static final String FractionValueUniqueIndexName = FractionValueTableAndColumnName + "Unique";
	/**
	 * Suffix for old tables whose names are taken over by views or by the new deleted-objects
	 * table.
	 */
	private static final String OldSuffix = "_Old";
	private static final String OldDeletedObjectsTableName = OracleSchemaGenerator.DeletedObjectTableName + OldSuffix;
	/**
	 * Name of the deleted-objects foreign key that generate drops and generateUndo adds back.
	 */
	private static final String DeletedObjectsInstanceOfFKConstraintName = "FDeletedObjectsInstanceOf"; 
	
	/**
	 * Suffix that forms the per-field alias of the Lnk table in hierarchy views.
	 */
	private static final String LinkTableAbbreviationSuffix = "_Lnk";
	/**
	 * Aliases of the object table and the specialization table inside hierarchy views.
	 */
	private static final String TheObjectTableAbbreviation = "o";
	private static final String TheSpecializationTableAbbreviation = "s";
	
	/**
	 * Name an old table is renamed to: the table name's string form followed by _Old. Both
	 * generate and generateUndo build renames with it, so every rename has a matching reverse.
	 */
	private static String generateOldTableName( NameStructure tableName )
	{
		return tableName + OldSuffix;
	}
	
	public OracleMigrationHierarchyGenerator(Model model) 
	{
		super(model);
	}

	/**
	 * The order of these steps matters. The object table must be filled before generateLinks,
	 * which finds owners and targets in it by old key. TextValue is created before generateLinks
	 * because text fields write into it there. The other value tables are created afterwards and
	 * filled from the object table's columns. The views come last because every earlier step still
	 * reads the root and relation tables under their original names, and the view steps rename
	 * those tables.
	 */
	@Override
	public String generate()
	{
		generateObjectMigrationTableSequencer();
		generateCreateObjectMigrationTable();
		generateObjectTable();
		// This key is in place before any value object is inserted. The type numbers that
		// generateLinks writes for value objects must therefore already exist as keys in Cls.
		generateForeignKeyOnObjectTable();
		generateOldKeyIndex();
		generateValueIndexes();
		addPrimaryKeyToAssociations();
		generateLinkTableSequencer();
		generateCreateLinkTables();
		generateTextValueTable();
		generateLinks();
		// The link foreign keys and indices are created only after generateLinks has filled Lnk
		// and Lnk3, so those inserts run without them.
		createLinkForeignKeys();
		createLinkIndices();
		createValueTables();
		// Each value object keeps its object-table key in the value table; the views join link
		// targets to that key.
		fillValueTables();
		migrateDeletedObjects();
		generateHierarchyViews();
		generateAssociationViews();
		return this.result.toString();
	}
	
	/**
	 * One view per persistent root class. Subclass fields join their root's view through the
	 * recursion in the three view helpers.
	 */
	private void generateHierarchyViews()
	{
		newline();
		newline();
		
		Iterator< Type > classes = model.iteratorOnClasses();
		while( classes.hasNext() )
		{
			Class current = (Class) classes.next();
			if( current.isPersistentRootClass() )
				generateHierarchyView( current );
		}
	}
	
	/**
	 * Renames the root table to its _Old name, then creates a view under the original name. The
	 * view has one row per object whose type is listed as a descendant of clss's number in the
	 * specialization table. Its id column is the new object key, not the old one. The three
	 * helpers walk the same fields of clss and all its subtypes in the same order: one adds select
	 * columns, one adds FROM entries and one adds join conditions. A field kind handled in one of
	 * them must be handled the same way in the other two.
	 */
	private void generateHierarchyView( Class clss )
	{
		NameStructure tableName = clss.getName();
		// The rename must come first so the view can take the table's name.
		alterTableNameInConcreteSchema(tableName);
		
		append("create or replace view " + tableName + " as ");
		pushStandardTabAndNewline();
		append("select ");
		pushStandardTabAndNewline();
		append(TheObjectTableAbbreviation + "." + OracleSchemaGenerator.PrimaryKeyName + " as " +
			OracleSchemaGenerator.PrimaryKeyName + ",");
		newline();
		append(TheObjectTableAbbreviation + "." + InstanceOfColumnName + " as " +
				OracleSchemaGenerator.TypeFieldName);
		
		// Each per-field column is preceded by a comma, so the type column above ends without one.
		generateHierarchyViewFields( clss );
		
		popTabAndNewline();
		append("from");
		pushStandardTabAndNewline();
		append(ObjectTableName + " " + TheObjectTableAbbreviation + ",");
		newline();
		append(OracleSchemaGenerator.SpecializationTableName + " " + TheSpecializationTableAbbreviation);
		
		// Adds, for each field, a value-table or object-table alias and an Lnk alias, each
		// preceded by a comma.
		generateHierarchyViewFromTable( clss );
		
		popTabAndNewline();
		append("where");
		pushStandardTabAndNewline();
		append(TheObjectTableAbbreviation + "." + InstanceOfColumnName + " = " + TheSpecializationTableAbbreviation + "." + OracleSchemaGenerator.SpecializationTableDescendantFieldName + " and ");
		newline();
		append(TheSpecializationTableAbbreviation + "." + OracleSchemaGenerator.SpecializationTableAncestorFieldName + " = " + clss.getNo());

		// Each per-field condition group starts with " and ", so the ancestor condition above ends
		// without one.
		generateHierarchyViewWheres( clss );
		
		// The two pops close the where block and the view's own indentation.
		append(";");
		popTabAndNewline();
		popTabAndNewline();
	}

	/**
	 * For each field that has a view column, emits three Oracle (+) outer-join conditions. The
	 * field's Lnk alias must carry the field's number, be owned by the object, and point at the
	 * field's value or object alias. The (+) marks keep objects that have no link for the field;
	 * their columns for it are null. The method recurses into every extending subtype, as the
	 * other two helpers do.
	 */
	private void generateHierarchyViewWheres( final Class clss )
	{
		// The anonymous visitor can capture only final locals, so the current field reaches it
		// through this holder, which is overwritten on each loop pass.
		final FieldContainer fieldContainer = new FieldContainer();

		
		Iterator< Field > fields = clss.getOwnReachableFields(true, false).iterator();
		while ( fields.hasNext() )
		{
			fieldContainer.field = fields.next();
			TypeReference currentType = fieldContainer.field.getType();
			currentType.accept(new TypeReferenceVisitor() 
			{ 
				private void nextLine()
				{
					append(" and ");
					newline();
				}

				private void generateWhere()
				{
					nextLine();
					String linkTableName = generateLinkToFieldTableAbbreviation(clss.getName(), fieldContainer.field.getName());
					String fieldTableName = OracleSchemaGenerator.generateFieldName(clss.getName(), fieldContainer.field.getName()).toString();
					// Example: for field number 12 the first condition reads <field
					// alias>_Lnk.<instanceOf> (+) = 12. This matches the number generateLinks
					// stores in the instanceOf column of each link it writes for that field.
					append( linkTableName + "." + InstanceOfColumnName + " (+) = " + fieldContainer.field.getNo() + " and ");
					append( TheObjectTableAbbreviation + "." + OracleSchemaGenerator.PrimaryKeyName + " = " + linkTableName + "." + OwnerColumnName + " (+) and ");
					append( linkTableName + "." + TargetColumnName + " = " + fieldTableName + "." + OracleSchemaGenerator.PrimaryKeyName + " (+)" );
				}

				@Override
				public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
				{
					generateWhere();
				}
				
				@Override
				public void handleTextTypeReference( TextTypeReference reference ) 
				{
					generateWhere();
				}
			
				@Override
				public void handleStringTypeReference(StringTypeReference stringTypeReference) 
				{
					generateWhere();
				}
			
				@Override
				public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) 
				{
					generateWhere();
				}

				@Override
				public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) 
				{
					generateWhere(); 
				}
			
				@Override
				public void handleDateTypeReference( DateTypeReference reference ) 
				{
					generateWhere();
				}
			
				@Override
				public void handleUserTypeReference(UserTypeReference userTypeReference) 
				{
					generateWhere();
				}
			
				// Map and many fields get no column in hierarchy views; generateAssociationViews
				// gives them views of their own.
				@Override
				public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
				{
				}
			
				@Override
				public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) 
				{
				}
			
				// Observed-many fields are joined like single references, matching the Lnk rows
				// generateLinks writes for them.
				@Override
				public void handleObserveManyReference(ObserveManyReference reference) 
				{
					generateWhere();
				}
			
			});
		}
		
		
		Iterator< Class > extendingClasses = clss.iteratorOnExtendingSubtypes();
		while( extendingClasses.hasNext() )
		{
			Class current = (Class) extendingClasses.next();
			
			generateHierarchyViewWheres( current );
		}		
	}
	
	/**
	 * For each field, adds the table its values live in, aliased by the generated class-and-field
	 * name, plus an Lnk alias with the _Lnk suffix. User and observed references alias the object
	 * table itself, because their target is an object. The method recurses into subtypes so that
	 * aliases line up with the select columns and the conditions.
	 */
	private void generateHierarchyViewFromTable( final Class clss )
	{
		final FieldContainer fieldContainer = new FieldContainer();

		
		Iterator< Field > fields = clss.getOwnReachableFields(true, false).iterator();
		while ( fields.hasNext() )
		{
			fieldContainer.field = fields.next();
			TypeReference currentType = fieldContainer.field.getType();
			currentType.accept(new TypeReferenceVisitor() 
			{ 
				private NameStructure getFieldNameAsTableName()
				{
					return OracleSchemaGenerator.generateFieldName(clss.getName(), fieldContainer.field.getName());
				}

				private void nextLine()
				{
					append(",");
					newline();
				}

				private void generateFrom( String tableName )
				{
					nextLine();
					// Example: a String field adds "StringValue <alias>, Lnk <alias>_Lnk" to the
					// FROM list.
					append(tableName + " " + getFieldNameAsTableName() + ", " + LinkTableName + " " + generateLinkToFieldTableAbbreviation( clss.getName(), fieldContainer.field.getName() ));					
				}
				
				@Override
				public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
				{
					generateFrom( TimestampValueTableAndColumnName );
				}
				
				@Override
				public void handleTextTypeReference( TextTypeReference reference ) 
				{
					generateFrom( TextValueTableAndColumnName );
				}
			
				@Override
				public void handleStringTypeReference(StringTypeReference stringTypeReference) 
				{
					generateFrom( StringValueTableAndColumnName );
				}
			
				@Override
				public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) 
				{
					generateFrom( IntegerValueTableAndColumnName );
				}

				@Override
				public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) 
				{
					generateFrom( FractionValueTableAndColumnName);
				}
			
				@Override
				public void handleDateTypeReference( DateTypeReference reference ) 
				{
					generateFrom( DateValueTableAndColumnName );
				}
			
				@Override
				public void handleUserTypeReference(UserTypeReference userTypeReference) 
				{
					generateFrom( ObjectTableName.toString() );
				}
			
				@Override
				public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
				{
				}
			
				@Override
				public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) 
				{
				}
			
				@Override
				public void handleObserveManyReference(ObserveManyReference reference) 
				{
					handleUserTypeReference(reference);					
				}
			
			});
		}
		
		
		Iterator< Class > extendingClasses = clss.iteratorOnExtendingSubtypes();
		while( extendingClasses.hasNext() )
		{
			Class current = (Class) extendingClasses.next();
			
			generateHierarchyViewFromTable( current );
		}		
	}
	
	/**
	 * Alias of the Lnk table for one field in a hierarchy view: the field's generated name with
	 * _Lnk appended. The FROM entries and the join conditions both call it, so they produce the
	 * same alias.
	 */
	protected static String generateLinkToFieldTableAbbreviation( NameStructure className, NameStructure fieldName )
	{
		return OracleSchemaGenerator.generateFieldName( className, fieldName ) + LinkTableAbbreviationSuffix;
	}
	
	/**
	 * Mutable holder that lets the anonymous visitors read the field of the current loop pass.
	 */
	private class FieldContainer
	{
		Field field;
	}
	
	/**
	 * A base-typed field adds the value column of its value table, named after the field. A user
	 * or observed reference adds two columns: the target object's key under the generated field
	 * name and its type number under the generated field-type name. Map and many fields add
	 * nothing. The method recurses through all extending subtypes.
	 */
	private void generateHierarchyViewFields( final Class clss )
	{
		final FieldContainer fieldContainer = new FieldContainer();

		
		Iterator< Field > fields = clss.getOwnReachableFields(true, false).iterator();
		while ( fields.hasNext() )
		{
			fieldContainer.field = fields.next();
			
			TypeReference currentType = fieldContainer.field.getType();
			currentType.accept(new TypeReferenceVisitor() 
			{ 
				private void handleBaseType()
				{
					NameStructure fieldNameAsTableName = OracleSchemaGenerator.generateFieldName(clss.getName(), fieldContainer.field.getName());
					append(",");
					newline();
					append(fieldNameAsTableName + "." + ValueColumnName + " as " + fieldNameAsTableName);
				}

				@Override
				public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
				{
					handleBaseType();
				}
				
				@Override
				public void handleTextTypeReference( TextTypeReference reference ) 
				{
					handleBaseType();
				}
			
				@Override
				public void handleStringTypeReference(StringTypeReference stringTypeReference) 
				{
					handleBaseType();
				}
			
				@Override
				public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) 
				{
					handleBaseType();
				}

				@Override
				public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) 
				{
					handleBaseType();
				}
			
				@Override
				public void handleDateTypeReference( DateTypeReference reference ) 
				{
					handleBaseType();
				}
			
				@Override
				public void handleUserTypeReference(UserTypeReference userTypeReference) 
				{
					NameStructure fieldNameAsTableName = OracleSchemaGenerator.generateFieldName(clss.getName(), fieldContainer.field.getName());
					append(",");
					newline();
					append(fieldNameAsTableName + "." + OracleSchemaGenerator.PrimaryKeyName + " as " + fieldNameAsTableName + ",");
					newline();
					append(fieldNameAsTableName + "." + InstanceOfColumnName + " as " + OracleSchemaGenerator.generateFieldTypeName(fieldNameAsTableName));
				}
			
				@Override
				public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
				{
				}
			
				@Override
				public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) 
				{
				}
			
				@Override
				public void handleObserveManyReference(ObserveManyReference reference) 
				{
					handleUserTypeReference(reference);					
				}
			
			});
		}
		
		
		Iterator< Class > extendingClasses = clss.iteratorOnExtendingSubtypes();
		while( extendingClasses.hasNext() )
		{
			Class current = (Class) extendingClasses.next();
			
			generateHierarchyViewFields( current );
		}
	}
	
	/**
	 * Emits the rename of a table to its _Old name. Every view in generate is preceded by it so
	 * the view can reuse the name, and generateUndo emits the reverse rename.
	 */
	private void alterTableNameInConcreteSchema(NameStructure tableName) 
	{
		append("alter table " + tableName + " rename to " + generateOldTableName(tableName) + ";");
		newline();
	}

	/**
	 * Visits every class, not only root classes, and each of its own reachable fields. Many fields
	 * get a view over Lnk and map fields get a view over Lnk3.
	 */
	private void generateAssociationViews()
	{
		newline();
		newline();
		
		Iterator< Type > classes = model.iteratorOnClasses();
		while( classes.hasNext() )
		{
			Class current = (Class) classes.next();
			Iterator< Field > fields = current.getOwnReachableFields(true,false).iterator();
			while( fields.hasNext() )
			{
				Field currentField = fields.next();
				if( currentField.isMany() )
					generateAssociationView( current, currentField, false );
				if( currentField.isMap() )
					generateAssociationView( current, currentField, true );
			}
		}
	}
	
	/**
	 * Replaces a relation table with a view of the same name over a link table, keeping the old
	 * column names. The columns are the link key, the owner as the from-column, the target key
	 * under the field's name, and the target's type. For maps, the entry key is added as well. A
	 * base-typed key comes from the matching value table's value column. A user-typed key is the
	 * key object's id with its type from the object table. Only links whose instanceOf equals the
	 * field's number are included.
	 */
	private void generateAssociationView( Class clss, Field field, boolean isMap )
	{
		NameStructure tableName = OracleSchemaGenerator.generateRelationTableName( clss.getName(), field.getName() );
		
		alterTableNameInConcreteSchema( tableName );
		
		NameStructure fieldName = field.getName();
		
		// Lnk3 holds map entries, Lnk holds everything else.
		String linkTableName = isMap ? Link3TableName : LinkTableName;
		final String linkTableAbbreviation = "l";
		final String targetTableAbbreviation = "t";
		final String indexTargetTableAbbreviation = "i";
		
		append("create or replace view " + tableName + " as ");
		pushStandardTabAndNewline();
		append("select ");
		pushStandardTabAndNewline();
		append(linkTableAbbreviation + "." + OracleSchemaGenerator.PrimaryKeyName + " as " +
				OracleSchemaGenerator.PrimaryKeyName + ", ");
		newline();
		append(linkTableAbbreviation + "." + OwnerColumnName + " as " +
				OracleSchemaGenerator.RelationTableFromName + ", ");
		newline();
		if( isMap )
		{
			// Relies on a map field's type being a UserTypeReferenceMap; any other type makes this
			// cast throw ClassCastException.
			boolean baseType = ((UserTypeReferenceMap) field.getType()).getKeyType().isBaseTypeReference();
			if( baseType )
			{
				append(indexTargetTableAbbreviation + "." + ValueColumnName + " as " +
						OracleSchemaGenerator.generateMapIndexColumnName(clss.getName(), field.getName()) + ",");				
			}
			else
			{
				append(linkTableAbbreviation + "." + IndexColumnName + " as " +
						OracleSchemaGenerator.generateMapIndexColumnName(clss.getName(), field.getName()) + ",");
				newline();
				append(indexTargetTableAbbreviation + "." + InstanceOfColumnName + " as " +
						OracleSchemaGenerator.generateFieldTypeName( OracleSchemaGenerator.generateMapIndexColumnName(clss.getName(), field.getName())) + ",");				
			}
			newline();
		}
		append( linkTableAbbreviation + "." + TargetColumnName + " as " + fieldName + ",");
		newline();
		append( targetTableAbbreviation + "." + InstanceOfColumnName + " as " + OracleSchemaGenerator.TypeFieldName );
		popTabAndNewline();
		append("from ");
		append( linkTableName + " " + linkTableAbbreviation + ", " + ObjectTableName + " " + targetTableAbbreviation );

		// Holder so the visitor can set the key's table. It starts as the object table, which
		// stays in place for user-typed keys.
		class StringContainer
		{
			String tableName = ObjectTableName.getLongName();
		}
		final StringContainer tableContainer = new StringContainer();
		
		if( isMap )
		{
			if( ((UserTypeReferenceMap) field.getType()).getKeyType().isBaseTypeReference()  )
			{
				BaseTypeReference baseReference = (BaseTypeReference) ((UserTypeReferenceMap) field.getType()).getKeyType();
				baseReference.accept(new BaseTypeReferenceVisitor() 
				{ 						
					@Override
					public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
					{
						tableContainer.tableName = TimestampValueTableAndColumnName;
					}
					
					@Override
					public void handleTextTypeReference( TextTypeReference reference ) 
					{
						tableContainer.tableName = TextValueTableAndColumnName;
					}
				
					@Override
					public void handleStringTypeReference(StringTypeReference stringTypeReference) 
					{
						tableContainer.tableName = StringValueTableAndColumnName;
					}
				
					@Override
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) 
					{
						tableContainer.tableName = IntegerValueTableAndColumnName;
					}

					@Override
					public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) 
					{
						tableContainer.tableName = FractionValueTableAndColumnName;
					}
				
					@Override
					public void handleDateTypeReference( DateTypeReference reference ) 
					{
						tableContainer.tableName = DateValueTableAndColumnName;
					}				
				});					
			}
			
			// Added only for maps; the alias i is joined to the link's indxx column in the where
			// clause below.
			append(", " + tableContainer.tableName + " " + indexTargetTableAbbreviation );
		}
		
		newline();
		append("where ");
		append(linkTableAbbreviation + "." + TargetColumnName + " = " + targetTableAbbreviation + "." +
				OracleSchemaGenerator.PrimaryKeyName + " and ");
		// Example: for field number 12 this reads l.<instanceOf> = 12.
		append(linkTableAbbreviation + "." + InstanceOfColumnName + " = " + field.getNo() );		
		
		if( isMap )
		{
			append(" and " + indexTargetTableAbbreviation + "." + OracleSchemaGenerator.PrimaryKeyName + " = " + linkTableAbbreviation + "." + IndexColumnName);
		}
		append(";");
		
		popTabAndNewline();
		
		newline();
	}
	
	/**
	 * Reverses generate. It drops the value tables, link tables, object table and sequences. It
	 * swaps the deleted-objects tables back and restores their constraint and unique index. Then
	 * it drops every view and renames each _Old table to its original name. The new
	 * deleted-objects table is dropped before the _Old one is renamed back, and each view is
	 * dropped before its rename, because the name is still in use until then.
	 */
	@Override
	public String generateUndo()
	{
		generateDrops();
		
		append("drop table " + OracleSchemaGenerator.DeletedObjectTableName + ";");
		newline();
		newline();
		alterOldDeletedObjectsTableName();
		addDeletedObjectsInstanceOfFKConstraint();
		// generate dropped this index from the old table, and dropping the new table removed its
		// copy, so the index is created again on the restored table.
		rebuildDeletedObjectsIndex();
		dropHierachyViewsAndRebuildHierarchyTables();
		dropRelationViewsAndRebuildRelationTables();
		
		return this.result.toString();
	}

	/**
	 * Selects fields whose type reports isManyOrMap and, for each, drops the view and restores the
	 * relation table.
	 */
	private void dropRelationViewsAndRebuildRelationTables()
	{
		Iterator< Type > classes = model.iteratorOnClasses();
		while( classes.hasNext() )
		{
			Class current = (Class) classes.next();
			Iterator< Field > fields = current.getOwnReachableFields(true, false).iterator();
			while( fields.hasNext() )
			{
				Field currentField = fields.next();
				if( currentField.getType().isManyOrMap() )
					dropRelationViewAndRebuildRelationTable(current, currentField);
			}
		}
	}

	private void dropRelationViewAndRebuildRelationTable(Class clss, Field field)
	{
		NameStructure tableName = OracleSchemaGenerator.generateRelationTableName(clss.getName(), field.getName());
		
		append("drop view " + tableName + ";");
		newline();
		append("alter table " + generateOldTableName( tableName ) + " rename to " + tableName + ";");
		newline();
	}
	
	private void dropHierachyViewsAndRebuildHierarchyTables()
	{
		Iterator< Type > classes = model.iteratorOnClasses();
		while( classes.hasNext() )
		{
			Class current = (Class) classes.next();
			if( current.isPersistentRootClass() )
				dropHierachyViewAndRebuildHierarchyTable( current );
		}
		
		
	}
	
	/**
	 * Drops the hierarchy view, freeing the name that the restored root table takes back.
	 */
	private void dropHierachyViewAndRebuildHierarchyTable(Class rootClass)
	{
		NameStructure tableName = rootClass.getName();
		
		append("drop view " + tableName + ";");
		newline();
		append("alter table " + generateOldTableName(tableName) + " rename to " + tableName + ";");
		newline();
	}
	
	/**
	 * Adds back, under the same fixed name, the foreign key that
	 * dropForeignKeyConstraintOnDeletedObjects removed.
	 */
	private void addDeletedObjectsInstanceOfFKConstraint()
	{
		NameStructure DeletedObjectTableName = OracleSchemaGenerator.DeletedObjectTableName;
		NameStructure PrimaryKeyName = OracleSchemaGenerator.PrimaryKeyName;
		NameStructure DeletedObjectInstanceOfFieldName = OracleSchemaGenerator.DeletedObjectInstanceOfFieldName;
		NameStructure ClassTableName = OracleSchemaGenerator.ClassTableName;		
		
		append("alter table " + DeletedObjectTableName + 
				" add constraint " + DeletedObjectsInstanceOfFKConstraintName +
			      " foreign key (" + DeletedObjectInstanceOfFieldName + ") references " +
				 ClassTableName + "(" + PrimaryKeyName + ");");
		newline();
	}
	
	/**
	 * Recreates the unique index on key and type that handleDeletedObjectsIndex dropped during
	 * generate.
	 */
	private void rebuildDeletedObjectsIndex()
	{
		NameStructure DeletedObjectTableName = OracleSchemaGenerator.DeletedObjectTableName;
		NameStructure PrimaryKeyName = OracleSchemaGenerator.PrimaryKeyName;
		NameStructure DeletedObjectInstanceOfFieldName = OracleSchemaGenerator.DeletedObjectInstanceOfFieldName;
		String IndexName = "DltdObjInx";
		
		append("create unique index " + IndexName + " on " + DeletedObjectTableName + " (" + 
				PrimaryKeyName + ", " + DeletedObjectInstanceOfFieldName + ");");
		newline();
	}
	
	/**
	 * Replaces the deleted-objects table with one keyed by new object keys. The foreign key is
	 * dropped before the rename, and the old table is then read under its _Old name while the new
	 * one is filled.
	 */
	private void migrateDeletedObjects()
	{
		dropForeignKeyConstraintOnDeletedObjects();
		alterDeletedObjectsTableName();
		createDeletedObjects();
		fillDeletedObjects();
		handleDeletedObjectsIndex();
	}
	
	/**
	 * The existing index with this name belongs to the renamed old table. It is dropped first
	 * because an Oracle schema cannot hold two indexes with the same name, then created on the new
	 * table.
	 */
	private void handleDeletedObjectsIndex()
	{
		NameStructure DeletedObjectTableName = OracleSchemaGenerator.DeletedObjectTableName;
		NameStructure PrimaryKeyName = OracleSchemaGenerator.PrimaryKeyName;
		NameStructure DeletedObjectInstanceOfFieldName = OracleSchemaGenerator.DeletedObjectInstanceOfFieldName;
		String IndexName = "DltdObjInx";
		
		append("drop index " + IndexName + ";");
		newline();
		append("create unique index " + IndexName + " on " + DeletedObjectTableName + " (" + 
				PrimaryKeyName + ", " + DeletedObjectInstanceOfFieldName + ");");
		newline();
	}
	
	private void alterDeletedObjectsTableName()
	{
		append("alter table " + OracleSchemaGenerator.DeletedObjectTableName + " rename to " + OldDeletedObjectsTableName + ";");
		newline();
	}

	private void dropForeignKeyConstraintOnDeletedObjects()
	{
		append("alter table " + OracleSchemaGenerator.DeletedObjectTableName + " drop constraint " + DeletedObjectsInstanceOfFKConstraintName + ";");
		newline();
	}
	
	private void alterOldDeletedObjectsTableName() 
	{
		append("alter table " + OldDeletedObjectsTableName + " rename to " + OracleSchemaGenerator.DeletedObjectTableName  + ";");
		newline();	
	}
	
	/**
	 * New table with the object key, a non-null type number and an inline foreign key to the class
	 * table. The constraint name comes from generateForeignKeyName, not from
	 * DeletedObjectsInstanceOfFKConstraintName.
	 */
	private void createDeletedObjects()
	{
		NameStructure DeletedObjectTableName = OracleSchemaGenerator.DeletedObjectTableName;
		NameStructure PrimaryKeyName = OracleSchemaGenerator.PrimaryKeyName;
		NameStructure OracleSchemaKeyType = OracleSchemaGenerator.OracleSchemaKeyType;
		NameStructure OracleSchemaInteger = OracleSchemaGenerator.OracleSchemaInteger;
		NameStructure DeletedObjectInstanceOfFieldName = OracleSchemaGenerator.DeletedObjectInstanceOfFieldName;
		NameStructure ClassTableName = OracleSchemaGenerator.ClassTableName;
		
		append("create table " + DeletedObjectTableName + "(");
		pushStandardTabAndNewline();
		append( PrimaryKeyName + " " + OracleSchemaKeyType + ",");
		newline();
		append( DeletedObjectInstanceOfFieldName + " " + OracleSchemaInteger + " not null,");
		newline();
		NameStructure constraintName = OracleSchemaGenerator.generateForeignKeyName( DeletedObjectTableName, DeletedObjectInstanceOfFieldName );
		append("constraint " + constraintName + " foreign key (" + DeletedObjectInstanceOfFieldName + ") references " + ClassTableName + "(" + PrimaryKeyName + ")");
		popTab();
		newline();
		append(");");
		newline();
		newline();
	}
	
	/**
	 * Maps each old deleted entry to the new key of the migrated object whose oldId and type match
	 * it. Old entries with no migrated object produce no row. Example: an old entry (40, 7)
	 * becomes (k, 7), where k is the key of the object-table row with oldId 40 and instanceOf 7.
	 */
	private void fillDeletedObjects()
	{
		final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
		
		append("insert into " + OracleSchemaGenerator.DeletedObjectTableName + "(" + PKName + ", " + InstanceOfColumnName + ")");
		newline();
		append("select o." + PKName + ", o." + InstanceOfColumnName);
		newline();
		append("from " + ObjectTableName + " o, " + OldDeletedObjectsTableName + " d");
		newline();
		append("where o." + OldIdColumnName + " = d." + PKName + " and o." + InstanceOfColumnName + " = d." + InstanceOfColumnName + ";");
		newline();
		newline();
	}
	
	/**
	 * Runs after generateLinks, by which point every base value has its own object-table row.
	 */
	private void fillValueTables()
	{
		fillIntegerValueTable();
		fillStringValueTable();
		fillDateValueTable();
		fillTimestampValueTable();
		fillFractionValueTable();
	}
	
	/**
	 * Same pattern as fillIntegerValueTable, for fraction values.
	 */
	private void fillFractionValueTable()
	{
		final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
		
		append("insert into FractionValue(" + PKName + ", " + ValueColumnName + ")");
		newline();
		append("select " + PKName + ", FractionValue");
		newline();
		append("from " + ObjectTableName);
		newline();
		append("where FractionValue is not null;");
		newline();
		append("create unique index " + FractionValueUniqueIndexName + " on FractionValue(" + ValueColumnName + ");");
		newline();
		newline();
	}
	
	/**
	 * Same pattern as fillIntegerValueTable, for timestamp values.
	 */
	private void fillTimestampValueTable()
	{
		final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
		
		append("insert into TimestampValue(" + PKName + ", " + ValueColumnName + ")");
		newline();
		append("select " + PKName + ", TimestampValue");
		newline();
		append("from " + ObjectTableName);
		newline();
		append("where TimestampValue is not null;");
		newline();
		append("create unique index " + TimestampValueUniqueIndexName + " on TimestampValue(" + ValueColumnName + ");");
		newline();
		newline();
	}
	
	/**
	 * Same pattern as fillIntegerValueTable, for date values.
	 */
	private void fillDateValueTable()
	{
		final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
		
		append("insert into DateValue(" + PKName + ", " + ValueColumnName + ")");
		newline();
		append("select " + PKName + ", DateValue");
		newline();
		append("from " + ObjectTableName);
		newline();
		append("where DateValue is not null;");
		newline();
		append("create unique index " + DateValueUniqueIndexName + " on DateValue(" + ValueColumnName + ");");
		newline();
		newline();
	}
	
	/**
	 * Same pattern as fillIntegerValueTable, for string values.
	 */
	private void fillStringValueTable()
	{
		final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
		
		append("insert into StringValue(" + PKName + ", " + ValueColumnName + ")");
		newline();
		append("select " + PKName + ", StringValue");
		newline();
		append("from " + ObjectTableName);
		newline();
		append("where StringValue is not null;");
		newline();
		append("create unique index " + StringValueUniqueIndexName + " on StringValue(" + ValueColumnName + ");");
		newline();
		newline();
	}
		
	/**
	 * Copies every object-table row with a non-null IntegerValue into the IntegerValue table under
	 * the same key, then adds a unique index on value. The deduplication in generateLinks gives
	 * each value a single row. If two rows held the same value, creating the unique index would
	 * fail.
	 */
	private void fillIntegerValueTable()
	{
		final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
		
		append("insert into IntegerValue(" + PKName + ", " + ValueColumnName + ")");
		newline();
		append("select " + PKName + ", IntegerValue");
		newline();
		append("from " + ObjectTableName);
		newline();
		append("where IntegerValue is not null;");
		newline();
		append("create unique index " + IntegerValueUniqueIndexName + " on IntegerValue(" + ValueColumnName + ");");
		newline();
		newline();
	}
	
	
	/**
	 * Creates the five value tables, each keyed by the object key. TextValue is not among them;
	 * generateTextValueTable creates it earlier in generate.
	 */
	private void createValueTables()
	{
		createIntegerValueTable();
		createStringValueTable();
		createDateValueTable();
		createTimestampValueTable();
		createFractionValueTable();
	}
	
	private void createFractionValueTable()
	{
		append("create table " + FractionValueTableAndColumnName + "(");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " " + OracleSchemaGenerator.OracleSchemaKeyType + " primary key,");
		newline();
		append(ValueColumnName + " " + OracleSchemaGenerator.OracleSchemaFraction);
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	private void createTimestampValueTable()
	{
		append("create table " + TimestampValueTableAndColumnName + "(");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " " + OracleSchemaGenerator.OracleSchemaKeyType + " primary key,");
		newline();
		append(ValueColumnName + " " + OracleSchemaGenerator.OracleSchemaTimestamp);
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	private void createDateValueTable()
	{
		append("create table " + DateValueTableAndColumnName + "(");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " " + OracleSchemaGenerator.OracleSchemaKeyType + " primary key,");
		newline();
		append(ValueColumnName + " " + OracleSchemaGenerator.OracleSchemaDate);
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	private void createStringValueTable()
	{
		append("create table " + StringValueTableAndColumnName + "(");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " " + OracleSchemaGenerator.OracleSchemaKeyType + " primary key,");
		newline();
		append(ValueColumnName + " " + OracleSchemaGenerator.OracleSchemaString);
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	private void createIntegerValueTable()
	{
		append("create table " + IntegerValueTableAndColumnName + "(");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " " + OracleSchemaGenerator.OracleSchemaKeyType + " primary key,");
		newline();
		// Only the integer value column is declared not null.
		append(ValueColumnName + " " + OracleSchemaGenerator.OracleSchemaInteger + " not null");
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	/**
	 * Created before generateLinks because text fields are written straight into it there. Text
	 * values are not deduplicated and get no unique index. The key column uses the integer type
	 * rather than the key type.
	 */
	private void generateTextValueTable()
	{
		append("create table " + TextValueTableAndColumnName + "(");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " " + OracleSchemaGenerator.OracleSchemaInteger + " primary key,");
		newline();
		append(ValueColumnName + " " + OracleSchemaGenerator.OracleSchemaText);
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	/**
	 * The link tables are dropped before the object table because their owner foreign keys
	 * reference it. The association key constraints that generate added are dropped by name.
	 */
	private void generateDrops()
	{
		append("drop table " + IntegerValueTableAndColumnName + ";");
		newline();
		append("drop table " + FractionValueTableAndColumnName + ";");
		newline();
		append("drop table " + StringValueTableAndColumnName + ";");
		newline();
		append("drop table " + DateValueTableAndColumnName + ";");
		newline();
		append("drop table " + TimestampValueTableAndColumnName + ";");
		newline();
		append("drop table " + TextValueTableAndColumnName + ";");
		newline();
		append("drop table " + LinkTableName + ";");
		newline();
		append("drop table " + Link3TableName + ";");
		newline();
		newline();
		append("alter table " + AssociationTableName + " drop constraint " + AssPKName + ";");
		newline();
		append("alter table " + Association3TableName + " drop constraint " + Ass3PKName + ";");
		newline();
		append("drop table " + ObjectTableName + ";");
		newline();
		append("drop sequence " + ObjectTableSequencerName + ";");
		newline();
		append("drop sequence " + Link2TableSequencerName + ";");
		newline();
		append("drop sequence " + Link3TableSequencerName + ";");
		newline();
		newline();
	}
	
	private void generateObjectMigrationTableSequencer()
	{
		append("create sequence " + ObjectTableSequencerName + " nocache;");
		newline();
	}
	
	/**
	 * One table holds all objects. Migrated objects fill key, type and oldId. Deduplicated value
	 * objects fill key, type, one value column and the flag. Text value objects fill key, type,
	 * oldId and the flag, because their value goes to TextValue.
	 */
	private void generateCreateObjectMigrationTable()
	{
		append("CREATE TABLE " + ObjectTableName + " (");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " NUMBER PRIMARY KEY,");
		newline();
		append(InstanceOfColumnName + " NUMBER NOT NULL,");
		newline();
		append(OldIdColumnName + " NUMBER,");
		newline();
		append(IntegerValueTableAndColumnName + " " + OracleSchemaGenerator.OracleSchemaInteger + ",");
		newline();
		append(StringValueTableAndColumnName + " " + OracleSchemaGenerator.OracleSchemaString + ",");
		newline();
		append(DateValueTableAndColumnName + " " + OracleSchemaGenerator.OracleSchemaDate + ",");
		newline();
		append(TimestampValueTableAndColumnName + " " + OracleSchemaGenerator.OracleSchemaTimestamp + ",");
		newline();
		append(FractionValueTableAndColumnName + " " + OracleSchemaGenerator.OracleSchemaFraction + ",");
		newline();
		append(TextValueTableAndColumnName + " " + OracleSchemaGenerator.OracleSchemaText + ",");
		newline();
		append(OldNewColumnName + " varchar(1)");
		newline();
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	private void generateForeignKeyOnObjectTable()
	{
		append("alter table " + ObjectTableName + " add CONSTRAINT FObjCls FOREIGN KEY (" + InstanceOfColumnName + ") REFERENCES Cls(" +
		OracleSchemaGenerator.PrimaryKeyName + ");");
		newline();
	}
	
	/**
	 * The joins in generateLinks and fillDeletedObjects look up object-table rows by oldId.
	 */
	private void generateOldKeyIndex()
	{
		append("create index " + OldIndexName + " on " + ObjectTableName + " (" + OldIdColumnName + ");");
		newline();
		newline();
	}
	
	/**
	 * The not-in checks and link joins in generateLinks compare these value columns.
	 */
	private void generateValueIndexes()
	{
		append("create index " + IntegerValueIndexName + " on " + ObjectTableName + " (" + IntegerValueTableAndColumnName + ");");
		newline();
		newline();
		append("create index " + StringValueIndexName + " on " + ObjectTableName + " (" + StringValueTableAndColumnName + ");");
		newline();
		newline();
		append("create index " + DateValueIndexName + " on " + ObjectTableName + " (" + DateValueTableAndColumnName + ");");
		newline();
		newline();
		append("create index " + TimestampValueIndexName + " on " + ObjectTableName + " (" + TimestampValueTableAndColumnName + ");");
		newline();
		newline();
		append("create index " + FractionValueIndexName + " on " + ObjectTableName + " (" + FractionValueTableAndColumnName + ");");
		newline();
		newline();
	}
	
	private void generateObjectTable()
	{
		Iterator< Type > classes = model.iteratorOnClasses();
		while( classes.hasNext() )
		{
			Class current = (Class) classes.next();
			if( current.isPersistentRootClass() )
			{
				generateObjectTable( current );
			}
		}
	}
	
	/**
	 * Copies each row of a root table into the object table with a new key. The table's type
	 * column becomes instanceOf and its key becomes oldId. Old keys from different root tables can
	 * repeat, which is why later joins always pair oldId with instanceOf.
	 */
	private void generateObjectTable(Class rootClass)
	{
		append("insert into " + ObjectTableName	+ " (" + OracleSchemaGenerator.PrimaryKeyName + "," + InstanceOfColumnName + "," + OldIdColumnName + ")");
		newline();
		append("select " + ObjectTableSequencerName + ".nextval, " + OracleSchemaGenerator.TypeFieldName + ", " +
				OracleSchemaGenerator.PrimaryKeyName);
		newline();
		append("from " + rootClass.getName() + ";");
		
		newline();
		newline();
	}
	
	/**
	 * Adds primary keys to the two association tables; generateDrops removes them by the same
	 * names.
	 */
	private void addPrimaryKeyToAssociations()
	{
		append("alter table " + AssociationTableName + " add constraint " + AssPKName + " primary key (" + OracleSchemaGenerator.PrimaryKeyName + ");");
		newline();
		append("alter table " + Association3TableName + " add constraint " + Ass3PKName + " primary key (" + OracleSchemaGenerator.PrimaryKeyName + ");");
		newline();
	
	}
	
	private void generateCreateLinkTables()
	{
		generateCreate2LinkTable();
		generateCreate3LinkTable();
	}

	/**
	 * target and oldId may be null. oldId is filled only for links copied from relation tables,
	 * where it keeps the relation row's key.
	 */
	private void generateCreate2LinkTable()
	{
		append("CREATE TABLE " + LinkTableName + " (");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " NUMBER PRIMARY KEY,");
		newline();
		append(OwnerColumnName + " NUMBER NOT NULL,");
		newline();					
		append(TargetColumnName + " NUMBER,"); 
		newline();
		append(InstanceOfColumnName + " NUMBER NOT NULL,");
		newline();
		append(OldIdColumnName + " NUMBER");
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	/**
	 * Map-entry links: like Lnk, plus the non-null indxx key object column.
	 */
	private void generateCreate3LinkTable()
	{
		append("CREATE TABLE " + Link3TableName + " (");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " NUMBER PRIMARY KEY,");
		newline();
		append(OwnerColumnName + " NUMBER NOT NULL,");
		newline();					
		append(IndexColumnName + " NUMBER NOT NULL,");
		newline();
		append(TargetColumnName + " NUMBER NOT NULL,");
		newline();
		append(InstanceOfColumnName + " NUMBER NOT NULL,");
		newline();
		append(OldIdColumnName + " NUMBER");
		popTabAndNewline();
		append(");");
		newline();
		newline();
	}
	
	/**
	 * Owner keys must exist in Obj, and instanceOf must exist in Association or Association3; the
	 * field numbers written by generateLinks are checked only once these constraints exist.
	 */
	private void createLinkForeignKeys()
	{
		append("alter table " + LinkTableName + " add CONSTRAINT FLnkOwner FOREIGN KEY (" + OwnerColumnName + ") REFERENCES Obj(" + 
				OracleSchemaGenerator.PrimaryKeyName + ");");
		newline();
		append("alter table " + LinkTableName + " add CONSTRAINT FLnkAssociation FOREIGN KEY (" +InstanceOfColumnName + ") REFERENCES Association(" +
				OracleSchemaGenerator.PrimaryKeyName + ");");
		newline();
		append("alter table " + Link3TableName + " add CONSTRAINT FLnk3Owner FOREIGN KEY (" + OwnerColumnName + ") REFERENCES Obj(" + 
				OracleSchemaGenerator.PrimaryKeyName + ");");
		newline();
		append("alter table " + Link3TableName + " add CONSTRAINT FLnk3Association3 FOREIGN KEY (" + InstanceOfColumnName + ") REFERENCES Association3(" +
				 OracleSchemaGenerator.PrimaryKeyName + ");");
		newline();
	}
	
	private void createLinkIndices()
	{
		append("CREATE INDEX ILnkOwner ON " + LinkTableName + " (" + OwnerColumnName + ");");
		newline();
		append("CREATE INDEX ILnkTarget ON " + LinkTableName + " (" + TargetColumnName + ");");
		newline();
		// Lnk3's owner index also covers indxx, the column lookups of one owner's entry by key
		// would use.
		append("CREATE INDEX ILnk3OwnerKey ON " + Link3TableName + " (" + OwnerColumnName + ", " + IndexColumnName + ");");
		newline();
		append("CREATE INDEX ILnk3Target ON " + Link3TableName + " (" + TargetColumnName + ");");
		newline();
	}
	
	private void generateLinkTableSequencer()
	{
		append("CREATE SEQUENCE " + Link2TableSequencerName + " NOCACHE;");
		newline();
		append("CREATE SEQUENCE " + Link3TableSequencerName + " NOCACHE;");
		newline();		
	}
	
	/**
	 * Visits only root classes; generateLinks(Class) reaches their subclasses.
	 */
	private void generateLinks()
	{
		Iterator< Type > classes = this.model.iteratorOnClasses();
		while( classes.hasNext() )
		{
			Class current = (Class) classes.next();
			if( current.isPersistentRootClass() )
			{
				generateLinks( current );
			}
		}	
	}
	
	/**
	 * Handles the class's own fields, then recurses into each extending subtype so that every
	 * field in the hierarchy is migrated once per root.
	 */
	private void generateLinks( Class clss )
	{
		Iterator< Field > fields = clss.getOwnReachableFields( true, false ).iterator();
		while( fields.hasNext() )
		{
			Field current = fields.next();
			generateLinks( clss, current );
		}
		
		Iterator< Class > extendingClasses = clss.iteratorOnExtendingSubtypes();
		while( extendingClasses.hasNext() )
		{
			Class current = extendingClasses.next();
			generateLinks( current );
		}
		
	}

	/**
	 * Dispatches on the field's type. Base-typed fields become value objects plus Lnk rows. Single
	 * and observed references become Lnk rows. Many fields copy their relation table into Lnk, and
	 * map fields copy theirs into Lnk3, first creating objects for base-typed keys. Field values
	 * are read from the root class's table, also for subclass fields. Owners are always found by
	 * matching both old key and type.
	 */
	private void generateLinks(final Class clss, final Field field)
	{
		TypeReference type = field.getType();
		
		type.accept(new TypeReferenceVisitor() 
			{ 
			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
			{				
				// The second argument is written as instanceOf of each new value object and must
				// exist in Cls. The third chooses deduplicated storage (true) or one row per owner
				// (false).
				handleBaseType( TimestampValueTableAndColumnName, 5L, true );				
			}
			
			@Override
			public void handleTextTypeReference( TextTypeReference reference ) 
			{				
				// Text values use one row per owner, so equal texts are stored separately.
				handleBaseType( TextValueTableAndColumnName, 4L, false );				
			}
		
			@Override
			public void handleStringTypeReference(StringTypeReference stringTypeReference) 
			{
				handleBaseType( StringValueTableAndColumnName, 2L, true );				
			}
		
			@Override
			public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) 
			{
				handleBaseType( IntegerValueTableAndColumnName, 1L, true );
			}

			@Override
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) 
			{
				handleBaseType( FractionValueTableAndColumnName, 6L, true );
			}
		
			@Override
			public void handleDateTypeReference( DateTypeReference reference ) 
			{
				handleBaseType( DateValueTableAndColumnName, 3L, true );
			}
		
			@Override
			public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
			{		
				// The entry's key type decides how the Lnk3 index column is filled; the value side
				// is always looked up as an object by old key and type.
				map.getKeyType().accept(new TypeReferenceVisitor() 
				{ 
			
					@Override
					public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
					{				
						handleBaseTypeIndex( TimestampValueTableAndColumnName, 5L );						
					}

					@Override
					public void handleTextTypeReference( TextTypeReference reference ) 
					{				
						// Text keys are not migrated.
					}
				
					@Override
					public void handleStringTypeReference(StringTypeReference stringTypeReference) 
					{
						handleBaseTypeIndex( StringValueTableAndColumnName, 2L );						
					}
				
					@Override
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) 
					{
						handleBaseTypeIndex( IntegerValueTableAndColumnName, 1L );
					}

					@Override
					public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) 
					{
						handleBaseTypeIndex( FractionValueTableAndColumnName, 6L );
					}
				
					@Override
					public void handleDateTypeReference( DateTypeReference reference ) 
					{
						handleBaseTypeIndex( DateValueTableAndColumnName, 3L );
					}

					@Override
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
					{
					}
				
					@Override
					public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) 
					{
					}

					// A user-typed key is resolved like the target: the relation's index column
					// and its type column are matched against oldId and instanceOf.
					@Override
					public void handleUserTypeReference(UserTypeReference userTypeReference) 
					{
						final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
						NameStructure relationTableName = OracleSchemaGenerator.generateRelationTableName( clss.getName(), field.getName() );
						NameStructure indexFieldName = OracleSchemaGenerator.generateMapIndexColumnName( clss.getName(), field.getName() );
						NameStructure indexFieldTypeName = OracleSchemaGenerator.generateFieldTypeName( indexFieldName );

						append("insert into Lnk3(" + PKName + ", " + OwnerColumnName + ", " +
								IndexColumnName + ", " +
								TargetColumnName + ", " + InstanceOfColumnName + ", " +
								OldIdColumnName + ")");
						newline();
						// Each link keeps the relation row's key as oldId.
						append("select " + Link3TableSequencerName + ".nextval, objOwner." + PKName + ", objIndex." + PKName + ", objTarget." + PKName + ", " + field.getNo() + ", relation." + PKName);
						newline();
						append("from " + relationTableName + " relation, " + clss.getRootClass().getName() + " t, " + ObjectTableName + " objTarget, " + ObjectTableName + " objOwner, " +
								ObjectTableName + " objIndex");
						newline();
						append("where relation." + indexFieldName + " = objIndex." + OldIdColumnName);
						append(" and relation." + indexFieldTypeName + " = objIndex." + InstanceOfColumnName);
						newline();
						append("and   relation." + OracleSchemaGenerator.RelationTableFromName + " = t." + PKName);
						append(" and t." + PKName + " = objOwner." + OldIdColumnName);
						append(" and t." + OracleSchemaGenerator.TypeFieldName + " = objOwner." + InstanceOfColumnName);
						newline();
						append("and   relation." + field.getName() + " = objTarget." + OldIdColumnName);
						append(" and relation." + OracleSchemaGenerator.TypeFieldName + " = objTarget." + InstanceOfColumnName);
						append(";");
						newline();
						newline();
					}
				
					@Override
					public void handleObserveManyReference(ObserveManyReference reference) 
					{
					}

					// Uses the same deduplication as handleBaseType: one object per distinct key
					// value not already present among rows marked old. The flag is reset before
					// the link insert. That insert matches the index object by value alone, so it
					// finds both rows just added and earlier ones.
					private void handleBaseTypeIndex( String columnOrTableName, long associationNumber )
					{
						final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
						NameStructure relationTableName = OracleSchemaGenerator.generateRelationTableName( clss.getName(), field.getName() );
						NameStructure indexFieldName = OracleSchemaGenerator.generateMapIndexColumnName( clss.getName(), field.getName() );

						append("insert into " + ObjectTableName + "(" + PKName + ", " + InstanceOfColumnName + ", " + columnOrTableName + ", " +
								OldNewColumnName + ")");
						newline();
						append("select " + ObjectTableSequencerName + ".nextval, " + associationNumber + ", " + indexFieldName + ", '" + NewMark + "'");
						newline();
						append("from (select distinct " + indexFieldName + " from " + relationTableName + ")");
						newline();
						// The "is not null" filter matters: in SQL, NOT IN against a subquery that
						// returns a null yields no rows at all.
						append("where " + indexFieldName + " not in (select " + columnOrTableName + " from " + ObjectTableName + " where " + OldNewColumnName + " = '" + OldMark + "'" + " and " +
								columnOrTableName + " is not null);");						
						newline();
						newline();
						append("update " + ObjectTableName + " set " + OldNewColumnName + " = '" + OldMark + "' where " + OldNewColumnName + " = '" + NewMark + "';");
						newline();
						newline();				
						append("insert into Lnk3(" + PKName + ", " + OwnerColumnName + ", " +
								IndexColumnName + ", " +
								TargetColumnName + ", " + InstanceOfColumnName + ", " +
								OldIdColumnName + ")");
						newline();
						append("select " + Link3TableSequencerName + ".nextval, objOwner." + PKName + ", objIndex." + PKName + ", objTarget." + PKName + ", " + field.getNo() + ", relation." + PKName);
						newline();
						append("from " + relationTableName + " relation, " + clss.getRootClass().getName() + " t, " + ObjectTableName + " objTarget, " + ObjectTableName + " objOwner, " +
								ObjectTableName + " objIndex");
						newline();
						append("where relation." + indexFieldName + " = objIndex." + columnOrTableName);
						newline();
						append("and   relation." + OracleSchemaGenerator.RelationTableFromName + " = t." + PKName);
						append(" and t." + PKName + " = objOwner." + OldIdColumnName);
						append(" and t." + OracleSchemaGenerator.TypeFieldName + " = objOwner." + InstanceOfColumnName);
						newline();
						append("and   relation." + field.getName() + " = objTarget." + OldIdColumnName);
						append(" and relation." + OracleSchemaGenerator.TypeFieldName + " = objTarget." + InstanceOfColumnName);
						append(";");
						newline();
						newline();
					}
			
				});
				
			}
			
			// Copies each relation row into Lnk and keeps its key as oldId. The owner's type comes
			// from joining the root table on the from-column. The target's type comes from the
			// relation's own type column.
			@Override
			public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) 
			{
				NameStructure relationTableName = OracleSchemaGenerator.generateRelationTableName( clss.getName(), field.getName() );

				final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
				
				NameStructure frmColumnName = OracleSchemaGenerator.RelationTableFromName;
				NameStructure typeFieldName = OracleSchemaGenerator.TypeFieldName;
				append("insert into Lnk(" + PKName + ", " + OwnerColumnName + ", " + 
						TargetColumnName + ", " + InstanceOfColumnName + ", " +
						OldIdColumnName + ")");
				newline();
				append("select " + Link2TableSequencerName + ".nextval, objOwner." + PKName + ", objTarget." + PKName + ", " + field.getNo() + ", " +
						"relation." + PKName);
				newline();
				append("from " + relationTableName + " relation, " + clss.getRootClass().getName() + " ownerTable, " + ObjectTableName + " objTarget, " +
						ObjectTableName + " objOwner");
				newline();
				append("where relation." + field.getName() + " = objTarget." + OldIdColumnName);
				newline();
				append("and   relation." + typeFieldName + " = objTarget." + InstanceOfColumnName);
				newline();
				append("and   relation." + frmColumnName + " = objOwner." + OldIdColumnName);
				newline();
				append("and   relation." + frmColumnName + " = ownerTable." + PKName);
				newline();
				append("and   ownerTable." + typeFieldName + " = objOwner." + InstanceOfColumnName);
				append(";");
				newline();
				newline();
			}
		
			// Turns each non-null reference held in the root table's field column and field-type
			// column into one Lnk row. The target is found by old key and type, and so is the
			// owner.
			@Override
			public void handleUserTypeReference(UserTypeReference userTypeReference) 
			{
				NameStructure fieldName = OracleSchemaGenerator.generateFieldName(field);
				final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();
				append("insert into Lnk(" + PKName + ", " + OwnerColumnName + ", " + 
						TargetColumnName + ", " + InstanceOfColumnName + ")");
				newline();
				append("select " + Link2TableSequencerName + ".nextval, objOwner." + PKName + ", objTarget." + PKName + ", " + field.getNo());
				newline();
				append("from " + clss.getRootClass().getName() + " t, " + ObjectTableName + " objTarget, " + ObjectTableName + " objOwner");
				newline();
				append("where t." + fieldName + " is not null");
				append(" and t." + fieldName + " = objTarget." + OldIdColumnName);
				append(" and t." + OracleSchemaGenerator.generateFieldTypeName(fieldName) + " = objTarget." + InstanceOfColumnName);
				append(" and t." + PKName + " = objOwner." + OldIdColumnName);
				append(" and t." + OracleSchemaGenerator.TypeFieldName + " = objOwner." + InstanceOfColumnName);
				append(";");
				newline();
				newline();
			}

			@Override
			public void handleObserveManyReference(ObserveManyReference reference) 
			{
				handleUserTypeReference( reference );
			}
			
			// In unique mode, each distinct value not yet present among rows marked old gets one
			// object, and links join to it by value. Example: field A holds 7, 7, 9 and a later
			// field B holds 9, 12. A adds objects for 7 and 9. B adds only 12, and B's 9 links to
			// A's object. In per-row mode, each owner with a non-null value gets its own object
			// carrying the owner's key in oldId, and the value goes to the value table.
			private void handleBaseType( String columnOrTableName, long associationNumber, boolean unique )
			{
				String fieldName = OracleSchemaGenerator.generateFieldName(field).toString();

				final String PKName = OracleSchemaGenerator.PrimaryKeyName.toString();

				append("insert into " + ObjectTableName + "(" + PKName + ", " + InstanceOfColumnName + ", " + (unique ? columnOrTableName : OldIdColumnName) + ", " +
						OldNewColumnName + ")");
				newline();
				append("select " + ObjectTableSequencerName + ".nextval, " + associationNumber + ", " + (unique ? fieldName : PKName) + ", '" + NewMark + "'");
				newline();
				append("from (select " + (unique ? "distinct " + fieldName : PKName + ", " + fieldName) + " from " + clss.getRootClass().getName() + ")");
				newline();
				// Excluding nulls here keeps NOT IN from returning nothing, and excluding values
				// already marked old gives each value one object across fields.
				if( unique )
					append("where " + fieldName + " not in (select " + columnOrTableName + " from " + ObjectTableName + " where " + OldNewColumnName + " = '" + OldMark + "'" + " and " +
							columnOrTableName + " is not null);");
				else
					append("where " + fieldName + " is not null;");
				newline();
				newline();
				
				if( !unique )
					handleNotUniqueType( columnOrTableName, fieldName );
				
				append("insert into Lnk(" + PKName + ", " + OwnerColumnName + ", " + 
						TargetColumnName + ", " + InstanceOfColumnName + ")");
				newline();
				append("select " + Link2TableSequencerName + ".nextval, objOwner." + PKName + ", objTarget." + PKName + ", " + field.getNo());
				newline();
				append("from " + clss.getRootClass().getName() + " t, " + ObjectTableName + " objTarget, " + ObjectTableName + " objOwner");
				newline();
				append("where t." + fieldName + " is not null");
				// In per-row mode, oldId alone would also match the owner's own row, which has the
				// same old key. Requiring flag n restricts the match to this field's new objects,
				// since owner rows have a null flag and earlier fields' rows are marked o.
				append(" and t." + (unique ? fieldName : PKName) + " = objTarget." + (unique ? columnOrTableName : OldIdColumnName) + (unique ? "" : " and objTarget.OldOrNewEntry = 'n'"));
				append(" and t." + PKName + " = objOwner." + OldIdColumnName);
				append(" and t." + OracleSchemaGenerator.TypeFieldName + " = objOwner." + InstanceOfColumnName);
				append(";");
				newline();
				newline();

				
				// Marks this field's rows as old. The next field's not-in check then sees them,
				// and its flag-n joins skip them.
				append("update " + ObjectTableName + " set " + OldNewColumnName + " = '" + OldMark + "' where " + OldNewColumnName + " = '" + NewMark + "';");
				newline();
				newline();				
			}
			
			// Writes each new object's value into the value table under the new object key,
			// pairing object and source row through oldId and flag n. It must run before
			// handleBaseType resets the flag.
			private void handleNotUniqueType( String tableName, String fieldName )
			{
				NameStructure PKName = OracleSchemaGenerator.PrimaryKeyName;
				
				append( "insert into " + tableName + "(" + PKName + ", " + ValueColumnName + ")" );
				newline();
				append( "select obj." + PKName + ", t." + fieldName );
				newline();
				append( "from " + ObjectTableName + " obj, " + clss.getRootClass().getName() + " t" );
				newline();
				append( "where obj." + OldIdColumnName + " = t." + PKName + " and obj." + OldNewColumnName + " = '" + NewMark + "';" );
				newline();
				newline();
			}
			
		});
	}

}
