/*
 * Builds sequence literals by parsing and evaluating a one-line declaration in a fresh
 * interpreter, then reads the bytes of the resulting Seq up to its end byte. The expected lists
 * show each unit as its value byte then its duration byte, and every sequence ending in 250.
 */
package nyl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The bytes that sequence literals build: units, codas, pauses, groups and their repeats. */
public class SequenceBytesTest {
	private static List<Integer> bytes(String literal) throws Exception {
		SimpleNode root = new Parser(new StringReader("seq s = " + literal + ";")).CompilationUnit();
		Interpreter interpreter = new Interpreter(new StringReader(""), System.out, System.err, false);
		CallStack callstack = new CallStack(interpreter.globalNameSpace);
		((SimpleNode) root.jjtGetChild(0)).eval(callstack, interpreter);
		// The declaration put s in the callstack's top namespace, the interpreter's global one.
		Seq seq = (Seq) callstack.top().getVariableImpl("s", false);
		List<Integer> list = new ArrayList<>();
		// Reads until NYLSequence.ENDSEQ, so a sequence without it would be read past its end.
		for (int i = 0; list.isEmpty() || list.get(list.size() - 1) != NYLSequence.ENDSEQ; i++)
			list.add(seq.get(i));
		return list;
	}

	@Test
	public void unitsCodasAndPausesTakeTwoBytes() throws Exception {
		assertEquals(asList(1, 5, 0, 5, 250), bytes("[1:5, 0:5]"));
		// The parts of a unit are evaluated, so 1 + 1:2 * 3 gives 2 and 6.
		assertEquals(asList(251, 4, 251, 254, 7, 254, 2, 6, 250), bytes("[:4, :, 7:, 1 + 1:2 * 3]"));
	}

	@Test
	public void groupsNestWithTheirRepeatCounts() throws Exception {
		// A group without a count adds no bytes of its own.
		assertEquals(asList(1, 1, 250), bytes("[(1:1)]"));
		assertEquals(asList(1, 1, 0, 1, 250), bytes("[(1:1, 0:1)]"));
		assertEquals(asList(253, 255, 255, 1, 1, 252, 250), bytes("[(1:1)*]"));
		// A counted group opens with 253 and its count twice and closes with 252; the outer
		// group's bytes enclose the inner group's.
		assertEquals(asList(253, 3, 3, 253, 2, 2, 1, 2, 252, 0, 1, 252, 250), bytes("[((1:2)*2, 0:1)*3]"));
	}

	@Test
	public void aLiteralEvaluatedAgainBuildsTheSameBytes() throws Exception {
		SimpleNode root = new Parser(new StringReader("seq s = [1:1];")).CompilationUnit();
		Interpreter interpreter = new Interpreter(new StringReader(""), System.out, System.err, false);
		// The literal node is the first child of the declaration's second child; eval is then
		// called with no callstack.
		NYLSequence literal = (NYLSequence) root.jjtGetChild(0).jjtGetChild(1).jjtGetChild(0);
		Seq first = (Seq) literal.eval(null, interpreter);
		Seq again = (Seq) literal.eval(null, interpreter);
		assertEquals(asList(1, 1, 250), asList(again.get(0), again.get(1), again.get(2)));
		// first must still end after its three bytes, showing that evaluating the literal again
		// built a new Seq.
		try {
			first.get(3);
			fail("the first sequence grew");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
}
