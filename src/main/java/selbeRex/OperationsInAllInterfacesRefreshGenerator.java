/*
 * Its generateOperation override drops the public/non-public filter of its superclass, so every
 * operation of the type is emitted. When no stored comment exists, the comment is looked up in the
 * previously generated interface text.
 */
package selbeRex;

import cymeRel.FileManagement;
import cymeRel.Settings;

import model.Type;
import model.operation.Operation;

/**
 * OperationsInAllInterfacesRefreshGenerator is used to generate the operations of interfaces for
 * editing operations, preserved in comments.
 */
public class OperationsInAllInterfacesRefreshGenerator extends  OperationsInAbstractInterfacesGenerator{
	private NormalizedString oldJavaInterfaceText;
	public OperationsInAllInterfacesRefreshGenerator(Type clss, boolean allParametersFinal, String oldJavaInterfaceText){
		super(clss, allParametersFinal);
		// The old text is wrapped once here, and every comment search runs against the wrapped
		// form.
		this.oldJavaInterfaceText = new NormalizedString(oldJavaInterfaceText);
	}
  protected void generateTheOperation(Operation operation){
    super.generateTheOperation(operation);
  }
  protected void generateOperation(Operation operation){
  		this.generateTheOperation(operation);
  }
	public String getComment(Operation operation) {
		String comment = super.getComment(operation);
		if (comment.equals("")){
			comment = this.oldJavaInterfaceText.findComment(getOperationHeadForMethodAndCommentSearch(operation));
		} 
		// With clip enabled, whatever was found, even an empty string, is written back as a stored
		// comment for the operation.
		if (Settings.settings.isClip()) {
			FileManagement.saveGojaOperationCommentFile(this.type, operation, comment);
		}
    return comment;
	}
}
