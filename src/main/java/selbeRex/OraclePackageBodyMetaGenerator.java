/*
 * Generates PL/SQL text for the package body of one model class whose objects are stored in
 * generic tables: an object table keyed by id with an instanceOf class number, link tables Lnk and
 * Lnk3 (Lnk3 adds a key column for map fields), and one value table per base type, named by the
 * type plus "Value". Each protected method fills one generation hook with a select, insert,
 * update, delete, cursor or ObjectFacade call, writing through append and newline and pairing each
 * indentation push with a pop. Inside generated SQL, a field is identified by a ClassFacade
 * constant derived from the field's schema name. Two inner visitors turn a map field's key type
 * into a key table and its projected columns, and an anonymous visitor builds the expression that
 * computes the key.
 */
package selbeRex;

import java.util.Iterator;

import model.BaseTypeReference;
import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.Hierarchy;
import model.HierarchyReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

public class OraclePackageBodyMetaGenerator extends OraclePackageBodyGenerator {

	/**
	 * Suffix that turns a base type name into the name of its value table: a type named Integer
	 * maps to IntegerValue.
	 */
	private final static String
		BaseTypeTableNameSuffix = "Value";

	/**
	 * Column of each value table that holds the stored value; the generated SQL reaches it as
	 * v.value, vs.value or k.value.
	 */
	public final static String
		ValueColumnName = "value";
		
	public OraclePackageBodyMetaGenerator(model.Class clss) {
		super(clss, true);
	}

	/**
	 * Reads the class number of the object held in the class-named parameter into
	 * StandardClassName. Only the exact class is matched; generateCheckSpecialSQL below also
	 * accepts descendants.
	 */
	protected void generateCheckSelect() {
		append(
			"select " +
			OracleSchemaGenerator.InstanceOfFieldName +
			" into " +
			StandardClassName +
			" from " +
			OracleSchemaGenerator.ObjectTableName);

		append(
			" where " +
			"id" +
			" = " +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) +
			";");
	}

	/**
	 * Finds the id of the object whose class number is this class's. As a PL/SQL select-into, the
	 * generated statement raises no_data_found when there is no such row and too_many_rows when
	 * there are several, so it expects exactly one.
	 */
	protected void generateTheGetterGetSelect() {
		append(
			"select " +
			OracleSchemaGenerator.PrimaryKeyName +
			" into " +
			StandardOracleResultName +
			" from " +
			OracleSchemaGenerator.ObjectTableName);

		append(
			" where " +
			OracleSchemaGenerator.InstanceOfFieldName +
			" = " +
			new Integer(clss.getNo()).toString() +
			";");
	}

	/**
	 * Allocates an id from the object table's sequence, then inserts the object row with that id
	 * and this class's number. The select must come first because the insert reads the id from the
	 * result variable.
	 */
	protected void generateTheGetterCreateSQL() {
		append(
			"select " +
			OracleSchemaGenerator.generateSequencerName(
				OracleSchemaGenerator.ObjectTableName) +
			".nextVal into " +
			StandardOracleResultName +
			" from dual;");
		newline();
		append(
			"insert into " +
			OracleSchemaGenerator.ObjectTableName +
			" (" +
			OracleSchemaGenerator.PrimaryKeyName +
			"," +
			OracleSchemaGenerator.InstanceOfFieldName +
			")");

		// The values line is indented under the insert, and popTab at the end undoes that
		// indentation.
		pushStandardTabAndNewline();
		append(
			"values (" +
			StandardOracleResultName +
			"," +
			clss.getNo() +
			");");

		popTab();
	}

	/**
	 * Unlike generateNewResultSQL, no class number is passed here and no field initializations
	 * follow.
	 */
	protected void generateDelayedNewResultSQL() {
		append(StandardOracleResultName + 
				" := " +
				"ObjectFacade" + 
				".newDelayedObject;");
		newline();
	}
	
	/**
	 * Creates the object through ObjectFacade.newObject with the class number and the
	 * create-or-store parameter. It then emits one setter call for each base-type field of the
	 * class and its ancestors, and finally the hierarchy additions; the object must exist first
	 * because every later call reads the result variable.
	 */
	protected void generateNewResultSQL() {
		append(StandardOracleResultName + 
				" := " +
				"ObjectFacade" + 
				".newObject(" +
				clss.getNo() +
				"," +
				OraclePackageGenerator.CreateOrStoreParameterName + 
				");");
		newline();
		generateBaseTypeFieldInitializations(clss);
		generateDatabaseSupportedHierarchyAddObjects();
	}
	
	/**
	 * Recurses up the extension chain before handling the class itself, so initializations come
	 * out root first. For C extends B extends A, the fields of A are emitted, then those of B,
	 * then those of C.
	 */
	private void generateBaseTypeFieldInitializations(model.Class clss) {
		if (clss.isRootClass()) {
			generateDirectBaseTypeFieldInitializations(clss);
		}
		else {
			generateBaseTypeFieldInitializations(clss.getExtension().getDefinition());
			generateDirectBaseTypeFieldInitializations(clss);
		}
	}
	
	private void generateDirectBaseTypeFieldInitializations(model.Class clss) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = (Field)(fields.next());
			// Only base-type fields receive an initial value from their parameter; fields that
			// reference user types are left alone here.
			if ((current.getType().isBaseTypeReference())) {
				generateBaseTypeFieldInitialization(current);
			}
		}
	}
	
	private void generateBaseTypeFieldInitialization(Field field) {
		// The cast relies on the caller's base-type filter; the setter name comes from the
		// restriction-resolved type, not from the declared reference.
		SetterNameGenerator setterName = 
			new SetterNameGenerator(
				(BaseTypeReference)(
					field
					.getType()
					.getTypeOrRestrictionType()));
			
		// Emits ObjectFacade.set<Type>(result, n, <value parameter>), where n is the field number
		// written as a literal. generateSetterSQL instead refers to the field through its
		// ClassFacade constant.
		append(
			"ObjectFacade.set" + 
			setterName.getResult() +
			"(" +
			StandardOracleResultName +
			", " +
			field.getNo() +
			", " +
			generateFieldValueName(field.getName()) +
			");"
			);
		newline();
	}
	
	/**
	 * Joins the object table with the specialization table, so an object counts as a match when
	 * the specialization table lists its class as a descendant of this class's number.
	 */
	protected void generateCheckSpecialSQL() {
		append(
			"select obj." +
			OracleSchemaGenerator.InstanceOfFieldName +
			" into " +
			StandardClassName +
			" from " +
			OracleSchemaGenerator.ObjectTableName +
			" obj, " +
			OracleSchemaGenerator.SpecializationTableName +
			" spec");
		pushStandardTabAndNewline();
		append(
			" where obj.id = " +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) +
			" and obj." + 
			OracleSchemaGenerator.InstanceOfFieldName +
			" = spec." +
			OracleSchemaGenerator.SpecializationTableDescendantFieldName +
			" and spec." +
			OracleSchemaGenerator.SpecializationTableAncestorFieldName +
			" = " +
			clss.getNo() +
			";");
		popTab();
	}

	/**
	 * Reads the class number of the row whose primary key equals the objectId parameter of the
	 * generated routine.
	 */
	protected void generateGetClassSelect() {
		append(
			"select " +
			OracleSchemaGenerator.InstanceOfFieldName +
			" into " +
			StandardOracleResultName +
			" from " +
			OracleSchemaGenerator.ObjectTableName);

		append(
			" where "
			+ OracleSchemaGenerator.PrimaryKeyName
			+ " = objectId;"
			);
		newline();
	}
	
	/*
	----------------------------------------------------------
	<<< Setter
	----------------------------------------------------------
	*/
	protected void generateSetterSQL(Field field)
	{
		// Hierarchy upkeep is emitted before the set call, so in the generated routine it runs
		// while the old value is still stored.
		generateDatabaseSupportedHierarchyReSetter(field);
		
		SetterNameGenerator setterName = 
			new SetterNameGenerator(
				(TypeReference)(
					field
					.getType()));
			
		// The generated call has the form ObjectFacade.set<Type>(<object>, ClassFacade.<field
		// constant>, <value parameter>).
		append(
			GeneratorConstants.ObjectFacadeName +
			".set" + 
			setterName.getResult() +
			"(" +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) +
			", " +
			GeneratorConstants.ClassFacadeName +
			"." +
			GeneratorConstants.generateNumberRepForAttribute(
				OracleSchemaGenerator.generateFieldName(field)) + 
			", " +
			generateFieldValueName(field.getName()) +
			");"
			);
	}
	
	/*
	----------------------------------------------------------
	<<< General Getter
	----------------------------------------------------------
	*/
	protected void generateGeneralGetterSQL()
	{
		// Returns all links of the object through ObjectFacade.getLinks; this matches the
		// LinkInfoCollection type returned by generateGeneralGetterResultType.
		append(
			StandardOracleResultName + 
			":= " +
			
			GeneratorConstants.ObjectFacadeName +
			".getLinks(" +
			
			OraclePackageGenerator.generateObjectName(
				clss.getName()) +
			");"
			);
		
		newline();
	}

	protected void generateIndexedGetterResultType(
			NameStructure rootClassName)
	{
		append("" +
			GeneratorConstants.ClassFacadeName +
			"." +
			OraclePackageGenerator.ObjectInfoCollectionName);
	}

	/**
	 * Opens a cursor over the objects whose link for this field points to a value row that
	 * satisfies the comparison. When the field's modifier holds a name at position 4, a second
	 * field named by it adds another link (ls) and value row (vs) that must also match on the same
	 * object o.
	 */
	@Override
	protected void generateIndexedGetterSQL(String comparisonOperator, String escapeClause, Field field)
	{
		String fromExtension = "";
		String secondaryCondition = "";
		boolean constrained = (field.getModifier().hasName(4));
		if (constrained)
		{
			// The second field is found by the modifier name's long name among all reachable
			// fields of the class.
			Field constraintField = clss.getAllReachableFields(true, false).get(field.getModifier().getName(4).getLongName());
			TypeReference constraintTypeRef = constraintField.getType();
			SystemType constraintType = constraintTypeRef.getDefinition();
		
			String tableSName = constraintType.getName() + BaseTypeTableNameSuffix;
			
			fromExtension = 
				", Lnk ls, " +
				tableSName +
				" vs";
			
			ComparisonGenerator comparison=new ComparisonGenerator();
			// A user type reference that is not yet identified is replaced by the reference its
			// definition provides. The ComparisonGenerator visitor then supplies the operator and
			// escape clause for that base type.
			BaseTypeReference type = (BaseTypeReference)(constraintTypeRef.isUserTypeReferenceBeforeIdentifcation() ? constraintTypeRef.getDefinition().provideReference() : constraintTypeRef);
			type.accept(comparison);
			String secondaryComparisonOperator = comparison.getResult();
			String secondaryEscapeClause = comparison.getEscape();
			
			// The text starts with "and" so that it can be appended directly after the main
			// conditions. It ties vs to ls, ls to the same o, and ls to the second field's
			// constant.
			secondaryCondition = 
				"and vs." + ValueColumnName + 
				" " +
				secondaryComparisonOperator +
				" " +
				constraintField.getName() +
				secondaryEscapeClause +
				" and vs.id = ls.target and ls.owner = o.id and " +
				"ls.instanceOf = " +
				GeneratorConstants.ClassFacadeName +
				"." +
				GeneratorConstants.generateNumberRepForAttribute(
					OracleSchemaGenerator.generateFieldName(constraintField));	
		}
		
		// The value table comes from the field type's definition name, so a field whose type is
		// named Integer is searched in IntegerValue.
		String tableName = field.getType().getDefinition().getName() + BaseTypeTableNameSuffix;
		append("open " + StandardOracleResultName + 
			" for select o.id, o.instanceOf");
		 
		pushStandardTabAndNewline();	
		 
		append( 	
			"from Obj o, Lnk l, " +
			tableName + 
			" v" +
			fromExtension);
						
		newline();
		
		// The comparison value is the generated routine's parameter named after the field. With
		// operator "=" and an empty escape clause this gives "where v.value = <field name>".
		append( 
			"where v.value "  +
			comparisonOperator +
			" " +
			field.getName() +
			escapeClause);
		pushStandardTabAndNewline();
		
		append(	
			"and v.id = l.target and l.owner = o.id");   
		
		newline();
		append( 
			"and l.instanceOf = " +
			GeneratorConstants.ClassFacadeName +
			"." +
			GeneratorConstants.generateNumberRepForAttribute(
				OracleSchemaGenerator.generateFieldName(field)));
		newline();
		
		// An empty string marks the unconstrained case, so no extra line is emitted.
		if (!secondaryCondition.equals(""))
		{
			append(secondaryCondition);
			newline();
		}
		
		// Drops deleted objects. The tuple comparison needs the deleted-object table's select * to
		// yield exactly two columns, matching (id, instanceOf).
		append(
			"and (o.id,o.instanceOf) not in (select * from " +
			OracleSchemaGenerator.DeletedObjectTableName +
			");");
			
		// These two pops undo the two pushes above, one for the from line and one for the
		// and-conditions.
		popTab();
		popTab();
	}
	
	/**
	 * Finds every object o whose link for this field targets objectId, using Lnk3 for map fields.
	 * Each row also carries the object reached through o's THIS link.
	 */
	@Override
	protected void generateInverseGetterSQL(Field field)
	{
		append("open " + StandardOracleResultName + 
			" for select o.id, o.instanceOf, ths.id, ths.instanceOf"
			);
							
		pushStandardTabAndNewline();
		append(
			"from Obj o, " + 
			(field.isMap() ? "Lnk3" : "Lnk") +
			" l, Lnk thisLnk, Obj ths");
		
		newline();
		append("where " +
				"l.target = objectId and ");
				
		append(
			"l.instanceOf = " +
			GeneratorConstants.ClassFacadeName +
			"." +
			GeneratorConstants.generateNumberRepForAttribute(
				OracleSchemaGenerator.generateFieldName(field)));
		
		append(		
			" and l.owner = o.id");		

		pushStandardTabAndNewline();
		
		// The THIS constant is named from the root class's name and the THIS field name, not from
		// clss.
		NameStructure thisFieldClass = clss.getRootClass().getName();
		
		NameStructure thisAssociationNumberRep = 
			GeneratorConstants.generateNumberRepForAttribute(
				OracleSchemaGenerator.
					generateFieldName(
						thisFieldClass,
						ModelConstants.THISFieldName));
		
		// Oracle's (+) outer-join marks make thisLnk and ths optional, so an object without a THIS
		// link still appears, with null ths columns.
		append("and thisLnk.owner (+) = o.id" +
				" and thisLnk.instanceOf (+) = " +
				GeneratorConstants.ClassFacadeName + "." + thisAssociationNumberRep +
				" and thisLnk.target = ths.id (+)");
		
		popTab();
		newline();
		append(
			" and (o." + 
			OracleSchemaGenerator.PrimaryKeyName +
			", o." +
			OracleSchemaGenerator.InstanceOfFieldName +	
			") not in (select * from " +
			OracleSchemaGenerator.DeletedObjectTableName +
			");");
		popTab();
	}

	/**
	 * Lists this object's targets for the field together with each link id. Ordering by oldId
	 * ascending with nulls last, then by id, puts links (4, oldId 1), (5, oldId 2) and (3, no
	 * oldId) in the order 4, 5, 3.
	 */
	protected void generateGetterSQL(Field field) {
		append("open " + StandardOracleResultName + 
							" for select o.id, o.instanceOf, l.id");

		pushStandardTabAndNewline();
		append(
			"from Obj o, Lnk l");

		newline();
		append(
			"where l.owner = " +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) +
			" and ");

		append( 
			"l.instanceOf = " +
			GeneratorConstants.ClassFacadeName +
			"." +
			GeneratorConstants.generateNumberRepForAttribute(
				OracleSchemaGenerator.generateFieldName(field)));
		
		append( 
			" and l.target = o.id");

		newline();
		append(
			"order by l.oldId asc nulls last, l.id asc;");
			
		popTab();
	}
	
	/**
	 * Lists all entries of a map field with their keys. Lnk3.indxx is joined to the key table's
	 * primary key. For a base-type key the key table is <Type>Value, projected as k.value; for a
	 * user-type key it is the object table, projected as its primary key and instanceOf.
	 */
	protected void generateValuesGetterSQL(Field field) {
		TypeReference type = ((UserTypeReferenceMap)(field.getType())).getKeyType();
		String keyTable = new KeyTableInMetaModelVisitor(type).getResult();
		String indexProjection = new KeyTableSelectionInMetaModelVisitor(type).getResult();
		
		append("open " + StandardOracleResultName + 
							" for select o.id, o.instanceOf, l.id" +
							", " + indexProjection);

		pushStandardTabAndNewline();
		append(
			"from Obj o, Lnk3 l, " + 
			keyTable +
			" " +
			KeyTableAbbreviation);

		newline();
		append(
			"where l.owner = " +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) +
			" and ");

		append( 
			"l.instanceOf = " +
			GeneratorConstants.ClassFacadeName +
			"." +
			GeneratorConstants.generateNumberRepForAttribute(
				OracleSchemaGenerator.generateFieldName(field)));
		
		append( 
			" and l.target = o.id");

		append(
			" and l.indxx = " + 
			KeyTableAbbreviation +
			"." +
			OracleSchemaGenerator.PrimaryKeyName);
			
		newline();
		append(
			"order by l.oldId asc nulls last, l.id asc;");

		popTab();
	}
	
	/**
	 * Alias of the key table, shared by generateValuesGetterSQL and both key visitors so that the
	 * from clause and the projection agree.
	 */
	private final String KeyTableAbbreviation = "k";
	
	/**
	 * Computes its result in the constructor by visiting the key type. Each base type except text
	 * yields k.value, and a user type yields the key object's primary key and instanceOf; text,
	 * many, observe-many and map types throw an Error because they cannot serve as keys.
	 */
	class KeyTableSelectionInMetaModelVisitor implements TypeReferenceVisitor
	{
		
		private String result;
		
		public KeyTableSelectionInMetaModelVisitor(TypeReference type)
		{
			type.accept(this);
		}
		
		public String getResult()
		{
			return result;
		}
		
		@Override
		public void handleStringTypeReference(StringTypeReference stringTypeReference)
		{
			handleBaseType(stringTypeReference);
		}

		public void handleBaseType(BaseTypeReference baseTypeReference)
		{
			result = KeyTableAbbreviation + "." + ValueColumnName; 
		}

		@Override
		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
			handleBaseType(integerTypeReference);
		}

		@Override
		public void handleDateTypeReference(DateTypeReference reference) {
			handleBaseType(reference);
		}

		@Override
		public void handleTextTypeReference(TextTypeReference reference) {
			throw new Error("Unexpected type for map key!");
		}

		@Override
		public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			handleBaseType(reference);
		}

		@Override
		public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			handleBaseType(fractionTypeReference);
		}

		@Override
		public void handleUserTypeReference(UserTypeReference userTypeReference)
		{
			result = 
				KeyTableAbbreviation + "." +
				OracleSchemaGenerator.PrimaryKeyName +
				", " +
				KeyTableAbbreviation+"."+OracleSchemaGenerator.InstanceOfFieldName;
		}

		@Override
		public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
			throw new Error("Unexpected type for map key!");
		}
		
		@Override
		public void handleObserveManyReference(ObserveManyReference reference) {
			throw new Error("Unexpected type for map key!");
		}

		public void handleUserTypeReferenceMap(UserTypeReferenceMap map){
			throw new Error("Unexpected type for map key!");
		}
	}
	
	/**
	 * Picks the key table for the same cases as the selection visitor: <Type>Value for a base type
	 * and the object table for a user type, throwing an Error on the same key types.
	 */
	class KeyTableInMetaModelVisitor implements TypeReferenceVisitor
	{
		
		String result;
		
		public KeyTableInMetaModelVisitor(TypeReference type)
		{
			type.accept(this);
		}
		
		public String getResult()
		{
			return result;
		}
		
		@Override
		public void handleStringTypeReference(StringTypeReference stringTypeReference) {
			handleBasetype(stringTypeReference);
		}

		private void handleBasetype(BaseTypeReference baseTypeReference) {
			result = 
				baseTypeReference.getName()
				+ BaseTypeTableNameSuffix;
		}

		@Override
		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
			handleBasetype(integerTypeReference);
		}

		@Override
		public void handleDateTypeReference(DateTypeReference reference) {
			handleBasetype(reference);
		}

		@Override
		public void handleTextTypeReference(TextTypeReference reference) {
			throw new Error("Unexpected type for map key!");
		}

		@Override
		public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			handleBasetype(reference);
		}

		@Override
		public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			handleBasetype(fractionTypeReference);
		}

		@Override
		public void handleUserTypeReference(UserTypeReference userTypeReference)
		{
			result = OracleSchemaGenerator.ObjectTableName.getLongName();
		}

		@Override
		public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
			throw new Error("Unexpected type for map key!");
		}
		
		@Override
		public void handleObserveManyReference(ObserveManyReference reference) {
			throw new Error("Unexpected type for map key!");
		}

		public void handleUserTypeReferenceMap(UserTypeReferenceMap map){
			throw new Error("Unexpected type for map key!");
		}
	}
	
	/**
	 * Computes the key first unless it is called from generateAdderMapSQL, which has already
	 * emitted that assignment. It then lists the object's entries under that one key.
	 */
	protected void generateGetterMapSQL(Field field, boolean inAdder) {
		if (!inAdder)
			generateIndexObjectDeclarationInitialisation(field);
			
		append("open " + StandardOracleResultName + 
							" for select o.id, o.instanceOf, l.id");

		pushStandardTabAndNewline();
		append(
			"from Obj o, Lnk3 l");

		newline();
		append(
			"where l.owner = " +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) +
			" and ");

		append( 
			"l.instanceOf = " +
			GeneratorConstants.ClassFacadeName +
			"." +
			GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field)) +
			" and ");
		
		append(
			"l." + OracleSchemaGenerator.RelationTableIndexName +
			" = " +
			StandardIndexObjectName +
			" and ");
		
		append( 
			"l.target = o.id");

		newline();
		append(
			"order by l.oldId asc nulls last, l.id asc;");
			
		popTab();
	}

	/*
	----------------------------------------------------------
	<<< Adder
	----------------------------------------------------------
	*/
	protected void generateAdderSQL(Field field)
	{
		// Draws a link id from the SLnk sequence into the result, then inserts a link from this
		// object to the value parameter under the field's constant. The result therefore returns
		// the new link's id.
		append(
			"select " +
			"SLnk" +
			".nextVal into " + StandardOracleResultName + 
			" from dual;");
	
		newline();
		append("insert into Lnk (id, owner, target, instanceOf)");
			
		newline();
		append(
			"values (" + StandardOracleResultName + ", " +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) + ", " +
			OraclePackageGenerator.generateFieldValueName(
				field.getName()) + ", " + 
			GeneratorConstants.ClassFacadeName + "." +
			GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field)) + 
			");");	
	}
	
	/**
	 * Emits a block that opens the result cursor on the key's current entries and then looks up
	 * that entry's Lnk3 id. Since Oracle fixes a cursor's result set when it opens, the returned
	 * cursor shows the entry as it was before the change.
	 */
	protected void generateAdderMapSQL(Field field) {

		generateIndexObjectDeclarationInitialisation(field);
		append("begin");
		pushStandardTabAndNewline();

		// update the existing entry for the key, or insert a new one if there is none
		generateGetterMapSQL(field, true);

		newline();
		
		// If no row matches, the select-into raises no_data_found and control passes to the
		// exception handler emitted below, which inserts the entry. Two or more matching rows
		// raise too_many_rows, which is not handled here.
		append(
			"select id into " + StandardOracleIdVariableName + " from Lnk3");
		newline();	
		append(
			"where ");

		pushCurrentPosition();

		append(
			"owner = " +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) + " and");	
		newline();
	
		append(
			"instanceOf = " +
			GeneratorConstants.ClassFacadeName + "." + 
			GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field)) 
			+ " and");

		newline();
		append(
			OracleSchemaGenerator.AssociationTable3KeyFieldName +
			" = " +
			StandardIndexObjectName +
			";");
		
		// Pops the indentation pushed at the where clause; the next popTab closes the begin block.
		popTab();
		newline();
		
		// Emitted after the entry's id is found and before its target is overwritten, so this text
		// still sees the old entry.
		generateDatabaseSupportedHierarchyResetterMap(field);
		
		append(
			"update Lnk3 set target = " +
			OraclePackageGenerator.generateFieldValueName(
				field.getName()) +
			" where id = " +
			StandardOracleIdVariableName +
			";");
	
		popTab();
		newline();
		append("exception");	
		
		pushStandardTabAndNewline();
		
		append("when no_data_found then");
	
		newline();
		append("begin");
		
		pushStandardTabAndNewline();
		
		// The insert path draws its id from the SLnk3 sequence and stores the key together with
		// the target.
		append(
			"select " +
			"SLnk3" +
			".nextVal into " + StandardOracleIdVariableName +
			" from dual;");
	
		newline();
		append("insert into Lnk3 (id, owner, indxx, target, instanceOf)");
			
		newline();
		append(
			"values (" + StandardOracleIdVariableName + ", " +
			OraclePackageGenerator.generateObjectName(
				clss.getName()) + ", " +
			StandardIndexObjectName + ", " +
			OraclePackageGenerator.generateFieldValueName(
				field.getName()) + ", " + 
			GeneratorConstants.ClassFacadeName + "." +
			GeneratorConstants.generateNumberRepForAttribute(
				OracleSchemaGenerator.generateFieldName(field)) + 
			");");
		
		popTab();
		newline();
		
		append("end;");
		popTab();
		newline();
		
		append("end;");
	}

	/**
	 * Emits "<index object> := <key expression>;" for the map field's key parameter.
	 */
	private void generateIndexObjectDeclarationInitialisation(Field field) {
		append(
			StandardIndexObjectName +
			" := ");
		generateIndexObjectInitialisation(field);
		append(
			";");
		newline();
	}
	
	/**
	 * The parameter is named after the index field generated for the map. A user-type key is used
	 * as it is, while a base-type key is wrapped in ObjectFacade.get<Type>Object. For an integer
	 * key held in parameter p this gives ObjectFacade.getIntegerObject(p).
	 */
	private void generateIndexObjectInitialisation(final Field field) {
		TypeReference indexType = ((UserTypeReferenceMap)(field.getType())).getKeyType();
		indexType.accept(
			new TypeReferenceVisitor() {
			
			String parameterName;
	
				{
					parameterName = 
						OraclePackageGenerator.generateFieldValueName(
							OracleSchemaGenerator.generateIndexField(field).getName()).toString();
				}
		
	
				public void handleObserveManyReference(
					ObserveManyReference reference) 
					{throwError(reference);}
		
				public void handleUserTypeReference(
					UserTypeReference userTypeReference) 
					{append(parameterName);}

				public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userTypeReferenceMany) 
					{throwError(userTypeReferenceMany);}

				public void handleUserTypeReferenceMap(
					UserTypeReferenceMap userTypeReferenceMap) 
					{throwError(userTypeReferenceMap);}

				public void handleDateTypeReference(
					DateTypeReference reference) 
					{append(GeneratorConstants.ObjectFacadeName + ".getDateObject(" + parameterName + ")");}	
						
				public void handleTimeStampTypeReference(
					TimeStampTypeReference reference) 
					{append(GeneratorConstants.ObjectFacadeName + ".getTimestampObject(" + parameterName + ")");}	
		
				public void handleIntegerTypeReference(
					IntegerTypeReference integerTypeReference) 
					{append(GeneratorConstants.ObjectFacadeName + ".getIntegerObject(" + parameterName + ")");}
				
				public void handleFractionTypeReference(
					FractionTypeReference fractionTypeReference) 
					{
						append(GeneratorConstants.ObjectFacadeName + ".getFractionObject(" + parameterName + ")");
					}
				
				public void handleStringTypeReference(
					StringTypeReference stringTypeReference) 
					{append(GeneratorConstants.ObjectFacadeName + ".getStringObject(" + parameterName + ")");}
				public void handleTextTypeReference(
					TextTypeReference reference) 
					{throwError(reference);}
	
				private void throwError(TypeReference type) {
					throw new Error("Type is not allowed as index type: " + type.getName());
				}
			});
	}

	/**
	 * Declares the index variable with the schema's key type; the assignment emitted by
	 * generateIndexObjectDeclarationInitialisation fills it.
	 */
	@Override
	protected void generateIndexObjectVariable() {
		append(
			StandardIndexObjectName +
			" " + OracleSchemaGenerator.OracleSchemaKeyType + ";");
		newline();
	}
	
	/*
	----------------------------------------------------------
	<<< Remover
	----------------------------------------------------------
	*/	
	protected void generateRemoverSQL(Field field)
	{
		// Deletes a single link row whose id is passed in a parameter named after the field.
		append("delete from Lnk where id = " +
			OraclePackageGenerator.generateObjectName(
				field.getName()) + ";"
			);
	}

	/**
	 * When keyTrueEntryFalse is true, it computes the key and deletes this object's entry under
	 * that key for the field; when false, it deletes one Lnk3 row by the id in a parameter named
	 * after the field.
	 */
	protected void generateRemoverMapSQL(Field field, boolean keyTrueEntryFalse) {
		if (keyTrueEntryFalse)
			generateIndexObjectDeclarationInitialisation(field);

		generateDatabaseSupportedHierarchyRemoverMap(field, keyTrueEntryFalse);
		
		if (keyTrueEntryFalse)
			append(
				"delete from Lnk3 where owner = " +
				OraclePackageGenerator.generateObjectName(
				clss.getName()) +
				" and " +
				OracleSchemaGenerator.RelationTableIndexName + " = " +
				StandardIndexObjectName +
				" and " +
				OracleSchemaGenerator.InstanceOfFieldName + " = " +
				GeneratorConstants.ClassFacadeName + "." +
				GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.
						generateFieldName(field)) +
				";");
		else
			append(
				"delete from Lnk3 where " +
				OracleSchemaGenerator.PrimaryKeyName + " = " +
				OraclePackageGenerator.generateObjectName(
				field.getName()) + ";");
	}
	
	/**
	 * For a key removal on a field with hierarchies, it first selects the entry's id into
	 * nmbrVrbl. hasNext does not advance the iterator, so the call below still receives every
	 * hierarchy.
	 */
	private void generateDatabaseSupportedHierarchyRemoverMap(Field field, boolean keyTrueEntryFalse) {
		Iterator<HierarchyReference> hierarchies = field.getDatabaseSupportedHierarchies().iterator();
		if (hierarchies.hasNext()
				&& keyTrueEntryFalse
				)
		{	
			append(
				"select " + OracleSchemaGenerator.PrimaryKeyName + " into " + 
				"nmbrVrbl" +
				" from Lnk3 where owner = " +
				OraclePackageGenerator.generateObjectName(
				clss.getName()) +
				" and " +
				OracleSchemaGenerator.RelationTableIndexName + " = " +
				StandardIndexObjectName +
				" and " +
				OracleSchemaGenerator.InstanceOfFieldName + " = " +
				GeneratorConstants.ClassFacadeName + "." +
				GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.
						generateFieldName(field)) +
				";");
			newline();
		}
		
		generateDatabaseSupportedHierarchyRemoverMapRemovers(field, hierarchies, keyTrueEntryFalse);
	}
	
	/**
	 * Matches the getLinks call emitted by generateGeneralGetterSQL.
	 */
	protected NameStructure generateGeneralGetterResultType() {
		return new NameStructure(
				GeneratorConstants.ObjectFacadeName +
				"." +
				OraclePackageGenerator.LinkInfoCollectionName
			);
	}
	
	/**
	 * Emits a call on the hierarchy interface's facade that removes the relation rows for this
	 * field and this object.
	 */
	@Override
	protected void generateDatabaseSupportedHierarchyReSetter(
			Field field,
			Hierarchy hierarchy) {
		
		NameStructure interfaceName = hierarchy.getCorrespondingInterfaceName(); 
		NameStructure hierarchyFacadeName = OraclePackageGenerator.generateFacadeName(interfaceName);
		newline();
		append(
			hierarchyFacadeName + "." +
			OraclePackageGenerator.RemoveRelationFromHierarchySupportTableOperationName + "(" +
			GeneratorConstants.ClassFacadeName + "." + GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field)) + "," +
			OraclePackageGenerator.generateObjectName(clss.getName()) +
			");"
			);
	}
	
	/**
	 * Opens a block and reads the field's current link target into nmbrVrbl. If no link exists,
	 * no_data_found skips the rest of the block, including any text emitted between this prefix
	 * and the suffix.
	 */
	@Override
	protected void generateDatabaseSupportedHierarchyReSetterPrefix(Field field) {
		
		append("begin");
		pushStandardTabAndNewline();
		append(
			"select target into nmbrVrbl from Lnk where owner = " +
			OraclePackageGenerator.generateObjectName(clss.getName()) + " and instanceOf = " + 
			GeneratorConstants.ClassFacadeName + "." + 
			GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field)) +
			";");
	}
	
	/**
	 * Closes the prefix's block with a handler that ignores no_data_found, so setting a field that
	 * has no link yet still goes on. The two pops here balance the prefix's push and the handler's
	 * own push.
	 */
	@Override
	protected void generateDatabaseSupportedHierarchyReSetterSuffix(Field field) {
		
		popTabAndNewline();
		append("exception");
		pushStandardTabAndNewline();
		append("when no_data_found then null;"); 
		popTabAndNewline();
		append("end;");
		newline();
	}
}
