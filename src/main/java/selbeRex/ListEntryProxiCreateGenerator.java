/*
 * Emits Java source for one model type that fills a slot of the listProxiFactories array with an
 * anonymous ListProxiFactory. The factory's create method builds a list entry proxy from an object
 * id and an entry id. When isProxiesByReflection holds, the body builds a java.lang.reflect.Proxy
 * over the type's persistence interface and the list entry proxy interface. Otherwise it calls the
 * constructor of the generated list entry proxi class.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import model.Model;
import model.Type;

class ListEntryProxiCreateGenerator extends ProxiCreateGenerator {

	protected ListEntryProxiCreateGenerator(Model model) {
		super(model, false);
	}

	protected void generate(Type clss) {
		// The slot comes from the absolute class number minus 101; for example, a number of 105 or
		// -105 both give slot 4.
		int clssIndex = (int)clss.getNumber();
		if (clssIndex < 0) clssIndex *=-1;
		// factory table is indexed relative to class number 101
		clssIndex -= 101; 

		this.append("listProxiFactories["+clssIndex+"] = new ListProxiFactory(){"); 
		this.pushStandardTabAndNewline(); 
		
		this.append(InfrastructureClassNames.AbstractPersistentRootInterfaceName + " create(long objectId, long entryId){"); 
		this.pushStandardTabAndNewline(); 
		
		if (this.isProxiesByReflection()){
			this.append("try {"); 
			this.pushStandardTabAndNewline();

			this.append("return ("+InfrastructureClassNames.AbstractPersistentRootInterfaceName+") java.lang.reflect.Proxy.newProxyInstance(this.getClass().getClassLoader(),"); 
			// Two extra tabs indent the continuation lines of the newInstance call, and both are
			// popped again before the catch line so the indentation stays balanced.
			this.pushStandardTab();
			this.pushStandardTabAndNewline();		
			this.append("new Class[]{Class.forName(\"" + PackageStructureConstants.getPersistencePackageNameQualified() + "." +
					JavaTypesGenerator.generateAbstractName(clss, true, true)+
					"\"), "+ 
					"Class.forName(\"" + PackageStructureConstants.getCompletePersistentListEntryProxiInterfaceName() + "\")},"); 
			this.newline(); 
			this.append("new ProxyForListEntryInvocationHandler("+clss.getNumber()+", objectId, entryId));"); 
			this.popTab();
			this.popTab();
			this.popTabAndNewline();
			this.append("} catch (Exception e) { e.printStackTrace(); throw new Error(e); }");
		}
		else {
			this.append("return new "+JavaTypesGenerator.generateListEntryProxiName(clss)+"(objectId, entryId);"); 
		}
		
		// The first pop closes the create method body and the second closes the anonymous factory
		// body, matching the two pushes above.
		this.popTab();
		this.newline(); 
		this.append("}"); 
		this.popTab();
		this.newline(); 
		this.append("};"); 
		this.newline(); 		
	}
	
}
