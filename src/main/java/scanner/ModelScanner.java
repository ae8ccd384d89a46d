/*
 * Configures the generic Scanner for model text: it fixes the symbol list that the longest-match
 * lookup in getSymbol searches, and supplies the identifier state that turns scanned words into
 * keyword or identifier tokens.
 */
package scanner;

import java.io.File;
import java.util.List;

/** Scans the text of a model file (.goja). */
public class ModelScanner extends Scanner {

	/**
	 * Every entry here needs a branch in ScannerStandardState.startSymbol or createSymbolToken,
	 * because any symbol not matched there becomes a BySymbolToken.
	 */
	private static final List<String> ModelSymbols = List.of(ScannerConstants.ManySymbol,
			ScannerConstants.OpenBracketSymbol, ScannerConstants.CloseBracketSymbol,
			ScannerConstants.BlockStartSymbol, ScannerConstants.BlockEndSymbol,
			ScannerConstants.OpenIndexBracketSymbol, ScannerConstants.CloseIndexBracketSymbol,
			ScannerConstants.SeparatorSymbol, ScannerConstants.GoOnSymbol,
			ScannerConstants.VariableAssignmentSymbol, ScannerConstants.ShortNameSeparatorSymbol,
			ScannerConstants.ViewNameSeparatorSymbol, ScannerConstants.BySymbol,
			ScannerConstants.CommentStartSymbol, ScannerConstants.LineCommentStartSymbol,
			ScannerConstants.StringStartAndEndSymbol, ScannerConstants.RegExpStartAndEndSymbol);

	public ModelScanner(String text, File file) {
		super(text, file, ModelSymbols, ScannerConstants.MaximalModelSymbolLength);
	}

	@Override
	protected ScannerIdentifierState createIdentifierState() {
		return new ScannerIdentifierInModelState(this);
	}
}
