/*
 * Opens one named serial port through javax.comm and moves bytes over it as int values. A
 * constructor fixes the port name and line settings. open() resolves and claims the port, applies
 * the settings, takes its streams and registers this object for data and ownership events, and
 * close() releases them. write and both read methods use those streams, so they need a successful
 * open() first.
 */
package env;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * Serial class to setup serial port and to communicate over serial
 */

public class Serial
	implements SerialPortEventListener, CommPortOwnershipListener {

    private SerialPort my_port;
    private CommPortIdentifier portId;
    private OutputStream os;
    private InputStream is;
    /**
     * These settings and the open flag are static, so every instance shares them and the last
     * constructor run decides what open() uses.
     */
    private static boolean open = false;
    private static int speed;
    private static int data;
    private static int stop;
    private static int parity;
    private static String name;
    public boolean hasData = false;
    
    public Serial() 
    {
    	speed = 19200;
    	data = SerialPort.DATABITS_8;
    	stop = SerialPort.STOPBITS_1;
    	parity = SerialPort.PARITY_NONE;
    	name = "COM1";
    }

    public Serial(String comname, int baud) 
    {
	name = comname;
	speed = baud;
	data = SerialPort.DATABITS_8;
	stop = SerialPort.STOPBITS_1;
	parity = SerialPort.PARITY_NONE;
    }


    public void open()
	throws SerialConnectionException 
    {
	try 
	{
	    // The lookup throws NoSuchPortException when the driver knows no port by this name, and
	    // that is rethrown as SerialConnectionException.
	    portId = 
		CommPortIdentifier.getPortIdentifier(name);
	    
	    System.out.println("working with " + portId.getName());
	} 
	catch (NoSuchPortException e) 
	{
	    throw new SerialConnectionException (e.getMessage());
	}
	
	try {
	    // The name is also passed as the owner name, and 10 is how many milliseconds to wait for
	    // another owner to release the port.
	    my_port = (SerialPort) portId.open(name, 10);
	    my_port.setSerialPortParams(speed,data,stop,parity);
	}catch(PortInUseException e) {
	    throw new SerialConnectionException (e.getMessage());
	}catch (UnsupportedCommOperationException e) {
	    // Once the port is claimed, each later failure closes it before rethrowing, so the port is
	    // not left owned.
	    my_port.close();
	    throw new SerialConnectionException (e.getMessage());
	}
	
	try 
	{
	    os = my_port.getOutputStream();
	    is = my_port.getInputStream();
	}catch (IOException e) {
	    my_port.close();
	    throw new SerialConnectionException ("Error opening i/o streams");
	}
	
	try {
	    my_port.addEventListener(this);
	}catch (TooManyListenersException e) {
	    my_port.close();
	    throw new SerialConnectionException("too many listeners added");
	}
	
	// These calls enable the driver's events for serialEvent; only DATA_AVAILABLE is acted on
	// there.
	my_port.notifyOnDataAvailable(true);
	my_port.notifyOnBreakInterrupt(true);
	
	try {
	    // A driver without receive timeouts is tolerated: the failure is ignored and setup goes
	    // on.
	    my_port.enableReceiveTimeout(10);
	}catch (UnsupportedCommOperationException e) { }
	
	portId.addPortOwnershipListener(this);
	open = true;
	
	System.out.println("   SETUP:   ");
	System.out.println("baud "+my_port.getBaudRate());
	System.out.println("databits "+my_port.getDataBits());
	System.out.println("parity " +my_port.getParity());
	System.out.println("stopbits "+my_port.getStopBits());
	System.out.println("flowcontrol "+my_port.getFlowControlMode());
	System.out.println("");
    }

    public void close() {
	if(open == false)return;

	if(my_port != null)
	{

	    try
	    {
		// The streams are closed before the port itself, and the port is closed even when closing
		// a stream failed.
		os.close();
		is.close();
	    }
	    catch(IOException e)
	    {
			System.err.println(e);
	    }
	    my_port.close();
	    portId.removePortOwnershipListener(this);
	}
	open = false;
	
    }


    /**
     * Each int keeps only its low eight bits, so 300 is sent as 44, and the stream is flushed
     * after every byte; size must not exceed data.length.
     */
    public void write(int[] data, int size) {
	byte[] writebuff = new byte[size];
	int i = 0;
	try {
	    for(i=0; i < size; i++)
	    {
		writebuff[i] = (byte)data[i];		
		os.write(writebuff[i]);
		os.flush();
	    }
	}catch (IOException e) {
	}
    	
    }
	
	
    /**
     * This reads at most min(size, available) bytes into data and drains whatever else was
     * waiting. With 5 available and size 3, data gets 3 bytes and 2 are thrown away. A retry
     * looks again only while nothing was waiting.
     */
    public int read(int[] data, int size, int num_retries) {
	int size_readin = 0;
	int trial_num = num_retries;
	int temp = 0;
	int max_num_bytes_read = 0;
	int cur_bytes = 0;
	try {
	
	    // Retries poll available() back to back with no pause between them.
	    for(int i=0; i < trial_num && cur_bytes == 0; i++)  {
		size_readin = is.available();
		
		if(size_readin >= size)  {
		    max_num_bytes_read = size; //stop reading after reading in size bytes
		    cur_bytes = size_readin;  //read until buffer empty
		}
		else {
		    max_num_bytes_read = size_readin;  //read as many bytes as available
		    cur_bytes = size_readin;  //read until buffer empty
		}			

		// putting stuff in to read
		for(temp = 0; temp < max_num_bytes_read; temp++)  {
		    data[temp] = is.read();	  	    
		}
		//cleaning out rest of buffer
		for( ; temp < cur_bytes; temp++)   {
		    is.read();
		}
	    }
	}
	catch(IOException e) {
	    System.out.println("Problems reading InputStream");
	    return -1;			
	}	    
	return this.stop;
    }
	
    /**
     * Returns the next byte as 0 to 255 when one is waiting, 0 when none is, and -1 if the stream
     * fails.
     */
    public int read() {
	try {
	    if(is.available() > 0) {
		return is.read();
	    }
	}catch (IOException e) {
	    System.out.println("Problems reading InputStream");
	    return -1;
	}
	return 0;
	
    }
	
    public void ownershipChange(int type) 
    {
    }

    /**
     * Break interrupts are delivered too but fall through the switch unhandled.
     */
    public void serialEvent(SerialPortEvent e) {
	switch (e.getEventType()) 
	{
	case SerialPortEvent.DATA_AVAILABLE:
	    hasData = true;		
	    break;
	}
    }

}
