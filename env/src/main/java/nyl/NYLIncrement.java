/*
 * Adds or subtracts one on an int variable and returns the new value, whichever side the operator
 * is on.
 */
package nyl;

/**
 * name++ or name-- (either side), on an int variable.
 */
public class NYLIncrement extends SimpleNode implements ParserConstants {
	public int kind;

	public NYLIncrement(int id) {
		super(id);
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		interpreter.currentLine = lineNumber;
		String name = ((NYLAmbiguousName) jjtGetChild(0)).text;
		Object old = ((NYLAmbiguousName) jjtGetChild(0)).toObject(callstack, interpreter);
		NYLType.checkType(Integer.TYPE, old, name);
		// For x equal to 5, INCR stores and returns 6, and any other kind stores and returns 4.
		// The variable must already hold an int.
		Primitive value = new Primitive(((Primitive) old).intValue() + (kind == INCR ? 1 : -1));
		callstack.top().setVariable(name, value);
		return value;
	}

	public void compileBX(CompilerBX compiler) {
		String name = ((NYLAmbiguousName) jjtGetChild(0)).text;
		compiler.addCode(name + " = " + name + (kind == INCR ? " + 1" : " - 1"));
	}
}
