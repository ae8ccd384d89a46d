package selbeRex;

import model.NameStructure;
import model.Type;

/**
 * Generates the name of the proxi class of a type: <code>&lt;Type&gt;Proxi</code>, or
 * <code>&lt;Type&gt;ICProxi</code> for the proxi in the cache.
 */
class ProxiNameGenerator
	{
	private Type type;
	private boolean inCache;

	protected ProxiNameGenerator(Type type, boolean inCache)
		{
		this.type = type;
		this.inCache = inCache;
		}

	protected NameStructure generate()
		{
		return type.getName().concat(inCache ? JavaTypesGenerator.InCacheProxiExtension
				: JavaTypesGenerator.ProxiExtension);
		}
	}
