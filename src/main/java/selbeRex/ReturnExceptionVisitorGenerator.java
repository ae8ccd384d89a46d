/*
 * Extends the return visitor generator with a second type parameter E, bounded by the user
 * exception type, for visitors whose handlers return R and may throw E. The formal type is "<R, E
 * extends X> ", where X is the fully qualified user exception name in persistence mode and the
 * simple name otherwise. The actual type is "<R, E> ".
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.NameStructure;
import model.SystemType;
import model.Type;

public class ReturnExceptionVisitorGenerator extends ReturnVisitorGenerator 
{
	public static final String ExceptionTypeGenericName="E";
	
	static String getGenericType(boolean forPersistence) 
	{
		return "<"+ReturnTypeGenericName+", "+ExceptionTypeGenericName+" extends "+(forPersistence ? PackageStructureConstants.getCompleteUserExceptionName(true) : GeneratorConstants.UserExceptionName)+">" + " ";
	}

	public ReturnExceptionVisitorGenerator(Type type,int server1client2gwt3, NameStructure modelName) 
	{
		super(type,server1client2gwt3,modelName);
	}
	@Override
	protected String generateFormalType(boolean forPersistence) 
	{
		return getGenericType(forPersistence);
	}
	@Override
	protected String generateExtendedVisitorTypeName(SystemType type) 
	{
		return JavaTypesGenerator.generateReturnExceptionVisitorName(type)+generateActualType();
	}
	public static String generateActualGenericType() 
	{
		return "<"+ReturnTypeGenericName+", "+ExceptionTypeGenericName+"> ";
	}	
	@Override
	protected String generateActualType() 
	{
		return generateActualGenericType();
	}
	@Override
	protected NameStructure generateVisitorTypeName() 
	{
		return JavaTypesGenerator.generateReturnExceptionVisitorName(type);
	}
	@Override
	protected String generateExceptionalType() 
	{
		return ", "+ExceptionTypeGenericName;
	}
	@Override
	protected void generateImportOfUserException() 
	{
		// In persistence mode no import is emitted, since the bound is already fully qualified;
		// GWT output imports from the GWT view package, and other output imports the
		// non-persistence qualified name.
		append(forPersistence?"":"import "+(gwt?GeneratorConstants.getGwtViewViewPackageName(modelName)+"."+GeneratorConstants.UserExceptionName:PackageStructureConstants.getCompleteUserExceptionName(false))+";");
	}
}
