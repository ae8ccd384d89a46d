/*
 * Turns the base signatures into interface declarations by ending each printed one with ";" and a
 * newline. Only the type's own fields are declared, because generate ignores any call that carries
 * a delegatee, so covered fields print nothing. Special-field getters still appear, since they
 * call generateGetter directly. No setter is declared for the "this" field or for specialisable
 * interface fields.
 */
package selbeRex;

import model.Field;
import model.Model;
import model.Type;

public class GetterSetterInterfaceGenerator extends GetterSetterGenerator{

	public GetterSetterInterfaceGenerator(Printer printer, Type clss, Model model, int server1client2gwt3) {
		super(printer, model, clss, false, server1client2gwt3);
	}

	@Override
	protected void generate(Field field, Type delegatee){
		if(delegatee==null){
			this.generateTemplateForGetterSetterInterfaceGenerator(field, delegatee);
		}
	}


	@Override
	protected void generateGetter(Field field, Type delegatee){
		super.generateGetter(field, delegatee);
		this.append(";");
		this.newline(1);
	}
	@Override
	protected void generateMappedGetter(Field field){
		super.generateMappedGetter(field);
		this.append(";");
		this.newline(1);
	}

	@Override
	protected void generateThisField(){
		super.generateThisField();
		this.append(";");
		this.newline(1);
	}

	@Override
	protected void generateViewGetter(Field field, Type delegatee){
		// The visibility test is repeated here so that ";" is only appended when the base method
		// actually printed a signature.
		if(field.isObserver() || ! field.getType().isServerOnly()){
			super.generateViewGetter(field, delegatee);
			this.append(";");
			this.newline(1);
		}
	}

	@Override
	protected void generateViewSetter(Field field, Type delegatee){
		// Specialisable interface fields get no setter in view mode, and generateSetter skips them
		// the same way in persistence mode.
		if(field.isSpecializable() && field.isInterfaceField()){
			return;
		}
		if(field.isObserver() || ! field.getType().isServerOnly()){
			super.generateViewSetter(field, delegatee);
			this.append(";");
			this.newline(1);
		}
	}

	@Override
	protected void generateSetter(Field field, Type delegatee){
		if(field.isSpecializable() && field.isInterfaceField()){
			return;
		}
		// The base would print this setter as protected, which an interface cannot declare, so it
		// is left out.
		if(field.isThis()){
			return;
		}
		super.generateSetter(field, delegatee);
		this.append(";");
		this.newline(1);
	}



}
