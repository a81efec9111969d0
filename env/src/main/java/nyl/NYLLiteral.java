/*
 * Returns its stored value unchanged on each evaluation and compiles it as BasicX source.
 */
package nyl;

/**
 * An int, boolean or string literal.
 */
public class NYLLiteral extends SimpleNode {
	public Object value;

	public NYLLiteral(int id) {
		super(id);
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		return value;
	}

	public void compileBX(CompilerBX compiler) {
		// Strings get double quotes and booleans become True or False. Ints are written through
		// toString, for example 42.
		if (value instanceof String)
			compiler.addCode("\"" + value + "\"");
		else if (NYLType.typeOf(value) == Boolean.TYPE)
			compiler.addCode(value.equals(new Primitive(true)) ? "True" : "False");
		else
			compiler.addCode(value.toString());
	}
}
