/*
 * Generates the Java source of a proxy class for one model class, in one of three modes: server
 * persistence, client view or GWT view. `generate` writes the package, the imports, the class
 * header with its `extends` and `implements` parts and the constructors, then adds members
 * according to the mode and whether the class is abstract. Getter/setter, accept, tree-model, GWT
 * object and hashtable field code come from helper generators that are handed this object and
 * append into the same buffer; operation code is appended from the string
 * `OperationsInProxiGenerator` returns. `inCache` is set after construction by the in-cache
 * subclass, and it changes both the proxy name and the base class.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.Class;
import model.Field;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.Server;
import model.Type;
import model.operation.Operation;

public class StandardProxiGenerator extends Printer implements TreeModelGeneratorClient{
	/**
	 * Name of the generated constant that `getRemoteDepth` returns. It is declared as 1 inside the
	 * protected section of concrete view proxies.
	 */
	private static final String RemoteDepthConstantName = "RemoteDepth";
	protected Class clss;
	protected boolean inCache;
	private boolean fake;
	private boolean forPersistence;
	private Model model;
	private boolean client;
	private boolean gwt;
	/**
	 * 1 is persistence, 2 is client view and 3 is GWT view. The constructor derives the three
	 * flags from it, and any other value leaves all of them false.
	 */
	private int server1client2gwt3;
	
	/**
	 * Writes to the given printer an `isTheSameAs` that first defers to super. For an argument of
	 * the same abstract type, it compares the two decoratees recursively. It returns false if
	 * either decoratee is null or the getter throws (the persistence exception or
	 * `ModelException`, depending on the mode).
	 */
	protected static void generateDecoratorIsTheSameAs(boolean forPersistence, Printer printer, Type clss){
		NameStructure abstractTypeName = JavaTypesGenerator.generateAbstractName(clss, forPersistence, true);
		NameStructure decorateeGetter = GetterSetterGenerator.generateGetterName(ModelConstants.DecorateeFieldName);
		printer.append("public boolean isTheSameAs(Object argument){");
		printer.pushStandardTabAndNewline();
		printer.append("if (super.isTheSameAs(argument)) return true;");
		printer.newline();
		printer.append("if(argument instanceof " + abstractTypeName + ")");
		printer.pushStandardTabAndNewline();
		printer.append("try {");
		printer.pushStandardTabAndNewline();
		printer.append("if (this." + decorateeGetter + "() == null) return false;");
		printer.newline();
		printer.append("if (((" + abstractTypeName + ")argument)." +decorateeGetter + "() == null) return false;");
		printer.newline();
		printer.append("return this." + decorateeGetter + "()." + "isTheSameAs(((" + abstractTypeName + ")argument)." + decorateeGetter + "());");
		printer.popTab();
		printer.newline();
		printer.append("} catch (" + (forPersistence ? PackageStructureConstants.getPersistenceExceptionNameQualified() : ("ModelException")) + " e) {");
		printer.pushStandardTabAndNewline();
		printer.append("return false;");
		printer.popTab();
		printer.newline();
		printer.append("}");
		printer.popTab();
		printer.newline();
		printer.append("return false;");
		printer.popTab();
		printer.newline();
		printer.append("}");
		printer.newline();
	}

	public StandardProxiGenerator(Class clss, Model model, boolean fake, int server1client2gwt3){
		super();
		this.server1client2gwt3 = server1client2gwt3;
		this.forPersistence = (server1client2gwt3 == 1);
		this.client = (server1client2gwt3 == 2);
		this.gwt = (server1client2gwt3 == 3);
		this.clss = clss;
		this.model = model;
		// False by default; `StandardInCacheProxiGenerator` switches it on after calling this
		// constructor.
		this.inCache = false;
		this.fake = fake;
	}
	
	public void append(String string) {
		super.append(string);
	}

	public void pushStandardTab() {
		super.pushStandardTab();
	}

	public Class getClss(){
		return clss;
	}

	public void popTab() {
		super.popTab();
	}

	public void newline() {
		super.newline();
	}

	public void pushStandardTabAndNewline() {
		super.pushStandardTabAndNewline();
	}

	private void generatePackageDeclaration(){
		// Chooses the persistence package, the client view objects package, or otherwise the GWT
		// view objects package derived from the model name.
		this.append("package " + (forPersistence ? PackageStructureConstants.getPersistencePackageNameQualified() : (client ? PackageStructureConstants.getViewObjectsPackageNameQualified() : GeneratorConstants.getGwtViewObjectsPackageName(this.model.getName()))) + ";");
	}
	
	private void generateImports(){
		// View imports are emitted only outside persistence, visitor imports only when the class
		// has accepts, and the GWT shared package only in GWT mode.
		if(!forPersistence){
			this.append("import " + (client ? PackageStructureConstants.getViewPackageNameQualified() : GeneratorConstants.getGwtViewViewPackageName(this.model.getName())) + ".*;");
			this.newline();
			this.append("import " + (client ? PackageStructureConstants.getViewClientPackageNameQualified() : GeneratorConstants.getGwtViewClientPackageName(this.model.getName())) + ".*;");
		}
		this.newline();
		this.newline();
		if(clss.hasAccepts(false)){
			this.append("import " + (forPersistence ? PackageStructureConstants.getModelVisitorPackageNameQualified() : (client ? PackageStructureConstants.getViewVisitorPackageNameQualified() : GeneratorConstants.getGwtViewVisitorPackageName(this.model.getName()))) + ".*;");
			this.newline();
			this.newline();
		}
		if(gwt){
			this.append("import " + GeneratorConstants.getGwtSharedPackage(this.model.getName()) + ".*;");
			this.newline();
			this.newline();
		}
	}
	
	public String generate(){
		this.generatePackageDeclaration();
		this.newline();this.newline();
		this.generateImports();
		this.append("public ");
		if(clss.isAbstract()) this.append("abstract ");
		this.append("class " + JavaTypesGenerator.generateProxiName(clss, this.inCache));
		this.generateExtends();
		this.generateImplements();
		this.append("{");
		this.pushStandardTabAndNewline();
		this.newline();
		this.generateConstructor();
		this.newline();
		// Concrete classes only: persistence in-cache proxies get `getRemote`, and view proxies
		// get `getRemoteObject`, `getRemoteDepth` and the tree-model operations.
		if(!clss.isAbstract()){
			if(forPersistence){
				if(this.inCache){
					this.generateFromRemote();
				}
			}else{
				this.generateGetRemoteObject();
				this.generateGetDepth();
				this.generateTreeModelOperations();
			}
		}
		this.newline();
		if(forPersistence && !clss.isAbstract()){
			this.generateClassGetter();
			this.newline();
		}
		// GWT proxies get neither the decorator `isTheSameAs` nor generated getters and setters.
		if(clss.isDecorator() && !gwt){
			this.generateDecoratorIsTheSameAs(forPersistence, this, clss);
		}
		if(!gwt) this.generateGetterSetter();
		this.newline();
		if(!clss.isAbstract()) this.generateAccepts();
		this.newline();
		if(forPersistence){
			OperationsInProxiGenerator operations = new OperationsInProxiGenerator(clss, model.areAllParametersFinal());
			this.append(operations.generate());
		}
		// Server classes in view modes get the connect operation, whose head and body are built by
		// `Operation`.
		if(!forPersistence && clss.isServer()){
			Server server = (Server)clss;
			this.newline();
			this.append(Operation.generateConnectOperationHead(server, client));
			this.append("{");
			this.pushStandardTabAndNewline();
			this.append(Operation.generateConnectOperationBody(server, client));
			this.popTab();
			this.newline();
			this.append("}");
		}
		// Concrete, non-exception classes in view modes answer `hasTransientFields` with a
		// constant.
		if(!forPersistence && !clss.isException() && !clss.isAbstract()){
			this.generateHasTransientFields(this, clss);
		}
		if(gwt){
			this.generateGetTheObjectOperation();
		}
		this.newline();
		if(!forPersistence){
			this.append("/* Start of protected part that is not overridden by persistence generator */");
			this.newline();
			// The remote depth constant sits between these markers, and only for concrete classes.
			if(!clss.isAbstract()){this.newline();this.append("private final int " + RemoteDepthConstantName + " = 1;");this.newline();}
			this.newline();
			this.append("/* End of protected part that is not overridden by persistence generator */");
			this.newline();
		}
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		return result.toString();
	}
	
	private void generateGetTheObjectOperation() {
		new GetTheGWTObjectOperationProxiGenerator(this.clss, this, this.model.getName()).generate();
	}	
	
	/**
	 * The returned literal is fixed at generation time from `clss.hasTransientFields()`.
	 */
	public static void generateHasTransientFields(Printer printer, Class clss) {
		printer.append("public boolean hasTransientFields(){");
		printer.pushStandardTabAndNewline();
		printer.append("return " + (clss.hasTransientFields() ? "true" : "false") + ";");
		printer.popTab();
		printer.newline();
		printer.append("}");
		printer.newline();
	}

	private void generateTreeModelOperations(){
		new TreeModelGenerator(this, this.model.getName()).generate(this.client, true);
	}
	
	private void generateGetDepth() {
		this.append("public int getRemoteDepth() {");
		this.pushStandardTabAndNewline();
		this.append("return " + RemoteDepthConstantName +";");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		
	}

	protected void generateAccepts() {
		AcceptMethodsGenerator generator = new AcceptMethodsGenerator(this, clss, forPersistence);
		generator.generate();
	}

	/**
	 * Root classes extend an infrastructure base chosen by mode, cache, decorator and
	 * transaction/meta-system membership. For example, a persistent in-cache decorator outside the
	 * transaction or meta system extends `PersistentInCacheDecoratorProxiOptimistic`, and a view
	 * decorator extends `ViewDecoratorProxi`. Other classes extend their parent's proxy with the
	 * same `inCache` flag.
	 */
	private void generateExtends(){
		this.append(" extends ");
		if(clss.isRootClass()){
			this.append(forPersistence ? (inCache ? (clss.belongsToTransactionOrMetaSystem() ? "PersistentInCacheProxi" : (clss.isDecorator() ? "PersistentInCacheDecoratorProxiOptimistic" : "PersistentInCacheProxiOptimistic")) : (clss.isDecorator() ? "PersistentDecoratorProxi" : "PersistentProxi")) : (clss.isDecorator() ? "ViewDecoratorProxi" : "ViewProxi"));
		}else{
			this.append(JavaTypesGenerator.generateProxiName(clss.getExtension().getDefinition(), this.inCache).getLongName());
		}
	}

	private void generateImplements(){
		this.append(" implements ");
		this.append(JavaTypesGenerator.generateAbstractName(clss, forPersistence, true).getLongName());
	}
	
	/**
	 * Persistence proxies take only an object id; view proxies also take a class id and a
	 * connection key. Persistence proxies get a second constructor wrapping an object whose type
	 * comes from `getConstructorObjectType`.
	 */
	private void generateConstructor(){
		this.append("public " + JavaTypesGenerator.generateProxiName(clss, this.inCache) + "(long objectId" + (forPersistence ? "" : ", long classId, ExceptionAndEventHandler connectionKey") + ") {");
		this.pushStandardTabAndNewline();
		this.append("super(objectId" + (forPersistence ? "" : ", classId, connectionKey") + ");");
		this.popTab();
		this.newline();
		this.append("}");		
		this.newline();
		if(forPersistence){
			this.append("public " + JavaTypesGenerator.generateProxiName(clss, this.inCache) + "(" + this.getConstructorObjectType() + " object) {");
			this.pushStandardTabAndNewline();
			this.append("super(object);");
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();
		}
	}

	/**
	 * The in-cache subclass overrides this to return `PersistentObject`.
	 */
	protected String getConstructorObjectType() {
		return "PersistentInCacheProxi";
	}
	
	private void generateFromRemote(){
		// In persistence mode, the emitted method loads the object through the facade's general
		// getter using the proxy's id.
		this.append("protected " + (forPersistence ? "PersistentObject" : "void") + " getRemote() throws " + (forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") + " {");
		this.pushStandardTabAndNewline();
		if(forPersistence) this.generateFromDatabase();
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}

	private void generateFromDatabase(){
		this.append("return ConnectionHandler.getTheConnectionHandler().the" + OraclePackageGenerator.generateFacadeName(clss.getName()));
		this.pushStandardTabAndNewline();
		this.append("." + OraclePackageGenerator.generateGeneralGetterName(clss.getName()) + "(this.getId());");
		this.popTab();
	}
		
	/**
	 * The emitted method reads the fields from `resultTable`, builds the view object from
	 * `RealClassGenerator`'s constructor arguments plus the id and class id, then sets its string
	 * form from the RPC to-string entry.
	 */
	private void generateGetRemoteObject(){
		String RPCConstantsAndServicesNameQualified = PackageStructureConstants.getRPCConstantsAndServicesNameQualified(this.model.getName(), this.server1client2gwt3);
		if(clss.hasManyClientFields()){
			this.append("@SuppressWarnings(\"unchecked\")");
			this.newline();
		}
		NameStructure returnTypeName = JavaTypesGenerator.generateAbstractName(clss, false, false);
		this.append("public " + returnTypeName + " getRemoteObject(" + JavaTypesGenerator.HashtableName + JavaTypesGenerator.HashtableGenericStandardType + " resultTable, " + "ExceptionAndEventHandler" + " connectionKey)"
			+ " throws " + "ModelException" +"{");
		this.pushStandardTabAndNewline();
		this.generateFieldsFromHashtable(clss);
		this.append(returnTypeName + " result$$ = new " + clss.getName() + "("); 
		this.append(new RealClassGenerator(clss, this.model, fake, true, false).serviceNewActualParameters(false) + " this.getId(), this.getClassId());");
		this.newline();
		this.append("((ViewRoot)result$$).setToString((String) resultTable.get(" + RPCConstantsAndServicesNameQualified + ".RPCToStringFieldName));");
		this.newline();
		this.append("return result$$;");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();this.newline();
	}

	/**
	 * Recurses up the extension chain so inherited fields come before the class's own. For C
	 * extends B extends A, the order is A's fields, then B's, then C's.
	 */
	private void generateFieldsFromHashtable(Class clss){
		if(clss.isRootClass()){
			this.generateDirectFieldsFromHashtable(clss);
		}else{
			this.generateFieldsFromHashtable(clss.getExtension().getDefinition());
			this.generateDirectFieldsFromHashtable(clss);
		}
	}
	
	private void generateDirectFieldsFromHashtable(Class clss){
		Iterator<Field> fields = clss.getClientFields().iterator();
		while(fields.hasNext()){
			Field current = fields.next();
			// A client field is read from the hashtable if it is an observer or its type is not
			// server-only.
			if(current.isObserver() || !current.getType().isServerOnly()){
				this.generateFieldFromHashtable(clss, current);
			}
		}
	}
	
	protected void generateFieldFromHashtable(Type clss, Field field){
		new FieldFromHashtableGenerator(this, this.model, clss, field, this.server1client2gwt3).generate();
		this.newline();
	}
	
	private void generateClassGetter(){
		this.append("public long getClassId() {");
		this.pushStandardTabAndNewline();
		// The class number becomes a literal in the generated getter.
		this.append("return " + clss.getNo() + ";");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}

	protected void generateGetterSetter(){
		GetterSetterProxiGenerator generator = new GetterSetterProxiGenerator(this, clss, model, this.server1client2gwt3);
		generator.generate();
	}

	/**
	 * Tree-model callback. While `object` is still null, the emitted line answers the leaf
	 * question from `getLeafInfo() == 0`.
	 */
	public void handleIsLeaf() {
		this.append("if (this.object == null) return this.getLeafInfo() == 0;");
		this.newline();
	}
}
