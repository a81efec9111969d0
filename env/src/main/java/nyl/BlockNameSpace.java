/*
 * A namespace nested in a parent; an assignment stays local only if the name is already held here,
 * otherwise it goes to the parent.
 */
package nyl;

class BlockNameSpace extends NameSpace {
	public BlockNameSpace(NameSpace parent) throws EvalError {
		super(parent, parent.name + "/BlockNameSpace");
	}

	public void setVariable(String name, Object value) throws EvalError {
		// With no local variable of this name, the value is set through getParent(), so a new name
		// lands in the enclosing namespace rather than this block.
		if (weHaveVar(name))
			super.setVariable(name, value);
		else
			getParent().setVariable(name, value);
	}

	boolean weHaveVar(String name) {
		return super.getVariableImpl(name, false) != null;
	}
}
