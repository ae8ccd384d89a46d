/*
 * Variant for getters. In server interfaces it returns generic list or map proxy interface names
 * for collection fields, and otherwise falls back to the base naming.
 */
package selbeRex;

import model.Field;
import model.ObserveManyReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

public class JavaFieldTypeGeneratorInGetter extends JavaFieldTypeGenerator {

	private boolean inInterface;

	public JavaFieldTypeGeneratorInGetter(Field field, boolean forPersistence,
			boolean forTheField, boolean inInterface) {
		super(field, forPersistence, forTheField);
		this.inInterface = inInterface;
	}

	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		// Getters are not expected to see observe-many references; reaching one stops generation
		// with an Error.
		throw new Error("Modifier observer must have been dropped!");
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userTypeReferenceMany) {
		if (this.inInterface && this.forPersistence) {
			this.result = JavaTypesGenerator
					.generateGenericListProxiInterfaceName(userTypeReferenceMany);
		} else
			super.handleUserTypeReferenceMany(userTypeReferenceMany);
	}
	
	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		if (this.inInterface && this.forPersistence) {
			// The flag tells the map name whether the field has any hierarchies.
			this.result = JavaTypesGenerator
					.generateGenericMapProxiInterfaceName(map, !this.field.getHierarchies().isEmpty());
		} else
			super.handleUserTypeReferenceMap(map);
	}

}
