create or replace package body ClassFacade as

	typeCount number;

	procedure checkIfObjectExists(objectId number, classId number) is
	begin
		if objectId is null then
			return;
		end if;
#####2
	end checkIfObjectExists;

	procedure checkHasAsDescendant(typeNo number, cls number) is
		nmbr number;
	begin
		if cls is null then
			return;
		end if;
		select count(*) into nmbr from Specialization where ancestor = typeNo and descendant = cls;
		if nmbr = 0 then
			raise_application_error(-20000, 'Class ' || cls || ' is no specialization of ' || typeNo);
		end if;
	end checkHasAsDescendant;

	function getTypeInfos return TypeInfoCollection is
		rslt TypeInfoCollection;
	begin
		open rslt for select id, name, concrete from Cls order by id;
		return rslt;
	end getTypeInfos;

	function getAssociationInfos return AssociationInfoCollection is
		rslt AssociationInfoCollection;
	begin
		open rslt for select id, owner, name, target, complexity from Association order by id;
		return rslt;
	end getAssociationInfos;

	procedure insertType(typeNo number, typeName varchar2, abstractNo number) is
	begin
		update Cls set name = typeName, concrete = abstractNo where id = typeNo;
		if sql%rowcount = 0 then
			insert into Cls (id, name, concrete) values (typeNo, typeName, abstractNo);
		end if;
	end insertType;

	procedure insertAssociation(associationNo number, associationName varchar2, ownerNo number, targetNo number, complexityNo number) is
	begin
		delete from Association where id = associationNo;
		insert into Association (id, owner, name, target, complexity) values (associationNo, ownerNo, associationName, targetNo, complexityNo);
	end insertAssociation;

	procedure insertAssociation3(associationNo number, associationName varchar2, ownerNo number, indexNo number, targetNo number) is
	begin
		delete from Association3 where id = associationNo;
		insert into Association3 (id, owner, name, indxx, target) values (associationNo, ownerNo, associationName, indexNo, targetNo);
	end insertAssociation3;

	/* Adds the specialization and those it implies with the ancestors and descendants already known. */
	procedure insertSpecialization(ancestorNo number, descendantNo number) is
	begin
		insert into Specialization (id, ancestor, descendant)
			select SSpecialization.nextVal, a.ancestor, d.descendant from Specialization a, Specialization d
			where a.descendant = ancestorNo and d.ancestor = descendantNo
			and not exists (select * from Specialization s where s.ancestor = a.ancestor and s.descendant = d.descendant);
	end insertSpecialization;

/* Fills the type tables in the first session after they were (re)created. */
begin
	select count(*) into typeCount from Specialization;
	if typeCount = 0 then
#####1
#####3
	end if;
end ClassFacade;
/
