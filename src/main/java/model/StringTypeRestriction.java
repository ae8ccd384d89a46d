package model;

import expressions.RegExprException;
import expressions.RegularExpressionHandler;

import java.io.File;

/**
 * A string subtype: the strings that match a regular expression.
 * For visitors of system types and in the type tables it is a String.
 */
public class StringTypeRestriction extends SystemType {

	private String regExp;
	private final int regExpPosition;

	/**
	 * @param regExpPosition position of the regular expression text in the file
	 */
	public StringTypeRestriction(TypeModifier modifier, NameStructure name, String regExp, int regExpPosition, File file) {
		super(name, modifier.getStartPosition(), regExpPosition + regExp.length(), file);
		this.regExp = regExp;
		this.regExpPosition = regExpPosition;
	}

	public void accept(StringTypeRestrictionVisitor visitor) {
		visitor.handleStringTypeRestriction(this);
	}

	/**
	 * Parses the regular expression; the positions of its errors are relative to getRegExpPosition().
	 */
	public void check() throws RegExprException {
		new RegularExpressionHandler(regExp).check();
	}

	public String getRegExp() {
		return regExp;
	}

	public void setRegExp(String regExp) {
		this.regExp = regExp;
	}

	public int getRegExpPosition() {
		return regExpPosition;
	}

	@Override
	public boolean isStringRestriction() {
		return true;
	}

	@Override
	public void accept(SystemTypeVisitor visitor) {
		visitor.handleString(StringType.getTheStringType());
	}

	/** A string subtype is neither class nor interface. */
	@Override
	public <T extends Exception> void accept(SystemTypeExceptionVisitor<T> visitor) throws T {
	}

	@Override
	public boolean isType() {
		return false;
	}

	@Override
	public String getNo() {
		return StringType.getTheStringType().getNo();
	}

	@Override
	public String getAbstractNo() {
		return StringType.getTheStringType().getAbstractNo();
	}

	/** A string reference whose definition is this subtype. */
	@Override
	public TypeReference provideReference() {
		StringTypeReference result = new StringTypeReference();
		result.setDefinition(this);
		return result;
	}
}
