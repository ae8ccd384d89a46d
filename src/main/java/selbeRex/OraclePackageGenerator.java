/*
 * Builds the text of Oracle package declarations for one model class. Static helpers make
 * function, procedure, record and collection names by joining fixed name parts to class and field
 * names. Instance methods append signatures for constructors, getters, setters, inverse getters
 * and many/map operations through the inherited Printer output. The meta flag set at construction
 * switches the return types of the general and indexed getters between facade-level collections
 * and types named after the class. Parameters holding field values are written by
 * OracleFieldTypeGenerator, which is given this generator to write into.
 */
package selbeRex;

import model.BaseTypeReference;
import model.Field;
import model.NameStructure;
import model.TypeReference;

public abstract class OraclePackageGenerator extends Printer {

	/**
	 * Joins three parts in order: InverseExtension, ManyGetExtension, then the field name with
	 * firstToUpperCase applied. The name therefore starts with the inverse prefix, not with the
	 * field name as the other field-based names do.
	 */
	public static NameStructure generateSymmetricGetterName(Field field){
		return InverseExtension.concat(ManyGetExtension).concat(field.getName().firstToUpperCase());
	}
	
	/**
	 * Public and not used in this class, so other code may read it; changing it affects only those
	 * readers.
	 */
	public static final String LikeEscapeCharacter = "@";

	/**
	 * The class name comes first and the "Facade" part is appended after it. The indexed getter
	 * uses this result to qualify the root class's collection type.
	 */
	public static NameStructure generateFacadeName(NameStructure className) {
		return className.concat(FacadeExtension);
	}
	
	protected static final NameStructure FacadeExtension = new NameStructure("Facade");
	
	protected static NameStructure generateRecordName(NameStructure className) {
		return className.concat(RecordExtension);
	}
	
	protected static NameStructure generateTableTypeName(NameStructure className) {
		return className.concat(TableTypeExtension);
	}
	
	/**
	 * Appends CursorExtension to the table type name, giving the parts class name,
	 * TableTypeExtension, CursorExtension. The indexed getter uses this as its return type when
	 * meta is false.
	 */
	protected static NameStructure generateTableTypeCollectionName(NameStructure className) {
		return generateTableTypeName(className).concat(CursorExtension);
	}
	
	/**
	 * Appends CursorExtension to the record name, giving the parts class name, RecordExtension,
	 * CursorExtension. This is the general getter's return type when meta is false.
	 */
	protected static NameStructure generateRecordCollectionName(NameStructure className) {
		return className.concat(RecordExtension).concat(CursorExtension);
	}
	
	/**
	 * Puts the prefix before the class name, unlike the record and table helpers, which append
	 * their part after it.
	 */
	protected static NameStructure generateNewName(NameStructure className){
		return NewExtension.concat(className);
	}
	
	protected static NameStructure generateDelayedNewName(NameStructure className){
		return DelayedNewExtension.concat(className);
	}
	
	public static NameStructure generateTheGetterName(NameStructure className){
		return TheGetterExtension.concat(className);
	}
	
	protected static NameStructure generateGeneralGetterName(NameStructure className){
		return GetExtension.concat(className);
	}
	
	/**
	 * Parts in order: GetExtension, class name, ByExtension, field name with firstToUpperCase
	 * applied. For class Person and field name this joins get, Person, By and the raised form of
	 * name.
	 */
	protected static NameStructure generateIndexedGetterName(NameStructure className, NameStructure fieldName){
		return GetExtension.concat(className).concat(ByExtension).concat(fieldName.firstToUpperCase());
	}
	
	/**
	 * The field-level helpers from here to generateFieldValueName append their part after the
	 * field name rather than before it.
	 */
	protected static NameStructure generateSetterName(NameStructure fieldName){
		return fieldName.concat(SetExtension);
	}
	
	protected static NameStructure generateManyGetterName(NameStructure fieldName){
		return fieldName.concat(ManyGetExtension);
	}
	
	protected static NameStructure generateManyValuesGetterName(NameStructure fieldName){
		return fieldName.concat(ManyGetValuesExtension);
	}
	
	protected static NameStructure generateAdderName(NameStructure fieldName){
		return fieldName.concat(AddExtension);
	}
	
	protected static NameStructure generateRemoverName(NameStructure fieldName){
		return fieldName.concat(RemoveExtension);
	}
	
	protected static NameStructure generateMapEntryRemoverName(NameStructure fieldName){
		return fieldName.concat(RemoveEntryExtension);
	}
	
	/**
	 * Also called with a field name in generateRemover and generateMapEntryRemover, so the result
	 * is not always class-based.
	 */
	protected static NameStructure generateObjectName(NameStructure className){
		return className.concat(IdExtension);
	}
	
	protected static NameStructure generateFieldValueName(NameStructure fieldName){
		return fieldName.concat(ValExtension);
	}
	
	protected static final NameStructure ManyInfoName = new NameStructure("ManyInfo");
	
    protected static final NameStructure MapInfoObjectKeyName = new NameStructure("MapInfoObjectKey");
	
    protected static final NameStructure MapInfoStringKeyName = new NameStructure("MapInfoStringKey");
	
    protected static final NameStructure MapInfoNumberKeyName = new NameStructure("MapInfoNumberKey");
	
    protected static final NameStructure MapInfoDateKeyName = new NameStructure("MapInfoDateKey");
	
    protected static final NameStructure MapInfoTimestampKeyName = new NameStructure("MapInfoTimestampKey");
	
	/**
	 * Static finals are set in the order they are written. This must stay above the collection
	 * names that concat it, or they would read it while it is still null.
	 */
	private static final NameStructure CollectionSuffix = new NameStructure("Collection");
	
	protected static final NameStructure ManyInfoCollectionName = ManyInfoName.concat(CollectionSuffix);

    protected static final NameStructure MapInfoObjectKeyCollectionName = MapInfoObjectKeyName.concat(CollectionSuffix);
    
    protected static final NameStructure MapInfoStringKeyCollectionName = MapInfoStringKeyName.concat(CollectionSuffix);
    
    protected static final NameStructure MapInfoNumberKeyCollectionName = MapInfoNumberKeyName.concat(CollectionSuffix);
    
    protected static final NameStructure MapInfoDateKeyCollectionName = MapInfoDateKeyName.concat(CollectionSuffix);
    
    protected static final NameStructure MapInfoTimestampKeyCollectionName = MapInfoTimestampKeyName.concat(CollectionSuffix);
	
	protected static final NameStructure IndexedInfoName = new NameStructure("IndexedInfo");
	
	protected static final NameStructure IndexedInfoCollectionName = IndexedInfoName.concat(CollectionSuffix);
	
	protected static final NameStructure ObjectInfoCollectionName = new NameStructure("ObjectInfoCollection");
	
	protected static final NameStructure ObjectThisInfoCollectionName = new NameStructure("ObjectThisInfoCollection");
	
	protected static final NameStructure LinkInfoCollectionName = new NameStructure("LinkInfoCollection");

	/**
	 * The part names from here down are shared by the helpers above. Renaming one changes every
	 * generated name that uses it.
	 */
	protected static final NameStructure RecordExtension = new NameStructure("Info");

	protected static final NameStructure TableTypeExtension = new NameStructure("All");

	protected static final NameStructure CursorExtension = new NameStructure("Coll");

	protected static final NameStructure NewExtension = new NameStructure("new");
	
	protected static final NameStructure DelayedNewExtension = new NameStructure("newDelayed");
	
	protected static final NameStructure TheGetterExtension = new NameStructure("getThe");

	protected static final NameStructure GetExtension = new NameStructure("get");
	
	private static final NameStructure ByExtension = new NameStructure("By");

	protected static final NameStructure ManyGetExtension = new NameStructure("Get");
	
	protected static final NameStructure ManyGetValuesExtension = new NameStructure("GetValues");
	
	protected static final NameStructure SetExtension = new NameStructure("Set");
	
	protected static final NameStructure AddExtension = new NameStructure("Add");

	protected static final NameStructure RemoveExtension = new NameStructure("Rem");
	
	protected static final NameStructure RemoveEntryExtension = new NameStructure("RemEntr");

	protected static final NameStructure IdExtension = new NameStructure("Id");
	
	protected static final NameStructure ValExtension = new NameStructure("Val");

	/**
	 * Built from two strings, unlike the other single-string parts in this class.
	 */
	protected static final NameStructure InverseExtension = new NameStructure("i", "inverse");

	/**
	 * Reads OracleSchemaGenerator.ClassTableName during this class's static setup, so that class's
	 * constants are set up before this one's.
	 */
	protected static final NameStructure ClassReference = OracleSchemaGenerator.ClassTableName.concat(OraclePackageGenerator.IdExtension);
	
	public static final boolean Hierarchy = false;

	public static final boolean Meta = true;

	/**
	 * Its type is the schema key type, the same type used for object ids in the signatures.
	 */
	protected static final NameStructure CreateOrStoreParameterName = new NameStructure("idCreateIfLessZero");
	
	private static final NameStructure CreateOrStoreParameterType = OracleSchemaGenerator.OracleSchemaKeyType;
	
	public static final String UnqualifiedContainsOperationName = "contains";
	
	private static final String QualifiedContainsOperationInfix = "In";
	
	public static final String DatabaseContainsAncestorParameterName = "ancestor";
	
	public static final String DatabaseContainsDescendantParameterName = "descendant";
	
	public static final NameStructure AddObjectToHierarchySupportTableOperationName = new NameStructure("addObject");
	
	public static final NameStructure AddRelationToHierarchySupportTableOperationName = new NameStructure("addRelation");
	
	public static final NameStructure RemoveObjectFromHierarchySupportTableOperationName = new NameStructure("remObject");
	
	public static final NameStructure RemoveRelationFromHierarchySupportTableOperationName = new NameStructure("remRelation");
	
	/* Builds "containsIn" followed by the given name. */
	public static String generateQualifiedContainsName(NameStructure name){
		return new StringBuilder(UnqualifiedContainsOperationName + QualifiedContainsOperationInfix).append(name).toString();
	}

	static final String KeyShallNotHaveThisTypeMessage = "Unexpected type for map key!";
	
	public abstract String generate();

	/**
	 * The class whose signatures are emitted. Every instance method reads its name, fields or root
	 * class.
	 */
	protected model.Class clss;
	/**
	 * Read only in generateGeneralGetter and generateIndexedGetter, where it picks the return
	 * type.
	 */
	private boolean meta;

	public OraclePackageGenerator(model.Class clss, boolean meta) {
		this.clss = clss;
		this.meta = meta;
	}

	/**
	 * Writes only the signature text. No terminator or body is appended here.
	 */
	protected void generateGetClass() {
		append("function getClass(objectId " + OracleSchemaGenerator.OracleSchemaKeyType + ") return " + OracleSchemaGenerator.OracleSchemaKeyType);
	}

	protected void generateTheGetter() {
		append("function " + generateTheGetterName(clss.getName()) + " return " + OracleSchemaGenerator.OracleSchemaKeyType);
	}
	
	protected void generateNew() {
		append("/* If " + CreateOrStoreParameterName + " is negative, a new id is generated. */");
		newline();
		append("function " + generateNewName(clss.getName()));
		
		append("(");
		// Writes one parameter per base-type field along the whole extension chain. Nothing is
		// appended between the last of these and the create-or-store parameter, so whatever the
		// field generator writes last comes directly before it.
		generateNewParameters(clss);
		
		append(CreateOrStoreParameterName + " " + CreateOrStoreParameterType);
		append(")");
		append(" return " + OracleSchemaGenerator.OracleSchemaKeyType);
	}
	
	protected void generateDelayedNew() {
		append("function " + generateDelayedNewName(clss.getName()));
		append(" return " + OracleSchemaGenerator.OracleSchemaKeyType);
	}
	
	/**
	 * Walks up the extension chain by recursion before adding the class's own fields, so inherited
	 * parameters come before subclass ones. For C extending B extending root A, the order is A's
	 * fields, then B's, then C's.
	 */
	private void generateNewParameters(model.Class clss){
		if (clss.isRootClass()) {
			generateDirectNewParameters(clss);
		} else {
			generateNewParameters(clss.getExtension().getDefinition());
			generateDirectNewParameters(clss);
		}
	}
	
	/**
	 * Fields whose type is not a base type reference get no parameter here.
	 */
	private void generateDirectNewParameters(model.Class clss){
		for (Field current : clss.getOwnReachableFields(true, false)){
			if (current.getType().isBaseTypeReference()){
				OracleFieldTypeGenerator fieldGenerator = new OracleFieldTypeGenerator(this, current, false, true);
				fieldGenerator.generate();
			}
		}
	}

	protected void generateGeneralGetter() {
		NameStructure name = generateGeneralGetterName(clss.getName());
		NameStructure firstParameterName = generateObjectName(clss.getName());
		// The (Object) casts give both branches of the conditional a common type. Concatenation
		// then uses the chosen value's string form.
		append("function " + name + "(" + firstParameterName + " " + OracleSchemaGenerator.OracleSchemaKeyType + ") " + "return "
				+ (meta ? (Object) (GeneratorConstants.ObjectFacadeName + "." + LinkInfoCollectionName) : (Object) generateRecordCollectionName(clss.getName())));
	}
	
	protected void generateIndexedGetter() {
		// Checks only the class's own reachable fields, so indexed fields of superclasses get no
		// getter here.
		for (Field current : clss.getOwnReachableFields(true, false)) {
			if (current.isIndexed()) {
				generateIndexedGetter(current);
			}
		}
	}

	protected void generateIndexedGetter(Field field) {
		NameStructure secondaryName = null;
		BaseTypeReference secondaryType = null;
		String secondaryIndexParameter = "";
		
		// Runs only when the field's modifier holds a name at index 4. That name is first resolved
		// among the containing type's reachable fields to get its declared name, and then its type
		// is looked up in clss's reachable fields. A name not found in either map gives null and
		// the following call throws.
		if (field.getModifier().hasName(4)){
			secondaryName = field.getModifier().getName(4);
			secondaryName = ((model.Class) field.getContainingType()).getAllReachableFields(true, false).get(secondaryName.getLongName()).getName();
			TypeReference secondaryTypeReference = clss.getAllReachableFields(true, false).get(secondaryName.getLongName()).getType();
			// A user type reference not yet identified is turned into a reference through its
			// definition. Either way the result is cast to BaseTypeReference, and the cast throws
			// if the type is something else.
			if (secondaryTypeReference.isUserTypeReferenceBeforeIdentifcation()){
				secondaryType = (BaseTypeReference) secondaryTypeReference.getDefinition().provideReference();
			}
			else {
				secondaryType = (BaseTypeReference) secondaryTypeReference;
			}
			
			secondaryIndexParameter = new StringBuilder(", ").append(secondaryName).append(" ").append(new IndexedGetterParameterTypeGenerator().generate(secondaryType)).toString(); 
		}
		
		NameStructure name = generateIndexedGetterName(clss.getName(), field.getName());
		// The non-meta return type is named after the root class, not clss, so all subclasses
		// share the root's collection type.
		NameStructure rootClassName = clss.getRootClass().getName();
		TypeReference typeReference = field.getType();
		BaseTypeReference type = null;
		if (typeReference.isUserTypeReferenceBeforeIdentifcation()){
			type = (BaseTypeReference) typeReference.getDefinition().provideReference();
		}
		else {
			type = (BaseTypeReference) typeReference;
		}
		append("function " + name + "(" + field.getName() + " " + new IndexedGetterParameterTypeGenerator().generate(type) + secondaryIndexParameter + ") return "
				+ (meta ? (GeneratorConstants.ClassFacadeName + "." + ObjectInfoCollectionName) : (generateFacadeName(rootClassName) + "." + generateTableTypeCollectionName(rootClassName))));
	}

	protected void generateSetter() {
		for (Field current : clss.getOwnReachableFields(true, false)) {
			// Only single-valued fields get setters. Many and map fields are handled by
			// generateManyOperations.
			if (current.getType().isNotManyOrMap()) {
				generateSetter(current);
				newline();
			}
		}
	}
	
	/**
	 * Only symmetric fields get an inverse getter. Each takes an object id and a class id and
	 * returns the facade's ObjectThisInfoCollection.
	 */
	protected void generateInverseGetter() {
		for (Field current : clss.getOwnReachableFields(true, false)) {
			if (current.isSymmetric()) {
				generateInverseGetter(current);
				newline();
			}
		}
	}
	
	protected void generateInverseGetter(Field field) {
		NameStructure functionName = generateSymmetricGetterName(field);
		append("function " + functionName + "(objectId " + OracleSchemaGenerator.OracleSchemaKeyType + ", classId " + OracleSchemaGenerator.OracleSchemaKeyType
				+ ") return " + GeneratorConstants.ClassFacadeName + "." + ObjectThisInfoCollectionName);
	}
	
	protected void generateSetter(Field field) {
		NameStructure procedureName = generateSetterName(field.getName());
		NameStructure firstParameterName = generateObjectName(clss.getName());
		append("procedure " + procedureName + "(" + firstParameterName + " " + OracleSchemaGenerator.OracleSchemaKeyType + ", ");
		
		// The field generator writes the value parameter. Its last character is then removed so
		// that ")" follows directly.
		OracleFieldTypeGenerator fieldGenerator = new OracleFieldTypeGenerator(this, field, false, true);
		fieldGenerator.generate();
		removeLastCharacter();
		append(")");
	}

	protected void generateManyOperations() {
		for (Field current : clss.getOwnReachableFields(true, false)) {
			if (current.getType().isMany()) {
				generateManyOperations(current, false);
			}
			// The many and map checks are independent, so a field passing both would get both sets
			// of operations.
			if (current.getType().isMap()) {
				generateManyOperations(current, true);
			}
		}
	}

	/**
	 * Map fields (withKey) get the key parameter in the getter, adder and remover, plus an entry
	 * remover and a values getter. Plain many fields get only getter, adder and remover.
	 */
	private void generateManyOperations(Field field, boolean withKey) {
		generateGetter(field, withKey);
		generateAdder(field, withKey);
		generateRemover(field, withKey);
		if (withKey) {
			generateMapEntryRemover(field);
		}
		if (withKey) {
			generateValuesGetter(field);
		}
	}

	protected void generateGetter(Field field, boolean withKey) {
		NameStructure functionName = generateManyGetterName(field.getName());
		NameStructure firstParameterName = generateObjectName(clss.getName());
		append("function " + functionName + "(" + firstParameterName + " " + OracleSchemaGenerator.OracleSchemaKeyType);
		if (withKey) {
			appendIndexParameter(field, true);
		}
		append(") return ManyServices." + ManyInfoCollectionName);
	}
	
	protected void generateValuesGetter(Field field) {
		NameStructure functionName = generateManyValuesGetterName(field.getName());
		NameStructure firstParameterName = generateObjectName(clss.getName());
		append("function " + functionName + "(" + firstParameterName + " " + OracleSchemaGenerator.OracleSchemaKeyType);
	
		// The return type text comes from ValuesGetterReturnTypeGenerator for this field, not from
		// a fixed collection name.
		append(") return " + new ValuesGetterReturnTypeGenerator(field).generate());
	}

	/**
	 * The key parameter is written from the index field that OracleSchemaGenerator builds for the
	 * map field. At the end of a list the last written character is removed before ")". Otherwise
	 * a space is appended because another parameter follows.
	 */
	private void appendIndexParameter(Field field, boolean atTheEndOfParameterList) {
		append(", ");
		Field indexField = OracleSchemaGenerator.generateIndexField(field);
		OracleFieldTypeGenerator indexGenerator = new OracleFieldTypeGenerator(this, indexField, false, true);
		indexGenerator.generate();
		
		if (atTheEndOfParameterList) {
			removeLastCharacter();
		}
		else {
			append(" ");
		}
	}

	protected void generateAdder(Field field, boolean withKey) {
		NameStructure procedureName = generateAdderName(field.getName());
		NameStructure firstParameterName = generateObjectName(clss.getName());
		append("function " + procedureName + "(" + firstParameterName + " " + OracleSchemaGenerator.OracleSchemaKeyType);
		if (withKey) {
			// With a key, the index parameter sits between the object id and the value. Without
			// one, only ", " separates them.
			appendIndexParameter(field, false);
		} else {
			append(", ");
		}
		
		OracleFieldTypeGenerator fieldGenerator = new OracleFieldTypeGenerator(this, field, false, true);
		fieldGenerator.generate();
		removeLastCharacter();
		// Map adders return the many-info collection, while plain many adders return a key-typed
		// value.
		append(") return " + (withKey ? (Object) ("ManyServices." + ManyInfoCollectionName) : (Object) OracleSchemaGenerator.OracleSchemaKeyType));
	}

	protected void generateRemover(Field field, boolean withKey) {
		NameStructure procedureName = generateRemoverName(field.getName());
		// The first parameter is named after the class for maps but after the field for plain many
		// fields, and only the map form is a function with a return type.
		NameStructure firstParameterName = generateObjectName(withKey ? clss.getName() : field.getName());
		append((withKey ? "function " : "procedure ") + procedureName + "(" + firstParameterName + " " + OracleSchemaGenerator.OracleSchemaKeyType);
		if (withKey) {
			appendIndexParameter(field, true);
		}
		append(")");

		if (withKey) {
			append("return ManyServices." + ManyInfoCollectionName);
		}
	}

	/**
	 * Takes only an id parameter named after the field, with no key or value parameter.
	 */
	protected void generateMapEntryRemover(Field field) {
		NameStructure procedureName = generateMapEntryRemoverName(field.getName());
		NameStructure firstParameterName = generateObjectName(field.getName());
		append("procedure " + procedureName + "(" + firstParameterName + " " + OracleSchemaGenerator.OracleSchemaKeyType + ")");
	}
	
}
