/*
 * Makes the generator produce the meta variant of the Oracle schema, delete, package, script and
 * migration artifacts, by overriding each factory method to return its meta subclass. It also
 * replaces the Oracle instance-file step with copying the ObjectFacade package specification and
 * body. Each of the two files is read from a resource, written into the current Oracle target
 * directory and then run against the database. If the database is not connected, the files are
 * still saved and the observer gets the exception message. newTablesNeeded always answers true.
 */
package selbeRex;

import cymeRel.Database;
import cymeRel.FileManagement;
import cymeRel.NotConnectedException;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import model.Model;

/**
 * MetaGenerator is used to generate the classes and scripts.
 */
public class MetaGenerator extends Generator {
  public MetaGenerator( GeneratorObserver observer, boolean withGWT, boolean secure, boolean priorBasetypes, boolean test){
  	super(observer, withGWT, false, false, secure, priorBasetypes, test);
  }
  protected OracleSchemaGenerator createOracleSchemaGenerator(Model model, boolean create, boolean oldScriptExists){
    // The create argument is ignored: the meta schema generator is always built with true.
    return new OracleMetaSchemaGenerator(model, true, oldScriptExists);
  }
  protected OracleDeleteScriptGenerator createOracleDeleteScriptGenerator(Model model, int howMuch){
    return new OracleMetaDeleteScriptGenerator(model, howMuch);
  }
  protected ObjectExistsGenerator createObjectExistsGenerator(Model model){
    return new ObjectExistsMetaGenerator(model);
  }
  protected OraclePackageGenerator createOraclePackageBody(model.Class clss){
    return new OraclePackageBodyMetaGenerator(clss);
 }
  //special for meta: package ObjectFacade needs to be copied
  protected void copyOracleInstanceFiles() throws IOException{
  	// The specification (.pks) is copied and executed before the body (.pkb), because Oracle
  	// compiles a package body against its specification.
  	copyObjectFacadePKS();
  	copyObjectFacadePKB();
  }
  private void copyObjectFacadePKB() throws IOException {
  	String objectFacadePKBName = GeneratorConstants.ObjectFacadeName + ".pkb";
  	String contents = FileManagement.openResourceFile(objectFacadePKBName);
	// The target sits directly in the current Oracle target directory and keeps the resource's
	// file name; saveFile is called with false.
	java.io.File target = new java.io.File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + GeneratorConstants.ObjectFacadeName + ".pkb");
	FileManagement.saveFile(target, contents, false);
  	//must be also executed on db:
  	try {
		// An IOException from reading or saving propagates before this point, so the statement
		// only runs after the file has been written.
		Database.executeStatement(contents, observer);
	} catch (NotConnectedException e) {
		observer.sendMessage(e.getMessage());
	}
  }
  private void copyObjectFacadePKS() throws IOException {
	  	String objectFacadePKSName = GeneratorConstants.ObjectFacadeName + ".pks";
	  	String contents = FileManagement.openResourceFile(objectFacadePKSName);
		java.io.File target = new java.io.File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + GeneratorConstants.ObjectFacadeName + ".pks");
		FileManagement.saveFile(target, contents, false);
		//must be also executed on db:
	  	try {
			Database.executeStatement(contents, observer);
		} catch (NotConnectedException e) {
			observer.sendMessage(e.getMessage());
		}
	  }
  protected OraclePackageGenerator createOraclePackageSpecificationGenerator(model.Class clss){
    return new OraclePackageSpecificationMetaGenerator(clss);
}
  protected OracleScriptGenerator createOracleScriptGenerator(Model model){
    return new OracleScriptMetaGenerator(model);
  }
  protected JavaFacadeGenerator createJavaFacadeGenerator(model.Class clss){
    // The inherited fake and forDebug fields are passed through, and the third argument is fixed
    // to true for the meta variant.
    return new JavaFacadeGenerator(clss, fake, true, forDebug);
  }
  protected boolean newTablesNeeded(Vector<String> statements, GeneratorObserver observer) throws IOException{
    // The statements and observer are not consulted, so every run is treated as needing new
    // tables.
    return true;
  }
	protected OracleMigrationGenerator createOracleMigrationGenerator(Model model) {
		return new OracleMigrationMetaGenerator(model);
	}
}
