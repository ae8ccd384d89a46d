/*
 * References the Date singleton, with an optional source span, and reports itself as a date
 * reference to both kinds of visitor.
 */
package model;

import java.io.File;

public class DateTypeReference extends BaseTypeReference {

	public DateTypeReference() {
		super(DateType.getTheDateType());
	}

	public DateTypeReference(int startPosition, int endPosition, File file) {
		super(DateType.getTheDateType(), startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleDateTypeReference(this);
	}

	@Override
	public void accept(BaseTypeReferenceVisitor visitor) {
		visitor.handleDateTypeReference(this);
	}

	@Override
	public TypeReference copy() {
		// The copy points to the same type but has no start, end or file.
		return new DateTypeReference();
	}
}
