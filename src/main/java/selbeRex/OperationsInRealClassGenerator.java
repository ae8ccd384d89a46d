/*
 * Emits the Java source for the operations of a persistent class, building on the proxy operation
 * generator it extends. generateOperations first writes the operations the class must implement.
 * It then writes a section of inherited operations that are not implemented, are not already in
 * that list, have a stored GOJA body, and are not abstract operations owned by this type. For each
 * body, generateOperationBody picks the first case that applies: forwarding to getThis() for a
 * concrete delegation shadow with no method, forwarding to a delegatee, a constant method, a
 * stored GOJA body, the model method, or a stub that throws UnsupportedOperationException. Every
 * pushStandardTabAndNewline must be matched by a popTab so that later indentation stays correct.
 */
package selbeRex;

import constants.PackageStructureConstants;

import cymeRel.FileManagement;

import java.util.Iterator;

import model.ClassReferenceList;
import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;
import model.operation.Operation;
import model.operation.OperationList;

/**
 * A class to generate the operations of a persistent class.
 * 
 */
public class OperationsInRealClassGenerator extends
		OperationsInProxiGenerator {
	// Public constants
	public static final String ToDo = "//TODO: implement method: ";

	public OperationsInRealClassGenerator(Type clss,
			boolean allParametersFinal) {
		super(clss, allParametersFinal);
	}

	/**
	 * Sends every operation through the abstract-class filter in generateTheOperation rather than
	 * emitting it directly.
	 */
	protected void generateOperation(Operation operation) {
		generateTheOperation(operation);
	}

	/**
	 * See {@link Generator#generateTheOperation(Operation)}
	 */
	protected void generateTheOperation(Operation operation) {
		// A concrete class emits every operation. An abstract class emits only database, event and
		// path operations, plus internal operations that are already implemented. Because && binds
		// tighter than ||, the last term requires both isInternal() and isImplemented().
		if (!type.isAbstract() || operation.isDatabaseOperation()
				|| operation.isEvent() || operation.isPathOperation()
				|| operation.isInternal() && operation.isImplemented())
			generateThisOperation(operation);
	}

	/**
	 * See {@link Generator#generateTheOperation(Operation)}
	 */
	protected void generateThisOperation(Operation operation) {
		// Bypasses the abstract-class filter and goes straight to the inherited generator; the
		// overridden section below relies on this.
		super.generateTheOperation(operation);
	}

	/**
	 * See {@link GeneratorInvocation#generateSynchronized(Operation operation)}
	 */
	protected String generateSynchronized(Operation operation) {
		// The keyword is added only for operations marked synchronized, and its trailing space
		// separates it from the next token of the header.
		return operation.isSynchronized() ? "synchronized " : "";
	}

	/**
	 * Generates the operations to be implemented, followed by the overridden
	 * operations for which a stored method body exists.
	 * 
	 */
	protected void generateOperations() {
		OperationList toBeImplemented;
		// The list depends on whether the class is a concrete delegation shadow. It is kept so
		// that the loop below can skip operations already emitted.
		toBeImplemented = ((model.Class) type)
				.getOperationsToImplement(((model.Class) type)
						.isConcreteShadowForDelegation());
		generateOperations(toBeImplemented.iterator(false));
		newline();
		newline();
		append("// Start of section that contains overridden operations only.");
		newline();
		newline();
		// A shadow class gets the section header but no overridden operations.
		if (!((model.Class) type).isConcreteShadowForDelegation()) {
			Iterator<Operation> possiblyOverridden;
			Operation current;

			possiblyOverridden = type.getCompleteInterface().copy().iterator(
					false);
			while (possiblyOverridden.hasNext()) {
				current = possiblyOverridden.next();
				// An inherited operation is emitted here only if it is unimplemented, was not in
				// the first section, has a non-empty stored GOJA body, and is not an abstract
				// operation owned by this type. An abstract own operation is skipped even when a
				// stored body exists.
				if (!current.isImplemented()
						&& !toBeImplemented.contains(current)
						&& !getGojaMethod(current).equals("")
						&& !(current.isAbstract() && type
								.isOwnOperation(current)))
					generateThisOperation(current);
			}
		}
	}

	/**
	 * see {@link Printer#markUserSectionStart()}
	 */
	protected void markUserSectionStart() {
		newline();
		newline();
		append("// Start of section that contains operations that must be implemented.");
		newline();
		newline();
	}

	/**
	 * This function decides whether a given operation already exists in {@link
	 * GojaRepository} or is new.
	 * 
	 * @param operation
	 * @return the GOJA method or the empty string if operation is not found
	 */
	protected String getGojaMethod(Operation operation) {
		/* Goja */
		String gojaMethod = FileManagement.operationImplementationInGoja(type,
				operation);
		// A null result from the lookup becomes the empty string, which callers test with
		// equals("") to mean that no method is stored.
		if (gojaMethod != null)
			return gojaMethod;
		else
			return "";
	}

	/**
	 * This function search for an associated method comment in the {@link
	 * GojaRepository} for an operation.
	 * 
	 * @param operation
	 * @return the GOJA method comment or the empty string if no GOJA method was
	 *         found or the GOJA method has no comment
	 */
	protected String getGojaMethodComment(Operation operation) {
		/* Goja */
		String gojaMethodComment = FileManagement
				.operationMethodCommentInGoja(type, operation);
		// As with the method lookup, null is mapped to the empty string, so callers never receive
		// null.
		if (gojaMethodComment != null)
			return gojaMethodComment;
		else
			return "";
	}

	/**
	 * This fragment looks in the {@link GojaRepository} for the method comment
	 * to be reused.
	 * 
	 * @param operation
	 *            The operation to be handled
	 */
	protected void generateOperationComment(Operation operation) {
		append(getGojaMethodComment(operation));
	}

	/**
	 * This fragment looks in the {@link GojaRepository} for a method body to
	 * be reused.
	 * 
	 * @param operation
	 *            The operation to be handled
	 */
	protected void generateOperationBody(Operation operation) {
		ClassReferenceList delegatees;

		// The delegatees are looked up before the branches because the second case tests whether
		// the list is empty.
		delegatees = ((model.Class) type).getDelegatees(operation, false);
		// Case one: a concrete delegation shadow with no method of its own forwards the call to
		// getThis(), and returns the result unless the result type is void.
		if (((model.Class) type).isConcreteShadowForDelegation()
				&& !operation.hasMethod()) {
			append("{");
			pushStandardTabAndNewline();
			// For a non-void operation foo this yields "return getThis().foo(...);". The actual
			// parameters come from a new proxy generator that uses the same final-parameter
			// setting.
			append((operation.getType().isVoidTypeReference() ? "" : "return ")
					+ "getThis()."
					+ operation.getName()
					+ "("
					+ new OperationsInProxiGenerator(type,
							areAllParametersFinal()).generateActualParameters(
							operation) + ");");
			popTab();
			newline();
			append("}");
			newline();
		} else if (!delegatees.isEmpty()
				&& !operation.shallNotBeDelegatedToCover()) {
			Type delegatee;
			boolean systemOperation;

			append("{");
			pushStandardTabAndNewline();
			delegatee = (Type) delegatees.chooseConcreteIfPossible()
					.getDefinition();
			if (!operation.hasMethod()) {
				// delegation that has to be implemented manually
				if (!delegatees.isSingleton()) {
					append("//TODO Delegatee is not unique!");
					newline();
				}
				if (delegatee.isAbstract()) {
					append("//TODO Check delegation to abstract class and overwrite if necessary!");
					newline();
				}
			}
			systemOperation = operation.isSystemOperation();
			// For system operations the call is wrapped in a try block, and the persistence
			// exception is rethrown wrapped in the generator's persistence error type.
			if (systemOperation) {
				append("try {");
				pushStandardTabAndNewline();
			}
			// The delegatee is reached through its generated getter, so its name must match what
			// ModelConstants and GetterSetterGenerator produce.
			append((operation.getType().isVoidTypeReference() ? "" : "return ")
					+ "this."
					+ GetterSetterGenerator
							.generateGetterName(ModelConstants
									.generateDelegateeName(delegatee)) + "()."
					+ operation.getName() + "("
					+ new OperationsInProxiGenerator(type,
							areAllParametersFinal()).generateActualParameters(operation)
					+ ");");
			if (systemOperation) {
				popTab();
				newline();
				append("} catch (" + PackageStructureConstants.getPersistenceExceptionNameQualified() + " e){");
				pushStandardTabAndNewline();
				append("throw new " + GeneratorConstants.PersistenceErrorNameQualified + "(e);");
				popTab();
				newline();
				append("}");
			}
			popTab();
			newline();
			append("}");
			newline();
		} else {
			// Fallback order: the constant method first, then the stored GOJA body, then the
			// method of this type's own version of the operation, and only then a stub.
			if (operation.hasConstantMethod()) {
				generateProvidedMethodForOperation(operation);
			} else {
				/* Goja */
				String gojaMethod = getGojaMethod(operation);

				if (!gojaMethod.equals("")) {
					// The stored body is appended as it stands, with no added braces, and the
					// class records the operation as found.
					append(gojaMethod);
					((model.Class) type).addMethodFound(operation);
					newline();
				} else {
					// When the type has its own version of the operation, that version replaces
					// the parameter, so its method is used instead of the passed one.
					Operation myOperation = type.getOperation(operation);
					if (myOperation != null)
						operation = myOperation;
					if (operation.hasMethod()) {
						generateProvidedMethodForOperation(operation);
					} else {
						append("{");
						pushStandardTabAndNewline();
						append(OperationsInRealClassGenerator.ToDo
								+ operation.getName());
						newline();
						final NameStructure operationName = operation.getName();
						operation.getType().accept(new ResultTypeReferenceVisitor() {
							
							private void standardHandling(){
								// The exception is caught, printed and rethrown, so callers still
								// receive an UnsupportedOperationException whose message names the
								// operation.
								append("try{");
								pushStandardTabAndNewline();
								append("throw new java.lang.UnsupportedOperationException(\"Method \\\"" + operationName + "\\\" not implemented yet.\");");
								popTab();
								newline();
								append("} catch (java.lang.UnsupportedOperationException uoe){");
								pushStandardTabAndNewline();
								append("uoe.printStackTrace();");
								newline();
								append("throw uoe;");
								popTab();
								newline();
								append("}");
								
							}
							
							public void handleVoidTypeReference(
									VoidTypeReference reference) {
								//Nothing to do here.
							}
							
							public void handleObserveManyReference(
									ObserveManyReference reference) {
								standardHandling();
							}
							

							public void handleUserTypeReference(
									UserTypeReference userTypeReference) {
								standardHandling();
							}

							@Override
							public void handleUserTypeReferenceMany(
									UserTypeReferenceMany userReferenceTypeMany) {
								standardHandling();

							}

							@Override
							public void handleDateTypeReference(
									DateTypeReference reference) {
								standardHandling();
							}

							@Override
							public void handleTimeStampTypeReference(
									TimeStampTypeReference reference) {
								standardHandling();
							}

							@Override
							public void handleIntegerTypeReference(
									IntegerTypeReference integerTypeReference) {
								standardHandling();
							}

							@Override
							public void handleStringTypeReference(
									StringTypeReference stringTypeReference) {
								standardHandling();
							}

							@Override
							public void handleTextTypeReference(
									TextTypeReference reference) {
								standardHandling();
							}

							@Override
							public void handleUserTypeReferenceMap(
									UserTypeReferenceMap map) {
								standardHandling();
							}

							@Override
							public void handleFractionTypeReference(
									FractionTypeReference fractionTypeReference) {
								standardHandling();
							}
							
						});
						popTab();
						newline();
						append("}");
						newline();
					}
				}
			}
		}
	}

	/**
	 * Wraps the model's method text in braces at one extra tab level; whether the type is real is
	 * passed on to getMethod.
	 */
	private void generateProvidedMethodForOperation(Operation operation) {
		append("{");
		pushStandardTabAndNewline();
		append(operation.getMethod(type.isReal()));
		popTab();
		newline();
		append("}");
		newline();
	}
}
