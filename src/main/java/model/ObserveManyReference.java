package model;

/**
 * Type of an observed collection field after completion: a reference to the
 * generated observer adapter class, which holds the original collection.
 * The client still sees the collection.
 */
public class ObserveManyReference extends UserTypeReference {

	private final UserTypeReferenceAbstractMany manyReference;

	public ObserveManyReference(NameStructure name, boolean extern, UserTypeReferenceAbstractMany manyReference) {
		super(name, extern);
		this.manyReference = manyReference;
	}

	public UserTypeReferenceAbstractMany getManyReference() {
		return manyReference;
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleObserveManyReference(this);
	}

	@Override
	public boolean isClientMany() {
		return true;
	}

	@Override
	public TypeReference copy() {
		ObserveManyReference result = new ObserveManyReference(getName(), isExtern(), manyReference);
		result.setDefinition(getDefinition());
		return result;
	}
}
