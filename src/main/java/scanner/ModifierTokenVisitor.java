/*
 * Visitor over modifier tokens, built on double dispatch. A modifier token's accept, as in
 * ModifyingSymbolToken and PublicSymbolToken, calls the one handle method for its own class and
 * passes itself, so an implementation can react to each modifier without type tests. Adding a
 * modifier token means adding a method here, and every implementing class must then provide it.
 */
package scanner;

public  interface ModifierTokenVisitor {
public abstract 	void handleAbstractSymbolToken (AbstractSymbolToken theAbstractSymbolToken);
public abstract 	void handleSynchronizedSymbolToken(SynchronizedSymbolToken token);
public abstract 	void handleActiveSymbolToken (ActiveSymbolToken theActiveSymbolToken);
/**
 * Reached for both the one-to-one and the inverse-one keyword, since the model scanner builds a
 * OneToOneSymbolToken for either spelling, so the two cannot be told apart here.
 */
public abstract 	void handleOneToOneSymbolToken (OneToOneSymbolToken theOneToOneSymbolToken);
public abstract 	void handleDatabaseSymbolToken(DatabaseSymbolToken theDatabaseSymbolToken);
public abstract 	void handleIndexedSymbolToken(IndexedSymbolToken theIndexedSymbolToken);
public abstract 	void handleNoViewSymbolToken (NoViewSymbolToken theNoViewSymbolToken);
public abstract 	void handleObserverSymbolToken(ObserverSymbolToken theObserverSymbolToken);
public abstract 	void handleServerOnlySymbolToken(ServerOnlySymbolToken theServerOnlySymbolToken);
/**
 * The token comes from the keyword changing, whose constant is ScannerConstants.SideEffectSymbol.
 */
public abstract 	void handleChangingSymbolToken (ChangingSymbolToken theChangingSymbolToken);
public abstract 	void handleSymmetricSymbolToken (SymmetricSymbolToken theSymmetricSymbolToken);
public abstract 	void handleTransientSymbolToken(TransientSymbolToken theTransientSymbolToken);
public abstract 	void handleEventSymbolToken(EventSymbolToken theEventSymbolToken);
public abstract 	void handleSkipViewSymbolToken(SkipViewSymbolToken theSkipViewSymbolToken);
public abstract 	void handleClientAsStringSymbolToken(ClientAsStringSymbolToken theClientAsStringSymbolToken) ;
/**
 * Handles the token built for the keyword sorted-view.
 */
public abstract 	void handleSortedSymbolToken(SortedSymbolToken theSortedSymbolToken);
public abstract 	void handleSystemSymbolToken(SystemSymbolToken theSystemSymbolToken);
public abstract 	void handleMappedSymbolToken(MappedSymbolToken theMappedSymbolToken);
public abstract 	void handleEssentialSymbolToken(EssentialSymbolToken theEssentialSymbolToken);
public abstract 	void handleFinalToken(FinalSymbolToken theFinalToken);
/**
 * Handles the token the scanner builds for the keyword prior.
 */
public abstract 	void handleParameterInCreateToken(ParameterInCreateSymbolToken theFinalToken);
/**
 * Handles the token built for the keyword checked.
 */
public abstract 	void handleCheckSymbolToken(CheckSymbolToken theCheckSymbolToken);
public abstract 	void handleDerivedSymbolToken(DerivedSymbolToken theDerivedSymbolToken);
public abstract 	void handleSpecializableSymbolToken(SpecializableSymbolToken theSpecializableSymbolToken);
public abstract 	void handleFilteredSymbolToken(FilteredSymbolToken theFilteredSymbolToken);
public abstract 	void handleCachedSymbolToken(CachedSymbolToken theCachedSymbolToken);
public abstract 	void handlePreInitializeSymbolToken(PreInitializeSymbolToken thePreInitializeSymbolToken);
public abstract 	void handleStringFactorySymbolToken(StringFactorySymbolToken theStringFactorySymbolToken);
public abstract 	void handleLeafViewSymbolToken(LeafViewSymbolToken theLeafViewSymbolToken);
public abstract 	void handleNoViewIfEmptySymbolToken(NoViewIfEmptySymbolToken theNoViewIfEmptySymbolToken);
public abstract 	void handleModifyingSymbolToken(ModifyingSymbolToken theModifyingSymbolToken);
/**
 * The public, private and public-write tokens extend KeyWordToken rather than SpecialKeyWordToken,
 * but they are dispatched through this same visitor.
 */
public abstract 	void handlePublicSymbolToken(PublicSymbolToken thePublicSymbolToken);
public abstract 	void handlePrivateSymbolToken(PrivateSymbolToken thePublicSymbolToken);
public abstract 	void handlePublicWriteSymbolToken(PublicWriteSymbolToken thePublicWriteSymbolToken);
}
