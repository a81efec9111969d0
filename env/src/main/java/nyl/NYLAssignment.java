/*
 * Runs and compiles an assignment. At run time a plain name must already be declared and keeps the
 * type of its current value. An out target evaluates its pin first, then the value: a seq goes to
 * the board, and a boolean (as 1 or 0) or an int goes to SeqHandler. The compiled form writes name
 * = value for a variable, and a sequence literal is filled in place by NYLSequence under the
 * target's name. An out target becomes a Call to NYLONSetOutSEQ or NYLONSetOutINT.
 */
package nyl;

import env.NylonApp;

/**
 * name = value, or out[pin] = value: an int or boolean drives the out directly, a seq hands it to
 * the sequencer.
 */
public class NYLAssignment extends SimpleNode {
	public NYLAssignment(int id) {
		super(id);
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		interpreter.currentLine = lineNumber;
		SimpleNode target = (SimpleNode) jjtGetChild(0);
		if (target instanceof NYLOutPinExpression) {
			NYLOutPinExpression out = (NYLOutPinExpression) target;
			out.eval(callstack, interpreter);
			Object value = ((SimpleNode) jjtGetChild(1)).eval(callstack, interpreter);
			// Evaluating the value can move currentLine elsewhere, for example into a called
			// function's body, so it is set back so that the type check below reports this line.
			interpreter.currentLine = lineNumber;
			if (value instanceof Seq)
				NylonApp.board.setOutput(out.pin, (Seq) value);
			else if (NYLType.typeOf(value) == Boolean.TYPE)
				SeqHandler.instance.NYLONSetOutINT(out.pin, ((Primitive) value).booleanValue() ? 1 : 0);
			else {
				NYLType.checkType(Integer.TYPE, value, "the value of out[" + out.pin + "]");
				SeqHandler.instance.NYLONSetOutINT(out.pin, ((Primitive) value).intValue());
			}
			return value;
		}
		String name = ((NYLAmbiguousName) target).text;
		Object value = ((SimpleNode) jjtGetChild(1)).eval(callstack, interpreter);
		// The lookup goes up through the parent scopes, and null means no scope declared the name.
		// The check below uses the old value's type, so an int variable given true is a type
		// mismatch.
		Object old = callstack.top().getVariableImpl(name, true);
		if (old == null)
			throw new EvalError("Undeclared variable: " + name, this);
		NYLType.checkType(NYLType.typeOf(old), value, name);
		callstack.top().setVariable(name, value);
		return value;
	}

	/**
	 * The sequence literal that node stands for, or null.
	 */
	static NYLSequence sequenceOf(SimpleNode node) {
		if (node instanceof NYLPrimaryExpression && node.jjtGetChild(0) instanceof NYLSequence)
			return (NYLSequence) node.jjtGetChild(0);
		return null;
	}

	static void compileValueBX(CompilerBX compiler, String name, SimpleNode value) {
		NYLSequence sequence = sequenceOf(value);
		if (sequence != null) {
			sequence.name = name;
			sequence.compileBX(compiler);
			return;
		}
		compiler.addCode(name + " = ");
		value.compileBX(compiler);
	}

	public void compileBX(CompilerBX compiler) {
		SimpleNode target = (SimpleNode) jjtGetChild(0);
		SimpleNode value = (SimpleNode) jjtGetChild(1);
		if (target instanceof NYLAmbiguousName) {
			compileValueBX(compiler, ((NYLAmbiguousName) target).text, value);
			return;
		}
		String seqName = null;
		if (sequenceOf(value) != null) {
			// A sequence literal sent to an out is first filled into a fresh array, NYLTEMPSEQ0,
			// NYLTEMPSEQ1 and so on; compileBX of Interpreter resets the counter to 0 for each
			// compile.
			seqName = "NYLTEMPSEQ" + NYLSequence.TEMP_NYL_SEQ++;
			compiler.addCode("Dim " + seqName + "(1 To " + NYLTypedVariableDeclaration.BX_SEQ_SIZE + ") As Byte");
			compileValueBX(compiler, seqName, value);
			compiler.newLine();
		} else if (value.jjtGetNumChildren() == 1 && value.jjtGetChild(0) instanceof NYLAmbiguousName
				&& compiler.types.get(((NYLAmbiguousName) value.jjtGetChild(0)).text) == Seq.class) {
			seqName = ((NYLAmbiguousName) value.jjtGetChild(0)).text;
		}
		compiler.addCode("Call " + (seqName != null ? "NYLONSetOutSEQ(" : "NYLONSetOutINT("));
		((SimpleNode) target.jjtGetChild(0)).compileBX(compiler);
		compiler.addCode(", ");
		if (seqName != null)
			compiler.addCode(seqName);
		else
			compiler.compileAs(Integer.TYPE, value);
		compiler.addCode(")");
	}
}
