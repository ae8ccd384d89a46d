package model;

public class NameStructure implements Comparable<NameStructure>{
	/**
	 * Global switch shared by every instance; it decides whether toString returns the short name
	 * or the long name.
	 */
	private static boolean shrt = false;
	private String shortName;
	protected static void setShort(boolean b){
		NameStructure.shrt = b;
	}
	//short name that is explicitly set by an name<...> modifier
	private boolean explicitShortName = false;
	private final String longName;
	private final String viewName;
	/**
	 * A single name is used as the short, long and view name alike.
	 */
	public NameStructure(String name) {
		this(name,name,name);
	}
	/**
	 * @param shortName = The name of the attribute in database
	 * @param longName = The name of the attribute in the classwriters, rws and rwt model
	 */
	public NameStructure (String shortName, String longName) {
		this(shortName,longName,longName);
		this.explicitShortName = false;
	}
	public NameStructure (String shortName, String longName, boolean explicitShortName) {
		this(shortName,longName);
		this.explicitShortName = explicitShortName;
	}
	/**
	 * @param shortName = The name of the attribute in database
	 * @param longName = The name of the attribute in the classwriters, rws and rwt model
	 * @param viewName = The name displayed in the rwt Model and the View Manager
	 */
	public NameStructure (String shortName, String longName, String viewName) {
		this.longName = longName;
		this.shortName = shortName;
		// Underscores become spaces for display only, e.g. "first_name" is shown as "first name".
		this.viewName = viewName.replace('_', ' ');
	}
	public boolean isExplicitShortname(){
		return explicitShortName;
	}
	public String getShortName () {
		return shortName;
	}
	public String getLongName () {
		return longName;
	}
	public String getViewName () {
		return viewName;
	}
	
	public int shortLength(){
		return shortName.length();
	}
	
	
	/**
	 * Derived names get a view name equal to the new long name, and the explicit-short-name flag
	 * is reset to false.
	 */
	public NameStructure prefix(String delegateePrefix) {
		return new NameStructure(
				delegateePrefix + this.getShortName(),
				delegateePrefix + this.getLongName());
	}
	public NameStructure firstToUpperCase() {
		// Throws StringIndexOutOfBoundsException for an empty short name or long name.
		char first = getShortName().charAt(0);
		if (Character.isJavaIdentifierStart(first)){
			first = Character.toUpperCase(first);
		}
		String newShortName = first + getShortName().substring(1,getShortName().length());
		first = getLongName().charAt(0);
		if (Character.isJavaIdentifierStart(first)){
			first = Character.toUpperCase(first);
		}
		String newLongName = first + getLongName().substring(1,getLongName().length());
		return new NameStructure(newShortName,newLongName);
	}
	public NameStructure firstToLowerCase() {
		char first = getShortName().charAt(0);
		if (Character.isJavaIdentifierStart(first)){
			first = Character.toLowerCase(first);
		}
		String newShortName = first + getShortName().substring(1,getShortName().length());
		first = getLongName().charAt(0);
		if (Character.isJavaIdentifierStart(first)){
			first = Character.toLowerCase(first);
		}
		String newLongName = first + getLongName().substring(1,getLongName().length());
		return new NameStructure(newShortName,newLongName);
	}
	public NameStructure concat(NameStructure name){
		String newShortName = this.getShortName() + name.getShortName();
		String newLongName = this.getLongName() + name.getLongName();
		return new NameStructure(newShortName,newLongName);
	}
	
	/**
	 * Equality, hashCode and compareTo all use only the long name; the short name and view name
	 * are ignored.
	 */
	public boolean equals(Object object){
		if (object instanceof NameStructure){
			return this.getLongName().equals(((NameStructure)object).getLongName());
		}	
		return false;
	}
	public int compareTo(NameStructure object){
		return this.getLongName().compareTo(object.getLongName());
	}
	public String toString(){
		//output depends on whether short or long names are selected
		if (NameStructure.shrt){
			return this.getShortName();
		}
		return this.getLongName();
	}
	
	public int hashCode(){
		return getLongName().hashCode(); 
	}
	
	//TO BE USED WITH CAUTION!!!
	public void setShortName(String shortName) {
		// A null argument is ignored. Changing the short name leaves equals and hashCode
		// unaffected.
		if (shortName != null)
			this.shortName = shortName;	
	}
	
	/**
	 * The copy keeps the view name but reports isExplicitShortname() as false.
	 */
	public NameStructure copy(){
		return new NameStructure(shortName, longName, viewName);
	}

}
