/*
 * Declares the public persistence interface, with the mode fixed to 1. Getters and mapped getters
 * are kept only for public fields. Setters are kept only for publicly writable fields that are not
 * observers.
 */
package selbeRex;

import model.Field;
import model.Model;
import model.Type;

public class GetterSetterPublicInterfaceGenerator extends GetterSetterInterfaceGenerator{

	public GetterSetterPublicInterfaceGenerator(Printer printer, Type clss, Model model){
		super(printer, clss, model, 1);
	}
	
	protected void generateGetter(Field field, Type delegatee){
		if(field.isPublic()){
			super.generateGetter(field, delegatee);
		}
	}
	
	protected void generateSingleSetter(Field field, Type delegatee){
		if(field.isPublicWrite() && !field.isObserver()){
			super.generateSingleSetter(field, delegatee);
		}
	}
	
	@Override
	protected void generateMappedGetter(Field field){
		if(field.isPublic()){
			super.generateMappedGetter(field);
		}
	}

	/**
	 * Left empty so that the public interface never declares the "this" getter.
	 */
	protected void generateThisField(){}

}
