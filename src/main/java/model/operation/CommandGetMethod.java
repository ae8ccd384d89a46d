package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * commandGet() of the command executer: waits for the next command of the queue; null if interrupted.
 * The command stays in the queue until it is finished.
 */
public class CommandGetMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		String commands = "this." + GetterSetterGenerator.generateGetterName(ModelConstants.CommandQueueName) + "()";
		return "try {\n\t\t\t" +
			"while (!" + commands + ".iterator().hasNext()) this.wait();\n\t\t" +
			"} catch (InterruptedException ie) {\n\t\t\t" +
			"return null;\n\t\t" +
			"}\n\t\t" +
			"return " + commands + ".iterator().next();";
	}

}
