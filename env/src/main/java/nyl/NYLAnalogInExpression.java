/*
 * Reads an analog input in a program. eval evaluates the single child to a pin number, checks that
 * it lies from 0 to numAnalogIn - 1, and returns the board's reading as an int Primitive.
 * compileBX instead emits a NYLONGetAnalogInput call wrapped around the compiled child.
 */
package nyl;

import env.NylonApp;

public class NYLAnalogInExpression extends SimpleNode {
    public NYLAnalogInExpression(int id) {
        super(id);
    }
    
    public NYLAnalogInExpression(Parser p, int id){
    	super(id);
    }
    
    /**
     * Holds the pin from the latest eval and is overwritten on each call.
     */
    public int pin;

    public Object eval(CallStack callstack, Interpreter interpreter)
            throws EvalError {

        Interpreter.currentLine = lineNumber; // for error reporting

        if (jjtGetNumChildren() == 0)
            throw new EvalError(
                    "Badly formed analog input pin expression", this);
        
        Object o = ((SimpleNode) jjtGetChild(0)).eval(callstack, interpreter);
        
        try{
        	// A child value that is not a Primitive, or whose intValue throws, is turned into the
        	// EvalError below.
        	pin = ((Primitive) o).intValue();
        } catch(Exception e) {
        	throw new EvalError("Bad type in analog input pin expression", this);
        }
        
        
        if (pin < 0)
            throw new EvalError("Analog input pin expression out of bounds: "+pin, this);
        	
        // With numAnalogIn = 8, pins 0 to 7 pass and pin 8 throws.
        if (pin >= NylonApp.board.numAnalogIn)
            throw new EvalError("Analog input pin expression out of bounds: "+pin, this);


        // The board byte is read as unsigned, so a value above 127 stays 128..255.
        return new Primitive(NylonApp.board.getAnalog(pin) & 0xff);
    }
    
    public void compileBX(CompilerBX compiler) {
    	// The flag is turned off while the child compiles inside this call's parentheses, then
    	// restored so the caller's setting is kept.
    	boolean endLineRestore = compiler.endLineOnFunctionCall;
    	
    	compiler.endLineOnFunctionCall = false;
    	
    	compiler.addCode("NYLONGetAnalogInput(");
    	((SimpleNode)jjtGetChild(0)).compileBX(compiler);
    	compiler.addCode(")");
    	
    	compiler.endLineOnFunctionCall = endLineRestore;
    }
 }
