/*
 * Produces the Java source text of an interface for one model class, in a variant chosen by the
 * integer given to generate: 1 for persistence, 2 for the client view, 3 for GWT. generate sets
 * the mode flags and then writes the package line, imports, interface header with its extends
 * list, and body, in that order, into the inherited printer buffer, which it returns as a string.
 * Subclasses change the interface name, the getter/setter and operation generators, the imports
 * and the accept step through the protected hooks.
 */
package selbeRex;

import constants.PackageStructureConstants;

import java.util.Iterator;

import model.Class;
import model.ClassReference;
import model.InterfaceReference;
import model.Model;
import model.NameStructure;
import model.Server;
import model.Type;
import model.operation.Operation;

public class AbstractInterfaceGenerator extends Printer {

	protected Class clss;
	/**
	 * The three mode flags are set together in generate. At most one is true, and all three stay
	 * false for any mode value other than 1, 2 or 3.
	 */
	boolean forPersistence;
	private boolean client;
	private boolean gwt;
	protected Model model;
	private int server1client2gwt3;

	public AbstractInterfaceGenerator(Class clss, Model model) {
		this.clss = clss;
		this.model = model;
	}

	private void generatePackageDeclaration() {
		// The persistence package is used for mode 1 and the view package for mode 2. Any other
		// mode falls through to the GWT view package, which is named after the model.
		append("package "
				+ (forPersistence ? PackageStructureConstants
						.getPersistencePackageNameQualified()
						: client ? PackageStructureConstants
								.getViewPackageNameQualified()
								: GeneratorConstants
										.getGwtViewViewPackageName(model
												.getName())) + ";");
	}

	protected void generateImports() {
		// In persistence mode this branch writes only a blank line and no import.
		if (forPersistence
				&& (clss.hasOwnExceptionalOperations() || clss.hasAccepts(true)))
			newline();
		// Server interfaces outside persistence import the client package because the connect
		// operation head is declared later in the body. Mode 2 uses the view client package and
		// every other mode uses the GWT client package.
		if (!forPersistence && clss.isServer()) {
			append("import "
					+ (client ? PackageStructureConstants
							.getViewClientPackageNameQualified()
							: GeneratorConstants
									.getGwtViewClientPackageName(model
											.getName())) + ".*;");
			newline();
			newline();
		}
			// For GWT the view objects package name is prefixed with the GWT client package and a
			// dot; for the client the prefix is empty.
			if (clss.isRootClass() && !forPersistence) {
				append("import "
						+ (client ? ""
								: GeneratorConstants.getGwtClientPackage(model
										.getName())
										+ ".")
						+ PackageStructureConstants
								.getViewObjectsPackageNameQualified() + ".*;");
				newline();
				newline();
			}
		// In persistence mode the server hook is called, and it writes nothing in this class.
		if (clss.hasAccepts(true)) {
			if (!forPersistence)
				generateVisitorPackageImport();
			else
				generateServerVisitorPackageImport();
		}
		if (gwt) {
			append("import " + GeneratorConstants.getGwtSharedPackage(model.getName()) + ".*;");
			newline();
			append("import " + GeneratorConstants.getGwtViewObjectsPackageName(model.getName()) + "."
				+ clss.getName()
				+ ";");
			newline();
		}
	}

	protected void generateServerVisitorPackageImport() {
		// Do nothing
	}

	protected void generateVisitorPackageImport() {
		// generateImports calls this only when forPersistence is false, so on that path the choice
		// is between the view and GWT visitor packages.
		append("import "
				+ (forPersistence ? PackageStructureConstants
						.getModelVisitorPackageNameQualified()
						: client ? PackageStructureConstants
								.getViewVisitorPackageNameQualified()
								: GeneratorConstants
										.getGwtViewVisitorPackageName(model
												.getName())) + ".*;");
		newline();
		newline();
	}

	public String generate(int server1client2gwt3) {
		this.server1client2gwt3 = server1client2gwt3;
		// The flags are recomputed on every call, so one instance can be reused for another mode.
		// They must be set before the package and import steps, which read them.
		forPersistence = server1client2gwt3 == 1;
		client = server1client2gwt3 == 2;
		gwt = server1client2gwt3 == 3;
		generatePackageDeclaration();
		newline();
		newline();
		generateImports();
		
		// generate interface
		append("public interface " + getTheInterfaceName());
		generateImplements();
		append(" {");
		
		// generate declarations:
		pushStandardTabAndNewline();
		newline();
		// GWT interfaces get no getter or setter declarations. Other modes hand this printer to a
		// generator that writes into it directly.
		if (!gwt) {
			GetterSetterInterfaceGenerator generator = getGetterSetterInterfaceGenerator(server1client2gwt3);
			generator.generate();
		}
		newline();

		tryGenerateAccepts();

		// Only persistence interfaces declare the model operations. That generator returns its
		// text rather than writing into this printer.
		if (forPersistence) {
			OperationsGenerator operations = getOperationsGenerator();
			append(operations.generate());
		}

		if (clss.isServer() && !forPersistence) {
			newline();
			append(generateConnectOperation());
		}

		if (gwt) {
			generateGetTheObjectOperation();
		}

		popTab();
		newline();
		append("}");
		newline();
		newline();
		return result.toString();
	}

	protected void tryGenerateAccepts() {
		if (!forPersistence)
			generateAccepts();
	}

	protected GetterSetterInterfaceGenerator getGetterSetterInterfaceGenerator(
			int server1client2gwt3) {
		return new GetterSetterPrivateInterfaceGenerator(this, clss, model,
				server1client2gwt3);
	}

	protected NameStructure getTheInterfaceName() {
		return JavaTypesGenerator.generateAbstractName(clss, forPersistence,
				true);
	}

	private void generateGetTheObjectOperation() {
		new GetTheGWTObjectOperationInterfaceGenerator(clss, this,
				model.getName()).generate();
	}

	protected OperationsGenerator getOperationsGenerator() {
		return new OperationsInAbstractInterfacesGenerator(clss, model
				.areAllParametersFinal());
	}

	private String generateConnectOperation() {
		// This is reached only when clss.isServer() is true, and the cast relies on that.
		Server server = (Server) clss;
		return Operation.generateConnectOperationHead(server, client) + ";";
	}

	protected void generateAccepts() {
		AcceptAbstractOperationsGenerator generator = new AcceptAbstractOperationsGenerator(
				this, clss, forPersistence);
		generator.generate();
	}

	private void generateImplements() {
		append(" extends ");
		generateInterfaceImplements();
		generateCoveredImplements();
		generateExtendImplement();
		if (forPersistence)
			generateExtensionToPublicInterface();
	}

	protected void generateExtensionToPublicInterface() {
		 append(", " + JavaTypesGenerator.generateAbstractPublicName(clss));
	}

	private void generateExtendImplement() {
		// Root classes extend a fixed base: AbstractPersistentProxi in persistence mode,
		// AbstractViewRoot otherwise.
		if (!clss.isRootClass())
			append(getInterfaceNameForExtendedClass(
							clss.getExtension().getDefinition())
					.getLongName());
		else
			append(forPersistence ? "AbstractPersistentProxi"
					: "AbstractViewRoot");
	}

	private void generateCoveredImplements() {
		for (Iterator<ClassReference> iter = clss.getCoveredClasses().iterator(); iter
				.hasNext();) {
			ClassReference current = iter.next();
			Class currentClass = current.getDefinition();
			// Server-only covered classes are left out of view and GWT interfaces.
			if (forPersistence || !currentClass.isServerOnly())
				append(getInterfaceNameForCoveredClass(currentClass) + ", ");
		}
	}

	protected NameStructure getInterfaceNameForCoveredClass(Class currentClass) {
		return JavaTypesGenerator.generateAbstractName(currentClass
				.getDelegateeClass(), forPersistence, true);
	}

	protected NameStructure getInterfaceNameForExtendedClass(Type currentInterface) {
		return JavaTypesGenerator.generateAbstractName(currentInterface,
				forPersistence, true);
	}

	private void generateInterfaceImplements() {
		for (Iterator<InterfaceReference> iter = clss.getImplementations().iterator(); iter
				.hasNext();) {
			InterfaceReference current = iter.next();
			// Extern interfaces appear only in persistence mode, under their plain name.
			// Non-extern interfaces use the generated abstract name, and server-only ones are
			// skipped outside persistence.
			if (current.isExtern()) {
				if (forPersistence)
					append(current.getName() + ", ");
			} else {
				Type currentInterface = current.getDefinition();
				if (forPersistence || !currentInterface.isServerOnly())
					append(JavaTypesGenerator.generateAbstractName(
							currentInterface, forPersistence, true)	+ ", ");
			}
		}
	}
}
