/*
 * Stand-in for the javax.comm API (no registry serves it as a jar): the members that env.Serial
 * calls, each handing on to jSerialComm.
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {
	void serialEvent(SerialPortEvent event);
}
