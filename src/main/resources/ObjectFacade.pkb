create or replace package body ObjectFacade as

	/* If idCreateIfLessZero is negative, a new id is generated. */
	function newObject(classNo number, idCreateIfLessZero number) return number is
		rslt number;
	begin
		if idCreateIfLessZero >= 0 then
			rslt := idCreateIfLessZero;
		else
			rslt := newDelayedObject;
		end if;
		insert into Obj (id, instanceOf) values (rslt, classNo);
		return rslt;
	end newObject;

	function newDelayedObject return number is
		rslt number;
	begin
		select SObj.nextVal into rslt from dual;
		return rslt;
	end newDelayedObject;

	/* The attribute attrNo of obj refers to val (an object or a value), or to nothing if val is null. */
	procedure setLink(obj number, attrNo number, val number) is
	begin
		delete from Lnk where owner = obj and instanceOf = attrNo;
		if val is not null then
			insert into Lnk (id, owner, target, instanceOf) values (SLnk.nextVal, obj, val, attrNo);
		end if;
	end setLink;

	procedure setInteger(obj number, attrNo number, val number) is
	begin
		setLink(obj, attrNo, getIntegerObject(val));
	end setInteger;

	procedure setString(obj number, attrNo number, val varchar2) is
	begin
		setLink(obj, attrNo, getStringObject(val));
	end setString;

	procedure setDate(obj number, attrNo number, val date) is
	begin
		setLink(obj, attrNo, getDateObject(val));
	end setDate;

	procedure setTimestamp(obj number, attrNo number, val timestamp) is
	begin
		setLink(obj, attrNo, getTimestampObject(val));
	end setTimestamp;

	procedure setFraction(obj number, attrNo number, val varchar2) is
	begin
		setLink(obj, attrNo, getFractionObject(val));
	end setFraction;

	/* Texts are not shared: each gets its own value object. */
	procedure setText(obj number, attrNo number, val clob) is
		rslt number;
	begin
		if val is not null then
			rslt := newDelayedObject;
			insert into TextValue (id, value) values (rslt, val);
		end if;
		setLink(obj, attrNo, rslt);
	end setText;

	/* The links of obj: link, attribute, target object and its class, then the value by its type. */
	function getLinks(obj number) return LinkInfoCollection is
		rslt LinkInfoCollection;
	begin
		open rslt for select l.id, l.instanceOf, l.target, o.instanceOf, i.value, s.value, d.value, x.value, t.value, f.value
			from Lnk l, Obj o, IntegerValue i, StringValue s, DateValue d, TextValue x, TimestampValue t, FractionValue f
			where l.owner = obj and o.id (+) = l.target and i.id (+) = l.target and s.id (+) = l.target
			and d.id (+) = l.target and x.id (+) = l.target and t.id (+) = l.target and f.id (+) = l.target;
		return rslt;
	end getLinks;

	/* The value object of val, created if it does not exist yet; null for null. */
	function getIntegerObject(val number) return number is
		rslt number;
	begin
		if val is null then
			return null;
		end if;
		select id into rslt from IntegerValue where value = val;
		return rslt;
	exception
		when no_data_found then
			rslt := newDelayedObject;
			insert into IntegerValue (id, value) values (rslt, val);
			return rslt;
	end getIntegerObject;

	function getStringObject(val varchar2) return number is
		rslt number;
	begin
		if val is null then
			return null;
		end if;
		select id into rslt from StringValue where value = val;
		return rslt;
	exception
		when no_data_found then
			rslt := newDelayedObject;
			insert into StringValue (id, value) values (rslt, val);
			return rslt;
	end getStringObject;

	function getDateObject(val date) return number is
		rslt number;
	begin
		if val is null then
			return null;
		end if;
		select id into rslt from DateValue where value = val;
		return rslt;
	exception
		when no_data_found then
			rslt := newDelayedObject;
			insert into DateValue (id, value) values (rslt, val);
			return rslt;
	end getDateObject;

	function getTimestampObject(val timestamp) return number is
		rslt number;
	begin
		if val is null then
			return null;
		end if;
		select id into rslt from TimestampValue where value = val;
		return rslt;
	exception
		when no_data_found then
			rslt := newDelayedObject;
			insert into TimestampValue (id, value) values (rslt, val);
			return rslt;
	end getTimestampObject;

	function getFractionObject(val varchar2) return number is
		rslt number;
	begin
		if val is null then
			return null;
		end if;
		select id into rslt from FractionValue where value = val;
		return rslt;
	exception
		when no_data_found then
			rslt := newDelayedObject;
			insert into FractionValue (id, value) values (rslt, val);
			return rslt;
	end getFractionObject;

end ObjectFacade;
/
