package nyl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The arguments of a call: it calls the program's own function of that name, else the public
 * static method of LanguageAdditions of that name whose parameters take the argument values.
 */
public class NYLPrimarySuffix extends SimpleNode {
	public NYLPrimarySuffix(int id) {
		super(id);
	}

	/**
	 * Arguments are evaluated left to right before the name is looked up, and the program's
	 * functions win over LanguageAdditions methods of the same name.
	 */
	public Object doSuffix(Object obj, CallStack callstack, Interpreter interpreter) throws EvalError {
		String name = ((NYLAmbiguousName) obj).text;
		Object[] args = new Object[jjtGetNumChildren()];
		for (int i = 0; i < args.length; i++)
			args[i] = ((SimpleNode) jjtGetChild(i)).eval(callstack, interpreter);
		interpreter.currentLine = lineNumber;
		NYLMethodDeclaration function = (NYLMethodDeclaration) interpreter.functions.get(name);
		if (function != null)
			return function.invoke(args, callstack, interpreter);
		Method[] methods = LanguageAdditions.class.getMethods();
		// getMethods gives no fixed order, so when two methods fit, which one runs is not set.
		for (int i = 0; i < methods.length; i++) {
			Class[] parameters = methods[i].getParameterTypes();
			if (!methods[i].getName().equals(name) || !Modifier.isStatic(methods[i].getModifiers())
					|| parameters.length != args.length)
				continue;
			boolean fits = true;
			// isInstance is never true for a primitive parameter type such as int, so only methods
			// with reference parameter types can match.
			for (int j = 0; j < args.length; j++)
				fits = fits && parameters[j].isInstance(args[j]);
			if (!fits)
				continue;
			try {
				Object result = methods[i].invoke(null, args);
				// A byte of -1 comes back as 255.
				if (result instanceof Byte)
					return new Primitive(((Byte) result) & 0xff);  // a board byte, unsigned
				return (result == null) ? Primitive.VOID : result;
			} catch (InvocationTargetException e) {
				// An EvalError thrown by the method keeps its own message; any other cause is
				// wrapped in an EvalError for this node.
				if (e.getCause() instanceof EvalError)
					throw (EvalError) e.getCause();
				throw new EvalError(e.getCause().toString(), this);
			} catch (IllegalAccessException e) {
				throw new InterpreterError(e.toString());
			}
		}
		throw new EvalError("No function " + name + " takes these arguments", this);
	}

	public void compileBX(CompilerBX compiler) {
		String name = ((NYLAmbiguousName) jjtGetParent().jjtGetChild(0)).text;
		// Void functions are called with Call; others compile as plain expressions.
		compiler.addCode((compiler.isVoidFunction(name) ? "Call " : "") + name + "(");
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (i > 0)
				compiler.addCode(", ");
			// debug is the one built-in whose BasicX routine takes another type (a String) than the
			// values that it prints
			if (name.equals("debug"))
				compiler.compileAs(String.class, (SimpleNode) jjtGetChild(i));
			else
				((SimpleNode) jjtGetChild(i)).compileBX(compiler);
		}
		compiler.addCode(")");
	}
}
