/*
 * A reference bound to the single time stamp type instance. Both accept methods end in
 * handleTimeStampTypeReference of their visitor.
 */
package model;

import java.io.File;

public class TimeStampTypeReference extends BaseTypeReference {

	public TimeStampTypeReference() {
		super(TimeStampType.getTheTimeStampType());
	}

	public TimeStampTypeReference(int startPosition, int endPosition, File file) {
		super(TimeStampType.getTheTimeStampType(), startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleTimeStampTypeReference(this);
	}

	@Override
	public void accept(BaseTypeReferenceVisitor visitor) {
		visitor.handleTimeStampTypeReference(this);
	}

	@Override
	public TypeReference copy() {
		// The copy is made through the constructor without positions, so it carries none of this
		// reference's positions.
		return new TimeStampTypeReference();
	}
}
