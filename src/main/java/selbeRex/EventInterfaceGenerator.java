/*
 * Produces one compilation unit with a public event interface for a type and two package-private
 * interfaces, called down and up. The public interface declares accept taking the type's visitor
 * and throwing the persistence exception. The down interface extends the down interfaces of the
 * direct supertypes and the up interface extends the up interfaces of the direct subtypes, and
 * both also extend the public interface.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.SystemType;
import model.Type;

public class EventInterfaceGenerator extends Printer {

  ///////////
  // Fields

  /**
   * Type for which an event interface is to be generated.
   */
  private Type type;

  //////////////
  // Construct

  public EventInterfaceGenerator(Type type){
    this.type = type;
  }

  ////////////
  // Generate

  public String generate(){
    this.append("package " + PackageStructureConstants.getModelMetaPackageNameQualified() + ";");
    this.newline();
    this.newline();
    this.append("public interface " + JavaTypesGenerator.generateEventInterfaceName(this.type, false) + " {");
    this.pushStandardTabAndNewline();
    this.append("void accept("+ JavaTypesGenerator.generateVisitorName(JavaTypesGenerator.generateEventInterfaceName(this.type, false)) + " visitor) " +
        "throws " + PackageStructureConstants.getPersistencePackageNameQualified() + "." +
        InfrastructureClassNames.PersistenceExceptionName + ";");
    this.popTab();
    this.newline();
    this.append("}");
    this.newline();
    this.newline();
    this.generateInterfaceDownOrUp(true);
    this.generateInterfaceDownOrUp(false);
    return this.result.toString();
  }

  /**
   * @param down true for Down-Interface, false for Up-Interface
   */
  private void generateInterfaceDownOrUp(boolean down) {
    this.append("interface " + JavaTypesGenerator.generateEventInterfaceName(this.type, false, down) + " extends ");
    Iterator<Type> types = (down? this.type.iteratorOnDirectSuperTypes(true) : this.type.iteratorOnDirectSubTypes());

    // Without direct super- or subtypes the interface extends Mssgs, so the list is never empty
    // before the public interface is appended; a root type's down interface thus extends Mssgs and
    // its own event interface.
    if (!types.hasNext())
      this.append("Mssgs");
    else
    while(types.hasNext()){
      SystemType current = types.next();
      this.append(JavaTypesGenerator.generateEventInterfaceName(current, false, down));
      if(types.hasNext()) this.append(", ");
    }

    this.append(", " + JavaTypesGenerator.generateEventInterfaceName(this.type, false));

    this.append("{");
    this.append("}");
    this.newline();
  }
}
