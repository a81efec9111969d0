package nyl;

public class NYLWhileStatement extends SimpleNode implements ParserConstants {
	public NYLWhileStatement(int id) {
		super(id);
	}

	/**
	 * Runs the loop; a break ends it, a return ends it and is handed on, a continue goes on to the
	 * update and the next test.
	 */
	static Object loop(SimpleNode condition, SimpleNode update, SimpleNode body, SimpleNode node,
			CallStack callstack, Interpreter interpreter) throws EvalError {
		// A null condition means no test: the loop runs until a break or return.
		while (condition == null || NYLIfStatement.test(condition.eval(callstack, interpreter), node)) {
			interpreter.pauseCheck();
			Object result = body.eval(callstack, interpreter);
			if (result instanceof ReturnControl) {
				if (((ReturnControl) result).kind == BREAK)
					break;
				if (((ReturnControl) result).kind == RETURN)
					return result;
			}
			if (update != null)
				update.eval(callstack, interpreter);
		}
		// A break and a normal end both give VOID, so a break never travels past this loop.
		return Primitive.VOID;
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		interpreter.currentLine = lineNumber;
		return loop((SimpleNode) jjtGetChild(0), null, (SimpleNode) jjtGetChild(1), this, callstack, interpreter);
	}

	/**
	 * Do While ... Loop, with the label that a continue jumps to before the update.
	 */
	static void compileLoopBX(CompilerBX compiler, SimpleNode condition, SimpleNode update, SimpleNode body) {
		String saveLabel = compiler.continueLabel;
		// loopCount gives each loop its own label, and the saved label is restored afterwards, so
		// nested loops each jump to their own.
		compiler.continueLabel = "NYLCONTINUE" + (++compiler.loopCount);
		compiler.addCode("Do While ");
		if (condition == null)
			compiler.addCode("True");
		else
			condition.compileBX(compiler);
		NYLIfStatement.compileBodyBX(compiler, body);
		compiler.newLine();
		compiler.addCode(compiler.continueLabel + ":");
		if (update != null)
			NYLIfStatement.compileBodyBX(compiler, update);
		compiler.newLine();
		compiler.addCode("Loop");
		compiler.continueLabel = saveLabel;
	}

	public void compileBX(CompilerBX compiler) {
		compileLoopBX(compiler, (SimpleNode) jjtGetChild(0), null, (SimpleNode) jjtGetChild(1));
	}
}
