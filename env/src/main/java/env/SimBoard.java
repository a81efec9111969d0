/*
 * Holds the simulated state of a board: input, output and analog pin arrays plus a set of display
 * windows, sized by subclasses through the setNum methods before use. Public accessors check the
 * index and report a bad one through Err.runtime instead of throwing, while the protected ones
 * used by subclasses do not. Changing a plain output redraws the board through the subclass's
 * draw(), and the pause, step and run controls pass straight to NylonApp.lang.
 */
package env;

import nyl.EvalError;
import nyl.Seq;
import nyl.SeqHandler;

public abstract class SimBoard {

    public int numInputs;

    public int numOutputs;
    
    public int numAnalogIn;

    public int numDisplays;

    public SimDisp[] displays;

    /**
     * Sized by the setNum methods; until a subclass calls them these arrays are null.
     */
    protected boolean outputs[];
    protected boolean inputs[];
    protected byte analogInputs[];

    public int currentDisplay = 0;
    public int displayCount = 0;
    
    public BoardPins pins = new BoardPins(this);

    /**
     * An index outside the inputs array is reported through Err.runtime and read as false rather
     * than thrown.
     */
    public boolean getInput(int input) {
        try {
    	    return inputs[input];
        } catch(ArrayIndexOutOfBoundsException e) {
        	Err.runtime("Invalid input pin: "+input);
            return false;
        }
    }

    public void setOutput(int output, boolean value) {
        try {
    	    outputs[output] = value;

            // The redraw runs only after the store succeeded, so a bad index skips it.
            draw();
        } catch (ArrayIndexOutOfBoundsException e) {
        	Err.runtime("Invalid output pin: "+output);
        }
    }

    public void setOutput(int output, Seq value) throws EvalError {
        try {
            // A sequence output clears the pin's plain value and leaves the sequence to
            // SeqHandler; no redraw happens here.
            outputs[output] = false;
            SeqHandler.instance.NYLONSetOutSEQ(output,value);
        } catch (ArrayIndexOutOfBoundsException e) {
        	Err.runtime("Invalid output pin: "+output);
        }
    }
    
    public byte getAnalog(int analog) {
      try {
  	    return analogInputs[analog];
      } catch(ArrayIndexOutOfBoundsException e) {
      	Err.runtime("Invalid analog input: "+analog);
        return 0;
      }
    }
    
  public void display(byte[] message) {
    display(0, message);
  }

  public void display(int display, byte[] message) {
      try {
        // Slots hold null until attachDisplay fills them.
        displays[display].process(message);
      } catch(ArrayIndexOutOfBoundsException e) {
      	Err.runtime("Invalid display: "+display);
      }
  }
  
   public void displayAll(byte[] message) {
      // Loops over displayCount, not numDisplays, so only the first displayCount slots get the
      // message.
      for(int i = 0; i < displayCount; i++)
        display(i,message); 
   }

    public abstract void draw();

    public abstract String getName();

    protected void setNumInputs(int nInputs) {
    	numInputs = nInputs;
    	inputs = new boolean[numInputs];
    }

    protected void setNumOutputs(int nOutputs) {
    	numOutputs = nOutputs;
    	outputs = new boolean[numOutputs];
    }

    protected void setNumAnalogIn(int nAnalog) {
        numAnalogIn = nAnalog;
        analogInputs = new byte[nAnalog];
    }
    
    protected void setNumDisplays(int nDisplays) {
    	numDisplays = nDisplays;
    	displays = new SimDisp[numDisplays];
    }
    
    protected void attachDisplay(SimDisp display) {
        attachDisplay(0,display);
    }

    protected void attachDisplay(int slot, SimDisp display) {
    	displays[slot] = display;
    }

    protected boolean getOutput(int output) {
    	return outputs[output];
    }
    
    protected void setInput(int input, boolean value) {
        inputs[input] = value;
    }
    
    protected void setAnalog(int analog, byte value) {
        analogInputs[analog] = value;
    }

    protected void resetOutput(int output, boolean value) {
        outputs[output] = value;
    }

    /**
     * Goes through resetOutput, so clearing every output does not call draw().
     */
    public void resetPins() {
        for(int i=0; i < numOutputs; i++)
            resetOutput(i, false);
    }

    protected void defaultDisplay() {
        currentDisplay = 0;
    }

    protected void pause(boolean paused) {
        NylonApp.lang.pause(paused);
    }

	protected void step() {
        NylonApp.lang.step();
	}

	protected void run() {
        	NylonApp.lang.run();
	}

}
