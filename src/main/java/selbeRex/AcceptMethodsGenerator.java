package selbeRex;

import model.Class;
import model.SystemType;

/**
 * Generates the accept methods of a real class or of its proxi: each hands the object
 * to the handle operation of the visitor that belongs to this class.
 */
public class AcceptMethodsGenerator extends AcceptOperationsGenerator
	{

	public AcceptMethodsGenerator(Printer printer, Class clss, boolean forPersistence)
		{
		super(printer, clss, forPersistence);
		}

	private void generateBody(String returnPrefix)
		{
		printer.append("{");
		printer.pushStandardTabAndNewline();
		printer.append(returnPrefix + "visitor." + VisitorGenerator.generateHandleOperationName(clss) + "(this);");
		printer.popTab();
		printer.newline();
		printer.append("}");
		printer.newline();
		}

	@Override
	protected void generateAcceptOperation(SystemType superType)
		{
		super.generateAcceptOperation(superType);
		generateBody("");
		}

	@Override
	protected void generateReturnAcceptOperation(SystemType superType)
		{
		super.generateReturnAcceptOperation(superType);
		generateBody("return ");
		}

	@Override
	protected void generateExceptionAcceptOperation(SystemType superType)
		{
		super.generateExceptionAcceptOperation(superType);
		generateBody("");
		}

	@Override
	protected void generateReturnExceptionAcceptOperation(SystemType superType)
		{
		super.generateReturnExceptionAcceptOperation(superType);
		generateBody("return ");
		}
	}
