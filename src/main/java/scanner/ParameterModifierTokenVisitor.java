package scanner;

/** Visits the keywords that may follow a parameter name (checked, modifying, PASSWORD). */
public interface ParameterModifierTokenVisitor {

	public abstract void handleCheckSymbol();

	public abstract void handlePasswordSymbol();
}
