package selbeRex;

import model.Model;

/**
 * Generates the statements of ClassFacade.checkIfObjectExists (mark #####2 of ClassFacade.pkb):
 * a block that raises an application error if no object with the id <code>objectId</code> and
 * the class <code>classId</code> (the parameters of the procedure) is stored.
 */
public abstract class ObjectExistsGenerator extends Printer {

	protected static final String ObjectIdParameterName = "objectId";
	protected static final String ClassIdParameterName = "classId";
	private static final String CountName = "nmbr";

	protected Model model;

	public ObjectExistsGenerator(Model model) {
		this.model = model;
		pushStandardTab();
		pushStandardTab();
	}

	public String generate() {
		append("declare");
		pushStandardTabAndNewline();
		append(CountName + " " + OracleSchemaGenerator.OracleSchemaInteger + ";");
		popTabAndNewline();
		append("begin");
		pushStandardTabAndNewline();
		append("select count(*) into " + CountName + " from ");
		generateObjectSelection();
		append(";");
		newline();
		append("if " + CountName + " = 0 then");
		pushStandardTabAndNewline();
		append("raise_application_error(-20000, 'Object does not exist! Id: ' || " + ObjectIdParameterName + " || ' Class: ' || "
				+ ClassIdParameterName + ");");
		popTabAndNewline();
		append("end if;");
		popTabAndNewline();
		append("end;");
		newline();
		return result.toString();
	}

	/**
	 * Appends the tables and the condition that select the object with the id and the class.
	 */
	protected abstract void generateObjectSelection();
}
