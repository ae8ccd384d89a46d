/*
 * Writes a list class for a to-many reference into the persistence package. It fills placeholders
 * in the List.txt resource template with the package, the list name, the item type, optional
 * inheritance and storage, and a generated copy method, then saves the file.
 */
package selbeRex;

import constants.PackageStructureConstants;

import cymeRel.FileManagement;

import java.io.File;
import java.io.IOException;

import model.Class;
import model.Field;
import model.NameStructure;
import model.UserTypeReferenceAbstractMany;

public class AbstractListGenerator
	{
	protected Field field;
	protected Class owner;

	public AbstractListGenerator(Field field, Class owner)
		{
		this.field = field;
		this.owner = owner;
		}

	protected void generateList(UserTypeReferenceAbstractMany ref)
			throws IOException {
		NameStructure listName = ref.getName();
		// The target file is named after generateManyName of the reference's name.
		File fileForClass = new File(FileManagement.getPersistencePackage()
				.getPath()
				+ File.separator
				+ JavaTypesGenerator.generateManyName(listName) + ".java");
		String listText = FileManagement.openResourceFile("List.txt");
		// replaceFirst and replaceAll treat their replacement strings by regex replacement rules,
		// where '$' and '\' are special.
		listText = listText.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		listText = listText.replaceAll("#####1", listName.getLongName());
		listText = listText.replaceAll("#####2",
				JavaTypesGenerator.generateAbstractName(ref.getDefinition(), true, false)
						.getLongName());
		File searchListFile = new File(FileManagement.getPersistencePackage()
				.getPath()
				+ File.separator
				+ JavaTypesGenerator.generateSearchListName(ref.getDefinition()) + ".java");
		// If a search list file for the item type already exists, the list extends it, declares no
		// data field and calls super(). Otherwise it declares its own Vector of proxies and
		// initialises it in the constructor.
		if (searchListFile.exists())
			{
			listText = listText.replaceFirst("#####4", " extends " + JavaTypesGenerator.generateSearchListName(ref.getDefinition()));
			listText = listText.replaceFirst("#####5", "");
			listText = listText.replaceFirst("#####6", "super()");
			}
		else
			{
			NameStructure itemName = JavaTypesGenerator.generateAbstractName(ref.getDefinition(), true, false);
			listText = listText.replaceFirst("#####4", "");
			listText = listText.replaceFirst("#####5", "\n\tprotected Vector<"+itemName+"> data; //List of proxies");
			listText = listText.replaceFirst("#####6", "this.data = new Vector<"+itemName+">()");
			}
		// This uses a literal replace, so the copy method text is inserted without regex
		// processing.
		listText = listText.replace("#####7", generateCopyOperation(ref));
		FileManagement.saveFile(fileForClass, listText,false);
	}

private String generateCopyOperation(UserTypeReferenceAbstractMany ref)
	{
	NameStructure itemName = JavaTypesGenerator.generateAbstractName(ref.getDefinition(), true, false);
	// The list name here comes from the field's type, not from the reference passed in.
	NameStructure listName = JavaTypesGenerator.generateManyName(field.getType().getName());
	StringBuffer result = new StringBuffer();
	result.append("@SuppressWarnings(\"unchecked\")\n\t");
	result.append("public "+listName+" copy() {\n\t\t");
	result.append(listName+" result = new "+listName+"();\n\t\t");
	// Vector.clone makes a shallow copy, so the copy shares the same proxy objects with the
	// original.
	result.append("result.data = (Vector<"+itemName+">)this.data.clone();\n\t\t");
	result.append("return result;\n\t");
	result.append("}\n\n");
	return result.toString();
	}
	}
