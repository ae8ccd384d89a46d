/*
 * Supplies the generic parts for visitor interfaces whose handlers return R: formal and actual
 * type are both "<R> ", the return type is "R ", and no user exception is imported.
 */
package selbeRex;

import model.NameStructure;
import model.SystemType;
import model.Type;

public class ReturnVisitorGenerator extends AbstractSpecialVisitorGenerator 
{
	protected static final String ReturnTypeGenericName="R";
	public static String generateActualGenericType() 
	{
		return "<"+ReturnTypeGenericName+"> ";
	}
	public ReturnVisitorGenerator(Type type,int server1client2gwt3, NameStructure modelName) 
	{
		super(type,server1client2gwt3,modelName);
	}
	@Override
	protected String generateFormalType(boolean forPersistence) 
	{
		return generateActualGenericType();
	}
	@Override
	protected NameStructure generateVisitorTypeName() 
	{
		return JavaTypesGenerator.generateReturnVisitorName(type);
	}
	@Override
	protected String generateExtendedVisitorTypeName(SystemType type) 
	{
		return JavaTypesGenerator.generateReturnVisitorName(type)+generateActualType();
	}
	@Override
	protected String generateActualType() 
	{
		// Delegates to generateFormalType, so a subclass that widens the formal type must override
		// this too, as ReturnExceptionVisitorGenerator does to drop the bound.
		return generateFormalType(forPersistence);
	}
	@Override
	protected String generateReturnType() 
	{
		return ReturnTypeGenericName+" ";
	}
	@Override
	protected void generateImportOfUserException() 
	{
		//nothing to do
	}
}
