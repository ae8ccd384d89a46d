package cymeRel;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.DefaultListModel;

/**
 * The generation options chosen in the Goja window, read by the generators.
 */
public class Settings {

	public static final Settings settings = new Settings();

	private static final String FXSuffix = "FX";
	private static final String SwingSuffix = "";
	private static final String NoPackagePrefix = "";

	private boolean withoutDatabase;
	private boolean globalSequencer;
	private boolean metaModel;
	private boolean incrementalGeneration;
	private boolean proxyByReflection;
	private boolean externalViewNames;
	private boolean centralIconProvider;
	private boolean withErrorService;
	private boolean withServerFilters;
	private boolean withoutAccessRestrictions;
	private boolean separateClientProject;
	private boolean fXGUI;
	private boolean clip;
	private String packagePrefix = NoPackagePrefix;
	/** The files the clip dialog shows: they are saved with the clipped project. */
	private DefaultListModel<File> additionalFiles = new DefaultListModel<File>();

	private Settings() {
	}

	public boolean isWithoutDatabase() {
		return withoutDatabase;
	}

	public void setWithoutDatabase(boolean withoutDatabase) {
		this.withoutDatabase = withoutDatabase;
	}

	public boolean isGlobalSequencer() {
		return globalSequencer;
	}

	public void setGlobalSequencer(boolean globalSequencer) {
		this.globalSequencer = globalSequencer;
	}

	public boolean isMetaModel() {
		return metaModel;
	}

	public void setMetaModel(boolean metaModel) {
		this.metaModel = metaModel;
	}

	public boolean isIncrementalGeneration() {
		return incrementalGeneration;
	}

	public void setIncrementalGeneration(boolean incrementalGeneration) {
		this.incrementalGeneration = incrementalGeneration;
	}

	public boolean isProxyByReflection() {
		return proxyByReflection;
	}

	public void setProxyByReflection(boolean proxyByReflection) {
		this.proxyByReflection = proxyByReflection;
	}

	public boolean isExternalViewNames() {
		return externalViewNames;
	}

	public void setExternalViewNames(boolean externalViewNames) {
		this.externalViewNames = externalViewNames;
	}

	public boolean hasCentralIconProvider() {
		return centralIconProvider;
	}

	public void setCentralIconProvider(boolean centralIconProvider) {
		this.centralIconProvider = centralIconProvider;
	}

	public boolean isWithErrorService() {
		return withErrorService;
	}

	public void setWithErrorService(boolean withErrorService) {
		this.withErrorService = withErrorService;
	}

	public boolean isWithServerFilters() {
		return withServerFilters;
	}

	public void setWithServerFilters(boolean withServerFilters) {
		this.withServerFilters = withServerFilters;
	}

	public boolean isWithoutAccessRestrictions() {
		return withoutAccessRestrictions;
	}

	public void setWithoutAccessRestrictions(boolean withoutAccessRestrictions) {
		this.withoutAccessRestrictions = withoutAccessRestrictions;
	}

	public boolean isSeparateClientProject() {
		return separateClientProject;
	}

	public void setSeparateClientProject(boolean separateClientProject) {
		this.separateClientProject = separateClientProject;
	}

	public boolean isFXGUI() {
		return fXGUI;
	}

	public void setFXGUI(boolean fXGUI) {
		this.fXGUI = fXGUI;
	}

	/**
	 * @return the suffix of the FX variants of the templates, or "" for Swing.
	 */
	public String getFXSuffix() {
		return isFXGUI() ? FXSuffix : SwingSuffix;
	}

	public boolean hasPackagePrefix() {
		return !packagePrefix.equals(NoPackagePrefix);
	}

	/**
	 * @return the package prefix, or "" if there is none.
	 */
	public String getPackagePrefix() {
		return packagePrefix;
	}

	public void setPackagePrefix(String packagePrefix) {
		this.packagePrefix = packagePrefix;
	}

	public void resetPackagePrefix() {
		this.packagePrefix = NoPackagePrefix;
	}

	/**
	 * @return true while the project is clipped, false while it is generated.
	 */
	public boolean isClip() {
		return clip;
	}

	public void setClip(boolean clip) {
		this.clip = clip;
	}

	public DefaultListModel<File> getAdditionalFiles() {
		return additionalFiles;
	}

	public void addAddionalClipFile(String path) {
		additionalFiles.addElement(new File(path));
	}

	public void clearAddionalFiles() {
		additionalFiles.clear();
	}

	/**
	 * When clipping, copies the additional files into the additional clip directory, at
	 * their place relative to the Java source directory (or at its top if they are outside),
	 * from where a later generation copies them back.
	 */
	public void tryClipAdditionalFiles() throws IOException {
		if (!isClip()) {
			return;
		}
		String sourcePath = FileManagement.getJavaUniqueOrServerSource().getAbsolutePath() + File.separator;
		Enumeration<File> files = additionalFiles.elements();
		while (files.hasMoreElements()) {
			File current = files.nextElement();
			String currentPath = current.getAbsolutePath();
			String relativePath = currentPath.startsWith(sourcePath)
					? currentPath.substring(sourcePath.length())
					: current.getName();
			FileManagement.copyBinaryFilePossiblyCreateTarget(current,
					new File(FileManagement.getTheAdditionalClipDirectory(), relativePath));
		}
	}

}
