package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import cymeRel.FileManagement;

/**
 * Drives the Goja window as its user does: it finds the window's controls by their text and uses them.
 */
class GojaWindow {

	/**
	 * Milliseconds that waitFor polls before failing; 120000 is two minutes.
	 */
	private static final long Timeout = 120000;

	final View view;

	private GojaWindow(View view) {
		this.view = view;
	}

	/** Starts Goja in the given start directory, as view.Main does. */
	static GojaWindow start(File startDirectory) throws Exception {
		FileManagement.setStartDirectory(startDirectory);
		// A one-element array lets the lambda hand the window out; invokeAndWait returns only
		// after the lambda has run, so result[0] is set by then.
		View[] result = new View[1];
		SwingUtilities.invokeAndWait(() -> {
			// Windows from an earlier start are disposed so that find and showing see only this
			// program's windows.
			for (Window window : Window.getWindows())
				window.dispose();
			result[0] = new View();
			result[0].setVisible(true);
		});
		return new GojaWindow(result[0]);
	}

	/** The first component of the kind in the window (or its dialogs) whose text is the given one (any text if null). */
	<T extends Component> T find(Class<T> kind, String text) {
		for (Window window : Window.getWindows()) {
			T result = find(window, kind, text);
			// A match counts only in a showing window, so disposed or hidden windows are passed
			// over.
			if (result != null && window.isShowing())
				return result;
		}
		throw new AssertionError("No " + kind.getSimpleName() + " " + (text == null ? "" : text));
	}

	static <T extends Component> T find(Component component, Class<T> kind, String text) {
		// Text is compared only on buttons; any other component matches only when text is null.
		if (kind.isInstance(component) && (text == null
				|| component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())))
			return kind.cast(component);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T result = find(child, kind, text);
				if (result != null)
					return result;
			}
		}
		return null;
	}

	void onScreen(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Presses the button with the given text. */
	void click(String text) throws Exception {
		AbstractButton button = find(AbstractButton.class, text);
		onScreen(button::doClick);
	}

	/** Presses the button, which opens a file chooser, and chooses the file in it. */
	void clickAndChoose(String text, File file) throws Exception {
		AbstractButton button = find(AbstractButton.class, text);
		// invokeLater, because the click opens a modal chooser that keeps the event thread busy
		// until it closes; invokeAndWait would not return.
		SwingUtilities.invokeLater(button::doClick);
		waitFor(() -> showing(JFileChooser.class) != null);
		JFileChooser chooser = showing(JFileChooser.class);
		onScreen(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The empty action returns only once the events queued by the approval have run.
		onScreen(() -> { });
	}

	private static <T extends Component> T showing(Class<T> kind) {
		for (Window window : Window.getWindows()) {
			T result = window.isShowing() ? find(window, kind, null) : null;
			if (result != null)
				return result;
		}
		return null;
	}

	/** Waits until the job the window started (a generation, a database job) has ended. */
	void waitForJob() throws Exception {
		AbstractButton generate = find(AbstractButton.class, "Generate");
		// Generate is enabled again once the job has ended; this polls from the test thread.
		waitFor(() -> generate.isEnabled());
		onScreen(() -> { });
	}

	/** Types the connection name and the user into the Settings tab and presses Connect. */
	void connect(String name, String user) throws Exception {
		// Relies on the order in the Database line: component 1 is the name field, component 3 the
		// user field.
		Container line = find(JCheckBox.class, " Database ").getParent();
		onScreen(() -> {
			((JTextField) line.getComponent(1)).setText(name);
			((JTextField) line.getComponent(3)).setText(user);
		});
		click("Connect");
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + Timeout;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out");
			Thread.sleep(50);
		}
	}

	String getStatus() {
		return view.Statusbar.getText();
	}

	Component getSelectedTab() {
		return find(JTabbedPane.class, null).getSelectedComponent();
	}

	SourceEditor getEditor() {
		return find(SourceEditor.class, null);
	}

	/**
	 * Closes the window as its user does; the window then saves the model and the settings and ends the
	 * program, which the test stops after the saving.
	 */
	@SuppressWarnings("removal")
	void close() throws Exception {
		SecurityManager before = System.getSecurityManager();
		// This turns System.exit into a SecurityException so the test JVM keeps running, and
		// allows every other permission.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			onScreen(() -> {
				try {
					view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING));
				} catch (SecurityException exit) {
					// the window ends the program here
				}
			});
		} finally {
			// The earlier security manager is restored even if closing fails.
			System.setSecurityManager(before);
		}
		// The window is still open after the closing handler, because its exit was stopped.
		onScreen(view::dispose);
	}

}
