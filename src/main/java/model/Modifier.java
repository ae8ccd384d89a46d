/*
 * Records which of 34 modifier keywords were given for one declaration, each in its own slot of an
 * entry array that holds a set flag and a source position. Scanner tokens arrive through set,
 * whose visitor callbacks route each token kind to a matching setter. Each setter marks its slot,
 * sometimes also marks related slots, and returns false when the same or a clashing modifier was
 * already present, so the caller can report a duplicate or conflict. A three-argument set accepts
 * only the indexed, one-to-one and symmetric tokens and stores a named entry, whose extra data
 * hasName, getModifierModifier and getName read back.
 */
package model;

import scanner.AbstractSymbolToken;
import scanner.ActiveSymbolToken;
import scanner.CachedSymbolToken;
import scanner.ChangingSymbolToken;
import scanner.CheckSymbolToken;
import scanner.ClientAsStringSymbolToken;
import scanner.DatabaseSymbolToken;
import scanner.DerivedSymbolToken;
import scanner.EssentialSymbolToken;
import scanner.EventSymbolToken;
import scanner.FilteredSymbolToken;
import scanner.FinalSymbolToken;
import scanner.IndexedSymbolToken;
import scanner.LeafViewSymbolToken;
import scanner.MappedSymbolToken;
import scanner.ModifierToken;
import scanner.ModifierTokenVisitor;
import scanner.ModifyingSymbolToken;
import scanner.NoViewIfEmptySymbolToken;
import scanner.NoViewSymbolToken;
import scanner.ObserverSymbolToken;
import scanner.OneToOneSymbolToken;
import scanner.ParameterInCreateSymbolToken;
import scanner.PreInitializeSymbolToken;
import scanner.PrivateSymbolToken;
import scanner.PublicSymbolToken;
import scanner.PublicWriteSymbolToken;
import scanner.ServerOnlySymbolToken;
import scanner.SkipViewSymbolToken;
import scanner.SortedSymbolToken;
import scanner.SpecializableSymbolToken;
import scanner.StringFactorySymbolToken;
import scanner.SymmetricSymbolToken;
import scanner.SynchronizedSymbolToken;
import scanner.SystemSymbolToken;
import scanner.TransientSymbolToken;

/**
 * Holds one entry per modifier kind. The clash rules live in the setters, so the verdict for a
 * token can depend on which tokens came before it.
 */
public class Modifier {

	/**
	 * Each index selects one slot of the modifier array; the values must be distinct and lie
	 * between 0 and NumberOfDifferentModifiers minus one.
	 */
	public static final int AbstractIndex = 0;
	public static final int SynchronizedIndex = 1;
	public static final int ActiveIndex = 2;
	public static final int ObserverIndex = 3;
	public static final int IndexedIndex = 4;
	public static final int TransientIndex = 5;
	public static final int DatabaseIndex = 6;
	public static final int ChangingIndex = 7;
	public static final int SymmetricIndex = 8;
	public static final int OneToOneIndex = 9;
	public static final int ServerOnlyIndex = 10;
	public static final int NoViewIndex = 11;
	public static final int EventIndex = 12;
	public static final int SkipViewIndex = 13;
	public static final int ClientAsStringIndex = 14;
	public static final int SortedIndex = 15;
	private static final int SystemIndex = 16;
	final static int MappedIndex = 17;
	private static final int EssentialIndex = 18;

	final static int FinalIndex = 19;
	final static int ParameterInCreateIndex = 20;
	final static int CheckedIndex = 21;
	final static int DerivedIndex = 22;

	final static int SpecializableIndex = 23;
	final static int FilteredIndex = 24;
	final static int CachedIndex = 25;
	final static int PreInitializeIndex = 26;
	final static int StringFactoryIndex = 27;
	final static int LeafViewIndex = 28;
	final static int NoViewIfEmptyIndex = 29;
	final static int ModifyingIndex = 30;
	final static int PublicIndex = 31;

	final static int PrivateIndex = 32;
	final static int PublicWriteIndex = 33;
	
	/**
	 * Sizes the slot array and bounds getPosition and isSomethingBesidesSpecialized; it equals the
	 * highest index, 33, plus one, so a new index needs this raised.
	 */
	private static final int NumberOfDifferentModifiers = 34;

	/**
	 * The constructor fills every slot, so the isX checks never meet a null slot; the setters
	 * replace whole entries rather than changing them.
	 */
	ModifierEntry[] modifier = new ModifierEntry[NumberOfDifferentModifiers];

	/**
	 * Carries a setter's verdict out of the anonymous visitor, which cannot assign a local of set;
	 * set returns it right after accept.
	 */
	private boolean result;

	/**
	 * Kept separate from the per-slot positions and passed on by copy.
	 */
	private int startPosition;

	public Modifier() {
		this(0);
	}

	/**
	 * Starts with every slot holding an unset entry.
	 */
	public Modifier(int startPosition) {
		this.startPosition = startPosition;
		for (int i = 0; i < modifier.length; i++) {
			modifier[i] = new ModifierEntry(false);
		}
	}

	public int getStartPosition() {
		return startPosition;
	}

	/**
	 * An index outside 0 to 33 gives 0 instead of throwing; a valid index returns whatever
	 * position its entry holds, set or not.
	 */
	public int getPosition(int index) {
		if (index >= 0 && index < NumberOfDifferentModifiers) {
			return modifier[index].getPosition();
		} else {
			return 0;
		}
	}

	/**
	 * Only the indexed, one-to-one and symmetric tokens are accepted here, and they store a named
	 * entry carrying the given modifier and name; every other token kind leaves all slots
	 * untouched and makes set return false.
	 */
	public boolean set(ModifierToken token, final ModifierModifier modifier, final NameStructure name) {
		token.accept(new ModifierTokenVisitor() {

			@Override
			public void handleAbstractSymbolToken(AbstractSymbolToken token) {
				result = false;
			}

			@Override
			public void handleActiveSymbolToken(ActiveSymbolToken token) {
				result = false;
			}

			@Override
			public void handleChangingSymbolToken(ChangingSymbolToken token) {
				result = false;
			}

			@Override
			public void handleDatabaseSymbolToken(DatabaseSymbolToken token) {
				result = false;
			}

			@Override
			public void handleIndexedSymbolToken(IndexedSymbolToken token) {
				// Routes to the named overload so the extra data ends up in the indexed slot.
				result = setIndexed(token.getPosition(), modifier, name);
			}

			@Override
			public void handleNoViewSymbolToken(NoViewSymbolToken token) {
				result = false;
			}

			@Override
			public void handleObserverSymbolToken(ObserverSymbolToken token) {
				result = false;
			}

			@Override
			public void handleOneToOneSymbolToken(OneToOneSymbolToken token) {
				// The named one-to-one setter also writes the same data into the symmetric slot.
				result = setOneToOne(token.getPosition(), modifier, name);
			}

			@Override
			public void handleServerOnlySymbolToken(ServerOnlySymbolToken token) {
				result = false;
			}

			@Override
			public void handleSymmetricSymbolToken(SymmetricSymbolToken token) {
				result = setSymmetric(token.getPosition(), modifier, name);
			}

			@Override
			public void handleSynchronizedSymbolToken(SynchronizedSymbolToken token) {
				result = false;
			}

			@Override
			public void handleTransientSymbolToken(TransientSymbolToken token) {
				result = false;
			}

			@Override
			public void handleEventSymbolToken(EventSymbolToken token) {
				result = false;
			}

			@Override
			public void handleSkipViewSymbolToken(SkipViewSymbolToken token) {
				result = false;
			}

			@Override
			public void handleClientAsStringSymbolToken(ClientAsStringSymbolToken token) {
				result = false;
			}

			@Override
			public void handleSortedSymbolToken(SortedSymbolToken token) {
				result = false;
			}

			@Override
			public void handleSystemSymbolToken(SystemSymbolToken token) {
				result = false;
			}

			@Override
			public void handleMappedSymbolToken(MappedSymbolToken token) {
				result = false;
			}

			@Override
			public void handleEssentialSymbolToken(EssentialSymbolToken token) {
				result = false;
			}

			@Override
			public void handleFinalToken(FinalSymbolToken token) {
				result = false;
			}

			@Override
			public void handleParameterInCreateToken(ParameterInCreateSymbolToken token) {
				result = false;
			}

			@Override
			public void handleCheckSymbolToken(CheckSymbolToken token) {
				result = false;
			}

			@Override
			public void handleDerivedSymbolToken(DerivedSymbolToken token) {
				result = false;
			}

			@Override
			public void handleSpecializableSymbolToken(SpecializableSymbolToken token) {
				result = false;
			}

			@Override
			public void handleFilteredSymbolToken(FilteredSymbolToken token) {
				result = false;
			}

			@Override
			public void handleCachedSymbolToken(CachedSymbolToken token) {
				result = false;
			}

			@Override
			public void handlePreInitializeSymbolToken(PreInitializeSymbolToken token) {
				result = false;
			}

			@Override
			public void handleStringFactorySymbolToken(StringFactorySymbolToken token) {
				result = false;
			}

			@Override
			public void handleLeafViewSymbolToken(LeafViewSymbolToken leafViewSymbolToken) {
				result = false;
			}

			@Override
			public void handleNoViewIfEmptySymbolToken(NoViewIfEmptySymbolToken noViewIfEmptyToken) {
				result = false;
			}

			@Override
			public void handleModifyingSymbolToken(ModifyingSymbolToken modifyingSymbolToken) {
				result = false;
			}

			@Override
			public void handlePublicSymbolToken(PublicSymbolToken publicSymbolToken) {
				result = false;
			}

			@Override
			public void handlePrivateSymbolToken(PrivateSymbolToken privateSymbolToken) {
				result = false;
			}

			@Override
			public void handlePublicWriteSymbolToken(PublicWriteSymbolToken publicWriteSymbolToken) {
				result = false;
			}
		});
		return result;
	}

	/**
	 * Maps each token kind to its positional setter and returns that setter's verdict: true when
	 * the modifier was new and did not clash.
	 */
	public boolean set(ModifierToken token) {
		token.accept(new ModifierTokenVisitor() {

			@Override
			public void handleAbstractSymbolToken(AbstractSymbolToken token) {
				result = setAbstract(token.getPosition());
			}

			@Override
			public void handleActiveSymbolToken(ActiveSymbolToken token) {
				result = setActive(token.getPosition());
			}

			@Override
			public void handleChangingSymbolToken(ChangingSymbolToken token) {
				result = setChanging(token.getPosition());
			}

			@Override
			public void handleDatabaseSymbolToken(DatabaseSymbolToken token) {
				result = setDatabase(token.getPosition());
			}

			@Override
			public void handleIndexedSymbolToken(IndexedSymbolToken token) {
				result = setIndexed(token.getPosition());
			}

			@Override
			public void handleNoViewSymbolToken(NoViewSymbolToken token) {
				result = setNoView(token.getPosition());
			}

			@Override
			public void handleObserverSymbolToken(ObserverSymbolToken token) {
				result = setObserver(token.getPosition());
			}

			@Override
			public void handleOneToOneSymbolToken(OneToOneSymbolToken token) {
				result = setOneToOne(token.getPosition());
			}

			@Override
			public void handleServerOnlySymbolToken(ServerOnlySymbolToken token) {
				result = setServerOnly(token.getPosition());
			}

			@Override
			public void handleSymmetricSymbolToken(SymmetricSymbolToken token) {
				result = setSymmetric(token.getPosition());
			}

			@Override
			public void handleSynchronizedSymbolToken(SynchronizedSymbolToken token) {
				result = setSynchronized(token.getPosition());
			}

			@Override
			public void handleTransientSymbolToken(TransientSymbolToken token) {
				result = setTransient(token.getPosition());
			}

			@Override
			public void handleEventSymbolToken(EventSymbolToken token) {
				result = setEvent(token.getPosition());
			}

			@Override
			public void handleSkipViewSymbolToken(SkipViewSymbolToken token) {
				result = setSkipView(token.getPosition());
			}

			@Override
			public void handleClientAsStringSymbolToken(ClientAsStringSymbolToken token) {
				result = setClientAsString(token.getPosition());
			}

			@Override
			public void handleSortedSymbolToken(SortedSymbolToken token) {
				result = setSorted(token.getPosition());
			}

			@Override
			public void handleSystemSymbolToken(SystemSymbolToken token) {
				result = setSystem(token.getPosition());
			}

			@Override
			public void handleMappedSymbolToken(MappedSymbolToken token) {
				result = setMapped(token.getPosition());
			}

			@Override
			public void handleEssentialSymbolToken(EssentialSymbolToken token) {
				result = setEssential(token.getPosition());
			}

			@Override
			public void handleFinalToken(FinalSymbolToken token) {
				result = setFinal(token.getPosition());
			}

			@Override
			public void handleParameterInCreateToken(ParameterInCreateSymbolToken token) {
				result = setParameterInCreate(token.getPosition());

			}

			@Override
			public void handleCheckSymbolToken(CheckSymbolToken token) {
				result = setChecked(token.getPosition());
			}

			@Override
			public void handleDerivedSymbolToken(DerivedSymbolToken token) {
				result = setDerived(token.getPosition());
			}

			@Override
			public void handleSpecializableSymbolToken(SpecializableSymbolToken token) {
				result = setSpecializable(token.getPosition());
			}

			@Override
			public void handleFilteredSymbolToken(FilteredSymbolToken token) {
				result = setFiltered(token.getPosition());
			}

			@Override
			public void handleCachedSymbolToken(CachedSymbolToken token) {
				result = setCached(token.getPosition());
			}

			@Override
			public void handlePreInitializeSymbolToken(PreInitializeSymbolToken token) {
				result = setPreInitialize(token.getPosition());
			}

			@Override
			public void handleStringFactorySymbolToken(StringFactorySymbolToken token) {
				result = setStringFactory(token.getPosition());
			}

			@Override
			public void handleLeafViewSymbolToken(LeafViewSymbolToken token) {
				result = setLeafView(token.getPosition());
			}

			@Override
			public void handleNoViewIfEmptySymbolToken(NoViewIfEmptySymbolToken token) {
				result = setNoViewIfEmpty(token.getPosition());
			}

			@Override
			public void handleModifyingSymbolToken(ModifyingSymbolToken token) {
				result = setModifying(token.getPosition());
			}

			@Override
			public void handlePublicSymbolToken(PublicSymbolToken token) {
				result = setPublic(token.getPosition());
			}

			@Override
			public void handlePrivateSymbolToken(PrivateSymbolToken token) {
				result = setPrivate(token.getPosition());
			}

			@Override
			public void handlePublicWriteSymbolToken(PublicWriteSymbolToken token) {
				result = setPublicWrite(token.getPosition());
			}
		});

		return result;
	}

	/**
	 * Private, public and public-write exclude one another. The slot is marked even when the call
	 * reports a clash; for example, public at 5 then private at 9 gives true then false, and both
	 * slots end up set.
	 */
	public boolean setPrivate(int position) {
		boolean result = isPublicWrite() || isPrivate() || isPublic();
		modifier[PrivateIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isPrivate() {
		return modifier[PrivateIndex].isSet();
	}

	/**
	 * Any earlier visibility modifier makes this return false, including an earlier public-write,
	 * which also sets the public slot.
	 */
	protected boolean setPublic(int position) {
		boolean result = isPublicWrite() || isPublic() || isPrivate();
		modifier[PublicIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isPublicWrite() {
		return modifier[PublicWriteIndex].isSet();
	}

	/**
	 * Also marks the public slot at the same position, so isPublic becomes true and a later public
	 * or private token returns false.
	 */
	protected boolean setPublicWrite(int position) {
		boolean result = isPublicWrite() || isPublic() || isPrivate();
		modifier[PublicWriteIndex] = new ModifierEntry(true, position);
		modifier[PublicIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isPublic() {
		return modifier[PublicIndex].isSet();
	}

	/**
	 * Modifying clashes with checked and server-only; setChecked applies the same three tests, so
	 * the pair clashes in either order.
	 */
	protected boolean setModifying(int position) {
		boolean result = isChecked() || isServerOnly() || isModifying();
		modifier[ModifyingIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isModifying() {
		return modifier[ModifyingIndex].isSet();
	}

	/**
	 * No-view-if-empty clashes with every other view option here. Because setServerOnly(int) also
	 * marks no-view, an earlier server-only token fails both of the last two tests.
	 */
	protected boolean setNoViewIfEmpty(int position) {
		boolean result = isNoViewIfEmpty() || isLeafView() || isNoView() || isServerOnly() || isSkipView();
		modifier[NoViewIfEmptyIndex] = new ModifierEntry(true, position);
		return !result;
	}

	protected boolean isNoViewIfEmpty() {
		return modifier[NoViewIfEmptyIndex].isSet();
	}

	/**
	 * Leaf-view does not test client-as-string, while setClientAsString does test leaf-view.
	 * Client-as-string then leaf-view gives true twice, but the reverse order gives true then
	 * false.
	 */
	protected boolean setLeafView(int position) {
		boolean result = isLeafView() || isNoView() || isServerOnly() || isSkipView();
		modifier[LeafViewIndex] = new ModifierEntry(true, position);
		return !result;
	}

	protected boolean isLeafView() {
		return modifier[LeafViewIndex].isSet();
	}

	/**
	 * Like preInitialize, essential, system, event and synchronized, this rejects only a repeat of
	 * itself.
	 */
	protected boolean setStringFactory(int position) {
		boolean result = isStringFactory();
		modifier[StringFactoryIndex] = new ModifierEntry(true, position);
		return !result;
	}

	boolean isStringFactory() {
		return modifier[StringFactoryIndex].isSet();
	}

	protected boolean setPreInitialize(int position) {
		boolean result = isPreInitialize();
		modifier[PreInitializeIndex] = new ModifierEntry(true, position);
		return !result;
	}

	boolean isPreInitialize() {
		return modifier[PreInitializeIndex].isSet();
	}

	/**
	 * Cached clashes only with a repeat or an observer. setObserver does not test cached, so
	 * observer after cached is accepted.
	 */
	protected boolean setCached(int position) {
		boolean result = isCached() || isObserver();
		modifier[CachedIndex] = new ModifierEntry(true, position);
		return !result;
	}

	boolean isCached() {
		return modifier[CachedIndex].isSet();
	}

	/**
	 * Filtered clashes with specializable, mapped and observer; none of those setters tests
	 * filtered, so the clash is seen only when filtered comes second.
	 */
	protected boolean setFiltered(int position) {
		boolean result = isFiltered() || isSpecializable() || isMapped() || isObserver();
		modifier[FilteredIndex] = new ModifierEntry(true, position);
		return !result;
	}

	boolean isFiltered() {
		return modifier[FilteredIndex].isSet();
	}

	/**
	 * The slot is marked before setFinal runs, so setFinal always sees specializable and reports
	 * false; that verdict is dropped. The final slot is still marked, so a later final token
	 * returns false. A final token before specializable makes this return false instead.
	 */
	protected boolean setSpecializable(int position) {
		boolean result = isSpecializable() || isDerived() || isMapped() || isObserver() || isFinal() || isIndexed();
		modifier[SpecializableIndex] = new ModifierEntry(true, position);
		setFinal(position);
		return !result;
	}

	boolean isSpecializable() {
		return modifier[SpecializableIndex].isSet();
	}
	
	/**
	 * Scans slots from index 0 upward and returns the position of the first one set other than
	 * specializable, final and parameter-in-create; -1 if none. For example, with specializable at
	 * 3, final at 3 and indexed at 12, it returns 12.
	 */
	int isSomethingBesidesSpecialized() {
		int noPosition = -1;
		for (int i = 0; i < NumberOfDifferentModifiers; i++) {
			if(modifier[i].isSet() && i != SpecializableIndex && i != FinalIndex && i != ParameterInCreateIndex) {
				return modifier[i].getPosition();
			}
		}
		return noPosition;
	}

	/**
	 * Derived clashes with most structural modifiers. It then marks transient through
	 * setTransient, whose false verdict (derived is already set) is ignored. After this, setFinal
	 * also returns false, since both transient and derived are set.
	 */
	protected boolean setDerived(int position) {
		boolean result = isSpecializable() || isDerived() || isMapped() || isObserver() || isSymmetric() || isOneToOne()
				|| isFinal() || isParameterInCreate() || isIndexed();
		modifier[DerivedIndex] = new ModifierEntry(true, position);
		setTransient(position);
		return !result;
	}

	boolean isDerived() {
		return modifier[DerivedIndex].isSet();
	}

	/**
	 * Checked clashes with server-only and modifying; setServerOnly(int) tests checked in return.
	 */
	protected boolean setChecked(int position) {
		boolean result = isChecked() || isServerOnly() || isModifying();
		modifier[CheckedIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isChecked() {
		return modifier[CheckedIndex].isSet();
	}

	/**
	 * Parameter-in-create and derived clash in both orders, since setDerived tests
	 * isParameterInCreate.
	 */
	protected boolean setParameterInCreate(int position) {
		boolean result = isParameterInCreate() || isDerived();
		modifier[ParameterInCreateIndex] = new ModifierEntry(true, position);
		return !result;
	}

	boolean isParameterInCreate() {
		return modifier[ParameterInCreateIndex].isSet();
	}

	/**
	 * Final clashes with transient, so a derived token, which marks transient, also blocks a later
	 * final.
	 */
	protected boolean setFinal(int position) {
		boolean result = isFinal() || isSpecializable() || isTransient() || isDerived();
		modifier[FinalIndex] = new ModifierEntry(true, position);
		return !result;
	}

	boolean isFinal() {
		return modifier[FinalIndex].isSet();
	}

	protected boolean setEssential(int position) {
		boolean result = isEssential();
		modifier[EssentialIndex] = new ModifierEntry(true, position);
		return !result;
	}

	boolean isEssential() {
		return modifier[EssentialIndex].isSet();
	}

	/**
	 * Mapped clashes with specializable and derived; setSpecializable and setDerived test mapped
	 * in return.
	 */
	protected boolean setMapped(int position) {
		boolean result = isSpecializable() || isMapped() || isDerived();
		modifier[MappedIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isMapped() {
		return modifier[MappedIndex].isSet();
	}

	public boolean setSystem(int position) {
		boolean result = isSystem();
		modifier[SystemIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isSystem() {
		return modifier[SystemIndex].isSet();
	}

	/**
	 * Client-as-string clashes with server-only, sorted, skip-view and leaf-view.
	 */
	protected boolean setClientAsString(int position) {
		boolean result = isClientAsString() || isServerOnly() || isSorted() || isSkipView() || isLeafView();
		modifier[ClientAsStringIndex] = new ModifierEntry(true, position);
		return !result;
	}

	/**
	 * Sorted clashes with client-as-string and skip-view in either order, since those setters test
	 * sorted too.
	 */
	protected boolean setSorted(int position) {
		boolean result = isSorted() || isServerOnly() || isClientAsString() || isSkipView();
		modifier[SortedIndex] = new ModifierEntry(true, position);
		return !result;
	}

	boolean isSorted() {
		return modifier[SortedIndex].isSet();
	}

	protected boolean isClientAsString() {
		return modifier[ClientAsStringIndex].isSet();
	}

	/**
	 * Skip-view also clashes with no-view, so it fails after server-only, which marks no-view.
	 */
	protected boolean setSkipView(int position) {
		boolean result = isSkipView() || isSorted() || isNoView() || isClientAsString() || isLeafView();
		modifier[SkipViewIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isSkipView() {
		return modifier[SkipViewIndex].isSet();
	}

	public boolean setEvent(int position) {
		boolean result = isEvent();
		modifier[EventIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isEvent() {
		return modifier[EventIndex].isSet();
	}

	/**
	 * Abstract and database exclude each other in either order.
	 */
	public boolean setAbstract(int position) {
		boolean result = isAbstract() || isDatabase();
		modifier[AbstractIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isAbstract() {
		return modifier[AbstractIndex].isSet();
	}

	public boolean setSynchronized(int position) {
		boolean result = isSynchronized();
		modifier[SynchronizedIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isSynchronized() {
		return modifier[SynchronizedIndex].isSet();
	}

	/**
	 * Active and transient exclude each other. A derived token marks transient, so active after
	 * derived returns false.
	 */
	public boolean setActive(int position) {
		boolean result = isActive() || isTransient();
		modifier[ActiveIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isActive() {
		return modifier[ActiveIndex].isSet();
	}

	/**
	 * Observer clashes with specializable, symmetric and derived; each of those setters tests
	 * observer too.
	 */
	public boolean setObserver(int position) {
		boolean result = isSpecializable() || isObserver() || isSymmetric() || isDerived();
		modifier[ObserverIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isObserver() {
		return modifier[ObserverIndex].isSet();
	}

	/**
	 * Fails on a repeat, or after specializable or derived.
	 */
	public boolean setIndexed(int position) {
		boolean result = isIndexed() || isSpecializable() || isDerived();
		modifier[IndexedIndex] = new ModifierEntry(true, position);
		return !result;
	}

	/**
	 * The parameter named modifier hides the array field, hence this.modifier. It applies the same
	 * tests as the positional form but stores a named entry, which hasName reports as true.
	 */
	public boolean setIndexed(int position, ModifierModifier modifier, NameStructure name) {
		boolean result = isIndexed() || isSpecializable() || isDerived();
		this.modifier[IndexedIndex] = new NamedModifierEntry(true, position, modifier, name);
		return !result;
	}

	public boolean isIndexed() {
		return modifier[IndexedIndex].isSet();
	}

	public boolean setTransient(int position) {
		boolean result = isTransient() || isActive() || isFinal() || isDerived();
		modifier[TransientIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isTransient() {
		return modifier[TransientIndex].isSet();
	}

	public boolean setDatabase(int position) {
		boolean result = isDatabase() || isAbstract();
		modifier[DatabaseIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isDatabase() {
		return modifier[DatabaseIndex].isSet();
	}

	/**
	 * Requires database to be set first. Otherwise it returns false and leaves the changing slot
	 * unset, so a changing token must follow the database token.
	 */
	public boolean setChanging(int position) {
		if (!isDatabase())
			return false;
		boolean result = isChanging();
		modifier[ChangingIndex] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isChanging() {
		return modifier[ChangingIndex].isSet();
	}

	/**
	 * Symmetric clashes with observer and derived. It is also called from setOneToOne, so a
	 * symmetric token after one-to-one fails as a repeat.
	 */
	public boolean setSymmetric(int position) {
		boolean result = isSymmetric() || isObserver() || isDerived();
		modifier[SymmetricIndex] = new ModifierEntry(true, position);
		return !result;
	}

	/**
	 * Same tests as the positional form, but the slot receives a named entry with the given
	 * modifier and name.
	 */
	public boolean setSymmetric(int position, ModifierModifier modifier, NameStructure name) {
		boolean result = isSymmetric() || isObserver() || isDerived();
		this.modifier[SymmetricIndex] = new NamedModifierEntry(true, position, modifier, name);
		return !result;
	}

	public boolean isSymmetric() {
		return modifier[SymmetricIndex].isSet();
	}

	/**
	 * True only for a slot holding a NamedModifierEntry, which only the three named setters
	 * create. The index is not range-checked, so an index outside 0 to 33 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean hasName(int modifierIndex) {
		return modifier[modifierIndex].accept(new ModifierEntryVisitor<Boolean>() {

			@Override
			public Boolean handleNamedModifierEntry(NamedModifierEntry namedModifierEntry) {
				return true;
			}

			@Override
			public Boolean handleModifierEntry(ModifierEntry modifierEntry) {
				return false;
			}
		}).booleanValue();
	}

	/**
	 * Returns null for a plain entry, including every unset slot, so callers should test hasName
	 * first or handle null.
	 */
	public ModifierModifier getModifierModifier(int modifierIndex) {
		return modifier[modifierIndex].accept(new ModifierEntryVisitor<ModifierModifier>() {

			@Override
			public ModifierModifier handleNamedModifierEntry(NamedModifierEntry namedModifierEntry) {
				return namedModifierEntry.getModifier();
			}

			@Override
			public ModifierModifier handleModifierEntry(ModifierEntry modifierEntry) {
				return null;
			}
		});
	}

	/**
	 * Like getModifierModifier, this gives null for any slot that is not a named entry.
	 */
	public NameStructure getName(int modifierIndex) {
		return modifier[modifierIndex].accept(new ModifierEntryVisitor<NameStructure>() {

			@Override
			public NameStructure handleNamedModifierEntry(NamedModifierEntry namedModifierEntry) {
				return namedModifierEntry.getName();
			}

			@Override
			public NameStructure handleModifierEntry(ModifierEntry modifierEntry) {
				return null;
			}
		});
	}

	/**
	 * The non-short-circuit & makes setSymmetric run even when one-to-one is a repeat. One-to-one
	 * alone gives true & true; an earlier symmetric token makes setSymmetric return false, so this
	 * returns false while both slots stay marked.
	 */
	public boolean setOneToOne(int position) {
		boolean result = isOneToOne() || isDerived();
		modifier[OneToOneIndex] = new ModifierEntry(true, position);
		return !result & setSymmetric(position);
	}

	/**
	 * Writes the same named data into both the one-to-one and symmetric slots, so getName returns
	 * the same name for either index.
	 */
	public boolean setOneToOne(int position, ModifierModifier modifier, NameStructure name) {
		boolean result = isOneToOne() || isDerived();
		this.modifier[OneToOneIndex] = new NamedModifierEntry(true, position, modifier, name);
		return !result & setSymmetric(position, modifier, name);
	}

	public boolean isOneToOne() {
		return modifier[OneToOneIndex].isSet();
	}

	/**
	 * Marks server-only without a position and without any clash test. Unlike setServerOnly(int),
	 * it does not mark no-view.
	 */
	protected void setServerOnly() {
		modifier[ServerOnlyIndex] = new ModifierEntry(true);
	}

	/**
	 * Server-only clashes with checked and with every view option. It then marks no-view too,
	 * ignoring setNoView's verdict, which is false because server-only was just set.
	 */
	public boolean setServerOnly(int position) {
		boolean result = isChecked() || isServerOnly() || isNoView() || isClientAsString() || isSkipView() || isSorted() || isLeafView();
		modifier[ServerOnlyIndex] = new ModifierEntry(true, position);
		setNoView(position);
		return !result;
	}

	public boolean isServerOnly() {
		return modifier[ServerOnlyIndex].isSet();
	}

	public boolean setNoView(int position) {
		boolean result = isNoView() || isServerOnly() || isSkipView() || isSorted() || isLeafView();
		// Literal 11 equals NoViewIndex, so this slot is the same one that constant selects
		// elsewhere.
		modifier[11] = new ModifierEntry(true, position);
		return !result;
	}

	public boolean isNoView() {
		return modifier[11].isSet();
	}

	/**
	 * Replaces the abstract slot with an unset entry, so a later abstract or database token no
	 * longer sees a clash from abstract.
	 */
	public void setConcrete() {
		modifier[AbstractIndex] = new ModifierEntry(false);
	}

	/**
	 * The copy shares the original's entry objects slot by slot. The setters assign fresh entries
	 * instead of changing existing ones, so setting a modifier on the copy leaves the original's
	 * slots as they were.
	 */
	public Modifier copy() {
		Modifier result = new Modifier(startPosition);
		for (int i = 0; i < modifier.length; i++) {
			result.modifier[i] = modifier[i];
		}
		return result;
	}

	/**
	 * Clears only the observer slot. Cached, filtered, specializable, symmetric and derived test
	 * isObserver, so after this none of them meets a clash from observer.
	 */
	public void resetObserver() {
		modifier[ObserverIndex] = new ModifierEntry(false);
	}
}
