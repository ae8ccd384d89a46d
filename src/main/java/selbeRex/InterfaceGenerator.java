/*
 * Writes the source text of one Java interface for a model interface, in one of three flavours
 * picked by the mode number: server persistence, client view, or GWT view. generate fills the
 * inherited Printer buffer in a fixed order: package line, imports, and a header with its generic
 * part and extends list. Then come getter and setter signatures (skipped for GWT), operations
 * (server only), and the visitor accept signatures when the interface has subtypes. The
 * getter/setter helper receives this object and writes into the same buffer, and subclasses may
 * replace generateOperations.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.Interface;
import model.InterfaceReference;
import model.Model;

public class InterfaceGenerator extends Printer {

	protected Interface interfce;

	protected boolean forPersistence;

	protected Model model;

	private boolean client;
	
	private boolean gwt;
	
	/**
	 * Passed on unchanged to the getter/setter helper. A value outside 1 to 3 leaves all three
	 * flags false, so the package line takes the GWT branch while the GWT-only import and the
	 * getter skip do not apply.
	 */
	private int server1client2gwt3; //1 = server, 2 = client, 3 = gwt

	public InterfaceGenerator(Interface interfce, Model model, int server1client2gwt3) {
		this.interfce = interfce;
		this.model = model;
		this.server1client2gwt3 = server1client2gwt3;
		this.forPersistence = server1client2gwt3 == 1;
		this.client =  server1client2gwt3 == 2;
		this.gwt =  server1client2gwt3 == 3;
	}

	private void generatePackageDeclaration() {
		// Persistence package on the server, view package for the client, otherwise the GWT view
		// package named after the model.
		append("package "
				+ (this.forPersistence ? PackageStructureConstants
						.getPersistencePackageNameQualified()
						: (this.client ? PackageStructureConstants.getViewPackageNameQualified()
								: GeneratorConstants.getGwtViewViewPackageName(model.getName())))
				+ ";");
	}

	private void generateImports() {
		if (interfce.isRootInterface(forPersistence) && !forPersistence) {
			// outside persistence the view objects package is imported only in the root interface
			append("import " + (this.client ? "" :GeneratorConstants.getGwtClientPackage(model.getName())+ ".") + PackageStructureConstants.getViewObjectsPackageNameQualified() + ".*;");
			newline();
			newline();
		}
		// Outside client mode, the non-persistence visitor package is qualified by the model's GWT
		// client package.
		if(interfce.hasAccepts()){
			append("import " + (this.forPersistence ? 
					PackageStructureConstants.getModelVisitorPackageNameQualified()
					:((this.client ?  "" : GeneratorConstants.getGwtClientPackage(model.getName())+ ".") + PackageStructureConstants.getViewVisitorPackageNameQualified())) + ".*;");
			newline();
		}

		// Server interfaces close the import block with a fixed marker comment line.
		if (forPersistence) {
			newline();
			append("/* Additional import section end */");
			newline();
		}
		
		if (gwt) {
			newline();
			append("import " + GeneratorConstants.getGwtSharedPackage(model.getName()) + ".*;");
		}

		newline();
	}



	public String generate() {
		this.generatePackageDeclaration();
		this.newline();
		this.newline();
		this.generateImports();
		this.append("public interface " + this.interfce.getName());
		if (this.interfce.isGeneric()) {
			this.append(this.interfce.getGeneric());
		}
		// Hierarchy interfaces get no extends clause at all.
		if (!this.interfce.isHierarchy()) {
			generateExtends();
		}
		this.append(" {");
		this.pushStandardTabAndNewline();
		// GWT interfaces carry no getter or setter signatures; the helper appends into this
		// printer instead of returning text.
		if (!gwt){
			GetterSetterInterfaceGenerator itg = new GetterSetterInterfaceGenerator(this, this.interfce, model, this.server1client2gwt3);
			itg.generate();
		}
		this.newline();

		if (this.forPersistence) {
			generateOperations();
		}

		this.newline();

		generateAccepts();

		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.newline();

		return this.result.toString();
	}

	private void generateAccepts() {
		// The four accept variants are emitted together, and only for interfaces with subtypes.
		// Each throws the persistence exception on the server and ModelException elsewhere, and
		// the two exception-visitor forms also declare E.
		if (this.interfce.hasSubTypes()) {
			generateAccept();
			this.newline();
			generateReturnAccept();
			this.newline();
			generateExceptionAccept();
			this.newline();			
			generateReturnExceptionAccept();
		}
	}

	private void generateReturnAccept() {
		this.append("public "
				+ ReturnVisitorGenerator.generateActualGenericType()
				+ "R" + " accept("
				+ JavaTypesGenerator
						.generateReturnVisitorName(this.interfce)
				+ ReturnVisitorGenerator.generateActualGenericType()
				+ " visitor) throws "
				+ (this.forPersistence ? InfrastructureClassNames.PersistenceExceptionName
						: "ModelException") + ";");
	}

	private void generateReturnExceptionAccept() {
		this.append("public "+ ReturnExceptionVisitorGenerator.getGenericType(this.forPersistence) + "R" + " accept("
				+ JavaTypesGenerator
						.generateReturnExceptionVisitorName(this.interfce)
				+ ReturnExceptionVisitorGenerator.generateActualGenericType()
				+ " visitor) throws "
				+ (this.forPersistence ? InfrastructureClassNames.PersistenceExceptionName
						: "ModelException") + ", " + "E" + ";");	
	}
	
	private void generateExceptionAccept() {
		this.append("public "+ ExceptionVisitorGenerator.getGenericType(this.forPersistence) + " void" + " accept("
				+ JavaTypesGenerator
						.generateExceptionVisitorName(this.interfce)
				+ ExceptionVisitorGenerator.generateActualGenericType()
				+ " visitor) throws "
				+ (this.forPersistence ? InfrastructureClassNames.PersistenceExceptionName
						: "ModelException") + ", " + "E" + ";");
	}

	private void generateAccept() {
		this.append("public void accept("
				+ JavaTypesGenerator.generateVisitorName(this.interfce) + " visitor)"
				+ " throws "
				+ (this.forPersistence ? InfrastructureClassNames.PersistenceExceptionName
						: "ModelException") + ";");
	}

	private void generateExtends() {
		this.append(" extends ");
		Iterator<InterfaceReference> k = interfce.getExtensions(
				forPersistence).iterator();
		while (k.hasNext()) {
			InterfaceReference rc = k.next();
			if(rc.isExtern()){
				this.append(" " + rc.getName() + ",");
			}else
				this.append(" "
						+ JavaTypesGenerator.generateAbstractName(rc
								.getDefinition(), forPersistence, false) + ",");
		}
		// Every entry, extern ones by plain name, was written with a trailing comma. A root
		// interface consumes it with its base type: extern A plus a generated name X give "
		// extends  A, X,AbstractViewRoot" on the client. Other interfaces drop the last comma
		// instead.
		if (this.interfce.isRootInterface(forPersistence)) {
			this.append(this.forPersistence ? "AbstractPersistentProxi"
					: "AbstractViewRoot");
		} else
			removeLastCharacter();
	}

	protected void generateOperations() {

		OperationsInAllInterfacesGenerator oiai = new OperationsInAllInterfacesGenerator(
				interfce, this.model.areAllParametersFinal());
		append(oiai.generate());
	}

}
