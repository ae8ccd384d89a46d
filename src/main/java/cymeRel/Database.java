package cymeRel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import model.AssociationNumberTable;
import model.TypeNumberTable;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleDriver;

import selbeRex.GeneratorObserver;

/**
 * This class is responsable of connecting to databases and providing and
 * executing SQL statements. There is a common static Connection Object.
 */
public class Database {

  /** the user of the database */
  private static String databaseUserName = null;

  /** the connectin for this application */
  private static Connection connection = null;

  /** the oracle driver is used */
  private static OracleDriver driver = null;

  /**
   * Prefix for the thin-driver URL; connect appends databaseConnectionName to it directly, so that
   * name must hold the rest of the URL.
   */
  private static final String DatabaseProtocol = "jdbc:oracle:thin:@";

  private static final String GetTableNamesQuery = "select TABLE_NAME from USER_ALL_TABLES";

  /**
   * Relies on setDatabaseUser having run, because it stores the name upper-cased to match how the
   * catalogue stores unquoted owner names.
   */
  private static final String getSequencerNamesQuery() {
    return "select OBJECT_NAME from ALL_OBJECTS where OBJECT_TYPE = 'SEQUENCE' and OWNER = '" + escapeLiteral(databaseUserName) +"'";
  }

  private static final String getPackageNamesQuery() {
    return "select OBJECT_NAME from ALL_OBJECTS where OBJECT_TYPE = 'PACKAGE' and OWNER = '" + escapeLiteral(databaseUserName) +"'";
  }

  private static final String getTriggerNamesQuery() {
    return "select OBJECT_NAME from ALL_OBJECTS where OBJECT_TYPE = 'TRIGGER' and OWNER = '" + escapeLiteral(databaseUserName) +"'";
  }

  /**
   * Upper-cased like the owner names; ordering by line keeps the appended body text in source
   * order.
   */
  private static String getPackageNamesQuery(String name) {
    return "select text from user_source where name = '" + escapeLiteral(name.toUpperCase()) + "' and type = 'PACKAGE BODY' order by line";
  }

  // doubles single quotes so the value can be used inside an SQL string literal
  private static String escapeLiteral(String value) {
    // A null value stays null rather than becoming an empty string.
    return value == null ? null : value.replace("'", "''");
  }

  private static String databaseConnectionName;

  /**
   * The caller's array itself is kept, not a copy, so executeStatementSequence can reconnect with
   * it later; changing the array afterwards changes that reconnect.
   */
  private static char[] currentPassword;

  /**
   * set the name of the connection resource
   * @param name	string which resource is used
   */
  public static void setDatabaseConnectionName(String name) {
    databaseConnectionName = name;
  }

  /**
   * get the name of the connection resource which is currently set
   * @return	String which resources will be used
   */
  public static String getDatabaseConnectionName() {
    return databaseConnectionName;
  }

  // to prevent from instatiating database object
  private Database() {
  }

  /**
   * get the name of the database user which is currently set
   * @return	String of the database username (schemaname)
   */
  public static String getDatabaseUserName() {
    return databaseUserName;
  }

  /**
   * set to which database account the system should connect
   * @param name
   */
  public static void setDatabaseUser(String name) {
    // Stored upper-cased because the catalogue queries compare against OWNER.
    databaseUserName = name.toUpperCase();
  }

  /**
   * Disconnect from database if there is a connection
   * @throws SQLException  when SQL is erreors
   */
  public static void disconnect() throws SQLException {
    // Can be called repeatedly; clearing the field lets the next connect open a fresh connection.
    if (connection != null) {
      connection.close();
      connection = null;
    }
  }

  /**
   * Connect Database with username password as set
   * @param password array of characters to connect
   * @throws SQLException  when there are SQL Errors
   */
  public static void connect(char[] password) throws SQLException {
    // Kept before the connection attempt, so it is stored even when connecting fails.
    currentPassword = password;
    
    // DriverManager takes the password as a String, so the characters are joined into one.
    String pw = "";
    for (int i = 0; i < password.length; i++) {
      pw += password[i];
    }

    // The driver is created and registered only once per process.
    if (driver == null) {
      driver = new OracleDriver();
      DriverManager.registerDriver(driver);
    }

    // Does nothing while a connection exists; disconnect first for new credentials to take effect.
    if (connection == null) {
      connection = DriverManager.getConnection(DatabaseProtocol + databaseConnectionName, databaseUserName, pw);
      // Each statement is committed as it runs; nothing in this class commits explicitly.
      connection.setAutoCommit(true);
    }
  }

  /**
   * execute a single sql statement
   * @param sqlStatement	String of the statement
   * @param observer	Observer which will be informed about progress
   * @throws NotConnectedException  when there is no database which we can connect
   */
  public static void executeStatement(String sqlStatement, GeneratorObserver observer) throws NotConnectedException {
    // Carriage returns become spaces first so the trailing trim also removes them, e.g. "select 1
    // from dual\r\n/" becomes "select 1 from dual".
    sqlStatement = removeCarriageReturns(sqlStatement);
    sqlStatement = removeSlashesAtEnd(sqlStatement);
    if (connection == null) {
      throw new NotConnectedException();
    }
    try {
      Statement stmt = connection.createStatement();
      stmt.execute(sqlStatement);
      stmt.close();
    }
    catch (SQLException e) {
      // SQL errors go to the observer and are not rethrown, so a sequence keeps going after a
      // failing statement.
      observer.sendSQLError(e);
    }
  }

  
  /**
   * get all table names currently existing in schema
   * @param observer	where is the database
   * @return	Vector of Strings tablenames
   */
  public static Vector<String> getTableNames(GeneratorObserver observer) {
    Vector<String> result = new Vector<String>();
    // Unlike executeStatement, the listing methods return an empty vector here instead of
    // throwing.
    if (connection == null) {
      observer.sendMessage("Not connected to database!!!");
      return result;
    }

    try {
      Statement stmt = connection.createStatement();
      // USER_ALL_TABLES lists only the tables of the connected user.
      ResultSet queryResult = stmt.executeQuery(GetTableNamesQuery);
      while (queryResult.next()) {
        result.add(queryResult.getString(1));
      }
      queryResult.close();
      stmt.close();
    }
    catch (SQLException e) {
      observer.sendSQLError(e);
    }
    return result;
  }


  /**
   * get all package names currently existing in schema
   * @param observer	where is the database
   * @return	Vector of Strings packagenames
   */
  public static Vector<String> getPackageNames(GeneratorObserver observer) {
    Vector<String> result = new Vector<String>();
    if (connection == null) {
      observer.sendMessage("Not connected to database!!!");
      return result;
    }

    try {
      Statement stmt = connection.createStatement();
      String query = getPackageNamesQuery();
      ResultSet queryResult = stmt.executeQuery(query);
      while (queryResult.next()) {
        result.add(queryResult.getString(1));
      }
      queryResult.close();
      stmt.close();
    }
    catch (SQLException e) {
      observer.sendSQLError(e);
    }
    return result;
  }
  
  /**
   * get all trigger names currently existing in schema
   * @param observer	where is the database
   * @return	Vector of Strings trigger names
   */
  public static Vector<String> getTriggerNames(GeneratorObserver observer) {
    Vector<String> result = new Vector<String>();
    if (connection == null) {
      observer.sendMessage("Not connected to database!!!");
      return result;
    }

    try {
      Statement stmt = connection.createStatement();
      String query = getTriggerNamesQuery();
      ResultSet queryResult = stmt.executeQuery(query);
      while (queryResult.next()) {
        result.add(queryResult.getString(1));
      }
      queryResult.close();
      stmt.close();
    }
    catch (SQLException e) {
      observer.sendSQLError(e);
    }
    return result;
  }

  /**
   * get all SequencerNames currently existing in schema
   * @param observer	where is the database
   * @return	Vector of Strings Sequencernames
   */
  public static Vector<String> getSequencerNames(GeneratorObserver observer) {
    Vector<String> result = new Vector<String>();
    if (connection == null) {
      observer.sendMessage("Not connected to database!!!");
      return result;
    }

    try {
      Statement stmt = connection.createStatement();
      String query = getSequencerNamesQuery();
      ResultSet queryResult = stmt.executeQuery(query);
      while (queryResult.next()) {
        result.add(queryResult.getString(1));
      }
      queryResult.close();
      stmt.close();
    }
    catch (SQLException e) {
      observer.sendSQLError(e);
    }
    return result;
  }

  /**
   * get table with all classes which exist in the current database
   * @return	filled types
   * @throws NotConnectedException	when there is no database
   */
  public static TypeNumberTable getExistingTypeNumbers() throws NotConnectedException {
    TypeNumberTable result = new TypeNumberTable();
    if (connection == null) {
      throw new NotConnectedException();
    }

    try {
      // The schema name is put in front of ClassFacade; the function's first parameter receives a
      // cursor.
      OracleCallableStatement callable = (OracleCallableStatement) connection.prepareCall("Begin ? := " + databaseUserName + ".ClassFacade.getTypeInfos; end;");
      callable.registerOutParameter(1, OracleTypes.CURSOR);
      callable.execute();

      ResultSet list = callable.getCursor(1);
      while (list.next()) {
        // Cursor columns are passed to add in the order 2, 1, 3.
        result.add(list.getString(2), list.getLong(1), list.getLong(3));
      }
      list.close();
      callable.close();
    }
    catch (SQLException e) {
      // Errors are only printed, so the result may be empty or partly filled.
      System.out.println(e.getMessage());
    }
    return result;
  }

  /**
   * get table with all associations which exist in the current database
   * @return	filled associations
   * @throws NotConnectedException	when there is no database
   */
  public static AssociationNumberTable getExistingAssociationNumbers() throws NotConnectedException {
    AssociationNumberTable result = new AssociationNumberTable();
    if (connection == null) {
      throw new NotConnectedException();
    }

    try {
      OracleCallableStatement callable = (OracleCallableStatement) connection.prepareCall("Begin ? := " + databaseUserName + ".ClassFacade.getAssociationInfos; end;");
      callable.registerOutParameter(1, OracleTypes.CURSOR);
      callable.execute();

      ResultSet list = callable.getCursor(1);
      while (list.next()) {
        // Cursor columns are passed to add in the order 1, 3, 2, 4, 5.
        result.add(list.getLong(1), list.getString(3), list.getLong(2), list.getLong(4), list.getLong(5));
      }
      list.close();
      callable.close();
    }
    catch (SQLException e) {
      System.out.println(e.getMessage());
    }
    return result;
  }
  
  /**
   * get text of a database package body 
   * @param name	String of the packagename
   * @param observer	database predecessor
   * @return	String with package text
   */
  public static String getPackageBodyText(String name, GeneratorObserver observer) {
    //DB-Connection aufgebaut ?
    if (connection == null) {
      observer.sendMessage("Not connected to database!!!");
      // Null only when not connected; no rows or an SQL error give an empty string.
      return null;
    }
    StringBuffer result = new StringBuffer();
    try {
      Statement stmt = connection.createStatement();
      String query = getPackageNamesQuery(name);
      ResultSet queryResult = stmt.executeQuery(query);
      while (queryResult.next()) {
        result.append(queryResult.getString(1));
      }
      queryResult.close();
      stmt.close();
    }
    catch (SQLException e) {
      observer.sendSQLError(e);
    }
    return result.toString();
  }
  
  
  
  /**
   * Removes the '/'s and EOLs from the end of the given sql Statement. This
   * needs the be done to prevent SQL errors while executing the sql statement
   * by jdbc.
   * @param sqlStatement	the String which we want to delete
   * @return	String of the in and back all slashes removed
   */
  private static String removeSlashesAtEnd(String sqlStatement) {
    int currentEndPosition;
    // Walks back over trailing '/' and whitespace; slashes inside the text stay. A string of only
    // those characters becomes empty.
    for (currentEndPosition = sqlStatement.length(); currentEndPosition > 0 && ((sqlStatement.charAt(currentEndPosition - 1) == '/') ||
        Character.isWhitespace(sqlStatement.charAt(currentEndPosition - 1))); currentEndPosition--);
    return sqlStatement.substring(0, currentEndPosition);
  }

  /**
   * Replaces all carriage returns (\r) with a space character. This needs to be
   * done to prevent SQL errors while executing the statement with jdbc.
   * @param string	Which String should be handled
   * @return	String with out carriage returns
   */
  private static String removeCarriageReturns(String string) {
    StringBuffer buffer = new StringBuffer(string);

    // Only '\r' is replaced; line feeds are kept.
    for (int i = 0; i < buffer.length(); i++) {
      if (buffer.charAt(i) == '\r') {
        buffer.setCharAt(i, ' ');
      }
    }
    return buffer.toString();
  }

  /**
   * This method executes a e sequence of sql statements (e. g. read from a
   * internal table file).
   * @param statementSequence	A vector which includes all the statements we want to be executed
   * @param observer	Observer which will inform about status
   * @throws NotConnectedException	then we have no database 
   * @throws SQLException when there are SQL error
   */
  public static void executeStatementSequence(Vector<String> statementSequence, GeneratorObserver observer) throws NotConnectedException, SQLException {
    Iterator<String> statements = statementSequence.iterator();
    NotConnectedException notConnectedException = null;
    // A missing connection is recorded instead of stopping the loop, so observer.step runs once
    // for every statement before the exception is rethrown.
    while (statements.hasNext()) {
      String currentStatement = statements.next();
      try {
        executeStatement(currentStatement, observer);
      }
      catch (NotConnectedException nce) {
        notConnectedException = nce;
      }
      finally {
        observer.step();
      }
    }
    if (notConnectedException != null) {
      throw notConnectedException;
    }
    // After the whole sequence the connection is reopened with the stored password; if that fails,
    // connection stays null and the SQLException propagates.
    if (connection != null) {
      // reconnect with the stored password
      disconnect();
      connect(currentPassword);
    }
  }

  /**
   * gets the given sql statement sequence and splits it into pieces which
   * represents single sql statments. The statements are split at ";".
   * @param statementSequence	String of the statements which will be produced
   * @return	Vector containing the sql statements splitted
   */
  public static Vector<String> produceStatementSequence(String statementSequence) {
    Vector<String> result = new Vector<String>();
    int currentStartPosition = 0;
    // Splits at every ';', including ones inside PL/SQL bodies or literals. Text after the last
    // ';' is dropped, and a ';' at index 0 yields nothing. Example: "a;;b;c" gives "a", "" and
    // "b".
    for (int currentEndPosition = statementSequence.indexOf(";"); currentEndPosition > 0; currentEndPosition = statementSequence.indexOf(";", currentStartPosition)) {
      String currentStatement = statementSequence.substring(currentStartPosition, currentEndPosition);
      result.add(currentStatement);
      currentStartPosition = currentEndPosition + ";".length();
    }
    return result;
  }

  /**
   * returns true if the database can connect.
   * @return	whether we have a connected database
   */
  public static boolean isConnectable() {
    // True only when no connection is open and a connection name is set; an open connection gives
    // false.
    if (connection == null && ! getDatabaseConnectionName().equals("")) {
      return true;
    }
    else {
      return false;
    }
  }
  
  /**
   * generates a delete script for the whole database schema
   * @param observer	observer which observes (=Database)
   * @return	String with the commands
   * @throws NotConnectedException	when we are not connected to a database
   */
  public static String generateAllSchemaDeleteScript(GeneratorObserver observer) throws NotConnectedException {
    //Skript generiert ...
    Iterator<String> sequencers = getSequencerNames(observer).iterator();
    // Sequences come before tables. Each statement ends in ";\n", so produceStatementSequence can
    // split the script again.
    StringBuffer result = new StringBuffer();
    String currentTableName;
    while (sequencers.hasNext()) {
      currentTableName = sequencers.next();
      result.append(createDropSequencerStatement(currentTableName));
    }
    
    Iterator<String> tables = getTableNames(observer).iterator();
    while (tables.hasNext()) {
      currentTableName = tables.next();
      // Cascade constraints drops foreign keys pointing at the table, so the table order does not
      // matter.
      result.append(createDropTableStatement(currentTableName));
    }
    
    return result.toString();
  }
  
  /**
   * Package and trigger statements again. So we can call them from the intrenal table routine.
   * @param observer	GeneratorObserver where the database is
   * @return	String which should delete the triggers and packages
   * @throws NotConnectedException	when the database cannot connect
   */
  public static String generateAllPackagesAndTriggersDeleteScript(GeneratorObserver observer) throws NotConnectedException {
    //Skript generiert ...
    Iterator<String> packages = getPackageNames(observer).iterator();
    // Packages come before triggers; the loop variable is reused for trigger names.
    StringBuffer result = new StringBuffer();
    String currentPackageName;
    while (packages.hasNext()) {
      currentPackageName = packages.next();
      result.append(createDropPackageStatement(currentPackageName));
    }
    
    Iterator<String> triggers = getTriggerNames(observer).iterator();
    while (triggers.hasNext()) {
      currentPackageName = triggers.next();
      result.append(createDropTriggerStatement(currentPackageName));
    }
    
    return result.toString();
  }
  
  private static String createDropPackageStatement(String packageName) {
    // Names are inserted unquoted, exactly as the catalogue returned them.
    return "drop package " + packageName + ";\n";
  }
  private static String createDropTriggerStatement(String triggerName) {
    return "drop trigger " + triggerName + ";\n";
  }
      
  private static String createDropTableStatement(String currentTableName) {
    return "drop table " + currentTableName + " cascade constraints;\n";
  }

  private static String createDropSequencerStatement(String currentSequenceName) {
    return "drop sequence " + currentSequenceName + ";\n";
  }
  
}
