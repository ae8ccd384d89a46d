/*
 * Produces the in-cache variant of the persistence proxy: mode 1 with `inCache` set, and an object
 * constructor taking `PersistentObject`.
 */
package selbeRex;

import model.Class;
import model.Model;

public class StandardInCacheProxiGenerator extends StandardProxiGenerator {
	public StandardInCacheProxiGenerator(Class clss, Model model, boolean fake){
		super(clss, model, fake, 1);
		this.inCache = true;
	}
	
	public String generate(){
		return super.generate();
	}
	
	protected String getConstructorObjectType(){
		return "PersistentObject";
	}
}
