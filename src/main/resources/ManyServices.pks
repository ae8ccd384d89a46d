create or replace package ManyServices as

	type ManyInfoCollection is ref cursor;
	type MapInfoObjectKeyCollection is ref cursor;
	type MapInfoStringKeyCollection is ref cursor;
	type MapInfoNumberKeyCollection is ref cursor;
	type MapInfoDateKeyCollection is ref cursor;
	type MapInfoTimestampKeyCollection is ref cursor;

end ManyServices;
/
