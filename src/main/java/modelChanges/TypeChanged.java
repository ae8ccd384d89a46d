package modelChanges;

import java.util.Vector;

import model.InTypeObject;

/**
 * The status of a type whose fields or operations have changed; collects them.
 */
public class TypeChanged implements TypeEditStatus, TypeChangedCreatedOrDeleted {

	private Vector<InTypeObject> changes;

	public TypeChanged() {
		this.changes = new Vector<InTypeObject>();
	}

	public void add(InTypeObject changed) {
		this.changes.add(changed);
	}

	@Override
	public boolean isChanged() {
		return true;
	}

	@Override
	public void accept(TypeChangedCreatedDeletedVisitor visitor) {
		visitor.handleTypeChanged(this);
	}

}
