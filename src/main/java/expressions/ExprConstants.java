/*
 * Holds fixed expression texts in a notation where definitions end in semicolons and names are
 * wrapped in @ signs, as in EXPR_DATE_2000, EXPR_DIGIT and EXPR_NAME; the private constructor
 * prevents instances.
 */
package expressions;

public class ExprConstants
{
	public static final String EXPR_DATE = "([ (0[123456789]) ([12][0123456789]) (3[01]) ]."+
																				 "[ (0[123456789]) ([1][012]) ] "+
				 																 ".20 "+
				 																 "[0123456789] "+
																				 "[0123456789] )";
	public static final String EXPR_DATE_2000 = "@D19@      = [123456789];"+
																							"@D09@      = [0 @D19@];"+
																							"@Leading0@ = (0 @D19@);"+
																							"([ @Leading0@ ([12]@D09@) (3[01]) ]."+
																							 "[ @Leading0@ ([1][012]) ] "+
																							 ".2 "+
																							 "@D09@ "+
																							 "@D09@ "+
																							 "@D09@ )";
	/**
	 * Identical to EXPR_DATE except for the trailing * after the closing parenthesis.
	 */
	public static final String EXPR_DATE_STAR = "([ (0[123456789]) ([12][0123456789]) (3[01]) ]."+
																							"[ (0[123456789]) ([1][012]) ] "+
																							".20 "+
																							"[0123456789] "+
																							"[0123456789] )*";
	public static final String EXPR_BOOLEAN = "[(true)(false)]";
	public static final String EXPR_DIGIT = "@D@=[0123456789];(@D@ @D@ @D@)";
	public static final String EXPR_NAME = "@letter@=[abcdefghijklmnopqrstuvwxyz];"+
																				"( ([ABCDEFGHIJKLMNOPQRSTUVWXYZ] "+
																				   "@letter@) "+
																				    "@letter@*)";

	private ExprConstants() {}
}
