package selbeRex;

import model.NameStructure;
import model.Type;

/**
 * Generates the name of the list entry proxi class of a type (<code>&lt;Type&gt;ListEntryProxi</code>)
 * or of its interface (<code>Persistent&lt;Type&gt;ListEntryProxi</code>).
 */
class ListEntryProxiNameGenerator
	{
	private Type type;
	private boolean forInterface;

	protected ListEntryProxiNameGenerator(Type type, boolean forInterface)
		{
		this.type = type;
		this.forInterface = forInterface;
		}

	protected NameStructure generate()
		{
		NameStructure result = type.getName().concat(JavaTypesGenerator.ListEntryProxiExtension);
		return forInterface ? JavaTypesGenerator.AbstractExtension.concat(result) : result;
		}
	}
