/*
 * Represents a path step that selects a field or a parameter by name. The definition is visited to
 * derive the step's result type and the suffix that turns a collection-valued field into a list or
 * values. Both visitor kinds treat the step as a getter step.
 */
package model.expression;

import java.io.File;

import model.Field;
import model.NameStructure;
import model.ParameterOrField;
import model.ParameterOrFieldVisitor;
import model.TypeReference;
import model.operation.Parameter;

public class AttributeSelection extends SimpleExpression {
	
	public AttributeSelection(NameStructure name, int startPosition, File file) {
		// The end position is the start plus the length of the long name, so "a.b" starting at 10
		// ends at 13.
		super(name, startPosition, startPosition + name.getLongName().length(), file);
	}

	@Override
	public ParameterOrField getDefinition(){
		// The definition must be a ParameterOrField, or the cast fails.
		return (ParameterOrField) definition;
	}

	@Override
	public TypeReference getResultType(){
		return getDefinition().accept(new ParameterOrFieldVisitor<TypeReference>(){

			@Override
			public TypeReference handleField(Field field) {
				// Fields report the type they had before any observer adapter, not the adapted
				// one.
				return field.getOriginalTypeBeforeObserverAdapter();
			}

			@Override
			public TypeReference handleParameter(Parameter parameter) {
				return parameter.getType();
			}});
	}

	@Override
	public String getManyAdjustment() {
		return getDefinition().accept(new ParameterOrFieldVisitor<String>() {
			@Override
			public String handleField(Field field) {
				// Derived fields get no suffix, many-valued fields get ".getList()" and any other
				// field gets ".getValues()". Parameters never get a suffix.
				return field.isDerived() ? "" : field.getOriginalTypeBeforeObserverAdapter().isMany() ? ".getList()" : ".getValues()";
			}
			@Override
			public String handleParameter(Parameter parameter) {
				return "";
			}});
	}

	@Override
	public void accept(ExpressionStepVisitor visitor) {
		visitor.handleGetterStep(this);
	}

	@Override
	public <T extends Exception> void accept(ExpressionStepExceptionVisitor<T> visitor) throws T {
		visitor.handleGetterStep(this);
		
	}

	
}
