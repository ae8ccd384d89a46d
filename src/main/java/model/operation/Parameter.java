/*
 * Models an operation parameter. It carries a name and source position from SyntaxObject, a type
 * reference, preset and provider paths, and flags for final, checked, password and
 * shall-not-be-final. Position shifts from edits are applied to the parameter and to its type
 * reference. Visitors dispatch through handleParameter.
 */
package model.operation;

import java.io.File;

import model.NameStructure;
import model.ParameterOrField;
import model.ParameterOrFieldVisitor;
import model.SyntaxObject;
import model.TypeReference;
import model.expression.SequenceExpression;

public class Parameter extends SyntaxObject implements ParameterOrField {

	private TypeReference type;
	private boolean finalParameter;
	private SequenceExpression providerPath;
	private SequenceExpression presetPath;
	private boolean checked;
	private boolean password;
	private boolean shallNotBeFinal;

	public Parameter(NameStructure name, int startPosition, int endPosition, File file, TypeReference type, SequenceExpression presetPath, SequenceExpression providerPath) {
		super(name,startPosition,endPosition,file);
		initialize(type, presetPath, providerPath);
	}
	
	/**
	 * Shared by both constructors. shallNotBeFinal is not set here and keeps its default of false.
	 */
	private void initialize(TypeReference type, SequenceExpression presetPath, SequenceExpression providerPath) {
		this.type = type;
		this.providerPath = providerPath;
		this.presetPath = presetPath;
		this.finalParameter = false;
		this.checked = false;
		this.password = false;
	}
	
	/**
	 * Supplies new SequenceExpression objects instead of null, so hasPreset and hasProvider can
	 * call isEmpty on the paths.
	 */
	public Parameter(NameStructure name, TypeReference type) {
		super(name);
		initialize(type, new SequenceExpression(false), new SequenceExpression(false));		
	}
	
	public void setFinal(boolean b) {
		this.finalParameter = b;
	}
	public boolean isFinal() {
		return this.finalParameter;
	}
	
	public void adaptToInsert(int offset, int length, File file) {
		super.adaptToInsert(offset, length, file);
		type.adaptToInsert(offset,length,file);
	}
	public void adaptToRemove(int offset, int length, File file) {
		super.adaptToRemove(offset, length, file);
		type.adaptToRemove(offset,length,file);
	}	
	@Override
	public TypeReference getType() {
		return this.type;
	}
	
	public String toString() {
		return this.type.toString() + " " + getName();
	}

	public SequenceExpression getProviderPath() {
		return providerPath;
	}

	public SequenceExpression getPresetPath() {
		return presetPath;
	}

	public void setChecked(boolean b) {
		checked = b;
	}

	public boolean isChecked() {
		return checked;
	}
	
	public void setPassword(boolean b) {
		password = b;
	}

	public boolean isPassword() {
		return password;
	}

	/**
	 * Built with the name-and-type constructor, so the copy has fresh paths, no source position
	 * and shallNotBeFinal false. The type reference object is shared with the original.
	 */
	public Parameter copy() {
		Parameter result = new Parameter(this.getName(),this.getType());
		result.setFinal(this.isFinal());
		result.setChecked(this.isChecked());
		result.setPassword(this.isPassword());
		return result;
	}

	public boolean hasPreset() {
		return !getPresetPath().isEmpty();
	}

	public boolean hasProvider() {
		return !getProviderPath().isEmpty();
	}

	@Override
	public <T> T accept(ParameterOrFieldVisitor<T> visitor) {
		return visitor.handleParameter(this);
	}

	/**
	 * True only for a single-valued reference to a non-base type that is not a string restriction.
	 * A many-valued or base type gives false.
	 */
	public boolean isObjectValued() {
		TypeReference type = getType();
		return !type.isBaseTypeReference() && !type.isMany() && !type.getDefinition().isStringRestriction();
	}

	public void setShallNotBeFinal() {
		shallNotBeFinal = true;
	}

	public boolean shallNotBeFinal() {
		return shallNotBeFinal;
	}
	
}
