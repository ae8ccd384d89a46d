/*
 * Generates the body run when an object receives its This reference. Unless the class belongs to
 * the transaction or meta system, the body first stores the cast This. Then, only if This is this
 * object, it creates delegatees for covered classes and links them to this object and to each
 * other. It also copies constructor parameters from the transport map into setters.
 * generateDependentObjectsCreation fills byExtension and delegateeNames, which the later steps
 * read, so it must run first.
 */
package model.operation;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.Settings;

import java.util.HashMap;
import java.util.Iterator;

import model.ClassReference;
import model.Field;
import model.ModelConstants;
import model.NameStructure;
import model.Type;

import selbeRex.GeneratorConstants;
import selbeRex.GetterSetterGenerator;
import selbeRex.JavaFacadeGenerator;
import selbeRex.JavaTypesGenerator;
import selbeRex.RealClassGenerator;

public class InitialInitializeMethod extends AbstractMethod {

	private model.Class clss;
	/**
	 * Maps a superclass's long name to the class whose extension chain reaches it. Rebuilt on
	 * every getMethod call.
	 */
	HashMap<String, model.Class> byExtension;
	/**
	 * Maps a covered class's long name to the expression that names its delegatee in the emitted
	 * code. That is a newly created local, another class's delegatee, or this.getThis().
	 */
	HashMap<String, String> delegateeNames;
	
	public InitialInitializeMethod(model.Class clss) {
		this.clss = clss;
	}
	
	@Override
	public String getMethod() {
		String result = "";
		if (!this.clss.belongsToTransactionOrMetaSystem())
			result += "this.setThis(("
				+ JavaTypesGenerator.generateAbstractName(clss, true, true)
				+ ")This);";
		result += "\n\t\tif(this.isTheSameAs(This)){";
		// Creation comes first because it declares the delegatee locals and fills both maps used
		// by the setter steps.
		result += this.generateDependentObjectsCreation();
		result += this.generateOwnThisSetter();
		result += this.generateDependentThisSetter();
		result += this.generateInitializationOfParameterInCreate();
		result += "\n\t\t}";
		return result;
	}

	private String generateInitializationOfParameterInCreate() {
		String result = "";
		// Singletons get no parameter initialization. Other classes read every reachable field
		// marked as a constructor parameter from the transport map.
		if (!this.clss.isSingleton()) {
			Iterator<Field> fields = this.clss.getAllReachableFields(false, true).iterator();
			while (fields.hasNext()) {
				Field current = fields.next();
				if (current.isParameterInConstructor())
					result += this.genereateInitializationOfParameterInCreate(current);
			}
			return result;
		} else return result;
	}

	private String genereateInitializationOfParameterInCreate(Field field) {
		NameStructure typeName = JavaTypesGenerator.generateAbstractName(field.getOriginalTypeBeforeObserverAdapter().getDefinition(),
				true, true);
		// The primitive integer name is swapped for its object type because the emitted code casts
		// an object taken from the map.
		if (typeName.equals(JavaFacadeGenerator.JavaInteger)) {
			typeName = JavaFacadeGenerator.JavaIntegerObject;
		}

		//exception handling in case of string restriction or cycle check
		String tryStart = "";
		String tryEnd = "";
		boolean restriction = field.getType().getDefinition().isStringRestriction();
		boolean cycle = (!field.getHierarchies().isEmpty());
		// Setters of string-restricted fields, or of fields with hierarchies, may throw
		// restriction or cycle exceptions. The emitted call is wrapped so that such an exception
		// is rethrown inside the matching persistence tunnel exception. If both conditions hold,
		// only the restriction exception is caught.
		if (restriction || cycle) {
			tryStart = "try { ";
			NameStructure catchedExceptionName = restriction?
					PackageStructureConstants.getCompleteRestrictionExceptionName() :
						PackageStructureConstants.getCompleteCycleExceptionName();
			NameStructure thrownExceptionName =
				restriction?
						PackageStructureConstants.getCompletePersistenceExceptionRestrictionTunnelName() :
							PackageStructureConstants.getCompletePersistenceExceptionCycleTunnelName();
			tryEnd = " } catch ("
				+ catchedExceptionName + " e)"
						+ "{throw new " +
						thrownExceptionName + "(e);}";
		}

		// For a field named count, the emitted line passes the transport map's value under the key
		// "count", cast to the field's type, to count's setter.
		return  "\n\t\t\t" +
			tryStart +
			"this." + GetterSetterGenerator.generateSetterName(field.getName()) + "((" +
			typeName + ")" + Operation.FinalTransportParameterName + ".get(\"" + field.getName() + "\"));" +
			tryEnd;
	}

	private String generateDependentThisSetter() {
		String result = "";
		Iterator<ClassReference> coveredClasses = this.clss.getAllCoveredClasses().iterator();
		while (coveredClasses.hasNext()) {
			model.Class delegatee = coveredClasses.next().getDefinition();
			result += this.generateDependentThisSetter(delegatee);
		}
		return result;
	}

	/**
	 * Recursively descends the covered classes of clss. On clss's delegatee it sets each directly
	 * covered class's delegatee, taken from delegateeNames, and then repeats the step for that
	 * covered class.
	 */
	private String generateDependentThisSetter(model.Class clss) {
		String result = "";
		Iterator<ClassReference> coveredClasses = clss.getAllCoveredClasses().iterator();
		while (coveredClasses.hasNext()) {
			model.Class delegatee = coveredClasses.next().getDefinition();
			result += "\n\t\t\t" +
					ModelConstants.generateDelegateeName(clss) + "." +
					GetterSetterGenerator.generateSetterName
						(ModelConstants.generateDelegateeName(delegatee)) + 
					"(" + this.delegateeNames.get(delegatee.getName().getLongName()) + ");";
			result += this.generateDependentThisSetter(delegatee);
		}
		return result;
	}

	/**
	 * Sets each directly covered class's delegatee on this object, using the generated local name.
	 */
	private String generateOwnThisSetter() {
		String result = "";
		Iterator<ClassReference> coveredClasses = this.clss.getAllCoveredClasses().iterator();
		while (coveredClasses.hasNext()) {
			Type delegatee = coveredClasses.next().getDefinition();
			result += "\n\t\t\tthis." +
					GetterSetterGenerator.generateSetterName
					(ModelConstants.generateDelegateeName(delegatee)) + 
					"(" + ModelConstants.generateDelegateeName(delegatee) + ");";
		}
		return result;
	}

	/**
	 * Walks each transitively covered class. If the class needs its own delegatee, it emits a call
	 * to the delegatee class's static create method with the create parameters, the
	 * delayed-persistence flag and This. If an extension chain already covers the class, it
	 * records which existing object stands in. Each case adds an entry to delegateeNames.
	 */
	private String generateDependentObjectsCreation() {
		String result = "";
		this.byExtension = this.getCoveredByExtension();
		this.delegateeNames = new HashMap<String, String>();
		Iterator<ClassReference> coveredClasses = this.clss.getAllTransitiveCoveredClasses().iterator();
		while (coveredClasses.hasNext()) {
			model.Class delegatee = coveredClasses.next().getDefinition();
			if (this.delegateeNecessary(delegatee)) {
				String qualifiedDelegateeClassName =  GeneratorConstants.calculateQualifiedName(delegatee.getDelegateeClass(), 1);
				NameStructure delegateeType = JavaTypesGenerator.generateAbstractName(delegatee.getDelegateeClass(), true, true);
				// Without access restrictions the created delegatee is assigned with no cast.
				String delegateeTypeCast = Settings.settings.isWithoutAccessRestrictions()? "" :
					"(" + delegateeType + ") ";
				// Creating a string-restricted delegatee may throw the restriction exception. So
				// the local is declared before a try block, and the exception is rethrown as a
				// persistence exception carrying its message.
				if (delegatee.hasStringRestriction()) {
					result += "\n\t\t\t" + delegateeType + " " + ModelConstants.generateDelegateeName(delegatee) + ";";
					result += "\n\t\t\t" + "try{";
					result +=
						"\n\t\t\t\t" + ModelConstants.generateDelegateeName(delegatee)
						+ " = " + delegateeTypeCast + qualifiedDelegateeClassName + "." +
						RealClassGenerator.generateCreateName(delegatee.getDelegateeClass().getName()) +
						"(" + new CreateActualParameterGenerator(delegatee.getDelegateeClass()).generate() + 
						"this." + ModelConstants.DelayedPersistenceTestName + "(), (" +
						JavaTypesGenerator.generateAbstractName(this.clss, true, true)
						+ ")This);";
					result += "\n\t\t\t}" + "catch(" + PackageStructureConstants.getCompleteRestrictionExceptionName() + " re){";
					result += "\n\t\t\t\t" + "throw new " + InfrastructureClassNames.PersistenceExceptionName + "(re.getMessage(),0);";
					result += "\n\t\t\t}";
				} else
					result += "\n\t\t\t" + JavaTypesGenerator.generateAbstractName(delegatee.getDelegateeClass(), true, true) + " " +
						ModelConstants.generateDelegateeName(delegatee) + " = " + delegateeTypeCast + qualifiedDelegateeClassName + "." +
						RealClassGenerator.generateCreateName(delegatee.getDelegateeClass().getName()) +
						"(" + new CreateActualParameterGenerator(delegatee.getDelegateeClass()).generate() +
						"this." + ModelConstants.DelayedPersistenceTestName + "(), (" +
						JavaTypesGenerator.generateAbstractName(this.clss, true, true) + ")This);";
				this.delegateeNames.put(delegatee.getName().getLongName(),
						ModelConstants.generateDelegateeName(delegatee).getLongName());
			} else {
				// The fallback to the shadowed class's name mirrors the second check in
				// delegateeNecessary, so one of the two lookups finds an entry.
				model.Class delegateeByExtension = this.byExtension.get(delegatee.getName().getLongName());
				if (delegateeByExtension == null)
					delegateeByExtension = this.byExtension.get(delegatee.getShadowedClass().getName().getLongName());
				// If the covering class is this class, the emitted code refers to its own This;
				// otherwise it refers to that class's delegatee local.
				String delegateeName = delegateeByExtension.equals(this.clss)?
						"this.getThis()" :
						ModelConstants.generateDelegateeName(delegateeByExtension).getLongName();
				this.delegateeNames.put(delegatee.getName().getLongName(), delegateeName);
			}
		}
		return result;
	}
	
	/**
	 * A delegatee is not needed when its class is an ancestor on a covered extension chain. For a
	 * concrete shadow, the same holds when its shadowed class is such an ancestor.
	 */
	private boolean delegateeNecessary(model.Class delegatee) {
		if (this.byExtension.containsKey(delegatee.getName().getLongName())) return false;
		if (delegatee.isConcreteShadowForDelegation() &&
				this.byExtension.containsKey(delegatee.getShadowedClass().getName().getLongName())) return false;
		return true;
	}
	
	/**
	 * Get the classes for which a covering can be created by extension
	 */
	private HashMap<String, model.Class> getCoveredByExtension() {
		// First walks this class's superclass chain and maps each ancestor to the class itself.
		// Then each transitively covered class that is not yet mapped has its chain walked, and
		// its ancestors are mapped to that class, overwriting earlier entries for shared
		// ancestors. Example: if this class extends B and B extends the root R, both B and R map
		// to this class.
		model.Class current = this.clss;
		model.Class delegatee = this.clss;
		HashMap<String, model.Class> result = new HashMap<String, model.Class>();
		while(!current.isRootClass())  {
			model.Class superOfDelegatee = current.getExtension().getDefinition();
			result.put(superOfDelegatee.getName().getLongName(), delegatee);
			current = superOfDelegatee;
		}
		Iterator<ClassReference> coveredClasses = this.clss.getAllTransitiveCoveredClasses().iterator();
		while (coveredClasses.hasNext()) {
			delegatee = coveredClasses.next().getDefinition();
			// A covered class that is already an ancestor on a walked chain is skipped, because it
			// is covered by extension.
			if (result.containsKey(delegatee.getName().getLongName())) continue;
			current = delegatee;
			while(!current.isRootClass())  {
				model.Class superOfDelegatee = current.getExtension().getDefinition();
				result.put(superOfDelegatee.getName().getLongName(), delegatee);
				current = superOfDelegatee;
			}
		}
		return result;
	}
}
