/*
 * Emits an Oracle row trigger that fires after each insert into the deleted-objects table. For
 * every concrete class that implements hierarchies with database support, it calls each hierarchy
 * facade's removal operation with the inserted row's primary key. generate returns the whole
 * inherited result buffer, including anything appended to it earlier.
 */
package selbeRex;

import java.util.Iterator;

import model.Interface;
import model.Model;
import model.Type;

public class DatabaseSupportedHierarchiesDeleteTriggerGenerator extends Printer {
	public static final String DeletedObjectsHierarchyTriggerName = "DltdObjctsTrggr";

	private Model model;

	DatabaseSupportedHierarchiesDeleteTriggerGenerator(Model model){
		this.model = model;
	}

	public String generate(){
		this.generateTrigger();
		return result.toString();
	}

	private void generateTrigger() {
		this.append(new StringBuilder("create or replace trigger ").append(DeletedObjectsHierarchyTriggerName).append(
				" after insert on ").
				append(OracleSchemaGenerator.DeletedObjectTableName).toString());
		this.newline();
		this.append("for each row begin");
		this.pushStandardTabAndNewline();
		generatePackageCalls();

		this.popTabAndNewline();
		append("end;");
		this.newline();
		this.newline();
	}

	private void generatePackageCalls() {
		Iterator<Type> classes = this.model.iteratorOnClasses();
		while(classes.hasNext()){
			model.Class current = (model.Class)classes.next();
			// Only classes that are not abstract and have hierarchies with database support get an
			// if-branch. If none qualify, nothing is written between "for each row begin" and
			// "end;".
			if(!current.isAbstract() && current.implementsHierarchiesWithDatabaseSupport()){
				generatePackageCalls(current);
			}
		}

	}

	private void generatePackageCalls(model.Class clss) {
		// Dispatches on the inserted row's instance-of column, so each branch runs only for rows
		// of that class number. For example, class number 7 gives "if :new.<instanceOf> = 7 then".
		this.append(new StringBuilder("if :new.").append(OracleSchemaGenerator.InstanceOfFieldName).append(" = ").
				append(clss.getNo()).append(" then").toString());
		this.pushStandardTabAndNewline();

		Iterator<Interface> hierarchyInterfaces = clss.iteratorOnImplementedHierarchiesWithDatabaseSupport();
		while(hierarchyInterfaces.hasNext()){
			Interface current = hierarchyInterfaces.next();
			this.append(OraclePackageGenerator.generateFacadeName(current.getName()) + "." +
					OraclePackageGenerator.RemoveObjectFromHierarchySupportTableOperationName + "(:new." +
					OracleSchemaGenerator.PrimaryKeyName + ");");
			// The line break is skipped after the last call, so the line break that precedes "end
			// if;" is not doubled.
			if(hierarchyInterfaces.hasNext()) this.newline();
		}

		this.popTabAndNewline();
		this.append("end if;");
		this.newline();
	}
}
