package selbeRex;

import model.BaseTypeReference;

/**
 * Gives the type of a parameter of an indexed getter: the package type of the indexed field.
 */
class IndexedGetterParameterTypeGenerator {

	public String generate(BaseTypeReference type) {
		return OracleFieldTypeGenerator.generateType(type, false).toString();
	}
}
