package nyl;

import java.util.Vector;

/**
 * The bytes of a sequence, as the sequence nodes build them and SeqHandler copies them to an out.
 */
public class Seq {
	private final Vector bytes = new Vector();

	/**
	 * Any int is stored as given, with no range check.
	 */
	public void add(int b) {
		bytes.addElement(Integer.valueOf(b));
	}

	/**
	 * Zero-based; an index past the end throws.
	 */
	public int get(int index) {
		return ((Integer) bytes.elementAt(index)).intValue();
	}
}
