/*
 * Holds a function. Child 0 is its return type, the body is its last child, and the children in
 * between are its parameters. invoke checks and binds the arguments, then runs the body in a frame
 * whose parent is the global namespace. compileBX writes a Sub for a void function and a Function
 * otherwise.
 */
package nyl;

import java.util.Hashtable;

/**
 * A function of the program: its return type, its parameters and its body.
 */
public class NYLMethodDeclaration extends SimpleNode {
	public String name;

	public NYLMethodDeclaration(int id) {
		super(id);
	}

	boolean isVoid() {
		return ((NYLReturnType) jjtGetChild(0)).isVoid;
	}

	/**
	 * Runs the body with the arguments bound to the parameters, in a namespace below the globals.
	 */
	public Object invoke(Object[] args, CallStack callstack, Interpreter interpreter) throws EvalError {
		int n = jjtGetNumChildren();
		// For example, f(int a, int b) has 4 children and takes 2 arguments. This error has no
		// node, so it reports the line already in currentLine.
		if (args.length != n - 2)
			throw new EvalError("Wrong number of arguments in call to " + name);
		// The parent is the global namespace, not the caller's scope, so the body sees only its
		// parameters, its own locals and the globals.
		NameSpace frame = new BlockNameSpace(interpreter.globalNameSpace);
		for (int i = 0; i < args.length; i++) {
			NYLFormalParameter parameter = (NYLFormalParameter) jjtGetChild(i + 1);
			NYLType.checkType(parameter.getType(), args[i], "argument " + parameter.name + " of " + name);
			frame.declareVariable(parameter.name, args[i]);
		}
		Object returnType = ((NYLReturnType) jjtGetChild(0)).getReturnType(frame);
		Object result;
		callstack.push(frame);
		try {
			result = ((SimpleNode) jjtGetChild(n - 1)).eval(callstack, interpreter);
		} finally {
			callstack.pop();
		}
		// A void function gives VOID even when its body returned a value.
		if (returnType == Primitive.VOID)
			return Primitive.VOID;
		// A body that ends without a return gives VOID, which fails the type check of a non-void
		// function.
		Object value = (result instanceof ReturnControl) ? ((ReturnControl) result).value : Primitive.VOID;
		NYLType.checkType((Class) returnType, value, "return value of " + name);
		return value;
	}

	public void compileBX(CompilerBX compiler) {
		int n = jjtGetNumChildren();
		// currentFunction names the routine while its code is written and goes back to the empty
		// string after End.
		compiler.currentFunction = name;
		// the types of its parameters and locals end with the function
		Hashtable globals = (Hashtable) compiler.types.clone();
		compiler.newLine();
		compiler.addCode((isVoid() ? "Sub " : "Function ") + name + "(");
		for (int i = 1; i < n - 1; i++) {
			if (i > 1)
				compiler.addCode(", ");
			((NYLFormalParameter) jjtGetChild(i)).compileBX(compiler);
		}
		compiler.addCode(")");
		if (!isVoid()) {
			compiler.addCode(" As ");
			((NYLType) ((NYLReturnType) jjtGetChild(0)).jjtGetChild(0)).compileBX(compiler);
		}
		compiler.indent++;
		((SimpleNode) jjtGetChild(n - 1)).compileBX(compiler);
		compiler.indent--;
		compiler.newLine();
		compiler.addCode(isVoid() ? "End Sub" : "End Function");
		compiler.newLine();
		compiler.currentFunction = "";
		compiler.types = globals;
	}
}
