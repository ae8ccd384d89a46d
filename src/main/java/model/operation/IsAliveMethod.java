/*
 * Emits a body that reports whether the generated class's myThread is alive.
 */
package model.operation;

public class IsAliveMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "return myThread.isAlive();";
	}

}
