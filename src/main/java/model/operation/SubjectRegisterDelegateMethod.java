/*
 * Generates a body that registers the observee parameter with the object's subject service. The
 * service comes from its getter. When the getter yields null, a new service is built by the
 * subject class's generated create method, given the delayed-persistence test result, and saved
 * with the setter so that later calls reuse it.
 */
package model.operation;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;
import selbeRex.RealClassGenerator;

public class SubjectRegisterDelegateMethod extends AbstractMethod {

	public SubjectRegisterDelegateMethod(){
		super();
	}
	
	@Override
	public String getMethod() {
		StringBuilder cadenaSalida = new StringBuilder();

		cadenaSalida.append(InfrastructureClassNames.SubjectInterfaceName+" "+ModelConstants.SubjectServiceFieldName+" = getThis()."+GetterSetterGenerator.generateGetterName(ModelConstants.SubjectServiceFieldName)+"();").
					append("\n\t\t").
					append("if ("+ModelConstants.SubjectServiceFieldName+" == null) {").
					append("\n\t\t\t").
					append(ModelConstants.SubjectServiceFieldName).
					append(" = ").
					append(PackageStructureConstants.getCompleteSubjectClassName()).
					append(".").
					append(RealClassGenerator.generateCreateName(InfrastructureClassNames.SubjectClassName)).
					append("(this.").
					append(ModelConstants.DelayedPersistenceTestName).
					append("());").
					append("\n\t\t\t").
					append("getThis().").
					append(GetterSetterGenerator.generateSetterName(ModelConstants.SubjectServiceFieldName)).
					append("(").
					append(ModelConstants.SubjectServiceFieldName).
					append(");").
					append("\n\t\t").
					append("}").
					append("\n\t\t");
		// The register call is appended after the null-check block, so it runs on either the
		// fetched service or the newly created one.
		cadenaSalida.
					append(ModelConstants.SubjectServiceFieldName).
					append(".").
					append(Operation.RegisterOperationName).
					append("(").
					append(Operation.ObserveeParameterName).
					append(");");

		return cadenaSalida.toString();
	}

}
