create or replace package ObjectFacade as

	type LinkInfoCollection is ref cursor;

	function newObject(classNo number, idCreateIfLessZero number) return number;
	function newDelayedObject return number;
	procedure setInteger(obj number, attrNo number, val number);
	procedure setString(obj number, attrNo number, val varchar2);
	procedure setDate(obj number, attrNo number, val date);
	procedure setTimestamp(obj number, attrNo number, val timestamp);
	procedure setText(obj number, attrNo number, val clob);
	procedure setFraction(obj number, attrNo number, val varchar2);
	procedure setLink(obj number, attrNo number, val number);
	function getLinks(obj number) return LinkInfoCollection;
	function getIntegerObject(val number) return number;
	function getStringObject(val varchar2) return number;
	function getDateObject(val date) return number;
	function getTimestampObject(val timestamp) return number;
	function getFractionObject(val varchar2) return number;

end ObjectFacade;
/
