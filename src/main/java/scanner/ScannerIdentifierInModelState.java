/*
 * Scans an identifier or keyword while the scanner is inside a model. Each call of scan looks at
 * the current position and either consumes one character of the word or ends it on whitespace or a
 * symbol, emitting a token and handing control to the whitespace or standard state. Angle brackets
 * raise and lower a template depth counter, and while that depth is positive a comma is swallowed,
 * so commas between template brackets do not split the word. The finished word is matched exactly
 * against the keyword constants, giving a keyword token or else an IdentifierToken that carries
 * the text.
 */
package scanner;

         public   class ScannerIdentifierInModelState extends ScannerIdentifierState {
   	
    	/**
    	 * Current template nesting depth, raised at each < and lowered at each > that this state
    	 * steps over. It belongs to the state object rather than to one word, and nothing here
    	 * resets it between identifiers. A > with no matching < takes it below zero, after which
    	 * commas are no longer swallowed until the depth is positive again.
    	 */
    	private int inTemplate = 0;
    	protected ScannerIdentifierInModelState (   Scanner theScanner) {
    		super(theScanner);
    	}

    	// Ueberlagerung wegen Sonderbehandlung von Kommas in Templates
    	@Override
    	protected void scan () {
    		// Checked before the whitespace and symbol tests so that a comma inside a template is
    		// consumed here instead of ending the word; the state stays the same and scanning
    		// continues. For A<B,C> the comma is seen at depth 1 and skipped. At depth zero a
    		// comma falls through to the tests below.
    		if ( scanner.startsWith(ScannerConstants.SeparatorSymbol) &&
    				inTemplate > 0) {
    			scanner.advancePosition(ScannerConstants.SeparatorSymbol);
    			return;
    		}
    		// Whitespace closes the word: the token is emitted from the text collected so far,
    		// then the whitespace state takes over; scan itself does not skip the whitespace
    		// character.
    		if ( scanner.startsWithWhiteSpace() ) {
        		appendKeyWordTokenOrIdentifier();
    			scanner.setState(scanner.theScannerWhiteSpaceState);
             	return;
    		}

    		// A symbol also closes the word; scan does not skip the symbol here, so it is left for
    		// the standard state.
    		if ( scanner.startsWithSymbol() ) {
        		appendKeyWordTokenOrIdentifier();
    			scanner.setState(scanner.theScannerStandardState);
             	return;
    		}
    		// These two tests are reached only when the character is neither whitespace nor a
    		// symbol, so the depth changes only for brackets kept inside the word. For A<B<C>> the
    		// depth goes 1, 2, 1, 0.
    		if ( scanner.startsWith(ScannerConstants.TemplateOpenBracket) ) {
    			inTemplate++;
    		}
    		if ( scanner.startsWith(ScannerConstants.TemplateCloseBracket) ) {
    			inTemplate--;
    		}
    		// Every character that did not end the word, whether a bracket or not, is consumed by
    		// one step here.
    		scanner.skip(1);
    	}
        
    	/**
    	 * Turns the text returned by getSubString(startPosition) into a token placed at
    	 * startPosition. Each test uses String.equals, so a match is exact and case-sensitive:
    	 * Integer yields an IntegerSymbolToken, while integer or Integers falls through to an
    	 * identifier. Because all the tested spellings differ, the order of the tests does not
    	 * decide which token is made.
    	 */
    	@Override
    	protected void appendKeyWordTokenOrIdentifier () {
    		String theValue = scanner.getSubString(startPosition);
    		
    		if ( theValue.equals(ScannerConstants.IntegerSymbol)) {
    			scanner.appendToken(new IntegerSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.StringSymbol)) {
    			scanner.appendToken(new StringSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.DateSymbol)) {
    			scanner.appendToken(new DateSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.TimeStampSymbol)) {
    			scanner.appendToken(new TimeStampSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.TextSymbol)) {
    			scanner.appendToken(new TextSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ModelSymbol)) {
    			scanner.appendToken(new ModelSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ClassSymbol)) {
    			scanner.appendToken(new ClassSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.AbstractSymbol)) {
    			scanner.appendToken(new AbstractSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.SynchronizedSymbol)) {
    			scanner.appendToken(new SynchronizedSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.InterfaceSymbol)) {
    			scanner.appendToken(new InterfaceSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ExtendsSymbol)) {
    			scanner.appendToken(new ExtendsSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.CoversSymbol)) {
    			scanner.appendToken(new CoversSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ImplementsSymbol)) {
    			scanner.appendToken(new ImplementsSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.VoidSymbol)) {
    			scanner.appendToken(new VoidSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ExternSymbol)) {
    			scanner.appendToken(new ExternSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ActiveSymbol)) {
    			scanner.appendToken(new ActiveSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ObserverSymbol)) {
    			scanner.appendToken(new ObserverSymbolToken(startPosition));
    			return;
    		}
    		
    		if ( theValue.equals(ScannerConstants.SingletonSymbol)) {
    			scanner.appendToken(new SingletonSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ThrowsSymbol)) {
    			scanner.appendToken(new ThrowsSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ExceptionSymbol)) {
    			scanner.appendToken(new ExceptionSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.IndexedSymbol)) {
    			scanner.appendToken(new IndexedSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.DerivedSymbol)) {
    			scanner.appendToken(new DerivedSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ServerSymbol)) {
    			scanner.appendToken(new ServerSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.TransientSymbol)) {
    			scanner.appendToken(new TransientSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.DatabaseSymbol)) {
    			scanner.appendToken(new DatabaseSymbolToken(startPosition));
    			return;
    		}
    		// The spelling is changing, but the constant is named SideEffectSymbol and the token
    		// is a ChangingSymbolToken.
    		if ( theValue.equals(ScannerConstants.SideEffectSymbol)) {
    			scanner.appendToken(new ChangingSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.SymmetricSymbol)) {
    			scanner.appendToken(new SymmetricSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ComponentSymbol)) {
    			scanner.appendToken(new OneToOneSymbolToken(startPosition));
    			return;
    		}
    		// The alias inverse-one yields the same OneToOneSymbolToken as one-to-one, so nothing
    		// downstream of this token can tell the two spellings apart.
    		if ( theValue.equals(ScannerConstants.ComponentAliasSymbol)) {
    			scanner.appendToken(new OneToOneSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ServerOnlySymbol)) {
    			scanner.appendToken(new ServerOnlySymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.NoViewSymbol)) {
    			scanner.appendToken(new NoViewSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.ClientAsStringSymbol)) {
    			scanner.appendToken(new ClientAsStringSymbolToken(startPosition));
    			return;
    		}
    		
    		if ( theValue.equals(ScannerConstants.EventSymbol)) {
    			scanner.appendToken(new EventSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.HierarchySymbol)) {
    			scanner.appendToken(new HierarchySymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.SkipViewSymbol)) {
    			scanner.appendToken(new SkipViewSymbolToken(startPosition));
    			return;
    		}
    		
    		// The constant and the token class differ in name: checked becomes a CheckSymbolToken.
    		if ( theValue.equals(ScannerConstants.CheckedSymbol)) {
    			scanner.appendToken(new CheckSymbolToken(startPosition));
    			return;
    		}
    		// PASSWORD is upper case, so only that exact capitalisation is a keyword.
    		if ( theValue.equals(ScannerConstants.PasswordSymbol)) {
    			scanner.appendToken(new PasswordSymbolToken(startPosition));
    			return;
    		}
    		

    		if ( theValue.equals(ScannerConstants.FinalSymbol)) {
    			scanner.appendToken(new FinalSymbolToken(startPosition));
    			return;
    		}
    		
    		if ( theValue.equals(ScannerConstants.SortedSymbol)) {
    			scanner.appendToken(new SortedSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.SystemSymbol)) {
    			scanner.appendToken(new SystemSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.SubTypeSymbol)) {
    			scanner.appendToken(new SubTypeSymbolToken(startPosition));
    			return;
    		}
    		// This string differs from the built-in type String only by case; String was matched
    		// above and yields a StringSymbolToken instead.
    		if ( theValue.equals(ScannerConstants.StringSubTypeSymbol)) {
    			scanner.appendToken(new StringSubTypeSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.MappedSymbol)) {
    			scanner.appendToken(new MappedSymbolToken(startPosition));
    			return;
    		}
    		
    		if ( theValue.equals(ScannerConstants.EssentialSymbol)) {
    			scanner.appendToken(new EssentialSymbolToken(startPosition));
    			return;
    		}
    		
    		// The keyword spelled prior yields a ParameterInCreateSymbolToken.
    		if ( theValue.equals(ScannerConstants.ParameterInCreateSymbol)) {
    			scanner.appendToken(new ParameterInCreateSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.SpecializableSymbol)) {
    			scanner.appendToken(new SpecializableSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.FilteredSymbol)) {
    			scanner.appendToken(new FilteredSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.PartSymbol)) {
    			scanner.appendToken(new PartSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.FragmentSymbol)) {
    			scanner.appendToken(new FragmentSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.UseSymbol)) {
    			scanner.appendToken(new UseSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.ForSymbol)) {
    			scanner.appendToken(new ForSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.DecoratesSymbol)) {
    			scanner.appendToken(new DecoratesSymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.CachedSymbol)) {
    			scanner.appendToken(new CachedSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.PreInitializeSymbol)) {
    			scanner.appendToken(new PreInitializeSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.StringFactorySymbol)) {
    			scanner.appendToken(new StringFactorySymbolToken(startPosition));
    			return;
    		}

    		if ( theValue.equals(ScannerConstants.LeafViewSymbol)) {
    			scanner.appendToken(new LeafViewSymbolToken(startPosition));
    			return;
    		}
    		// Fraction is capitalised like the other built-in type names Integer, String, Date and
    		// Text.
    		if ( theValue.equals(ScannerConstants.FractionSymbol)) {
    			scanner.appendToken(new FractionSymbolToken(startPosition));
    			return;
    		}
    		// Tested as its whole spelling, so no-view-if-empty never matches the earlier no-view
    		// test and gets its own token.
    		if ( theValue.equals(ScannerConstants.NoViewIfEmptySymbol)) {
    			scanner.appendToken(new NoViewIfEmptySymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.CollapsedSymbol)) {
    			scanner.appendToken(new CollapsedSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.ModifyingSymbol)) {
    			scanner.appendToken(new ModifyingSymbolToken(startPosition));
    			return;
    		}
    		// public-write is tested before public, but since matching is exact either order gives
    		// the same result.
    		if ( theValue.equals(ScannerConstants.PublicWriteSymbol)) {
    			scanner.appendToken(new PublicWriteSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.PublicSymbol)) {
    			scanner.appendToken(new PublicSymbolToken(startPosition));
    			return;
    		}
    		if ( theValue.equals(ScannerConstants.PrivateSymbol)) {
    			scanner.appendToken(new PrivateSymbolToken(startPosition));
    			return;
    		}
    		// Any text matching none of the tests, including spellings that have a constant but no
    		// branch here, becomes an IdentifierToken holding that text.
    		scanner.appendToken(new IdentifierToken(startPosition,theValue));
    	}

    }
