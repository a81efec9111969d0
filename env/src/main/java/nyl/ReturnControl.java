package nyl;

/**
 * Result of a return, break or continue statement, handed up to the loop or function it ends.
 */
public class ReturnControl {
	/**
	 * The token kind of the statement: BREAK, CONTINUE or RETURN.
	 */
	public int kind;
	public Object value;

	public ReturnControl(int kind, Object value) {
		this.kind = kind;
		this.value = value;
	}
}
