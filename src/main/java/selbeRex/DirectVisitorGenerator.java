/*
 * Generates an abstract direct-visitor class for a type. It declares one abstract handle method
 * per first-level subclass. For each subclass found under a first-level subclass, it adds a
 * concrete handle method that forwards to that first-level method. Persistence output keeps
 * server-only classes and throws the persistence exception, while other output skips server-only
 * classes and throws ModelException. No standard handling method is written, because
 * generateStandardHandlingOperation is overridden to do nothing.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.ClassReference;
import model.ClassReferenceList;
import model.NameStructure;
import model.Type;

public class DirectVisitorGenerator extends StandardVisitorGenerator {

	public DirectVisitorGenerator(Type type, int server1client2gwt3, NameStructure modelName){
		super(type, server1client2gwt3, modelName);
	}

	@Override
	protected void generateStandardHandlingOperation() {
	}

	private void generateImports(){
		// Imports are written only when the type has implementing classes. Persistence takes
		// precedence over client, and client over GWT, when choosing the package for the first
		// import. GWT output also imports the shared package.
		if(this.type.hasImplementingClasses()){
			this.append(new StringBuilder("import ").
					append(	this.forPersistence ? 	PackageStructureConstants.getPersistencePackageNameQualified() :
							this.client ? PackageStructureConstants.getViewPackageNameQualified() :
								GeneratorConstants.getGwtViewViewPackageName(this.modelName)).	append(".*;").toString());
			this.newline();
			this.newline();
			if(this.gwt){
				this.append(new StringBuilder("import ").append(GeneratorConstants.getGwtSharedPackage(this.modelName)).
						append(".*;").toString());
				this.newline();
				this.newline();
			}

		}
	}

	@Override
	protected void generateVisitor(){
		this.newline();
		this.generatePackageDeclaration();
		this.newline();
		this.newline();
		this.generateImports();

		this.append(new StringBuilder("public abstract class ").
				append(JavaTypesGenerator.generateDirectVisitorName(this.type, this.forPersistence)).
				append(" implements ").append(JavaTypesGenerator.generateVisitorName(this.type)).append(" {").toString());
		this.pushStandardTabAndNewline();
		this.newline();
		this.generateHandleOperations();
		this.generateStandardHandlingOperation();
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}

	private void generateHandleOperations() {
		Iterator<Type> subClasses = this.type.iteratorOnFirstLevelSubClasses(false);
		// done is shared across all first-level subclasses. A subclass reachable under two of them
		// therefore gets one forwarding method only, routed to the first one that reaches it.
		ClassReferenceList done = new ClassReferenceList();
		while(subClasses.hasNext()){
			Type current = subClasses.next();
			// Server-only first-level subclasses are left out of non-persistence output, along
			// with their whole shortcut subtree.
			if(!this.forPersistence && current.isServerOnly()) continue;
			this.generateOperation(current);
			this.newline();
			this.generateShortCuts(current, done);
		}
	}

	@Override
	protected void generateOperation(Type clss) {

		this.append(new StringBuilder("public abstract void ").
				append(VisitorGenerator.generateHandleOperationName(clss)).
				append("(").
				append(JavaTypesGenerator.generateAbstractName(clss, this.forPersistence, false)).
				append(" ").append(this.generateParameterName(clss)).
				append(") throws ").
				append(this.forPersistence ? InfrastructureClassNames.PersistenceExceptionName :
					"ModelException").append(";").
					toString());
		this.newline();
	}

	private void generateShortCuts(Type clss, ClassReferenceList done) {
		Iterator<Type> classes = clss.iteratorOnAllSubClasses(true, false);
		while(classes.hasNext()){
			Type current = classes.next();
			// Applies the same server-only filter as generateHandleOperations. Skipped classes are
			// still added to done.
			if(!done.contains(current.getName())&& (this.forPersistence || !current.isServerOnly())){
				this.generateHandleOperation(clss, current);
			}
			done.add(new ClassReference(current.getName(), current.getStartPosition(),
					current.getEndPosition(), current.getFile()));
		}
	}

	/**
	 * For example, first-level subclass Vehicle with subclass Car gives a handle method for Car
	 * whose body passes its parameter on to Vehicle's handle method.
	 */
	private void generateHandleOperation(Type clss, Type current) {
		this.append(new StringBuilder("public void ").
				append(VisitorGenerator.generateHandleOperationName(current)).
				append("(").append(JavaTypesGenerator.generateAbstractName(current, this.forPersistence, false)).
				append(" ").append(this.generateParameterName(current)).
				append(") throws ").
				append(this.forPersistence ? InfrastructureClassNames.PersistenceExceptionName :
					"ModelException").
				append("{").toString());
		this.pushStandardTabAndNewline();
		this.append(new StringBuilder("this.").
				append(VisitorGenerator.generateHandleOperationName(clss)).
				append("(").append(this.generateParameterName(current)).append(");").toString());
		this.popTab();
		this.newline();
		this.append("}");
		this.newline();
	}
}
