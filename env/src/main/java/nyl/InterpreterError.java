/*
 * An unchecked exception that carries only a message string.
 */
package nyl;

public class InterpreterError extends RuntimeException {
    public InterpreterError(String s) {
        super(s);
    }
}
