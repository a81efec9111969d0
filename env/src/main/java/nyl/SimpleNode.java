/*
 * Grows each node's child array as the parser adds children. By default, eval and compileBX throw
 * an InterpreterError naming the node's class.
 */
package nyl;

/**
 * Base of the tree nodes: children, parent and the source line of the node. Node classes with
 * behaviour override eval and compileBX.
 */
public class SimpleNode implements Node {
	protected Node parent;
	protected Node[] children;
	protected int id;
	public int lineNumber;

	public SimpleNode(int id) {
		this.id = id;
	}

	/**
	 * The parser argument is not kept.
	 */
	public SimpleNode(Parser p, int id) {
		this(id);
	}

	public void jjtOpen() {
	}

	public void jjtClose() {
	}

	public void jjtSetParent(Node n) {
		parent = n;
	}

	public Node jjtGetParent() {
		return parent;
	}

	public void jjtAddChild(Node n, int i) {
		if (children == null) {
			children = new Node[i + 1];
		} else if (i >= children.length) {
			// The array grows to exactly i + 1 and keeps the old children. For example, adding at
			// index 2 to a 1-slot array gives 3 slots, and slot 1 stays null until it is filled.
			// jjtGetNumChildren reports the array's length, so such a gap counts as a child.
			Node[] c = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public Node jjtGetChild(int i) {
		return children[i];
	}

	public int jjtGetNumChildren() {
		return (children == null) ? 0 : children.length;
	}

	public Object eval(CallStack callstack, Interpreter interpreter) throws EvalError {
		// Node classes that can run at run time override this; any other node reached here stops
		// with an InterpreterError.
		throw new InterpreterError("Cannot evaluate " + getClass().getName());
	}

	public void compileBX(CompilerBX compiler) {
		throw new InterpreterError("Cannot compile " + getClass().getName());
	}
}
