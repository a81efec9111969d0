/*
 * Evaluates a primary expression by passing the first child through each following suffix node in
 * order, each doSuffix taking the previous result.
 */
package nyl;

class NYLPrimaryExpression extends SimpleNode
{
	NYLPrimaryExpression(int id) { super(id); }

	public Object eval(CallStack callstack, Interpreter interpreter)
		throws EvalError
	{
		interpreter.currentLine = lineNumber;
		Object obj = jjtGetChild(0);
		int n = jjtGetNumChildren();
		for(int i=1; i<n; i++)
			obj = ((NYLPrimarySuffix) jjtGetChild(i)).doSuffix(obj, callstack, interpreter);

		// A suffix may hand back a node instead of a value, so a leftover node is resolved here;
		// with no suffixes the first child itself is resolved.
		if (obj instanceof SimpleNode) {
			if (obj instanceof NYLAmbiguousName)
				obj = ((NYLAmbiguousName)obj).toObject(callstack, interpreter);
			else
				obj = ((SimpleNode)obj).eval(callstack, interpreter);
		}

		return obj;
	}

	public void compileBX(CompilerBX compiler) {
		// A call compiles through its suffix, which names the function.
		((SimpleNode) jjtGetChild(jjtGetNumChildren() - 1)).compileBX(compiler);
	}
}
