/*
 * Visitor that turns a field's type reference into the Java type name used in generated code, for
 * the server (persistence) or the client side. generate handles the client-only cases first. It
 * then dispatches on the reference so that one handle method stores the answer in result, which
 * generate returns. Subclasses adjust the user-type case through getInterfaceDecision and override
 * the collection cases.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

public class JavaFieldTypeGenerator implements TypeReferenceVisitor {

	protected Field field;

	private TypeReference type;

	/**
	 * Set by whichever handle method the dispatch reaches, then returned by generate.
	 */
	protected NameStructure result;

	protected boolean forPersistence;

	/**
	 * When true, user types always use the interface form, and on the server decorator types are
	 * not substituted.
	 */
	private boolean forTheField;

	public JavaFieldTypeGenerator(Field f, boolean forPersistence,
			boolean forTheField) {
		this.field = f;
		this.type = this.field.getType();
		this.forPersistence = forPersistence;
		this.forTheField = forTheField;
	}

	protected NameStructure generate() {
		// Fields flagged client-as-string become String on the client regardless of their model
		// type.
		if (this.field.isClientAsString() && !this.forPersistence) {
			return JavaFacadeGenerator.JavaString;
		} else {
			// On the client, an observer field is typed by the observee field of the observer
			// class it references.
			if (this.field.isObserver() && !this.forPersistence) {
				this.type = ((model.Class) this.type.getDefinition()).getField(
						ModelConstants.ObserverClassObserveeFieldName
								.getLongName()).getType();
			}
			this.type.accept(this);
			return this.result;
		}
	}

	@Override
	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.result = JavaFacadeGenerator.JavaString;
	}

	@Override
	public void handleTextTypeReference(TextTypeReference textTypeReference) {
		this.result = JavaFacadeGenerator.JavaText;
	}

	@Override
	public void handleDateTypeReference(DateTypeReference dateTypeReference) {
		// Dates and timestamps use distinct server and client Java types.
		this.result = ((this.forPersistence) ? ModelConstants.JavaServerDate
				: ModelConstants.JavaClientDate);
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = ((this.forPersistence) ? ModelConstants.JavaServerTimestamp
				: ModelConstants.JavaClientTimestamp);
	}

	@Override
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result = JavaFacadeGenerator.JavaInteger;
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.result = PackageStructureConstants.getCompleteJavaFraction();
	}

	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		SystemType c = this.field.getType()
				.getDefinition();
		// Decorated fields are named by their decorator type everywhere except in a server field
		// declaration.
		if (!this.forPersistence || !this.forTheField) {
			if (this.field.isDecorator()) {
				c = this.field.getDecoratorType().getDefinition();
			}
		}
		// The third argument asks for the interface name. forTheField forces it; otherwise the
		// overridable decision applies, which is false here.
		this.result = JavaTypesGenerator.generateAbstractName(c,
				this.forPersistence,
				this.forTheField ? true : this.getInterfaceDecision());
	}

	protected boolean getInterfaceDecision() {
		return false;
	}

	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		this.handleUserTypeReference(reference);
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany typeReferenceMany) {
		Type containingClass = field.getContainingType();
		// On the server, a many-field of an exception class becomes a search list of the element
		// type, and any other becomes a many-proxy named from the containing class and field. The
		// client uses a generic view collection type.
		this.result = (this.forPersistence ? (containingClass.isException() ? JavaTypesGenerator
				.generateSearchListName(this.field.getType().getDefinition())
				: JavaTypesGenerator.generateManyProxiName(containingClass
						.getName(), field.getName()))
				: JavaTypesGenerator.generateViewManyTypeNameGeneric(typeReferenceMany));
	}
	
	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		Type containingClass = field.getContainingType();
		this.result = (this.forPersistence ?JavaTypesGenerator.generateManyProxiName(containingClass
						.getName(), field.getName())
				: JavaTypesGenerator.generateViewManyTypeNameGeneric(map));
	}
	
}
