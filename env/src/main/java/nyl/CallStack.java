package nyl;

import java.util.Vector;

/**
 * The namespaces in force while a program runs; the top one is where names are looked up and
 * declared.
 */
public class CallStack {
	private final Vector stack = new Vector();

	public CallStack(NameSpace global) {
		push(global);
	}

	public void push(NameSpace namespace) {
		stack.addElement(namespace);
	}

	/**
	 * Popping the global namespace empties the stack, after which top throws
	 * NoSuchElementException from Vector.
	 */
	public NameSpace pop() {
		NameSpace top = top();
		stack.removeElementAt(stack.size() - 1);
		return top;
	}

	public NameSpace top() {
		return (NameSpace) stack.lastElement();
	}
}
