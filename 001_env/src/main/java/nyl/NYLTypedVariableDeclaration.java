package nyl;

/**
 * A variable declaration, with or without its first value; without one a variable starts at 0,
 * false or the empty sequence.
 */
public class NYLTypedVariableDeclaration extends SimpleNode {
	static final int BX_SEQ_SIZE = 48;

	public String name;

	public NYLTypedVariableDeclaration(int id) {
		super(id);
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		interpreter.currentLine = lineNumber;
		Class type = ((NYLType) jjtGetChild(0)).getType(callstack.top());
		Object value;
		if (jjtGetNumChildren() > 1) {
			value = ((SimpleNode) jjtGetChild(1)).eval(callstack, interpreter);
			NYLType.checkType(type, value, name);
		} else if (type == Integer.TYPE) {
			value = new Primitive(0);
		} else if (type == Boolean.TYPE) {
			value = new Primitive(false);
		} else {
			value = new Seq();
			((Seq) value).add(NYLSequence.ENDSEQ);
		}
		callstack.top().declareVariable(name, value);
		return Primitive.VOID;
	}

	public void compileDimBX(CompilerBX compiler) {
		boolean isSeq = ((NYLType) jjtGetChild(0)).getType(null) == Seq.class;
		if (isSeq)
			compiler.seqVariables.addElement(name);
		compiler.addCode("Dim " + name + (isSeq ? "(1 To " + BX_SEQ_SIZE + ")" : "") + " As ");
		((NYLType) jjtGetChild(0)).compileBX(compiler);
	}

	public void compileInitBX(CompilerBX compiler) {
		if (jjtGetNumChildren() > 1) {
			compiler.newLine();
			NYLAssignment.compileValueBX(compiler, name, (SimpleNode) jjtGetChild(1));
		}
	}

	public void compileBX(CompilerBX compiler) {
		compileDimBX(compiler);
		compileInitBX(compiler);
	}
}
