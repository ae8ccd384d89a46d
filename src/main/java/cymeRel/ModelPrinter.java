package cymeRel;

import com.sun.org.apache.xerces.internal.dom.DocumentImpl;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import model.ExceptionClass;
import model.Field;
import model.Hierarchy;
import model.Interface;
import model.Model;
import model.NameStructure;
import model.StringTypeRestriction;
import model.Type;
import model.operation.Operation;
import model.operation.Parameter;

import org.w3c.dom.Element;

/**
 * Offers for a given model write the actual knowledge to a flat model xml file.
 */
public class ModelPrinter {

  private static final String ModelElementName = "model";

  private static final String ClassesElementName = "classes";

  private static final String InterfacesElementName = "interfaces";

  private static final String ExceptionsElementName = "exceptions";

  private static final String HierarchiesElementName = "hierarchies";

  private static final String RestrictionsElementName = "restrictions";

  private static final String ClassElementName = "class";

  private static final String InterfaceElementName = "interface";

  /**
   * Same value as ExceptionsElementName.
   */
  private static final String ExceptionElementName = "exceptions";

  private static final String HierarchyElementName = "hierarchy";

  private static final String RestrictionElementName = "restriction";

  private static final String AttributesElementName = "attributes";

  private static final String AttributeElementName = "attribute";

  private static final String OperationsElementName = "operations";

  private static final String OperationElementName = "operation";

  private static final String ParameterElementName = "parameter";

  private static final String LongNameAttributeName = "longName";

  private static final String ShortNameAttributeName = "shortName";

  private static final String ViewNameAttributeName = "viewName";

  private static final String ServerAttributeName = "server";

  private static final String QualifiedOperationNameAttributeName = "operationName";

  private Model model;

  /**
   * A document can hold only one root element, and print appends a new root each time, so one
   * printer serves one print call.
   */
  private DocumentImpl configurationDocument;

  /**
   * builds up a document for persisting the model and writing it into a file
   * @param model	to be printed
   */
  public ModelPrinter(Model model) {
    this.model = model;
    this.configurationDocument = new DocumentImpl();
  }

  /**
   * printing the model
   * @throws IOException  when the path is incorrect 
   */
  public void print() throws IOException {
    // Children of the root always appear in this order: classes, interfaces, exceptions,
    // hierarchies, restrictions.
    Element rootNode = configurationDocument.createElement(ModelElementName);
    NameStructure modelName = model.getName();
    setNameAttributes(rootNode, modelName);
    configurationDocument.appendChild(rootNode);

    printClassCollection(rootNode);
    printInterfaceCollection(rootNode);
    printExceptionCollection(rootNode);
    printHierarchyCollection(rootNode);
    printRestrictionCollection(rootNode);
    XMLSerializer serializer = new XMLSerializer();
    // FileWriter writes with the platform's default character encoding.
    serializer.setOutputCharStream(new FileWriter(FileManagement.getModelPrintFile()));
    serializer.serialize(configurationDocument);
  }

  
  /**
   * every class has this own entry. 
   * @param rootNode 	where the classes are written 
   */
  private void printClassCollection(Element rootNode) {
    Element classesNode = configurationDocument.createElement(ClassesElementName);
    rootNode.appendChild(classesNode);
    printClasses(classesNode);
  }

  /**
   * every class has this own entry. This method is called by print 
   * @param classesNode 	where the classes will be written 
   */
  private void printClasses(Element classesNode) {
    Type current;
    for (Iterator<Type> classes = model.getClasses().iterator(); classes.hasNext();) {
      current = classes.next();
      // Each entry of getClasses must be a model.Class, or the cast throws ClassCastException. The
      // qualified name avoids a clash with java.lang.Class.
      printClass(classesNode, (model.Class)current); 
    }
  }

  /**
   * prints only one class
   * @param classesNode	the DOM node where the classes have to be written
   * @param clss the class which have to be written
   */
  private void printClass(Element classesNode, model.Class clss) {
    Element classNode = configurationDocument.createElement(ClassElementName);
    NameStructure className = clss.getName();
    setNameAttributes(classNode, className);
    // Adds the server flag before the attribute and operation children are built.
    setTypeAttribute(classNode, clss);
    classesNode.appendChild(classNode);
    // Within a class element, attributes always come before operations.
    printAttributCollection(classNode, clss);
    printOperationCollection(classNode, clss);
  }

  /**
   * prints the operations of a type to xml
   * @param classNode 	for which DOM node the operations will be written
   * @param clss for which theoretically every class 
   * (we use the interface which Type offers) Operations are written
   */
  private void printOperationCollection(Element classNode, Type clss) {
    // The operations element is written even when the type has no operations.
    Element operationsNode = configurationDocument.createElement(OperationsElementName);
    classNode.appendChild(operationsNode);
    printOperations(operationsNode, clss);
  }

  /**
   * write the operations as DOM to xml
   * @param operationsNode	to which node the operations will be written
   * @param tpe for which DOM node the operations will be written
   */
  private void printOperations(Element operationsNode, Type tpe) {
    Iterator<Operation> operations = tpe.iteratorOnOperations();
    while (operations.hasNext()) {
      printOperation(operationsNode, operations.next());
    }
  }

  /**
   * prints one operation as DOM to xml
   * @param operationsNode node in which the operation will be written
   * @param operation which operation will be written
   */
  private void printOperation(Element operationsNode, Operation operation) {
    Element operationNode = configurationDocument.createElement(OperationElementName);
    NameStructure operationName = operation.getName();
    setNameAttributes(operationNode, operationName);
    setQualifiedOperationName(operationNode, operation);
    operationsNode.appendChild(operationNode);
    printParameters(operationNode, operation);
  }

  /**
   * every operation has the corresponding parameters printed
   * @param operationNode under which node the paremeters are written
   * @param operation for which this parameters are
   */
  private void printParameters(Element operationNode, Operation operation) {
    for (Iterator<Parameter> parameters = operation.getParameters().iterator(); parameters.hasNext();) {
      printParameter(operationNode, parameters.next());
    }
  }

  /**
   * all parameter are printed to xml
   * @param operationNode node in which the parameter will be written
   * @param parameter which parameter will be written
   */
  private void printParameter(Element operationNode, Parameter parameter) {
    Element parameterNode = configurationDocument.createElement(ParameterElementName);
    NameStructure parameterName = parameter.getName();
    setNameAttributes(parameterNode, parameterName);
    operationNode.appendChild(parameterNode);
  }

  /**
   * whether a class has this attribute it will be as node inserted
   * @param classNode in which the attributes will be written as nodes
   * @param clss which class will be printed
   */
  private void printAttributCollection(Element classNode, model.Class clss) {
    Element attributesNode = configurationDocument.createElement(AttributesElementName);
    classNode.appendChild(attributesNode);
    printAttributes(attributesNode, clss);
  }

  /**
   * prints all attributes of a given class node
   * @param attributesNode attribute will be written to this node
   * @param clss which class will be printed
   */
  private void printAttributes(Element attributesNode, model.Class clss) {
    for (Iterator<Field> attributes = clss.getTheFields(false).iterator(); attributes.hasNext();) {
      printAttribute(attributesNode, attributes.next());
    }
  }

  /**
   * prints an attribute as type dom node to output stream
   * @param attributesNode parent node for the attributes which are written
   * @param current which attribute will be written as DOM node
   */
  private void printAttribute(Element attributesNode, Field current) {
    Element attributeNode = configurationDocument.createElement(AttributeElementName);
    NameStructure attributeName = current.getName();
    setNameAttributes(attributeNode, attributeName);
    attributesNode.appendChild(attributeNode);
  }


  /**
   * flags the class node as server if the class is a server
   * @param classNode in which the attribute should be printed 
   * @param clss which type is printed
   */
  private void setTypeAttribute(Element classNode, model.Class clss) {
    if (clss.isServer()) {
      setServer(classNode);
    }
  }

  /**
   * flags a node as the server
   * @param classNode which node should be tagged
   */
  private void setServer(Element classNode) {
    // The flag is present or absent with an empty value; a missing attribute means the class is
    // not a server.
    classNode.setAttribute(ServerAttributeName, "");
  }


  /**
   * creates all nodes and children which are needed to print interfaces which belong to the given model
   * @param rootNode of this model
   */
  private void printInterfaceCollection(Element rootNode) {
    Element interfacesNode = configurationDocument.createElement(InterfacesElementName);
    rootNode.appendChild(interfacesNode);
    printInterfaces(interfacesNode);
  }

  /**
   * loops over all interfaces from the model and writes them to the configuration node
   * @param interfacesNode is the parent node for all interfaces
   */
  private void printInterfaces(Element interfacesNode) {
    Type current;
    for (Iterator<Type> interfces = model.getInterfaces().iterator(); interfces.hasNext();) {
      current = interfces.next();
      // Each entry of getInterfaces must be an Interface, or the cast throws ClassCastException.
      printInterface(interfacesNode, (Interface)current);
    }
  }


  /**
   * writes an interface to the xml file
   * @param interfacesNode which node is parent for the interfaces
   * @param interfce which interface is stored
   */
  private void printInterface(Element interfacesNode, Interface interfce) {
    Element interfaceNode = configurationDocument.createElement(InterfaceElementName);
    NameStructure interfaceName = interfce.getName();
    setNameAttributes(interfaceNode, interfaceName);
    interfacesNode.appendChild(interfaceNode);
    // Interfaces get operations but no attributes element.
    printOperationCollection(interfaceNode, interfce);
  }

  /**
   * creates all nodes and children which are needed to print exceptions which belong to the model
   * @param rootNode is the root node of the model
   */
  private void printExceptionCollection(Element rootNode) {
    Element exceptionsNode = configurationDocument.createElement(ExceptionsElementName);
    rootNode.appendChild(exceptionsNode);
    printExceptions(exceptionsNode);
  }

  /**
   * writes all exceptions to the parent node
   * @param exceptionsNode is the parent node of all nodes which are written
   */
  private void printExceptions(Element exceptionsNode) {
    for (Iterator<Type> exceptions = model.iteratorOnExceptions(); exceptions.hasNext();) {
      // The iterator must return only ExceptionClass objects, or the cast throws
      // ClassCastException.
      printException(exceptionsNode, (ExceptionClass)exceptions.next());
    }
  }


  /**
   * writes one exception to the node
   * @param exceptionsNode is the parent node of this single exception
   * @param exception is the exception which will be written
   */
  private void printException(Element exceptionsNode, ExceptionClass exception) {
    // The single exception element is also named "exceptions", so a reader of the file tells
    // collection and entry apart only by nesting.
    Element exceptionNode = configurationDocument.createElement(ExceptionsElementName);
    NameStructure exceptionName = exception.getName();
    setNameAttributes(exceptionNode, exceptionName);
    exceptionsNode.appendChild(exceptionNode);
    // Exceptions get attributes but no operations. Passing one as a model.Class compiles, so
    // ExceptionClass is a subtype of model.Class.
    printAttributCollection(exceptionNode, exception);
  }

  /**
   * Creates all nodes and children which are needed to print hierarchies of the model.
   * @param rootNode is the root node of the model
   */
  private void printHierarchyCollection(Element rootNode) {
    Element hierarchiesNode = configurationDocument.createElement(HierarchiesElementName);
    rootNode.appendChild(hierarchiesNode);
    printHierarchies(hierarchiesNode);
  }

  /**
   * Writes all hierarchies to xml
   * @param hierarchiesNode	parent node containing all hierarchies
   */
  private void printHierarchies(Element hierarchiesNode) {
    for (Iterator<Type> hierarchies = model.iteratorOnHierarchies(); hierarchies.hasNext();) {
      printHierarchy(hierarchiesNode, (Hierarchy)hierarchies.next());
    }
  }

  /**
   * Prints a single hierarchy to xml
   * @param hierarchiesNode	parent DOM node which contains all
   * @param hierarchy	single which object
   */
  private void printHierarchy(Element hierarchiesNode, Hierarchy hierarchy) {
    Element hierarchyNode = configurationDocument.createElement(HierarchyElementName);
    NameStructure hierarchyName = hierarchy.getName();
    setNameAttributes(hierarchyNode, hierarchyName);
    // Hierarchies are written with their names only, without children.
    hierarchiesNode.appendChild(hierarchyNode);
  }


  /**
   * Creates all nodes and children which are needed to print restrictions of the model.
   * @param rootNode is the root node of the model
   */
  private void printRestrictionCollection(Element rootNode) {
    Element restrictionsNode = configurationDocument.createElement(RestrictionsElementName);
    rootNode.appendChild(restrictionsNode);
    printRestrictions(restrictionsNode);
  }

  /**
   * Prints all restrictions to the given parent
   * @param restrictionsNode	parent node where all restrictions should be
   */
  private void printRestrictions(Element restrictionsNode) {
    // The sorted list makes restrictions appear in the same order on every print.
    for (Iterator<StringTypeRestriction> restrictions = model.getRestrictionsSorted().iterator(); restrictions.hasNext();) {
      printRestriction(restrictionsNode, restrictions.next());
    }
  }

  /**
   * Prints one restriction to the given parent node
   * @param restrictionsNode	parent which contains everything
   * @param restriction which restriction
   */
  private void printRestriction(Element restrictionsNode, StringTypeRestriction restriction) {
    Element restrictionNode = configurationDocument.createElement(RestrictionElementName);
    NameStructure restrictionName = restriction.getName();
    setNameAttributes(restrictionNode, restrictionName);
    restrictionsNode.appendChild(restrictionNode);
  }


  /**
   * establishes all attributes of an element with names from a NameStructure
   * @param element which to be named
   * @param nameStructure which name is this node
   */
  private void setNameAttributes(Element element, NameStructure nameStructure) {
    // All three name attributes are always written, each passed through
    // ConfigurationHandler.toXMLValue before being set.
    element.setAttribute(LongNameAttributeName, ConfigurationHandler.toXMLValue(nameStructure.getLongName()));
    element.setAttribute(ShortNameAttributeName, ConfigurationHandler.toXMLValue(nameStructure.getShortName()));
    element.setAttribute(ViewNameAttributeName, ConfigurationHandler.toXMLValue(nameStructure.getViewName()));
  }

  /**
   * Establish the full operation qualified name. 
   * @param operationNode which operation will be linked here
   * @param operation this operation will be set
   */
  private void setQualifiedOperationName(Element operationNode, Operation operation) {
    // The attribute holds the operation's key from getKey(false, false), next to the name
    // attributes.
    operationNode.setAttribute(QualifiedOperationNameAttributeName, ConfigurationHandler.toXMLValue(operation.getKey(false, false)));
  }
}
