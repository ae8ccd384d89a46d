package selbeRex;

import java.util.Iterator;

import model.Class;
import model.Field;
import model.NameStructure;

/**
 * Generates the package specification of a class facade (.pks): each function and procedure that
 * the package body defines for public use is declared here with the same head. For the hierarchy
 * schema it also declares the records and cursors of the getters.
 */
public class OraclePackageSpecificationHierarchyGenerator extends OraclePackageGenerator {

	public OraclePackageSpecificationHierarchyGenerator(Class clss) {
		this(clss, Hierarchy);
	}

	protected OraclePackageSpecificationHierarchyGenerator(Class clss, boolean meta) {
		super(clss, meta);
	}

	@Override
	public String generate() {
		NameStructure facadeName = generateFacadeName(clss.getName());
		append("create or replace package " + facadeName + " is");
		pushStandardTabAndNewline();
		newline();
		generateTypes();
		if (!clss.isAbstract()) {
			if (clss.isSingleton()) {
				generateTheGetter();
				endDeclaration();
			} else {
				generateNew();
				endDeclaration();
				generateDelayedNew();
				endDeclaration();
			}
			generateGeneralGetter();
			endDeclaration();
		}
		if (clss.isRootClass()) {
			generateGetClass();
			endDeclaration();
		}
		generateIndexedGetter();
		generateSetter();
		generateManyOperations();
		generateInverseGetter();
		popTab();
		newline();
		append("end " + facadeName + ";");
		newline();
		append("/");
		newline();
		return result.toString();
	}

	private void endDeclaration() {
		append(";");
		newline();
	}

	/**
	 * Declares the record of the general getter (id and the single-valued fields of the class and
	 * its superclasses) and, in the root class, the record of the indexed getters (id, class and the
	 * single-valued fields of the whole hierarchy), each with its cursor.
	 */
	protected void generateTypes() {
		NameStructure name = clss.getName();
		if (!clss.isAbstract()) {
			startRecord(generateRecordName(name));
			generateRecordFields(clss);
			endRecord(generateRecordName(name), generateRecordCollectionName(name));
		}
		if (clss.isRootClass()) {
			startRecord(generateTableTypeName(name));
			append(OracleSchemaGenerator.TypeFieldName + " " + OracleSchemaGenerator.OracleSchemaKeyType + ",");
			newline();
			generateTableTypeFields(clss);
			endRecord(generateTableTypeName(name), generateTableTypeCollectionName(name));
		}
	}

	private void startRecord(NameStructure recordName) {
		append("type " + recordName + " is record (");
		pushStandardTabAndNewline();
		append(OracleSchemaGenerator.PrimaryKeyName + " " + OracleSchemaGenerator.OracleSchemaKeyType + ",");
		newline();
	}

	private void endRecord(NameStructure recordName, NameStructure cursorName) {
		removeLastCharacterAndNewline();
		popTab();
		newline();
		append(");");
		newline();
		append("type " + cursorName + " is ref cursor return " + recordName + ";");
		newline();
		newline();
	}

	private void generateRecordField(Field field) {
		new OracleFieldTypeGenerator(this, field, true, false).generate();
		newline();
	}

	/* the order of the select list of OraclePackageBodyHierarchyGenerator.generateGeneralGetterSQL */
	private void generateRecordFields(Class current) {
		if (!current.isRootClass())
			generateRecordFields(current.getExtension().getDefinition());
		for (Field field : current.getOwnReachableFields(true, false)) {
			if (field.getType().isNotManyOrMap())
				generateRecordField(field);
		}
	}

	/* the order of the select list of OraclePackageBodyHierarchyGenerator.generateIndexedGetterSQL */
	private void generateTableTypeFields(Class current) {
		for (Field field : current.getOwnReachableFields(true, false)) {
			if (field.isNotMapOrMany())
				generateRecordField(field);
		}
		Iterator<Class> extendingClasses = current.iteratorOnExtendingSubtypes();
		while (extendingClasses.hasNext())
			generateTableTypeFields(extendingClasses.next());
	}

	@Override
	protected void generateIndexedGetter(Field field) {
		super.generateIndexedGetter(field);
		endDeclaration();
	}

	@Override
	protected void generateSetter(Field field) {
		super.generateSetter(field);
		append(";");
	}

	@Override
	protected void generateInverseGetter(Field field) {
		super.generateInverseGetter(field);
		append(";");
	}

	@Override
	protected void generateGetter(Field field, boolean withKey) {
		super.generateGetter(field, withKey);
		endDeclaration();
	}

	@Override
	protected void generateValuesGetter(Field field) {
		super.generateValuesGetter(field);
		endDeclaration();
	}

	@Override
	protected void generateAdder(Field field, boolean withKey) {
		super.generateAdder(field, withKey);
		endDeclaration();
	}

	@Override
	protected void generateRemover(Field field, boolean withKey) {
		super.generateRemover(field, withKey);
		endDeclaration();
	}

	@Override
	protected void generateMapEntryRemover(Field field) {
		super.generateMapEntryRemover(field);
		endDeclaration();
	}
}
