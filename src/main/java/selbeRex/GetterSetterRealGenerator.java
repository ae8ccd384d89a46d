/*
 * Emits the Java bodies of generated getters, setters, view accessors and the `this`-field
 * accessor, building on the inherited generator. Each overridden hook first runs the superclass
 * version, then appends a brace-enclosed body and picks one of two paths. Fields the class holds
 * itself are read or written directly. Fields reached through a delegatee are forwarded to that
 * delegatee's getter or setter. Casts depend on specialization, decorator flags and the global
 * access-restriction setting, and the `forPersistence` value passed in decides whether a delegatee
 * cast is emitted at all.
 */
package selbeRex;

import cymeRel.Settings;

import java.util.Iterator;

import model.BaseType;
import model.ClassReference;
import model.Field;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.SystemType;
import model.Type;
import model.operation.Operation;

public class GetterSetterRealGenerator extends GetterSetterGenerator {

	public GetterSetterRealGenerator(Printer printer, Model model, model.Class clss, boolean forDebug, int server1client2gwt3) {
		super(printer, model, clss, forDebug, server1client2gwt3);
	}

	/**
	 * Builds a persistence getter body: an own field (`delegatee` null) is read directly,
	 * otherwise the call goes through the delegatee with `forPersistence` true, so the delegatee
	 * cast may be applied.
	 */
	@Override
	protected void generateGetter(Field field, Type delegatee) {
		super.generateGetter(field, delegatee);
		append("{");
		pushStandardTabAndNewline();
		if (delegatee == null) {
			generateOwnGetter(field);
		} else {
			generateDelegatingGetter(delegatee, field, true);
		}
		popTab();
		newline(1);
		append("}");
		newline(1);
	}

	/**
	 * Mapped getters have no delegating variant; the body always reads the own field and then
	 * consults the map.
	 */
	@Override
	protected void generateMappedGetter(Field field) {
		super.generateMappedGetter(field);
		append("{");
		pushStandardTabAndNewline();
		generateOwnMappedGetter(field);
		popTab();

		newline(1);
		append("}");
		newline(1);

	}

	/**
	 * The generated code returns the raw field unless a `map` exists and holds an entry under the
	 * trimmed value, in which case the wrapper's value is returned. The wrapper type comes from
	 * the model by the wrapping-class name derived from the field's base type.
	 */
	private void generateOwnMappedGetter(Field field) {
		SystemType fieldType = field.getType().getDefinition();
		append(JavaTypesGenerator.generateAbstractName(fieldType, true, false) + " result = this." + field.getName() + ";");
		newline(1);
		append("if(map != null){");
			pushStandardTabAndNewline();
			append(JavaTypesGenerator.generateAbstractName(model.getType(ModelConstants.generateWrappingClassName((BaseType) fieldType)), forPersistence, false) + " mappedResultWrapper = map.getMap().get(result.trim());");
			newline(1);
			append("if(mappedResultWrapper != null)return mappedResultWrapper." + GetterSetterGenerator.generateGetterName(ModelConstants.WrapperValueFieldName) + "();");
			popTab();
			newline(1);
		append("}");
		newline(1);
		append("return result;");
	}

	/**
	 * The pre-initialize call is emitted before the return so the field is prepared before it is
	 * read. A specializable field gets a cast to the type it specializes to in this class. A
	 * decorator field that is neither map nor many is returned as the cast result of calling the
	 * create-decorator operation on the stored value.
	 */
	private void generateOwnGetter(Field field) {
		if (field.isPreInitialize()) {
			generatePreInitializeCall(field);
		}
		String cast = "";
		if (field.isSpecializable()) {
			cast = "(" + JavaTypesGenerator.generateAbstractName(field.getGeneralization().getTypeForSpecializedField(type), forPersistence, false) + ")";
		}
		String fieldAccess = "this." + field.getName();
		if (field.isDecorator()) {
			if (field.isNotMapOrMany()) {
				fieldAccess = "(" + JavaTypesGenerator.generateAbstractName(field.getDecoratorType().getDefinition(), forPersistence, false) + ")" + fieldAccess + "." + ModelConstants.CreateDecoratorOperationName + "()";
			}
		}
		append("return " + cast + fieldAccess + ";");
	}

	private void generatePreInitializeCall(Field field) {
		append("this." + Operation.generatePreInitializeOperationName(field.getName()) + "();");
		newline(1);
	}

	/**
	 * The `forPersistence` parameter hides the inherited field of the same name. Persistence
	 * getters pass true and view getters pass false, so only persistence getters can wrap the
	 * delegatee access in a cast. That cast is also dropped when access restrictions are off. A
	 * specialization-root field casts the whole result to its specialized type.
	 */
	private void generateDelegatingGetter(Type delegatee, Field field, boolean forPersistence) {
		String specializableCast = "";
		if (field.isSpecializationRoot()) {
			specializableCast = "(" + JavaTypesGenerator.generateAbstractName(field.getTypeForSpecializedField(type), forPersistence, true) + ")";
		}
		String delegateeTypeCastStart = "";
		String delegateeTypeCastEnd = "";
		if (forPersistence) {
			delegateeTypeCastStart = Settings.settings.isWithoutAccessRestrictions() ? "" : "((" + JavaTypesGenerator.generateAbstractName(delegatee, true, true) + ")";
			delegateeTypeCastEnd = Settings.settings.isWithoutAccessRestrictions() ? "" : ")";
		}
		append("return " + specializableCast + delegateeTypeCastStart + "this." + generateGetterName(ModelConstants.generateDelegateeName(delegatee)) + "()" + delegateeTypeCastEnd + "."
				+ generateGetterName(field.getName()) + "();");
	}

	/**
	 * Used only by view setters: forwards `newValue` to the delegatee's setter with no cast. The
	 * overload that takes `(Field, Type)` handles persistence setters.
	 */
	private void generateDelegatingSetter(Type delegatee, Field field, boolean forPersistence) {
		append("this." + generateGetterName(ModelConstants.generateDelegateeName(delegatee)) + "()" + "." + generateSetterName(field.getName()) + "(" + "newValue);");
	}

	/**
	 * Abstract types get only a terminating semicolon, so no body. For other types, non-decorators
	 * whose `this`-field is still null get a proxy built from `getId()` and `getClassId()`, which
	 * has `getTheObject()` called on it before it is returned. Decorators skip the null check and
	 * always return the cast field.
	 */
	@Override
	protected void generateThisField() {
		super.generateThisField();
		if (type.isAbstract()) {
			append(";");
		} else {
			NameStructure typeName = JavaTypesGenerator.generateAbstractName(type, true, true);
			append("{");
			pushStandardTabAndNewline();
			if (!type.isDecorator()) {
				append("if(this." + ModelConstants.THISFieldName + " == null){");
				pushStandardTabAndNewline();
				append(typeName + " result = (" + typeName + ")" + "PersistentProxi" + ".createProxi(this.getId(),this.getClassId());");
				newline(1);
				append("result.getTheObject();");
				newline(1);
				append("return result;");
				popTab();
				newline(1);
				append("}");
			}
			append("return " + "(" + typeName + ")this." + ModelConstants.THISFieldName + ";");
			popTab();
			newline(1);
			append("}");
		}
		newline(1);
	}

	/**
	 * View getters are produced only for observer fields or fields whose type is not server-only;
	 * for any other field nothing, not even the inherited part, is emitted.
	 */
	@Override
	protected void generateViewGetter(Field field, Type delegatee) {
		if (field.isObserver() || !field.getType().isServerOnly()) {
			super.generateViewGetter(field, delegatee);
			append("{");
			pushStandardTabAndNewline();
			if (delegatee == null) {
				generateOwnViewGetter(field);
			} else {
				generateDelegatingViewGetter(field, delegatee);
			}
			popTab();
			newline(1);
			append("}");
			newline(1);
		}
	}

	/**
	 * Same filter as view getters, and additionally nothing is emitted when `gwt` is set, so GWT
	 * targets get view getters but no view setters.
	 */
	@Override
	protected void generateViewSetter(Field field, Type delegatee) {
		if (!gwt && (field.isObserver() || !field.getType().isServerOnly())) {
			super.generateViewSetter(field, delegatee);
			append("{");
			pushStandardTabAndNewline();
			if (delegatee == null) {
				generateOwnViewSetter(field);
			} else {
				generateDelegatingViewSetter(field, delegatee);
			}
			popTab();
			newline(1);
			append("}");
			newline(1);
		}
	}

	private void generateOwnViewGetter(Field field) {
		String cast = "";
		if (field.isSpecializable()) {
			cast = "(" + JavaTypesGenerator.generateAbstractName(field.getGeneralization().getTypeForSpecializedField(type), forPersistence, false) + ")";
		}
		append("return " + cast + "this." + field.getName() + ";");
	}

	private void generateOwnViewSetter(Field field) {
		append("this." + field.getName() + " = newValue;");
	}

	private void generateDelegatingViewGetter(Field field, Type delegatee) {
		generateDelegatingGetter(delegatee, field, false);
	}

	private void generateDelegatingViewSetter(Field field, Type delegatee) {
		generateDelegatingSetter(delegatee, field, false);
	}

	/**
	 * Persistence setter: an own field is assigned through the generated setter expression,
	 * otherwise the call is routed through the `(Field, Type)` delegating overload.
	 */
	@Override
	protected void generateSetter(Field field, Type delegatee) {
		super.generateSetter(field, delegatee);
		append("{");
		pushStandardTabAndNewline();
		if (delegatee == null) {
			generateOwnSetter(field);
		} else {
			generateDelegatingSetter(field, delegatee);
		}
		popTab();
		newline(1);
		append("}");
		newline(1);
	}

	/**
	 * A field that is itself a delegatee reference is fanned out to every covered class that
	 * provides it. Any other field goes to the single given delegatee.
	 */
	private void generateDelegatingSetter(Field field, Type delegatee) {
		if (field.isDelegateeField()) {
			generateDelegateeSetter(field);
		} else {
			generateRealDelegatingSetter(field, delegatee);
		}
	}

	private void generateRealDelegatingSetter(Field field, Type delegatee) {
		String delegateeTypeCastStart = Settings.settings.isWithoutAccessRestrictions() ? "" : "((" + JavaTypesGenerator.generateAbstractName(delegatee, true, true) + ")";
		String delegateeTypeCastEnd = Settings.settings.isWithoutAccessRestrictions() ? "" : ")";
		append(delegateeTypeCastStart + "this." + generateGetterName(ModelConstants.generateDelegateeName(delegatee)) + "()" + delegateeTypeCastEnd + "."
				+ generateSetterName(field.getName()) + "(" + "newValue);");
	}

	// Passes the new value on to every covered class that provides the field.
	private void generateDelegateeSetter(Field field) {
		// Statements are separated by a newline only between emitted calls (tracked by `first`).
		// If no covered class provides the field, the body stays empty.
		Iterator<ClassReference> coveredClasses = type.getCoveredClasses().iterator();
		boolean first = true;
		while (coveredClasses.hasNext()) {
			model.Class delegatee = coveredClasses.next().getDefinition();
			if (delegatee.provides(field)) {
				if (!first) {
					newline(1);
				}
				String delegateeTypeCastStart = Settings.settings.isWithoutAccessRestrictions() ? "" : "((" + JavaTypesGenerator.generateAbstractName(delegatee, true, true) + ")";
				String delegateeTypeCastEnd = Settings.settings.isWithoutAccessRestrictions() ? "" : ")";
				append(delegateeTypeCastStart + "this." + generateGetterName(ModelConstants.generateDelegateeName(delegatee)) + "()" + delegateeTypeCastEnd + "."
						+ generateSetterName(field.getName()) + "(" + "newValue);");
				first = false;
			}
		}
	}

	/**
	 * Any string-field exception text is emitted before the assignment, so its check runs before
	 * the value is stored; an empty result adds nothing.
	 */
	private void generateOwnSetter(Field field) {
		StringFieldExceptionGenerator exceptionGenerator = new StringFieldExceptionGenerator(field);
		boolean forSetter = false;
		String exception = exceptionGenerator.generate(forSetter);
		if (!exception.equals("")) {
			append(exception);
			newline(1);
		}
		SetterExpression generator = new SetterExpression(type, field);
		append(generator.generate(forPersistence, forDebug));
	}

}
