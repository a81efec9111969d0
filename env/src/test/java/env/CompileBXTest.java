/*
 * Compiles programs to BasicX through Lang.upload and checks the text of the project file written,
 * section by section between the template's marker comments. upload clears the project and
 * download files first so each test sees only what its own upload wrote, and section cuts the
 * generated text between two markers. The basicx install script must succeed before any test runs,
 * and the first test also checks that the downloaded file records the digest of the project just
 * written.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;

/** Programs compiled to BasicX by Lang.upload, and the basicx stand-in's download of them. */
public class CompileBXTest extends NylonTestBase {
	private static final File PROJECT = new File("C:/nylon/bx/project1.bas");
	private static final File DOWNLOADED = new File("C:/nylon/bx/downloaded.txt");

	@BeforeClass
	public static void installBasicx() throws Exception {
		// The install script runs once for the class with its output shown alongside the tests'; a
		// non-zero exit fails the whole class.
		assertEquals(0, new ProcessBuilder("../stubs/basicx/install").inheritIO().start().waitFor());
	}

	/** Uploads code as the upload button does with the program, and gives the file written. */
	private static String upload(String code) throws Exception {
		// Deleting both files first means a file left by an earlier upload can never make a
		// failing upload look like it passed.
		PROJECT.delete();
		DOWNLOADED.delete();
		NylonApp.lang.setCode(code);
		NylonApp.lang.upload();
		// Waits for any running interpreter threads before the project is read.
		waitForPrograms();
		// A missing project gives null, the case of a program that does not parse; Windows line
		// endings are turned into \n so the expected strings can use \n.
		return PROJECT.exists() ? new String(Files.readAllBytes(PROJECT.toPath())).replace("\r\n", "\n") : null;
	}

	/** The code after the template part named by marker, up to the next template part. */
	private static String section(String bas, String marker, String end) {
		// Starts right after the marker and ends at the first end text after it; e.g. for "Public
		// Sub Main()" and "End Sub\n" it yields Main's body, trimmed, starting at Call
		// NYLONInit().
		int start = bas.indexOf(marker) + marker.length();
		return bas.substring(start, bas.indexOf(end, start)).trim();
	}

	@Test
	public void uploadWritesTheProjectAndDownloadsIt() throws Exception {
		// A global, a seq, a function, a void function, a conditional call and an analog
		// comparison give each template section something to hold.
		String bas = upload("int n = 2;\nseq s = [1:5, (0:1)*3];\nint twice(int a) { return a * 2; }\n"
				+ "void blink(int p) { out[p] = s; }\nif (n < twice(n)) { blink(1); }\nout[0] = analog[2] > 50;\n");
		assertTrue(bas.startsWith("' nylon program for the BasicX board"));
		assertTrue(bas.endsWith("End Sub\n"));
		// A seq variable becomes a Byte array of 48 elements, declared among the program's other
		// globals.
		assertEquals("Dim n As Integer\nDim s(1 To 48) As Byte",
				section(bas, "' the program's variables", "' ---- the NYLON sequencer"));
		// A return becomes an assignment to the function's name followed by Exit Function; a void
		// function becomes a Sub, and assigning a seq to an output calls NYLONSetOutSEQ.
		assertEquals("Function twice(ByVal a As Integer) As Integer\n  twice = (a * 2)\n  Exit Function\nEnd Function\n\n"
				+ "Sub blink(ByVal p As Integer)\n  Call NYLONSetOutSEQ(p, s)\nEnd Sub",
				section(bas, "' ---- the program's functions ----", "Public Sub Main()"));
		// The sequence literal is written into s one byte at a time in Main before it is used; a
		// boolean assigned to an output goes through NYLONBoolToInt.
		assertEquals("Call NYLONInit()\n  n = 2\n  \n  s(1) = 249\n  s(2) = CByte(1)\n  s(3) = CByte(5)\n"
				+ "  s(4) = 253\n  s(5) = 3\n  s(6) = s(5)\n  s(7) = CByte(0)\n  s(8) = CByte(1)\n  s(9) = 252\n"
				+ "  s(10) = 250\n  If (n < twice(n)) Then\n    Call blink(1)\n  End If\n"
				+ "  Call NYLONSetOutINT(0, NYLONBoolToInt((NYLONGetAnalogInput(2) > 50)))",
				section(bas, "Public Sub Main()", "End Sub\n"));
		// Polls up to 100 times 50 ms, five seconds, for the download file to appear.
		for (int i = 0; i < 100 && !DOWNLOADED.exists(); i++)
			Thread.sleep(50);
		// %040x pads with zeros, since BigInteger drops the digest's leading zero digits.
		String sha1 = String.format("%040x", new BigInteger(1,
				MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(PROJECT.toPath()))));
		// The digest ties the download to the exact bytes of the project file this upload wrote.
		assertEquals("/c /d " + sha1 + "  project1.bas\n", new String(Files.readAllBytes(DOWNLOADED.toPath())));
	}

	@Test
	public void programThatDoesNotParseIsNotUploaded() throws Exception {
		// The while condition lacks its closing parenthesis.
		NylonEnv.editor.setText("int a = 1;\nwhile (a < 3 {\n}");
		// No project file is written, so upload returns null.
		assertEquals(null, upload(NylonEnv.editor.getText()));
		assertTrue(message().startsWith("Encountered \" \"{\""));
		// The parse error selects the faulty line, and nothing is downloaded.
		assertEquals("while (a < 3 {", NylonEnv.editor.getSelectedText());
		assertFalse(DOWNLOADED.exists());
	}

	@Test
	public void statementsAndOperatorsTranslateToBasicX() throws Exception {
		String bas = upload("boolean done = false;\nvoid go(boolean b) { if (!b) { return; } debug(\"go\"); }\n"
				+ "for (int i = 0; i < 4; i++) { if (i % 2 != 0 || done) continue; else go(i == 2 && true); }\n"
				+ "int k = 3;\nwhile (k >= -1) { k--; if (k <= 0) break; }\nout[3] = [((1:1)*2, :)*];");
		// ! becomes Not, a bare return becomes Exit Sub, and debug is called as a Sub.
		assertEquals("Sub go(ByVal b As Boolean)\n  If Not (b) Then\n    Exit Sub\n  End If\n  Call debug(\"go\")\nEnd Sub",
				section(bas, "' ---- the program's functions ----", "Public Sub Main()"));
		// A for loop becomes a Dim, an assignment and a Do While; continue becomes a GoTo to a
		// numbered NYLCONTINUE label placed before the increment, and break becomes Exit Do. A
		// literal assigned straight to an output is built in a temporary array NYLTEMPSEQ0, and
		// unary minus keeps its operand in parentheses, as in -(1).
		assertEquals("Call NYLONInit()\n  done = False\n  Dim i As Integer\n  i = 0\n"
				+ "  Do While (i < 4)\n    If (((i Mod 2) <> 0) Or done) Then\n      GoTo NYLCONTINUE1\n    Else\n"
				+ "      Call go(((i = 2) And True))\n    End If\n  NYLCONTINUE1:\n    i = i + 1\n  Loop\n  k = 3\n"
				+ "  Do While (k >= -(1))\n    k = k - 1\n    If (k <= 0) Then\n      Exit Do\n    End If\n  NYLCONTINUE2:\n  Loop\n"
				+ "  Dim NYLTEMPSEQ0(1 To 48) As Byte\n  NYLTEMPSEQ0(1) = 249\n  NYLTEMPSEQ0(2) = 253\n  NYLTEMPSEQ0(3) = 255\n"
				+ "  NYLTEMPSEQ0(4) = NYLTEMPSEQ0(3)\n  NYLTEMPSEQ0(5) = 253\n  NYLTEMPSEQ0(6) = 2\n  NYLTEMPSEQ0(7) = NYLTEMPSEQ0(6)\n"
				+ "  NYLTEMPSEQ0(8) = CByte(1)\n  NYLTEMPSEQ0(9) = CByte(1)\n  NYLTEMPSEQ0(10) = 252\n  NYLTEMPSEQ0(11) = 251\n"
				+ "  NYLTEMPSEQ0(12) = 254\n  NYLTEMPSEQ0(13) = 252\n  NYLTEMPSEQ0(14) = 250\n  Call NYLONSetOutSEQ(3, NYLTEMPSEQ0)",
				section(bas, "Public Sub Main()", "End Sub\n"));

		// each name declared once in a Sub, and values converted to the types of the routines' parameters
		bas = upload("int total = 0;\nvoid blinkAll(int n) {\n  for (int i = 0; i < n; i++) { out[i] = true; }\n"
				+ "  for (int i = 0; i < n; i++) { out[i] = false; }\n}\n"
				+ "for (int k = 0; k < 3; k++) {\n  seq s = [1:2, 0:2];\n  out[k] = s;\n  total = total + k;\n}\n"
				+ "blinkAll(4);\ndebug(total);\ndebug(total > 2);\n");
		// The second loop in blinkAll reuses i, so i is declared only once; labels are numbered
		// through the whole program, so Main's loop gets NYLCONTINUE3.
		assertEquals("Sub blinkAll(ByVal n As Integer)\n  Dim i As Integer\n  i = 0\n  Do While (i < n)\n"
				+ "    Call NYLONSetOutINT(i, NYLONBoolToInt(True))\n  NYLCONTINUE1:\n    i = i + 1\n  Loop\n  i = 0\n"
				+ "  Do While (i < n)\n    Call NYLONSetOutINT(i, NYLONBoolToInt(False))\n  NYLCONTINUE2:\n    i = i + 1\n  Loop\n"
				+ "End Sub", section(bas, "' ---- the program's functions ----", "Public Sub Main()"));
		// A seq declared in a loop body is declared there as an array; debug of an int wraps CStr
		// and debug of a boolean wraps NYLONBoolToStr.
		assertEquals("Call NYLONInit()\n  total = 0\n  Dim k As Integer\n  k = 0\n  Do While (k < 3)\n"
				+ "    Dim s(1 To 48) As Byte\n    \n    s(1) = 249\n    s(2) = CByte(1)\n    s(3) = CByte(2)\n"
				+ "    s(4) = CByte(0)\n    s(5) = CByte(2)\n    s(6) = 250\n    Call NYLONSetOutSEQ(k, s)\n"
				+ "    total = (total + k)\n  NYLCONTINUE3:\n    k = k + 1\n  Loop\n  Call blinkAll(4)\n"
				+ "  Call debug(CStr(total))\n  Call debug(NYLONBoolToStr((total > 2)))",
				section(bas, "Public Sub Main()", "End Sub\n"));
	}
}
