/*
 * Emits Java source text that fills a table of factories, one entry per concrete model class, each
 * creating a proxy object from an object id. The constructor fixes the model and whether in-cache
 * factories are wanted, and sets the starting indentation; generate(boolean) then walks the
 * classes and calls generate(Type) for each, which reads the forPersistence flag that
 * generate(boolean) stored first. Entries go either to iCProxiFactories, to proxiFactories with a
 * plain proxy constructor, or, for persistence with the reflection setting on, to a
 * java.lang.reflect.Proxy built around a ProxyInvocationHandler.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.Settings;

import java.util.Iterator;

import model.Model;
import model.Type;

/**
 * 
 * Generates the class that creates proxis that are non-existing before
 * 
 */
class ProxiCreateGenerator extends Printer {
	
	private Model model;
	// true, if the java program to create is used in the presistence layer
	private boolean forPersistence, inCache;
	
	protected ProxiCreateGenerator(Model model, boolean inCache) {
		super();
		
		this.model = model;
		this.inCache = inCache;
		
		// Two indentation levels are pushed up front so every emitted entry sits inside the
		// surrounding generated method body.
		pushStandardTab();
		pushStandardTabAndNewline();
	}
	
	protected boolean isProxiesByReflection() {
		return Settings.settings.isProxyByReflection();
	}
	
	/** 
	 * Generates the proxi factory entries for all concrete classes
	 *** forPersistence - generates java text for the persistence layer
	 */
	
	protected String generate(boolean forPersistence) {
		// Stored in the field because generate(Type) reads it, so generate(Type) depends on this
		// call having run first.
		this.forPersistence = forPersistence;
		for (Iterator i = model.iteratorOnClasses(); i.hasNext();) {
			Type current = (Type) i.next();
			if (current.isAbstract())
				continue;
			
			// Server-only classes get entries only in persistence output, so client-side tables
			// never reference them.
			if (forPersistence || !current.isServerOnly()) 
				generate(current);
		}	
		
		// Each entry ends with a newline, so the last one is trimmed before the text is returned.
		removeLastNewline();
		return result.toString();
	}
	
	/**
	 *  Generates the proxi factory entry for the given class
	 */
	
	protected void generate(Type clss) {
		// The table index is the absolute class number minus 101; for example number -105 gives
		// 105 and then index 4.
		int clssIndex = (int) clss.getNumber();
		if (clssIndex < 0)
			clssIndex *= -1;
		clssIndex -= 101;
		
		if (inCache) {
			append("iCProxiFactories[" + clssIndex + "] = "
			+ "new "
			+ "ICProxiFactory"
			+ "(){");
			pushStandardTabAndNewline();
			append("PersistentInCacheProxi create(long objectId){");
			pushStandardTabAndNewline();
			append("return new " + JavaTypesGenerator.generateProxiName(clss, inCache) + "(objectId);");
			popTab();
			newline();
			append("}");
			popTab();
			newline();
			append("};");
		} else {
			// Persistence factories return the persistent root type and take only the id; client
			// factories return a view proxy and also take classId and connectionKey.
			String abstractProxiType = forPersistence 
				? "AbstractPersistentRoot"
				: "ViewProxi";
			append("proxiFactories[" + clssIndex + "] = "
			+ "new "
			+ "ProxiFactory"
			+ "(){");
			pushStandardTabAndNewline();
			append(abstractProxiType
			+ " create(long objectId" 
			+ (forPersistence 
				? ""
				: ", long classId, " 
					+ "ExceptionAndEventHandler connectionKey"
					)
					+ "){");
			pushStandardTabAndNewline();
			if (isProxiesByReflection() && forPersistence) {
				append("try {");
				pushStandardTabAndNewline();
				append("return (" + InfrastructureClassNames.AbstractPersistentRootInterfaceName + ")"  
				+ " java.lang.reflect.Proxy.newProxyInstance(this.getClass().getClassLoader(),");
				// Two extra levels indent the continued newProxyInstance arguments and are popped
				// again before the catch clause.
				pushStandardTab();
				pushStandardTabAndNewline();
				append("new Class[]{Class.forName(\""
				+ PackageStructureConstants.getPersistencePackageNameQualified()	+ "." 
				+ JavaTypesGenerator.generateAbstractName(clss, true, true)
				+ "\"), "
				+ "Class.forName(\"" + PackageStructureConstants.getCompletePersistentProxyInterfaceName() + "\")},"
				);
				newline();
				append("new " + "ProxyInvocationHandler"
				+ "(" + clss.getNumber()
				+ ", objectId));");
				popTab();
				popTab();
				popTabAndNewline();
				append("} "
				+ "catch (Exception e) { e.printStackTrace(); "
				+ "throw new Error(e); }");
			} else {
				append("return new " + JavaTypesGenerator.generateProxiName(clss, inCache) + "(objectId"
					+ (forPersistence ?
					""
					: ", classId, connectionKey"
	 				)
					+ ");");
			}
			popTab();
			newline();
			append("}");
			popTab();
			newline();
			append("};");
		}
		// Ends every entry in any branch, which is the newline removed at the end of
		// generate(boolean).
		newline();
	}
	
}
