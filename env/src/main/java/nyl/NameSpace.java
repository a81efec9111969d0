package nyl;

import java.util.Hashtable;

/**
 * Variables of one scope; lookups go on to the parent scope.
 */
public class NameSpace {
	public String name;
	private final NameSpace parent;
	private final Hashtable variables = new Hashtable();

	public NameSpace(NameSpace parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public NameSpace getParent() {
		return parent;
	}

	/**
	 * A declaration always creates the variable in this namespace.
	 */
	public void declareVariable(String name, Object value) {
		variables.put(name, value);
	}

	/**
	 * Like declareVariable, this writes only to this namespace, even when a parent already holds
	 * the name.
	 */
	public void setVariable(String name, Object value) throws EvalError {
		variables.put(name, value);
	}

	/**
	 * The value of the variable, looked up in the parents too when recurse is set; null when
	 * absent.
	 */
	public Object getVariableImpl(String name, boolean recurse) {
		Object value = variables.get(name);
		// null stands for absent, so a variable holding null would be looked up in the parent.
		if (value == null && recurse && parent != null)
			return parent.getVariableImpl(name, true);
		return value;
	}
}
