/*
 * Variant that generates the public interface of a class. It uses the public abstract name for the
 * class itself and for covered and extended classes, public getter/setter and operation
 * generators, only the model visitor import, and accept declarations in every mode.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.Class;
import model.Model;
import model.NameStructure;
import model.Type;

public class AbstractPublicInterfaceGenerator extends
		AbstractInterfaceGenerator {

	public AbstractPublicInterfaceGenerator(Class clss, Model model) {
		super(clss, model);
	}

	protected NameStructure getTheInterfaceName() {
		return JavaTypesGenerator.generateAbstractPublicName(clss);
	}
	
	@Override
	protected void generateImports() {
		// Only the model visitor package is imported, whatever the mode.
		if (forPersistence && (clss.hasOwnExceptionalOperations() || clss.hasAccepts(true)))
				newline();
		if (clss.hasAccepts(true)) {
			append("import " + PackageStructureConstants.getModelVisitorPackageNameQualified() + ".*;");
			newline();
			newline();
		}
	}
	
	/**
	 * The base class appends generateAbstractPublicName(clss) to persistence extends lists, and
	 * that is this interface's own name, so appending it here would make the interface extend
	 * itself.
	 */
	@Override
	protected void generateExtensionToPublicInterface() {
		//Nothing here... this is at the bottom of the interface not extended...
	}
	
	@Override
	protected NameStructure getInterfaceNameForCoveredClass(Class currentClass) {
		return JavaTypesGenerator.generateAbstractPublicName(currentClass.getDelegateeClass());
	}

	@Override
	protected NameStructure getInterfaceNameForExtendedClass(Type currentInterface) {
		return JavaTypesGenerator.generateAbstractPublicName(currentInterface);
	}
	
	@Override
	protected GetterSetterInterfaceGenerator getGetterSetterInterfaceGenerator(
			int server1client2gwt3) {
		return new GetterSetterPublicInterfaceGenerator(this, clss, model);
	}
	
	@Override
	protected OperationsInAbstractInterfacesGenerator getOperationsGenerator() {
		return new OperationsInAbstractPublicInterfaceGenerator(clss, model
				.areAllParametersFinal());
	}
	
	@Override
	protected void tryGenerateAccepts() {
		// Unlike the base class, which skips accepts in persistence mode, this always writes them.
		super.generateAccepts();	
	}
	
	@Override
	protected void generateServerVisitorPackageImport() {
		super.generateServerVisitorPackageImport();		
	}
}
