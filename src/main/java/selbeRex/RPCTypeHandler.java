package selbeRex;

import java.util.Hashtable;

import model.NameStructure;

/**
 * Knows the external types that XML-RPC transports between a server and its clients, and the type
 * a client uses for each: primitive values arrive at the client as their wrapper objects.
 */
public class RPCTypeHandler {

	/** the RPC types: server type name -> client type name */
	private static final Hashtable<String, String> RPCTypes = new Hashtable<String, String>();

	static {
		RPCTypes.put("int", "Integer");
		RPCTypes.put("boolean", "Boolean");
		RPCTypes.put("double", "Double");
		RPCTypes.put("byte[]", "byte[]");
		putWithAndWithoutPackage("java.lang.", "Integer");
		putWithAndWithoutPackage("java.lang.", "Boolean");
		putWithAndWithoutPackage("java.lang.", "Double");
		putWithAndWithoutPackage("java.lang.", "String");
		putWithAndWithoutPackage("java.util.", "Date");
		putWithAndWithoutPackage("java.util.", "Vector");
		putWithAndWithoutPackage("java.util.", "Hashtable");
	}

	private static void putWithAndWithoutPackage(String packagePrefix, String name) {
		String qualified = packagePrefix + name;
		RPCTypes.put(name, qualified);
		RPCTypes.put(qualified, qualified);
	}

	/**
	 * @return true if values of the external type with the given name can be transported by RPC.
	 */
	public static boolean check(NameStructure typeName) {
		return RPCTypes.containsKey(typeName.getLongName());
	}

	/**
	 * @return the type the client uses for the RPC type with the given name.
	 */
	public static String getRPCClientType(String typeName) {
		return RPCTypes.get(typeName);
	}

}
