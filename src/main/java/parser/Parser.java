/*
 * Builds a Model from a model file's token stream by recursive descent, with one method per
 * grammar rule that takes tokens from the shared ParserTokenStream and returns the model object
 * made from them. parse handles the outer braces, parseDeclaration branches on the next keyword to
 * the class, interface, hierarchy and string subtype parsers, and these descend through bodies,
 * members, operations, parameters, paths and types. A 'part' declaration reads another file and
 * parses it with a second Parser that shares the same Model and tags each type with a Part. Every
 * syntax error is a ParserException that carries the file and a token position.
 */
package parser;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.function.Predicate;

import cymeRel.FileManagement;
import cymeRel.Settings;
import model.Class;
import model.ClassReference;
import model.ClassReferenceList;
import model.ClassShortDefinitionList;
import model.DateTypeReference;
import model.ExceptionClass;
import model.ExceptionList;
import model.Field;
import model.FractionTypeReference;
import model.Hierarchy;
import model.HierarchyReference;
import model.HierarchyReferenceList;
import model.IntegerTypeReference;
import model.Interface;
import model.InterfaceReference;
import model.InterfaceReferenceList;
import model.Model;
import model.Modifier;
import model.ModifierModifier;
import model.NameStructure;
import model.OperationApplication;
import model.Part;
import model.ProviderPathList;
import model.ResultTypeReference;
import model.Server;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.SystemType;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeModifier;
import model.TypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;
import model.expression.AttributeSelection;
import model.expression.SequenceExpression;
import model.expression.SimpleExpression;
import model.operation.Operation;
import model.operation.Parameter;
import model.operation.ParameterList;
import selbeRex.GeneratorConstants;
import scanner.CheckSymbolToken;
import scanner.ModelScanner;
import scanner.ModifierToken;
import scanner.ModifyingSymbolToken;
import scanner.ParameterModifierTokenVisitor;
import scanner.PasswordSymbolToken;
import scanner.RegularExpressionToken;
import scanner.ScannerConstants;
import scanner.Token;

/**
 * Recursive descent parser of a model file. It builds the model through the
 * constructors and setters of the model classes; the grammar is in README.md.
 */
public class Parser {

	/**
	 * Method name that parseUse requires after 'for'; it is checked as identifier text because it
	 * is not a keyword token.
	 */
	private static final String ToStringName = "toString";
	private static final String IdentifierText = "an identifier";
	private static final String DuplicateModifierMessage = "Duplicate or incompatible modifier: ";

	/**
	 * One stream for the whole file; every parse method starts at its current token and leaves it
	 * just past what it read.
	 */
	private ParserTokenStream tokens;
	private File file;
	/**
	 * Set by parse for the main file and by the private constructor for a part file; addType and
	 * the fragment branch need it.
	 */
	private Model model;
	/**
	 * Null for the main file, so types declared there get a null part through addType.
	 */
	private Part part;

	/**
	 * Leaves model unset; parse assigns it, so parse has to be the first call.
	 */
	public Parser(ParserTokenStream tokens, File file) {
		this.tokens = tokens;
		this.file = file;
	}

	/** Parser of a part file: the types it declares go into the model and belong to the part. */
	private Parser(ParserTokenStream tokens, File file, Model model, Part part) {
		// Reuses the public constructor for the stream and file, then adds the shared model and
		// the part of this file.
		this(tokens, file);
		this.model = model;
		this.part = part;
	}

	/** ModelFile ::= 'model' Name '{' {Declaration} '}' */
	public Model parse(Model model) throws ParserException {
		// Stored before anything is read, because parseDeclaration and addType add types to this
		// field.
		this.model = model;
		expect(Token::isModelSymbolToken, quoted(ScannerConstants.ModelSymbol));
		model.setName(parseName());
		model.setFile(file);
		expect(Token::isBlockStartSymbolToken, quoted(ScannerConstants.BlockStartSymbol));
		// The loop ends when the closing '}' is consumed; before each declaration, expectNoEnd
		// reports a missing '}' at end of text instead of a confusing error from a deeper rule.
		while (!tokens.nextIf(Token::isBlockEndSymbolToken)) {
			expectNoEnd();
			parseDeclaration();
		}
		// Tokens after the model's closing brace are an error.
		if (!tokens.isAtEnd()) {
			throw expected("the end of the file");
		}
		return model;
	}

	/**
	 * Declaration ::= 'part' Name ';' | Modifiers (ClassDeclaration | 'fragment' ClassDeclaration
	 * | InterfaceDeclaration | HierarchyDeclaration | SubTypeDeclaration)
	 */
	private void parseDeclaration() throws ParserException {
		// 'part' is checked before modifiers are read, so modifiers written in front of 'part' are
		// parsed as type modifiers and then fail in the final else.
		if (tokens.nextIf(Token::isPartSymbolToken)) {
			parsePart();
			return;
		}
		// The modifier starts at the current token, so a type without modifiers still gets a
		// position.
		TypeModifier modifier = new TypeModifier(tokens.getPosition());
		parseModifiers(modifier);
		if (tokens.nextIf(Token::isFragmentSymbolToken)) {
			// This only peeks; parseClass consumes the keyword. 'singleton' and 'exception' are
			// not allowed after 'fragment'.
			if (!tokens.is(Token::isClassSymbolToken) && !tokens.is(Token::isServerSymbolToken)) {
				throw expected(quoted(ScannerConstants.ClassSymbol) + " or " + quoted(ScannerConstants.ServerSymbol));
			}
			// Fragments go into the model through addFragment and never reach addType, so they get
			// no part and no duplicate check here.
			model.addFragment(parseClass(modifier));
		} else if (tokens.is(Token::isClassSymbolToken) || tokens.is(Token::isSingletonSymbolToken)
				|| tokens.is(Token::isServerSymbolToken) || tokens.is(Token::isExceptionSymbolToken)) {
			// Only peeked for the same reason: parseClass reads the keyword itself to pick the
			// class kind.
			addType(parseClass(modifier));
		} else if (tokens.nextIf(Token::isInterfaceSymbolToken)) {
			addType(parseInterface(modifier));
		} else if (tokens.nextIf(Token::isHierarchySymbolToken)) {
			addType(parseHierarchy(modifier));
		} else if (tokens.nextIf(Token::isStringSubTypeSymbolToken)) {
			addType(parseStringSubType(modifier));
		} else {
			throw expected("a declaration");
		}
	}

	/**
	 * Every type passes through here, singletons from short definitions included, so the part tag
	 * and the duplicate check apply the same way in part files.
	 */
	private void addType(SystemType type) throws ParserException {
		type.setPart(part);
		model.add(type);
		// The model reports a rejected add through this flag, not through a return value; the
		// error points at the start of the new type.
		if (!model.isLastUpdateOk()) {
			throw new ParserException("Double definition of type " + type.getName(), file, type.getStartPosition());
		}
	}

	/** The declarations of part Name are in Name.goja in the model directory. */
	private void parsePart() throws ParserException {
		// Position of the part name, used if the part file cannot be read.
		int position = tokens.getPosition();
		NameStructure name = parseName();
		// The ';' is required before the file is opened.
		expect(Token::isGoOnSymbolToken, quoted(ScannerConstants.GoOnSymbol));
		File partFile = FileManagement.getModelFilePart(name.getLongName());
		String text;
		try {
			text = FileManagement.openFile(partFile);
		} catch (IOException e) {
			// A read error is reported at the 'part' declaration in the including file, not in the
			// part file.
			throw new ParserException("Cannot read part file " + partFile.getPath(), file, position);
		}
		// The part file is scanned into its own token stream; the new parser shares this model and
		// tags types with a new Part of the given name.
		Parser partParser = new Parser(new ParserTokenStream(new ModelScanner(text, partFile).scan()), partFile,
				model, new Part(name));
		// A part file has no 'model' header or braces: it is a plain sequence of declarations read
		// until its tokens run out.
		while (!partParser.tokens.isAtEnd()) {
			partParser.parseDeclaration();
		}
	}

	/**
	 * ClassDeclaration ::= ('class' Name [ShortDefinitions] | ('singleton' | 'exception' | 'server') Name)
	 * ['extends' Identifier] ['implements' InterfaceReferences] ['covers' Identifier {',' Identifier}]
	 * ['decorates' Identifier] Body
	 */
	private Class parseClass(TypeModifier modifier) throws ParserException {
		// Consumed without a check: parseDeclaration has already made sure it is 'class',
		// 'singleton', 'server' or 'exception'.
		Token keyword = tokens.next();
		int nameStart = tokens.getPosition();
		NameStructure name = parseName();
		// The class's own end position is the end of its name, not the end of its body.
		int end = tokens.getLastEndPosition();
		ClassShortDefinitionList shortDefinitions = new ClassShortDefinitionList();
		// Short definitions are allowed only after 'class'; after the other keywords a '(' is left
		// and fails in a later expect.
		if (keyword.isClassSymbolToken() && tokens.nextIf(Token::isOpenBracketSymbolToken)) {
			// Passes a copy of the name made from the long name alone, so the singletons'
			// superclass reference uses the long name.
			parseShortDefinitions(modifier, new NameStructure(name.getLongName()), nameStart, shortDefinitions);
		}
		// The clauses must come in this order: extends, implements, covers, decorates; a clause
		// out of order fails when parseBody expects '{'.
		ClassReference extension = tokens.nextIf(Token::isExtendsSymbolToken) ? parseClassReference() : null;
		InterfaceReferenceList implementations = tokens.is(Token::isImplementsSymbolToken)
				? parseInterfaceReferences()
				: new InterfaceReferenceList();
		ClassReferenceList covers = new ClassReferenceList();
		// For example 'covers A, B' adds two references; ',' keeps the loop going.
		if (tokens.nextIf(Token::isCoversSymbolToken)) {
			do {
				covers.add(parseClassReference());
			} while (tokens.nextIf(Token::isSeparatorSymbolToken));
		}
		ClassReference decoratee = tokens.nextIf(Token::isDecoratesSymbolToken) ? parseClassReference() : null;
		Class result;
		if (keyword.isServerSymbolToken()) {
			result = new Server(modifier, name, end, file, extension, implementations, covers);
		} else if (keyword.isExceptionSymbolToken()) {
			// An exception with no 'extends' gets GeneratorConstants.UserExceptionName as its
			// superclass.
			result = new ExceptionClass(modifier, name, end, file,
					extension == null ? new ClassReference(GeneratorConstants.UserExceptionName) : extension, implementations, covers);
		} else {
			// Only plain classes get the short definitions; singletons take this branch too and
			// are marked below.
			result = new Class(modifier, name, end, file, extension, implementations, covers, shortDefinitions);
		}
		if (keyword.isSingletonSymbolToken()) {
			result.setSingleton();
		}
		if (decoratee != null) {
			result.setDecoratee(decoratee);
		}
		// The class's toString path list is passed, so 'use' clauses in the body fill it.
		parseBody(result, result.getToStringDependentPaths());
		return result;
	}

	/**
	 * ShortDefinitions ::= '(' Name {',' Name} ')': each name declares a singleton
	 * subclass of the class, transient if the class is.
	 */
	private void parseShortDefinitions(TypeModifier modifier, NameStructure superName, int superStart,
			ClassShortDefinitionList shortDefinitions) throws ParserException {
		// The superclass reference covers the long name's length from where the class name starts;
		// for example 'Color' at 40 gives 40 to 45.
		int superEnd = superStart + superName.getLongName().length();
		do {
			TypeModifier singletonModifier = new TypeModifier(tokens.getPosition());
			// For example 'transient class Color(Red, Green)' makes Red and Green transient
			// singletons that extend Color; the transient position is copied from the class's
			// modifier.
			if (modifier.isTransient()) {
				singletonModifier.setTransient(modifier.getPosition(Modifier.TransientIndex));
			}
			NameStructure name = parseName();
			Class singleton = new Class(singletonModifier, name, tokens.getLastEndPosition(), file,
					new ClassReference(superName, superStart, superEnd, file), new InterfaceReferenceList(),
					new ClassReferenceList(), new ClassShortDefinitionList());
			singleton.setSingleton();
			shortDefinitions.add(name);
			// Each singleton is added to the model now, before the class that declares it, because
			// addType for that class runs only after parseClass returns.
			addType(singleton);
		} while (tokens.nextIf(Token::isSeparatorSymbolToken));
		expect(Token::isCloseBracketSymbolToken, quoted(ScannerConstants.CloseBracketSymbol));
	}

	/** InterfaceDeclaration ::= 'interface' Name ['extends' InterfaceReferences] Body */
	private Interface parseInterface(TypeModifier modifier) throws ParserException {
		NameStructure name = parseName();
		int end = tokens.getLastEndPosition();
		// Only peeked: parseInterfaceReferences consumes the 'extends' itself.
		InterfaceReferenceList extensions = tokens.is(Token::isExtendsSymbolToken)
				? parseInterfaceReferences()
				: new InterfaceReferenceList();
		Interface result = new Interface(modifier, name, end, file, extensions);
		// Null disables 'use' clauses, so in an interface body every entry is parsed as a member.
		parseBody(result, null);
		return result;
	}

	/** HierarchyDeclaration ::= 'hierarchy' ['collapsed'] ['database'] Name ';' */
	private Hierarchy parseHierarchy(TypeModifier modifier) throws ParserException {
		boolean collapsed = tokens.nextIf(Token::isCollapsedSymbolToken);
		// Peeked, not consumed, so the exception below points at the 'database' token.
		boolean database = tokens.is(Token::isDatabaseSymbolToken);
		if (database) {
			// A database hierarchy is rejected unless the settings allow a global sequencer or a
			// meta model.
			if (!Settings.settings.isGlobalSequencer() && !Settings.settings.isMetaModel()) {
				throw new DataBaseHierarchyNotPossibleException(file, tokens.getPosition());
			}
			tokens.next();
		}
		NameStructure name = parseName();
		int end = tokens.getLastEndPosition();
		expect(Token::isGoOnSymbolToken, quoted(ScannerConstants.GoOnSymbol));
		return new Hierarchy(modifier, name, collapsed, database, end, file);
	}

	/** SubTypeDeclaration ::= 'string' 'subtype' Name '::=' RegularExpression ';' */
	private StringTypeRestriction parseStringSubType(TypeModifier modifier) throws ParserException {
		expect(Token::isSubTypeSymbolToken, quoted(ScannerConstants.SubTypeSymbol));
		NameStructure name = parseName();
		expect(Token::isBySymbolToken, quoted(ScannerConstants.BySymbol));
		// The cast follows from the predicate passed to expect, which returns only a regular
		// expression token.
		RegularExpressionToken regExp = (RegularExpressionToken) expect(Token::isRegularExpressionToken,
				"a regular expression");
		expect(Token::isGoOnSymbolToken, quoted(ScannerConstants.GoOnSymbol));
		return new StringTypeRestriction(modifier, name, regExp.getContents(), regExp.getContentsPosition(), file);
	}

	/** InterfaceReferences ::= ('extends' | 'implements') ['extern'] Identifier {',' ['extern'] Identifier} */
	private InterfaceReferenceList parseInterfaceReferences() throws ParserException {
		// Consumes 'extends' or 'implements' and uses its position as the start of the list.
		InterfaceReferenceList result = new InterfaceReferenceList(tokens.next().getPosition(), file);
		do {
			// Each reference starts at 'extern' when present, so its range covers the marker and
			// the identifier.
			int start = tokens.getPosition();
			boolean extern = tokens.nextIf(Token::isExternSymbolToken);
			Token identifier = expect(Token::isIdentifierToken, IdentifierText);
			result.addSyntactic(new InterfaceReference(new NameStructure(identifier.getContents()), start,
					identifier.getEndPosition(), file, extern));
		} while (tokens.nextIf(Token::isSeparatorSymbolToken));
		return result;
	}

	private ClassReference parseClassReference() throws ParserException {
		Token identifier = expect(Token::isIdentifierToken, IdentifierText);
		return new ClassReference(new NameStructure(identifier.getContents()), identifier.getPosition(),
				identifier.getEndPosition(), file);
	}

	/** Body ::= '{' {Member | Use} '}'; dependents is null where 'use' is not allowed. */
	private void parseBody(Type type, ProviderPathList dependents) throws ParserException {
		expect(Token::isBlockStartSymbolToken, quoted(ScannerConstants.BlockStartSymbol));
		while (!tokens.nextIf(Token::isBlockEndSymbolToken)) {
			expectNoEnd();
			// 'use' is taken as a clause only when dependents is not null.
			if (dependents != null && tokens.nextIf(Token::isUseSymbolToken)) {
				parseUse(dependents);
			} else {
				parseMember(type);
			}
		}
	}

	/** Use ::= 'use' Path {',' Path} 'for' 'toString' ';' */
	private void parseUse(ProviderPathList dependents) throws ParserException {
		do {
			dependents.add(parsePath());
		} while (tokens.nextIf(Token::isSeparatorSymbolToken));
		expect(Token::isForSymbolToken, quoted(ScannerConstants.ForSymbol));
		// 'toString' is an identifier token, so its text is compared; for example 'use {a}, {b}
		// for toString;' adds two paths.
		if (!tokens.is(Token::isIdentifierToken) || !tokens.peek().getContents().equals(ToStringName)) {
			throw expected(quoted(ToStringName));
		}
		tokens.next();
		expect(Token::isGoOnSymbolToken, quoted(ScannerConstants.GoOnSymbol));
	}

	/**
	 * Member ::= Modifiers ('void' Name Operation | Type Name (Operation | Field))
	 * Field ::= ['hierarchy' Identifier {',' Identifier}] ';'
	 */
	private void parseMember(Type type) throws ParserException {
		Modifier modifier = new Modifier(tokens.getPosition());
		parseModifiers(modifier);
		int start = tokens.getPosition();
		// A member is an operation if it is void or if a '(' follows its name; everything else is
		// a field.
		boolean isVoid = tokens.nextIf(Token::isVoidSymbolToken);
		ResultTypeReference resultType = isVoid
				? new VoidTypeReference(start, tokens.getLastEndPosition(), file)
				: parseType();
		NameStructure name = parseName();
		int end = tokens.getLastEndPosition();
		if (isVoid || tokens.is(Token::isOpenBracketSymbolToken)) {
			Operation operation = parseOperation(modifier, name, end, resultType);
			// The type is asked before the add, so a clash is reported at the new operation's
			// start.
			if (type.containsOperation(operation)) {
				throw new ParserException("Double definition of operation " + name, file, operation.getStartPosition());
			}
			type.addOperation(operation, false);
			return;
		}
		HierarchyReferenceList hierarchies = new HierarchyReferenceList();
		if (tokens.nextIf(Token::isHierarchySymbolToken)) {
			do {
				Token identifier = expect(Token::isIdentifierToken, IdentifierText);
				hierarchies.addReference(new HierarchyReference(new NameStructure(identifier.getContents()),
						identifier.getPosition(), identifier.getEndPosition(), file));
			} while (tokens.nextIf(Token::isSeparatorSymbolToken));
		}
		expect(Token::isGoOnSymbolToken, quoted(ScannerConstants.GoOnSymbol));
		// The cast holds because void members always take the operation branch above.
		Field field = new Field(modifier, name, end, file, (TypeReference) resultType, hierarchies);
		// add returns false when the type rejects the field, which is reported as ambiguous at the
		// field's start.
		if (!type.add(field)) {
			throw new ParserException("Ambiguous field definition " + name, file, field.getStartPosition());
		}
	}

	/** Operation ::= '(' [Parameter {',' Parameter}] ')' ['throws' UserTypeReference {',' UserTypeReference}] ';' */
	private Operation parseOperation(Modifier modifier, NameStructure name, int end, ResultTypeReference resultType)
			throws ParserException {
		expect(Token::isOpenBracketSymbolToken, quoted(ScannerConstants.OpenBracketSymbol));
		ParameterList parameters = new ParameterList();
		// Checking for ')' first allows an empty parameter list; otherwise parameters separated by
		// ',' are read until no ',' follows.
		if (!tokens.is(Token::isCloseBracketSymbolToken)) {
			do {
				parameters.add(parseParameter());
			} while (tokens.nextIf(Token::isSeparatorSymbolToken));
		}
		expect(Token::isCloseBracketSymbolToken, quoted(ScannerConstants.CloseBracketSymbol));
		ExceptionList exceptions = new ExceptionList();
		if (tokens.nextIf(Token::isThrowsSymbolToken)) {
			do {
				exceptions.add(parseUserTypeReference());
			} while (tokens.nextIf(Token::isSeparatorSymbolToken));
		}
		expect(Token::isGoOnSymbolToken, quoted(ScannerConstants.GoOnSymbol));
		return new Operation(modifier, name, end, file, parameters, resultType, exceptions);
	}

	/**
	 * Parameter ::= Type Name {'checked' | 'modifying' | 'PASSWORD'} [':=' Path] [Path]
	 * with the preset path after ':=' and the provider path.
	 */
	private Parameter parseParameter() throws ParserException {
		int start = tokens.getPosition();
		TypeReference type = parseType();
		NameStructure name = parseName();
		int end = tokens.getLastEndPosition();
		ParameterFlags flags = new ParameterFlags();
		// Reads 'checked', 'modifying' and 'PASSWORD' in any order and any number until the next
		// token is none of them; take only peeks, and next consumes.
		while (flags.take(tokens.peek())) {
			tokens.next();
		}
		// Without ':=' the preset is an empty path built with false, so callers get an empty path
		// and not null.
		SequenceExpression preset = tokens.nextIf(Token::isVariableAssignmentSymbolToken)
				? parsePath()
				: new SequenceExpression(false);
		// A provider path is recognised only by its opening '{'; parsePath then expects it again.
		SequenceExpression provider = tokens.is(Token::isBlockStartSymbolToken)
				? parsePath()
				: new SequenceExpression(false);
		Parameter result = new Parameter(name, start, end, file, type, preset, provider);
		result.setChecked(flags.checked);
		result.setPassword(flags.password);
		return result;
	}

	/** Path ::= '{' PathExpression '}' */
	private SequenceExpression parsePath() throws ParserException {
		expect(Token::isBlockStartSymbolToken, quoted(ScannerConstants.BlockStartSymbol));
		SequenceExpression result = parsePathExpression();
		expect(Token::isBlockEndSymbolToken, quoted(ScannerConstants.BlockEndSymbol));
		return result;
	}

	/** PathExpression ::= [';'] Step {';' Step}; a leading ';' makes the path start at a parameter. */
	private SequenceExpression parsePathExpression() throws ParserException {
		// The flag is true only if a ';' leads the path; for example '{;a;b}' gives true and the
		// steps a and b, '{a}' gives false and one step.
		SequenceExpression result = new SequenceExpression(tokens.nextIf(Token::isGoOnSymbolToken));
		do {
			result.add(parseStep());
		} while (tokens.nextIf(Token::isGoOnSymbolToken));
		return result;
	}

	/** Step ::= Identifier ['(' [PathExpression {',' PathExpression}] ')'] */
	private SimpleExpression parseStep() throws ParserException {
		Token identifier = expect(Token::isIdentifierToken, IdentifierText);
		NameStructure name = new NameStructure(identifier.getContents());
		// A step without '(' is an attribute selection, which records only its start position.
		if (!tokens.nextIf(Token::isOpenBracketSymbolToken)) {
			return new AttributeSelection(name, identifier.getPosition(), file);
		}
		Vector<SequenceExpression> arguments = new Vector<SequenceExpression>();
		if (!tokens.is(Token::isCloseBracketSymbolToken)) {
			do {
				// Each argument is a full path expression, so 'f(a;b, g(c))' gives two arguments,
				// the second holding a nested application.
				arguments.add(parsePathExpression());
			} while (tokens.nextIf(Token::isSeparatorSymbolToken));
		}
		expect(Token::isCloseBracketSymbolToken, quoted(ScannerConstants.CloseBracketSymbol));
		return new OperationApplication(name, identifier.getPosition(), tokens.getLastEndPosition(), file, arguments);
	}

	/** Type ::= TypeReference ['**' [TypeReference '**']]: a single value, a collection or a map. */
	private TypeReference parseType() throws ParserException {
		int start = tokens.getPosition();
		TypeReference element = parseTypeReference();
		if (!tokens.nextIf(Token::isManySymbolToken)) {
			return element;
		}
		// Once the first '**' is consumed, the next token is not checked; a '**' one token further
		// on means a key type follows. So 'Person **' is a collection, and 'Person ** String **'
		// is a map from String keys to Person.
		if (!tokens.isAhead(1, Token::isManySymbolToken)) {
			return new UserTypeReferenceMany(element.getName(), start, tokens.getLastEndPosition(), file);
		}
		TypeReference key = parseTypeReference();
		// Consumes the closing '**' without checking it; the lookahead above has already seen it.
		tokens.next();
		return new UserTypeReferenceMap(element.getName(), start, tokens.getLastEndPosition(), file, key);
	}

	/** TypeReference ::= 'Integer' | 'String' | 'Date' | 'Timestamp' | 'Text' | 'Fraction' | UserTypeReference */
	private TypeReference parseTypeReference() throws ParserException {
		int start = tokens.getPosition();
		// The built-in keywords are tried in a fixed order; anything else is taken as a user type,
		// which fails with "Expected a type" when no identifier follows.
		if (tokens.nextIf(Token::isIntegerSymbolToken)) {
			return new IntegerTypeReference(start, tokens.getLastEndPosition(), file);
		}
		if (tokens.nextIf(Token::isStringSymbolToken)) {
			return new StringTypeReference(start, tokens.getLastEndPosition(), file);
		}
		if (tokens.nextIf(Token::isDateSymbolToken)) {
			return new DateTypeReference(start, tokens.getLastEndPosition(), file);
		}
		if (tokens.nextIf(Token::isTimeStampSymbolToken)) {
			return new TimeStampTypeReference(start, tokens.getLastEndPosition(), file);
		}
		if (tokens.nextIf(Token::isTextSymbolToken)) {
			return new TextTypeReference(start, tokens.getLastEndPosition(), file);
		}
		if (tokens.nextIf(Token::isFractionSymbolToken)) {
			return new FractionTypeReference(start, tokens.getLastEndPosition(), file);
		}
		return parseUserTypeReference();
	}

	/** UserTypeReference ::= ['extern'] Identifier */
	private UserTypeReference parseUserTypeReference() throws ParserException {
		int start = tokens.getPosition();
		// The reference starts at 'extern' when the marker is present.
		boolean extern = tokens.nextIf(Token::isExternSymbolToken);
		Token identifier = expect(Token::isIdentifierToken, "a type");
		return new UserTypeReference(new NameStructure(identifier.getContents()), start, identifier.getEndPosition(),
				file, extern);
	}

	/** Modifiers ::= {ModifierToken ['(' Modifiers Name ')']} */
	private void parseModifiers(Modifier modifier) throws ParserException {
		// Reads modifiers until the next token is not a modifier token, so no modifiers at all is
		// allowed.
		while (tokens.is(Token::isModifierToken)) {
			Token token = tokens.next();
			boolean accepted;
			// A '(' after a modifier opens a nested list of modifiers and a name, read recursively
			// into a ModifierModifier before the outer modifier takes them.
			if (tokens.nextIf(Token::isOpenBracketSymbolToken)) {
				ModifierModifier inner = new ModifierModifier(tokens.getPosition());
				parseModifiers(inner);
				NameStructure name = parseName();
				expect(Token::isCloseBracketSymbolToken, quoted(ScannerConstants.CloseBracketSymbol));
				accepted = modifier.set((ModifierToken) token, inner, name);
			} else {
				accepted = modifier.set((ModifierToken) token);
			}
			// The Modifier rejects a repeated or conflicting setting by returning false; the error
			// points at the modifier token.
			if (!accepted) {
				throw new ParserException(DuplicateModifierMessage + token.getContents(), file, token.getPosition());
			}
		}
	}

	/** Name ::= Identifier ['##' Identifier] ['@@' Identifier]: long name, short name, view name. */
	private NameStructure parseName() throws ParserException {
		String longName = expect(Token::isIdentifierToken, IdentifierText).getContents();
		// For example 'a##b@@c' gives short b, long a, view c; 'a@@c' uses a as both short and
		// long name; 'a##b' gives short b and long a.
		String shortName = tokens.nextIf(Token::isShortNameSeparatorSymbolToken)
				? expect(Token::isIdentifierToken, "a short name").getContents()
				: null;
		if (tokens.nextIf(Token::isViewNameSeparatorSymbolToken)) {
			String viewName = expect(Token::isIdentifierToken, "a view name").getContents();
			return new NameStructure(shortName == null ? longName : shortName, longName, viewName);
		}
		return shortName == null ? new NameStructure(longName) : new NameStructure(shortName, longName, true);
	}

	/**
	 * Returns the consumed token so callers can read its text and positions; on a mismatch nothing
	 * is consumed.
	 */
	private Token expect(Predicate<Token> kind, String expected) throws ParserException {
		if (!tokens.is(kind)) {
			throw expected(expected);
		}
		return tokens.next();
	}

	/** At the end of the text, a block lacks its end. */
	private void expectNoEnd() throws ParserException {
		if (tokens.isAtEnd()) {
			throw expected(quoted(ScannerConstants.BlockEndSymbol));
		}
	}

	/**
	 * Returns the exception instead of throwing it, so callers write 'throw expected(...)'. The
	 * message names the current token, or the end of the file, and its position.
	 */
	private ParserException expected(String expected) {
		String found = tokens.isAtEnd() ? "the end of the file" : quoted(tokens.peek().getContents());
		return new ParserException("Expected " + expected + " but found " + found, file, tokens.getPosition());
	}

	private static String quoted(String text) {
		return "'" + text + "'";
	}

	/** Collects the flags after a parameter name. */
	private static class ParameterFlags implements ParameterModifierTokenVisitor {

		private boolean checked;
		private boolean password;

		/** @return false if the token is no parameter flag. */
		boolean take(Token token) {
			// Each flag token is dispatched through accept to the visitor method below; take
			// answers true for all three kinds, so the caller consumes them.
			if (token instanceof CheckSymbolToken checkToken) {
				checkToken.accept(this);
			} else if (token instanceof ModifyingSymbolToken modifyingToken) {
				modifyingToken.accept(this);
			} else if (token instanceof PasswordSymbolToken passwordToken) {
				passwordToken.accept(this);
			} else {
				return false;
			}
			return true;
		}

		@Override
		public void handleCheckSymbol() {
			checked = true;
		}

		@Override
		public void handlePasswordSymbol() {
			password = true;
		}
	}
}
