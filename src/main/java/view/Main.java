package view;

import cymeRel.FileManagement;

import java.io.File;

/**
 * Starts Goja: the directory the program is started in holds the start configuration.
 */
public class Main {

	public static void main(String[] args) {
		FileManagement.setStartDirectory(new File(System.getProperty("user.dir")));
		new View().setVisible(true);
	}

}
