/*
 * Draws one of two button bars and turns mouse input on it into calls on the NylonEnv parent. The
 * constructor's string picks the bar: the top pane has run, pause, upload and title text, and the
 * lower pane has open, save and clear, with a save-before-clearing prompt. mouseMoved hit-tests
 * the stored button rectangles, shifted by offX/offY, and sets hover flags. mousePressed acts only
 * on those flags, so a press does whatever the last move found under the pointer. Each event
 * repaints at once through an offscreen image. parent is static, so the most recently built
 * instance sets it for every instance.
 */
package env;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

 /**
 * A class to handle drawing and mouse tracking of the buttons 
 *
 */

public class EnvButtons
    extends Component
    implements MouseListener,
               MouseMotionListener
{
    /**
     * Picks the pane for the constructor's layout and for paint. The other pane's rectangle fields
     * are left at zero width or zero height, so mouseMoved's tests on them never match.
     */
    private boolean TOP_PANE = true;
    
    public int RUN = 0;
    public int PAUSE = 1;
    public int OPEN = 2;
    public int SAVE = 3;
    public int RESET = 4;
    public int LOAD = 5;
    
    /**
     * Added to every hit-test rectangle in mouseMoved; setOffset changes them only for the lower
     * pane, so the top pane keeps 0.
     */
    private int offX;
    private int offY;
    private Dimension size;
    // parent for callbacks
    static NylonEnv parent;
    // local color scheme
    static Color pink = new Color(210,77,77);
    static Color orange = new Color(228,169,97);
    static Color mud = new Color(58,49,39);
    static Color grass = new Color(60,147,147);
    static Font fourteen = new Font("Helvetica", Font.BOLD, 14);
    static Font eleven = new Font("Helvetica", Font.PLAIN, 11);
    // offscreen image for double buffering
    Image offscreen;
    // background smear/lines
    Image smear;
    // buttons
    Image run_over, pause, pause_over, save_over, open_over;
    Image  add_display_over, remove_display_over;
    Image run, save, open, add_display, remove_display;
    Image upload, upload_over;
    Image clear, clear_over;
    // states for mouse-over
    boolean onRun = false;
    boolean onPause = false;
    boolean onAdd = false;
    boolean onRemove = false;
    boolean onSave = false;
    boolean onOpen = false;
    boolean onUpload = false;
    boolean onClear = false;
    boolean clearClicked = false;
    boolean onClearYes = false;
    boolean onClearNo = false;
    boolean onClearCancel = false;
    
    /**
     * While true, paint covers the strip from y 61 down and writes message there; the next press
     * clears it.
     */
    boolean gotMessage = false;
    boolean paused = false;
    /**
     * Set by a pause press and cleared when the pointer leaves the pause rectangle or the
     * component. While set, the pause icon is drawn as if not hovered, so the new paused state
     * shows at once.
     */
    boolean wait_to_get_off_button = false;
    
    String message = "";
    
    float mouseX, mouseY;
    
    // for offscreen bitmap
    int oldw;
    int oldh;
    
    // button coords
    int runL;
    int runR;
    int runT;
    int runB;
    int pauseL;
    int pauseR;
    int pauseT;
    int pauseB;
    int addL;
    int addR;
    int addT;
    int addB;
    int removeL;
    int removeR;
    int removeT;
    int removeB;
    int saveL;
    int saveR;
    int saveT;
    int saveB;
    int openL;
    int openR;
    int openT;
    int openB;
    int upL;
    int upR;
    int upT;
    int upB;
    int clearL;
    int clearR;
    int clearT;
    int clearB;
  
  /**
   * "top" selects the top pane; any other string, null included (equals is called on the literal),
   * selects the lower pane. Only that pane's six images are loaded, by relative path.
   */
  public EnvButtons (NylonEnv env, String which)
  { 
    if ("top".equals(which)) TOP_PANE = true;
    else TOP_PANE = false;
    
    parent = env;
    Toolkit tk = Toolkit.getDefaultToolkit(); 
    
    offX=0; offY=0;
    
    MediaTracker mt = new MediaTracker(this);
    
    if (TOP_PANE) {
        run = tk.getImage("images/play.jpg");
        run_over = tk.getImage("images/play_over.jpg");
        pause = tk.getImage("images/stop.jpg");
        pause_over = tk.getImage("images/stop_over.jpg");
        upload = tk.getImage("images/upload.jpg");
        upload_over = tk.getImage("images/upload_over.jpg");
        mt.addImage(run,0);   mt.addImage(run_over,1);
        mt.addImage(pause_over,2);mt.addImage(pause,3);
        mt.addImage(upload,4); mt.addImage(upload_over,5);
    } else {
        save = tk.getImage("images/save_code.jpg");
        save_over = tk.getImage("images/save_code_over.jpg");
        open = tk.getImage("images/open_code.jpg");
        open_over = tk.getImage("images/open_code_over.jpg");
        clear = tk.getImage("images/clear.jpg");
        clear_over = tk.getImage("images/clear_over.jpg");
        mt.addImage(save,0); mt.addImage(save_over,1);
        mt.addImage(open,2); mt.addImage(open_over,3);
        mt.addImage(clear,4); mt.addImage(clear_over,5);
    }
    
    // Blocks until the tracked images finish; an interrupt is swallowed, so drawing can start with
    // images not fully loaded.
    try { mt.waitForAll(); } catch (InterruptedException e) { }
    // hard code icon and button positions for the top
    if (TOP_PANE) {
        runL = 7; runT = 27;
        runR = runL + 30;
        runB = runT + 30;
        pauseL = 40; pauseT = 27;
        pauseR = pauseL + 30;
        pauseB = pauseT + 30;
        // In the top pane saveR is still 0 here, so upL starts at 73; placeButtons replaces upL
        // and upR on every paint.
        upL = saveR + 73; upT = 27;
        upR = upL + 30;
        upB = upT + 30;
    }
    
    if (!TOP_PANE) {
        openL = 140; openT = 45;
        openR = openL + 30;
        openB = openT + 30; 
        // Starts directly below open; placeButtons later moves both vertically from the component
        // height.
        saveL = openL; saveT = openB;
        saveR = saveL + 30;
        saveB = saveT + 30; 
        // Starts 10 pixels above the top edge, so only the lower 20 pixels of the clear button
        // (clearB = 20) fall inside the component.
        clearL = openL; clearT = -10;
        clearR = clearL + 30;
        clearB = clearT + 30; 
    } 
  }
  
  
  //
  // Double buffering
  //
  
  public void update () {
    Graphics screen = getGraphics();
    paint(screen);
    screen.dispose();
  }

  /**
   * Skips the default background clear; paint fills the whole area itself and copies the full
   * offscreen image.
   */
  public void update (Graphics g) { paint(g); }
    
    public void paint (Graphics screen)
    {
        // lazy init to bounding box
        size = getSize();        
        // Rebuilt only when null or when either dimension exceeds the last one made.
        if ((offscreen == null) || size.width>oldw || size.height>oldh) {
            offscreen = createImage(size.width, size.height);
            oldw = size.width;
            oldh = size.height;
        }
        
        Graphics g = offscreen.getGraphics();
        
        // Must follow getSize above, since the upload, open and save positions are computed from
        // size.
        placeButtons();
        
        // lines and smear
        if (TOP_PANE) {
            g.setColor(pink);
            // The pink band is overdrawn by the orange below y 61 and by the orange right strip,
            // leaving a pink strip from y 25 to 60.
            g.fillRect(0,25,size.width,62);
            g.setColor(orange);
            g.fillRect(0,0,size.width,25);
            g.fillRect(size.width-25,0,25,size.height);
            g.fillRect(0,61,size.width,size.height);
        } else {
            g.setColor(orange);
            g.fillRect(0,0,size.width,size.height);
        }
        
        // title, text
        if (TOP_PANE) {
            g.setColor(mud);
            g.setFont(fourteen);
            g.drawString("nylon",128,18);
            
            g.setColor(pink.darker());
            g.setFont(eleven);
            g.drawString("aesthetics + computation",5,18);
            g.drawString("mit media laboratory  massachusetts institute of technology  (c) 2002",170,18);
        }
        
        // buttons
        if (TOP_PANE) {
            // The four onPause/paused combinations pick the icon; the hover highlight for the
            // paused state is the plain pause image.
            if (!onPause&&!paused) g.drawImage(pause,pauseL,pauseT,null);
            if (!onPause&&paused) {
                g.drawImage(pause_over,pauseL,pauseT,null);
                g.drawString("paused",pauseR,pauseT+15);
            }
            if (onPause&&!paused) {
                 if (wait_to_get_off_button) g.drawImage(pause,pauseL,pauseT,null);
                 else  g.drawImage(pause_over,pauseL,pauseT,null);
                 // The run label, this label and any message share the spot at (runL+4, 72), in
                 // the strip below the buttons.
                 g.drawString("pause",runL+4,72);
            }
            if (onPause&&paused) {
                if (wait_to_get_off_button) g.drawImage(pause_over,pauseL,pauseT,null);
                else  g.drawImage(pause,pauseL,pauseT,null);
                 g.drawString("paused",pauseR,pauseT+15);
            }
            if (!onRun) g.drawImage(run,runL,runT,null);
            if (onRun) {
                g.drawImage(run_over,runL,runT,null);
                g.drawString("run",runL+4,72);
            } 
            if (!onUpload) g.drawImage(upload,upL,upT,null);
            if (onUpload) {
                g.drawImage(upload_over,upL,upT,null);
                // The label ends left of the icon, since the upload button sits near the right
                // edge.
                g.drawString("upload to board",upL-68,40); 
            }            
        }
        if (!TOP_PANE) {
            g.setColor(pink.darker());
            g.setFont(eleven);
            if (!onClear) g.drawImage(clear,clearL,clearT,null);
            if (onClear) g.drawImage(clear_over,clearL,clearT,null);
            // Clearing onClear here hides the "clear" label drawn below while the prompt is up;
            // the next mouse move sets it again.
            if (clearClicked) {
                onClear = false;
                g.drawString("save before clearing?",15,19);
                // Baselines 34, 49 and 64 line up with mouseMoved's option bands y 20–37, 37–52
                // and 52–65.
                if (onClearYes) g.setColor(grass);
                else g.setColor(pink.darker());
                g.drawString("yes",15,34);
                if (onClearNo) g.setColor(grass);
                else g.setColor(pink.darker());
                g.drawString("no",15,49);
                if (onClearCancel) g.setColor(grass);
                else g.setColor(pink.darker());
                g.drawString("cancel",15,64);
            }
            if (!onSave) g.drawImage(save,saveL,saveT,null);
            if (onSave) g.drawImage(save_over,saveL,saveT,null);
            if (!onOpen) g.drawImage(open,openL,openT,null);
            if (onOpen) g.drawImage(open_over,openL,openT,null);
            if (onSave) g.drawString("save ",openL-20,saveB-1);
            if (onOpen) g.drawString("open ",openL - 20,openB-1);
            if (onClear) g.drawString("clear",openL - 20,clearB-1);
        }
        
        // Drawn last, so the message strip covers any hover label at the same spot.
        if (gotMessage) {
            g.setColor(orange);
            g.fillRect(0,61,size.width,size.height);
            g.setColor(pink.darker());
            g.setFont(eleven);
            g.drawString(message,runL+4,72);
        }
        // Double buffer
        screen.drawImage(offscreen,0,0,null);   
        g.dispose();
    }
    
    /**
     * Top pane 600×75, lower pane 200×110.
     */
    public Dimension getPreferredSize () {
        if (TOP_PANE) return new Dimension(600,75);
        else return new Dimension(200,110);
    }
    
    /**
     * Recomputes positions from the current size on every paint. Width 600 gives upL = 541 and upR
     * = 571; height 110 gives open 40–70 and save 65–95, so their rows overlap from 65 to 70.
     */
    private void placeButtons() {
        upL = size.width - 59; // even with right edge
        upR = upL + 30; 
        openT = size.height - 70; // bottom of frame
        openB = openT + 30;
        saveT = openT + 25; // just below open
        saveB = saveT + 30;
    }
    
    /**
     * Paints at once; the message stays until the next mouse press.
     */
    public void displayMessage(String mess) {
        message = mess;
        gotMessage = true;
        update();
    }
  
    /**
     * Ignored for the top pane, whose offsets stay 0.
     */
    public void setOffset(Point location) { 
        if (!TOP_PANE) { 
            offX = location.x; offY = location.y; 
        }
    }
    
    /**
    * MouseListener callbacks
    */
    public void mouseExited (MouseEvent e) {
        onRun = false;
        onPause = false;
        onAdd = false;
        onRemove = false;
        onSave = false;
        onOpen = false;
        onUpload = false;
        onClear = false;
        onClearYes = false;
        onClearNo = false;
        onClearCancel = false;
        wait_to_get_off_button = false;
        update();
    }
    
    public void mouseEntered (MouseEvent e) { }
    
    public void mouseClicked (MouseEvent e) { }
    
    public void mousePressed (MouseEvent e) { 
        // Any press dismisses the current message, even one that lands on no button; it does so
        // first, so that a message the pressed button sets at once (a run's error) stays.
        gotMessage = false;
        // With the prompt open, "no" clears the editor and "yes" saves and then clears. "cancel",
        // or a press anywhere else, only closes the prompt.
        if (clearClicked) { 
            if (onClearNo) parent.clearEditor();
            if (onClearYes) { parent.saveCode(); parent.clearEditor(); }
            clearClicked = false;
        }
        if (onClear) {
            // clearClicked was reset just above, so a press on clear always opens a fresh prompt
            // with no option highlighted.
            if (!clearClicked) {
                clearClicked = true;
                onClearYes = false;
                onClearNo = false;
                onClearCancel = false;
            }
        } else clearClicked = false;
        // Run also drops the paused state so the pause icon shows running.
        if (onRun) { parent.goRun(); paused=false; }
        // Toggles the state and passes the new value to the parent.
        if (onPause) { 
            if (paused) paused = false;
            else paused = true;
            wait_to_get_off_button = true;
            parent.goPause(paused);
        }
        if (onSave) parent.saveCode();
        if (onOpen) parent.openCode();
        if (onUpload) parent.upload();
        update();
    }
    
    public void mouseReleased (MouseEvent e) { }
    
    /**
     * Tests use strict bounds, so edge pixels miss. runL 7 and runR 37 take x from 8 to 36.
     */
    public void mouseMoved (MouseEvent e) {
        mouseX = e.getX(); mouseY = e.getY();
        if (mouseX < runR + offX && mouseX > runL + offX) { // right and left
            if (mouseY > runT + offY && mouseY < runB + offY) onRun = true; // top and bottom
            else onRun = false;
        } else onRun = false;  
        if (mouseX < pauseR + offX && mouseX > pauseL + offX) { // right and left
            if (mouseY > pauseT + offY && mouseY < pauseB + offY) onPause = true; // top and bottom
            else { onPause = false; wait_to_get_off_button = false; }
        } else { onPause = false; wait_to_get_off_button = false; } 
        if (mouseX < saveR + offX && mouseX > saveL + offX) { // right and left
            if (mouseY > saveT + offY && mouseY < saveB + offY) onSave = true; // top and bottom
            else onSave = false;
        } else onSave = false;
        if (mouseX < openR + offX && mouseX > openL + offX) { // right and left
            // Save is tested first, so in the rows shared with save the press goes to save and not
            // to open.
            if (mouseY > openT + offY && mouseY < openB + offY && !onSave) {
                onOpen = true; // top and bottom
            }
            else onOpen = false;
        } else onOpen = false;
        if (mouseX < upR + offX && mouseX > upL + offX) { // right and left
            if (mouseY > upT + offY && mouseY < upB + offY) onUpload = true; // top and bottom
            else onUpload = false;
        } else onUpload = false;
        if (mouseX < clearR + offX && mouseX > clearL + offX) { // right and left
            if (mouseY > clearT + offY && mouseY < clearB + offY) onClear = true; // top and bottom
            else onClear = false;
        } else onClear = false;
        if (clearClicked) {
            // Option hits need x between 10 and 60, shifted by the offsets; outside that, all
            // three highlights are cleared.
            if (mouseX > 10+offX && mouseX < 60+offX) {
                if (mouseY < 37+offY && mouseY > 20+offY) onClearYes = true;
                else onClearYes = false;
                if (mouseY < 52+offY && mouseY > 37+offY) onClearNo = true;
                else onClearNo = false;
                if (mouseY < 65+offY && mouseY > 52+offY) onClearCancel = true;
                else onClearCancel = false;
            } else { onClearYes = false; onClearNo = false; onClearCancel = false; }
        }
        update();
    }
    
    /**
    *
    * MouseMotionListener callbacks
    */
    public void mouseDragged (MouseEvent e) { }
    
}
