/*
 * Writes one statement per line into the inherited result buffer to register the model's types,
 * fields and inheritance links. With a false flag, generate writes insertType calls for six
 * built-in types and then for the persistent classes and interfaces, followed by insertAssociation
 * or insertAssociation3 calls for class fields. With a true flag it first writes reflexive rows
 * straight into the specialization table, where each type is its own ancestor and descendant. It
 * then writes insertSpecialization calls for direct class and interface relations. Each emitter
 * appends one statement and then a newline.
 */
package selbeRex;

import java.util.Iterator;

import model.ClassReference;
import model.DateType;
import model.DateTypeReference;
import model.Field;
import model.FractionType;
import model.FractionTypeReference;
import model.IntegerType;
import model.IntegerTypeReference;
import model.Interface;
import model.InterfaceReference;
import model.Model;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringType;
import model.StringTypeReference;
import model.SystemType;
import model.TextType;
import model.TextTypeReference;
import model.TimeStampType;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

class TypeTableGenerator extends Printer {

	private Model theModel;
	
	/**
	 * Pushes four standard tabs through the Printer before anything is appended; only the last
	 * push is paired with a newline.
	 */
	public TypeTableGenerator(Model theModel) {
		this.theModel = theModel;
		pushStandardTab();
		pushStandardTab();
		pushStandardTab();
		pushStandardTabAndNewline();
	}

	/**
	 * The two branches write disjoint statement sets. In the true branch, every reflexive row
	 * comes before any insertSpecialization call.
	 */
	public String generate(boolean extnds) {
		if (extnds) {
			generateBaseTypeReflexiveExtends();
			generateReflexiveClassExtends();
			generateReflexiveInterfaceExtends();
			generateClassExtends();
			generateInterfaceExtends();
		} else {
			generateBaseTypes();
			generateClasses();
			generateInterfaces();
			generateAllFields();
		}
		return result.toString();
	}

	/**
	 * Covers the same six built-in types as generateBaseTypes, in a slightly different order
	 * (TimeStamp before Text here).
	 */
	private void generateBaseTypeReflexiveExtends() {
		generateReflexiveTypeExtends(IntegerType.getTheIntegerType());
		generateReflexiveTypeExtends(StringType.getTheStringType());
		generateReflexiveTypeExtends(DateType.getTheDateType());
		generateReflexiveTypeExtends(TimeStampType.getTheTimeStampType());
		generateReflexiveTypeExtends(TextType.getTheTextType());
		generateReflexiveTypeExtends(FractionType.getTheFractionType());
	}

	private void generateReflexiveInterfaceExtends() {
		Iterator<Type> interfaces = theModel.iteratorOnPersistentInterfaces();
		while (interfaces.hasNext()) {
			Type current = interfaces.next();
			// Interfaces are filtered by isTransient, while classes below are filtered by
			// isTransientInheritanceHierarchy.
			if (!current.isTransient())
				generateReflexiveTypeExtends(current);
		}
	}

	private void generateReflexiveClassExtends() {
		Iterator<Type> classes = theModel.iteratorOnPersistentClasses();
		while (classes.hasNext()) {
			Type current = classes.next();
			if (!current.isTransientInheritanceHierarchy())
				generateReflexiveTypeExtends(current);
		}
	}

	/**
	 * Uses the raw type number for both ancestor and descendant, and takes the row key from the
	 * table's sequence. For a type numbered 7 the output is insert into <table>(<key>, <ancestor>,
	 * <descendant>) values (<sequence>.nextVal, 7, 7);
	 */
	private void generateReflexiveTypeExtends(SystemType theType) {
		this.append(new StringBuilder("insert into ")
				.append(OracleSchemaGenerator.SpecializationTableName).append("(")
				.append(OracleSchemaGenerator.PrimaryKeyName).append(", ")
				.append(OracleSchemaGenerator.SpecializationTableAncestorFieldName).append(", ")
				.append(OracleSchemaGenerator.SpecializationTableDescendantFieldName).append(") values (")
				.append(OracleSchemaGenerator.generateSequencerName(OracleSchemaGenerator.SpecializationTableName))
				.append(".nextVal, ")
				.append(theType.getNo()).append(", ")
				.append(theType.getNo()).append(");").toString());
		this.newline();
	}
	
	private void generateAllFields() {
		Iterator<Type> classes = theModel.iteratorOnPersistentClasses();
		while (classes.hasNext()) {
			// The cast requires the persistent-class iterator to yield only model.Class instances;
			// anything else raises ClassCastException.
			model.Class current = (model.Class) classes.next();
			// Filters on isTransient rather than on the hierarchy check used in generateClasses,
			// so the two passes can select different classes.
			if (!current.isTransient())
				generateFields(current);
		}
	}
	
	private void generateClasses() {
		Iterator<Type> classes = theModel.iteratorOnPersistentClasses();
		while (classes.hasNext()) {
			Type current = classes.next();
			if (!current.isTransientInheritanceHierarchy())
				generateType(current);
		}
	}

	private void generateFields(model.Class clss) {
		// Only the fields returned by getOwnReachableFields(true, false) are written; each one
		// gets exactly one statement from generateField.
		Iterator<Field> attributes = clss.getOwnReachableFields(true, false).iterator();
		while (attributes.hasNext()) {
			Field current = attributes.next();
			generateField(current);
		}
	}

	private void generateInterfaces() {
		Iterator<Type> interfaces = theModel.iteratorOnPersistentInterfaces();
		while (interfaces.hasNext()) {
			Type current = interfaces.next();
			if (!current.isTransient())
				generateType(current);
		}
	}

	private void generateBaseTypes() {
		generateType(IntegerType.getTheIntegerType());
		generateType(StringType.getTheStringType());
		generateType(DateType.getTheDateType());
		generateType(TextType.getTheTextType());
		generateType(TimeStampType.getTheTimeStampType());
		generateType(FractionType.getTheFractionType());		
	}

	/**
	 * Writes insertType(number representation of the name, 'name', abstract number). The name is
	 * placed between single quotes as it stands.
	 */
	private void generateType(SystemType theType) {
		this.append(new StringBuilder("insertType")
				.append("(").append(GeneratorConstants.generateNumberRepForType(theType.getName()))
				.append(", '").append(theType.getName())
				.append("', ")
				.append(theType.getAbstractNo())
				.append(");").toString());
		this.newline();
	}

	private void generateField(final Field field) {
		// Computed once and declared final so the anonymous visitor below can capture it for every
		// handler.
		final NameStructure fieldName = OracleSchemaGenerator.generateFieldName(field);
		// Double dispatch on the field's type reference. Every kind except a map writes an
		// insertAssociation call with the containing type's number, the target definition's number
		// and the field's complexity representation.
		field.getType().accept(new TypeReferenceVisitor() {
			private void handleAssociation() {
				append(new StringBuilder("insertAssociation")
					.append("(").append(GeneratorConstants.generateNumberRepForAttribute(fieldName))
					.append(", '").append(fieldName)
					.append("', ").append(field.getContainingType().getNo())
					.append(", ").append(field.getType().getDefinition().getNo())
					.append(", ").append(field.getCompexityRepresentation())
					.append(");").toString());
				newline();
			}
			
			@Override
			public void handleObserveManyReference(ObserveManyReference reference) {
				handleAssociation();
			}
			@Override
			public void handleUserTypeReference(UserTypeReference userTypeReference) {
				handleAssociation();
			}
			@Override
			public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
				handleAssociation();
			}
			@Override
			public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
				// Maps take a separate form with two definition numbers: the key type's, then the
				// field type's own definition. The complexity representation is not written.
				append(new StringBuilder("insertAssociation3")
					.append("(").append(GeneratorConstants.generateNumberRepForAttribute(fieldName))
					.append(", '").append(fieldName)
					.append("', ").append(field.getContainingType().getNo())
					.append(", ").append(map.getKeyType().getDefinition().getNo())
					.append(", ").append(field.getType().getDefinition().getNo())
					.append(");").toString());
				newline();
			}
			@Override
			public void handleDateTypeReference(DateTypeReference reference) {
				handleAssociation();
			}
			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
				handleAssociation();
			}
			@Override
			public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
				handleAssociation();
			}
			@Override
			public void handleStringTypeReference(StringTypeReference stringTypeReference) {
				handleAssociation();
			}
			@Override
			public void handleTextTypeReference(TextTypeReference reference) {
				handleAssociation();
			}
			@Override
			public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
				handleAssociation();
			}
		});
	}
	
	private void generateClassExtends() {
		// Unlike the reflexive pass, no transient filter is applied here; every persistent class
		// gets its specialization calls.
		Iterator<Type> classes = theModel.iteratorOnPersistentClasses();
		while (classes.hasNext()) {
			model.Class current = (model.Class) classes.next();
			generateClassExtends(current);
		}
	}

	private void generateInterfaceExtends() {
		Iterator<Type> interfaces = theModel.iteratorOnPersistentInterfaces();
		while (interfaces.hasNext()) {
			Interface current = (Interface) interfaces.next();
			generateInterfaceExtends(current);
		}
	}

	private void generateClassExtends(model.Class clss) {
		// Root classes have no extension to record. Every other class first links to the class it
		// extends, then to each covered class, then to each implemented interface that is not
		// extern.
		if (!clss.isRootClass())
			generateSpecialization(clss.getExtension().getDefinition(), clss);
		Iterator<ClassReference> covers = clss.getCoveredClasses().iterator(); 
		while (covers.hasNext()) {
			ClassReference current = covers.next();
			SystemType currentType = current.getDefinition();
			generateSpecialization(currentType, clss);
		}
		Iterator<InterfaceReference> implementations = clss.getImplementations().iterator(); 
		while (implementations.hasNext()) {
			InterfaceReference current = implementations.next();
			if (!current.isExtern()) {
				SystemType currentType = current.getDefinition();
				generateSpecialization(currentType, clss);
			}
		}
	}

	private void generateInterfaceExtends(Interface interfce) {
		// Extern extensions are skipped; each remaining one yields insertSpecialization(extended
		// interface, this interface).
		Iterator<InterfaceReference> extensions = interfce.getExtensions(true).iterator(); 
		while (extensions.hasNext()) {
			InterfaceReference current = extensions.next();
			if (!current.isExtern()) {
				SystemType currentType = current.getDefinition();
				generateSpecialization(currentType, interfce);
			}
		}
	}

	/**
	 * Identifies both sides by name-derived number representations, unlike the reflexive rows,
	 * which use getNo directly.
	 */
	private void generateSpecialization(SystemType ancestor, SystemType descendant) {
		this.append(new StringBuilder("insertSpecialization")
				.append("(").append(GeneratorConstants.generateNumberRepForType(ancestor.getName()))
				.append(", ").append(GeneratorConstants.generateNumberRepForType(descendant.getName()))
				.append(");").toString());
		this.newline();
	}

}
