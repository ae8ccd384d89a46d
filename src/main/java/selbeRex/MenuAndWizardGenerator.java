/*
 * Generates the Java source text that a client view class needs for operations of one server: a
 * context-menu builder, a toolbar button list, optional filter methods, and one wizard class for
 * each operation that takes parameters. The clientTrueGwtFalse flag together with the global FX
 * setting picks one of three output dialects: Swing, JavaFX or GWT. getResult calls the generate
 * methods in a fixed order. Each generate method appends to the inherited printer buffer and
 * pushes and pops tab levels, so every push needs its matching pop. Wizards come from a resource
 * template whose placeholders are filled in. The panelNo, index and presetResult fields carry
 * state between calls.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.FileManagement;
import cymeRel.Settings;

import java.io.IOException;
import java.util.Iterator;

import model.ClassOrInterfaceVisitor;
import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.GeneratedStringTypeRestriction;
import model.IntegerTypeReference;
import model.Interface;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.ResultTypeReference;
import model.Server;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.StringTypeRestrictionVisitor;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceAbstractMany;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;
import model.expression.SequenceExpression;
import model.expression.SimpleExpression;
import model.operation.Operation;
import model.operation.Parameter;
import model.operation.ParameterList;

/**
 * The append, newline and tab-level methods come from Printer; they build the text that getResult
 * returns.
 */
public class MenuAndWizardGenerator extends Printer {

	private static final String ServerFilterPrefix = "filter_";

	private static final String ClientFilterPrefix = "filter";

	/**
	 * With server filters on, the name is "filter_" plus the long name; otherwise it is "filter"
	 * plus the name with its first letter raised. This method is public and static, so other
	 * generators can produce exactly the name that generateFilter declares and generateMenuItem
	 * calls.
	 */
	public static String generateFilterName(Operation operation) {
		return Settings.settings.isWithServerFilters() ? ServerFilterPrefix
				+ operation.getName().getLongName() : ClientFilterPrefix
				+ operation.getName().firstToUpperCase();
	}

	/**
	 * Name of the generated method that builds the popup menu for a selected object; generateMenus
	 * declares it.
	 */
	private final static String GetContextMenuOperationName = "getContextMenu";

	private final static String WizardIndicator = "...";

	/**
	 * Generated menu and toolbar actions call this method on a new wizard to pass the selected
	 * object in as the first argument.
	 */
	private final static String SetFirstParameterOperationName = "setFirstArgument";

	private final static String StaticIndicator = "(S)";

	/**
	 * GWT always gets its own button class; only the Swing/FX client looks at the FX setting. For
	 * example, an FX client gets "javafx.scene.control.Button".
	 */
	private String getButtonType() {
		String ClientButton = (Settings.settings.isFXGUI()) ? "javafx.scene.control.Button"
				: "javax.swing.JButton";
		return clientTrueGwtFalse ? ClientButton
				: "com.google.gwt.user.client.ui.Button";
	}

	/**
	 * GWT always gets "MenuBarGoja", whatever the FX setting says; Swing gets JPopupMenu and FX
	 * gets ContextMenu.
	 */
	private final String getPopupMenuName() {
		return (clientTrueGwtFalse) ? (Settings.settings.isFXGUI()) ? "ContextMenu"
				: "JPopupMenu"
				: "MenuBarGoja";
	}

	/**
	 * Swing gets a fully qualified name, while FX and GWT both get the plain "MenuItem". The
	 * generated file therefore has to import the right MenuItem class for its dialect.
	 */
	private final String getContextMenuItemName() {
		return (clientTrueGwtFalse) ? (Settings.settings.isFXGUI()) ? "MenuItem"	
				: "javax.swing.JMenuItem"
				: "MenuItem";
	}

	/**
	 * This instance field reads Settings once, when the generator is built. It is a fragment that
	 * starts with ", new ..." and is added as the last constructor argument of ReturnValueView. It
	 * sizes the view to 8/9 of the navigation panel; for example, a 900x450 panel gives 800x400.
	 */
	private final String NavigationScrollPaneDimension = ", new "
			+ ((Settings.settings.isFXGUI()) ? "javafx.geometry.Dimension2D"
					: "java.awt.Dimension")
			+ "(getNavigationPanel().getWidth()*8/9,"
			+ "getNavigationPanel().getHeight()*8/9)";

	/**
	 * This getter, the field and the setter below are the generated members that store the filter
	 * string the server returns for the current selection.
	 */
	private final static String PreCalculatedFiltersGetterName = "getPreCalculatedFilters";

	private final static String PreCalculatedFiltersName = "preCalculatedFilters";

	private final static String PreCalculatedFiltersSetterName = "setPreCalculatedFilters";

	private final static String MenuItemSuffix = "MenuItem";

	/**
	 * Name of the generated visitor interface that has one handle overload for each standard view
	 * operation.
	 */
	private static final String MenuItemVisitorName = "MenuItemVisitor";

	/**
	 * The class name is the operation key with its first letter raised, followed by "MenuItem".
	 * The visitor interface, the menu item subclasses, the toolbar icon lookup and the wizard
	 * OK-button icon all build this name here, so they always agree.
	 */
	private static String generateContextMenuItemClassName(Operation operation) {
		return new NameStructure(operation.getKey(false, false))
				.firstToUpperCase() + MenuItemSuffix;
	}

	private Server server;

	/**
	 * true when generating for the Swing or JavaFX client, false for GWT
	 */
	private boolean clientTrueGwtFalse;

	private Model model;
	/**
	 * Holds "<ClientViewName>.this", an outer-instance reference. Under FX it is passed as an
	 * extra argument to ReturnValueView and is substituted for #####G in wizards.
	 */
	final String exceptionHandlerObjectName ;

	public MenuAndWizardGenerator(Server server, Model model,
			boolean clientTrueGwtFalse) {
		this.server = server;
		this.model = model;
		this.clientTrueGwtFalse = clientTrueGwtFalse;
		exceptionHandlerObjectName = JavaTypesGenerator.generateClientViewName(this.server) + ".this" ;
	}

	/**
	 * The order is fixed: menu item classes (Swing/FX only, because GWT uses Command objects),
	 * toolbar buttons, menus, the filter field (only when filters come from the server), filters,
	 * then wizards. The opening push sets the base indentation that generateWizard temporarily
	 * pops.
	 */
	public String getResult() throws IOException {
		pushStandardTabAndNewline();
		if (clientTrueGwtFalse) generateMenuItemClasses();
		generateToolButtonVectorProvider();
		generateMenus();
		if (Settings.settings.isWithServerFilters())
			generatePreCalculationField();
		generateFilters();
		generateWizards();
		newline();
		return result.toString();
	}

	/**
	 * Emits a visitor pattern into the client: one interface, one abstract superclass, and one
	 * subclass for each standard view operation. The icon lookup can then dispatch on the concrete
	 * menu item type.
	 */
	private void generateMenuItemClasses() {
		generateMenuItemVisitorInterface();
		newline();
		generateMenuItemSuperClass();
		newline();
		Iterator<Operation> operations = server
				.iteratorOnStandardViewOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			generateMenuItemClasses(current);
		}
	}

	/**
	 * Emits one handle declaration for each operation. A newline is written only between entries,
	 * so the closing brace follows the last entry directly.
	 */
	private void generateMenuItemVisitorInterface() {
		// interface MenuItemVisitor
		append("interface " + MenuItemVisitorName + "{");
		pushStandardTabAndNewline();
		Iterator<Operation> operations = server
				.iteratorOnStandardViewOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			generateMenuItemVisitorHandleOperation(current);
			if (operations.hasNext()) {
				newline();
			}
		}
		popTabAndNewline();
		append("}");
	}

	/**
	 * Each handle returns the dialect's icon class, ImageView or Icon, and takes the operation's
	 * own menu item subclass. Overload resolution then picks the right entry.
	 */
	private void generateMenuItemVisitorHandleOperation(Operation operation) {
		append(getIconClass() + " handle(" + generateContextMenuItemClassName(operation) + " menuItem);");
	}

	/**
	 * The abstract superclass is named after the server and extends the dialect's menu item type.
	 * Every per-operation item class extends it.
	 */
	private void generateMenuItemSuperClass() {
		// class <Server>MenuItem extends the menu item class
		append("private abstract class " + generateMenuItemSuperClassName(this.server)
				+ " extends " + getContextMenuItemName() + "{");
		pushStandardTabAndNewline();
		generateMenuItemSuperClassConstructor();
		generateVisitorAcceptOperation();
		popTabAndNewline();
		append("}");
	}

	private void generateVisitorAcceptOperation() {
		append("abstract protected " + getIconClass() + " accept("
				+ MenuItemVisitorName + " visitor);");
	}

	/**
	 * The generated constructor calls getIconForMenuItem(this), so each item gets its graphic as
	 * soon as it is created. FX uses setGraphic; Swing uses setIcon.
	 */
	private void generateMenuItemSuperClassConstructor() {
		append("private " + generateMenuItemSuperClassName(this.server)
				+ "(){");
		pushStandardTabAndNewline();
		String iconSetter = (Settings.settings.isFXGUI()) ? "setGraphic"
				: "setIcon";
		append("this." + iconSetter + "(getIconForMenuItem(this));");
		popTabAndNewline();
		append("}");
		newline();
	}

	/**
	 * For example, a server named "Shop" gives "ShopMenuItem".
	 */
	private static String generateMenuItemSuperClassName(Server server) {
		return server.getName() + MenuItemSuffix;
	}

	/**
	 * The per-operation subclass has only one member, accept. Its call visitor.handle(this) is
	 * bound to the overload for that subclass.
	 */
	private void generateMenuItemClasses(Operation operation) {
		append("private class " + generateContextMenuItemClassName(operation)
				+ " extends " + generateMenuItemSuperClassName(this.server)
				+ "{");
		pushStandardTabAndNewline();
		generateMenuItemVisitorAcceptMethod();
		popTabAndNewline();
		append("}");
		newline();
	}

	private void generateMenuItemVisitorAcceptMethod() {
		append("protected " + getIconClass() + " accept(" + MenuItemVisitorName + " visitor){");
		pushStandardTabAndNewline();
		append("return visitor.handle(this);");
		popTabAndNewline();
		append("}");
	}

	/**
	 * FX clients use ImageView and Swing clients use Icon. GWT code also gets one of these names
	 * here, because only the FX setting is checked.
	 */
	private static String getIconClass() {
		return (Settings.settings.isFXGUI())? "ImageView" : "Icon" ;
	}

	/**
	 * The generated field starts as an empty string, so every filter returns false until the
	 * setter has stored the server's answer for the current selection.
	 */
	private void generatePreCalculationField() {
		append("private String " + PreCalculatedFiltersName + " = \"\";");
		newline();
		append("private String " + PreCalculatedFiltersGetterName + "() {");
		pushStandardTabAndNewline();
		append("return this." + PreCalculatedFiltersName + ";");
		popTab();
		newline();
		append("}");
		newline();
		append("private void " + PreCalculatedFiltersSetterName
				+ "(String switchOff) {");
		pushStandardTabAndNewline();
		append("this." + PreCalculatedFiltersName + " = switchOff;");
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * A filter method is generated only for operations that have a checked context parameter;
	 * generateMenuItem wraps exactly those context items in a filter call.
	 */
	private void generateFilters() {
		Iterator<Operation> operations = this.server
				.iteratorOnStandardViewOperations();
		while (operations.hasNext()) {
			Operation current = (Operation) operations.next();
			if (current.hasCheckedContextParameter())
				generateFilter(current);
		}
	}

	/**
	 * The filter parameter is typed by the first parameter's type. With server filters on, the
	 * body tests whether the stored string contains "+++" followed by the operation key; for key
	 * "k" and the string "+++k+++m" it returns true. Without server filters the body is just
	 * "return true;".
	 */
	private void generateFilter(Operation operation) {
		String parameterName = "argument";
		SystemType type = operation.getParameters().iterator().next().getType()
				.getDefinition();
		append("private boolean " + generateFilterName(operation) + "("
				+ JavaTypesGenerator.generateAbstractName(type, false, false)
				+ " " + parameterName + "){");
		pushStandardTabAndNewline();
		append(Settings.settings.isWithServerFilters() ? "return this." + PreCalculatedFiltersGetterName + "()"
				+ ".contains(\"+++" + operation.getKey(false, false) + "\");" : "return true;");
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * Builds a method that returns a Vector of toolbar buttons, one for each visible operation
	 * that needs no selected object. The complete interface is iterated with the flag set to true.
	 */
	private void generateToolButtonVectorProvider() {
		append("private java.util.Vector<" + getButtonType() + "> getToolButtonsForStaticOperations() {");
		pushStandardTabAndNewline();
		append("java.util.Vector<" + getButtonType() + "> result = new java.util.Vector<" + getButtonType() + ">();");
		newline();
		Iterator<Operation> operations = server
				.iteratorOnCompleteInterface(true);
		// currentButton is declared only before the first qualifying operation, so it is declared
		// once and only when at least one button follows.
		boolean firstStaticOperation = true;
		while (operations.hasNext()) {
			Operation current = operations.next();
			if (current.isInternal() || current.isNoView())
				continue;

			Iterator<Parameter> parameters = current.getParameters()
					.iterator();
			// sttc stays true for operations without parameters. Otherwise it is true when the
			// first parameter is a base type, a many-valued reference or a string restriction,
			// that is, anything but a single object taken from the selection.
			boolean sttc = true;
			if (parameters.hasNext()) {
				Parameter first = parameters.next();
				sttc = (first.getType().isBaseTypeReference()
						|| first.getType().isMany() || ((first.getType()
						.getDefinition().isStringRestriction())));
			}
			if (sttc) {
				if (firstStaticOperation) {
					append(getButtonType() + " currentButton = null;");
					newline();
				}
				generateToolButton(current);
				firstStaticOperation = false;
			}
		}
		append("return result;");
		popTab();
		newline();
		append("}");
		newline();
	}

	/**
	 * Operations with at least one parameter get a " ... " label suffix, and their click opens a
	 * wizard. Operations without parameters run after a confirmation. With external view names,
	 * the label is looked up in ClientNames at runtime and the suffix is added after it.
	 */
	private void generateToolButton(Operation operation) {

		boolean withWizard = (operation.getParameters().iterator().hasNext());
		String wizardSuffix = (withWizard) ? " ... " : "";
		String operationName = "\"" + operation.getName().getViewName()
				+ wizardSuffix + "\"";

		if (Settings.settings.isExternalViewNames()) {
			operationName = "ClientNames.getTheClientNames().getOperationName("
					+ "\"" + operation.getContainingType().getName() + "\""
					+ ", " + "\"" + operation.getKey(false, false) + "\")"
					+ " + " + "\"" + wizardSuffix + "\"";
		}

		// For example, view name "Create" with one parameter gives new Button("Create ... ").
		append("currentButton = new " + getButtonType() + "(" + operationName + ");");
		newline();
		// In Swing/FX the icon is taken from a fresh instance of the operation's menu item class,
		// which generateMenuItemClasses emits earlier. The GWT branch sets no icon and uses a
		// click handler.
		if (clientTrueGwtFalse) {
			if (Settings.settings.isFXGUI()) {
				append("currentButton.setGraphic(" + "new "
						+ generateContextMenuItemClassName(operation)
						+ "().getGraphic());");
				newline();
				append("currentButton.setOnAction(new EventHandler<ActionEvent>(){");
			} else {
				append("currentButton.setIcon(" + "new "
						+ generateContextMenuItemClassName(operation)
						+ "().getIcon());");
				newline();
				append("currentButton.addActionListener(new java.awt.event.ActionListener(){");
			}
		} else {
			append("currentButton.addClickHandler(new "
					+ "com.google.gwt.event.dom.client.ClickHandler (){");
		}
		pushStandardTabAndNewline();
		// The call passes no context type and sets withContext to false and inToolBar to true. A
		// GWT handler therefore gets onClick instead of execute, and no selected object is passed
		// on.
		generateActionListenerMethod(operation, null, !withWizard, false, true);
		popTab();
		newline();
		append("});");
		newline();
		append("result.add(currentButton);");
		newline();
	}

	/**
	 * Scans the complete interface with the flag set to false, skipping internal and no-view
	 * operations. Operations without parameters never get a wizard class.
	 */
	private void generateWizards() throws IOException {
		Iterator<Operation> operations = this.server
				.iteratorOnCompleteInterface(false);
		while (operations.hasNext()) {
			Operation current = operations.next();
			if (current.isInternal() || current.isNoView())
				continue;

			Iterator<Parameter> parameters = current.getParameters()
					.iterator();
			if (parameters.hasNext()) {
				Parameter first = parameters.next();
				boolean staticWizard = (first.getType().isBaseTypeReference()
						|| first.getType().isMany() || ((first.getType()
						.getDefinition().isStringRestriction())));
				// A context wizard needs a second parameter, because the first one comes from the
				// selection. An operation whose only parameter is a selected object gets no
				// wizard; its menu item runs it after a confirmation instead.
				if (!staticWizard)
					if (!parameters.hasNext())
						continue;
				generateWizard(current, staticWizard);
			}
		}
	}

	/**
	 * Loads the Swing/FX or GWT template and fills its placeholders. replaceFirst and replaceAll
	 * treat '$' and '\' in the replacement text as special; replace takes its text literally.
	 */
	private void generateWizard(Operation operation, boolean staticWizard)
			throws IOException {
		String wizard = FileManagement.openResourceFile("XXXXXWizard"
				+ ((clientTrueGwtFalse) ? "" : ".GWT") + ".txt");
		// This iterator is shared by the steps that follow. The non-static branch takes the first
		// parameter from it, so the perform loop below sees only the parameters that are shown as
		// panels.
		Iterator<Parameter> parameters = operation.getParameters().iterator();

		wizard = wizard.replaceFirst("#####C",
				this.generateServerCheckMethod(operation, staticWizard));

		// For a context wizard, #####3 becomes the first argument's type, the #####1 and #####2
		// markers are dropped but the text between them is kept, presets go to #####9, and #####D
		// is emptied.
		if (!staticWizard) {
			Parameter first = (Parameter) parameters.next();
			String typeName = JavaTypesGenerator.generateAbstractName(
					first.getType().getDefinition(), false, false)
					.toString();
			wizard = wizard.replaceAll("#####3", typeName);
			wizard = wizard.replaceAll("#####1", "");
			wizard = wizard.replaceAll("#####2", "");
			wizard = wizard.replaceFirst("#####9",
					generatePresets(operation, false));
			wizard = wizard.replaceFirst("#####D", "");
		} else {
			// A static wizard has no first argument, so everything from #####1 through #####2 is
			// cut out. For example, "a#####1b#####2c" becomes "ac". Both markers must exist, with
			// #####1 first; otherwise substring fails. Presets then go to #####D.
			wizard = wizard.substring(0, wizard.indexOf("#####1"))
					+ wizard.substring(
							wizard.indexOf("#####2") + "#####2".length(),
							wizard.length());
			wizard = wizard.replaceFirst("#####D",
					generatePresets(operation, true));

		}

		// Collects the code that creates each parameter's selection panel. The result is
		// substituted for #####7.
		final StringBuffer addParameters = new StringBuffer();

		// A visitor on the operation's result type. It produces the GWT callback type, the
		// Swing/FX declaration prefix "T result = ", and two code pieces: one placed right after
		// the call (build and position a ReturnValueView) and one substituted for #####B (show
		// it). A void result leaves the prefix and both pieces empty, so the call becomes a plain
		// statement.
		class ResultTypeVariableProducer implements ResultTypeReferenceVisitor {

			private NameStructure resultTypeInGWT = null;
			private String resultVariable = "";
			private StringBuffer showResultInGui1 = new StringBuffer("");
			private StringBuffer showResultInGui2 = new StringBuffer("");

			/**
			 * constructorDetails, for example ", false", is placed between result and the size
			 * fragment. FX places the view at the wizard's own X/Y and shows it through
			 * Platform.runLater. Swing centers it on the scroll pane and makes it visible.
			 */
			private void returnValueShow(String constructorDetails) {
				this.showResultInGui1.append("\n\t\t\t\tReturnValueView view = new ReturnValueView(result"
						+ constructorDetails + NavigationScrollPaneDimension
						+ ");");
				if (Settings.settings.isFXGUI()) {
					this.showResultInGui1
							.append("\n\t\t\t\tview.setX( this.getX() );");
					this.showResultInGui1
							.append("\n\t\t\t\tview.setY( this.getY() );");
					this.showResultInGui2
							.append("\n\t\t\t\tPlatform.runLater(new Runnable(){\n\t\t\t\t\tpublic void run(){\n\t\t\t\t\t\tview.showAndWait();\n\t\t\t\t\t}\n\t\t\t\t});");
				} else {
					this.showResultInGui1
							.append("\n\t\t\t\tview.setLocationRelativeTo(getNavigationScrollPane());");
					this.showResultInGui2
							.append("\n\t\t\t\tview.setVisible(true);");
					this.showResultInGui2.append("\n\t\t\t\tview.repaint();");
				}
			}

			@Override
			public void handleVoidTypeReference(VoidTypeReference reference) {
				// For a void result only the GWT callback type is set; no result variable or view
				// is generated.
				resultTypeInGWT = JavaFacadeGenerator.JavaVoidType;
			}

			@Override
			public void handleObserveManyReference(ObserveManyReference reference) {
				handleAbstractMany(reference.getManyReference());
			}
			
			@Override
			public void handleUserTypeReference(
					UserTypeReference userTypeReference) {
				// A user-typed result is declared as the view root class and cast to it, so
				// ReturnValueView receives a view root.
				this.resultTypeInGWT = JavaTypesGenerator
						.generateAbstractName(userTypeReference.getDefinition(),
								false, false);
				resultVariable = InfrastructureClassNames.ViewRootClassName + " result = ("
						+ InfrastructureClassNames.ViewRootClassName
						+ ") ";
				returnValueShow("");
			}

			@Override
			public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userReferenceTypeMany) {
				handleAbstractMany(userReferenceTypeMany);
			}
			
			@Override
			public void handleUserTypeReferenceMap(
					UserTypeReferenceMap map){
				handleAbstractMany(map);
			}


			/**
			 * Lists, observed lists and maps all use the generic many type for the callback and
			 * for the declared result.
			 */
			private void handleAbstractMany(UserTypeReferenceAbstractMany many){
				resultTypeInGWT = JavaTypesGenerator.ViewManyTypeNameGenericInAbstractViewRoot;
				resultVariable = JavaTypesGenerator.ViewManyTypeNameGenericInAbstractViewRoot
						+ " result = ";
				returnValueShow("");
			}

			@Override
			public void handleDateTypeReference(DateTypeReference reference) {
				this.resultTypeInGWT = JavaFacadeGenerator.JavaClientDate;
				resultVariable = JavaFacadeGenerator.JavaClientDate
						+ " result = ";
				// Date and string results pass ", false" as an extra ReturnValueView argument;
				// text and timestamp results pass ", true".
				returnValueShow(", false");
			}

			@Override
			public void handleIntegerTypeReference(
					IntegerTypeReference integerTypeReference) {
				this.resultTypeInGWT = JavaFacadeGenerator.JavaIntegerType;
				resultVariable = JavaFacadeGenerator.JavaInteger
						+ " result = ";
				returnValueShow("");
			}

			@Override
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
				// The GWT fraction type name is the model's shared GWT package plus ".Fraction";
				// Swing/FX use the complete Java fraction name instead.
				this.resultTypeInGWT = new NameStructure(
						GeneratorConstants
						.getGwtSharedPackage(model.getName())
						+ "." + "Fraction");
				resultVariable = PackageStructureConstants.getCompleteJavaFraction()
						+ " result = ";
				returnValueShow("");
			}

			@Override
			public void handleStringTypeReference(
					StringTypeReference stringTypeReference) {
				this.resultTypeInGWT = JavaFacadeGenerator.JavaString;
				resultVariable = JavaFacadeGenerator.JavaString
						+ " result = ";
				returnValueShow(", false");
			}

			@Override
			public void handleTextTypeReference(TextTypeReference reference) {
				this.resultTypeInGWT = JavaFacadeGenerator.JavaText;
				resultVariable = JavaFacadeGenerator.JavaText
						+ " result = ";
				returnValueShow(", true");
			}

			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
				this.resultTypeInGWT = JavaFacadeGenerator.JavaClientTimestamp;
				resultVariable = JavaFacadeGenerator.JavaClientTimestamp
						+ " result = ";
				returnValueShow(", true");
			}
			
			public NameStructure getGWTResultType() {
				return resultTypeInGWT;
			}

			public String getResultVariable() {
				return resultVariable;
			}

			public String getShowResultInGui1() {
				return showResultInGui1.toString();
			}
			public String getShowResultInGui2() {
				return showResultInGui2.toString();
			}

		}
		// The visitor has to run before perform is built, because perform reads its result
		// variable and its GWT type.
		ResultTypeVariableProducer resultTypeVariableProducer = new ResultTypeVariableProducer();
		operation.getType().accept(resultTypeVariableProducer);
		// In Swing/FX, perform starts as "T result = getConnection().op(". GWT has no result
		// variable. Context wizards add "firstArgument, ". For example, a static Swing add(a, b)
		// returning an integer starts "<JavaInteger> result = getConnection().add(".
		StringBuffer perform = new StringBuffer(
				((clientTrueGwtFalse) ? resultTypeVariableProducer
						.getResultVariable() : "")
				+ "getConnection()."
				+ operation.getName()
				+ "("
				+ ((staticWizard) ? "" : "firstArgument, "));

		// parameterNo counts the shown parameters from 0. Panels are added in the same order by
		// generateParameterAddition, so number n reads the nth panel.
		int parameterNo = 0;
		while (parameters.hasNext()) {
			Parameter current = (Parameter) parameters.next();

			generateParameterAddition(current, addParameters, operation);

			generateParameterPerform(current, perform, parameterNo++, false);

			// Separators are written only between parameters, so the argument list has no trailing
			// comma.
			if (parameters.hasNext()) {
				perform.append(",\n\t\t\t\t\t\t\t\t\t");
				addParameters.append("\n\t\t\t");
			}
		}
		// Swing/FX close the call and then build the result view. GWT adds an AsyncInvoker as the
		// last argument; its onSuccess hides the wizard and requests an eager refresh, and
		// failures go to handleUserException or handleException.
		if (clientTrueGwtFalse)
			perform.append(");"
					+ resultTypeVariableProducer.getShowResultInGui1());
		else {
			perform.append(", new AsyncInvoker<"
					+ resultTypeVariableProducer.getGWTResultType() + ", UserException>() {");
			perform.append("\n\t\t\t\tpublic void onUserFailure1(UserException exception) {");
			perform.append("\n\t\t\t\t\thandleUserException(exception);");
			perform.append("\n\t\t\t\t}");
			perform.append("\n\t\t\t\tpublic void onFatalFailure(ModelException fatalException) {");
			perform.append("\n\t\t\t\t\thandleException(fatalException);");
			perform.append("\n\t\t\t\t}");
			perform.append("\n\t\t\t\tpublic void onSuccess("
					+ resultTypeVariableProducer.getGWTResultType() + " result) {");
			perform.append("\n\t\t\t\t\thide();");
			perform.append("\n\t\t\t\t\tgetConnection().setEagerRefresh();");
			perform.append("\n\t\t\t\t};");
			perform.append("\n\t\t\t});");
		}

		// replaceAll is used because the wizard name appears more than once in the template, at
		// least for the class name and its constructor.
		wizard = wizard.replaceAll("#####4", GeneratorConstants
				.generateWizardName(server, operation));
		wizard = wizard.replaceFirst("#####6", perform.toString());
		wizard = wizard.replaceFirst("#####7", addParameters.toString());
		wizard = wizard.replaceFirst("#####8", generateCatches(operation));
		// #####A takes the dependency blocks and #####B takes the show-result code. replace is
		// literal, so '$' in generated code survives here.
		wizard = wizard.replace("#####A", generateDependencyHandling(operation, staticWizard));
		wizard = wizard.replace("#####B",
				resultTypeVariableProducer.getShowResultInGui2());
		// FX wizards close themselves; Swing wizards are hidden and then disposed.
		String HideWizardText = 
				(Settings.settings.isFXGUI()) ?
						"this.close();" 
						:"this.setVisible(false);\n\t\t\t\tthis.dispose();";
		wizard = wizard.replaceAll("#####E", HideWizardText);
		
		// #####F becomes the literal "true" or "false", depending on whether the operation is
		// modifying.
		wizard = wizard.replace("#####F", operation.isModifying()?"true":"false");

		wizard = wizard.replace("#####G", (Settings.settings.isFXGUI())? exceptionHandlerObjectName : "");
		
		// The OK button reuses the icon of the operation's menu item class, so the wizard button
		// and the menu entry show the same graphic.
		String IconSetter = 
			(Settings.settings.isFXGUI()) ?
				"getOkButton().setGraphic(new "
				+ generateContextMenuItemClassName(operation) + " ().getGraphic());"
					: "getOkButton().setIcon(new "
				+ generateContextMenuItemClassName(operation) + "().getIcon());";
		wizard = wizard.replace("#####H",
				IconSetter);
		// The template lines are written one tab level out, and the level is pushed back
		// afterwards so that the following generators keep the base indentation.
		popTab();
		newline();
		appendLines(wizard);
		pushStandardTab();
	}


	/**
	 * For checked or modifying operations this builds "return <check>(...);". The argument list
	 * starts with "this, " when the operation is modifying and with "firstArgument, " for a
	 * context wizard, then lists each shown panel. Modifying checks receive the panels themselves
	 * rather than their casted results. Every other operation gets "return null;".
	 */
	private String generateServerCheckMethod(Operation operation,
			boolean staticWizard) {
		if (operation.isChecked() || operation.isModifying()) {
			int parameterNo = 0;
			StringBuffer checkCall = new StringBuffer(
					Operation.getCheckOperationName(operation) + "("
							+ ((operation.isModifying())?"this, ":"")
							+ ((staticWizard)?"" : "firstArgument, ")
					);
			Iterator<Parameter> parameters = operation.getParameters()
					.iterator();
			// Skipping the first parameter keeps the panel numbers aligned with the perform call,
			// because a context wizard has no panel for its first argument.
			if (!staticWizard)
				parameters.next();
			while (parameters.hasNext()) {
				Parameter current = (Parameter) parameters.next();

				generateParameterPerform(current, checkCall, parameterNo++, operation.isModifying());

				if (parameters.hasNext())
					checkCall.append(",\n\t\t\t\t\t\t\t\t\t");
			}
			checkCall.append(");");
			return "return " + checkCall;
		} else
			return "return null;";
	}

	/**
	 * For each parameter whose provider path depends on another parameter, this emits an "if(i ==
	 * n)" block. The blocks are concatenated and substituted for #####A, and the template supplies
	 * i.
	 */
	private String generateDependencyHandling(Operation operation,
			boolean staticWizard) {
		StringBuffer result = new StringBuffer();

		Iterator<Parameter> parameters = operation.getParameters().iterator();
		while (parameters.hasNext()) {
			Parameter current = parameters.next();
			if (current.getProviderPath().isDependent()) {
				Parameter dependentOf = current.getProviderPath()
						.getDependentOf();
				generateDependencyHandling(staticWizard, operation, current,
						dependentOf, result);
			}
		}
		return result.toString();
	}

	/**
	 * Positions are shifted down by one in a context wizard, because the first parameter has no
	 * panel. A negative parameterNo means the parameter itself is the first argument, and nothing
	 * is emitted. A dependentParameterNo of -1 means it depends on the first argument, so
	 * firstArgument becomes the browser root; otherwise the other panel's current result is read.
	 */
	private void generateDependencyHandling(boolean staticWizard,
			Operation operation, Parameter parameter,
			Parameter dependentOf, StringBuffer result) {
		// The child getter depends on the dialect: FX reads getChildren().get, Swing reads
		// getComponent, GWT reads getWidget.
		String componentGetter = (clientTrueGwtFalse) ?
				(Settings.settings.isFXGUI()) ?
						"getChildren().get"
						: "getComponent"
				: "getWidget";
		int parameterNo = operation.getParameters().getPositionNo(parameter);
		int dependentParameterNo = operation.getParameters().getPositionNo(
				dependentOf);
		if (!staticWizard) {
			parameterNo--;
			dependentParameterNo--;
		}
		if (parameterNo >= 0) {
			result.append("\t\t\tif(i == " + parameterNo + "){\n");

			// Single-valued parameters use ObjectSelectionPanel and collection parameters use
			// ObjectCollectionSelectionPanel. The panel that a dependency reads is always cast to
			// ObjectSelectionPanel.
			String selectionPanelType = ((parameter.getType().isNotManyOrMap()) ?
					"ObjectSelectionPanel" :
					"ObjectCollectionSelectionPanel");

			if (dependentParameterNo == -1) {
				result.append("\t\t\t\t(("
						+ selectionPanelType
						+ ")getParametersPanel()."
						+ componentGetter
						+ "(i))"
						+ ".setBrowserRoot((ViewRoot)firstArgument);\n");
			} else {
				result.append("\t\t\t\tViewRoot dependent = (ViewRoot)((ObjectSelectionPanel)getParametersPanel()."
						+ componentGetter
						+ "("
						+ dependentParameterNo
						+ ")).getResult();\n");
				result.append("\t\t\t\t(("
						+ selectionPanelType
						+ ")getParametersPanel()."
						+ componentGetter
						+ "(i))"
						+ ".setBrowserRoot(dependent);\n");
			}

			result.append("\t\t\t}\n");
		}
	}

	/**
	 * Resets the shared presetResult and index fields. They are fields because the anonymous
	 * visitor cannot update local variables. In a static wizard every parameter is tried, with no
	 * first type. In a context wizard the first parameter is consumed, and the remaining ones get
	 * presets only when its type is a class; an interface gives an empty string.
	 */
	private String generatePresets(Operation operation, boolean staticOperation) {
		this.presetResult = new StringBuffer();
		index = 0;
		Iterator<Parameter> parameters = operation.getParameters().iterator();
		if (staticOperation)
			while (parameters.hasNext()) {
				Parameter current = parameters.next();
				presetResult.append(tryGeneratePreset(null, current, index));
				index++;
			}
		else {
			Parameter parameter = parameters.next();
			Type type = (Type) parameter.getType().getDefinition();
			type.accept(new ClassOrInterfaceVisitor() {
				@Override
				public void handleClass(model.Class clss) {
					while (parameters.hasNext()) {
						Parameter current = parameters.next();
						presetResult.append(tryGeneratePreset(clss, current, index));
						index++;
					}
				}

				@Override
				public void handleInterface(Interface interfce) {
				}
			});
		}
		return this.presetResult.toString();
	}

	/**
	 * Swing/FX presets are plain getter chains; GWT presets need nested asynchronous calls, so
	 * they also need the indentation and the target panel number.
	 */
	private String generatePresetPath(model.Class firstType, Parameter parameter,
			String indent, int panelNo) {
		if (this.clientTrueGwtFalse)
			return generatePresetPathSwing(parameter);
		else
			return generatePresetPathGWT(firstType, parameter, indent, panelNo);
	}

	/**
	 * Emits a chain of asynchronous fetches. A dependent path starts at firstArgument and skips
	 * its first step; any other path starts at the server getter on the connection. Each step
	 * fetches the current type through an AsyncSystemInvoker. The last onSuccess presets
	 * selectionPanelN with the last getter. One "}});" closes each step.
	 */
	private String generatePresetPathGWT(model.Class firstType, Parameter parameter,
			String indent, int panelNo) {
		String firstParameterAccess = "firstArgument.";
		NameStructure serverName = JavaTypesGenerator.generateAbstractName(
				this.server, false, false);
		String serverAccess = "getConnection()."
				+ GetterSetterGenerator.generateGetterName(serverName)
				+ "().";
		SequenceExpression presetPath = parameter.getPresetPath();
		StringBuffer result = new StringBuffer("");
		String currentTypeName = "";
		if (firstType != null)
			currentTypeName = GeneratorConstants
					.calculateQualifiedGWTTypeName(firstType, this.model.getName());
		if (!presetPath.isEmpty()) {
			String firstAccess = presetPath.isDependent() ? firstParameterAccess
					: serverAccess;
			// A dependent path that has a known first class starts from that class; every other
			// path starts from the server type.
			firstType = (presetPath.isDependent() && firstType != null) ? firstType
					: this.server;
			Iterator<SimpleExpression> steps = presetPath.iterator();
			if (presetPath.isDependent())
				steps.next(); // skip first element
			else
				currentTypeName = GeneratorConstants
						.calculateQualifiedGWTTypeName(this.server, this.model.getName());
			int numberOfSteps = 0;

			while (steps.hasNext()) {
				SimpleExpression current = steps.next();

				result.append((
						((numberOfSteps == 0) ? indent + firstAccess : "")
								+ Operation.generateGetTheGwtObjectOperationName(
										firstType, true)
								+ "(" + "new " 
										+ "AsyncSystemInvoker" + "<"
										+ currentTypeName + ">(){" + "\n"
								+ indent).toString());
				result.append(
						("\tpublic void onFatalFailure(ModelException fatalException){\n" + indent)
								.toString());
				result.append(
						("\t\thandleException(fatalException);\n" + indent).toString());
				result.append(("\t}\n" + indent).toString());
				result.append(
						("\tpublic void onSuccess(" + currentTypeName + " result){"	+ "\n" + indent).toString());
				// Only the last step calls preset. Earlier steps leave "result.<getter>()." open
				// so that the next step's fetch call follows it, and they indent two tabs deeper.
				if (!steps.hasNext()) {
					result.append(("\t\tselectionPanel" + panelNo + ".preset(result."
									+ GetterSetterGenerator
											.generateGetterName(current.getName()) + "());" + "\n" + indent).toString());
				} else {
					result.append(
							("\t\tresult."+ GetterSetterGenerator
									.generateGetterName(current.getName())+ "()." ).toString());
					indent += "\t\t";
				}
				numberOfSteps++;
				if (steps.hasNext()) {
					// The next step's type is the type of the field just traversed, taken as a
					// model class, so that the next fetch is typed correctly.
					firstType = (model.Class) ((Field) current
							.getDefinition()).getType().getDefinition();
					currentTypeName = GeneratorConstants
							.calculateQualifiedGWTTypeName(firstType,
									this.model.getName());
				}
			}
			for (int i = 0; i < numberOfSteps; i++)
				result.append("}});");
			return result.toString();

		} else {
			System.out.println(firstParameterAccess);
			result.append((indent
					+ firstParameterAccess
					+ Operation.generateGetTheGwtObjectOperationName(firstType,true)
					+ "("
					+ "new " + "AsyncSystemInvoker" + "<"
							+ currentTypeName + ">(){" + "\n" + indent).toString());
			result.append(
					("\tpublic void onFatalFailure(ModelException fatalException){\n" + indent)
							.toString());
			result.append(
					("\t\thandleException(fatalException);\n" + indent).toString());
			result.append(("\t}\n" + indent).toString());
			result.append(
					("\tpublic void onSuccess(" + currentTypeName + " result){" + "\n" + indent).toString());
			result.append(("\t\tselectionPanel"+ panelNo + ".preset(result."
							+ GetterSetterGenerator.generateGetterName(parameter .getName())
							+ "());" + "\n" + indent).toString());
			result.append(("\t}\n" + indent).toString());
			result.append("});");
			return result.toString();
		}
	}

	/**
	 * Returns a synchronous getter chain, for example "firstArgument." followed by the getters for
	 * steps a and b joined as "<getA>().<getB>()". A non-dependent path starts from
	 * "getConnection().<server getter>().". An empty path reads the parameter's own getter on
	 * firstArgument.
	 */
	private String generatePresetPathSwing(Parameter parameter) {
		String firstParameterAccess = "firstArgument.";
		NameStructure serverName = JavaTypesGenerator.generateAbstractName(
				this.server, false, false);
		String serverAccess = "getConnection()."
				+ GetterSetterGenerator.generateGetterName(serverName)
				+ "().";
		SequenceExpression presetPath = parameter.getPresetPath();
		if (!presetPath.isEmpty()) {
			String result = presetPath.isDependent() ? firstParameterAccess
					: serverAccess;

			Iterator<SimpleExpression> steps = presetPath.iterator();
			if (presetPath.isDependent())
				steps.next(); // skip first element

			boolean first = true;
			while (steps.hasNext()) {
				SimpleExpression current = steps.next();

				result += (first ? "" : ".")
						+ GetterSetterGenerator
								.generateGetterName(current.getName())
						+ "()";
				first = false;
			}
			return result;
		} else
			return firstParameterAccess
					+ GetterSetterGenerator.generateGetterName(parameter
							.getName()) + "()";
	}

	/**
	 * Panel position of the parameter that is being preset. generatePresets resets it and advances
	 * it, and generatePreset reads it.
	 */
	int index;

	StringBuffer presetResult;

	/**
	 * An explicit preset wins. Otherwise the first argument's class is searched for an accessible
	 * field with the parameter's long name that is neither server-only nor client-as-string and
	 * has the same many-ness. Two types where the field's type is a subtype of the parameter's get
	 * a coerced preset; equal definitions that are not types get an uncoerced one. Anything else
	 * returns "".
	 */
	private String tryGeneratePreset(model.Class firstType, Parameter parameter,
			int panelNo) {
		String indent = "\t\t\t\t";
		// check preset
		if (parameter.hasPreset())
			return generatePreset(parameter,
					generatePresetPath(firstType, parameter, indent, panelNo),
					false, panelNo);

		// check preset through inheritance
		if (firstType != null) {
			NameStructure parameterName = parameter.getName();
			Field field = firstType.getAllAccessibleFields(false).get(
					parameterName.getLongName());
			if (field != null && !field.isServerOnly()
					&& !field.isClientAsString()) {
				// array types must agree
				TypeReference fieldTypeReference = field.getType();
				TypeReference parameterTypeRef = parameter.getType();
				if (fieldTypeReference.isClientMany() == parameterTypeRef.isClientMany()) {
					SystemType fieldType = fieldTypeReference.getDefinition();
					SystemType parameterType = parameterTypeRef.getDefinition();
					if (fieldType.isType() && parameterType.isType()) {
						if (((Type) fieldType).isSubTypeOf((Type) parameterType))
							return generatePreset(parameter,
									generatePresetPath(firstType, parameter,
											indent, panelNo), true, panelNo);
					} else if (fieldType.equals(parameterType))
						return generatePreset(
								parameter,
								generatePresetPath(firstType, parameter,
										indent, panelNo), false, panelNo);
				}
			}
		}
		return "";
	}

	/**
	 * Emits the code that declares final selectionPanelN from the parameters panel at index and
	 * presets it. Swing/FX wrap it in a ModelException try. A coerced preset is cast to the many
	 * type or to the Anything interface. GWT inserts the asynchronous chain instead. If the
	 * panel's check fails afterwards, it falls back to "" for base types, an empty Vector for many
	 * values, or null.
	 */
	private String generatePreset(Parameter parameter, String presetPath,
			boolean coerce, int panelNo) {

		TypeReference parametertype = parameter.getType();
		boolean setValued = parametertype.isClientMany();

		String tryStart = (clientTrueGwtFalse) ? "\n\t\t\ttry{" : "";
		String tryEnd = (clientTrueGwtFalse) ? "\n\t\t\t}catch("
				+ "ModelException me){\n\t\t\t\t handleException(me);\n\t\t\t}"
				: "";
		String indent = (clientTrueGwtFalse) ? "\n\t\t\t\t" : "\n\t\t\t";
		String selectionPanel = "selectionPanel" + panelNo;
		String componentSelectionInClient = (Settings.settings.isFXGUI()) ?
				"Children().get" : "Component";
		
		return tryStart			
				+ indent + "final SelectionPanel " + selectionPanel
				+ " = (SelectionPanel)getParametersPanel().get"
				+ ((clientTrueGwtFalse) ? componentSelectionInClient : "Widget") + "("
				+ index + ");"

				+ ((clientTrueGwtFalse) ? (indent
								+ selectionPanel
								+ ".preset("
								+ ((coerce) ? "("
										+ (setValued ? JavaTypesGenerator.ViewManyTypeNameGeneric
												: ModelConstants.AnythingInterfaceName)
										+ ")"
										: "") + presetPath + ");") : ("\n"
								+ presetPath))

				+ indent
				+ "if (!"
				+ selectionPanel
				+ ".check()) "
				+ selectionPanel
				+ ".preset("
				+ ((parametertype.isBaseTypeReference()) ? "\"\""
						: (setValued ? "new java.util.Vector<Object>()"
								: "(Anything)null")) + ");" + tryEnd;
	}

	/**
	 * One catch per thrown exception shows its message in the wizard's status bar. The result
	 * fills #####8.
	 */
	private String generateCatches(Operation operation) {
		String result = "";
		Iterator<UserTypeReference> exceptions = operation.getThrownExceptions()
				.iterator();
		while (exceptions.hasNext()) {
			UserTypeReference current = (UserTypeReference) exceptions.next();
			result += generateCatch(operation, current);
		}
		return result;
	}

	private String generateCatch(Operation operation, UserTypeReference type) {
		return "catch(" + type.getName() + " e) {\n\t\t\t\t"
				+ "getStatusBar().setText(e.getMessage());\n\t\t\t" + "}\n\t\t\t";
	}

	/**
	 * Appends the expression that reads the panel at parameterNo. Non-modifying reads are cast and
	 * end in ".getResult()", and integers also get ".longValue()"; for example,
	 * "((IntegerSelectionPanel)getParametersPanel().getComponent(2)).getResult().longValue()".
	 * Modifying checks get the bare panel, without cast or getResult.
	 */
	private void generateParameterPerform(final Parameter parameter,
			final StringBuffer perform, final int parameterNo, final boolean modifying) {
		String componentGetter = (clientTrueGwtFalse) ?
				(Settings.settings.isFXGUI()) ?
						"getChildren().get"
						: "getComponent"
				: "getWidget";
		final String notModifyingSuffix = (modifying) ? "" : ".getResult()";
		parameter.getType().accept(new TypeReferenceVisitor() {

			@Override
			public void handleObserveManyReference(ObserveManyReference reference) {
				// Observed lists are read like plain many-valued references.
				handleUserTypeReferenceMany((UserTypeReferenceMany)reference.getManyReference());
			}
			@Override
			public void handleUserTypeReference(
					UserTypeReference userTypeReference) {
				NameStructure typeName = JavaTypesGenerator
						.generateAbstractName(userTypeReference.getDefinition(),
								false, false);
				perform.append(((modifying)?"" :"(" + typeName + ")") + "((ObjectSelectionPanel)getParametersPanel()"
						+ "." + componentGetter + "(" + parameterNo
						+ "))" + notModifyingSuffix);
			}

			@Override
			public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userReferenceTypeMany) {
				NameStructure typeName = JavaTypesGenerator
						.generateAbstractName(userReferenceTypeMany.getDefinition(),
								false, false);
				perform.append((( modifying)?"":
					"(" + "java.util.Vector<" + typeName + ">)")
						+ "((ObjectCollectionSelectionPanel)getParametersPanel()"
						+ "." + componentGetter + "("
						+ parameterNo + "))" + notModifyingSuffix);
			}

			@Override
			public void handleUserTypeReferenceMap(
					UserTypeReferenceMap map){
				// Operations may not take map-typed parameters; generation stops with an Error.
				throw new Error("Map types not allowed in operations!");
			}
			
			@Override
			public void handleDateTypeReference(DateTypeReference reference) {
				perform.append("((DateSelectionPanel)getParametersPanel()" + "."
						+ componentGetter + "(" + parameterNo + "))"
						+ notModifyingSuffix);
			}

			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
				perform.append("((TimestampSelectionPanel)getParametersPanel()" + "."
						+ componentGetter + "(" + parameterNo + "))"
						+ notModifyingSuffix);
			}

			@Override
			public void handleIntegerTypeReference(
					IntegerTypeReference integerTypeReference) {
				perform.append("((IntegerSelectionPanel)getParametersPanel()"
						+ "." + componentGetter + "(" + parameterNo
						+ "))" + notModifyingSuffix + ((modifying)?"" :".longValue()"));
			}

			@Override
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
				perform.append("((FractionSelectionPanel)getParametersPanel()"
						+ "." + componentGetter + "(" + parameterNo
						+ "))" + notModifyingSuffix);
			}

			@Override
			public void handleStringTypeReference(
					StringTypeReference stringTypeReference) {
				// Password parameters are read from PasswordSelectionPanel, all other string
				// parameters from StringSelectionPanel, matching the panels that
				// generateParameterAddition creates.
				String panelType = 	(parameter.isPassword()) ?
						"PasswordSelectionPanel"
						: "StringSelectionPanel";
				perform.append("((" + panelType + ")getParametersPanel()"
						+ "." + componentGetter + "(" + parameterNo
						+ "))" + notModifyingSuffix);
			}

			@Override
			public void handleTextTypeReference(TextTypeReference reference) {
				perform.append("((TextSelectionPanel)getParametersPanel()"
						+ "." + componentGetter + "(" + parameterNo
						+ "))" + notModifyingSuffix);
			}
		});
	}

	/**
	 * This counter is never reset, so panel names stay unique across the whole generated file.
	 */
	int panelNo = 0;

	/**
	 * The pre-increment makes the first name "panel1".
	 */
	private String getPanelName() {
		return "panel" + ++panelNo;
	}

	/**
	 * Emits the code that creates and adds one parameter's selection panel. Object panels are
	 * declared as named final variables so that provider and preset code can refer to them;
	 * base-type panels are created inline inside the add call.
	 */
	private void generateParameterAddition(final Parameter parameter,
			final StringBuffer addParameters, Operation operation) {
		boolean providerNeitherEmptyNorDependent = !parameter.getProviderPath()
				.isEmptyOrDependent();
		String parameterName = parameter.getName().toString();
		String operationName = operation.getName().toString();

		// For checked parameters, the parameter name and the operation name are joined, each with
		// its first letter raised. For example, "amount" in "transfer" gives "AmountTransfer", so
		// the code creates new AmountTransferObjectSelectionPanel.
		final String specialUserPanelPrefix = (!parameter.isChecked()) ? ""
				: (parameterName.substring(0, 1).toUpperCase()
						+ parameterName.substring(1, parameterName.length())
						+ operationName.substring(0, 1).toUpperCase() + operationName
						.substring(1, operationName.length()));

		String componentAdder = (clientTrueGwtFalse) ? 
				(Settings.settings.isFXGUI()) ?
						"getChildren().add" : "add"
				: "add";
		final String getPrefix = "getParametersPanel()" + "." + componentAdder + "(";
		final String getAndNewPrefix = getPrefix + "new "
				+ specialUserPanelPrefix;
		final TypeReference parameterType = parameter.getType();
		// A try block is needed only when the panel gets a non-dependent provider call that can
		// fail while the wizard is being built, and only for user-typed parameters.
		final boolean withTryCatch = providerNeitherEmptyNorDependent
				&& parameterType.isUserTypeReferenceAfterIdentifcation();
		// With external view names the label is looked up at runtime by containing type, operation
		// key and parameter name; otherwise the view name is written in as a literal.
		final String parameterViewName = 
				(Settings.settings.isExternalViewNames()) ?
					"ClientNames.getTheClientNames().getParameterName("
						+ "\"" + operation.getContainingType().getName() + "\""
						+ ", " + "\"" + operation.getKey(false, false) + "\""
						+ ", " + "\"" + parameter.getName() + "\")"
				: "\"" + parameter.getName().getViewName() + "\""; 
		parameterType.accept(new TypeReferenceVisitor() {

			String extraTabulator;
			{
				// Swing/FX code inside the generated try gets one extra tab of indentation.
				this.extraTabulator = (withTryCatch && clientTrueGwtFalse) ? "\t"
						: "";
			}

			@Override
			public void handleObserveManyReference(ObserveManyReference reference) {
				handleUserTypeReferenceMany((UserTypeReferenceMany)reference.getManyReference());	
			}
			
			@Override
			public void handleUserTypeReference(
					UserTypeReference userTypeReference) {
				String panelName = objectValueStandardStart();

				// Checked parameters get the "User" variant of the declared type and the
				// name-prefixed concrete class.
				addParameters.append("final " + ((parameter.isChecked()) ?
						"User" : "")
						+ "ObjectSelectionPanel " + panelName + " = " + "new "
						+ specialUserPanelPrefix + "ObjectSelectionPanel");

				objectValueStandardFinish(panelName, null);
			}

			// The try has to be opened before the declaration, so that a failing provider stops
			// the panel from being added.
			private String objectValueStandardStart() {
				if (withTryCatch && clientTrueGwtFalse)
					addParameters.append("try{\n\t\t\t\t");
				return getPanelName();
			}

			// Writes the constructor arguments: label, qualified view class name, null, this, and
			// for collections the multi-selection for the qualified parameter name. An
			// anonymous-class body may follow before the semicolon. The panel is then added, and a
			// provider is attached last.
			private void objectValueStandardFinish(String panelName,
					String multiSelectionSelectionName) {
				addParameters
						.append("(" + parameterViewName + ", " + "\"" 
								+ PackageStructureConstants
								.getViewPackageNameQualified()
								+ "."
								+ JavaTypesGenerator.generateAbstractName(
										parameterType.getDefinition(), false,
										false) + "\", " + "null, " + "this"
						+ ((multiSelectionSelectionName == null) ? "" : (", getMultiSelectionFor(\"" + multiSelectionSelectionName + "\")"))
						+ ")");
				tryOverrideBrowserRoot();
				addParameters.append(";");
				addParameters.append("\n\t\t\t" + extraTabulator
						+ getPrefix + panelName + ");");
				tryGenerateProvider(panelName);
			}

			private void tryOverrideBrowserRoot() {
				if (clientTrueGwtFalse)
					tryOverrideSwingBrowserRoot();
				else
					tryOverrideGWTBrowserRoot();
			}

			// In Swing/FX, a non-dependent parameter gets its browser root set once. If that
			// fails, the catches report the error, close or hide the wizard (Swing also disposes
			// it), and return so that no further panels are built. GWT gets an asynchronous
			// provider call instead.
			private void tryGenerateProvider(String panelName) {
				if (clientTrueGwtFalse) {
					if (!parameter.getProviderPath().isDependent())
						addParameters.append("\n\t\t\t" + extraTabulator + panelName + ".setBrowserRoot("
								+ generateSwingProvider(operation, parameter) + ");");

					if (withTryCatch) {
						addParameters.append("\n\t\t\t"
								+ "}catch("
								+ "ModelException" + " me){;");
						addParameters.append("\n\t\t\t\thandleException(me);");
						addParameters.append("\n\t\t\t\t" + 
								((Settings.settings.isFXGUI()) ? "close();"
										: "setVisible(false);"));
						if (clientTrueGwtFalse){
							if (!Settings.settings.isFXGUI())
							 addParameters.append("\n\t\t\t\t dispose();");
						}
						addParameters.append("\n\t\t\t\treturn;");
						
						addParameters.append("\n\t\t\t "	+ "}catch(" 	+ GeneratorConstants.UserExceptionName + " ue){;");
						addParameters.append("\n\t\t\t\thandleUserException(ue);");
						addParameters.append("\n\t\t\t\t" + 
								((Settings.settings.isFXGUI()) ? "close();"
										: "setVisible(false);"));
						if (clientTrueGwtFalse){
							if (!Settings.settings.isFXGUI())
								addParameters.append("\n\t\t\t\t dispose();");
						}
						addParameters.append("\n\t\t\t\treturn;");
						addParameters.append("\n\t\t\t }");
					}
				} else if (!parameter.getProviderPath().isDependent())
					addParameters.append(generateGWTProvider(operation,
								parameter, panelName));
			}

			// For a GWT parameter with a dependent provider, the panel's startBrowsing is
			// overridden to call the path provider with its navigation root, cast to the type of
			// the parameter it depends on.
			private void tryOverrideGWTBrowserRoot() {
					if (parameter.getProviderPath().isDependent()) {
						
						SequenceExpression providerPath = parameter.getProviderPath();
						Parameter dependentOf = providerPath.getDependentOf();
						ResultTypeReference typeRef = parameter.getProviderPath()
								.getResultType();
						NameStructure resultType = typeRef.isMany() ?
								JavaTypesGenerator.ViewManyTypeNameGeneric 
								: JavaTypesGenerator.generateAbstractName(typeRef.getDefinition(), false	,	false);
						addParameters
						.append("\n\t\t\t\t\t\t\t\t\t\t\t{protected void startBrowsing(){\n\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters.append("getConnection()." + Operation.generatePathProviderOperationName(operation, parameter) + "((" + 
								JavaTypesGenerator.generateAbstractName(dependentOf.getType().getDefinition(), false, false)
								+ ")this.navigationRoot, "+
								"new AsyncInvoker<" + resultType + ", " + GeneratorConstants.UserExceptionName + ">(){"
										+ "\n\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters.append("public void onUserFailure1("
								+ GeneratorConstants.UserExceptionName
								+ " exception) {\n\t\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters.append("handleUserException(exception);\n\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters.append("}\n\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters
								.append("public void onFatalFailure("
										+ "ModelException"
										+ " fatalException) {\n\t\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters
						.append("handleException(fatalException);\n\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters.append("}\n\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters.append("public void onSuccess("
								+ resultType
								+ " result) {\n\t\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters.append("//TODO ("+((providerPath.hasManyResult())? "new ListRoot(" : "(ViewRoot)") +"result" + ((providerPath.hasManyResult())? ")" : "")
								+ ");\n\t\t\t\t\t\t\t\t\t\t\t\t");
						addParameters.append("}");
						addParameters
								.append("\n\t\t\t\t\t\t\t\t\t\t\t});"
										+ "}}");
					}
			}

			// For a Swing/FX parameter with a dependent provider, getBrowserRoot is overridden so
			// that the root is recomputed from the current navigation root on each call. On a
			// ModelException or a UserException it falls back to that navigation root.
			private void tryOverrideSwingBrowserRoot() {
				if (parameter.getProviderPath().isDependent()) {
					addParameters
							.append("\n\t\t\t\t\t\t\t\t\t\t\t{protected ViewRoot getBrowserRoot(){");
					addParameters.append("\n\t\t\t\t\t\t\t\t\t\t\t\t{try{");
					addParameters
							.append("\n\t\t\t\t\t\t\t\t\t\t\t\t\treturn "
									+ generateSwingProvider(operation, parameter) + ";");
					addParameters.append("\n\t\t\t\t\t\t\t\t\t\t\t\t}catch(ModelException me){");
					addParameters.append("\n\t\t\t\t\t\t\t\t\t\t\t\t\treturn (ViewRoot) this.navigationRoot;");
					addParameters
							.append("\n\t\t\t\t\t\t\t\t\t\t\t\t}catch(UserException ue){");
					addParameters.append("\n\t\t\t\t\t\t\t\t\t\t\t\t\treturn (ViewRoot) this.navigationRoot;");
					addParameters.append("\n\t\t\t\t\t\t\t\t\t\t\t}}}}");
				}
			}

			@Override
			public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userReferenceTypeMany) {
				String panelName = objectValueStandardStart();

				addParameters.append("final " + ((parameter.isChecked()) ?
						"User" : "")
						+ "ObjectCollectionSelectionPanel " + panelName
						+ " = " + "new " + specialUserPanelPrefix + "ObjectCollectionSelectionPanel");

				// Collection panels also get the multi-selection stored under the
				// operation-qualified parameter name.
				objectValueStandardFinish(panelName,
						Operation.generateQualifiedParameterName(
								operation, parameter));
			}
			

			@Override
			public void handleUserTypeReferenceMap(
					UserTypeReferenceMap map){
				// Map-typed parameters are rejected here as well, so the panels and perform calls
				// cannot get out of step.
				throw new Error("Map types not allowed in operations!");
			}

			@Override
			public void handleDateTypeReference(DateTypeReference reference) {
				addParameters.append(getAndNewPrefix + "DateSelectionPanel");
				addParameters.append("(" + parameterViewName + ", this));");

			}

			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
				addParameters.append(getAndNewPrefix + "TimestampSelectionPanel");
				addParameters.append("(" + parameterViewName + ", this));");

			}
			
			
			@Override
			public void handleIntegerTypeReference(
					IntegerTypeReference integerTypeReference) {
				addParameters.append(getAndNewPrefix + "IntegerSelectionPanel");
				addParameters.append("(" + parameterViewName + ", this));");
			}

			@Override
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
				addParameters.append(getAndNewPrefix + "FractionSelectionPanel");
				addParameters.append("(" + parameterViewName + ", this));");
			}

			@Override
			public void handleStringTypeReference(
					StringTypeReference stringTypeReference) {
				// Restricted strings get a regular-expression panel. The expression is read from
				// the manager member named after the restriction, with its first letter lowered.
				// Generated restrictions use the external-names variant when external view names
				// are on. Swing/FX and GWT reach the manager through different packages.
				if (stringTypeReference.getDefinition().isStringRestriction()) {
					final
							StringTypeRestriction restriction = (StringTypeRestriction) stringTypeReference
							.getDefinition();
					addParameters.append(getAndNewPrefix);

					restriction.accept(new StringTypeRestrictionVisitor() {

						@Override
						public void handleStringTypeRestriction(
								StringTypeRestriction stringTypeRestriction) {
							addParameters.append("RegExprSelectionPanel");
						}

						@Override
						public void handleGeneratedStringTypeRestriction(
								GeneratedStringTypeRestriction generatedStringTypeRestriction) {
							addParameters
									.append(((Settings.settings.isExternalViewNames()) ? 
											"RegExprForExternalNamesSelectionPanel" :
											"RegExprSelectionPanel"));
						}
					});
					addParameters.append("("
							+ parameterViewName
							+ ", this, "
							+ (clientTrueGwtFalse ? PackageStructureConstants.getCompleteRegularExpressionManagerName().toString()
									: GeneratorConstants.getGwtSharedPackage(model.getName()) + "." + InfrastructureClassNames.RegularExpressionManagerName)
							+ "."
							+ restriction.getName().firstToLowerCase()
							+ ".getRegExpr()" + "));");

				} else {
					String panelType = (parameter.isPassword()) ?
							"PasswordSelectionPanel"
							: "StringSelectionPanel";
					addParameters.append(getAndNewPrefix + panelType);
					addParameters.append("(" + parameterViewName + ", this));");
				}
			}

			@Override
			public void handleTextTypeReference(TextTypeReference reference) {
				addParameters.append(getAndNewPrefix + "TextSelectionPanel");
				addParameters.append("(" + parameterViewName + ", this));");
			}
		});

	}

	/**
	 * An empty provider path uses the server's own root from the connection. Otherwise the path
	 * provider operation is called, with this.navigationRoot cast to the dependency's type when
	 * the path is dependent. Many-valued results are wrapped in new ListRoot(...); single results
	 * are cast to ViewRoot.
	 */
	private String generateSwingProvider(Operation operation,
			Parameter parameter) {
		SequenceExpression providerPath = parameter.getProviderPath();

		if (providerPath.isEmpty())
			return "(ViewRoot) getConnection().get"
					+ JavaTypesGenerator.generateAbstractName(this.server, false,
							false) + "()";
		else {
			boolean dependent = providerPath.isDependent();
			String result = "getConnection()."
					+ Operation.generatePathProviderOperationName(operation,
							parameter) + "(";
			if (dependent) {
				Parameter dependentOf = parameter.getProviderPath()
						.getDependentOf();
				result += "(" + JavaTypesGenerator.generateAbstractName(dependentOf.getType().getDefinition(), false, false)
						+ ")this.navigationRoot";
			}
			result += ")";
			String prefix = (providerPath.hasManyResult()) ? "new ListRoot(" : "(ViewRoot)";
			String suffix = (providerPath.hasManyResult()) ? ")" : "";
			result = prefix + result + suffix;
			return result;
		}
	}

	/**
	 * The asynchronous counterpart of generateSwingProvider. The call takes an AsyncInvoker whose
	 * failure handlers report the error and hide the wizard, and whose onSuccess sets the panel's
	 * browser root, wrapping many-valued results in ListRoot.
	 */
	private String generateGWTProvider(Operation operation,
			Parameter parameter, String panelName) {
		SequenceExpression providerPath = parameter.getProviderPath();

		if (providerPath.isEmpty())
			return "\n\t\t\t" + panelName + ".setBrowserRoot((ViewRoot) getConnection().get"
					+ JavaTypesGenerator.generateAbstractName(this.server, false,
							false) + "());";
		else {
			boolean dependent = providerPath.isDependent();
			String result = "\n\t\t\tgetConnection()."
					+ Operation.generatePathProviderOperationName(operation,
							parameter) + "(";
			if (dependent) {
				Parameter dependentOf = parameter.getProviderPath()
						.getDependentOf();
				result += "(" + JavaTypesGenerator.generateAbstractName(dependentOf.getType().getDefinition(), false, false)
						+ ")this.navigationRoot, ";
			}

			ResultTypeReference typeRef = parameter.getProviderPath()
					.getResultType();
			NameStructure resultType = typeRef.isMany() ?
					JavaTypesGenerator.ViewManyTypeNameGeneric 
					: JavaTypesGenerator.generateAbstractName(typeRef.getDefinition(), false	,	false);
			
			result += "new AsyncInvoker<" + resultType + ", "
					+ GeneratorConstants.UserExceptionName + ">(){"
					+ "\n\t\t\t\t";
			result += "public void onUserFailure1("
					+ GeneratorConstants.UserExceptionName
					+ " exception) {\n\t\t\t\t\t";
			result += "handleUserException(exception);\n\t\t\t\t\t";
			result += "setVisible(false);\n\t\t\t\t";
			result += "}\n\t\t\t\t";
			result += "public void onFatalFailure(" + "ModelException"
					+ " fatalException) {\n\t\t\t\t";
			result += "handleException(fatalException);\n\t\t\t\t\t";
			result += "setVisible(false);\n\t\t\t\t";
			result += "}\n\t\t\t\t";
			result += "public void onSuccess(" + resultType + " result) {\n\t\t\t\t\t";
			result += panelName + ".setBrowserRoot(" + ((providerPath.hasManyResult())? "new ListRoot(" : "(ViewRoot)")+ "result" 
					+ ((providerPath.hasManyResult())? ")" : "") + ");\n\t\t\t\t";
			result += "}\n\t\t\t";
			result += "});\n\t\t\t";
			return result;
		}
	}

	/**
	 * Swing/FX return the built popup menu. GWT returns void, because the menu is filled and shown
	 * inside menuPanel, possibly from an asynchronous callback.
	 */
	private String getGetContextMenuReturnTypeName() {
		return (clientTrueGwtFalse) ? getPopupMenuName() : "void" ;
	}

	/**
	 * Static items come first, guarded by withStaticOperations, and context items follow inside
	 * "if (selected != null)". FX also takes a menu position. Swing/FX close the block, add the
	 * items that are not generated, and return the menu. With server filters on in GWT, the "}});"
	 * closes the onSuccess and invoker opened by generateFiltersOnServerStart.
	 */
	private void generateMenus() {
		append("private "
				+ getGetContextMenuReturnTypeName()
				+ " "
				+ GetContextMenuOperationName
				+ "(final "
				+ InfrastructureClassNames.ViewRootClassName 
				+ " selected, "
				+ "final boolean withStaticOperations"
				+ ((clientTrueGwtFalse && Settings.settings.isFXGUI()) 
						? ", final Point2D menuPos" 
								: "") +
						") {");
		pushStandardTabAndNewline();
		append("final " + getPopupMenuName() + " result = new "
				+ getPopupMenuName() + "();");
		if (clientTrueGwtFalse) {
			newline();
			append(getContextMenuItemName() + " item = null;");
		}
		// The generated flag is collected but not used for any decision in this method.
		boolean generated = this.generateGeneralMenu();
		newline();
		append("if (selected != null){");
		pushStandardTabAndNewline();
		if (Settings.settings.isWithServerFilters())
			this.generateFiltersOnServerStart();
		generated |= this.generateContextMenu();
		if (clientTrueGwtFalse) {
			popTabAndNewline();
			append("}");
			newline();
			append("this.addNotGeneratedItems(result,selected);");
			newline();
			append("return result;");
			popTab();
			newline();
			append("}");	
			newline();
		} else {
			append("menuPanel.add(result);");
			newline();
			append("addNotGeneratedItems(result,selected);");
			newline();
			append("menuPanel.show();");
			popTabAndNewline();
			append("}});");
			popTabAndNewline();
			append("}");
			popTabAndNewline();
			append("}");
			newline();
		}

	}

	/**
	 * Swing/FX fetch the filter string synchronously. On a ModelException the menu returns early
	 * with only its static items. GWT fetches it asynchronously and declares cmd and item inside
	 * onSuccess, so the context items that follow run after the string is stored.
	 */
	private void generateFiltersOnServerStart() {
		if (this.clientTrueGwtFalse) {
			append("try {");
			pushStandardTabAndNewline();
			append("this." + PreCalculatedFiltersSetterName + "(this.getConnection()."
					+ Operation.generateFilterOperationName(server) + "((" + ModelConstants.AnythingInterfaceName + ")selected));");
			popTab();
			newline();
			append("} catch (ModelException me){");
			pushStandardTabAndNewline();
			append("this.handleException(me);");
			newline();
			append("return result;");
			popTab();
			newline();
			append("}");
			newline();
		} else {
			append("this.getConnection()." + Operation.generateFilterOperationName(server) 
					+ "((" + ModelConstants.AnythingInterfaceName + ")selected, " +
					"new " + "AsyncSystemInvoker" + "<String>(){");
			pushStandardTabAndNewline();
			append("public void onFatalFailure(ModelException fatalFailure){");
			pushStandardTabAndNewline();
			append("handleException(fatalFailure);");
			popTabAndNewline();
			append("}");
			newline();
			append("public void onSuccess(String switchOff){");
			pushStandardTabAndNewline();
			append("setPreCalculatedFilters(switchOff);");
			newline();
			append("Command cmd = null;");
			newline();
			append(getContextMenuItemName() + " item = null;");
			newline();
		}
	}

	/**
	 * Emits one instanceof block for each type that can have a context menu and reports whether
	 * any item was produced.
	 */
	private boolean generateContextMenu() {
		boolean result = false;
		Iterator<Type> firstParameterTypes = this.server
				.getTypesWithPossibleContextMenu(false).iterator();
		while (firstParameterTypes.hasNext()) {
			SystemType current = firstParameterTypes.next();
			result |= this.generateContextMenu(current);
		}
		return result;
	}

	/**
	 * Matches operations whose first parameter's definition equals this type and is not
	 * many-valued. When that is the only parameter, the item runs directly after a confirmation. A
	 * checked first parameter makes the item filtered.
	 */
	private boolean generateContextMenu(SystemType type) {
		boolean result = false;
		append("if (selected instanceof "
				+ JavaTypesGenerator.generateAbstractName(type, false, false)
				+ "){");
		pushStandardTab();
		Iterator<Operation> operations = this.server
				.iteratorOnStandardViewOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			Iterator<Parameter> parameters = current.getParameters()
					.iterator();
			if (parameters.hasNext()) {
				Parameter first = parameters.next();
				TypeReference parameterTypeReference = first.getType();
				SystemType parameterType = parameterTypeReference
						.getDefinition();
				if (parameterType.equals(type)
						&& !parameterTypeReference.isMany()) {
					generateMenuItem(current, type, !parameters.hasNext(),
							true, first.isChecked());
					result = true;
				}
			}
		}
		popTab();
		newline();
		append("}");
		newline();

		return result;
	}

	/**
	 * Creates static items for operations without parameters and for operations whose first
	 * parameter is not object-valued. In GWT the cmd and item declarations are written once,
	 * before the first such item.
	 */
	private boolean generateGeneralMenu() {
		boolean result = false;
		Iterator<Operation> operations = this.server
				.iteratorOnStandardViewOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			ParameterList parameters = current.getParameters();

			if (parameters.getLength() == 0) {
				if (!result && !clientTrueGwtFalse)
					generateGWTVariableDeclarations();
				generateMenuItem(current, null, true, false, false);
				result = true;
			} else {
				Parameter firstParameter = parameters.iterator().next();

				if (!firstParameter.isObjectValued()) {
					if (!result && !clientTrueGwtFalse)
						generateGWTVariableDeclarations();
					generateMenuItem(current, null, false, false, false);
					result = true;
				}
			}
		}
		return result;
	}

	private void generateGWTVariableDeclarations() {
		newline();
		append("Command cmd;");
		newline();
		append(getContextMenuItemName() + " item;");
	}

	/**
	 * No-view operations are skipped. Filtered context items are wrapped in a call to the filter
	 * method with the selection cast to the parameter type. Static items are added only when
	 * withStaticOperations is true.
	 */
	private void generateMenuItem(Operation operation, SystemType firstparameterType,
			boolean withoutParameters, boolean withContext, boolean filtered) {
		if (!operation.isNoView()) {
			newline();
			if (filtered && withContext) {
				String castName = JavaTypesGenerator.generateAbstractName(firstparameterType, false, false)
						.getLongName();
				String filterName = generateFilterName(operation);
				append("if (" + filterName + "((" + castName
						+ ") selected)) {");
				pushStandardTabAndNewline();
			}
			generateMenuItemConstruction(operation, firstparameterType, withContext, withoutParameters);
			
			String MenuItemAdder= (clientTrueGwtFalse) ?
					(Settings.settings.isFXGUI()) ?
							"getItems().add" : "add"
					: "addItem";
					
			append(((withContext) ? "" : "if (withStaticOperations) ")
					+ "result" + "." + MenuItemAdder
					+ "(item);");
			if (filtered && withContext) {
				popTab();
				newline();
				append("}");
			}
		}
	}

	private void generateMenuItemConstruction(Operation operation,
			SystemType firstParameterType, boolean withContext,
			boolean withoutParameters) {

		// A static item gets the "(S) " prefix and a wizard item gets the " ... " suffix; for
		// example, "(S) Create ... ".
		String staticPrefix = ((withContext) ? "" : "(S) ");

		String wizardSuffix = ((withoutParameters) ? "" : " ... ");
		String itemText = "\"" + staticPrefix + operation.getName().getViewName()
				+ wizardSuffix + "\"";
		if (Settings.settings.isExternalViewNames())
			itemText = "\"" + staticPrefix + "\" + " + "ClientNames" + "."
					+ "getTheClientNames" + "()." + "getOperationName"
					+ "(" + "\"" + operation.getContainingType().getName()
					+ "\"" + ", " + "\"" + operation.getKey(false, false)
					+ "\") + " + "\"" + wizardSuffix + "\"";

		// Swing/FX instantiate the operation's own menu item subclass, so its icon is set by the
		// superclass constructor. GWT wraps the action in a Command and passes it to MenuItem.
		if (clientTrueGwtFalse) {
			append("item = new "
					+ generateContextMenuItemClassName(operation) + "();");
			newline();
			append("item.setText(" + itemText + ");");
			newline();
			if (Settings.settings.isFXGUI())
				append("item.setOnAction(new EventHandler<ActionEvent>(){");
			else
				append("item.addActionListener(new java.awt.event.ActionListener() {");
			pushStandardTabAndNewline();
			generateActionListenerMethod(operation, firstParameterType,
					withoutParameters, withContext, false);
			popTab();
			newline();
			append("});");
			newline();
		} else {
			append("cmd = new Command(){");
			pushStandardTabAndNewline();
			generateActionListenerMethod(operation, firstParameterType,
					withoutParameters, withContext, false);
			popTab();
			newline();
			append("};");
			newline();
			append("item = new " + getContextMenuItemName() + "(" + itemText
					+ ", true, cmd);");
			newline();
		}
	}

	/**
	 * The method signature depends on the dialect: handle for FX, actionPerformed for Swing, and
	 * onClick or execute for GWT. Operations without parameters run after a confirmation. Others
	 * open their wizard, handing over the selection when there is a context.
	 */
	private void generateActionListenerMethod(Operation operation,
			SystemType firstparameterType, boolean withoutParameters,
			boolean withContext, boolean inToolBar) {
		String ClientMethod = (Settings.settings.isFXGUI()) ? 
				"handle(javafx.event.ActionEvent e)" 
				: "actionPerformed(java.awt.event.ActionEvent e)";
		append("public void "
				+ ((clientTrueGwtFalse) ? ClientMethod
								: ((inToolBar) ? "onClick(com.google.gwt.event.dom.client.ClickEvent event)"
										: "execute()")) + " {"

		);
		pushStandardTabAndNewline();

		if (withoutParameters)
			if (clientTrueGwtFalse)
				generateSwingOrFXWithoutParameter(operation, firstparameterType,
						withContext);
			else
				generateGwtWithoutParameter(operation, firstparameterType,
						withContext, inToolBar);

		else {
			String wizardName = GeneratorConstants.generateWizardName(
					this.server, operation);
			String operationName = "\"" + operation.getName().getViewName() + "\"";
			if (Settings.settings.isExternalViewNames())
				operationName = "ClientNames.getTheClientNames().getOperationName("
						+ "\"" + operation.getContainingType().getName()
						+ "\"" + ", " + "\"" + operation.getKey(false, false)
						+ "\")";
					
			append("final " + wizardName + " wizard = new " + wizardName + "("
					+ operationName + ");");
			newline();
			if (withContext) {
				String typeName = JavaTypesGenerator.generateAbstractName(firstparameterType, false, false)
						.getLongName();
				append("wizard." + SetFirstParameterOperationName + "(("
						+ typeName + ")selected);");
				newline();
			}
			generateShowWizard(inToolBar);
		}

		popTab();
		newline();
		append("}");
	}

	/**
	 * The constructor runs accept, so returnType can be read as soon as the visitor is built. It
	 * maps each result kind to the type argument for a GWT AsyncInvoker.
	 */
	class ReturnTypeVisitor implements ResultTypeReferenceVisitor{
		protected NameStructure returnType = null;
		
		public ReturnTypeVisitor(ResultTypeReference type){
			type.accept(this);
		}
		
		@Override
		public void handleUserTypeReference(UserTypeReference userTypeReference) {
			this.returnType = JavaTypesGenerator
					.generateAbstractName(userTypeReference.getDefinition(),
							false, false);
		}

		@Override
		public void handleUserTypeReferenceMany(
				UserTypeReferenceMany userReferenceTypeMany) {
			handleMany();
		}
		
		@Override
		public void handleObserveManyReference(ObserveManyReference reference){
			handleMany();
		}
		
		@Override
		public void handleUserTypeReferenceMap(
				UserTypeReferenceMap map){
			handleMany();
		}

		private void handleMany() {
			this.returnType = JavaTypesGenerator.ViewManyTypeNameGeneric;
		}

		@Override
		public void handleStringTypeReference(
				StringTypeReference stringTypeReference) {
			this.returnType = JavaFacadeGenerator.JavaString;
		}

		@Override
		public void handleIntegerTypeReference(
				IntegerTypeReference integerTypeReference) {
			this.returnType = JavaFacadeGenerator.JavaIntegerObject;
		}

		@Override
		public void handleDateTypeReference(DateTypeReference reference) {
			this.returnType = JavaFacadeGenerator.JavaClientDate;
		}

		@Override
		public void handleTextTypeReference(TextTypeReference reference) {
			this.returnType = JavaFacadeGenerator.JavaText;
		}

		@Override
		public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
			this.returnType = JavaFacadeGenerator.JavaClientTimestamp;
		}

		@Override
		public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
			this.returnType = PackageStructureConstants.getCompleteJavaFraction();
		}

		@Override
		public void handleVoidTypeReference(VoidTypeReference reference) {
			this.returnType = JavaFacadeGenerator.JavaVoidType;
		}
	}
	
	/**
	 * Emits an anonymous ConfirmWizard whose perform calls the operation asynchronously. On
	 * success it shows an OK message, hides the wizard and requests an eager refresh; the
	 * selection is passed first when there is a context.
	 */
	private void generateGwtWithoutParameter(Operation operation,
			SystemType firstparameterType, boolean withContext, boolean inToolBar) {
		NameStructure operationName = operation.getName();
		String guiOperationName = operationName.getViewName();
		String wizardName = "ConfirmWizard";

		String firstArgument = (withContext) ? "(" + JavaTypesGenerator
				.generateAbstractName(firstparameterType, false, false)
				.getLongName() + ")selected, " : "";
				
		NameStructure returnType = new ReturnTypeVisitor(operation.getType()).returnType;
		String asyncInvokerType = 
				"new AsyncInvoker<"+returnType+","+GeneratorConstants.UserExceptionName+">";
		
		append("ConfirmWizard wizard = new ConfirmWizard(\""
				+ guiOperationName + "\")"
				+ "{");
		pushStandardTabAndNewline();	
		append("protected void perform(){");
		pushStandardTabAndNewline();
		append("getConnection()."+
						operationName  + "("+firstArgument + asyncInvokerType+ "(){"
				);
				pushStandardTabAndNewline();
				append(" public void onUserFailure1(UserException exception) {");
				pushStandardTabAndNewline();
				append("handleUserException(exception);");
				popTabAndNewline();
				append("}");
				newline();
				append(" public void onFatalFailure(ModelException fatalException) {");
				pushStandardTabAndNewline();
				append("handleException(fatalException);");
				popTabAndNewline();
				append("}");
				newline();
				append("public void onSuccess("+returnType+" result) {");
				pushStandardTabAndNewline();
				append("//TODO handle different return types!!!!");
				newline();
				append("handleOKMessage(\""+guiOperationName+"\" + Wizard.SuccessMessage);");
				newline();
				append("hide();");
				newline();
				append("getConnection().setEagerRefresh();");
				popTabAndNewline();
				append("}");
				newline();
				popTabAndNewline();
				append("});");
		popTabAndNewline();
		append("}");
		popTabAndNewline();
		append("};");
		newline();
		this.generateShowWizard(inToolBar);
	}

	/**
	 * Asks for confirmation, then calls the operation inside a try, stores a non-void result,
	 * refreshes, and shows the result view. Each thrown user exception gets its own catch.
	 * JOptionPane's OK_OPTION and YES_OPTION share the value 0, so the comparison holds when OK is
	 * pressed.
	 */
	private void generateSwingOrFXWithoutParameter(Operation operation,
			SystemType firstparameterType, boolean withContext) {
		String operationName = "\"" + operation.getName().getViewName() + "\""; 
		if (Settings.settings.isExternalViewNames())
			operationName = "ClientNames.getTheClientNames().getOperationName("
					+ "\"" + operation.getContainingType().getName()
					+ "\"" + ", " + "\"" + operation.getKey(false, false)
					+ "\")"; 
		
		String ConfirmText = "GUIConstants.ConfirmButtonText";
		String ConfirmQuestionMark = "GUIConstants.ConfirmQuestionMark";

		if (Settings.settings.isFXGUI()) {
			append("Alert confirm = new Alert(AlertType.CONFIRMATION);");
			newline();
			append("confirm.setTitle(" + ConfirmText + ");");
			newline();
			append("confirm.setHeaderText(null);");
			newline();
			append("confirm.setContentText(" + operationName + " + " + 
					ConfirmQuestionMark + ");");
			newline();
			append("confirm.setX( getPointForView().getX() );");
			newline();
			append("confirm.setY( getPointForView().getY() );");
			newline();
			append("Optional<ButtonType> buttonResult = confirm.showAndWait();");
			newline();
			append("if (buttonResult.get() == ButtonType.OK) {");
			
		} else
			append("if (javax.swing.JOptionPane.showConfirmDialog(getNavigationPanel(), "
					+ operationName
					+ " + "
					+ ConfirmQuestionMark
					+ ", "
					+ ConfirmText
					+ ", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null) == javax.swing.JOptionPane.YES_OPTION){"
					);

		pushStandardTabAndNewline();
		append("try {");
		pushStandardTabAndNewline();

		// Writes only the declaration prefix, with no newline. The call appended next continues
		// the same line, and a void result leaves a plain call statement.
		operation.getType().accept(new ResultTypeReferenceVisitor() {
			@Override
			public void handleUserTypeReference(
					UserTypeReference userTypeReference) {
				append(InfrastructureClassNames.ViewRootClassName + " result = ("
						+ InfrastructureClassNames.ViewRootClassName 
						+ ")");
			}

			@Override
			public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userReferenceTypeMany) {
				handleMany();
			}
			
			@Override
			public void handleObserveManyReference(ObserveManyReference reference) {
				handleMany();
			}
			
			@Override
			public void handleUserTypeReferenceMap(
					UserTypeReferenceMap map){
				handleMany();
			}

			@Override
			public void handleDateTypeReference(DateTypeReference reference) {
				append(ModelConstants.JavaClientDate + " result = ");
			}

			@Override
			public void handleIntegerTypeReference(
					IntegerTypeReference integerTypeReference) {
				append(JavaFacadeGenerator.JavaInteger + " result = ");
			}

			@Override
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
				append(PackageStructureConstants.getCompleteJavaFraction() + " result = ");
			}

			@Override
			public void handleStringTypeReference(
					StringTypeReference stringTypeReference) {
				append(JavaFacadeGenerator.JavaString + " result = ");
			}

			@Override
			public void handleTextTypeReference(TextTypeReference reference) {
				append(JavaFacadeGenerator.JavaString + " result = ");
			}

			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
				append(ModelConstants.JavaClientDate + " result = ");
			}
			
			@Override
			public void handleVoidTypeReference(VoidTypeReference reference) {
			}

			private void handleMany() {
				append(JavaTypesGenerator.ViewManyTypeNameGeneric
						+ " result = ");
			}
		});

		append("getConnection()."
				+ operation.getName()
				+ "("
				+ ((withContext) ? "("
						+ JavaTypesGenerator.generateAbstractName(
								firstparameterType, false, false)
								.getLongName() + ")selected" : "") + ");");
		newline();
		append("getConnection().setEagerRefresh();");
		newline();
		// Void results show no view. User and many-valued results pass the outer view instance
		// under FX, while other kinds pass a flag argument.
		operation.getType().accept(new ResultTypeReferenceVisitor() {

			@Override
			public void handleUserTypeReference(
					UserTypeReference userTypeReference) {
				append("ReturnValueView view = new ReturnValueView(result"
						+ NavigationScrollPaneDimension 
						+ ((Settings.settings.isFXGUI()) ?
								", " + exceptionHandlerObjectName : "")
								+ ");");
				show();
			}

			@Override
			public void handleUserTypeReferenceMany(
					UserTypeReferenceMany userReferenceTypeMany) {
				handleMany();
			}

			@Override
			public void handleObserveManyReference(ObserveManyReference reference) {
				handleMany();
			}
			
			@Override
			public void handleUserTypeReferenceMap(
					UserTypeReferenceMap map){
				handleMany();
			}

			@Override
			public void handleVoidTypeReference(VoidTypeReference reference) {
			}
			
			@Override
			public void handleDateTypeReference(DateTypeReference reference) {
				append("ReturnValueView view = new ReturnValueView(result,false"
						+ NavigationScrollPaneDimension + ");");
				show();
			}

			@Override
			public void handleIntegerTypeReference(
					IntegerTypeReference integerTypeReference) {
				append("ReturnValueView view = new ReturnValueView(result"
						+ NavigationScrollPaneDimension + ");");
				show();
			}
			
			@Override
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
				append("ReturnValueView view = new ReturnValueView(result"
						+ NavigationScrollPaneDimension + ");");
				show();
			}

			@Override
			public void handleStringTypeReference(
					StringTypeReference stringTypeReference) {
				append("ReturnValueView view = new ReturnValueView(result,false"
						+ NavigationScrollPaneDimension + ");");
				show();
			}

			@Override
			public void handleTextTypeReference(TextTypeReference reference) {
				append("ReturnValueView view = new ReturnValueView(result,true"
						+ NavigationScrollPaneDimension + ");");
				show();
			}

			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
				append("ReturnValueView view = new ReturnValueView(result,true"
						+ NavigationScrollPaneDimension + ");");
				show();
			}
			
			private void handleMany() {
				append("ReturnValueView view = new ReturnValueView(result"
						+ NavigationScrollPaneDimension 
						+ ((Settings.settings.isFXGUI()) ?
								", " + exceptionHandlerObjectName : "")
								+ ");");
				show();
			}

			// FX positions the view at the view point and blocks in showAndWait; Swing centers it
			// on the navigation panel, makes it visible and repaints it.
			private void show() {
				newline();
				if (Settings.settings.isFXGUI()){
					append("view.setX( getPointForView().getX() );");
					newline();
					append("view.setY( getPointForView().getY() );");
					newline();
					append("view.showAndWait();");										
				}
				else {
					append("view.setLocationRelativeTo(getNavigationPanel());");
					newline();
					append("view.setVisible(true);");
					newline();
					append("view.repaint();");
				}
			}
		});

		// Closes the try with a ModelException catch. The user-exception catches are chained
		// directly after it, and the last brace closes the confirmation if.
		popTab();
		newline();
		append("}catch(ModelException me){");
		pushStandardTabAndNewline();
		append("handleException(me);");
		popTab();
		newline();
		append("}");
		this.generateDirectExceptions(operation);
		popTab();
		newline();
		append("}");
	}

	/**
	 * FX sizes the wizard to the panel width, positions it and shows it modally. Swing packs it
	 * once to get its height, fixes the preferred width to the panel's, and packs it again. GWT
	 * places it at the popup, focuses OK, hides the menu and shows the wizard.
	 */
	private void generateShowWizard(boolean forTooBar) {
		if (clientTrueGwtFalse) {
			if (Settings.settings.isFXGUI()){
				append("wizard.setWidth(getNavigationPanel().getWidth());");
				newline();
				append("wizard.setX( getPointForView().getX());");
				newline();
				append("wizard.setY( getPointForView().getY());");
				newline();
				append("wizard.showAndWait();");
			}
			else {
				append("wizard.pack();");
				newline();
				append("wizard.setPreferredSize(new java.awt.Dimension(getNavigationPanel().getWidth(), wizard.getHeight()));");
				newline();
				append("wizard.pack();");
				newline();
				append("wizard.setLocationRelativeTo(getNavigationPanel());");
				newline();
				append("wizard.setVisible(true);");
			}
		} else {
			append("wizard.setPopupPosition(menuPanel.getPopupLeft(), menuPanel.getPopupTop());");
			newline();
			append("wizard.getOkButton().setFocus(true);");
			newline();
			append("menuPanel.hide();");
			newline();
			append("wizard.show();");
		}
	}

	/**
	 * Appends one catch for each declared exception after the ModelException catch of the
	 * confirmation path.
	 */
	private void generateDirectExceptions(Operation operation) {
		Iterator<UserTypeReference> exceptions = operation.getThrownExceptions()
				.iterator();
		while (exceptions.hasNext()) {
			UserTypeReference current = (UserTypeReference) exceptions.next();
			generateDirectException(operation, current);
		}
	}

	/**
	 * The exception's message is shown in a ReturnValueView, and an eager refresh is requested,
	 * because the operation may have changed data before it threw.
	 */
	private void generateDirectException(Operation operation, UserTypeReference type) {
		append("catch (" + type.getName() + " userException){");
		pushStandardTabAndNewline();
		append("ReturnValueView view = new ReturnValueView(userException.getMessage()"
				+ NavigationScrollPaneDimension + ");");
		newline();
		if (Settings.settings.isFXGUI()){
			append("view.setX( getPointForView().getX() );");
			newline();
			append("view.setY( getPointForView().getY() );");
			newline();
			append("view.showAndWait();");			
		}
		else {
			append("view.setLocationRelativeTo(getNavigationPanel());");
			newline();
			append("view.setVisible(true);");
			newline();
			append("view.repaint();");
		}
		newline();
		append("getConnection().setEagerRefresh();");
		popTab();
		newline();
		append("}");
	}

}
