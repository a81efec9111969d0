/*
 * Runs whole programs as the run button does and checks what they print, draw and record on the
 * first display, and that an error stops a program with its message shown and its line selected.
 * One test feeds drawing commands to the display's HotPants directly.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Programs of the language run through Lang and the Interpreter, as the run button starts them. */
public class LanguageTest extends NylonTestBase {
	@Test
	public void programComputesWithVariablesLoopsAndFunctions() throws Exception {
		// The even i below 7 sum to 12; w ends at 0, so show2 prints 0 * 100 + (-2 + 7) = 5.
		run("// nylon\n"
				+ "int fact(int n) { if (n <= 1) { return 1; } else { return n * fact(n - 1); } }\n"
				+ "boolean even(int n) { return n % 2 == 0; }\n"
				+ "void show2(int a, int b) { debug(a * 100 + b); }\n"
				+ "int sum = 0;\n"
				+ "for (int i = 0; i < 10; i++) { if (i == 7) break; if (!even(i)) continue; sum = sum + i; }\n"
				+ "int w = 3; while (w > 0) { w--; }\n"
				+ "debug(sum);\n debug(fact(5));\n show2(w, -4 / 2 + 7);\n debug(\"done\");\n");
		assertEquals("12\n120\n5\ndone\n", out.toString());
		// The last debug's text is also left as the message.
		assertEquals("done", message());
	}

	@Test
	public void drawingReachesTheDisplayAndShowRecordsAFrame() throws Exception {
		run("canvas(); stroke(1); point(2, 3); line(0, 0, 0, 5); noStroke(); fill(2); rect(4, 4, 3, 3);\n"
				+ "mode(\"MANUAL\"); duration(1); show();");
		// Cells sit one place from their coordinates: point(2, 3) lands at [3][4], and the line at
		// x 0 fills [1][1] to [1][6].
		int[][] leds = NylonApp.board.displays[0].getState();
		assertEquals(1, leds[3][4]);
		for (int y = 0; y <= 5; y++)
			assertEquals(1, leds[1][y + 1]);
		assertEquals(2, leds[6][6]);
		// After noStroke the rectangle's corner cell stays 0 while an inner cell takes fill 2.
		assertEquals(0, leds[5][5]);
		int[][][] frames = NylonApp.board.displays[0].getFrameBuff();
		assertEquals(1, frames[0][0][0]);
		assertEquals(2, frames[1][2][3]);
		assertEquals("1 frames recorded", message());
		// a lone 0xfe argument byte stands for 0
		run("fill(1); canvas(); fill(254); canvas();");
		assertEquals(0, leds[1][1]);
	}

	/** Commands (values and sign bytes) whose points lie off the grid are dropped, not failed midway. */
	@Test
	public void drawingOffTheGridIsDroppedWithoutAnError() {
		HotPants hotpants = NylonApp.board.displays[0].hotpants;
		// No assertion follows: these pass as long as process throws nothing.
		hotpants.process(1, new int[] {11, 0, 0, 0});                // point(11, 0)
		hotpants.process(3, new int[] {11, 0, 2, 0, 1, 0, 1, 0});    // rect(11, 2, 1, 1)
		hotpants.process(2, new int[] {0, 0, 20, 0, 5, 0, 20, 0});   // line(0, 20, 5, 20)
		hotpants.process(2, new int[] {12, 0, 0, 0, 12, 0, 5, 0});   // line(12, 0, 12, 5)
		hotpants.process(2, new int[] {0, 0, 20, 0, 10, 0, 21, 0});  // line(0, 20, 10, 21)
	}

	/** Presses run twice on the failing program: the second press, too, shows the error. */
	private void assertError(String code, String messageStart, String line) throws Exception {
		onEventThread(() -> NylonEnv.editor.setText(code));
		for (int press = 0; press < 2; press++) {
			out.reset();
			// (20, 40) on the buttons panel is the run button; the second press checks that a
			// rerun shows the error again.
			click(NylonEnv.buttons, 20, 40);
			waitForPrograms();
		}
		assertTrue(message(), message().startsWith(messageStart));
		assertEquals(line, NylonEnv.editor.getSelectedText());
	}

	@Test
	public void errorStopsTheProgramWithItsMessageAndLine() throws Exception {
		assertError("int a = 1;\ndebug(a);\nb = 2;\ndebug(3);", "Undeclared variable: b", "b = 2;");
		// Only the statement before the error ran.
		assertEquals("1\n", out.toString());
		assertError("debug(1);\n  point(1);", "No function point takes these arguments", "  point(1);");
		assertError("int x = 1;\nint y = ;", "Encountered \" \";\"", "int y = ;");
		// The parse error is also reported on standard error with its line number.
		assertTrue(err.toString().contains("Error on line 2"));
	}
}
