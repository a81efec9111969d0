/*
 * Static drawing, timing, debug and sequencer commands for interpreted programs. Each drawing
 * method builds a byte message that starts with COMMAND and an opcode byte, then sends it through
 * NylonApp.board.display to board.currentDisplay. display(Primitive) sets that shared target, so
 * it must be called before the drawing calls it should affect. Coordinates and sizes travel as a
 * magnitude byte followed by a POS or NEG sign byte. The seq methods check each Primitive's type
 * before forwarding to SeqHandler.instance.
 */
package nyl;

import env.NylonApp;

public class LanguageAdditions {
	/**
	 * POS and NEG are the sign bytes that follow each magnitude byte.
	 */
	private static byte POS = 0;
	private static byte NEG = 1;
	/**
	 * As a signed Java byte, 255 is -1; on the wire it is 0xFF.
	 */
	public static byte COMMAND = (byte)255;
	/**
	 * Opcode bytes: each method places one of these as message[1], right after COMMAND.
	 */
	public static byte CANVAS_NOARG = 0;
	public static byte POINT = 1; 
	public static byte LINE = 2;
	public static byte RECT = 3;
	public static byte STROKE = 4;
	public static byte FILL = 5;
	public static byte CIRCLE = 6;
	public static byte ELLIPSE = 7;
	public static byte NO_STROKE = 8;
	public static byte NO_FILL = 9;
	public static byte DISPLAY = 10;
	public static byte CANVAS_1ARG = 11;
	public static byte RESET = 12;
	public static byte SHOW = 13;
	public static byte MANUAL = 14;
	public static byte AUTO = 15;
	public static byte DURATION = 16;

	public static LanguageAdditions instance;

    public LanguageAdditions() {
    	// The static field holds the most recently constructed object.
    	instance = this;


    }
    
    public static void show() throws EvalError {
    	byte[] message = {COMMAND, SHOW};
 
    	NylonApp.board.display(NylonApp.board.currentDisplay,message);
    }
    
    public static void duration(Primitive amt) throws EvalError {
    	// The cast keeps only the low 8 bits, so an amount of 300 is sent as 44.
    	byte[] message = {COMMAND, DURATION, (byte)amt.intValue()};
 
    	NylonApp.board.display(NylonApp.board.currentDisplay,message);
    }
    
    public static void mode(String onoff) throws EvalError {
    	byte[] message = new byte[2];
    	message[0] = COMMAND;
    	
    	// Matching is case-sensitive, so "manual" throws EvalError. AUTOMATIC is accepted as
    	// another name for AUTO.
    	if(onoff.equals("MANUAL"))
    		message[1] = MANUAL;
    	else if(onoff.equals("AUTO") || onoff.equals("AUTOMATIC"))
    		message[1] = AUTO;
    	else
    		throw new EvalError("Unknown mode: " + onoff);
    	
 
    	NylonApp.board.display(NylonApp.board.currentDisplay,message);
    }
    
    public static void canvas() throws EvalError{
    	byte[] message = {COMMAND, CANVAS_NOARG};
 
    	NylonApp.board.display(NylonApp.board.currentDisplay,message);
    }
    
    // each coordinate is sent as magnitude (clamped to 254) followed by a sign byte
    public static void point(Primitive x,Primitive y) throws EvalError{
    	byte sx = POS,sy = POS;
    	
    	int ix=x.intValue();
    	int iy=y.intValue();
    	
    	// The sign is split off before clamping. For example, x = -300 gives sx = NEG and ix =
    	// 300, which is clamped to 254 below.
    	if(ix<0){
    		sx = NEG;
    		ix=0-ix;
    	}
    	
    	if(iy<0){
    		sy=NEG;
    		iy=0-iy;
    	}
    	
    	if(ix>254) ix=254;
    	if(iy>254) iy=254;
    	
    	// Six bytes: COMMAND, POINT, then x magnitude and sign, then y magnitude and sign. The
    	// magnitude 254 is the signed byte -2.
    	byte[] message = {COMMAND, POINT, (byte)ix, sx, (byte)iy, sy};
    	NylonApp.board.display(NylonApp.board.currentDisplay,message);
    }
    
    public static void line(Primitive x1,Primitive y1, Primitive x2, Primitive y2) throws EvalError{
    	byte sx1 = POS,sy1 = POS,sx2 = POS,sy2 = POS;
    	
    	int ix1=x1.intValue();
    	int iy1=y1.intValue();
    	int ix2=x2.intValue();
    	int iy2=y2.intValue();
    	
    	if(ix1<0){
    		sx1 = NEG;
    		ix1=0-ix1;
    	}
    	
    	if(iy1<0){
    		sy1=NEG;
    		iy1=0-iy1;
    	}
    
    	if(ix2<0){
    		sx2 = NEG;
    		ix2=0-ix2;
    	}
    	
    	if(iy2<0){
    		sy2 = NEG;
    		iy2=0-iy2;
    	}
    
    	if(ix1>254) ix1=254;
    	if(iy1>254) iy1=254;
    	if(ix2>254) ix2=254;
    	if(iy2>254) iy2=254;
    	
    	
    	// Ten bytes: the four values follow as magnitude and sign pairs, in the order x1, y1, x2,
    	// y2.
    	byte[] message = {COMMAND, LINE, (byte)ix1, sx1, (byte)iy1, sy1, (byte)ix2,sx2,(byte)iy2,sy2};
    	NylonApp.board.display(NylonApp.board.currentDisplay,message);
    }
    
    public static void rect(Primitive x,Primitive y, Primitive w, Primitive h) throws EvalError{
    	byte sx = POS,sy = POS,sw = POS,sh = POS;
    	
    	int ix=x.intValue();
    	int iy=y.intValue();
    	int iw=w.intValue();
    	int ih=h.intValue();
    	
    	if(ix<0){
    		sx = NEG;
    		ix=0-ix;
    	}
    	
    	if(iy<0){
    		sy=NEG;
    		iy=0-iy;
    	}
    	
    	// A negative width or height is not rejected; it is sent with a NEG sign like a
    	// coordinate.
    	if(iw<0){
    		sw = NEG;
    		iw=0-iw;
    	}
    	
    	if(ih<0){
    		sh = NEG;
    		ih=0-ih;
    	}
    	
    	if(ix>254) ix=254;
    	if(iy>254) iy=254;
    	if(iw>254) iw=254;
    	if(ih>254) ih=254;
    	
    	byte[] message = {COMMAND, RECT, (byte)ix, sx, (byte)iy, sy, (byte)iw, sw,(byte)ih,sh};
    	NylonApp.board.display(NylonApp.board.currentDisplay,message);
    }
    
public static void stroke(Primitive color) throws EvalError{
    	
    	
    	// The colour is cast to a byte without clamping, unlike the coordinates, so 256 is sent as
    	// 0.
    	byte[] message = {COMMAND, STROKE, (byte)color.intValue()};
    	NylonApp.board.display(NylonApp.board.currentDisplay,message);
    }

public static void fill(Primitive color) throws EvalError{
	
	
	byte[] message = {COMMAND, FILL, (byte)color.intValue()};
	NylonApp.board.display(NylonApp.board.currentDisplay,message);
}
	
public static void circle(Primitive x, Primitive y, Primitive r) throws EvalError{
	byte sx = POS,sy = POS,sr = POS;
	
	int ix=x.intValue();
	int iy=y.intValue();
	int ir=r.intValue();
	
	if(ix<0){
		sx = NEG;
		ix=0-ix;
	}
	
	if(iy<0){
		sy=NEG;
		iy=0-iy;
	}
	
	if(ir<0){
		sr = NEG;
		ir=0-ir;
	}
	
	if(ix>254) ix=254;
	if(iy>254) iy=254;
	if(ir>254) ir=254;
	
	// Eight bytes: the x, y and radius pairs.
	byte[] message = {COMMAND, CIRCLE, (byte)ix, sx, (byte)iy, sy, (byte)ir, sr};
	NylonApp.board.display(NylonApp.board.currentDisplay,message);
}

public static void ellipse(Primitive x,Primitive y, Primitive w, Primitive h) throws EvalError{
	byte sx = POS,sy = POS,sw = POS,sh = POS;
	
	int ix=x.intValue();
	int iy=y.intValue();
	int iw=w.intValue();
	int ih=h.intValue();
	
	if(ix<0){
		sx = NEG;
		ix=0-ix;
	}
	
	if(iy<0){
		sy=NEG;
		iy=0-iy;
	}
	
	if(iw<0){
		sw = NEG;
		iw=0-iw;
	}
	
	if(ih<0){
		sh = NEG;
		ih=0-ih;
	}
	
	if(ix>254) ix=254;
	if(iy>254) iy=254;
	if(iw>254) iw=254;
	if(ih>254) ih=254;
	
	// Same layout as rect, with the ELLIPSE opcode.
	byte[] message = {COMMAND, ELLIPSE, (byte)ix, sx, (byte)iy, sy, (byte)iw, sw,(byte)ih,sh};
	NylonApp.board.display(NylonApp.board.currentDisplay,message);
}

public static void noStroke() throws EvalError{
	byte[] message = {COMMAND, NO_STROKE};
	NylonApp.board.display(NylonApp.board.currentDisplay,message);
}

public static void noFill() throws EvalError{
	byte[] message = {COMMAND, NO_FILL};
	NylonApp.board.display(NylonApp.board.currentDisplay,message);
}

public static void display(Primitive disp) throws EvalError {
	// Nothing is sent here; this only chooses the display that later messages go to.
	NylonApp.board.currentDisplay = disp.intValue();
}

public static void canvas(Primitive color) throws EvalError{
	// The CANVAS_1ARG opcode lets the board tell this overload, which carries a colour byte, apart
	// from the two-byte canvas().
	byte[] message = {COMMAND, CANVAS_1ARG, (byte)color.intValue()};
	NylonApp.board.display(NylonApp.board.currentDisplay,message);
}

public static void pause(Primitive time) throws EvalError {
	try{
		// Time is counted in units of 10 ms, so pause(50) sleeps 500 ms. An interrupt ends the
		// pause early without an error, and a negative product makes Thread.sleep throw
		// IllegalArgumentException.
		Thread.sleep(time.intValue() * 10);
	}
	catch(InterruptedException e) {
	}
}

public static void debug(String message) {
	// The message goes to standard output and also to NylonApp.debug.
	System.out.println(message);
	NylonApp.debug(message);
    
}

public static void debug(Primitive value) {
    System.out.println(value.toString());
	NylonApp.debug(value.toString());
}

public static void seqAutorun(Primitive outPin, Primitive bool) throws EvalError {
    // Both checks run before SeqHandler is called, so a type mismatch leaves the sequencer
    // untouched.
    if(!outPin.getType().equals(int.class))
        throw new EvalError("type mismatch in seqAutorun.");
    if(!bool.getType().equals(boolean.class))
        throw new EvalError("type mismatch in seqAutorun.");
    
    SeqHandler.instance.NYLONSetOutAutorun(outPin.intValue(), bool.booleanValue());
}

public static Primitive seqIsRunning(Primitive outPin) throws EvalError {
    if(!outPin.getType().equals(int.class))
        throw new EvalError("type mismatch in seqIsRunning.");
    
    // This method hands SeqHandler outPin + 1, while the other seq methods pass the pin unchanged;
    // outPin 0 is queried as 1.
    return new Primitive(SeqHandler.instance.NYLON_GetSeqState(outPin.intValue() + 1));
}

public static void seqPause(Primitive outPin) throws EvalError {
	if(!outPin.getType().equals(int.class))
        throw new EvalError("type mismatch in seqPause.");
	
    SeqHandler.instance.NYLONPause(outPin.intValue());    
}

public static void seqRun(Primitive outPin) throws EvalError {
    if(!outPin.getType().equals(int.class))
        throw new EvalError("type mismatch in seqRun.");
    
	SeqHandler.instance.NYLONRun(outPin.intValue());
}

public static void seqReset(Primitive outPin) throws EvalError {
    if(!outPin.getType().equals(int.class))
        throw new EvalError("type mismatch in seqReset.");

    SeqHandler.instance.NYLONResetOut(outPin.intValue());
}

public static byte getAnalog(Primitive an) throws EvalError {
    if(!an.getType().equals(int.class))
        throw new EvalError("type mismatch in getAnalog.");
    
	// The reading is returned as a signed byte, so 200 comes back as -56.
	return NylonApp.board.getAnalog(an.intValue());
}

/**
 * Sends a message the caller has already built to the given display, without changing
 * currentDisplay.
 */
public static void display(Primitive disp, byte[] message) throws EvalError {
	if(!disp.getType().equals(int.class))
        throw new EvalError("type mismatch in display.");
	
	NylonApp.board.display(disp.intValue(), message);
}

}
