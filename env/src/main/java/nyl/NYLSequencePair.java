/*
 * Writes one sequence pair as two bytes, either appended to a Seq at run time or as two BX array
 * assignments at compile time. A missing value is filled with a marker. With one child, a coda
 * pair gives value then CODA and any other pair gives NOVALUE then value; with no children it
 * gives NOVALUE then CODA.
 */
package nyl;

public class NYLSequencePair extends SimpleNode
{
	public NYLSequencePair(int id) {
		super(id);
	}

	public NYLSequencePair(Parser p, int id) {
		super(id);
	}

	/**
	 * Set for a coda pair; it only matters when the pair has exactly one child.
	 */
	public boolean isCoda = false;

	public void buildSequence(Seq seq, CallStack callstack, Interpreter interpreter)
		throws EvalError
	{
		int n = jjtGetNumChildren();

		Object result;

		// two values
		if (n > 1)
		{
			result = ((SimpleNode)jjtGetChild(0)).eval(callstack, interpreter);
			seq.add(((Primitive)result).intValue());

			result = ((SimpleNode)jjtGetChild(1)).eval(callstack, interpreter);
			seq.add(((Primitive)result).intValue());
		}
		else if (n == 1)
		{
			result = ((SimpleNode)jjtGetChild(0)).eval(callstack, interpreter);

			// coda
			if (isCoda)
			{
				seq.add(((Primitive)result).intValue());
				seq.add(NYLSequence.CODA);
			}
			// missing first value
			else
			{
				// A single non-coda value of 40 adds NOVALUE (251), then 40.
				seq.add(NYLSequence.NOVALUE);
				seq.add(((Primitive)result).intValue());
			}
		}
		else if (n == 0)
		{
			seq.add(NYLSequence.NOVALUE);
			seq.add(NYLSequence.CODA);
		}
	}

	/**
	 * A unit always takes two bytes.
	 */
	public int byteLength() {
		return 2;
	}

	public int compileSeqBX(CompilerBX compiler, String seqName, int byteIndex) {

		int n = jjtGetNumChildren();
		boolean saveEndLine = compiler.endLineOnFunctionCall;

		// endLineOnFunctionCall is off while value expressions are written inside CByte(...), and
		// the earlier setting is put back before returning.
		compiler.endLineOnFunctionCall = false;

		// two values
		if (n == 2)
		{
			// Each value is wrapped in CByte so the array element receives a byte; from index 4 a
			// two-value pair fills elements 4 and 5 and returns 6.
			compiler.addCode(seqName + "(" + byteIndex + ") = CByte(");
			((SimpleNode)jjtGetChild(0)).compileBX(compiler);
			compiler.addCode(")");
			byteIndex++;
			compiler.newLine();

			compiler.addCode(seqName + "(" + byteIndex + ") = CByte(");
			((SimpleNode)jjtGetChild(1)).compileBX(compiler);
			compiler.addCode(")");
			byteIndex++;
			compiler.newLine();
		}
		else if (n == 1)
		{
			// coda
			if (isCoda)
			{
				compiler.addCode(seqName + "(" + byteIndex + ") = CByte(");
				((SimpleNode)jjtGetChild(0)).compileBX(compiler);
				compiler.addCode(")");
				byteIndex++;
				compiler.newLine();

				compiler.addCode(seqName + "(" + byteIndex + ") = " + NYLSequence.CODA);
				byteIndex++;
				compiler.newLine();
			}
			// missing first value
			else
			{
				compiler.addCode(seqName + "(" + byteIndex + ") = " + NYLSequence.NOVALUE);
				byteIndex++;
				compiler.newLine();

				compiler.addCode(seqName + "(" + byteIndex + ") = CByte(");
				((SimpleNode)jjtGetChild(0)).compileBX(compiler);
				compiler.addCode(")");
				byteIndex++;
				compiler.newLine();
			}
		}
		else if (n == 0)
		{
			compiler.addCode(seqName + "(" + byteIndex + ") = " + NYLSequence.NOVALUE);
			byteIndex++;
			compiler.newLine();
			compiler.addCode(seqName + "(" + byteIndex + ") = " + NYLSequence.CODA);
			byteIndex++;
			compiler.newLine();
		}

		compiler.endLineOnFunctionCall = saveEndLine;

		return byteIndex;
	}
}
