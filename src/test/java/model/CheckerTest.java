/*
 * Feeds small models through the scanner, the parser and Checker, and expects each to be refused
 * with a CheckerException. The message, file and position of each exception are compared. The
 * position is the first occurrence of a marker substring in the model text, so each marker must
 * pick out the reported element and not an earlier match. The cases are grouped into unknown or
 * cyclic types, model rules, names Java or Oracle cannot take, misplaced modifiers and parameter
 * restrictions.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

import parser.Parser;
import parser.ParserTokenStream;
import scanner.ModelScanner;

/** Models the checkers refuse, each with its message at the position the editor shows. */
class CheckerTest {

	/**
	 * The file that the scanner and parser attach to elements; every error must name it.
	 */
	private static final File ModelFile = new File("m.goja");

	/** Scans, parses and checks the model as Generator does; the error is at the first occurrence of at. */
	private static void assertRefused(String message, String at, String text) {
		// Only a CheckerException satisfies assertThrows, so each model text must get through
		// scanning and parsing and fail only in checking.
		CheckerException error = assertThrows(CheckerException.class, () -> new Checker(new Parser(
				new ParserTokenStream(new ModelScanner(text, ModelFile).scan()), ModelFile).parse(new Model()))
				.identifyAndCheck(Checker.WithoutCompletedPatterns, false));
		assertEquals(message, error.getMessage());
		// indexOf returns the first occurrence. For the double field x, the marker "Integer x; }
		// }" matches only inside B, the class that redefines x.
		assertEquals(text.indexOf(at), error.getPosition());
		assertEquals(ModelFile, error.getFile());
	}

	@Test
	void refusesUnknownAndCyclicTypes() {
		assertRefused("Unknown type: B", "B b", "model M { server Server { } class A { public B b; } }");
		assertRefused("Unknown class B", "B {", "model M { server Server { } class A extends B { } }");
		assertRefused("Unknown exception ", "E;", "model M { server Server { } class A { void f() throws E; } }");
		// The marker matches the A after "class B extends", not the declaration of A at the start.
		assertRefused("Cyclic class specialization structure A", "A { } }",
				"model M { server Server { } class A extends B { } class B extends A { } }");
	}

	@Test
	void refusesWhatTheModelForbids() {
		// The regular expression of the subtype is checked here, and its unclosed parenthesis is
		// reported at "(0" inside the quoted text.
		assertRefused("Missing ')'", "(0", "model M { string subtype Z ::= '(0 1'; server Server { } }");
		assertRefused("No collections of base types!", "Z **",
				"model M { string subtype Z ::= '[ab]'; server Server { } class A { Z ** zs; } }");
		assertRefused("Class should be declared abstract!", "abstract",
				"model M { server Server { } class A { abstract void f(); } }");
		assertRefused("Fields cannot have exceptional type: E", "E e",
				"model M { server Server { } exception E { } class A { public E e; } }");
		assertRefused("Double definition of field: x", "Integer x; } }",
				"model M { server Server { } class A { Integer x; } class B extends A { Integer x; } }");
		assertRefused("Server \"Server\" cannot be abstract!", "abstract", "model M { abstract server Server { } }");
	}

	@Test
	void refusesNamesJavaOrOracleCannotTake() {
		// With the marker Integer, these errors sit at the start of the field declaration, not at
		// the field name.
		assertRefused("Name is reserved: default", "Integer", "model M { server Server { } class A { Integer default; } }");
		assertRefused("Name is not an identifier: 1x", "Integer", "model M { server Server { } class A { Integer 1x; } }");
		assertRefused("oracle name is reserved: to", "Integer", "model M { server Server { } class A { Integer to; } }");
		// The message shows the name as abcdfghjklmn, twelve characters long, rather than the name
		// as written.
		assertRefused("oracle name is longer than 11 characters: abcdfghjklmn", "Integer",
				"model M { server Server { } class A { Integer abcdefghijklmno; } }");
		// Abc##Ab gives class Abc the short name Ab, which the first class already has, so the
		// error sits at the second class.
		assertRefused("Double dedinition of short name: Ab", "class Abc",
				"model M { server Server { } class Ab { } class Abc##Ab { } }");
	}

	@Test
	void refusesModifiersWhereTheyDoNotApply() {
		assertRefused("Indexed fields must have base type!", "indexed",
				"model M { server Server { } class A { indexed A a; } }");
		assertRefused("Attributes cannot be active!", "active", "model M { server Server { } class A { active Integer x; } }");
		assertRefused("Modifier useless!", "public", "model M { server Server { } class A { public void f(); } }");
		assertRefused("Singleton cannot be abstract!", "abstract", "model M { server Server { } abstract singleton S { } }");
	}

	@Test
	void refusesParametersTheirOperationCannotTake() {
		assertRefused("Only server operation can be checked!", "A a",
				"model M { server Server { } class A { void f(A a checked, A b); } }");
		assertRefused("Only parameter of string type can have modifier PASSWORD!", "Integer",
				"model M { server Server { void f(Integer p PASSWORD); } }");
		// The preset path is refused on the first parameter even though Server has a field a.
		assertRefused("First parameter must not have preset path!", "A a :=",
				"model M { server Server { public A a; void f(A a := {a}); } class A { } }");
		assertRefused("No field as in type Server!", "A a", "model M { server Server { void f(A a {as}); } class A { } }");
		assertRefused("Parameters of active operations cannot have external types!", "extern",
				"model M { server Server { } active class A { void f(extern Foo p); } }");
		// The parameter name invoker is refused here in an operation marked active.
		assertRefused("Name of this element is reserved for active operations: invoker", "Integer",
				"model M { server Server { } class A { active void f(Integer invoker); } }");
	}
}
