package selbeRex;

import model.BaseTypeReference;
import model.BaseTypeReferenceVisitor;
import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.NameStructure;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;

/**
 * Appends a field as a parameter or a record component, "name type,": a reference to an object
 * gives two of them, the object id and its class.
 */
class OracleFieldTypeGenerator implements BaseTypeReferenceVisitor {

	private Printer generator;
	private Field field;
	/** true: the column types of the schema, false: the unconstrained types of the packages */
	private boolean schema;
	/** true: the parameter names of the packages (xVal, xCls), false: the column names */
	private boolean parameter;
	private NameStructure type;

	public OracleFieldTypeGenerator(Printer generator, Field field, boolean schema, boolean parameter) {
		this.generator = generator;
		this.field = field;
		this.schema = schema;
		this.parameter = parameter;
	}

	public void generate() {
		NameStructure name = parameter ? OraclePackageGenerator.generateFieldValueName(field.getName())
				: OracleSchemaGenerator.generateFieldName(field);
		if (field.getType().isUserTypeReferenceAfterIdentifcation()) {
			NameStructure className = OracleSchemaGenerator.generateFieldTypeName(parameter ? field.getName() : name);
			generator.append(name + " " + OracleSchemaGenerator.OracleSchemaKeyType + ", " + className + " "
					+ OracleSchemaGenerator.OracleSchemaKeyType + ",");
		} else {
			generator.append(name + " " + generateType((BaseTypeReference) field.getType().getTypeOrRestrictionType(), schema) + ",");
		}
	}

	/**
	 * @return the Oracle type of the base type: in the schema or in the packages.
	 */
	static NameStructure generateType(BaseTypeReference baseType, boolean schema) {
		OracleFieldTypeGenerator generator = new OracleFieldTypeGenerator(null, null, schema, false);
		baseType.accept(generator);
		return generator.type;
	}

	@Override
	public void handleStringTypeReference(StringTypeReference reference) {
		type = schema ? OracleSchemaGenerator.OracleSchemaString : OracleSchemaGenerator.OraclePackageString;
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		type = OracleSchemaGenerator.OracleSchemaText;
	}

	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		type = OracleSchemaGenerator.OracleSchemaDate;
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		type = OracleSchemaGenerator.OracleSchemaTimestamp;
	}

	@Override
	public void handleIntegerTypeReference(IntegerTypeReference reference) {
		type = OracleSchemaGenerator.OracleSchemaInteger;
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference reference) {
		type = schema ? OracleSchemaGenerator.OracleSchemaFraction : OracleSchemaGenerator.OraclePackageFraction;
	}
}
