/*
 * Emits a method body that builds a command object and hands it to the command coordinator. The
 * command is made through the create factory of the generated command class in the meta package,
 * with the operation's arguments plus two dates. CommandClassSetterGenerator then copies the
 * user-typed parameters into the command. Invoker and receiver are set, and the coordinator
 * singleton's coordinate operation receives the command.
 */
package model.operation;

import constants.PackageStructureConstants;

import model.ModelConstants;
import model.NameStructure;
import model.Type;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;
import selbeRex.OraclePackageGenerator;
import selbeRex.RealClassGenerator;

public class CommandCallMethod extends AbstractMethod {

	private Operation operation;
	private Type commandClass;
	
	public CommandCallMethod(Operation operation, Type commandClass){
		this.operation = operation;
		this.commandClass = commandClass;
	}
	
	@Override
	public String getMethod() {
		NameStructure commandClassName = ModelConstants.generateCommandClassName(this.operation);
		
		// The receiver is always the current object as returned by getThis().
		String receiverFieldValue = "getThis()";
		
		// The two trailing create arguments are the current time and a date built from time 0.
		// Each line from the setter generator starts with tabs and ends with a newline, which is
		// why a newline precedes it and tabs follow it.
		return "java.sql.Date nw = new java.sql.Date(new java.util.Date().getTime());\n\t\tjava.sql.Date d1170 = new java.sql.Date(new java.util.Date(0).getTime());\n\t\t" + 
			JavaTypesGenerator.generateAbstractName(this.commandClass, true, false) + " command = " + 
			PackageStructureConstants.getModelMetaPackageNameQualified() + "." + 
			commandClassName + "." + RealClassGenerator.generateCreateName(commandClassName) +
			"(" + new CommandClassActualParameterGenerator(operation).generate() + "nw, d1170);\n" +
			new CommandClassSetterGenerator(this.operation).generate() + 
			"\t\t" + "command." + GetterSetterGenerator.generateSetterName(ModelConstants.InvokerFieldName) + 
			"(" + ModelConstants.InvokerFieldName + ");\n" + "\t\t" +
			"command." + GetterSetterGenerator.generateSetterName(ModelConstants.ReceiverFieldName) + "(" + receiverFieldValue + ");\n" + 
			"\t\t" + PackageStructureConstants.getModelMetaPackageNameQualified() + "." + ModelConstants.CommandCoordinatorName + "." + OraclePackageGenerator.generateTheGetterName(ModelConstants.CommandCoordinatorName) 
			+ "()." + Operation.CoordinatorCoordinateOperationName + "(command);"; 
	}

}
