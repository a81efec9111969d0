/*
 * Evaluates a two-operand expression to a new Primitive and compiles it to a parenthesised BasicX
 * expression with the operator translated.
 */
package nyl;

/**
 * The two-operand operators: && and || on booleans (the right side only when needed), == and != on
 * two values of one type, the others on ints.
 */
public class NYLBinaryExpression extends SimpleNode implements ParserConstants {
	public int kind;

	public NYLBinaryExpression(int id) {
		super(id);
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		Object left = ((SimpleNode) jjtGetChild(0)).eval(callstack, interpreter);
		if (kind == AND || kind == OR) {
			// The left side alone decides the result when it is true for || or false for &&. For
			// example, false && x returns false without evaluating x, so x's errors and side
			// effects never happen.
			boolean value = NYLIfStatement.test(left, this);
			if (value == (kind == OR))
				return new Primitive(value);
			return new Primitive(NYLIfStatement.test(((SimpleNode) jjtGetChild(1)).eval(callstack, interpreter), this));
		}
		Object right = ((SimpleNode) jjtGetChild(1)).eval(callstack, interpreter);
		if (kind == EQ || kind == NE) {
			// Only Primitives of one type compare, so 1 == true is an error. The comparison uses
			// Primitive.equals, which compares the boxed values.
			if (!(left instanceof Primitive) || NYLType.typeOf(left) != NYLType.typeOf(right))
				throw new EvalError("Cannot compare " + left + " with " + right, this);
			return new Primitive(left.equals(right) == (kind == EQ));
		}
		if (NYLType.typeOf(left) != Integer.TYPE || NYLType.typeOf(right) != Integer.TYPE)
			throw new EvalError("Operator " + tokenImage[kind] + " needs int values", this);
		int a = ((Primitive) left).intValue();
		int b = ((Primitive) right).intValue();
		// The zero divisor is caught before the switch so that the program gets an EvalError on
		// this node instead of an ArithmeticException.
		if ((kind == SLASH || kind == REM) && b == 0)
			throw new EvalError("Division by zero", this);
		switch (kind) {
			case PLUS: return new Primitive(a + b);
			case MINUS: return new Primitive(a - b);
			case STAR: return new Primitive(a * b);
			case SLASH: return new Primitive(a / b);
			case REM: return new Primitive(a % b);
			case LT: return new Primitive(a < b);
			case LE: return new Primitive(a <= b);
			case GT: return new Primitive(a > b);
			// GE is the only kind left after the cases above, so it takes the default.
			default: return new Primitive(a >= b);
		}
	}

	public void compileBX(CompilerBX compiler) {
		String op;
		switch (kind) {
			case OR: op = " Or "; break;
			case AND: op = " And "; break;
			case EQ: op = " = "; break;
			case NE: op = " <> "; break;
			// SLASH becomes the integer-division operator \ and REM becomes Mod; the run-time /
			// and % also work on ints.
			case SLASH: op = " \\ "; break;
			case REM: op = " Mod "; break;
			// The other operators keep their token image without its quotes, so "+" gives " + "
			// and "<=" gives " <= ".
			default: op = " " + tokenImage[kind].substring(1, tokenImage[kind].length() - 1) + " ";
		}
		compiler.addCode("(");
		((SimpleNode) jjtGetChild(0)).compileBX(compiler);
		compiler.addCode(op);
		((SimpleNode) jjtGetChild(1)).compileBX(compiler);
		compiler.addCode(")");
	}
}
