/*
 * Records frames by running drawing programs, then has the frame window compress them into
 * frameData/frames.c, build frames.HEX and send it through the Loader to the device on /dev/COM1.
 * The words the bootloader script writes to received.txt are compared with the words decoded from
 * frames.HEX, so the whole path from drawing to device is checked. Loader is also run directly on
 * broken HEX files to check that nothing reaches the device.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Recorded frames compressed to frameData/frames.c, compiled by the ccsc stand-in and sent by the
 * Loader over /dev/COM1 to the bootloader stand-in (stubs/bootloader/start must be running).
 */
public class FramesUploadTest extends NylonTestBase {
	private static final File RECEIVED = new File("../stubs/bootloader/received.txt");

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	/** The program words of an Intel HEX file, as the bootloader stand-in writes them. */
	private static List<String> hexWords(String hex) {
		List<String> words = new ArrayList<>();
		for (String line : hex.split("\n")) {
			int count = Integer.parseInt(line.substring(1, 3), 16);
			// Addresses in a HEX record count bytes, so they are halved to give word addresses.
			int address = Integer.parseInt(line.substring(3, 7), 16) / 2;
			for (int i = 0; i < count / 2; i++)
				words.add(String.format("%04x %s%s", address + i, line.substring(11 + 4 * i, 13 + 4 * i),
						line.substring(9 + 4 * i, 11 + 4 * i)).toLowerCase());
		}
		return words;
	}

	@Test
	public void uploadSendsTheRecordedFramesToTheBootloader() throws Exception {
		run("int i = 0; while (i < 3) { canvas(); point(i, i); show(); i++; }");
		// upload runs on the event thread as a button press would, and the test then waits for
		// interpreter threads.
		onEventThread(() -> NylonApp.frame.upload());
		waitForPrograms();
		assertTrue(read("frameData/frames.c").contains("unsigned long frames = 3;"));
		List<String> words = hexWords(read("frameData/frames.HEX"));
		assertTrue(words.size() > 29);
		assertEquals(words, Files.readAllLines(RECEIVED.toPath()));
		assertTrue(out.toString().contains("Activating program...\n - OK"));
	}

	@Test
	public void invalidHexFilesAreRefusedBeforeAnyBlockIsWritten() throws Exception {
		File hex = File.createTempFile("bad", ".HEX");
		Files.write(hex.toPath(), ":02000000003FBF\n0200000000\n".getBytes());
		new Loader();
		try {
			// -PCOM9 names a port with no /dev/COM9 device, which CommPortIdentifier refuses with
			// "No such port".
			assertEquals(0, Loader.main_method(new String[] {"JavaPicLoader", "-PCOM9", hex.getPath()}));
		} finally {
			// Loader.comn is static, so the default port is restored even if the call fails, for
			// the uploads that follow.
			Loader.comn = Loader.DEF_PORT;
		}
		assertTrue(out.toString().contains("No such port: COM9"));
		// The second line lacks its leading colon, so the file is refused; an empty received.txt
		// shows no block was sent.
		assertEquals(0, Loader.main_method(new String[] {"JavaPicLoader", hex.getPath()}));
		assertTrue(out.toString().contains("Bad HEX file format, line didn't start with ':'"));
		assertEquals(0, RECEIVED.length());
		// Every line now starts with a colon, yet the file is still refused as a whole before
		// anything is sent.
		Files.write(hex.toPath(), ":020000000040BE\n:00000001FF\n".getBytes());
		assertEquals(0, Loader.main_method(new String[] {"JavaPicLoader", hex.getPath()}));
		assertTrue(out.toString().contains("Bad HEX file format.\n"));
		assertEquals(0, RECEIVED.length());
	}

	@Test
	public void framesAreCompressedToTwoBitsPerChangeAndOnePerRepeat() throws Exception {
		// One frame holding two points drawn with different strokes.
		run("canvas(); point(0, 0); stroke(2); point(1, 0); show();");
		NylonApp.frame.saveFrames();
		String c = read("frameData/frames.c");
		assertTrue(c.contains("unsigned long frames = 1;"));
		assertTrue(c.contains("MOVIE00[18] = {252, 0, "));
		assertTrue(c.contains("MOVIE01[1] = {0};"));
	}
}
