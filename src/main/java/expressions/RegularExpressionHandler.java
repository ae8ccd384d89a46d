/*
 * Wraps the text of a regular expression and parses it only on demand: check() parses and caches
 * the result, after which values are tested through an automaton built from it. Parse errors reach
 * the caller only through check(); the other methods turn them into false, an empty Choice or an
 * empty string.
 */
package expressions;

import automaton.Automaton;

import rGType.CharacterType;
import rGType.CharacterValue;
import rGType.Value;

public class RegularExpressionHandler
{
	private String															text;					
	private RegularExpression<Character,CharacterType>	expr;
	private Automaton<Character,CharacterType> 					automaton;					

	public RegularExpressionHandler(String text)
	{
		this.text = text;
	}

	public void check() throws RegExprException
	{
		// Parses only while expr is null, so a failed parse is retried on the next call.
		if (expr == null) expr = new Parser().parse(text).getExpression();
	}

	private Automaton<Character,CharacterType> getAutomaton() throws RegExprException
	{
		if (automaton == null) check();
		automaton = expr.getAutomaton();
		return automaton;
	}

	public boolean check(Value<Character> value)
	{
		try
		{
			return getAutomaton().recognizesValue(value,false);
		}
		catch(RegExprException e)
		{
			return false;
		}
	}

	public boolean check(String value)
	{
		return check(new CharacterValue(value));
	}

	public String toString()
	{
		return text;
	}

	public RegularExpression<Character,CharacterType> getRegExpr()
	{
		try
		{
			check();
		}
		catch(RegExprException e)
		{
			return new Choice<Character,CharacterType>(0);
		}
		return expr;
	}

	public String getDefault()
	{
		try
		{
			return getAutomaton().getDefaultValue();
		}
		catch(RegExprException e)
		{
			return "";
		}
	}
}
