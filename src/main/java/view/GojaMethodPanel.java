package view;

import java.awt.Color;

import model.SystemType;

/**
 * Shows an implementation kept in the Goja directory of the model.
 */
public class GojaMethodPanel extends OperationDetailViewPanel {

	private static final Color BackGroundColor = new Color(225, 245, 225);

	public GojaMethodPanel(SystemType type, String contents, OperationDetailView view) {
		super(type, contents, view);
	}

	@Override
	protected Color getBackGroundColor() {
		return BackGroundColor;
	}

}
