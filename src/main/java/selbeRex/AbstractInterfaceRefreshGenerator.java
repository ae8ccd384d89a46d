/*
 * Interface generator that passes the previously generated interface text to its operations
 * generator; all other output is as in the base class.
 */
package selbeRex;

import model.Class;
import model.Model;

public class AbstractInterfaceRefreshGenerator extends AbstractInterfaceGenerator 
{
private String oldJavaInterfaceText;
	
public AbstractInterfaceRefreshGenerator(Class clss, Model model,String oldJavaInterfaceText) 
	{
	super(clss,model);
	this.oldJavaInterfaceText = oldJavaInterfaceText;
	}

protected OperationsGenerator getOperationsGenerator()
	{
	return new OperationsInAbstractInterfaceRefreshGenerator(clss,model.areAllParametersFinal(),oldJavaInterfaceText);
	}
}
