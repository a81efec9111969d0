/*
 * A console contract giving an input Reader, output and error streams, and string-printing
 * methods.
 */
package nyl;

import java.io.PrintStream;
import java.io.Reader;

public interface ConsoleInterface {
    public Reader getIn();

    public PrintStream getOut();

    public PrintStream getErr();

    public void println(String s);

    public void print(String s);

    public void error(String s);
}
