/*
 * Holds the class of a declared primitive type; emitBX writes its BX name, which is Integer for
 * int, Boolean for boolean and Byte for nyl.Seq, and nothing for any other class.
 */
package nyl;

class NYLPrimitiveType extends SimpleNode
{
	public Class type;

	NYLPrimitiveType(int id) { super(id); }

	public boolean isSeq() {
		return type.getName().equals("nyl.Seq");
	}

	public void emitBX(CompilerBX compiler) {
		// emit the BX type name for this primitive type

	  if (type.equals(Integer.TYPE))
		compiler.addCode("Integer");

	  else if (type.equals(Boolean.TYPE))
		compiler.addCode("Boolean");

	  else if (type.getName().equals("nyl.Seq"))
		compiler.addCode("Byte");
	}

	public Class getType() {
		return type;
	}
}
