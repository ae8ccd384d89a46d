/*
 * Builds and runs the main Swing window of a code generator. The window has a Settings tab of
 * check boxes, directory choosers and database connection fields, a Model tab that holds a
 * SourceEditor, and a toolbar that starts generation or database maintenance on background
 * threads. Most widgets are created lazily by their getters and push their state into the shared
 * Settings.settings, FileManagement or Database through change listeners, so loading a
 * ConfigurationHandler configuration only has to set widget selections. While a job runs,
 * setGenerationInProgress locks the controls and the inGeneration flag mutes several listeners.
 * The GeneratorObserver methods move the progress bar and unlock the controls once the bar is full
 * or an error arrives; closing the window writes every choice back before the process exits.
 */
package view;

import cymeRel.ConfigurationHandler;
import cymeRel.Database;
import cymeRel.FileManagement;
import cymeRel.Settings;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import model.Model;

import selbeRex.Generator;
import selbeRex.GeneratorException;
import selbeRex.GeneratorObserver;
import selbeRex.HierarchyGenerator;
import selbeRex.MetaGenerator;

/**
 * The class is both the frame and the target of the GeneratorObserver callbacks (setAim, addAim,
 * step, sendError, sendSQLError, sendMessage), and it registers itself as the SourceEditor's
 * GenerateListener in getSourceEditor.
 */
public class View extends JFrame implements GeneratorObserver, GenerateListener {

	/**
	 * Fallback password: connect_action writes it into an empty password field before reading the
	 * field, and the field's tooltip shows it.
	 */
	private static final String StandardPasswordText = "PG";
	/**
	 * Labels that connect_action swaps on the connect toggle, so the button always names the
	 * action a click will request.
	 */
	private static final String ConnectCommandText = "Connect";
	private static final String DisconnectCommandText = "Disconnect";

	/**
	 * Initial frame size, applied by initializeView before pack() computes the final size.
	 */
	public static final int Height = 1000;
	public static final int Width = 1600;
	private static final int LineHeight = 30;
	private static final int ElasticFactor = 10;
	/**
	 * These preferred sizes are far wider than the 1600-pixel frame. LineSize keeps each settings
	 * row at 30 pixels high, and the fill-up panels use FillUPSize to take up the space the box
	 * layouts leave over.
	 */
	private static final Dimension LineSize = new Dimension(16000, LineHeight);
	private static final Dimension FillUPSize = new Dimension(16000, 10 * 1000);
	private static final Dimension InputTextFieldSize = new Dimension(100, 30);
	private static final Dimension ChoiceButtonDimension = new Dimension(170, 20);

	/**
	 * Created only when getGenerateToolBar builds the toolbar; setStatusBar calls activate on it,
	 * so status messages depend on initializeView having built the view first.
	 */
	private StatusBarResetter statusBarResetter = null;

	/**
	 * Last error received through sendError, which the Show last error button hands to the source
	 * editor; it stays null until the first error.
	 */
	private GeneratorException lastException;

	/** Choice of directory where the oracle script is found */
	JFileChooser fileChooserOracle;

	/** Choice of directory where the java class definitions must be saved */
	JFileChooser fileChooserJava;

	/** Choice of directory where the model source classes are found */
	JFileChooser fileChooserSource;

	/** Choice of directory where the backup java class definitions must go */
	JFileChooser fileChooserJavaBackup;

	/** Choice of directory where the gwt client definitions must go */
	JFileChooser fileChooserGWT;

	JLabel jLabel2 = new JLabel();
	/**
	 * Red bold label in the generate toolbar that setStatusBar writes every status and error
	 * message into.
	 */
	JLabel Statusbar = new JLabel();
	JLabel jLabel5 = new JLabel();
	/**
	 * Counts the steps of the current run: setAim sets its maximum, step advances it, and reaching
	 * the maximum ends the run. Outside a run it is shown only when a message is passed with
	 * progressVisible true.
	 */
	JProgressBar progress = new JProgressBar();
	private SourceEditor sourceView;
	/**
	 * Tab to show again when a job finishes. The tab pane's listener updates it on every
	 * selection, and hasCompleteAndIsInSyncSettings resets it before a run starts.
	 */
	private Component lastSelectedTab;

	/**
	 * enableEvents lets processWindowEvent receive window events without a registered listener. A
	 * failure while building the view is only printed and construction carries on. Defaults are
	 * applied first and then overwritten by whatever configuration is found in the start
	 * directory.
	 */
	public View() {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			initializeView();
			progress.setVisible(false);
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setDefaultSelections();
		loadConfiguration(FileManagement.getStartDirectory(), false);
	}

	/**
	 * Selections used when no configuration overrides them. Each setSelected fires the box's
	 * change listener, so boxes that have a listener also push the value on to Settings, the
	 * editor or the visibility of their row.
	 */
	private void setDefaultSelections() {
		getDatabaseCheckBox().setSelected(true);
		getJavaBackupCheckBox().setSelected(true);

		getFinalParametersCheckBox().setSelected(true);
		getMessagesForEventsOnlyCheckBox().setSelected(true);
		getWithErrorServiceCheckBox().setSelected(true);
		getStaticOperationsAsButtonsCheckBox().setSelected(true);
		getCentralIconProviderCheckBox().setSelected(true);
		getContextMenuFiltersOnServerCheckBox().setSelected(true);
		getFXRadioButton().setSelected(true);
		getSequencerSelection().setSelected(true);
	}

	/**
	 * Copies a stored configuration into the widgets and relies on their listeners to forward each
	 * value to Settings, FileManagement or Database. With project false this is the start-up load;
	 * with project true it comes from setModelDirectory after the user picks a new model
	 * directory. An IOException leaves the remaining widgets as they were, reports the problem in
	 * the status bar and shows the database fields.
	 */
	private void loadConfiguration(File directory, boolean project) {
		try {
			ConfigurationHandler configuration = ConfigurationHandler.getTheConfigurationHandler();
			configuration.load(directory, project);
			getSourceEditor().setFontSize(configuration.getFontSize());
			getSecureCheckBox().setSelected(configuration.isSecure());
			getTestChoice().setSelected(configuration.isTest());
			getStaticOperationsAsButtonsCheckBox().setSelected(configuration.isStaticOperationsAsTools());
			getCentralIconProviderCheckBox().setSelected(configuration.isUseIconVisitor());
			getIncrementalGenerationCheckbox().setSelected(configuration.isIncremental());
			getPriorBasetypesCheckBox().setSelected(configuration.isPriorBasetypes());
			getFinalParametersCheckBox().setSelected(configuration.isFinalParameters());
			getAllClassesInvokersCheckBox().setSelected(configuration.areAllClassesInvokers());
			getMessagesForEventsOnlyCheckBox().setSelected(configuration.isMessagesForEventsOnly());
			getWithErrorServiceCheckBox().setSelected(configuration.isWithErrorService());
			getSequencerSelection().setSelected(configuration.isGlobalSequencer());
			getMetaSelection().setSelected(configuration.isMetaModel());
			getContextMenuFiltersOnServerCheckBox().setSelected(configuration.isWithServerFilters());
			getProxyByReflectionCheckBox().setSelected(configuration.isProxiesByReflection());
			getExternalViewNamesCheckBox().setSelected(configuration.hasExternalViewNames());
			getWithoutAccessRestrictionsCheckBox().setSelected(configuration.isWithoutAcessRestrictions());
			if (configuration.hasFXGUI())
				getFXRadioButton().setSelected(true);
			else
				getSwingRadioButton().setSelected(true);
			getSeparateClientProjectCheckBox().setSelected(configuration.isSeparateClientProject());
			getPackagePrefixCheckBox().setSelected(configuration.hasPackagePrefix());
			// Checking the prefix box first fills in a default prefix when the field is empty. The
			// configured prefix is then written over it, both in the field and in Settings.
			if (getPackagePrefixCheckBox().isSelected()) {
				getPackagePrefixInput().setText(configuration.getPackagePrefix());
				setPackagePrefix(configuration.getPackagePrefix());
			}
			// initial=true stops setModelDirectory from calling loadConfiguration again, which
			// would otherwise recurse between the two methods.
			setModelDirectory(configuration.getModel(), true);
			File oracleTargetDirectory = configuration.getOracleTarget();
			// A stored oracle target means the database was in use, so the target, URL and user
			// are restored and the database fields are shown. Without a target the Database box is
			// cleared, and setOracleTargetVisible(false) also releases the connect toggle and
			// disconnects.
			if (oracleTargetDirectory != null) {
				setOracleTarget(oracleTargetDirectory);
				setDatabaseConnection(configuration.getDatabaseConnection(), configuration.getDatabaseUser());
				setOracleTargetVisible(true);
				getDatabaseCheckBox().setSelected(true);
			} else {
				getDatabaseCheckBox().setSelected(false);
				setOracleTargetVisible(false);
			}
			File javaTargetDirectory = configuration.getJavaTarget();
			if (javaTargetDirectory != null) {
				setJavaTarget(javaTargetDirectory);
			}
			File javaBackupDirectory = configuration.getJavaBackup();
			// A stored backup directory turns backup on and shows its path. Without one,
			// unchecking the box hides the row and clears the backup directory in FileManagement.
			if (javaBackupDirectory != null) {
				setJavaBackup(javaBackupDirectory);
				getJavaBackupCheckBox().setSelected(true);
				setJavaBackupVisible(true);
				fileChooserJavaBackup.setCurrentDirectory(javaBackupDirectory);
				getJavaBackupView().setText(javaBackupDirectory.getPath());
			} else {
				getJavaBackupCheckBox().setSelected(false);
				setJavaBackupVisible(false);
			}
			File gwtDirectory = configuration.getGWT();
			// With a stored GWT directory the GWT box is checked and its row shown. When no
			// directory is stored, the GWT widgets keep their current state.
			if (gwtDirectory != null) {
				setGWT(gwtDirectory);
				getGWTSelection().setSelected(true);
				setGWTVisible(true);
				fileChooserGWT.setCurrentDirectory(gwtDirectory);
				getGWTView().setText(gwtDirectory.getPath());
			}
			// setModelDirectory has just selected the Model tab. When a database target is
			// configured and Database reports it can connect, the Settings tab is selected
			// instead.
			if (oracleTargetDirectory != null && Database.isConnectable()) {
				getTabPane().setSelectedComponent(getSettingsPane());
			}
			// Runs after every selection above, so the meta, sequencer and incremental boxes are
			// reconciled and written to Settings using their final states.
			adjustDatabaseSelections();
		} catch (IOException e) {
			setStatusBar("Configuration not found or not wellformed", false);
			setOracleTargetVisible(true);
		}
	}

	/**
	 * Each call reads the current selections. adjustMetaState may uncheck and disable the
	 * sequencer, and the two later calls then work on that result.
	 */
	private void adjustDatabaseSelections() {
		adjustMetaState();
		adjustIncrementalGenerationState();
		adjustSequencerSelection();
	}

	/**
	 * A null URL or user becomes an empty string before it reaches both the text field and
	 * Database.
	 */
	private void setDatabaseConnection(String databaseConnection, String user) {
		databaseConnection = databaseConnection == null ? "" : databaseConnection;
		getDatabaseURLInput().setText(databaseConnection);
		Database.setDatabaseConnectionName(databaseConnection);
		user = user == null ? "" : user;
		getUserInput().setText(user);
		Database.setDatabaseUser(user);
	}


	/**
	 * Registers the model directory with FileManagement, points the source chooser and the text
	 * field at it, and loads the model file into the editor. The Model tab is added only once:
	 * while the pane holds just the Settings tab, its component count is 1. When initial is false,
	 * the configuration stored in that directory is loaded next. An IOException ends in a Cannot
	 * open status message.
	 */
	private void setModelDirectory(File directory, boolean initial) {
		try {
			FileManagement.setModelDirectory(directory);
			fileChooserSource.setCurrentDirectory(directory);
			getModelView().setText(directory.getPath());
			getSourceEditor().setMainFile(FileManagement.getTheModelFile());
			if (getTabPane().getComponentCount() == 1) {
				getTabPane().add("Model", getSourceEditor());
			}
			getTabPane().setSelectedComponent(getSourceEditor());
			if (!initial) {
				loadConfiguration(directory, true);
			}
		} catch (IOException ioe) {
			cannotOpenFile(directory);
		}
	}

	/**
	 * A null file produces the fixed null text instead of a path, so callers may pass a file they
	 * have not checked.
	 */
	private void cannotOpenFile(File file) {
		setStatusBar(
			"Cannot open" +
				(file == null
					? " file, because it is null!"
					: ": " + file.getPath()),
			false);
	}

	@Override
	public void setAim(int steps){
		progress.setMinimum(0);
		progress.setValue(0);
		progress.setMaximum(steps);
		progress.setVisible(true);
	}

	@Override
	public void addAim(int steps) {
		progress.setMaximum(progress.getMaximum() + steps);
	}

	@Override
	public void step(String message) {
		getCurrentActivityView().setText(message);
		progress.setValue(progress.getValue() + 1);
		if (progress.getValue() == progress.getMaximum()) {
			setGenerationInProgress(false);
			System.out.println("Generation finished!");
			if (lastSelectedTab != null) {
				getTabPane().setSelectedComponent(lastSelectedTab);
			}
			getSourceEditor().handleCleanupButton();
		}
	}

	@Override
	public void step() {
		step(getCurrentActivityView().getText());
	}

	@Override
	public void step(int numberOfSteps) {
		for (int i=0; i<numberOfSteps; i++) {
			step("");
		}
	}

	/**
	 * Locks the controls (true) or unlocks them (false). This covers every control that could
	 * change settings or start another job, and it swaps the toolbar filler for the progress bar
	 * and activity line. inGeneration is raised before the widget changes and lowered after them,
	 * because setEnabled on a button model fires its change listeners. Listeners that check
	 * inGeneration() then skip their Settings writes. In this class, only step (when the bar is
	 * full) and sendError pass false.
	 */
	private void setGenerationInProgress(boolean inProgress) {
		if (inProgress)
			inGeneration = true;
		getGenerateToolBarFillup().setVisible(!inProgress);
		progress.setVisible(inProgress);
		getCurrentActivityPanel().setVisible(inProgress);
		getSourceEditor().setGenerationInProgress(inProgress);
		getGenerateButton().setEnabled(!inProgress);
		getDatabaseConnectCommand().setEnabled(!inProgress);
		getDatabaseCheckBox().setEnabled(!inProgress);
		setSpecialDatabaseSettings(!inProgress);
		getJavaBackupCheckBox().setEnabled(!inProgress);
		oracleTargetChoice.setEnabled(!inProgress);
		getJavaWorkspaceChoice().setEnabled(!inProgress);
		getSecureCheckBox().setEnabled(!inProgress);
		getTestChoice().setEnabled(!inProgress);
		getStaticOperationsAsButtonsCheckBox().setEnabled(!inProgress);
		getCentralIconProviderCheckBox().setEnabled(!inProgress);
		getProxyByReflectionCheckBox().setEnabled(!inProgress);
		getExternalViewNamesCheckBox().setEnabled(!inProgress);
		getSeparateClientProjectCheckBox().setEnabled(!inProgress);
		getPackagePrefixCheckBox().setEnabled(!inProgress);
		getWithErrorServiceCheckBox().setEnabled(!inProgress);
		getWithoutAccessRestrictionsCheckBox().setEnabled(!inProgress);
		getContextMenuFiltersOnServerCheckBox().setEnabled(!inProgress);
		getPriorBasetypesCheckBox().setEnabled(!inProgress);
		getFinalParametersCheckBox().setEnabled(!inProgress);
		getAllClassesInvokersCheckBox().setEnabled(!inProgress);
		getMessagesForEventsOnlyCheckBox().setEnabled(!inProgress);
		getJavaBackupChoice().setEnabled(!inProgress);
		getModelChoice().setEnabled(!inProgress);
		getClipButton().setEnabled(!inProgress);
		getGenerateWithoutDataBaseButton().setEnabled(!inProgress);
		// Clear Tables needs an active connection and an oracle target for the current model; the
		// two delete buttons need only the connection.
		getClearTablesButton().setEnabled(!inProgress && getDatabaseConnectCommand().isSelected() &&
				FileManagement.getOracleTargetForModel() != null);
		getDeleteAllPackagesButton().setEnabled(!inProgress && getDatabaseConnectCommand().isSelected());
		getDeleteAllTablesButton().setEnabled(!inProgress && getDatabaseConnectCommand().isSelected());
		getFXRadioButton().setEnabled(!inProgress);
		getSwingRadioButton().setEnabled(!inProgress);
		if (!inProgress)
			inGeneration = false;
	}

	@Override
	public void sendError(GeneratorException error) {
		lastException = error;
		setGenerationInProgress(false);
		showError(error.getMessage(), false);
	}

	/**
	 * sql becomes setStatusBar's progressVisible argument: SQL errors leave the progress bar
	 * showing, while generator errors hide it.
	 */
	private void showError(String message, boolean sql) {
		setStatusBar(message, sql);
		System.err.println(message);
	}

	@Override
	public void sendSQLError(SQLException e) {
		showError(e.getMessage(), true);
	}

	/**
	 * Sizes the frame, puts the tab pane in the centre and prepares the status label and the
	 * choosers. getTabPane builds the whole Settings tab through the lazy getters, including the
	 * toolbar that creates statusBarResetter, so setStatusBar works only after this method has
	 * run.
	 */
	private void initializeView() throws Exception {
		setSize(new Dimension(Width, Height));
		setTitle(" Goja");
		setIconImage(getToolkit().getImage(Resources.getIconURL()));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getTabPane(), BorderLayout.CENTER);
		Statusbar.setFont(new java.awt.Font("Dialog", Font.BOLD, 11));
		Statusbar.setForeground(Color.red);
		Statusbar.setText("  ");
		jLabel5.setText("    ");
		// All five directory choosers start in the process's working directory until a
		// configuration or a selection points them elsewhere.
		String userDirectoryName = System.getProperty("user.dir");
		File userDirectory = new File(userDirectoryName);
		fileChooserOracle = new JFileChooser(userDirectory);
		fileChooserJava = new JFileChooser(userDirectory);
		fileChooserJavaBackup = new JFileChooser(userDirectory);
		fileChooserSource = new JFileChooser(userDirectory);
		fileChooserGWT = new JFileChooser(userDirectory);
	}

	private JTabbedPane tabPane = null;
	private JRootPane settingsPane;

	/**
	 * Lazily creates the pane with only the Settings tab; setModelDirectory adds the Model tab
	 * later. The listener records every selection in lastSelectedTab, including selections made by
	 * code.
	 */
	private JTabbedPane getTabPane() {
		if(tabPane == null) {
			tabPane = new JTabbedPane();
			tabPane.addTab("Settings", getSettingsPane());
			tabPane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					lastSelectedTab = tabPane.getSelectedComponent();
				}
			});;
		}
		return tabPane;
	}

	/**
	 * Stacks the panels vertically: basic settings, special settings, a filler sized before it is
	 * added, the hidden activity line and the toolbar. Generate is the root pane's default button,
	 * so Enter inside the settings starts a generation with database.
	 */
	private JRootPane getSettingsPane() {
		if (settingsPane == null) {
			settingsPane = new JRootPane();
			BoxLayout layout = new BoxLayout(settingsPane, BoxLayout.Y_AXIS);
			settingsPane.setLayout(layout);
			getFillUpPane().setPreferredSize(FillUPSize);
			settingsPane.add(getBasicSettingsPanel());
			settingsPane.add(getSpecialSettingsPanel());
			settingsPane.add(getFillUpPane());
			settingsPane.add(getCurrentActivityPanel());
			settingsPane.add(getGenerateToolBar());
			settingsPane.setDefaultButton(getGenerateButton());
		}
		return settingsPane;
	}

	private JPanel specialSettingsPanel = null;
	/**
	 * Two equal columns: the database options on the left, and the application, server and client
	 * options on the right.
	 */
	private JPanel getSpecialSettingsPanel() {
		if (specialSettingsPanel == null) {
			specialSettingsPanel = new JPanel();
			specialSettingsPanel.setLayout(new GridLayout(1,2));
			specialSettingsPanel.add(getSpecialDatabaseSettingsPanel());
			specialSettingsPanel.add(getSpecialSystemSettingsPanel());
			specialSettingsPanel.validate();
		}
		return specialSettingsPanel;
	}

	private JPanel specialSystemSettingsPanel = null;
	private JPanel getSpecialSystemSettingsPanel() {
		if (specialSystemSettingsPanel == null) {
			specialSystemSettingsPanel = new JPanel();
			specialSystemSettingsPanel.setLayout(new BoxLayout(specialSystemSettingsPanel, BoxLayout.Y_AXIS));
			specialSystemSettingsPanel.add(getCommonSettingsPanel());
			specialSystemSettingsPanel.add(getSpecialServerAndClientSettingsPanel());
		}
		return specialSystemSettingsPanel;
	}


	private JPanel commonSettingsPanel = null;
	/**
	 * Four rows: package prefix, separate client project, proxies by reflection and the version
	 * radio buttons.
	 */
	private JPanel getCommonSettingsPanel() {
		if (commonSettingsPanel == null) {
			commonSettingsPanel = new JPanel();
			commonSettingsPanel.setLayout(new GridLayout(4, 1));
			commonSettingsPanel.setBorder(new TitledBorder("Application Settings"));
			commonSettingsPanel.add(getPackagePrefixPanel());
			commonSettingsPanel.add(getSeparateClientProjectCheckBox());
			commonSettingsPanel.add(getProxyByReflectionCheckBox());
			commonSettingsPanel.add(getGUITypePanel());
		}
		return commonSettingsPanel;
	}

	private JPanel packagePrefixPanel = null;
	private JPanel getPackagePrefixPanel() {
		if (packagePrefixPanel == null) {
			packagePrefixPanel = new JPanel();
			packagePrefixPanel.setLayout(new BoxLayout(packagePrefixPanel, BoxLayout.X_AXIS));
			packagePrefixPanel.add(getPackagePrefixCheckBox());
			packagePrefixPanel.add(getPackagePrefixInput());
		}
		return packagePrefixPanel;
	}

	private JTextField packagePrefixInput = null;
	/**
	 * Starts disabled and coloured like its panel until the prefix box is checked. The field is
	 * assigned before getPackagePrefixPanel is called, so these two getters, which call each
	 * other, stop after one round whichever runs first. keyReleased copies the whole text to
	 * Settings after every key.
	 */
	private JTextField getPackagePrefixInput() {
		if (packagePrefixInput == null) {
			packagePrefixInput = new JTextField();
			packagePrefixInput.setEnabled(false);
			packagePrefixInput.setBackground(getPackagePrefixPanel().getBackground());
			packagePrefixInput.addKeyListener(new KeyListener(){
				public void keyTyped(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {
					setPackagePrefix(getPackagePrefixInput().getText());
				}
				public void keyPressed(KeyEvent e) {}
			});
		}
		return packagePrefixInput;
	}

	private JPanel specialServerAndClientSettingsPanel = null;
	private JPanel getSpecialServerAndClientSettingsPanel() {
		if (specialServerAndClientSettingsPanel == null) {
			specialServerAndClientSettingsPanel = new JPanel();
			specialServerAndClientSettingsPanel.setLayout(new GridLayout(1,2));
			specialServerAndClientSettingsPanel.add(getSpecialServerSettingsPanel());
			specialServerAndClientSettingsPanel.add(getSpecialClientSettingsPanel());
		}
		return specialServerAndClientSettingsPanel;
	}

	private JPanel specialServerSettingsPanel = null;
	/**
	 * Server options, stacked vertically. Only some of these boxes forward their state through
	 * listeners; the others are read directly by generate and by the save on close.
	 */
	private JPanel getSpecialServerSettingsPanel() {
		if (specialServerSettingsPanel == null) {
			specialServerSettingsPanel = new JPanel();
			specialServerSettingsPanel.setBorder(new TitledBorder("Server settings"));
			specialServerSettingsPanel.setLayout(new BoxLayout(specialServerSettingsPanel, BoxLayout.Y_AXIS));
			specialServerSettingsPanel.add(getWithoutAccessRestrictionsCheckBox());
			specialServerSettingsPanel.add(getPriorBasetypesCheckBox());
			specialServerSettingsPanel.add(getFinalParametersCheckBox());
			specialServerSettingsPanel.add(getAllClassesInvokersCheckBox());
			specialServerSettingsPanel.add(getMessagesForEventsOnlyCheckBox());
			specialServerSettingsPanel.add(getWithErrorServiceCheckBox());
		}
		return specialServerSettingsPanel;
	}

	private JCheckBox withoutAccessRestrictionsCheckBox = null;
	/**
	 * An action listener and a change listener both forward the box. The change listener also
	 * catches setSelected calls from loadConfiguration, and a button's change listener also fires
	 * on rollover and press, so the forwarded call runs many times and has to give the same result
	 * each time.
	 */
	private JCheckBox getWithoutAccessRestrictionsCheckBox() {
		if (withoutAccessRestrictionsCheckBox == null) {
			withoutAccessRestrictionsCheckBox = new JCheckBox();
			withoutAccessRestrictionsCheckBox.setText(" Without access restrictions");
			withoutAccessRestrictionsCheckBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					adjustAccessRestrictionsSettings(getWithoutAccessRestrictionsCheckBox().isSelected());
				}
			});
			withoutAccessRestrictionsCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					adjustAccessRestrictionsSettings(getWithoutAccessRestrictionsCheckBox().isSelected());
				}
			});
		}
		return withoutAccessRestrictionsCheckBox;
	}

	private JCheckBox messagesForEvenrsOnly = null;
	/**
	 * Has no listener: generate and the save on close read its value directly.
	 */
	private JCheckBox getMessagesForEventsOnlyCheckBox() {
		if (messagesForEvenrsOnly == null) {
			messagesForEvenrsOnly = new JCheckBox();
			messagesForEvenrsOnly.setText(" Messages for events only");
		}
		return messagesForEvenrsOnly;
	}

	private JCheckBox withErrorServiceCheckBox = null;
	/**
	 * Forwards every state change, both clicks and setSelected calls, so Settings follows the box.
	 */
	private JCheckBox getWithErrorServiceCheckBox() {
		if (withErrorServiceCheckBox == null) {
			withErrorServiceCheckBox = new JCheckBox();
			withErrorServiceCheckBox.setText(" With error service");
			withErrorServiceCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setWithErrorService(getWithErrorServiceCheckBox().isSelected());
				}
			});
		}
		return withErrorServiceCheckBox;
	}

	private JCheckBox priorCheckBox = null;
	/**
	 * Goes to the source editor rather than to Settings; generate also reads it directly for the
	 * generator constructor.
	 */
	private JCheckBox getPriorBasetypesCheckBox() {
		if (priorCheckBox == null) {
			priorCheckBox = new JCheckBox(" Prior basetypes ");
			priorCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					getSourceEditor().setPriorBasetypes(getPriorBasetypesCheckBox().isSelected());
				}
			});
		}
		return priorCheckBox;
	}

	private JCheckBox proxyByReflectionCheckBox = null;
	/**
	 * Forwards every state change to Settings, so programmatic selections from loadConfiguration
	 * reach Settings too.
	 */
	private JCheckBox getProxyByReflectionCheckBox() {
		if (proxyByReflectionCheckBox == null) {
			proxyByReflectionCheckBox = new JCheckBox(" Proxies by reflection ");
			proxyByReflectionCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setProxyByReflection(getProxyByReflectionCheckBox().isSelected());
				}
			});
		}
		return proxyByReflectionCheckBox;
	}

	private JCheckBox separateClientProjectCheckBox = null;
	/**
	 * Forwards every state change to Settings in the same way as the proxy box.
	 */
	private JCheckBox getSeparateClientProjectCheckBox() {
		if (separateClientProjectCheckBox == null) {
			separateClientProjectCheckBox = new JCheckBox(" Separate client project ");
			separateClientProjectCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setSeparateClientProject(getSeparateClientProjectCheckBox().isSelected());
				}
			});
		}
		return separateClientProjectCheckBox;
	}

	private JCheckBox packagePrefixCheckBox = null;
	/**
	 * Checking the box enables the field, turns it white and, when the field is empty, fills in
	 * example.generated and writes it to Settings. Unchecking calls resetPackagePrefix, which
	 * clears both Settings and the field and greys the field again. Because change events repeat
	 * on rollover, the default is written only while the field is still empty.
	 */
	private JCheckBox getPackagePrefixCheckBox() {
		if (packagePrefixCheckBox == null) {
			packagePrefixCheckBox = new JCheckBox(" Special package prefix ");
			packagePrefixCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (getPackagePrefixCheckBox().isSelected()) {
						getPackagePrefixInput().setEnabled(true);
						getPackagePrefixInput().setBackground(Color.WHITE);
						if (getPackagePrefixInput().getText() == null || getPackagePrefixInput().getText().equals("")) {
							setPackagePrefix("example.generated");
							getPackagePrefixInput().setText("example.generated");
						}
					} else {
						resetPackagePrefix();
					}
				}
			});
		}
		return packagePrefixCheckBox;
	}

	/**
	 * The one place where the prefix reaches Settings; typing, the prefix box and
	 * loadConfiguration all call it.
	 */
	protected void setPackagePrefix(String prefix) {
		Settings.settings.setPackagePrefix(prefix);
	}

	protected void resetPackagePrefix() {
		Settings.settings.resetPackagePrefix();
		getPackagePrefixInput().setText("");
		getPackagePrefixInput().setEnabled(false);
		getPackagePrefixInput().setBackground(getPackagePrefixPanel().getBackground());
	}

	private JCheckBox allClassesInvokersCheckBox = null;
	/**
	 * No listener; generate reads it for setAllClassesInvokers and it is saved on close.
	 */
	private JCheckBox getAllClassesInvokersCheckBox() {
		if (allClassesInvokersCheckBox == null) {
			allClassesInvokersCheckBox = new JCheckBox();
			allClassesInvokersCheckBox.setText(" All classes are invokers");
		}
		return allClassesInvokersCheckBox;
	}

	private JCheckBox finalParametersCheckBox = null;
	/**
	 * Forwarded to the editor; generate also reads it again for setAllParametersFinal.
	 */
	private JCheckBox getFinalParametersCheckBox() {
		if (finalParametersCheckBox == null) {
			finalParametersCheckBox = new JCheckBox(" All parameters final ");
			finalParametersCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					getSourceEditor().setFinalParameters(getFinalParametersCheckBox().isSelected());
				}
			});
		}
		return finalParametersCheckBox;
	}

	private JPanel specialClientSettingsPanel = null;
	/**
	 * Client options, stacked vertically, each wrapped in a row panel; the trailing empty JPanel
	 * fills the space below the last row.
	 */
	private JPanel getSpecialClientSettingsPanel() {
		if (specialClientSettingsPanel == null) {
			specialClientSettingsPanel = new JPanel();
			specialClientSettingsPanel.setBorder(new TitledBorder("Client settings"));
			BoxLayout layout = new BoxLayout(specialClientSettingsPanel, BoxLayout.Y_AXIS);
			specialClientSettingsPanel.setLayout(layout);
			specialClientSettingsPanel.add(getSecurePanel());
			specialClientSettingsPanel.add(getStaticOperationsAsButtonsPanel());
			specialClientSettingsPanel.add(getCentralIconProviderPanel());
			specialClientSettingsPanel.add(getContextMenuFiltersOnServerPanel());
			specialClientSettingsPanel.add(getExternalViewNamesPanel());
			specialClientSettingsPanel.add(new JPanel());
		}
		return specialClientSettingsPanel;
	}

	private JPanel externalViewNamesPanel = null;
	/**
	 * The empty JPanel after the box fills the rest of the row, so the box stays at the left; the
	 * other single-box rows below use the same pattern.
	 */
	private JPanel getExternalViewNamesPanel() {
		if (externalViewNamesPanel == null) {
			externalViewNamesPanel = new JPanel();
			externalViewNamesPanel.setLayout(new BoxLayout(externalViewNamesPanel, BoxLayout.X_AXIS));
			externalViewNamesPanel.add(getExternalViewNamesCheckBox());
			externalViewNamesPanel.add(new JPanel());
		}
		return externalViewNamesPanel;
	}

	private JPanel contextMenuFiltersOnServerPanel = null;
	private JPanel getContextMenuFiltersOnServerPanel() {
		if (contextMenuFiltersOnServerPanel == null) {
			contextMenuFiltersOnServerPanel = new JPanel();
			contextMenuFiltersOnServerPanel.setLayout(new BoxLayout(contextMenuFiltersOnServerPanel, BoxLayout.X_AXIS));
			contextMenuFiltersOnServerPanel.add(getContextMenuFiltersOnServerCheckBox());
			contextMenuFiltersOnServerPanel.add(new JPanel());
		}
		return contextMenuFiltersOnServerPanel;
	}

	private JPanel centralIconProviderPanel = null;
	private JPanel getCentralIconProviderPanel() {
		if (centralIconProviderPanel == null) {
			centralIconProviderPanel = new JPanel();
			centralIconProviderPanel.setLayout(new BoxLayout(centralIconProviderPanel, BoxLayout.X_AXIS));
			centralIconProviderPanel.add(getCentralIconProviderCheckBox());
			centralIconProviderPanel.add(new JPanel());
		}
		return centralIconProviderPanel;
	}

	private JPanel staticOperationsAsButtonsPanel = null;
	private JPanel getStaticOperationsAsButtonsPanel() {
		if (staticOperationsAsButtonsPanel == null) {
			staticOperationsAsButtonsPanel = new JPanel();
			staticOperationsAsButtonsPanel.setLayout(new BoxLayout(staticOperationsAsButtonsPanel, BoxLayout.X_AXIS));
			staticOperationsAsButtonsPanel.add(getStaticOperationsAsButtonsCheckBox());
			staticOperationsAsButtonsPanel.add(new JPanel());
		}
		return staticOperationsAsButtonsPanel;
	}

	private JPanel securePanel = null;
	private JPanel getSecurePanel() {
		if (securePanel == null) {
			securePanel = new JPanel();
			securePanel.setLayout(new BoxLayout(securePanel, BoxLayout.X_AXIS));
			securePanel.add(getSecureCheckBox());
			securePanel.add(new JPanel());
		}
		return securePanel;
	}

	private JPanel gUiTypePanel = null;
	private JPanel getGUITypePanel() {
		if (gUiTypePanel == null) {
			gUiTypePanel = new JPanel();
			gUiTypePanel.setLayout(new BoxLayout(gUiTypePanel, BoxLayout.X_AXIS));
			gUiTypePanel.add(new JLabel("Java Version:  "));
			gUiTypePanel.add(getSwingRadioButton());
			gUiTypePanel.add(getFXRadioButton());
		}
		return gUiTypePanel;
	}

	private ButtonGroup gUITypeButtonGroup = null;
	private ButtonGroup getGUITypeButtonGroup() {
		if (gUITypeButtonGroup == null) {
			gUITypeButtonGroup = new ButtonGroup();
		}
		return gUITypeButtonGroup;
	}

	private JRadioButton swingRadioButton = null;
	/**
	 * Only the FX button has a listener. Both buttons share one ButtonGroup, so selecting the
	 * Swing button deselects FX, and FX's listener then sends setFXGUI(false); Settings therefore
	 * follows either choice.
	 */
	private JRadioButton getSwingRadioButton() {
		if (swingRadioButton == null) {
			swingRadioButton = new JRadioButton("1.6");
			getGUITypeButtonGroup().add(swingRadioButton);
		}
		return swingRadioButton;
	}

	private JRadioButton fXRadioButton = null;
	private JRadioButton getFXRadioButton() {
		if (fXRadioButton == null) {
			fXRadioButton = new JRadioButton("1.8");
			getGUITypeButtonGroup().add(fXRadioButton);
			fXRadioButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setFXGUI(fXRadioButton.isSelected());
				}
			});
		}
		return fXRadioButton;
	}

	private JCheckBox useIconVisitor = null;
	/**
	 * Skips the Settings write while a job runs, so the enabling and disabling done by
	 * setGenerationInProgress does not rewrite the value.
	 */
	private JCheckBox getCentralIconProviderCheckBox() {
		if (useIconVisitor == null) {
			useIconVisitor = new JCheckBox(" Central icon provider for objects");
			useIconVisitor.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (!inGeneration()) {
						Settings.settings.setCentralIconProvider(getCentralIconProviderCheckBox().isSelected());
					}
				}
			});
		}
		return useIconVisitor;
	}

	private JCheckBox staticOperationsAsButtonsCheckBox = null;
	/**
	 * No listener; generate reads it for setStaticOperationsAsTools.
	 */
	private JCheckBox getStaticOperationsAsButtonsCheckBox() {
		if (staticOperationsAsButtonsCheckBox == null) {
			staticOperationsAsButtonsCheckBox = new JCheckBox(" Static operations as tools ");
		}
		return staticOperationsAsButtonsCheckBox;
	}

	private JCheckBox secureCheckBox = null;
	/**
	 * No listener; its value is passed to both generator constructors and saved on close.
	 */
	private JCheckBox getSecureCheckBox() {
		if (secureCheckBox == null) {
			secureCheckBox = new JCheckBox(" Secure ");
		}
		return secureCheckBox;
	}

	private JPanel specialDatabaseSettingsPanel = null;
	/**
	 * Holds the three options that need a database; setOracleTargetVisible hides this whole panel
	 * together with the connection fields.
	 */
	private JPanel getSpecialDatabaseSettingsPanel() {
		if (specialDatabaseSettingsPanel == null) {
			specialDatabaseSettingsPanel = new JPanel();
			specialDatabaseSettingsPanel.setLayout(
				new BoxLayout(
					specialDatabaseSettingsPanel,
					BoxLayout.Y_AXIS));
			specialDatabaseSettingsPanel.setBorder(
				new TitledBorder("Database Settings"));
			specialDatabaseSettingsPanel.add(getMetaSelection());
			specialDatabaseSettingsPanel.add(getSequencerSelection());
			specialDatabaseSettingsPanel.add(getIncrementalGenerationCheckbox());
		}
		return specialDatabaseSettingsPanel;
	}

	private JCheckBox incrementalGenerationCheckbox = null;
	/**
	 * A change re-checks whether Meta-Model is allowed and pushes the incremental flag to
	 * Settings.
	 */
	private JCheckBox getIncrementalGenerationCheckbox() {
		if (incrementalGenerationCheckbox == null) {
			incrementalGenerationCheckbox = new JCheckBox();
			incrementalGenerationCheckbox.setSelected(false);
			incrementalGenerationCheckbox.setText(
				" Generate new schema elements only");
			incrementalGenerationCheckbox.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						adjustIncrementalGenerationState();
					}
				});
		}
		return incrementalGenerationCheckbox;
	}

	/**
	 * Does not itself restrict Meta-Model. enableMetaSelection gets isMetaPossible, which looks
	 * only at the sequencer box, so Meta-Model is unchecked and disabled exactly when Global
	 * Sequencer is checked.
	 */
	protected void adjustIncrementalGenerationState() {
		enableMetaSelection(isMetaPossible());
		Settings.settings.setIncrementalGeneration(getIncrementalGenerationCheckbox().isSelected());
	}

	private JCheckBox withServerFiltersCheckbox = null;
	/**
	 * While GWT is selected, the box is forced on and disabled, even when a click or
	 * loadConfiguration unchecks it. The forced setSelected(true) re-enters this listener, which
	 * then only disables and forwards. The Settings write is skipped during a job.
	 */
	private JCheckBox getContextMenuFiltersOnServerCheckBox() {
		if (withServerFiltersCheckbox == null) {
			withServerFiltersCheckbox = new JCheckBox();
			withServerFiltersCheckbox.setSelected(false);
			withServerFiltersCheckbox.setText(
				" Context menu filters on server");
			withServerFiltersCheckbox.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						if (getGWTSelection().isSelected()) {
							if (!getContextMenuFiltersOnServerCheckBox().isSelected())
								getContextMenuFiltersOnServerCheckBox().setSelected(true);
							getContextMenuFiltersOnServerCheckBox().setEnabled(false);
						}
						if (!inGeneration()) {
							Settings.settings.setWithServerFilters(getContextMenuFiltersOnServerCheckBox().isSelected());
						}
					}
				});
		}
		return withServerFiltersCheckbox;
	}

	private JCheckBox metaSelection = null;
	/**
	 * Guarded by inGeneration, so locking and unlocking the controls does not re-run the
	 * meta/sequencer exclusion.
	 */
	private JCheckBox getMetaSelection() {
		if (metaSelection == null) {
			metaSelection = new JCheckBox();
			metaSelection.setText(" Meta-Model");
			metaSelection.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						if (!inGeneration())
							adjustMetaState();
					}
				});
		}
		return metaSelection;
	}

	/**
	 * Disabling also unchecks the box; enabling keeps whatever state it had, so a checked
	 * sequencer stays checked when Meta-Model is turned off.
	 */
	private void enableSequencerSelection(boolean enabled) {
		getSequencerSelection().setEnabled(enabled);
		getSequencerSelection().setSelected(enabled ? getSequencerSelection().isSelected() : false);
	}

	/**
	 * Meta-Model and Global Sequencer exclude each other. Example from loadConfiguration with both
	 * stored as true: setting the sequencer first disables Meta-Model. Setting Meta-Model to true
	 * afterwards lands here and unchecks the sequencer. The sequencer's listener then runs
	 * adjustSequencerSelection, which re-enables Meta-Model. The result is Meta-Model on and
	 * Global Sequencer off.
	 */
	protected void adjustMetaState() {
		boolean selected = getMetaSelection().isSelected();
		Settings.settings.setMetaModel(selected);
		enableSequencerSelection(!selected);
		getSequencerSelection().invalidate();
	}

	private JCheckBox sequencerSelection = null;
	/**
	 * True from the start of setGenerationInProgress(true) until the end of
	 * setGenerationInProgress(false); the guarded listeners read it through inGeneration().
	 */
	private boolean inGeneration;
	private JCheckBox getSequencerSelection() {
		if (sequencerSelection == null) {
			sequencerSelection = new JCheckBox();
			sequencerSelection.setText(" Global Sequencer");
			sequencerSelection.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						if (!inGeneration())
							adjustSequencerSelection();
					}
				});
		}
		return sequencerSelection;
	}

	private boolean isMetaPossible() {
		return !getSequencerSelection().isSelected();
	}

	/**
	 * Mirror of adjustMetaState from the sequencer side, and the place where the sequencer flag
	 * reaches Settings. When adjustMetaState unchecks the sequencer, that change event lands here.
	 */
	protected void adjustSequencerSelection() {
		enableMetaSelection(isMetaPossible());
		Settings.settings.setGlobalSequencer(getSequencerSelection().isSelected());
	}

	private boolean inGeneration() {
		return inGeneration;
	}

	/**
	 * Unchecks the box before disabling it, so disabling does not leave Meta-Model checked. The
	 * uncheck fires adjustMetaState when no job runs, which records false in Settings.
	 */
	private void enableMetaSelection(boolean enabled) {
		getMetaSelection().setSelected(enabled ? getMetaSelection().isSelected() : false);
		getMetaSelection().setEnabled(enabled);
		getMetaSelection().invalidate();
	}

	private JPanel basicSettingsPanel = null;
	/**
	 * Five rows: model, Java workspace, database connection, GWT and Java backup.
	 */
	private JPanel getBasicSettingsPanel() {
		if (basicSettingsPanel == null) {
			basicSettingsPanel = new JPanel();
			basicSettingsPanel.setLayout(new GridLayout(5, 1));
			basicSettingsPanel.setBorder(new TitledBorder("Basic Settings"));
			basicSettingsPanel.add(getModelSettings());
			basicSettingsPanel.add(getWorkspaceSettings());
			basicSettingsPanel.add(getDatabaseSettings());
			basicSettingsPanel.add(getGWTSettings());
			basicSettingsPanel.add(getJavaBackupSettings());
		}
		return basicSettingsPanel;
	}

	private JPanel fillUpPane = null;
	private Component getFillUpPane() {
		if (fillUpPane == null) {
			fillUpPane = new JPanel();
		}
		return fillUpPane;
	}

	JPanel currentActivityPanel = null;

	/**
	 * Hidden until a job starts. The row holds the label, the current message written by step, and
	 * a filler.
	 */
	private JPanel getCurrentActivityPanel() {
		if (currentActivityPanel == null) {
			currentActivityPanel = new JPanel();
			currentActivityPanel.setLayout(
				new BoxLayout(currentActivityPanel, BoxLayout.X_AXIS));
			currentActivityPanel.setVisible(false);
			currentActivityPanel.add(getCurrentActivityLabel(), null);
			currentActivityPanel.add(getCurrentActivityView());
			currentActivityPanel.add(getCurrentActivityPanelFillup());
			currentActivityPanel.setPreferredSize(LineSize);
		}
		return currentActivityPanel;
	}

	private JPanel currentActivityFillUPPanel = null;
	private JPanel getCurrentActivityPanelFillup() {
		if (currentActivityFillUPPanel == null) {
			currentActivityFillUPPanel = new JPanel();
			currentActivityFillUPPanel.setPreferredSize(FillUPSize);
		}
		return currentActivityFillUPPanel;
	}

	JLabel currentActivityView = null;
	private JLabel getCurrentActivityView() {
		if (currentActivityView == null) {
			currentActivityView = new JLabel();
		}
		return currentActivityView;
	}

	JLabel currentActivityLabel = null;
	private JLabel getCurrentActivityLabel() {
		if (currentActivityLabel == null) {
			currentActivityLabel = new JLabel();
			currentActivityLabel.setRequestFocusEnabled(true);
			currentActivityLabel.setText("Current Activity:  ");
		}
		return currentActivityLabel;
	}

	JPanel javaBackupSettings = null;
	private JPanel getJavaBackupSettings() {
		if (javaBackupSettings == null) {
			javaBackupSettings = new JPanel();
			javaBackupSettings.setLayout(new BoxLayout(javaBackupSettings, BoxLayout.X_AXIS));
			javaBackupSettings.add(getJavaBackupCheckBox());
			javaBackupSettings.add(getJavaBackupView());
			javaBackupSettings.add(getJavaBackupChoice());
			javaBackupSettings.setPreferredSize(LineSize);
		}

		return javaBackupSettings;
	}

	JPanel gwtSettings = null;
	private JPanel getGWTSettings() {
		if (gwtSettings == null) {
			gwtSettings = new JPanel();
			gwtSettings.setLayout(new BoxLayout(gwtSettings, BoxLayout.X_AXIS));
			gwtSettings.add(getGWTSelection());
			gwtSettings.add(getGWTView());
			gwtSettings.add(getGWTChoice());
			gwtSettings.setPreferredSize(LineSize);
		}

		return gwtSettings;
	}


	JCheckBox gwtSelection = null;

	/**
	 * Created disabled, and loadConfiguration is the only code here that checks it, from a stored
	 * GWT directory. The action listener shows or hides the directory row on clicks. The change
	 * listener tells the editor and forces the context menu filters on while GWT is chosen.
	 */
	private JCheckBox getGWTSelection() {
		if (gwtSelection == null) {
			gwtSelection = new JCheckBox();
			gwtSelection.setText(" GWT-Client");
			gwtSelection.setEnabled(false);
			gwtSelection.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setGWTVisible(gwtSelection.isSelected());
				}
			});
			gwtSelection.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					boolean gWTSelected = getGWTSelection().isSelected();
					getSourceEditor().setWithGWT(gWTSelected);
					if (gWTSelected)
						getContextMenuFiltersOnServerCheckBox().setSelected(true);
					getContextMenuFiltersOnServerCheckBox().setEnabled(!gWTSelected);
				}
			});
		}
		return gwtSelection;
	}


	JTextField gwtView = null;
	private JTextField getGWTView() {
		if (gwtView == null) {
			gwtView = new JTextField();
			gwtView.setVisible(false);
			gwtView.setEditable(false);
			gwtView.setText("");
		}
		return gwtView;
	}

	JButton gwtChoice = null;
	/**
	 * Single-selection, directories only; setGWT rejects anything that is not an existing
	 * directory.
	 */
	private JButton getGWTChoice() {
		if (gwtChoice == null) {
			gwtChoice = new JButton();
			gwtChoice.setVisible(false);
			gwtChoice.setText("Choose GWT");
			gwtChoice.setPreferredSize(ChoiceButtonDimension);
			gwtChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserGWT.setMultiSelectionEnabled(false);
					fileChooserGWT.setFileSelectionMode(
						JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserGWT.showDialog(
						View.this,
						"Select GWT directory")
						== JFileChooser.APPROVE_OPTION) {
						File file = fileChooserGWT.getSelectedFile();
						setGWT(file);
					}
				}
			});
		}
		return gwtChoice;
	}

	JCheckBox javaBackupSelection = null;
	/**
	 * The row is shown only while the box is checked. Unchecking also clears the backup directory
	 * and the shown path, so an old path is neither checked by generate nor saved.
	 */
	private JCheckBox getJavaBackupCheckBox() {
		if (javaBackupSelection == null) {
			javaBackupSelection = new JCheckBox();
			javaBackupSelection.setText(" Java Backup");
			javaBackupSelection.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						setJavaBackupVisible(javaBackupSelection.isSelected());
					}
				});
		}
		return javaBackupSelection;
	}

	JTextField javaBackupView = null;
	private JTextField getJavaBackupView() {
		if (javaBackupView == null) {
			javaBackupView = new JTextField();
			javaBackupView.setVisible(false);
			javaBackupView.setEditable(false);
			javaBackupView.setText("");
		}
		return javaBackupView;
	}

	JButton javaBackupChoice = null;
	private JButton getJavaBackupChoice() {
		if (javaBackupChoice == null) {
			javaBackupChoice = new JButton();
			javaBackupChoice.setVisible(false);
			javaBackupChoice.setText("Choose Backup");
			javaBackupChoice.setPreferredSize(ChoiceButtonDimension);
			javaBackupChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserJavaBackup.setMultiSelectionEnabled(false);
					fileChooserJavaBackup.setFileSelectionMode(
						JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserJavaBackup.showDialog(
						View.this,
						"Select java classes backup directory")
						== JFileChooser.APPROVE_OPTION) {
						File file = fileChooserJavaBackup.getSelectedFile();
						setJavaBackup(file);
					}
				}
			});
		}
		return javaBackupChoice;
	}

	JPanel workspaceSettings = null;
	private JPanel getWorkspaceSettings() {
		if (workspaceSettings == null) {
			workspaceSettings = new JPanel();
			workspaceSettings.setLayout(
				new BoxLayout(workspaceSettings, BoxLayout.X_AXIS));
			workspaceSettings.add(getJavaWorkspaceLabel());
			workspaceSettings.add(getJavaWorkspaceView());
			workspaceSettings.add(getTestChoice());
			workspaceSettings.add(getJavaWorkspaceChoice());
			workspaceSettings.setPreferredSize(LineSize);
		}
		return workspaceSettings;
	}

	private JCheckBox testChoice = null;
	/**
	 * No listener; generate reads it for both generator constructors and it is saved on close.
	 */
	private JCheckBox getTestChoice() {
		if (testChoice == null) {
			testChoice = new JCheckBox();
			testChoice.setText("Test");
		}
		return testChoice;
	}

	JLabel javaWorkspaceLabel = null;
	private JLabel getJavaWorkspaceLabel() {
		if (javaWorkspaceLabel == null) {
			javaWorkspaceLabel = new JLabel();
			javaWorkspaceLabel.setText("Java Workspace:  ");
		}
		return javaWorkspaceLabel;
	}

	JTextField javaPackageView = null;
	private JTextField getJavaWorkspaceView() {
		if (javaPackageView == null) {
			javaPackageView = new JTextField();
			javaPackageView.setEditable(false);
			javaPackageView.setText("");
		}
		return javaPackageView;
	}

	JButton javaPackageChoice = null;
	/**
	 * The chosen directory goes through setJavaTarget, which keeps the previous target when the
	 * selection is not an existing directory.
	 */
	private JButton getJavaWorkspaceChoice() {
		if (javaPackageChoice == null) {
			javaPackageChoice = new JButton();
			javaPackageChoice.setText("Choose Workspace");
			javaPackageChoice.setPreferredSize(ChoiceButtonDimension);
			javaPackageChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserJava.setMultiSelectionEnabled(false);
					fileChooserJava.setFileSelectionMode(
						JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserJava.showDialog(
						View.this,
						"Select java classes target directory")
						== JFileChooser.APPROVE_OPTION) {
						File file = fileChooserJava.getSelectedFile();
						setJavaTarget(file);
					}
				}
			});
		}
		return javaPackageChoice;
	}

	JPanel modelSettings = null;
	private JPanel getModelSettings() {
		if (modelSettings == null) {
			modelSettings = new JPanel();
			modelSettings.setLayout(new BoxLayout(modelSettings, BoxLayout.X_AXIS));
			modelSettings.add(getModelLabel());
			modelSettings.add(getModelView());
			modelSettings.add(getModelChoice());
			modelSettings.setPreferredSize(LineSize);
		}
		return modelSettings;
	}

	JLabel modelLabel = null;
	private JLabel getModelLabel() {
		if (modelLabel == null) {
			modelLabel = new JLabel();
			modelLabel.setText("Model:  ");
		}
		return modelLabel;
	}

	JTextField modelView = null;
	private JTextField getModelView() {
		if (modelView == null) {
			modelView = new JTextField();
			modelView.setEditable(false);
			modelView.setText("");
		}
		return modelView;
	}

	JButton modelChoice = null;
	/**
	 * A chosen directory goes through setModelDirectory with initial false, which also loads that
	 * directory's configuration and so replaces the current option selections.
	 */
	private JButton getModelChoice() {
		if (modelChoice == null) {
			modelChoice = new JButton();
			modelChoice.setText("Choose Model");
			modelChoice.setPreferredSize(ChoiceButtonDimension);
			modelChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserSource.setMultiSelectionEnabled(false);
					fileChooserSource.setFileSelectionMode(
						JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserSource.showDialog(
						View.this,
						"Select directory containing model")
						== JFileChooser.APPROVE_OPTION) {
						setModelDirectory(fileChooserSource.getSelectedFile(), false);
					}
				}
			});
		}
		return modelChoice;
	}


	private JCheckBox externalViewNamesSelection = null;
	private JCheckBox getExternalViewNamesCheckBox() {
		if (externalViewNamesSelection == null) {
			externalViewNamesSelection = new JCheckBox();
			externalViewNamesSelection.setText(" External view names ");
			externalViewNamesSelection.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						Settings.settings.setExternalViewNames(getExternalViewNamesCheckBox().isSelected());
					}
				});
		}
		return externalViewNamesSelection;
	}


	private JPanel databaseSettings = null;
	/**
	 * URL, user, password, the connect toggle and the oracle target share one row;
	 * setOracleTargetVisible shows or hides everything in it except the Database box.
	 */
	private JPanel getDatabaseSettings() {
		if (databaseSettings == null) {
			databaseSettings = new JPanel();
			databaseSettings.setLayout(
				new BoxLayout(databaseSettings, BoxLayout.X_AXIS));
			databaseSettings.add(getDatabaseCheckBox());
			databaseSettings.add(getDatabaseURLInput());
			databaseSettings.add(getUserLabel());
			databaseSettings.add(getUserInput());
			databaseSettings.add(getPasswordLabel());
			databaseSettings.add(getDatabasePasswordInput());
			databaseSettings.add(getDatabaseConnectCommand());
			databaseSettings.add(getOracleTargetLabel());
			databaseSettings.add(getOracleTargetView());
			databaseSettings.add(getOracleTargetChoice());
			databaseSettings.setPreferredSize(LineSize);
		}
		return databaseSettings;
	}


	private JTextField databaseURLInput = null;
	private JTextField getDatabaseURLInput() {
		if (databaseURLInput == null) {
			databaseURLInput = new JTextField();
			databaseURLInput.setPreferredSize(InputTextFieldSize);
		}
		return databaseURLInput;
	}

	private JLabel userLabel = null;

	private JLabel getUserLabel() {
		if (userLabel == null) {
			userLabel = new JLabel(" User: ");
		}
		return userLabel;
	}

	private JTextField userInput = null;
	private JTextField getUserInput() {
		if (userInput == null) {
			userInput = new JTextField();
		}
		return userInput;
	}

	private JLabel passwordLabel = null;
	private JLabel getPasswordLabel() {
		if (passwordLabel == null) {
			passwordLabel = new JLabel(" Password: ");
		}
		return passwordLabel;
	}

	private JPasswordField databasePasswordInput = null;
	private JPasswordField getDatabasePasswordInput() {
		if (databasePasswordInput == null) {
			databasePasswordInput = new JPasswordField();
			databasePasswordInput.setToolTipText("Password is \"" + StandardPasswordText + "\", if empty!");
		}
		return databasePasswordInput;
	}

	private JToggleButton databaseConnectCommand = null;
	/**
	 * The toggle's state is the connection request: pressed means connect and released means
	 * disconnect. connect_action releases it again when connecting fails.
	 */
	private JToggleButton getDatabaseConnectCommand() {
		if (databaseConnectCommand == null) {
			databaseConnectCommand = new JToggleButton(ConnectCommandText);
			databaseConnectCommand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					connect_action();
				}
			});
		}
		return databaseConnectCommand;
	}

	JTextField oracleTargetView = null;
	private JTextField getOracleTargetView() {
		if (oracleTargetView == null) {
			oracleTargetView = new JTextField();
			oracleTargetView.setEditable(false);
		}
		return oracleTargetView;
	}

	private JLabel oracleTargetLabel = null;
	private Component getOracleTargetLabel() {
		if (oracleTargetLabel == null) {
			oracleTargetLabel = new JLabel();
			oracleTargetLabel.setText(" Oracle Target:  ");
		}
		return oracleTargetLabel;
	}

	private JCheckBox databaseSelection = null;
	/**
	 * The action listener and the change listener both run adjustDatabaseSettings, so repeated
	 * events only repeat the same writes.
	 */
	private JCheckBox getDatabaseCheckBox() {
		if (databaseSelection == null) {
			databaseSelection = new JCheckBox();
			databaseSelection.setText(" Database ");
			databaseSelection.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					adjustDatabaseSettings(getDatabaseCheckBox().isSelected());
				}
			});
			databaseSelection.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						adjustDatabaseSettings(getDatabaseCheckBox().isSelected());
					}
				});
		}
		return databaseSelection;
	}

	/**
	 * Settings stores the inverse flag, withoutDatabase. Without a database the three database
	 * options are unchecked, and hiding the fields through setOracleTargetVisible also
	 * disconnects.
	 */
	protected void adjustDatabaseSettings(boolean selected) {
		Settings.settings.setWithoutDatabase(!selected);
		setOracleTargetVisible(selected);
		if (!selected) {
			getSequencerSelection().setSelected(false);
			getMetaSelection().setSelected(false);
			getIncrementalGenerationCheckbox().setSelected(false);
		}
	}

	protected void adjustAccessRestrictionsSettings(boolean selected) {
		Settings.settings.setWithoutAccessRestrictions(selected);

	}

	JButton oracleTargetChoice = null;

	/**
	 * Single-selection, directories only; setOracleTarget keeps the previous target when the
	 * selection is not an existing directory.
	 */
	private JButton getOracleTargetChoice() {
		if (oracleTargetChoice == null) {
			oracleTargetChoice = new JButton();
			oracleTargetChoice.setToolTipText("Opens file chooser for selection of oracle script target directory");
			oracleTargetChoice.setText("Choose Oracle");
			oracleTargetChoice.setPreferredSize(ChoiceButtonDimension);
			oracleTargetChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserOracle.setMultiSelectionEnabled(false);
					fileChooserOracle.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserOracle.showDialog(
						View.this,
						"Select oracle script target directory")
						== JFileChooser.APPROVE_OPTION) {
						File file = fileChooserOracle.getSelectedFile();
						setOracleTarget(file);
					}
				}
			});
		}
		return oracleTargetChoice;
	}


	private JButton GenerateCommand;
	private JButton GenerateWithoutDBCommand;

	/**
	 * Clears the clip flag first, because the Clip dialog's button sets it to true, then generates
	 * with database.
	 */
	private JButton getGenerateButton() {
		if (GenerateCommand == null) {
			GenerateCommand = new JButton();
			GenerateCommand.setText("Generate");
			GenerateCommand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Settings.settings.setClip(false);
					tryGenerate(null, true);
				}
			});
		}
		return GenerateCommand;
	}

	/**
	 * Passes straight through to generate; b is the withDataBase flag.
	 */
	protected void tryGenerate(Model model, boolean b) {
		generate(model, b);
	}

	private JButton getGenerateWithoutDataBaseButton() {
		// Passes withDataBase false. The Database box's own state still decides the
		// HierarchyGenerator's no-database argument.
		if (GenerateWithoutDBCommand == null) {
			GenerateWithoutDBCommand = new JButton();
			GenerateWithoutDBCommand.setText("Generate without Database");
			GenerateWithoutDBCommand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Settings.settings.setClip(false);
					tryGenerate(null, false);
				}
			});
		}
		return GenerateWithoutDBCommand;
	}


	private JToolBar generateToolBar;

	/**
	 * Also creates statusBarResetter on the status label, so this getter has to run before any
	 * status message. The Show last error button is built here and not kept in a field.
	 */
	private JToolBar getGenerateToolBar() {
		if (generateToolBar == null) {
			generateToolBar = new JToolBar();
			generateToolBar.add(getGenerateButton(), null);
			generateToolBar.add(getGenerateWithoutDataBaseButton(), null);
			generateToolBar.add(getClipButton(), null);
			generateToolBar.add(getClearTablesButton());
			generateToolBar.add(getDeleteAllTablesButton());
			generateToolBar.add(getDeleteAllPackagesButton());
			JButton showLastErrorCommand = new JButton("Show last error");
			showLastErrorCommand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showLastErrorCommand_actionPerformed(e);
				}
			});
			generateToolBar.add(showLastErrorCommand);
			generateToolBar.add(getDistanceLabel1());
			generateToolBar.add(Statusbar);
			statusBarResetter = new StatusBarResetter(Statusbar);
			generateToolBar.add(jLabel5);
			generateToolBar.add(progress);
			generateToolBar.add(getGenerateToolBarFillup());
			generateToolBar.setPreferredSize(LineSize);
		}
		return generateToolBar;
	}

	private JButton clipButton = null;
	/**
	 * Opens the modal Clip dialog through tryClipProject; the actual clip run starts from the
	 * dialog's Clip button.
	 */
	private JButton getClipButton() {
		if (clipButton == null) {
			clipButton = new JButton();
			clipButton.setText("Clip GOJA-Project ...");
			clipButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					tryClipProject();
				}
			});
		}
		return clipButton;
	}


	private JPanel generateToolBarFillup = null;
	/**
	 * setGenerationInProgress hides this filler while the progress bar is shown and shows it again
	 * when the job ends.
	 */
	private JPanel getGenerateToolBarFillup() {
		if (generateToolBarFillup == null) {
			generateToolBarFillup = new JPanel();
			generateToolBarFillup.setPreferredSize(FillUPSize);
		}
		return generateToolBarFillup;
	}

	JLabel distanceLabel1 = null;
	private JButton clearTablesButton;
	private JButton clearPackageButton;
	private JButton deleteAllTablesButton;

	private JLabel getDistanceLabel1() {
		if (distanceLabel1 == null) {
			distanceLabel1 = new JLabel();
			distanceLabel1.setText("   ");
		}
		return distanceLabel1;
	}

	/**
	 * Starts disabled; setGenerationInProgress(false) enables it only with an active connection
	 * and an oracle target for the model, and a disconnect disables it.
	 */
	private Component getClearTablesButton() {
		if (clearTablesButton == null) {
			clearTablesButton = new JButton();
			clearTablesButton.setText("Clear Tables");
			clearTablesButton.setEnabled(false);
			clearTablesButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clearTables();
				}
			});
		}
		return clearTablesButton;
	}



	/**
	 * Starts disabled; toggleDeleteButtons and setGenerationInProgress enable it only while the
	 * connect toggle is pressed.
	 */
	private Component getDeleteAllPackagesButton() {
		if (clearPackageButton == null) {
			clearPackageButton = new JButton();
			clearPackageButton.setText("Delete Packages");
			clearPackageButton.setEnabled(false);
			clearPackageButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deletePackages();	
				}
			});
		}
		return clearPackageButton;
	}

	private Component getDeleteAllTablesButton() {
		if (deleteAllTablesButton == null) {
			deleteAllTablesButton = new JButton();
			deleteAllTablesButton.setText("Delete Tables");
			deleteAllTablesButton.setEnabled(false);
			deleteAllTablesButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteTables();	
				}
			});
		}
		return deleteAllTablesButton;
	}

	/**
	 * Locks the controls, then runs a TableDeleter that is given this view, on its own thread, so
	 * the window keeps handling events. The lock is lifted only when step fills the bar or
	 * sendError arrives.
	 */
	protected void deleteTables() {
		setGenerationInProgress(true);
		Refresher refresher = new TableDeleter(this);
		Thread refresherThread = new Thread(refresher);
		refresherThread.start();
	}

	/**
	 * Same pattern as deleteTables, with a TableRefresher.
	 */
	protected void clearTables() {
		setGenerationInProgress(true);
		Refresher refresher = new TableRefresher(this);
		Thread refresherThread = new Thread(refresher);
		refresherThread.start();
	}

	/**
	 * Same pattern as deleteTables, with a PackageDeleter.
	 */
	protected void deletePackages() {
		setGenerationInProgress(true);
		Refresher refresher = new PackageDeleter(this);
		Thread refresherThread = new Thread(refresher);
		refresherThread.start();
	}

	/**
	 * URL and user go to Database before the password is read, so a connect uses the values just
	 * typed, and an empty password field is filled with the fallback first. If connecting fails,
	 * the toggle is released so its state matches the connection. On disconnect, Clear Tables is
	 * disabled even when the disconnect fails. Finally the delete buttons follow the toggle.
	 */
	protected void connect_action() {
		setDatabaseConnection(getDatabaseURLInput().getText(), getUserInput().getText());
		if (getDatabasePasswordInput().getPassword().length == 0)
			getDatabasePasswordInput().setText(StandardPasswordText);
		char[] password = getDatabasePasswordInput().getPassword();
		if (getDatabaseConnectCommand().isSelected()) {
			try {
				Database.connect(password);
				getDatabaseConnectCommand().setText(DisconnectCommandText);
				getTabPane().setSelectedComponent(getSourceEditor());
			} catch (SQLException e) {
				setStatusBar(e.getMessage(), false);
				getDatabaseConnectCommand().setSelected(false);
			}
		} else {
			try {
				Database.disconnect();
				getDatabaseConnectCommand().setText(ConnectCommandText);
			} catch (SQLException e) {
				setStatusBar(e.getMessage(), false);
			}
			getClearTablesButton().setEnabled(false);
		}
		toggleDeleteButtons();
	}

	/**
	 * Enables both delete buttons exactly while the connect toggle is pressed.
	 */
	private void toggleDeleteButtons() {
		boolean on = getDatabaseConnectCommand().isSelected();
		getDeleteAllPackagesButton().setEnabled(on);
		getDeleteAllTablesButton().setEnabled(on);
	}

	/**
	 * Registers this view as the editor's GenerateListener once, when the editor is first created.
	 */
	private SourceEditor getSourceEditor() {
		if (sourceView == null) {
			sourceView = new SourceEditor();
			sourceView.setGenerateListener(this);
		}
		return sourceView;
	}

	//Overriden so we can exit when window is closed
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING is handled. The editor saves first, then every option and directory
		// is written through ConfigurationHandler. Directories and connection data whose feature
		// box is off are saved as null; a null oracle target, for example, makes loadConfiguration
		// clear the Database box next time. A failed save is printed and closing continues: the
		// frame handles the event, the database is disconnected and the process exits with status
		// 0.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			getSourceEditor().trySave();
			try {
				ConfigurationHandler.getTheConfigurationHandler().save(
						getTestChoice().isSelected(),
						getSequencerSelection().isSelected(),
						getMetaSelection().isSelected(),
						incrementalGenerationCheckbox.isSelected(),
						getSecureCheckBox().isSelected(),
						getStaticOperationsAsButtonsCheckBox().isSelected(),
						getCentralIconProviderCheckBox().isSelected(),
						getPriorBasetypesCheckBox().isSelected(),
						getFinalParametersCheckBox().isSelected(),
						getAllClassesInvokersCheckBox().isSelected(),
						getMessagesForEventsOnlyCheckBox().isSelected(),
						getWithErrorServiceCheckBox().isSelected(),
						getContextMenuFiltersOnServerCheckBox().isSelected(),
						getProxyByReflectionCheckBox().isSelected(),
						getExternalViewNamesCheckBox().isSelected(),
						getFXRadioButton().isSelected(),
						getSeparateClientProjectCheckBox().isSelected(),
						getWithoutAccessRestrictionsCheckBox().isSelected(),
						packagePrefixCheckBox.isSelected() ? packagePrefixInput.getText() : "",
						getSourceEditor().getFontSize(),
						FileManagement.getTheModelDirectory(),
						!getDatabaseCheckBox().isSelected() ? null : FileManagement.getOracleTargetDirectory(),
						FileManagement.getJavaTargetDirectory(),
						!getJavaBackupCheckBox().isSelected() ? null : FileManagement.getJavaBackupDirectory(),
						!getGWTSelection().isSelected() ? null : FileManagement.getGWTDirectory(),
						!getDatabaseCheckBox().isSelected() ? null : Database.getDatabaseConnectionName(),
						!getDatabaseCheckBox().isSelected() ? null : Database.getDatabaseUserName()
				);
			} catch (IOException e1) {
				System.err.println("Could not save configuration: " + e1.getMessage());
			}
			super.processWindowEvent(e);
			try {
				Database.disconnect();
			} catch (SQLException sqle) {
				System.err.println("Could not disconnect from database: " + sqle.getMessage());
			}
			System.exit(0);
		}
	}

	/**
	 * Accepts only an existing directory. Anything else, including null, keeps the previous target
	 * and shows a Cannot open message. setJavaTarget, setJavaBackup and setGWT apply the same
	 * check.
	 */
	private void setOracleTarget(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			FileManagement.setOracleTargetDirectory(file);
			getOracleTargetView().setText(file.getPath());
			fileChooserOracle.setSelectedFile(file);
		} else {
			cannotOpenFile(file);
		}
	}

	private void setJavaTarget(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			FileManagement.setJavaTargetDirectory(file);
			getJavaWorkspaceView().setText(file.getPath());
			fileChooserJava.setSelectedFile(file);
		} else {
			cannotOpenFile(file);
		}
	}

	/**
	 * The dialog is modal, so setVisible blocks until Clip or the cancel button hides it; the
	 * status label is cleared after that, ready for the next opening.
	 */
	private void tryClipProject() {
		getClipDialog().pack();
		clipDialog.setLocationRelativeTo(this);
		getClipDialog().setVisible(true);
		getClipStatusLabel().setText("");
	}

	private JDialog clipDialog = null;

	/**
	 * Modal 600 by 400 dialog: the list of extra files with its add/remove toolbar in the centre,
	 * and the Clip and cancel buttons below.
	 */
	private JDialog getClipDialog() {
		if (clipDialog == null) {
			clipDialog = new JDialog(this);
			clipDialog.setTitle("Clip Dialog");
			clipDialog.setModal(true);
			clipDialog.setPreferredSize(new Dimension(600, 400));
			clipDialog.getContentPane().setLayout(new BorderLayout());
			clipDialog.add(getFilesToBeSavedPanel(), BorderLayout.CENTER);
			clipDialog.add(getClipDialogToolBar(), BorderLayout.SOUTH);
		}
		return clipDialog;
	}


	private JPanel filesToBeSavedPanel = null;
	private JPanel getFilesToBeSavedPanel(){
		if(filesToBeSavedPanel == null){
			filesToBeSavedPanel = new JPanel();
			filesToBeSavedPanel.setBorder(new TitledBorder("List of additional files to be saved:"));
			filesToBeSavedPanel.setLayout(new BorderLayout());
			filesToBeSavedPanel.add(getFilesToBeSavedScrollPane(), BorderLayout.CENTER);
			filesToBeSavedPanel.add(getFilesToBeSavedToolBar(), BorderLayout.NORTH);
		}
		return filesToBeSavedPanel;
	}


	private JScrollPane filesToBeSavedScrollPane = null;
	private JScrollPane getFilesToBeSavedScrollPane(){
		if(filesToBeSavedScrollPane == null){
			filesToBeSavedScrollPane = new JScrollPane();
			filesToBeSavedScrollPane.setViewportView(getFilesToBeSavedList());
		}
		return filesToBeSavedScrollPane;
	}


	private JToolBar filesToBeSavedToolBar = null;
	private JToolBar getFilesToBeSavedToolBar(){
		if(filesToBeSavedToolBar == null){
			filesToBeSavedToolBar = new JToolBar();
			filesToBeSavedToolBar.add(getAddFileButton());
			filesToBeSavedToolBar.add(getRemFileButton());
			filesToBeSavedToolBar.add(new JLabel("   "));
			filesToBeSavedToolBar.add(getClipStatusLabel());
		}
		return filesToBeSavedToolBar;
	}


	private JButton addFileButton = null;
	private JButton getAddFileButton(){
		if(addFileButton == null){
			addFileButton = new JButton("Add files ...");
			addFileButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getClipFileChooser().showDialog(getClipDialog(), "Select additional file to be saved") == JFileChooser.APPROVE_OPTION)
						tryAddFileToBeSaved(getClipFileChooser().getSelectedFiles());
				}
			});
		}
		return addFileButton;
	}

	/**
	 * Adds each chosen file unless the list already holds an equal File, and reports how many were
	 * actually added. Picking a.txt, b.txt and c.txt when b.txt is already listed adds two files
	 * and shows "2 files added!"; an empty array reports 0.
	 */
	protected void tryAddFileToBeSaved(File[] files) {
		int numberOfAddedFiles = 0;
		for (int i=0; i<files.length; i++) {
			if(!getFilesToBeSavedListModel().contains(files[i])){
			  getFilesToBeSavedListModel().addElement(files[i]);
				numberOfAddedFiles++;
			}
		}
		getClipStatusLabel().setText(numberOfAddedFiles + " files added!");

	}

	private JLabel clipStatusLabel = null;
	private JLabel getClipStatusLabel(){
		if(clipStatusLabel == null){
			clipStatusLabel = new JLabel();
		}
		return clipStatusLabel;
	}

	private JFileChooser clipFileChooser = null;
	/**
	 * Multi-selection of files and directories. It starts in the Java target directory, but the
	 * unique-or-server source directory, when FileManagement has one, is set second and wins. The
	 * chooser is created once, so later directory changes do not move it.
	 */
	protected JFileChooser getClipFileChooser(){
		if(clipFileChooser == null){
			clipFileChooser = new JFileChooser();
			clipFileChooser.setMultiSelectionEnabled(true);
			if (FileManagement.getJavaTargetDirectory() != null) {
				clipFileChooser.setCurrentDirectory(FileManagement.getJavaTargetDirectory());
			}
			if (FileManagement.getJavaUniqueOrServerSource() != null) {
				clipFileChooser.setCurrentDirectory(FileManagement.getJavaUniqueOrServerSource());
			}
			clipFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		}
		return clipFileChooser;
	}


	private JButton remFileButton = null;
	private JButton getRemFileButton(){
		if(remFileButton == null){
			remFileButton = new JButton("Remove files");
			remFileButton.setEnabled(false);
			remFileButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Removes every selected file from the list model returned by Settings; the
					// button is enabled only while something is selected.
					for (File current: getFilesToBeSavedList().getSelectedValuesList())
						getFilesToBeSavedListModel().removeElement(current);
					getClipStatusLabel().setText("");
				}
			});
		}
		return remFileButton;
	}


	private JList<File> filesToBeSavedList = null;
	private JList<File> getFilesToBeSavedList(){
		if(filesToBeSavedList == null){
			filesToBeSavedList = new JList<File>();
			filesToBeSavedList.setModel(getFilesToBeSavedListModel());
			filesToBeSavedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			filesToBeSavedList.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					// Keeps the remove button enabled exactly while at least one file is selected.
					getRemFileButton().setEnabled(!getFilesToBeSavedList().getSelectedValuesList().isEmpty());
				}
			});
		}
		return filesToBeSavedList;
	}

	/**
	 * The list model is fetched from Settings on every call rather than kept in a field.
	 */
	private DefaultListModel<File> getFilesToBeSavedListModel() {
		return Settings.settings.getAdditionalFiles();
	}


	private JToolBar clipDialogToolBar = null;
	private JToolBar getClipDialogToolBar(){
		if(clipDialogToolBar == null){
			clipDialogToolBar = new JToolBar();
			clipDialogToolBar.add(getClipDialogClipButton());
			clipDialogToolBar.add(getClipDialogCancelButton());
		}
		return clipDialogToolBar;
	}


	private JButton clipDialogClipButton = null;
	/**
	 * Sets the clip flag and generates with database, then hides the dialog. generate returns
	 * right after starting the worker thread or after a failed settings check, so the dialog
	 * closes in both cases.
	 */
	private JButton getClipDialogClipButton(){
		if(clipDialogClipButton == null){
			clipDialogClipButton = new JButton("Clip");
			clipDialogClipButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					Settings.settings.setClip(true);
					generate(null, true);
					clipDialog.setVisible(false);
				}
			});
		}
		return clipDialogClipButton;
	}

	private JButton clipDialogCancelButton = null;
	private JButton getClipDialogCancelButton(){
		if(clipDialogCancelButton == null){
			clipDialogCancelButton = new JButton("Abbrechen");
			clipDialogCancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getClipDialog().setVisible(false);
				}
			});
		}
		return clipDialogCancelButton;
	}

	/**
	 * Checks the settings first; if they fail, the status bar names the first missing directory
	 * and nothing is locked. Otherwise it locks the controls, snapshots the options and builds a
	 * MetaGenerator when Meta-Model is checked, or else a HierarchyGenerator whose third argument
	 * is true when the Database box is off. The generator receives this view as its first argument
	 * and runs on a new thread, so generate returns at once.
	 */
	public void generate(Model checkedModel, boolean withDataBase) {
		if (!hasCompleteAndIsInSyncSettings())
			return;
		setGenerationInProgress(true);
		boolean test = getTestChoice().isSelected();
		boolean secure = getSecureCheckBox().isSelected();
		boolean priorBasetypes = getPriorBasetypesCheckBox().isSelected();
		boolean finalParameters = getFinalParametersCheckBox().isSelected();
		boolean allClassesInvokers = getAllClassesInvokersCheckBox().isSelected();
		boolean messagesForEventsOnly =
			getMessagesForEventsOnlyCheckBox().isSelected();
		boolean withGWT = getGWTSelection().isSelected();
		Generator generator;
		if (getMetaSelection().isSelected()) {
			generator = new MetaGenerator(this, withGWT, secure, priorBasetypes, test);
		} else {
			generator =
				new HierarchyGenerator(
					this,
					withGWT,
					!getDatabaseCheckBox().isSelected(),
					false,
					secure,
					priorBasetypes,
					test);
		}
		generator.setStaticOperationsAsTools(
			getStaticOperationsAsButtonsCheckBox().isSelected());
		// Callers in this class pass null here.
		generator.setModel(checkedModel);
		generator.setWithDatabase(withDataBase);
		generator.setAllParametersFinal(finalParameters);
		generator.setAllClassesInvokers(allClassesInvokers);
		generator.setMessagesForEventsOnly(messagesForEventsOnly);
		Thread generatorThread = new Thread(generator);
		generatorThread.start();
	}

	/**
	 * Selecting the Settings tab fires the tab listener, which overwrites lastSelectedTab, so the
	 * previous tab is stored again afterwards for step to return to. The checks run in order:
	 * model file, oracle target when Database is checked, Java target, backup directory when
	 * backup is checked, and GWT directory when GWT is checked. The first gap returns false with a
	 * matching status message.
	 */
	public boolean hasCompleteAndIsInSyncSettings() {
		Component lastSelectedTab = getTabPane().getSelectedComponent();
		getTabPane().setSelectedComponent(getSettingsPane());
		this.lastSelectedTab = lastSelectedTab;
		if (!FileManagement.hasModelFile()) {
			setStatusBar("Select model file first!", false);
			return false;
		}
		if (
			getDatabaseCheckBox().isSelected()
				&& !FileManagement.hasOracleTargetDirectory()) {
			setStatusBar("Select correct target for oracle script first!", false);
			return false;
		}
		if (!FileManagement.hasJavaTargetDirectory()) {
			setStatusBar("Select correct target for java classes first!", false);
			return false;
		}
		if (
			getJavaBackupCheckBox().isSelected()
				&& !FileManagement.hasJavaBackupDirectory()) {
			setStatusBar("Select correct target for java classes backup first!", false);
			return false;
		}

		if (getGWTSelection().isSelected() && !FileManagement.hasGWTDirectory()) {
			setStatusBar("Select correct target for GWT first!", false);
			return false;
		}


		return true;
	}

	/**
	 * progressVisible also shows or hides the progress bar. statusBarResetter.activate() runs for
	 * every message, and the field is null until getGenerateToolBar has run.
	 */
	private void setStatusBar(String message, boolean progressVisible) {
		progress.setVisible(progressVisible);
		Statusbar.setText(message);
		statusBarResetter.activate();
		System.err.println(message);
	}

	/**
	 * Uses the sourceView field that getSourceEditor fills; lastException is null until the first
	 * sendError.
	 */
	void showLastErrorCommand_actionPerformed(ActionEvent e) {
		sourceView.setException(lastException);
		getTabPane().setSelectedComponent(getSourceEditor());
	}

	private void setJavaBackup(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			FileManagement.setJavaBackupDirectory(file);
			getJavaBackupView().setText(file.getPath());
		} else {
			cannotOpenFile(file);
		}
	}

	private void setGWT(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			FileManagement.setGWTDirectory(file);
			getGWTView().setText(file.getPath());
		} else {
			cannotOpenFile(file);
		}
	}

	/**
	 * Hiding also clears the backup directory in FileManagement and the shown path, so the
	 * settings check and the save both treat backup as off.
	 */
	private void setJavaBackupVisible(boolean visible) {
		getJavaBackupView().setVisible(visible);
		getJavaBackupChoice().setVisible(visible);
		if (!visible) {
			FileManagement.setJavaBackupDirectory(null);
			getJavaBackupView().setText("");
		}
	}

	/**
	 * Hiding clears the GWT directory and its shown path in the same way as the backup row.
	 */
	private void setGWTVisible(boolean visible) {
		getGWTView().setVisible(visible);
		getGWTChoice().setVisible(visible);
		if (!visible) {
			FileManagement.setGWTDirectory(null);
			getGWTView().setText("");
		}
	}

	/**
	 * Hiding first unchecks Meta-Model, then hides every connection field and the special database
	 * panel. It then releases the connect toggle and runs connect_action, which disconnects and
	 * disables the clear and delete buttons. Showing only makes the fields visible and does not
	 * connect.
	 */
	private void setOracleTargetVisible(boolean visible) {
		if (!visible) {
			getMetaSelection().setSelected(false);
		}
		getDatabaseURLInput().setVisible(visible);
		getUserLabel().setVisible(visible);
		getUserInput().setVisible(visible);
		getPasswordLabel().setVisible(visible);
		getDatabasePasswordInput().setVisible(visible);
		getDatabaseConnectCommand().setVisible(visible);
		getSpecialDatabaseSettingsPanel().setVisible(visible);
		getOracleTargetLabel().setVisible(visible);
		getOracleTargetView().setVisible(visible);
		getOracleTargetChoice().setVisible(visible);
		if (!visible) {
			getDatabaseConnectCommand().setSelected(false);
			connect_action();
		}
	}

	/**
	 * Enables or disables all three database options together, without applying the meta/sequencer
	 * exclusion.
	 */
	private void setSpecialDatabaseSettings(boolean enabled) {
		getSequencerSelection().setEnabled(enabled);
		getIncrementalGenerationCheckbox().setEnabled(enabled);
		getMetaSelection().setEnabled(enabled);
	}

	@Override
	public void sendMessage(String message) {
		setStatusBar(message, true);
	}

}
