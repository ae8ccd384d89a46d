/*
 * Panel for the comment tab of an operation's detail window; it differs from the implementation
 * panels only by its pale yellow background.
 */
package view;

import java.awt.Color;

import model.SystemType;

/**
 * Shows the comment of an operation.
 */
public class OperationCommentPanel extends OperationDetailViewPanel {

	private static final Color BackGroundColor = new Color(255, 250, 220);

	public OperationCommentPanel(SystemType type, String contents, OperationDetailView view) {
		super(type, contents, view);
	}

	@Override
	protected Color getBackGroundColor() {
		return BackGroundColor;
	}

}
