/*
 * Runs or uploads a Nyl program held as a string. Both run and upload stop any earlier interpreter
 * thread through its pause flag, build a fresh InterpreterThread that reads the current code,
 * reset the board pins and start the thread. In INTERP mode the thread interprets the code; in
 * MANORTRON mode it compiles the code and uploads the result. setCode must come before run or
 * upload, because the thread reads the code when it is built.
 */
package env;

import java.io.BufferedReader;
import java.io.StringReader;

import nyl.Interpreter;
import nyl.LanguageAdditions;
import nyl.SeqHandler;

public class Lang {
    public static final int INTERP = 0;
    public static final int MANORTRON = 1;

    private int compileMode;
    public LanguageAdditions additions;
    public SeqHandler sequencer;
    private String code;
    private InterpreterThread interpThread;

    public Lang() {
        setCompileMode(INTERP);
        additions = new LanguageAdditions();
        sequencer = new SeqHandler();
    }

    public void setCode(String newCode) {
        code = newCode;
    }

    public void setCompileMode(int mode) {
        compileMode = mode;
    }

    public void upload() {
        if (interpThread != null && interpThread.pause)
            NylonApp.frame.goPause(false);
        setCompileMode(MANORTRON);
        // reset must come after the mode is set and before start, since it replaces interpThread
        // with a new thread, and a Thread object can be started only once.
        reset();
        interpThread.start();
    }

    private void reset() {
        if (interpThread != null) {
            interpThread.pause = true;
            try {
                Thread.sleep(10);
                // give the running interpreter thread a moment to see the pause flag
            } catch (InterruptedException e) {
            }
        }
        interpThread = new InterpreterThread(this);
        NylonApp.board.resetPins();
    }

    /**
     * Sets the pause flag on both the interpreter thread and the shared sequencer instance; does
     * nothing before the first run or upload.
     */
    public void pause(boolean doPause) {
        // pause the interpreter
        if (interpThread == null)
            return;
        if (doPause) {
            interpThread.pause = true;
            SeqHandler.instance.pause = true;
        } else {
            interpThread.pause = false;
            SeqHandler.instance.pause = false;
        }
    }

    public void step() {
    }

    public void run() {
        if (interpThread != null && interpThread.pause)
            NylonApp.frame.goPause(false);
        setCompileMode(INTERP);
        reset();
        sequencer.start();
        interpThread.start();
    }

    public static class InterpreterThread extends Thread {
        private Interpreter interpreter;
        public boolean pause;
        private final Lang lang;

        public InterpreterThread(Lang lang) {
            this.lang = lang;
            pause = false;
            BufferedReader in = new BufferedReader(new StringReader(lang.code));
            interpreter = new Interpreter(in, System.out, System.err, false);
            interpreter.thread = this;
        }

        public void run() {
            // The mode is read when the thread runs, not when it is built, so it follows the
            // latest setCompileMode call.
            if (this.lang.compileMode == INTERP) {
                interpreter.run();
            } else if (this.lang.compileMode == MANORTRON)
                if (interpreter.compileBX())
                    Interpreter.compiler.upload();
        }
    }
}
