/*
 * Builds the body of a factory that turns a class id into a remote server object. It emits one
 * if-line per non-abstract server in the model.
 */
package selbeRex;

import java.util.Iterator;

import model.Model;
import model.Server;
import model.Type;

class CreateServerGenerator{
	private Model model;
	private StringBuffer result;
	protected CreateServerGenerator(Model model){
		this.model = model;
	}

	protected String generate(){
		// The three leading tabs indent the first if-line. Each later line gets its indent from
		// the tabs that end the line before it.
		this.result = new StringBuffer("\t\t\t");
		Iterator<Type> servers = this.model.getServers().iterator();
		while(servers.hasNext()){
			Server current = (Server)servers.next();
			if(!current.isAbstract()){
				this.generate(current);
			}
		}

		return this.result.toString();
	}

	private void generate(Server server) {
		// For example, server number 5 gives: if(classId == 5)return new
		// Remote<name>(connectionName, userName, (<abstract
		// type>)PersistentProxi.createProxi(objectId, classId));
		this.result.append(new StringBuilder("if(classId == ").append(server.getNo()).append(")return new ").
				append("Remote").
				append(server.getName()).append("(connectionName, userName, (").
				append(JavaTypesGenerator.generateAbstractName(server, true, true)).
				append(")").append("PersistentProxi").
				append(".createProxi(objectId, classId));\n\t\t\t").
				toString());
	}
}
