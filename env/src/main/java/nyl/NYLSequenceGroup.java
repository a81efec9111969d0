/*
 * Turns a group of sequence pairs and nested groups into sequence bytes, at run time into a Seq
 * and at compile time as BX array assignments. A group whose last child is a multiplier is wrapped
 * as NEST, count, count, body, UNNEST; any other group just concatenates its children's bytes.
 * byteLength predicts the compiled size, and compileSeqBX returns the next free index so that
 * callers can chain groups and pairs one after another.
 */
package nyl;

public class NYLSequenceGroup extends SimpleNode
{
	public NYLSequenceGroup(int id) {
		super(id);
	}

	public NYLSequenceGroup(Parser p, int id) {
		super(id);
	}

	public void buildSequence(Seq seq, CallStack callstack, Interpreter interpreter)
		throws EvalError
	{
		int n = jjtGetNumChildren();
		SimpleNode node;

		// special case, only one child
		if ((n == 1) && (jjtGetChild(0) instanceof NYLSequencePair))
		{
			((NYLSequencePair)jjtGetChild(0)).buildSequence(seq, callstack, interpreter);
			return;
		}

		// repeated group
		if (jjtGetChild(n-1) instanceof NYLSequenceMultiplier)
		{
			seq.add(NYLSequence.NEST);
			// The count is evaluated once and written twice, so a count of 3 gives NEST, 3, 3,
			// then the body.
			Object result = ((SimpleNode)jjtGetChild(n-1)).eval(callstack, interpreter);
			seq.add(((Primitive)result).intValue());
			seq.add(((Primitive)result).intValue());

			// Only the children before the multiplier form the body, so the loop stops at n-1.
			for(int i = 0; i < n-1; i++)
			{
				node = (SimpleNode)jjtGetChild(i);
				if (node instanceof NYLSequencePair)
					((NYLSequencePair)node).buildSequence(seq, callstack, interpreter);
				else if (node instanceof NYLSequenceGroup)
					((NYLSequenceGroup)node).buildSequence(seq, callstack, interpreter);
			}

			seq.add(NYLSequence.UNNEST);
		}
		// plain group
		else
		{
			for(int i = 0; i < n; i++)
			{
				node = (SimpleNode)jjtGetChild(i);
				if (node instanceof NYLSequencePair)
					((NYLSequencePair)node).buildSequence(seq, callstack, interpreter);
				else if (node instanceof NYLSequenceGroup)
					((NYLSequenceGroup)node).buildSequence(seq, callstack, interpreter);
			}
		}
	}

	// returns the next free byte index after the compiled group
	public int compileSeqBX(CompilerBX compiler, String seqName, int byteIndex) {
		int n = jjtGetNumChildren();
		SimpleNode node;
		boolean saveEndLine = compiler.endLineOnFunctionCall;

		// endLineOnFunctionCall is switched off while this group writes expressions into
		// assignment lines it has already started, and it is restored before returning.
		compiler.endLineOnFunctionCall = false;

		// special case, only one child
		if ((n == 1) && (jjtGetChild(0) instanceof NYLSequencePair)) {
			byteIndex = ((NYLSequencePair)jjtGetChild(0)).compileSeqBX(compiler, seqName, byteIndex);
		} else {

			if (jjtGetChild(n-1) instanceof NYLSequenceMultiplier) {
				// repeated group
				compiler.addCode(seqName + "(" + byteIndex + ") = " + NYLSequence.NEST);
				compiler.newLine();
				byteIndex++;

				compiler.addCode(seqName + "(" + byteIndex + ") = ");
				((NYLSequenceMultiplier)jjtGetChild(n-1)).compileBX(compiler);
				compiler.newLine();
				byteIndex++;

				// The second count slot copies the first element instead of compiling the
				// multiplier expression again, so that expression is written once.
				compiler.addCode(seqName + "(" + byteIndex + ") = " + seqName + "(" + (byteIndex-1) + ")"); // count is placed twice
				compiler.newLine();
				byteIndex++;

				for (int i = 0; i < n-1; i++) {
					node = (SimpleNode)jjtGetChild(i);

					if (node instanceof NYLSequencePair)
						byteIndex = ((NYLSequencePair)node).compileSeqBX(compiler, seqName, byteIndex);
					else if (node instanceof NYLSequenceGroup)
						byteIndex = ((NYLSequenceGroup)node).compileSeqBX(compiler, seqName, byteIndex);
				}

				compiler.addCode(seqName + "(" + byteIndex + ") = " + NYLSequence.UNNEST);
				compiler.newLine();
				byteIndex++;
			}
			// plain group
			else
			{
				for(int i = 0; i < n; i++)
				{
					node = (SimpleNode)jjtGetChild(i);
					if (node instanceof NYLSequencePair)
						byteIndex = ((NYLSequencePair)node).compileSeqBX(compiler, seqName, byteIndex);
					else if (node instanceof NYLSequenceGroup)
						byteIndex = ((NYLSequenceGroup)node).compileSeqBX(compiler, seqName, byteIndex);
				}
			}
		}

		compiler.endLineOnFunctionCall = saveEndLine;

		// From index 5, two repeated pairs write NEST at 5, the count at 6 and 7, the pairs at 8
		// to 11 and UNNEST at 12, and 13 is returned.
		return byteIndex;
	}

	public int byteLength() {

		int n = jjtGetNumChildren();
		SimpleNode node;
		int length = 0;

		// repeated group: nest marker, count twice and unnest marker
		if (jjtGetChild(n-1) instanceof NYLSequenceMultiplier)
			length += 4;

		for(int i = 0; i < n; i++)
		{
			node = (SimpleNode)jjtGetChild(i);
			if (node instanceof NYLSequencePair)
				length += ((NYLSequencePair)node).byteLength();
			else if (node instanceof NYLSequenceGroup)
				length += ((NYLSequenceGroup)node).byteLength();
		}

		return length;
	}
}
