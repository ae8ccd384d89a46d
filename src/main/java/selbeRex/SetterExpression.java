/*
 * Generates the Java source text of a setter body for one field of a model type and returns it as
 * a string. `generate` stores the persistence and debug flags, then lets the field's type
 * reference pick a `handle` method through the visitor. Value types and to-many references emit
 * the shared base body, user type and observe-many references emit a longer reference body, and
 * map types raise an `Error`. Text goes into the inherited `result` buffer, and every emitted
 * statement refers to a parameter named `newValue`.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.Settings;

import java.util.Iterator;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.HierarchyReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Operation;

class SetterExpression extends Printer implements TypeReferenceVisitor{
	/**
	 * Type whose setter is being generated; it decides whether the persistence write is emitted
	 * and which facade name is used.
	 */
	private Type clss;
	private Field field;
	/**
	 * Set on each `generate` call; `forPersistence` enables the string restriction check and
	 * selects the abstract name variant of the field type.
	 */
	private boolean forPersistence;
	/**
	 * When true, the proxy created in the reference setter is unwrapped with two `getTheObject()`
	 * calls.
	 */
	private boolean forDebug;
	
	/**
	 * Two standard tabs are pushed so that every emitted statement starts two indentation levels
	 * deep.
	 */
	protected SetterExpression(Type clss, Field field){
		super();
		this.field = field;
		this.clss = clss;
		this.pushStandardTab();
		this.pushStandardTab();
	}
	
	/**
	 * The trailing newline is removed so the caller decides what follows the last emitted
	 * statement.
	 */
	protected String generate(boolean forPersistence, boolean forDebug){
		this.forPersistence = forPersistence;
		this.forDebug =forDebug;
		field.getType().accept(this);
		this.removeLastNewline();
		return result.toString();
	}
	
	private void generateBaseSetter(){
		// Only persistence setters whose field type is a `StringTypeRestriction` get this check.
		// The emitted code wraps `newValue` in `rGType.CharacterValue` and checks it against the
		// manager entry named after the restriction, with the first letter lowercased; on failure
		// it throws the restriction exception carrying that entry's `toString()`.
		if(this.forPersistence && field.getType().getDefinition().isStringRestriction()){
			StringTypeRestriction restriction = (StringTypeRestriction)field.getType().getDefinition();
			this.append("if( ! " + PackageStructureConstants.getCompleteRegularExpressionManagerName() + "." + restriction.getName().firstToLowerCase());
			this.append(".check( new rGType.CharacterValue(newValue) ) ) throw new " + InfrastructureClassNames.RestrictionExceptionName +"(" + 
					PackageStructureConstants.getCompleteRegularExpressionManagerName() + "." + restriction.getName().firstToLowerCase() + ".toString());");
			this.newline();
		}
		// Exception types and transient fields get no database write. Otherwise the emitted write
		// runs only while the delayed persistence test returns false.
		if(!clss.isException() && !field.isTransient()){
			this.append("if(!this." + ModelConstants.DelayedPersistenceTestName + "()) ");			
			this.append("ConnectionHandler.getTheConnectionHandler().the" + OraclePackageGenerator.generateFacadeName(clss.getName()) + ".");
			this.append(OraclePackageGenerator.generateSetterName(field.getName()) + "(this.getId(), newValue);");
			this.newline();
		}
		// The assignment comes after the check and the facade call, so a failing restriction or
		// write leaves the field unchanged.
		this.append("this." + field.getName() + " = newValue;"); 
		this.newline();
	}
	
	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.generateBaseSetter();
	}


	public void handleTextTypeReference(TextTypeReference reference) {
		this.generateBaseSetter();
	}
	
	public void handleDateTypeReference(DateTypeReference reference) {
		this.generateBaseSetter();
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.generateBaseSetter();
	}

	
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.generateBaseSetter();
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.generateBaseSetter();
	}

	
	/**
	 * Emitted order: reject null, shortcut for self references, one cycle check per hierarchy,
	 * return if unchanged, final-field guard, deregister the old observer value, assign, persist,
	 * register the new observer value. The last `popTab` drops one of the two levels pushed by the
	 * constructor before the final newline.
	 */
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		NameStructure fieldName = field.getName();
		NameStructure abstractFieldTypeName = JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), forPersistence, false);
		// Starts as the parameter name and may become an expression for decorator fields, so every
		// later emitted use refers to that expression.
		String newValueParameter = "newValue";
		this.append("if (" + newValueParameter + " == null) throw new " + InfrastructureClassNames.PersistenceExceptionName + "(\"Null values not allowed!\", 0);");
		this.newline();
		// For `isThis` fields, passing the object itself stores null and returns before any other
		// check or write.
		if(field.isThis()){
			this.append("if (" + newValueParameter + ".isTheSameAs(this)){");
			this.pushStandardTabAndNewline();
			this.append("this." + field.getName() +" = null;");
			this.newline();
			this.append("return;");
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();
		}
		// For decorator fields, the value used from here on is the decoratee: `newValue` is cast
		// to the decorator type's abstract name (unless settings drop access restrictions) and
		// followed by the decoratee getter call.
		if(field.isDecorator()){
			String parameter2PublicTypeCastStart = (Settings.settings.isWithoutAccessRestrictions() ? "" : "((" + JavaTypesGenerator.generateAbstractName(field.getDecoratorType().getDefinition(), true, true) + ")");
			String parameter2PublicTypeCastEnd = Settings.settings.isWithoutAccessRestrictions() ? "" : ")";
			newValueParameter = parameter2PublicTypeCastStart + newValueParameter + parameter2PublicTypeCastEnd + "."
			+ GetterSetterGenerator.generateGetterName(ModelConstants.DecorateeFieldName) + "()";
		}
		// For each hierarchy of the field, the emitted check throws the standard cycle exception
		// if the new value already contains this object. For internal observers, the check uses
		// this object's master instead.
		Iterator<HierarchyReference> hierarchies = field.getHierarchies().iterator();
		while(hierarchies.hasNext()){
			HierarchyReference current = hierarchies.next();
			NameStructure containsOperationName = Operation.getHierarchyContainsOperationName(current.getDefinition());
			String thisDenoter = "getThis()" + (field.isInternalObserver() ? ("." + GetterSetterGenerator.generateGetterName(ModelConstants.MasterName) + "()") : "");
			this.append("if (" + newValueParameter + "." + containsOperationName + "(" + thisDenoter + ")) ");
			this.append(GeneratorConstants.generateStandardCycleThrow(current.getDefinition()) + ";");
			this.newline();
		}
		// An unchanged value returns early, so no persistence write and no observer deregistration
		// or registration happens.
		this.append("if(" + newValueParameter + ".isTheSameAs(this."+ fieldName + ")) return;");
		this.newline();
		if(field.isFinal()){
			// For exception-containing types the getter is called on `this`, otherwise on
			// `getThis()`. A non-null result means the final field was already set.
			this.append("if(" + (field.getContainingType().isException() ? "this" : "getThis()") + "." + GetterSetterGenerator.generateGetterName(field.getName()) + "() != null)");
			this.append("throw new " + InfrastructureClassNames.PersistenceExceptionName + "(\"Final field " + field.getName() + " in type " + clss.getName() + " has been set already!\",0);");
			this.newline();
		}
		// The old value is read through the getter, via the decoratee with a cast for decorator
		// fields, and deregistered before the assignment. This pairs with the registration emitted
		// at the end.
		if(field.isInternalObserver()){ 
			String cast = "";
			String getDecoratee = "";
			if(field.isDecorator()){
				cast = "(" + abstractFieldTypeName + ")"; 
				getDecoratee = "." + GetterSetterGenerator.generateGetterName(ModelConstants.DecorateeFieldName) + "()";
			}
			this.append(abstractFieldTypeName + " oldValue = " + cast + " this." + GetterSetterGenerator.generateGetterName(fieldName) + "()" + getDecoratee + ";");
			this.newline();
			this.append("if (oldValue != null) ");
			this.append("oldValue." + Operation.DeregisterOperationName + "(this);");
			this.newline();
		}
		// Decorator types are stored as given. Any other value is replaced by a proxy created from
		// its object and class ids and cast to the field's abstract type, so the field never holds
		// `newValue` itself.
		if(field.getType().getDefinition().isDecorator()){
			this.append("this." + fieldName + " = " + newValueParameter + ";");
		}else{
			this.append("long objectId = " + newValueParameter + ".getId();");
			this.newline();
			this.append("long classId = " + newValueParameter + ".getClassId();");
			this.newline();
			SystemType fieldType = field.getType().getDefinition();
			NameStructure abstractFieldType = JavaTypesGenerator.generateAbstractName(fieldType, true, true);
			this.append("this." + fieldName + " = " + "(" + abstractFieldType + ")" + "PersistentProxi.createProxi(objectId, classId)"  + (forDebug ? ".getTheObject().getTheObject()" : "") + ";");
		}
        // The cast is applied only to the facade call argument, and only for decorator fields.
        String decorateeCast = "";
        if (field.isDecorator()) {
            decorateeCast = "(" + JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), forPersistence, false) + ")";
        }
		// Same exclusion as in the base setter. Inside the delayed-persistence guard, the new
		// value is stored first, then the facade setter records the link for this object's id.
		if(!clss.isException() && !field.isTransient()){
			this.newline();
			this.append("if(!this." + ModelConstants.DelayedPersistenceTestName + "()){");
			this.pushStandardTabAndNewline();
			this.append(newValueParameter + "." + ModelConstants.StoreOperationName + "();");
			this.newline();			
			this.append("ConnectionHandler.getTheConnectionHandler().the" + OraclePackageGenerator.generateFacadeName(clss.getName()) + "." + OraclePackageGenerator.generateSetterName(fieldName) + "(this.getId(), " + decorateeCast + newValueParameter + ");");
			this.popTab();
			this.newline();
			this.append("}");
		}
		// Registration follows the assignment and persistence, so the observer registers with the
		// value now held.
		if(field.isInternalObserver()){
			this.newline();
			this.append(newValueParameter + "." + Operation.RegisterOperationName + "(this);");
		}
		this.popTab();
		this.newline();
	}

	/**
	 * Observe-many references are passed on as single user references and get the same body.
	 */
	public void handleObserveManyReference(ObserveManyReference reference) {
		this.handleUserTypeReference(reference);
	}

	/**
	 * To-many references get only the base body: no null check, cycle checks or observer handling.
	 */
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		this.generateBaseSetter();
	}

	/**
	 * Map fields must never reach this generator; they raise an `Error`.
	 */
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		throw new Error("SetterExpression shall not be called for map types!");
	}
}
