/*
 * Stand-in for the javax.comm API (no registry serves it as a jar): the members that env.Serial
 * calls, each handing on to jSerialComm.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

/**
 * Wraps one jSerialComm port: settings, streams and timeouts pass straight to it, its data and
 * break events reach the single listener only while the matching notify flag is set, and close()
 * detaches, closes and reports PORT_UNOWNED through the identifier.
 */
public class SerialPort extends CommPort {
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int PARITY_NONE = 0;

	private final CommPortIdentifier id;
	private final com.fazecast.jSerialComm.SerialPort port;
	private SerialPortEventListener listener;
	private boolean notifyData, notifyBreak;

	SerialPort(CommPortIdentifier id, com.fazecast.jSerialComm.SerialPort port) {
		this.id = id;
		this.port = port;
	}

	public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		if (!port.setComPortParameters(baud, dataBits, stopBits, parity))
			throw new UnsupportedCommOperationException("Unsupported port parameters");
	}

	public InputStream getInputStream() throws IOException {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return port.getOutputStream();
	}

	public void addEventListener(SerialPortEventListener newListener) throws TooManyListenersException {
		if (listener != null)
			throw new TooManyListenersException();
		listener = newListener;
		port.addDataListener(new SerialPortDataListener() {
			public int getListeningEvents() {
				return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE
						| com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_BREAK_INTERRUPT;
			}

			public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event) {
				int type = event.getEventType();
				if (notifyData && (type & com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE) != 0)
					listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
				if (notifyBreak && (type & com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_BREAK_INTERRUPT) != 0)
					listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.BI));
			}
		});
	}

	public void notifyOnDataAvailable(boolean enable) {
		notifyData = enable;
	}

	public void notifyOnBreakInterrupt(boolean enable) {
		notifyBreak = enable;
	}

	public void enableReceiveTimeout(int millis) throws UnsupportedCommOperationException {
		if (!port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, millis, 0))
			throw new UnsupportedCommOperationException("Receive timeout not supported");
	}

	public int getBaudRate() {
		return port.getBaudRate();
	}

	public int getDataBits() {
		return port.getNumDataBits();
	}

	public int getStopBits() {
		return port.getNumStopBits();
	}

	public int getParity() {
		return port.getParity();
	}

	public int getFlowControlMode() {
		return port.getFlowControlSettings();
	}

	public void close() {
		port.removeDataListener();
		port.closePort();
		listener = null;
		id.fire(CommPortOwnershipListener.PORT_UNOWNED);
	}
}
