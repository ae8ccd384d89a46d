/*
 * Builds the source of a StringFACTORY class from the model's generated string type restrictions.
 * For each one it writes a String constant per subclass of the restricted type, plus a static
 * factory method that maps such a name back to an instance. A visitor over all restrictions
 * ignores plain ones and records when output was produced. If nothing was generated, generate()
 * returns an empty string rather than the class text.
 */
package selbeRex;

import constants.PackageStructureConstants;

import cymeRel.Settings;

import java.util.Iterator;

import model.GeneratedStringTypeRestriction;
import model.Model;
import model.NameStructure;
import model.StringTypeRestriction;
import model.StringTypeRestrictionVisitor;
import model.Type;

public class StringFactoryGenerator extends Printer {
  private final static NameStructure StringFactoryConstantInfix = new NameStructure("$FACTORY$");
  private Model model;
  
  private static NameStructure generateStringFactoryConstantName (Type stringFactoryTyoe, Type subType){
    // Joins the restricted type's name, the infix and the subtype's name, so a type Shape with
    // subtype Circle gives the constant Shape$FACTORY$Circle.
    return stringFactoryTyoe.getName().concat(StringFactoryConstantInfix).concat(subType.getName());
  }
  
	/** Removes all backslashes from the given buffer. */
  private static void removeDevaluators(StringBuffer s){
    String devaluator = "\\";
    if(devaluator.equals("\\")) {
      // After a backslash is removed, the next character moves into pos, so the search restarts at
      // pos rather than pos + 1; two adjacent backslashes are therefore both removed.
      for(int pos = s.indexOf(devaluator); pos >= 0; pos = s.indexOf(devaluator,pos)) {
        s.replace(pos,pos + 1,"");
        }
      return;
    }    
  }
  
  boolean somethingGenerated = false;
  
  public StringFactoryGenerator(Model model) {
    super();
    this.model = model;
  } 
  
  public String generate(){
    append("package " + PackageStructureConstants.getModelMetaPackageNameQualified() + ";");
    newline();
    newline();
    append("public class StringFACTORY{");
    newline();
    pushStandardTabAndNewline();
    Iterator<StringTypeRestriction> restrictions = model.iteratorOnRestrictions();
    while (restrictions.hasNext()) {
      restrictions.next().accept(new StringTypeRestrictionVisitor() {
      	public void handleStringTypeRestriction(StringTypeRestriction stringTypeRestriction){}
        public void handleGeneratedStringTypeRestriction(GeneratedStringTypeRestriction generatedStringTypeRestriction) {
         StringFactoryGenerator.this.generate(generatedStringTypeRestriction);
         StringFactoryGenerator.this.somethingGenerated = true;
        }
      });
    }
    popTab();
    newline();
    append("}");
    newline();
    return somethingGenerated?result.toString():"";
  }
  
  protected void generate(GeneratedStringTypeRestriction restriction) {
    generateConstants (restriction);
    generateMethod(restriction);
 }
  private void generateConstants(GeneratedStringTypeRestriction restriction){
    Type tpe = restriction.getType();
    for (Type current : restriction.getType().getAllSubClasses(true,true)) {
      // The constant's value is the subtype's long or view name, chosen by the external-view-names
      // setting, with backslashes stripped so none lands inside the quoted literal written below.
      StringBuffer name = new StringBuffer(Settings.settings.isExternalViewNames() ? current.getName().getLongName() : current.getName().getViewName());
      removeDevaluators(name);
      append("public static final String " + generateStringFactoryConstantName(tpe,current) + " = \"" + name + "\";");
      newline(); 
    }
    newline();
  }
  private void generateMethod(GeneratedStringTypeRestriction restriction) {
    Type tpe = restriction.getType();
    String packageName = PackageStructureConstants.getPersistencePackageNameQualified();
    append("public static " + packageName + "." + 
                              JavaTypesGenerator.generateAbstractName(tpe, true, false) + 
                              " " + 
                              GeneratorConstants.generateStringFactoryName(tpe.getName()) + 
                              "(String name" + 
                              (restriction.needsParameter()?(", " + GeneratorConstants.generateStringSwitchParameterType(tpe) + " switchAssistant"):"") + 
                              ") throws " + 
                              PackageStructureConstants.getPersistenceExceptionNameQualified() + 
                              " {");
    pushStandardTab();
    // Iterates the same subclass list as generateConstants, so each constant gets one matching
    // if-branch, and the first name that equals a constant decides the result.
    for (Type current : restriction.getType().getAllSubClasses(true,true)) {
      newline();
      append("if(name.equals(" + generateStringFactoryConstantName(tpe,current) + ")) return ");
      String subTypePackageName = PackageStructureConstants.calculateModelPackageName((model.Class) current);
      // Singleton subtypes are fetched through their static getter in their own model package; any
      // other subtype is delegated to the switchAssistant handler of the same name.
      if (current.isSingleton())
        append
        (
        		subTypePackageName + "." + current.getName() + "." + 
            OraclePackageGenerator.generateTheGetterName(current.getName())
        );
      else
    	  append("switchAssistant." + GeneratorConstants.generateSwitchParameterHandler(current));
      append("();");
    }
    newline();
    // Reached only when the name matches none of the constants, for example an unknown or empty
    // string.
    append("throw new " + PackageStructureConstants.getPersistenceExceptionNameQualified() +"(\"No such type name!\",0);");    
    popTab();
    newline();
    append("}");
    newline();
    newline();
  }

}
