/*
 * Models one application-level class for the generator: it holds the class's supertype references
 * (an extension, implemented interfaces and covered classes), its fields and operations, and flags
 * set while the model is built. Most derived answers walk the extension chain up to the root
 * class: ancestor results come first and this class's own part is added after them. Several
 * results are computed on first request and then kept, such as the string-restriction check, the
 * database-hierarchy list and the create-cycle flags. The table and sequencer names live only on
 * the root class and are shared by the whole inheritance tree. consolidate merges a separately
 * parsed fragment of the same class into this one.
 */
package model;

import constants.InfrastructureClassNames;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import model.operation.Operation;
import model.operation.OperationList;

import selbeRex.GeneratorConstants;

/** The class (application level class) definitions.
 */
public class Class extends Type {

  /**
   * Builds the list of built-in classes, which holds a single class: the error display. It has no
   * extension, so it is a root class, and its message field has a string type. Its toString text
   * is supplied as the protected part, and setNeedsNoToString stops a second toString from being
   * generated for it.
   */
  public static TypeList getInitialClasses() {
    TypeList result = new TypeList();
    TypeModifier typeModifier = new TypeModifier();
    typeModifier.setTransient(0);
    Class errorDisplay = new Class(typeModifier, GeneratorConstants.ErrorDisplayName, null, new InterfaceReferenceList(), new ClassReferenceList(), false);
    Modifier fieldModifier = new Modifier();
    fieldModifier.setParameterInCreate(0);
    Field messageField = new Field(fieldModifier, GeneratorConstants.ErrorDisplayMessageFieldName, new StringTypeReference(), new HierarchyReferenceList());
    errorDisplay.add(messageField);
    errorDisplay.setProtectedPart(Operation.getToStringForErrorDisplay());
    errorDisplay.setNeedsNoToString();
    result.add(errorDisplay);
    return result;
  }



  /**
   * Used for classes parsed from a source file, since it records the end position and file. The
   * singleton implementors come from the caller, and real is left false by initialize.
   */
  public Class(TypeModifier modifier, NameStructure name, int endPosition, File file, ClassReference extension, InterfaceReferenceList implementations, ClassReferenceList coveredClasses, ClassShortDefinitionList singletonImplementors) {
    super(modifier, name, endPosition, file);
    initialize(extension, implementations, coveredClasses, singletonImplementors);
  }
  /**
   * Used for classes created in code rather than parsed. real must be assigned after initialize,
   * because initialize resets it to false and would otherwise override the argument.
   */
  public Class(TypeModifier modifier, NameStructure name, ClassReference extension, InterfaceReferenceList implementations, ClassReferenceList coveredClasses, boolean real) {
    super(modifier, name);
    initialize(extension, implementations, coveredClasses, new ClassShortDefinitionList());
    this.real = real;
  }
  /**
   * Sets every list and flag to its starting state. restriction set to null means the
   * string-restriction check has not run yet. decoratee, delegateeClass and the database-hierarchy
   * cache are not set here, so they stay null until set later.
   */
  private void initialize(ClassReference extension, InterfaceReferenceList implementations, ClassReferenceList coveredClasses, ClassShortDefinitionList singletonImplementors) {
    restriction = null;
    toStringDependents = new ProviderPathList();
    this.implementations = implementations;
    this.extension = extension;
    this.coveredClasses = coveredClasses;
    this.singletonImplementors = singletonImplementors;
    specialFields = new FieldList();
    hierarchies = new Hashtable<>();
    observer = false;
    real = false;
    concreteShadowForDelegationForAbstractClass = null;
    singleton = false;
    belongsToTransactionOrMetaSystem = false;
    privateInverseFields = new FieldList();
    resetMethodsFound();
  }
  @Override
  public FieldList getSpecialFields() {
    return specialFields;
  }
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof Class)) {
      return false;
    }
    return getName().equals(((Type)object).getName());
  }
  @Override
  public void setNumbers(TypeNumberTable number) {
    // super.setNumbers assigns the number first; the sign flip must come after it or it would be
    // overwritten. A transient class, a class with a transient non-derived field, or a
    // transaction-system class gets a negative number, for example 7 becomes -7. Every own
    // attribute is then numbered from the same table.
    super.setNumbers(number);
    if (isTransient() || hasRealTransientAttribute() || isTransactionSystem()) {
      setNumber(getNumber() * -1L);
    }
    Iterator attributes = this.attributes.iterator();
    while (attributes.hasNext()) {
      ((Field)attributes.next()).setNumbers(number);
    }
  }
  public ClassShortDefinitionList getSingletonImplementors() {
    return singletonImplementors;
  }
  /**
   * Computed once, on the first call; because the cache is private and nothing in this class
   * clears it, supertypes added afterwards are not reflected. Only interfaces count: the visitor
   * ignores classes among the supertypes and keeps interfaces that report database support.
   */
  public Iterator<Interface> iteratorOnImplementedHierarchiesWithDatabaseSupport() {
    if (implementedHierarchiesWithDatabaseSupport==null) {
      implementedHierarchiesWithDatabaseSupport = new LinkedList<>();
      Iterator interfacenames=iteratorOnAllSuperTypes(true);
      while (interfacenames.hasNext()) {
        Type currentName= (Type)(interfacenames.next());
        currentName.accept(new ClassOrInterfaceVisitor() {
          
          @Override
          public void handleClass(Class theClass) {
          }
          
          @Override
          public void handleInterface(Interface theInterface) {
            if (theInterface.isDatabaseSupportedHierarchy()) {
              implementedHierarchiesWithDatabaseSupport.add(theInterface);
            }
          }
          
        });
      }
    }
    return implementedHierarchiesWithDatabaseSupport.iterator();
  }
  
  
  /**
   * Starts a fresh list of operations found for this class; getConcreteOperations treats any
   * operation in this list as concrete.
   */
  public void resetMethodsFound() {
    methodsFound = new Vector<>();
  }
  public void addMethodFound(Operation operation) {
    methodsFound.add(operation);
  }
  /**
   * Membership depends on Operation.equals, so an equal operation object counts as found even if
   * it is a different instance.
   */
  private boolean methodHasBeenFound(Operation operation) {
    return methodsFound.contains(operation);
  }
  
  /**
   * Looks at the whole extension chain through getAllTheFields, including delegatee fields. A
   * transient field counts only if it is not derived, so derived transient fields do not make the
   * class count as transient.
   */
  private boolean hasRealTransientAttribute() {
    Iterator fields = getAllTheFields().iterator();
    while (fields.hasNext()) {
      Field currentField = (Field)fields.next();
      if (currentField.isTransient() && !currentField.isDerived())
        return true;
    }
    return false;
  }

  /**
   * Only setIsPartOfTheTransactionSystem sets this flag; setBelongsToTransactionOrMetaSystem alone
   * leaves it false.
   */
  @Override
  public boolean isTransactionSystem() {
    return isTransactionSystemPart;
  }

  @Override
  public void adaptToInsert(int offset, int length, File file) {
    super.adaptToInsert(offset, length, file);
    implementations.adaptToInsert(offset, length, file);
    if (extension!=null) {
      extension.adaptToInsert(offset, length, file);
    }
    coveredClasses.adaptToInsert(offset, length, file);
    attributes.adaptToInsert(offset, length, file);
  }
  @Override
  public void adaptToRemove(int offset, int length, File file) {
    super.adaptToRemove(offset, length, file);
    implementations.adaptToRemove(offset, length, file);
    if (extension!=null) {
      extension.adaptToRemove(offset, length, file);
    }
    coveredClasses.adaptToRemove(offset, length, file);
    attributes.adaptToRemove(offset, length, file);
  }
  /**
   * Walks up the extension chain and returns the nearest ancestor that is a server; this class
   * itself is never returned. For C extends B extends S, where only S is a server, the result is
   * S. If the root is reached without finding a server, the result is null, even when the root
   * itself is not a server.
   */
  public Server getParentServer() {
    if (isRootClass()) {
      return null;
    } else {
      Class parent = getExtension().getDefinition();
      if (parent.isServer()) {
        return (Server)parent;
      } else {
        return parent.getParentServer();
      }
    } 
    
  }
  /**
   * Returns the covered classes whose implemented operations include the given operation, in
   * covered-class order. The flag is passed on to getImplementedOperations for each covered class.
   */
  public ClassReferenceList getDelegatees(Operation operation, boolean letConcreteOperationsBeUnimplemented) {
    ClassReferenceList result = new ClassReferenceList();
    Iterator coveredClasses = getCoveredClasses().iterator();
    while (coveredClasses.hasNext()) {
      ClassReference currentName = (ClassReference)coveredClasses.next();
      Class currentClass = currentName.getDefinition();
      if (currentClass.provides(operation, letConcreteOperationsBeUnimplemented)) {
        result.add(currentName);
      }
    }
    return result;
  }
  /**
   * Decides through getImplementedOperations, so inherited implementations of the covered class
   * also count.
   */
  private boolean provides(Operation operation, boolean letConcreteOperationsBeUnimplemented) {
    return getImplementedOperations(letConcreteOperationsBeUnimplemented).contains(operation);
  }
  /**
   * Checks the complete interface, including inherited operations; hasOwnExceptionalOperations
   * below checks only operations declared here.
   */
  public boolean hasExceptionalOperations() {
    Iterator operations = iteratorOnCompleteInterface(false);
    while (operations.hasNext()) {
      Operation currentOperation = (Operation)operations.next();
      if (currentOperation.hasExceptions())
        return true;
    }
    return false;
  }
  public boolean hasOwnExceptionalOperations() {
    Iterator operations = iteratorOnOperations();
    while (operations.hasNext()) {
      Operation currentOperation = (Operation)operations.next();
      if (currentOperation.hasExceptions())
        return true;
    }
    return false;
  }
  /**
   * True when any operation in the complete interface has an object parameter or a many-valued
   * return type.
   */
  protected boolean hasOperationWithObjectParametersOrManyReturnType() {
    Iterator operations = iteratorOnCompleteInterface(false);
    while (operations.hasNext()) {
      Operation currentOperation = (Operation)operations.next();
      if (currentOperation.hasObjectParameter() || currentOperation.getType().isMany())
        return true;
    }
    return false;
  }
  /**
   * Same as the check above, but internal operations are ignored.
   */
  protected boolean hasExternalOperationWithObjectParametersOrManyReturnType() {
    Iterator operations = iteratorOnCompleteInterface(false);
    while (operations.hasNext()) {
      Operation currentOperation = (Operation)operations.next();
      if (!currentOperation.isInternal() && (currentOperation.hasObjectParameter() || currentOperation.getType().isMany()))
        return true;
    }
    return false;
  }
  /**
   * True when this class or any ancestor on the extension chain has at least one direct attribute.
   * Delegatee fields count here, because attributes is checked directly.
   */
  protected boolean hasFields() {
    if (hasDirectFields()) return true;
    if (isRootClass()||(!getExtension().getDefinition().hasFields()))
      return false;
    return true;
  }
  protected boolean hasDirectFields() {
    return !(attributes.isEmpty());
  }
  /**
   * True when this class or any ancestor on the extension chain is a server.
   */
  protected boolean extendsOrIsServer() {
    if (isServer()||(!isRootClass()&&getExtension().getDefinition().extendsOrIsServer()))
      return true;
    return false;
  }
  @Override
  public boolean hasSuperTypes() {
    // Covered classes are not counted as supertypes here, though iteratorOnDirectSuperTypes
    // includes them.
    return (extension!=null)||(!implementations.isEmpty());
  }
  @Override
  public boolean isServerOnly() {
    return isInternal() || super.isServerOnly();
  }
  /**
   * Maps each hierarchy to the fields of this class that belong to it. It is filled by
   * addHierarchy and read by iteratorOnCompleteHierarchy, including for other Class instances.
   */
  private Hashtable<Hierarchy, FieldList> hierarchies;
  private InterfaceReferenceList implementations;
  private ClassReference extension; //The class extended by this class
  /**
   * Non-null only for a decorator; isDecorator tests exactly this.
   */
  private ClassReference decoratee;
  /**
   * Classes whose fields and operations this class takes over; getDelegatees and the field
   * collectors read them.
   */
  private ClassReferenceList coveredClasses;
  /**
   * Fields that removeSpecialField moved out of attributes, so the normal field walks no longer
   * see them.
   */
  private FieldList specialFields;
  /**
   * Becomes true as soon as a field that reports isObserver is added through add; nothing in this
   * class sets it back to false.
   */
  private boolean observer; // flags "this" as being an observer
  private boolean real; // flags "this" as being real
  private boolean singleton;
  private boolean belongsToTransactionOrMetaSystem;
  private boolean command;
  /**
   * Operations recorded through addMethodFound. getConcreteOperations counts them as concrete even
   * if they are abstract.
   */
  private Vector<Operation> methodsFound;
  /**
   * Only the root class's copy is read and written; the accessors below redirect to the root
   * class.
   */
  private NameStructure oracleTableName;
  private NameStructure sequencerName;
  private boolean observerAdapter;
  private boolean isTransactionSystemPart;
  private Class delegateeClass;
  private Class concreteShadowForDelegationForAbstractClass;
  /**
   * A cached answer for hasStringRestriction; null means not yet computed.
   */
  private Boolean restriction;
  private ProviderPathList toStringDependents;
  private ClassShortDefinitionList singletonImplementors;
  /**
   * Lazy cache for iteratorOnImplementedHierarchiesWithDatabaseSupport; null until the first call.
   */
  private Collection<Interface> implementedHierarchiesWithDatabaseSupport;


  @Override
  public boolean isSingleton() {
    return singleton;
  }

  public void setSingleton() {
    singleton = true;
  }

  @Override
  public boolean isReal() {
    return real;
  }
  @Override
  public boolean isAbstract() {
    return modifier.isAbstract();
  }
  public boolean isObserver() {
    return observer;
  }
  /**
   * True when any ancestor on the extension chain is a subject; this class itself is not tested.
   */
  private boolean isUnderSubject() {
    if (isRootClass()) return false;
    Class fatherClass = extension.getDefinition();
    if (fatherClass.isSubject() ||(fatherClass.isUnderSubject()))return true;
    return false;
    
  }
  /**
   * A subject with no subject ancestor counts as a root subject. The infrastructure subject class
   * itself is excluded by name and always gives false.
   */
  public boolean isRootSubject() {
    if (getName().equals(InfrastructureClassNames.SubjectClassName)) return false;
    
    if (isSubject()&&(!isUnderSubject())) return true;
    return false;
  }
  
  @Override
  public boolean add(Field field) {
    if (field.isObserver()) {
      observer = true;
    }
    return super.add(field);
  }
  /**
   * Searches this class, then each ancestor up to the root, for essential fields.
   */
  public boolean hasEssentialFields() {
    if (attributes.containsEssentialFields())
      return true;
    if (isRootClass())
      return false;
    return getExtension().getDefinition().hasEssentialFields();
  }
  /**
   * Looks up by plain string name in the own attributes only; inherited fields are not found.
   */
  public Field getField(String name) {
    return (Field)attributes.get(name);
  }
  /**
   * Membership is tested by field name against all accessible fields, including inherited ones,
   * those of covered classes and delegatee fields.
   */
  public boolean provides(Field field) {
    return getAllAccessibleFields(true).contains(field.getName());
  }
  @Override
  public void tryAddImplementation(NameStructure typeName, boolean extern) {
    implementations.add(new InterfaceReference(typeName, extern));
  }
  @Override
  public void accept(TypeVisitor visitor) {
    visitor.handleClass(this);
  }
  /**
   * A concrete class never counts as empty. An abstract class is empty when no class on its chain
   * has non-delegatee fields.
   */
  public boolean isCompletelyEmpty() {
    if (!isAbstract())
      return false;
    return noFields();
  }
  /**
   * As isCompletelyEmpty, but only persistent own fields are counted, through noPersistentFields.
   */
  public boolean isCompletelyPersistentEmpty() {
    if (!isAbstract())
      return false;
    return noPersistentFields();
    
  }

  /**
   * True when this class or an ancestor has a direct field that is not many-valued.
   */
  public boolean hasAtLeastOneNonSetValuedField() {
    if (isRootClass())
      return hasAtLeastOneNonSetValuedDirectField();
    if (hasAtLeastOneNonSetValuedDirectField()||getExtension().getDefinition().hasAtLeastOneNonSetValuedField())
      return true;
    return false;
    
  }
  private boolean hasAtLeastOneNonSetValuedDirectField() {
    Iterator fields = attributes.iterator();
    while (fields.hasNext()) {
      Field currentField = (Field)fields.next();
      if (!currentField.isMany()) return true;
    }
    return false;
  }

  /**
   * Counts own fields without delegatee fields, recursing to the root. For example, a class whose
   * only field is a delegatee field counts as having no fields if its ancestors have none.
   */
  public boolean noFields() {
    if (isRootClass())
      return getTheFields(false).isEmpty();
    if (getTheFields(false).isEmpty() && getExtension().getDefinition().noFields())
      return true;
    return false;
  }
  
  /**
   * Transient fields are ignored except in exceptions, and covered classes are not consulted.
   */
  private boolean noPersistentFields() {
    if (isRootClass())
      return getOwnReachableFields(true, false).isEmpty();
    if (getOwnReachableFields(true, false).isEmpty() && getExtension().getDefinition().noPersistentFields())
      return true;
    return false;
  }
  /**
   * True only when every class on the chain is directly persistent-empty under the same baseOnly
   * rule.
   */
  public boolean isPersistentEmpty(boolean baseOnly) {
    if (isRootClass())
      return isDirectPersistentEmpty(baseOnly);
    if (getExtension().getDefinition().isPersistentEmpty(baseOnly) && isDirectPersistentEmpty(baseOnly))
      return true;
    return false;
  }
  /**
   * A base-typed persistent field always makes the class non-empty. When baseOnly is false, a
   * single-valued field also does. For example, with baseOnly true, a class whose only persistent
   * field is a many-valued object reference counts as empty; with baseOnly false, a single object
   * reference makes it non-empty.
   */
  protected boolean isDirectPersistentEmpty(boolean baseOnly) {
    Iterator fields = getOwnReachableFields(true, false).iterator();
    while (fields.hasNext()) {
      Field currentField = (Field)fields.next();
      TypeReference currentType = currentField.getType();
      if (currentType.isBaseTypeReference()) {
        // a field of type base is never empty
        return false;
      }
      if (!baseOnly && !currentType.isMany()) {
        // unless only base fields count, a single valued field is a real entry
        return false;
      }
    }
    return true;
  }
  public InterfaceReferenceList getImplementations() {
    return implementations;
  }

  @Override
  public ClassReferenceList getCoveredClasses() {
    return coveredClasses;
  }
  public boolean hasCoveredClasses() {
    return !(coveredClasses.isEmpty());
  }
  /**
   * The root returns a copy, so later additions do not change its own list. A subclass appends its
   * direct covered classes to the list built for its ancestors, root first.
   */
  public ClassReferenceList getAllCoveredClasses() {
    if (isRootClass())
      return getCoveredClasses().copy();
    return getExtension().getDefinition().getAllCoveredClasses().add(getCoveredClasses());

  }
  /**
   * Like getAllCoveredClasses, but each level contributes its transitive covered classes.
   */
  public ClassReferenceList getAllTransitiveCoveredClasses() {
    if (isRootClass())
      return getTransitiveCoveredClasses().copy();
    return getExtension().getDefinition().getAllTransitiveCoveredClasses().add(getTransitiveCoveredClasses());
  }

  /**
   * Starts from the direct covered classes, then adds everything each of them covers transitively,
   * including what their ancestors cover. The recursion ends only if no covered class, directly or
   * through its extension, covers this class again.
   */
  private ClassReferenceList getTransitiveCoveredClasses() {
    ClassReferenceList result = coveredClasses.copy();
    Iterator covered = coveredClasses.iterator();
    while (covered.hasNext()) {
      ClassReference currentCovered = (ClassReference)covered.next();
      result.add(currentCovered.getDefinition().getAllTransitiveCoveredClasses());
    }
    return result;
  }


  public ClassReference getExtension() {
    return extension;
  }
  @Override
  public FieldList getTheFields(boolean withGetterOfCoverHelper) {
    if (withGetterOfCoverHelper)
      return attributes;
    // Delete delegatee field
    FieldList result = attributes.copy();
    Iterator fields = result.iterator();
    while (fields.hasNext()) {
      Field currentField = (Field)fields.next();
      if (currentField.isDelegateeField()) {
        fields.remove();
      }
    }
    return result;
  }
  @Override
  public FieldList getAllAccessibleFields(boolean withGetterOfCoverHelper) {
    FieldList result = new FieldList();
    if (!isRootClass()) {
      result.add(getExtension().getDefinition().getAllAccessibleFields(withGetterOfCoverHelper));
    }
    Iterator coveredFields = getCoveredClasses().iterator();
    while (coveredFields.hasNext()) {
      Class current = ((ClassReference)coveredFields.next()).getDefinition();
      result.add(current.getAllAccessibleFields(withGetterOfCoverHelper));
    }
    Iterator thisFields = getTheFields(withGetterOfCoverHelper).iterator();
    while (thisFields.hasNext()) {
      result.add((Field)thisFields.next());
    }
    return result;
  }
  /**
   * Starts from the accessible fields without delegatee fields and removes those marked no-view;
   * the copy keeps the accessible list unchanged.
   */
  public FieldList getAllAccessibleViewFields() {
    FieldList result = getAllAccessibleFields(false).copy();
    Iterator filter = result.iterator();
    while (filter.hasNext()) {
      Field current = (Field)filter.next();
      if (current.isNoView()) {
        filter.remove();
      }
    }
    return result;
  }
  @Override
  public FieldList getAllTheFields() {
    if (isRootClass())
      return getTheFields(true).copy();
    FieldList result = getExtension().getDefinition().getAllTheFields().copy();
    result.add(getTheFields(true));
    return result;
  }
  /**
   * Root-first concatenation of getOwnReachableFields over the extension chain, with the same two
   * flags at every level.
   */
  public FieldList getAllReachableFields(boolean persistentOnly, boolean withFieldsOfCoveredClasses) {
    if (isRootClass())
      return getOwnReachableFields(persistentOnly, withFieldsOfCoveredClasses).copy();
    FieldList result = getExtension().getDefinition().getAllReachableFields(persistentOnly, withFieldsOfCoveredClasses).copy();
    result.add(getOwnReachableFields(persistentOnly, withFieldsOfCoveredClasses));
    return result;
  }
  public FieldList getOwnReachableFields(boolean persistentOnly, boolean withFieldsOfCoveredClasses) {
    FieldList result = new FieldList();
    Iterator fields = attributes.iterator();
    while (fields.hasNext()) {
      Field current = (Field)fields.next();
      // When only persistent fields are wanted, transient fields are dropped, unless the field's
      // containing type is an exception.
      if (current.isTransient() && persistentOnly && !current.getContainingType().isException()) {
        /* transient fields are skipped for persistence, except those of exceptions */
        continue;
      }
      result.add(current);
    }
    // Each covered class contributes its whole chain, collected with the same flags.
    if (withFieldsOfCoveredClasses) {
      Iterator covers = getCoveredClasses().iterator();
      while (covers.hasNext()) {
        ClassReference current = (ClassReference)covers.next();
        result.add(current.getDefinition().getAllReachableFields(persistentOnly, withFieldsOfCoveredClasses));
      }
    }
    return result;
  }

  @Override
  public FieldList getAllClientFields() {
    if (isRootClass())
      return getClientFields().copy();
    FieldList result = getExtension().getDefinition().getAllClientFields().copy();
    result.add(getClientFields());
    return result;
  }
  /**
   * True only for a root class whose hierarchy is not entirely transient.
   */
  public boolean isPersistentRootClass() {
    if (isRootClass() && !allExtensionsAreTransient())
      return true;
    return false;
  }
  @Override
  public boolean isTransientInheritanceHierarchy() {
    // The whole inheritance tree is judged from its root class, so every class in it gets the same
    // answer.
    return getRootClass().allExtensionsAreTransient();
  }
  /**
   * True when this class and every class below it, recursively through extending subtypes, is
   * transient. For example, a transient root with one persistent grandchild gives false.
   */
  public boolean allExtensionsAreTransient() {
    if (!isTransient())
      return false;
    Iterator extensions = iteratorOnExtendingSubtypes();
    while (extensions.hasNext()) {
      Class currentExtension = (Class)extensions.next();
      if (!currentExtension.allExtensionsAreTransient())
        return false;
    }
    return true;
  }
  public boolean isRootClass() {
    if (extension==null)
      return true;
    return false;
  }
  /**
   * Stricter than isRootClass: the class must also cover no classes.
   */
  public boolean isRootClassInclCovers() {
    if (extension==null&&getCoveredClasses().isEmpty())
      return true;
    return false;
  }
  /**
   * Follows extension references until it reaches a class without an extension.
   */
  public Class getRootClass() {
    if (isRootClass())
      return this;
    return extension.getDefinition().getRootClass();
  }
  /**
   * Read and written through the root class, so every class in one inheritance tree shares a
   * single table name.
   */
  public NameStructure getOracleTableName() {
    return getRootClass().oracleTableName;
  }
  public void setOracleTableName(NameStructure name) {
    getRootClass().oracleTableName = name;
  }
  /**
   * The sequencer name is shared across the inheritance tree in the same way as the table name.
   */
  public NameStructure getSequencerName() {
    return getRootClass().sequencerName;
  }
  public void setSequencerName(NameStructure name) {
    getRootClass().sequencerName = name;
  }
  @Override
  public String getAbstractNo() {
    // An abstract class gives "0" and a concrete class gives "1".
    return isAbstract()?"0":"1";
  }
  /**
   * For a concrete class, the result is its complete interface minus what its extension already
   * implements. For an abstract class, it is only its own internal implemented operations, path
   * operations and database operations. In both cases the own implemented operations from
   * getOverriddenOperations are added at the end.
   */
  public OperationList getOperationsToImplement(boolean letConcreteOperationsBeUnimplemented) {
    OperationList result = new OperationList();
    if (!isAbstract()) {
      OperationList inherited = isRootClass()?new OperationList():getExtension().getDefinition().getImplementedOperations(letConcreteOperationsBeUnimplemented);
      Iterator ops = getCompleteInterface().iterator(false);
      while (ops.hasNext()) {
        Operation current = (Operation)ops.next();
        if (!inherited.contains(current))
          result.addOperation(current, false);
      }
    } else {
      Iterator ops = operations.iterator(false);
      while (ops.hasNext()) {
        Operation current = (Operation)ops.next();
        if ((current.isInternal()&&current.isImplemented()) || current.isPathOperation() || current.isDatabaseOperation()) {
          result.addOperation(current, false);
        }
      }
    }
    result.addOperationList(getOverriddenOperations(), false);
    return result;
  }
  /**
   * Own implemented operations, except that an event is included only when this class defines it.
   */
  private OperationList getOverriddenOperations() {
    OperationList result = new OperationList();
    Iterator operations = this.operations.iterator(false);
    while (operations.hasNext()) {
      Operation current = (Operation)operations.next();
      if (current.isImplemented() && (!current.isEvent() || defines(current)))
        result.addOperation(current, false);
    }
    return result;
  }
  /**
   * A concrete class implements its whole interface, as a fresh copy. An abstract class adds its
   * concrete operations to what its extension implements; the list from the extension is always a
   * freshly built one (a copy or a new list), so appending to it leaves the ancestor unchanged.
   */
  public OperationList getImplementedOperations(boolean letConcreteOperationsBeUnimplemented) {
    if (isAbstract()) {
      if (isRootClass()) return getConcreteOperations(letConcreteOperationsBeUnimplemented);
      OperationList inheritedImplementations = getExtension().getDefinition().getImplementedOperations(letConcreteOperationsBeUnimplemented);
      inheritedImplementations.addOperationList(getConcreteOperations(letConcreteOperationsBeUnimplemented), false);
      return inheritedImplementations;
    } else {
      return getCompleteInterface().copy();
    }
  }
  /**
   * When letConcreteOperationsBeUnimplemented is true, an operation counts only if it is marked
   * implemented. When it is false, any non-abstract operation also counts. Operations recorded
   * through addMethodFound are then added from the complete interface.
   */
  public OperationList getConcreteOperations(boolean letConcreteOperationsBeUnimplemented) {
    OperationList result = new OperationList();
    Iterator ops = iteratorOnOperations();
    while (ops.hasNext()) {
      Operation current = (Operation)ops.next();
      if ((!current.isAbstract()&&!letConcreteOperationsBeUnimplemented) || current.isImplemented())
        result.addOperation(current, false);
    }
    ops = iteratorOnCompleteInterface(false);
    while (ops.hasNext()) {
      Operation current = (Operation)ops.next();
      if (methodHasBeenFound(current))
        result.addOperation(current, false);
    }
    return result;
  }
  /**
   * Counts only own fields whose type has been identified as a user type and is not extern.
   */
  public boolean hasDirectObjectValuedFields(boolean withGetterOfCoverHelper) {
    Iterator fields = getTheFields(withGetterOfCoverHelper).iterator();
    while (fields.hasNext()) {
      Field current = (Field)fields.next();
      if (current.getType().isUserTypeReferenceAfterIdentifcation()) {
        UserTypeReference currentRef = (UserTypeReference)current.getType();
        if (!currentRef.isExtern())
          return true;
      }
    }
    return false;
  }
  /**
   * Skips the field named by THISFieldName. A field counts when its client type is a user type,
   * its reference is not extern and it is not marked no-view.
   */
  public boolean hasObjectValuedFields() {
    Iterator fields = getAllAccessibleFields(false).iterator();
    while (fields.hasNext()) {
      Field current = (Field)fields.next();
      if (current.getName().equals(ModelConstants.THISFieldName)) continue;
      if (current.getClientType().isUserTypeReferenceAfterIdentifcation()) {
        UserTypeReference currentRef = (UserTypeReference)current.getType();
        if (!currentRef.isExtern() && !current.isNoView())
          return true;
      }
    }
    return false;
  }
  /**
   * Only own fields are checked, and delegatee fields are excluded.
   */
  public boolean hasSetValuedField() {
    Iterator fields = getTheFields(false).iterator();
    while (fields.hasNext()) {
      Field current = (Field)fields.next();
      if (current.getType().isMany()) {
        return true;
      }
    }
    return false;
  }
  /**
   * Walks the implemented interfaces in sorted order, skips extern ones, and gathers what each
   * interface's getCompleteImplementations returns.
   */
  public InterfaceReferenceList getCompleteImplementations() {
    InterfaceReferenceList result = new InterfaceReferenceList();
    Iterator implementations = getImplementations().sortedIterator();
    while (implementations.hasNext()) {
      InterfaceReference currentImpl = (InterfaceReference)implementations.next();
      if (!currentImpl.isExtern())
        result.add(currentImpl.getDefinition().getCompleteImplementations());
    }
    return result;
  }
  @Override
  public Iterator<Type> iteratorOnDirectSuperTypes(boolean forPersistence) {
    Vector<Type> result = new Vector<>();
    if (getExtension()!=null) {
      result.add(getExtension().getDefinition());
    }
    Iterator coveredClasses = getCoveredClasses().iterator();
    while (coveredClasses.hasNext()) {
      result.add(((ClassReference)coveredClasses.next()).getDefinition());
    }
    Iterator implementations = getImplementations().iterator();
    while (implementations.hasNext()) {
      InterfaceReference current = (InterfaceReference)implementations.next();
      if (current.isExtern())continue;
      if (!forPersistence && current.getDefinition().isServerOnly())continue;
      result.add(current.getDefinition());
    }
    return result.iterator();
  }
  /**
   * True when any viewable accessible field has a type identified as a user type.
   */
  public boolean hasViewableUserFields() {
    Iterator fields = getAllAccessibleViewFields().iterator();
    while (fields.hasNext()) {
      Field current = (Field)fields.next();
      if (current.getType().isUserTypeReferenceAfterIdentifcation()) {
        return true;
      }
    }
    return false;
  }
  @Override
  public boolean belongsToTransactionOrMetaSystem() {
    return belongsToTransactionOrMetaSystem;
  }
  public void setBelongsToTransactionOrMetaSystem() {
    belongsToTransactionOrMetaSystem = true;
  }
  /**
   * Also sets the broader flag, so a transaction-system class always reports that it belongs to
   * the transaction or meta system.
   */
  public void setIsPartOfTheTransactionSystem() {
    isTransactionSystemPart = true;
    setBelongsToTransactionOrMetaSystem();
  }
  /**
   * Depth-first over extending subtypes. Subclasses' results come before this class, and this
   * class is added only when it is concrete.
   */
  public List<Class> getAllConcreteExtendingClassesInclThis() {
    Vector<Class> result = new Vector<>();
    Iterator extending = extendingSubTypes.iterator();
    while (extending.hasNext()) {
      Class currentExtending = (Class)extending.next();
      result.addAll(currentExtending.getAllConcreteExtendingClassesInclThis());
    }
    if (!isAbstract()) result.add(this);
    return result;
  }
  @Override
  protected InTypeObject getConcreteInTypeObject(int position, File file) {
    Iterator fields = attributes.iterator();
    while (fields.hasNext()) {
      Field currentField = (Field)fields.next();
      if (currentField.containsPosition(position, file)) {
        return currentField;
      }
    }
    return null;
  }
  /**
   * Overwrites the belongs flag with the command value. Calling setCommand(false) after
   * setBelongsToTransactionOrMetaSystem therefore clears it, so the order of these calls matters.
   */
  public void setCommand(boolean command) {
    this.command = command;
    belongsToTransactionOrMetaSystem = command;
  }
  public boolean isCommand() {
    return command;
  }
  @Override
  public AbstractReference getCurrentReference(int position, File file) {
    if (getImplementations().containsPosition(position, file)) {
      return getImplementations().getCurrentReference(position, file);
    } else if (getCoveredClasses().containsPosition(position, file)) {
      return getCoveredClasses().getCurrentReference(position, file);
    } else if (getDecoratee()!=null && getDecoratee().containsPosition(position, file)) {
      return getDecoratee();
    } else if (getExtension()!=null && getExtension().containsPosition(position, file)) {
      return getExtension();
    } else {
      return null;
    }
  }
  
  @Override
  public void accept(ClassOrInterfaceVisitor visitor) {
    visitor.handleClass(this);
  }
  @Override
  public void accept(SystemTypeVisitor visitor) {
    visitor.handleClass(this);
  }
  @Override
  public <T extends Exception> void accept(SystemTypeExceptionVisitor<T> visitor) throws T {
    visitor.handleClass(this);
  }
  /**
   * Appends the field to the hierarchy's list, creating the list on the first call for that
   * hierarchy.
   */
  public void addHierarchy(Hierarchy hierarchy, Field field) {
    FieldList fields = (FieldList)hierarchies.get(hierarchy);
    if (fields==null) fields = new FieldList();
    fields.add(field);
    hierarchies.put(hierarchy, fields);
  }
  /**
   * Starts with this class's fields for the hierarchy and adds each supertype class's fields for
   * it. Interfaces among the supertypes contribute nothing.
   */
  public Iterator<Field> iteratorOnCompleteHierarchy(Hierarchy hierarchy) {
    final FieldList myFields = (FieldList)hierarchies.get(hierarchy);
    final FieldList fields = (myFields==null?new FieldList():myFields);
    Iterator superTypes = iteratorOnAllSuperTypes(true);
    while (superTypes.hasNext()) {
      Type current = (Type)superTypes.next();
      current.accept(new ClassOrInterfaceVisitor() {
        @Override
        public void handleClass(Class clss) {
          FieldList clssFields = (FieldList)clss.hierarchies.get(hierarchy);
          if (clssFields ==null) return;
          fields.add(clssFields);
        }
        
        @Override
        public void handleInterface(Interface theInterface) {
        }
        
      });
    }
    return (fields ==null?new FieldList():fields).iterator();
  }
  /**
   * An observer adapter is always also marked internal.
   */
  public void setObserverAdapter() {
    observerAdapter = true;
    setInternal();
    
  }
  public boolean isObserverAdapter() {
    return observerAdapter;
  }
  /**
   * A concrete class delegates to itself. An abstract class returns whatever setDelagatee stored,
   * which is null if nothing was set.
   */
  public Class getDelegateeClass() {
    return isAbstract() ? delegateeClass : this;
  }
  public boolean hasDelegateeClass() {
    return (delegateeClass!=null);
  }

  public TypeModifier getModifierCopy() {
    return modifier.copy();
  }

  public void setDelagatee(Class delegateeClass) {
    this.delegateeClass = delegateeClass;
  }

  /**
   * Records the abstract class that this concrete class stands in for; a non-null value makes
   * isConcreteShadowForDelegation true.
   */
  public void setConcreteShadowForDelegation(Class abstractClass) {
    concreteShadowForDelegationForAbstractClass = abstractClass;
  }
  public boolean isConcreteShadowForDelegation() {
    return (concreteShadowForDelegationForAbstractClass!=null);
  }

  public Class getShadowedClass() {
    return concreteShadowForDelegationForAbstractClass;
  }

  /**
   * Computed once and cached in restriction. True when any accessible field, without delegatee
   * fields, has a string-restriction type. A field added later does not change the cached answer.
   */
  public boolean hasStringRestriction() {
    if (restriction==null) {
      restriction = new Boolean(false) ;
      Iterator fields = getAllAccessibleFields(false).iterator();
      while (fields.hasNext()) {
        Field current = (Field)fields.next();
        if (current.getType().getDefinition().isStringRestriction()) {
          restriction = new Boolean(true);
          return restriction.booleanValue(); 
        }
      }
      return restriction.booleanValue();
    }
    return restriction.booleanValue();
  }

  public void setToStringDependents(ProviderPathList toStringDependents) {
    this.toStringDependents = toStringDependents;
  }

  public ProviderPathList getToStringDependentPaths() {
    return toStringDependents;
  }

  public Field getField(Field field) {
    return (getField(field.getName().getLongName()));
  }
  
  
  
  
  
  
  /**
   * These four flags are filled together by hasCycleExceptionProducingCreate. The flag
   * cycleExceptionInformationForCreateAndInitializeProduced records that this has already run, so
   * the accessors compute the flags at most once.
   */
  private boolean hierarchicalParameterInConstructor=false; 
  private boolean hierarchicalAndFinalAttributeAndNotPrior=false; 
  private boolean hierarchicalParameterInConstructorOfSubclass=false; 
  private boolean hierarchicalAndFinalAttributeAndNotPriorOfSubclass=false;
  private boolean cycleExceptionInformationForCreateAndInitializeProduced=false;
  /**
   * Code text returned only on the server side by getProtectedPart.
   */
  private String protectedPart="";
  /**
   * Cleared by setNeedsNoToString; needsToString also checks other conditions.
   */
  private boolean needsToString=true;
  private FieldList privateInverseFields;
  private boolean isInvoker;

  public FieldList getPrivateInverseFields() {
    return privateInverseFields;
  }
  
  /**
   * Sets flags and returns nothing. Fields are taken from the whole chain, including transient
   * ones and those of covered classes, and only fields in at least one hierarchy count. A
   * constructor-parameter field sets the first flag; otherwise a final field sets the second. The
   * subclass flags are filled from direct subtypes, which compute their own flags on demand.
   */
  public void hasCycleExceptionProducingCreate() {
    Iterator fields = getAllReachableFields(false, true).iterator();
    while (fields.hasNext()) {
      Field current=(Field)fields.next();
      if (!current.getHierarchies().isEmpty()) {
        if (current.isParameterInConstructor())
          hierarchicalParameterInConstructor = true; 
        else if (current.isFinal())
          hierarchicalAndFinalAttributeAndNotPrior = true;
      }
    }
    
    Iterator subclasses = iteratorOnDirectSubTypes();
    while (subclasses.hasNext()) {
      Class current = (Class)subclasses.next();
      if (current.hasHierachicalAndPriorAttributes())
        hierarchicalParameterInConstructorOfSubclass=true; 
      if (current.hasHierachicalAndFinalAndNotPriorAttributes())
        hierarchicalAndFinalAttributeAndNotPriorOfSubclass = true;
    }
    cycleExceptionInformationForCreateAndInitializeProduced=true;
  }
  /**
   * True for this class's own fields or for any direct subclass's, and through them their
   * subclasses' fields.
   */
  public boolean hasHierachicalAndPriorAttributes() {
    if (hasOwnHierachicalAndPriorAttributes() || hasHierachicalAndPriorAttributesInSubclass()) 
      return true;
    return false;
  }
  public boolean hasHierachicalAndFinalAndNotPriorAttributes() {
    if (hasOwnHierachicalAndFinalAndNotPriorAttributes() || hasHierachicalAndFinalAndNotPriorAttributesInSubclass()) 
      return true;
    return false;
  }
  /**
   * These accessors run the flag computation on first use, so callers need no set-up step.
   */
  public boolean hasOwnHierachicalAndPriorAttributes() {
    if (!cycleExceptionInformationForCreateAndInitializeProduced)hasCycleExceptionProducingCreate();
    return hierarchicalParameterInConstructor;
  }
  public boolean hasOwnHierachicalAndFinalAndNotPriorAttributes() {
    if (!cycleExceptionInformationForCreateAndInitializeProduced)hasCycleExceptionProducingCreate();
    return hierarchicalAndFinalAttributeAndNotPrior; 
  }
  public boolean hasHierachicalAndPriorAttributesInSubclass() {
    if (!cycleExceptionInformationForCreateAndInitializeProduced)hasCycleExceptionProducingCreate();
    return hierarchicalParameterInConstructorOfSubclass; 
  }
  public boolean hasHierachicalAndFinalAndNotPriorAttributesInSubclass() {
    if (!cycleExceptionInformationForCreateAndInitializeProduced)hasCycleExceptionProducingCreate();
    return hierarchicalAndFinalAttributeAndNotPriorOfSubclass; 
  }
  /**
   * Considers only this class's own reachable fields, ignoring subclasses.
   */
  public boolean canCreateProduceCycleWithoutSubclasses() {
    if (hasOwnHierachicalAndPriorAttributes() || hasOwnHierachicalAndFinalAndNotPriorAttributes())
      return true;
    return false;
  }
  /**
   * True when either this class or one of its subclasses has hierarchical fields that are
   * constructor parameters, or final fields that are not constructor parameters.
   */
  public boolean canCreateProduceCycle() {
    if (canCreateProduceCycleWithoutSubclasses() || canCreateProduceCycleInSubclasses())
      return true;
    return false;
  }
  public boolean canCreateProduceCycleInSubclasses() {
    if (hasHierachicalAndPriorAttributesInSubclass()|| hasHierachicalAndFinalAndNotPriorAttributesInSubclass())
      return true;
    return false;
  }
  @Override
  public UserTypeReference provideReference() {
    UserTypeReference result = new UserTypeReference(getName(), false);
    result.setDefinition(this);
    return result;
  }
  /**
   * Moves the field from the attributes into the special fields, so the field walks above skip it
   * afterwards.
   */
  public void removeSpecialField(Field field) {
    attributes.remove(field);
    specialFields.add(field);
  }
  public void setProtectedPart(String protectedPart) {
    this.protectedPart = protectedPart;
  }
  /**
   * The client side always gets an empty string.
   */
  public String getProtectedPart(boolean server) {
    if (server) {
      String result = protectedPart;
      return result;
    } else {
      return "";
    }
    
  }
  /**
   * Only classes that are not server-only, not internal, not shadows for delegation and not
   * decorators get a toString, and only if setNeedsNoToString has not been called.
   */
  public boolean needsToString() {
    if (needsToString && !isServerOnly() && !isInternal() && !isConcreteShadowForDelegation() && !isDecorator())
      return true;
    return false;
  }
  public void setNeedsNoToString() {
    needsToString = false;
    
  }
  /**
   * True when any client field along the extension chain has a client-many type.
   */
  public boolean hasManyClientFields() {
    Iterator i = getAllClientFields().iterator();
    while (i.hasNext()) {
      Field current = (Field)i.next();
      if (current.getType().isClientMany())
        return true;
    }
    return false;
  }
  /**
   * Merges a fragment of the same class into this one. The checks reject changes from server to
   * class or back, and changes from concrete to abstract, from persistent to transient or from
   * non-transactional to transactional. Server-only may only be added. If an exception is thrown
   * partway, the merges already done stay in place.
   */
  public void consolidate(Class classFragment) throws ModelException {
    if (this.isServer()!=classFragment.isServer()) {
      throw new ModelException("Fragments cannot change servers to classes or vice versa!", classFragment.getFile(), classFragment.getStartPosition());
    }
    if (classFragment.modifier.isAbstract() && !this.modifier.isAbstract()) {
      throw new ModelException("Concrete class cannot be made abstract a posteriori!", classFragment.getFile(), classFragment.modifier.getStartPosition());
    }
    if (classFragment.modifier.isTransient() && !this.modifier.isTransient()) {
      throw new ModelException("Persistent class cannot be made transient a posteriori!", classFragment.getFile(), classFragment.modifier.getStartPosition());
    }
    if (classFragment.modifier.isActive() && !this.modifier.isActive()) {
      throw new ModelException("Non transactional class cannot be made transactional a posteriori!", classFragment.getFile(), classFragment.modifier.getStartPosition());
    }
    if (classFragment.modifier.isServerOnly() && !this.modifier.isServerOnly()) {
      this.modifier.setServerOnly(classFragment.modifier.getPosition(10));
    }
    // A fragment may provide the extension only when this class has none yet. A fragment that
    // extends a class which already has an extension is rejected.
    if (!classFragment.isRootClass()) {
      if (!this.isRootClass()) {
        throw new ModelException("Baseclass "+this.getName()+" is not root class!", classFragment.getFile(), classFragment.getExtension().getStartPosition());
      } else {
        this.extension = classFragment.getExtension();
      }
    }
    // Implemented interfaces and covered classes are merged by name, and names already present are
    // skipped.
    for (Iterator i=classFragment.getImplementations().iterator();i.hasNext();) {
      InterfaceReference currentInterfaceReference = (InterfaceReference)i.next();
      if (!this.getImplementations().contains(currentInterfaceReference.getName())) {
        this.getImplementations().add(currentInterfaceReference);
      }
    }
    for (Iterator i=classFragment.getCoveredClasses().iterator();i.hasNext();) {
      ClassReference currentCoversReference = (ClassReference)i.next();
      if (!this.getCoveredClasses().contains(currentCoversReference.getName())) {
        this.getCoveredClasses().add(currentCoversReference);
      }
    }
    // Fields go through add, so observer fields also set the observer flag here; a rejected add is
    // reported as ambiguous.
    for (Iterator i=classFragment.attributes.iterator();i.hasNext();) {
      Field currentField = (Field)i.next();
      if (!this.add(currentField)) {
        throw new ModelException("Ambiguous field definition "+currentField.getName(), currentField.getFile(), currentField.getStartPosition());
      }
    }
    // A duplicate operation is an error. An accepted operation is moved over and its containing
    // type is reset to this class.
    for (Iterator i=classFragment.operations.iterator();i.hasNext();) {
      Operation currentOperation = (Operation)i.next();
      if (this.containsOperation(currentOperation)) {
        throw new ModelException("Double definition of operation "+currentOperation.getName(), currentOperation.getFile(), currentOperation.getStartPosition());
      }
      this.addOperation(currentOperation, false);
      currentOperation.setContainingType(this);
    }
    
  }
  
  public void setDecoratee(ClassReference decoratee) {
    this.decoratee = decoratee;
  }
  @Override
  public boolean isDecorator() {
    return (decoratee!=null);
  }
  @Override
  public boolean isTransientAndNotDecorator() {
    return isTransient() && !isDecorator();
  }
  public ClassReference getDecoratee() {
    return decoratee;
  }
  
  public void addPrivateInverseField(Field field) {
    privateInverseFields.add(field);
  }

  /**
   * A server is always an invoker, whatever setInvoker was given.
   */
  public boolean isInvoker() {
    return isServer() || isInvoker;
  }

  public void setInvoker(boolean b) {
    isInvoker = b;
  }

  /**
   * Only viewable accessible fields are checked, so transient fields marked no-view are ignored.
   */
  public boolean hasTransientFields() {
    Iterator fields = getAllAccessibleViewFields().iterator();
    while (fields.hasNext()) {
      Field current = (Field)fields.next();
      if (current.isTransient()) {
        return true;
      }
    }
    return false;
  }

  /**
   * For an abstract class outside the interface, the answer is always false. Otherwise it needs
   * subtypes, or supertypes in the case of a concrete class. For example, a concrete class that
   * only implements an interface gives true.
   */
  public boolean hasAccepts(boolean inInterface) {
    if (inInterface || !isAbstract()) {
      return hasSubTypes() || (hasSuperTypes() && !isAbstract());
    } else {
      return false;
    }
  }

  @Override
  protected void fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(final HashMap<NameStructure, Class> reachableByAttributes, final boolean forClient) {
    
    if (isServerOnly() && forClient)
      return;

    if (reachableByAttributes.containsKey(getName()))
      return;
    
    reachableByAttributes.put(getName(), this);
    
    Iterator currentCoveredClassReferences = getCoveredClasses().iterator();
    while (currentCoveredClassReferences.hasNext()) {
      ClassReference currentCoveredClassReference = (ClassReference)currentCoveredClassReferences.next();
      currentCoveredClassReference.getDefinition().fetchTypesReachableByAttributesWithAbstractAndServerOnlyUp(reachableByAttributes, forClient);
    }
    
    if (!isRootClass()) {
      getExtension().getDefinition().fetchTypesReachableByAttributesWithAbstractAndServerOnlyUp(reachableByAttributes, forClient);
    }
    
    Iterator fields = attributes.iterator();
    while (fields.hasNext()) {
      Field field = (Field)fields.next();
      
      if (forClient && (field.isServerOnly() || field.isClientAsString())) {
        continue;
      }

      TypeReference fieldTypeReference = field.getOriginalTypeBeforeObserverAdapter();
      SystemType fieldType = fieldTypeReference.getDefinition();
      
      if (fieldType.isStringRestriction())
        continue;

      // Built-in value types add nothing; only classes and interfaces are followed.
      fieldType.accept(new SystemTypeVisitor() {

        @Override
        public void handleDate(DateType type) {
        }

        @Override
        public void handleFraction(FractionType fractionType) {
        }

        @Override
        public void handleInteger(IntegerType type) {
        }

        @Override
        public void handleString(StringType type) {
        }

        @Override
        public void handleText(TextType type) {
        }

        @Override
        public void handleTimeStamp(TimeStampType type) {
        }

        @Override
        public void handleVoid(VoidType type) {
        }

        @Override
        public void handleInterface(Interface interfce) {
          interfce.fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(reachableByAttributes, forClient);
        }

        @Override
        public void handleClass(Class clss) {
          clss.fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(reachableByAttributes, forClient);
        }
      
      }); 
        
    }

    Iterator directSubTypes = getDirectSubTypes().iterator();
    while (directSubTypes.hasNext()) {
      Type type = (Type)directSubTypes.next();
      type.fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(reachableByAttributes, forClient);
    }
    
  }
  
  @Override
  protected void fetchTypesReachableByAttributesWithAbstractAndServerOnlyUp(final HashMap<NameStructure, Class> reachableByAttributes, final boolean forClient) {
    
    Iterator currentCoveredClassReferences = getCoveredClasses().iterator();
    while (currentCoveredClassReferences.hasNext()) {
      ClassReference currentCoveredClassReference = (ClassReference)currentCoveredClassReferences.next();
      currentCoveredClassReference.getDefinition().fetchTypesReachableByAttributesWithAbstractAndServerOnlyUp(reachableByAttributes, forClient);
    }
    
    if (!isRootClass()) {
      getExtension().getDefinition().fetchTypesReachableByAttributesWithAbstractAndServerOnlyUp(reachableByAttributes, forClient);
    }
    
    Iterator fields = attributes.iterator();
    while (fields.hasNext()) {
      Field field = (Field)fields.next();
      
      if (field.isServerOnly() && forClient) {
        continue;
      }

      TypeReference fieldTypeReference = field.getOriginalTypeBeforeObserverAdapter();
      SystemType fieldType = fieldTypeReference.getDefinition();
      
      if (fieldType.isStringRestriction())
        continue;
      
      fieldType.accept(new SystemTypeVisitor() {

        @Override
        public void handleDate(DateType type) {
        }

        @Override
        public void handleFraction(FractionType fractionType) {
        }

        @Override
        public void handleInteger(IntegerType type) {
        }

        @Override
        public void handleString(StringType type) {
        }

        @Override
        public void handleText(TextType type) {
        }

        @Override
        public void handleTimeStamp(TimeStampType type) {
        }

        @Override
        public void handleVoid(VoidType type) {
        }

        @Override
        public void handleInterface(Interface interfce) {
          interfce.fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(reachableByAttributes, forClient);
        }

        @Override
        public void handleClass(Class clss) {
          clss.fetchTypesReachableByAttributesWithAbstractAndServerOnlyDown(reachableByAttributes, forClient);
        }
      
      }); 
        
    }

  }

  /**
   * Root-first concatenation of the private inverse fields along the extension chain; the root
   * returns a copy that the subclasses extend.
   */
  public FieldList getAllCachedFields() {
    if (isRootClass()) {
      return getPrivateInverseFields().copy();
    } else {
      FieldList result = getExtension().getDefinition().getAllCachedFields();
      Iterator i = getPrivateInverseFields().iterator();
      while (i.hasNext()) {
        Field current = (Field)i.next();
        result.add(current);
      }
      return result;
    }
  }

  /**
   * Fills the lazy cache on first use and reports whether it holds any interface.
   */
  public boolean implementsHierarchiesWithDatabaseSupport() {
    return iteratorOnImplementedHierarchiesWithDatabaseSupport().hasNext();
  }

}
