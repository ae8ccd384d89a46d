package selbeRex;

import java.util.Iterator;

import model.Hierarchy;
import model.Model;
import model.Type;

/**
 * Generates the SQL*Plus scripts SCRIPT.sql (schema and packages) and PACKAGES.sql (packages only).
 * They run the files that the generator writes into the same directory, specifications before
 * bodies; each package file ends with the line "/".
 */
public abstract class OracleScriptGenerator extends Printer {

	private static final String ScriptCallPrefix = "@@";
	private static final String BlockTerminator = "/";

	protected Model model;

	public OracleScriptGenerator(Model model) {
		this.model = model;
	}

	/**
	 * @param packagesOnly true for PACKAGES.sql, false for SCRIPT.sql, which first creates the schema.
	 */
	public String generate(boolean packagesOnly) {
		if (!packagesOnly)
			generateCall(model.getName() + GeneratorConstants.SchemaExtension);
		generateCall(GeneratorConstants.ManyServicesName + GeneratorConstants.PackageExtension);
		generateCall(GeneratorConstants.ClassFacadeName + GeneratorConstants.PackageExtension);
		generatePackages(GeneratorConstants.PackageExtension);
		generateCall(GeneratorConstants.ClassFacadeName + GeneratorConstants.PackageBodyExtension);
		if (generatePackages(GeneratorConstants.PackageBodyExtension)) {
			generateCall(DatabaseSupportedHierarchiesDeleteTriggerGenerator.DeletedObjectsHierarchyTriggerName
					+ GeneratorConstants.TriggerExtension);
			// the trigger file has no terminating slash
			append(BlockTerminator);
			newline();
		}
		return result.toString();
	}

	/**
	 * Calls the package files with the given extension: service, hierarchy and class facades.
	 * @return true if there is a database supported hierarchy (and so the trigger).
	 */
	private boolean generatePackages(String extension) {
		generateAdditionalServicePackage(extension);
		boolean hierarchySupport = false;
		Iterator<Type> hierarchies = model.iteratorOnHierarchies();
		while (hierarchies.hasNext()) {
			Hierarchy current = (Hierarchy) hierarchies.next();
			if (current.isDatabaseSupported()) {
				generateCall(OraclePackageGenerator.generateFacadeName(current.getCorrespondingInterfaceName()) + extension);
				hierarchySupport = true;
			}
		}
		Iterator<Type> classes = model.iteratorOnPersistentClasses();
		while (classes.hasNext()) {
			model.Class current = (model.Class) classes.next();
			if (!current.isCompletelyPersistentEmpty())
				generateCall(OraclePackageGenerator.generateFacadeName(current.getName()) + extension);
		}
		return hierarchySupport;
	}

	/**
	 * Calls the file with the given extension of the service packages of the schema kind.
	 */
	protected abstract void generateAdditionalServicePackage(String extension);

	protected void generateCall(String fileName) {
		append(ScriptCallPrefix + fileName);
		newline();
	}
}
