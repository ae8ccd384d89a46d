package selbeRex;

import model.Class;
import model.SystemType;

/**
 * Declares the accept operations of a class in its abstract (view) interface.
 */
public class AcceptAbstractOperationsGenerator extends AcceptOperationsGenerator
	{

	public AcceptAbstractOperationsGenerator(Printer printer, Class clss, boolean forPersistence)
		{
		super(printer, clss, forPersistence);
		}

	/** Starts a declaration: nothing to add in an interface. */
	protected void generateStart()
		{
		}

	/** Ends the declaration just written. */
	protected void generateEnd()
		{
		printer.append(";");
		printer.newline();
		}

	@Override
	protected void generateAcceptOperation(SystemType superType)
		{
		generateStart();
		super.generateAcceptOperation(superType);
		generateEnd();
		}

	@Override
	protected void generateReturnAcceptOperation(SystemType superType)
		{
		generateStart();
		super.generateReturnAcceptOperation(superType);
		generateEnd();
		}

	@Override
	protected void generateExceptionAcceptOperation(SystemType superType)
		{
		generateStart();
		super.generateExceptionAcceptOperation(superType);
		generateEnd();
		}

	@Override
	protected void generateReturnExceptionAcceptOperation(SystemType superType)
		{
		generateStart();
		super.generateReturnExceptionAcceptOperation(superType);
		generateEnd();
		}
	}
