/*
 * Runs Database against a live connection, using a freshly numbered user schema for each test. One
 * test builds the meta schema from the generator's resource templates and checks that the listing
 * queries find the created tables, sequences, packages and trigger. It then runs the generated
 * delete scripts and expects every listing to be empty. The other test runs failing statements and
 * checks the reported SQL errors. These errors are collected through the observer rather than
 * thrown.
 */
package cymeRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import selbeRex.GeneratorException;
import selbeRex.GeneratorObserver;

/** Database on the Oracle stand-in (connection name "standin"), with the generator's Oracle templates. */
class DatabaseTest {

	/** Keeps the SQL errors Database reports. */
	private static class Observer implements GeneratorObserver {
		/**
		 * Holds every SQL error that Database reports, in the order reported; the tests expect it
		 * to be empty after scripts that succeed.
		 */
		final Vector<SQLException> errors = new Vector<SQLException>();

		public void setAim(int steps) {}
		public void addAim(int steps) {}
		public void step(String message) {}
		public void step() {}
		public void step(int numberOfSteps) {}
		public void sendError(GeneratorException error) {}
		public void sendSQLError(SQLException e) { errors.add(e); }
		public void sendMessage(String message) {}
	}

	/**
	 * A minimal trigger on DeletedObjects. Oracle stores its unquoted name in upper case, which is
	 * the form getTriggerNames must list.
	 */
	private static final String Trigger = "create or replace trigger DltdObjctsTrggr after insert on DeletedObjects\n"
			+ "for each row begin\n\tnull;\nend;\n\n";
	/**
	 * Kept static so that the count goes on across tests, since JUnit creates a new test instance
	 * for each test method.
	 */
	private static int schemaCount = 0;

	private final Observer observer = new Observer();

	@BeforeEach
	void connect() throws SQLException {
		Database.setDatabaseConnectionName("standin");
		Database.setDatabaseUser("goja" + ++schemaCount); // an empty schema for each test
		Database.connect("secret".toCharArray());
	}

	@AfterEach
	void disconnect() throws SQLException {
		Database.disconnect();
	}

	/**
	 * Reads a resource from the root of the classpath and decodes it as UTF-8.
	 */
	private static String resource(String name) throws IOException {
		try (InputStream in = DatabaseTest.class.getResourceAsStream("/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Creates the meta schema and the service packages, as the generator does. */
	private void createMetaSchema() throws Exception {
		String schema = resource("MetaSchema.txt");
		// Skips MetaSchema.txt up to and including the marker --DROPEND, whose 9 characters are
		// added to its index, so only the text after the marker runs. One Cls row, Person with
		// number 101, is appended so that getExistingTypeNumbers has something to report.
		Database.executeStatementSequence(Database.produceStatementSequence(schema.substring(schema.indexOf("--DROPEND") + 9)
				+ "insert into Cls(id, name, concrete) values (101, 'Person', 0);"), observer);
		// Each package specification runs before its body, in the listed order.
		for (String name : List.of("ManyServices.pks", "ClassFacade.pks", "ClassFacade.pkb", "ObjectFacade.pks", "ObjectFacade.pkb"))
			Database.executeStatement(resource(name), observer);
		Database.executeStatement(Trigger, observer);
	}

	@Test
	void executedScriptsAreListedAndDropped() throws Exception {
		createMetaSchema();
		assertEquals(List.of(), observer.errors);
		// Uses containsAll because the schema may hold further tables and sequences. Packages and
		// triggers, by contrast, are compared exactly and in order.
		assertTrue(Database.getTableNames(observer).containsAll(List.of("CLS", "SPECIALIZATION", "ASSOCIATION", "ASSOCIATION3", "OBJ", "LNK", "LNK3", "DELETEDOBJECTS")));
		assertTrue(Database.getSequencerNames(observer).containsAll(List.of("SOBJ", "SLNK", "SLNK3", "SSPECIALIZATION", "GLOBALSEQUENCER")));
		assertEquals(List.of("MANYSERVICES", "CLASSFACADE", "OBJECTFACADE"), Database.getPackageNames(observer));
		assertEquals(List.of("DLTDOBJCTSTRGGR"), Database.getTriggerNames(observer));
		assertTrue(Database.getPackageBodyText("ClassFacade", observer).startsWith("package body ClassFacade as\n"));
		assertTrue(Database.getExistingTypeNumbers().toString().contains("<type name=\"Person\" number=\"101\" abstract=\"0\"/>"));

		// The script for packages and triggers runs before the script for the schema, and both are
		// produced by Database.
		Database.executeStatementSequence(Database.produceStatementSequence(Database.generateAllPackagesAndTriggersDeleteScript(observer)), observer);
		Database.executeStatementSequence(Database.produceStatementSequence(Database.generateAllSchemaDeleteScript(observer)), observer);
		assertEquals(List.of(), observer.errors);
		assertEquals(List.of(), Database.getTableNames(observer));
		assertEquals(List.of(), Database.getSequencerNames(observer));
		assertEquals(List.of(), Database.getPackageNames(observer));
		assertEquals(List.of(), Database.getTriggerNames(observer));
		// A package that no longer exists reads as an empty body text.
		assertEquals("", Database.getPackageBodyText("ClassFacade", observer));
	}

	@Test
	void failingStatementsAreReported() throws Exception {
		// The first message does not start with an ORA code but quotes the statement after "can't
		// take: ". The second statement fails with ORA-00942, because the fresh schema has no
		// table Cls.
		Database.executeStatement("grant all privileges to goja", observer);
		Database.executeStatement("drop table Cls cascade constraints", observer);
		assertEquals(2, observer.errors.size());
		assertTrue(observer.errors.get(0).getMessage().contains("can't take: grant all privileges to goja"));
		assertTrue(observer.errors.get(1).getMessage().startsWith("ORA-00942"));
	}
}
