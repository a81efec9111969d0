package nyl;

/**
 * A name: a variable's value, or, followed by arguments, the function that NYLPrimarySuffix calls.
 */
public class NYLAmbiguousName extends SimpleNode {
	public String text;

	public NYLAmbiguousName(int id) {
		super(id);
	}

	public Object toObject(CallStack callstack, Interpreter interpreter) throws EvalError {
		Object value = callstack.top().getVariableImpl(text, true);
		// A null lookup means the name was never declared, and this node's line is reported.
		if (value == null)
			throw new EvalError("Undeclared variable: " + text, this);
		return value;
	}

	public void compileBX(CompilerBX compiler) {
		compiler.addCode(text);
	}
}
