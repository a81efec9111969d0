/*
 * An EvalError subtype built from a message string alone.
 */
package nyl;

public class ClassPathException extends EvalError {
	public ClassPathException(final String msg) {
		super(msg);
	}
}
