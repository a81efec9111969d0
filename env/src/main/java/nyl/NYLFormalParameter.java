/*
 * A function parameter: its name and type, written into the BasicX parameter list and recorded in
 * the compiler's types and locals.
 */
package nyl;

public class NYLFormalParameter extends SimpleNode {
	public String name;

	public NYLFormalParameter(int id) {
		super(id);
	}

	public Class getType() {
		return ((NYLType) jjtGetChild(0)).getType(null);
	}

	public void compileBX(CompilerBX compiler) {
		compiler.types.put(name, getType());
		compiler.declareLocal(name);
		// A seq is an array, so it is passed by reference; ints and booleans are passed by value.
		if (getType() == Seq.class) {
			compiler.addCode("ByRef " + name + "() As ");
		} else {
			compiler.addCode("ByVal " + name + " As ");
		}
		((NYLType) jjtGetChild(0)).compileBX(compiler);
	}
}
