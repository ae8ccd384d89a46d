/*
 * Builds the Java source of one model class for one of three targets: the persistence layer
 * (Server), the view client (Client) or the GWT view (GWT). generate(int) sets the target flags
 * and then emits, in a fixed order, the package, the imports, the class header and a
 * target-dependent series of members. It writes everything into the inherited Printer buffer
 * through append, newline and the tab stack, and returns the whole buffer. Most helpers walk a
 * field list of the model class and dispatch on each field's type with an anonymous
 * TypeReferenceVisitor. Those visitors read the shared fields currentField, cast and
 * forPersistence, so each field must be assigned before accept is called.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.FileManagement;
import cymeRel.Settings;

import java.io.IOException;
import java.util.Iterator;

import model.ClassReference;
import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.Server;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceAbstractMany;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Operation;

/**
 * Every piece of output goes into the Printer buffer inherited from the superclass. Helper
 * generators such as TreeModelGenerator, AcceptMethodsGenerator and
 * GetTheGWTObjectOperationClassGenerator are given this instance, so what they produce lands in
 * the same class text.
 */
public class RealClassGenerator extends Printer implements TreeModelGeneratorClient {
	
	/**
	 * Builds the name of the generated static factory by putting the "create" name structure in
	 * front of the class name. Both generateStandardCreate and generateCreateHead use it, so the
	 * standard create and the overloads that take the delayed flag always get the same name.
	 */
	public static NameStructure generateCreateName(NameStructure className){
		return CreateName.concat(className);
	}
	
	
	private static final NameStructure CreateName = new NameStructure("create");
	
	/**
	 * Name of the depth parameter in the generated toHashtable. The signature and the depth guard
	 * inside its body both use this constant, so the two always match.
	 */
	protected static final String DepthParameterName = "depth";
	
	/**
	 * Name of the essential-level parameter in the generated toHashtable. It is compared there
	 * against EssentialDepth, and the signature and the check read the same constant.
	 */
	protected static final String EssentialLevelParameterName = "essentialLevel";

	private static final String CreatePrefixName = "create$Prefix";
	
	/**
	 * The model class whose source is being produced. Helpers that take their own class parameter
	 * (such as generateStoreDelayedBaseFields and generateNewActualParameters) shadow this field
	 * while they walk up the superclass chain. That is why generateDirectNewActualParameters
	 * writes this.clss when it needs the class being generated.
	 */
	protected model.Class clss;
	
	/**
	 * Target code stored by generate: Server (1), Client (2) or GWT (3). It is passed on unchanged
	 * to PackageStructureConstants, GeneratorConstants and helper generators, which use it to pick
	 * qualified names and the RPC constants class.
	 */
	private int server1client2gwt3;
	
	// true when generating the persistence layer, false for the view or GWT layer
	protected boolean forPersistence;

	// true when generating the view client
	protected boolean client;
	/**
	 * True only when the GWT target is chosen. The package and import ternaries test
	 * forPersistence first and client second, so any other code falls into their GWT branch even
	 * when this flag is false.
	 */
	protected boolean gwt;
	
	/**
	 * When true, the generated getById and create return the object reached by calling
	 * getTheObject() twice on the proxi, with a cast in create, instead of returning the proxi
	 * itself.
	 */
	private boolean forDebug;
	
	/**
	 * When true, the generated provideCopy also copies every non-derived to-many and map field
	 * through FakeToManyCopiesGenerator.
	 */
	private boolean fake;

	/**
	 * When true, the singleton's reset$For$Test flag is emitted as public instead of private, so
	 * code outside the class can force the singleton to be fetched again.
	 */
	private boolean test;

	/**
	 * Supplies the model name, which the GWT package names and the RPC constants class name are
	 * built from, and the flag that decides whether generated operations get final parameters.
	 */
	protected Model model;
	
	/**
	 * Holds the field that an anonymous visitor is working on. Each loop assigns it before calling
	 * accept, because the visitor methods read it instead of a local variable. Any helper that
	 * loops over fields overwrites it, so a visitor must finish reading it before the next
	 * assignment.
	 */
	private Field currentField;

	/**
	 * Only stores the class, the model and the three switches. The target flags stay unset until
	 * generate(int) or serviceNewActualParameters is called.
	 */
	protected RealClassGenerator(model.Class clss, Model model, boolean fake, boolean forDebug, boolean test) {
		super();
		this.clss = clss;
		this.model = model;
		this.forDebug = forDebug;
		this.fake = fake;
		this.test = test;
	}

	/**
	 * This override and the four that follow forward to Printer unchanged. They make the Printer
	 * operations reachable through TreeModelGeneratorClient by the generators that receive this
	 * instance.
	 */
	@Override
	public void append(String string) {
		super.append(string);
	}


	@Override
	public void pushStandardTab() {
		super.pushStandardTab();
	}


	@Override
	public model.Class getClss() {
		return clss;
	}


	@Override
	public void popTab() {
		super.popTab();
	}


	@Override
	public void newline() {
		super.newline();
	}


	@Override
	public void pushStandardTabAndNewline() {
		super.pushStandardTabAndNewline();
	}
	
	/**
	 * Target codes accepted by generate. They are compared with == to derive forPersistence,
	 * client and gwt, so exactly one flag is true for these three values.
	 */
	public static final int Server = 1;
	public static final int Client = 2;
	public static final int GWT = 3;
	
	/**
	 * Produces the complete class text. The flags are derived first because every later step
	 * branches on them. The members are then emitted in a fixed order, and that order is the
	 * layout of the generated file. For example, a concrete non-singleton persistent root class
	 * gets getById, the create operations, toHashtable, the search operations, provideCopy,
	 * hasEssentialFields, the exception slots, its fields, a constructor, getTypeId and
	 * getClassId, store, getters and setters, accept methods, getLeafInfo and its operations, in
	 * that order.
	 */
	protected String generate(int server1client2gwt3){
		this.server1client2gwt3 = server1client2gwt3;
		this.forPersistence = server1client2gwt3 == Server;
		this.client = server1client2gwt3 == Client;
		this.gwt = server1client2gwt3 == GWT;
		// Emits the package declaration, the import block and the end-of-imports marker, each
		// separated by blank lines.
		newline();
		generatePackageDeclaration();
		newline();newline();
		generateImports();
		newline();newline();

		// marker for the end of the import section
		append("/* Additional import section end */");
		newline();
		newline();
		if(clss.isException()){
			// generated exceptions declare no serial version id
			append("@SuppressWarnings(\"serial\")");
			newline();
		}
		append("public ");
		// Abstract model classes become abstract Java classes. generateTransactionHandling relies
		// on this, because it then emits provideCopy only as an abstract declaration.
		if(clss.isAbstract()) append("abstract ");
		
		append("class " + clss.getName());
		// Extends is always written. Implements is written only for non-exceptions; the opening
		// brace follows the interface name directly.
		generateInheritance();
		generateImplements();
		append("{");
		pushStandardTabAndNewline();
		
		newline();

		// Only concrete exceptions on the view targets get a fromHashtable factory. It rebuilds
		// the exception from the table that the persistence side's toHashtable fills, including
		// the message entry.
		if(clss.isException() && ! clss.isAbstract()  && ! forPersistence){
			generateFromHashtable();
		}
		
		if(forPersistence){
			// A singleton gets its lazy getter instead of getById and the create operations, so no
			// other public way to construct it is emitted.
			if(clss.isSingleton()){
				generateTheSingletonGetter();
			} else {
				// getById is emitted only on root classes that are neither exceptions nor
				// decorators. Subclasses inherit the root's version.
				if(clss.isRootClass() && ! clss.isException() && ! clss.isDecorator()){
					generateGetClass();
				}
								
				newline();
				// Creates are emitted only for concrete non-exceptions, since an abstract class
				// cannot be instantiated and exceptions are built through their constructor.
				if(!clss.isAbstract()  && ! clss.isException() ){
					generateCreates();
				}
			}
			// Internal classes get no toHashtable, so they are never turned into tables for the
			// view.
			if(! clss.isInternal()){
				generateToHashtable();				
			}
			generateSearchOperations();
			// provideCopy is not emitted for exceptions or for classes of the transaction or meta
			// system.
			if(!clss.isException() && ! clss.belongsToTransactionOrMetaSystem()){
				generateTransactionHandling();
			}
			generateHasEssentialMethod();
		}

		// Only root server classes on the persistence side declare the two exception slots and the
		// changed flag. Their subclasses inherit them.
		if(forPersistence && clss.isServer() && clss.isRootClass()){
			append("protected " + InfrastructureClassNames.PersistenceExceptionName
					+ " " +ModelConstants.ServerExceptionFieldName + " = null;");
			newline();
			append("protected " + PackageStructureConstants.getCompleteUserExceptionName(forPersistence)
					+ " " +ModelConstants.ServerUserExceptionFieldName + " = null;");
			newline();
			append("protected boolean changed = false;");
			newline();
			newline();
		}

		// Fields come before the constructor because the constructor assigns them. On the
		// persistence side the private inverse cache fields follow, and provideCopy writes into
		// them.
		generateFields(server1client2gwt3);
		if(forPersistence){
			generatePrivateFields();
		}
		newline();
		
		// A command on the persistence side gets its own slot for a user exception, initialised to
		// null.
		if(forPersistence && clss.isCommand()){
			append("private "
					+ PackageStructureConstants.getCompleteUserExceptionName(forPersistence)
					+ " " +ModelConstants.CommandExceptionName + " = null;");
			newline();
			newline();
		}

		generateConstructor();
		
		// && binds tighter than ||, so the condition reads forPersistence || (!abstract &&
		// !exception). Every persistence class gets getTypeId and getClassId, but on the view side
		// only concrete non-exceptions do.
		if (forPersistence || !clss.isAbstract() && ! clss.isException() ) {
			generateClassGetter();
		}
		
		if(forPersistence && ! clss.isException()){
			generateStore();
		}
		
		// For decorators, the isTheSameAs helper is emitted on the persistence and client targets
		// but not on GWT. createProxiInformation is added on persistence only.
		if(clss.isDecorator()){
			if (!gwt) StandardProxiGenerator.generateDecoratorIsTheSameAs(forPersistence, this, clss);
			if (forPersistence) {
				generateCreateProxiInformation();
			}
		}
		generateSetterGetter();
		
		// delete$Me is overridden only when the class covers other classes, so that the delegatees
		// it covers are deleted with it.
		if(forPersistence && clss.hasCoveredClasses()){
			generateDeleteMeMethod();
		}
		
		newline();
		// Accept methods go only on concrete classes. Abstract exceptions get the separate accept
		// operations below, which matches the import rule that brings in the visitor package for
		// them.
		if(!clss.isAbstract()){
			generateAcceptMethods();
			if (forPersistence) {
				generateGetLeafInfoOperation();
			}
		}
		if (clss.isAbstract() && clss.isException()) {
			generateAcceptAbstractExceptionOperations();
		}
		newline();
		
		// Operations and the protected part are emitted only on the persistence side. On the view
		// side the protected part is written by generateSetIconMethod instead.
		if(forPersistence){
			generateOperations();			
		}
		
		// The view-side support for resolving proxies, sorting, the tree model and (client only)
		// the table model is skipped for exceptions. Non-abstract view classes also get
		// hasTransientFields here.
		if (! forPersistence && ! clss.isException()) {
			generateResolveProxies();
			generateSortSetValuedFields();
			generateTreeModelOperations();
			if (client) {
				generateTableModelConstantsAndOperations();
			}
			if(clss.isServer()){
				generateConnectOperation();
			}
			if(!clss.isAbstract()){
				StandardProxiGenerator.generateHasTransientFields(this, clss);
			}
			if (client) {
				generateSetIconMethod();
			}
		}
		
		// The sorter methods go into every view class, exceptions included. Each one is named by
		// Operation.generateSortVectorOperationName, which is the name the sortSetValuedFields
		// body calls.
		if(!forPersistence){
			generateSorter();
		}
		
		if (gwt) {
			generateGetTheObjectOperation();
		}
		
		popTab();
		newline();
		append("}");
		newline();
		
		// Returns the whole buffer. generate does not clear it first, so a second call on the same
		// instance would return both outputs joined together.
		return result.toString();
	}
	

	/**
	 * Hands this generator and the model name to GetTheGWTObjectOperationClassGenerator, which
	 * supplies the extra operation for GWT classes.
	 */
	private void generateGetTheObjectOperation() {
			new GetTheGWTObjectOperationClassGenerator(clss, this, model.getName()).generate();
	}

	/**
	 * Persistence uses the complete persistence package of the class and the client uses its view
	 * package. Every other target uses the GWT view package, with ".objects" appended unless the
	 * class is an exception. For example, a GWT non-exception class lands in the GWT view package
	 * followed by ".objects".
	 */
	private void generatePackageDeclaration() {
		append("package " + (forPersistence ? PackageStructureConstants.calculateCompletePackageName(clss, true) :
			client ? PackageStructureConstants.calculateCompletePackageName(clss, false) :
				           (GeneratorConstants.getGwtViewViewPackageName(model.getName())
						+ (clss.isException() ? "" : ".objects"))) + ";");
	}
	
	/**
	 * The first import is decided by the target and the kind of class. CommandExecuter also
	 * imports the model package. View exceptions import the objects package only when they have
	 * direct object-valued fields, and otherwise get no first import, only the newline that
	 * follows.
	 */
	private void generateImports() {
		if(forPersistence){
			append("import " + PackageStructureConstants.getPersistencePackageNameQualified() + ".*;");
			if(clss.getName().equals(ModelConstants.CommandExecuterName)){
				newline();
				append("import " + PackageStructureConstants.getModelPackageNameQualified() + ".*;");
			}
		} else {
			if (!clss.isException()) {
				append("import " + (client ? PackageStructureConstants.getViewPackageNameQualified() :
						GeneratorConstants.getGwtViewViewPackageName(model.getName())) + ".*;");
			} else if(clss.hasDirectObjectValuedFields(true)){
				append("import " + (client ? PackageStructureConstants.getViewObjectsPackageNameQualified() : 
					GeneratorConstants.getGwtViewObjectsPackageName(model.getName())) + ".*;");
			}
		}
		newline();
		// Parsed as (server || concrete exception) && !forPersistence, so the client package is
		// imported only on the view targets, for server classes and for concrete exceptions.
		if ((clss.isServer() || clss.isException() && !clss.isAbstract() ) && ! forPersistence) {
			append("import " + (client ? PackageStructureConstants.getViewClientPackageNameQualified() :
				GeneratorConstants.getGwtViewClientPackageName(model.getName())) + ".*;");
			newline();
		}
		
		// The visitor package is needed whenever accept methods or abstract-exception accept
		// operations will be emitted. The condition mirrors the one in generate that emits them.
		if(clss.hasAccepts(false) || clss.isAbstract() && clss.isException()){
			append("import " + (forPersistence ? PackageStructureConstants.getModelVisitorPackageNameQualified() :
				client ? PackageStructureConstants.getViewVisitorPackageNameQualified() :
					GeneratorConstants.getGwtViewVisitorPackageName(model.getName())) + ".*;");
			newline();
		}

		if(gwt){
			append("import " + GeneratorConstants.getGwtSharedPackage(model.getName())+".*;");
			newline();
			newline();
		}
	}
	
	/**
	 * The generated store returns at once unless the delayed-persistence test succeeds. Otherwise,
	 * for a concrete class, it first inserts its own row through the facade, then calls
	 * super.store() and finally stores the referenced objects. A singleton's store body is only a
	 * comment, so it never calls super.store().
	 */
	private void generateStore() {
		append("public void " + ModelConstants.StoreOperationName + "() throws " + InfrastructureClassNames.PersistenceExceptionName + " {");
		pushStandardTabAndNewline();
		if(clss.isSingleton()){
			append("// Singletons cannot be delayed!");
		} else {
			append("if(!this." + ModelConstants.DelayedPersistenceTestName + "()) return;");
			newline();
			if(! clss.isAbstract()){
				generateDelayedNewInStore();
				newline();
			}
			append("super.store();");
			newline();
			generateRecursiveStores();
		}
		popTab();
		newline();
		append("}");
		newline();
		newline();
	}

	private void generateRecursiveStores() {
		// Walks the fields from getTheFields(true). Transient fields are skipped because they are
		// not persisted.
		Iterator<Field> fields = clss.getTheFields(true).iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			if(! current.isTransient()){
				generateRecursiveStores(current);
			}
		}
	} 
	
	/**
	 * Base types produce nothing. Single references and observe-many references get a null-checked
	 * store followed by the facade setter. To-many and map fields delegate to their collection's
	 * store. For a plain field, the output looks like: if(this.<getter>() != null){
	 * this.<getter>().store(); ConnectionHandler...<setter>(this.getId(), this.<getter>()); }.
	 */
	private void generateRecursiveStores(final Field field) {
		field.getType().accept(new TypeReferenceVisitor() {
		
			public void handleTimeStampTypeReference(TimeStampTypeReference TimeStampTypeReference) {}
			
			public void handleTextTypeReference(TextTypeReference textTypeReference) {}
		
			public void handleStringTypeReference(StringTypeReference stringTypeReference) {}
		
			public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {}
		
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {}
					
			public void handleDateTypeReference(DateTypeReference dateTypeReference) {}
		
			public void handleUserTypeReference(UserTypeReference userTypeReference) {
				handleAtMostOneUserType();
			}

			private void handleAtMostOneUserType() {
				boolean observerField = field.isObserver();
				// Observer fields are reached through the field itself, by its long name, instead
				// of through the generated getter.
				String fieldGetter = observerField ?
						field.getName().getLongName() :
						(GetterSetterGenerator.generateGetterName(field.getName()) + "()");
				// A "this" field is never null-checked. Its store runs only when the object it
				// holds is not this object itself, so the object never stores itself through that
				// field.
				if(field.isThis()){
					append("if(!this.isTheSameAs(this.getThis())){");
				} else {
					append("if(this." + fieldGetter + " != null){");
				}
				pushStandardTabAndNewline();
				append("this." + fieldGetter + "." + ModelConstants.StoreOperationName + "();");
				newline();									
				String decorateeCast = "";
				// For decorator fields the value passed to the facade setter is cast to the
				// abstract name of the field's declared type.
				if(field.isDecorator()){
					decorateeCast = "(" + JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(),forPersistence, true) + ")";
				}
				// The facade setter that writes the reference column is emitted only for
				// non-exception classes and only for non-transient fields.
				if(!RealClassGenerator.this.clss.isException() && !field.isTransient()){
					append(
							"ConnectionHandler.getTheConnectionHandler().the" + 
							OraclePackageGenerator.generateFacadeName(RealClassGenerator.this.clss.getName()) +
							"." + OraclePackageGenerator.generateSetterName(field.getName()) + "(" + "this.getId(), " +  decorateeCast + fieldGetter + ");");
				}
				popTab();
				newline();
				append("}");
				newline();				
			}
			
			// Collections store themselves through the getter. No facade setter is written for
			// them because their entries are written by the collection's own store.
			private void handleManyUserType() {
				append("this." + GetterSetterGenerator.generateGetterName(field.getName()) + "()." + ModelConstants.StoreOperationName + "();");
				newline();
			}
			public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
				handleManyUserType();
			}

		
			public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
				handleManyUserType();
			}
			
			public void handleObserveManyReference(ObserveManyReference reference) {
				handleAtMostOneUserType();
			}
		
		});
	}


	/**
	 * The class-number guard makes only the concrete class's own store issue the insert. A
	 * subclass's store calls super.store(), and there getClassId() returns the subclass number, so
	 * this branch is skipped. The argument list is the base-type fields of the whole superclass
	 * chain, root first, each ending in a comma, followed by this.getId().
	 */
	private void generateDelayedNewInStore() {
		append("if (this.getClassId() == " + clss.getNo() + ") ");
		append("ConnectionHandler");
		append(".getTheConnectionHandler()");
		append(".the" + OraclePackageGenerator.generateFacadeName(clss.getName()));
		pushStandardTabAndNewline();
		append("." + OraclePackageGenerator.generateNewName(clss.getName()) + "(");
		generateStoreDelayedBaseFields(clss);
		append("this.getId()");
		append(");");
		popTab();
	}
	
	/**
	 * @return boolean; true if the method actually generates some output.
	 */
	private boolean generateStoreDelayedBaseFields(model.Class clss) {
		if(clss.isRootClass()){
			return generateStoreDelayedBaseDirectFields(clss);
		} else {
			// The non-short-circuit | makes sure the direct fields of this class are always
			// emitted after the superclass's fields. With || they would be skipped whenever the
			// superclass had already produced something.
			return generateStoreDelayedBaseFields(clss.getExtension().getDefinition()) | generateStoreDelayedBaseDirectFields(clss);
		}
	}

	/**
	 * Only base-type own reachable fields become arguments, and each is written by its long name
	 * with a trailing comma. The return value tells the caller whether anything was written.
	 */
	private boolean generateStoreDelayedBaseDirectFields(model.Class clss) {
		boolean somethingGenerated = false;
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		TypeReference type;
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			type = current.getType();
			if(type.isBaseTypeReference()){
				append(current.getName().getLongName());
				append(",");
				somethingGenerated = true;
			}
		}
		return somethingGenerated;
	}
	
	/**
	 * The generated getLeafInfo returns 1 as soon as any visible reference, collection or map is
	 * non-empty, and 0 otherwise. Base-type fields never count.
	 */
	private void generateGetLeafInfoOperation() {
		append("public int getLeafInfo() throws " + InfrastructureClassNames.PersistenceExceptionName + "{");
		pushStandardTab();
			generateGetLeafInfoReturnValue();
			newline();
			append("return 0;");
		popTab();
		newline();
		append("}");
		newline();
	}

	private void generateGetLeafInfoReturnValue() {
		// Fields are sorted by complexity (single references first, maps last). The sort only
		// changes the order of the generated checks; the result of the method is the same.
		Iterator<Field> attributes = (clss.getAllAccessibleFields(false)).sortByComplexity_One_OneSkip_Many_Map().iterator();
		while(attributes.hasNext()){
			currentField = (Field)attributes.next();
			if(!currentField.isNoView()){
				currentField.getType().accept(new TypeReferenceVisitor(){
					
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {}
					
					public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
					}
					
					public void handleStringTypeReference(StringTypeReference stringTypeReference) {}
					
					public void handleUserTypeReference(UserTypeReference userTypeReference) {
						String skipOrNoIfEmptyViewHandling = "";
						// For skip-view or no-view-if-empty references, a non-null object counts
						// only when its own getLeafInfo is non-zero. An empty object held by such
						// a field therefore does not make this object a non-leaf.
						if(currentField.isSkipView() || currentField.isNoViewIfEmpty()){
							skipOrNoIfEmptyViewHandling = " && this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "().getTheObject().getLeafInfo() != 0";
						}
						newline();
						append("if (this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "() != null" + skipOrNoIfEmptyViewHandling +  ") return 1;");
					}

					public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
						newline();
						append("if (this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "().getLength() > 0) return 1;");
					}
					
					// Observe-many fields are tested through their observee. For a map observee,
					// its value list is the one that is measured.
					public void handleObserveManyReference(ObserveManyReference reference) {
						newline();
						append("if (this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "().getObservee()" +
								(reference.getManyReference().isMap() ? ".getValues()" : "") +
								".getLength() > 0) return 1;");
					}

				
					public void handleDateTypeReference(DateTypeReference dateTypeReference) {}
		
					public void handleTimeStampTypeReference(TimeStampTypeReference TimeStampTypeReference) {}
		
					public void handleTextTypeReference(TextTypeReference textTypeReference) {}
					
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						newline();
						append("if( this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "().getValues().getLength() > 0) return 1;");
					}
		
				});
			}
		}
	}

	/**
	 * Declares one protected search-list field for each private inverse field, typed after that
	 * field's containing type. provideCopy later fills these fields through the cached-field
	 * copies.
	 */
	private void generatePrivateFields() {
		Iterator<Field> fields = this.clss.getPrivateInverseFields().iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			String typeName = JavaTypesGenerator.generateSearchListName(current.getContainingType()).getLongName();
			append("protected " + typeName + " " + current.generatePrivateInverseFieldName() + ";");
			newline();
		}
	}
	/**
	 * A decorator's proxi representation carries the usual class id, id, icon, leaf info and text,
	 * plus the class id and id of its decoratee.
	 */
	private void generateCreateProxiInformation() {
		String RPCConstantsAndServicesNameQualified = PackageStructureConstants.getRPCConstantsAndServicesNameQualified(model.getName(), this.server1client2gwt3);

		append("public String createProxiInformation()throws " + PackageStructureConstants.getPersistenceExceptionNameQualified() + "{");
		pushStandardTabAndNewline();
		append("return " + RPCConstantsAndServicesNameQualified + ".createProxiRepresentation(this.getClassId(), this.getId(), this.getIconInfo(), this.getLeafInfo(), this.toString(), this.getDecoratee().getClassId(), this.getDecoratee().getId());");
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * The generated delete$Me first runs the inherited deletion and then calls delete$Me on the
	 * delegatee of each covered class, through that delegatee's getter.
	 */
	private void generateDeleteMeMethod() {
		append("public void delete$Me() throws " + InfrastructureClassNames.PersistenceExceptionName + "{");
		pushStandardTabAndNewline();
		append("super.delete$Me();");
		generateDeleteMeForCovereredObjects();
		popTab();
		newline();
		append("}");
		newline();
	}
	
	private void generateDeleteMeForCovereredObjects(){
		Iterator<ClassReference> iterator = clss.getCoveredClasses().iterator();
		while(iterator.hasNext()){
			ClassReference current = (ClassReference)iterator.next();
			generateDeleteMeForCovereredObjects(current);
		}
	}
	
	private void generateDeleteMeForCovereredObjects(ClassReference clss){
		newline();
		append("this." + GetterSetterGenerator.generateGetterName(ModelConstants.generateDelegateeName(clss.getDefinition())) + "()." + "delete$Me" + "();");
	}

	/**
	 * Whether the class has essential fields is decided when the code is generated, so the emitted
	 * method just returns the constant true or false.
	 */
	private void generateHasEssentialMethod() {
		append("public boolean hasEssentialFields() throws " + InfrastructureClassNames.PersistenceExceptionName + "{");
		pushStandardTabAndNewline();
		append("return " + (clss.hasEssentialFields() ? "true" : "false") + ";");
		popTab();
		newline();
		append("}");
		newline();
	}
	
	/**
	 * Only user-type client fields that are not sent as strings are considered, and only the
	 * sorted to-many ones produce a statement. When there are none, the generated method body is
	 * empty.
	 */
	private void generateSortSetValuedFields() {
		append("public void sortSetValuedFields() throws ModelException {");
		pushStandardTabAndNewline();
			Iterator<Field> fields = clss.getAllClientFields().iterator();
			Field current;
			while (fields.hasNext()) {
				current = (Field)fields.next();
				if(current.getType().isUserTypeReferenceAfterIdentifcation() && ! current.isClientAsString()){				
					generateSortSetValuedFields(current);
				}
			}
		popTab();
		newline();
		append("}");
		newline();
	}
	private void generateSortSetValuedFields(Field field) {
		if(field.isClientMany() && field.isSorted()){			
			// Replaces the field with the sorted copy returned by the sorter method that
			// generateSorter emits for this field.
			append("this." + field.getName() + " = " + "this." + Operation.generateSortVectorOperationName(field) + "(" + "this." + field.getName() + ");");
			newline();
		}
	}

	/**
	 * Direct client fields only. Inherited sorted fields get their sorter method from the
	 * superclass's own generated code.
	 */
	private void generateSorter() {
		Iterator<Field> directFields = clss.getClientFields().iterator();
		Field current;
		while(directFields.hasNext()){
			current = (Field)directFields.next();
			if(current.isClientMany() && current.isSorted()){
				generateSorter(current);
			}
		}
	}

	/**
	 * Fills the resource template. Markers one to four are replaced at every occurrence with the
	 * field name, the entry type, the sorter class and the sort method name. Markers five and six
	 * are replaced only at their first occurrence, with the first element of the begin and end
	 * mark vectors. If the resource cannot be read, the stack trace is printed and the template
	 * stays empty, so the replacements have nothing to act on.
	 */
	private void generateSorter(Field field) {
		String template = "";
		try {
			template = FileManagement.openResourceFile("sortMethodTemplate.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		String fieldName = field.getName().toString();
		template = template.replaceAll("#####1",fieldName);
		NameStructure vectorEntryTypeName = JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), false, false);
		template = template.replaceAll("#####2",vectorEntryTypeName.toString());
		String sorterClassName = JavaTypesGenerator.generateSorterClassName(field);
		template = template.replaceAll("#####3",sorterClassName);
		String sorterOperationName = Operation.generateSortVectorOperationName(field);		
		template = template.replaceAll("#####4", sorterOperationName);
		template = template.replaceFirst("#####5", (String)Operation.generateSortVectorMethodBeginMark(field).firstElement());
		template = template.replaceFirst("#####6", (String)Operation.generateSortVectorMethodEndMark(field).firstElement());
		appendLines(template);
	}

	/**
	 * Resolves the proxies of an object received from the server against resultTable. That table
	 * holds the tables that toHashtable registered under createHashtableKey(classId, id).
	 */
	private void generateResolveProxies() {
		append("public void resolveProxies(" + JavaTypesGenerator.HashtableName + JavaTypesGenerator.HashtableGenericStandardType + " resultTable) throws ModelException {");
		pushStandardTabAndNewline();
			Iterator<Field> fields = clss.getAllClientFields().iterator();
			Field current;
			while (fields.hasNext()) {
				current = (Field)fields.next();
				if(current.getType().isUserTypeReferenceAfterIdentifcation() && ! current.isClientAsString()){				
					generateResolveProxies(current);
				}
			}
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * A collection field is handed to ViewObject.resolveVectorProxies. A single reference gets its
	 * proxi's object looked up with the same class id and id key that toHashtable used. Decorator
	 * fields are declared with the decorator type.
	 */
	private void generateResolveProxies(Field field) {
		NameStructure fieldName = field.getName();
		TypeReference reference = field.getType();
		SystemType fieldType = reference.getDefinition();
		if (reference.isClientMany()) {
			append("java.util.Vector<?>"); 
		} else  {
			if(field.isDecorator()){
				fieldType  = field.getDecoratorType().getDefinition();
			}
			append(JavaTypesGenerator.generateAbstractName(fieldType, false, false).toString());
		}
		append(" " + fieldName + " = this." + GetterSetterGenerator.generateGetterName(fieldName) + "();");
		newline();
		append("if (" + fieldName + " != null) {");
		pushStandardTabAndNewline();
		
		if (reference.isClientMany()) {
			append("ViewObject.resolveVectorProxies(" + fieldName + ", resultTable);");
		} else {
			append("((ViewProxi)" + fieldName + ").setObject((ViewObject)resultTable.get(" + PackageStructureConstants.getRPCConstantsAndServicesNameQualified(model.getName(), this.server1client2gwt3) 
					+ ".createHashtableKey(" + fieldName + ".getClassId(), " + fieldName + ".getId())));");
		} 
		popTab();
		newline();
		append("}");
		newline();		
	}

	/**
	 * The five table-model members share one row order: the visible base-type fields in
	 * getAllAccessibleFields order, one row each.
	 */
	private void generateTableModelConstantsAndOperations() {
		generateIndexConstants();
		generateGetRowCountOperation();
		generateGetValueAtOperation();
		generateIsRowEditableOperation();
		generateSetValueAtOperation();
	}

	/**
	 * Emits one Index method for each visible base-type client field. Its result is the row of
	 * that field counted from zero.
	 */
	private void generateIndexConstants() {
		Iterator<Field> fields = clss.getAllAccessibleFields(false).iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			if(current.getClientType().isBaseTypeReference() && ! current.isNoView()){
				generateIndexConstant(current);
			}
		}
	}

	private void generateIndexConstant(Field field) {
		append("public int " + GetterSetterGenerator.generateGetterName(field.getName()) + "Index() throws " + "ModelException" + " {");
		pushStandardTabAndNewline();
		append("return 0");
		generateIndexResult(field);
		append(";");
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * Adds one term for each visible field that comes before the given field, and stops at the
	 * field itself. Base types add 1, a single reference adds 1 only when it is non-null, and
	 * collections and maps add their size. For example, with name:String, owner:reference and
	 * age:Integer before it, the output for the next field is "return 0 + 1 + (this.<owner
	 * getter>() == null ? 0 : 1) + 1;".
	 */
	private void generateIndexResult(final Field field) {
		Iterator<Field> predecessors = clss.getAllAccessibleFields(false).iterator();
		while(predecessors.hasNext()){
			Field current = (Field)predecessors.next();
			if(current.equals(field)){
				return;
			}
			currentField = current;
			if(!current.isNoView()){
				current.getClientType().accept(new TypeReferenceVisitor(){
				
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
						append(" + 1");
					}
				
					public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
						append(" + 1");
					}
				
					public void handleStringTypeReference(StringTypeReference stringTypeReference) {
						append(" + 1");
					}
					
					public void handleUserTypeReference(UserTypeReference userTypeReference) {
						String getter = GetterSetterGenerator.generateGetterName(currentField.getName()) + "()";
						append(" + (this." + getter + " == null ? 0 : 1)");
					}
				
					public void handleUserTypeReferenceMany(
							UserTypeReferenceMany userReferenceTypeMany) {
						handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
					}

					public void handleObserveManyReference(ObserveManyReference reference) {
						handleUserTypeReferenceManyOrMap(reference.getManyReference());
					}

				
					public void handleDateTypeReference(DateTypeReference dateTypeReference) {
						append(" + 1");
					}
				
					public void handleTimeStampTypeReference(TimeStampTypeReference TimeStampTypeReference) {
						append(" + 1");
					}
				
					public void handleTextTypeReference(TextTypeReference textTypeReference) {
						append(" + 1");
					}
					
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						handleUserTypeReferenceManyOrMap(map);
					}
		
					private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {
						String getter = GetterSetterGenerator.generateGetterName(currentField.getName()) + "()";
						append(" + this." + getter + ".size()");
					}
		
				});
			}
		}
	}

	/**
	 * The generated setValueAt takes rows in the same order as getValueAt. Each base-type field
	 * checks for row 0, parses and sets the value and returns, and otherwise lowers rowIndex by
	 * one. An index beyond the last row just falls off the end without any change.
	 */
	private void generateSetValueAtOperation() {
		append("public void setValueAt(String newValue, int rowIndex) throws Exception {");
		pushStandardTab();
			newline();
			generateSetValueAtFieldHandling();
		popTab();
		newline();
		append("}");
		newline();			
	}

	private void generateSetValueAtFieldHandling() {
		Iterator<Field> fields = clss.getAllAccessibleFields(false).iterator();
		boolean first = true;
		while(fields.hasNext()){
			currentField = (Field)fields.next();
			if(currentField.getClientType().isBaseTypeReference() && ! currentField.isNoView()){
				if(!first){
					newline();
				}
				first = false;
				// A derived field still takes up a row, so only the decrement is emitted. This
				// keeps later rows aligned while the field itself cannot be set.
				if(currentField.isDerived()){
					append("rowIndex = rowIndex - 1;");
					continue;
				}
				// Dispatch uses the model type, although the filter above used the client type.
				// Integers are parsed with Long.parseLong and fractions with the fraction parse
				// operation. Dates and timestamps are parsed with DATEFORMAT or TIMESTAMPFORMAT,
				// using the GWT DateTimeFormat on GWT and SimpleDateFormat otherwise.
				currentField.getType().accept(new TypeReferenceVisitor(){
				
					private void generateBasetypePrefix() {
						append("if(rowIndex == 0){");
						pushStandardTabAndNewline();
					}
				
					private void generateBasetypeSuffix() {
						newline();
						append("return;");
						popTab();
						newline();
						append("}");
						newline();
						append("rowIndex = rowIndex - 1;");
					}
						
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
						generateBasetypePrefix();
						append("this." + GetterSetterGenerator.generateSetterName(currentField.getName()) + "(Long.parseLong(newValue));");
						generateBasetypeSuffix();
					}
				
					public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
						generateBasetypePrefix();
						append("this." + GetterSetterGenerator.generateSetterName(currentField.getName()) + 
								"(" +
								PackageStructureConstants.getCompleteJavaFraction() + "." + ModelConstants.FractionStaticParseOperationName + "(newValue));");
						generateBasetypeSuffix();
					}
				
					public void handleStringTypeReference(StringTypeReference stringTypeReference) {
						handleStringTypes();
					}
									
					public void handleTextTypeReference(TextTypeReference textTypeReference) {
						handleStringTypes();
					}
				
					private void handleStringTypes() {
						generateBasetypePrefix();
						append("this." + GetterSetterGenerator.generateSetterName(currentField.getName()) + "(newValue);");
						generateBasetypeSuffix();
					}
					
					public void handleUserTypeReference(UserTypeReference userTypeReference) {}
				
					public void handleUserTypeReferenceMany(
							UserTypeReferenceMany userReferenceTypeMany) {
						handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
					}

					private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {}
					
					public void handleObserveManyReference(ObserveManyReference reference) {
						handleUserTypeReferenceManyOrMap(reference.getManyReference());
					}
				
				
					public void handleDateTypeReference(DateTypeReference dateTypeReference) {
						generateBasetypePrefix();
						String formatter = gwt ? "com.google.gwt.i18n.client.DateTimeFormat.getFormat" : "new java.text.SimpleDateFormat";
						append("this." + GetterSetterGenerator.generateSetterName(currentField.getName()) + "(" + formatter + "(DATEFORMAT).parse(newValue));");
						generateBasetypeSuffix();
					}
		
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						handleUserTypeReferenceManyOrMap(map);
					}
		
					public void handleTimeStampTypeReference(TimeStampTypeReference TimeStampTypeReference) {
						generateBasetypePrefix();
						String formatter = gwt ? "com.google.gwt.i18n.client.DateTimeFormat.getFormat" : "new java.text.SimpleDateFormat";
						append("this." + GetterSetterGenerator.generateSetterName(currentField.getName()) + "(" + formatter + "(TIMESTAMPFORMAT).parse(newValue));");
						generateBasetypeSuffix();
					}
				});
			}
		}
	}

	/**
	 * Every row is reported as editable; derived rows are instead ignored inside setValueAt.
	 */
	private void generateIsRowEditableOperation() {
		append("public boolean isRowEditable(int index){");
		pushStandardTab();
			newline();
			append("return true;");		
		popTab();
		newline();
		append("}");
		newline();			
	}

	/**
	 * Column 0 returns field names and any other column returns values. Both branches use the same
	 * row countdown, and an index that no field matches reaches the ModelException. The closing
	 * brace of the method is written by generateStandardTreeAndTableModelCatch.
	 */
	private void generateGetValueAtOperation() {
		append("public Object getValueAt(int rowIndex, int columnIndex){");
		pushStandardTab();
			newline();
			generateStandardTreeAndTableModelTry();
			append("if(columnIndex == 0){");
			pushStandardTab();
				generateGenerateGetFieldNameAt();
			popTab();
			newline();
			append("} else {");
			pushStandardTab();
				generateGenerateGetFieldValueAt();
			popTab();
			newline();
			append("}");
			newline();
			append("throw new ModelException(\"Table index out of bounds!\", -1);");
		popTab();
		newline();
		generateStandardTreeAndTableModelCatch();
		newline();
	}

	/**
	 * Each visible base-type field emits "if(rowIndex == 0) return <value>;" followed by a
	 * decrement, in the same order as the names branch. Integers are boxed as Long, and dates and
	 * timestamps are formatted through ViewRoot.toString with the timestamp flag set to false or
	 * true.
	 */
	private void generateGenerateGetFieldValueAt() {
		Iterator<Field> fields = clss.getAllAccessibleFields(false).iterator();
		while(fields.hasNext()){
			currentField = (Field)fields.next();
			if(!currentField.isNoView()){
				currentField.getClientType().accept(new TypeReferenceVisitor(){
				
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
						String getter = baseTypePrefix();
						append("if(rowIndex == 0) return new Long(" + getter + ");");
						baseTypeSuffix();
					}
				
					public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
						String getter = baseTypePrefix();
						append("if(rowIndex == 0) return this." + getter + ";");
						baseTypeSuffix();
					}
				
					public void handleStringTypeReference(StringTypeReference stringTypeReference) {
						handleStringTypes();
					}
	
					public void handleTextTypeReference(TextTypeReference textTypeReference) {
						handleStringTypes();
					}
	
					private void handleStringTypes() {
						String getter = baseTypePrefix();
						append("if(rowIndex == 0) return this." + getter + ";");
						baseTypeSuffix();
					}
	
					public void handleUserTypeReference(UserTypeReference userTypeReference) {
					}
				
					private String baseTypePrefix() {
						newline();
						return GetterSetterGenerator.generateGetterName(currentField.getName()) + "()";
					}
					
					private void baseTypeSuffix() {
						newline();
						append("rowIndex = rowIndex - 1;");
					}
	
					
					public void handleUserTypeReferenceMany(
							UserTypeReferenceMany userReferenceTypeMany) {
						handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
					}
	
					private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {}
			
					public void handleObserveManyReference(ObserveManyReference reference) {
						handleUserTypeReferenceManyOrMap(reference.getManyReference());
					}
	
				
					public void handleDateTypeReference(DateTypeReference dateTypeReference) {
						String getter = baseTypePrefix();
						append("if(rowIndex == 0) return ViewRoot.toString(" + getter + ", false );");
						baseTypeSuffix();
					}
				
					public void handleTimeStampTypeReference(TimeStampTypeReference TimeStampTypeReference) {
						String getter = baseTypePrefix();
						append("if(rowIndex == 0) return ViewRoot.toString(" + getter + ", true );");
						baseTypeSuffix();
					}
	
					
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						handleUserTypeReferenceManyOrMap(map);
					}
	
				});			
			}
		}
	}

	/**
	 * Emits the name for each row in the same order and with the same type filter as the value
	 * branch, so column 0 and column 1 describe the same field.
	 */
	private void generateGenerateGetFieldNameAt() {
		Iterator<Field> fields = clss.getAllAccessibleFields(false).iterator();
		while(fields.hasNext()){
			currentField = (Field)fields.next();
			if(!currentField.isNoView()){
				currentField.getClientType().accept(new TypeReferenceVisitor(){
	
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
						handleBaseTypeField();
					}
					
					public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
						handleBaseTypeField();
					}
					
					public void handleStringTypeReference(StringTypeReference stringTypeReference) {
						handleBaseTypeField();
					}
	
					public void handleUserTypeReference(UserTypeReference userTypeReference) {}
					
					private void handleBaseTypeField() {
						// By default the name is the field's view name as a string literal. With
						// external view names, the generated code instead asks ClientNames for the
						// attribute name by containing type and field name.
						String fieldName = "\"" + currentField.getName().getViewName() + "\"";
						if (Settings.settings.isExternalViewNames()) {
							fieldName = PackageStructureConstants.getCompleteClientNamesClassName() + "." + 
									"getTheClientNames" + "()." + 
									"getAttributeName" + "(\"" + 
									currentField.getContainingType().getName() + 
									"\", \"" + currentField.getName() + "\")";
						}
						newline();
						append("if(rowIndex == 0) return " + fieldName + ";");
						newline();
						append("rowIndex = rowIndex - 1;");
					}
	
					public void handleUserTypeReferenceMany(
							UserTypeReferenceMany userReferenceTypeMany) {
						handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
					}
	
					private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {}
			
					public void handleObserveManyReference(ObserveManyReference reference) {
						handleUserTypeReferenceManyOrMap(reference.getManyReference());
					}
	
					public void handleDateTypeReference(DateTypeReference dateTypeReference) {
						handleBaseTypeField();
					}
	
					public void handleTimeStampTypeReference(TimeStampTypeReference TimeStampTypeReference) {
						handleBaseTypeField();
					}
					
					public void handleTextTypeReference(TextTypeReference textTypeReference) {
						handleBaseTypeField();
					}
	
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						handleUserTypeReferenceManyOrMap(map);
					}
	
				});
			}
		}
	}

	/**
	 * The generated getRowCount is "return 0" plus one "+ 1" for each base-type field among the
	 * accessible view fields. Three such fields give 0 + 1 + 1 + 1 = 3.
	 */
	private void generateGetRowCountOperation() {
		append("public int getRowCount(){");
		pushStandardTab();
			newline();
			append("return 0 ");
			pushStandardTab();
				generateGetRowCountReturnValue();
				append(";");
			popTab();
		popTab();
		newline();
		append("}");
		newline();		
	}

	private void generateGetRowCountReturnValue() {
		Iterator<Field> attributes = clss.getAllAccessibleViewFields().iterator();
		while(attributes.hasNext()){
			currentField = (Field)attributes.next();
			currentField.getClientType().accept(new TypeReferenceVisitor(){
	
					
						public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
							newline();
							append("+ 1");
						}
		
						
						public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
							newline();
							append("+ 1");
						}
		
						
						public void handleStringTypeReference(StringTypeReference stringTypeReference) {
							newline();
							append("+ 1");
						}
		
						public void handleUserTypeReference(UserTypeReference userTypeReference) {
						}
		
						
						public void handleUserTypeReferenceMany(
								UserTypeReferenceMany userReferenceTypeMany) {
							handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
						}
		
						private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {}
				
						public void handleObserveManyReference(ObserveManyReference reference) {
							handleUserTypeReferenceManyOrMap(reference.getManyReference());
						}
		
						
						public void handleDateTypeReference(DateTypeReference dateTypeReference) {
							newline();
							append("+ 1");
						}
		
						
						public void handleTimeStampTypeReference(TimeStampTypeReference TimeStampTypeReference) {
							newline();
							append("+ 1");
						}
		
						
						public void handleTextTypeReference(TextTypeReference textTypeReference) {
							newline();
							append("+ 1");
						}
		
						
						public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
							handleUserTypeReferenceManyOrMap(map);
						}
	
				});
		}
	}

	/**
	 * For an abstract class only an abstract provideCopy declaration is emitted, and each concrete
	 * subclass implements it.
	 */
	private void generateTransactionHandling() {
		append("public " + (clss.isAbstract() ? "abstract " : "") + clss.getName() + " " + "provideCopy" + "() throws " + InfrastructureClassNames.PersistenceExceptionName + (clss.isAbstract() ? ";" : "{"));
		if(!clss.isAbstract()){
			pushStandardTabAndNewline();
				generateRealTransactionHandling();
			popTab();
			newline();
			append("}");
		}
		newline();
		newline();
	}

	/**
	 * The copy is a new instance with the same id. Its constructor receives every single-valued,
	 * non-transient field. Transient values, symmetric caches and, in fake mode, to-many
	 * collections are then copied, and completeCopy fills in the rest unless the class is internal
	 * or a concrete shadow for delegation.
	 */
	private void generateRealTransactionHandling() {
		append(clss.getName() + " result = this;");
		newline();
		append("result = new " + clss.getName() + "(");
		// The constructor arguments are indented at the current column. The popTab after the
		// closing parenthesis undoes this push.
		pushCurrentPosition();
			generateTransactionHandlingActualParameters();
			append("this.getId());");
		popTab();
		newline();
		generateTransientAttributeCopies();
		generateSymmetricCacheCopies();
		if(fake){
			generateFakeToManyCopies();
		}
		if(!clss.isInternal() && ! clss.isConcreteShadowForDelegation()){
			append("this." + ModelConstants.CompleteCopyOperationName + "(result);");
		}
		newline();
		append("return result;");
	}

	/**
	 * Each cached field's private inverse field on the copy receives a copy() of the cache that
	 * the original returns through its access operation.
	 */
	private void generateSymmetricCacheCopies() {
		Iterator<Field> allCachedFields = clss.getAllCachedFields().iterator();
		Field current;
		while(allCachedFields.hasNext()){
			current = (Field)allCachedFields.next();
			append("result." + current.generatePrivateInverseFieldName() + " = this." + Operation.generateCachedFieldAccessOperationName(current) + "().copy();");
			newline();
		}
	}

	/**
	 * Only stored transient values are copied; derived transient fields are recomputed and need no
	 * copy.
	 */
	private void generateTransientAttributeCopies() {
		Iterator<Field> allFields = clss.getAllTheFields().iterator();
		Field current;
		while(allFields.hasNext()){
			current = (Field)allFields.next();
			if(current.isTransient() && !current.isDerived()){
				new TransientAttributeDuplicator(current).generate();
			}
		}
	}
	
	/**
	 * Scalars and single references are copied by plain assignment, so the copy shares the
	 * referenced object. To-many and map fields are copied with copy(result), which gives the copy
	 * a collection bound to itself. Observe-many fields are not copied.
	 */
	private class TransientAttributeDuplicator implements TypeReferenceVisitor{
		
		private Field field;

		public TransientAttributeDuplicator(Field field) {
			super();
			this.field = field;
		}

		public void generate(){
			field.getType().accept(this);
		}

		
		public void handleObserveManyReference(ObserveManyReference reference) {}

				
		public void handleUserTypeReference(final UserTypeReference userTypeReference) {
			standardHandling();
		}

		
		public void handleUserTypeReferenceMany(
				final UserTypeReferenceMany userReferenceTypeMany) {
			append("result." + field.getName() + " = this." + field.getName() + ".copy(result);");
			newline();
		}

		
		public void handleDateTypeReference(final DateTypeReference dateTypeReference) {
			standardHandling();
		}

		
		public void handleTimeStampTypeReference(
				final TimeStampTypeReference TimeStampTypeReference) {
			standardHandling();
		}

		
		public void handleIntegerTypeReference(
				final IntegerTypeReference integerTypeReference) {
			standardHandling();
		}

		
		public void handleFractionTypeReference(
				final FractionTypeReference fractionTypeReference) {
			standardHandling();
		}

		
		public void handleStringTypeReference(
				final StringTypeReference stringTypeReference) {
			standardHandling();
		}

		private void standardHandling(){
			append("result." + field.getName() + " = this." + field.getName() + ";");
			newline();
		}
		
		public void handleTextTypeReference(final TextTypeReference textTypeReference) {
			standardHandling();
		}


		public void handleUserTypeReferenceMap(final UserTypeReferenceMap map) {
			append("result." + field.getName() + " = this." + field.getName() + ".copy(result);");
			newline();
		}
	
	}
	
	private void generateFakeToManyCopies() {
		Iterator<Field> allFields = clss.getAllTheFields().iterator();
		Field current;
		while(allFields.hasNext()){
			current = (Field)allFields.next();
			if(!current.isDerived()){
				new FakeToManyCopiesGenerator(current).generate();
			}
		}
		
	}
	
	/**
	 * In fake mode only to-many and map fields are duplicated, each through copy(result). All
	 * other kinds produce no output.
	 */
	private class FakeToManyCopiesGenerator implements TypeReferenceVisitor{
		
		private final Field field;

		
		public FakeToManyCopiesGenerator(Field field) {
			super();
			this.field = field;
		}

				
		public void handleObserveManyReference(ObserveManyReference reference) {}

		
		public void generate(){
			field.getType().accept(this);
		}
		
		public void handleUserTypeReference(final UserTypeReference userTypeReference) {}

		
		public void handleUserTypeReferenceMany(final UserTypeReferenceMany userReferenceTypeMany) {
			handleMapsAndCollections();
		}

		
		public void handleDateTypeReference(final DateTypeReference dateTypeReference) {}

		
		public void handleTimeStampTypeReference(final TimeStampTypeReference TimeStampTypeReference) {}

		
		public void handleIntegerTypeReference(final IntegerTypeReference integerTypeReference) {}

		
		public void handleFractionTypeReference(final FractionTypeReference fractionTypeReference) {}
		
		
		public void handleStringTypeReference(final StringTypeReference stringTypeReference) {}

		
		public void handleTextTypeReference(final TextTypeReference textTypeReference) {}


		
		public void handleUserTypeReferenceMap(final UserTypeReferenceMap map) {
			handleMapsAndCollections();
		}

		private void handleMapsAndCollections() {
			append("result." + field.getName() + " = this." + field.getName() + ".copy(result);");
			newline();
		}
	}

	/**
	 * Uses the same filter as the copy's constructor: single-valued, non-transient fields in
	 * getAllTheFields order, each followed by ", " so that this.getId() can close the list. A
	 * specialization root is cast to the type it is specialized to in this class.
	 */
	private void generateTransactionHandlingActualParameters() {
			Iterator<Field> fields = clss.getAllTheFields().iterator();
			Field current;
			String fieldAccess;
			while(fields.hasNext()){
				current = (Field)fields.next();
				if(current.isNotMapOrMany() && ! current.isTransient()){
					if(current.isSpecializationRoot()){
						append("(" + JavaTypesGenerator.generateAbstractName(current.getTypeForSpecializedField(clss), forPersistence, true) + ")");
					}
					fieldAccess = current.getName().toString();
					append("this." + fieldAccess + ", ");
					newline();
				}
			}
	}

	private void generateTreeModelOperations() {
		// Hands this generator to TreeModelGenerator, which adds the tree-model operations. The
		// client flag is passed on, together with false.
		new TreeModelGenerator(this, model.getName()).generate(client, false);
	}

	/**
	 * Opens a try block and pushes a tab. generateStandardTreeAndTableModelCatch must follow,
	 * because it pops that tab and also closes the enclosing method.
	 */
	private void generateStandardTreeAndTableModelTry(){
		append("try {");
		pushStandardTab();
		newline();
	}
	
	/**
	 * Writes "} catch (ModelException e){", the shared handler body from
	 * TreeAndTableModelConstants, the brace that closes the catch, and then a second brace that
	 * closes the generated method.
	 */
	private void generateStandardTreeAndTableModelCatch(){
		append("} catch (ModelException e){");
		pushStandardTab();
			newline();
			append(TreeAndTableModelConstants.TreeModelOperationBody5());
			popTab();
		newline();
		append("}");
		popTab();
		newline();
		append("}");
		newline();
	}
	
	private void generateConnectOperation() {
		// The cast holds because generate calls this only when clss.isServer() is true.
		Server server = (Server)clss;
		append(Operation.generateConnectOperationHead(server, client));
		append("{");
		pushStandardTabAndNewline();
			append(Operation.generateConnectOperationBody(server, client));
		popTab();
		newline();
		append("}");
		newline();
		newline();
	}

	/**
	 * Emits a static search method for each indexed own field.
	 */
	private void generateSearchOperations() {
			Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
			Field current;
			while(fields.hasNext()){
				current = (Field)fields.next();
				if(current.isIndexed()){
					generateSearchOperation(current);
				}
			}
	}

	
	/**
	 * Emits a static search by an indexed field that delegates to the facade's indexed getter.
	 * When the field's modifier has a name in that slot, a second search field is added. Its type
	 * is found by looking that name up among the class's reachable fields, and it is added to both
	 * the parameter list and the facade call.
	 */
	private void generateSearchOperation(Field field) {
		NameStructure fieldName = field.getName();
		
		String secondaryFieldName = "";
		String secondaryFieldApplication = "";
		if(field.getModifier().hasName(4)){
			secondaryFieldName = field.getModifier().getName(4).getLongName();
			secondaryFieldApplication = ", " + secondaryFieldName;
		}		
		
		String secondaryFieldTypeAndName = "";
		if(!secondaryFieldName.equals("")){
			NameStructure secondaryFieldTypeName = new JavaTypeGenerator(clss.getAllReachableFields(true, false).get(secondaryFieldName).getType()).generate(true, false);
			secondaryFieldTypeAndName = ", " + secondaryFieldTypeName + " " + secondaryFieldName;
		}
		
		append("public static " + JavaTypesGenerator.generateSearchListName(clss) + " " +
				OraclePackageGenerator.generateIndexedGetterName(clss.getName(), field.getName()) + "(" + new JavaTypeGenerator(field.getType()).generate(true, false) + " " + fieldName + secondaryFieldTypeAndName + ") throws " + InfrastructureClassNames.PersistenceExceptionName + "{");
		pushStandardTabAndNewline();
		append("return ");
		append("ConnectionHandler");
		append(".getTheConnectionHandler()");
		append(".the" + OraclePackageGenerator.generateFacadeName(clss.getName()));
		pushStandardTabAndNewline();
		append("." + OraclePackageGenerator.generateIndexedGetterName(clss.getName(), field.getName()) + "(" + fieldName + secondaryFieldApplication + ");");
		popTab();
		popTab();
		newline();
		append("}");
		newline();
		newline();
	}



	/**
	 * The generated factory reads the exception message from the "?Message?" entry, which
	 * toHashtable writes on the persistence side. It then declares a local variable for every
	 * client field of the class chain and calls the constructor with them. The trailing comma is
	 * removed only when a field argument was written.
	 */
	protected void generateFromHashtable() {
			append("public static " + clss.getName() + " fromHashtableTo" + clss.getName() + "(" + JavaTypesGenerator.HashtableName + JavaTypesGenerator.HashtableGenericStandardType + " resultTable, " + "ExceptionAndEventHandler" + " connectionKey)");
			append(" throws ModelException{");
			pushStandardTabAndNewline();
			if(clss.isException()){
				append("String message = (String)resultTable.get(\"?Message?\");");
				newline();
			}
				generateFieldsFromHashtable(clss);
				// The comma after "message" is written only when the class has fields, so that it
				// is followed by an argument.
				append("return new " + clss.getName() + "(" + (clss.isException() ? "message" + (clss.noFields() ? "" : ", ") : "") );
				if(generateNewActualParameters(clss)){
					removeLastCharacter();
				}
				append(");");
			popTab();
			newline();
			append("}");
			newline();
	}

	/**
	 * Recurses to the root first so the local variables follow the same root-first order as
	 * generateNewActualParameters, which builds the constructor call.
	 */
	private void generateFieldsFromHashtable(model.Class clss) {
		if(!clss.isRootClass()){
			generateFieldsFromHashtable(clss.getExtension().getDefinition());
		}
		generateDirectFieldsFromHashtable(clss);
	}

	/**
	 * A fresh StandardProxiGenerator is created for every field, and its output is copied line by
	 * line into this buffer.
	 */
	private void generateDirectFieldsFromHashtable(model.Class clss) {
		Iterator<Field> fields = clss.getClientFields().iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			StandardProxiGenerator generator = new StandardProxiGenerator(clss, this.model, false, this.server1client2gwt3);
			generator.generateFieldFromHashtable(clss, current);
			appendLines(generator.result.toString());
		}
	}

	protected void generateAcceptMethods() {
		AcceptMethodsGenerator generator = new AcceptMethodsGenerator(this, clss, forPersistence);
		generator.generate();
	}

	protected void generateAcceptAbstractExceptionOperations() {
		AcceptAbstractExceptionOperationsGenerator generator = new AcceptAbstractExceptionOperationsGenerator(this, clss, forPersistence);
		generator.generate();		
	}

	/**
	 * Emits a lazy singleton getter. On the first call, or after reset$For$Test, it starts a
	 * thread whose Initializer fetches the object from the facade while holding $$lock. If the
	 * object's id is negative, the id is made positive and initialization and user
	 * creation-initialization run on it. The calling thread waits on the same lock and gets either
	 * the object or the captured exception.
	 */
	private void generateTheSingletonGetter() {
		NameStructure className = clss.getName();
		NameStructure abstractName = JavaTypesGenerator.generateAbstractName(clss, true, false);
		NameStructure proxiName = JavaTypesGenerator.generateAbstractName(clss, true, false);
		
		append("private static " + abstractName + " the" + className + " = null;");
		newline();
		append((test ? "public" : "private") + " static boolean reset$For$Test = false;");
		newline();
		append("private static final Object $$lock = new Object();");
		newline();
		append("public static " + abstractName + " " + OraclePackageGenerator.generateTheGetterName(className) + "(");
		append(") throws " + InfrastructureClassNames.PersistenceExceptionName + "{");

		pushStandardTabAndNewline();

		append("if (the" + className + " == null || reset$For$Test){");
		pushStandardTabAndNewline();
		append("if (reset$For$Test) the" + className + " = null;");
		newline();
		append("class Initializer implements Runnable {");
		pushStandardTabAndNewline();
		append(InfrastructureClassNames.PersistenceExceptionName + " exception = null;");
		newline();
		append("public void /* internal */ run(){");
		pushStandardTabAndNewline();
		append("this.produceSingleton();");
		popTabAndNewline();
		append("}");
		newline();
		append("void produceSingleton() {");
		pushStandardTabAndNewline();
		append("synchronized ($$lock){");
		pushStandardTabAndNewline();
		append("try {");
		pushStandardTabAndNewline();
		append(proxiName + " proxi = null;");
		newline();
		append("proxi = ");
		String facadeObject = "ConnectionHandler.getTheConnectionHandler().the" + OraclePackageGenerator.generateFacadeName(clss.getName());
		append(facadeObject);
		append("." + OraclePackageGenerator.generateTheGetterName(clss.getName()) + "();");
		newline();
		append("the" + className + " = proxi;");
		newline();
		append("if(proxi.getId() < 0) {");
		pushStandardTabAndNewline();
		append("((" + InfrastructureClassNames.AbstractPersistentRootInterfaceName  + ")proxi).setId(proxi.getId() * -1);");
		newline();
		append("proxi." + ModelConstants.InitializationOperationName + "(proxi, new " + Operation.FinalTransportParameterType + "());");
		newline();
		append("proxi." + ModelConstants.ServerUserInitializationOnCreationOperationName + "();");
		popTabAndNewline();
		append("}");
		popTabAndNewline();
		append("} catch (" + InfrastructureClassNames.PersistenceExceptionName + " e){");
		pushStandardTabAndNewline();
		append("exception = e;");
		popTabAndNewline();
		append("} finally {");
		pushStandardTabAndNewline();
		// The notify sits in finally so that a waiting caller is woken whether the fetch succeeded
		// or threw.
		append("$$lock.notify();");
		popTabAndNewline();
		append("}");
		newline();
		popTabAndNewline();
		append("}");
		popTabAndNewline();
		append("}");
		newline();
		append(abstractName + " getResult() throws " + InfrastructureClassNames.PersistenceExceptionName + "{");
		pushStandardTabAndNewline();
		append("synchronized ($$lock) {");
		pushStandardTabAndNewline();
		// The wait happens only while there is neither an exception nor an instance. Because the
		// test runs under the same lock, a worker that has already finished leaves nothing to wait
		// for, so the caller cannot wait forever.
		append("if (exception == null && the" + className +  "== null) try {$$lock.wait();} catch (InterruptedException e) {}");
		newline();
		append("if(exception != null) throw exception;");
		newline();
		append("return the" + className + ";");
		popTabAndNewline();
		append("}");
		popTabAndNewline();
		append("}");
		newline();
		popTabAndNewline();
		append("}");
		newline();
		
		// The reset flag is cleared before the worker starts, so every later call returns the
		// cached instance.
		append("reset$For$Test = false;");
		newline();
		append("Initializer initializer = new Initializer();");
		newline();
		append("new Thread(initializer).start();");
		newline();
		append("return initializer.getResult();");
		popTabAndNewline();
		append("}");
		newline();
		append("return the" + className + ";");
		popTabAndNewline();
		append("}");
		newline();
	}

	private void generateSetIconMethod() {
		append("/* Start of protected part that is not overridden by persistence generator */");
		String protcted = FileManagement.tryOpenProtectedPart(clss, forPersistence);
		if(!protcted.equals("")){
			protectedProtectedPart = true;
			append(protcted);
		}	else {
			newline(); newline();
			if(! clss.isException()){
				String operationHead = Settings.settings.isFXGUI() ? 
						"public javafx.scene.image.Image getImage()" : 
						"public void setIcon(IconRenderer renderer)";
				append(operationHead + " {");
				pushStandardTab();
					newline();
					String delegationToSuper = Settings.settings.isFXGUI() ? "return super.getImage();" : "super.setIcon(renderer);";
					String todoImplementation = Settings.settings.isFXGUI() ? "return null;" : "renderer.setIcon(null);";
					append(Settings.settings.hasCentralIconProvider() ? delegationToSuper : todoImplementation);
					if(!Settings.settings.hasCentralIconProvider()){
						pushStandardTabAndNewline();
						String todoTipp = Settings.settings.isFXGUI() ? "getImage" : "setIcon";
						append("//TODO: implement " + todoTipp + " in view class " + clss.getName()); 
						popTab();
					}
				popTab();
				newline();
				append("}");
				newline();
			}
		}
		append("/* End of protected part that is not overridden by persistence generator */");
		newline();
		newline();
	}
	
	/**
	 * The generated toHashtable produces null unless depth is positive and essentialLevel is at
	 * most EssentialDepth. Root exceptions start a new table and store their message; every other
	 * class extends its superclass's table. After the entries are added, a non-exception registers
	 * the table in allResults under its class/id key, but only when leaf is true and the key is
	 * not yet present.
	 */
	private void generateToHashtable() {
		String RPCConstantsAndServicesNameQualified = PackageStructureConstants.getRPCConstantsAndServicesNameQualified(model.getName(), this.server1client2gwt3);

		String hashTableType = JavaTypesGenerator.HashtableGenericStandardType + "";
		append("public " + JavaTypesGenerator.HashtableName + hashTableType + " " + "toHashtable" + "(" +
				JavaTypesGenerator.HashtableName + hashTableType + " allResults, int " + DepthParameterName  + ", int " +
				EssentialLevelParameterName + ", boolean forGUI, boolean leaf, " +
				InfrastructureClassNames.TransientDerivedObserverName + " tdObserver" + ") throws " +
				InfrastructureClassNames.PersistenceExceptionName + " {");
		newline();
		append(JavaTypesGenerator.HashtableName + hashTableType + " result = null;");
		pushStandardTabAndNewline();
			append("if (" + DepthParameterName + " > 0 && " + EssentialLevelParameterName + " <= " + RPCConstantsAndServicesNameQualified + ".EssentialDepth){"); 
			pushStandardTabAndNewline();
				append("result = ");
				if(clss.isRootClass() && clss.isException()){
					append("new " + JavaTypesGenerator.HashtableName + hashTableType + "();");
				} else {
					// The superclass is always called with leaf set to false, so only the most
					// derived class registers the finished table in allResults.
					append("super." + "toHashtable" + "(allResults, " + DepthParameterName  + ", " + EssentialLevelParameterName + ", forGUI, false, tdObserver);");
				}
				newline();
				if(clss.isException() && clss.isRootClass()){					
					append("result.put(\"?Message?\", this.getMessage());");
					newline();
				}
				generateHashtableEntries();
				if(! clss.isException()){
					append("String uniqueKey = " + PackageStructureConstants.getRPCConstantsAndServicesNameQualified(model.getName(), this.server1client2gwt3) + "." +
							"createHashtableKey(this.getClassId(), this.getId());");
					newline();
					append("if (leaf && !allResults.containsKey(uniqueKey)) allResults.put(uniqueKey, result);");					
				}
				popTab();
					newline();
					append("}");
			newline();
			append("return result;");
		popTab();
		newline();
		append("}");
		newline();
		newline();
	}	

	/**
	 * Adds entries only for the class's own client fields. Inherited fields are added by the
	 * superclass's toHashtable, which this one calls first.
	 */
	private void generateHashtableEntries() {
			Iterator<Field> fields = clss.getClientFields().iterator();
			Field current;
			while(fields.hasNext()){
				current = (Field)fields.next();
				generateHashtableEntries(current);
			}
	}

	private void generateHashtableEntries(Field field) {
		HashtableEntryGenerator generator = new HashtableEntryGenerator(this);
		generator.generate(field);
	}
	
	/**
	 * Set to true when a protected part is taken from an existing file rather than from the model
	 * class.
	 */
	protected boolean protectedProtectedPart = false;
	
	/**
	 * The protected part is taken from the model class first. If that is empty, the part saved in
	 * the existing file is used, and if both are empty, only the markers are written.
	 */
	private void generateOperations() {
			generateOperationsWithBodies();
			newline();
			append("/* Start of protected part that is not overridden by persistence generator */");
			newline();
			String protcted = clss.getProtectedPart(forPersistence);
			if(protcted.equals("")){
				protcted = FileManagement.tryOpenProtectedPart(clss, forPersistence);
				if(!protcted.equals("")){
					protectedProtectedPart = true;
				}
			}
			append(protcted);
			newline();
			append("/* End of protected part that is not overridden by persistence generator */");
			newline();
	}

	protected void generateOperationsWithBodies() {
		// Generates the operation bodies, passing the model's setting for whether all parameters
		// are final.
		OperationsInRealClassGenerator operations = new OperationsInRealClassGenerator(clss, this.model.areAllParametersFinal());
		append(operations.generate());
	}

	/**
	 * The generated getById asks the facade for the class of the object id and builds the matching
	 * proxi. With forDebug it returns the unwrapped object instead of the proxi.
	 */
	private void generateGetClass() {
		append("/** Throws persistence exception if the object with the given id does not exist. */");
		newline();
		append("public static " + JavaTypesGenerator.generateAbstractName(clss, true, false) + " getById(" + "long" + " objectId) throws " + InfrastructureClassNames.PersistenceExceptionName + "{");
		pushStandardTabAndNewline();
		append("long" + " classId = ConnectionHandler.getTheConnectionHandler().the" + OraclePackageGenerator.generateFacadeName(clss.getName()) + ".getClass(objectId);");
		newline();
		append("return (" + JavaTypesGenerator.generateAbstractName(clss, true, false) + ")PersistentProxi.createProxi(objectId, classId)" + (forDebug ? ".getTheObject().getTheObject()" : "") + ";");
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * getTypeId returns the class number fixed at generation time, and getClassId returns it.
	 * Every persistence class emits its own pair, so getClassId reports the concrete class. The
	 * guard around the insert in store depends on this.
	 */
	private void generateClassGetter() {
		append("static public long getTypeId() {");
		pushStandardTabAndNewline();
		append("return " + clss.getNo() +";");
		popTab();
		newline();
		append("}");
		newline();
		newline();
		append("public long getClassId() {");
		pushStandardTabAndNewline();
		append("return getTypeId();");
		popTab();
		newline();
		append("}");
		newline();
		newline();
	}
	
	private void generateSetterGetter() {
		// Hands this generator, the model, the class, the debug switch and the target code to
		// GetterSetterRealGenerator for the getters and setters.
		GetterSetterRealGenerator generator = new GetterSetterRealGenerator(this, model, clss, forDebug, server1client2gwt3);
		generator.generate();
	}

	/**
	 * The persistence side declares the fields from getTheFields(true). The view side declares the
	 * client fields except server-only ones, though observers are always kept.
	 * generateDirectFieldInitialization applies the same filter, so every declared field is
	 * assigned.
	 */
	private void generateFields(int server1client2gwt3) {
		Iterator<Field> fields = (forPersistence? clss.getTheFields(true) : clss.getClientFields()).iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			if(!forPersistence && ! current.isObserver() && current.getType().isServerOnly()){
				continue;
			}
			generateField(current, server1client2gwt3);
		}
	}


	/**
	 * Derived fields have no storage on the persistence side. Their type comes from
	 * JavaFieldTypeGenerator.
	 */
	private void generateField(Field field, int server1client2gwt3) {
		if(forPersistence && field.isDerived()){
			return;
		}
		JavaFieldTypeGenerator generator = new JavaFieldTypeGenerator(field, this.forPersistence, true);
		NameStructure type = generator.generate();
		append("protected " + type + " " + field.getName() + ";");
		newline();
	}

	/**
	 * Root exceptions extend the external exception class, and other roots extend PersistentObject
	 * or ViewObject. Subclasses extend their superclass's qualified name for the current target.
	 */
	private void generateInheritance() {
		append(" extends ");
		if(clss.isRootClass()){
			if (clss.isException()) {
				 append(ModelConstants.ExternalExceptionName.getLongName());
			} else {
				append(forPersistence ? "PersistentObject" : "ViewObject");
			}
		} else {
			append(GeneratorConstants.calculateQualifiedName(clss.getExtension().getDefinition(), this.server1client2gwt3));
		}
	}

	
	/**
	 * Each non-exception implements its own abstract interface, named for the current target.
	 */
	private void generateImplements() {
		if(!clss.isException()){	
			append(" implements ");
			generateImplementImplements();
			append(JavaTypesGenerator.generateAbstractName(clss, forPersistence, true).getLongName());
		}
		
	}

	private void generateImplementImplements() {
	}

	/**
	 * Exceptions take the message first, followed by a comma only when they have fields, and their
	 * parameter list is produced without a trailing separator. Other classes get a list ending in
	 * a separator, followed by id, and on the view side also classId.
	 */
	private void generateConstructor() {
		append("public " + clss.getName() + "(" + (clss.isException() ? "String message" + (forPersistence ? (clss.noFields() ? "" : ", ") : (clss.noFields() ? "" : ", ")  ) : "")  );
		append(generateNewParameters(clss.isException(), clss.isException()));
		if(!clss.isException()){
			append("long" + " id" + (forPersistence ? "" : ", " + "long" + " classId"));			
		}
		append(")" + (forPersistence ? " throws " + InfrastructureClassNames.PersistenceExceptionName : "") + " {");
		pushStandardTabAndNewline();
		if(forPersistence){
			if(!clss.isException()){
				append("/* Shall not be used by clients for object construction! Use static create operation instead! */");
				newline();
			}
		} else {
			append("/* Shall not be used. Objects are created on the server only */");
			newline();
		}
		generateSuper();
		newline();
		generateDirectFieldInitialization();
		popTab();
		newline();
		append("}");
		newline();
		newline();
	}
	
	/**
	 * Single-valued fields are assigned from the constructor parameters. On the persistence side
	 * transient fields of non-exceptions are skipped, and persistent exceptions assign even their
	 * to-many fields directly. The final newline is removed so the closing brace follows the last
	 * statement.
	 */
	private void generateDirectFieldInitialization() {
		Iterator<Field> fields = (forPersistence ? clss.getTheFields(true) : clss.getClientFields()).iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			if(!forPersistence && ! current.isObserver() && current.getType().isServerOnly()){
				continue;
			}
			if(current.getType().isNotManyOrMap()){
				if(current.isTransient() && ! clss.isException() && forPersistence){
					continue; // skip transient fields
				}
				initializeField(current);
			} else {
				if(forPersistence && clss.isException()){
					initializeField(current);
				} else {
					initializeManyField(current);
				}
			}			
		}
		removeLastNewline();
	}

	/**
	 * On the persistence side, a non-derived to-many field gets a new many-proxi that has this
	 * object as its owner. On the view side the collection is assigned straight from the
	 * parameter.
	 */
	private void initializeManyField(Field field) {
	if(forPersistence){
			if(!field.isDerived()){
				append("this." + field.getName() + " = new " + JavaTypesGenerator.generateManyProxiName(clss.getName(), field.getName()) + "(this);");
				newline();
			}
		} else {
			initializeField(field);
		}		
	}

	private void initializeField(Field field) {
		String decoratorSuffix = "";
		String decoratorPrefix = "";
		String thisPrefix = "";
		// On the persistence side a "this" field is assigned only when the argument is non-null
		// and is not this object itself.
		if(this.forPersistence && field.isThis()){
			thisPrefix = "if (" + field.getName() + " != null && !(this.isTheSameAs(" + field.getName() + "))) ";
		}
		append(thisPrefix + "this." + field.getName() + " = " + decoratorPrefix + field.getName() + decoratorSuffix + ";");
		newline();
	}

	/**
	 * The super call passes the superclass's constructor arguments, each ending in a comma. For an
	 * exception the last character is then removed. For example, a root exception without fields
	 * yields "super(message," and then "super(message);". Other classes append id, and on the view
	 * side also classId.
	 */
	private void generateSuper() {
		append("super(" + (clss.isException() ? "message," : ""));
		if(!clss.isRootClass()){
			generateNewActualParameters(clss.getExtension().getDefinition());
		}
		if(clss.isException()){
			removeLastCharacter();
		} else {
			append("id" + (forPersistence ? "" : ", classId"));
		}			
		append(");");
	}
	
	/**
	 * Classes that are not shadows for delegation get the parameter-only create and the create
	 * with the delayed flag. The create that also takes This is emitted for every class except
	 * commands and observer adapters.
	 */
	private void generateCreates() {
		if(!clss.isConcreteShadowForDelegation()){
			generateStandardCreate();
			generateCreate(true);
		}
		
		if(!clss.isCommand() && ! clss.isObserverAdapter()){
			generateCreate(false);
		}
	}

	/**
	 * The parameter-only create forwards its arguments to the overload with the delayed flag and
	 * passes false, so the object is inserted at once.
	 */
	private void generateStandardCreate() {
		generateCreateHead(true, true);
		append("{");
		pushStandardTabAndNewline();
		append("return ");
		append(RealClassGenerator.generateCreateName(clss.getName()) + "(");
		generateCreateDelegatedParameter();
		append("false);");
		popTab();
		newline();
		append("}");
		newline();
		newline();		
	}
	
	/**
	 * Passes on, in getAllReachableFields order, every field that is a constructor parameter, each
	 * followed by a comma so that the delayed flag can close the call.
	 */
	private void generateCreateDelegatedParameter() {
		Iterator<Field> fields = clss.getAllReachableFields(false, true).iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			if(current.isParameterInConstructor()){
				append(current.getName() + ",");	
			}
		}
	}

	/**
	 * The separator after the parameter list is left out only when neither the delayed flag nor
	 * This follows. With both present, the signature reads (parameters, boolean
	 * <delayed>,<Abstract> <This>). The throws clause adds the restriction exception and the cycle
	 * exception only when the class can raise them.
	 */
	private void generateCreateHead(boolean withoutThis, boolean withoutDelayedParameter) {
		String accessRestriction = "public";
			append(accessRestriction + " static " + JavaTypesGenerator.generateAbstractName(clss, forPersistence, false) + " " + RealClassGenerator.generateCreateName(clss.getName()) + "(");
			boolean z = withoutDelayedParameter && withoutThis;
			append(generateCreateParameters(z) +
				(withoutDelayedParameter ? "" : "boolean "  + ModelConstants.CreateOperationDelayedParametername ) +
				(withoutThis ? "" : (withoutDelayedParameter ? "" : ",") + JavaTypesGenerator.generateAbstractName(clss, forPersistence, false) + " " + Operation.ThisParameterName
			) +
			") throws " + InfrastructureClassNames.PersistenceExceptionName);
		append(clss.hasStringRestriction() ? ", " + PackageStructureConstants.getCompleteRestrictionExceptionName() : "");
		append(clss.canCreateProduceCycleWithoutSubclasses() ? ", " + InfrastructureClassNames.CycleExceptionName : "");
	}

	/**
	 * The generated create validates its string arguments and then makes the object. With the
	 * delayed flag it uses the delayed-new facade call and marks the object delayed; otherwise it
	 * uses the new call with -1 as the last argument. Non-internal classes are then initialised
	 * from a map of the constructor arguments.
	 */
	private void generateCreate(boolean withoutThis){
		this.generateCreateHead(withoutThis, false);
		append(" {");
		pushStandardTabAndNewline();
		generateStringFieldExceptions();
		generateStringRestrictionFieldExceptions();
		append(JavaTypesGenerator.generateAbstractName(clss, forPersistence, true) + " result = null;");
		newline();
		boolean delayedPossible = true;
		if(delayedPossible){
			append("if(" + ModelConstants.CreateOperationDelayedParametername + "){");
			pushStandardTabAndNewline();
			append("result = ");
			append("ConnectionHandler");
			append(".getTheConnectionHandler()");
			append(".the" + OraclePackageGenerator.generateFacadeName(clss.getName()));
			pushStandardTabAndNewline();
			append("." + OraclePackageGenerator.generateDelayedNewName(clss.getName()) + "(");
			// The delayed call has no trailing id, so its final comma is removed, but only when an
			// argument was written.
			if(generateCreateActualParameters(clss, false)){
				removeLastCharacter();
			}
			append(");");
			popTab();
			newline();
			append("result." + ModelConstants.DelayedPersistenceSetterName + "(true);");
			popTab();
			newline();
			append("}else{");
			pushStandardTabAndNewline();			
		}
		append("result = ");
		append("ConnectionHandler");
		append(".getTheConnectionHandler()");
		append(".the" + OraclePackageGenerator.generateFacadeName(clss.getName()));
		pushStandardTabAndNewline();
		append("." + OraclePackageGenerator.generateNewName(clss.getName()) + "(");
		// Here the argument list keeps its final comma because -1 follows it.
		generateCreateActualParameters(clss, false);
		append("-1");
		append(");");
		popTab();
		if(delayedPossible){
			popTab();
			newline();
			append("}");
		}
		newline();

		if(!clss.isInternal()){
			append(Operation.FinalTransportParameterType + " " + Operation.FinalTransportParameterName + " = new " + Operation.FinalTransportParameterType + "();");
			newline();
			generatePriorAttributesForInitialize();

			// Initialization runs inside a try only when the class can raise a cycle or a
			// restriction exception. The tunnelled persistence exceptions are unwrapped so the
			// caller receives the exceptions declared in the head.
			if(clss.canCreateProduceCycleWithoutSubclasses() || clss.hasStringRestriction()){
				append("try{");
				pushStandardTabAndNewline();
			}
			// Initialization receives the new object itself, or the caller's This argument in the
			// overload that takes one.
			append("result." + ModelConstants.InitializationOperationName + "(" + (withoutThis ? "result" : "This") + ", " + Operation.FinalTransportParameterName + ");");
			newline();
			if(!clss.isConcreteShadowForDelegation()) {
				append("result." + ModelConstants.ServerUserInitializationOnCreationOperationName + "();");
				newline();
			}
			if(clss.canCreateProduceCycleWithoutSubclasses() || clss.hasStringRestriction()){
				removeLastNewline();
				popTab();
				newline();
				append("}");
				if(clss.canCreateProduceCycleWithoutSubclasses()){
					append("catch(" + PackageStructureConstants.getCompletePersistenceExceptionCycleTunnelName() + " ce){");
					pushStandardTabAndNewline();
					append("throw ce.cycleException;");
					popTab();
					newline();
					append("}");
					newline();
				}
				
				if(clss.hasStringRestriction()){
					append("catch(" + PackageStructureConstants.getCompletePersistenceExceptionRestrictionTunnelName() + " re){");
					pushStandardTabAndNewline();
					append("throw re.restrictionException;");
					popTab();
					newline();
					append("}");
					newline();
				}
			}
			// The check for final fields runs only in the create without This, after
			// initialization has filled the fields.
			if(withoutThis){
				generateFinalCheck();
			}
		} else {
			// An internal observer adapter unwraps the result until it reaches the adapter
			// instance, and then points that instance's This at the returned result.
			if (clss.isObserverAdapter()) {
				append("while (!(result instanceof " + clss.getName() + ")) result = (" + JavaTypesGenerator.generateAbstractName(clss, true, true) + ")result.getTheObject();");
				newline();
				append("((" + clss.getName() + ")result).setThis(result);");
				newline();
			}
		}
		// Commands get their common date set from createDate. The cast to the class's abstract
		// name is left out when access restrictions are turned off.
		if(clss.isCommand()){
			String delegateeTypeCastStart = Settings.settings.isWithoutAccessRestrictions() ? "" :  "((" + JavaTypesGenerator.generateAbstractName(clss, true, true) + ")";
			String delegateeTypeCastEnd = Settings.settings.isWithoutAccessRestrictions() ? "" :  ")";
			append(delegateeTypeCastStart + "result" + delegateeTypeCastEnd + ".setMyCommonDate(CommonDate.createCommonDate(createDate, createDate));");
			newline();
		}
		append("return " + (forDebug ? "(" + JavaTypesGenerator.generateAbstractName(clss, forPersistence , false) + ")" : "") + "result" + (forDebug ? ".getTheObject().getTheObject()" : "") +  ";");
		popTab();
		newline();
		append("}");
		newline();
		newline();
	}
	
	/**
	 * For each final reachable field, the generated code throws a persistence exception that names
	 * the field and the type when the field is still null after initialization.
	 */
	private void generateFinalCheck(){
		Iterator<Field> fields = clss.getAllReachableFields(true, true).iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			if(current.isFinal()){
				append("if(result.getThis()." + GetterSetterGenerator.generateGetterName(current.getName()) + "() == null)");
				append("throw new " + InfrastructureClassNames.PersistenceExceptionName + "(\"Field " + current.getName() + " in type " + clss.getName() + " has not been initialized!\",0);");
				newline();
			}
		}
	}
	
	/**
	 * Stores each constructor-parameter field in the transport map under its own name, so that
	 * initialization can read it.
	 */
	private void generatePriorAttributesForInitialize() {
		Iterator<Field> fields = clss.getAllReachableFields(false, true).iterator();
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			if(current.isParameterInConstructor()){
				generatePriorAttributesForInitialize(current);
			}
		}
	}

	private void generatePriorAttributesForInitialize(Field current) {
		append(Operation.FinalTransportParameterName + ".put(\"" + current.getName() + "\", " + current.getName() + ");");
		newline();
	}
	

	/**
	 * Each own reachable field is offered to StringFieldExceptionGenerator in create mode. An
	 * empty result means that field needs no check.
	 */
	private void generateStringFieldExceptions() {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		Field current;
		StringFieldExceptionGenerator generator;
		String exception;
		while(fields.hasNext()){
			current = (Field)fields.next();
			generator = new StringFieldExceptionGenerator(current);
			boolean forCreate = true;
			exception = generator.generate(forCreate);
			if(!exception.equals("")){
				append(exception);
				newline();
			}
		}		
	}

	/**
	 * For each constructor parameter whose type is a string restriction, the generated code checks
	 * the value against the regular-expression manager's field, whose name is the restriction name
	 * with its first letter lowercased. A value that fails the check throws a RestrictionException
	 * with that pattern's text.
	 */
	private void generateStringRestrictionFieldExceptions() {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		Field current;
		StringTypeRestriction restriction;
		while(fields.hasNext()){
			current = (Field)fields.next();
			if(current.isParameterInConstructor()
				&&
				current.getType().getDefinition().isStringRestriction()){
				restriction = (StringTypeRestriction)current.getType().getDefinition();
				append("if( ! " + PackageStructureConstants.getCompleteRegularExpressionManagerName() + "." + restriction.getName().firstToLowerCase());
				append(".check( new rGType.CharacterValue(" + current.getName() + ")) ) " +
						"throw new " + InfrastructureClassNames.RestrictionExceptionName + "(" + PackageStructureConstants.getCompleteRegularExpressionManagerName() + "." +
						restriction.getName().firstToLowerCase() + ".toString());");			
				newline();
			}
		}		
	}

	/**
	 * Switches the target flag for this call only, writes the constructor arguments of the class
	 * chain into the buffer and returns the text of the current line. A later generate call sets
	 * forPersistence again.
	 */
	protected String serviceNewActualParameters(boolean forPersistence) {
		this.forPersistence = forPersistence;
		generateNewActualParameters(clss);
		return currentLine.toString();
	}
	
	/**
	 * @return boolean; true if the method actually generates some output.
	 */
	private boolean generateNewActualParameters(model.Class clss) {
		if(clss.isRootClass()){
			return generateDirectNewActualParameters(clss);
		} else {
			// Uses the non-short-circuit | so the superclass's arguments are written first and
			// this class's own arguments are always written after them.
			return generateNewActualParameters(clss.getExtension().getDefinition()) | generateDirectNewActualParameters(clss);
		}
	}
	/**
	 * The cast prefix for the field currently being written. It is reset to empty before every
	 * accept, so collections, maps and observe-many fields, which set nothing, get no cast.
	 */
	private String cast = null;
	/**
	 * @return boolean; true if the method actually generates some output.
	 */
		
	private boolean generateDirectNewActualParameters(model.Class clss) {
		Iterator<Field> fields;
		boolean somethingGenerated = false;
		fields = (forPersistence ? clss.getOwnReachableFields(true, false) : clss.getClientFields()).iterator();
		Field current;
		TypeReference type;
		while(fields.hasNext()){
			current = (Field)fields.next();
			type = current.getType();
			if(current.isSpecializationRoot()){
				SystemType specialType = current.getTypeForSpecializedField(this.clss);
				type = new UserTypeReference(specialType.getName(), false);
				type.setDefinition(specialType);
			}
			if(!forPersistence && current.isClientAsString()){
				type = new StringTypeReference();
			}
			if((forPersistence && ! type.isNotManyOrMap()) ||
					(!forPersistence && !current.isObserver() && current.getType().isServerOnly())){
				continue;
			}
			cast = "";
			if(current.isDecorator() && !forPersistence){
				type = current.getDecoratorType();
			}
			type.accept(new TypeReferenceVisitor(){
				
				public void handleObserveManyReference(ObserveManyReference reference) {}

				
				public void handleUserTypeReference(UserTypeReference userTypeReference) {
					addCast(userTypeReference);
				}

				
				public void handleUserTypeReferenceMany(
						UserTypeReferenceMany userReferenceTypeMany) {}

				
				public void handleDateTypeReference(DateTypeReference dateTypeReference) {
					addCast(dateTypeReference);
				}

				
				public void handleTimeStampTypeReference(TimeStampTypeReference TimeStampTypeReference) {
					addCast(TimeStampTypeReference);
				}

				
				public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
					addCast(integerTypeReference);
				}

				
				public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
					addCast(fractionTypeReference);
				}

				
				public void handleStringTypeReference(StringTypeReference stringTypeReference) {
					addCast(stringTypeReference);
				}

				public void handleTextTypeReference(TextTypeReference textTypeReference) {
					addCast(textTypeReference);
				}

				
				public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {}

				private void addCast(TypeReference type) {
					cast = "(" + JavaTypesGenerator.generateAbstractName(type.getDefinition(), forPersistence, true) + ")";
				}
				
			});
			append(cast + current.getName() + ",");
			somethingGenerated = true;
		}
		return somethingGenerated;
	}

	/**
	 * @return boolean; true if the method actually generates some output.
	 */
	private boolean generateCreateActualParameters(model.Class clss, boolean withConstructorParameterFields) {
		if(clss.isRootClass()){
			return generateDirectCreateActualParameters(clss, withConstructorParameterFields);
		} else {
			return generateCreateActualParameters(clss.getExtension().getDefinition(), withConstructorParameterFields) | generateDirectCreateActualParameters(clss, withConstructorParameterFields);
		}
	}
	/**
	 * @return boolean; true if the method actually generates some output.
	 */
	private boolean generateDirectCreateActualParameters(model.Class clss, boolean withParameterConstructorFields) {
		Iterator<Field> fields;
		boolean somethingGenerated = false;
		fields = clss.getOwnReachableFields(true, withParameterConstructorFields).iterator();
		TypeReference type;
		Field current;
		while(fields.hasNext()){
			current = (Field)fields.next();
			type = current.getType();
			if(type.isBaseTypeReference()){
				if (current.isParameterInConstructor()) {
					append(current.getName().getLongName());				
				} else {
					DefaultValueGenerator defaultValue = new DefaultValueGenerator();
					current.getType().accept(defaultValue);
					append(defaultValue.generate());
				}
				append(",");
				somethingGenerated = true;
			}
		}
		return somethingGenerated;
	}

	/**
	 * Builds the formal parameters of the create operations with NewParameterGenerator in its
	 * create mode.
	 */
	private String generateCreateParameters(boolean withoutLastSeparator) {
		NewParameterGenerator generator = new NewParameterGenerator(clss, withoutLastSeparator);
		return generator.generate(true, false, NewParameterGenerator.ForCreateFormalParameters);
	}

	/**
	 * Builds the constructor's formal parameters for the current target. Exceptions pass true so
	 * that the list ends without a separator.
	 */
	private String generateNewParameters(boolean withoutLastSeparator, boolean persistentException) {
		NewParameterGenerator generator = new NewParameterGenerator(clss, withoutLastSeparator);
		return generator.generate(forPersistence, persistentException, 2);
	}

	@Override
	public void handleIsLeaf() {
	}

}
