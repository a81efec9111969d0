/**
 * Callback that a TextButton runs when clicked; subclasses supply run.
 */
public abstract class Action{
	abstract void run();
}
