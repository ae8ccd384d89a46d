/*
 * Emits a one-statement body that forwards an operation to the class's facade on the connection
 * handler. It passes the operation's parameters in order and then the object's id. It returns the
 * call's value unless the operation is void. When the operation is flagged as without proxy and
 * persistence exception, the call is wrapped in a try block that rethrows PersistenceException as
 * the persistence error type.
 */
package model.operation;

import constants.InfrastructureClassNames;

import java.util.Iterator;

import model.Type;

public class DatabaseMethod extends AbstractMethod {
    private Operation operation;
    private Type clss;
    
    public DatabaseMethod (Operation operation, Type clss){
        this.operation = operation;
        this.clss = clss;
    }

    public String getMethod(){
        // The facade field name is "the" + type name + "Facade"; for a type Order this gives
        // theOrderFacade.
        return (operation.isWithoutProxiAndPersistenceException() ? "try {" + "\n\t\t\t" : "") + 
                (operation.getType().isVoidTypeReference() ? "" : "return ") + 
                "ConnectionHandler.getTheConnectionHandler()." + "the" + clss.getName() + "Facade" + "." + operation.getName() + "(" + 
                this.getCallValues() + ");" + 
                (operation.isWithoutProxiAndPersistenceException() ? "\n\t\t" + "}" + 
                                                "catch (" + InfrastructureClassNames.PersistenceExceptionName + " pe)" + "{" + 
                                                "\n\t\t\t" + "throw new " + InfrastructureClassNames.PersistenceErrorName + "(pe);" + 
                                                "\n\t\t}" : "");
            
        
    }
    
    /**
     * The id always comes last. Parameters a and b give "a, b, this.getId()", and no parameters
     * give just "this.getId()".
     */
    private String getCallValues() {
        String result = "";
        Iterator<Parameter> parameters = this.operation.getParameters().iterator();
        while (parameters.hasNext()){
            Parameter current = parameters.next();
            result = result + current.getName() + ", ";
        }
        return result + "this.getId()";
    }
}
