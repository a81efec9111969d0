package nyl;

/**
 * Error in a running program: its message is shown to the user, with the line of the node that
 * raised it, or else the line being evaluated.
 */
public class EvalError extends Exception {
	/**
	 * The node whose line is reported; null when raised without a node.
	 */
	SimpleNode node;

	public EvalError(String s) {
		super(s);
	}

	public EvalError(String s, SimpleNode node) {
		super(s);
		this.node = node;
	}
}
