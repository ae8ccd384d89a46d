create or replace package ClassFacade as

#####1
	type ObjectInfoCollection is ref cursor;
	type ObjectThisInfoCollection is ref cursor;
	type TypeInfoCollection is ref cursor;
	type AssociationInfoCollection is ref cursor;

	procedure checkIfObjectExists(objectId number, classId number);
	procedure checkHasAsDescendant(typeNo number, cls number);
	function getTypeInfos return TypeInfoCollection;
	function getAssociationInfos return AssociationInfoCollection;

end ClassFacade;
/
