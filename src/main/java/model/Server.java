/*
 * A class acting as a server: isServer answers true, and its operation views are derived from the
 * complete interface. iteratorOnRemoteInterface yields the operations this server adds over its
 * parent server. hasExternalOperation and iteratorOnStandardViewOperations filter out internal
 * (and no-view) operations. getTypesWithPossibleContextMenu collects the object types of the
 * standard operations' first parameters.
 */
package model;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import model.operation.Operation;
import model.operation.OperationList;
import model.operation.Parameter;
import model.operation.ParameterList;

public class Server extends Class {
	public Server(TypeModifier modifier, NameStructure name, int endPosition, File file, ClassReference extension,
			InterfaceReferenceList implementations, ClassReferenceList covers) {
		// A server always starts with an empty short-definition list.
		super(modifier, name, endPosition, file, extension, implementations, covers,new ClassShortDefinitionList());
	}

	@Override
	public boolean isServer() {
		return true;
	}

	public boolean isServerRoot() {
		if (isRootClass()) {
			return true;
		} else {
			// A non-root class still counts as a server root when its superclass neither is nor
			// extends a server.
			return ! getExtension().getDefinition().extendsOrIsServer();
		}
	}
	
	@Override
	public boolean hasExternalOperation() {
		Iterator<Operation> operations= iteratorOnRemoteInterface();
		while (operations.hasNext()) {
			Operation current = operations.next();
			if (! current.isInternal()) {
				return true;
			}
		}
		return false;
	}

	public Iterator<Operation> iteratorOnRemoteInterface() {
		if (isServerRoot()) {
			return iteratorOnCompleteInterface(false);
		} else {
			// Starts from copy() of the complete interface and removes every operation the parent
			// server exposes, so only the operations added at this level remain.
			OperationList result = getCompleteInterface().copy();
			Iterator<Operation> inherited = (getParentServer().iteratorOnCompleteInterface(false));
			while (inherited.hasNext()) {
				Operation current = inherited.next();
				result.remove(current);
			}
			return result.iterator(false);
		}
	}
	
	public TypeList getTypesWithPossibleContextMenu(boolean checkedOnly) {
		TypeList result = new TypeList();
		Iterator<Operation> operations = iteratorOnStandardViewOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			ParameterList parameters = current.getParameters();
			// Operations without parameters are skipped, which also keeps next() from running on
			// an empty list.
			if (parameters.getLength() == 0) {
				continue;
			}
			Parameter firstParameter = parameters.iterator().next();
			// With checkedOnly false, every object-valued first parameter contributes its type;
			// with true, only checked ones do.
			if (firstParameter.isObjectValued() && (! checkedOnly || firstParameter.isChecked())) {
				result.add((Type) firstParameter.getType().getDefinition());
			}
		}
		
		return result;
	}
	
	
	public Iterator<Operation> iteratorOnStandardViewOperations() {
		ArrayList<Operation> result = new ArrayList<Operation>();
		Iterator<Operation> operations = iteratorOnCompleteInterface(true);
		while (operations.hasNext()) {
			Operation current = operations.next();
			if (! current.isInternal() && ! current.isNoView()) {
				result.add(current);
			}
		}
		return result.iterator();
	}
}
