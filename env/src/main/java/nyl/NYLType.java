package nyl;

public class NYLType extends SimpleNode {
	public NYLType(int id) {
		super(id);
	}

	public Class getType(NameSpace namespace) {
		return ((NYLPrimitiveType) jjtGetChild(0)).getType();
	}

	public void compileBX(CompilerBX compiler) {
		((NYLPrimitiveType) jjtGetChild(0)).emitBX(compiler);
	}

	/**
	 * The language type of a value: int, boolean or void for a Primitive, else its class.
	 */
	static Class typeOf(Object value) {
		return (value instanceof Primitive) ? ((Primitive) value).getType() : value.getClass();
	}

	/**
	 * Compares exact types, so an int never passes where a boolean or seq is expected, and VOID
	 * passes only for void.
	 */
	static void checkType(Class type, Object value, String what) throws EvalError {
		if (typeOf(value) != type)
			throw new EvalError("Type mismatch: " + what + " must be " + (type == Seq.class ? "seq" : type.getName()));
	}
}
