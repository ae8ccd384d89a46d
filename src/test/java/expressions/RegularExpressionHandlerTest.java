/*
 * Checks RegularExpressionHandler on the expression constants and on one bracketed expression
 * written inline. Each expression must accept a sample value, reject a close variant and accept
 * its own default. Malformed expressions must raise RegExprException at the position given in the
 * table.
 */
package expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

class RegularExpressionHandlerTest {

	/** An expression, a value it describes and a near miss. */
	static Stream<Arguments> examples() {
		// Each entry pairs an expression with a value it accepts and a near miss that differs from
		// that value only slightly.
		return Stream.of(
				arguments(ExprConstants.EXPR_DATE, "31.12.2099", "32.12.2099"),
				arguments(ExprConstants.EXPR_DATE_2000, "29.02.2345", "29.02.1999"),
				arguments(ExprConstants.EXPR_DATE_STAR, "01.01.200031.10.2017", "01.01.2000.31.10.2017"),
				arguments(ExprConstants.EXPR_BOOLEAN, "true", "truefalse"),
				arguments(ExprConstants.EXPR_DIGIT, "042", "42"),
				arguments(ExprConstants.EXPR_NAME, "Goja", "goja"),
				arguments("[(Big\\ Type)\n(Small)]", "Big Type", "BigType"));
	}

	@ParameterizedTest
	@MethodSource("examples")
	void recognizesWhatItDescribes(String expression, String value, String nearMiss) {
		RegularExpressionHandler handler = new RegularExpressionHandler(expression);
		assertTrue(handler.check(value));
		assertFalse(handler.check(nearMiss));
	}

	/**
	 * Only the first argument of each example is bound; the value and the near miss are not used
	 * here.
	 */
	@ParameterizedTest
	@MethodSource("examples")
	void recognizesItsDefault(String expression) {
		RegularExpressionHandler handler = new RegularExpressionHandler(expression);
		assertTrue(handler.check(handler.getDefault()));
	}

	/**
	 * Unquoted CSV values are trimmed, so the spaces before each | are not part of the expression.
	 * The number after | is the expected fault position.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"([0 1] [2 3]   | 0",
			"(0 1) [2 (3 4) | 6",
			"@D@=[01];(@D@ @E@) | 14",
			"@D@=[01] 2     | 0"})
	void malformedExpressionFailsAtItsFault(String expression, int position) {
		// The exception may come from the constructor or from check(); either way, only its
		// position is compared.
		RegExprException e = assertThrows(RegExprException.class, () -> new RegularExpressionHandler(expression).check());
		assertEquals(position, e.getPosition());
	}
}
