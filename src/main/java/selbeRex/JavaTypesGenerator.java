/*
 * Turns a loaded Model into Java source files for three sides, chosen by an int: 1 is persistence,
 * 2 is the client view, and any other value takes the GWT client folders. It also holds the static
 * naming rules that derive visitor, proxy, list, map, event and wrapper names from model types.
 * Each generate method builds text, either with a dedicated generator object or by filling
 * #####-placeholders in a resource template. It then picks a folder from FileManagement by side
 * and writes the file with saveFile. When a target file already exists, a refresh generator or
 * FileManagement.replace carries over the text between the protected-part and additional-import
 * markers, accepting both the spaced and the unspaced spelling of each marker.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.FileManagement;
import cymeRel.Settings;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import model.Class;
import model.DateType;
import model.DateTypeReference;
import model.Field;
import model.FractionType;
import model.FractionTypeReference;
import model.Hierarchy;
import model.IntegerType;
import model.IntegerTypeReference;
import model.Interface;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.Server;
import model.StringType;
import model.StringTypeReference;
import model.SystemType;
import model.SystemTypeVisitor;
import model.TextType;
import model.TextTypeReference;
import model.TimeStampType;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceAbstractMany;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceManyVisitor;
import model.UserTypeReferenceMap;
import model.VoidType;
import model.expression.SequenceExpression;
import model.expression.SimpleExpression;
import model.operation.Operation;
import model.operation.Parameter;

public class JavaTypesGenerator {
	/**
	 * Prefixed to a class name in generateAbstractTypeName, so a class Order yields
	 * PersistentOrder for the full abstract interface.
	 */
	public static final NameStructure AbstractExtension = new NameStructure("Persistent");
	/**
	 * Appended by generateManyName, so Order becomes OrderList.
	 */
	protected static final NameStructure ManyExtension = new NameStructure("List");
	/**
	 * Appended after the abstract many name in generateAbstractManyAddName.
	 */
	protected static final NameStructure ManyAddExtension = new NameStructure("Add");
	/**
	 * Closes the name built in generateManyProxiName.
	 */
	protected static final NameStructure ProxiExtension = new NameStructure("Proxi");
	protected static final NameStructure InCacheProxiExtension = new NameStructure("ICProxi");
	/**
	 * Placed between the class name and the capitalised field name in generateManyProxiName.
	 */
	protected static final NameStructure ClassFieldManyProxiSeparator = new NameStructure("_");

	protected static final NameStructure ViewExtension = new NameStructure("View");
	protected static final NameStructure ListEntryProxiExtension = new NameStructure("ListEntryProxi");
	/**
	 * Visitor suffixes are joined to the type name as plain strings, so a type Shape gives
	 * ShapeVisitor, ShapeReturnVisitor, ShapeExceptionVisitor, ShapeReturnExceptionVisitor,
	 * ShapeStandardVisitor and ShapeDirectVisitor.
	 */
	private static final NameStructure VisitorExtension = new NameStructure("Visitor");
	private static final NameStructure ReturnVisitorExtension = new NameStructure("ReturnVisitor");
	private static final NameStructure ExceptionVisitorExtension = new NameStructure("ExceptionVisitor");
	private static final NameStructure ReturnExceptionVisitorExtension = new NameStructure(
			"ReturnExceptionVisitor");
	private static final NameStructure StandardVisitorExtension = new NameStructure(
			"StandardVisitor");
	private static final NameStructure DirectVisitorExtension = new NameStructure(
			"DirectVisitor");
	/**
	 * Appended to a server type name in generateConnectionName.
	 */
	private static final NameStructure ConnectionSuffix = new NameStructure("Connection");

	protected static final String OverriddenPartBegin = "// Start of section that contains overridden operations only.";
	protected static final String UserOperationPartBegin = "// Start of section that contains operations that must be implemented.";
	/**
	 * The New markers have a space after the opening and before the closing comment signs, and the
	 * Old markers have none; both are handed to FileManagement so that files written with either
	 * spelling keep their hand-written sections.
	 */
	protected static final String ProtectedPartBeginNew = "/* Start of protected part that is not overridden by persistence generator */";
	protected static final String ProtectedPartEndNew = "/* End of protected part that is not overridden by persistence generator */";
	protected static final String AdditionalImportStartNew = "/* Additional import section begin */";
	protected static final String AdditionalImportEndNew = "/* Additional import section end */";
	protected static final String ProtectedPartBeginOld = "/*Start of protected part that is not overridden by persistence generator*/";
	protected static final String ProtectedPartEndOld = "/*End of protected part that is not overridden by persistence generator*/";
	protected static final String AdditionalImportStartOld = "/*Additional import section begin*/";
	protected static final String AdditionalImportEndOld = "/*Additional import section end*/";

	/**
	 * Builds a new Vector on every call, with the New spelling first and the Old one second;
	 * callers pass it as the list of begin markers to FileManagement.replace.
	 */
	protected static Vector<String> getProtectedPartBegin() {
		Vector<String> result = new Vector<String>();
		result.add(ProtectedPartBeginNew);
		result.add(ProtectedPartBeginOld);

		return result;
	}

	/**
	 * Partner of getProtectedPartBegin, with the end markers in the same New-then-Old order.
	 */
	protected static Vector<String> getProtectedPartEnd() {
		Vector<String> result = new Vector<String>();
		result.add(ProtectedPartEndNew);
		result.add(ProtectedPartEndOld);

		return result;
	}

	/**
	 * A single empty string used as the begin-marker list next to getAdditionalImportEnd, where an
	 * older file has no import-start marker to search for.
	 */
	protected static Vector<String> getEmptyOnly() {
		Vector<String> result = new Vector<String>();
		result.add("");

		return result;
	}

	/**
	 * Both spellings of the import-section start marker; generateInterface checks an old file for
	 * either of them before choosing replaceMigrate.
	 */
	protected static Vector<String> getAdditionalImportStart() {
		Vector<String> result = new Vector<String>();
		result.add(AdditionalImportStartNew);
		result.add(AdditionalImportStartOld);

		return result;
	}

	/**
	 * Both spellings of the import-section end marker, used as the end bound in every import
	 * carry-over in this class.
	 */
	protected static Vector<String> getAdditionalImportEnd() {
		Vector<String> result = new Vector<String>();
		result.add(AdditionalImportEndNew);
		result.add(AdditionalImportEndOld);

		return result;
	}

	/**
	 * Fully qualified Vector type texts for many-valued view fields: a raw form, two wildcard
	 * forms and a String-element form.
	 */
	protected static final NameStructure ViewManyTypeNameNotGeneric = new NameStructure("java.util.Vector");

	protected static final NameStructure ViewManyTypeNameGenericInAbstractViewRoot = new NameStructure(
			"java.util.Vector<?>");

	protected static final NameStructure ViewManyTypeNameGeneric = new NameStructure("java.util.Vector<?>");

	protected static final NameStructure ViewManyTypeGenericInStringName = new NameStructure(
			"java.util.Vector<String>");

	/**
	 * Appends _string to a field name, so price becomes price_string.
	 */
	protected static NameStructure generateFieldNameAsString(NameStructure fieldName) {
		return fieldName.concat(new NameStructure("_string"));
	}

	/**
	 * The element type comes from generateAbstractName with forPersistence and fullInterface both
	 * false, so it is the client-side, non-full name wrapped as java.util.Vector<...>.
	 */
	protected static final NameStructure generateViewManyTypeNameGeneric(
			UserTypeReferenceAbstractMany type) {
		return new NameStructure("java.util.Vector<" + generateAbstractName(type.getDefinition(), false, false)
				+ ">");
	}

	/**
	 * HashMap type texts in raw, wildcard, Object-keyed and String-keyed forms.
	 */
	protected static final NameStructure HashtableName = new NameStructure("java.util.HashMap");
	protected static final NameStructure HashtableNameGeneric = new NameStructure("java.util.HashMap<?,?>");
	protected static final NameStructure HashtableNameObject = new NameStructure(
			"java.util.HashMap<Object,Object>");
	protected static final NameStructure HashtableGenericStandardType = new NameStructure(
			"<String,Object>");
	protected static final NameStructure HashtableStandardGeneric = new NameStructure(
			"java.util.HashMap<String,Object>");
	protected static final String OKOrNotOKResultFieldName = "?OK?";
	protected static final String ResultFieldName = "?Result?";
	protected static final String ExceptionMessageFieldName = "?Message?";
	protected static final String ExceptionNumberFieldName = "?ExceptionNumber?";

	protected static final String ToHashtableOperationName = "toHashtable";
	protected static final String ProvideCopyOperationName = "provideCopy";

	/**
	 * Inserted by generateEventInterfaceName between the type name and Mssgs, DOWN when the down
	 * flag is set and UP otherwise.
	 */
	private static final String EventInterfaceDownInFix = "DOWN";
	private static final String EventInterfaceUpInFix = "UP";

	private static final String ClientViewSuffix = "ClientView";
	/**
	 * Appended after a hierarchy name in generateHierarchyName and
	 * generateHierarchyStrategyTypeName.
	 */
	public static final String HierarchySuffix = "HIERARCHY";

	public static final NameStructure JavaRootClassName = new NameStructure("Object");
	/**
	 * Appended after a class name for the restricted public interface, so Order becomes
	 * Order4Public.
	 */
	public static final NameStructure PublicSuffix = new NameStructure("4Public");

	/**
	 * Outer type used by generateMapType.
	 */
	public static final NameStructure JavaMapTypeGeneric = new NameStructure("java.util.Hashtable");
	
	/**
	 * A server named Shop yields ShopConnection.
	 */
	public static final NameStructure generateConnectionName(Type server) {
		return server.getName().concat(ConnectionSuffix);
	}

	/**
	 * Wraps the string form of the type name and adds the Visitor suffix.
	 */
	protected static final NameStructure generateVisitorName(SystemType type) {
		return new NameStructure(generateVisitorName(type.getName().toString()));
	}

	/**
	 * The package comes from PackageStructureConstants.getVisitorPackage, which takes
	 * forPersistence; the visitor name is joined after a dot.
	 */
	protected static final String generateCompleteVisitorName(SystemType type, boolean forPersistence) {
		return PackageStructureConstants.getVisitorPackage(forPersistence) + "."
				+ generateVisitorName(type);
	}

	/**
	 * Same pattern as generateVisitorName, with the ReturnVisitor suffix.
	 */
	protected static final NameStructure generateReturnVisitorName(SystemType type) {
		return new NameStructure(generateReturnVisitorName(type.getName().toString()));
	}

	protected static final String generateCompleteReturnVisitorName(SystemType type,
			boolean forPersistence) {
		return PackageStructureConstants.getVisitorPackage(forPersistence) + "."
				+ generateReturnVisitorName(type);
	}

	/**
	 * Same pattern, with the ExceptionVisitor suffix.
	 */
	protected static final NameStructure generateExceptionVisitorName(SystemType type) {
		return new NameStructure(generateExceptionVisitorName(type.getName().toString()));
	}

	protected static final String generateCompleteExceptionVisitorName(SystemType type,
			boolean forPersistence) {
		return PackageStructureConstants.getVisitorPackage(forPersistence) + "."
				+ generateExceptionVisitorName(type);
	}

	/**
	 * Public variant of the same pattern, with the ReturnExceptionVisitor suffix.
	 */
	public static final NameStructure generateReturnExceptionVisitorName(SystemType type) {
		return new NameStructure(generateReturnExceptionVisitorName(type.getName()
				.toString()));
	}

	protected static final String generateCompleteReturnExceptionVisitorName(SystemType type,
			boolean forPersistence) {
		return PackageStructureConstants.getVisitorPackage(forPersistence) + "."
				+ generateReturnExceptionVisitorName(type);
	}

	/**
	 * String helpers behind the NameStructure forms; the suffix NameStructure is turned into text
	 * by string concatenation.
	 */
	private static String generateReturnVisitorName(String typeName) {
		return typeName + ReturnVisitorExtension;
	}

	private static String generateExceptionVisitorName(String typeName) {
		return typeName + ExceptionVisitorExtension;
	}

	private static String generateReturnExceptionVisitorName(String typeName) {
		return typeName + ReturnExceptionVisitorExtension;
	}

	protected static final String generateVisitorName(String typeName) {
		return typeName + VisitorExtension;
	}

	/**
	 * Type name plus StandardVisitor, for example ShapeStandardVisitor.
	 */
	protected static final NameStructure generateStandardVisitorName(SystemType type,
			boolean forPersistence) {
		return type.getName().concat(StandardVisitorExtension);
	}

	/**
	 * Type name plus DirectVisitor; files under this name are written only for types whose
	 * requiresDirectVisitor holds.
	 */
	protected static final NameStructure generateDirectVisitorName(SystemType type,
			boolean forPersistence) {
		return type.getName().concat(DirectVisitorExtension);
	}

	/**
	 * With access restrictions on, fullInterface chooses between PersistentOrder and Order4Public;
	 * with them off, the result is always the Persistent-prefixed form, whatever fullInterface
	 * says.
	 */
	public static NameStructure generateAbstractTypeName(
			NameStructure className, boolean fullInterface) {
		if (!Settings.settings.isWithoutAccessRestrictions()) {
			if (fullInterface)
				return AbstractExtension.concat(className);

			return className.concat(PublicSuffix);
		}

		return AbstractExtension.concat(className);
	}

	/**
	 * Dispatches on the kind of SystemType through a local visitor. Date and timestamp names
	 * depend on forPersistence, integer, fraction, string and text map to fixed Java names, and
	 * classes and interfaces go to AbstractNameGenerator, which gets both flags. A void type
	 * raises an Error.
	 */
	public static final NameStructure generateAbstractName(SystemType type,
			final boolean forPersistence, final boolean fullInterface) {

		// Local class so that the handlers can read the final parameters forPersistence and
		// fullInterface; accept calls one handler, which stores its answer in result.
		class NameGenerator implements SystemTypeVisitor {
			NameStructure result = null;

			@Override
			public void handleDate(DateType type) {
				// Dates differ between server and client, so forPersistence picks the server or
				// client date class name.
				result = forPersistence ? ModelConstants.JavaServerDate
						: ModelConstants.JavaClientDate;

			}

			@Override
			public void handleTimeStamp(TimeStampType type) {
				result = forPersistence ? ModelConstants.JavaServerTimestamp
						: ModelConstants.JavaClientTimestamp;
			}

			@Override
			public void handleInteger(IntegerType type) {
				result = JavaFacadeGenerator.JavaInteger;
			}

			@Override
			public void handleFraction(FractionType fractionType) {
				result = PackageStructureConstants.getCompleteJavaFraction();
			}

			@Override
			public void handleString(StringType type) {
				result = JavaFacadeGenerator.JavaString;
			}

			@Override
			public void handleText(TextType type) {
				result = JavaFacadeGenerator.JavaText;
		}

			@Override
			public void handleVoid(VoidType type) {
				// Throws Error rather than an Exception, so a caller catching only Exception will
				// not stop it; void must be filtered out before a name is asked for.
				throw new Error("The type 'void' is no return type of a function!");
			}

			@Override
			public void handleClass(Class clss) {
				handleType(clss);
			}

			/**
			 * Class and interface share this path; the cast to Type throws ClassCastException for
			 * any SystemType that is not a Type.
			 */
			private void handleType(SystemType type) {
				result = new AbstractNameGenerator((Type) type, forPersistence,
						fullInterface).generate();
			}

			@Override
			public void handleInterface(Interface interfce) {
				handleType(interfce);
			}

			public NameStructure getResult() {
				return result;
			}
		}

		NameGenerator nameGenerator = new NameGenerator();

		type.accept(nameGenerator);

		return nameGenerator.getResult();
	}

	public static NameStructure generateAbstractPublicName(
			Type type) {
		return type.getName().concat(PublicSuffix);
	}

	/**
	 * Same dispatch as generateAbstractName in every case but one: integers map to
	 * JavaFacadeGenerator.JavaIntegerType instead of JavaInteger. The map-name builders below use
	 * it for the key type argument.
	 */
	public static final NameStructure generateAbstractNameForTemplate(
			SystemType type, final boolean forPersistence, final boolean fullInterface) {

		class NameGenerator implements SystemTypeVisitor {
			NameStructure result = null;

			@Override
			public void handleDate(DateType type) {
				result = forPersistence ? ModelConstants.JavaServerDate
						: ModelConstants.JavaClientDate;

			}

			@Override
			public void handleTimeStamp(TimeStampType type) {
				result = forPersistence ? ModelConstants.JavaServerTimestamp
						: ModelConstants.JavaClientTimestamp;
			}

			@Override
			public void handleInteger(IntegerType type) {
				// The only case that differs from generateAbstractName.
				result = JavaFacadeGenerator.JavaIntegerType;
			}

			@Override
			public void handleFraction(FractionType fractionType) {
				result = PackageStructureConstants.getCompleteJavaFraction();
			}

			@Override
			public void handleString(StringType type) {
				result = JavaFacadeGenerator.JavaString;
			}

			@Override
			public void handleText(TextType type) {
				result = JavaFacadeGenerator.JavaText;
		}

			@Override
			public void handleVoid(VoidType type) {
				throw new Error("The type 'void' is no return type of a function!");
			}

			@Override
			public void handleClass(Class clss) {
				handleType(clss);
			}

			private void handleType(SystemType type) {
				result = new AbstractNameGenerator((Type) type, forPersistence,
						fullInterface).generate();
			}

			@Override
			public void handleInterface(Interface interfce) {
				handleType(interfce);
			}

			public NameStructure getResult() {
				return result;
			}
		}

		NameGenerator nameGenerator = new NameGenerator();

		type.accept(nameGenerator);

		return nameGenerator.getResult();
	}

	/**
	 * Abstract many name followed by Add.
	 */
	protected static final NameStructure generateAbstractManyAddName(
			SystemType type, boolean fullInterface) {
		return generateAbstractManyName(type, fullInterface).concat(ManyAddExtension);
	}

	/**
	 * Casts to Type and hands the work to AbstractManyNameGenerator; a SystemType that is not a
	 * Type throws ClassCastException here.
	 */
	protected static final NameStructure generateAbstractManyName(SystemType type,
			boolean fullInterface) {
		return new AbstractManyNameGenerator((Type) type, fullInterface).generate();
	}

	protected static final NameStructure generateManyName(NameStructure className) {
		return className.concat(ManyExtension);
	}

	/**
	 * The field name is capitalised and framed by the separator and the suffix, so class Order and
	 * field items give Order_ItemsProxi.
	 */
	protected static final NameStructure generateManyProxiName(
			NameStructure className, NameStructure fieldName) {
		return className.concat(ClassFieldManyProxiSeparator)
				.concat(fieldName.firstToUpperCase()).concat(ProxiExtension);
	}

	/**
	 * The inCache flag is passed to ProxiNameGenerator; generateInCacheProxi uses true and
	 * generateStandardProxi uses false for the same class.
	 */
	protected static final NameStructure generateProxiName(SystemType type,
			boolean inCache) {
		return new ProxiNameGenerator((Type) type, inCache).generate();
	}

	/**
	 * The false flag asks ListEntryProxiNameGenerator for the class name, while
	 * generateListEntryProxiInterfaceName passes true for the interface name.
	 */
	protected static final NameStructure generateListEntryProxiName(SystemType type) {
		return new ListEntryProxiNameGenerator((Type) type, false).generate();
	}

	protected static final NameStructure generateListEntryProxiInterfaceName(
			SystemType type) {
		return new ListEntryProxiNameGenerator((Type) type, true).generate();
	}

	public static final NameStructure generateSearchListName(SystemType type) {
		return generateSearchListName(type.getName());
	}

	/**
	 * Type name plus GeneratorConstants.SearchListSuffix; generateSearchList writes its file under
	 * this name.
	 */
	public static final NameStructure generateSearchListName(NameStructure typeName) {
		return typeName.concat(GeneratorConstants.SearchListSuffix);
	}

	/**
	 * Optional qualified meta package and a dot, then the type name, DOWN or UP, then Mssgs; type
	 * Account with down set and no package gives AccountDOWNMssgs.
	 */
	public static String generateEventInterfaceName(SystemType type, boolean withPackage,
			boolean down) {
		return (withPackage ? PackageStructureConstants.getModelMetaPackageNameQualified() + "."
				: "")
				+ type.getName()
				+ (down ? EventInterfaceDownInFix : EventInterfaceUpInFix)
				+ "Mssgs";
	}

	/**
	 * The form with no direction infix, for example AccountMssgs.
	 */
	public static String generateEventInterfaceName(SystemType type, boolean withPackage) {
		return (withPackage ? PackageStructureConstants.getModelMetaPackageNameQualified() + "."
				: "") + type.getName() + "Mssgs";
	}

	/**
	 * Builds a message name from the type, the operation and the short parameter type names, in
	 * parameter order.
	 */
	public static String generateEventName(SystemType type, Operation operation,
			boolean withPackage) {
		// The operation name must not be empty, because the first character is taken with
		// substring(0, 1) below.
		String operationName = operation.getName().toString();
		String parameterTypeSequence = "";
		for (Parameter current : operation.getParameters()) {
			String currentTypeName = current.getType().getName().toString();
			// Type arguments are cut off first, so that dots inside them cannot move the last-dot
			// cut below; java.util.Vector<a.B> becomes java.util.Vector and then Vector.
			int firstTemplateOpenBracket = currentTypeName.indexOf("<");
			if (firstTemplateOpenBracket >= 0) {
				currentTypeName = currentTypeName
						.substring(0, firstTemplateOpenBracket);
			}
			int lastDotIndex = currentTypeName.lastIndexOf(".");
			if (lastDotIndex >= 0) {
				currentTypeName = currentTypeName.substring(lastDotIndex + 1,
						currentTypeName.length());
			}

			// Parameters that are many or map get LST after their short name. Type Account,
			// operation deposit and parameters model.Amount and a many Booking give
			// AccountDepositAmountBookingLSTMssg.
			parameterTypeSequence = parameterTypeSequence
					+ currentTypeName
					+ (current.getType().isNotManyOrMap() ? "" : "LST");
		}

		return (withPackage ? PackageStructureConstants.getModelMetaPackageNameQualified() + "."
				: "")
				+ type.getName()
				+ operationName.substring(0, 1).toUpperCase()
				+ operationName.substring(1, operationName.length())
				+ parameterTypeSequence + "Mssg";
	}

	/**
	 * Uses the schema generator's field name for this field and class, capitalises it and appends
	 * Wrapper; generateAssociationWrapperForUserTypedField writes the file under this name.
	 */
	public static String generateAssociationInTreeWrapperName(NameStructure fieldName,
			Type containingClass) {
		return OracleSchemaGenerator.generateFieldName(fieldName,
				containingClass.getName()).firstToUpperCase()
				+ "Wrapper";
	}

	/**
	 * The model is iterated by every instance generate method; the three flags are handed on to
	 * the class and proxy generators.
	 */
	private Model model;
	private boolean forDebug;
	private boolean fake;
	private boolean test;

	/**
	 * Argument order is model, fake, forDebug, test, which differs from the order in which the
	 * fields are declared.
	 */
	public JavaTypesGenerator(Model model, boolean fake, boolean forDebug, boolean test) {
		this.model = model;
		this.forDebug = forDebug;
		this.fake = fake;
		this.test = test;
	}

	/**
	 * Walks exceptions, then classes, then interfaces, giving each its visitor family; the
	 * model-wide ToString and authorise visitors are written only for side 1.
	 */
	protected void generateVisitors(int side) throws IOException {
		Iterator<Type> classes = model.iteratorOnExceptions();
		while (classes.hasNext()) {
			Type current = classes.next();
			generateVisitors(current, side);
		}
		classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Type current = classes.next();
			generateVisitors(current, side);
		}
		Iterator<Type> interfces = model.iteratorOnInterfaces();
		while (interfces.hasNext()) {
			Type current = interfces.next();
			generateVisitors(current, side);
		}
		boolean forPersistence = side == 1;
		if (forPersistence) {
			generateToStringVisitor();
			generateAuthoriseVisitors();
		}
	}

	/**
	 * Only types with subtypes get visitors; a server-only type gets them only on the persistence
	 * side. Five visitors are always written, plus a direct visitor when the type asks for one.
	 */
	private void generateVisitors(Type type, int side) throws IOException {
		boolean forPersistence = side == 1;
		if (type.hasSubTypes()
				&& (forPersistence || !type.isServerOnly())) {
			generateVisitor(type, side);
			generateReturnVisitor(type, side);
			generateExceptionVisitor(type, side);
			generateReturnExceptionVisitor(type, side);
			generateStandardVisitor(type, side);
			if (type.requiresDirectVisitor()) {
				generateDirectVisitor(type, side);
			}
		}
	}

	/**
	 * Folder by side: 1 is the model visitor package, 2 the view visitor package, and anything
	 * else the GWT visitor package for the model name.
	 */
	private void generateStandardVisitor(Type type, int side) throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;
		StandardVisitorGenerator generator = new StandardVisitorGenerator(type, side, model.getName());
		String generatedVisitor = generator.generate();
		File target = new File(
				(forPersistence ? FileManagement.getModelVisitorPackage().getPath()
						: client ? FileManagement.getViewVisitorPackage().getPath()
								: FileManagement.getGWTVisitorPackage(model.getName()))
						+ File.separator + generateStandardVisitorName(type, forPersistence) + ".java");
		FileManagement.saveFile(target, generatedVisitor, false);
	}

	/**
	 * Same folder choice as the standard visitor; reached only when requiresDirectVisitor holds.
	 */
	private void generateDirectVisitor(Type type, int side) throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;
		DirectVisitorGenerator generator = new DirectVisitorGenerator(type, side, model.getName());
		String generatedVisitor = generator.generate();
		File target = new File(
				(forPersistence ? FileManagement.getModelVisitorPackage().getPath()
						: client ? FileManagement.getViewVisitorPackage().getPath()
								: FileManagement.getGWTVisitorPackage(model.getName()))
						+ File.separator + generateDirectVisitorName(type, forPersistence) + ".java");
		FileManagement.saveFile(target, generatedVisitor, false);
	}

	/**
	 * Base visitor; the three visitor methods that follow use the same folder rule and differ only
	 * in the generator subclass and the file name.
	 */
	private void generateVisitor(Type type, int side) throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;
		VisitorGenerator generator = new VisitorGenerator(type, side, model.getName());
		String generatedVisitor = generator.generate();
		File target = new File(
				(forPersistence ? FileManagement.getModelVisitorPackage().getPath()
						: client ? FileManagement.getViewVisitorPackage().getPath()
								: FileManagement.getGWTVisitorPackage(model.getName()))
						+ File.separator + generateVisitorName(type) + ".java");
		FileManagement.saveFile(target, generatedVisitor, false);
	}

	/**
	 * ReturnVisitorGenerator is held through its VisitorGenerator supertype.
	 */
	private void generateReturnVisitor(Type type, int side) throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;
		VisitorGenerator generator = new ReturnVisitorGenerator(type, side, model.getName());
		String generatedVisitor = generator.generate();
		File target = new File(
				(forPersistence ? FileManagement.getModelVisitorPackage().getPath()
						: client ? FileManagement.getViewVisitorPackage().getPath()
								: FileManagement.getGWTVisitorPackage(model.getName()))
						+ File.separator + generateReturnVisitorName(type) + ".java");
		FileManagement.saveFile(target, generatedVisitor, false);
	}

	/**
	 * Written under the ReturnExceptionVisitor name of the type.
	 */
	private void generateReturnExceptionVisitor(Type type, int side) throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;
		VisitorGenerator generator = new ReturnExceptionVisitorGenerator(type, side, model.getName());
		String generatedVisitor = generator.generate();
		File target = new File(
				(forPersistence ? FileManagement.getModelVisitorPackage().getPath()
						: client ? FileManagement.getViewVisitorPackage().getPath()
								: FileManagement.getGWTVisitorPackage(model.getName()))
						+ File.separator + generateReturnExceptionVisitorName(type) + ".java");
		FileManagement.saveFile(target, generatedVisitor, false);
	}

	/**
	 * Written under the ExceptionVisitor name of the type.
	 */
	private void generateExceptionVisitor(Type type, int side) throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;
		VisitorGenerator generator = new ExceptionVisitorGenerator(type, side, model.getName());
		String generatedVisitor = generator.generate();
		File target = new File(
				(forPersistence ? FileManagement.getModelVisitorPackage().getPath()
						: client ? FileManagement.getViewVisitorPackage().getPath()
								: FileManagement.getGWTVisitorPackage(model.getName()))
						+ File.separator + generateExceptionVisitorName(type) + ".java");
		FileManagement.saveFile(target, generatedVisitor, false);
	}

	/**
	 * One authorise visitor for each non-abstract server; the cast to Server requires that
	 * getServers yields only Server objects.
	 */
	private void generateAuthoriseVisitors() {
		for (Type currentServer : model.getServers()) {
			if (!currentServer.isAbstract()) {
				generateAuthoriseVisitors((Server) currentServer);
			}
		}
	}

	/**
	 * Always written to the model visitor package, named by InfrastructureClassNames from the
	 * server name.
	 */
	private void generateAuthoriseVisitors(Server currentServer) {
		AuthoriseVisitorGenerator generator = new AuthoriseVisitorGenerator(model,
				currentServer);
		String generatedVisitor = generator.generate();
		File target = new File(FileManagement.getModelVisitorPackage().getPath()
				+ File.separator
				+ InfrastructureClassNames.getAbstractAuthoriseVisitorName(currentServer.getName())
				+ ".java");
		FileManagement.saveFile(target, generatedVisitor, false);
	}

	/**
	 * One visitor for the whole model, with a fixed file name that contains a dollar sign.
	 */
	private void generateToStringVisitor() {
		ToStringVisitorGenerator generator = new ToStringVisitorGenerator(model);
		String generatedVisitor = generator.generate();
		File target = new File(FileManagement.getModelVisitorPackage()
				.getPath()
				+ File.separator + "ToString$Visitor" + ".java");
		FileManagement.saveFile(target, generatedVisitor, false);
	}

	/**
	 * Generates every sorted class or exception and spreads oldNumberOfSteps progress ticks over
	 * them, so the observer receives that many step units in total. Example: with 10 classes and 8
	 * old steps, the difference is 2 and skip is 5, so ticks fire at counts 1-4 and 6-9. With 3
	 * classes and 5 old steps, skip stays at Integer.MAX_VALUE, so each class ticks once and the
	 * last 2 follow in a single step(2).
	 */
	protected void generateClasses(boolean forExceptions, int side, boolean fake, int oldNumberOfSteps,
			GeneratorObserver observer) throws IOException {
		int currentNumberOfSteps = forExceptions ? model.getNumberOfExceptions()
				: model.getNumberOfClasses();
		int difference = currentNumberOfSteps - oldNumberOfSteps;
		int skip = Integer.MAX_VALUE;
		if (difference > 0) {
			skip = currentNumberOfSteps / difference;
		}
		int count = 0;
		Iterator<Class> classes = forExceptions ? model.iteratorOnSortedExceptions()
				: model.iteratorOnSortedClasses();
		// The GWT model name is set only for side 3 and cleared in finally, so later generation
		// for other sides does not see it, even after generateClass throws.
		PackageStructureConstants.setGwtModelName(side == 3 ? model.getName() : null);
		try {
			while (classes.hasNext()) {
				Class current = classes.next();
				generateClass(current, side, fake);
				count++;
				if ((count % skip != 0) && (oldNumberOfSteps > 0)) {
					observer.step();
					oldNumberOfSteps--;
				}
			}
		} finally {
			PackageStructureConstants.setGwtModelName(null);
		}
		// Ticks not used in the loop are reported at once, so the total stays equal to the
		// incoming count.
		if (oldNumberOfSteps > 0) {
			observer.step(oldNumberOfSteps);
		}
	}

	/**
	 * Search lists and list or map classes are produced in three passes; one type may receive
	 * generateSearchList several times, and each call rewrites the same target file.
	 */
	protected void generateLists() throws IOException {
		generateListsForIndexedOrSymmetricFields();
		generateListsForOperationReturnAndParameterTypes();
		generateListsForManyAndMapFields();
	}

	protected void generateListsForIndexedOrSymmetricFields() throws IOException {
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Type current = classes.next();
			generateListsForIndexedOrSymmetricFields(current);
		}
	}

	/**
	 * Classes first, then interfaces; both use the same per-type method.
	 */
	protected void generateListsForOperationReturnAndParameterTypes() throws IOException {
		generateListsForClassOperationReturnAndParameterTypes();
		generateListsForInterfaceOperationReturnAndParameterTypes();
	}

	private void generateListsForClassOperationReturnAndParameterTypes() throws IOException {
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Type current = classes.next();
			generateListsForOperationReturnAndParameterTypes(current);
		}
	}

	private void generateListsForInterfaceOperationReturnAndParameterTypes()
			throws IOException {
		Iterator<Type> interfaces = model.iteratorOnInterfaces();
		while (interfaces.hasNext()) {
			Type current = interfaces.next();
			generateListsForOperationReturnAndParameterTypes(current);
		}
	}

	/**
	 * Map fields of classes, then many fields of classes, then many fields of exceptions.
	 */
	protected void generateListsForManyAndMapFields() throws IOException {
		generateListsForMapFieldsInClasses();
		generateListsForManyFieldsInClasses();
		generateListsForManyFieldsInExceptions();
	}

	private void generateListsForManyFieldsInExceptions() throws IOException {
		Iterator<Type> classes = model.iteratorOnExceptions();
		while (classes.hasNext()) {
			Type current = classes.next();
			generateListsForManyFieldsInExceptions(current);
		}
	}

	/**
	 * Exceptions get search lists only, one for the element type of each many field; they get no
	 * list classes.
	 */
	private void generateListsForManyFieldsInExceptions(Type clss) throws IOException {
		Iterator<Field> fields = clss.getTheFields(true).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			TypeReference currentType = current.getType();
			if (currentType.isMany()) {
				generateSearchList(current.getType().getDefinition());
			}
		}
	}

	/**
	 * Each element of iteratorOnClasses is cast to Class, so that iterator must yield Class
	 * objects.
	 */
	private void generateListsForManyFieldsInClasses() throws IOException {
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Class current = (Class) classes.next();
			generateListsForManyFields(current);
		}
	}

	private void generateListsForMapFieldsInClasses() throws IOException {
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Class current = (Class) classes.next();
			generateListsForMapFields(current);
		}
	}

	/**
	 * An indexed field needs a search list of its own class. A symmetric field needs one for its
	 * class and, if it is many, one for its element type as well. A field that is both indexed and
	 * symmetric triggers the class list twice.
	 */
	private void generateListsForIndexedOrSymmetricFields(final Type clss) throws IOException {
		Iterator<Field> fields = clss.getTheFields(true).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.isIndexed()) {
				generateSearchList(clss);
			}
			if (current.isSymmetric()) {
				generateSearchList(clss);
				if (current.getType().isMany()) {
					generateSearchList(current.getType().getDefinition());
				}
			}
		}
	}

	/**
	 * Non-derived many fields get a concrete list class through generateList. Many decorator
	 * fields get a search list for the decorator type's definition, whether derived or not.
	 */
	private void generateListsForManyFields(final Class clss) throws IOException {
		Iterator<Field> fields = clss.getTheFields(true).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			TypeReference currentType = current.getType();
			if (currentType.isMany() && !current.isDerived()) {
				generateList(current, clss);
			}
			if (currentType.isMany() && current.isDecorator()) {
				generateSearchList(current.getDecoratorType().getDefinition());
			}
		}
	}

	/**
	 * Mirror of generateListsForManyFields for map fields; generateList sends these to
	 * MapGenerator.
	 */
	private void generateListsForMapFields(final Class clss) throws IOException {
		Iterator<Field> fields = clss.getTheFields(true).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			TypeReference currentType = current.getType();
			if (currentType.isMap() && !current.isDerived()) {
				generateList(current, clss);
			}
			if (currentType.isMap() && current.isDecorator()) {
				generateSearchList(current.getDecoratorType().getDefinition());
			}
		}
	}

	/**
	 * A many return type needs a search list for its element type; parameters and their provider
	 * paths are handled next.
	 */
	private void generateListsForOperationReturnAndParameterTypes(Type type)
			throws IOException {
		Iterator<Operation> operations = type.iteratorOnOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			if (current.getType().isMany()) {
				generateSearchList(current.getType().getDefinition());
			}
			generateListsForOperationParameterTypes(current);
		}
	}

	/**
	 * Each parameter contributes its own many type and the intermediate steps of its provider
	 * path.
	 */
	private void generateListsForOperationParameterTypes(Operation operation)
			throws IOException {
		Iterator<Parameter> parameters = operation.getParameters().iterator();
		while (parameters.hasNext()) {
			Parameter current = parameters.next();
			if (current.getType().isMany()) {
				generateSearchList(current.getType().getDefinition());
			}
			generateListsForPath(current.getProviderPath());
		}
	}

	/**
	 * Recurses over the path and looks at every step except the last, because a step is handled
	 * only when a rest follows it. For a path a.b.c, steps a and b are checked and c is not. An
	 * empty path returns at once.
	 */
	private void generateListsForPath(SequenceExpression providerPath) throws IOException {
		if (providerPath.isEmpty()) {
			return;
		}
		if (!providerPath.getRest().isEmpty()) {
			generateListForStep(providerPath.getFirst());
		}
		generateListsForPath(providerPath.getRest());
	}

	private void generateListForStep(SimpleExpression step) throws IOException {
		// Each non-final step must produce a UserTypeReference; any other result type throws
		// ClassCastException at this cast.
		UserTypeReference type = (UserTypeReference) step.getResultType();
		if (type.isMany()) {
			generateSearchList(type.getDefinition());
		}
	}

	/**
	 * Chooses between a list class and a map class by visiting the field's many type. The handlers
	 * catch IOException and keep it in a field, and generate rethrows it once accept returns.
	 */
	private void generateList(final Field field, final Class clss) throws IOException {
		class ListTypeDecider implements UserTypeReferenceManyVisitor {
			private IOException exception;
			private Field field;
			private Class clss;

			public ListTypeDecider(Field field, Class clss) {
				this.field = field;
				this.clss = clss;
			}

			/**
			 * The cast requires the field type to be a UserTypeReferenceAbstractMany; callers pass
			 * only many or map fields.
			 */
			void generate() throws IOException {
				((UserTypeReferenceAbstractMany) field.getType()).accept(this);
				if (exception != null) {
					throw exception;
				}
			}

			@Override
			public void handleCollection(UserTypeReferenceMany many) {
				ListGenerator listGenerator = new ListGenerator(field, clss);
				try {
					listGenerator.generate();
				} catch (IOException e) {
					exception = e;
				}
			}

			@Override
			public void handleMap(UserTypeReferenceMap map) {
				// The map generator takes the instance's fake flag; the list generator takes the
				// class instead.
				MapGenerator mapGenerator = new MapGenerator(field, fake);
				try {
					mapGenerator.generate();
				} catch (IOException e) {
					exception = e;
				}
			}
		}

		new ListTypeDecider(field, clss).generate();
	}

	/**
	 * Fills the search-list template: the first #####P becomes the qualified persistence package,
	 * every #####1 the type's long name and every #####2 its persistence abstract name (not the
	 * full interface). The result goes to the persistence package. replaceFirst and replaceAll
	 * read their replacement text as a regex replacement, so a dollar sign or backslash in a name
	 * would be taken as a group reference or an escape.
	 */
	public static void generateSearchList(SystemType type) throws IOException {
		File target = new File(FileManagement.getPersistencePackage().getPath()
				+ File.separator + generateSearchListName(type) + ".java");
		String list = FileManagement.openResourceFile(GeneratorConstants.SearchListSuffix
				+ ".txt");
		list = list.replaceFirst("#####P", PackageStructureConstants
				.getPersistencePackageNameQualified());
		list = list.replaceAll("#####1", type.getName().getLongName());
		list = list.replaceAll("#####2",
				generateAbstractName(type, true, false).getLongName());
		FileManagement.saveFile(target, list, false);
	}

	/**
	 * Every interface is cast to Interface and passed on with the side; generateInterface skips
	 * server-only interfaces off the persistence side.
	 */
	protected void generateInterfaces(final int side) throws IOException {
		Iterator<Type> interfaces = model.iteratorOnInterfaces();
		while (interfaces.hasNext()) {
			Interface current = (Interface) interfaces.next();
			generateInterface(current, side);
		}
	}

	/**
	 * Skips server-only classes unless side is 1. Exceptions get only the real class. Other
	 * classes get the abstract interface first, then the real class, then their proxies.
	 */
	private void generateClass(final Class clss, final int side, final boolean fake)
			throws IOException {
		boolean forPersistence = side == 1;

		if (forPersistence || !clss.isServerOnly()) {
			if (!clss.isException()) {
				generateAbstractInterface(clss, side);
			}
			generateRealClass(clss, side);
			if (!clss.isException()) {
				generateProxis(clss, side, fake);
			}
		}
	}

	/**
	 * The file is named from generateAbstractName with fullInterface true. An existing file is
	 * read and handed to the refresh generator so its kept sections survive; otherwise the plain
	 * generator starts fresh.
	 */
	private void generateAbstractInterface(final Class clss, final int side)
			throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;

		String path = forPersistence ? FileManagement.getPersistencePackage().getPath()
				: client ? FileManagement.getViewPackage().getPath() : FileManagement
						.getGWTClientViewPackage(model.getName()).getPath();
		File target = new File(path + File.separator
				+ generateAbstractName(clss, forPersistence, true) + ".java");

		AbstractInterfaceGenerator generator;
		if (target.exists()) {
			generator = new AbstractInterfaceRefreshGenerator(clss, model,
					FileManagement.openFile(target));
		} else {
			generator = new AbstractInterfaceGenerator(clss, model);
		}
		String generatedInterface = generator.generate(side);

		FileManagement.saveFile(target, generatedInterface, false);
		
		// The persistence side also writes the 4Public interface next to the full one, with the
		// same refresh-or-create choice.
		if (side == 1) {
			target = new File(path + File.separator
					+ generateAbstractPublicName(clss) + ".java");

			if (target.exists()) {
				generator = new AbstractPublicInterfaceRefreshGenerator(clss, model,
						FileManagement.openFile(target));
			} else {
				generator = new AbstractPublicInterfaceGenerator(clss, model);
			}
			
			generatedInterface = generator.generate(side);
	
			FileManagement.saveFile(target, generatedInterface, false);
		}
	}

	/**
	 * Picks the folder in this order: persistence classes go to the meta package (transaction or
	 * meta system) or to the model package of the class's part. On other sides, exceptions go to
	 * the view or GWT client view package, and the rest go to the view objects or GWT view objects
	 * package.
	 */
	private void generateRealClass(Class clss, int side) throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;
		boolean gwt= side == 3;
		File target = new File((forPersistence ? (clss
				.belongsToTransactionOrMetaSystem() ? FileManagement.getMetaPackage().getPath()
				: FileManagement.getModelPackage(clss.getPart()).getPath())
				: (clss.isException() ? (client ? FileManagement.getViewPackage().getPath()
						: FileManagement.getGWTClientViewPackage(model.getName())) : (client ? FileManagement
						.getViewObjectsPackage().getPath() : FileManagement
						.getGWTClientViewObjectsPackage(model.getName()))))
				+ File.separator + clss.getName() + ".java");

		RealClassGenerator generator = null;
		String oldJavaClassText = null;
		// oldJavaClassText stays null when there is no existing file; the refresh generator is
		// used only when there is one.
		if (target.exists()) {
			oldJavaClassText = FileManagement.openFile(target);
			generator = new RealClassRefreshGenerator(clss, model, oldJavaClassText, fake, forDebug,
					test);
		} else {
			generator = new RealClassGenerator(clss, model, fake, forDebug, test);
		}
		String generatedClass = generator.generate(side);
		// Client side only: the hand-written sort method of each sorted client field is restored
		// between its begin and end marks.
		if (client) {
			Iterator<Field> fields = clss.getClientFields().iterator();
			while (fields.hasNext()) {
				Field current = fields.next();
				if (current.isSorted()) {
					// In clip mode the sorter in the old class text is stored before the lookup
					// below, so that the lookup reads what was just saved.
					if (Settings.settings.isClip()) {
						FileManagement.trySaveSorter(oldJavaClassText, current);
					}
					String storedSorter = FileManagement.tryOpenSorter(current);
					// With no stored sorter, the method is copied from the existing class file; if
					// no file exists, the generated default is kept.
					if (storedSorter.equals("")) {
						if (target.exists()) {
							generatedClass = FileManagement.replace(oldJavaClassText,
									generatedClass, Operation
											.generateSortVectorMethodBeginMark(current),
									Operation.generateSortVectorMethodEndMark(current));
						}
					} else { // take stored
						generatedClass = FileManagement.replace(storedSorter,
								generatedClass, Operation
										.generateSortVectorMethodBeginMark(current),
								Operation.generateSortVectorMethodEndMark(current));
					}
				}
			}
		}
		// Outside GWT, an import block stored for this class goes into the generated text up to
		// the import-end marker, through replaceFromStartTo.
		if (!gwt) {
			String oldImport = FileManagement.tryOpenImport(clss, forPersistence);
			if (!oldImport.equals("")) {
				generatedClass = FileManagement.replaceFromStartTo(generatedClass,
					JavaTypesGenerator.getAdditionalImportEnd(), oldImport);
			}
		}
		FileManagement.saveFile(target, generatedClass, false);
	}

	/**
	 * Same side and server-only rules as for classes. An existing file drives the refresh
	 * generator and also supplies its import section when none is stored.
	 */
	private void generateInterface(final Interface interfce, final int side)
			throws IOException {
		boolean forPersistence = side == 1;
		boolean client = side == 2;

		if (forPersistence || !interfce.isServerOnly()) {
			File target = new File(((forPersistence ? FileManagement.getPersistencePackage()
					.getPath()
					: (client ? FileManagement.getViewPackage().getPath() : FileManagement
							.getGWTClientViewPackage(model.getName())))
					+ File.separator + interfce.getName()) + ".java");

			InterfaceGenerator generator;
			String old = "";
			if (target.exists()) {
				old = FileManagement.openFile(target);
				generator = new InterfaceRefreshGenerator(interfce, model, side, old);
			} else {
				generator = new InterfaceGenerator(interfce, model, side);
			}
			String generatedInterface = generator.generate();
			String oldImport = FileManagement.tryOpenImport(interfce, forPersistence);
			// A stored import block takes precedence over the one in the existing file.
			if (!oldImport.equals("")) {
				generatedInterface = FileManagement.replaceFromStartTo(generatedInterface,
						getAdditionalImportEnd(), oldImport);
			}
			else {
				if (target.exists()) {
					// Old files with an import-start marker are migrated between start and end
					// markers; files without one use the empty begin list.
					if (oldContains(old, JavaTypesGenerator.getAdditionalImportStart())) {
						generatedInterface = FileManagement.replaceMigrate(old, generatedInterface, JavaTypesGenerator.getAdditionalImportStart(), JavaTypesGenerator.getAdditionalImportEnd());
					}
					else {
						generatedInterface = FileManagement.replace(old, generatedInterface, JavaTypesGenerator.getEmptyOnly(), JavaTypesGenerator.getAdditionalImportEnd());
					}
				}
			}
			FileManagement.saveFile(target, generatedInterface, false);
		}
	}

	/**
	 * True as soon as any marker text appears in old; an empty marker list gives false.
	 */
	private boolean oldContains(String old, Vector<String> importStart) {
		for (String current : importStart) {
			if (old.contains(current)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Standard proxies are written for client and GWT, and for persistence unless proxies are made
	 * by reflection. The persistence side always gets the in-cache proxy and gets list-entry
	 * proxies only together with standard proxies.
	 */
	private void generateProxis(final Class clss, final int side, final boolean fake)
			throws IOException {
		boolean proxyNeeded = (side != 1)
				|| !isProxiesByReflection();

		if (proxyNeeded) {
			generateStandardProxi(clss, side, false);
		}
		boolean forPersistence = side == 1;
		if (forPersistence) {
			generateInCacheProxi(clss, fake);
			if (proxyNeeded) {
				generateListEntryProxi(clss);
			}
		}
	}

	private boolean isProxiesByReflection() {
		return Settings.settings.isProxyByReflection();
	}

	/**
	 * Written to the persistence package under the in-cache proxy name, with the generator given
	 * the fake flag.
	 */
	private void generateInCacheProxi(Class clss, boolean fake) throws IOException {
		StandardInCacheProxiGenerator generator = new StandardInCacheProxiGenerator(clss,
				model, fake);
		String proxi = generator.generate();
		File target = new File(FileManagement.getPersistencePackage().getPath()
				+ File.separator + generateProxiName(clss, true) + ".java");
		FileManagement.saveFile(target, proxi, false);
	}

	/**
	 * Generates the standard proxy and, off the persistence side, merges back hand-written parts
	 * of the existing proxy file. On the client side an icon method from the real view class is
	 * copied as well.
	 */
	private void generateStandardProxi(Class clss, int side, boolean fake) throws IOException {
		StandardProxiGenerator generator = new StandardProxiGenerator(clss, model, fake, side);
		String proxi = generator.generate();
		boolean forPersistence = side == 1;
		boolean client = side == 2;
		File source = new File(((forPersistence ? FileManagement.getPersistencePackage()
				.getPath() : (client ? FileManagement
				.getViewObjectsPackage().getPath() : FileManagement
				.getGWTClientViewObjectsPackage(model.getName()).getPath())) + File.separator)
				+ generateProxiName(clss, false) + ".java");
		File target = new File(((forPersistence ? FileManagement.getPersistencePackage()
				.getPath() : (client ? FileManagement
				.getViewObjectsPackage().getPath() : FileManagement
				.getGWTClientViewObjectsPackage(model.getName()).getPath())) + File.separator)
				+ generateProxiName(clss, false) + ".java");
		if (!forPersistence) {
			if (client) {
				File realClassFile = null;
				if (client) {
					realClassFile = new File((FileManagement
							.getViewObjectsPackage().getPath() + File.separator)
							+ clss.getName() + ".java");
				} else {
					realClassFile = new File((FileManagement.getGWTClientViewObjectsPackage(model.getName())
							.getPath() + File.separator)
							+ clss.getName() + ".java");
				}
				if (realClassFile.exists()) {
					String realClass = FileManagement.openFile(realClassFile);
					// Looks up the body of the icon method in the real view class: getImage for an
					// FX GUI, setIcon otherwise. The signature is passed with escaped parentheses,
					// and the unescaped form is rebuilt below to prefix the found body.
					MethodFinder methodFinder = new MethodFinder(
							realClass);
					String setIconMethod = methodFinder.findMethod(Settings.settings.isFXGUI() ? "public javafx.scene.image.Image getImage\\(\\)" : "public void setIcon\\(IconRenderer renderer\\)" );
							
					if (!setIconMethod.equals("")) {
						String IconOperationAndMethod = (Settings.settings.isFXGUI() ? "public javafx.scene.image.Image getImage()" : "public void setIcon(IconRenderer renderer)")
								+ setIconMethod + "\n\n\t";
						// Only the New spelling of the protected-part marker is searched here. The
						// icon method is inserted just before that marker, and only when the
						// marker is found past the first character.
						int startOfProtectedPart = proxi.indexOf(ProtectedPartBeginNew);
						if (startOfProtectedPart > 0) {
							proxi = proxi.substring(0, startOfProtectedPart)
									+ IconOperationAndMethod + proxi.substring(startOfProtectedPart,proxi.length());
						}
					}
				}
			}
			// After the icon insertion, the protected sections of the existing proxy file replace
			// the generated ones.
			if (source.exists()) {
				String old = FileManagement.openFile(source);
				proxi = FileManagement.replace(old, proxi,
						JavaTypesGenerator.getProtectedPartBegin(), JavaTypesGenerator.getProtectedPartEnd());
			}
		}

		FileManagement.saveFile(target, proxi, false);
	}

	/**
	 * Interface first, then the class that implements it, both in the persistence package.
	 */
	private void generateListEntryProxi(Class clss) throws IOException {
		generateListEntryInterface(clss);
		generateRealListEntryProxi(clss);
	}

	private void generateListEntryInterface(Class clss) throws IOException {
		String proxi = FileManagement
				.openResourceFile("XXXXXPersistentListEntryProxi.txt");
		proxi = proxi.replaceFirst("#####P", PackageStructureConstants
				.getPersistencePackageNameQualified());
		proxi = proxi.replaceAll("#####1", generateListEntryProxiInterfaceName(clss)
				.getLongName());
		// A root class extends the infrastructure list-entry interface; any other class extends
		// the list-entry interface of its superclass, so the interfaces follow the class
		// hierarchy.
		if (clss.isRootClass()) {
			proxi = proxi.replaceAll("#####2",
					InfrastructureClassNames.PersistentListEntryProxiInterfaceName.getLongName());
		} else {
			proxi = proxi.replaceAll("#####2",
					generateListEntryProxiInterfaceName(clss.getExtension().getDefinition()).getLongName());
		}
		File target = new File(FileManagement.getPersistencePackage().getPath()
				+ File.separator + generateListEntryProxiInterfaceName(clss) + ".java");
		FileManagement.saveFile(target, proxi, false);
	}

	private void generateRealListEntryProxi(Type clss) throws IOException {
		String proxi = FileManagement.openResourceFile("XXXXXListEntryProxi.txt");
		proxi = proxi.replaceFirst("#####P", PackageStructureConstants
				.getPersistencePackageNameQualified());
		proxi = proxi.replaceAll("#####1", clss.getName().getLongName());
		// #####2 becomes abstract followed by a space, or nothing, so the generated class is
		// abstract exactly when the model type is.
		if (clss.isAbstract()) {
			proxi = proxi.replaceFirst("#####2", "abstract ");
		} else {
			proxi = proxi.replaceFirst("#####2", "");
		}
		// #####3 names the interface written by generateListEntryInterface for the same class.
		proxi = proxi
				.replaceFirst("#####3", generateListEntryProxiInterfaceName(clss).getLongName());
		File target = new File(FileManagement.getPersistencePackage().getPath()
				+ File.separator + generateListEntryProxiName(clss) + ".java");
		FileManagement.saveFile(target, proxi, false);
	}

	/**
	 * Only classes that are not server-only get wrappers; the flag picks the plain client
	 * templates and folders when true and the GWT ones when false.
	 */
	public void generateAssociationWrappers(boolean clientTrueGwtFalse) throws IOException {
		Iterator<Type> classes = model.iteratorOnClasses();
		while (classes.hasNext()) {
			Class current = (Class) classes.next();
			if (!current.isServerOnly()) {
				generateAssociationWrappers(current, clientTrueGwtFalse);
			}
		}
	}

	/**
	 * Every client field that is not marked no-view is sent to the visitor below; only user-typed
	 * fields lead to a file.
	 */
	private void generateAssociationWrappers(Class clss, boolean clientTrueGwtFalse) throws IOException {
		Iterator<Field> fields = clss.getClientFields().iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (!current.isNoView()) {
				generateAssociationWrapper(current, clientTrueGwtFalse);
			}
		}
	}

	/**
	 * Carries an IOException out of the anonymous visitor. It is cleared before each visit and
	 * again before rethrowing, so a failure for one field cannot reappear for the next.
	 */
	private IOException lastWrapperException;
	private void generateAssociationWrapper(final Field field, final boolean clientTrueGwtFalse)
			throws IOException {
		lastWrapperException = null;
		// Single, many, map and observe-many user references get a wrapper; date, timestamp,
		// integer, fraction, string and text fields produce nothing.
		field.getType().accept(new TypeReferenceVisitor() {
			@Override
			public void handleObserveManyReference(ObserveManyReference reference) {
				generate(field);
			}

			private void generate(Field field) {
				try {
					generateAssociationWrapperForUserTypedField(field, clientTrueGwtFalse);
				} catch (IOException e) {
					lastWrapperException = e;
				}
			}

			public void handleUserTypeReference(UserTypeReference userTypeReference) {
				generate(field);
			}

			@Override
			public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userReferenceTypeMany) {
				generate(field);
			}

			@Override
			public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
				generate(field);
			}

			@Override
			public void handleDateTypeReference(DateTypeReference reference) {
			}

			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			}

			@Override
			public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
			}

			@Override
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			}

			@Override
			public void handleStringTypeReference(StringTypeReference stringTypeReference) {
			}
			
			@Override
			public void handleTextTypeReference(TextTypeReference reference) {
		}
		});
		if (lastWrapperException != null) {
			IOException e = lastWrapperException;
			lastWrapperException = null;
			throw e;
		}
	}

	protected void generateAssociationWrapperForUserTypedField(
			Field field, boolean clientTrueGwtFalse) throws IOException {
		// Template name is XXXXXAssociationWrapper plus the FX suffix from settings for the
		// client, or .GWT, then .txt.
		String wrapperName = generateAssociationInTreeWrapperName(field.getName(), field
				.getContainingType());
		String wrapper = FileManagement.openResourceFile("XXXXXAssociationWrapper"+(clientTrueGwtFalse ? Settings.settings.getFXSuffix() : ".GWT")+".txt");
		wrapper = wrapper.replaceFirst("#####P", PackageStructureConstants
				.getViewObjectsPackageNameQualified());
		wrapper = wrapper.replaceAll("#####1", wrapperName);
		wrapper = wrapper.replaceAll("#####2", field.getName().toString());
		wrapper = wrapper.replaceAll("#####3", field.getContainingType()
				.getName().toString());
		// #####4 is empty for the client and the GWT client package plus a dot for GWT.
		wrapper = wrapper.replaceFirst("#####4", (clientTrueGwtFalse ? "" : GeneratorConstants.getGwtClientPackage(model.getName()) + "."));
		// GWT templates also need the field's original element type before the observer adapter,
		// as a client-side abstract name, and an import line for it from the GWT view package.
		if (!clientTrueGwtFalse) {
			NameStructure fieldType = JavaTypesGenerator.generateAbstractName(field.getOriginalTypeBeforeObserverAdapter().getDefinition(), false, false);
			wrapper = wrapper.replaceAll("#####5", fieldType.getLongName());
			wrapper = wrapper.replaceAll("#####6", "import " + GeneratorConstants.getGwtViewViewPackageName(model.getName()) + "." + fieldType.getLongName() + ";");
		}
		// Leaf views get an isLeaf method that returns true; others get nothing in place of
		// #####7.
		wrapper = wrapper.replaceFirst("#####7", (field.isLeafView() ? "public boolean isLeaf() {\n\t\treturn true;\n\t}\n" : ""));

		File targetPackage = clientTrueGwtFalse ? FileManagement.getViewObjectsPackage() : FileManagement.getGWTClientViewObjectsPackage(model.getName());
		File target = new File(targetPackage.getPath()
				+ File.separator + wrapperName + ".java");
		// An existing wrapper file gives back its protected part and its import section, the
		// latter with the empty begin list.
		if (target.exists()) {
			String old = FileManagement.openFile(target);
			wrapper = FileManagement.replace(old, wrapper, JavaTypesGenerator
					.getProtectedPartBegin(), JavaTypesGenerator
					.getProtectedPartEnd());
			wrapper = FileManagement.replace(old, wrapper,
					JavaTypesGenerator.getEmptyOnly(), JavaTypesGenerator
							.getAdditionalImportEnd());
		}
		// Clip mode stores the wrapper's import and protected text. Otherwise stored text, when
		// present, is put back after the existing-file merge, so it takes precedence.
		if (Settings.settings.isClip()) {
			FileManagement.saveWrapperImport(field, wrapper, JavaTypesGenerator
					.getAdditionalImportEnd());
			FileManagement.saveWrapperProtected(field, wrapper,
					JavaTypesGenerator.getProtectedPartBegin(),
					JavaTypesGenerator.getProtectedPartEnd());
		} else {
			String oldImport = FileManagement.tryOpenWrapperImport(field);
			if (!oldImport.equals("")) {
				wrapper = FileManagement.replaceFromStartTo(wrapper,
						getAdditionalImportEnd(), oldImport);
			}
			String oldProtected = FileManagement.tryOpenWrapperProtected(field);
			if (!oldProtected.equals("")) {
				wrapper = FileManagement.replace(oldProtected, wrapper,
						JavaTypesGenerator.getProtectedPartBegin(),
						JavaTypesGenerator.getProtectedPartEnd(), true);
			}
		}
		FileManagement.saveFile(target, wrapper, false);
	}

	/**
	 * Generates the name of the strategy interface for hierarchy <code>hierarchy</code>.
	 */
	public static NameStructure generateHierarchyStrategyTypeName(Hierarchy hierarchy) {
		// The long name joins the full hierarchy name, HIERARCHY and the strategy operation name;
		// the short name joins their short forms.
		String interfaceName = hierarchy.getName() + HierarchySuffix
				+ Operation.HierarchyStrategyName;
		String interfaceShortname = hierarchy.getName().getShortName() + HierarchySuffix
				+ Operation.HierarchyStrategyName.getShortName();

		return new NameStructure(interfaceShortname, interfaceName);
	}

	/**
	 * Server name plus ClientView.
	 */
	public static String generateClientViewName(Server server) {
		return server.getName() + ClientViewSuffix;
	}

	/**
	 * Short and long names both end in HIERARCHY.
	 */
	public static NameStructure generateHierarchyName(Hierarchy hierarchy) {
		return new NameStructure(hierarchy.getName().getShortName() + JavaTypesGenerator.HierarchySuffix,
				hierarchy.getName() + HierarchySuffix);
	}


	/**
	 * A field named items gives ItemsUserSort.
	 */
	public static String generateSorterClassName(Field field) {
		return field.getName().firstToUpperCase() + "UserSort";
	}

	/**
	 * Element type is the persistence abstract name, not the full interface.
	 */
	public static NameStructure generateGenericListProxiInterfaceName(
			UserTypeReferenceMany typeReference) {
		return new NameStructure("PersistentListProxiInterface<"
				+ generateAbstractName(typeReference.getDefinition(), true, false).getLongName()
				+ ">");
	}


	/**
	 * inHierarchy picks the WithCycleException variant. The key uses the template form of the name
	 * and the value uses the regular abstract name, both for persistence.
	 */
	public static NameStructure generateGenericMapProxiInterfaceName(
			UserTypeReferenceMap map, boolean inHierarchy) {
		return new NameStructure((inHierarchy ? "PersistentMapProxiInterfaceWithCycleException" : "PersistentMapProxiInterface")
				+ "<"
				+ generateAbstractNameForTemplate(map.getKeyType().getDefinition(), true, false).getLongName() + "," 
				+ generateAbstractName(map.getDefinition(), true, false).getLongName() + ">");
	}

	/**
	 * java.util.Hashtable with the key name from the template variant and the value name from
	 * generateAbstractName, both taking the same side and interface flags.
	 */
	public static NameStructure generateMapType(UserTypeReferenceMap type, boolean forPersistence,
			boolean fullInterface) {
		NameStructure keyType = generateAbstractNameForTemplate(type.getKeyType().getDefinition(), forPersistence, fullInterface);
		NameStructure valueType = generateAbstractName(type.getDefinition(), forPersistence, fullInterface);
		
		return new NameStructure(JavaMapTypeGeneric  + "<" + keyType + "," + valueType + ">");
	}
}
