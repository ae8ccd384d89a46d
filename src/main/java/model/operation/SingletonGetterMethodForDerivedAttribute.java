/*
 * Generates a getter body for a derived attribute that returns the singleton, calling the
 * singleton's generated getter through its fully qualified class name.
 */
package model.operation;

import constants.PackageStructureConstants;

import selbeRex.OraclePackageGenerator;

public class SingletonGetterMethodForDerivedAttribute extends AbstractMethod{
	
	private model.Class singleton;
	
	public SingletonGetterMethodForDerivedAttribute(model.Class singleton){
		this.singleton=singleton;
	}

	@Override
	public String getMethod() {
		// The true flag goes to the package-name calculation, and the result prefixes the class
		// name so the generated call is fully qualified.
		String packageName=PackageStructureConstants.calculateCompletePackageName(singleton,true);
		return "return "+packageName+"."+singleton.getName()+"."+OraclePackageGenerator.generateTheGetterName(singleton.getName())+"();";
	}
	
	@Override
	public boolean canBeChangedByUser() {
		return true;
	}

}
