/*
 * Generates client GUI source in two separate parts. generate writes one detail panel class for
 * each class that is neither abstract nor server-only. Each panel's addFields builds one base-type
 * panel per accessible view field and registers it in a table under a per-field key.
 * generateDetailPanelFactoryMethod writes visitor handle methods that create those panel classes,
 * and it calls reset first, which generate does not. The FX variant adds panels through
 * getChildren().add. The Swing variant uses add and suppresses serial warnings.
 */
package selbeRex;

import constants.PackageStructureConstants;

import cymeRel.Settings;

import java.util.Iterator;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

public class DetailPanelGenerator extends Printer {
	private static final String DefaultDetailPanelName = "DefaultDetailPanel";
	/**
	 * Holds the same text as DefaultDetailPanelName, so the factory handlers and the class
	 * declarations use the same name, for example PersonDefaultDetailPanel for a class Person.
	 */
	private static final String DetailPanelSuffix = "DefaultDetailPanel";
	private static final String AddFieldsOperationName = "addFields";
	private static final String GetAnythingOperationName = "getAnything";
	private static final String AnythingFieldName = "anything";
	private static final String ScrollablePaneGetterName = "getScrollablePane";
	protected static final String PanelSuffix = "Panel";
	protected static final String BaseTypePanelName = "BaseTypePanel";
	protected static final String PanelHashtableName = "panels";
	protected static final String NameSeperator = "\\$\\$";

	private Model model;

	public DetailPanelGenerator(Model model){
		this.model = model;
	}


	public String generate(){
		this.generateDetailPanels();
		return result.toString();
	}

	public String generateDetailPanelFactoryMethod(){
		reset();
		pushStandardTabAndNewline();
		Iterator<Type> classes = model.iteratorOnClasses();
		while(classes.hasNext()){
			Type current = classes.next();
			// Uses the same filter as generateDetailPanels, so each handler creates a panel class
			// that generate emits.
			if(!current.isServerOnly() && !current.isAbstract()){
				this.generateDetailPanelHandler(current);
			}
		}
		return this.result.toString();
	}



	/**
	 * For example, class Person gives handlePerson(<view package>.<abstract name> object){ result
	 * = new PersonDefaultDetailPanel(handler, object); }.
	 */
	private void generateDetailPanelHandler(Type clss) {
		this.append(new StringBuilder("public void handle").
				append(clss.getName()).append("(").append(PackageStructureConstants.getViewPackageNameQualified()).
				append(".").
				append(JavaTypesGenerator.generateAbstractName(clss, false, false)).append(" object){").toString());
		this.pushStandardTabAndNewline();
		this.append(new StringBuilder("result = new ").append(clss.getName()).append(DetailPanelSuffix).
				append("(handler, object);").toString());
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}


	private void generateDetailPanels() {
		Iterator<Type> classes = this.model.iteratorOnClasses();
		while(classes.hasNext()){
			model.Class current = (model.Class)classes.next();
			if(!current.isServerOnly() && !current.isAbstract())this.generateDetailPanels(current);
		}
	}


	private void generateDetailPanels(model.Class clss) {
		// For example, class Person gives PersonDefaultDetailPanel extending DefaultDetailPanel.
		String panelName = clss.getName() + DefaultDetailPanelName;
		this.newline();
		if(!Settings.settings.isFXGUI()){
			this.append("@SuppressWarnings(\"serial\")");
			this.newline();
		}
		this.append(new StringBuilder("class ").append(panelName).append(" extends ").append(DefaultDetailPanelName).
				append("{").toString());
		this.pushStandardTabAndNewline();

		// Each key is declared as a class constant, and the panels.put calls in addFields name
		// these constants.
		this.generateConstants(clss);
		this.newline();

		this.append(new StringBuilder("protected ").append(panelName).
				append("(ExceptionAndEventHandler exceptionHandler, Anything anything) {").toString());
		this.pushStandardTabAndNewline();
		this.append("super(exceptionHandler, anything);");
		this.popTab();

		this.newline();
		this.append("}");

		this.newline();
		this.append(new StringBuilder("protected void ").append(AddFieldsOperationName).append("(){").toString());
		this.pushStandardTabAndNewline();
		this.generateFields(clss);
		this.popTab();

		this.newline();
		this.append("}");

		this.newline();
		// getAnything narrows the inherited anything field to this class's view type, so the field
		// getters in addFields can be called on it directly.
		String clssViewName = new StringBuilder(String.valueOf(PackageStructureConstants.getViewPackageNameQualified())).
				append(".").
				append(JavaTypesGenerator.generateAbstractName(clss, false, false)).toString();
		this.append(new StringBuilder("protected ").append(clssViewName).append(" ").append(GetAnythingOperationName).
				append("(){").toString());
		this.pushStandardTabAndNewline();
		this.append(new StringBuilder("return (").append(clssViewName).append(")this.").
				append(AnythingFieldName).append(";").toString());
		this.popTab();

		this.newline();
		this.append("}");

		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}

	private void generateConstants(model.Class clss) {
		// Declares a constant for every accessible view field, including fields for which
		// generateField emits no panel.
		Iterator<Field> fields = clss.getAllAccessibleViewFields().iterator();
		// A blank line before the constants is written only when there is at least one field.
		if(fields.hasNext())this.newline();
		while(fields.hasNext()){
			Field current = fields.next();
			this.generateConstant(current);
		}
	}

	/**
	 * The constant's name and its string value are the same key from getClassFieldName.
	 */
	private void generateConstant(Field field) {
		this.append(new StringBuilder("protected static final String ").append(this.getClassFieldName(field)).
				append(" = \"").append(this.getClassFieldName(field)).append("\";").toString());
		this.newline();
	}

	private void generateFields(model.Class clss) {
		Iterator<Field> fields = clss.getAllAccessibleViewFields().iterator();
		while(fields.hasNext()){
			Field current = fields.next();
			this.generateField(current);
		}

	}

	/**
	 * Each field gets its own try block, so in the generated code a ModelException from one panel
	 * is passed to the exception handler and the remaining fields are still added.
	 */
	private void generateField(final Field field) {
		field.getType().accept(new TypeReferenceVisitor(){

			@Override
			public void handleStringTypeReference(
					StringTypeReference stringTypeReference) {
				// A restricted string gets a RegularExpressionPanel. appendSuffix adds an extra
				// argument to it: the restriction taken from the regular-expression manager, under
				// the restriction name with its first letter lowered.
				if(stringTypeReference.getDefinition().isStringRestriction()){
					this.appendPrefix();
					append("RegularExpression");
					this.appendSuffix((StringTypeRestriction)stringTypeReference.getDefinition());
				}
				else this.handleStringTypeReference();
			}

			// This parameterless overload is shared with reference fields that are shown as
			// strings.
			public void handleStringTypeReference(){
				this.appendPrefix();
				append("String");
				this.appendSuffix(null);
			}

			@Override
			public void handleTextTypeReference(TextTypeReference reference) {
				this.appendPrefix();
				append("Text");
				this.appendSuffix(null);
			}

			@Override
			public void handleObserveManyReference(ObserveManyReference reference) {
				//Do nothing
			}

			@Override
			public void handleDateTypeReference(DateTypeReference reference) {
				this.appendPrefix();
				append("Date");
				this.appendSuffix(null);
			}

			@Override
			public void handleTimeStampTypeReference(
					TimeStampTypeReference reference) {
				this.appendPrefix();
				append("Timestamp");
				this.appendSuffix(null);
			}

			@Override
			public void handleUserTypeReference(
					UserTypeReference userTypeReference) {
				this.handleClientAsStringType(userTypeReference);
			}

			// A reference field gets a plain String panel only when it is marked client-as-string.
			// Otherwise nothing is emitted for it, although its constant still exists.
			private void handleClientAsStringType(
					UserTypeReference userTypeReference) {
				if(field.isClientAsString())this.handleStringTypeReference();
			}

			@Override
			public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userReferenceTypeMany) {
				this.handleClientAsStringType(userReferenceTypeMany);

			}

			@Override
			public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
				this.handleClientAsStringType(map);

			}

			@Override
			public void handleIntegerTypeReference(
					IntegerTypeReference integerTypeReference) {
				this.appendPrefix();
				append("Integer");
				this.appendSuffix(null);
			}

			@Override
			public void handleFractionTypeReference(
					FractionTypeReference fractionTypeReference) {
				this.appendPrefix();
				append("Fraction");
				this.appendSuffix(null);
			}


			// Together with appendSuffix this wraps the type word. An integer field yields: try{
			// BaseTypePanel panel = new IntegerPanel(this, "<view name>",
			// this.getAnything().<getter>()); then the add and put lines, and a catch block.
			private void appendPrefix() {
				append("try{");
				pushStandardTabAndNewline();
				append(BaseTypePanelName + " panel = new ");
			}

			private void appendSuffix(StringTypeRestriction restriction) {
				String viewName = new StringBuilder("\"").append(field.getName().getViewName()).append("\"").
						toString();
				// With external view names, the label is looked up at run time through ClientNames
				// by containing class and field name, not written as the literal view name.
				if(Settings.settings.isExternalViewNames()){
					viewName = new StringBuilder("ClientNames.getTheClientNames().getAttributeName(\"").
							append(field.getContainingType().getName()).
							append("\", \"").append(field.getName()).append("\")").toString();
				}
				append(new StringBuilder(PanelSuffix).append("(this, ").append(viewName).append(", this.")
						.append(GetAnythingOperationName).append("().").
						append(GetterSetterGenerator.generateGetterName(field.getName())).append("()").toString());
				// Only the regular-expression panel gets this third constructor argument. The
				// other callers pass null.
				if(restriction != null)append(new StringBuilder(", ").
						append(PackageStructureConstants.getCompleteRegularExpressionManagerName()).append(".").
						append(restriction.getName().firstToLowerCase()).toString());
				append(");");
				newline();
				String panelAdderOperation = Settings.settings.isFXGUI() ? "getChildren().add" : "add";
				append(new StringBuilder("this.").
						append(ScrollablePaneGetterName).append("().").append(panelAdderOperation).
						append("(panel);").toString());
				newline();
				// Stores the panel under the field's key constant, which generateConstants
				// declared earlier in the same class.
				append(new StringBuilder("this.").
						append(PanelHashtableName).append(".").
						append("put(").
						append(getClassFieldName(field)).
						append(", panel);").toString());
				popTab();
				newline();
				append("}catch(ModelException e){");
				pushStandardTabAndNewline();
				append("this.getExceptionAndEventhandler().handleException(e);");
				popTab();
				newline();
				append("}");
				newline();
			}
		});

	}

	protected String getClassFieldName(Field field) {
		return field.getContainingType().getName()+ NameSeperator + field.getName();
	}
}
