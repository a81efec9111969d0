package nyl;

public class NYLSequence extends SimpleNode
{
	/**
	 * Values 233 to 255 are reserved markers, above the 0..100 value and pause ranges, so they
	 * never clash with data bytes.
	 */
	protected static final int FOREVER = 255;
	protected static final int CODA = 254;
	protected static final int NEST = 253;
	protected static final int UNNEST = 252;
	protected static final int NOVALUE = 251;
	protected static final int ENDSEQ = 250;
	protected static final int MARKSEQ = 249; // marks sequence beginning
	protected static final int SEQVAR15 = 248;
	protected static final int SEQVAR14 = 247;
	protected static final int SEQVAR13 = 246;
	protected static final int SEQVAR12 = 245;
	protected static final int SEQVAR11 = 244;
	protected static final int SEQVAR10 = 243;
	protected static final int SEQVAR9 = 242;
	protected static final int SEQVAR8 = 241;
	protected static final int SEQVAR7 = 240;
	protected static final int SEQVAR6 = 239;
	protected static final int SEQVAR5 = 238;
	protected static final int SEQVAR4 = 237;
	protected static final int SEQVAR3 = 236;
	protected static final int SEQVAR2 = 235;
	protected static final int SEQVAR1 = 234;
	protected static final int SEQVAR0 = 233;
	protected static final int MAX_VALUE = 100;
	protected static final int MIN_VALUE = 0;
	protected static final int MAX_PAUSE = 100;
	protected static final int MIN_PAUSE = 0;


	// global vars
	public static int LONGEST_SEQ = 0;
	/**
	 * Static, so the longest length is shared by every sequence compiled in this run.
	 */
	public static int TEMP_NYL_SEQ = 0;

	public String name = "";
	private Seq seq = new Seq();
	private int byteIndex;

	public NYLSequence(int id) {
		super(id);
	}

	public NYLSequence(Parser p, int id) {
		super(id);
	}

	/**
	 * Each unit takes 3 bytes; a sequence with two units and no groups gives 2 + 3 + 3 = 8.
	 */
	public int byteLength() {
		int n = jjtGetNumChildren();
		int length = 2; // account for overhead (marker byte + delimiter byte)
		SimpleNode node;
		for (int i = 0; i < n; i++) {
			node = (SimpleNode)jjtGetChild(i);
			if (node instanceof NYLSequencePair)
				length += 3;
			else if (node instanceof NYLSequenceGroup)
				length += ((NYLSequenceGroup)node).byteLength();
		}
		return length;
	}

	// compile the sequence into BX array element assignments
	public void compileBX(CompilerBX compiler) {
		// Tracks the largest sequence so the BX array can be sized to fit it.
		if (byteLength() > LONGEST_SEQ)
			LONGEST_SEQ = byteLength();

		// The BX array is filled from index 1, not 0.
		byteIndex = 1; // start filling the array at index 1

		compiler.newLine();

		int n = jjtGetNumChildren();
		SimpleNode node;

		// mark beginning of sequence
		compiler.addCode(name + "(" + byteIndex + ") = " + MARKSEQ);
		compiler.newLine();
		byteIndex++;

		for (int i = 0; i < n; i++) {
			node = (SimpleNode)jjtGetChild(i);

			if (node instanceof NYLSequencePair)
				byteIndex = ((NYLSequencePair)node).compileSeqBX(compiler, name, byteIndex);
			else if (node instanceof NYLSequenceGroup)
				byteIndex = ((NYLSequenceGroup)node).compileSeqBX(compiler, name, byteIndex);
		}

		// The end marker uses the index after the last element, so no increment follows it.
		compiler.addCode(name + "(" + byteIndex + ") = " + ENDSEQ);
	}

	// build the sequence in array form
	private void buildSequence(CallStack callstack, Interpreter interpreter)
		throws EvalError
	{
		int n = jjtGetNumChildren();
		SimpleNode node;
		for (int i = 0; i < n; i++)
		{
			node = (SimpleNode)jjtGetChild(i);
			if (node instanceof NYLSequencePair)
				((NYLSequencePair)node).buildSequence(seq, callstack, interpreter);
			else if (node instanceof NYLSequenceGroup)
				((NYLSequenceGroup)node).buildSequence(seq, callstack, interpreter);
		}
		// add the "end of sequence marker"
		seq.add(ENDSEQ);
	}

	// build and return the sequence
	public Object eval(CallStack callstack, Interpreter interpreter)
		throws EvalError
	{
		interpreter.currentLine = lineNumber;

		// Each eval builds a new seq, so a literal evaluated again (in a loop, say) gives the same
		// bytes and leaves the seq it gave before unchanged.
		seq = new Seq();
		buildSequence(callstack, interpreter);
		return seq;
	}
}
