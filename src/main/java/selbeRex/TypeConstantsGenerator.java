/*
 * Writes PL/SQL constant declarations, one per line, into the inherited Printer buffer, each
 * indented by the tab pushed in the constructor. The six base types come first in a fixed order,
 * then every interface, then every class, and last a second pass over the classes for their own
 * reachable fields. Each line binds a derived name to the number the model assigned, typed as the
 * schema key type.
 */
package selbeRex;

import java.util.Iterator;

import model.DateType;
import model.Field;
import model.FractionType;
import model.IntegerType;
import model.Model;
import model.NameStructure;
import model.StringType;
import model.SystemType;
import model.TextType;
import model.TimeStampType;
import model.Type;

/**
 * Generates the number constants of ClassFacade.pks (mark #####1): &lt;Type&gt;_CN for the base types,
 * classes and interfaces, &lt;Class&gt;&lt;Field&gt;_AN for the persistent fields. The type table
 * inserts and the class facades refer to them.
 */
class TypeConstantsGenerator extends Printer {

	private Model model;

	public TypeConstantsGenerator(Model model) {
		this.model = model;
		pushStandardTab();
	}

	public String generate() {
		generateType(IntegerType.getTheIntegerType());
		generateType(StringType.getTheStringType());
		generateType(DateType.getTheDateType());
		generateType(TextType.getTheTextType());
		generateType(TimeStampType.getTheTimeStampType());
		generateType(FractionType.getTheFractionType());
		Iterator<Type> interfaces = model.iteratorOnInterfaces();
		while (interfaces.hasNext())
			generateType(interfaces.next());
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext())
			generateType(classes.next());
		// A new iterator is needed because the first loop over the classes used up the previous
		// one.
		classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			for (Field current : ((model.Class) classes.next()).getOwnReachableFields(true, false))
				generateConstant(GeneratorConstants.generateNumberRepForAttribute(OracleSchemaGenerator.generateFieldName(current)), current.getNo());
		}
		return result.toString();
	}

	private void generateType(SystemType type) {
		generateConstant(GeneratorConstants.generateNumberRepForType(type.getName()), type.getNo());
	}

	private void generateConstant(NameStructure name, String number) {
		// Example: name N and number 7 give the line "N constant K := 7;", where K is
		// OracleSchemaKeyType.
		append(name + " constant " + OracleSchemaGenerator.OracleSchemaKeyType + " := " + number + ";");
		newline();
	}
}
