/*
 * Public-interface generator whose operations come from a refresh generator that receives the
 * earlier interface text wrapped in a NormalizedString.
 */
package selbeRex;

import model.Class;
import model.Model;

public class AbstractPublicInterfaceRefreshGenerator extends AbstractPublicInterfaceGenerator 
{
private String oldJavaInterfaceText;
	
public AbstractPublicInterfaceRefreshGenerator(Class clss, Model model,String oldJavaInterfaceText) 
	{
	super(clss,model);
	this.oldJavaInterfaceText = oldJavaInterfaceText;
	}

protected OperationsInAbstractInterfacesGenerator getOperationsGenerator()
	{
	return new OperationsInAbstractPublicInterfaceRefreshGenerator(clss,model.areAllParametersFinal(),new NormalizedString(oldJavaInterfaceText));
	}
}
