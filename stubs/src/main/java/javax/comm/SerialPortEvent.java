/*
 * Stand-in for the javax.comm API (no registry serves it as a jar): the members that env.Serial
 * calls, each handing on to jSerialComm.
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {
	public static final int DATA_AVAILABLE = 1;
	public static final int BI = 10;

	private final int eventType;

	public SerialPortEvent(SerialPort source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
