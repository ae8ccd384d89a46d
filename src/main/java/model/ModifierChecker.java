/*
 * Validates modifier combinations on the model's interfaces, classes and exception classes. It
 * stops at the first violation with a CheckerException that carries the model's file and the
 * position of the offending modifier. check() walks interfaces, then classes, then exceptions.
 * Each type passes through class-level rules, per-field rules and per-operation rules, all run in
 * a fixed order, so only the earliest failing rule is reported. The one change it makes to the
 * model is registering mapped String fields through model.addMappedField while it checks.
 */
package model;

import java.util.Iterator;

import model.operation.Operation;

public class ModifierChecker{
	/**
	 * Supplies the type iterators, the file named in every error, and the registry for mapped
	 * fields.
	 */
	private Model model;
	public ModifierChecker(Model model){
		this.model = model;
	}
	/**
	 * Interfaces come first, then classes, then exceptions; the first exception thrown ends the
	 * whole check, so later types are never visited.
	 */
	public void check() throws CheckerException {
		checkInterfaces();
		checkClasses();
		checkExceptions();
	}
	private void checkExceptions()throws CheckerException{
		Iterator<Type> exceptions = model.iteratorOnExceptions();
		while (exceptions.hasNext()){
			// The cast assumes the exception iterator yields only ExceptionClass instances; any
			// other Type would fail here with a ClassCastException.
			ExceptionClass current = (ExceptionClass)exceptions.next();
			checkClassModifier(current);
			// Exceptions get the general class rules first, so an exception that is both server
			// and server-only reports that clash instead of this one.
			if (current.modifier.isActive()){
				throw new CheckerException("Exceptions cannot be active!",
		                model.getFile(),current.modifier.getPosition(2));
			}
			checkOperations(current);
		}
	}
	private void checkClasses()throws CheckerException{
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()){
			Class current = (Class)classes.next();
			checkClassModifier(current);
			checkAttributes(current);
			checkOperations(current);
		}
	}
	/**
	 * Applies the class-level rules: server and server-only exclude each other, a singleton cannot
	 * be abstract, and server-only status must be shared with the superclass and every covered
	 * class.
	 */
	private void checkClassModifier(Class clss) throws CheckerException {
		if (clss.isServer() && clss.isServerOnly()){
			throw new CheckerException("Server cannot be server-only!",
	                model.getFile(),clss.modifier.getPosition(10));
		}
		if (clss.isAbstract() && clss.isSingleton()) {
        	throw new CheckerException("Singleton cannot be abstract!",
	                                   model.getFile(),clss.modifier.getPosition(0));
        }

		// isRootClass is tested before getExtension() is dereferenced, so a root class never looks
		// up a superclass; for example, a non-server-only class extending a server-only one fails
		// at the extension's position.
		if (!clss.isServerOnly() && !clss.isRootClass() && clss.getExtension().getDefinition().isServerOnly()){
			throw new CheckerException("Class must be server-only if the super class is!",
	                model.getFile(),clss.getExtension().getStartPosition());
		}
		else if (!clss.isServerOnly()){
			Iterator<ClassReference> covered = clss.getCoveredClasses().iterator();
			ClassReference current;
			while (covered.hasNext()){
				current = covered.next();
				if (current.getDefinition().isServerOnly()){
					throw new CheckerException("Class must be server-only if the super class is!",
			                model.getFile(),current.getStartPosition());
				}
			}
		}
	}
	private void checkAttributes(Type current)throws CheckerException {
		//very specific checks for the Modifiers in classes and interfaces
		Iterator<Field> attributes = current.getTheFields(true).iterator();
		// Every field goes through checkAttribute in iteration order, and the first failing field
		// ends the check.
		while (attributes.hasNext())
			checkAttribute(attributes.next());
	}
	/**
	 * Runs a fixed sequence of independent rules and throws on the first that matches, so a field
	 * breaking several rules reports only the earliest. The only side effect is the mapped-field
	 * registration, which happens only if the mapped rule passes.
	 */
	private void checkAttribute(Field field)throws CheckerException{
		//check attributes...
		if (field.modifier.isDerived() && field.isMap()){
			throw new CheckerException("Map-valued attributes cannot be derived!",
	                                   model.getFile(), field.modifier.getPosition(22));
		}
		// Because of the else, a private field is rejected only when the public-write rule did not
		// fire; a public-write many-valued field gets the message at position 33 whether or not it
		// is private.
		if (field.modifier.isPublicWrite() && (field.isMapOrMany() || field.isDerived())){
			throw new CheckerException("Modifier useless!",
		                               model.getFile(), field.modifier.getPosition(33));
		}
		else if (field.modifier.isPrivate()){
			throw new CheckerException("Modifier useless!",
		                               model.getFile(), field.modifier.getPosition(32));
		}
		if (field.isNoViewIfEmpty() && (field.getType().isBaseTypeReference() || field.getType().isManyOrMap())){
			throw new CheckerException("No-view-if-empty modifier requires simple user type!",
                                       model.getFile(), field.modifier.getPosition(29));
		}
		// Caching is allowed only when the field is symmetric or a component; for example, a
		// cached field that is neither fails here.
		if (field.isCached() && !field.isSymmetric() && !field.isComponent()){
			throw new CheckerException("Cached attributes must be symmetric or one-to-one!",
                                       model.getFile(), field.modifier.getPosition(25));
		}
		// Filtering needs a set- or map-valued type and a non-derived field; both failures point
		// at the same modifier position.
		if (field.isFiltered()){
			if (field.getType().isNotManyOrMap()){
				throw new CheckerException("Filter are possible for set-valued fields only!",
						model.getFile(), field.modifier.getPosition(24));
			}
			if (field.isDerived()){
				throw new CheckerException("Derived fields cannot be filtered!",
						model.getFile(), field.modifier.getPosition(24));
			}
		}
		//exceptions
		if (field.isDerived() && field.getContainingType().isException()){
			throw new CheckerException("Exceptions cannot have derived attributes!",
                                       model.getFile(),field.modifier.getPosition(22));
		}
		// Together with the two later final rules, this leaves final only for single-valued,
		// non-base-typed, non-transient fields.
		if (field.modifier.isFinal() && (field.isMap() || field.isMany())){
			throw new CheckerException("Set-valued fields cannot be final!",
                    model.getFile(), field.modifier.getPosition(19));
		}

		if (field.modifier.isParameterInCreate() && (field.isMap() || field.isMany())){
			throw new CheckerException("Set-valued fields cannot be prior!",
                                       model.getFile(), field.modifier.getPosition(20));
		}

		if (field.modifier.isFinal() && field.getType().isBaseTypeReference()){
			throw new CheckerException("Base-typed fields cannot be final!",
                    model.getFile(), field.modifier.getPosition(19));
		}
		if (field.modifier.isFinal() && field.isTransient()){
			throw new CheckerException("Transient fields cannot be final!",
                    model.getFile(), field.modifier.getPosition(19));
		}

		// A mapped field must be single-valued and typed exactly as the shared String type. A
		// field that passes is added to the model's mapped-field list here, during checking.
		if (field.modifier.isMapped()){
			if (field.getType().isMany() || !field.getType().getDefinition().
					equals(StringType.getTheStringType()))
			 throw new CheckerException("Useless for non String typed attributes!",
		                                model.getFile(),
		                                field.modifier.getPosition(17));
			else
				model.addMappedField(field);
		}
		if (field.modifier.isSorted() && (field.getType().isNotManyOrMap())){
			throw new CheckerException("Useless for non set-valued attributes!",
		                                model.getFile(), field.modifier.getPosition(15));
		}
		if (field.modifier.isClientAsString() && (field.getType().isBaseTypeReference())){
			throw new CheckerException("Useless for base types!",
                                       model.getFile(), field.modifier.getPosition(14));
		}
		// Active, synchronized, checked and database are rejected on every attribute, whatever
		// else the field declares.
		if (field.modifier.isActive()){
			throw new CheckerException("Attributes cannot be active!", model.getFile(),
                    field.modifier.getPosition(2));
		}
		if (field.modifier.isSynchronized()) {
			throw new CheckerException("Attributes cannot be synchronized!", model.getFile(),
                    field.modifier.getPosition(1));
		}
		if (field.modifier.isChecked()) {
			throw new CheckerException("Attributes cannot be checked!", model.getFile(),
                    field.modifier.getPosition(21));
		}
		// Abstract is accepted only together with derived.
		if (field.modifier.isAbstract() && !field.modifier.isDerived()) {
			throw new CheckerException("Attributes can only be abstract if derived!", model.getFile(),
                    field.modifier.getPosition(0));
		}
		if (field.modifier.isDatabase()){
			throw new CheckerException("Invalid modifier!",
                                       model.getFile(), field.modifier.getPosition(6));
		}
		if (field.isTransient() && (field.isIndexed() || field.isObserver() || field.isSymmetric()) ){
			throw new CheckerException("Transient attributes cannot be indexed, observer or symmetric!",
                                       model.getFile(), field.modifier.getPosition(5));
		}
		// An indexed field must have a base type. When the index names a secondary field, that
		// name may carry no modifiers of its own and must resolve to a base-typed field.
		if (field.modifier.isIndexed()){
			if (!field.getType().isBaseTypeReference()){
				throw new CheckerException("Indexed fields must have base type!",
                                           model.getFile(), field.modifier.getPosition(4));
			}
			if (field.getModifier().hasName(4)){
				//special case for indexed fields
				if (!field.getModifier().getModifierModifier(4).isEmpty())
					throw new CheckerException("Multi-indexed fields must not have modifiers in secondary index fields!",
                            model.getFile(), field.modifier.getPosition(4));
				NameStructure name = field.getModifier().getName(4);
				// The containing type is cast to Class to reach getAllReachableFields; the
				// secondary field is looked up by its long name, and a missing entry yields null
				// and the error below.
				Field indexField = ((Class)field.getContainingType()).getAllReachableFields(true,false).get(name.getLongName());
				if (indexField == null || !indexField.getType().isBaseTypeReference()){
					throw new CheckerException("Indexed fields must exist and must have base type!",
		                    model.getFile(), field.modifier.getPosition(4));
				}
			}
		}
		if (field.modifier.isObserver() && field.getType().isBaseTypeReference()){
			throw new CheckerException("Observed fields cannot have base type!",
                                       model.getFile(), field.modifier.getPosition(3));
		}
		// A symmetric field must reference a user type. With an explicit inverse name, a
		// non-one-to-one field may not mark that name skip-view, and the name may not equal an
		// existing field name in the containing class.
		if (field.modifier.isSymmetric()){
			if (field.getType().isBaseTypeReference()){
				throw new CheckerException("Symmetric fields cannot have base type! Use 'indexed' instead!",
						model.getFile(), field.modifier.getPosition(8));
			}
			if (field.modifier.hasName(8)){
				if (!field.modifier.isOneToOne() && field.modifier.getModifierModifier(8).isSkipView()){
					throw new CheckerException("Set-valued fields cannot be skipped!",
							model.getFile(), field.modifier.getPosition(8));
				}
				NameStructure name = field.modifier.getName(8);
				if (((Class)field.getContainingType()).getField(name.getLongName()) != null){
					throw new CheckerException("Name for inverse getter clashes with attribute name!",
							model.getFile(), field.modifier.getPosition(8));
				}
			}
		}

		//exceptions
		Type clss = field.getContainingType();
		// Rejects indexed, observer, symmetric or active attributes inside exceptions. Active,
		// however, is already rejected earlier for all attributes.
		if (clss.isException() && (
				field.modifier.isIndexed() || field.modifier.isObserver() ||
				field.modifier.isSymmetric() || field.modifier.isActive())){
			throw new CheckerException("Attributes in exceptions cannot possess this property!",
					model.getFile(),field.modifier.getPosition(field.modifier.getStartPosition()));
		}
	}
	private void checkInterfaces()throws CheckerException{
		Iterator<Type> interfaces = model.iteratorOnInterfaces();
		while (interfaces.hasNext())
			checkInterface(interfaces.next());
	}
	/**
	 * Interfaces are checked only for final and for their operations; this error takes its file
	 * from the interface rather than from the model.
	 */
	private void checkInterface(Type interfce) throws CheckerException {

		if (interfce.isFinal()) {
			throw new CheckerException("Interfaces cannot be final!",
	                interfce.getFile(), interfce.getModifier().getPosition(19));
		}

		checkOperations(interfce);
	}
    private void checkOperations(Type type)throws CheckerException {
    	Iterator<Operation> ops = type.iteratorOnOperations();
    	while (ops.hasNext())
    		checkOperation(ops.next(),type);
    }
	/**
	 * Applies operation rules in a fixed order and stops at the first match. Several field-only
	 * modifiers are rejected outright, and others depend on the containing type: checked needs a
	 * server type, no-view needs a type in the server, database is barred in transient types, and
	 * active is barred in exceptions.
	 */
	private void checkOperation(Operation operation,Type type)throws CheckerException {
		Modifier modifier = operation.modifier;
		//specific checks for the Modifiers in operations
		if (modifier.isPublicWrite()){
			throw new CheckerException("Modifier \"public-write\" cannot be used for operations!",
                                       model.getFile(), modifier.getPosition(33));
		}
		else if (modifier.isPublic()){
			throw new CheckerException("Modifier useless!",
		                               model.getFile(), modifier.getPosition(31));
		}
		if (modifier.isNoViewIfEmpty()){
			throw new CheckerException("Modifier \"no-view-if-empty\" cannot be used for operations!",
                                       model.getFile(), modifier.getPosition(29));
		}
		if (modifier.isPreInitialize()){
			throw new CheckerException("Modifier \"pre-initialize\" cannot be used for operations!",
                                       model.getFile(), modifier.getPosition(26));
		}
		if (modifier.isChecked() && !type.isServer()){
			throw new CheckerException("Modifier \"checked\" useful in server classes only!",
                                       model.getFile(), modifier.getPosition(21));
		}
		// Checked operations need at least two parameters; for example, a checked operation with
		// one parameter passes the server test but fails here.
		if (modifier.isChecked() && operation.getParameters().getLength() < 2){
			throw new CheckerException("Modifier \"checked\" requires at least two parameters!",
										model.getFile(), modifier.getPosition(21));
		}
		if (modifier.isSkipView()){
			throw new CheckerException("Modifier useless!",
		                               model.getFile(), modifier.getPosition(13));
		}
		if (modifier.isDerived()){
			throw new CheckerException("Modifier useless!",
		                               model.getFile(), modifier.getPosition(22));
		}
		if (modifier.isMapped()){
			throw new CheckerException("Modifier useless!",
		                               model.getFile(), modifier.getPosition(17));
		}
		if (modifier.isNoView() && !type.isInServer()){
			throw new CheckerException("Modifier useless!",
		                               model.getFile(), modifier.getPosition(11));
		}
		if (modifier.isIndexed()){
			throw new CheckerException("Operations cannot be indexed!",
                                       model.getFile(), modifier.getPosition(4));
		}
		if (modifier.isObserver()){
			throw new CheckerException("Operations cannot be observer",
                                       model.getFile(), modifier.getPosition(3));
		}
		if (modifier.isSymmetric()){
			throw new CheckerException("Operations cannot be symmetric",
                                       model.getFile(), modifier.getPosition(8));
		}
		if (modifier.isTransient()){
			throw new CheckerException("Operations cannot be transient",
                                       model.getFile(), modifier.getPosition(5));
		}
		if (type.isTransient() && type.isTransient() && modifier.isDatabase()){
			throw new CheckerException("Operations in transient classes cannot access the database!",
                                       model.getFile(), modifier.getPosition(6));
		}
		if (type.isException() && modifier.isActive()){
			throw new CheckerException("Operations in exceptions cannot be active!",
                                       model.getFile(), modifier.getPosition(2));
		}
	}
}
