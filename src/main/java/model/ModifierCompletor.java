/*
 * Fills in server-only modifiers after parsing. Unless settings switch off access restrictions,
 * every non-public field and every private operation is marked server-only. Interfaces and classes
 * get both their fields and operations processed, while exceptions get only their fields.
 * complete() handles interfaces, then classes, then exceptions.
 */
package model;

import cymeRel.Settings;

import java.util.Iterator;

import model.operation.Operation;

public class ModifierCompletor{
	private Model model;
	public ModifierCompletor(Model model){
		this.model = model;
	}
	public void complete() {
		completeInterfaces();
		completeClasses();
		completekExceptions();
	}
	private void completekExceptions() {
		Iterator<Type> exceptions = model.iteratorOnExceptions();
		while (exceptions.hasNext()){
			completeAttributes(exceptions.next());
		}
	}
	private void completeClasses(){
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()){
			completeAttributesAndOperations(classes.next());
		}
	}
	private void completeAttributesAndOperations(Type type){
		completeAttributes(type);
		completeOperations(type);
	}
	private void completeOperations(Type type){
		Iterator<Operation> operations = type.iteratorOnOperations();
		while (operations.hasNext()){
			completeOperation(operations.next());
		}

	}
	private void completeInterfaces(){
		Iterator<Type> interfaces = model.iteratorOnInterfaces();
		while (interfaces.hasNext()){
			completeAttributesAndOperations(interfaces.next());
		}
	}
	private void completeAttributes(Type type){
		Iterator<Field> attributes = type.getTheFields(true).iterator();
		while (attributes.hasNext()){
			completeAttribute(attributes.next());
		}
	}
	private void completeAttribute(Field field){
		// The global setting short-circuits every field, so nothing is marked server-only when
		// access restrictions are off.
		if (Settings.settings.isWithoutAccessRestrictions())
			return;
		// Any field that is not public is marked, including ones without an explicit private
		// modifier.
		if (!field.isPublic()){
			field.modifier.setServerOnly(0);
		}
	}
	private void completeOperation(Operation oper){
		if (Settings.settings.isWithoutAccessRestrictions())
			return;
		// Only operations explicitly marked private are restricted; unlike fields, other
		// non-public operations are left as they are.
		if (oper.modifier.isPrivate()){
			oper.modifier.setServerOnly(0);
		}
	}


}
