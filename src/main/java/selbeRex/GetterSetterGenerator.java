/*
 * Writes Java signature text for the getters and setters of one model type into a Printer, leaving
 * each signature open so that a subclass can add a ";" or a forwarding body after it. generate()
 * makes three passes in a fixed order: the type's own fields, then getters for its special fields,
 * then the fields of its covered classes that were not already handled. The mode flags set in the
 * constructor decide the kind of accessor. Persistence mode emits getters and setters that throw
 * PersistenceException, and the other modes emit view getters and setters. The static helpers
 * build every accessor name by prefixing the field name.
 */
package selbeRex;

import constants.PackageStructureConstants;

import java.util.Iterator;

import model.ClassReference;
import model.Field;
import model.FieldList;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.Type;
import model.operation.Operation;

public class GetterSetterGenerator{

	public static final NameStructure GetPrefix= new NameStructure("get");
	public static final NameStructure FilterPrefix= new NameStructure("filterFor");
	public static final NameStructure SetPrefix= new NameStructure("set");
	protected final static NameStructure NewValueName= new NameStructure("newValue");
	public static NameStructure generateSetterName(NameStructure fieldName){
		// Builds the name by prefixing the capitalised field name, so a field "name" gives
		// "setName"; generateGetterName does the same with "get".
		return SetPrefix.concat(fieldName.firstToUpperCase());
	}
	public static NameStructure generateGetterName(NameStructure fieldName){
		return GetPrefix.concat(fieldName.firstToUpperCase());
	}
	public static NameStructure generatePossiblyFilteredGetterName(Field field){
		return field.isFiltered() ? generateFilteredGetterName(field.getName()) : generateGetterName(field.getName());
	}
	public static NameStructure generateFilterName(NameStructure fieldName){
		return FilterPrefix.concat(fieldName.firstToUpperCase());
	}
	public static NameStructure generateFilteredGetterName(NameStructure fieldName){
		// Gives "get", then the capitalised filter prefix, then Operation.NameSeparator, then the
		// capitalised field name, so a filtered field "items" gets a getter named getFilterFor +
		// separator + Items.
		return GetPrefix.concat(FilterPrefix.firstToUpperCase().concat(Operation.NameSeparator).concat(fieldName.firstToUpperCase()));
	}

	protected Printer printer;
	protected Type type;
	protected boolean forPersistence;
	protected boolean forDebug;
	protected boolean gwt;
	protected boolean client;
	protected Model model;


	/**
	 * A mode of 1 means persistence, 2 client and 3 gwt; any other value leaves all three flags
	 * false, so every method takes its non-persistence branch.
	 */
	public GetterSetterGenerator(Printer printer, Model model, Type type, boolean forDebug, int server1client2gwt3) {
		this.forPersistence= server1client2gwt3==1;
		this.gwt= server1client2gwt3==3;
		this.client= server1client2gwt3==2;
		this.printer = printer;
		this.type = type;
		this.model= model;
		this.forDebug= forDebug;
	}


	protected void append(String string){
		printer.append(string);
	}
	protected void pushStandardTabAndNewline(){
		printer.pushStandardTabAndNewline();
	}
	protected void newline(int number){
		for(int i=0; i<number; ++i){
			printer.newline();
		}
	}
	protected void popTab(){
		printer.popTab();
	}

	/**
	 * Own fields must come first, because generateCoveredFields starts from a copy of the type's
	 * own fields and skips covered fields whose names are already present.
	 */
	public void generate(){
		generateOwnFields();
		generateGetterForSpecializedFields();
		generateCoveredFields();
	}

	private void generateGetterForSpecializedFields(){
		// A special field only gets a getter when its name is in the mode's full field list: all
		// fields in persistence mode, client fields otherwise.
		FieldList allFields= forPersistence ? type.getAllTheFields() : type.getAllClientFields();
		for(Field current: type.getSpecialFields()){
			if(allFields.contains(current.getName())){
				generateGetterForSpecializedFields(current);
			}
		}
	}

	private void generateGetterForSpecializedFields(Field field){
		if(forPersistence){
			generateGetter(field, null);
		} else{ 
			generateViewGetter(field, null);
		}
	}


	private void generateCoveredFields(){
		// The copy keeps the type's own list unchanged, and the single copy is shared by all
		// covered classes, so a name found in two covered classes is emitted only for the first.
		FieldList done= type.getAllTheFields().copy();
		Iterator<ClassReference> coveredClasses= type.getCoveredClasses().iterator();
		while(coveredClasses.hasNext()){
			ClassReference current= coveredClasses.next();
			model.Class currentClass= current.getDefinition();
			this.generateCoveredFields(currentClass, done);
		}
	}

	protected void generateCoveredFields(model.Class clss, FieldList done){
		for(Field current: clss.getAllAccessibleFields(true)){
			// Duplicates are detected by field name only, and each emitted field is added so that
			// later classes skip it.
			if(! done.contains(current.getName())){
				this.generateCoveredField(current, clss);
				done.add(current);
			}
		}		
	}

	/**
	 * The covered class is passed as delegatee, which lets subclasses tell covered fields apart
	 * from own fields, which always have a null delegatee.
	 */
	protected void generateCoveredField(Field field, Type delegatee){
		this.generate(field, delegatee);
	}

	private void generateOwnFields(){
		for(Field current: forPersistence ? type.getTheFields(true) : type.getClientFields()){
			this.generate(current, null);		
		}
		// The getter for the "this" field is only produced in persistence mode, and never for
		// interfaces, exceptions or types in the transaction or meta system.
		if(!type.isInterface() && !type.isException() && !type.belongsToTransactionOrMetaSystem() && forPersistence){
			this.generateThisField();
		}
	}

	protected void generate(Field field, Type delegatee){
		this.generateTemplateForGetterSetterInterfaceGenerator(field, delegatee);
	}

	/**
	 * In persistence mode, observer, "this" and derived fields get no getter, and mapped fields
	 * get an extra getter that takes the map; generateSingleSetter then decides on the setter for
	 * every field. In the other modes, persistent-only fields get nothing, and derived fields and
	 * all fields of exceptions get no view setter.
	 */
	protected void generateTemplateForGetterSetterInterfaceGenerator(Field field, Type delegatee){
		if(this.forPersistence){
			if (!field.isObserver() && ! field.isThis() && ! field.isDerived()) {
				this.generateGetter(field, delegatee);
				if(field.isMapped()){
					this.generateMappedGetter(field);
				}
			}
			this.generateSingleSetter(field,delegatee);
		} else{ 
			if(!field.isPersistentOnly()){
				this.generateViewGetter(field, delegatee);
				if(!this.type.isException() && !field.isDerived()){
					this.generateViewSetter(field, delegatee);
				}
			}
		}		
	}


	protected void generateThisField(){
		this.append("public " + (type.isAbstract() ?  "abstract " : "") + JavaTypesGenerator.generateAbstractName(type, true, true) + " " + generateGetterName(ModelConstants.THISFieldName) + "() throws PersistenceException ");

	}

	protected void generateGetter(Field field, Type delegatee){
		this.append("public ");
		// For a specialisation root, the return type comes from the field that the generalisation
		// defines for this type, so the getter returns the specialised type.
		JavaFieldTypeGenerator generator = new JavaFieldTypeGeneratorInGetter(
				field.isSpecializationRoot() ? field.getGeneralization().getFieldForSpecializedField(type) : field,
				forPersistence,false, type.isInterface()
				);
		this.append(generator.generate() + " ");
		this.append(generateGetterName(field.getName()) + (type.isException() ? "()" : "() throws PersistenceException "));
	}

	protected void generateMappedGetter(Field field){
		this.append("public ");
		JavaFieldTypeGenerator generator = new JavaFieldTypeGenerator(
				field,
				forPersistence,false
		);
		this.append(generator.generate() + " ");
		// The parameter type is the model class named from the field by getMappingObjectClassName;
		// the parameter is named "map", and proxy delegation forwards that name.
		Type parameterClass = model.getClass(ModelConstants.getMappingObjectClassName(field));
		this.append(generateGetterName(field.getName()) + "("
							+ JavaTypesGenerator.generateAbstractName(parameterClass, forPersistence, false) + " map)" +
				(type.isException() ? "" : " throws PersistenceException "));
	}

	protected void generateViewGetter(Field field, Type delegatee){
		// Only observer fields or fields whose type is not server-only are visible to views;
		// client mode adds a ModelException throws clause.
		if(field.isObserver() || ! field.getType().isServerOnly()){
			this.append("public ");
			JavaFieldTypeGenerator generator = new JavaFieldTypeGenerator(
					field.isSpecializable() ? field.getGeneralization().getFieldForSpecializedField(type) : field,
					forPersistence,false
			);
			this.append(generator.generate() + " ");
			this.append(generateGetterName(field.getName()) + "()" + (client ? "throws ModelException" : ""));
		}
	}

	protected void generateViewSetter(Field field, Type delegatee){
		if(field.isObserver() || ! field.getType().isServerOnly()){
			this.append("public void ");
			JavaFieldTypeGenerator generator = new JavaFieldTypeGenerator(field, forPersistence,false);
			this.append(generateSetterName(field.getName()) + "(" +  generator.generate() + " newValue) throws ModelException ");
		}
	}

	protected void generateSingleSetter(Field field, Type delegatee){
		// A setter is written only for single-valued types (any field of an exception type counts
		// as well), never for derived fields, and for covered fields (delegatee set) only when the
		// field is not an observer.
		if((field.getType().isNotManyOrMap() || field.getContainingType().isException()) &&
				(delegatee == null || !field.isObserver()) && !field.isDerived()){
			this.generateSetter(field, delegatee);
		}		
	}

	protected void generateSetter(Field field, Type delegatee){
		this.append((field.isThis() ? "protected" : "public" ) + " void ");
		this.append(generateSetterName(field.getName()) + "(");
		JavaFieldTypeGenerator generator = new JavaFieldTypeGenerator(field, forPersistence,field.isThis());
		this.append(generator.generate() + " " + NewValueName + ") throws PersistenceException ");
		// The throws list grows with the cycle exception when the field has hierarchies, and with
		// the restriction exception when its type is a string restriction; with both, the two
		// names follow PersistenceException, each after a comma.
		this.append(!field.getHierarchies().isEmpty() ? ", " + PackageStructureConstants.getCompleteCycleExceptionName() : "");
		this.append(field.getType().getDefinition().isStringRestriction() ? ", " + PackageStructureConstants.getCompleteRestrictionExceptionName() : "");		
	}



}
