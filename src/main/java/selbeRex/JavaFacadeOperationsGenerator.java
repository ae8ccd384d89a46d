/*
 * Emits, as Java source text, the operations of a persistence facade for one model class. With
 * fake off, each operation calls a stored function or procedure in a database package through a
 * JDBC callable statement; with fake on, it works on an in-memory Cache or returns a placeholder.
 * generate() runs a fixed sequence of sub-generators, and each one appends text through the
 * inherited append, newline and tab helpers. Call order therefore fixes member order in the
 * output, and every tab pushed must be popped by the same sub-generator. Field-specific operations
 * are chosen by visiting each field's type reference, with currentField carrying the field into
 * the visitor callbacks.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.Settings;

import java.util.Iterator;

import model.BaseTypeReference;
import model.BaseTypeReferenceVisitor;
import model.Class;
import model.DateType;
import model.DateTypeReference;
import model.Field;
import model.FractionType;
import model.FractionTypeReference;
import model.IntegerType;
import model.IntegerTypeReference;
import model.Interface;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.ResultTypeReference;
import model.StringType;
import model.StringTypeReference;
import model.SystemType;
import model.SystemTypeVisitor;
import model.TextType;
import model.TextTypeReference;
import model.TimeStampType;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidType;
import model.operation.Operation;
import model.operation.Parameter;
import model.operation.ParameterList;

/**
 * Implements TypeReferenceVisitor so that field.getType().accept(this) lands in the handle*
 * methods near the end. Those methods emit a setter for a single-valued field and a group of
 * adder, remover and getter methods for many- and map-valued fields.
 */
class JavaFacadeOperationsGenerator extends Printer implements TypeReferenceVisitor {

	/**
	 * Type name written into declarations of the local statement variable when no Oracle-specific
	 * calls are needed on it.
	 */
	private static final String CallableStatementClass = "CallableStatement";
	/**
	 * Used where the emitted code later calls Oracle-only statement methods, such as
	 * setStringForClob, or casts prepareCall's result.
	 */
	private static final String OracleCallableStatementClass = "oracle.jdbc.OracleCallableStatement";
	
	/**
	 * Many emitted lines spell the literal callable directly instead of using this constant, so
	 * its value has to stay callable for the output to compile.
	 */
	protected static final String CallableName = "callable";
	
	/**
	 * Likewise, several emitted lines write the literal result, so the value has to stay result.
	 */
	private static final String ResultName = "result";

	/**
	 * Model class whose facade operations are emitted; every sub-generator reads its fields,
	 * hierarchy and class number from here.
	 */
	private Class clss;
		
	/**
	 * Set just before a field's type is visited and before an indexed body is written. The handle*
	 * callbacks use it to know which field they belong to, and the fieldAccessVisitor_* methods
	 * use it to skip redeclaring the indexed parameter.
	 */
	private Field currentField;

	/**
	 * When true, bodies search the in-memory cache or return fixed placeholders instead of issuing
	 * database calls; setters and list removers then get empty bodies.
	 */
	private boolean fake;

	/**
	 * Only consulted in generateGetOperationBody. It selects between reading a links cursor row by
	 * row, keyed by association id, and reading a single object row by column position.
	 */
	private boolean meta;

	/**
	 * The initial pushStandardTabAndNewline puts every emitted member one indentation level deep,
	 * as members of a class body.
	 */
	protected JavaFacadeOperationsGenerator(Class clss, boolean fake, boolean meta, boolean forDebug) {
		this.clss = clss;
		this.fake = fake;
		this.meta = meta;
		this.pushStandardTabAndNewline();
	}

	/**
	 * Returns all text appended so far. Example: an abstract class gets no new, delayed-new or get
	 * methods. A concrete singleton gets the singleton getter and get but neither new method. Only
	 * the root of a hierarchy gets getClass.
	 */
	protected String generate() {
		// Contains methods come first and exist only when the class implements at least one
		// hierarchy with database support.
		if (clss.implementsHierarchiesWithDatabaseSupport())
			this.generateDatabaseContainsOperations();
		if (clss.isSingleton())
			this.generateTheSingletonGetterOperation();
		// New and delayed-new need a constructor call on the class itself, so they are emitted
		// only for concrete classes. Singletons are obtained through the singleton getter instead.
		if (!clss.isAbstract()) {
			if (!clss.isSingleton()) {
				this.generateNewOperation();
				this.generateDelayedNewOperation();
			}
			this.generateGetOperation();
		}
		// getClass resolves any object id in the hierarchy, so it is emitted once, on the root
		// class.
		if (clss.isRootClass())
			this.generateGetClass();
		// Indexed getters are written before the plain field operations; both walk the same own
		// reachable fields list.
		this.generateIndexedFieldOperations();
		this.generateFieldsOperations();
		this.generateDataBaseOperations();
		this.generateInverseAccessOperations();
		return result.toString();
	}

	
	/**
	 * Emits one contains method per implemented hierarchy interface with database support, in
	 * iterator order.
	 */
	private void generateDatabaseContainsOperations() {
		Iterator<Interface> databaseSupportedHierarchyInterfaces = this.clss.iteratorOnImplementedHierarchiesWithDatabaseSupport();
		while (databaseSupportedHierarchyInterfaces.hasNext()) {
			Interface current = databaseSupportedHierarchyInterfaces.next();
			this.generateDatabaseContainsOperations(current);
		}
	}
	
	/**
	 * Emits public boolean <containsName>(long ancestor, long descendant). It calls the hierarchy
	 * facade's contains function: placeholder 1 is the NUMBER result and 2 and 3 are ancestor and
	 * descendant. The number is turned into a boolean, so a returned 0 yields false and any other
	 * value yields true.
	 */
	private void generateDatabaseContainsOperations(Interface databaseSupportedHierarchyInterface) {
		this.append(new StringBuilder("public boolean ").append(
				OraclePackageGenerator.generateQualifiedContainsName(databaseSupportedHierarchyInterface.getName())).append(
				 "(").append("long").append(" ").append("ancestor").append(
				 ", ").append("long").append(" ").append("descendant")
				.append(") throws ").append(InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		// This tab is the method body level; popTabAndNewline before the closing brace undoes it.
		this.pushStandardTabAndNewline();
		this.standardTry();
		// The statement is declared inside the try here, whereas the singleton, new and
		// delayed-new bodies declare it before the try.
		this.append(CallableStatementClass + " " + CallableName +";");
		this.newline();
		// The emitted prepareCall concatenates this.schemaName at run time, so the generated class
		// must provide con and schemaName fields.
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".")
				.append(OraclePackageGenerator.generateFacadeName(databaseSupportedHierarchyInterface.getName()).getShortName())
				.append(".").append("contains").append("(?, ?); end;\");").toString());
		this.newline();
		// The out parameter must be registered before execute, or the result cannot be read back
		// with getLong(1).
		this.append(CallableName + ".registerOutParameter(1, oracle.jdbc.OracleTypes.NUMBER);");
		this.newline();
		this.append(CallableName + ".setLong(2, ancestor);");
		this.newline();
		this.append(CallableName + ".setLong(3, descendant);");
		this.newline();
		this.append(CallableName + ".execute();");
		this.newline();
		this.append("long " + ResultName + " = " + CallableName + ".getLong(1);");
		this.newline();
		this.append(CallableName + ".close();");
		this.newline();
		// The statement is closed before this return, so the local result carries the value past
		// the close.
		this.append("return " + ResultName + " != 0;");
		// Closes the try level and adds a catch that rethrows any SQLException as the persistence
		// exception.
		this.standardCatch();
		this.popTabAndNewline();
		this.append("}");
		this.newline();
	}
	
	/**
	 * Emits one facade method per database operation of the class, in iterator order.
	 */
	private void generateDataBaseOperations() {
		Iterator<Operation> operations = this.clss.iteratorOnDatabaseOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			this.generateDatabaseOperation(current);
		}
	}


	/**
	 * The emitted call has the form Begin ? := schema.Facade.op(placeholders); end;, where ? :=
	 * appears only for non-void operations. Numbering: the return value takes 1. A side-effect
	 * cursor takes 1 for void and 2 for non-void operations. In-parameters follow, and thisId is
	 * always last. Example: a non-void side-effect operation with one base-type parameter gives 1
	 * return, 2 cursor, 3 parameter, 4 thisId.
	 */
	private void generateDatabaseOperation(Operation operation) {
		this.generateOperationHead(operation);
		if (!this.fake) {
			this.standardTry();
			this.append("CallableStatement callable;");
			this.newline();
			// generateCallableParameters supplies the inner placeholders, including the
			// side-effect cursor and the trailing thisId. Its count must match the positions
			// registered and set below.
			this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ")
				.append(operation.getType().isVoidTypeReference() ? "" : "? :=").append("\" + this.schemaName + \".")
				.append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(operation.getName().getShortName()).append("(")
				.append(this.generateCallableParameters(operation)).append("); end;\");")
				.toString());
			// First position given to in-parameters. It is 1 only for a void operation without
			// side effects, because nothing is registered as out then.
			int inParameterStart;
			if (operation.getType().isVoidTypeReference()) {
				// For void operations the side-effect cursor is the only out parameter, so it
				// takes position 1.
				if (operation.isSideEffectOperation()) {
					this.newline();
					this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
					inParameterStart = 2;
				} else
					inParameterStart = 1;
			} else {
				// The OracleTypes constant for the return value comes from DBOReturnTypeGenerator
				// applied to the operation's return type.
				this.newline();
				this.append(new StringBuilder("callable.registerOutParameter(1,").append(" oracle.jdbc.OracleTypes.").append(new DBOReturnTypeGenerator(operation.getType()).generate()).append(");").toString());
				inParameterStart = 2;
				if (operation.isSideEffectOperation()) {
					this.newline();
					this.append("callable.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);");
					inParameterStart = 3;
				}
			}
			this.newline();
			// generateDBOParameterSets ends with a newline, so execute starts on its own line.
			this.generateDBOParameterSets(operation, inParameterStart);
			this.append("callable.execute();");
			// Side effects are read after execute and before the result. The result readers close
			// the statement in standardReturn, after which the side-effect cursor could no longer
			// be read.
			if (operation.isSideEffectOperation())
				this.generateSideEffects(operation.getType().isVoidTypeReference());
			// The return value sits at out position 1 even for side-effect operations, since the
			// cursor then takes position 2.
			this.generateResult(operation);
			this.standardCatch();
		} else {
			this.append(new StringBuilder("//TODO: implement method: ").append(operation.getName()).toString());
			this.newline();
			this.append(new StringBuilder("throw new java.lang.UnsupportedOperationException(\"Method ").append(operation.getName()).append(" not implemented yet.\");").toString());
		}
		// Pops the single tab left open by generateOperationHead, which pushes two and pops one.
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}

	/**
	 * Delegates the choice of result-reading code to ResultTypeDecider, passing the operation and
	 * this generator.
	 */
	private void generateResult(Operation operation) {
		new ResultTypeDecider(operation, this).decide();
	}

	/**
	 * Shared tail of every typed result reader: close the statement after the value has been
	 * copied into the local result, then return that local.
	 */
	private void standardReturn() {
		this.newline();
		this.append(CallableName + ".close();");
		this.newline();
		this.append(new StringBuilder("return").append(" ").append(ResultName).append(";").toString());
	}

	/**
	 * Void operations have no value to read; the statement only needs closing.
	 */
	protected void generateVoidResult() {
		this.newline();
		this.append(CallableName + ".close();");
	}
	
	/**
	 * The value is read from out position 1, where the non-void return was registered.
	 */
	protected void generateStringResult(Operation operation) {
		this.newline();	
		this.append("String result = callable.getString(1);");
		this.standardReturn();
	}
	
	/**
	 * The emitted local is typed java.sql.Date, matching what getDate returns.
	 */
	public void generateDateResult(Operation operation) {
		this.newline();	
		this.append("java.sql.Date result = callable.getDate(1);");
		this.standardReturn();
	}

	/**
	 * getTimestamp returns a java.sql.Timestamp, a subclass of java.util.Date, so it can be
	 * assigned to the java.util.Date local.
	 */
	public void generateTimeStampResult(Operation operation) {
		this.newline();	
		this.append("java.util.Date result = callable.getTimestamp(1);");
		this.standardReturn();
	}
	
	/**
	 * Integers travel as JDBC longs.
	 */
	protected void generateIntegerResult(Operation operation) {
		this.newline();
		this.append("long result = callable.getLong(1);");
		this.standardReturn();
	}
	
	/**
	 * The fraction comes back as text and is rebuilt with the fraction class's static parse
	 * operation. Example: getString(1) returning the fraction's text form is passed straight to
	 * that parse call.
	 */
	protected void generateFractionResult(Operation operation) {
		this.newline();
		this.append(new StringBuilder().append(PackageStructureConstants.getCompleteJavaFraction()).append(" ").append(
				ResultName).append(" = ").append(PackageStructureConstants.getCompleteJavaFraction())
				.append(".").append(ModelConstants.FractionStaticParseOperationName).append("(").append(CallableName)
				.append(".getString(1));").toString());
		this.standardReturn();
	}

	/**
	 * Reads a single object from a cursor at out position 1, where column 1 is the object id and
	 * column 2 the class number passed to createProxi. Exactly one row is expected: zero rows and
	 * more than one row both close everything and return null. Example: one row (17, 4) returns
	 * the proxy for 17/4, while two rows return null.
	 */
	protected void generateUserTypeResult(Operation operation) {
		this.newline();
		this.append("ResultSet objs = ((oracle.jdbc.OracleCallableStatement)" + CallableName +").getCursor(1);");
		this.newline();
		// Both early exits close the row cursor and the statement before returning, because
		// standardReturn is not reached on these paths.
		this.append("if (!objs.next()) {");
		this.pushStandardTabAndNewline();
		this.append("objs.close();");
		this.newline();
		this.append(new StringBuilder(CallableName).append(".close();").toString());
		this.newline();
		this.append("return null;");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.append(new StringBuilder().append(JavaTypesGenerator.generateAbstractName(operation.getType().getDefinition(), true, true))
				.append(" ").append(ResultName).append(" = ").append("(").append(
				 JavaTypesGenerator.generateAbstractName(operation.getType().getDefinition(), true, true)).append(")").append(
				 "PersistentProxi").append(".createProxi(objs.getLong(1), objs.getLong(2));").toString());

		this.newline();
		// A second row makes the result ambiguous, so the method returns null instead of picking
		// one.
		this.append("if (objs.next()) {");
		this.pushStandardTabAndNewline();
		this.append("objs.close();");
		this.newline();
		this.append(new StringBuilder(CallableName).append(".close();").toString());
		this.newline();
		this.append("return null;");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.append("objs.close();");
		this.standardReturn();
	}

	/**
	 * Collects every cursor row into the class's search list as a proxy built from column 1 (id)
	 * and column 2 (class number); an empty cursor yields an empty list, not null.
	 */
	protected void generateUserTypeManyResult(Operation operation) {
		this.newline();
		this.append("ResultSet objs = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
		this.newline();
		this.append(new StringBuilder().append(JavaTypesGenerator.generateSearchListName(operation.getType().getDefinition())).append(
				" ").append(ResultName).append(" = new ")
				.append(JavaTypesGenerator.generateSearchListName(operation.getType().getDefinition()))
				.append("();").toString());
		this.newline();
		this.append("while (objs.next()) {");
		this.pushStandardTabAndNewline();
		this.append(new StringBuilder().append(ResultName).append(".add((").append(JavaTypesGenerator.generateAbstractName(operation.getType().getDefinition(), true, true)).append(")PersistentProxi.createProxi(objs.getLong(1), objs.getLong(2)));").toString());
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.append("objs.close();");
		this.standardReturn();
	}
	 
	/**
	 * The cursor index must match the registration in generateDatabaseOperation: 1 for void
	 * operations and 2 otherwise.
	 */
	private void generateSideEffects(boolean forVoidOperation) {
		this.newline();
		this.append(new StringBuilder().append("ResultSet sideEffects = ((oracle.jdbc.OracleCallableStatement)")
				.append(CallableName).append(")").append(".getCursor(").append(new Integer(forVoidOperation ? 1 : 2).toString())
				.append(");").toString());
		this.newline();
		this.append("while(sideEffects.next()) {");
		this.pushStandardTabAndNewline();
		// Each reported object, given by id and class number, is released from the cache so that
		// later accesses do not use its stale cached state.
		this.append("Cache.getTheCache().release(PersistentProxi.createProxi(sideEffects.getLong(1), sideEffects.getLong(2)));");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.append("sideEffects.close();");
	}

	/**
	 * Each parameter is given one setter line and optionally a second one from
	 * DBOInParameterSetterGenerator, and the position advances per line. Example: start 3 with an
	 * integer and a user-typed parameter gives 3 for the integer, 4 and 5 for the user type, and
	 * thisId at 6.
	 */
	private void generateDBOParameterSets(Operation operation, int startPosition) {
		Iterator<Parameter> pars = operation.getParameters().iterator();
		while (pars.hasNext()) {
			Parameter current = pars.next();
			DBOInParameterSetterGenerator generator = new DBOInParameterSetterGenerator(current, startPosition);
			generator.generate();
			this.append(generator.getFirstLine());
			startPosition++;
			// A second line takes the next placeholder. This must pair with the extra ? that
			// generateCallableParameters adds for user-typed parameters, or the positions shift.
			if (generator.hasSecondLine()) {
				this.newline();
				this.append(generator.getSecondLine());
				startPosition++;
			}
			this.newline();
		}
		// thisId goes into the position after the last parameter, matching the final ? of the
		// placeholder list.
		this.append(new StringBuilder().append(CallableName).append(".").append("setLong").append("(")
				.append(new Integer(startPosition).toString()).append(", ").append("thisId")
				.append(");").toString());
		this.newline();
	}

	/**
	 * Builds the placeholder text inside the call's parentheses. Side-effect operations start with
	 * one ? for the cursor, and each parameter adds one ? or two for identified user types. A
	 * final ? stands for thisId. Example: a side-effect operation with a String and a user-typed
	 * parameter gives ?,?,?,?,? for cursor, string, user id, user class and thisId.
	 */
	private String generateCallableParameters(Operation operation) {
		String result = operation.isSideEffectOperation() ? "?," : "";
		Iterator<Parameter> pars = operation.getParameters().iterator();
		while (pars.hasNext()) {
			Parameter current = pars.next();
			result += "?,";
			// User-typed parameters are passed as two values, so they take two placeholders.
			if (current.getType().isUserTypeReferenceAfterIdentifcation())
				result += "?,";
		}
		// Appended last without a trailing comma, so an operation without parameters still gets
		// one placeholder, for thisId.
		result += "?";
		return result;
	}
	
	/**
	 * Writes public <Type> name(params, long thisId), then puts the throws clause on the next line
	 * one level deeper. It leaves one tab open for the body, which generateDatabaseOperation pops.
	 */
	private void generateOperationHead(Operation operation) {
		this.append(new StringBuilder().append("public").append(" ")
				.append(new JavaTypeGenerator(operation.getType()).generate(true, true)).append(" ")
				.append(operation.getName()).append("(").toString());
		this.generateFormalParameters(operation.getParameters());
		this.append(")");
		// Two tabs are pushed so the throws line is indented one level further than the body; the
		// popTab below drops back to body level.
		this.pushStandardTab();
		this.pushStandardTabAndNewline();
		this.append(new StringBuilder().append("throws").append(" ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append("{").toString());
		this.popTab();
		this.newline();
	}

	/**
	 * Every parameter is followed by a comma and long thisId is always appended last, so the list
	 * never ends in a dangling separator.
	 */
	private void generateFormalParameters(ParameterList parameters) {
		Iterator<Parameter> pars = parameters.iterator();
		while (pars.hasNext()) {
			Parameter current = pars.next();
			this.append(new JavaTypeGenerator(current.getType()).generate(true, true) + " " + current.getName() + ", ");
		}
		// Database operations always take the receiver's id as a trailing long.
		this.append("long thisId");
	}

	/**
	 * Emits the getter returning the one instance of a singleton class. The fake body creates it
	 * in the cache, while the real body asks the facade function for its id.
	 */
	private void generateTheSingletonGetterOperation() {
		this.append(new StringBuilder().append("public").append(" ").append(
			JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(" ").append(
			OraclePackageGenerator.generateTheGetterName(this.clss.getName())).toString());
		this.append(new StringBuilder().append("() throws ").append(InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
		if (this.fake) 
			this.generateTheSingletonGetterOperationFakeBody();
		else
			this.generateTheSingletonGetterOperationBody();
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.newline();
	}
	
	/**
	 * The id is drawn from the root class's facade through ConnectionHandler. A fresh object is
	 * built with default values, and Cache.putSingleton decides which instance is kept.
	 */
	private void generateTheSingletonGetterOperationFakeBody() {
		this.append("long id = ConnectionHandler.getTheConnectionHandler().the" + clss.getRootClass().getName() + 
				JavaFacadeGenerator.FacadeSuffix + ".getNextId();");
		this.newline();
		this.append(new StringBuilder().append(this.clss.getName()).append(" ").append(ResultName).append(" = new ").append(this.clss.getName()).append("(").toString());
		this.generateDefaultActualValuesForNew();
		this.append("id);");
		this.newline();
		// putSingleton may return an entry holding an earlier instance rather than the new result;
		// the isTheSameAs check below distinguishes the two.
		this.append("PersistentInCacheProxi cached = Cache.getTheCache().putSingleton(result);");
		this.newline();
		// The proxy id is negated when the cache kept the newly built object. Example: cached id
		// 12 gives createProxi(-12, no) for a fresh singleton and createProxi(12, no) for one
		// already in the cache.
		this.append(new StringBuilder().append("return (").append(JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(")").append("PersistentProxi").append(".createProxi(cached.getId()  * (cached.getTheObject().isTheSameAs(").append(ResultName).append(") ? -1 : 1), ").append(this.clss.getNo()).append(");").toString());
	}
	
	/**
	 * The caller appends id); straight after this text, so any non-empty default list must end
	 * with its own separator.
	 */
	private void generateDefaultActualValuesForNew() {
		DefaultActualValuesForNewGenerator generator = new DefaultActualValuesForNewGenerator();
		this.append(generator.generate(this.clss));
	}
	
	/**
	 * Calls the singleton getter function with no arguments and wraps the returned NUMBER id in a
	 * proxy carrying this class's number.
	 */
	private void generateTheSingletonGetterOperationBody() {
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		this.standardTry();
		this.append("callable = this.con.prepareCall(");
		this.generateTheSingletonGetterCallString();
		this.append(");");
		this.newline();
		this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.NUMBER);");
		this.newline();
		this.append(CallableName + ".execute();");
		this.newline();
		this.append("long id = " + CallableName + ".getLong(1);");
		this.newline();
		this.append(CallableName + ".close();");
		this.newline();
		this.append(new StringBuilder().append("return (").append(JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(")").append("PersistentProxi").append(".createProxi(id, ").append(this.clss.getNo()).append(");").toString());
		this.standardCatch();
	}
	
	/**
	 * Emits public long getClass(long objectId), which maps an object id to the number of the
	 * concrete class it belongs to.
	 */
	private void generateGetClass() {
		this.append(new StringBuilder().append("public long getClass(long objectId) throws ").append(InfrastructureClassNames.PersistenceExceptionName).append("{").toString());
		this.pushStandardTabAndNewline();
		if (this.fake)
			this.generateGetClassFakeBody();
		else
			this.generateGetClassBody();
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}
	
	/**
	 * Checks the cache once per concrete class of the hierarchy. An id found in none of them ends
	 * in a persistence exception with error code 0.
	 */
	private void generateGetClassFakeBody() {
		this.generateCacheSearch();
		this.newline();
		this.append(new StringBuilder().append("throw new ").append(InfrastructureClassNames.PersistenceExceptionName).append("(\"No such object: \" + new Long(objectId).toString(), 0);").toString());
		this.newline();
	}
	
	/**
	 * Includes the class itself when concrete, so every class an object of this type can have is
	 * tried.
	 */
	private void generateCacheSearch() {
		Iterator<Class> possibleClasses = this.clss.getAllConcreteExtendingClassesInclThis().iterator();
		while (possibleClasses.hasNext()) {
			Type current = possibleClasses.next();
			this.generateCacheSearch(current);
		}
	}
	
	/**
	 * Emits a one-line check. Example: class number 7 gives
	 * if(Cache.getTheCache().contains(objectId, 7)) return 7;
	 */
	private void generateCacheSearch(Type current) {
		this.append(new StringBuilder().append("if(Cache.getTheCache().contains(objectId, ").append(current.getNo())
				.append(")) return ").append(current.getNo()).append(";").toString());
		this.newline();
	}

	/**
	 * Asks the facade's getClass function, passing objectId at position 2, and returns the NUMBER
	 * read from position 1.
	 */
	private void generateGetClassBody() {
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".")
		.append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName()).append(".getClass(?); end;\");").toString());
		this.newline();
		this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.NUMBER);");
		this.newline();
		this.append("callable.setLong(2, objectId);");
		this.newline();
		this.append("callable.execute();");
		this.newline();
		// JavaFacadeGenerator.JavaInteger is the Java type for integers in emitted code;
		// getLong(1) fills it.
		this.append(new StringBuilder().append(JavaFacadeGenerator.JavaInteger).append(" ").append(ResultName)
				.append(" = ").append(CallableName).append(".").append("get").append("Long").append("(1);").toString());
		this.newline();
		this.append("callable.close();");
		this.newline();
		this.append("return result;");
		this.standardCatch();
	}

	/**
	 * Emits the delayed-new method. It takes the same parameters as new but without createOrStore,
	 * and its body obtains an id without passing field values to the database.
	 */
	private void generateDelayedNewOperation() {
		this.append(new StringBuilder().append("public").append(" ").append(
				JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(" ").append(
				OraclePackageGenerator.DelayedNewExtension).append(this.clss.getName()).append("(")
				.toString());
		this.generateNewParameters(this.clss);
		// The parameter text is written to be followed by another parameter. When the class has
		// persistent fields, its final character is removed here so the list does not end in a
		// separator.
		if (!clss.isPersistentEmpty(true))
			this.removeLastCharacter();
		this.append(new StringBuilder().append(") throws ").append(
				InfrastructureClassNames.PersistenceExceptionName).append(" {")
				.toString());
		this.pushStandardTabAndNewline();
		if (this.fake)
			this.generateDelayedNewOperationFakeBody();
		else
			this.generateDelayedNewOperationBody();
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.newline();
	}
	
	/**
	 * Calls the delayed-new function with no arguments, builds the Java object around the returned
	 * id, and always puts it into the cache.
	 */
	private void generateDelayedNewOperationBody() {
		this.append(OracleCallableStatementClass + " " + CallableName + ";");
		newline();
		this.standardTry();
		this.append("callable = (oracle.jdbc.OracleCallableStatement)this.con.prepareCall(");
		this.generateDelayedNewCallString();
		this.append(");");
		this.newline();
		this.append(CallableName + ".registerOutParameter(1, oracle.jdbc.OracleTypes.NUMBER);");
		this.newline();
		this.append(CallableName + ".execute();");
		this.newline();
		this.append("long id = " + CallableName + ".getLong(1);");
		this.newline();
		this.append(CallableName + ".close();");
		this.newline();
		this.append(new StringBuilder().append(this.clss.getName()).append(" ").append(
				ResultName).append(" = new ").append(this.clss.getName()).append(
				"(").toString());
		this.generateNewActualParameters(this.clss);
		this.append("id);");
		this.newline();
		// The new object reaches the cache here; callers only get a proxy with the id and class
		// number.
		this.append("Cache.getTheCache().put(result);");
		this.newline();
		this.append(new StringBuilder().append("return (").append(JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(")").append("PersistentProxi").append(".createProxi(id, ").append(this.clss.getNo()).append(");").toString());
		this.standardCatch();
	}
	
	/**
	 * Emits new<Class>(fields..., long createOrStore). The emitted comment states its rule: a
	 * negative createOrStore makes the database generate a new id.
	 */
	private void generateNewOperation() {
		this.append(new StringBuilder().append("/* If ").append(OraclePackageGenerator.CreateOrStoreParameterName).append(
				" is negative, a new id is generated. */").toString());
		this.newline();
		this.append(new StringBuilder().append("public").append(" ").append(
				JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(" ").append(
				OraclePackageGenerator.NewExtension).append(this.clss.getName()).append("(")
				.toString());
		this.generateNewParameters(this.clss);
		// createOrStore is always the last parameter, directly after the text from
		// NewParameterGenerator, whose trailing separator is kept in this method.
		this.append(JavaFacadeGenerator.JavaInteger + " " + OraclePackageGenerator.CreateOrStoreParameterName);
		this.append(new StringBuilder().append(") throws ").append(
				InfrastructureClassNames.PersistenceExceptionName).append(" {")
				.toString());
		this.pushStandardTabAndNewline();
		if (this.fake)
			this.generateNewOperationFakeBody(false);
		else
			this.generateNewOperationBody();
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.newline();
	}
	
	/**
	 * Shares the fake new body, skipping the branch that reuses a given id.
	 */
	private void generateDelayedNewOperationFakeBody() {
		this.generateNewOperationFakeBody(true);
	}
	
	/**
	 * In fake mode, ids come from the root class's facade, and the object is built in memory and
	 * registered in the cache.
	 */
	private void generateNewOperationFakeBody(boolean delayed) {
		if (!delayed) {
			// Only a positive createOrStore returns a proxy on that id without building anything.
			// Zero and negative values fall through and create a new object.
			this.append(new StringBuilder().append("if(").append(
					OraclePackageGenerator.CreateOrStoreParameterName).append(" > 0) ").toString());
			this.append(new StringBuilder().append("return (").append(JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(")").append("PersistentProxi").append(".createProxi(").append(OraclePackageGenerator.CreateOrStoreParameterName).append(", ").append(this.clss.getNo()).append(");").toString());
			this.newline();
		}
		this.append("long id = ConnectionHandler.getTheConnectionHandler().the" + clss.getRootClass().getName() + JavaFacadeGenerator.FacadeSuffix + ".getNextId();");
		this.newline();
		this.append(new StringBuilder().append(this.clss.getName()).append(" ").append(ResultName).append(" = new ").append(this.clss.getName()).append("(").toString());
		this.generateNewActualParameters(this.clss);
		this.append("id);");
		this.newline();
		// Decorator classes are not put into the cache. A proxy is linked to an in-cache proxy
		// that holds the new object, and that proxy is returned.
		if (this.clss.isDecorator()) {
			String ResultProxiName = "resultProxi";
			String ResultICProxiName = "resultICProxi";
			String ProxiTypeName = "PersistentProxiInterface";
			String ProxiICTypeName = "PersistentInCacheProxi";
			this.append(ProxiTypeName + " " + ResultProxiName + " = PersistentProxi.createProxi(id, " + clss.getNo() + ");");
			this.newline();
			this.append(ProxiICTypeName + " " + ResultICProxiName + " = " + ProxiICTypeName + ".createInCacheProxi(id, " + clss.getNo() + ");");
			this.newline();
			this.append(ResultProxiName + ".setObject(" + ResultICProxiName + ");");
			this.newline();
			this.append(ResultICProxiName + ".setObject(" + ResultName + ");");
			this.newline();
			String cast = "(" + JavaTypesGenerator.generateAbstractName(this.clss, true, true) + ") ";
			this.append("return " + cast + ResultProxiName + ";");
		} else{
			this.append("Cache.getTheCache().put(result);");
			this.newline();
			this.append(new StringBuilder().append("return (").append(JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(")").append("PersistentProxi").append(".createProxi(id, ").append(this.clss.getNo()).append(");").toString());
		}
	}
	
	/**
	 * Real new: position 1 is the NUMBER id out parameter and the base-type fields from the root
	 * class down start at 2, with createOrStore last. Example: a root with two base fields and a
	 * subclass with one gives positions 2, 3 and 4 and createOrStore at 5. This matches the four ?
	 * that generateNewCallString writes.
	 */
	private void generateNewOperationBody() {
		this.append(OracleCallableStatementClass + " " + CallableName + ";");
		newline();
		this.standardTry();
		this.append("callable = (oracle.jdbc.OracleCallableStatement)this.con.prepareCall(");
		this.generateNewCallString();
		this.append(");");
		this.newline();
		this.append(CallableName + ".registerOutParameter(1, oracle.jdbc.OracleTypes.NUMBER);") ;
		this.newline();
	
		// generateNewParameterSetter returns the next free position, which is exactly where
		// createOrStore belongs.
		int parameterNo = this.generateNewParameterSetter(this.clss, 2);
		this.append(new StringBuilder().append(CallableName).append(".setLong(").append(parameterNo).append(", ").append(OraclePackageGenerator.CreateOrStoreParameterName).append(");").toString());
		this.newline();
		
		this.append(CallableName  + ".execute();");
		this.newline();
		this.append("long id = " + CallableName + ".getLong(1);");
		this.newline();
		this.append(CallableName + ".close();");
		this.newline();
		this.append(new StringBuilder().append(this.clss.getName()).append(" ").append(
				ResultName).append(" = new ").append(this.clss.getName()).append(
				"(").toString());
		this.generateNewActualParameters(this.clss);
		this.append("id);");
		this.newline();
		// Only a negative createOrStore, which requests a new id, puts the object into the cache.
		this.append(new StringBuilder().append("if (").append(
				OraclePackageGenerator.CreateOrStoreParameterName).append(" < 0)")
				.append("Cache").append(".getTheCache().put(").append(ResultName).append(");").toString());
		this.newline();
		this.append(new StringBuilder().append("return (").append(JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(")").append("PersistentProxi").append(".createProxi(id, ").append(this.clss.getNo()).append(");").toString());
		this.standardCatch();
	}

	/**
	 * Writes one constructor argument per single-valued field, superclass fields first. A
	 * base-type field passes its value, a single reference passes null, and many- or map-valued
	 * fields are skipped. Each argument ends in a comma because the caller appends id);.
	 */
	private boolean generateNewActualParameters(Class clss) {
		// The non-short-circuit | makes both the ancestor part and the direct part always run;
		// with || the direct arguments would be lost whenever an ancestor produced any.
		if (clss.isRootClass())
			return this.generateDirectNewActualParameters(clss);
		else
			return this.generateNewActualParameters(clss.getExtension().getDefinition()) |
					this.generateDirectNewActualParameters(clss);
	}
	
	/**
	 * Returns whether any argument was written for this class's own fields.
	 */
	private boolean generateDirectNewActualParameters(Class clss) {
		boolean somethingGenerated = false;
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			// Base-type fields appear as parameters of the new method, so their parameter names
			// are passed on directly.
			if (current.getType().isBaseTypeReference()) {
				this.append(current.getName() + ",");
				somethingGenerated = true;
			} else 
				if (current.getType().isNotManyOrMap()) {
					this.append("null,");
					somethingGenerated = true;
				}
		}
		return somethingGenerated;

	}
	
	/**
	 * Produces the formal parameter text shared by new and delayed-new, with the settings fixed to
	 * the Java facade variant.
	 */
	private void generateNewParameters(Class clss) {
		NewParameterGenerator generator = new NewParameterGenerator(clss, false);
		this.append(generator.generate(true, false, NewParameterGenerator.ForJavaFacade));
	}
	
	/**
	 * Recursion sets the superclass's fields first, so placeholder positions follow the same
	 * root-to-leaf order as the parameter lists; it returns the next unused position.
	 */
	private int generateNewParameterSetter(Class clss, int parameterNo) {
		if (!clss.isRootClass())
			parameterNo = this.generateNewParameterSetter(clss.getExtension().getDefinition(), parameterNo);
		return this.generateDirectNewParameterSetter(clss, parameterNo);
	}
	
	/**
	 * Only base-type fields are sent to the database function, matching the ? written by
	 * generateDirectNewCallStringParameters.
	 */
	private int generateDirectNewParameterSetter(Class clss, int parameterNo) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.getType().isBaseTypeReference()) {
				this.generateNewParameterSetter(current, parameterNo);
				parameterNo++;
			}
		}
		return parameterNo;
	}

	/**
	 * Gives the text appended after a value before it is passed to a JDBC setter. A fraction gets
	 * .toString(), so it can travel as a string, and every other type gets nothing.
	 */
	class OracleDataTypeAdaptionGenerator implements SystemTypeVisitor {
	
		String result = "";
		
		/**
		 * The visit sets result, which stays empty unless handleFraction runs.
		 */
		public String generate(SystemType type) {
			type.accept(this);
			return result;
		}
	
		public void handleClass(Class clss) {
		}
	
		public void handleInterface(Interface interfce) {
		}
	
		public void handleVoid(VoidType type) {
		}
	
		public void handleDate(DateType type) {
		}
	
		public void handleInteger(IntegerType type) {
		}
	
		public void handleString(StringType type) {
		}
	
		public void handleText(TextType type) {
		}

		public void handleTimeStamp(TimeStampType type) {
		}

		/**
		 * Only fractions need conversion, because they are passed to the database as text.
		 */
		public void handleFraction(FractionType fractionType) {
			this.result = ".toString()";
		}
	
	}

	/**
	 * Emits one setter line such as callable.setLong(3, amount);, where the set suffix comes from
	 * JavaInputSetTypeGenerator and fraction values get .toString() appended.
	 */
	private void generateNewParameterSetter(Field field, int parameterNo) {
		this.append(new StringBuilder().append(CallableName).append(".").append("set")
				.append(new JavaInputSetTypeGenerator(field.getType()).generate()).append("(")
				.append(new Integer(parameterNo).toString()).append(", ").append(field.getName())
				.append(new OracleDataTypeAdaptionGenerator().generate(field.getType().getDefinition())).append(")")
				.append(";").toString());
		this.newline();
	}
	
	/**
	 * Opens the try block and indents its content one level; standardCatch must follow to close
	 * it.
	 */
	private void standardTry() {
		this.append("try{");
		this.pushStandardTabAndNewline();
	}
	
	/**
	 * Pops the try level, then emits a catch that rethrows an SQLException as the persistence
	 * exception with its message and error code.
	 */
	private void standardCatch() {
		this.popTab();
		this.newline();
		this.append("}catch(SQLException se) {");
		this.pushStandardTabAndNewline();
		this.append(new StringBuilder().append("throw new ").append(InfrastructureClassNames.PersistenceExceptionName)
				.append("(se.getMessage(), se.getErrorCode());").toString());
		this.popTab();
		this.newline();
		this.append("}");
	}
	
	/**
	 * Produces "Begin ? := " + this.schemaName + ".Facade.new<Class>(?,...?); end;". There is one
	 * ? per base-type field along the hierarchy, followed by one for createOrStore.
	 */
	private void generateNewCallString() {
		this.append("\"Begin ? := \" + this.schemaName + \"." +
			OraclePackageGenerator.generateFacadeName(clss.getName()).getShortName() + "." + OraclePackageGenerator.NewExtension.getShortName() + 
			clss.getName().getShortName() + "(");
		this.generateNewCallStringParameters(this.clss);
		this.append("?)");
		this.append("; end;\"");
	}
	
	/**
	 * The delayed variant passes no arguments; only the returned id is used.
	 */
	private void generateDelayedNewCallString() {
		this.append("\"Begin ? := \" + this.schemaName + \"." +
				OraclePackageGenerator.generateFacadeName(clss.getName()).getShortName() + "." + OraclePackageGenerator.DelayedNewExtension.getShortName() + 
				clss.getName().getShortName() + "(); end;\"");
	}
	
	/**
	 * Emits the function name without parentheses, so the getter is called with no arguments.
	 */
	private void generateTheSingletonGetterCallString() {
		this.append("\"Begin ? := \" + this.schemaName + \"." +
				OraclePackageGenerator.generateFacadeName(clss.getName()).getShortName() + "." + OraclePackageGenerator.generateTheGetterName(this.clss.getName()).getShortName() + 
				"; end;\"");
	}
	
	/**
	 * Uses | for the same reason as generateNewActualParameters: the class's own placeholders must
	 * be written even when an ancestor already wrote some.
	 */
	private boolean generateNewCallStringParameters(Class clss) {
		if (clss.isRootClass())
			return this.generateDirectNewCallStringParameters(clss);
		else
			return this.generateNewCallStringParameters(clss.getExtension().getDefinition()) |
					this.generateDirectNewCallStringParameters(clss);
	}
	
	/**
	 * One ? per base-type field; reference and many fields are not passed to the new function.
	 */
	private boolean generateDirectNewCallStringParameters(Class clss) {
		boolean somethingGenerated = false;
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.getType().isBaseTypeReference()) {
				this.append("?,");
				somethingGenerated = true;
			}
		}
		return somethingGenerated;
	}

	/**
	 * Emits public <Class> <getter>(long <objectName>), which loads one object by id and returns
	 * the instance held in the cache.
	 */
	private void generateGetOperation() {
		this.append(new StringBuilder().append("public").append(" ").append(
				this.clss.getName()).append(" ").append(
				OraclePackageGenerator.generateGeneralGetterName(this.clss.getName())).append("(")
				.append("long").append(" ").append(
				 OraclePackageGenerator.generateObjectName(this.clss.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append("{").toString());
		this.pushStandardTabAndNewline();
		if (this.fake)
			this.generateGetOperationFakeBody();
		else
			this.generateGetOperationBody();
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}
	
	/**
	 * In fake mode every object already lives in the cache, so get returns null.
	 */
	private void generateGetOperationFakeBody() {
		this.append("return null; //All data is in the cache!");
	}

	/**
	 * Calls the facade getter with the id at position 2, reads the row cursor from position 1,
	 * builds the object, and routes it through the cache. Only when the cache keeps this new
	 * instance, and the class is concrete and not internal, is initializeOnInstantiation called.
	 */
	private void generateGetOperationBody() {
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".")
		.append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName()).append(".").append(OraclePackageGenerator.generateGeneralGetterName(this.clss.getName()).getShortName()).append("(?); end;\");").toString());
		this.newline();
		this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
		this.newline();
		this.append("callable.setLong(2, " + OraclePackageGenerator.generateObjectName(clss.getName()) + ");");
		this.newline();
		this.append(CallableName + ".execute();");
		this.newline();
		// Meta mode declares a local per single-valued field with a default value. It then fills
		// the locals from the links rows by switching on the association id in column 2, and
		// finally calls the constructor.
		if (this.meta){
			this.append("ResultSet links = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
			this.newline();
			generateMetaAttributeInitializations(this.clss);
			this.append("while(links.next()){");
			this.pushStandardTabAndNewline();
			this.append("long associationId = links.getLong(2);");
			this.newline();
			this.append("switch ((int)associationId) {");
			this.pushStandardTab();
			this.generateMetaSetAttributeValues(this.clss);	
			this.popTab();
			this.newline();
			this.append("}");
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();
			this.generateMetaCreateResult(this.clss);
			this.append("links.close();");
		} else {
			// Non-meta mode expects a single object row; when the row is missing, both cursor and
			// statement are closed and null is returned.
			this.append("ResultSet obj = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
			this.newline();
			this.append("if (!obj.next()) {");
			this.pushStandardTabAndNewline();
			this.append("obj.close();");
			this.newline();
			this.append("callable.close();");
			this.newline();
			this.append("return null;");
			this.popTab();
			this.newline();
			this.append("}");		
			this.newline();
			// Column counting starts at 2. The same start is passed to
			// generateHierarchyGetConstruction so both walks assign the same columns to the same
			// fields.
			this.generateHierarchyGetProxis(this.clss, 2);
			this.generateHierarchyGetConstruction();
			this.append("obj.close();");
		}
		this.newline();
		this.append(CallableName + ".close();");
		this.newline();
		// Cache.put may return an entry holding an object already cached under this id, which is
		// why the object is read back from it.
		String proxiInCache = "inCache";
		NameStructure proxiType = JavaTypesGenerator.generateProxiName(this.clss, true);
		// The cast to the class's proxy type relies on Cache.put returning a proxy of that type.
		this.append(proxiType + " " + proxiInCache + " = (" + proxiType + ")Cache.getTheCache().put(" + ResultName + ");");
		this.newline();
		String objectInCache = "objectInCache";
		this.append(this.clss.getName() + " " + objectInCache + " = (" + this.clss.getName() + ")" + proxiInCache + ".getTheObject();");
		this.newline();
		// When the cache already held another instance, that one is returned unchanged and the new
		// instance is not initialized.
		if ( !this.clss.isAbstract() && !this.clss.isInternal()) {
			this.append("if (" + objectInCache + " == " + ResultName + ")" + 
					ResultName + ".initializeOnInstantiation();");
			this.newline();
		}
		this.append("return " + objectInCache + ";");
		this.standardCatch();
	}

	/**
	 * Builds the constructor call from the meta locals: every single-valued field name in
	 * superclass-first order, then the object id, one argument per line.
	 */
	private void generateMetaCreateResult(Class clss) {
		this.append(new StringBuilder().append(this.clss.getName()).append(" ").append(
				ResultName).append(" = new ").append(this.clss.getName()).append("(")
				.toString());
		// pushCurrentPosition sets the indentation for the argument lines; the popTab below undoes
		// it.
		this.pushCurrentPosition();
		this.generateGetNewParameters(clss);
		this.append(OraclePackageGenerator.generateObjectName(this.clss.getName()) + ");");
		this.popTab();
		this.newline();
	}

	/**
	 * Superclass fields first, to match the constructor's parameter order.
	 */
	private void generateGetNewParameters(Class clss) {
		if (clss.isRootClass())
			this.generateGetNewDirectParameters(clss);
		else {
			this.generateGetNewParameters(clss.getExtension().getDefinition());
			this.generateGetNewDirectParameters(clss);
		}
	}
	
	/**
	 * Only single-valued fields are constructor arguments here, each followed by a comma and a
	 * line break.
	 */
	private void generateGetNewDirectParameters(Class clss) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.getType().isNotManyOrMap() ) {
				this.append(current.getName() + ", ");
				this.newline();
			} 
		}
	}
	
	/**
	 * Emits one switch case per single-valued field, walking the hierarchy from the root.
	 */
	private void generateMetaSetAttributeValues(Class clss) {
		if (clss.isRootClass())
			this.generateMetaSetDirectAttributeValues(clss);
		else {
			this.generateMetaSetAttributeValues(clss.getExtension().getDefinition());
			this.generateMetaSetDirectAttributeValues(clss);
		}
	}
	
	/**
	 * Many- and map-valued fields get no case and are not set from the links rows.
	 */
	private void generateMetaSetDirectAttributeValues(Class clss) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.getType().isNotManyOrMap())
				this.generateMetaSetAttributeValue(current);
		}
	}
	
	/**
	 * Each case is labelled with field.getNo(), compared with the association id from column 2. It
	 * assigns the field from the row, applies the null correction and breaks.
	 */
	private void generateMetaSetAttributeValue(Field field) {
		this.newline();
		this.append(new StringBuilder().append("case").append(" ").append(field.getNo()).append(": {").toString());
		this.pushStandardTabAndNewline();
		this.append(field.getName() + " = ");
		this.generateAttributeValueAccess(field);
		this.newline();
		generateNullValueForStringAndTextCorrection(field);
		this.append("break;");		
		this.popTab();
		this.newline();
		this.append("}");
	}

	/**
	 * For String and Text fields, a null read from the row is replaced by the empty string, so
	 * these fields never stay null after loading; every other type is left unchanged.
	 */
	private void generateNullValueForStringAndTextCorrection(Field field) {
		field.getType().accept(new TypeReferenceVisitor() {
		
			public void handleObserveManyReference(
					ObserveManyReference reference) {
			}
		
			public void handleUserTypeReference(
					UserTypeReference userTypeReference) {
			}
		
			public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userReferenceTypeMany) {
			}
					
			public void handleUserTypeReferenceMap(
					UserTypeReferenceMap map) {
			}
		
			public void handleDateTypeReference(DateTypeReference reference) {
			}
		
			public void handleTimeStampTypeReference(
					TimeStampTypeReference reference) {
			}
		
			public void handleIntegerTypeReference(
					IntegerTypeReference integerTypeReference) {
			}
		
			public void handleFractionTypeReference(
					FractionTypeReference fractionTypeReference) {
			}
		
			// Both string-like types share the same correction.
			public void handleStringTypeReference(
					StringTypeReference stringTypeReference) {
				correction();
			}

			// Emits if(name == null)name = "";, which is safe to place directly after the
			// assignment.
			private void correction() {
				append(new StringBuilder().append("if(").append(field.getName()).
				append(" == null)").append(field.getName()).
				append(" = \"\";").toString());
				newline();
			}
		
			public void handleTextTypeReference(TextTypeReference reference) {
				correction();
			}
		
		});
	}

	
	/**
	 * Opens the wrapper around a row read. For fractions it emits a null test that falls back to
	 * the fraction null constant, then opens the parse call; other types get an empty prefix.
	 */
	class OracleDataTypeInversePrefixAdaptionGenerator implements BaseTypeReferenceVisitor {
	
		private String result = "";
		private String linksGetter;
		private String position;
	
		@Override
		public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		}
	
		@Override
		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		}
	
		public void handleDateTypeReference(DateTypeReference reference) {
		}
		
		public void handleTextTypeReference(TextTypeReference reference) {
		}
		
		public void handleTimeStampTypeReference(
				TimeStampTypeReference reference) {
		}
		
		/**
		 * Example with a fraction at column 10: the prefix (links.getString(10) == null ? N :
		 * F.parse( plus links.getString(10 and the postfix )) gives (links.getString(10) == null ?
		 * N : F.parse(links.getString(10))).
		 */
		public void handleFractionTypeReference(
				FractionTypeReference fractionTypeReference) {
			this.result = "(" + linksGetter + "(" + 
						position + ") == null ? " + PackageStructureConstants.getCompleteFractionNullConstantName() + " : " +
						PackageStructureConstants.getCompleteJavaFraction()  + "." + ModelConstants.FractionStaticParseOperationName + "(";
		}
	
		/**
		 * The getter and position are stored before visiting because only the fraction branch
		 * needs them.
		 */
		public String generate(BaseTypeReference type, String linksGetter, String position) {
			this.linksGetter = linksGetter;
			this.position  = position;
			type.accept(this);
			return this.result;
		}
	}
	
	/**
	 * Closes what the prefix opened: two parentheses for fractions and nothing for other base
	 * types.
	 */
	class OracleDataTypeInversePostfixAdaptionGenerator implements BaseTypeReferenceVisitor {
		private String result = "";
	
		@Override
		public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		}
	
		@Override
		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		}
	
		public void handleDateTypeReference(DateTypeReference reference) {
		}
		
		public void handleTextTypeReference(TextTypeReference reference) {
		}
		public void handleTimeStampTypeReference(
				TimeStampTypeReference reference) {
		}
	
		/**
		 * The first parenthesis closes the parse call and the second closes the conditional
		 * expression opened by the prefix.
		 */
		public void handleFractionTypeReference(
				FractionTypeReference fractionTypeReference) {
			this.result = "))";
		}
		
		public String generate(BaseTypeReference type) {
			type.accept(this);
			return this.result;
		}
	
	}
	
	/**
	 * For references, a proxy is created from links columns 3 (id) and 4 (class number). For base
	 * types, links.get<Type>(<column>) is written, wrapped by the prefix and postfix. Example: an
	 * integer field becomes links.getLong(5);.
	 */
	private void generateAttributeValueAccess(Field field) {
		if (field.getType().isUserTypeReferenceAfterIdentifcation()) {
			SystemType fieldType = field.getType().getDefinition();
			// A specialization root uses the type specialized for this class, so the cast matches
			// the narrower type.
			if (field.isSpecializationRoot())
				fieldType = field.getTypeForSpecializedField(clss);
			this.append(new StringBuilder().append("(").append(
					JavaTypesGenerator.generateAbstractName(fieldType, true, true)).append(")")
					.append( "PersistentProxi.createProxi(links.getLong(3), links.getLong(4));").toString());
		} else {
			// Anything other than an identified user reference is treated as a base type, using
			// its restriction type where one exists.
			BaseTypeReference type = (BaseTypeReference) field.getType().getTypeOrRestrictionType();
			OracleTypeGenerator typeGenerator = new OracleTypeGenerator(type);
			BaseTypePositionGenerator positionGenerator = new BaseTypePositionGenerator(type);
			String linksGetter = "links.get" + typeGenerator.getTypeName();
			String position = positionGenerator.getPosition();
			String parserPrefix = new OracleDataTypeInversePrefixAdaptionGenerator().generate(type, linksGetter, position);
			String parserPostfix = new OracleDataTypeInversePostfixAdaptionGenerator().generate(type);
			this.append(new StringBuilder().append(parserPrefix).append(linksGetter).append("(").append(position)
					.append(parserPostfix).append(");").toString());
		}
	}

	/**
	 * Maps a base type to the suffix of the ResultSet getter. Fractions, strings and texts are all
	 * read with getString. The visit runs in the constructor, so getTypeName is ready right away.
	 */
	private class OracleTypeGenerator implements BaseTypeReferenceVisitor {
	
		String result = "";
	
		public OracleTypeGenerator(BaseTypeReference baseType) {
			baseType.accept(this);
		}
	
		public String getTypeName() {
			return this.result;
		}
	
		public void handleDateTypeReference(DateTypeReference reference) {
			this.result = "Date";
		}
	
		public void handleTimeStampTypeReference(
				TimeStampTypeReference reference) {
			this.result = "Timestamp";
		}
	
		public void handleIntegerTypeReference(
				IntegerTypeReference integerTypeReference) {
			this.result = "Long";
		}
	
		public void handleFractionTypeReference(
				FractionTypeReference fractionTypeReference) {
			this.result = "String";
		}
	
		public void handleStringTypeReference(
				StringTypeReference stringTypeReference) {
			this.result = "String";
		}
	
		public void handleTextTypeReference(TextTypeReference reference) {
			this.result = "String";
		}
	
	}

	/**
	 * Picks the links row column to read a value from. The column depends only on the base type,
	 * so each type has its own fixed column. The visit runs in the constructor.
	 */
	private class BaseTypePositionGenerator implements BaseTypeReferenceVisitor {
		String result = "";
	
		public BaseTypePositionGenerator(BaseTypeReference baseType) {
			baseType.accept(this);
		}
	
		public String getPosition() {
			return this.result;
		}
	
		public void handleDateTypeReference(DateTypeReference reference) {
			this.result = "7";
		}
	
		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
			this.result = "5";
		}
	
		public void handleStringTypeReference(
				StringTypeReference stringTypeReference) {
			this.result = "6";
		}
	
		public void handleTextTypeReference(TextTypeReference reference) {
			this.result = "8";
		}	
	
		public void handleTimeStampTypeReference(
				TimeStampTypeReference reference) {
			this.result = "9";
		}
	
		public void handleFractionTypeReference(
				FractionTypeReference fractionTypeReference) {
			this.result = "10";
		}
	
	}

	/**
	 * Declares the meta locals from the root class down, in the same order the constructor
	 * arguments use.
	 */
	private void generateMetaAttributeInitializations(Class clss) {
		if (clss.isRootClass())
			this.generateMetaDirectAttributeInitializations(clss);
		else {
			this.generateMetaAttributeInitializations(clss.getExtension().getDefinition());
			this.generateMetaDirectAttributeInitializations(clss);
		}
	}
	
	private void generateMetaDirectAttributeInitializations(Class clss) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.getType().isNotManyOrMap())
				this.generateMetaFieldInitialization(current);
		}
	}

	/**
	 * A specialization root is first replaced by the field specialized for this class, so the
	 * local gets that field's name and type.
	 */
	private void generateMetaFieldInitialization(Field field) {
		if (field.isSpecializationRoot())
			field = field.getFieldForSpecializedField(clss);
		
		JavaFieldTypeGenerator fieldTypeGenerator = new JavaFieldTypeForMetaInitializationGenerator(field);
		
		TypeReference typeRef = field.getType();
		// If the field is still a specialization root, a user reference to the specialized type is
		// built so the declared type and its default value match that narrower type.
		if (field.isSpecializationRoot()) {
			SystemType specialType = field.getTypeForSpecializedField(clss);
			typeRef = new UserTypeReference(specialType.getName(), false);
			typeRef.setDefinition(specialType);
		}
		
		typeRef.accept(fieldTypeGenerator);
		NameStructure fieldTypeName = fieldTypeGenerator.generate();
		DefaultValueGenerator initialValueGenerator = new DefaultValueGenerator();
		typeRef.accept(initialValueGenerator);
		this.append(fieldTypeName + " " + field.getName() + " = " + initialValueGenerator.generate() + ";");
		this.newline();
	}

	/**
	 * Walks the hierarchy from the root and emits proxy locals for single references, returning
	 * the next unused column. Example: a root with (Integer a, User b) and a subclass with (String
	 * c), starting at 2, gives a at 2, b at 3 and 4, c at 5, and returns 6.
	 */
	private int generateHierarchyGetProxis(Class clss, int position) {
		if (clss.isRootClass())
			return this.generateHierarchyDirectGetProxis(clss, position);
		else
			return this.generateHierarchyDirectGetProxis(clss, this.generateHierarchyGetProxis(clss.getExtension().getDefinition(),
					position));
	}
	
	/**
	 * Many and map fields take no columns in the object row.
	 */
	private int generateHierarchyDirectGetProxis(Class clss, int position) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			// A reference takes two columns, the id and then the class number; a base value takes
			// one.
			if (current.getType().isNotManyOrMap() && !(current.getType().isBaseTypeReference())) {
				this.generateGetProxi(current, position);
				position += 2;
			} else
				if (current.getType().isNotManyOrMap())
					position++;
		}
		return position;
	}
	
	/**
	 * Emits T b = null; if (obj.getLong(3) != 0) b =
	 * (T)PersistentProxi.createProxi(obj.getLong(3), obj.getLong(4));, so a zero id leaves the
	 * reference null.
	 */
	private void generateGetProxi(Field field, int position) {
		UserTypeReference type = (UserTypeReference)field.getType();
		SystemType fieldType = type.getDefinition();
		if (field.isSpecializationRoot())
			fieldType = field.getTypeForSpecializedField(clss);
		this.append(new StringBuilder().append(JavaTypesGenerator.generateAbstractName(fieldType, true, true)).append(
				" ").append(field.getName()).append(" = null;").toString());
		this.newline();
		// A zero id in the first column stands for no referenced object.
		this.append(new StringBuilder().append("if (obj.getLong(").append(Integer.toString(position))
				.append(") != 0)").toString());
		this.pushStandardTabAndNewline();
		this.append(new StringBuilder().append(field.getName()).append(" = (")
				.append(JavaTypesGenerator.generateAbstractName(fieldType, true, true)).append(")")
				.append("PersistentProxi").append(".createProxi(obj.getLong(").append(Integer.toString(position)).append(
				"), obj.getLong(")
				.append(Integer.toString(position + 1)).append("));").toString());
		this.popTab();
		this.newline();
	}
	
	/**
	 * Writes new <Class>(...) with one argument per single-valued field, taken from the same
	 * columns that generateHierarchyGetProxis used, and the object id last.
	 */
	private void generateHierarchyGetConstruction() {
		this.append(new StringBuilder().append(this.clss.getName()).append(" ").append(
				ResultName).append(" = new ").append(this.clss.getName()).append("(")
				.toString());
		// Argument lines are indented under pushCurrentPosition; the matching popTab follows the
		// closing parenthesis.
		this.pushCurrentPosition();	 
		this.generateHierarchyGetConstruction(this.clss, 2);
		this.append(OraclePackageGenerator.generateObjectName(this.clss.getName()) + ");");
		this.popTab();
		this.newline();
	}
	
	/**
	 * Root-first recursion returns the next unused column, so the subclass's fields continue where
	 * the superclass's ended.
	 */
	private int generateHierarchyGetConstruction(Class clss, int startPosition) {
		if (clss.isRootClass())
			return this.generateHierarchyDirectGetConstruction(clss, startPosition);
		else {
			int position = this.generateHierarchyGetConstruction(clss.getExtension().getDefinition(), startPosition);
			return this.generateHierarchyDirectGetConstruction(clss, position);
		}
	}
	
	/**
	 * Each argument text comes from JavaGetConstructorActualParameterGenerator at the current
	 * column. The column then advances by 1 for base values and by 2 for references, as in
	 * generateHierarchyDirectGetProxis.
	 */
	private int generateHierarchyDirectGetConstruction(Class clss, int position) {
		Iterator<Field> fields = clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.getType().isNotManyOrMap()) {
				this.append(new JavaGetConstructorActualParameterGenerator(current, position).generate());
				position++;
				// The extra step skips the class-number column that follows a reference's id.
				if (!(current.getType().isBaseTypeReference()))
					position++;
				this.append(",");
				this.newline();		
			}
		}
		return position;
	}

	/**
	 * Visits each own reachable field, so the matching handle* callback emits that field's
	 * operations.
	 */
	private void generateFieldsOperations() {
		Iterator<Field> fields = this.clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			this.generateFieldOperations(current);
		}
	}
	
	/**
	 * Indexed fields get a lookup method that returns every object whose field matches a value.
	 */
	private void generateIndexedFieldOperations() {
		Iterator<Field> fields = this.clss.getOwnReachableFields(true, false).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.isIndexed())
				this.generateIndexedFieldOperation(current);
		}
	}

	/**
	 * Emits <SearchList> <indexedGetter>(Type field[, Type secondary]). The optional secondary
	 * field is named by the field's modifier name 4 and is looked up among all reachable fields,
	 * inherited ones included.
	 */
	private void generateIndexedFieldOperation(Field field) {
		String secondaryFieldName = "";
		TypeReference secondaryType = null;
		// Without such a modifier name, secondaryFieldName stays empty, and an empty name means
		// there is no secondary parameter.
		if (field.getModifier().hasName(4))
			secondaryFieldName = field.getModifier().getName(4).getLongName();
		String secondaryFieldTypeAndName = "";
		if (!secondaryFieldName.equals("")) {
			// The lookup goes through getAllReachableFields, so the secondary field may belong to
			// a superclass.
			secondaryType = this.clss.getAllReachableFields(true, false).get(secondaryFieldName).getType();
			NameStructure secondaryFieldTypename = new JavaTypeGenerator(secondaryType).generate(true, true);
			secondaryFieldTypeAndName = ", " + secondaryFieldTypename + " " + secondaryFieldName; 
		}
		this.append(new StringBuilder().append("public").append(" ").append(
				JavaTypesGenerator.generateSearchListName(this.clss)).append(" ").append(
				OraclePackageGenerator.generateIndexedGetterName(this.clss.getName(), field.getName())).append(
				"(").append(new JavaTypeGenerator(field.getType()).generate(true, true)).append(
				" ").append(field.getName()).append(secondaryFieldTypeAndName).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
		if (this.fake)
			this.generateIndexedFieldOperationFakeBody(field, secondaryFieldName, secondaryType);
		else
			this.generateIndexedFieldOperationBody(field, secondaryFieldName, secondaryType);
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}
	
	
	/**
	 * Emits replaceAll calls that turn a search value into a regex. The first ten escape the
	 * backslash and ? + * [ ] { } & -. The rest turn % and _ into .* and ., with @ before them as
	 * the escape for a literal. Example: a%b becomes a%-b and then a.*b, while 50@% becomes 50@%-,
	 * then 50%, and stays literal.
	 */
	private void devaluateParameter(String name) {
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\\\\\\\\\\", \"\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\?\", \"\\\\\\\\\\\\\\\\?\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\+\", \"\\\\\\\\\\\\\\\\+\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\*\", \"\\\\\\\\\\\\\\\\*\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\[\", \"\\\\\\\\\\\\\\\\[\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\]\", \"\\\\\\\\\\\\\\\\]\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\{\", \"\\\\\\\\\\\\\\\\{\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\}\", \"\\\\\\\\\\\\\\\\}\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\&\", \"\\\\\\\\\\\\\\\\&\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"\\\\\\\\-\", \"\\\\\\\\\\\\\\\\-\");");
		this.newline();
		// Doubled @ is marked first so a literal @ cannot combine with a following wildcard; the
		// later @- rule turns it back into one @.
		this.append( name + " = " + name + ".replaceAll(\"@@\", \"@-\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"%\", \"%-\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"_\", \"_-\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"@_-\", \"_\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"@%-\", \"%\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"@-\", \"@\");");
		this.newline();
		// The conversion to regex wildcards has to come after the @ escapes are resolved;
		// otherwise escaped % and _ would turn into wildcards as well.
		this.append( name + " = " + name + ".replaceAll(\"%-\", \".*\");");
		this.newline();
		this.append( name + " = " + name + ".replaceAll(\"_-\", \".\");");
		this.newline();
	}
	
	/**
	 * Fake lookup: string values are rewritten into regex patterns, then the cache of every
	 * concrete class is scanned and matches are collected into a search list.
	 */
	private void generateIndexedFieldOperationFakeBody(Field field, String secondaryFieldName, TypeReference secondaryFieldType) {
		if (field.getType().getDefinition().equals(StringType.getTheStringType())) {
			this.devaluateParameter(field.getName().getLongName());
			// The secondary value is rewritten only when it is a String and the primary field is a
			// String too, since this check sits inside the primary one.
			if (!secondaryFieldName.equals("") && secondaryFieldType.getDefinition().equals(StringType.getTheStringType()))
				this.devaluateParameter(secondaryFieldName);
		}
		this.append(new StringBuilder().append(JavaTypesGenerator.generateSearchListName(this.clss)).append(" ").append(
				ResultName).append(" = new ").append(JavaTypesGenerator.generateSearchListName(this.clss)).append(
				"();").toString());
		this.newline();
		this.append("java.util.Iterator<?> candidates;");
		this.newline();
		this.generateCacheSearchForIndex(field, secondaryFieldName);
		this.append("return " + ResultName + ";");
	}
	
	/**
	 * One scan per concrete class of the hierarchy, including this class, all adding to the same
	 * result.
	 */
	private void generateCacheSearchForIndex(Field field, String secondaryFieldName) {
		Iterator<Class> extending = this.clss.getAllConcreteExtendingClassesInclThis().iterator();
		while (extending.hasNext()) {
			Type current = extending.next();
			this.generateCacheSearchForIndex(current, field, secondaryFieldName);
		}
	}
	
	/**
	 * Emits a loop over the cache entries of one class number. Candidates that are null, deleted
	 * or delayed are skipped, and a proxy is added for each one meeting the primary condition and,
	 * if present, the secondary condition.
	 */
	private void generateCacheSearchForIndex(Type current, Field field, String secondaryFieldName) {
		String secondarySearchCondition = "";
		if (!secondaryFieldName.equals(""))
			secondarySearchCondition = " && " + this.generateSearchCondition(this.clss.getAllReachableFields(true, false).get(secondaryFieldName));
		NameStructure typeName = JavaTypesGenerator.generateAbstractName(this.clss, true, true);
		this.append(new StringBuilder().append("candidates = Cache.getTheCache().iterator(").append(current.getNo()).append(");").toString());
		this.newline();
		this.append("while (candidates.hasNext()){");
		this.pushStandardTabAndNewline();
		this.append(typeName + " current = (" + typeName + ")" + 
				"((PersistentRoot)candidates.next()).getTheObject();" ); 
		this.newline();
		// The backslash-dollar in the emitted method name is escaped because this text passes
		// through a layer that treats $ specially.
		this.append(new StringBuilder().append("if (current != null && !current.isDltd() && !current.isDelayed\\$Persistence() && ")
				.append(this.generateSearchCondition(field))
				.append(secondarySearchCondition).append(")").toString());
		this.pushStandardTabAndNewline();
		this.append(new StringBuilder().append(ResultName).append(".").append("add").append(
				"((").append(typeName).append(")PersistentProxi.createProxi(current.getId(), ").append(
				"current.getClassId()")
				.append("));").toString());
		// Two pops: one for the if body and one for the while body.
		this.popTab();
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}
	
	
	/**
	 * SearchConditionGenerator builds the boolean expression comparing the candidate's field to
	 * the parameter of the same name.
	 */
	private String generateSearchCondition(Field field) {
		SearchConditionGenerator generator = new SearchConditionGenerator(this.clss, field);
		return generator.generate();
	}

	/**
	 * For fractions the Java type name becomes the string type, so the emitted JDBC setter is
	 * setString, matching the .toString() added by OracleDataTypeAdaptionGenerator.
	 */
	class JavaTypeGeneratorForJDBCSet extends JavaTypeGenerator {

		public JavaTypeGeneratorForJDBCSet(ResultTypeReference type) {
			super(type);
		}

		@Override
		public void handleFractionTypeReference(
				FractionTypeReference fractionTypeReference) {
			result = JavaFacadeGenerator.JavaString;
		}
		
	}
	
	/**
	 * Real lookup: position 1 is a cursor, the key goes to 2 and any secondary key to 3. Each row
	 * gives object id in column 1 and class number in column 2, and each becomes a proxy in the
	 * result list.
	 */
	private void generateIndexedFieldOperationBody(Field field, String secondaryFieldName,
			TypeReference secondaryFieldType) {
		this.currentField = field;
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		this.newline();
		this.append("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \"." + OraclePackageGenerator.generateFacadeName(clss.getName()).getShortName() + 
					"." + OraclePackageGenerator.generateIndexedGetterName(clss.getName(), field.getName()).getShortName() + 
					"(?" + (secondaryFieldName.equals("") ? "" : ",?") + "); end;\");");
		this.newline();
		this.append(CallableName + ".registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
		this.newline();
		// The setter name is set plus the Java type name with its first letter capitalized, so
		// that name has to match a JDBC set method.
		NameStructure typeName = new JavaTypeGeneratorForJDBCSet(field.getType()).generate(true, true);
		String typeAdapt = new OracleDataTypeAdaptionGenerator().generate(field.getType().getDefinition());
		// Example: a fraction key becomes callable.setString(2, key.toString());.
		this.append(CallableName + ".set" + typeName.firstToUpperCase().getShortName() + 
				"(2, " + field.getName() + typeAdapt + ");");
		this.newline();
		// The secondary parameter exists only when the call string has the second ? added above.
		if (!secondaryFieldName.equals("")) {
			NameStructure secondaryTypeName = new JavaTypeGeneratorForJDBCSet(secondaryFieldType).generate(true, true);
			String secondaryTypeAdapt = new OracleDataTypeAdaptionGenerator().generate(secondaryFieldType.getDefinition());
			this.append(CallableName + ".set" + secondaryTypeName.firstToUpperCase().getShortName() + 
					"(3, " + secondaryFieldName + secondaryTypeAdapt + ");");
			this.newline();
		}
		this.append(CallableName + ".execute();");
		this.newline();
		this.append("ResultSet list = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
		this.newline();
		this.append(JavaTypesGenerator.generateSearchListName(this.clss) + " " + ResultName +
				" = new " + JavaTypesGenerator.generateSearchListName(this.clss) + "();");
		this.newline();
		this.append("while (list.next()) {");
		this.pushStandardTabAndNewline();
		NameStructure entryTypeName = JavaTypesGenerator.generateAbstractName(this.clss, true, true);
		// Column 2 holds the class number and column 1 the object id.
		this.append("long classId = list.getLong(2);");
		this.newline();
		this.append("long objectId = list.getLong(1);");
		this.newline();
		this.append(entryTypeName + " proxi = (" + entryTypeName + ")PersistentProxi.createProxi(objectId, classId);");
		this.newline();
		this.append("result.add(proxi);");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.append("list.close();");
		this.newline();
		this.append("callable.close();");
		this.newline();
		this.append("return result;");
		this.standardCatch();
	}

	/**
	 * The fieldAccessVisitor_* methods emit a read of one field from list at
	 * field.getTablePosition(). A local declaration is added unless the field is currentField,
	 * whose name already exists as the method parameter. For strings, an SQL NULL becomes "".
	 */
	protected void fieldAccessVisitor_handleStringTypeReference(Field field) {
		String fieldType = field == this.currentField ? "" : JavaFacadeGenerator.JavaString + " ";
		this.append(fieldType + field.getName() + " = list.getString(" + field.getTablePosition() + 
				") == null ? \"\" : list.getString(" + field.getTablePosition() + ");");
	}
	
	/**
	 * Dates use the server date type from ModelConstants and no null correction.
	 */
	protected void fieldAccessVisitor_handleDateTypeReference(Field field) {
		String fieldType = field == this.currentField ? "" : ModelConstants.JavaServerDate + " ";
		this.append(fieldType + field.getName() + " = list.getDate(" + field.getTablePosition() + ");");
	}

	protected void fieldAccessVisitor_handleTimeStampTypeReference(Field field) {
		String fieldType = field == this.currentField ? "" : ModelConstants.JavaServerTimestamp + " ";
		this.append(fieldType + field.getName() + " = list.getTimestamp(" + field.getTablePosition() + ");");
	}
	
	/**
	 * Integers are read with getLong into the facade's integer type.
	 */
	protected void fieldAccessVisitor_handleIntegerTypeReference(Field field) {
		String fieldType = field == this.currentField ? "" : JavaFacadeGenerator.JavaInteger + " ";
		this.append(fieldType + field.getName() + " = list.getLong(" + field.getTablePosition() + ");");
	}
	
	/**
	 * Fractions are stored as text and parsed with the fraction's static parse operation.
	 */
	protected void fieldAccessVisitor_handleFractionTypeReference(Field field) {
		String fieldType = field == this.currentField ? "" : PackageStructureConstants.getCompleteJavaFraction() + " ";
		this.append(fieldType + field.getName() + " = " + PackageStructureConstants.getCompleteJavaFraction() + "." + ModelConstants.FractionStaticParseOperationName + "(" + 
				"list.getString(" + field.getTablePosition() + "));");
	}

	/**
	 * A reference takes two columns, the id at the table position and the class number right after
	 * it. A class number of 0 gives null instead of a proxy.
	 */
	protected void fieldAccessVisitor_handleUserTypeReference(Field field) {
		NameStructure typeName = JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true);
		NameStructure classFieldName = field.getName().concat(OracleSchemaGenerator.TypeFieldName);
		NameStructure objectFieldName = field.getName().concat(OracleSchemaGenerator.PrimaryKeyName);
		this.append("long " + objectFieldName + " = list.getLong(" + field.getTablePosition() + ");");
		this.newline();
		// The class number sits one column after the id.
		this.append("long " + classFieldName + " = list.getLong(" + (field.getTablePosition() + 1) + ");");
		this.newline();
		this.append(typeName + " " + field.getName() + " = " + 
				classFieldName + " == 0 ? null : (" + 
				typeName + ")PersistentProxi.createProxi(" + 
				objectFieldName + ", " + classFieldName + ");");
	}

	/**
	 * The objectCreationFieldVisitor_* methods all write the field name followed by a comma, for
	 * one constructor argument per field whatever its type.
	 */
	protected void objectCreationFieldVisitor_handleIntegerTypeReference(Field field) {
		this.append( field.getName() + ", " );
	}

	protected void objectCreationFieldVisitor_handleFractionTypeReference(Field field) {
		this.append( field.getName() + ", " );
	}

	protected void objectCreationFieldVisitor_handleStringTypeReference(Field field) {
		this.append( field.getName() + ", " );
	}

	protected void objectCreationFieldVisitor_handleDateTypeReference(Field field) {
		this.append( field.getName() + ", " );
	}

	protected void objectCreationFieldVisitor_handleTimeStampTypeReference(Field field) {
		this.append( field.getName() + ", " );
	}

	protected void objectCreationFieldVisitor_handleUserTypeReference(Field field) {
		this.append( field.getName() + ", " );
	}

	/**
	 * currentField has to be set before accept, because every handle* callback reads it instead of
	 * receiving the field.
	 */
	private void generateFieldOperations(Field field) {
		this.currentField = field;
		field.getType().accept(this);	
	}
	
	/**
	 * String fields get a setter that passes the value with setString.
	 */
	public void handleStringTypeReference(
			StringTypeReference stringTypeReference) {
		this.generateStringSetter(this.currentField);
	}
	
	public void handleTextTypeReference(
			TextTypeReference textTypeReference) {
		this.generateTextSetter(this.currentField);
	}

	public void handleDateTypeReference(DateTypeReference reference) {
		this.generateDateSetter(this.currentField);
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.generateTimeStampSetter(this.currentField);
	}

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.generateIntegerSetter(this.currentField);
	}

	@Override
	public void handleFractionTypeReference(
			FractionTypeReference fractionTypeReference) {
		this.generateFractionSetter(this.currentField);
	}

	public void handleUserTypeReference(
			UserTypeReference userTypeReference) {
		this.generateUserTypeSetter(this.currentField);
	}

	/**
	 * An observe-many reference gets the same single-reference setter as a plain user reference.
	 */
	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		this.handleUserTypeReference(reference);
	}

	/**
	 * Many-valued fields get an adder, a remover keyed by entry id, and a getter for the whole
	 * list.
	 */
	public void handleUserTypeReferenceMany(
			UserTypeReferenceMany userReferenceTypeMany) {
		this.generateAdder(this.currentField);
		this.generateRemover(this.currentField, false);
		this.generateGetter(this.currentField);
	}
	
	/**
	 * Map fields get a keyed adder, a keyed remover, a map-entry remover, a keyed getter and a
	 * getter for all values.
	 */
	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		this.generateAdderMap(this.currentField);
		this.generateRemoverMap(this.currentField);
		this.generateRemover(this.currentField, true);
		this.generateGetterMap(this.currentField);
		this.generateValuesGetterMap(this.currentField);
	}
	

	/**
	 * Emits public void set<Field>(long <objectName>, String <value>), calling the facade
	 * procedure with the object id at 1 and the value at 2. No ? := is written because the
	 * procedure returns nothing, and in fake mode the body is empty.
	 */
	private void generateStringSetter(Field field) {
		this.append(new StringBuilder().append("public void ").append(
				OraclePackageGenerator.generateSetterName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				JavaFacadeGenerator.JavaString).append(" ").append(
				OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {")
				.toString());
		this.pushStandardTabAndNewline();
			// The fake setter does nothing, so in fake mode the in-memory object holds the only
			// copy of the value.
			if (!this.fake) {
				this.standardTry();
				this.append(CallableStatementClass + " " + CallableName + ";");
				newline();
				this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(OraclePackageGenerator.generateSetterName(field.getName()).getShortName())
				.append("(?, ?); end;\");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(1, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
						.append(");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setString(2, ").append(OraclePackageGenerator.generateFieldValueName(field.getName()))
						.append(");").toString());
				this.newline();
				this.append(CallableName + ".execute();");
				this.newline();
				this.append(CallableName + ".close();");
				this.standardCatch();
			}
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();			
	}
		
	/**
	 * Text fields use the Oracle statement because setStringForClob passes the string as a CLOB;
	 * the rest matches the string setter.
	 */
	private void generateTextSetter(Field field) {
			this.append(new StringBuilder().append("public void ").append(
					OraclePackageGenerator.generateSetterName(field.getName())).append("(")
					.append("long").append(" ").append(
					OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
					JavaFacadeGenerator.JavaString).append(" ").append(
					OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
					.append(InfrastructureClassNames.PersistenceExceptionName).append(" {")
					.toString());
			this.pushStandardTabAndNewline();
				if (!this.fake) {
					this.standardTry();
					this.append(OracleCallableStatementClass + " " + CallableName + ";");
					newline();
					this.append(new StringBuilder("callable = (oracle.jdbc.OracleCallableStatement)this.con.prepareCall(\"Begin \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
					.append(".").append(OraclePackageGenerator.generateSetterName(field.getName()).getShortName())
					.append("(?, ?); end;\");").toString());
					this.newline();
					this.append(new StringBuilder().append("callable.setLong(1, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
							.append(");").toString());
					this.newline();
					// setStringForClob is an Oracle JDBC method, which is why the statement is
					// declared and cast as OracleCallableStatement.
					this.append(new StringBuilder().append("callable.setStringForClob(2, ").append(OraclePackageGenerator.generateFieldValueName(field.getName()))
							.append(");").toString());
					this.newline();
					this.append(CallableName + ".execute();");
					this.newline();
					this.append(CallableName + ".close();");
					this.standardCatch();
				}
				this.popTab();
				this.newline();
				this.append("}");
				this.newline();			
		}

	/**
	 * Same layout as the string setter, with the value typed as the server date and passed with
	 * setDate.
	 */
	private void generateDateSetter(Field field) {
		this.append(new StringBuilder().append("public void ").append(
				OraclePackageGenerator.generateSetterName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				ModelConstants.JavaServerDate).append(" ").append(
				OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {")
				.toString());
		this.pushStandardTabAndNewline();
			if (!this.fake) {
				this.standardTry();
				this.append(CallableStatementClass + " " + CallableName + ";");
				newline();
				this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(OraclePackageGenerator.generateSetterName(field.getName()).getShortName())
				.append("(?, ?); end;\");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(1, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
						.append(");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setDate(2, ").append(OraclePackageGenerator.generateFieldValueName(field.getName()))
						.append(");").toString());
				this.newline();
				this.append(CallableName + ".execute();");
				this.newline();
				this.append(CallableName + ".close();");
				this.standardCatch();
			}
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();			
	}

	/**
	 * Same layout, with the value passed with setTimestamp.
	 */
	private void generateTimeStampSetter(Field field) {
		this.append(new StringBuilder().append("public void ").append(
				OraclePackageGenerator.generateSetterName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				ModelConstants.JavaServerTimestamp).append(" ").append(
				OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {")
				.toString());
		this.pushStandardTabAndNewline();
			if (!this.fake) {
				this.standardTry();
				this.append(CallableStatementClass + " " + CallableName + ";");
				newline();
				this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(OraclePackageGenerator.generateSetterName(field.getName()).getShortName())
				.append("(?, ?); end;\");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(1, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
						.append(");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setTimestamp(2, ").append(OraclePackageGenerator.generateFieldValueName(field.getName()))
						.append(");").toString());
				this.newline();
				this.append(CallableName + ".execute();");
				this.newline();
				this.append(CallableName + ".close();");
				this.standardCatch();
			}
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();			
	}

	/**
	 * Same layout, with the value passed with setLong.
	 */
	private void generateIntegerSetter(Field field) {
		this.append(new StringBuilder().append("public void ").append(
				OraclePackageGenerator.generateSetterName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				JavaFacadeGenerator.JavaInteger).append(" ").append(
				OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {")
				.toString());
		this.pushStandardTabAndNewline();
			if (!this.fake) {
				this.standardTry();
				this.append(CallableStatementClass + " " + CallableName + ";");
				newline();
				this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(OraclePackageGenerator.generateSetterName(field.getName()).getShortName())
				.append("(?, ?); end;\");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(1, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
						.append(");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(2, ").append(OraclePackageGenerator.generateFieldValueName(field.getName()))
						.append(");").toString());
				this.newline();
				this.append(CallableName + ".execute();");
				this.newline();
				this.append(CallableName + ".close();");
				this.standardCatch();
			}
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();			
	}

	/**
	 * Same layout, with the fraction passed as text through toString.
	 */
	private void generateFractionSetter(Field field) {
		this.append(new StringBuilder().append("public void ").append(
				OraclePackageGenerator.generateSetterName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				PackageStructureConstants.getCompleteJavaFraction()).append(" ").append(
				OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {")
				.toString());
		this.pushStandardTabAndNewline();
			if (!this.fake) {
				this.standardTry();
				this.append(CallableStatementClass + " " + CallableName + ";");
				newline();
				this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(OraclePackageGenerator.generateSetterName(field.getName()).getShortName())
				.append("(?, ?); end;\");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(1, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
						.append(");").toString());
				this.newline();
				// Placeholder 2 receives the fraction's text form, which the database side stores
				// as a string.
				this.append(new StringBuilder().append("callable.setString(2, ").append(OraclePackageGenerator.generateFieldValueName(field.getName())).append(".toString()")
						.append(");").toString());
				this.newline();
				this.append(CallableName + ".execute();");
				this.newline();
				this.append(CallableName + ".close();");
				this.standardCatch();
			}
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();			
	}
	
	/**
	 * A reference is sent as two values, so the call has three placeholders: owner id at 1,
	 * referenced object id at 2 and its class number at 3.
	 */
	private void generateUserTypeSetter(Field field) {
		this.append(new StringBuilder().append("public void ").append(
				OraclePackageGenerator.generateSetterName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, false)).append(" ")
				.append( OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {")
				.toString());
		this.pushStandardTabAndNewline();
			if (!this.fake) {
				this.standardTry();
				this.append(CallableStatementClass + " " + CallableName + ";");
				newline();
				// The three ? match the owner id and the two values describing the referenced
				// object.
				this.append( new StringBuilder("callable = this.con.prepareCall(\"Begin \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(OraclePackageGenerator.generateSetterName(field.getName()).getShortName())
				.append("(?, ?, ?); end;\");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(1, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
						.append(");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(2, ").append(OraclePackageGenerator.generateFieldValueName(field.getName())).append(".getId()")
						.append(");").toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(3, ").append(OraclePackageGenerator.generateFieldValueName(field.getName())).append(".getClassId()")
						.append(");").toString());
				this.newline();
				this.append(CallableName + ".execute();");
				this.newline();
				this.append(CallableName + ".close();");
				this.standardCatch();
			}
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();			
	}
			
	/**
	 * Emits public long <adder>(long owner, T value), returning the NUMBER the facade adder
	 * function yields. The fake body returns 0.
	 */
	private void generateAdder(Field field) {
		this.append(new StringBuilder().append("public long ").append(
				OraclePackageGenerator.generateAdderName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, false)).append(" ")
				.append( OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
			if (this.fake)
				this.generateAdderFakeBody(false);
			else
				this.generateAdderBody(field);
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();			
	}
		
	/**
	 * Emits public V <adder>(long owner, K key, V value), returning the entry the database
	 * reports. The fake body returns null.
	 */
	private void generateAdderMap(Field field) {
		NameStructure fieldType = JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true);
		TypeReference keyType = ((UserTypeReferenceMap)field.getType()).getKeyType();
		this.append(new StringBuilder().append("public ").append(
				fieldType).append(" ").append(
				OraclePackageGenerator.generateAdderName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				JavaTypesGenerator.generateAbstractName(keyType.getDefinition(), true, false)).append(" ")
				.append( OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName)).append(", ").append(
				JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, false)).append(" ")
				.append( OraclePackageGenerator.generateFieldValueName(field.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
			if (this.fake)
				this.generateAdderFakeBody(true);
			else
				this.generateAdderBodyMap(field);
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();			
	}

	/**
	 * The placeholder matches the method's return type: null for the map variant's object result
	 * and 0 for the long of the list variant.
	 */
	private void generateAdderFakeBody(boolean withKey) {
		this.append("return " + (withKey ? "null" : "0") + ";");
	}
	
	/**
	 * Placeholder 1 is the NUMBER result, 2 the owner id, and 3 and 4 the added object's id and
	 * class number.
	 */
	private void generateAdderBody(Field field) {
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
		.append(".").append(OraclePackageGenerator.generateAdderName(field.getName()).getShortName()).append("(?, ?, ?); end;\");").toString());
		this.newline();
		this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.NUMBER);");
		this.newline();
		this.append(new StringBuilder().append("callable.setLong(2, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
				.append(");").toString());
		this.newline();
		String possibleDecoratorGet = "";
		this.append(new StringBuilder().append("callable.setLong(3, ").append(OraclePackageGenerator.generateFieldValueName(field.getName()) + possibleDecoratorGet)
				.append(".getId()")
				.append(");").toString());
		this.newline();
		this.append(new StringBuilder().append("callable.setLong(4, ").append(OraclePackageGenerator.generateFieldValueName(field.getName()) + possibleDecoratorGet)
				.append(".getClassId()")
				.append(");").toString());
		this.newline();
		this.append("callable.execute();");
		this.newline();
		this.append("long result = callable.getLong(1);");
		this.newline();
		this.append("callable.close();");
		this.newline();
		this.append("return result;");
		standardCatch();
	}
	
	/**
	 * The key takes one placeholder for a base type and two for a reference. Example: a base key
	 * gives owner 2, key 3 and value 4 and 5, while a reference key gives owner 2, key 3 and 4,
	 * and value 5 and 6. The first cursor row becomes a list entry proxy from columns 1 to 3, and
	 * no row gives null.
	 */
	private void generateAdderBodyMap(Field field) {
		TypeReference keyType = ((UserTypeReferenceMap)field.getType()).getKeyType();
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		// The optional , ? adds the second placeholder a reference key needs for its class number.
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
		.append(".").append(OraclePackageGenerator.generateAdderName(field.getName()).getShortName()).append("(?, ?")
		.append(keyType.isBaseTypeReference() ? "" : ", ?").append(", ?, ?); end;\");").toString());
		this.newline();
		this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
		this.newline();
		this.append(new StringBuilder().append("callable.setLong(2, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
				.append(");").toString());
		this.newline();
		// IndexParameterSetter writes the key setters starting at 3 and returns the first free
		// position, where the value's id goes.
		IndexParameterSetter indexParameterSetter = new IndexParameterSetter(keyType, 3);
		int nextPosition = indexParameterSetter.generate();
		this.append(new StringBuilder().append("callable.setLong(").append(nextPosition).append(", ").append(OraclePackageGenerator.generateFieldValueName(field.getName()))
				.append(".getId()")
				.append(");").toString());
		this.newline();
		nextPosition++;
		this.append(new StringBuilder().append("callable.setLong(").append(nextPosition).append(", ").append(OraclePackageGenerator.generateFieldValueName(field.getName()))
				.append(".getClassId()")
				.append(");").toString());
		this.newline();
		this.append("callable.execute();");
		this.newline();
		this.append("ResultSet list = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
		this.newline();
		this.append(JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true) + " " +	"result" + " = " + "null" + ";");
		this.newline();
		this.append("if (list.next()) ");
		// A list entry proxy takes three columns, unlike the two-column proxies used elsewhere.
		this.append(new StringBuilder().append("result = (")
				.append(JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true)).append(
				")").append("PersistentProxi.createListEntryProxi(list.getLong(1), list.getLong(2), list.getLong(3));").toString());
		this.newline();
		this.append("list.close();");
		this.newline();
		this.append("callable.close();");
		this.newline();
		this.append("return result;");
		standardCatch();
	}

	/**
	 * Emits the setter lines for a map key from a start position and returns the next free one. A
	 * reference key takes two positions and a base key one. Text, many, map and observe-many keys
	 * throw an Error at generation time, so such a model fails before any code is produced.
	 */
	private class IndexParameterSetter implements TypeReferenceVisitor {
		
		private TypeReference type;
		private int position;
	
		public IndexParameterSetter(TypeReference type, int position) {
			super();
			this.type = type;
			this.position = position;
		}
	
		/**
		 * The returned position is the first one after the key, which generateAdderBodyMap uses
		 * for the value.
		 */
		public int generate() {
			this.type.accept(this);
			return position;
		}
		
		/**
		 * Thrown while generating, not in the emitted code.
		 */
		private void throwError() {
			throw new Error("Type not allowed for index!");
		}
	
		public void handleObserveManyReference(ObserveManyReference reference) {
			this.throwError();
		}
	
		/**
		 * Key id at the current position and class number at the next; position ends two places
		 * further on.
		 */
		public void handleUserTypeReference(UserTypeReference userTypeReference) {
			append( new StringBuilder().append("callable.setLong(").append(position).append(", ").append(OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
					.append(".getId()")
					.append(");").toString());
			newline();
			position++;
			append( new StringBuilder().append("callable.setLong(").append(position).append(", ").append(OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
					.append(".getClassId()")
					.append(");").toString());
			newline();
			position++;
		}
	
		public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
			this.throwError();
		}
	
		public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
			this.throwError();
		}
	
		public void handleDateTypeReference(DateTypeReference reference) {
			append(new StringBuilder().append("callable.setDate(").append(position).append(", ").append(OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
					.append(");").toString());
			newline();
			position++;
		}
	
		public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			append(new StringBuilder().append("callable.setTimestamp(").append(position).append(", ").append(OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
					.append(");").toString());
			newline();
			position++;
		}
	
		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
			append(new StringBuilder().append("callable.setLong(").append(position).append(", ").append(OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
					.append(");").toString());
			newline();
			position++;
		}
	
		public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			append(new StringBuilder().append("callable.setString(").append(position).append(", ").append(OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
					.append(".toString()")
					.append(");").toString());
			newline();
			position++;
		}
	
		public void handleStringTypeReference(StringTypeReference stringTypeReference) {
			append(new StringBuilder().append("callable.setString(").append(position).append(", ").append(OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
					.append(");").toString());
			newline();
			position++;
		}
	
		public void handleTextTypeReference(TextTypeReference reference) {
			this.throwError();
		}
	
	}

	/**
	 * withKey picks the map-entry remover name instead of the list remover name. Both take one
	 * long, set at placeholder 1 of a procedure call with no result, and in fake mode the body is
	 * empty.
	 */
	private void generateRemover(Field field, boolean withKey) {
		NameStructure removerName = withKey ? OraclePackageGenerator.generateMapEntryRemoverName(field.getName()) :
				OraclePackageGenerator.generateRemoverName(field.getName());
		// The single parameter is named from the field's name, not the class's.
		this.append(new StringBuilder().append("public void ").append(removerName).append("(")
				.append("long").append(" ").append(OraclePackageGenerator.generateObjectName(field.getName()))
				.append(") throws ").append(
				InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
			if (!this.fake) {
				this.standardTry();
				this.append(CallableStatementClass + " " + CallableName + ";");
				newline();
				this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin \" + this.schemaName + \".")
						.append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
						.append(".").append(removerName.getShortName()).append("(?); end;\");")
						.toString());
				this.newline();
				this.append(new StringBuilder().append("callable.setLong(1, ").append(OraclePackageGenerator.generateObjectName(field.getName()))
						.append(");").toString());
				this.newline();
				this.append(CallableName + ".execute();");
				this.newline();
				this.append(CallableName + ".close();");
				this.standardCatch();
			}
			this.popTab();
			this.newline();
			this.append("}");
			this.newline();			
	}
	
	/**
	 * Emits public V <remover>(long owner, K key), removing the entry by key and returning it as a
	 * list entry proxy, or null when the cursor is empty. The fake body returns null.
	 */
	private void generateRemoverMap(Field field) {
		NameStructure fieldType = JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true);
		TypeReference keyType = ((UserTypeReferenceMap)field.getType()).getKeyType();
		this.append(new StringBuilder().append("public ").append(
				fieldType).append(" ").append(
				OraclePackageGenerator.generateRemoverName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				JavaTypesGenerator.generateAbstractName(keyType.getDefinition(), true, false)).append(" ")
				.append( OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
				.append(") throws ").append(
				InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
		if (!this.fake) {
			this.standardTry();
			this.append(CallableStatementClass + " " + CallableName + ";");
			newline();
			// Same key placeholder rule as the map adder: ,? is added only for reference keys.
			this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".")
					.append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
					.append(".").append(OraclePackageGenerator.generateRemoverName(field.getName()).getShortName()).append("(?,?")
					.append(keyType.isBaseTypeReference() ? "" : ",?")
					.append("); end;\");")
					.toString());
			this.newline();
			this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
			this.newline();
			this.append(new StringBuilder().append("callable.setLong(2, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
					.append(");").toString());
			this.newline();
			IndexParameterSetter indexParameterSetter = new IndexParameterSetter(keyType, 3);
			indexParameterSetter.generate();
			this.append("callable.execute();");
			this.newline();
			this.append("ResultSet list = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
			this.newline();
			this.append(fieldType + " " +	"result" + " = " + "null" + ";");
			this.newline();
			this.append("if (list.next()) ");
			this.append(new StringBuilder().append("result = (")
					.append(JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true)).append(
					")").append("PersistentProxi.createListEntryProxi(list.getLong(1), list.getLong(2), list.getLong(3));").toString());
			this.newline();
			this.append("list.close();");
			this.newline();
			this.append("callable.close();");
			this.newline();
			this.append("return result;");
			standardCatch();
		} else {
			this.append("return null;");
		}
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();			
	}
	
	/**
	 * Emits public <ManyList> <getter>(long owner); the fake body returns an empty list.
	 */
	private void generateGetter(Field field) {
		this.append(new StringBuilder().append("public ").append(
				JavaTypesGenerator.generateManyName(field.getType().getName())).append(" ").append(
				OraclePackageGenerator.generateManyGetterName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
			if (this.fake)
				this.generateGetterFakeBody(field);
			else
				this.generateGetterBody(field);
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();			
	}

	/**
	 * Emits the getter for all map values, typed by generateMapType without the access-restriction
	 * variant; the fake body returns an empty map.
	 */
	private void generateValuesGetterMap(Field field) {
		UserTypeReferenceMap type = (UserTypeReferenceMap)field.getType(); 
		NameStructure resultType = JavaTypesGenerator.generateMapType(type, true, false);
		this.append(new StringBuilder().append("public ").append(
				resultType).append(" ").append(
				OraclePackageGenerator.generateManyValuesGetterName(field.getName())).append("(")
				.append("long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(") throws ")
				.append(InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
			if (this.fake)
				this.generateValuesGetterFakeBody(field);
			else
				this.generateValuesGetterBody(field);
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();			
	}

	/**
	 * Emits public V <getter>(long owner, K key) for a single map entry.
	 */
	private void generateGetterMap(Field field) {
		TypeReference keyType = ((UserTypeReferenceMap)field.getType()).getKeyType();
		this.append(new StringBuilder().append("public ").append(
				JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true)).append(" ").append(
				OraclePackageGenerator.generateManyGetterName(field.getName())).append(
				"(").append(
				"long").append(" ").append(
				OraclePackageGenerator.generateObjectName(this.clss.getName())).append(", ").append(
				JavaTypesGenerator.generateAbstractName(keyType.getDefinition(), true, false)).append(" ")
				.append( OraclePackageGenerator.generateFieldValueName(OracleSchemaGenerator.RelationTableIndexName))
				.append(") throws ").append(
				InfrastructureClassNames.PersistenceExceptionName).append(" {").toString());
		this.pushStandardTabAndNewline();
			if (this.fake)
				this.generateGetterMapFakeBody(field);
			else
				this.generateGetterMapBody(field);
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();			
	}
	
	/**
	 * The fake map getter is not meant to be called; the emitted body throws an Error.
	 */
	private void generateGetterMapFakeBody(Field field) {
		this.append("throw new Error(\"Map proxy shall not call map getter in fake facade!\");");
	}

	/**
	 * The emitted comment says the empty map is only for remote access during initialization. Here
	 * the map type honours the access-restriction setting, unlike the signature in
	 * generateValuesGetterMap.
	 */
	private void generateValuesGetterFakeBody(Field field) {
		NameStructure typeName = JavaTypesGenerator.generateMapType((UserTypeReferenceMap)field.getType(), true, Settings.settings.isWithoutAccessRestrictions());
		this.append("return new " + 
				typeName + "(); " +
				"// remote access for initialization only!");
	}

	/**
	 * Returns an empty collection of the field's many type instead of reading anything.
	 */
	private void generateGetterFakeBody(Field field) {
		NameStructure typeName = JavaTypesGenerator.generateManyName(field.getType().getName());
		this.append("return new " + 
				typeName + "(); " + 
				"// remote access for initialization only!");	
	}
	
	/**
	 * The owner id is set at 2, the cursor read from 1, and each row becomes a list entry proxy
	 * from columns 1 to 3, appended in cursor order.
	 */
	private void generateGetterBody(Field field) {
		String functionName = OraclePackageGenerator.generateManyGetterName(field.getName()).getShortName();
		NameStructure resultType = JavaTypesGenerator.generateManyName(field.getType().getName());
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".")
				.append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(functionName).append("(?); end;\");")
				.toString());
		this.newline();
		this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
		this.newline();
		this.append(new StringBuilder().append("callable.setLong(2, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
				.append(");").toString());
		this.newline();
		this.append(CallableName + ".execute();");
		this.newline();
		this.append("ResultSet list = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
		this.newline();
		this.append(resultType + " " + ResultName + " = new " + resultType + "();");
		this.newline();
		this.append("while (list.next()) {");
		this.pushStandardTabAndNewline();
		// The cast uses the element's abstract name, so every entry has the field's declared
		// element type.
		this.append(new StringBuilder().append(ResultName).append(".add((")
				.append(JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true)).append(
				")PersistentProxi.createListEntryProxi(list.getLong(1), list.getLong(2), list.getLong(3)));").toString());
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.append("list.close();");
		this.newline();		
		this.append(CallableName + ".close();");
		this.newline();
		this.append("return " + ResultName + ";");
		this.standardCatch();
	}
	
	/**
	 * Each row yields the value from columns 1 to 3 and the key from column 4, plus column 5 for
	 * reference keys, through KeyRetrievalVisitor. Both are put into the map, so a repeated key
	 * keeps the last row's value.
	 */
	private void generateValuesGetterBody(Field field) {
		UserTypeReferenceMap fieldType = (UserTypeReferenceMap)field.getType();
		String functionName = OraclePackageGenerator.generateManyValuesGetterName(field.getName()).getShortName();
		NameStructure resultType = JavaTypesGenerator.generateMapType(fieldType, true, Settings.settings.isWithoutAccessRestrictions());
		NameStructure valueType = JavaTypesGenerator.generateAbstractName(fieldType.getDefinition(), true, Settings.settings.isWithoutAccessRestrictions());
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".")
				.append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
				.append(".").append(functionName).append("(?); end;\");")
				.toString());
		this.newline();
		this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
		this.newline();
		this.append(new StringBuilder().append("callable.setLong(2, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
				.append(");").toString());
		this.newline();
		this.append(CallableName + ".execute();");
		this.newline();
		this.append("ResultSet list = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
		this.newline();
		this.append(resultType + " " + ResultName + " = new " + resultType + "();");
		this.newline();
		this.append("while (list.next()) {");
		this.pushStandardTabAndNewline();
		String valueRetrieval = valueType + " value = (" +
				valueType + ")PersistentProxi.createListEntryProxi(list.getLong(1), list.getLong(2), list.getLong(3));";
		this.append(valueRetrieval);
		this.newline();
		// The key expression is fixed by the key type at generation time; the emitted loop always
		// names it key.
		String keyRetrieval = new KeyRetrievalVisitor(fieldType).generate();
		this.append(keyRetrieval);
		this.newline();
		this.append("result.put(key,value);");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.append("list.close();");
		this.newline();		
		this.append(CallableName + ".close();");
		this.newline();
		this.append("return " + ResultName + ";");
		this.standardCatch();
	}

	/**
	 * Builds the statement that declares key from the current row. Its type comes from the
	 * template form of the key's abstract name, and its read depends on the key type.
	 */
	class KeyRetrievalVisitor implements TypeReferenceVisitor {
		
		private NameStructure keyType;
		private String retrieval;
		
		/**
		 * Visiting in the constructor fills retrieval, so generate can be called right away.
		 */
		public KeyRetrievalVisitor(UserTypeReferenceMap fieldType) {
			super();
			this.keyType  = JavaTypesGenerator.generateAbstractNameForTemplate(fieldType.getKeyType().getDefinition(), true,
					Settings.settings.isWithoutAccessRestrictions());
			fieldType.getKeyType().accept(this);
		}

		public void handleStringTypeReference(StringTypeReference stringTypeReference) {
			this.retrieval = "list.getString(4)";
		}
		
		public String generate() {
			return this.keyType + " key = " + this.retrieval + ";";
		}

		public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
			this.retrieval = "list.getLong(4)";			
		}

		public void handleDateTypeReference(DateTypeReference reference) {
			this.retrieval = "list.getDate(4)";			
		}

		public void handleTextTypeReference(TextTypeReference reference) {
			throw new Error("Unexpected type for map key!");			
		}

		public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			this.retrieval = "list.getTimestamp(4)";			
		}

		/**
		 * Fraction keys are read as text and rebuilt with the key type's parse method.
		 */
		public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			this.retrieval = this.keyType + ".parse(list.getString(4))";			
		}

		/**
		 * Reference keys take columns 4 (id) and 5 (class number).
		 */
		public void handleUserTypeReference(UserTypeReference userTypeReference) {
			this.retrieval = "(" + this.keyType + ") PersistentProxi.createProxi(list.getLong(4),list.getLong(5));";			
		}

		public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
			throw new Error("Unexpected type for map key!");			
		}

		public void handleObserveManyReference(ObserveManyReference reference) {
			throw new Error("Unexpected type for map key!");			
		}
		
		public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
			throw new Error("Unexpected type for map key!");			
		}

	}
	
	/**
	 * Same placeholder layout as the map remover. The owner goes at 2 and the key from 3, the
	 * cursor comes back at 1, and an empty cursor gives null.
	 */
	private void generateGetterMapBody(Field field) {
		TypeReference keyType = ((UserTypeReferenceMap)field.getType()).getKeyType();
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".").append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
		.append(".").append(OraclePackageGenerator.generateManyGetterName(field.getName()).getShortName()).append("(?,?")
		.append(keyType.isBaseTypeReference() ? "" : ",?").append("); end;\");")
		.toString());
		this.newline();
		this.append("callable.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
		this.newline();
		this.append(new StringBuilder().append("callable.setLong(2, ").append(OraclePackageGenerator.generateObjectName(this.clss.getName()))
				.append(");").toString());
		this.newline();
		IndexParameterSetter indexParameterSetter = new IndexParameterSetter(keyType, 3);
		indexParameterSetter.generate();
		this.append("callable.execute();");
		this.newline();
		this.append("ResultSet list = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
		this.newline();
		this.append(JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true) + " " +	"result" + " = " + "null" + ";");
		this.newline();
		this.append("if (list.next()) ");
		this.append(new StringBuilder().append("result = (")
				.append(JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, true)).append(
				")").append("PersistentProxi.createListEntryProxi(list.getLong(1), list.getLong(2), list.getLong(3));").toString());
		this.newline();
		this.append("list.close();");
		this.newline();
		this.append("callable.close();");
		this.newline();
		this.append("return result;");
		standardCatch();
	}
	
	/**
	 * Only symmetric fields get an inverse lookup, and getTheFields(true) supplies the candidates.
	 */
	private void generateInverseAccessOperations() {
		Iterator<Field> fields = this.clss.getTheFields(true).iterator();
		while (fields.hasNext()) {
			Field current = fields.next();
			if (current.isSymmetric())
				this.generateInverseAccessOperation(current);
		}
	}
	
	/**
	 * Emits public <SearchList> <inverseGetter>(long objectId, long classId), returning the
	 * objects of this class that refer to the given object through the field.
	 */
	private void generateInverseAccessOperation(Field field) {
		NameStructure returnType = JavaTypesGenerator.generateSearchListName(this.clss);

		NameStructure name = OraclePackageGenerator.generateSymmetricGetterName(field);
		String parameterType = "long";
		this.append("public " + returnType + " " + name + "(" + parameterType + " objectId, " + parameterType + " classId)" +
				"throws " + InfrastructureClassNames.PersistenceExceptionName + "{");
		this.pushStandardTabAndNewline();
		if (this.fake)
			this.generateInverseAccessFakeBody(field);
		else
			this.generateInverseAccessBody(field);
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}

	/**
	 * Single-valued fields are searched by comparing the getter's value; many and map fields by
	 * scanning their elements.
	 */
	private void generateInverseAccessFakeBody(Field field) {
		if (field.getType().isNotManyOrMap())
			this.generateInverseAccessFakeSingleBody(field);
		else
			this.generateInverseAccessFakeManyBody(field);
	}

	/**
	 * Declares the result list and a cache iterator, then emits one scan per concrete class.
	 */
	private void generateInverseAccessFakeSingleBody(Field field) {
		NameStructure returnType = JavaTypesGenerator.generateSearchListName(this.clss);
		this.append(returnType + " result = new " + returnType + "();");
		this.newline();
		this.append("java.util.Iterator<PersistentInCacheProxi> candidates;");
		this.newline();
		this.generateInverseSearchSingle(field);
		this.append("return " + ResultName + ";");	
	}

	/**
	 * Covers every concrete class, including this one, because any of them may hold the reference.
	 */
	private void generateInverseSearchSingle(Field field) {
		Iterator<Class> extending = this.clss.getAllConcreteExtendingClassesInclThis().iterator();
		while (extending.hasNext()) {
			Type current = extending.next();
			this.generateInverseSearchSingle(current, field);
		}
	}

	/**
	 * Emits a scan of one class's cache entries. Live, non-delayed candidates with a non-null
	 * reference are kept when the reference's class number and id equal classId and objectId. Each
	 * match is added as proxi.getThis().
	 */
	private void generateInverseSearchSingle(Type current, Field field) {
		NameStructure typeName = JavaTypesGenerator.generateAbstractName(this.clss, true, true);
		NameStructure fieldGetter = GetterSetterGenerator.generateGetterName(field.getName());
		this.append(new StringBuilder().append("candidates = Cache.getTheCache().iterator(").append(current.getNo()).append(");").toString());
		this.newline();
		this.append("while (candidates.hasNext()){");
		this.pushStandardTabAndNewline();
		this.append(typeName + " current = (" + typeName + ")" + 
				"((PersistentRoot)candidates.next()).getTheObject();" ); 
		this.newline();
		// The null check on the getter comes before the comparisons, which dereference it.
		this.append("if (current != null && !current.isDltd() && !current.isDelayed\\$Persistence() && current." + fieldGetter + "() != null){");
		this.pushStandardTabAndNewline();
		// The class number is compared as well as the id, so an id alone is not enough for a
		// match.
		this.append("if (current." + fieldGetter + "().getClassId() == classId && current." + fieldGetter + "().getId() == objectId) {");
		this.pushStandardTabAndNewline();
		this.append(typeName + " proxi = (" + typeName + ")" + 
				"PersistentProxi.createProxi(current.getId(), current.getClassId());");
		this.newline();
		this.append(new StringBuilder().append("result.add((").append(typeName).append(")proxi.getThis());").toString());
		this.popTab();
		this.newline();
		this.append("}");
		this.popTab();
		this.newline();
		this.append("}");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}

	/**
	 * Like the single-valued case, except matches are found by iterating each candidate's
	 * collection.
	 */
	private void generateInverseAccessFakeManyBody(Field field) {
		NameStructure returnType = JavaTypesGenerator.generateSearchListName(this.clss);
		this.append(returnType + " result = new " + returnType + "();");
		this.newline();
		this.append("java.util.Iterator<PersistentInCacheProxi> candidates;");
		this.newline();
		this.generateInverseSearchMany(field);
		this.append("return " + ResultName + ";");	
	}

	private void generateInverseSearchMany(Field field) {
		Iterator<Class> extending = this.clss.getAllConcreteExtendingClassesInclThis().iterator();
		while (extending.hasNext()) {
			Type current = extending.next();
			this.generateInverseSearchMany(current, field);
		}
	}
	
	/**
	 * For each cached candidate it iterates the field's elements, taken from the map's values when
	 * the field is a map. A candidate is added once per matching element whenever the element is
	 * not deleted and the candidate is not delayed.
	 */
	private void generateInverseSearchMany(Type current, Field field) {
		NameStructure searchTypeName = JavaTypesGenerator.generateAbstractName(field.getType().getDefinition(), true, false);
		NameStructure typeName = JavaTypesGenerator.generateAbstractName(this.clss, true, true);
		this.append(new StringBuilder().append("candidates = Cache.getTheCache().iterator(").append(current.getNo()).append(");").toString());
		this.newline();
		this.append("while (candidates.hasNext()){");
		this.pushStandardTabAndNewline();
		this.append(typeName + " current = (" + typeName + ")" + 
				"((PersistentRoot)candidates.next()).getTheObject();" ); 
		this.newline();
		this.append("if (current != null){");
		this.pushStandardTabAndNewline();
		// Maps are searched through their values; list fields are iterated directly.
		String indirection = field.isMap() ? ".getValues()" : "";
		this.append(new StringBuilder().append("java.util.Iterator<").append(searchTypeName).append("> iterator = ((").append(
				JavaTypesGenerator.generateManyProxiName(this.clss.getName(), field.getName())).append(
				")current.").append(GetterSetterGenerator.generateGetterName(field.getName())).append(
				"())").append(indirection).append(".iterator();").toString());
		this.newline();
		this.append("while(iterator.hasNext()){");
		this.pushStandardTabAndNewline();
		this.append("AbstractPersistentRoot item = (AbstractPersistentRoot)iterator.next();");
		this.newline();
		// Both id and class number must equal the arguments for an element to count as a reference
		// to the object.
		this.append("if (!item.isDltd() && !current.isDelayed\\$Persistence() && item.getClassId() == classId && item.getId() == objectId) {");
		this.pushStandardTabAndNewline();
		this.append(typeName + " proxi = (" + typeName + ")" + 
				"PersistentProxi.createProxi(current.getId(), current.getClassId());");
		this.newline();
		this.append(new StringBuilder().append("result.add((").append(typeName).append(")proxi.getThis());").toString());
		this.popTab();
		this.newline();
		this.append("}");
		this.popTab();
		this.newline();
		this.append("}");
		this.popTab();
		this.newline();
		this.append("}");
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}

	/**
	 * Calls the facade's inverse function with objectId at 2 and classId at 3 and reads a cursor
	 * from 1. Each row becomes one proxy added to the search list.
	 */
	private void generateInverseAccessBody(Field field) {
		this.standardTry();
		this.append(CallableStatementClass + " " + CallableName + ";");
		newline();
		this.append(new StringBuilder("callable = this.con.prepareCall(\"Begin ? := \" + this.schemaName + \".")
		.append(OraclePackageGenerator.generateFacadeName(this.clss.getName()).getShortName())
		.append(".").append(OraclePackageGenerator.generateSymmetricGetterName(field).getShortName())
		.append("(?, ?); end;\");")
		.toString());
		this.newline();
		this.append(CallableName + ".registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);");
		this.newline();
		this.append(CallableName + ".setLong(2, objectId);");
		this.newline();
		this.append(CallableName + ".setLong(3, classId);");
		this.newline();
		this.append(CallableName + ".execute();");
		this.newline();
		this.append("ResultSet list = ((oracle.jdbc.OracleCallableStatement)callable).getCursor(1);");
		this.newline();
		NameStructure returnType = JavaTypesGenerator.generateSearchListName(this.clss);
		this.append(returnType + " " + "result" + " = new " + returnType + "();");
		this.newline();
		this.append("while (list.next()) {");
		this.pushStandardTabAndNewline();
		// A non-zero column 3 selects the proxy from columns 3 and 4; otherwise the row's columns
		// 1 and 2 are used.
		this.append("if (list.getLong(3) != 0) ");
		this.append(new StringBuilder().append("result.add((")
				.append(JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(
				")PersistentProxi.createProxi(list.getLong(3), list.getLong(4)));").toString());
		this.newline();
		this.append(new StringBuilder().append("else result.add((")
				.append(JavaTypesGenerator.generateAbstractName(this.clss, true, true)).append(
				")PersistentProxi.createProxi(list.getLong(1), list.getLong(2)));").toString());
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
		this.append("list.close();");
		this.newline();		
		this.append(CallableName + ".close();");
		this.newline();
		this.append("return result;");
		this.standardCatch();
	}
	
}
