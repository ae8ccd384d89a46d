/*
 * Builds regular expressions whose alternatives are the names of all subtypes of one type: one
 * over all subtypes for the server and one without server-only subtypes for the view. Both stay
 * unset until produceFinalExpressionText runs, and it throws on a name clash. The output has the
 * shape "[(A)\n(B)]": every name is wrapped in parentheses, the lines are joined by newlines and
 * the whole is enclosed in brackets.
 */
package model;

import cymeRel.Settings;

import java.util.Iterator;
import java.util.Vector;

/**
 * Special string type restriction for the types of the stringS polymorphic
 * factory generator. The sub type names of a given type serve as alternatives
 * of the string restriction
 *
 */
public class GeneratedStringTypeRestriction extends StringTypeRestriction {

	public static final String CHOICE_OPEN = "[";
	public static final String CHOICE_CLOSE = "]";
	public static final String SEQUENCE_OPEN = "(";
	public static final String SEQUENCE_CLOSE = ")";

	private Type tpe;
	private String viewRegExp;

	/**
	 * Starts with "()" as the expression and takes its position from the type's string-factory
	 * modifier.
	 */
	public GeneratedStringTypeRestriction(Type tpe) {
		super(new TypeModifier(tpe.getStringFactoryModifierPosition()),
				ModelConstants.produceStringFactorySubtypeName(tpe), "()",
				tpe.getStringFactoryModifierPosition(), tpe.getFile());
		this.tpe = tpe;
	}

	public Type getType() {
		return tpe;
	}

	public void accept(StringTypeRestrictionVisitor visitor) {
		visitor.handleGeneratedStringTypeRestriction(this);
	}

	public void produceFinalExpressionText() throws CheckerException {
		setRegExp(produceSubtypeNamesRegExp(true));
		setViewRegExp(produceSubtypeNamesRegExp(false));
	}

	private void setViewRegExp(String viewRegExp) {
		this.viewRegExp = viewRegExp;
	}

	public String getViewRegExp() {
		return viewRegExp;
	}

	private String produceSubtypeNamesRegExp(boolean forServer)
			throws CheckerException {
		return new StringBuilder(CHOICE_OPEN).append(produceChoices(forServer))
				.append(CHOICE_CLOSE).toString();
	}

	private String produceChoices(boolean forServer) throws CheckerException {
		Vector<String> oldChoices = new Vector<String>();
		StringBuffer result = new StringBuffer("");
		// For the view, subtypes marked server-only are filtered out before names are built.
		Iterator<Type> subtypes = getType().iteratorOnAllSubClasses(true, true);
		if (!forServer) {
			Vector<Type> clientTypes = new Vector<Type>();
			while (subtypes.hasNext()) {
				Type current = subtypes.next();
				if (!current.isServerOnly()) {
					clientTypes.add(current);
				}
			}
			subtypes = clientTypes.iterator();
		}

		while (subtypes.hasNext()) {
			Type current = (Type) subtypes.next();
			// A setting chooses between long names and view names.
			String currentViewName = Settings.settings
					.isExternalViewNames() ? current.getName().getLongName()
					: current.getName().getViewName();
			// make whitespace compatible with regular expressions
			for (int blankIndex = currentViewName.indexOf(" "); blankIndex > 0; 
			                                                    blankIndex = currentViewName.indexOf(" ", blankIndex+"\\ ".length())) {
				currentViewName = new StringBuilder(currentViewName.substring(
						0, blankIndex)).append("\\ ").append(
						currentViewName.substring(blankIndex + " ".length(),
								currentViewName.length())).toString();
			}
			// Clashes are checked after escaping, and the error points at the subtype that
			// clashes.
			if (oldChoices.contains(currentViewName)) {
				throw new CheckerException(new StringBuilder(
						"Name clash for view name: ").append(currentViewName)
						.toString(), current.getFile(), current
						.getStartPosition());
			}
			oldChoices.add(currentViewName);
			result.append(SEQUENCE_OPEN);
			result.append(currentViewName);
			result.append(SEQUENCE_CLOSE);
			// A newline separates the choices, with none after the last one.
			if (subtypes.hasNext()) {
				result.append("\n");
			}
		}
		return result.toString();
	}

	/**
	 * True as soon as one subtype is not a singleton; false when there are no subtypes.
	 */
	public boolean needsParameter() {
		Iterator<?> allSubTypes = getType()
				.getAllSubClasses(true, true).iterator();
		while (allSubTypes.hasNext()) {
			Type current = (Type) allSubTypes.next();
			if (!current.isSingleton()) {
				return true;
			}
		}
		return false;
	}

	public boolean isGeneratedStringRestriction() {
		return true;
	}
}
