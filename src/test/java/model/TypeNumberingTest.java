/*
 * Generates a model twice in the same temporary model directory, editing it between the runs.
 * TypeNumbering saves the numbers in that directory, and the test compares type and field numbers
 * across the two runs. It checks that old types and fields keep their numbers when new ones are
 * declared before them. It also checks that transient types get negative numbers and that numbers
 * of removed types and fields are not given to new ones.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cymeRel.FileManagement;
import parser.Parser;
import parser.ParserTokenStream;
import scanner.ModelScanner;

/** Type and field numbers kept in the model directory's number file from generation to generation. */
class TypeNumberingTest {

	private Model model;

	/**
	 * Each test gets its own empty directory, so no saved numbers from another test are present.
	 */
	@BeforeEach
	void chooseModelDirectory(@TempDir Path directory) throws Exception {
		FileManagement.setModelDirectory(directory.toFile());
	}

	/** Checks, completes and numbers the model as Generator does. */
	private void generate(String text) throws Exception {
		File file = FileManagement.getTheModelFile();
		model = new Parser(new ParserTokenStream(new ModelScanner(text, file).scan()), file).parse(new Model());
		new Checker(model).identifyAndCheck(Checker.WithoutCompletedPatterns, false);
		// Completion returns a new model, so the field is replaced and the numbers are read from
		// the completed model.
		model = new ModelCompletor(model).complete();
		new TypeNumbering(model).numberTypesAndSaveNumbers();
	}

	private long number(String type) {
		return model.getClass(new NameStructure(type)).getNumber();
	}

	private long number(String type, String field) {
		// Field numbers are held as strings and parsed here.
		return Long.parseLong(model.getClass(new NameStructure(type)).getField(field).getNo());
	}

	@Test
	void typesAndFieldsKeepTheirNumbersWhenOthersAreAddedBefore() throws Exception {
		generate("model M { server Server { } class B { public Integer x; } }");
		long b = number("B");
		long x = number("B", "x");
		// A is now declared before B and a before x, so numbering by position would shift the
		// numbers of B and x.
		generate("model M { server Server { } transient class A { } class B { public Integer a; public Integer x; } }");
		assertEquals(List.of(b, x), List.of(number("B"), number("B", "x")));
		assertTrue(number("A") < 0, "transient types have negative numbers");
	}

	@Test
	void numbersOfRemovedTypesAndFieldsAreNotReused() throws Exception {
		generate("model M { server Server { } class A { } class B { public Integer x; } }");
		long a = number("A");
		long b = number("B");
		long x = number("B", "x");
		generate("model M { server Server { } class A { } class C { public Integer y; } }");
		assertEquals(a, number("A"));
		// C takes the place of B but must get a new number; the same holds for y in place of x.
		assertNotEquals(b, number("C"));
		assertNotEquals(x, number("C", "y"));
	}
}
