package nyl;

import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import env.Lang;
import env.NylonApp;
import env.NylonEnv;

/**
 * Parses a program and runs it, or compiles it to BasicX. Errors stop the program, are printed,
 * shown in the top panel and select their line in the editor.
 */
public class Interpreter implements ConsoleInterface {
	/**
	 * Line of the node being evaluated, for error reporting.
	 */
	public static int currentLine;
	/**
	 * Compiler of the latest compileBX; its upload() sends the program to the board.
	 */
	public static CompilerBX compiler;
	/**
	 * The newest interpreter: an older one whose thread is paused has been replaced and stops.
	 */
	private static Interpreter latest;

	public Lang.InterpreterThread thread;
	private final Reader in;
	private final PrintStream out;
	private final PrintStream err;
	final NameSpace globalNameSpace = new NameSpace(null, "global");
	final Hashtable functions = new Hashtable();

	public Interpreter(Reader in, PrintStream out, PrintStream err, boolean interactive) {
		this.in = in;
		this.out = out;
		this.err = err;
		// Constructing an interpreter makes it the latest, so an older paused one stops at its
		// next pauseCheck.
		latest = this;
	}

	/**
	 * Parses the program and registers its functions; null, with the error reported, when it does
	 * not parse.
	 */
	private SimpleNode parse() {
		Parser parser = new Parser(in);
		try {
			SimpleNode root = parser.CompilationUnit();
			// Functions are registered before any statement runs, so a call may come before its
			// declaration in the source.
			for (int i = 0; i < root.jjtGetNumChildren(); i++)
				if (root.jjtGetChild(i) instanceof NYLMethodDeclaration)
					functions.put(((NYLMethodDeclaration) root.jjtGetChild(i)).name, root.jjtGetChild(i));
			return root;
		} catch (ParseException e) {
			// The line reported is that of the token after the last one consumed, which is the
			// first token that failed to match.
			currentLine = e.currentToken.next.beginLine;
			// Only the first line of the parser's message is shown.
			error(e.getMessage().split("\n")[0]);
		} catch (TokenMgrError e) {
			currentLine = parser.token.beginLine;
			error(e.getMessage());
		}
		return null;
	}

	public void run() {
		SimpleNode root = parse();
		if (root == null)
			return;
		try {
			evalStatements(root, new CallStack(globalNameSpace));
		} catch (EvalError e) {
			// An error from a replaced interpreter, such as its "Program stopped.", is not
			// reported.
			if (latest != this)
				return;
			// Without a node, the line last stored in currentLine is reported.
			if (e.node != null)
				currentLine = e.node.lineNumber;
			error(e.getMessage());
		}
	}

	/**
	 * Evaluates the statements below node in order; a return, break or continue ends them and is
	 * handed on.
	 */
	Object evalStatements(SimpleNode node, CallStack callstack) throws EvalError {
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			SimpleNode statement = (SimpleNode) node.jjtGetChild(i);
			// Declarations were registered at parse time and are not run as statements.
			if (statement instanceof NYLMethodDeclaration)
				continue;
			// Checked before each statement, so a pause takes hold between statements and never
			// inside one.
			pauseCheck();
			Object result = statement.eval(callstack, this);
			if (result instanceof ReturnControl)
				return result;
		}
		return Primitive.VOID;
	}

	/**
	 * Holds the program between statements while its thread is paused; a program whose thread was
	 * replaced stops there.
	 */
	void pauseCheck() throws EvalError {
		// Polls every 10 ms and ignores interrupts.
		while (thread != null && thread.pause) {
			if (latest != this)
				throw new EvalError("Program stopped.");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Writes C:/nylon/bx/project1.bas: the globals' declarations, the functions, then the main
	 * code.
	 */
	public boolean compileBX() {
		SimpleNode root = parse();
		if (root == null)
			return false;
		compiler = new CompilerBX();
		compiler.startCompile("C:/nylon/bx/project1.bas");
		// The temporary sequence counter restarts, so each compile numbers its temporaries from 0.
		NYLSequence.TEMP_NYL_SEQ = 0;
		// Every public static void method of LanguageAdditions is registered as a void function,
		// like the program's own void functions.
		Method[] builtins = LanguageAdditions.class.getMethods();
		for (int i = 0; i < builtins.length; i++)
			if (Modifier.isStatic(builtins[i].getModifiers()) && builtins[i].getReturnType() == Void.TYPE)
				compiler.addVoidFunction(builtins[i].getName());
		int n = root.jjtGetNumChildren();
		for (int i = 0; i < n; i++) {
			Node node = root.jjtGetChild(i);
			if (node instanceof NYLMethodDeclaration && ((NYLMethodDeclaration) node).isVoid())
				compiler.addVoidFunction(((NYLMethodDeclaration) node).name);
			else if (node instanceof NYLMethodDeclaration)
				compiler.types.put(((NYLMethodDeclaration) node).name,
						((NYLType) node.jjtGetChild(0).jjtGetChild(0)).getType(null));
			if (node instanceof NYLTypedVariableDeclaration) {
				((NYLTypedVariableDeclaration) node).compileDimBX(compiler);
				compiler.newLine();
			}
		}
		// The order is fixed: all global declarations, then the functions, then the main code.
		compiler.finishVarDeclarationCompile();
		for (int i = 0; i < n; i++)
			if (root.jjtGetChild(i) instanceof NYLMethodDeclaration)
				compiler.compile((SimpleNode) root.jjtGetChild(i));
		compiler.finishFuncDeclarationCompile();
		// The main code is written one level deeper.
		compiler.indent = 1;
		for (int i = 0; i < n; i++) {
			Node node = root.jjtGetChild(i);
			// Globals were declared in the first pass, so only their initial values are written
			// here, in source order among the other statements.
			if (node instanceof NYLTypedVariableDeclaration) {
				((NYLTypedVariableDeclaration) node).compileInitBX(compiler);
			} else if (!(node instanceof NYLMethodDeclaration)) {
				compiler.newLine();
				compiler.compile((SimpleNode) node);
			}
		}
		compiler.indent = 0;
		return compiler.finishCompile();
	}

	public Reader getIn() {
		return in;
	}

	public PrintStream getOut() {
		return out;
	}

	public PrintStream getErr() {
		return err;
	}

	public void println(String s) {
		out.println(s);
	}

	public void print(String s) {
		out.print(s);
	}

	public void error(String s) {
		err.println("Error on line " + currentLine + ": " + s);
		NylonApp.displayMessage(s);
		NylonEnv.editor.selectLine(currentLine);
	}
}
