package scanner;

/** A keyword that modifies a declaration: model.Modifier takes it through the visitor. */
public interface ModifierToken {

	public abstract void accept(ModifierTokenVisitor theVisitor);
}
