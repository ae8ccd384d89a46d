/*
 * An ordered path of steps such as a.b.c, with an optional Parameter it depends on. When
 * dependentOf is set, the generator starts the path from that parameter instead of from this
 * object. The result type becomes a collection type of the last step's definition as soon as any
 * step is many or a map. getRest yields the tail as a new sequence sharing the step objects.
 */
package model.expression;

import java.util.Iterator;
import java.util.Vector;

import model.Field;
import model.OperationApplication;
import model.ParameterOrFieldVisitor;
import model.ResultTypeReference;
import model.UserTypeReferenceMany;
import model.operation.Parameter;

public class SequenceExpression {
	
	Vector<SimpleExpression> path;
	private Parameter dependentOf;
	private boolean shallBeDependent;
	
	public SequenceExpression(boolean shallBeDependent) {
		path = new Vector<SimpleExpression>();
		this.shallBeDependent = shallBeDependent;
		dependentOf = null;
	}
	
	public boolean shallBeDependent() {
		return shallBeDependent;
	}
	
	/**
	 * Passing null clears the dependency again.
	 */
	public void setDependent(Parameter parameter) {
		dependentOf = parameter;
	}
	
	public boolean isDependent() {
		if(dependentOf != null) {
			return true;
		} else {
			return false;
		}
	}



	public Parameter getDependentOf() {
		return dependentOf;
	}



	/**
	 * Used only by getRest. The tail starts with shallBeDependent false and no dependency.
	 */
	private SequenceExpression(Vector<SimpleExpression> path) {
		this.path = path;
	}
	
	public void add(SimpleExpression step) {
		path.add(step);
	}
	
	public Iterator<SimpleExpression> iterator () {
		return path.iterator();
	}
	
	public boolean isEmpty() {
		return path.isEmpty();
	}
	
	public boolean isEmptyOrDependent() {
		if(isEmpty() || isDependent()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Throws on an empty path.
	 */
	public SimpleExpression getFirst() {
		return path.get(0);
	}
	
	/**
	 * The vector is shallow-cloned before the first step is removed, so this sequence is unchanged
	 * while both share the step objects. An empty path throws.
	 */
	public SequenceExpression getRest() {
		SequenceExpression result = new SequenceExpression((Vector<SimpleExpression>) path.clone());
		result.path.remove(0);
		return result;
	}
	
	public int length() {
		return path.size();
	}
	
	/**
	 * Uses isClientMany, unlike hasManyResult, which uses isMany and isMap.
	 */
	public boolean isLastStepMany() {
		if(isEmpty()) {
			return false;
		}
		return path.lastElement().getResultType().isClientMany();
	}
	
	/**
	 * For a.b.c where b is many and c is single, the result is a UserTypeReferenceMany named and
	 * defined like c's type.
	 */
	public ResultTypeReference getResultType() {
		if(hasManyResult()) {
			// create collection versions of these types
			UserTypeReferenceMany result = new UserTypeReferenceMany(getLastStep().getResultType().getName()); 
			result.setDefinition(getLastStep().getResultType().getDefinition());
			return result;
		} else {
			return getLastStep().getResultType();
		}
	}
	
	public boolean hasManyResult() {
		Iterator<SimpleExpression> steps = iterator();
		while(steps.hasNext()) {
			SimpleExpression current = steps.next();
			if(current.getResultType().isMany() || current.getResultType().isMap()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * hasNext is checked after next, so the last step never counts. [a many, b] gives true; [a, b
	 * many] gives false.
	 */
	public boolean hasInnerMany() {
		Iterator<SimpleExpression> steps = iterator();
		while(steps.hasNext()) {
			SimpleExpression current = steps.next();
			if(steps.hasNext() && (current.getResultType().isMany() || current.getResultType().isMap())) {
				return true;
			}
		}
		return false;
	}
	
	public SimpleExpression getLastStep() {
		return path.lastElement();
	}

	/**
	 * A local holder class is used because the anonymous visitor cannot assign a local variable.
	 * Operation steps and parameters give false, and fields give their filtered flag. An empty
	 * path throws.
	 */
	public boolean isLastFiltered() {
		class BoolWrapper {
			boolean value;
		};
		final BoolWrapper wrapper = new BoolWrapper();
		path.lastElement().accept(new ExpressionStepVisitor(){

			@Override
			public void handleOperationStep(OperationApplication expressionOperationStep) {
				wrapper.value = false;
			}

			@Override
			public void handleGetterStep(AttributeSelection expressionGetterStep) {
				wrapper.value = expressionGetterStep.getDefinition().accept(new ParameterOrFieldVisitor<Boolean>() {

					@Override
					public Boolean handleField(Field field) {
						return field.isFiltered();
					}

					@Override
					public Boolean handleParameter(Parameter parameter) {
						return false;
					}});
			}});
		return wrapper.value;
		}
}
