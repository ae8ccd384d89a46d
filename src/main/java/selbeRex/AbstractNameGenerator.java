/*
 * Visitor that computes the Java interface name for a model type, depending on whether the
 * persistence or the view name is wanted and whether the full interface is requested.
 */
package selbeRex;

import cymeRel.Settings;

import model.Class;
import model.ExceptionClass;
import model.Interface;
import model.ModelConstants;
import model.NameStructure;
import model.Type;
import model.TypeVisitor;

class AbstractNameGenerator implements TypeVisitor
	{
	private Type type;
	private NameStructure result;
	private boolean forPersistence;
	private boolean fullInterface;

	protected AbstractNameGenerator(Type type, boolean forPersistence,boolean fullInterface)
		{
		this.type = type;
		this.forPersistence = forPersistence;
		this.fullInterface = fullInterface;
		}

	protected NameStructure generate()
		{
		type.accept(this);
		return result;
		}

	public void handleClass(Class clss)
		{
		// In view mode an observer adapter takes the name of its observed type. The visitor
		// re-dispatches on the type of the observee field, so result ends up holding that type's
		// name.
		if (clss.isObserverAdapter() && !forPersistence)
			{
			Type observedType = (Type) clss.getField(
				ModelConstants.ObserverClassObserveeFieldName.getLongName()
				).getType().getDefinition();
			observedType.accept(this);
			}
		else
			{
			if (forPersistence)
				{
				// The persistence name is the AbstractExtension prefix plus the class name when
				// access restrictions are off or the full interface is asked for. Otherwise it is
				// the public name.
				if (Settings.settings.isWithoutAccessRestrictions() || fullInterface)
					result = JavaTypesGenerator.AbstractExtension.concat(clss.getName());
				else
					result = JavaTypesGenerator.generateAbstractPublicName(clss);
				}
			else
				result = clss.getName().concat(JavaTypesGenerator.ViewExtension);
			}
		}

	public void handleInterface(Interface interfce)
		{
		result = interfce.getName();
		}

	public void handleException(ExceptionClass e)
		{
		result = e.getCompleteNameInModelPackageOrForTransactionParts(forPersistence,true);
		}
	
	}
