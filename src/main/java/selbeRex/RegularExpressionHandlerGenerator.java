/*
 * Emits one public static RegularExpressionHandler field per string type restriction of the model,
 * in the sorted order the model returns them. A visitor fills a buffer with the constructor
 * argument: for plain restrictions the regular expression escaped for a Java string literal, for
 * generated restrictions either the escaped view expression or, with external view names on, a
 * string expression built at run time from client type names. The field name is the restriction
 * name with its first letter lowered.
 */
package selbeRex;

import constants.PackageStructureConstants;

import cymeRel.Settings;

import java.util.ArrayList;
import java.util.Iterator;

import model.GeneratedStringTypeRestriction;
import model.Model;
import model.StringTypeRestriction;
import model.StringTypeRestrictionVisitor;
import model.Type;

public class RegularExpressionHandlerGenerator extends Printer {

	private static final String RegularExpressionHandlerName = "RegularExpressionHandler";
	
	private Model model;
	
	/**
	 * Runs three passes in order: each backslash becomes four, each double quote becomes two
	 * backslashes plus the quote, and each newline closes the literal and continues it on a
	 * tab-indented line. Each loop restarts the search just past the inserted text so it is not
	 * matched again, and backslashes go first so the ones added for quotes are not doubled.
	 */
	private static void devaluateGivenRegExpression(StringBuffer s) {
		if ("\\".equals("\\")) {
			for (int pos = s.indexOf("\\"); pos >= 0; pos = s.indexOf("\\", pos + 4)) {
				s.replace(pos, pos + 1, "\\\\\\\\");
			}
		}

		for (int pos = s.indexOf("\""); pos >= 0; pos = s.indexOf("\"", pos + 3)) {
			s.replace(pos, pos + 1, "\\\\\"");
		}
		for (int pos = s.indexOf("\n"); pos >= 0; pos = s.indexOf("\n", pos + 5)) {
			s.replace(pos, pos + 1, "\" + \n\t\t\"");
		}
	}
	
	public RegularExpressionHandlerGenerator(Model model) {
		this.model = model;
	}

	public String generate() {
		generateHandlers();
		return result.toString();
	}

	private void generateHandlers() {
		pushStandardTabAndNewline();
		for (StringTypeRestriction current : model.getRestrictionsSorted()) {
			generateHandler(current);
		}
	    newline();
	}

	void generateHandler(final StringTypeRestriction restriction) {
		append("public static " + RegularExpressionHandlerName + " " + restriction.getName().firstToLowerCase());
		final StringBuffer netto = new StringBuffer();
		// The visitor picks which content goes into the buffer; only one of its handlers runs per
		// restriction.
		restriction.accept(new StringTypeRestrictionVisitor() {
			public void handleStringTypeRestriction(StringTypeRestriction stringTypeRestriction) {
				netto.append(restriction.getRegExp());
				devaluateGivenRegExpression(netto);
			}

			public void handleGeneratedStringTypeRestriction(GeneratedStringTypeRestriction generatedStringTypeRestriction) {
				if (Settings.settings.isExternalViewNames()) {
					final Type type = generatedStringTypeRestriction.getType();
					netto.append("[\"");
					ArrayList<Type> clientTypes = new ArrayList<Type>();
					for (Iterator<Type> i= type.iteratorOnAllSubClassesSorted(true, true); i.hasNext();) {
						Type current = i.next();
						// Only subclasses that are not server-only are listed, since the names
						// come from the client names class.
						if (!current.isServerOnly())
							clientTypes.add(current);						
					}
					for (Iterator<Type> i= clientTypes.iterator(); i.hasNext();) {
						// Assumes every listed subtype is a model.Class; any other Type would fail
						// the cast.
						model.Class current = (model.Class) i.next();
						handleSubType(current);
						// A newline and two tabs go between names but not after the last one, only
						// to wrap the generated line.
						if (i.hasNext())
							netto.append("\n\t\t");
					}
					netto.append(" + \"]");
					return;
				}
				
				netto.append(generatedStringTypeRestriction.getViewRegExp());
				devaluateGivenRegExpression(netto);
			}

			private void handleSubType(model.Class current) {
				// This text is Java code, not regex content, so it is not passed through the
				// escaping routine.
				netto.append("+ \"(\" + ");
				netto.append("devaluateBlanks(" 
				+ PackageStructureConstants.getCompleteClientNamesClassName() 
				+ "."
				+ "getTheClientNames"
				+ "()"
				+ "."
				+ "getTypeName"
				+ "(\"" + current.getName() + "\")" 
				+ ")" );
				netto.append(" + \")\"");
			}
		});

		append(" = new " + RegularExpressionHandlerName + "( \"" + netto + "\" );");
		newline();
	}

}
