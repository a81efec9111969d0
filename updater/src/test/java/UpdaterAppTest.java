/*
 * Drives UpdaterApp end to end against a separate update-server process. Each test gets a fresh
 * temporary install folder, points the static UpdaterApp.installDir at it and launches the server,
 * then calls UpdaterApp.main and checks the texts in the static UpdaterApp.frame and the files on
 * disk. The tests expect an install holding a folder named 100 to be offered version 101.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the updater against the update-server stand-in, started on loopback port 443
 * before each test, so that its certificate is made before the first connection reads the trust store. */
public class UpdaterAppTest {
	private Process server;
	private File install;

	@Before
	public void setUp() throws Exception {
		// A new folder per test keeps one test's 101 folder or zip from affecting the next.
		install = Files.createTempDirectory("install").toFile();
		UpdaterApp.installDir = install;
		startServer();
	}

	@After
	public void tearDown() {
		stopServer();
		if (UpdaterApp.frame != null)
			UpdaterApp.frame.dispose();
	}

	private void startServer() throws Exception {
		// The path is relative to the working directory, so the tests must run from a folder
		// beside stubs.
		server = new ProcessBuilder("../stubs/update-server/serve").inheritIO().start();
		// Polls up to 100 times, 100 ms apart (about 10 seconds), until a connection is accepted;
		// try-with-resources closes each probe socket at once.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", 443)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("update server did not start");
	}

	private void stopServer() {
		if (server != null) {
			// Waiting for exit frees port 443 before the next test starts its own server; nulling
			// the field makes a second call, as after noServerSaysItCannotConnect, do nothing.
			server.destroy();
			try { server.waitFor(); } catch (InterruptedException e) { }
			server = null;
		}
	}

	/**
	 * Depth-first search returning the first match: labels match on a substring, TextButtons only
	 * on the exact text, so " YES " needs its spaces; gives null when nothing matches.
	 */
	private static Component find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof Label && ((Label) child).getText().contains(text))
				return child;
			if (child instanceof TextButton && ((TextButton) child).getText().equals(text))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void olderInstallIsOfferedTheReleaseAndYesInstallsIt() throws Exception {
		new File(install, "100").mkdir();
		UpdaterApp.main(new String[0]);
		assertTrue(find(UpdaterApp.frame, "There is a new version") != null);

		((TextButton) find(UpdaterApp.frame, " YES ")).a.run();
		// Success means the release was unpacked into folder 101 and the downloaded 101.zip was
		// removed.
		assertTrue(find(UpdaterApp.frame, "Successfully completed update to version 101.") != null);
		assertTrue(new File(install, "101/release.txt").isFile());
		assertFalse(new File(install, "101.zip").exists());

		UpdaterApp.frame.dispose();
		// A second run now finds version 101 installed.
		UpdaterApp.main(new String[0]);
		assertTrue(find(UpdaterApp.frame, "You have the most current version") != null);
	}

	@Test
	public void firstInstallMakesTheInstallFolder() throws Exception {
		// The install folder does not exist yet, so the updater must create it.
		UpdaterApp.installDir = new File(install, "nylon");
		UpdaterApp.main(new String[0]);
		((TextButton) find(UpdaterApp.frame, " YES ")).a.run();
		assertTrue(find(UpdaterApp.frame, "Successfully completed update to version 101.") != null);
		assertTrue(new File(install, "nylon/101/release.txt").isFile());
	}

	@Test
	public void aFileThatCannotBeWrittenIsNotReportedAsSuccess() throws Exception {
		// A plain file named 101 blocks the folder the release would be unpacked into.
		new File(install, "101").createNewFile();
		UpdaterApp.main(new String[0]);
		((TextButton) find(UpdaterApp.frame, " YES ")).a.run();
		assertTrue(find(UpdaterApp.frame, "Error installing update files.") != null);
		assertFalse(new File(install, "101.zip").exists());
	}

	@Test
	public void noServerSaysItCannotConnect() throws Exception {
		// The server is stopped first so the connection fails; stdout is captured and restored in
		// finally even if main throws.
		stopServer();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			UpdaterApp.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The trimmed output must equal the message exactly, so nothing else may be printed.
		assertEquals("Unable to connect to update server.", out.toString().trim());
		assertTrue(find(UpdaterApp.frame, "You have the most current version") != null);
	}
}
