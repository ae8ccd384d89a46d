/*
 * Generates the source of an abstract authorise visitor class for a server, in the model visitor
 * package. The class extends the standard visitor of the Anything interface and declares one
 * abstract handle method for each concrete, non-server-only class reachable from the server.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.HashMap;
import java.util.Iterator;

import model.Class;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.Server;
import model.Type;

public class AuthoriseVisitorGenerator extends Printer
	{
	private Type anything;
	private Server server;

	public AuthoriseVisitorGenerator(Model model,Server server)
		{
		this.server = server;
		// The Anything type is looked up once and used as the superclass's visitor type.
		anything = (Type) model.getType(ModelConstants.AnythingInterfaceName);
		}

	public String generate()
		{
		generateVisitor();
		return result.toString();
		}

	private void generateVisitor()
		{
		newline();
		append("package "	+ PackageStructureConstants.getModelVisitorPackageNameQualified() + ";");
		newline();
		newline();
		append("import "+ PackageStructureConstants.getPersistencePackageNameQualified() + ".*;");
		newline();
		newline();
		append("public abstract class "
				+ InfrastructureClassNames.getAbstractAuthoriseVisitorName(server.getName()) 
				+ " extends "
				+JavaTypesGenerator.generateStandardVisitorName(anything,true));
		append("{");
		pushStandardTabAndNewline();
		newline();
		generateHandleOperations();
		popTab();
		newline();
		append("}");
		newline();
		}

	private void generateHandleOperations()
		{
		// The map is keyed by name. HashMap gives no defined order over its values, so the order
		// of the handle methods is not fixed.
		HashMap<NameStructure, Class> reachableClasses = server.fetchConcreteTypesReachableByAttributesAndOperationReturnTypes(true);
		for (Iterator<Class> classes = reachableClasses.values().iterator(); classes.hasNext();)
			{
			Class current = classes.next();
			// Abstract and server-only classes get no handle method.
			if (!current.isAbstract() && !current.isServerOnly())
				generateHandleOperations(current);
			}
		}

	private void generateHandleOperations(Class clss)
		{
		// Each method takes the class's full persistence interface type and throws the persistence
		// exception.
		append("public abstract void "
				+ VisitorGenerator.generateHandleOperationName(clss) + "("
				+ JavaTypesGenerator.generateAbstractName(clss,true,true)
				+ " "
				+ VisitorGenerator.generateParameterName(clss)
				+ ") throws "
				+ InfrastructureClassNames.PersistenceExceptionName	+ ";");
		newline();
		}
	}
