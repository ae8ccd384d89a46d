/*
 * Generates the body of a method that parses a text form of mappings and fills the maps collection
 * of getThis(). Each block holds a name, then key/value pairs, and ends with an end-of-mapping
 * marker. A mapping object is created from each name through the mapping class's create operation,
 * and each value is wrapped before it goes into that mapping's map. A missing end, name or value
 * marker raises the persistence exception with error code 0.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.StringType;

import selbeRex.JavaTypesGenerator;
import selbeRex.RealClassGenerator;

public class MappingManagerInitializeMappingMethod extends AbstractMethod {

	private Model model;
	private Field field;
	private NameStructure stringParameterName;
	
	public MappingManagerInitializeMappingMethod(NameStructure stringParameterName, Field field, Model model) {
		this.model = model;
		this.field = field;
		this.stringParameterName = stringParameterName;
	}
	
	@Override
	public String getMethod() {
		// Derives the mapping class from the field. Its abstract name types the generated local
		// variable, and its create operation builds each mapping from the parsed name.
		NameStructure mappingClassName = ModelConstants.getMappingObjectClassName(field);
		NameStructure abstractMappingClassName = JavaTypesGenerator.generateAbstractName(model.getClass(mappingClassName), true, false);
		NameStructure createMappingObjectOperationName = RealClassGenerator.generateCreateName(mappingClassName);
		NameStructure persistenceExceptionName = InfrastructureClassNames.PersistenceExceptionName;
		// The generated code assigns back to the parameter named by stringParameterName, so the
		// method that receives this body needs a parameter that is not final. Keys and values are
		// trimmed. Example: "colors #####EON##### red #####MAPSTO##### 1 #####EOV#####
		// #####EOM#####" yields one mapping named colors with red mapped to a wrapped "1". The
		// outer loop runs only while an end marker lies after index 0. The inner loop stops when
		// no maps-to marker follows, or when one sits at index 0.
		return
		"final String MappingEndLine = \"#####EOM#####\";\n" +
		"\t\tfinal String MapsToLine = \"#####MAPSTO#####\";\n" +
		"\t\tfinal String ValueEndLine = \"#####EOV#####\";\n" +
		"\t\tfinal String NameEndLine = \"#####EON#####\";\n" +
		"\t\tint mappingEndPosition = " + stringParameterName + ".indexOf(MappingEndLine);\n" +
		"\t\tif (mappingEndPosition < 0)throw new " + persistenceExceptionName + "(\"Mapping end missing: \" + " + stringParameterName + ", 0);\n" +
		"\t\twhile (mappingEndPosition > 0) {\n" +
		"\t\t\tString mappingAsString = " + stringParameterName + ".substring(0,mappingEndPosition);\n" +
		"\t\t\tint endOfNamePosition = mappingAsString.indexOf(NameEndLine);\n" +
		"\t\t\tif (endOfNamePosition < 0)throw new " + persistenceExceptionName + "(\"Name for mapping missing: \" + mappingAsString, 0);\n" +
		"\t\t\tString name = mappingAsString.substring(0, endOfNamePosition).trim();\n" +
		"\t\t\t" + abstractMappingClassName + " mapping = " + mappingClassName + "." + createMappingObjectOperationName + "(name);\n" +
		"\t\t\tgetThis().getMaps().add(mapping);\n" +
		"\t\t\tmappingAsString = mappingAsString.substring(endOfNamePosition + NameEndLine.length(), mappingAsString.length());\n" +
		"\t\t\tint currentMapsToLine = mappingAsString.indexOf(MapsToLine);\n" +
		"\t\t\twhile (currentMapsToLine > 0) {\n" +
		"\t\t\t\tString key = mappingAsString.substring(0, currentMapsToLine).trim();\n" +
		"\t\t\t\tmappingAsString = mappingAsString.substring(currentMapsToLine + MapsToLine.length(), mappingAsString.length());\n" +
		"\t\t\t\tint valueEndPosition = mappingAsString.indexOf(ValueEndLine);\n" +
		"\t\t\t\tif (valueEndPosition < 0) throw new " + persistenceExceptionName + "(\"Value end missing: \" + mappingAsString, 0);\n" +
		"\t\t\t\tString value = mappingAsString.substring(0, valueEndPosition).trim();\n" +
		"\t\t\t\tmappingAsString = mappingAsString.substring(valueEndPosition + ValueEndLine.length(), mappingAsString.length());\n" +
		"\t\t\t\t" + JavaTypesGenerator.generateAbstractTypeName(ModelConstants.generateWrappingClassName(StringType.getTheStringType()), false) + " wrappedValue = StringWrppr.createStringWrppr(value);\n" +
		"\t\t\t\tmapping.getMap().put(key, wrappedValue);\n" +
		"\t\t\t\tcurrentMapsToLine = mappingAsString.indexOf(MapsToLine);\n" +
		"\t\t\t}\n" +
		"\t\t\t" + stringParameterName + " = " + stringParameterName + ".substring(mappingEndPosition + MappingEndLine.length(), " + stringParameterName + ".length());\n" +
		"\t\t\tmappingEndPosition = " + stringParameterName + ".indexOf(MappingEndLine);\n" +
		"\t\t}"
		;
	}

}
