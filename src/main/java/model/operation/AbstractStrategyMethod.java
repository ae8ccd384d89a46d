package model.operation;

import java.util.Iterator;

import model.Field;
import model.Hierarchy;
import model.ModelConstants;
import model.NameStructure;
import model.Type;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

/**
 * Generates a strategy traversal: each field's value is evaluated with the strategy, collection
 * results are folded by consolidate, and all per-field results go to the finalization operation.
 */
public abstract class AbstractStrategyMethod extends AbstractMethod {
	
	final protected static String StrategyResultName = "result$$";
	
	// this is the name of the auxiliary variable
	final protected static String StrategyCurrentFieldName = "current$$Field";
	
	// this is the name of the second auxiliary variable
	final protected static String StrategyCurrentName = "current$$";
	
	// this declares the properties of the hierarchy
	protected Hierarchy hierarchy;
	
	// this is the class for which the given operation is generated
	protected model.Class clss;
	
	// this indicates that we are currently handling the first set-valued field
	protected boolean firstSetValuedField;
	
	// this generates the name of a result variable
	protected static String generateStrategyResultName(Field current, Type clss){
		// For field items in class Order this gives result$$items$$Order, unique as long as the
		// field names of the class are.
		return StrategyResultName + current.getName() + "$$" + clss.getName();
	}
	
	public AbstractStrategyMethod(Hierarchy hierarchy, model.Class clss){
		this.hierarchy = hierarchy;
		this.clss = clss;
		this.firstSetValuedField = true;
	}
	
	protected String getFinalize(){
		
		// Each finalize argument starts with a comma, so it can follow "getThis() " directly; with
		// no fields the call is just (getThis() ).
		return ModelConstants.StandardGenericTypeName + " result = " + Operation.HierarchyStrategyParameterName + "." + 
			Operation.generateHierarchyFinalizationOperationName(this.clss) + "(" + "getThis() " + 
				this.generateFinalizeParameters() + ");\n\t\t" +
			this.getSaveResult() + "return result;";
	}
	
	protected abstract String getSaveResult();
	
	//	returns the actual paramaeters for the finalization call,
	// namely the stored results
	String generateFinalizeParameters(){
		// Uses the same field order as getFields, so the arguments line up with the declared
		// results, e.g. fields a, b of class C give ",result$$a$$C,result$$b$$C".
		String result = "";
		String current;
		
		Iterator<Field> hierarchyFields =  this.clss.iteratorOnCompleteHierarchy(this.hierarchy);
		
		while (hierarchyFields.hasNext()) {
			current = ",";
			Field currentField = hierarchyFields.next();
			
			current += AbstractStrategyMethod.generateStrategyResultName(currentField, this.clss);
			
			result += current;
		}
		
		return result;
		
	}
	
	protected String getFields(){
		String result = "";
		
		Iterator<Field> fields = this.clss.iteratorOnCompleteHierarchy(this.hierarchy);
		
		while(fields.hasNext()){
			Field current = fields.next();
			
			// Collection results must be declared with their initial value before the loop; simple
			// fields declare theirs in the assignment itself.
			if (current.isMapOrMany()) {
				result += this.initializeField(current);
			}
			
			result += this.getFields(current) + "\n\t\t";
		}
		
		return result;
	}
	
	// returns the initialization call for a complex field
	private String initializeField(Field field){
		NameStructure initOperationName = Operation.generateHierarchyInitializationOperationName(this.clss, field);
		
		return ModelConstants.StandardGenericTypeName + " " + generateStrategyResultName(field, this.clss) + " = " + Operation.HierarchyStrategyParameterName + "." + initOperationName + "(getThis());\n\t\t";
	}
		
	private String getFields(Field field){
		NameStructure operationName = Operation.getHierarchyStrategyOperationName(this.hierarchy);
		
		String resultName = generateStrategyResultName(field, this.clss);
		
		if (field.isNotMapOrMany()){
			// we have a simple field
			return ModelConstants.StandardGenericTypeName + " " + resultName + " = this." + 
				GetterSetterGenerator.generateGetterName(field.getName()) + "()." + operationName + "(" + Operation.HierarchyStrategyParameterName + 
				this.getAdditionalParameters() + ");";
			
		} else {
			// we have a collection
			NameStructure fieldTypeName = JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true , false);
			NameStructure consolidateOperationName = Operation.generateHierarchyConsolidateOperationName(this.clss, field);
		
			StringBuffer result = new StringBuffer();
			
			// Only the first collection field declares iterator$$; later ones reassign it. The
			// flag is never reset, so one instance emits the declaration once.
			if (this.firstSetValuedField) {
				result.append("java.util.Iterator<?> ");
				this.firstSetValuedField = false;
			}
				
			result.append("iterator$$ = getThis()." + GetterSetterGenerator.generateGetterName(field.getName()) + "()" + 
					(field.isMap() ? ".getValues()" : "") + ".iterator();\n\t\t");
			result.append("while (iterator$$.hasNext())" + "{\n\t\t\t");
			
			// declare current field
			result.append(fieldTypeName + " " + StrategyCurrentFieldName + " = ");
			// The iterator is declared as Iterator<?>, so the element needs the cast.
			result.append("(" + fieldTypeName + ")iterator$$.next();\n\t\t\t");
			
			
			// declare current variable
			result.append(ModelConstants.StandardGenericTypeName + " " + StrategyCurrentName + " = ");
			result.append(AbstractStrategyMethod.StrategyCurrentFieldName + "." + operationName + "(" + Operation.HierarchyStrategyParameterName + 
							this.getAdditionalParameters() + ");\n\t\t\t");
			
			// consolidate current and result
			result.append(resultName + " = " + Operation.HierarchyStrategyParameterName + "." + consolidateOperationName);
			// The accumulated result is reassigned on every pass from the previous value and the
			// current element's result.
			result.append("(getThis(), " + resultName + 
							", " + AbstractStrategyMethod.StrategyCurrentName + ");\n\t\t");
			
			result.append("}");
			
			return result.toString();
			
		}
		
	}
	
	
	/**
	 * Appended right after the strategy parameter, so a non-empty value must begin with a comma.
	 */
	protected abstract String getAdditionalParameters();
	
}
