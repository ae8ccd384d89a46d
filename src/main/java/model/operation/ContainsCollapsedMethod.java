/*
 * Builds the body of the contains operation that takes a visited set. It emits, in order, database
 * support, the reflexive check, a test that returns false for an object already in visited, the
 * field checks, the line that adds the object to visited, and a final return false.
 */
package model.operation;

import model.Hierarchy;

public class ContainsCollapsedMethod extends  AbstractContainsMethod {

	
	public ContainsCollapsedMethod(Hierarchy hierarchy,
			model.Class clss) {
		super(hierarchy, clss);
	}

	public String getMethod() {
		String firstVisitTest = this.getFirstVisitTest();
		String reflexive = this.getReflexive();
		String saveFalseResult = this.getSaveFalseResult();
		String finalResult = "return false;";
		String databaseSupport = this.getDatabaseSupport(); 
		// The visited test comes after the reflexive check, so an object still matches itself, and
		// before the field checks, so an object already seen is not searched again.
		return 
			databaseSupport +
			reflexive + "\n\t\t"  +
			firstVisitTest + "\n\t\t"  +
			this.getFields()  +
			saveFalseResult + "\n\t\t" + 
			finalResult;
	}

	private String getFirstVisitTest() {
		return "if(visited.contains(getThis())) return false;";
	}

	private String getSaveFalseResult() {
		return "visited.add(getThis());";
	}

	/**
	 * Field checks pass visited along with part, so every recursive call shares one set.
	 */
	protected String getContainsActualParameters() {
		return "part, visited";
	}



}
