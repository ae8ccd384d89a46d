/*
 * Builds Java source text for the body of a hierarchy "contains" operation. getFields walks every
 * field of the class across the whole hierarchy and emits one test per field that returns true
 * when the argument is found there. Each emitted call gets its argument list from
 * getContainsActualParameters, which subclasses supply. getReflexive and getDatabaseSupport return
 * extra fragments that callers combine with the field tests.
 */
package model.operation;

import java.util.Iterator;

import model.Field;
import model.Hierarchy;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;
import selbeRex.OraclePackageGenerator;

public abstract class AbstractContainsMethod extends AbstractMethod {
	
	protected Hierarchy hierarchy;
	protected model.Class clss;
	
	public AbstractContainsMethod(Hierarchy hierarchy, model.Class clss) {
		this.hierarchy = hierarchy;
		this.clss = clss;
	}
		
	/**
	 * Returns an empty string when the hierarchy has no fields. The counter i gives every
	 * collection field its own loop variable. For example, a simple field a followed by a set
	 * field b uses i=0 for a (unused) and declares iterator1 for b, so the generated body never
	 * declares the same name twice.
	 */
	protected String getFields(){
		String result = "";
		Iterator<Field> fields = clss.iteratorOnCompleteHierarchy(this.hierarchy);
		int i = 0;
		
		while(fields.hasNext()){
			Field current = fields.next();
			
			result += this.getFields(current, i++);
		}
		
		return result;
	}
		
	/**
	 * A simple field is null-checked before the contains call is made on it. For collection
	 * fields, a map is walked through getValues() and a set directly, and each element is cast to
	 * the hierarchy type before the call.
	 */
	private String getFields(Field field, int i){
		NameStructure fieldTypeName = JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true , false);
	
				
		if (field.isNotMapOrMany()){
			// we have a simple field
			return "if(getThis()." + GetterSetterGenerator.generateGetterName(field.getName()) + "() != null " +
					"&& getThis()." + GetterSetterGenerator.generateGetterName(field.getName()) + "()." + Operation.getHierarchyContainsOperationName(this.hierarchy) + 
					"(" + this.getContainsActualParameters() + ")) return true;\n\t\t";
			
		} else {
			// we have a map or a set-valued field
			return  "java.util.Iterator<" + fieldTypeName + ">" + " iterator" + i + 
					" = getThis()." + GetterSetterGenerator.generateGetterName(field.getName()) + "()" + (field.isMap() ? ".getValues()" : "") + 
					".iterator();\n\t\t" +
					"while(iterator" + i + ".hasNext())\n\t\t\t" +
					"if(((" + JavaTypesGenerator.generateHierarchyName(this.hierarchy) + ")" + "iterator" + i + ".next())." +
					Operation.getHierarchyContainsOperationName(this.hierarchy) + "(" + this.getContainsActualParameters() + ")) return true; \n\t\t";
		    
		}
	}
	
	protected abstract String getContainsActualParameters();
	
	/**
	 * The generated method must declare a parameter named part for this fragment to compile.
	 */
	protected String getReflexive(){
		return "if(getThis().equals(part)) return true;";
	}
	
	protected String getDatabaseSupport(){
		if (this.hierarchy.isDatabaseSupported()){
			NameStructure interfaceName = this.hierarchy.getCorrespondingInterfaceName();
			
			return "if (!this." + ModelConstants.DelayedPersistenceTestName + "()) " +
					"return ConnectionHandler.getTheConnectionHandler().the" + OraclePackageGenerator.generateFacadeName(this.clss.getName()) + "\n\t\t\t\t\t\t" +
					"." + OraclePackageGenerator.generateQualifiedContainsName(interfaceName) + "(this.getId(), " +
					"part" +  ".getId());\n\t\t";
		} else {
			// The empty string lets callers append this result whether or not the hierarchy has
			// database support.
			return "";
		}
		
	}
	
}
