/*
 * Holds interface references keyed by long name, so each name appears at most once and the first
 * reference added wins. As a syntax object its span can widen to cover references added through
 * addSyntactic, and it forwards source edits to every reference it holds. Plain iteration follows
 * the HashMap and has no defined order; sortedIterator uses the natural ordering of
 * InterfaceReference.
 */
package model;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class InterfaceReferenceList extends SyntaxObject implements Iterable<InterfaceReference>
{
	private static final NameStructure InterfaceReferenceListName = new NameStructure("INTERFACEREFERENCE LIST");

	private HashMap<String, InterfaceReference> interfaceReferences;

	public InterfaceReferenceList(int position, File file)
	{
		// Starts as an empty span at the given position, with start equal to end.
		super(InterfaceReferenceListName, position, position, file);

		this.interfaceReferences = new HashMap<String, InterfaceReference>();
	}

	public InterfaceReferenceList()
	{
		super(InterfaceReferenceListName);

		this.interfaceReferences = new HashMap<String, InterfaceReference>();
	}

	@Override
	public void adaptToInsert(int offset, int length, File file)
	{
		super.adaptToInsert(offset, length, file);

		Iterator<InterfaceReference> extensions = this.iterator();
		while (extensions.hasNext())
		{
			InterfaceReference current = extensions.next();

			current.adaptToInsert(offset, length, file);
		}
	}

	@Override
	public void adaptToRemove(int offset, int length, File file)
	{
		super.adaptToRemove(offset, length, file);

		Iterator<InterfaceReference> extensions = this.iterator();
		while (extensions.hasNext())
		{
			InterfaceReference current = extensions.next();

			current.adaptToRemove(offset, length, file);
		}
	}

	public boolean addSyntactic(InterfaceReference interfaceReference)
	{
		// The span widens before the add even when the reference is then rejected as a duplicate.
		// Example: span 10 to 10 and a reference at 4 to 20 gives 4 to 20.
		if (interfaceReference.getStartPosition() < this.getStartPosition())
		{
			this.setStartPosition(interfaceReference.getStartPosition());
		}

		if (interfaceReference.getEndPosition() > this.getEndPosition())
		{
			this.setEndPosition(interfaceReference.getEndPosition());
		}

		return this.add(interfaceReference);
	}

	/**
	 * Returns false and keeps the existing entry when the long name is taken.
	 */
	public boolean add(InterfaceReference interfaceReference)
	{
		if (!this.interfaceReferences.containsKey(interfaceReference.getName().getLongName()))
		{
			this.interfaceReferences.put(interfaceReference.getName().getLongName(), interfaceReference);
			return true;
		}

		return false;
	}

	/**
	 * Duplicates are skipped without any report.
	 */
	public void add(InterfaceReferenceList list)
	{
		Iterator<InterfaceReference> newEntries = list.iterator();

		while (newEntries.hasNext())
		{
			InterfaceReference current = newEntries.next();

			this.add(current);
		}
	}

	public boolean contains(NameStructure name)
	{
		return this.interfaceReferences.containsKey(name.getLongName());
	}

	public boolean isEmpty()
	{
		return this.interfaceReferences.isEmpty();
	}

	@Override
	public Iterator<InterfaceReference> iterator()
	{
		return this.interfaceReferences.values().iterator();
	}

	public Iterator<InterfaceReference> sortedIterator()
	{
		// Relies on InterfaceReference being Comparable; references that compare equal collapse
		// into one entry.
		TreeSet<InterfaceReference> sorted = new TreeSet<InterfaceReference>();

		Iterator<InterfaceReference> me = this.interfaceReferences.values().iterator();
		while (me.hasNext())
		{
			sorted.add(me.next());
		}

		return sorted.iterator();
	}

	/**
	 * With overlapping spans, which match is returned depends on hash order.
	 */
	public AbstractReference getCurrentReference(int position, File file)
	{
		Iterator<InterfaceReference> interfaces = this.iterator();
		while (interfaces.hasNext())
		{
			InterfaceReference current = interfaces.next();

			if(current.containsPosition(position, file))
			{
				return current;
			}
		}
		
		return null;
	}

	public void addIfNotPresent(Type interfce)
	{
		// Checking by name first avoids building a reference that add would reject anyway.
		if(!this.contains(interfce.getName()))
		{
			this.add(new InterfaceReference(interfce));
		}
	}
}
