/*
 * Generates the code for a list-valued field of a class. generate first builds the list type with
 * the inherited generateList and then writes a proxy class into the persistence package. The proxy
 * comes from a text template, either the transient or the persistent variant. Its #####
 * placeholders are replaced with the owner and element names, database facade operation names,
 * observer register and deregister calls, and hierarchy cycle checks, and the result is saved as a
 * Java file.
 */
package selbeRex;

import constants.PackageStructureConstants;

import cymeRel.FileManagement;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import model.Field;
import model.HierarchyReference;
import model.NameStructure;
import model.SystemType;
import model.UserTypeReferenceAbstractMany;
import model.operation.Operation;

public class ListGenerator extends AbstractListGenerator {

	public ListGenerator(Field field, model.Class owner){
		super(field, owner); 
	}

	protected void generate() throws IOException {
		
		// The cast requires the field type to be an abstract many reference; any other type ends
		// in a ClassCastException.
		this.generateList((UserTypeReferenceAbstractMany)field.getType());
		
		this.generateProxi(); 
	}
	
	private void generateProxi() throws IOException{
		
		NameStructure proxiName = JavaTypesGenerator.generateManyProxiName(owner.getName(), field.getName());
		File target = new File(FileManagement.getPersistencePackage().getPath() + 
						File.separator + 
						proxiName+".java");		
		
		String contents = 	
			FileManagement.openResourceFile((field.isTransient() ? "TransientListProxi" : "ListProxi")+".txt");
				
		// replaceFirst fills only the first occurrence of a placeholder and replaceAll fills every
		// occurrence; both read the placeholder as a regular expression.
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified()); 
			
		contents = contents.replaceAll("#####1", proxiName.getLongName()); 
		
		SystemType type = field.getType().getDefinition(); 
		contents = contents.replaceAll("#####2", type.getName().getLongName());  
		contents = contents.replaceAll("#####3", owner.getName().getLongName()); 

		// The removal body goes through the connection handler to the owner's facade and calls the
		// field's remover with the entry's list entry id.
		String removeBody = "ConnectionHandler.getTheConnectionHandler()." + 
				"the" + OraclePackageGenerator.generateFacadeName(owner.getName()) + "." +
						OraclePackageGenerator.generateRemoverName(field.getName()) +
				"(entry.getListEntryId());";
			
		contents = contents.replaceFirst("#####4", removeBody);
		contents = contents.replaceAll("#####5", 
						OraclePackageGenerator.generateAdderName(
									field.getName()).getLongName());
		contents = contents.replaceAll("#####6", 
					JavaTypesGenerator.generateAbstractName(type, true, false).getLongName()); 
		contents = contents.replaceFirst("#####7", 
				JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, false).getLongName()); 	

		contents = contents.replaceFirst("#####8", 
				OraclePackageGenerator.generateManyGetterName(field.getName()).getLongName()); 

		// When the field is not an internal observer, these stay empty and placeholders 9 and A
		// disappear from the template.
		String observerRemAddition = ""; 
		String observerAddAddition = ""; 
				
		// For internal observers, removing an entry deregisters the owner from it, cast to the
		// abstract element type, and adding an entry registers the owner with it.
		if (field.isInternalObserver()){

			NameStructure abstractFieldName = JavaTypesGenerator.generateAbstractName(
						field.getType().getDefinition(), 
						true, 
						false); 
			observerRemAddition = new StringBuilder()
						.append("((")
						.append(abstractFieldName)
						.append(")entry).")
						.append(Operation.DeregisterOperationName)
						.append("(this.owner);")
						.toString(); 
			
			observerAddAddition = new StringBuilder()
						.append("entry.")
						.append(Operation.RegisterOperationName)
						.append("(this.owner);")
						.toString(); 
		}		

		contents = contents.replaceFirst("#####9", observerRemAddition); 
		contents = contents.replaceFirst("#####A", observerAddAddition); 
						

		//#####B: external package of owner
		contents = contents.replaceFirst("#####B", 
				PackageStructureConstants.calculateCompletePackageName(owner, true)); 
			
		
		// The cycle exception is added to the throws clause only when the field takes part in at
		// least one hierarchy.
		boolean isHierarchy = ! field.getHierarchies().isEmpty();
		// #####C: extensions for throw exceptions
		contents = contents.replaceFirst("#####C", 
					(isHierarchy ? (", " + PackageStructureConstants.getCompleteCycleExceptionName()) : "")); 				
		
		
		// One check is emitted per hierarchy; for example, two hierarchies give two if-statements,
		// each throwing that hierarchy's cycle exception when the entry already contains the
		// owner. The trailing tabs indent the next statement inside the template.
		String hierarchyCondition = ""; 
		Iterator<HierarchyReference> hierarchies = field.getHierarchies().iterator(); 
		while (hierarchies.hasNext()){
			HierarchyReference current = hierarchies.next(); 
			NameStructure containsOperationName = 
				Operation.getHierarchyContainsOperationName(current.getDefinition()); 
			
			hierarchyCondition += "if (entry." + containsOperationName + "(this.owner)) " +  
				GeneratorConstants.generateStandardCycleThrow(current.getDefinition()) + ";\n\t\t\t";  
		}
		// replace works on literal text and fills every occurrence, unlike the regex-based calls
		// above.
		contents = contents.replace("#####D", hierarchyCondition); 		
		
		FileManagement.saveFile(target, contents, false);		
	}
	
}
