package selbeRex;

import model.Class;
import model.Field;
import model.TypeReference;

/**
 * Generates the actual parameters of the constructor call that creates a new object without
 * given values (the singleton in a fake facade): the default value of each base typed field and
 * null for each object field, from the root class downwards, each followed by a comma.
 */
class DefaultActualValuesForNewGenerator {

	protected String generate(Class clss) {
		String result = clss.isRootClass() ? "" : this.generate(clss.getExtension().getDefinition());
		for (Field current : clss.getOwnReachableFields(true, false)) {
			TypeReference type = current.getType();
			if (type.isBaseTypeReference() || type.isNotManyOrMap()) {
				DefaultValueGenerator defaultValue = new DefaultValueGenerator();
				type.accept(defaultValue);
				result += defaultValue.generate() + ",";
			}
		}
		return result;
	}

}
