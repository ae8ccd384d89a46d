/*
 * Builds the body of the public contains operation. For a collapsed hierarchy it forwards to the
 * hierarchy's contains operation with a new external hash set as the visited set. Otherwise it
 * emits the reflexive check and the field checks directly, then returns false.
 */
package model.operation;

import model.Hierarchy;
import model.ModelConstants;
import model.NameStructure;

public class ContainsMethod extends  AbstractContainsMethod {

	
	public ContainsMethod(Hierarchy hierarchy,
			model.Class clss) {
		super(hierarchy, clss);
	}

	public String getMethod() {
		if (this.hierarchy.isCollapsed()) {
			NameStructure hierarchyInterfaceName = hierarchy.getCorrespondingInterfaceName();
			// Each call creates a fresh empty set, so visited objects never carry over from one
			// contains call to the next.
			return 
				this.getDatabaseSupport() + 
				"return getThis()." + 
				Operation.getHierarchyContainsOperationName(hierarchy) + "(" + 
				"part" + 
				", new " + ModelConstants.getExternalHashSetName(hierarchyInterfaceName) + "()" + 
				");";
		} else {
			String databaseSupport = this.getDatabaseSupport();
			String reflexive = this.getReflexive();
			String finalResult = "return false;";
			return 
				databaseSupport + 
				reflexive + "\n\t\t"  +
				this.getFields() + 
				finalResult;
		}
	}

	/**
	 * The non-collapsed body has no visited set, so field checks pass only part.
	 */
	protected String getContainsActualParameters() {
		return "part";
	}
}
