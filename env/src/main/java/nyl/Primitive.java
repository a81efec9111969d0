/*
 * An immutable value that pairs Integer.TYPE, Boolean.TYPE or Void.TYPE with a boxed value.
 * intValue and booleanValue throw EvalError when the type is a different one.
 */
package nyl;

/**
 * An int or boolean value of the language, or VOID, the value of a call that returns nothing.
 */
public class Primitive {
	/**
	 * VOID holds the string "void", which is what toString shows for it.
	 */
	public static final Primitive VOID = new Primitive(Void.TYPE, "void");

	private final Class type;
	private final Object value;

	private Primitive(Class type, Object value) {
		this.type = type;
		this.value = value;
	}

	public Primitive(int value) {
		this(Integer.TYPE, Integer.valueOf(value));
	}

	public Primitive(boolean value) {
		this(Boolean.TYPE, Boolean.valueOf(value));
	}

	public int intValue() throws EvalError {
		if (type != Integer.TYPE)
			throw new EvalError("Expected an int value, not " + value);
		return ((Integer) value).intValue();
	}

	public boolean booleanValue() throws EvalError {
		if (type != Boolean.TYPE)
			throw new EvalError("Expected a boolean value, not " + value);
		return ((Boolean) value).booleanValue();
	}

	public Class getType() {
		return type;
	}

	/**
	 * Only the boxed values are compared: Integer 1 and Boolean true are unequal, and VOID equals
	 * only a Primitive that also holds "void".
	 */
	public boolean equals(Object o) {
		return (o instanceof Primitive) && value.equals(((Primitive) o).value);
	}

	/**
	 * The hash comes from the same boxed value as equals, so equal Primitives hash alike in a
	 * Hashtable.
	 */
	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value.toString();
	}
}
