/*
 * Writes the interface that StringFactoryGenerator's factory method takes as switchAssistant. It
 * declares one parameterless handler per non-singleton subclass of the restricted type, and each
 * handler returns that subtype's persistence type and may throw the persistence exception.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.GeneratedStringTypeRestriction;
import model.Type;

public class StringFactoryParameterGenerator extends Printer {
	private GeneratedStringTypeRestriction restriction;
	
	public StringFactoryParameterGenerator (GeneratedStringTypeRestriction restriction){
		this.restriction = restriction;
	}
  public String generate(){
  	generateFactoryParameter();
  	return result.toString();
  }
  private void generateFactoryParameter(){
    append("package " + PackageStructureConstants.getModelMetaPackageNameQualified() + ";");
    newline();
    newline();
    append("public interface "+GeneratorConstants.generateStringSwitchParameterType(restriction.getType())+"{");
    pushStandardTab();
    for (Type current : restriction.getType().getAllSubClasses(true,true)) {
      // Singletons are left out because the factory method reaches them through their static
      // getter instead of the assistant.
      if(! current.isSingleton()){
      	newline();
      	generateHandler(current);
      }
    }
    popTab();
    newline();
    append("}");
    newline();
  }
	private void generateHandler(Type tpe){
  	append(PackageStructureConstants.getPersistencePackageNameQualified()+"."+ JavaTypesGenerator.generateAbstractName(tpe,true,false) + " " + GeneratorConstants.generateSwitchParameterHandler(tpe)+ "() throws " + PackageStructureConstants.getPersistenceExceptionNameQualified() + ";");
	}
  
}
