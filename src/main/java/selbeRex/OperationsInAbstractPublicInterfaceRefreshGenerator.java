/*
 * Emits only public operations and recovers their comments. If no stored comment exists, it
 * searches the old interface text for the operation's head pattern. With the clip setting on, it
 * saves the result back as a stored comment.
 */
package selbeRex;

import cymeRel.FileManagement;
import cymeRel.Settings;

import model.Type;
import model.operation.Operation;

/**
 * OperationsInAbstractPublicInterfaceRefreshGenerator is used to generate the operations of public abstract interface for 
 * editing operations, preserved in comments.
 */
public class OperationsInAbstractPublicInterfaceRefreshGenerator extends  OperationsInAbstractPublicInterfaceGenerator{
	private NormalizedString oldJavaInterfaceText;
	public OperationsInAbstractPublicInterfaceRefreshGenerator(Type type, boolean allParametersFinal, NormalizedString oldJavaInterfaceText) {
		super(type, allParametersFinal);
		this.oldJavaInterfaceText = oldJavaInterfaceText;
	}

	public String getComment(Operation operation){
		String comment = super.getComment(operation);
		if (comment.equals("")){
			comment = this.oldJavaInterfaceText.findComment(getOperationHeadForMethodAndCommentSearch(operation));
		} 
		// The comment is saved even when both lookups found nothing, so an empty comment is stored
		// too.
		if (Settings.settings.isClip()) {
			FileManagement.saveGojaOperationCommentFile(this.type, operation, comment);
		}
    return comment;
	}
}
