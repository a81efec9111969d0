package nyl;

import env.NylonApp;

import java.util.BitSet;

/**
 * Runs up to eight sequenced outs on a background thread that ticks a counter about every 100ms
 * and steps each out whose next update time has arrived.
 */
public class SeqHandler {

	private static final int NYLON_MAX_SEQ = 48;
	private static final int NYLON_OUT_PINS = 8;
	
	/**
	 * Starting the clock near the int minimum leaves room for billions of ticks before the counter
	 * could overflow.
	 */
	private static final int NYLON_CLOCK_MIN = -2147483640;
	private static final int NYLON_CLOCK_MAX = 2147483640;

	private static final int NYLON_NEST = 253;	//constant if element is a nest/repeat version
	private static final int NYLON_UNNEST = 252; //constant if element is a nest/repeat version
	private static final int NYLON_FOREVER = 255; //constant if repeat, infinite
	private static final int NYLON_END_SEQ = 250;  //constant if at end of sequence
	private static final int NYLON_NOVALUE = 251; //skip data element, just pause for specified time
	private static final int NYLON_CODA = 254;	//constant if we should pause the seq at the end of this step & update details

	private SeqTask seqTask;
	
	public static SeqHandler instance;
	
	// set by other threads while the sequencer thread runs
	public volatile boolean stop;
	public volatile boolean pause;
	
	BitSet NYLONOutSeq = new BitSet(NYLON_OUT_PINS); //is output driven by seq? determines whether pindriver or sequencer will attempt to set output states
	BitSet NYLONOutAutorun = new BitSet(NYLON_OUT_PINS); //does the out restart running when reset to beginning
														// determines whether seq starts paused or not.
	BitSet NYLONOutState = new BitSet(NYLON_OUT_PINS);//is out running or paused (use to decide whether or not to update an out)

	int[] NYLONSeqCounter = new int[NYLON_OUT_PINS+1];  //current step within the sequence
	int[] NYLONOutPinMap = new int[NYLON_OUT_PINS+1]; //what physical pins do outs get routed to.
	int[] NYLONOutNextUpdate = new int[NYLON_OUT_PINS+1];  //what nylon clock time will we perform the next update

	//nylon clock = counter advanced roughly every 100ms by the sequencer thread
	int NYLONUpdateClock;
	int[][] NYLONSeqData = new int[NYLON_OUT_PINS+1][NYLON_MAX_SEQ+1];
	
	public SeqHandler() {
		//output pin map
		NYLONOutPinMap[1] = 0;
		NYLONOutPinMap[2] = 1;
		NYLONOutPinMap[3] = 2;
		NYLONOutPinMap[4] = 3;
		NYLONOutPinMap[5] = 4;
		NYLONOutPinMap[6] = 5;
		NYLONOutPinMap[7] = 6;
		NYLONOutPinMap[8] = 7;
		
	    //note, due to 0 index the int arrays above are indexed by out number + 1 ie.
		//NYLONSeqData[out +1][seq element number]
		//the bit sets are indexed by the out number itself.
		seqTask = new SeqTask(this);
		instance = this;
	}
	
	public void start() {
		// one sequencer thread at a time: the running one ends before a new one starts
		stop = true;
		pause = false;
		try { seqTask.join(); } catch (InterruptedException e) {}

		//initialise software internals
		clearAll(NYLONOutSeq);
		setAll(NYLONOutAutorun);
		clearAll(NYLONOutState);
		
		stop = false;
		pause = false;
		
		seqTask = new SeqTask(this);
		seqTask.start();
	}
	
	public static boolean running() {
		if(instance.seqTask==null)
			return false;
		return instance.seqTask.isAlive();
	}
	
	private void clearAll(BitSet bits) {
		for(int i=0;i<bits.size();i++)
			bits.clear(i);
	}
	
	private void setAll(BitSet bits) {
		for(int i=0;i<bits.size();i++)
			bits.set(i);
	}
	
	static class SeqTask extends Thread {
	
		private final SeqHandler handler;
		
		SeqTask(SeqHandler handler) {
			this.handler = handler;
		}
		
		public void run() {
			// Only the first three next-update slots are set here; the others keep whatever value
			// they held.
			handler.NYLONUpdateClock = NYLON_CLOCK_MIN;
			handler.NYLONOutNextUpdate[1] = NYLON_CLOCK_MIN;
			handler.NYLONOutNextUpdate[2] = NYLON_CLOCK_MIN;
			handler.NYLONOutNextUpdate[3] = NYLON_CLOCK_MIN;
			while(!handler.stop)
			{
				while(handler.pause) {
					try {Thread.sleep(10);} catch (InterruptedException e) {}
				}
				for(int i=0;i<NYLON_OUT_PINS;i++) {
					if(handler.GetBit(handler.NYLONOutSeq, i) > 0 && handler.GetBit(handler.NYLONOutState, i) > 0) {
						if( handler.NYLONUpdateClock >= handler.NYLONOutNextUpdate[i+1])
							handler.NYLONPinStep(i+1);
					}
				}
				try{Thread.sleep(100);}catch(InterruptedException e){}
				handler.NYLONUpdateClock = (handler.NYLONUpdateClock + 1);
			}
		}
	}

	private void PutPin(int pin, int value) {
		if(value == 0) {
			NylonApp.board.setOutput(pin, false);
		} else {
			NylonApp.board.setOutput(pin, true);
		}
	}

	private void PutBit(BitSet bits, int bitNum, int value)
	{
		if(value==0) {
			bits.clear(bitNum);
		} else {
			bits.set(bitNum);
		}
	}

	private int GetBit(BitSet bits, int bitNum)
	{
		if(bits.get(bitNum))
			return 1;
		else
			return 0;
	}

	//call this with the pin number whose next step has arrived.
	private void NYLONPinStep(int seqNum) {
		int pc = NYLONSeqCounter[seqNum];
		
		boolean noneProcessed = true;
		while(noneProcessed) {
			// Each step is either a two-cell value/time pair or a three-cell nest header of
			// marker, original count and remaining count, followed by a block that an unnest
			// closes.
			if(NYLONSeqData[seqNum][pc] == NYLON_NEST) {
				int rrem = NYLONSeqData[seqNum][pc + 2];
				if(rrem == 0) {
					// A nest whose remaining count is 0 skips its whole block, so a finished
					// repeat falls through to the step after the matching unnest.
					pc = NYLON_GroupEnd(pc + 3, seqNum) + 1; //jump forward to the instruction after group end
				}
				else if(rrem == NYLON_FOREVER) {
					// For a forever nest the count is never decremented, so the block repeats
					// until the out is paused or reset.
					NYLON_ResetRepeats(pc + 3, seqNum); // reset inner repeats ready for next iteration
					pc = pc + 3; //step into the repeated block
				}
				else
				{
					//we're ok to advance pc
					NYLON_ResetRepeats(pc + 3, seqNum); // reset inner repeats ready for next iteration
					// With a count of 3 the block runs three times; the fourth visit sees 0 and
					// jumps past it.
					NYLONSeqData[seqNum][pc + 2] = rrem - 1; // decrement this repeat
					pc = pc + 3;
				}
			}
			else if(NYLONSeqData[seqNum][pc] == NYLON_UNNEST) {
				// Jumping back to the nest header re-checks its count on the next loop pass, which
				// decides whether to repeat or skip.
				pc = NYLON_GroupStart(pc - 1, seqNum);  //jump backwards to the start of the group
			}
			else if(NYLONSeqData[seqNum][pc] == NYLON_END_SEQ) {
				// Reaching the end restarts the out from step 1 with repeats restored; the state
				// bit is then cleared, so the out stays paused even when autorun is set.
				NYLONResetOut(seqNum - 1);
				PutBit(NYLONOutState, seqNum-1, 0);
				pc = 1;
				noneProcessed = false;
			}
			else {
				int v = NYLONSeqData[seqNum][pc];
				int t = NYLONSeqData[seqNum][pc+1];
				
				if(v != NYLON_NOVALUE) {
					//sanitise v
					if(v > 3) v = 1;
					//write the current instruction data to the physical out
					PutPin(NYLONOutPinMap[seqNum], v);
				}				
				
				if(t != NYLON_CODA) {
					// A time of 0 makes the step due again on the very next tick.
					NYLONOutNextUpdate[seqNum] = (NYLONUpdateClock + t);//set the time for next update
				}
				else {
					// Coda pauses the out without setting a new update time; NYLONRun later makes
					// it due at once.
					NYLONPause(seqNum-1);
				}
				pc = pc + 2;	
				noneProcessed = false;
			}				
		}
		
		NYLONSeqCounter[seqNum] = pc;// put pc back to save val
	}
	
	private void NYLON_ResetRepeats(int startIndex, int seqNum) {
		//STARTINDEX POINTS BEYOND THE ['REPEAT BLOCK], NOT THE '[' itself
		int endIndex = NYLON_GroupEnd(startIndex, seqNum);
		int i = startIndex;
		// The end index is the matching unnest, so every nest inside the block, at any depth, gets
		// its remaining count copied back from the original count.
		while(i <= endIndex) {
			if(NYLONSeqData[seqNum][i] == NYLON_NEST) {
				NYLONSeqData[seqNum][i + 2] = NYLONSeqData[seqNum][i + 1]; //reset remaining repeats to original value
			}
			i++;
		}
	}
	
	public boolean NYLON_GetSeqState(int seqNum) {
		return GetBit(NYLONOutState, seqNum - 1) == 1;
	}
	
	//counts nests and unnests until we're back down to zero
	private int NYLON_GroupEnd(int startIndex, int seqNum) {
		int nest = 1;
		int index = startIndex;
		// Stops at the end marker if no matching unnest is found and returns that index.
		while(NYLONSeqData[seqNum][index] != NYLON_END_SEQ) {
			if(NYLONSeqData[seqNum][index] == NYLON_NEST) {
				nest++;
			}
			else if(NYLONSeqData[seqNum][index] == NYLON_UNNEST) {
				nest--;
			}
			if(nest == 0)
				return(index);
			index++;			
		}
		return(index);
	}

	private int NYLON_GroupStart(int endIndex, int seqNum) {
		int nest = 1;
		int index = endIndex;
		// Never scans index 0 and falls back to step 1 if no matching nest is found.
		while(index > 0) {
			if(NYLONSeqData[seqNum][index] == NYLON_UNNEST) {
				nest++;
			}
			else if(NYLONSeqData[seqNum][index] == NYLON_NEST) {
				nest--;
			} 
			if(nest == 0)
				return(index);
			index--;			
		}
		return(1);
	}

	public void NYLONPause(int outPin) {
		PutBit(NYLONOutState, outPin, 0);
	}
	
	public void NYLONRun(int outPin) {
		PutBit(NYLONOutState, outPin, 1);
		NYLONOutNextUpdate[outPin + 1] = NYLON_CLOCK_MIN;// run immediately
	}
	
	public void NYLONResetOut(int outPin) {
		NYLONSeqCounter[outPin + 1] = 1; //reset sequence counter to beginning
		NYLON_ResetRepeats(1, outPin+1);	//reset repeats of top level nest
		if(GetBit(NYLONOutAutorun, outPin) > 0)
			PutBit(NYLONOutState, outPin, 1);		
	}

	public void NYLONSetOutAutorun(int outPin, boolean auto) {
		if(auto)
			PutBit(NYLONOutAutorun, outPin, 1);
		else
			PutBit(NYLONOutAutorun, outPin, 0);
	}

	public void NYLONSetOutSEQ(int outPin, Seq seq) throws EvalError{
		if(outPin >= NYLON_OUT_PINS)
			return;
		if(outPin < 0)
			return;
	
		//copy sequence data into the out's sequence buffer
		PutBit(NYLONOutState, outPin, 0); // pause execution while we update the out seq 
		NYLONSeqCounter[outPin + 1] = 1; //reset sequence counter to beginning
		NYLONOutNextUpdate[outPin + 1] = NYLON_CLOCK_MIN;
		
		int index = 1;
		boolean cont = true;
		while(cont) {
			// Data is stored from index 1, so at most 46 cells plus the end marker fit before this
			// throws; a sequence without an end marker also ends here.
			if(index >= NYLON_MAX_SEQ)
				throw new EvalError("Sequence too long.");
			NYLONSeqData[outPin + 1][index] = seq.get(index-1);
			
			if(seq.get(index-1) == NYLON_END_SEQ)
				cont = false;
			index++;
		}
				
		// Must run after the copy so that each nest's remaining count starts equal to its original
		// count.
		NYLON_ResetRepeats(1, outPin+1);	//reset repeats of top level nest
		PutBit(NYLONOutSeq, outPin, 1);//set to seq control
		if(GetBit(NYLONOutAutorun, outPin) > 0)
			PutBit(NYLONOutState, outPin, 1);		
	}
	
	public void NYLONSetOutINT(int outPin, int val) {
		// Takes the out away from the sequencer so the thread no longer steps it.
		PutBit(NYLONOutSeq, outPin, 0); //set to int control
		if(val > 3)
			PutPin(NYLONOutPinMap[outPin + 1], 3);
		else
			PutPin(NYLONOutPinMap[outPin + 1], val);
	}

}
