package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Clears the message of a status bar a while after it was shown.
 */
public class StatusBarResetter {

	private static final int DisplayTimeInMilliseconds = 10000;
	private static final String EmptyStatus = "  ";

	private JLabel statusBar;
	private Timer timer = null;

	public StatusBarResetter(JLabel statusBar) {
		this.statusBar = statusBar;
	}

	private Timer getTimer() {
		if (timer == null) {
			timer = new Timer(DisplayTimeInMilliseconds, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					statusBar.setText(EmptyStatus);
				}
			});
			timer.setRepeats(false);
		}
		return timer;
	}

	/**
	 * Clears the status bar after the display time, counted from now.
	 */
	public void activate() {
		getTimer().restart();
	}

}
