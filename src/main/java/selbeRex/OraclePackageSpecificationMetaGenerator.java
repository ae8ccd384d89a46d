package selbeRex;

import model.Class;

/**
 * Generates the package specification of a class facade for the meta schema: the getters return
 * the collections of ObjectFacade and ClassFacade, so no own records or cursors are declared.
 */
public class OraclePackageSpecificationMetaGenerator extends OraclePackageSpecificationHierarchyGenerator {

	public OraclePackageSpecificationMetaGenerator(Class clss) {
		super(clss, Meta);
	}

	@Override
	protected void generateTypes() {
	}
}
