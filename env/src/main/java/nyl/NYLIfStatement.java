/*
 * Runs an if with an optional else. The children are the condition, the then-body and, when
 * present, the else-body. The branch's result is returned, so a return, break or continue inside
 * it reaches the loop or function around it.
 */
package nyl;

public class NYLIfStatement extends SimpleNode {
	public NYLIfStatement(int id) {
		super(id);
	}

	/**
	 * The value of a condition, which must be a boolean.
	 */
	static boolean test(Object value, SimpleNode node) throws EvalError {
		// Only a boolean passes, so a condition of 1 is an error rather than true. Loops, && and
		// || and ! use this test too.
		if (NYLType.typeOf(value) != Boolean.TYPE)
			throw new EvalError("Condition must be boolean", node);
		return ((Primitive) value).booleanValue();
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		interpreter.currentLine = lineNumber;
		if (test(((SimpleNode) jjtGetChild(0)).eval(callstack, interpreter), this))
			return ((SimpleNode) jjtGetChild(1)).eval(callstack, interpreter);
		if (jjtGetNumChildren() > 2)
			return ((SimpleNode) jjtGetChild(2)).eval(callstack, interpreter);
		// When the condition is false and there is no else, the statement gives VOID.
		return Primitive.VOID;
	}

	/**
	 * A body that is a single statement gets its own line, as a block's statements do.
	 */
	static void compileBodyBX(CompilerBX compiler, SimpleNode body) {
		compiler.indent++;
		// A block's compileBX already starts each of its statements on a new line, so only a
		// single statement needs one here.
		if (!(body instanceof NYLBlock))
			compiler.newLine();
		body.compileBX(compiler);
		compiler.indent--;
	}

	public void compileBX(CompilerBX compiler) {
		compiler.addCode("If ");
		((SimpleNode) jjtGetChild(0)).compileBX(compiler);
		compiler.addCode(" Then");
		compileBodyBX(compiler, (SimpleNode) jjtGetChild(1));
		if (jjtGetNumChildren() > 2) {
			compiler.newLine();
			compiler.addCode("Else");
			compileBodyBX(compiler, (SimpleNode) jjtGetChild(2));
		}
		compiler.newLine();
		compiler.addCode("End If");
	}
}
