package scanner;

/** A keyword that only has a meaning in a few places of a model (collapsed, modifying, no-view-if-empty). */
public abstract class SpecialKeyWordToken extends KeyWordToken {

	public SpecialKeyWordToken(int position) {
		super(position);
	}
}
