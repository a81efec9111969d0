/*
 * Builds generated code text in a buffer and writes it to a file. startCompile must come first: it
 * creates the empty buffer and deletes any existing output file. addCode and newLine then append
 * text, and finishCompile writes the buffer out, returning false on an IOException.
 */
package nyl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Compiler {
	StringBuffer code;
	File outFile;

	public int indent = 0;
	public final int TAB_SIZE = 2;

	public boolean startCompile(String outFileName) {
		code = new StringBuffer();
		outFile = new File(outFileName);

		if (outFile.exists())
			outFile.delete();

		return true;
	}

	public void addCode(String newCode) {
		code.append(newCode);
	}

	public void newLine() {
		code.append("\r\n");
		// Each indent level adds TAB_SIZE spaces after the CRLF, so indent 3 gives 6 spaces.
		for (int i = 0; i < TAB_SIZE * indent; i++)
			code.append(" ");
	}

	public void compile(SimpleNode node) {
		return;
	}

	public boolean finishCompile() {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(outFile));

			writer.write(code.toString());

			writer.close();
		} catch (IOException ioe) {
			return false;
		}

		return true;
	}
}
