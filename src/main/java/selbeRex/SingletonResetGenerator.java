/*
 * Builds, entirely in the constructor, one statement per singleton class of the model that sets
 * that class's `reset$For$Test` flag to true. The statements are indented two levels, and
 * `generate` only returns the accumulated text.
 */
package selbeRex;

import java.util.Iterator;

import model.Class;
import model.Model;
import model.Type;

public class SingletonResetGenerator extends Printer{
	private Model model;
	
	public SingletonResetGenerator(Model model){
		super();
		this.model = model;
		this.pushStandardTab();
		this.pushStandardTabAndNewline();
		this.generateSingletonResets();
	}
	
	private void generateSingletonResets(){
		Iterator<Type> classes = model.getClasses().iterator();
		while(classes.hasNext()){
			Type current = classes.next();
			if(current.isSingleton()) this.generateSingletonReset((Class)current);
		}
	}
	
	private void generateSingletonReset(Class current){
		this.append(current.getCompleteNameInModelPackageOrForTransactionParts(true, true) + ".reset$For$Test = true;");
		this.newline();
	}
	
	public String generate(){
		return result.toString();
	}
}
