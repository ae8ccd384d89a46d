/*
 * Regenerates an interface like its parent but feeds the old Java source text into the operations
 * step. After generation, for server interfaces with the clip setting on, it saves the import
 * section of the old text, using the additional-import end marker.
 */
package selbeRex;

import cymeRel.FileManagement;
import cymeRel.Settings;

import model.Interface;
import model.Model;

public class InterfaceRefreshGenerator extends InterfaceGenerator {

	private String oldJavaText;

	public InterfaceRefreshGenerator(Interface interfce, Model model, int server1client2gwt3, String oldJavatext) {
		super(interfce, model, server1client2gwt3);
		this.oldJavaText = oldJavatext;
	}

	@Override
	protected void generateOperations() {
		OperationsInAllInterfacesRefreshGenerator oiari = new OperationsInAllInterfacesRefreshGenerator(
				interfce, this.model.areAllParametersFinal(),
				this.oldJavaText);
			append(oiari.generate());
	}
	
	@Override
	public String generate(){
		String result = super.generate();
		if(Settings.settings.isClip() && this.forPersistence){
			FileManagement.saveImport(
					this.interfce, this.oldJavaText,
					JavaTypesGenerator.getAdditionalImportEnd(), this.forPersistence);
			}
		return result;
	}

}
