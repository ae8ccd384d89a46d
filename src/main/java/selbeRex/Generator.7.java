package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.Database;
import cymeRel.FileManagement;
import cymeRel.NotConnectedException;
import cymeRel.Settings;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import model.Model;
import model.NameStructure;
import model.Type;
import model.TypeList;

/**
 * Eine Klasse, welche eine Klassen-Struktur für die Persistenz generiert.
 */
public abstract class Generator implements Runnable{
  protected static int DeleteTablesOnly = 1;
  protected static int DeletePackagesOnly = 2;
  protected static int DeleteComplete = 0;
  protected Model currentModel;
  protected GeneratorObserver observer;
  protected boolean fake;
  protected boolean forDebug; // during development it is possible to generate objects containing more infrastructure and checks
  private boolean withDatabase;
  private boolean staticOperationsAsTools;
  private boolean allParametersFinal;
  private boolean allClassesInvokers;
  private boolean messagesForEventsOnly;
  private boolean withGWT;

  private void copyViewDecoratorProxis() throws IOException {
    copyViewDecoratorProxi();
    if (withGWT){
      copyGwtViewDecoratorProxi();
    }
  }

  private void copyViewDecoratorProxi() throws IOException{
    String contents = FileManagement.openResourceFile("ViewDecoratorProxi.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewObjectsPackageNameQualified());
    contents = contents.replaceAll("####PViewClient#", PackageStructureConstants.getViewClientPackageNameQualified());
    contents = contents.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
    File target = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator + "ViewDecoratorProxi" + ".java");
    FileManagement.saveFile(target, contents, false);
  }

  private void copyGwtViewDecoratorProxi()throws IOException{
    String contents = FileManagement.openResourceFile("ViewDecoratorProxi.GWT.txt");
    File target = new File(FileManagement.getGWTClientViewObjectsPackage(currentModel.getName()).getPath() + File.separator + "ViewDecoratorProxi" + ".java");
    contents = contents.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(currentModel.getName()));
    contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(currentModel.getName()));
    FileManagement.saveFile(target, contents, false);
  }

  private void copyPersistentListEntryProxi() throws IOException {
    String contents = FileManagement.openResourceFile(InfrastructureClassNames.PersistentListEntryProxiInterfaceName+".txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PersistentListEntryProxiInterfaceName + ".java");
    FileManagement.saveFile(target, contents, true);
  }

  private void copyPersistentListIterator() throws IOException {
    String contents = FileManagement.openResourceFile("PersistentListIterator.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    contents = contents.replaceFirst("#####1", getIteratorDebugExtensions());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "PersistentListIterator" + ".java");
    FileManagement.saveFile(target, contents, false);
  }

  private void copyPersistentMapIterator() throws IOException{
    String contents = FileManagement.openResourceFile("PersistentMapIterator.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    contents = contents.replaceFirst("#####1", getIteratorDebugExtensions());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "PersistentMapIterator" + ".java");
    FileManagement.saveFile(target, contents, false);
  }

  private String getIteratorDebugExtensions(){
    if (forDebug){
      return "\t\ttry {\n" +
              "\t\t\treturn (AbstractPersistentProxi)current.getTheObject().getTheObject();\n" +
              "\t\t}catch(PersistenceException e){\n" +
              "\t\t\tthrow new PersistenceError(e);\n" +
              "\t\t}"
              ;
    }
    else {
      return "\t\treturn current;";
    }
  }

  private void copyPersistentListService() throws IOException {
    String contents = FileManagement.openResourceFile("PersistentListService.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "PersistentListService" + ".java");
    FileManagement.saveFile(target, contents, true);

  }


  private void copyConnection() throws IOException {
    String contents = FileManagement.openResourceFile("Connection.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "Connection" + ".java");
    FileManagement.saveFile(target, contents, true);
  }

  private void copyConnectionHandler(Model model) throws IOException {
    String contents = FileManagement.openResourceFile((fake ? "FakeConnectionHandler" : "ConnectionHandler" ) + ".txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());


    JavaFacadeVariableDeclarationGenerator facadeDeclarations = new JavaFacadeVariableDeclarationGenerator(model);
    String facades = facadeDeclarations.generate();
    contents = contents.replaceFirst("#####1", facades);

    JavaFacadeVariableInitializationGenerator facadeInitializations = new JavaFacadeVariableInitializationGenerator(model);
    String newFacades =facadeInitializations.generate(fake);
    contents = contents.replaceFirst("#####2", newFacades);

    MappedFieldsInitializationGenerator mappedFieldsInitializationGenerator = new MappedFieldsInitializationGenerator(model);
    String mappedFieldsInitialization = mappedFieldsInitializationGenerator.generate();
    contents = contents.replaceFirst("#####3", mappedFieldsInitialization);


    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "ConnectionHandler" + ".java");
    FileManagement.saveFile(target, contents, false);

  }

  private void copyCommitConnectionHandler() throws IOException {
    String contents = FileManagement.openResourceFile((fake ? "FakeCommitConnectionHandler" : "CommitConnectionHandler" )+ ".txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "CommitConnectionHandler" + ".java");
    FileManagement.saveFile(target, contents, false);
  }

  private void generateJavaFacades(Model sourceModel) throws IOException {
    Iterator<Type> classes = sourceModel.iteratorOnClasses();
    while (classes.hasNext()){
      model.Class current = (model.Class) classes.next();
      JavaFacadeGenerator generator = createJavaFacadeGenerator(current);
      String facade = generator.generate();
      File file = new File(FileManagement.getPersistencePackage().getPath()  + File.separator + OraclePackageGenerator.generateFacadeName(current.getName())+".java");
      FileManagement.saveFile(file,facade, false);
    }
  }

  protected abstract JavaFacadeGenerator createJavaFacadeGenerator(model.Class persistentClass);

  private void copyOracleFiles(Model model) throws IOException {
    copyManyServices();
    copyOracleModelFiles();
    copyOracleInstanceFiles();
  }

  protected abstract void copyOracleInstanceFiles() throws IOException;

  private void copyOracleModelFiles() throws IOException {
    copyClassFacadePKS(currentModel);
    copyClassFacadePKB(currentModel);
  }

  private void copyManyServices() throws IOException {
    String manyServicesName = "ManyServices.pks";
    String manyServicesContents = FileManagement.openResourceFile(manyServicesName);
    File manyServicestarget = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "ManyServices" + ".pks");
    FileManagement.saveFile(manyServicestarget, manyServicesContents, false);
    try{
      cymeRel.Database.executeStatement(manyServicesContents, observer);
    }catch(NotConnectedException e){
      observer.sendMessage(e.getMessage());
    }


  }

  private void copyClassFacadePKS(Model model) throws IOException {
    String classFacadePKSName = GeneratorConstants.ClassFacadeName + ".pks";
    String contents = FileManagement.openResourceFile(classFacadePKSName);

    TypeConstantsGenerator typeConstantsGenerator = new TypeConstantsGenerator(model);
    String typeConstants = typeConstantsGenerator.generate();
    contents = contents.replaceFirst("#####1", typeConstants);

    File target = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + GeneratorConstants.ClassFacadeName + ".pks");
    FileManagement.saveFile(target, contents, false);
    try{
      cymeRel.Database.executeStatement(contents, observer);
    }catch(NotConnectedException e){
      observer.sendMessage(e.getMessage());
    }
  }

  private void copyClassFacadePKB(Model model) throws IOException {
    String classFacadePKBName = GeneratorConstants.ClassFacadeName + ".pkb";
    String contents = FileManagement.openResourceFile(classFacadePKBName);
    TypeTableGenerator typeTableGenerator = new TypeTableGenerator(model);
    String typeTable = typeTableGenerator.generate(false);
    contents = contents.replaceFirst("#####1", typeTable);

    TypeTableGenerator extendsTableGenerator = new TypeTableGenerator(model);
    String extendsTable = extendsTableGenerator.generate(true);
    contents = contents.replaceFirst("#####3", extendsTable);

    ObjectExistsGenerator objectExistsGenerator = createObjectExistsGenerator(model);
    String existsBody = objectExistsGenerator.generate();
    contents = contents.replaceFirst("#####2", existsBody);
    File target = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + GeneratorConstants.ClassFacadeName + ".pkb");
    FileManagement.saveFile(target, contents, false);
    try{
      cymeRel.Database.executeStatement(contents, observer);
    }catch(NotConnectedException e){
      observer.sendMessage(e.getMessage());
    }

  }

  protected abstract ObjectExistsGenerator createObjectExistsGenerator(Model model);

  private void generateScripts(Model model) throws IOException, GeneratorException {
    generateDBScripts(model);
    generateDeleteScript(model);
    generateDeletePackagesOnlyScript(model);
    generateDeleteTablesOnlyScript(model);
  }

  private void generateDeleteScript(Model model) throws IOException, GeneratorException {
    OracleDeleteScriptGenerator scriptGenerator = createOracleDeleteScriptGenerator(model, DeleteComplete);
    String scriptContents = scriptGenerator.generate();
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath(),"CLEAR.sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
  }

  private void generateDeletePackagesOnlyScript(Model model) throws IOException, GeneratorException {
    OracleDeleteScriptGenerator scriptGenerator = createOracleDeleteScriptGenerator(model, DeletePackagesOnly);
    String scriptContents = scriptGenerator.generate();
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath(),"CLEARPACKAGES.sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
  }

  private void generateDeleteTablesOnlyScript(Model model) throws IOException, GeneratorException {
    OracleDeleteScriptGenerator scriptGenerator = createOracleDeleteScriptGenerator(model, DeleteTablesOnly);
    String scriptContents = scriptGenerator.generate();
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath(),"CLEARTABLES.sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
    FileManagement.saveFile(FileManagement.getTheTableDeleteScript(), scriptContents, false);
  }

  protected abstract OracleDeleteScriptGenerator createOracleDeleteScriptGenerator(Model model, int mode);

  private void generateDBScripts(Model model) throws IOException {
    generateDBScriptWithoutTables(model);
    generateDBScriptWithTables(model);
  }

  private void generateDBScriptWithoutTables(Model model) throws IOException {
    OracleScriptGenerator scriptGenerator = createOracleScriptGenerator(model);
    String scriptContents = scriptGenerator.generate(true);
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "PACKAGES" + ".sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
  }

  private void generateDBScriptWithTables(Model model) throws IOException {
    OracleScriptGenerator scriptGenerator = createOracleScriptGenerator(model);
    String scriptContents = scriptGenerator.generate(false);
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "SCRIPT" + ".sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
  }

  protected abstract OracleScriptGenerator createOracleScriptGenerator(Model model);

  private Vector<String> generateOracleSchema(Model model, boolean oldScriptExists) throws IOException, GeneratorException {
    OracleSchemaGenerator schemaGenerator = createOracleSchemaGenerator(model ,true, oldScriptExists);
    String schema = schemaGenerator.generate();
    File schemaFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + model.getName() + ".sql");
    FileManagement.saveFile(schemaFile,schema, false);
    FileManagement.saveFile(FileManagement.getTheOracleSchemaFileName(), schema, false);
    return cymeRel.Database.produceStatementSequence(schema);
  }

  private void generateOracleMigrationScript(Model model) throws IOException {
    OracleMigrationGenerator schemaGenerator = createOracleMigrationGenerator(model);
    String migrationScript = schemaGenerator.generate();
    File migrationFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "Migration"+".sql");
    FileManagement.saveFile(migrationFile,migrationScript, false);
    schemaGenerator = createOracleMigrationGenerator(model);
    String migrationUndoScript = schemaGenerator.generateUndo();
    File migrationUndoFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "MigrationUndo"+".sql");
    FileManagement.saveFile(migrationUndoFile,migrationUndoScript, false);
  }

  protected abstract OracleMigrationGenerator createOracleMigrationGenerator(Model model);

  protected abstract OracleSchemaGenerator createOracleSchemaGenerator(Model model ,boolean withTables, boolean oldScriptExists);

  private void generateDeletedObjectsTrigger(Vector<String> knownTriggers) throws IOException {
    DatabaseSupportedHierarchiesDeleteTriggerGenerator generator = new DatabaseSupportedHierarchiesDeleteTriggerGenerator(currentModel);
    String contents = generator.generate();
    String TriggerFileName = "DltdObjctsTrggr"+".trg";
    File packageFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + TriggerFileName);
    FileManagement.saveFile(packageFile, contents, false);
    File oldTrigger = new File(FileManagement.getLastOracleTarget().getPath() + File.separator + TriggerFileName);
    if (oldTrigger == null || !oldTrigger.exists() || !FileManagement.openFile(oldTrigger).equals(contents) || !knownTriggers.contains("DltdObjctsTrggr")){
      try{
        cymeRel.Database.executeStatement(contents, observer);
      }catch(NotConnectedException e){
        observer.sendMessage(e.getMessage());
      }
    }
  }

  private void generatePackages(TypeList persistentClasses, Vector<String> knownPackages) throws IOException {
    Iterator<Type> classes = persistentClasses.iterator();
    while (classes.hasNext()){
      model.Class current = (model.Class) classes.next();
      if (!current.isCompletelyPersistentEmpty()){   // Hole Spezifikation der Klasse
        OraclePackageGenerator generator = createOraclePackageSpecificationGenerator(current);
        String packageContents = generator.generate();
        File packageFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + OraclePackageGenerator.generateFacadeName(current.getName())+".pks");
        FileManagement.saveFile(packageFile, packageContents, false);
        File oldPackage =  new File(FileManagement.getLastOracleTarget().getPath() + File.separator + OraclePackageGenerator.generateFacadeName(current.getName())+".pks");
        String currentName =  current.getName().toString();
        if (oldPackage == null || !oldPackage.exists() || !FileManagement.openFile(oldPackage).equals(packageContents) || !knownPackages.contains(currentName)){
          try{
          cymeRel.Database.executeStatement(packageContents, observer);
          }catch(NotConnectedException e){
            observer.sendMessage(e.getMessage());
          }
        }
      }
      observer.step();
    }
  }

  protected abstract OraclePackageGenerator createOraclePackageSpecificationGenerator(model.Class persistentClass);

  private void generatePackageBodies(TypeList persistentClasses, Vector<String> knownPackages) throws IOException {
    Iterator<Type> classes = persistentClasses.iterator();
    while (classes.hasNext()){
      model.Class current = (model.Class) classes.next();
      NameStructure facadeName = OraclePackageGenerator.generateFacadeName(current.getName());
      if (!current.isCompletelyPersistentEmpty()){   // Hole Paketrumpf der Klasse
        OraclePackageGenerator generator = createOraclePackageBody(current);
        String packageContents = generator.generate();
        String currentPath = FileManagement.getCurrentOracleTarget().getPath()+File.separator+facadeName;
        File packageFile = new File(currentPath + ".pkb");
        File oldPackageBodyFile = new File(FileManagement.getLastOracleTarget().getPath() + File.separator+facadeName+".pkb");
        String oldPackageContents = FileManagement.tryOpenProtectedDataBasePart(current);
        if (oldPackageContents == null) {
          oldPackageContents = Database.getPackageBodyText(facadeName.getShortName(), observer);
          if ((oldPackageContents == null
                  || FileManagement.getPart(oldPackageContents,
                  JavaTypesGenerator.getProtectedPartBegin(),
                  JavaTypesGenerator.getProtectedPartEnd()).trim().equals(""))
                  && oldPackageBodyFile != null && oldPackageBodyFile.exists()) {
            oldPackageContents = FileManagement.openFile(oldPackageBodyFile);
          }
        }else{
          oldPackageContents = "/* Start of protected part that is not overridden by persistence generator */"+oldPackageContents+"/* End of protected part that is not overridden by persistence generator */";
        }
        if (oldPackageContents != null){
          packageContents = FileManagement.replace(oldPackageContents, packageContents, JavaTypesGenerator.getProtectedPartBegin(), JavaTypesGenerator.getProtectedPartEnd());
        }

        FileManagement.saveFile(packageFile, packageContents, false);
        if (Settings.settings.isClip()) {
          FileManagement.saveProtectedDatabaseClassPart(current, packageContents, JavaTypesGenerator.getProtectedPartBegin(), JavaTypesGenerator.getProtectedPartEnd());
        }
        String currentName =  current.getName().toString();
        if (oldPackageContents == null || !oldPackageContents.equals(packageContents) || !knownPackages.contains(currentName)){
          try{
            cymeRel.Database.executeStatement(packageContents, observer);
          }catch(NotConnectedException e){
            observer.sendMessage(e.getMessage());
          }
        }
      }
      observer.step();
    }

  }

  protected abstract OraclePackageGenerator createOraclePackageBody(model.Class persistentClass);

  public void setWithDatabase(boolean withDataBase){
    this.withDatabase = withDataBase;
  }

  protected boolean isWithDatabase() {
    return withDatabase;
  }


  public void setStaticOperationsAsTools(boolean staticOperationsAsTools)
  {
    this.staticOperationsAsTools = staticOperationsAsTools;
  }
  public boolean isStaticOperationsAsTools()
  {
    return this.staticOperationsAsTools;
  }

  public void setAllParametersFinal(boolean allParametersFinal) {
    this.allParametersFinal = allParametersFinal;
  }
  public boolean areAllParametersFinal()
  {
    return this.allParametersFinal;
  }

  public void setAllClassesInvokers(boolean allClassesInvokers)
  {
    this.allClassesInvokers = allClassesInvokers;
  }

  public boolean areAllClassesInvokers()
  {
    return allClassesInvokers;
  }

  public void setMessagesForEventsOnly(boolean messagesForEventsOnly) {
    this.messagesForEventsOnly = messagesForEventsOnly;
  }

  public boolean hasMessagesForEventsOnyl() {
    return messagesForEventsOnly;
  }

  private boolean isProxiesByReflection(){
    return Settings.settings.isProxyByReflection();
  }



}
