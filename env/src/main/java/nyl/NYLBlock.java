/*
 * Runs a block's statements in a scope of their own, and compiles them one line each.
 */
package nyl;

public class NYLBlock extends SimpleNode {
	public NYLBlock(int id) {
		super(id);
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		// The new scope sits below the current top. The finally pops it even when a statement
		// throws, so the stack stays balanced for the caller.
		callstack.push(new BlockNameSpace(callstack.top()));
		try {
			return interpreter.evalStatements(this, callstack);
		} finally {
			callstack.pop();
		}
	}

	public void compileBX(CompilerBX compiler) {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			compiler.newLine();
			((SimpleNode) jjtGetChild(i)).compileBX(compiler);
		}
	}
}
