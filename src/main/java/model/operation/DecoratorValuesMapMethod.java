/*
 * Produces the Java source of a method body that returns the decorator values of a field. It
 * either forwards to the observee or aggregates the field's values into a search list of the
 * decorator type. The constructor fixes the field and the mode, and getMethod picks the variant on
 * every call. Both variants only join names from the generator helpers into text.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

public class DecoratorValuesMapMethod extends AbstractMethod {

	private Field field;
	/**
	 * When true, the emitted body forwards the call instead of aggregating anything itself.
	 */
	private boolean delegatingToObserver;
	
	public DecoratorValuesMapMethod(Field field, boolean delegatingToObserver) {
		this.field = field;
		this.delegatingToObserver = delegatingToObserver;
	}

	@Override
	public String getMethod() {
		if (this.delegatingToObserver) return this.getDelegatingMethod();
		return this.getRealMethod();
	}
	
	private String getDelegatingMethod() {
		NameStructure Getter = GetterSetterGenerator.generateGetterName(this.field.getName());
		NameStructure ValuesGetter = ModelConstants.generateDecoratorValuesMapName(ModelConstants.ObserverClassObserveeFieldName);
		// Emits one return statement that calls the field's getter and then the values-map method
		// whose name is derived from the observee field name.
		return "return this." + Getter + "()."
						+ ValuesGetter + "();" ; 
	}
	
	private String getRealMethod() {
		// The decorator and decoratee names are abstract type names, because the emitted cast and
		// generic parameters refer to the abstract types.
		NameStructure DecoratorType =
			JavaTypesGenerator.generateAbstractName(this.field.getDecoratorType().getDefinition(), true, false);
		NameStructure DecorateeType =
			JavaTypesGenerator.generateAbstractName(this.field.getType().getDefinition(), true, false);
		NameStructure GetterName = GetterSetterGenerator.generateGetterName(this.field.getName());
		NameStructure ResultType =
			JavaTypesGenerator.generateSearchListName(this.field.getDecoratorType().getDefinition());

		// The emitted anonymous aggregation starts from an empty search list in neutral().
		// compose() calls the create-decorator operation on each value, casts the result to the
		// decorator type and adds it to that list. Both emitted methods declare the persistence
		// exception.
		return "return this." + GetterName + "().getValues()" +
			".aggregate(new Aggregtion<" + DecorateeType + ", " + ResultType + ">(){\n\t\t\t" +
							"public " + ResultType +
								" compose(" + ResultType + " result, " + DecorateeType +
									" argument) throws " + InfrastructureClassNames.PersistenceExceptionName + "{\n\t\t\t\t" +
								"result.add((" + DecoratorType + ") argument." + ModelConstants.CreateDecoratorOperationName + "());\n\t\t\t\t" +
								"return result;\n\t\t\t" +
							"}\n\t\t\t" +
							"public " + ResultType + " neutral() throws " + InfrastructureClassNames.PersistenceExceptionName + "{\n\t\t\t\t" +
								"return new " + ResultType + "();\n\t\t\t" +
							"}\n\t\t" +
							"});" ;
	}

}
