package view;

import java.net.URL;

/**
 * The resources of the Goja window.
 */
public class Resources {

	private static final String IconName = "gojaIcon.png";

	/**
	 * @return the URL of the window icon.
	 */
	public static URL getIconURL() {
		return Resources.class.getResource(IconName);
	}

}
