package nyl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Output is assembled from four template files wrapped around three sections: variable
 * declarations, function declarations and the main code.
 */
public class CompilerBX extends Compiler {
	StringBuffer template1; // from template file
	StringBuffer template2; // from template file
	StringBuffer template3; // from template file
	StringBuffer template4; // from template file
	StringBuffer varDeclarations;
	StringBuffer funcDeclarations;

	Vector voidFunctions = new Vector();

	boolean endLineOnFunctionCall = true;

	String currentFunction = "";

	/**
	 * Types of the variables and parameters, and the result types of the functions, by name: an
	 * out assigned a seq variable takes it as a sequence, and typeOf reads them.
	 */
	Hashtable types = new Hashtable();

	/**
	 * The names declared so far in each routine, as "function name" ("" is Main): BasicX takes a
	 * name once in a Sub or Function, whatever blocks the program declares it in.
	 */
	Vector locals = new Vector();

	/**
	 * Label before the update of the innermost loop, where a continue jumps; loopCount numbers
	 * the loops.
	 */
	String continueLabel = "";
	int loopCount = 0;

	/**
	 * Templates are read once, relative to the working directory; a missing file leaves its buffer
	 * empty and prints a message.
	 */
	public CompilerBX() {
		template1 = new StringBuffer();
		readToStringBuffer(new File("templates/BXTemplate1.txt"), template1);

		template2 = new StringBuffer();
		readToStringBuffer(new File("templates/BXTemplate2.txt"), template2);

		template3 = new StringBuffer();
		readToStringBuffer(new File("templates/BXTemplate3.txt"), template3);

		template4 = new StringBuffer();
		readToStringBuffer(new File("templates/BXTemplate4.txt"), template4);
	}

	public boolean startCompile(String outFileName) {
		// Void function names are cleared so that none carry over from an earlier compile.
		voidFunctions.setSize(0);
		types.clear();
		// the one built-in whose result (a Primitive) is a boolean
		types.put("seqIsRunning", Boolean.TYPE);
		locals.setSize(0);
		loopCount = 0;

		return super.startCompile(outFileName);
	}

	public void addVoidFunction(String name) {
		voidFunctions.addElement(name);
	}

	public boolean isVoidFunction(String name) {
		Enumeration names = voidFunctions.elements();

		while (names.hasMoreElements()) {
			String str = (String) names.nextElement();

			if (str.equals(name))
				return true;
		}

		return false;
	}

	/**
	 * Whether name is declared here for the first time in the routine being compiled.
	 */
	public boolean declareLocal(String name) {
		if (locals.contains(currentFunction + " " + name))
			return false;
		locals.addElement(currentFunction + " " + name);
		return true;
	}

	/**
	 * The type of the value of an expression, as far as it is known before the program runs (int
	 * where it is not).
	 */
	public Class typeOf(SimpleNode node) {
		if (node instanceof NYLLiteral)
			return NYLType.typeOf(((NYLLiteral) node).value);
		if (node instanceof NYLUnaryExpression)
			return ((NYLUnaryExpression) node).kind == ParserConstants.BANG ? Boolean.TYPE : Integer.TYPE;
		if (node instanceof NYLBinaryExpression) {
			int kind = ((NYLBinaryExpression) node).kind;
			return (kind == ParserConstants.PLUS || kind == ParserConstants.MINUS || kind == ParserConstants.STAR
					|| kind == ParserConstants.SLASH || kind == ParserConstants.REM) ? Integer.TYPE : Boolean.TYPE;
		}
		if (node instanceof NYLPrimaryExpression && node.jjtGetChild(0) instanceof NYLAmbiguousName) {
			Object type = types.get(((NYLAmbiguousName) node.jjtGetChild(0)).text);
			return type == null ? Integer.TYPE : (Class) type;
		}
		if (node instanceof NYLPrimaryExpression)
			return typeOf((SimpleNode) node.jjtGetChild(0));
		return Integer.TYPE;
	}

	/**
	 * Compiles value handed on as a value of type to: BasicX converts no type by itself, so a
	 * boolean handed on as an Integer, or an int or boolean as a String, is converted first.
	 */
	public void compileAs(Class to, SimpleNode value) {
		Class from = typeOf(value);
		String conversion = null;
		if (to == Integer.TYPE && from == Boolean.TYPE)
			conversion = "NYLONBoolToInt(";
		else if (to == String.class && from == Boolean.TYPE)
			conversion = "NYLONBoolToStr(";
		else if (to == String.class && from == Integer.TYPE)
			conversion = "CStr(";
		if (conversion != null)
			addCode(conversion);
		value.compileBX(this);
		if (conversion != null)
			addCode(")");
	}

	public void compile(SimpleNode node) {
		node.compileBX(this);
	}

	/**
	 * The code emitted so far becomes the variable declarations, and the buffer is emptied for the
	 * next section.
	 */
	public void finishVarDeclarationCompile() {
		varDeclarations = new StringBuffer();
		varDeclarations.append(code.toString());
		code.setLength(0);
	}

	/**
	 * Must run after finishVarDeclarationCompile, because it takes everything emitted since then
	 * as the function declarations.
	 */
	public void finishFuncDeclarationCompile() {
		funcDeclarations = new StringBuffer();
		funcDeclarations.append(code.toString());
		code.setLength(0);
	}

	public boolean finishCompile() {
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(outFile))) {

			writer.write(template1.toString());
			// Both declaration sections must have been finished before this point; otherwise these
			// fields are null and the write throws.
			writer.write(varDeclarations.toString());
			writer.write(template2.toString());
			writer.write(funcDeclarations.toString());
			writer.write(template3.toString());
			writer.write(code.toString());
			writer.write(template4.toString());

		} catch (IOException ioe) {
			return false;
		}

		return true;
	}

	public void upload() {
		try {
			Runtime.getRuntime().exec("C:/nylon/bx/basicx project1 /c /d", null, new File("C:/nylon/bx"));
		} catch (IOException ioe) {
			System.out.println("Error executing download command.");
		}
	}

	public static boolean readToStringBuffer(File sourceFile, StringBuffer contents) {
		try {

			if (!sourceFile.exists() || !sourceFile.isFile() || !sourceFile.canRead()) {
				System.err.println(new StringBuffer("Cannot read from file \"").append(sourceFile.getName()).append(
						"\"."));

				return false;
			}

			// The file length in bytes bounds the character count; a single read call fills at most
			// that many characters.
			int filesize = (int) sourceFile.length();
			char[] data = new char[filesize];
			contents.setLength(0);

			BufferedReader fileReader = new BufferedReader(new FileReader(sourceFile));
			int length = Math.max(fileReader.read(data), 0);
			fileReader.close();

			// Only the characters read are kept, not the unused tail of the array.
			contents.insert(0, data, 0, length);

			return true;
		} catch (Exception e) {
			System.err.println(new StringBuffer("Reading file \"").append(sourceFile.getName()).append("\"failed."));
			return false;
		}
	}

}
