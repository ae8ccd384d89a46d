package selbeRex;

import cymeRel.FileManagement;
import cymeRel.Settings;

import model.operation.Operation;

/**
 * Regenerates a class against its previous source text. Bodies and comments are reused from the
 * repository first and from the old text second.
 */
public class OperationsInRealClassRefreshGenerator extends OperationsInRealClassGenerator {
	private MethodFinder methodFinder;
	
	public OperationsInRealClassRefreshGenerator(model.Class clss, boolean allParametersFinal, String oldJavaClassText) {
		super(clss, allParametersFinal);
		methodFinder = new MethodFinder(oldJavaClassText);
		// The found-method record is cleared, so addMethodFound only reflects this run.
		clss.resetMethodsFound();
	}
	
	/**
	 * This version looks for the method comment to be reused. In addition, if clipping is
	 * enabled, the comment is stored in {@link GojaRepository}.
	 * @param operation The operation to be handled
	 */
	protected void generateOperationComment(Operation operation) {
		// The comment may come from the repository or the old text. When clipping is on it is
		// saved even if empty.
		String comment = getGojaMethodComment(operation);
		
		/* Goja */
		if (Settings.settings.isClip())
			FileManagement.saveGojaMethodCommentFile(type, operation, 
					comment);
		append(comment);
	}
	
	/**
	 * This version looks for a method body to be reused. In addition, if clipping is
	 * enabled, the method found is stored in {@link GojaRepository}.
	 * @param operation The operation to be handled
	 */
	protected void generateOperationBody(Operation operation) {
		// Delegation shadows never reuse old bodies and always get the superclass forwarding body.
		if (! ((model.Class) type).isConcreteShadowForDelegation()) {
			/* Goja */
			String oldMethod = getGojaMethod(operation);

			// A constant method takes precedence over any old body.
			if (!
					(operation.hasConstantMethod()) &&
					!oldMethod.equals("")
					) {
				// When clipping is on, a body found in the old text is copied into the repository.
				append(oldMethod);
				if (Settings.settings.isClip())
					FileManagement.saveGojaMethodFile(type, operation, 
							oldMethod);
				newline();
				((model.Class) type).addMethodFound(operation);
				return;
			}
		}
		super.generateOperationBody(operation);
	}

	/**
	 * This function decides whether a given operation already exists in {@link GojaRepository}
	 * or is new.
	 * Otherwise it searches the old class text for the corresponding method
	 * @param operation
	 * @return the GOJA method or the empty string if operation is not found
	 */
	public String getGojaMethod(Operation operation) {
		/* Goja */
		String gojaMethod = super.getGojaMethod(operation);
		if (! gojaMethod.equals(""))
			return gojaMethod;
		else {
			// Falls back to searching the old class text by the operation head.
			String head = getOperationHeadForMethodAndCommentSearch(operation);

			return methodFinder.findMethod(head);
		}
	}
	
	/**
	 * This function search for an associated method comment in the {@link GojaRepository}
	 * for an operation. Otherwise it searches the old class text for the corresponding comment
	 * @param operation
	 * @return the GOJA method comment or the empty string if no GOJA method was found
	 * or the GOJA method has no comment
	 */
	public String getGojaMethodComment(Operation operation) {
		/* Goja */
		String gojaMethodComment = super.getGojaMethodComment(operation);
		if (! gojaMethodComment.equals(""))
			return gojaMethodComment;
		else {
			String head = getOperationHeadForMethodAndCommentSearch(operation);
			return methodFinder.findComment(head);
		}
	}
	
	/**
	 * This method returns the start position in the source file of the operation.
	 * @param operation
	 * @return  The start position of the operation within the text string
	 */
	public int getHeadStartPosition(Operation operation) {
		// Uses the same head string as the body and comment lookups, so the positions match them.
		String head = getOperationHeadForMethodAndCommentSearch(operation);
		return methodFinder.getHeadStartPosition(head);
	}
	
	/**
	 * This method returns the end position in the source file of the operation's head.
	 * @param operation
	 * @return  The end position of the operation's head within the text string
	 */
	public int getHeadEndPosition(Operation operation) {
		String head = getOperationHeadForMethodAndCommentSearch(operation);
		return methodFinder.getHeadEndPosition(head);
	}
}
