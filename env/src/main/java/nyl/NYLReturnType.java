/*
 * Resolves a declared return type: Primitive.VOID when isVoid is set, otherwise the type given by
 * the first child.
 */
package nyl;

class NYLReturnType extends SimpleNode
{
	public boolean isVoid;

	NYLReturnType(int id) { super(id); }

	public Object getReturnType(NameSpace namespace)
		throws EvalError
	{
		if (isVoid)
			return Primitive.VOID;
		else
			return ((NYLType)jjtGetChild(0)).getType(namespace);
	}
}
