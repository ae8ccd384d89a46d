/*
 * Supplies the exception-visitor details to AbstractSpecialVisitorGenerator: visitor names come
 * from the type's exception visitor name with an <E> argument, the formal parameter bounds E by a
 * user exception class, and ", E" is the extra exceptional type. Which user exception class bounds
 * E, and whether it is imported, depends on the persistence and gwt flags.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.NameStructure;
import model.SystemType;
import model.Type;

public class ExceptionVisitorGenerator extends AbstractSpecialVisitorGenerator {


  static String getGenericType(boolean forPersistence) {
    // With forPersistence true this yields "<E extends " plus the qualified user exception name,
    // then "> "; the trailing space separates it from the text that follows.
    return ("<" + "E" + " extends " + (forPersistence ? PackageStructureConstants.getCompleteUserExceptionName(true) : GeneratorConstants.UserExceptionName) + ">") + " ";
  }

  ////////////
  // Generate

  public ExceptionVisitorGenerator(Type type, int server1client2gwt3,
                                   NameStructure modelName){
    super(type, server1client2gwt3, modelName);
  }

  public static String generateActualGenericType() {
    return "<E>";
  }

  @Override
  protected String generateExtendedVisitorTypeName(SystemType type){
    return JavaTypesGenerator.generateExceptionVisitorName(type) +
        this.generateActualType();
  }

  @Override
  protected String generateActualType() {
    return generateActualGenericType();
  }

  @Override
  protected String generateFormalType(boolean forPersistence) {
    return getGenericType(forPersistence);
  }

  @Override
  protected NameStructure generateVisitorTypeName() {
    return JavaTypesGenerator.generateExceptionVisitorName(this.type);
  }

  @Override
  protected String generateExceptionalType() {
    return ", E";
  }

  @Override
  protected void generateImportOfUserException() {
    // The persistence variant imports nothing here, the gwt variant imports the user exception
    // from the gwt view package, and any other variant imports the non-persistence qualified name.
    append(this.forPersistence ? "" :
        "import " + (this.gwt ?
            GeneratorConstants.getGwtViewViewPackageName(this.modelName) + "." + GeneratorConstants.UserExceptionName :
            PackageStructureConstants.getCompleteUserExceptionName(false)) + ";");
  }
}
