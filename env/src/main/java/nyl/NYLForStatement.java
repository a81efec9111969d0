/*
 * The children are the init, condition and update, each only when its flag is set, in that order,
 * and then the body, which is always the last child.
 */
package nyl;

/**
 * for (init; condition; update) body: the init's variable belongs to the loop alone.
 */
public class NYLForStatement extends SimpleNode {
	public boolean hasInit;
	public boolean hasCondition;
	public boolean hasUpdate;

	public NYLForStatement(int id) {
		super(id);
	}

	private SimpleNode part(boolean present, int index) {
		return present ? (SimpleNode) jjtGetChild(index) : null;
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		interpreter.currentLine = lineNumber;
		int i = hasInit ? 1 : 0;
		SimpleNode condition = part(hasCondition, i);
		// For example, with no init but with a condition and an update, the condition is child 0
		// and the update child 1; with all three present they are children 1 and 2.
		SimpleNode update = part(hasUpdate, hasCondition ? i + 1 : i);
		// The scope is pushed before the init runs, so a variable the init declares is dropped
		// when the loop ends.
		callstack.push(new BlockNameSpace(callstack.top()));
		try {
			if (hasInit)
				((SimpleNode) jjtGetChild(0)).eval(callstack, interpreter);
			return NYLWhileStatement.loop(condition, update, (SimpleNode) jjtGetChild(jjtGetNumChildren() - 1), this,
					callstack, interpreter);
		} finally {
			callstack.pop();
		}
	}

	public void compileBX(CompilerBX compiler) {
		int i = hasInit ? 1 : 0;
		// The compiled init comes just before the Do While line, in the enclosing routine.
		if (hasInit) {
			((SimpleNode) jjtGetChild(0)).compileBX(compiler);
			compiler.newLine();
		}
		NYLWhileStatement.compileLoopBX(compiler, part(hasCondition, i), part(hasUpdate, hasCondition ? i + 1 : i),
				(SimpleNode) jjtGetChild(jjtGetNumChildren() - 1));
	}
}
