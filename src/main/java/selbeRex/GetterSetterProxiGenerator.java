/*
 * Generates proxy accessors: after each base signature it writes a body that casts getTheObject()
 * to this type and calls the accessor of the same name with the same argument. In persistence mode
 * the cast uses the abstract name from JavaTypesGenerator, and otherwise the plain type name. The
 * "this" getter stays abstract (";") on abstract types and forwards on all others. No setter is
 * produced for the "this" field.
 */
package selbeRex;

import model.Field;
import model.HierarchyReferenceList;
import model.Model;
import model.ModelConstants;
import model.Modifier;
import model.Type;
import model.UserTypeReference;

public class GetterSetterProxiGenerator extends GetterSetterGenerator{


	public GetterSetterProxiGenerator(Printer printer, model.Class clss, Model model, int server1client2gwt3) {
		super(printer, model, clss, false, server1client2gwt3);
	}



	@Override
	protected void generateGetter(Field field, Type delegatee){
		super.generateGetter(field, delegatee);
		this.generateGetterDelegation(field);
	}


	@Override
	protected void generateMappedGetter(Field field){
		super.generateMappedGetter(field);
		this.generateMappedGetterDelegation(field);
	}


	@Override
	protected void generateThisField(){
		super.generateThisField();
		if(this.type.isAbstract()){
			this.append(";");
			this.newline(1);
		} else{
			// A Field with modifier 0, the this-field name and the type's own name as its type is
			// built only to feed the shared forwarding body.
			this.generateGetterDelegation(new Field(new Modifier(0),
					ModelConstants.THISFieldName, new UserTypeReference(type.getName(), false), new HierarchyReferenceList()
			));
		}
	}


	@Override
	protected void generateViewGetter(Field field, Type delegatee){
		if(field.isObserver() || ! field.getType().isServerOnly()){
			super.generateViewGetter(field, delegatee);
			this.generateGetterDelegation(field);
		}
	}

	@Override
	protected void generateViewSetter(Field field, Type delegatee){
		if(field.isObserver() || ! field.getType().isServerOnly()){
			super.generateViewSetter(field, delegatee);
			this.generateViewSetterDelegation(field);
		}
	}

	private void generateGetterDelegation(Field field){
		// A specialisation root's result is cast to the type the field has when specialised in
		// this type; other fields need no cast.
		String cast = field.isSpecializationRoot() ? 
				"(" + JavaTypesGenerator.generateAbstractName(field.getTypeForSpecializedField(type), this.forPersistence, true) + ")"	: "";
		this.append("{");
		this.pushStandardTabAndNewline();
		this.append("return " + cast +"((" +
				(this.forPersistence ?  JavaTypesGenerator.generateAbstractName(type, true, true) : this.type.getName())
				+ ")this.getTheObject())." + generateGetterName(field.getName()) + "();");
		this.popTab();
		this.newline(1);
		this.append("}");
		this.newline(1);
	}

	private void generateMappedGetterDelegation(Field field){
		this.append("{");
		this.pushStandardTabAndNewline();
		// Mapped delegation always casts to the persistence abstract name and forwards the "map"
		// parameter declared by generateMappedGetter.
		this.append("return (("
				+ JavaTypesGenerator.generateAbstractName(type, true, true) + ")this.getTheObject())."
				+ generateGetterName(field.getName()) + "(map);");
		this.popTab();
		this.newline(1);
		this.append("}");
		this.newline(1);
	}

	private void generateViewSetterDelegation(Field field){
		this.append("{");
		this.pushStandardTabAndNewline();
		// The cast uses the plain type name, and "newValue" matches the parameter name that
		// generateViewSetter prints.
		this.append("((" + this.type.getName() + ")this.getTheObject())." +
				"" + this.generateSetterName(field.getName()) + "(" + "newValue" + ");");
		this.popTab();
		this.newline(1);
		this.append("}");
		this.newline(1);
	}

	@Override
	protected void generateSetter(Field field, Type delegatee){
		// The base would print a protected setter for the "this" field, and the proxy emits none
		// at all.
		if(field.isThis()){
			return;
		}
		super.generateSetter(field, delegatee);
		this.append("{");
		this.pushStandardTabAndNewline();
		this.generateSetterBody(field, delegatee);
		this.popTab();
		this.newline(1);
		this.append("}");
		this.newline(1);
	}
	
	
	protected void generateSetterBody(Field field, Type delegatee){
		this.append("((" + 
						(this.forPersistence ?  JavaTypesGenerator.generateAbstractName(type, true, true) : this.type.getName())
						+ ")this.getTheObject())." +
				"" + this.generateSetterName(field.getName()) + "(" + "newValue" + ");");
	}

}
