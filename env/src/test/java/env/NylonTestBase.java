package env;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Before;

/** Opens the environment once (under Xvfb) and runs programs as its run button does. */
public abstract class NylonTestBase {
	protected static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected static final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@Before
	public void openEnvironment() {
		// The frame is null only before the first test, so the environment opens once per JVM and
		// all tests share it and out/err.
		if (NylonApp.frame == null) {
			// Streams are redirected before main so everything the environment prints lands in out
			// and err; autoflush makes it visible at once.
			System.setOut(new PrintStream(out, true));
			System.setErr(new PrintStream(err, true));
			NylonApp.main(new String[0]);
			try {
				Thread.sleep(1000);  // until the windows are placed and painted
			} catch (InterruptedException e) {
			}
		}
		out.reset();
		err.reset();
	}

	/** Runs code as the run button does and waits until it has finished. */
	protected static void run(String code) throws Exception {
		onEventThread(() -> {
			NylonEnv.editor.setText(code);
			NylonApp.frame.goRun();
		});
		waitForPrograms();
	}

	/** Moves the mouse onto (x, y) of the component and presses there, as a click does. */
	protected static void click(Component c, int x, int y) throws Exception {
		onEventThread(() -> {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
		});
	}

	/** Does what a button press does, on the event thread (the editor is not safe to change elsewhere). */
	protected static void onEventThread(Runnable action) throws Exception {
		// Blocks until the action has run; called from the event thread itself, invokeAndWait
		// throws an Error.
		EventQueue.invokeAndWait(action);
	}

	protected static void waitForPrograms() throws InterruptedException {
		// Waits for every interpreter thread, at most 10 s each; one still running after that is
		// left and the test goes on.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof Lang.InterpreterThread)
				t.join(10000);
	}

	/** The message shown in the top panel ("" when none is shown). */
	protected static String message() throws Exception {
		// buttons is a static field of TopPanel reached by reflection, hence get(null).
		Field field = TopPanel.class.getDeclaredField("buttons");
		field.setAccessible(true);
		EnvButtons buttons = (EnvButtons) field.get(null);
		// Message text kept from before is ignored unless gotMessage is set.
		return buttons.gotMessage ? buttons.message : "";
	}
}
