package view;

import java.awt.Color;

import model.SystemType;

/**
 * Tells that a class has no implementation of the operation.
 */
public class NoMethodPanel extends OperationDetailViewPanel {

	private static final Color BackGroundColor = new Color(235, 235, 235);
	private static final String NoImplementationText = "No implementation found.";

	public NoMethodPanel(SystemType type, OperationDetailView view) {
		super(type, NoImplementationText, view);
	}

	@Override
	protected Color getBackGroundColor() {
		return BackGroundColor;
	}

}
