package nyl;

/**
 * A variable declaration, with or without its first value; without one a variable starts at 0,
 * false or the empty sequence.
 */
public class NYLTypedVariableDeclaration extends SimpleNode {
	/**
	 * Matches the Dim size 1 To 48 emitted for seq variables; every seq variable is a fixed
	 * 48-element array.
	 */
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
			// An empty seq still holds ENDSEQ, so SeqHandler finds its end at once.
			value = new Seq();
			((Seq) value).add(NYLSequence.ENDSEQ);
		}
		// The name goes into the current frame, so a declaration inside a function shadows a
		// global of that name.
		callstack.top().declareVariable(name, value);
		return Primitive.VOID;
	}

	public void compileDimBX(CompilerBX compiler) {
		// getType does not use the namespace, so null is passed.
		Class type = ((NYLType) jjtGetChild(0)).getType(null);
		// Recorded so later compilation can look up the variable's type; NYLMethodDeclaration
		// restores the table after each function.
		compiler.types.put(name, type);
		compiler.addCode("Dim " + name + (type == Seq.class ? "(1 To " + BX_SEQ_SIZE + ")" : "") + " As ");
		((NYLType) jjtGetChild(0)).compileBX(compiler);
	}

	public void compileInitBX(CompilerBX compiler) {
		if (jjtGetNumChildren() > 1) {
			compiler.newLine();
			NYLAssignment.compileValueBX(compiler, name, (SimpleNode) jjtGetChild(1));
		}
	}

	/**
	 * A name that its routine already declared, in another block, gets no second Dim, only its value.
	 */
	public void compileBX(CompilerBX compiler) {
		if (compiler.declareLocal(name)) {
			compileDimBX(compiler);
			compileInitBX(compiler);
		} else if (jjtGetNumChildren() > 1)
			NYLAssignment.compileValueBX(compiler, name, (SimpleNode) jjtGetChild(1));
	}
}
