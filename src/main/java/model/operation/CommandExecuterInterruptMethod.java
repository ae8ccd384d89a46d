/*
 * Emits a statement that interrupts the myThread field created by the start method.
 */
package model.operation;

public class CommandExecuterInterruptMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "myThread" + ".interrupt();";
	}

}
