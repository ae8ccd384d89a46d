/*
 * Generates, for one field at a time, the statement that puts that field's value into a `result`
 * table inside generated `toHashtable`-style code. `generate` stores the field and its client type
 * in instance state and then dispatches through the type-reference visitor, so every handler reads
 * that state. Handlers must therefore only be reached through `generate`. Simple values are stored
 * as the getter result or its string form. Object references recurse into the referenced object's
 * table with adjusted depth and essential level. Collections and maps delegate to a
 * vector-building call on the collection.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Operation;

class HashtableEntryGenerator implements TypeReferenceVisitor {

	private Printer client;
	private Field field;

	private TypeReference type;

	public HashtableEntryGenerator(Printer client) {
		this.client = client;
	}

	/**
	 * Sets the shared state before `accept` so the visitor callbacks see the current field. The
	 * trailing newline ends the emitted statement for each field.
	 */
	public void generate(Field field) {
		this.field = field;
		type = field.getClientType();
		type.accept(this);
		client.newline();
	}

	@Override
	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		handleStringTypes();
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		handleStringTypes();
	}

	/**
	 * Fields marked client-as-string use their as-string operation instead of the plain getter, so
	 * the table value is the string form.
	 */
	private void handleStringTypes() {
		String accessField = field.isClientAsString() ? Operation.generateAsStringOperationName(field) + "()"  : GetterSetterGenerator
				.generateGetterName(field.getName())
				+ "()";

		client.append("result.put(\"" + field.getName() + "\", this." + accessField + ");");
	}

	@Override
	public void handleDateTypeReference(DateTypeReference dateTypeReference) {
		client.append("result.put(\"" + field.getName() + "\", this." + GetterSetterGenerator.generateGetterName(field.getName()) + "()" + ");");
	}
	
	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		client.append("result.put(\"" + field.getName() + "\", this." + GetterSetterGenerator.generateGetterName(field.getName()) + "()" + ");");
	}

	/**
	 * The integer getter result is boxed into a `Long` and stored as its decimal string.
	 */
	@Override
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		client.append("result.put(\"" + field.getName() + "\", new Long(this."
				+ GetterSetterGenerator.generateGetterName(field.getName()) + "()" + ").toString());");
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		client.append("result.put(\"" + field.getName() + "\", this."
				+ GetterSetterGenerator.generateGetterName(field.getName()) + "().toString()" + ");");
	}

	/**
	 * Transient-derived fields call their getter with `tdObserver`. A null reference adds nothing.
	 * Otherwise the proxy information is stored, with essential flagged when `essentialLevel <=
	 * 1`. While `depth > 1` the child is expanded with `depth - 1`. At the depth limit, essential
	 * fields still expand at the same depth with `essentialLevel + 1`. Non-essential ones expand
	 * only for the GUI when the child has essential fields, and then pass `forGUI` false.
	 */
	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		boolean isTransientDerived = field.isTransientDerived();
		NameStructure fieldName = field.getName();
		client.append(InfrastructureClassNames.AbstractPersistentRootInterfaceName + " " + fieldName + " = ("
				+ InfrastructureClassNames.AbstractPersistentRootInterfaceName + ")this." + GetterSetterGenerator.generateGetterName(fieldName)
				+ "(" + (isTransientDerived ? "tdObserver" : "") + ")" + ";");
		client.newline();
		client.append("if (" + fieldName + " != null) {");		
		client.pushStandardTabAndNewline();
		client.append("result.put(\"" + fieldName +"\", " + fieldName + ".createProxiInformation(" + (field.isLeafView() ? "true" : "false")  + ", " + "essentialLevel" + " <= 1)" + ");");
		client.newline();
		client.append("if(depth > 1) {");
		client.pushStandardTabAndNewline();
		client.append(fieldName + "." + "toHashtable" + "(allResults, " + "depth - 1, " + "essentialLevel" + ", forGUI" + ", true " +  ", tdObserver);");
		client.popTab();
		client.newline();
		client.append("}else{");
		client.pushStandardTabAndNewline();
		if(field.isEssential()){
			client.append(fieldName + "." + "toHashtable" + "(allResults, " + "depth" + ", " + "essentialLevel" + " + 1" + ", forGUI" + ", true" + ", tdObserver);");
		}else{
			client.append("if(forGUI && " + fieldName + ".hasEssentialFields())" + fieldName + "." + "toHashtable" + "(allResults, " + "depth" + ", " + "essentialLevel" + " + 1" + ", false" + ", true" + ", tdObserver);");
		}
		client.popTab();
		client.newline();
		client.append("}");		
		client.popTab();
		client.newline();
		client.append("}");
	}

	/**
	 * Observe-many references are written like single object references.
	 */
	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		handleUserTypeReference(reference);
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		handleAbstractManyReference(false);
	}
	
	/**
	 * Essential or transient-derived fields never hand a depth below 2 to the vector call. For
	 * example, depth 1 becomes 2 while depth 3 stays 3. Essential fields also raise the essential
	 * level by one when depth is 1. A non-derived decorator, or an observer over a decorator type,
	 * reads from the decorator values map or fetch-many operation instead of the getter.
	 * Non-decorator, unfiltered maps go through `getValues()` first.
	 */
	private void handleAbstractManyReference(boolean map) {
		String depth = "depth";
		String essential = "essentialLevel";
		boolean isTransientDerived = field.isTransientDerived();
		boolean isEssential = field.isEssential();
		String recursiveDepth = (isEssential  || isTransientDerived) ? "(" + depth + " > 1 ? " + depth + " : " + depth + " + 1)" : depth;
		String recursiveEssentialLevel = field.isEssential() ? "(" + depth + " > 1 ? " + essential + " : " + essential + " + 1)" : essential;
		boolean decorator = !field.isDerived() && (field.isDecorator() || (field.isObserver() && field.getOriginalTypeBeforeObserverAdapter().getDefinition().isDecorator()));
		String indirection = map && !decorator && !field.isFiltered() ? "getValues()." : "";
		// Unfiltered observers step to their observee before building the vector; otherwise the
		// possibly filtered getter result is used directly.
		String getter = GetterSetterGenerator.generatePossiblyFilteredGetterName(field) + "(" + (isTransientDerived ? "tdObserver" : "") + ")." +
			(field.isUnFilteredObserver() ? GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName) + "()." : "");
		if (decorator) {
			if (map) {
				getter = ModelConstants.generateDecoratorValuesMapName(field.getName()) + "().";
			} else {
				getter = ModelConstants.generateFetchDecoratorManyName(field.getName()) + "().";
			}
		}
		String getVectorString = "this." + getter + indirection + ModelConstants.GetVectorName + "(allResults, " + recursiveDepth + ", " + recursiveEssentialLevel +
			", " + "forGUI, " + "tdObserver, " + (field.isLeafView() ? "true" : "false") + ", " + "true" + ")";
		client.append("result.put(\"" + field.getName() + "\", " + getVectorString + ");");
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		handleAbstractManyReference(true);
	}

}
