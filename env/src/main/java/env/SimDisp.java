/*
 * Shows one simulated display in an AWT window and feeds it command messages. The window holds one
 * view at a time, a chooser, a Screen or a HotPants, picked by setDisplay, which records the
 * view's preferred size for showMe and getPreferredSize. process splits a byte message into
 * function codes with integer arguments and hands each pair to the current view.
 */
package env;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

public class SimDisp extends Window {
	HotPants hotpants;
	Screen screen;
	DispChooser chooser;
	Component disp;
	int [][] hpstate;
	public static final int CHOOSER = 1;
	public static final int SCREEN = 2;
	public static final int HOTPANTS = 3;
	private int mode;
	private int hot_left = 50;
	private int hot_bottom = 47;
	private int sc_left = 50;
	private int sc_bottom = 70;
	public int WIDTH; 
	public int HEIGHT;
	public int LEFT;
	public int TOP;
	private int oldh;
	private int oldw;
	private Dimension size;
	Image offscreen;	
	Image led_on;	
	Image led_off;	
	
	private boolean onHOT = false;
	private boolean onSCREEN = false;
	

	public SimDisp(Frame frame) {
		super(frame);
		setLayout(new BorderLayout()); 
		// The chooser is built once and reused, while Screen and HotPants views are rebuilt on
		// every switch to them.
		chooser = new DispChooser(this); 
		// mode starts at 0, which matches no view, so this call always builds the HotPants view.
		setDisplay(HOTPANTS);	
	}
		
	
	public String getFrameString() {
		return hotpants.getFrameString();
	}

	public int[][][] getFrameBuff() {
		return hotpants.getFrameBuff();
	}

	public void setDisplay(int type) {
		// Only a change of mode replaces the view; setting the current mode again keeps it.
		if (mode != type) {
			removeAll();
			mode = type;
			switch (mode) {
              case CHOOSER:
                add(chooser, "Center");
                // Mouse listeners are attached only for the chooser and taken off when another
                // view replaces it.
                addMouseListener(chooser);
                addMouseMotionListener(chooser);
                disp = chooser;
                WIDTH = disp.getPreferredSize().width;
                HEIGHT = disp.getPreferredSize().height;
                break;
              case SCREEN:
                removeMouseListener(chooser);
                removeMouseMotionListener(chooser);
                screen = new Screen();
                add(screen, "Center");
                disp = screen;
                WIDTH = disp.getPreferredSize().width;
                HEIGHT = disp.getPreferredSize().height;
                NylonApp.arrangeDisplays();
                break;
              case HOTPANTS:
                removeMouseListener(chooser);
                removeMouseMotionListener(chooser);
                hotpants = new HotPants();
                add(hotpants, "Center");
                disp = hotpants;
                WIDTH = disp.getPreferredSize().width;
                HEIGHT = disp.getPreferredSize().height;
                break;
            }
			validate();	
		}
	}
	
    public int[][] getState() {
	return hotpants.getLEDstate();
    }

	public void correctLocation(int left, int top) {
		LEFT = left;
		TOP = top;
		
	}

	public void showMe() {
		// Uses the position from correctLocation and the size from the last setDisplay, so both
		// must come first.
		setBounds(LEFT, TOP, WIDTH, HEIGHT);
		setVisible(true);
    } 

	public void draw() {
	}	
	
	// Message: leading 0xff, then commands of a function byte plus argument
	// bytes, separated by 0xff; a lone 0xfe argument stands for 0.
	public void process(byte[] message) {
	       int start = 1;
	       int stop = 0;
	       int func;
	       int howmany = message.length;
	       int[] args;
	       int i, k;
	       
	       // The message needs at least its leading byte, and any other value there rejects the
	       // whole message.
	       if(intFromByte(message[0]) != 0xff) {
			  	System.out.println("can't process message, bad byte array");
				return;
			}
		
		// With 0xff 5 1 2 0xff 7, the loop sends function 5 with args 1 and 2, then function 7,
		// which has nothing after it, with the single arg 0.
		while(start < howmany) {
		
			// skip separator bytes
			k=0;
			while(k != 1 && start < howmany) {
		   	  	if(message[start] == (byte)0xff)
		   	  		start++;
				else
					k=1;
		   	}
			// separators that end the message leave no command
			if(start == howmany)
				break;
			
			func = intFromByte(message[start]);
			
			stop = howmany;  //just incase
	       	  
	    	start++;

			// look for byte to stop
			for(i=start; i < stop; i++)	
		   		if(message[i] == (byte)0xff)    			
					stop = i;

	       	// A function with no argument bytes still gets a one-element array holding 0.
	       	if(start == stop)
	       		args = new int[1];
	       	else
	       		args = new int[stop-start];	
						
			
		  if(start == howmany) 
			args[0] = 0;
			
		  else if(stop - start == 1) {
			int token = intFromByte(message[start]);
			if(message[start] == (byte)0xfe)
				token = 0;
			args[0] = token;
	 	  } else {
			
			 for(i = start; i < stop; i++) { 
				 args[i-start] = intFromByte(message[i]);		
				}
		}
	
		// In CHOOSER mode commands are parsed but go to no view.
		switch(mode) {
		  case SCREEN:
			screen.process(func, args);
			break;	
		  case HOTPANTS:
			hotpants.process(func, args);
			break;
		}	
	    // Resumes just past the separator that ended this command.
	    start = stop+1;
	   }
	}
	
	static private int intFromByte(byte b) {
		// Masking undoes sign extension, so (byte)0xfe becomes 254 rather than -2.
		return (b & 0xFF);
	}

	public void unAttach() {
        	dispose();
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(WIDTH, HEIGHT);	
	}
	

}
