/*
 * Produces source for the visitor interfaces that match a type's event interfaces: a public
 * visitor extending a down visitor and an up visitor, followed by those two. The down visitor
 * extends the down visitors of the direct subtypes and the up visitors of the cross types, while
 * the up visitor extends the up visitors of the direct supertypes. Both declare one handle method
 * per selected operation.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.SystemType;
import model.Type;
import model.operation.Operation;

public class EventInterfaceVisitorGenerator extends Printer {

  ///////////
  // Fields
  private Type type;

  //////////////
  // Construct

  public EventInterfaceVisitorGenerator(Type type){
    this.type = type;
  }

  ////////////
  // Generate

  public String generate(boolean messagesForEventsOnly){
    this.append("package " + PackageStructureConstants.getModelMetaPackageNameQualified() + ";");
    this.newline();
    this.newline();
    this.append("public interface " +
        JavaTypesGenerator.generateVisitorName(JavaTypesGenerator.generateEventInterfaceName(this.type, false)) +
        " ");
    this.append("extends ");
    this.append(JavaTypesGenerator.generateVisitorName(JavaTypesGenerator.generateEventInterfaceName(this.type, false, true)));
    this.append(", ");
    this.append(JavaTypesGenerator.generateVisitorName(JavaTypesGenerator.generateEventInterfaceName(this.type, false, false)));
    this.append(" {");
    this.append("}");
    this.newline();
    this.newline();
    this.newline();
    // The same messagesForEventsOnly flag goes to both calls, so the down and up visitors declare
    // the same set of handle methods.
    this.generateDownOrUpVisitor(true, messagesForEventsOnly);
    this.newline();
    this.newline();
    this.generateDownOrUpVisitor(false, messagesForEventsOnly);
    return this.result.toString();
  }

  public void generateDownOrUpVisitor(boolean down, boolean messagesForEventsOnly) {
    this.generateVisitorHead(down);
    this.pushStandardTabAndNewline();
    this.generateHandleOperations(messagesForEventsOnly);
    this.popTab();
    this.newline();
    this.append("}");
    this.newline();
  }

  private void generateHandleOperations(boolean messagesForEventsOnly) {
    Iterator<Operation> operations = this.type.iteratorOnOperations();
    while(operations.hasNext()){
      Operation current = operations.next();
      // With the flag set, non-event operations are skipped; in either case only operations for
      // which the type's defines check holds get a handle method.
      if (!messagesForEventsOnly || current.isEvent()) // only events if requested
      if(this.type.defines(current))
        this.generateHandleOperation(current);
    }
  }

  private void generateHandleOperation(Operation operation) {
    // The method name is handle followed by the event class name, the same string the generated
    // event's accept body calls.
    String EventType = JavaTypesGenerator.generateEventName(this.type, operation, false);
    this.append("public void handle" + EventType + "(" +
        EventType + " event)" +
        " throws " + PackageStructureConstants.getPersistencePackageNameQualified() + "." +
        InfrastructureClassNames.PersistenceExceptionName + ";");
    this.newline();
  }

  /**
   * @param  down true: Down-Interface, false: Up-Interface
   */
  private void generateVisitorHead(boolean down) {
    this.append("interface " + JavaTypesGenerator.generateVisitorName(JavaTypesGenerator.generateEventInterfaceName(this.type, false, down)) + " ");

    // For the up visitor this iterator yields supertypes despite its name; "extends" is written
    // only if there is at least one entry, and hasSubTypes records whether cross types need a
    // comma before them.
    Iterator<Type> subtypes = (down ? this.type.iteratorOnDirectSubTypes() : this.type.iteratorOnDirectSuperTypes(true));
    if(subtypes.hasNext()) this.append("extends ");
    boolean hasSubTypes = false;
    while(subtypes.hasNext()){
      SystemType current = subtypes.next();
      hasSubTypes = true;
      this.append(JavaTypesGenerator.generateVisitorName(JavaTypesGenerator.generateEventInterfaceName(current, false, down)));
      if(subtypes.hasNext()) this.append(", ");
    }

    if(down){
      subtypes = this.type.getCrossTypes().iterator();
      // With no direct subtypes and one cross type C this writes "extends" and then C's up
      // visitor; with a subtype S it writes S's down visitor, a comma and C's up visitor.
      if(subtypes.hasNext()) this.append(hasSubTypes ? ", " : "extends ");
      while(subtypes.hasNext()){
        SystemType current = subtypes.next();
        this.append(JavaTypesGenerator.generateVisitorName(JavaTypesGenerator.generateEventInterfaceName(current, false, false)));
        if(subtypes.hasNext()) this.append(", ");
      }
    }

    this.append(" {");
    this.newline();
  }
}
