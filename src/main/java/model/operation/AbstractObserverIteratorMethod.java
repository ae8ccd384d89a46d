/*
 * Builds the source expression an observer uses to reach the collection held in its observee
 * field. By default the expression is simply a getter call on that field. When the field's type
 * before the observer adapter is a decorator, it is instead an anonymous SearchListRoot whose
 * iterator() wraps the observee's iterator in a DecoratorIterator.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

public abstract class AbstractObserverIteratorMethod extends AbstractMethod {
	
	private Field field;
	
	public AbstractObserverIteratorMethod(Field field){
		this.field = field;
	}
	
	protected String getDelegatee(){
		String result = "this." + GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)
			+ "()";
		
		if (this.field.getOriginalTypeBeforeObserverAdapter().getDefinition().isDecorator())
		{
			NameStructure DecoratorTypeName = JavaTypesGenerator.generateAbstractName(
				this.field.getOriginalTypeBeforeObserverAdapter().getDefinition(), true, false);
			NameStructure ObserveeGetter = GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName);
			
			// The plain getter text is replaced, not extended. The anonymous class calls the
			// observee getter without this., so the call resolves against the enclosing observer.
			result = "new SearchListRoot<" + DecoratorTypeName + ">(){\n\t\t\t" + // SUPPRESS CHECKSTYLE 
				"public java.util.Iterator<" + DecoratorTypeName + "> iterator()" + 
					" throws " + InfrastructureClassNames.PersistenceExceptionName + "{\n\t\t\t\t" + // SUPPRESS CHECKSTYLE 
				"return new " + 
				"SearchListRoot" + ".DecoratorIterator<" + DecoratorTypeName + ">("+ 
				ObserveeGetter + "().iterator());\n\t\t\t" + // SUPPRESS CHECKSTYLE 
				"}\n\t\t" + // SUPPRESS CHECKSTYLE 
				"}"; // SUPPRESS CHECKSTYLE 
		}
		
		
		return result;
	
	}
	

}
