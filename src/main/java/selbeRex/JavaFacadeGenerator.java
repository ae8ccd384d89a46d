/*
 * Builds a facade class from a text template resource, choosing the fake template for fake
 * generation or transient inheritance hierarchies. Placeholders are filled in order: package,
 * class name, generated operations, model import, optionally a static id sequencer, then a comment
 * marker. The class also holds shared constants mapping model types to Java, Oracle JDBC and
 * wildcard spellings, which other generators read.
 */
package selbeRex;

import constants.PackageStructureConstants;

import cymeRel.FileManagement;

import java.io.IOException;

import model.NameStructure;

public class JavaFacadeGenerator {

	public static final NameStructure FacadeSuffix = new NameStructure(
			"Facade");

	private static final String FacadePatternName = "XXXXXFacade";

	private static final String FakeFacadePatternName = "XXXXXFakeFacade";

	public static final NameStructure JavaInteger = new NameStructure("long");

	public static final NameStructure JavaIntegerType = new NameStructure("Long");

	public static final NameStructure JavaIntegerObject = new NameStructure("Long");

	protected static final NameStructure JavaString = new NameStructure("String");

	protected static final NameStructure JavaText = JavaString;

	public static final NameStructure JavaClientDate = new NameStructure(
			"java.util.Date");
	
	public static final NameStructure JavaClientTimestamp = JavaClientDate;
	
	protected static final String JavaKey = "long";

	public static final NameStructure JavaVoid = new NameStructure("void");
	
	public static final NameStructure JavaVoidType = new NameStructure("Void");

	/**
	 * Database column types for each model type; fractions are stored as VARCHAR text.
	 */
	protected static final String IntegerOracleJDBCReturnType = "NUMBER";
	protected static final String KeyOracleJDBCReturnType = "NUMBER";
	protected static final String StringOracleJDBCReturnType = "VARCHAR";
	protected static final String FractionOracleJDBCReturnType = "VARCHAR";
	protected static final String TextOracleJDBCReturnType = "CLOB";
	protected static final String DateOracleJDBCReturnType = "DATE";

	protected static final String TimestampOracleJDBCReturnType = "TIMESTAMP";

	/**
	 * Suffixes of JDBC getter names, so String yields getString. Text is written as StringForClob
	 * but read back as String.
	 */
	protected static final String IntegerOracleJDBCInOutType = "Long";
	protected static final String KeyOracleJDBCInOutType = "Long";
	protected static final String StringOracleJDBCInOutType = "String";
	protected static final String FractionOracleJDBCInOutType = "String";
	protected static final String TextOracleJDBCInType = "StringForClob";
	protected static final String TextOracleJDBCOutType = "String";
	protected static final String DateOracleJDBCInOutType = "Date";
	
	protected static final String TimestampOracleJDBCInOutType = "Timestamp";

	/**
	 * Each pair maps an Oracle wildcard to its Java regex form. The values keep their surrounding
	 * double quotes, so they can be placed into generated code as string literals.
	 */
	static final String OracleWildCardMany = "\"%\"";
	static final String JavaWildCardMany = "\".*\"";
	static final String OracleWildCardOne = "\"_\"";
	static final String JavaWildCardOne = "\".\"";

	private model.Class clss;
	
	private boolean fake;
	
	private boolean forDebug;

	private boolean meta;
	
	
	public JavaFacadeGenerator(model.Class clss, boolean fake, boolean meta, boolean forDebug) {
		this.clss = clss;
		this.forDebug = forDebug;
		this.meta = meta;
		// Transient inheritance hierarchies always use the fake facade, whatever was requested.
		this.fake = fake || this.clss.isTransientInheritanceHierarchy();
	}

	public String generate() throws IOException {
		String contents = FileManagement.openResourceFile((fake? FakeFacadePatternName : FacadePatternName) + ".txt");
		contents = contents.replaceFirst(
				"#####P",
				PackageStructureConstants
						.getPersistencePackageNameQualified());
		// The class name may occur many times, hence replaceAll; the other markers are filled
		// once.
		contents = contents.replaceAll("#####1", clss.getName().getLongName());
		String generatedOperations = generateOperations();
		contents = contents.replaceFirst("#####2", generatedOperations);
		// Abstract classes get no model package import; the marker is replaced with nothing.
		String modelImport = clss.isAbstract() ? "" : ("import " + PackageStructureConstants.calculateCompletePackageName(clss,true) + ".*;");
		contents = contents.replaceFirst("#####3", modelImport);
		// In fake mode a second #####3 receives the id sequencer, but only in root classes.
		if(fake)
			contents = contents.replaceFirst("#####3", clss.isRootClass() ?  getFakeManagement(): "");
		// When the operations text is blank or whitespace only, every #####4 becomes //; otherwise
		// the marker is removed.
		contents = contents.replaceAll("#####4", generatedOperations.trim().isEmpty() ? "//" : "");
		return contents;
	}

	private String getFakeManagement(){
		// Emitted text: a static counter starting at 0, and a method that returns the counter plus
		// one and stores it, so ids run 1, 2, 3. It also has an instance method delegating to that
		// method, and ends with a tab to indent what follows.
		return "\tstatic private Long sequencer = new Long(0);\n\n" +
		"\tstatic protected long getTheNextId(){\n" +					
		"\t\tlong result = -1;\n" +				
		"\t\tsynchronized (sequencer) { \n" +					
		"\t\t\tresult = sequencer.longValue() + 1;\n" +				
		"\t\t\tsequencer = new Long(result);\n" +				
		"\t\t}\n" +					
		"\t\treturn result;\n" +				
		"\t}\n\n" +
		"\tprotected long getNextId(){\n" +					
		"\t\treturn getTheNextId();\n" +				
		"\t}\n\n" +
		"\t";
	}

	private String generateOperations() {
		JavaFacadeOperationsGenerator jfog = new JavaFacadeOperationsGenerator(clss, this.fake, this.meta, this.forDebug);
		String all = jfog.generate();
		return all;
	}
}
