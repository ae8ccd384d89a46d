/*
 * Generates the strategy body for a collapsed hierarchy, putting a visited-map lookup in front of
 * the inherited field and finalize parts.
 */
package model.operation;

import model.Hierarchy;

public class StrategyCollapsedMethod extends AbstractStrategyMethod{

	public StrategyCollapsedMethod(Hierarchy hierarchy, model.Class type) {
		super(hierarchy, type);
	}

	@Override
	public String getMethod() {
		// The lookup must come first so that an object already visited returns its stored result
		// before any field is processed.
		String returnIfVisited=this.getReturnIfVisited();
		String finalize=this.getFinalize();
		String toReturn=returnIfVisited+this.getFields()+finalize;
		return toReturn;
	}
	
	private String getReturnIfVisited(){
		return "if (visited.containsKey(getThis())) return visited.get(getThis());\n\t\t";
	}

	protected String getSaveResult() {
		return "visited.put(getThis(),result);\n\t\t";
	}

	protected String getAdditionalParameters() {
		return ", visited";
	}

}
