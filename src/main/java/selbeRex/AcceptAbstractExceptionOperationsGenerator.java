package selbeRex;

import model.Class;

/**
 * Declares the accept operations of an abstract exception class: exceptions are classes,
 * so the operations are abstract methods instead of interface operations.
 */
public class AcceptAbstractExceptionOperationsGenerator extends AcceptAbstractOperationsGenerator
	{

	public AcceptAbstractExceptionOperationsGenerator(RealClassGenerator printer, Class clss, boolean forPersistence)
		{
		super(printer, clss, forPersistence);
		}

	@Override
	protected void generateStart()
		{
		printer.append("abstract ");
		}
	}
