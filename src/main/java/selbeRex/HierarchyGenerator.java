/*
 * Configures the generation pipeline for the hierarchy storage variant by returning
 * hierarchy-specific Oracle schema, delete, package, script, migration and object-exists
 * generators. Instance-file copying is disabled. `newTablesNeeded` decides whether the database
 * tables must be rebuilt by comparing the schema and class-facade package scripts of the previous
 * Oracle target with those just generated.
 */
package selbeRex;

import cymeRel.Database;
import cymeRel.FileManagement;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import model.Model;

public class HierarchyGenerator extends Generator {

	public HierarchyGenerator(GeneratorObserver observer, boolean withGWT, boolean fake, boolean forDebug, boolean secure,
			boolean priorBasetypes, boolean test) {
		super(observer, withGWT, fake, forDebug, secure, priorBasetypes, test);
	}

	/**
	 * The `create` argument is ignored; the hierarchy schema generator is always built with true.
	 */
	@Override
	protected OracleSchemaGenerator createOracleSchemaGenerator(Model model, boolean create, boolean oldScriptExists) {
		return new OracleHierarchySchemaGenerator(model, true, oldScriptExists);
	}

	@Override
	protected OracleDeleteScriptGenerator createOracleDeleteScriptGenerator(Model model, int howMuch) {
		return new OracleHierarchyDeleteScriptGenerator(model, howMuch);
	}

	@Override
	protected ObjectExistsGenerator createObjectExistsGenerator(Model model) {
		return new ObjectExistsHierarchyGenerator(model);
	}

	@Override
	protected OraclePackageGenerator createOraclePackageBody(model.Class clss) {
		return new OraclePackageBodyHierarchyGenerator(clss);
	}

	@Override
	protected void copyOracleInstanceFiles() {
	}

	@Override
	protected OraclePackageGenerator createOraclePackageSpecificationGenerator(model.Class clss) {
		return new OraclePackageSpecificationHierarchyGenerator(clss);
	}

	@Override
	protected OracleScriptGenerator createOracleScriptGenerator(Model model) {
		return new OracleScriptHierarchyGenerator(model);
	}

	/**
	 * The facade generator is built with its third flag fixed to false.
	 */
	@Override
	protected JavaFacadeGenerator createJavaFacadeGenerator(model.Class clss) {
		return new JavaFacadeGenerator(clss, fake, false, forDebug);
	}

	/**
	 * Tables are needed when the database has none, or when any of the six script files is
	 * missing. For example, a first run with no previous target triggers creation. Only when the
	 * new schema `.sql`, package `.pks` and package body `.pkb` all match their previous versions
	 * by content does this return false.
	 */
	@Override
	protected boolean newTablesNeeded(Vector<String> statements, GeneratorObserver observer) throws IOException {
		if (Database.getTableNames(observer).size() == 0) {
			return true;
		}

		File oldSchemaFile = new File(FileManagement.getLastOracleTarget().getPath() + File.separator + model.getName() + ".sql");
		File newSchemaFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + model.getName() + ".sql");
		File oldClassFacadePackageFile = new File(FileManagement.getLastOracleTarget().getPath() + File.separator + GeneratorConstants.ClassFacadeName + ".pks");
		File newClassFacadePackageFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + GeneratorConstants.ClassFacadeName + ".pks");
		File oldClassFacadePackageBodyFile = new File(FileManagement.getLastOracleTarget().getPath() + File.separator + GeneratorConstants.ClassFacadeName + ".pkb");
		File newClassFacadePackageBodyFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + GeneratorConstants.ClassFacadeName + ".pkb");

		if (oldSchemaFile == null || newSchemaFile == null || oldClassFacadePackageFile == null || newClassFacadePackageFile == null
				|| oldClassFacadePackageBodyFile == null || newClassFacadePackageBodyFile == null) {
			return true;
		}
		if (!oldSchemaFile.exists() || !newSchemaFile.exists() || !oldClassFacadePackageFile.exists() || !newClassFacadePackageFile.exists()
				|| !oldClassFacadePackageBodyFile.exists() || !newClassFacadePackageBodyFile.exists()) {
			return true;
		} else {
			boolean schema = FileManagement.openFile(newSchemaFile).equals(FileManagement.openFile(oldSchemaFile));
			boolean packageSpecification = FileManagement.openFile(newClassFacadePackageFile).equals(FileManagement.openFile(oldClassFacadePackageFile));
			boolean packageBody = FileManagement.openFile(newClassFacadePackageBodyFile).equals(FileManagement.openFile(oldClassFacadePackageBodyFile));
			if (schema && packageSpecification && packageBody) {
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	protected OracleMigrationGenerator createOracleMigrationGenerator(Model model) {
		return new OracleMigrationHierarchyGenerator(model);
	}

}
