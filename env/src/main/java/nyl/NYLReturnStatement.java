package nyl;

class NYLReturnStatement extends SimpleNode implements ParserConstants
{
	public int kind;

	NYLReturnStatement(int id) { super(id); }

	public void compileBX(CompilerBX compiler) {
		if (kind == BREAK) {
			compiler.addCode("Exit Do");
			return;
		}
		if (kind == CONTINUE) {
			compiler.addCode("GoTo " + compiler.continueLabel);
			return;
		}
		// The main code and void functions are Subs, which return no value.
		if (compiler.currentFunction.equals("") || compiler.isVoidFunction(compiler.currentFunction)) {
			compiler.addCode("Exit Sub");
			return;
		}
		// The flag is saved and turned off so the return expression stays on the assignment line;
		// it is restored at the end.
		boolean saveEndLine = compiler.endLineOnFunctionCall;
		compiler.endLineOnFunctionCall = false;
		if (jjtGetNumChildren() > 0) {
			// assign the return value to the function name
			compiler.addCode(compiler.currentFunction + " = ");
			((SimpleNode)jjtGetChild(0)).compileBX(compiler);
		} else {
			// no return value given, so return 0
			compiler.addCode(compiler.currentFunction + " = 0");
		}
		compiler.newLine();
		compiler.addCode("Exit Function");
		compiler.endLineOnFunctionCall = saveEndLine;
	}

	public Object eval(CallStack callstack, Interpreter interpreter)
		throws EvalError
	{
		Object value;
		interpreter.currentLine = lineNumber;
		if(jjtGetNumChildren() > 0)
			value = ((SimpleNode)jjtGetChild(0)).eval(callstack, interpreter);
		else
			value = Primitive.VOID;
		// The kind is passed along so the caller can tell which control statement produced this.
		return new ReturnControl(kind, value);
	}
}
