/*
 * Builds the Java source of an event class for one operation of a type, appending text to the
 * inherited Printer buffer and returning it from generate. The generated class keeps the
 * operation's arguments and a receiver in public final fields set by its constructor, plus private
 * execute-date, exception and (for non-void operations) result fields. Its execute method invokes
 * the operation on the receiver at most once and captures any exception, and getResult rethrows
 * that exception or returns the stored result. accept overloads are emitted for the type and its
 * related types, and all of them dispatch to the same handle method.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;
import java.util.Vector;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Operation;
import model.operation.Parameter;

public class EventGenerator extends Printer {

  ///////////
  // Fields

  /**
   * Type on which the event applies.
   */
  private Type type;

  /**
   * Operation for which an event is to be generated
   */
  private Operation operation;

  /**
   * Names of the generated class's bookkeeping fields; each name is used both in the field
   * declaration and in every generated statement that reads or writes it, so the generated code
   * stays consistent as long as only these constants are used.
   */
  protected static final NameStructure ResultAttributeName = new NameStructure("rslt");
  private static final NameStructure ExceptionAttributeName = new NameStructure("excptn");
  private static final NameStructure ReceiverAttributeName = new NameStructure("rcvr");
  private static final NameStructure ExecuteDateAttributeName = new NameStructure("exctDte");

  //////////////
  // Construct

  public EventGenerator(Type type, Operation operation){
    super();
    this.type = type;
    this.operation = operation;
  }


  ////////////
  // Generate

  public String generate(){
    // Sections come in the order a Java file needs: package, imports, class head; members go
    // inside the brace with one tab pushed, and popTab before the closing brace returns
    // indentation to the outer level.
    generatePackage();
    newline();
    generateImports();
    newline();
    generateClassHead();
    append("{");
    pushStandardTabAndNewline();
      this.newline();
      this.generateAttributes();
      this.newline();
      this.generateConstructor();
      this.generateAccepts();
      this.generateExecute();
      this.generateGetResult();

    this.popTab();
    newline();

    append("}");
    newline();

    return result.toString();
  }

  private void generateImports() {
    // Wildcard import of the persistence package, which lets the accept and getResult headers name
    // the persistence exception unqualified.
    append("import " + PackageStructureConstants.getPersistencePackageNameQualified() + "." + "*" + ";");
    newline();
  }

  private void generateGetResult() {
    generateGetResultHead();
    this.pushStandardTab();
    this.generateGetResultBody();
    this.popTab();
    newline();
    append("}");
    newline();
  }

  private void generateGetResultBody() {
    this.newline();
    // When execute captured an exception, the generated getResult tries each exception the
    // operation declares, then the persistence exception, then RuntimeException, and wraps
    // anything else in an Error. For example, a stored IllegalStateException fails the declared
    // checks and is rethrown by the RuntimeException line.
    this.append("if(this." + ExceptionAttributeName + " != null) {");
    this.pushStandardTabAndNewline();

    Iterator<UserTypeReference> exceptions = this.operation.getThrownExceptions().iterator();
    if(exceptions.hasNext()){
      while(exceptions.hasNext()){
        UserTypeReference exep = exceptions.next();
        this.append("if(this." + ExceptionAttributeName + " instanceof " + exep.getCompleteName(true) + ")" +
            " throw (" + exep.getCompleteName(true) + ")" + " this." + ExceptionAttributeName + ";");
        this.newline();
      }
    }
    this.append("if(this." + ExceptionAttributeName + " instanceof " + InfrastructureClassNames.PersistenceExceptionName + ") " +
        "throw (" + InfrastructureClassNames.PersistenceExceptionName + ") " + "this." + ExceptionAttributeName + ";");
    this.newline();
    this.append("if(this." + ExceptionAttributeName + " instanceof " + "RuntimeException" + ") " +
        "throw (" + "RuntimeException" + ") " + "this." + ExceptionAttributeName + ";");
    this.newline();

    this.append("throw new Error(this." + ExceptionAttributeName + ");");
    this.newline();

    this.popTab();
    this.newline();
    this.append("}");
    // Only non-void operations get a return statement; a void getResult simply ends after the
    // exception check.
    if(!this.operation.getType().isVoidTypeReference()){
      this.newline();
      this.append("return this." + ResultAttributeName + ";");
    }
  }

  private void generateGetResultHead() {
    // Both getResult and execute are synchronized on the event instance, so a caller of getResult
    // sees the fields that execute wrote.
    this.append("public synchronized ");
    if(this.operation.getType().isVoidTypeReference())
      this.append("void");
    else
      ((TypeReference) this.operation.getType()).accept(new ParameterTypeGenerator());
    this.append(" getResult()");
    // Each declared exception is followed by ", " and the persistence exception always comes last,
    // so no comma dangles; with no declared exceptions the clause is just the persistence
    // exception.
    Iterator<UserTypeReference> exeptions = this.operation.getThrownExceptions().iterator();
    this.append(" throws ");
    while(exeptions.hasNext()){
      UserTypeReference current = exeptions.next();
      this.append(current.getCompleteName(true).getLongName());
      this.append(", ");
    }
    this.append(InfrastructureClassNames.PersistenceExceptionName + " {");
  }

  private void generateExecute() {
    this.generateExecuteHead();
    this.pushStandardTabAndNewline();
    this.generateExecuteBody();
    this.popTab();
    this.newline();
    this.append("}");
    this.newline();
  }

  private void generateExecuteBody() {
    // The execute date doubles as a run-once flag: the first call sets it before invoking the
    // operation, so later calls skip the body entirely.
    this.append("if (this." + ExecuteDateAttributeName +  " == null){");
    this.pushStandardTabAndNewline();
      this.append("this." + ExecuteDateAttributeName + " = new java.util.Date();");
      this.newline();
      this.append("try{");
      this.pushStandardTabAndNewline();
        if(!this.operation.getType().isVoidTypeReference())
          this.append(ResultAttributeName + " = ");
        NameStructure operationName = this.operation.getName();
        // For event operations the call targets the name from
        // Operation.generateEventOperationImplementationName instead of the plain operation name.
        this.append("this." + ReceiverAttributeName + "." +
            (this.operation.isEvent() ? Operation.generateEventOperationImplementationName(operationName) : operationName) +
            "(");
        this.generateExecuteParameters();
        this.append(");");
      this.popTab();
      this.newline();
      // Only Exception subclasses are caught and stored for getResult; an Error thrown by the
      // operation still propagates out of execute.
      this.append("}catch(Exception exception){");
      this.pushStandardTabAndNewline();
        this.append("this." + ExceptionAttributeName + " = exception;");
      this.popTab();
      this.newline();
      this.append("}");
    this.popTab();
    this.newline();
    this.append("}");
  }

  private void generateExecuteParameters() {
    // Arguments are read from the event's own fields in declaration order, comma separated with no
    // trailing comma, matching the operation's parameter list.
    Iterator<Parameter> parameters = this.operation.getParameters().iterator();
    while(parameters.hasNext()){
      Parameter current = parameters.next();
      this.append("this." + current.getName());
      if(parameters.hasNext()) this.append(", ");
    }
  }

  private void generateExecuteHead() {
    this.append("public synchronized void");
    this.append(" " + "execute" + "(");
    // empty parameter list
    this.append(")");
    this.append(" {");
  }

  private void generateAccepts() {
    // Emits one accept overload per distinct type among the type itself, all its supertypes, all
    // subtypes, its cross types and each cross type's supertypes. alreadyGenerated stops a type
    // reached twice, for example a supertype shared with a cross type, from producing a duplicate
    // method in the generated class.
    Vector<Type> alreadyGenerated = new Vector<Type>();
    this.generateAccept(this.type);
    alreadyGenerated.add(this.type);

    Iterator<Type> types = this.type.iteratorOnAllSuperTypes(true);
    while(types.hasNext()){
      Type current = types.next();
      if(!alreadyGenerated.contains(current)){
        this.generateAccept(current);
        alreadyGenerated.add(current);
      }
    }
    types = this.type.iteratorOnAllSubTypes();
    while(types.hasNext()){
      Type current = types.next();
      if(!alreadyGenerated.contains(current)){
        this.generateAccept(current);
        alreadyGenerated.add(current);
      }
    }
    types = this.type.getCrossTypes().iterator();
    while(types.hasNext()){
      Type current = types.next();
      if(!alreadyGenerated.contains(current)){
        this.generateAccept(current);
        alreadyGenerated.add(current);
      }
      Iterator<Type> superOfCrosses = current.iteratorOnAllSuperTypes(true);
      while(superOfCrosses.hasNext()){
        Type currentSuper = superOfCrosses.next();
        if(!alreadyGenerated.contains(currentSuper)){
          this.generateAccept(currentSuper);
          alreadyGenerated.add(currentSuper);
        }
      }
    }
  }

  /**
   * Writes one accept method whose visitor parameter type comes from the given type while its body
   * depends only on the event's own type and operation.
   */
  private void generateAccept(SystemType type) {
    this.generateAcceptHead(type);
    this.pushStandardTabAndNewline();
    this.generateAcceptBody();
    this.popTab();
    this.newline();
    this.append("}");
    this.newline();
  }

  private void generateAcceptBody() {
    // Uses this.type, not the type passed to generateAccept, so every overload calls the same
    // visitor method, handle followed by this event's class name.
    String eventName = JavaTypesGenerator.generateEventName(this.type, this.operation, false);
    this.append("visitor.handle" + eventName + "(this);");
  }

  private void generateAcceptHead(SystemType type) {
    // The visitor parameter type is the visitor of the given type's event interface, so each
    // overload accepts a different visitor type.
    this.append("public void accept(" + JavaTypesGenerator.generateVisitorName(JavaTypesGenerator.generateEventInterfaceName(type, false)) +" visitor) throws " +
        InfrastructureClassNames.PersistenceExceptionName + "{");
  }

  private void generateConstructor() {
    this.generateConstructorHead();
    this.pushStandardTabAndNewline();
    this.generateConstructorBody();
    this.popTab();
    this.newline();
    this.append("}");
    this.newline();
  }

  private void generateConstructorBody() {
    // Parameter fields share their names with the constructor arguments, so the generated "this."
    // qualifier is what keeps each assignment from assigning an argument to itself.
    this.generateParameterInitializations();
    this.generateReceiverInitialization();
  }

  private void generateParameterInitializations() {
    Iterator<Parameter> parameters = this.operation.getParameters().iterator();
    while(parameters.hasNext()){
      Parameter current = parameters.next();
      this.generateParameterInitialization(current);
    }
  }

  private void generateParameterInitialization(Parameter parameter) {
    this.append("this." + parameter.getName() + " = " + parameter.getName() + ";");
    this.newline();
  }

  private void generateReceiverInitialization() {
    this.append("this." + ReceiverAttributeName + " = " + ReceiverAttributeName + ";");
  }

  private void generateConstructorHead() {
    // Each ordinary parameter is written with a trailing comma and newline and the receiver comes
    // last without one, so the list stays well formed even with zero parameters; the pushed
    // position is popped again after the closing parenthesis.
    this.append("public " + JavaTypesGenerator.generateEventName(this.type, this.operation, false) + "(");

    this.pushCurrentPosition();
    this.generateConstructorParameters();
    this.append("){");
    this.popTab();
  }

  private void generateConstructorParameters() {
    this.generateActualConstructorParameters();
    this.generateReceiverParameter();
  }

  private void generateReceiverParameter() {
    // The receiver's declared type is the persistence-qualified abstract name of the type, the
    // same text used for the receiver field so the constructor assignment type-checks.
    this.append(PackageStructureConstants.getPersistencePackageNameQualified() + "." +
        JavaTypesGenerator.generateAbstractName(this.type, true, true) + " " + ReceiverAttributeName);
  }

  private void generateActualConstructorParameters() {
    Iterator<Parameter> parameters = this.operation.getParameters().iterator();
    while(parameters.hasNext()){
      Parameter current = parameters.next();
      generateActualConstructorParameter(current);
    }
  }

  private void generateActualConstructorParameter(Parameter parameter) {
    parameter.getType().accept(new ParameterTypeGenerator());
    this.append(" " + parameter.getName() + ",");
    this.newline();
  }


  /**
   * Execute date, result and exception are private and mutable because execute fills them later;
   * receiver and parameter fields are public final and fixed at construction.
   */
  private void generateAttributes() {
    this.generateExecuteDateAttribute();
    this.generateResultAttribute();
    this.generateExceptionAttribute();
    this.generateReceiverAttribute();
    this.generateParameterAttributes();
  }

  private void generateExecuteDateAttribute() {
    // Starts as null so the generated execute can tell that the operation has not run yet.
    this.append("private java.util.Date " + ExecuteDateAttributeName + " = null;");
    this.newline();
  }

  private void generateParameterAttributes() {
    Iterator<Parameter> parameters = this.operation.getParameters().iterator();
    while(parameters.hasNext()){
      Parameter current = parameters.next();
      this.generateParameterAttribute(current);
    }
  }

  /**
   * Maps a type reference to Java type text appended to the outer printer. Primitive-like
   * references map to fixed names, user types to an extern name or the persistence-qualified
   * abstract name, and many-references to the search list class; observe-many and map references
   * throw an Error that stops generation.
   */
  private class ParameterTypeGenerator implements TypeReferenceVisitor{

    public void handleObserveManyReference(ObserveManyReference reference) {
      throw new Error("ObserverManyReference shall not be parameter type of an operation!");
    }

    public void handleUserTypeReference(UserTypeReference userTypeReference) {
      // Extern user types are written by their bare name; all others are qualified with the
      // persistence package.
      EventGenerator.this.append((userTypeReference.isExtern() ?
          userTypeReference.getName() :
          PackageStructureConstants.getPersistencePackageNameQualified() + "." +
              JavaTypesGenerator.generateAbstractName(userTypeReference.getDefinition(), true, false)).toString());
    }

    public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
      EventGenerator.this.append((PackageStructureConstants.getPersistencePackageNameQualified() + "." +
          JavaTypesGenerator.generateSearchListName(userReferenceTypeMany.getDefinition()).toString()));
    }

    public void handleDateTypeReference(DateTypeReference dateTypeReference) {
      EventGenerator.this.append(ModelConstants.JavaServerDate.toString());
    }

    public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
      EventGenerator.this.append(ModelConstants.JavaServerTimestamp.toString());
    }

    public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
      EventGenerator.this.append(JavaFacadeGenerator.JavaInteger.toString());
    }

    public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
      EventGenerator.this.append(PackageStructureConstants.getCompleteJavaFraction().toString());
    }

    public void handleStringTypeReference(StringTypeReference stringTypeReference) {
      EventGenerator.this.append(JavaFacadeGenerator.JavaString.toString());
    }

    public void handleTextTypeReference(TextTypeReference textTypeReference) {
      EventGenerator.this.append(JavaFacadeGenerator.JavaString.toString());
    }

    /**
     * The result type goes through this same visitor, so a map or observe-many return type also
     * aborts generation.
     */
    public void handleUserTypeReferenceMap(UserTypeReferenceMap userTypeReferenceMap) {
      throw new Error("Map types are not allowd in operations!");
    }
  }

  private void generateParameterAttribute(Parameter parameter) {
    this.append("public final ");
    // A fresh visitor is created for each use; it holds no state of its own and only appends
    // through the enclosing generator.
    parameter.getType().accept(new ParameterTypeGenerator());
    this.append(" " + parameter.getName() + ";");
    this.newline();
  }

  private void generateReceiverAttribute() {
    this.append("public final " + PackageStructureConstants.getPersistencePackageNameQualified() + "." +
        JavaTypesGenerator.generateAbstractName(this.type, true, true) + " " + ReceiverAttributeName + ";");
    this.newline();
  }

  private void generateExceptionAttribute() {
    this.append("private Exception " + ExceptionAttributeName + ";");
    this.newline();
  }

  private void generateResultAttribute() {
    // Void operations get no result field, matching the missing assignment in execute and the
    // missing return in getResult.
    if(!this.operation.getType().isVoidTypeReference()){
      this.append("private ");
      ((TypeReference) this.operation.getType()).accept(new ParameterTypeGenerator());
      this.append(" " + ResultAttributeName + ";");
      this.newline();
    }
  }

  private void generateClassHead() {
    // The event class implements the type's down and up event interfaces plus the down interface
    // of each cross type; the opening brace is appended afterwards by generate.
    this.append("public class " + JavaTypesGenerator.generateEventName(this.type, this.operation, false) +
        " implements " + JavaTypesGenerator.generateEventInterfaceName(this.type, false, true) +
        "," + JavaTypesGenerator.generateEventInterfaceName(this.type, false, false));
    this.appendCrosses();
  }

  private void appendCrosses() {
    Iterator<Type> crosses = this.type.getCrossTypes().iterator();
    while(crosses.hasNext()){
      SystemType current = crosses.next();
      this.append(", " + JavaTypesGenerator.generateEventInterfaceName(current, false, true));
    }
  }


  private void generatePackage() {
    // The event class goes into the model meta package, the same package the event interface and
    // visitor generators write to.
    this.append("package " + PackageStructureConstants.getModelMetaPackageNameQualified() + ";");
    this.newline();
  }
}
