/*
 * Rebuilds a class's Java text and then merges regions from the previous text of that class into
 * it. After the superclass produces fresh text, the old protected part and imports may be saved
 * when clipping is on, and FileManagement then merges the protected part and the additional-import
 * region between their markers. Operations are generated by a refresh generator that also receives
 * the old text.
 */
package selbeRex;

import cymeRel.FileManagement;
import cymeRel.Settings;

import java.util.Iterator;
import java.util.Vector;

import model.Model;

public class RealClassRefreshGenerator extends RealClassGenerator {
	
	private String oldJavaClassText;

	public RealClassRefreshGenerator(model.Class clss, Model model, String oldJavaClassText, boolean fake, boolean forDebug, boolean test) {
		super(clss, model, fake, forDebug, test);
		this.oldJavaClassText = oldJavaClassText;
	}
	
	protected String generate(int server1client2gwt3) {
		
		String generatedClass = super.generate(server1client2gwt3);
		
		// Saving runs on the old text before any merging, so it sees the class exactly as it was
		// on disk.
		if (Settings.settings.isClip()) {
			FileManagement.saveProtectedClassPart(
				clss, oldJavaClassText, 
				JavaTypesGenerator.getProtectedPartBegin(), 
				JavaTypesGenerator.getProtectedPartEnd(),
				forPersistence
				);
			FileManagement.saveImport(
				clss, oldJavaClassText,
				JavaTypesGenerator.getAdditionalImportEnd(),
				forPersistence
				);
		}

		// The protected-part merge is skipped when the inherited protectedProtectedPart flag is
		// set.
		if (!protectedProtectedPart)
			generatedClass = FileManagement.replace(oldJavaClassText, generatedClass, 
				JavaTypesGenerator.getProtectedPartBegin(), 
				JavaTypesGenerator.getProtectedPartEnd());
		
		// When the old text holds any known import start marker, replaceMigrate is used; otherwise
		// plain replace runs with getEmptyOnly as the start marker.
		if (oldContains(JavaTypesGenerator.getAdditionalImportStart()))
			generatedClass = FileManagement.replaceMigrate(
				oldJavaClassText, generatedClass, 
				JavaTypesGenerator.getAdditionalImportStart(), 
				JavaTypesGenerator.getAdditionalImportEnd());
		else 
			generatedClass = FileManagement.replace(
				oldJavaClassText, generatedClass, 
				JavaTypesGenerator.getEmptyOnly(),
				JavaTypesGenerator.getAdditionalImportEnd());

		return generatedClass;
	}

	/**
	 * True as soon as one marker occurs in the old text; an empty marker list gives false.
	 */
	private boolean oldContains(Vector<String> importStart) {
		Iterator<String> iterator = importStart.iterator();
		while (iterator.hasNext()) {
			String current = iterator.next();
			if (oldJavaClassText.contains(current))
				return true;
		}
		
		return false;
	}
	
	protected void generateOperationsWithBodies() {
		// The old text is passed on so operation generation can draw on the existing text.
		OperationsInRealClassGenerator operations = new OperationsInRealClassRefreshGenerator(
			clss, 
			model.areAllParametersFinal(),
			oldJavaClassText);
		append(operations.generate());
	}

}
