/*
 * Tests that ConfigurationHandler saves its settings and loads them back from two places. Loading
 * the start directory yields the settings of the last save. Loading a model directory yields the
 * settings that were saved while it was the model directory. The single test saves twice with
 * different model directories, then loads both places in turn and compares every loaded setting as
 * one list.
 */
package cymeRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings saved on close into the start and the project configuration, and loaded again. */
class ConfigurationHandlerTest {

	@TempDir
	Path start;

	/**
	 * Makes a subdirectory of the temporary start directory and ignores the result of mkdir. A
	 * second call with the same name, as for backup and gwt, therefore returns an equal File for
	 * the directory that already exists.
	 */
	private File directory(String name) {
		File result = start.resolve(name).toFile();
		result.mkdir();
		return result;
	}

	/** The loaded settings: options, font size, package prefix, directories, connection, additional files. */
	private static List<Object> loaded(ConfigurationHandler handler) {
		// The order must match the expected lists in the test. The additional files are copied
		// into a list so that they compare element by element with List.of.
		return Arrays.asList(handler.isTest(), handler.isMetaModel(), handler.hasFXGUI(), handler.isSecure(),
				handler.getFontSize(), handler.getPackagePrefix(), handler.getModel(), handler.getOracleTarget(),
				handler.getJavaTarget(), handler.getJavaBackup(), handler.getGWT(), handler.getDatabaseConnection(),
				handler.getDatabaseUser(), Arrays.asList(Settings.settings.getAdditionalFiles().toArray()));
	}

	@Test
	void keepsStartAndProjectConfiguration() throws IOException {
		ConfigurationHandler handler = ConfigurationHandler.getTheConfigurationHandler();
		File startDirectory = start.toFile();
		// Nothing has been saved into the fresh start directory yet, so loading it must fail.
		assertThrows(IOException.class, () -> handler.load(startDirectory, false));
		File shop = directory("shop"), bank = directory("bank"), java = directory("java"), oracle = directory("oracle");
		File extra = new File(java, "Extra.java");
		// The first save uses shop as model directory, with no Oracle target and no database
		// connection, and these values come back when shop is loaded.
		handler.save(true, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, true, false, false, "de.grün", 14, shop, null, java, null, null, null, null);
		// The additional file is added only after the first save, so only the second save, made
		// with model directory bank, carries it; loading shop later yields an empty list.
		Settings.settings.addAddionalClipFile(extra.getPath());
		handler.save(false, false, true, false, true, false, false, false, false, false, false, false, false, false,
				false, false, false, false, "", 20, bank, oracle, java, directory("backup"), directory("gwt"),
				"standin", "scott");
		List<Object> bankSettings = Arrays.asList(false, true, false, true, 20, "", bank, oracle, java,
				directory("backup"), directory("gwt"), "standin", "scott", List.of(extra));
		handler.load(startDirectory, false);
		assertEquals(bankSettings, loaded(handler));
		handler.load(shop, true);
		assertEquals(Arrays.asList(true, false, true, false, 14, "de.grün", shop, null, java, null, null, null, null,
				List.of()), loaded(handler));
	}
}
