/*
 * Appends accept method heads to a printer for a class. For each type among the class and its
 * supertypes it writes four heads: plain, returning, exception and return-exception visitor
 * variants. The generated vector is shared across the recursive walk so that each type is handled
 * once. Each append writes only a method head, with no semicolon or body.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import java.util.Iterator;
import java.util.Vector;

import model.Class;
import model.ClassReference;
import model.InterfaceReference;
import model.SystemType;
import model.Type;

public abstract class AcceptOperationsGenerator
	{
	protected Printer printer;
	protected Class clss;
	protected boolean forPersistence;
	protected Vector<Type> generated;

	public AcceptOperationsGenerator(Printer printer, Class clss,
			boolean forPersistence)
		{
		this.printer = printer;
		this.clss = clss;
		this.forPersistence = forPersistence;
		}

	protected void generate()
		{
		// The vector is reset on each call, so a reused instance starts empty.
		generated = new Vector<Type>();
		generateSelf();
		// An abstract class gets only its own accepts, and only when it has subtypes. A concrete
		// class also gets accepts for every supertype.
		if (! clss.isAbstract()) generateForAllSuperTypes(clss);
		}

	public void generateForAllSuperTypes(Class clss)
		{
		generateForAllSuperClasses(clss);
		generateForAllCoveredClasses(clss);
		generateForAllInterfaces(clss);
		}

	private void generateForAllSuperClasses(Class clss)
		{
		// The walk climbs the extension chain to the root, recursing into each ancestor's covered
		// classes and interfaces. The recursion climbs the same chain again, and those repeats are
		// filtered out by the generated check.
		Class current = clss;
		while (!current.isRootClass())
			{
			current = current.getExtension().getDefinition();
			generateAcceptOperationIfNotDoneAlready(current);
			generateForAllSuperTypes(current);
			}
		}

	private void generateForAllInterfaces(Class clss)
		{
		for (Iterator<InterfaceReference> interfces = clss.getCompleteImplementations()
				.iterator(); interfces.hasNext();)
			{
			InterfaceReference currentReference = interfces.next();
			// Extern interfaces are skipped, and so are server-only ones outside persistence.
			if (!currentReference.isExtern())
				{
				Type current = currentReference.getDefinition();
				if (forPersistence || !current.isServerOnly())
					generateAcceptOperationIfNotDoneAlready(current);
				}
			}
		}

	private void generateForAllCoveredClasses(Class clss)
		{
		// The sorted iterator makes the order of accept heads for covered classes repeatable.
		for (Iterator<ClassReference> coveredClasses = clss.getCoveredClasses().sortedIterator();
				coveredClasses.hasNext();)
			{
			ClassReference currentReference = coveredClasses.next();
			Class current = currentReference.getDefinition();
			generateAcceptOperationIfNotDoneAlready(current);
			generateForAllSuperTypes(current);
			}
		}

	protected void generateSelf()
		{
		if (clss.hasSubTypes())
			generateAcceptOperationIfNotDoneAlready(clss);
		}

	protected void generateAcceptOperationIfNotDoneAlready(Type superType)
		{
		// contains uses equals and scans the whole vector. A type seen a second time, for example
		// a superclass reached through both the chain and a covered class, writes nothing.
		if (!generated.contains(superType))
			{
			generated.add(superType);
			generateAcceptOperation(superType);
			generateReturnAcceptOperation(superType);
			generateExceptionAcceptOperation(superType);
			generateReturnExceptionAcceptOperation(superType);
			}
		}

	protected void generateReturnExceptionAcceptOperation(SystemType superType)
		{
		// The head declares the R and E type parameters. It throws the persistence exception or
		// ModelException, plus E.
		printer.append("public " + ReturnExceptionVisitorGenerator.getGenericType(forPersistence)
				+ "R" + " accept(" + JavaTypesGenerator.generateReturnExceptionVisitorName(superType)
			+ ReturnExceptionVisitorGenerator.generateActualGenericType() 
			+ " visitor) throws "
				+ (forPersistence ? InfrastructureClassNames.PersistenceExceptionName
						: "ModelException")	+ ", " + "E");
		}

	protected void generateReturnAcceptOperation(SystemType superType)
		{
		printer.append("public " + ReturnVisitorGenerator.generateActualGenericType()	
				+ "R" + " accept(" + JavaTypesGenerator.generateReturnVisitorName(superType)
				+ ReturnVisitorGenerator.generateActualGenericType()	
				+ " visitor) throws "
				+ (forPersistence ? InfrastructureClassNames.PersistenceExceptionName
						: "ModelException"));
		}

	protected void generateAcceptOperation(SystemType superType)
		{
		printer.append("public void accept("	+ JavaTypesGenerator.generateVisitorName(superType)
				+ " visitor) throws "
				+ (forPersistence ? InfrastructureClassNames.PersistenceExceptionName
						: "ModelException"));
		}

	protected void generateExceptionAcceptOperation(SystemType superType)
		{
		printer.append("public " + ExceptionVisitorGenerator.getGenericType(forPersistence)
				+ " void accept("	+ JavaTypesGenerator.generateExceptionVisitorName(superType)
				+ ExceptionVisitorGenerator.generateActualGenericType()	
				+ " visitor) throws "
				+ (forPersistence ? InfrastructureClassNames.PersistenceExceptionName
						: "ModelException")	+ ", " + "E");
		}
	}
