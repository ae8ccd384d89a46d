/*
 * Visitor that derives the name of a to-many collection type. For a class it is the persistence
 * abstract name plus ManyAddExtension; an interface keeps its own name; an exception type throws
 * an Error.
 */
package selbeRex;

import model.Class;
import model.ExceptionClass;
import model.Interface;
import model.NameStructure;
import model.Type;
import model.TypeVisitor;

class AbstractManyNameGenerator  implements TypeVisitor
	{
	private Type type;
	private NameStructure result;
	private boolean fullInterface;

	protected AbstractManyNameGenerator(Type type, boolean fullInterface)
		{
		this.type = type;
		this.fullInterface = fullInterface;
		}

	protected NameStructure generate()
		{
		// accept dispatches to one of the handlers, and that handler sets result before it is
		// returned.
		type.accept(this);
		return result;
		}
	public void handleClass(Class clss)
		{
		result = JavaTypesGenerator.generateAbstractName(clss, true, fullInterface)
				.concat(JavaTypesGenerator.ManyAddExtension);
		}

	public void handleInterface(Interface interfce)
		{
		result = interfce.getName();
		}

	public void handleException(ExceptionClass e)
		{
		throw new Error();
		}
	}
