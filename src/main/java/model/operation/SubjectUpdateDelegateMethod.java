/*
 * Generates a body that passes an update on to observers. A decorator forwards the update directly
 * to the decoratee's update-observers operation. Otherwise the subject service is fetched, created
 * and stored if it is null, and then asked to update its observers with the update parameter.
 */
package model.operation;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;
import selbeRex.RealClassGenerator;

public class SubjectUpdateDelegateMethod extends AbstractMethod {

	/**
	 * When true, getMethod returns a one-line delegation and does not use the subject service at
	 * all.
	 */
	private boolean forDecorator;
	
	public SubjectUpdateDelegateMethod(boolean forDecorator){
		super();
		this.forDecorator=forDecorator;
	}

	@Override
	public String getMethod() {
		// For example, with forDecorator true the output is a single statement that calls the
		// decoratee getter and then the update operation with the update parameter; with false it
		// is the null-check block followed by the call.
		if (this.forDecorator){
			return "this."+GetterSetterGenerator.generateGetterName(ModelConstants.DecorateeFieldName)+"()."+Operation.UpdateObserversOperationName+"("+Operation.UpdateParameterName+");";
		}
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
		cadenaSalida.
					append(ModelConstants.SubjectServiceFieldName).
					append(".").
					append(Operation.UpdateObserversOperationName).
					append("(").
					append(Operation.UpdateParameterName).
					append(");");

		return cadenaSalida.toString();
	}
	
}
