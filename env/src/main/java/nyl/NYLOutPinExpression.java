/*
 * Checks an output pin number at run time: the first child is evaluated, turned into an int and
 * stored in pin, then must lie between 0 and numOutputs minus 1, else an EvalError is raised. eval
 * itself returns null.
 */
package nyl;

import env.NylonApp;

public class NYLOutPinExpression extends SimpleNode
{

	public NYLOutPinExpression(int id) {
		super(id);
	}

	public int pin;

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		interpreter.currentLine = lineNumber;
		if (jjtGetNumChildren() == 0) {
			throw new EvalError("Badly formed output pin expression", this);
		}
		Object result = ((SimpleNode)jjtGetChild(0)).eval(callstack, interpreter);
		try {
			pin = ((Primitive)result).intValue();
		} catch (Exception e) {
			throw new EvalError("Bad type in output pin expression", this);
		}
		if (pin < 0) {
			throw new EvalError("Output pin expression out of bounds: "+pin, this);
		}
		// Pin is already stored when this fails, so it keeps the bad value; with numOutputs 8,
		// pins 0 to 7 pass and 8 fails.
		if (pin >= NylonApp.board.numOutputs) {
			throw new EvalError("Output pin expression out of bounds: "+pin, this);
		}
		return null;
	}

	public NYLOutPinExpression(Parser p, int id) {
		super(id);
	}
}
