/*
 * Parses the first goja code block of README.md once for all tests and checks what the parser
 * builds from it. The checks cover kinds of types, extensions, implementations, field types and
 * modifiers, operations with parameters, provider paths and exceptions, and the file and text
 * positions of elements. Positions are compared through indexOf on the example text, so each
 * searched text must first occur where its element is. Short faulty models must raise
 * ParserException with an exact message, position and file. Only the parser runs, never the
 * checker.
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cymeRel.Settings;
import model.Class;
import model.ExceptionClass;
import model.Field;
import model.FractionTypeReference;
import model.Hierarchy;
import model.Interface;
import model.Model;
import model.Modifier;
import model.NameStructure;
import model.Server;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.SyntaxObject;
import model.Type;
import model.UserTypeReferenceMap;
import model.expression.SimpleExpression;
import model.operation.Operation;
import model.operation.Parameter;
import scanner.ModelScanner;

/** Parses the example model of README.md and models with syntax errors. */
class ParserTest {

	private static final File ModelFile = new File("shop.goja");
	/**
	 * The opening fence of the example block; the block ends at the next ``` after it.
	 */
	private static final String ExampleStart = "```goja\n";

	private static String example;
	private static Model model;

	@BeforeAll
	static void parseExample() throws IOException, ParserException {
		String readme = Files.readString(Path.of("README.md"));
		// start is the first character after the fence line, and all positions in the tests count
		// from there.
		int start = readme.indexOf(ExampleStart) + ExampleStart.length();
		// The example stops before the closing fence, so positions are relative to the block and
		// not to README.md.
		example = readme.substring(start, readme.indexOf("```", start));
		model = parse(example);
	}

	private static Model parse(String text) throws ParserException {
		return new Parser(new ParserTokenStream(new ModelScanner(text, ModelFile).scan()), ModelFile)
				.parse(new Model());
	}

	/**
	 * Servers are found this way as well, as the lookup of "Server" in parsesTypesByKind shows.
	 */
	private static Class type(String name) {
		return model.getClass(new NameStructure(name));
	}

	/**
	 * Compares long names and returns the first operation that matches; if none matches, the test
	 * fails.
	 */
	private static Operation operation(Type type, String name) {
		Iterator<Operation> operations = type.iteratorOnOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			if (current.getName().getLongName().equals(name)) {
				return current;
			}
		}
		throw new AssertionError("no operation " + name);
	}

	/**
	 * Collects long names in iteration order, so a comparison with List.of also checks the order.
	 */
	private static List<String> names(Iterator<? extends SyntaxObject> elements) {
		List<String> result = new ArrayList<String>();
		elements.forEachRemaining(element -> result.add(element.getName().getLongName()));
		return result;
	}

	@Test
	void parsesTypesByKind() {
		assertEquals("shp", model.getName().getShortName());
		assertEquals(ModelFile, model.getFile());
		assertInstanceOf(Server.class, type("Server"));
		assertEquals(List.of("Server"), names(model.getServers().iterator()));
		assertEquals(List.of("Component", "Component"), List.of(
				type("Article").getExtension().getName().getLongName(),
				type("Assembly").getExtension().getName().getLongName()));
		assertTrue(type("Component").isAbstract());
		assertEquals(List.of("Priced"), names(type("Component").getImplementations().iterator()));
		assertInstanceOf(Interface.class, model.getInterface(new NameStructure("Priced")));
		assertInstanceOf(ExceptionClass.class, model.getException(new NameStructure("DuplicateException")));
		assertInstanceOf(ExceptionClass.class, model.getException(new NameStructure("LimitException")));
		Hierarchy hierarchy = model.getHierarchy(new NameStructure("PartHierarchy"));
		assertTrue(hierarchy.isCollapsed());
		assertFalse(hierarchy.isDatabaseSupported());
		// Only the first restriction is taken, so ZipCode must be the first restriction declared
		// in the example.
		StringTypeRestriction zipCode = model.iteratorOnRestrictions().next();
		assertEquals("ZipCode", zipCode.getName().getLongName());
		assertEquals("@D@=[0123456789]; (@D@ @D@ @D@ @D@ @D@)", zipCode.getRegExp());
		// The stored position of the expression points at its first character, "@D@=", in the
		// example.
		assertEquals(example.indexOf("@D@="), zipCode.getRegExpPosition());
	}

	@Test
	void parsesFieldsWithTheirTypesAndModifiers() {
		Field name = type("Component").getField("name");
		assertInstanceOf(StringTypeReference.class, name.getType());
		assertTrue(name.isParameterInConstructor() && name.isIndexed() && name.getModifier().isPublic());
		assertEquals(List.of("nm", "Name"), List.of(name.getName().getShortName(), name.getName().getViewName()));
		Field components = type("Catalog").getField("components");
		assertTrue(components.getType().isMany() && components.isSymmetric());
		assertEquals("Component", components.getType().getName().getLongName());
		// The name of the opposite end of the symmetric field, catalog, is stored in its modifier
		// under SymmetricIndex.
		assertEquals("catalog", components.getModifier().getName(Modifier.SymmetricIndex).getLongName());
		Field articlesByName = type("Catalog").getField("articlesByName");
		assertTrue(articlesByName.getType().isMap() && articlesByName.isServerOnly());
		assertEquals("Article", articlesByName.getType().getName().getLongName());
		// The key type of a map is reached through the cast to UserTypeReferenceMap; here it is a
		// string type.
		assertInstanceOf(StringTypeReference.class, ((UserTypeReferenceMap) articlesByName.getType()).getKeyType());
		Field parts = type("Assembly").getField("parts");
		assertEquals(List.of("PartHierarchy"), names(parts.getHierarchies().iterator()));
		assertFalse(type("Server").getField("catalog").getType().isManyOrMap());
	}

	@Test
	void parsesOperationsWithParametersAndExceptions() {
		Operation addPart = operation(type("Server"), "addPart");
		assertEquals("Add part", addPart.getName().getViewName());
		assertEquals(List.of("assembly", "component"), names(addPart.getParameters().iterator()));
		Iterator<Parameter> parameters = addPart.getParameters().iterator();
		assertTrue(parameters.next().isChecked());
		Parameter component = parameters.next();
		assertFalse(component.isChecked() || component.getProviderPath().shallBeDependent() || component.hasPreset());
		// The provider path of component runs through catalog and then components.
		Iterator<SimpleExpression> path = component.getProviderPath().iterator();
		assertEquals(List.of("catalog", "components"), names(path));
		assertEquals(List.of("LimitException"), names(addPart.getThrownExceptions().iterator()));
		assertTrue(addPart.getType().isVoidTypeReference());
		// Operations of interfaces are found the same way as those of classes.
		Operation fetchPrice = operation(model.getInterface(new NameStructure("Priced")), "fetchPrice");
		assertInstanceOf(FractionTypeReference.class, fetchPrice.getType());
		assertEquals("Article", operation(type("Catalog"), "createArticle").getType().getName().getLongName());
	}

	@Test
	void givesElementsTheirFileAndPositions() {
		Class article = type("Article");
		assertEquals(ModelFile, article.getFile());
		assertEquals(example.indexOf("class Article"), article.getStartPosition());
		// A class ends just after the short-name suffix of its header, "Article##art", and not at
		// its closing brace.
		assertEquals(example.indexOf("Article##art") + "Article##art".length(), article.getEndPosition());
		Field origin = article.getField("origin");
		assertEquals(example.indexOf("public ZipCode origin"), origin.getStartPosition());
		// The field starts at its modifier, and its type starts after "public ", seven characters
		// later.
		assertEquals(origin.getStartPosition() + "public ".length(), origin.getType().getStartPosition());
		Operation createArticle = operation(type("Server"), "createArticle");
		assertEquals(example.indexOf("void createArticle"), createArticle.getStartPosition());
		// A parameter starts at its type, one character after the opening parenthesis.
		assertEquals(example.indexOf("(String name") + 1, createArticle.getParameters().iterator().next()
				.getStartPosition());
	}

	@Test
	void reportsSyntaxErrorsAtTheirPosition() {
		// Positions count characters from 0: in "model M { Integer x; }" the unexpected Integer
		// begins at 10.
		assertError("Expected 'model' but found 'class'", 0, "class A {}");
		assertError("Expected a declaration but found 'Integer'", 10, "model M { Integer x; }");
		// A missing token is reported at the token found in its place, here the } at 24.
		assertError("Expected ';' but found '}'", 24, "model M { class A { A b } }");
		assertError("Expected a type but found ';'", 20, "model M { class A { ; } }");
		assertError("Expected an identifier but found '('", 25, "model M { class A { void (); } }");
		// At the end of the file, the position is the length of the text, 19.
		assertError("Expected '}' but found the end of the file", 19, "model M { class A {");
		assertError("Expected the end of the file but found 'x'", 12, "model M { } x");
		assertError("Expected a regular expression but found ';'", 31, "model M { string subtype S ::= ; }");
		assertError("Duplicate or incompatible modifier: abstract", 19, "model M { abstract abstract class A {} }");
		// Double definitions of types and operations are reported at the start of the second
		// declaration, for example at 21. An ambiguous field is reported at the type of the second
		// field, at 25.
		assertError("Double definition of type A", 21, "model M { class A {} class A {} }");
		assertError("Ambiguous field definition b", 25, "model M { class A { A b; A b; } }");
		assertError("Double definition of operation f", 30, "model M { class A { void f(); void f(); } }");
		// This error depends on global settings, which are switched off first. Settings.settings
		// is static, so the change persists for later tests in the same JVM.
		Settings.settings.setGlobalSequencer(false);
		Settings.settings.setMetaModel(false);
		assertError("Database support for hierarchies requires global sequencer or meta-model!", 20,
				"model M { hierarchy database H; }");
	}

	private static void assertError(String message, int position, String text) {
		ParserException error = assertThrows(ParserException.class, () -> parse(text));
		assertEquals(message, error.getMessage());
		assertEquals(position, error.getPosition());
		assertEquals(ModelFile, error.getFile());
	}
}
