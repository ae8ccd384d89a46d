/*
 * Generates the plain strategy body from the inherited field and finalize parts; for a collapsed
 * hierarchy it delegates to the hierarchy's strategy operation with a fresh map instead.
 */
package model.operation;

import model.Hierarchy;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.JavaTypesGenerator;

public class StrategyMethod extends AbstractStrategyMethod {
	
	public StrategyMethod(Hierarchy hierarchy,model.Class clss){
		super(hierarchy,clss);
	}

	@Override
	public String getMethod() {
		// In the collapsed case the new map is typed from the hierarchy interface name and a
		// generic type name, and it is passed alongside the strategy parameter.
		if (this.hierarchy.isCollapsed()){;
			NameStructure hierarchyInterfaceName=JavaTypesGenerator.generateHierarchyName(this.hierarchy);
			return "return getThis()."+Operation.getHierarchyStrategyOperationName(this.hierarchy)+"("+Operation.HierarchyStrategyParameterName+", new "+ModelConstants.getExternalHashMapName(hierarchyInterfaceName,ModelConstants.StandardGenericTypeName)+"());";
		}
		String finalize=this.getFinalize();
		String toReturn=this.getFields()+finalize;
		return toReturn;
	}

	@Override
	protected String getSaveResult() {
		return "";
	}

	@Override
	protected String getAdditionalParameters() {
		return "";
	}

}
