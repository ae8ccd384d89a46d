/*
 * Scans model text with ModelScanner and checks each token's contents, start offset and class. It
 * then checks that scanning errors carry their message, the offset where the bad token starts, and
 * the model file.
 */
package scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import parser.ParserException;

class ModelScannerTest {

	/**
	 * Only passed through to the scanner and compared with the file each error reports; the file
	 * is never read.
	 */
	private static final File ModelFile = new File("test.goja");

	private static TokenStream scan(String text) throws ParserException {
		return new ModelScanner(text, ModelFile).scan();
	}

	@Test
	void scansTokensWithPositionsAndSkipsComments() throws ParserException {
		// Offsets count characters from 0 and include newlines: the first line is 13 characters,
		// so the second line starts at 13, and the 14 characters of the comment and its space put
		// server-only at 27.
		String text = "model Shop {\n"
				+ "/* skipped */ server-only class A##a @@View_A {\n"
				+ "\tone-to-one B** bs; // skipped\n"
				+ "\textern java.util.HashMap<String,Integer> m();\n"
				+ "}\n"
				+ "string subtype Zip ::= '[0123]\n(a\\')';\n"
				+ "}";
		TokenStream tokens = scan(text);
		List<String> found = new ArrayList<String>();
		for (Token token : tokens) {
			found.add(token.getContents() + "@" + token.getPosition());
		}
		// No token appears for either comment, and the generic type after extern stays one token,
		// including its dots, angle brackets and comma.
		assertEquals(List.of("model@0", "Shop@6", "{@11", "server-only@27", "class@39", "A@45", "##@46",
				"a@48", "@@@50", "View_A@52", "{@59", "one-to-one@62", "B@73", "**@74", "bs@77", ";@79",
				"extern@93", "java.util.HashMap<String,Integer>@100", "m@134", "(@135", ")@136", ";@137",
				"}@139", "string@141", "subtype@148", "Zip@156", "::=@160", "[0123]\n(a\\')@164", ";@178", "}@180"),
				found);
		assertInstanceOf(ServerOnlySymbolToken.class, tokens.get(3));
		assertInstanceOf(OneToOneSymbolToken.class, tokens.get(11));
		assertInstanceOf(IdentifierToken.class, tokens.get(17));
		assertInstanceOf(StringSubTypeSymbolToken.class, tokens.get(23));
		// The expression starts at its opening quote, 164. Its contents drop the quotes but keep
		// the newline and the escaped quote, which does not end it.
		assertInstanceOf(RegularExpressionToken.class, tokens.get(27));
		// End positions are exclusive: the 14 characters from 164 end at 178, where the semicolon
		// begins.
		assertEquals(178, tokens.get(27).getEndPosition());
		// The stream's end is the text length, 181, one past the last brace.
		assertEquals(text.length(), tokens.getEndPosition());
	}

	@Test
	void reportsErrorsAtTheirPosition() {
		// Each error is reported at the first character of its token. The comment, string and
		// expression are reported at their opening mark, such as the quote at 21 in the last text,
		// where a newline does not end the expression and the text runs out.
		assertError("Character starts no token: '!'", 8, "class A !");
		assertError("Unterminated comment", 8, "class A /* no end");
		assertError("Unterminated string", 4, "use \"no end");
		assertError("Unterminated regular expression", 21, "string subtype Z ::= '[ab]\n;");
	}

	private static void assertError(String message, int position, String text) {
		ParserException error = assertThrows(ParserException.class, () -> scan(text));
		assertEquals(message, error.getMessage());
		assertEquals(position, error.getPosition());
		assertEquals(ModelFile, error.getFile());
	}
}
