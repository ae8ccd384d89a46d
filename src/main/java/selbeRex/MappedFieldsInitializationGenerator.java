/*
 * Produces Java statements that load mapping information for every checked mapped field of the
 * model. generate declares a mapping string variable only when at least one such field exists. For
 * each field it then emits a try block that reads the field's mapping file, gets the field's
 * mapping manager through its the-getter, and passes the text to the manager's initialization
 * operation. The accumulated Printer result is returned as a string.
 */
package selbeRex;

import constants.PackageStructureConstants;

import java.util.Iterator;

import model.Field;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.operation.Operation;

class MappedFieldsInitializationGenerator extends Printer { 

	private static final String MappingInformationVariableName = "mapping"; 

	private Model model; 
	
	public MappedFieldsInitializationGenerator(Model model){
		this.model = model; 
		// Two tab levels are pushed at construction, so all emitted statements start two levels
		// deep.
		this.pushStandardTab();
		this.pushStandardTabAndNewline();	
	}
	
	public String generate(){


		Iterator<Field> checkedMappedFields = this.model.iteratorOnCheckedMappedFields(); 
		// The variable is declared once, before the loop, and each field's try block reassigns it;
		// with no checked mapped fields, neither the declaration nor any try block is emitted.
		if(checkedMappedFields.hasNext()){
			this.append("String " + MappingInformationVariableName + "" + " = \"\";"); 
			this.newline();
		}		

		while (checkedMappedFields.hasNext()){
			Field current = checkedMappedFields.next(); 
			
			this.generate(current);
		}
		
		return this.result.toString(); 		
	}
	
	private void generate(Field field){
		String mappingInformationFileName = GeneratorConstants.generateMappingInformationFileName(field); 
		
		this.append("try {"); 
		this.pushStandardTabAndNewline();
		
		this.append(MappingInformationVariableName + " = " +
		 		"openFile(new File(\""+mappingInformationFileName+"\"));"); 
		this.newline(); 
		this.append("System.out.println(\"Mapping loaded from "+mappingInformationFileName+"\");"); 
		this.newline(); 
		
		NameStructure managerClassName = ModelConstants.getMappingManagerClassName(field); 
		
		// The manager class is looked up in the model by name; its abstract name types the local
		// variable, while the class in the model package supplies the static the-getter.
		NameStructure managerAbstractClassName = JavaTypesGenerator.generateAbstractName(this.model.getClass(managerClassName), true, false);
		NameStructure theGetterName = OraclePackageGenerator.generateTheGetterName(managerClassName); 
		
		this.append(
				managerAbstractClassName + " manager = " + 
					PackageStructureConstants.getModelPackageName() + "." + managerClassName + "." + 
					theGetterName + "();"); 
		this.newline();
		
		this.append("manager." + Operation.MappingManagerInitializationName + "(" + MappingInformationVariableName +");"); 
		
		this.popTab();
		this.newline();
		// Only IOException is caught; its message is printed, and the next field's block still
		// runs.
		this.append("}catch(IOException ioe){"); 
		this.pushStandardTabAndNewline();
		this.append("System.out.println(ioe.getMessage());"); 
		this.popTab();
		this.newline();
		
		this.append("}"); 
		this.newline(); 
	}
}
