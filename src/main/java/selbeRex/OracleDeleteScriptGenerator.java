package selbeRex;

import java.io.IOException;
import java.util.Iterator;

import model.Hierarchy;
import model.Model;
import model.Type;

/**
 * This generator creates the scripts to remove the tables that correspond to the structure of
 * the application model. It may generate all (the default), only the tables (but not the packages)
 * or only the packages (but not the tables).
 * <br>Note that this generator removes the <b>structure</b>, not the <b>data</b> in the database.
 */
public abstract class OracleDeleteScriptGenerator extends Printer {

	private Model model;
    private boolean tablesOnly;
    private boolean packagesOnly;

	/**
	 * Any howMuch other than the two constants leaves both flags false and yields the full script.
	 */
	public OracleDeleteScriptGenerator(Model model, int howMuch) {
		this.model = model;
		tablesOnly = howMuch == Generator.DeleteTablesOnly;
		packagesOnly = howMuch == Generator.DeletePackagesOnly;
	}
    
	public String generate() throws IOException, GeneratorException{
		Iterator<Type> classes;
		model.Class clss;
        Hierarchy hierarchy;
        boolean someDatabaseSupportForHierarchies;

        // Class facade packages are dropped before hierarchy packages, and the fixed service
        // packages last.
        if (! tablesOnly) {
			// Class packages are removed before the hierarchy packages.

			classes = model.iteratorOnPersistentClasses();
			while (classes.hasNext()){
				clss = (model.Class) classes.next();
				// Completely persistent-empty classes have no facade package to drop.
				if (!clss.isCompletelyPersistentEmpty()){
					append("drop package " + OraclePackageGenerator.generateFacadeName(clss.getName()) + ";");
					newline();
				}
			}
		
            classes = model.iteratorOnHierarchies();
            someDatabaseSupportForHierarchies = false;
			while (classes.hasNext()){
                hierarchy = (Hierarchy) classes.next();
                if (hierarchy.isDatabaseSupported()) {
                    append("drop package " + OraclePackageGenerator.generateFacadeName(hierarchy.getCorrespondingInterfaceName()) + ";");
                    newline();
                    someDatabaseSupportForHierarchies = true;
                }
            }
            // The hierarchy trigger is dropped once, and only if some hierarchy is
            // database-supported.
            if (someDatabaseSupportForHierarchies) {
                append("drop trigger " + DatabaseSupportedHierarchiesDeleteTriggerGenerator.DeletedObjectsHierarchyTriggerName + ";");
                newline();
            }
            append("drop package ManyServices;");
            newline();
            append("drop package " + GeneratorConstants.ClassFacadeName + ";");
            newline();
            deleteAdditionalServicePackages();
        }
        // The schema generator's drop output follows the package drops unless packagesOnly is set.
        return result.toString() + (packagesOnly ? "" : createOracleSchemaGenerator(model).generate());
	}

    protected abstract void deleteAdditionalServicePackages();

    protected abstract OracleSchemaGenerator createOracleSchemaGenerator(Model model) ;
	
}
