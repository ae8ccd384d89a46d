/*
 * Server-side field type resolver that always answers with the interface name for user types.
 */
package selbeRex;

import model.Field;

class JavaFieldTypeForMetaInitializationGenerator extends JavaFieldTypeGenerator {

	public JavaFieldTypeForMetaInitializationGenerator(Field f) {
		super(f, true, false);
	}

	@Override
	protected boolean getInterfaceDecision() {
		return true;
	}

}
