/*
 * Prints Java source for a SequenceExpression into the Printer buffer. The path starts at the
 * dependent parameter or at getThis(), and each later step is chained with a dot and a newline.
 * Once a step yields a many or map value, every following step is wrapped in a product function
 * call whose anonymous function object applies that step to each element. A many result is wrapped
 * in a search-list constructor. Operation arguments are printed by nested generators at the
 * current indentation and spliced in.
 */
package model.expression;

import constants.InfrastructureClassNames;

import java.util.Iterator;

import model.Field;
import model.ModelConstants;
import model.NameStructure;
import model.OperationApplication;
import model.ParameterOrFieldVisitor;
import model.ResultTypeReference;
import model.SystemType;
import model.operation.Parameter;

import selbeRex.GeneratorConstants;
import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;
import selbeRex.Printer;

public class SequenceExpressionGenerator extends Printer {

	private static final String ProductFunctionName = "productFunction";
	private static final String ProductMultiValuedFunctionName = "productMultiValuedFunction";
	private static final String FunctionClassName = "Fnction";
	private static final String ApplyName = "apply";
	
	private SequenceExpression expression;
	/**
	 * True until the path first turns many; while it is true, a map that starts the many part is
	 * converted with ".getValues()".
	 */
	private boolean firstMany;
	
	public SequenceExpressionGenerator(SequenceExpression sequenceExpression,int initialTabs) {
		expression = sequenceExpression;
		for(int i=0;i < initialTabs;i++) {
			pushStandardTab();
			
		}
	}

	

	private void setFirstMany(boolean value) {
		firstMany = value;
	}
	
	private boolean isFirstMany() {
		return firstMany;
	}



	public void generate() {
		generateExpression();
		newline();
		
	}

	/**
	 * Needs a non-empty expression, because getFirst is called without a check.
	 */
	private void generateExpression() {
		setFirstMany(true);
		boolean many = expression.hasManyResult();
		if(many) {
			append("new " + JavaTypesGenerator.generateSearchListName(expression.getResultType().getDefinition()) + "(");
		}
		SimpleExpression first = expression.getFirst();
		if(expression.isDependent()) {
			// In a dependent path the first step must be an AttributeSelection, or the cast fails.
			append(GeneratorConstants.generatePathParameterName((AttributeSelection) first).toString());
		} else {
			append("getThis().");
			generateSimpleExpression(first);
		}
		ResultTypeReference type = expression.getFirst().getResultType();
		generateRestPath(type,type.isManyOrMap(),expression.getRest());
		
		// If only the last step is many, no product function was emitted, so that step's own
		// getter result is converted with its many adjustment. Filtered last steps get no
		// conversion.
		boolean onlyLastMany = many && !expression.hasInnerMany();
		boolean lastIsFiltered = expression.isLastFiltered();

		if(onlyLastMany &&	!lastIsFiltered) {
			append(expression.getLastStep().getManyAdjustment());
		}
		if(many) {
			append(")");
		}
	}

	private void generateSimpleExpression(SimpleExpression step) {
		step.accept(new ExpressionStepVisitor() {

			@Override
			public void handleGetterStep(AttributeSelection expressionGetterStep) {
				generateAttributeSelection(expressionGetterStep);
			}

			@Override
			public void handleOperationStep(OperationApplication expressionOperationStep) {
				generateOperationApplication(expressionOperationStep);
			}});
		
	}

	/**
	 * Prints name(arg1,\narg2). Each argument is printed by a fresh generator at the current tab
	 * depth, its trailing newline is dropped and its text is appended.
	 */
	protected void generateOperationApplication(OperationApplication expressionOperationStep) {
		append(expressionOperationStep.getName() + "(");
		pushStandardTab();
		Iterator<SequenceExpression> arguments = expressionOperationStep.getArguments().iterator();
		while(arguments.hasNext()) {
			SequenceExpression current = arguments.next();
			SequenceExpressionGenerator argumentGenerator = new SequenceExpressionGenerator(current, getCurrentTabs());
			argumentGenerator.generate();
			argumentGenerator.removeLastNewline();
			append(argumentGenerator.getResult());
			if(arguments.hasNext()) {
				append(",");
				newline();
			}
		}
		append(")");
		popTab();
	}

	public String getResult() {
		return result.toString();
	}

	/**
	 * Filtered fields use the filtered getter name. Observer fields whose original type is many or
	 * a map get the getter name followed by "()." and the observee getter, so the "()" appended
	 * below closes the second call.
	 */
	protected void generateAttributeSelection(final AttributeSelection attributeSelection) {
		NameStructure getterName = attributeSelection.getDefinition().accept(new ParameterOrFieldVisitor<NameStructure>() {

			@Override
			public NameStructure handleField(Field field) {
				return 
						field.isFiltered() 
							?
						GetterSetterGenerator.generateFilteredGetterName(attributeSelection.getName())
							:
						GetterSetterGenerator.generateGetterName(attributeSelection.getName()).concat(
								field.isObserver() && field.getOriginalTypeBeforeObserverAdapter().isManyOrMap() ? new NameStructure("().").concat(GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)) : new NameStructure("")
								
								);
			}

			@Override
			public NameStructure handleParameter(Parameter parameter) {
				return GetterSetterGenerator.generateGetterName(attributeSelection.getName());
			}});
		
		append(getterName + "()");
	}

	/**
	 * Consumes one step per recursive call, and the many flag, once true, stays true for the rest
	 * of the path. lastTypeFinish is computed before firstMany is cleared, so for a map step m
	 * followed by b the output is "getM().getValues()." followed by a product function for b.
	 */
	private void generateRestPath(ResultTypeReference lastType,boolean many, SequenceExpression rest) {
		
		if(rest.isEmpty()) { return; }
		
		SimpleExpression step = rest.getFirst();
		ResultTypeReference type = step.getResultType();
		String lastTypeFinish = lastType.isMap() && isFirstMany()? ".getValues()" : "";
		if(many && isFirstMany()) {
			setFirstMany(false);
		}
		
		append(lastTypeFinish + ".");
		newline();
		if(many) {
			generateMany(lastType,step);
		} else {
			generateSimpleExpression(step);
		}
		generateRestPath(type,many || type.isManyOrMap(),rest.getRest());
	}

	/**
	 * Emits functionName(new Fnction<Source,Target>(){ public Target apply(Source d) throws ...{
	 * return d.step; } }, true). When the target is many or a map, the multi-valued function is
	 * used and Target is SearchListRoot of the target type.
	 */
	private void generateMany(ResultTypeReference lastType, SimpleExpression step) {
		ResultTypeReference targetTypeReference = step.getResultType();
		SystemType targetType = targetTypeReference.getDefinition();
		NameStructure abstractTargetTypeName = JavaTypesGenerator.generateAbstractName(targetType,true,false);
		NameStructure abstractSourceTypeName = JavaTypesGenerator.generateAbstractName(lastType.getDefinition(), true, false);
		boolean many = targetTypeReference.isMany() || targetTypeReference.isMap();
		String functionName = many ? ProductMultiValuedFunctionName : ProductFunctionName;
		String parameterTypeName = many ? "SearchListRoot<" + abstractTargetTypeName + ">" : abstractTargetTypeName.toString();
				
		append(functionName);
		append("("+
				"new " + FunctionClassName + "<" + abstractSourceTypeName + "," + parameterTypeName + ">" +
			"(){");
		pushStandardTabAndNewline();
		append(
				"public " +  parameterTypeName + " " + ApplyName + "(" + abstractSourceTypeName + " d) throws " + InfrastructureClassNames.PersistenceExceptionName + "," + GeneratorConstants.UserExceptionName + "{");
		pushStandardTabAndNewline();
		append("return d.");
		generateSimpleExpression(step);
		// The applied step is turned into a plain collection: ".getValues()" for a map,
		// ".getList()" for a many, nothing for a single value.
		append( (targetTypeReference.isMap() ?  ".getValues()" : targetTypeReference.isMany() ? ".getList()" : "") + ";");
		popTab();
		newline();
		append("}");
		popTab();
		newline();
		append("}, true)");
	}
}
