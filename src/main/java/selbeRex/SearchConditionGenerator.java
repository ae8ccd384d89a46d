/*
 * Builds one boolean Java expression that tests whether the object held in a generated variable
 * named current has a given field value, chosen by visiting the field's type. The expression
 * compares current's getter for the field with a variable named like the field. Only base types
 * are supported; the other types abort generation with an Error.
 */
package selbeRex;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

class SearchConditionGenerator implements TypeReferenceVisitor
{
	private Field field;
	private String result="";
    /**
     * The type argument is not stored; only the field drives the result.
     */
    protected SearchConditionGenerator(Type type,Field field)
    {
    	this.field=field;
    }
    protected String generate()
    {
    	field.getType().accept(this);
    	return result;
    }
	@Override
	public void handleStringTypeReference(StringTypeReference stringTypeReference) 
	{
		// Strings use matches, so the field variable acts as a regular expression: a value of
		// "a.*" accepts every string starting with a.
		result="current."+GetterSetterGenerator.generateGetterName(field.getName())+"().matches("+field.getName()+")";
	}
	@Override
	public void handleTextTypeReference(TextTypeReference textTypeReference) 
	{
		result="current."+GetterSetterGenerator.generateGetterName(field.getName())+"().equals("+field.getName()+")";
	}
	@Override
	public void handleDateTypeReference(DateTypeReference stringTypeReference) 
	{
		result="current."+GetterSetterGenerator.generateGetterName(field.getName())+"().equals("+field.getName()+")";
	}
	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
	{
		result="current."+GetterSetterGenerator.generateGetterName(field.getName())+"().equals("+field.getName()+")";
	}
	@Override
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) 
	{
		// Integers compare the getter result with ==, while fractions, dates, time stamps and text
		// use equals.
		result="current."+GetterSetterGenerator.generateGetterName(field.getName())+"() == "+field.getName();
	}
	@Override
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) 
	{
		result="current."+GetterSetterGenerator.generateGetterName(field.getName())+"().equals("+field.getName()+")";
	}
	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) 
	{
		throwError();
	}
	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		throwError();
		
	}
	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) 
	{
		throwError();
	}
	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
	{
		throwError();
	}
	
	private void throwError() 
	{
		// Thrown for user types, many-valued references, observed lists and maps alike, so
		// indexing such a field stops generation.
		throw new Error("Only fields with base types can be indexed!");
	}
}
