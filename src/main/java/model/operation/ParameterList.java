package model.operation;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import model.ResultTypeReference;
import model.TypeReference;

/**
 * The parameters of an operation, in their order.
 */
public class ParameterList implements Iterable<Parameter> {

	private static final String InternalSeparator = ",";

	private Vector<Parameter> parameters;

	public ParameterList() {
		this.parameters = new Vector<Parameter>();
	}

	public void add(Parameter parameter) {
		this.parameters.add(parameter);
	}

	@Override
	public Iterator<Parameter> iterator() {
		return this.parameters.iterator();
	}

	public int getLength() {
		return this.parameters.size();
	}

	/**
	 * @return the position of the parameter counted from 0, -1 if it is not in the list
	 */
	public int getPositionNo(Parameter parameter) {
		return this.parameters.indexOf(parameter);
	}

	/**
	 * @return a new list of copies of the parameters
	 */
	public ParameterList copy() {
		ParameterList result = new ParameterList();
		for (Parameter current : this.parameters)
			result.add(current.copy());
		return result;
	}

	/**
	 * The parameter part of an operation key: the parameter types, "many" marked.
	 * The external key is an identifier: dots, template brackets and commas are spelled out.
	 */
	public String getkey(boolean internalKeySeparator) {
		StringBuffer key = new StringBuffer();
		for (Parameter current : this.parameters) {
			if (key.length() > 0)
				key.append(InternalSeparator);
			TypeReference type = current.getType();
			key.append(type.getName().getLongName());
			if (!type.isNotManyOrMap())
				key.append(internalKeySeparator ? Operation.InternalManySymbolInKey : Operation.ExternalManySymbolInKey);
		}
		if (internalKeySeparator)
			return key.toString();
		return key.toString().replace(".", Operation.ExternalDot).replace("<", Operation.ExternalTemplateOpen)
				.replace(">", Operation.ExternalTemplateClose).replace(InternalSeparator, Operation.ExternalSeparator);
	}

	public boolean containsPosition(int position, File file) {
		return getCurrentReference(position, file) != null;
	}

	/**
	 * @return the parameter type at the position, null if there is none
	 */
	public ResultTypeReference getCurrentReference(int position, File file) {
		for (Parameter current : this.parameters) {
			if (current.getType().containsPosition(position, file))
				return current.getType();
		}
		return null;
	}

	public void adaptToInsert(int offset, int length, File file) {
		for (Parameter current : this.parameters)
			current.adaptToInsert(offset, length, file);
	}

	public void adaptToRemove(int offset, int length, File file) {
		for (Parameter current : this.parameters)
			current.adaptToRemove(offset, length, file);
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("(");
		for (Parameter current : this.parameters) {
			if (result.length() > 1)
				result.append(", ");
			result.append(current);
		}
		return result.append(")").toString();
	}

}
