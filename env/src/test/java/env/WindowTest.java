/*
 * Drives the main window through mouse and key events sent to its components, and answers its file
 * dialogs from a background thread. Buttons and menu items are found by fixed pixel positions on
 * the buttons panel and on hpcase, so these tests depend on the window's layout.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The environment's window driven as a user drives it: its buttons, dialogs and editor keys. */
public class WindowTest extends NylonTestBase {
	/** Answers the next file dialog with the given file, as a user picking it would. */
	private static void answerFileDialog(File file) {
		// A separate thread is needed, since a click that opens a modal file dialog does not
		// return until the dialog closes; so it is started before the click.
		new Thread(() -> {
			// Gives up after 200 polls of 50 ms, ten seconds, leaving the dialog open.
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof FileDialog && w.isShowing()) {
						((FileDialog) w).setDirectory(file.getParent());
						((FileDialog) w).setFile(file.getName());
						// Hiding the dialog ends its modal wait, so the code that showed it reads
						// the chosen directory and file.
						w.setVisible(false);
						return;
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { }
			}
		}).start();
	}

	private static void key(char c) throws Exception {
		onEventThread(() -> {
			// KEY_TYPED is the event that inserts the character; KEY_PRESSED goes first, as with a
			// real key press.
			NylonEnv.editor.dispatchEvent(new KeyEvent(NylonEnv.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			NylonEnv.editor.dispatchEvent(new KeyEvent(NylonEnv.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		});
	}

	@Test
	public void startOpensTheMainWindowAndTheDisplayBesideIt() throws Exception {
		assertTrue(NylonApp.frame.isShowing());
		assertTrue(NylonApp.board.pins.isShowing());
		assertTrue(NylonEnv.hpcase.isShowing());
		SimDisp display = NylonApp.board.displays[0];
		assertTrue(display.isShowing() && display.hotpants.isShowing());
		// The display window's right edge sits 10 pixels left of NylonEnv.LEFT.
		assertEquals(NylonEnv.LEFT - 10, display.getX() + display.getWidth());
	}

	@Test
	public void runButtonRunsTheProgramAfresh() throws Exception {
		onEventThread(() -> NylonEnv.editor.setText("canvas(); point(4, 5); show();"));
		click(NylonEnv.buttons, 20, 40);
		waitForPrograms();
		// point(4, 5) lands at cell [5][6], one place from its coordinates.
		assertEquals(1, NylonApp.board.displays[0].getState()[5][6]);
		assertEquals("1 frames recorded", message());
		// A second run must again report one frame, not two, as it starts afresh.
		click(NylonEnv.buttons, 20, 40);
		waitForPrograms();
		assertEquals("1 frames recorded", message());
	}

	@Test
	public void pauseButtonHoldsAndResumesTheProgram() throws Exception {
		onEventThread(() -> NylonEnv.editor.setText("while (true) { debug(1); pause(1); }"));
		click(NylonEnv.buttons, 20, 40);
		Thread.sleep(200);
		// (55, 40) is the pause button; this press pauses and the later one resumes.
		click(NylonEnv.buttons, 55, 40);
		// Lets output already under way arrive before the count is taken.
		Thread.sleep(100);
		int held = out.size();
		Thread.sleep(300);
		assertEquals(held, out.size());
		click(NylonEnv.buttons, 55, 40);
		Thread.sleep(300);
		assertTrue(out.size() > held);
		// Replaces the endless loop with an empty program so it does not keep running into later
		// tests.
		run("");
	}

	@Test
	public void saveOpenAndClearWorkOnNylFiles() throws Exception {
		File file = new File(Files.createTempDirectory("code").toFile(), "blink.txt");
		onEventThread(() -> NylonEnv.editor.setText("out[0] = 1;"));
		answerFileDialog(file);
		int bottom = NylonEnv.hpcase.getHeight();
		// The file picked ends in .txt, but the program is saved as blink.nyl beside it.
		click(NylonEnv.hpcase, 155, bottom - 20);
		File saved = new File(file.getParent(), "blink.nyl");
		assertEquals("out[0] = 1;", new String(Files.readAllBytes(saved.toPath())));

		onEventThread(() -> NylonEnv.editor.setText("changed"));
		answerFileDialog(saved);
		// Opening the saved file brings the program back over the changed text.
		click(NylonEnv.hpcase, 155, bottom - 60);
		assertEquals("out[0] = 1;", NylonEnv.editor.getText());

		click(NylonEnv.hpcase, 155, 250);
		// This item of the menu opened at (155, 250) leaves the text as it was.
		click(NylonEnv.hpcase, 30, 298);
		assertEquals("out[0] = 1;", NylonEnv.editor.getText());
		click(NylonEnv.hpcase, 155, 250);
		// This item replaces the text with today plus extracode without saving.
		click(NylonEnv.hpcase, 30, 285);
		assertEquals((NylonApp.frame.today + NylonApp.frame.extracode), NylonEnv.editor.getText());
		onEventThread(() -> NylonEnv.editor.setText("kept"));
		answerFileDialog(new File(file.getParent(), "kept.nyl"));
		click(NylonEnv.hpcase, 155, 250);
		// This item saves the text to the chosen file first, then resets it the same way.
		click(NylonEnv.hpcase, 30, 268);
		assertEquals("kept", new String(Files.readAllBytes(new File(file.getParent(), "kept.nyl").toPath())));
		assertEquals((NylonApp.frame.today + NylonApp.frame.extracode), NylonEnv.editor.getText());
	}

	@Test
	public void editorKeepsIndentationExpandsTabsAndMatchesParens() throws Exception {
		onEventThread(() -> {
			NylonEnv.editor.setText("  if (a) {");
			NylonEnv.editor.setCaretPosition(10);
		});
		// The newline keeps the two-space indent and the tab expands to spaces, four in all, with
		// no tab character.
		key('\n');
		key('\t');
		assertEquals("  if (a) {\n    ", NylonEnv.editor.getText());
		onEventThread(() -> {
			NylonEnv.editor.setText("f(g(x)");
			NylonEnv.editor.setCaretPosition(6);
		});
		// Typing the closing parenthesis selects the parenthesis it matches, at index 1.
		key(')');
		assertEquals("f(g(x))", NylonEnv.editor.getText());
		assertEquals("(", NylonEnv.editor.getSelectedText());
		assertEquals(1, NylonEnv.editor.getSelectionStart());
	}
}
