/*
 * Drives the simulated board through programs run as the run button runs them, and through mouse
 * events sent straight to its pins panel, then reads outputs, inputs and debug output back. Output
 * states are sampled over time by watch, and steps trims watch's result so a sequence can be
 * compared from its first on step. The board is opened once and kept for all tests, so the input
 * test toggles its pins back.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Outputs, analog inputs and sequences of programs, on the simulated board and its sequencer. */
public class BoardTest extends NylonTestBase {
	/** The states an output goes through while it is watched, without repeats. */
	private static List<Boolean> watch(int pin, long millis) throws InterruptedException {
		List<Boolean> states = new ArrayList<>();
		// Polls every 5 ms until millis have passed, so a change lasting less than a poll or two
		// can be missed.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			boolean state = NylonApp.board.getOutput(pin);
			// Only a change from the last recorded state is kept, so the list alternates and its
			// size is the number of changes plus one; size 1 means the output never changed.
			if (states.isEmpty() || states.get(states.size() - 1) != state)
				states.add(state);
			Thread.sleep(5);
		}
		return states;
	}

	/** The states of a sequence from its first step, which may come before or after the watch begins. */
	private static List<Boolean> steps(int pin, long millis) throws InterruptedException {
		List<Boolean> states = watch(pin, millis);
		// A leading false is the output still off before the sequence's first on step, e.g.
		// [false, true, false] becomes [true, false].
		if (!states.isEmpty() && !states.get(0))
			states.remove(0);
		return states;
	}

	/**
	 * Out-of-range pins are refused with a message and the failing statement selected, both for a
	 * constant index and for a variable holding -1.
	 */
	@Test
	public void outputsAreDrivenAndCheckedForBounds() throws Exception {
		run("out[3] = true;");
		assertTrue(NylonApp.board.getOutput(3));
		run("out[3] = true; out[3] = 0;");
		assertEquals(false, NylonApp.board.getOutput(3));
		run("out[8] = 1;");
		assertEquals("Output pin expression out of bounds: 8", message());
		run("int p = -1;\nout[p] = 1;");
		assertEquals("Output pin expression out of bounds: -1", message());
		assertEquals("out[p] = 1;", NylonEnv.editor.getSelectedText());
	}

	/** The top of a band of the pins panel ("in_top", "ad_top"). */
	private static int top(String band) throws Exception {
		// The field is private, so reflection reads it from the board's own pins panel.
		Field field = BoardPins.class.getDeclaredField(band);
		field.setAccessible(true);
		return field.getInt(NylonApp.board.pins);
	}

	private static void drag(int y, int fromX, int toX) {
		BoardPins pins = NylonApp.board.pins;
		// A move onto row y comes first, then the drag from fromX to toX and its release there, as
		// a user's gesture would send them.
		pins.dispatchEvent(new MouseEvent(pins, MouseEvent.MOUSE_MOVED, 0, 0, 20, y, 0, false));
		pins.dispatchEvent(new MouseEvent(pins, MouseEvent.MOUSE_DRAGGED, 0, 0, fromX, y, 0, false));
		pins.dispatchEvent(new MouseEvent(pins, MouseEvent.MOUSE_DRAGGED, 0, 0, toX, y, 0, false));
		pins.dispatchEvent(new MouseEvent(pins, MouseEvent.MOUSE_RELEASED, 0, 0, toX, y, 0, false));
	}

	@Test
	public void analogInputFollowsItsSlider() throws Exception {
		// 22 + 11 below the band's top lands in the row of analog[1]; dragging its marker from x
		// 21 to 56 reads back as 50.
		drag(top("ad_top") + 22 + 11, 21, 56);
		run("debug(analog[1]);");
		assertEquals("50\n", out.toString());
		// a drag that starts left of the marker moves it from where it is
		drag(top("ad_top") + 22 + 11, 48, 48);
		// the top of the last slider's 20 pixel row picks that slider
		drag(top("ad_top") + 41, 21, 56);
		// out still holds the first "50\n", so it is cleared before the two values are read.
		out.reset();
		run("debug(analog[1]); debug(analog[2]);");
		assertEquals("50\n50\n", out.toString());
		// Index 3 is past the last slider and is refused like a bad output pin.
		run("debug(analog[3]);");
		assertEquals("Analog input pin expression out of bounds: 3", message());
	}

	@Test
	public void inputPinsToggleByTheirTwentyPixelRows() throws Exception {
		int inTop = top("in_top");
		// y inTop + 21 is in input 0's row, so the press turns input 0 on while input 1 stays off.
		click(NylonApp.board.pins, 70, inTop + 21);
		assertEquals(true, NylonApp.board.getInput(0));
		assertEquals(false, NylonApp.board.getInput(1));
		click(NylonApp.board.pins, 100, inTop + 42);
		assertEquals(false, NylonApp.board.getInput(3));
		// The board outlives this test, so both presses are repeated to toggle the inputs back.
		click(NylonApp.board.pins, 70, inTop + 21);  // back as they were
		click(NylonApp.board.pins, 100, inTop + 42);
	}

	@Test
	public void sequenceStepsItsOutputInTime() throws Exception {
		// Two on-off pairs, the pause :3, one more on step and the closing 0: give on, off, on,
		// off, on, off, six states in all.
		run("seq s = [(1:1, 0:1)*2, :3, 1:2, 0:];\nout[0] = s;");
		assertEquals(Arrays.asList(true, false, true, false, true, false), steps(0, 1300));
		run("out[1] = [(1:1, 0:1)*];");
		// With no count the group repeats until stopped, so a second of watching sees many
		// changes.
		List<Boolean> forever = watch(1, 1000);
		assertTrue(forever.toString(), forever.size() >= 8);
		// The printed values show this sequence is not running after the pause and runs once
		// seqRun is called.
		run("out[2] = [1:, 0:1];\npause(30);\ndebug(seqIsRunning(2));\nseqRun(2);\ndebug(seqIsRunning(2));");
		assertEquals("false\ntrue\n", out.toString());
	}

	@Test
	public void sequencerCallsActOnASequencedOutput() throws Exception {
		// With autorun off for pin 4 the assignment does not start the sequence; seqRun starts it,
		// seqPause stops it, and with autorun back on seqReset leaves it running.
		run("seqAutorun(4, false);\nout[4] = [1:1, 0:1];\npause(30);\ndebug(seqIsRunning(4));\n"
				+ "seqRun(4);\ndebug(seqIsRunning(4));\nseqPause(4);\ndebug(seqIsRunning(4));\n"
				+ "seqAutorun(4, true);\nseqReset(4);\ndebug(seqIsRunning(4));");
		assertEquals("false\ntrue\nfalse\ntrue\n", out.toString());
		// The arguments in the wrong order are refused by seqAutorun's type check.
		run("seqAutorun(true, 1);");
		assertEquals("type mismatch in seqAutorun.", message());
	}

	@Test
	public void pausingTheEnvironmentHoldsTheSequencerToo() throws Exception {
		run("out[5] = [(1:1, 0:1)*];");
		NylonApp.lang.pause(true);
		// Gives the output time to settle once the pause takes hold, so the watch that follows
		// sees a single state.
		Thread.sleep(150);
		assertEquals(1, watch(5, 500).size());
		NylonApp.lang.pause(false);
		assertTrue(watch(5, 500).size() >= 3);
	}

	@Test
	public void nestedRepeatsRunTheirCountsAndLongSequencesAreRefused() throws Exception {
		// Each outer pass gives 1, 0, 1, 0, 2 and the closing 0: ends it; 2 reads as on and the
		// next pass's first on merges with it, so the watch sees ten alternating states.
		run("out[6] = [((1:1, 0:1)*2, 2:1)*2, 0:];");
		assertEquals(Arrays.asList(true, false, true, false, true, false, true, false, true, false),
				steps(6, 1500));
		// Twenty-four one-step units are built, more than a sequence may hold.
		StringBuilder units = new StringBuilder("1:1");
		for (int i = 1; i < 24; i++)
			units.append(", 1:1");
		// debug(1) puts the offending statement on the second line, so the selection check shows
		// the error points at the assignment, not at the start of the program.
		run("debug(1);\nout[7] = [" + units + "];");
		assertEquals("Sequence too long.", message());
		assertTrue(NylonEnv.editor.getSelectedText().startsWith("out[7]"));
	}
}
