/*
 * Narrows the interface to members that are not public, in persistence mode only. Getters and
 * mapped getters are kept for non-public fields. Setters are kept for fields that are not publicly
 * writable, or that are observers. View getters and setters are not overridden and pass through
 * unchanged.
 */
package selbeRex;

import model.Field;
import model.Model;
import model.Type;

public class GetterSetterPrivateInterfaceGenerator extends GetterSetterInterfaceGenerator{

	public GetterSetterPrivateInterfaceGenerator(Printer printer, Type clss, Model model, int server1client2gwt3){
		super(printer, clss, model, server1client2gwt3);
	}

	protected void generateGetter(Field field, Type delegatee){
		if(this.forPersistence && ! field.isPublic()){
			super.generateGetter(field, delegatee);
		}
	}

	protected void generateSingleSetter(Field field, Type delegatee){
		if(this.forPersistence && (! field.isPublicWrite() || field.isObserver())){
			super.generateSingleSetter(field, delegatee);
		}
	}

	@Override
	protected void generateMappedGetter(Field field){
		if(this.forPersistence && ! field.isPublic()){
			super.generateMappedGetter(field);
		}
	}


}
