package view;

import java.awt.Color;

import model.SystemType;

/**
 * Shows an implementation taken from the generated Java source.
 */
public class JavaMethodPanel extends OperationDetailViewPanel {

	private static final Color BackGroundColor = new Color(225, 235, 250);

	public JavaMethodPanel(SystemType type, String contents, OperationDetailView view) {
		super(type, contents, view);
	}

	@Override
	protected Color getBackGroundColor() {
		return BackGroundColor;
	}

}
