package model;

/**
 * The predefined types Integer, String, Date, Timestamp, Text and Fraction.
 * Each is a singleton with a fixed type number below those of the model's types.
 */
public abstract class BaseType extends SystemType {

	private static final String ConcreteNo = "1";

	private final String no;

	protected BaseType(String name, String no) {
		super(new NameStructure(name));
		this.no = no;
	}

	/** A base type is neither class nor interface. */
	@Override
	public <T extends Exception> void accept(SystemTypeExceptionVisitor<T> visitor) throws T {
	}

	@Override
	public abstract TypeReference provideReference();

	@Override
	public boolean isType() {
		return false;
	}

	@Override
	public String getNo() {
		return no;
	}

	@Override
	public String getAbstractNo() {
		return ConcreteNo;
	}
}
