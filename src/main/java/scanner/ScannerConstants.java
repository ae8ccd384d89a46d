/*
 * Holds the fixed spellings of the model language as compile-time constants: single- and
 * multi-character punctuation, built-in type names and keywords. The model identifier state
 * compares each scanned word against these strings with exact, case-sensitive equals to choose a
 * token class. The keyword tokens shown return their constant as contents and its length as
 * getBruttoLength, so editing a spelling changes both the text that matches and the token length.
 * The private constructor keeps the class from being instantiated.
 */
package scanner;

     public class ScannerConstants {
		
		
		
		private ScannerConstants()
		{
		}
		/**
		 * The only char constant; the other constants are String or int.
		 */
		public static final char UnderLineLetter = '_';
		public static final String ManySymbol = "**";
		public static final String OpenBracketSymbol = "(";
		public static final String CloseBracketSymbol = ")";
		public static final String BlockStartSymbol = "{";
		public static final String BlockEndSymbol = "}";
		public static final String OpenIndexBracketSymbol = "[";
		public static final String CloseIndexBracketSymbol = "]";
		/**
		 * Inside template brackets the model identifier state consumes this comma as part of the
		 * identifier instead of letting it end the word.
		 */
		public static final String SeparatorSymbol = ",";
		public static final String CommentStartSymbol = "/*";
		public static final String CommentEndSymbol = "*/";
		public static final String LineCommentStartSymbol = "//";
		public static final String ReturnSymbol = "\n";
		public static final String StringStartAndEndSymbol = "\"";
		public static final String VariableAssignmentSymbol = ":=";
		public static final String GoOnSymbol = ";";
		public static final String DotSymbol = ".";
		/**
		 * The model identifier state counts these two brackets to track how deeply it is nested
		 * inside a template.
		 */
		public static final String TemplateOpenBracket = "<";
		public static final String TemplateCloseBracket = ">";
		public static final String ShortNameSeparatorSymbol = "##";
		public static final String ViewNameSeparatorSymbol = "@@";
		public static final String RegExpStartAndEndSymbol = "'";
		public static final String ModelSymbol = "model";
		public static final String ClassSymbol = "class";
		public static final String InterfaceSymbol = "interface";
		public static final String ExtendsSymbol = "extends";
		public static final String CoversSymbol = "covers";
		public static final String ImplementsSymbol = "implements";
		/**
		 * Type and keyword spellings are matched case-sensitively, so String and string produce
		 * different tokens.
		 */
		public static final String IntegerSymbol = "Integer";
		/**
		 * Boolean, true and false have no branch in the model identifier state, so there they scan
		 * as plain identifiers.
		 */
		public static final String BooleanSymbol = "Boolean";
		public static final String TrueSymbol = "true";
		public static final String FalseSymbol = "false";
		public static final String StringSymbol = "String";
		public static final String DateSymbol = "Date";
		public static final String TimeStampSymbol = "Timestamp";
		public static final String TextSymbol = "Text";
		public static final String VoidSymbol = "void";
		public static final String SingletonSymbol = "singleton";
		public static final String ThrowsSymbol = "throws";
		public static final String ExceptionSymbol = "exception";
		public static final String ServerSymbol = "server";
		public static final String ExternSymbol = "extern";
		public static final String AbstractSymbol = "abstract";
		public static final String SynchronizedSymbol = "synchronized";
		public static final String ActiveSymbol = "active";
		/**
		 * Spelled observe, and produces an ObserverSymbolToken.
		 */
		public static final String ObserverSymbol = "observe";
		public static final String IndexedSymbol = "indexed";
		public static final String TransientSymbol = "transient";
		public static final String DatabaseSymbol = "database";
		/**
		 * The constant name differs from its spelling: the word changing produces a
		 * ChangingSymbolToken.
		 */
		public static final String SideEffectSymbol = "changing";
		public static final String SymmetricSymbol = "symmetric";
		/**
		 * One-to-one and inverse-one both produce a OneToOneSymbolToken.
		 */
		public static final String ComponentSymbol = "one-to-one";
		public static final String ComponentAliasSymbol = "inverse-one";
		public static final String ServerOnlySymbol = "server-only";
		public static final String NoViewSymbol = "no-view";
		public static final String EventSymbol = "event";
		public static final String StringSubTypeSymbol = "string";
		public static final String SubTypeSymbol = "subtype";
		public static final String BySymbol = "::=";
		/**
		 * Unlike the public constants these two are protected, so only classes in package scanner
		 * and subclasses can read them.
		 */
		protected static final int MaximalModelSymbolLength = 3;
		protected static final int MaximalExpressionSymbolLength = 2;

		public static final String HierarchySymbol = "hierarchy";
		public static final String SkipViewSymbol = "skip-view";
		/**
		 * Produces a CheckSymbolToken.
		 */
		public static final String CheckedSymbol = "checked";
		public static final String PasswordSymbol = "PASSWORD";
		public static final String ClientAsStringSymbol = "client-as-string";
		public static final String FinalSymbol = "final";
		/**
		 * The word prior produces a ParameterInCreateSymbolToken.
		 */
		public static final String ParameterInCreateSymbol = "prior";
		/**
		 * The word sorted-view produces a SortedSymbolToken.
		 */
		public static final String SortedSymbol = "sorted-view";
		public static final String MappedSymbol = "mapped";
		public static final String DerivedSymbol = "derived";
		public static final String SpecializableSymbol = "specializable";
		public static final String FilteredSymbol = "filtered";
		public static final String CachedSymbol = "cached";
		public static final String EssentialSymbol = "essential";
		public static final String PartSymbol = "part";
		public static final String FragmentSymbol = "fragment";
		public static final String UseSymbol = "use";
		public static final String ForSymbol = "for";
		public static final String DecoratesSymbol = "decorates";
		public static final String SystemSymbol = "system";
		public static final String PreInitializeSymbol = "pre-initialize";
		public static final String StringFactorySymbol = "string-factory";
		public static final String LeafViewSymbol = "leaf-view";
		public static final String FractionSymbol = "Fraction";
		public static final String NoViewIfEmptySymbol = "no-view-if-empty";
		public static final String CollapsedSymbol = "collapsed";
		public static final String ModifyingSymbol = "modifying";
		
		public static final String PublicSymbol = "public";
		public static final String PublicWriteSymbol = "public-write";
		public static final String PrivateSymbol = "private";
	}
