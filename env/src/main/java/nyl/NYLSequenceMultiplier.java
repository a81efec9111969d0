/*
 * Supplies the repeat count of a sequence group: the child expression's value when one is given,
 * otherwise FOREVER (255). Both the interpreter and the BX compiler use it.
 */
package nyl;

public class NYLSequenceMultiplier extends SimpleNode
{
	public NYLSequenceMultiplier(int id) {
		super(id);
	}

	public Object eval(CallStack callstack, Interpreter interpreter)
		throws EvalError
	{
		interpreter.currentLine = lineNumber;
		if (jjtGetNumChildren() > 0)
			return ((SimpleNode)jjtGetChild(0)).eval(callstack, interpreter);
		else
			return new Primitive(NYLSequence.FOREVER);
	}

	public void compileBX(CompilerBX compiler) {
		int n = jjtGetNumChildren();
		if (n == 0)
			compiler.addCode(String.valueOf(NYLSequence.FOREVER));
		else
			((SimpleNode)jjtGetChild(0)).compileBX(compiler);
	}
}
