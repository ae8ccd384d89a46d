/*
 * Builds the PL/SQL text of an Oracle package body for one model class by appending to the
 * inherited result buffer, with indentation managed by paired push and pop tab calls. generate()
 * runs generatePackageBody, which chooses which routines to emit from the class flags (abstract,
 * singleton, root) and then emits per-field routines through the inherited generateX dispatchers.
 * Each override lets the superclass emit its part first, then appends " is", local declarations
 * and a begin/end block. The dialect-specific statements inside those blocks come from abstract
 * hooks that subclasses implement. Several hooks rely on local variables declared here, chiefly
 * rslt, identfier and nmbrVrbl.
 */
package selbeRex;

import java.util.Iterator;

import model.BaseTypeReference;
import model.Field;
import model.Hierarchy;
import model.HierarchyReference;
import model.Interface;
import model.NameStructure;
import model.UserTypeReferenceMap;

public abstract class OraclePackageBodyGenerator extends OraclePackageGenerator {

	/**
	 * Name of the local variable that almost every generated function returns; SQL hooks must
	 * assign it before the emitted return statement runs.
	 */
	protected static final NameStructure StandardOracleResultName = new NameStructure("rslt");

	/**
	 * Local variable declared only in keyed adders; for map fields it becomes the link id passed
	 * to hierarchy relation calls instead of rslt.
	 */
	protected static final NameStructure StandardOracleIdVariableName = new NameStructure("identfier");

	/**
	 * Protected so subclass SQL hooks can refer to the index object variable by the same name.
	 */
	protected static final NameStructure StandardIndexObjectName = new NameStructure("indxxObject");

	/**
	 * Local variable that the check procedures declare with the schema key type; the check SQL
	 * fills it with the stored class number and the error text prints it.
	 */
	protected static final NameStructure StandardClassName = new NameStructure("currentClass");

	/**
	 * Shared prefix of both check procedure names, so the plain and the specialization check stay
	 * distinct only through SpecialInfix.
	 */
	private static final NameStructure CheckPrefix = new NameStructure("chk");

	private static final NameStructure SpecialInfix = new NameStructure("Spec");

	/**
	 * Integer scratch variable; it is declared only when the field has database-supported
	 * hierarchies, and map hierarchy removers pass it when removing by key.
	 */
	protected static final String MultiPurposeNumberVariableName = "nmbrVrbl";

	private static NameStructure generateCheckName(NameStructure className) {
		return OraclePackageBodyGenerator.CheckPrefix.concat(className);
	}

	private static NameStructure generateCheckSpecialName(NameStructure className) {
		// Result is CheckPrefix, then SpecialInfix, then the class name, keeping it apart from
		// generateCheckName for the same class.
		return OraclePackageBodyGenerator.CheckPrefix.concat(OraclePackageBodyGenerator.SpecialInfix).concat(className);
	}

	public OraclePackageBodyGenerator(model.Class clss, boolean meta) {
		super(clss, meta);
	}

	@Override
	public String generate() {
		// Fills this.result as a side effect; the returned string is the whole buffer, including
		// anything appended to it earlier.
		generatePackageBody();
		return this.result.toString();
	}

	/**
	 * Emission order matters: the check procedure comes before the general getter that calls it,
	 * and the specialization check comes before the setters and many-operations that call it.
	 */
	private void generatePackageBody() {
		this.append("create or replace package body " + generateFacadeName(this.clss.getName()) + " is");
		this.pushStandardTabAndNewline();
		this.newline();
		// Abstract classes get no check, constructor or general getter, since those compare
		// against or create exactly this class.
		if (!this.clss.isAbstract()) {
			this.generateCheck();
			// Singletons get the-getter in place of new and delayed new; the second test is just
			// the negation of the first.
			if (this.clss.isSingleton()) {
				this.generateTheGetter();
			}
			if (!this.clss.isSingleton()) {
				this.generateNew();
				this.generateDelayedNew();
			}
			this.generateGeneralGetter();
		}
		if (this.clss.isRootClass()) {
			this.generateGetClass();
		}
		this.generateCheckSpecial();
		this.generateIndexedGetter();
		this.generateSetter();
		this.generateManyOperations();
		this.generateInverseGetter();
		// The two markers are emitted with only a blank line between them, leaving an empty
		// region.
		this.append("/* Start of protected part that is not overridden by persistence generator */");
		this.newline();
		this.newline();
		this.append("/* End of protected part that is not overridden by persistence generator */");
		this.newline();
		// Closes the indentation opened right after the package header.
		this.popTab();
		this.newline();
		this.append("end " + generateFacadeName(this.clss.getName()) + ";");
		this.newline();
		this.append("/");
		this.newline();
		this.newline();
	}

	@Override
	protected void generateInverseGetter(Field field) {
		super.generateInverseGetter(field);
		// The body declares rslt as the class facade's info-collection type, so the inverse getter
		// returns a whole collection rather than a single key.
		this.append(" is");
		this.newline();
		this.append("rslt " + GeneratorConstants.ClassFacadeName + "."
				+ OraclePackageGenerator.ObjectThisInfoCollectionName + ";");
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateInverseGetterSQL(field);
		this.newline();
		this.append("return rslt;");
		this.popTab();
		this.newline();
		this.append("end " + generateSymmetricGetterName(field) + ";");
		this.newline();
	}

	protected abstract void generateInverseGetterSQL(Field field);

	@Override
	protected void generateTheGetter() {
		// A select hook fills rslt; if it finds no row, the handler runs the create hook and
		// returns rslt negated, so callers can tell a fresh creation from an existing object.
		super.generateTheGetter();
		this.append(" is");
		this.newline();
		this.generateKeyResultDeclaration();
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateTheGetterGetSelect();
		this.newline();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("exception");
		this.pushStandardTabAndNewline();
		this.append("when no_data_found then");
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateTheGetterCreateSQL();
		this.newline();
		// Example: if the create SQL stores key 42 in rslt, the function returns -42, while a
		// later call that finds the row returns 42.
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + " * -1;");
		this.popTab();
		this.newline();
		this.append("end;");
		this.popTab();
		this.newline();
		this.append("end " + generateTheGetterName(this.clss.getName()) + ";");
		this.newline();
		this.newline();
	}

	protected abstract void generateTheGetterCreateSQL();

	protected abstract void generateTheGetterGetSelect();

	@Override
	protected void generateGetClass() {
		// No newline follows generateGetClassSelect, so that hook must end its own last line
		// before the return statement is appended.
		super.generateGetClass();
		this.append(" is ");
		this.newline();
		this.generateKeyResultDeclaration();
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateGetClassSelect();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("end getClass;");
		this.newline();
	}

	protected abstract void generateGetClassSelect();

	/**
	 * Emits a procedure that reads the object's class number into currentClass and raises error
	 * -20000 unless it equals this class's number exactly, so subclasses fail it too.
	 */
	private void generateCheck() {
		this.append("procedure " + generateCheckName(this.clss.getName()) + "("
				+ generateObjectName(this.clss.getName()) + " " + OracleSchemaGenerator.OracleSchemaKeyType + ") is");
		this.newline();
		this.append(OraclePackageBodyGenerator.StandardClassName + " " + OracleSchemaGenerator.OracleSchemaKeyType
				+ ";");
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateCheckSelect();
		this.newline();
		this.append("if " + OraclePackageBodyGenerator.StandardClassName + " <> " + this.clss.getNo() + " then");
		this.pushStandardTabAndNewline();
		// Example: for class number 7 and a stored class 9, the message reads "Required: 7 Actual:
		// 9".
		this.append("raise_application_error(-20000, 'Object not of right class! Required: " + this.clss.getNo()
				+ " Actual: ' || " + OraclePackageBodyGenerator.StandardClassName + ");");
		this.popTab();
		this.newline();
		this.append("end if; ");
		this.popTab();
		this.newline();
		this.append("end " + generateCheckName(this.clss.getName()) + ";");
		this.newline();
		this.newline();
	}

	protected abstract void generateCheckSelect();

	/**
	 * The specialization check leaves the test to the SQL hook; only no_data_found is turned into
	 * error -20000, so the hook's query must find no row when the object is not this class or a
	 * specialization of it.
	 */
	private void generateCheckSpecial() {
		this.append("procedure " + generateCheckSpecialName(this.clss.getName()) + "("
				+ generateObjectName(this.clss.getName()) + " " + OracleSchemaGenerator.OracleSchemaKeyType + ") is");
		this.newline();
		this.append(OraclePackageBodyGenerator.StandardClassName + " " + OracleSchemaGenerator.OracleSchemaKeyType
				+ ";");
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateCheckSpecialSQL();
		this.popTab();
		this.newline();
		this.append("exception");
		this.pushStandardTabAndNewline();
		this.append("when no_data_found then");
		this.pushStandardTabAndNewline();
		this.append("raise_application_error(-20000, "
				+ "'Object not of right class! Required specialization of: " + this.clss.getNo()
				+ " Actual: ' || " + OraclePackageBodyGenerator.StandardClassName + ");");
		// Two pops close the indentation of the exception block and of the when branch.
		this.popTab();
		this.popTab();
		this.newline();
		this.append("end " + generateCheckSpecialName(this.clss.getName()) + ";");
		this.newline();
		this.newline();
	}

	protected abstract void generateCheckSpecialSQL();

	@Override
	protected void generateNew() {
		// As in the other constructor-like routines, the SQL hook must end with a newline and
		// assign rslt with the new key.
		super.generateNew();
		this.append(" is");
		this.newline();
		this.generateKeyResultDeclaration();
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateNewResultSQL();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("end " + generateNewName(this.clss.getName()) + ";");
		this.newline();
		this.newline();
	}

	protected abstract void generateNewResultSQL();

	@Override
	protected void generateDelayedNew() {
		super.generateDelayedNew();
		this.append(" is");
		this.newline();
		this.generateKeyResultDeclaration();
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateDelayedNewResultSQL();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("end " + generateDelayedNewName(this.clss.getName()) + ";");
		this.newline();
		this.newline();
	}

	protected abstract void generateDelayedNewResultSQL();

	/**
	 * Declares rslt with the schema key type, for routines that return a single object key.
	 */
	private void generateKeyResultDeclaration() {
		this.append(
				OraclePackageBodyGenerator.StandardOracleResultName + " " + OracleSchemaGenerator.OracleSchemaKeyType + ";");
	}

	@Override
	protected void generateGeneralGetter() {
		// Declares rslt with the type the subclass supplies, so the general getter can return a
		// record or another structure instead of a key.
		super.generateGeneralGetter();
		this.append(" is ");
		this.newline();
		this.append(OraclePackageBodyGenerator.StandardOracleResultName + " " + this.generateGeneralGetterResultType()
				+ ";");
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		// The emitted call to the exact-class check runs before the SQL, so an id of the wrong
		// class fails before any data is read.
		this.append(generateCheckName(this.clss.getName()) + "(" + generateObjectName(this.clss.getName()) + ");");
		this.newline();
		this.generateGeneralGetterSQL();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("end " + generateGeneralGetterName(this.clss.getName()) + ";");
		this.newline();
		this.newline();
	}

	protected abstract NameStructure generateGeneralGetterResultType();

	protected abstract void generateGeneralGetterSQL();

	@Override
	protected void generateIndexedGetter(Field field) {
		// The result type hook receives the root class name, not this class's name.
		NameStructure rootClassName = this.clss.getRootClass().getName();
		super.generateIndexedGetter(field);
		this.append(" is ");
		this.newline();
		this.append(OraclePackageBodyGenerator.StandardOracleResultName + " ");
		this.generateIndexedGetterResultType(rootClassName);
		this.append(";");
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		ComparisonGenerator comparison = new ComparisonGenerator();
		// A field whose type is a user type reference before identification is replaced by its
		// definition's reference; the cast then needs a BaseTypeReference or throws
		// ClassCastException.
		BaseTypeReference type = (BaseTypeReference) (field.getType()
				.isUserTypeReferenceBeforeIdentifcation() ? field.getType().getDefinition().provideReference() : field
				.getType());
		// The ComparisonGenerator visitor chooses the SQL comparison operator and escape clause
		// for this base type, and both are passed to the SQL hook.
		type.accept(comparison);
		String comparisonOperator = comparison.getResult();
		String escapeClause = comparison.getEscape();
		this.generateIndexedGetterSQL(comparisonOperator, escapeClause, field);
		this.newline();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("end " + generateIndexedGetterName(this.clss.getName(), field.getName()) + ";");
		this.newline();
		this.newline();
	}

	protected abstract void generateIndexedGetterSQL(String comparisonOperator, String escapeClause, Field field);

	protected abstract void generateIndexedGetterResultType(NameStructure rootClassName);

	/**
	 * Emits a call to the specialization check on the object parameter; setters, getters, values
	 * getters and adders put it first in their block.
	 */
	private void generateSpecializationCheckApplication() {
		this.append(generateCheckSpecialName(this.clss.getName()) + "(" + generateObjectName(this.clss.getName())
				+ ");");
		this.newline();
	}

	@Override
	protected void generateSetter(Field field) {
		super.generateSetter(field);
		// "is" is appended without a leading space, unlike the other overrides.
		this.append("is");
		// nmbrVrbl is declared only when the field has database-supported hierarchies, keeping the
		// declaration section empty otherwise.
		if (field.hasDatabaseSupportedHierarchies()) {
			this.pushStandardTabAndNewline();
			this.append(OraclePackageBodyGenerator.MultiPurposeNumberVariableName + " "
					+ OracleSchemaGenerator.OracleSchemaInteger + ";");
			this.popTabAndNewline();
		} else {
			this.newline();
		}
		this.append("begin ");
		this.pushStandardTabAndNewline();
		// Order inside the setter: the specialization check, the existence check of the new value,
		// the update SQL, then one hierarchy relation call per hierarchy.
		this.generateSpecializationCheckApplication();
		CheckObjectExistsGenerator objectExistsGenerator = new CheckObjectExistsGenerator(this, field);
		objectExistsGenerator.generate();
		this.generateSetterSQL(field);
		this.generateDatabaseSupportedHierarchySetter(field);
		this.popTab();
		this.newline();
		this.append("end " + generateSetterName(field.getName()) + ";");
		this.newline();
		this.newline();
	}

	private void generateDatabaseSupportedHierarchySetter(Field field) {
		// adder=false makes each hierarchy call use the owning object's name as link id.
		this.generateDatabaseSupportedHierarchySetterRespAdder(field, false);
	}

	protected abstract void generateSetterSQL(Field field);

	@Override
	protected void generateGetter(Field field, boolean withKey) {
		super.generateGetter(field, withKey);
		this.append(" is ");
		this.newline();
		// The many-getter always returns a ManyServices info collection, whether keyed or not.
		this.append(new StringBuilder().append(OraclePackageBodyGenerator.StandardOracleResultName).append(" ")
				.append("ManyServices").append(".").append(OraclePackageGenerator.ManyInfoCollectionName).append(";")
				.toString());
		this.newline();
		if (withKey) {
			this.generateIndexObjectVariable();
		}
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateSpecializationCheckApplication();
		if (withKey) {
			// Keyed getters reuse the map SQL with keyTrueValueFalse=false and need the index
			// object variable declared above.
			this.generateGetterMapSQL(field, false);
		} else {
			this.generateGetterSQL(field);
		}
		this.newline();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("end " + generateManyGetterName(field.getName()) + ";");
		this.newline();
		this.newline();
	}

	@Override
	protected void generateValuesGetter(Field field) {
		super.generateValuesGetter(field);
		this.append(" is ");
		this.newline();
		this.append(OraclePackageBodyGenerator.StandardOracleResultName + " "
				+ new ValuesGetterReturnTypeGenerator(field).generate() + ";");
		this.newline();
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateSpecializationCheckApplication();
		this.generateValuesGetterSQL(field);
		this.newline();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("end " + generateManyValuesGetterName(field.getName()) + ";");
		this.newline();
		this.newline();
	}

	protected abstract void generateGetterSQL(Field field);

	protected abstract void generateValuesGetterSQL(Field field);

	protected abstract void generateGetterMapSQL(Field field, boolean keyTrueValueFalse);

	@Override
	protected void generateAdder(Field field, boolean withKey) {
		super.generateAdder(field, withKey);
		this.append(" is");
		this.newline();
		// Keyed adders return a ManyServices collection and also declare identfier; unkeyed adders
		// return a single key.
		if (withKey) {
			this.append(new StringBuilder().append(OraclePackageBodyGenerator.StandardOracleResultName).append(" ")
					.append("ManyServices").append(".").append(ManyInfoCollectionName)
					.append(";").toString());
		} else {
			this.append(OraclePackageBodyGenerator.StandardOracleResultName + " "
					+ OracleSchemaGenerator.OracleSchemaKeyType + ";");
		}
		this.newline();
		if (withKey) {
			this.generateIndexObjectVariable();
			this.generateMapIdVariable();
		}
		this.append("begin");
		this.pushStandardTabAndNewline();
		this.generateSpecializationCheckApplication();
		// Emits existence and type checks for the added value; for a map whose key is a user type
		// after identification, the generated index field gets the same checks.
		this.generateTargetObjectExists(field);
		if (withKey) {
			UserTypeReferenceMap map = (UserTypeReferenceMap) field.getType();
			if (map.getKeyType().isUserTypeReferenceAfterIdentifcation()) {
				this.generateTargetObjectExists(OracleSchemaGenerator.generateIndexField(field));
			}
		}
		if (withKey) {
			this.generateAdderMapSQL(field);
		} else {
			this.generateAdderSQL(field);
		}
		// Hierarchy relation calls follow the SQL because they pass identfier or rslt as link id,
		// which the SQL hook must have assigned.
		this.generateDatabaseSupportedHierarchyAdder(field);
		this.newline();
		this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		this.popTab();
		this.newline();
		this.append("end " + generateAdderName(field.getName()) + ";");
		this.newline();
		this.newline();

	}

	private void generateMapIdVariable() {
		this.append(OraclePackageBodyGenerator.StandardOracleIdVariableName + " "
				+ OracleSchemaGenerator.OracleSchemaKeyType + ";");
		this.newline();
	}

	private void generateDatabaseSupportedHierarchyAdder(Field field) {
		this.generateDatabaseSupportedHierarchySetterRespAdder(field, true);
	}

	protected abstract void generateIndexObjectVariable();

	protected abstract void generateAdderMapSQL(Field field);

	protected abstract void generateAdderSQL(Field field);

	@Override
	protected void generateRemover(Field field, boolean withKey) {
		super.generateRemover(field, withKey);
		this.append(" is");
		this.newline();
		// nmbrVrbl is declared only if the keyed field has at least one database-supported
		// hierarchy; hasNext on a fresh iterator tests for an empty set.
		if (withKey && field.getDatabaseSupportedHierarchies().iterator().hasNext()) {
			this.append(OraclePackageBodyGenerator.MultiPurposeNumberVariableName + " "
					+ OracleSchemaGenerator.OracleSchemaInteger + ";");
			this.newline();
		}
		if (withKey) {
			this.generateIndexObjectVariable();
			this.append(new StringBuilder().append(OraclePackageBodyGenerator.StandardOracleResultName).append(" ")
					.append("ManyServices").append(".").append(ManyInfoCollectionName)
					.append(";").toString());
			this.newline();
		}
		this.append("begin");
		this.pushStandardTabAndNewline();
		// Keyed removal first loads the current entries into rslt with the map getter SQL, then
		// removes all values for the key; unkeyed removal deletes and then emits one hierarchy
		// remove call per hierarchy.
		if (withKey) {
			this.generateGetterMapSQL(field, false);
			this.newline();
			this.generateRemoverMapSQL(field, true);
		} else {
			this.generateRemoverSQL(field);
			this.generateDatabaseSupportedHierarchyRemover(field);
		}
		// Only keyed removers emit a return, so an unkeyed remover's signature must not declare a
		// return type.
		if (withKey) {
			this.newline();
			this.append("return " + OraclePackageBodyGenerator.StandardOracleResultName + ";");
		}
		this.popTab();
		this.newline();
		this.append("end " + generateRemoverName(field.getName()) + ";");
		this.newline();
		this.newline();
	}

	@Override
	protected void generateMapEntryRemover(Field field) {
		super.generateMapEntryRemover(field);
		this.append(" is");
		this.newline();
		if (field.getDatabaseSupportedHierarchies().iterator().hasNext()) {
			this.append(OraclePackageBodyGenerator.MultiPurposeNumberVariableName + " "
					+ OracleSchemaGenerator.OracleSchemaInteger + ";");
			this.newline();
		}
		this.append("begin");
		this.pushStandardTabAndNewline();
		// allValuesTrueSingleValueFalse=false makes the hook remove a single key-value entry
		// instead of all values of a key.
		this.generateRemoverMapSQL(field, false);
		this.popTab();
		this.newline();
		this.append("end " + generateMapEntryRemoverName(field.getName()) + ";");
		this.newline();
		this.newline();
	}

	private void generateDatabaseSupportedHierarchyRemover(Field field) {
		// Emits one hierarchy remove call for each database-supported hierarchy; with none,
		// nothing is emitted.
		Iterator<HierarchyReference> hierarchies = field.getDatabaseSupportedHierarchies().iterator();
		while (hierarchies.hasNext()) {
			Hierarchy current = hierarchies.next().getDefinition();
			this.generateDatabaseSupportedHierarchyRemover(field, current);
		}
	}

	private void generateDatabaseSupportedHierarchyRemover(Field field, Hierarchy hierarchy) {
		NameStructure interfaceName = hierarchy.getCorrespondingInterfaceName();
		NameStructure hierarchyFacadeName = generateFacadeName(interfaceName);
		this.newline();
		// The call passes the attribute's number constant from the class facade and the field's
		// object name.
		this.append(hierarchyFacadeName + "."
				+ OraclePackageBodyGenerator.RemoveRelationFromHierarchySupportTableOperationName + "("
				+ GeneratorConstants.ClassFacadeName + "."
				+ GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field))
				+ "," + generateObjectName(field.getName()) + ");");
	}

	protected abstract void generateRemoverMapSQL(Field field, boolean allValuesTrueSingleValueFalse);

	protected abstract void generateRemoverSQL(Field field);

	/**
	 * Emits two runtime checks: that the value exists with its stored type, and that this type
	 * descends from the field's declared type number.
	 */
	protected void generateTargetObjectExists(Field field) {
		this.append(GeneratorConstants.ClassFacadeName + ".checkIfObjectExists("
				+ generateFieldValueName(field.getName()) + ", "
				+ OracleSchemaGenerator.generateFieldTypeName(field.getName()) + ");");
		this.newline();
		this.append(GeneratorConstants.ClassFacadeName + ".checkHasAsDescendant("
				+ field.getType().getDefinition().getNo() + ", "
				+ OracleSchemaGenerator.generateFieldTypeName(field.getName()) + ");");
		this.newline();
	}

	/**
	 * Emits one add-to-hierarchy call per implemented interface with database support, passing
	 * rslt, so it belongs after the SQL that assigns the new object's key.
	 */
	protected void generateDatabaseSupportedHierarchyAddObjects() {
		Iterator<Interface> hierarchies = this.clss.iteratorOnImplementedHierarchiesWithDatabaseSupport();
		while (hierarchies.hasNext()) {
			Interface current = hierarchies.next();
			NameStructure facadeName = generateFacadeName(current.getName());
			this.append(facadeName + "." + OraclePackageBodyGenerator.AddObjectToHierarchySupportTableOperationName
					+ "(" + OraclePackageBodyGenerator.StandardOracleResultName + ");");
			this.newline();
		}
	}

	protected void generateDatabaseSupportedHierarchySetterRespAdder(Field field, boolean adder) {
		// Emits one relation call per database-supported hierarchy of the field, in iteration
		// order; with none, nothing is emitted.
		Iterator<HierarchyReference> hierarchies = field.getDatabaseSupportedHierarchies().iterator();
		while (hierarchies.hasNext()) {
			Hierarchy current = hierarchies.next().getDefinition();
			this.generateDatabaseSupportedHierarchySetterRespAdder(field, current, adder);
		}
	}

	private void generateDatabaseSupportedHierarchySetterRespAdder(Field field, Hierarchy hierarchy, boolean adder) {
		NameStructure interfaceName = hierarchy.getCorrespondingInterfaceName();
		NameStructure hierarchyFacadeName = generateFacadeName(interfaceName);
		// Link id: a map adder uses identfier, another adder uses rslt, and a setter uses this
		// class's object name.
		NameStructure linkId = adder ? (field.isMap() ? OraclePackageBodyGenerator.StandardOracleIdVariableName
				: OraclePackageBodyGenerator.StandardOracleResultName)
				: generateObjectName(this.clss.getName());
		this.newline();
		this.append(hierarchyFacadeName + "."
				+ OraclePackageBodyGenerator.AddRelationToHierarchySupportTableOperationName + "("
				+ generateObjectName(this.clss.getName()) + "," + generateFieldValueName(field.getName()) + ","
				+ GeneratorConstants.ClassFacadeName + "."
				+ GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field))
				+ "," + linkId + ");");
	}

	protected abstract void generateDatabaseSupportedHierarchyReSetter(Field field, Hierarchy hierarchy);

	protected void generateDatabaseSupportedHierarchyReSetter(Field field) {
		Iterator<HierarchyReference> hierarchies = field.getDatabaseSupportedHierarchies().iterator();
		// The prefix and suffix hooks are emitted only when at least one hierarchy exists, so a
		// field with no hierarchy gets no resetter text at all.
		boolean somethingToGenerate = hierarchies.hasNext();
		if (somethingToGenerate) {
			this.generateDatabaseSupportedHierarchyReSetterPrefix(field);
		}
		while (hierarchies.hasNext()) {
			Hierarchy current = hierarchies.next().getDefinition();
			this.generateDatabaseSupportedHierarchyReSetter(field, current);
		}
		if (somethingToGenerate) {
			this.generateDatabaseSupportedHierarchyReSetterSuffix(field);
		}
	}

	protected abstract void generateDatabaseSupportedHierarchyReSetterSuffix(Field field);

	protected abstract void generateDatabaseSupportedHierarchyReSetterPrefix(Field field);

	protected void generateDatabaseSupportedHierarchyResetterMap(Field field) {
		// Emits one map-resetter remove call per database-supported hierarchy of the field.
		Iterator<HierarchyReference> hierarchies = field.getDatabaseSupportedHierarchies().iterator();
		while (hierarchies.hasNext()) {
			Hierarchy current = hierarchies.next().getDefinition();
			this.generateDatabaseSupportedHierarchyResetterMap(field, current);
		}
	}

	private void generateDatabaseSupportedHierarchyResetterMap(Field field, Hierarchy hierarchy) {
		NameStructure interfaceName = hierarchy.getCorrespondingInterfaceName();
		NameStructure hierarchyFacadeName = generateFacadeName(interfaceName);
		// The second argument is identfier for map fields and rslt otherwise, so the caller must
		// have assigned that variable.
		this.append(hierarchyFacadeName + "."
				+ OraclePackageBodyGenerator.RemoveRelationFromHierarchySupportTableOperationName + "("
				+ GeneratorConstants.ClassFacadeName + "."
				+ GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field))
				+ ","
				+ (field.isMap() ? OraclePackageBodyGenerator.StandardOracleIdVariableName
						: OraclePackageBodyGenerator.StandardOracleResultName) + ");");
		this.newline();
	}

	protected void generateDatabaseSupportedHierarchyRemoverMapRemovers(Field field,
			Iterator<HierarchyReference> hierarchies, boolean keyTrueEntryFalse) {
		// Consumes the caller's iterator, so an already exhausted iterator emits nothing; with
		// keyTrueEntryFalse the removal uses nmbrVrbl, which the remover declaration must have
		// provided, otherwise the field's object name.
		while (hierarchies.hasNext()) {
			Hierarchy current = hierarchies.next().getDefinition();
			NameStructure interfaceName = current.getCorrespondingInterfaceName();
			NameStructure hierarchyFacadeName = generateFacadeName(interfaceName);
			this.append(hierarchyFacadeName + "."
					+ OraclePackageBodyGenerator.RemoveRelationFromHierarchySupportTableOperationName + "("
					+ GeneratorConstants.ClassFacadeName + "."
					+ GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(field))
					+ ","
					+ (keyTrueEntryFalse ? OraclePackageBodyGenerator.MultiPurposeNumberVariableName
							: generateObjectName(field.getName())) + ");");
			this.newline();
		}
	}
}
