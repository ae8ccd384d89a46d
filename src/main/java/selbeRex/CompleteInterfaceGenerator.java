package selbeRex;

import java.util.Iterator;

import model.Model;
import model.Type;
import model.operation.Operation;
import model.operation.OperationList;

/**
 * Composes the complete interface of every type of a model: its own operations and the
 * operations of all its super types (extended and covered classes, implemented interfaces).
 * An operation of the type itself is kept unless an inherited one brings a method.
 */
public class CompleteInterfaceGenerator {

	private Model model;

	public CompleteInterfaceGenerator(Model model) {
		this.model = model;
	}

	/**
	 * Composes the complete interfaces anew: operations may have been added since the last time.
	 */
	public void complete() {
		this.reset(this.model.iteratorOnClasses());
		this.reset(this.model.iteratorOnExceptions());
		this.reset(this.model.iteratorOnInterfaces());
		this.reset(this.model.iteratorOnHierarchies());
		this.reset(this.model.getServers().iterator());
		this.complete(this.model.iteratorOnClasses());
		this.complete(this.model.iteratorOnExceptions());
		this.complete(this.model.iteratorOnInterfaces());
		this.complete(this.model.iteratorOnHierarchies());
		this.complete(this.model.getServers().iterator());
	}

	private void reset(Iterator<Type> types) {
		while (types.hasNext())
			types.next().setNotCompleted();
	}

	private void complete(Iterator<Type> types) {
		while (types.hasNext())
			this.complete(types.next());
	}

	private void complete(Type type) {
		if (!type.isNotCompleted())
			return;
		OperationList result = new OperationList();
		Iterator<Operation> own = type.iteratorOnOperations();
		while (own.hasNext())
			result.addOperation(own.next(), false);
		type.setCompleteInterface(result);
		Iterator<Type> superTypes = type.iteratorOnDirectSuperTypes(true);
		while (superTypes.hasNext()) {
			Type current = superTypes.next();
			this.complete(current);
			result.addOperationList(current.getCompleteInterface(), false);
		}
	}

}
