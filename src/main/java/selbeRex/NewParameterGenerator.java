package selbeRex;

import java.util.Iterator;

import model.Field;
import model.ModelConstants;
import model.NameStructure;
import model.SystemType;
import model.TypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceAbstractMany;

/**
 * NewParameterGenerator is used to generate the parameters of the new() method in Java classes.
 */
public class NewParameterGenerator extends Printer{
	//values for field purpose: to use different generated parameter list at different places
	public static int ForJavaFacade = 0;
	public static int ForCreateFormalParameters = 1;
	public static final int ForConstructorFormalParameters = 2;//constructor for persistence
  private model.Class clss;
  private boolean withoutLastSeparator;
  private boolean forPersistence;//from persistence layer, not from a client?
  private boolean persistentException;//variable persistent is initialised after creation, but included as parameter into constructor
  protected int purpose;

  public NewParameterGenerator(model.Class clss, boolean withoutLastSeparator){
    this.clss = clss;
    this.withoutLastSeparator = withoutLastSeparator;
  }
  /**
   * Each parameter is appended with a trailing comma, e.g. "String name,long age,". That comma is
   * cut only when something was generated, so an empty list stays "" instead of losing a
   * character.
   */
  public String generate(boolean forPersistence, boolean persistentException, int purpose){
  	this.purpose = purpose;
    this.forPersistence = forPersistence;
    this.persistentException = persistentException;
    if (this.generateNewParameters(clss)){
      if (withoutLastSeparator) {//remove last comma
        this.removeLastCharacter();//remove last separator
      }
    }
  	return currentLine.toString();
  }
  private boolean generateNewParameters(model.Class clss){
  	// Only the Java facade and the persistence constructor restrict fields to persistent ones.
  	// Only create parameters include fields of covered classes.
  	boolean persistentOnly = this.purpose == ForJavaFacade || this.purpose == ForConstructorFormalParameters;
  	boolean withFieldsOfCoveredClasses = this.purpose == ForCreateFormalParameters;
  	boolean somethingGenerated = false;
  	Iterator<Field> fields = (forPersistence ? clss.getAllReachableFields(persistentOnly,withFieldsOfCoveredClasses) : clss.getAllClientFields()).iterator();
    while(fields.hasNext()) {
      Field current = fields.next();
      //if generateParameter returns true, somethingGenerated has to be true
      somethingGenerated |= generatePossibleParameter(current);
    }
    return somethingGenerated;
  }
	protected boolean generatePossibleParameter(Field field) {
		if (purpose == ForConstructorFormalParameters) {
      // With persistentException, many-valued fields are taken here even though the check below
      // would drop them.
      if (persistentException && field.getType().isMany()){//distributed exception constructor contains many-parameter
        generateParameter(field);
        return true;
      }
      // && binds tighter than ||. Drop many or map fields from persistence, and non-observer
      // server-only fields from clients.
      if (forPersistence && !field.getType().isNotManyOrMap() ||  
        !forPersistence && !field.isObserver() && field.getType().isServerOnly()) {
        return false;
      }
    generateParameter(field);      
      return true;
  	} else if (purpose == ForJavaFacade) {
  		if (field.getType().isBaseTypeReference()) {
  			generateParameter(field);
  			return true;
  		} else {
  			return false;
  		}
  	} else if (purpose == ForCreateFormalParameters) {
  		if (field.isParameterInConstructor()) {
  			generateParameter(field);
  			return true;
  		} else {
  			return false;
  		}
  	} else {
  		// An unknown purpose generates no parameter.
  		return false;
  	}
	}
  protected void generateParameter(Field field){
  	if (field.isClientAsString() && !forPersistence) {
  		append(JavaFacadeGenerator.JavaString.toString());//field is internally String, but is represented as Object
  	} else {
  		TypeReference type = field.getType();
  		// An observer parameter is typed by the observee field of the observer class.
  		if (field.isObserver() && (!forPersistence || purpose == ForCreateFormalParameters)) {//in the constructor parameter list we have the object, not the identificator
  			type = ((model.Class)type.getDefinition()).getField(ModelConstants.ObserverClassObserveeFieldName.getLongName()).getType();
  		}
  		if (type.isNotManyOrMap()){
    		if (field.isSpecializationRoot()){//several specializations are possible
    			SystemType fieldType = field.getTypeForSpecializedField(clss);
    			type = new UserTypeReference(fieldType.getName(), false);
    			type.setDefinition(fieldType);
    		}
	     if (!forPersistence && field.isDecorator()) {//for constructor of Java facade
	       type = field.getDecoratorType(); 
	     }
	     append(getJavaType(type).getLongName());
    	} else if (forPersistence && this.persistentException){
	      append(JavaTypesGenerator.generateSearchListName(field.getType().getDefinition()).getLongName());
	    } else {
		    append(JavaTypesGenerator.generateViewManyTypeNameGeneric((UserTypeReferenceAbstractMany)type).toString());
    	}
  	}
    append(" " + field.getName() + ",");
  }
  private NameStructure getJavaType(TypeReference type){
    JavaTypeGenerator generator = new JavaTypeGenerator(type);
    // The second flag is false only for create formal parameters.
    return generator.generate(forPersistence, purpose != ForCreateFormalParameters);
  }
}
