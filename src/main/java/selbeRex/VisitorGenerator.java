/*
 * Produces the Java source of a visitor interface for one type: a package line, imports, an
 * interface header with an optional extends list, and one handle method per concrete class
 * visited. The int mode picks the server, client or GWT package and the declared exception.
 * Protected hooks such as generateReturnType and generateFormalType return plain defaults and can
 * be overridden to change return types, type parameters, exceptions or imports.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.ExceptionClass;
import model.Interface;
import model.NameStructure;
import model.SystemType;
import model.Type;
import model.TypeVisitor;

public class VisitorGenerator extends Printer implements TypeVisitor {
	
	private static final String HandleExtension = "handle";
	
	protected Type type;
	protected boolean forPersistence;
	protected boolean client;
	protected boolean gwt;
	protected NameStructure modelName;
	
	/**
	 * Prefixes the type's name with "handle"; handleClass uses this to name each method.
	 */
	protected static String generateHandleOperationName(Type clss) {
		return HandleExtension+clss.getName();
	}

	public VisitorGenerator(Type type, int server1client2gwt3, NameStructure modelName) {
		this.type = type;
		this.modelName = modelName;
		// Any mode other than 1, 2 or 3 leaves all three flags false. The package and import
		// ternaries then fall through to the GWT package, but the GWT shared import is skipped.
		this.forPersistence = server1client2gwt3 == 1;
		this.client = server1client2gwt3 == 2;
		this.gwt = server1client2gwt3 == 3;
	}
	
	protected String generate() {
		generateVisitor();
		return result.toString();
	}

	private void generatePackageDeclaration() {
		this.append(new StringBuilder(
				"package")
				.append(" ").append(forPersistence ? PackageStructureConstants.getModelVisitorPackageNameQualified() 
						: (client ? PackageStructureConstants.getViewVisitorPackageNameQualified()
							: GeneratorConstants.getGwtViewViewPackageName(modelName)+
							"."+"visitor"))
				.append(";").toString());
	}
	
	private void generateImports() {
		// The model package import is written only for a concrete type or for one with direct
		// implementing classes.
		if (!type.isAbstract() || type.hasDirectImplementingClasses()) {
			append(new StringBuilder("import")
					.append(" ").append(forPersistence ? PackageStructureConstants.getPersistencePackageNameQualified() 
							: (client ? PackageStructureConstants.getViewPackageNameQualified()
								: GeneratorConstants.getGwtViewViewPackageName(modelName)))
					.append(".*;").toString());
			newline(); newline();
		}
		if (gwt) {
			append(new StringBuilder("import")
					.append(" ").append(GeneratorConstants.getGwtSharedPackage(modelName))
					.append(".*;").toString());
			newline(); newline();
		}
	}
	
	private void generateVisitor() {
		newline();
		generatePackageDeclaration();
		newline();
		generateImportOfUserException();
		newline();
		generateImports();
		// The default formal type is a single space, which separates the interface name from the
		// extends keyword or the brace.
		append(new StringBuilder(
				"public interface")
				.append(" ").append(generateVisitorTypeName())
				.append(generateFormalType(forPersistence)).toString());
		String visitorExtends = generateExtends();
		if (!visitorExtends.equals("")) {
			append(new StringBuilder(
					"extends")
					.append(" ").append(visitorExtends).toString());
			// drops the trailing comma of the extends list
			removeLastCharacter();
		}
		append("{");
		pushStandardTabAndNewline();
		newline();
		generateHandleOperations();
		popTab();
		newline();
		append("}");
		newline();
	}
	
	protected void generateImportOfUserException() {
	}

	protected NameStructure generateVisitorTypeName() {
		return JavaTypesGenerator.generateVisitorName(type);
	}

	protected String generateFormalType(boolean forPersistence) {
		return " ";
	}
	
	protected String generateActualType() {
		return "";
	}

	/**
	 * Handle methods come from the sorted direct subtypes, skipping server-only ones unless
	 * generating for persistence, and then from the type itself. Deeper subtypes are reached only
	 * through the extended visitors listed in the header.
	 */
	private void generateHandleOperations() {
		Iterator<Type> subTypes = type.getDirectSubTypesSorted().iterator();
		while (subTypes.hasNext()) {
			Type current = subTypes.next();
			if (forPersistence || !current.isServerOnly())
				current.accept(this);
		}
		type.accept(this);
	}

	@Override
	public void handleClass(model.Class clss) {
		// Abstract classes get no method because a visitor can never receive an instance of
		// exactly that class.
		if (!clss.isAbstract()) {
			append(new StringBuilder("public ")
				.append(generateReturnType()).append(generateHandleOperationName(clss))
				.append("(").append(JavaTypesGenerator.generateAbstractName(clss, forPersistence, false))
				.append(" ").append(generateParameterName(clss))
				.append(") ").append("throws")
				.append(" ").append(forPersistence ? InfrastructureClassNames.PersistenceExceptionName 
										: "ModelException")
				.append(generateExceptionalType())
				.append(";").toString());
			newline();
		}
	}
	
	protected String generateExceptionalType() {
		return "";
	}

	protected String generateReturnType() {
		return "void ";
	}

	/**
	 * Interfaces contribute no handle method of their own.
	 */
	@Override
	public void handleInterface(Interface interfce) {
	}

	@Override
	public void handleException(ExceptionClass e) {
		// Exception classes are handled exactly like ordinary classes.
		handleClass(e);
	}

	
	protected static NameStructure generateParameterName(Type clss) {
		NameStructure name = clss.getName();
		return name.firstToLowerCase();
	}
	
	/**
	 * Only direct subtypes that have their own subtypes are listed, filtered for server-only the
	 * same way as handle methods. Each name is followed by a comma, so a non-empty result always
	 * ends in one, which generateVisitor removes.
	 */
	private String generateExtends() {
		String result = "";
		Iterator<Type> subTypes = type.getDirectSubTypesSorted().iterator();
		while (subTypes.hasNext()) {
			Type current = subTypes.next();
			if (current.hasSubTypes() && (forPersistence || !current.isServerOnly()))
				result = new StringBuilder(result).append(generateExtendedVisitorTypeName(current)).append(",").toString();
		}
		return result;
	}

	protected String generateExtendedVisitorTypeName(SystemType type) {
		return JavaTypesGenerator.generateVisitorName(type).toString();
	}


}
