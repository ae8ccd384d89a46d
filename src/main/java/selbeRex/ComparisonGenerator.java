/*
 * Picks the SQL comparison operator for a base-type attribute by visiting its type reference.
 * Strings and text compare with like plus an escape clause using '@'. Dates, timestamps, integers
 * and fractions compare with equals. A caller visits once, then reads getResult and getEscape.
 */
package selbeRex;

import model.BaseTypeReferenceVisitor;
import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;

class ComparisonGenerator  implements BaseTypeReferenceVisitor {
	private static final String EqualsOperator = "=";
	private static final String LikeOperator = "like";
	private static final String EscapeClause = " escape '@' ";
	/**
	 * Stays null until a handle method runs.
	 */
	private String result;
	/**
	 * Starts empty and only the string and text handlers set it, so on a fresh instance appending
	 * it after an equals comparison adds nothing.
	 */
	private String escape = "";
	protected String getResult() { return this.result;}
	protected String getEscape() { return this.escape;}

	

	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		this.result = EqualsOperator;
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = EqualsOperator;
	}

	@Override
	public void handleIntegerTypeReference(
			IntegerTypeReference integerTypeReference) {
		this.result = EqualsOperator;
	}

	@Override
	public void handleStringTypeReference(
			StringTypeReference stringTypeReference) {
		this.result = LikeOperator;
		this.escape = EscapeClause;
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		this.result = LikeOperator;
		this.escape = EscapeClause;
	}

	@Override
	public void handleFractionTypeReference(
			FractionTypeReference fractionTypeReference) {
		this.result = EqualsOperator;
	}


}
