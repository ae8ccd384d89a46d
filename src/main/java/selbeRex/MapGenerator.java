/*
 * Generates a map proxy class for a map-valued field. generate first makes sure the search list
 * type for the value type exists, then generateMap fills a text template and saves it into the
 * persistence package. The template is persistent, or transient for transient and fake maps, and
 * receives the owner, value and key names, facade operations, key checks, observer hooks and cycle
 * checks. KeyTypeJavaGenerator supplies the key's Java type, and NullValuePossibleDecider decides
 * whether a null-key guard is emitted.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.FileManagement;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import model.Field;
import model.HierarchyReference;
import model.NameStructure;
import model.StringTypeRestriction;
import model.SystemType;
import model.Type;
import model.UserTypeReferenceMap;
import model.operation.Operation;

public class MapGenerator extends AbstractListGenerator {

	/**
	 * When fake is true, the map is handled like a transient one when choosing the template and
	 * the warning suppression.
	 */
	private boolean fake; 
	
	public MapGenerator(Field field, boolean fake){
		// The containing type must be a class, since it is cast here; it becomes the inherited
		// owner used for the facade and package names.
		super(field, (model.Class)field.getContainingType()); 
		this.fake = fake; 
	}
	
	public void generate() throws IOException {
		
		JavaTypesGenerator.generateSearchList(this.field.getType().getDefinition());

		this.generateMap(); 
	}

	private void generateMap() throws IOException{
		// The persistent template is used only when the field is neither transient nor fake.
		String sourceFileName = !field.isTransient() && !this.fake ? "MapProxi" : "MapProxiTransient";
		Type owner = this.field.getContainingType();
		UserTypeReferenceMap type = (UserTypeReferenceMap)field.getType(); 
		NameStructure proxiName = JavaTypesGenerator.generateManyProxiName(owner.getName(), field.getName());
		File target = new File(FileManagement.getPersistencePackage().getPath() + 
						File.separator + 
						proxiName+".java");		
		
		String contents =
			FileManagement.openResourceFile(""+sourceFileName+".txt");

		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		
		contents = contents.replaceAll("#####1", proxiName.getLongName());
		contents = contents.replaceAll("#####3", owner.getName().getLongName()); 
		contents = contents.replaceAll("#####4", type.getName().getLongName());
		
		contents = contents.replaceAll("#####A", 
						OraclePackageGenerator.generateManyValuesGetterName(
									this.field.getName()).getLongName());		
		
		contents = contents.replaceAll("#####5", OraclePackageGenerator.generateAdderName(field.getName()).getLongName());

		contents = contents.replaceFirst("#####8", 
						OraclePackageGenerator.generateManyGetterName(field.getName()).getLongName());
		contents = contents.replaceFirst("#####9", OraclePackageGenerator.generateRemoverName(field.getName()).getLongName());
		contents = contents.replaceAll("#####6", 
						JavaTypesGenerator.generateAbstractName(
									type.getDefinition(), true, false).getLongName());
		
		// The key type feeds the template name, the Java key type, the null guard and the
		// restriction check; a text or void key makes KeyTypeJavaGenerator throw an Error during
		// generation.
		SystemType keyType = type.getKeyType().getDefinition(); 
		contents = contents.replaceAll("#####7", 
						JavaTypesGenerator.generateAbstractNameForTemplate(
									keyType, true, false).getLongName());

		KeyTypeJavaGenerator keyTypeJavaGenerator = new KeyTypeJavaGenerator(keyType); 
		String keyTypeJava = keyTypeJavaGenerator.generate();
		
		contents = contents.replaceAll("#####2", keyTypeJava); 

		NullValuePossibleDecider decider = new NullValuePossibleDecider(((UserTypeReferenceMap)this.field.getType()).getKeyType());
		String keyNullValue = "";  
		// The null-key guard is emitted only when the decider reports that the key type can hold
		// null; otherwise #####E is removed.
		if (decider.isNullValuePossible()){
			keyNullValue = "if (key == null) throw new PersistenceException(\"Null not allowed for map keys!\",0);"; 
		}
		contents = contents.replace("#####E", keyNullValue); 
		
		String observerAddBeforeAddition = ""; 
		String observerAddAfterAddition = ""; 
		String observerRemoveBeforeAddition = ""; 
				
		// For internal observers, a put first fetches the value stored under the index and
		// deregisters the owner from it, then registers the owner with the new entry.
		if (field.isInternalObserver()){

			NameStructure abstractFieldName = JavaTypesGenerator.generateAbstractName(
						field.getType().getDefinition(), 
						true, 
						false); 
			observerAddBeforeAddition = new StringBuilder()
                .append(abstractFieldName)
                .append(" old = this.get(")
                .append(Operation.IndexParameterName)
                .append(");")
                .append("\n\t\t")
                .append("if (old != null) old.")
                .append(Operation.DeregisterOperationName)
                .append("(this.owner);").toString(); 
		
			observerAddAfterAddition = new StringBuilder()
                        .append("entry.")
                        .append(Operation.RegisterOperationName)
                        .append("(this.owner);")
                        .toString(); 
			
			// The same text is reused for removal by key, so both replacing an entry and removing
			// one deregister the previous value.
			observerRemoveBeforeAddition = observerAddBeforeAddition; 
		}		
		contents = contents.replaceFirst("#####B", observerAddBeforeAddition); 
		contents = contents.replaceFirst("#####C", observerAddAfterAddition); 
		contents = contents.replaceFirst("#####D", observerRemoveBeforeAddition); 		
		
		String thrownExceptions = ""; 
			
		// The throws clause is built from parts; a field in a hierarchy with a string-restricted
		// key gets both the cycle exception and the restriction exception, each with a leading
		// comma.
		boolean isInHierarchy = ! field.getHierarchies().isEmpty(); 
		if ( isInHierarchy ) 
			thrownExceptions += ", " + PackageStructureConstants.getCompleteCycleExceptionName();
		if (((UserTypeReferenceMap)field.getType()).getKeyType().getDefinition().isStringRestriction()) 
			thrownExceptions += ", " + PackageStructureConstants.getCompleteRestrictionExceptionName(); 
		
		contents = contents.replaceFirst("#####F", thrownExceptions); 
		
		String hierarchyCondition = ""; 
		Iterator<HierarchyReference> hierarchies = field.getHierarchies().iterator(); 
		while (hierarchies.hasNext()){
			HierarchyReference current = hierarchies.next(); 
			NameStructure containsOperationName = 
				Operation.getHierarchyContainsOperationName(current.getDefinition()); 
			
			hierarchyCondition += "if (entry." + containsOperationName + "(this.owner)) " +  
				GeneratorConstants.generateStandardCycleThrow(current.getDefinition()) + ";\n\t\t"; 
		}
		
		
		String restrictionCondition = ""; 
		
		// For string-restricted keys, the generated code checks the key against the restriction's
		// pattern in the regular expression manager, using the restriction name with its first
		// letter lowercased. A failed check throws a RestrictionException carrying the pattern
		// text, and this check is emitted after the hierarchy checks in #####G.
		if (((UserTypeReferenceMap)field.getType()).getKeyType().getDefinition().isStringRestriction()){
			StringTypeRestriction restriction = (StringTypeRestriction)((UserTypeReferenceMap)field.getType()).getKeyType().getDefinition(); 
			restrictionCondition += "if( ! " + PackageStructureConstants.getCompleteRegularExpressionManagerName() + "." +
					restriction.getName().firstToLowerCase() + "." +
					"check( new rGType.CharacterValue(key) ) )" +
					" throw new " + InfrastructureClassNames.RestrictionExceptionName + "(" + 
					PackageStructureConstants.getCompleteRegularExpressionManagerName() + "." +
					restriction.getName().firstToLowerCase() + ".toString());\n\t\t"; 
		}
		contents = contents.replaceFirst("#####G", hierarchyCondition + restrictionCondition);
		
		contents = contents.replaceFirst("#####H", PackageStructureConstants.calculateCompletePackageName(this.owner, true)); 

		// Keys that are not base-type references are objects and get a store call; base-type keys
		// need none.
		String storeKey =
			((UserTypeReferenceMap)
					field.getType()).getKeyType().isBaseTypeReference() ? "" : "key.store();\n\t\t\t"; 
		contents = contents.replaceAll("#####I", storeKey); 
		
		String suppressString = "";
		// The unused-warning annotation is emitted only for a transient or fake map that has no
		// hierarchy checks and no observer hooks.
		if  (
				(field.isTransient() || this.fake) && 
				field.getHierarchies().isEmpty() && 
				!field.isInternalObserver() ){
			suppressString = "@SuppressWarnings(\"unused\")\n\t"; 
		}
		contents = contents.replaceFirst("#####J", suppressString);
		// The base class is the cycle-exception variant exactly when the field has hierarchies,
		// matching the throws clause built above.
		contents = contents.replaceFirst("#####K", isInHierarchy ? "PersistentMapProxiWithCycleException" : "PersistentMapProxi"); 
		
		// The entry is cast to PersistentListEntryProxi to get its list entry id, which is passed
		// to the facade's map entry remover.
		String removeBody = "ConnectionHandler.getTheConnectionHandler()." + 
					"the" + OraclePackageGenerator.generateFacadeName(this.owner.getName()) + "." +
					OraclePackageGenerator.generateMapEntryRemoverName(field.getName()) +
						"(((PersistentListEntryProxi)entry).getListEntryId());";
			
		contents = contents.replaceFirst("#####L", removeBody);
		
		String observerRemoveEntryAddition = "";
		// This deregistration belongs to removing through the entry itself (#####M), which is
		// separate from the key-based removal hook in #####D.
		if (field.isInternalObserver()){
			NameStructure cast = JavaTypesGenerator.generateAbstractName(
					field.getType().getDefinition(), true, false); 
			
			observerRemoveEntryAddition = new StringBuilder()
				.append("((")
				.append(cast).append(") entry).")
				.append(Operation.DeregisterOperationName).append("(this.owner);").toString(); 
		}
		contents = contents.replaceFirst("#####M", observerRemoveEntryAddition); 
		
		FileManagement.saveFile(target, contents, false); 
	}	
}
