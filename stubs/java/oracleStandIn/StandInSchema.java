/*
 * Keeps each user's schema in memory, matches every statement against fixed patterns, and records
 * objects, package texts and string rows from which the dictionary queries and ClassFacade calls
 * are answered.
 */
package oracleStandIn;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for an Oracle server: the schema of one user, kept in memory for
 * the run. It takes the statements Goja's scripts send (create and drop of
 * tables, indexes, sequences, packages, package bodies and triggers, alter
 * table, insert and delete of rows), answers the dictionary queries and the
 * calls of ClassFacade.getTypeInfos/getAssociationInfos from what they left,
 * and fails on any other statement. PL/SQL is kept as text, never run.
 */
class StandInSchema {

	private static final int Flags = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern CreateTable = Pattern.compile("create\\s+table\\s+(\\w+)\\s*\\(.*\\)", Flags);
	private static final Pattern CreateIndex = Pattern.compile("create\\s+(?:unique\\s+)?index\\s+(\\w+)\\s+on\\s+(\\w+)\\s*\\(.*\\)", Flags);
	private static final Pattern CreateSequence = Pattern.compile("create\\s+sequence\\s+(\\w+)(?:\\s.*)?", Flags);
	private static final Pattern CreatePackage = Pattern.compile("create\\s+or\\s+replace\\s+(package(?:\\s+body)?)\\s+(\\w+)\\s+(?:is|as)\\s.*", Flags);
	private static final Pattern CreateTrigger = Pattern.compile("create\\s+or\\s+replace\\s+trigger\\s+(\\w+)\\s.*?\\son\\s+(\\w+)\\s.*", Flags);
	private static final Pattern Drop = Pattern.compile("drop\\s+(table|index|sequence|package(?:\\s+body)?|trigger)\\s+(\\w+)(?:\\s+cascade\\s+constraints)?", Flags);
	private static final Pattern AlterTable = Pattern.compile("alter\\s+table\\s+(\\w+)\\s+(?:add|drop|modify)\\s.*", Flags);
	private static final Pattern Insert = Pattern.compile("insert\\s+into\\s+(\\w+)\\s*\\(([^)]*)\\)\\s*values\\s*\\((.*)\\)", Flags);
	private static final Pattern Delete = Pattern.compile("delete\\s+from\\s+(\\w+)(?:\\s+where\\s+(\\w+)\\s*=\\s*(.+))?", Flags);
	private static final Pattern TablesQuery = Pattern.compile("select\\s+table_name\\s+from\\s+user_all_tables", Flags);
	private static final Pattern ObjectsQuery = Pattern.compile(
			"select\\s+object_name\\s+from\\s+all_objects\\s+where\\s+object_type\\s*=\\s*'([^']*)'\\s+and\\s+owner\\s*=\\s*('(?:[^']|'')*')", Flags);
	private static final Pattern SourceQuery = Pattern.compile(
			"select\\s+text\\s+from\\s+user_source\\s+where\\s+name\\s*=\\s*('(?:[^']|'')*')\\s+and\\s+type\\s*=\\s*'([^']*)'(?:\\s+order\\s+by\\s+line)?", Flags);
	private static final Pattern ClassFacadeCall = Pattern.compile(
			"begin\\s+\\?\\s*:=\\s*(?:(\\w+)\\.)?ClassFacade\\.(getTypeInfos|getAssociationInfos)\\s*;\\s*end\\s*;", Flags);
	/** a comma outside string literals */
	private static final Pattern Comma = Pattern.compile(",(?=(?:[^']*'[^']*')*[^']*$)");

	private static final Hashtable<String, StandInSchema> schemas = new Hashtable<String, StandInSchema>();

	/** the schema of the user, created at the first connect */
	static StandInSchema getSchema(String user) {
		// Unlike Oracle, any user name gets an empty schema on first use, and no account has to
		// exist.
		return schemas.computeIfAbsent(user.toUpperCase(), name -> new StandInSchema());
	}

	/** "TYPE/NAME" of each object -> the table it belongs to (index, trigger) or "" */
	private final LinkedHashMap<String, String> objects = new LinkedHashMap<String, String>();
	/** "TYPE/NAME" of each package (body) -> its text */
	private final HashMap<String, String> texts = new HashMap<String, String>();
	/** table name -> its rows, column name -> value */
	private final HashMap<String, Vector<HashMap<String, String>>> rows = new HashMap<String, Vector<HashMap<String, String>>>();

	/**
	 * Alter table only checks that the table exists and changes nothing, where Oracle alters it.
	 */
	synchronized void execute(String sql) throws SQLException {
		String statement = sql.trim();
		Matcher matcher;
		if ((matcher = CreateTable.matcher(statement)).matches()) {
			create("TABLE", matcher.group(1), "");
			// The column list is dropped, so inserts into any column names are taken and each
			// value is kept as a string, where Oracle checks columns and types.
			rows.put(matcher.group(1).toUpperCase(), new Vector<HashMap<String, String>>());
		} else if ((matcher = CreateIndex.matcher(statement)).matches())
			create("INDEX", matcher.group(1), getTable(matcher.group(2)));
		else if ((matcher = CreateSequence.matcher(statement)).matches())
			create("SEQUENCE", matcher.group(1), "");
		else if ((matcher = CreatePackage.matcher(statement)).matches()) {
			String key = key(matcher.group(1), matcher.group(2));
			objects.put(key, "");
			texts.put(key, statement.substring(matcher.start(1)));
		} else if ((matcher = CreateTrigger.matcher(statement)).matches())
			objects.put(key("TRIGGER", matcher.group(1)), getTable(matcher.group(2)));
		else if ((matcher = Drop.matcher(statement)).matches())
			drop(key(matcher.group(1), matcher.group(2)));
		else if ((matcher = AlterTable.matcher(statement)).matches())
			getTable(matcher.group(1));
		else if ((matcher = Insert.matcher(statement)).matches())
			insert(getTable(matcher.group(1)), matcher.group(2).split(","), Comma.split(matcher.group(3)));
		else if ((matcher = Delete.matcher(statement)).matches()) {
			Vector<HashMap<String, String>> table = rows.get(getTable(matcher.group(1)));
			if (matcher.group(2) == null)
				table.clear();
			else {
				String column = matcher.group(2).toUpperCase();
				String value = literal(matcher.group(3));
				table.removeIf(row -> value.equals(row.get(column)));
			}
		} else
			throw cannotTake(statement);
	}

	/** @return the rows of a dictionary query, one column each */
	synchronized Vector<String[]> query(String sql) throws SQLException {
		String statement = sql.trim();
		Vector<String[]> result = new Vector<String[]>();
		Matcher matcher;
		if (TablesQuery.matcher(statement).matches())
			return getNames("TABLE");
		if ((matcher = ObjectsQuery.matcher(statement)).matches()) {
			StandInSchema owner = schemas.get(literal(matcher.group(2)));
			return owner == null ? result : owner.getNames(matcher.group(1));
		}
		if ((matcher = SourceQuery.matcher(statement)).matches()) {
			String text = texts.get(key(matcher.group(2), literal(matcher.group(1))));
			if (text != null)
				for (String line : text.split("(?<=\n)"))
					result.add(new String[] {line});
			return result;
		}
		throw cannotTake(statement);
	}

	/** @return the rows of the cursor that the called ClassFacade function returns */
	synchronized Vector<String[]> call(String sql) throws SQLException {
		Matcher matcher = ClassFacadeCall.matcher(sql.trim());
		if (!matcher.matches())
			throw cannotTake(sql);
		StandInSchema schema = matcher.group(1) == null ? this : schemas.get(matcher.group(1).toUpperCase());
		if (schema == null || !schema.objects.containsKey(key("PACKAGE BODY", "ClassFacade")))
			throw new SQLException("ORA-06550: PLS-00201: identifier 'CLASSFACADE." + matcher.group(2).toUpperCase() + "' must be declared");
		// The package body is never run, and the cursor always comes from the Cls or Association
		// rows, whatever the body's text says.
		if (matcher.group(2).equalsIgnoreCase("getTypeInfos"))
			return schema.select("Cls", "ID", "NAME", "CONCRETE");
		return schema.select("Association", "ID", "OWNER", "NAME", "TARGET", "COMPLEXITY");
	}

	private Vector<String[]> select(String table, String... columns) throws SQLException {
		Vector<String[]> result = new Vector<String[]>();
		for (HashMap<String, String> row : rows.get(getTable(table))) {
			String[] values = new String[columns.length];
			for (int i = 0; i < columns.length; i++)
				values[i] = row.get(columns[i]);
			result.add(values);
		}
		return result;
	}

	private Vector<String[]> getNames(String type) {
		Vector<String[]> result = new Vector<String[]>();
		for (String key : objects.keySet())
			if (key.startsWith(type.toUpperCase() + "/"))
				result.add(new String[] {key.substring(type.length() + 1)});
		return result;
	}

	private void create(String type, String name, String table) throws SQLException {
		// Names are checked per type here, so a table and a sequence may share a name, which
		// Oracle refuses with ORA-00955.
		if (objects.containsKey(key(type, name)))
			throw new SQLException("ORA-00955: name is already used by an existing object");
		objects.put(key(type, name), table);
	}

	/** Drops the object and what belongs to it: a package's body, a table's rows, indexes and triggers. */
	private void drop(String key) throws SQLException {
		if (objects.remove(key) == null)
			throw new SQLException(key.startsWith("TABLE/") ? "ORA-00942: table or view does not exist"
					: "ORA-04043: object " + key.substring(key.indexOf('/') + 1) + " does not exist");
		texts.remove(key);
		String name = key.substring(key.indexOf('/') + 1);
		if (key.startsWith("PACKAGE/")) {
			objects.remove(key("PACKAGE BODY", name));
			texts.remove(key("PACKAGE BODY", name));
		}
		if (key.startsWith("TABLE/")) {
			rows.remove(name);
			objects.values().removeIf(name::equals);
		}
	}

	private void insert(String table, String[] columns, String[] values) throws SQLException {
		if (columns.length != values.length)
			throw new SQLException("ORA-00947: not enough values");
		HashMap<String, String> row = new HashMap<String, String>();
		for (int i = 0; i < columns.length; i++)
			row.put(columns[i].trim().toUpperCase(), literal(values[i]));
		rows.get(table).add(row);
	}

	/** @return the name of the table, which must exist */
	private String getTable(String name) throws SQLException {
		if (!objects.containsKey(key("TABLE", name)))
			throw new SQLException("ORA-00942: table or view does not exist: " + name.toUpperCase());
		return name.toUpperCase();
	}

	private static String key(String type, String name) {
		return type.toUpperCase().replaceAll("\\s+", " ") + "/" + name.toUpperCase();
	}

	/** @return the value of a number or string literal */
	private static String literal(String text) {
		String value = text.trim();
		if (value.startsWith("'") && value.endsWith("'") && value.length() > 1)
			return value.substring(1, value.length() - 1).replace("''", "'");
		return value;
	}

	private static SQLException cannotTake(String statement) {
		return new SQLException("ORA-00900: invalid SQL statement (the Oracle stand-in can't take: " + statement + ")");
	}
}
