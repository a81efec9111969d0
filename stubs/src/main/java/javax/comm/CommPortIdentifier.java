/*
 * Stand-in for the javax.comm API (no registry serves it as a jar): the members that env.Serial
 * calls, each handing on to jSerialComm. A port named NAME is the device /dev/NAME.
 */
package javax.comm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommPortIdentifier {
	private final String name;
	private final List<CommPortOwnershipListener> listeners = new ArrayList<>();

	private CommPortIdentifier(String name) {
		this.name = name;
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		if (!new File("/dev", name).exists())
			throw new NoSuchPortException("No such port: " + name);
		return new CommPortIdentifier(name);
	}

	public String getName() {
		return name;
	}

	public CommPort open(String owner, int timeout) throws PortInUseException {
		com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort("/dev/" + name);
		// Any open failure becomes PortInUseException here, not only a port held by another owner.
		if (!port.openPort(timeout))
			throw new PortInUseException("Port " + name + " cannot be opened");
		fire(CommPortOwnershipListener.PORT_OWNED);
		return new SerialPort(this, port);
	}

	void fire(int type) {
		for (CommPortOwnershipListener listener : new ArrayList<>(listeners))
			listener.ownershipChange(type);
	}

	public void addPortOwnershipListener(CommPortOwnershipListener listener) {
		listeners.add(listener);
	}

	public void removePortOwnershipListener(CommPortOwnershipListener listener) {
		listeners.remove(listener);
	}
}
