package nyl;

/**
 * A node of the tree that the parser builds: the calls the parser makes while it builds the tree,
 * and the walk over the children.
 */
public interface Node {
	public void jjtOpen();

	public void jjtClose();

	public void jjtSetParent(Node n);

	public Node jjtGetParent();

	/**
	 * i is the child's position, which the eval and compile methods read by index.
	 */
	public void jjtAddChild(Node n, int i);

	public Node jjtGetChild(int i);

	public int jjtGetNumChildren();
}
