package model.operation;

/**
 * Default of handleException(command, exception) of an invoker; the user may replace it.
 */
public class StandardInvokerHandleExceptionMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "//Handle fatal exception!";
	}

	@Override
	public boolean canBeChangedByUser() {
		return true;
	}

}
