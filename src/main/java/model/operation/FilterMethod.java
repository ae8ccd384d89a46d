/*
 * Generates a filter method body that returns a string of operation keys, each followed by a
 * separator, after one leading separator. Each type that may show a context menu gets an
 * instanceof block. Inside it is one guarded append per standard view operation whose first
 * parameter is checked and has that type. getMethod resets the shared buffer that getBlock and
 * getCall append to, so it must start each run.
 */
package model.operation;

import java.util.Iterator;

import model.NameStructure;
import model.Server;
import model.Type;

import selbeRex.JavaTypesGenerator;
import selbeRex.MenuAndWizardGenerator;

public class FilterMethod extends AbstractMethod {

	/**
	 * The separator comes before the first key and after every key, so keys a and b give
	 * +++a+++b+++.
	 */
	public static final String OperationNameSeparator = "+++";
	
	private Server server;
	/**
	 * The output buffer is recreated by getMethod and shared with the helper methods.
	 */
	private StringBuffer result;
	
	public FilterMethod(Server server) {
		this.server = server;
	}

	@Override
	public String getMethod() {
		result = new StringBuffer("String result = \"" + OperationNameSeparator + "\";\n\t\t");
		Iterator<Type> types = server.getTypesWithPossibleContextMenu(true).iterator();
		while (types.hasNext()) {
			Type current = types.next();
			getBlock(current);
		}
		result.append("return result;");
		return result.toString();
	}
	
	/**
	 * A block looks like this:
	 * 
	 * if(<filter parameter> instanceof TypeName) {
	 * 		<one call per checked standard view operation on TypeName>
	 * }
	 * @param type
	 */
	private void getBlock(Type type) {
		NameStructure typeName = JavaTypesGenerator.generateAbstractName(type, true, false);
		result.append("if(" + Operation.FilterOperationParameterName + " instanceof "
				+ typeName + ") {\n\t\t\t");
		Iterator<Operation> operations = server.iteratorOnStandardViewOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			ParameterList parameters = current.getParameters();
			// Operations with no parameters have no context parameter and are skipped. Only the
			// first parameter is compared with the type.
			if (parameters.getLength() == 0) continue;
			Parameter contextParameter = (Parameter) parameters.iterator().next();
			if (!contextParameter.getType().getDefinition().equals(type)) continue;
			if (!contextParameter.isChecked()) continue;
			getCall(current, typeName);
		}
		// Every emitted call ends with a newline and three tabs, and removing one tab lines the
		// closing brace up with its if.
		result.deleteCharAt(result.length() - 1); //remove last tab
		result.append("}\n\t\t");
	}

	/**
	 * A call looks like this:
	 * 
	 * if(this.<filterName>((TypeName)<filter parameter>)) result = result + "<operationKey>+++";
	 * 
	 * @param operation
	 * @param typeName
	 */
	private void getCall(Operation operation, NameStructure typeName) {
		result.append(
				"if(this." + MenuAndWizardGenerator.generateFilterName(operation) + "((" + typeName + ")" + Operation.FilterOperationParameterName + ")) result = result + \""
						 + operation.getKey(false, false) + OperationNameSeparator + "\";\n\t\t\t");
	}

}
