/*
 * Produces import lines for each non-abstract server in the model, two per server: its abstract
 * name and its abstract public name, both in the persistence package. Each call to generate starts
 * a fresh buffer, and each element of getServers is cast to Server.
 */
package selbeRex;

import constants.PackageStructureConstants;

import java.util.Iterator;

import model.Model;
import model.Server;
import model.Type;

class ServerInterfaceImportGenerator 
{
    private Model model;
    private StringBuffer result;

	public ServerInterfaceImportGenerator(Model model) 
	{
		this.model=model;
	}

	public String generate() 
	{
		result=new StringBuffer();
		Iterator<Type> servers=model.getServers().iterator();
		while (servers.hasNext())
		{
			Server current=(Server)servers.next();
			if (!current.isAbstract())
			{
				generate(current);
			}
		}
		return result.toString();
	}

	private void generate(Server current) 
	{
		result.append("import "+PackageStructureConstants.getPersistencePackageNameQualified()+"."+JavaTypesGenerator.generateAbstractName(current,true,true)+";\n");
		result.append("import "+PackageStructureConstants.getPersistencePackageNameQualified()+"."+JavaTypesGenerator.generateAbstractPublicName(current)+";\n");
	}
}
