/*
 * Emits a getter for the inverse of a field. The getter returns a search list of the source type,
 * fetched from the source's facade on the connection handler by this object's id and class id.
 */
package model.operation;

import model.Field;
import model.NameStructure;
import model.Type;

import selbeRex.JavaFacadeGenerator;
import selbeRex.JavaTypesGenerator;
import selbeRex.OraclePackageGenerator;

public class InverseOneCachedFieldAccessMethod extends AbstractMethod {

	private Field field;
	private Type source;
	
	public InverseOneCachedFieldAccessMethod(Field field, Type source) {
		this.field = field;
		this.source = source;
	}

	@Override
	public String getMethod() {
		NameStructure abstractManyName = JavaTypesGenerator.generateSearchListName(this.source);
		String privateInverseFieldName = field.generatePrivateInverseFieldName();
		// Cached fields start from the private inverse field, fetch only when it is null, and
		// store the list back. Uncached fields start from null, so every call fetches.
		String resultProvider = field.isCached()? privateInverseFieldName : "null";
		String resultDeclaration = abstractManyName + " result = " + resultProvider + ";\n\t\t";
		String resultActualizer = field.isCached()? privateInverseFieldName + " = result;\n\t\t" : "";
		String returnResult = "return result;";
		return resultDeclaration + "if (result == null) result = " +
				"ConnectionHandler.getTheConnectionHandler().the" +
				source.getName() + JavaFacadeGenerator.FacadeSuffix + "\n\t\t\t\t\t\t\t\t\t\t" +
				"." + OraclePackageGenerator.generateSymmetricGetterName(this.field) +
    			"(getThis().getId(), getThis().getClassId())" + ";\n\t\t"
    		+ resultActualizer + returnResult;
	}
	
}
