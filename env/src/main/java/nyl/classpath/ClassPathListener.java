/*
 * Declares one no-argument callback, so implementers are notified but receive no data.
 */
package nyl.classpath;

public interface ClassPathListener
{
	public void classPathChanged();
}
