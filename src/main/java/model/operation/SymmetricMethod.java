/*
 * Generates the getter for the inverse side of a field, reading the inverse from the source type's
 * facade by the object's id and class id.
 */
package model.operation;

import model.Field;
import model.NameStructure;
import model.Type;

import selbeRex.JavaFacadeGenerator;
import selbeRex.JavaTypesGenerator;
import selbeRex.OraclePackageGenerator;

public class SymmetricMethod extends AbstractMethod{
	
	private Field field;
	private Type source;
	
	public SymmetricMethod(Field field,Type source){
		this.field=field;
		this.source=source;
	}

	@Override
	public String getMethod() {
		NameStructure abstractManyName=JavaTypesGenerator.generateSearchListName(this.source);
		
		String privateInverseFieldName=field.generatePrivateInverseFieldName();
		// Sets the initial value: a cached component field uses the cached access operation, any
		// other cached field starts from the private inverse field, and an uncached field starts
		// from null, which forces a facade lookup.
		String resultProvider=(field.isCached()? (field.isComponent()? "this."+Operation.generateCachedFieldAccessOperationName(field)+"()":privateInverseFieldName):"null");
		String resultDeclaration=(abstractManyName+" result = "+resultProvider+";\n\t\t");
		String resultActualizer=(field.isCached()? privateInverseFieldName+" = result;\n\t\t":"");
		String returnResultMany="return result;";
		String returnResultOne="try {\n\t\t\treturn result.iterator().next();\n"+
		"\t\t} catch (java.util.NoSuchElementException nsee){\n\t\t\treturn null;\n\t\t}";
		// The facade lookup is skipped only for cached component fields; when the lookup runs for
		// a cached field, the result is written back to the private field. A component field
		// returns the first element, or null if the list is empty.
		return resultDeclaration+(field.isCached() && field.isComponent()? "":"if (result == null) result = ConnectionHandler.getTheConnectionHandler().the"+source.getName()+JavaFacadeGenerator.FacadeSuffix+"\n"+
			"\t\t\t\t\t\t\t\t\t\t."+OraclePackageGenerator.generateSymmetricGetterName(field)+"(getThis().getId(), getThis().getClassId())"+";\n\t\t"+resultActualizer)+
			(field.isComponent()? returnResultOne:returnResultMany);
	}
	
}
