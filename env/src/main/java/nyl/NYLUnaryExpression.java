/*
 * Evaluates and compiles -x and !x; the compiled operand is always parenthesised.
 */
package nyl;

/**
 * -x on an int, !x on a boolean.
 */
public class NYLUnaryExpression extends SimpleNode implements ParserConstants {
	public int kind;

	public NYLUnaryExpression(int id) {
		super(id);
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		Object value = ((SimpleNode) jjtGetChild(0)).eval(callstack, interpreter);
		// BANG needs a boolean. Any other kind is taken as minus and needs an int.
		if (kind == BANG)
			return new Primitive(!NYLIfStatement.test(value, this));
		NYLType.checkType(Integer.TYPE, value, "the operand of -");
		return new Primitive(-((Primitive) value).intValue());
	}

	public void compileBX(CompilerBX compiler) {
		// The parentheses keep the operand whole, so -(a + b) does not become -a + b.
		compiler.addCode(kind == BANG ? "Not (" : "-(");
		((SimpleNode) jjtGetChild(0)).compileBX(compiler);
		compiler.addCode(")");
	}
}
