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

public class BoardPins extends Component implements MouseListener,
MouseMotionListener {

/****  we'll keep track of the i/o parameters here ****/
private int OUT_NUM; 
private int IN_NUM;
private int AD_NUM;
static SimBoard board;
Image float_pin, hi_pin, lo_pin, curve;
Image offscreen;
private int oldh, oldw; // the drawable area may change (so redo offscreen)
private Dimension size;  // we will cache the current Dimension here 
private int offX = 0, offY = 0; // parent's upper left and our local offsets
private int out_half, in_half, ad_half;
private int out_top, in_top, ad_top;
private int out_tall, in_tall, ad_tall;
private int total_height;
private boolean first_time = true;

private boolean onIns = false, onAds = false;

/** define a few colors - these might be better as accessing methods */
static Color pink = new Color(205, 121, 99),
orange = new Color(228, 169, 97),
mud = new Color(58, 49, 39),  
pale = new Color(180, 179, 179),
burnt = new Color(180, 109, 96);

/**
* font information - again may want this
* to be accessible by other objects (esp display)
*/
static Font eleven = new Font("Helvetica",Font.PLAIN,11);
static Font nine = new Font("Helvetica",Font.PLAIN,9);

/** Constructor **/
public BoardPins(SimBoard parent) {
  board = parent;
  IN_NUM = board.numInputs;
  OUT_NUM = board.numOutputs;
  AD_NUM = board.numAnalogIn;
  
  Toolkit tk = Toolkit.getDefaultToolkit();
  float_pin = tk.getImage("images/float_pin.jpg");
  hi_pin = tk.getImage("images/hi_pin.jpg");
  lo_pin = tk.getImage("images/lo_pin.jpg");
  curve = tk.getImage("images/curve.jpg");

  // wait for images to load
  MediaTracker mt = new MediaTracker(this);
  mt.addImage(float_pin,0);
  mt.addImage(hi_pin,1);
  mt.addImage(lo_pin,2);
  mt.addImage(curve,3);
  try { mt.waitForAll(); }
  catch (InterruptedException e) { }

  // initial calculation of some layout issues:
  calculateValues(22);
}

public void update() {
  Graphics g = getGraphics();
  paint(g);
  g.dispose();
}  

public void update(Graphics g) {
  paint(g);
}  

/**
 * Draws into an offscreen image and copies it to the screen in one step. The image is only
 * recreated when the component grows, so shrinking reuses the larger buffer.
 */
public synchronized void paint(Graphics screen) { 
  size = getSize();
  if ((offscreen == null) || (size.width > oldw) || (size.height > oldh)) 
  {    offscreen = createImage(size.width,size.height);
  oldw = size.width; // if we have to resize our offscreen
  oldh = size.height; // store new size
  }
  Graphics g = offscreen.getGraphics();
  
  // fill background
  calculateValues(size.height - total_height);
  g.setColor(pink);
  g.fillRect(0,0,size.width,size.height);
  g.setColor(orange);
  
  // draw connecting strip
  g.fillRect(105,0,25,size.height);
  g.setColor(burnt);
  
  // draw background boxes
  g.fillRect(0,out_top,size.width,(3+20*out_half));
  g.fillRect(0,in_top,size.width,in_tall);
  g.fillRect(0,ad_top,size.width,ad_tall);
  
  // draw lines for io
  g.setColor(pink);
  for (int j = 1; j < 7; j++) {
    int vert = 5 + j*j;
    g.drawLine(vert,out_top,vert,out_top + out_tall - 1);
    g.drawLine(vert,in_top,vert,in_top + in_tall - 1);
  }
  
  // draw and label outputs
  g.setColor(mud);
  g.setFont(eleven);
  g.drawString("outputs",41,out_top);
  
  for (int i = 0; i < OUT_NUM; i ++) {
    Image which = float_pin;
    boolean on_pin = board.getOutput(i);
    String num = "" + i;
    if (on_pin) which = hi_pin;
    if (!on_pin) which = lo_pin;
    // Pins below out_half go in the left column and the rest in the right column, each column
    // restarting at row 0.
    if (i < out_half) {
      g.drawImage(which,63,out_top+4+i*20,null);
      g.setColor(pink.darker());
      g.setFont(nine);
      g.drawString(num,53,out_top+17+i*20);
    }
    if (i >= out_half) {
      g.drawImage(which,101,out_top+4+(i-out_half)*20,null);
      g.setColor(pink.darker());
      g.setFont(nine);
      g.drawString(num,91,out_top+17+(i-out_half)*20);
    }
  }
  
  // draw and label inputs
  g.setColor(mud);
  g.setFont(eleven);
  g.drawString("inputs",41,in_top);
  
  for (int i = 0; i < IN_NUM; i ++) {
    Image which = float_pin;
    boolean on_pin = board.getInput(i);
    String num = "" + i;
    if (on_pin) which = hi_pin;
    if (!on_pin) which = lo_pin;
    if (i < in_half) {
      g.drawImage(which,63,in_top+4+i*20,null);
      g.setColor(pink.darker());
      g.setFont(nine);
      g.drawString(num,53,in_top+17+i*20);
    }
    if (i >= in_half) {
      g.drawImage(which,101,in_top+4+(i-in_half)*20,null);
      g.setColor(pink.darker());
      g.setFont(nine);
      g.drawString(num,91,in_top+17+(i-in_half)*20);
    }
  }
  
  // draw and label a/d inputs - from 0 to 100%
  g.setColor(mud);
  g.setFont(eleven);
  g.drawString("a/d inputs",41,ad_top);
  
  for (int i = 0; i < AD_NUM; i ++) {
    int val = intFromByte(board.getAnalog(i));
    // Maps 0..100 onto a 70 pixel track starting at x=20. For example, a value of 50 puts the
    // marker at x=55.
    float value = 70.0f * (val/100.0f);
    String num = "" + i;
    g.setColor(pink);
    g.drawLine(20,ad_top+11+i*20,90,ad_top+11+i*20);
    g.drawImage(lo_pin,20+(int)value,ad_top+4+i*20,null);
    g.setColor(pink.darker());
    g.setFont(nine);
    g.drawString(num,10,ad_top+17+i*20);
    g.drawString(""+val,110,ad_top+17+i*20);
  }
  
  screen.drawImage(offscreen,0,0,null); // draw our new imaging back to the screen 
  g.dispose();
} 

/**
 * Lays out three stacked bands (outputs, inputs, a/d) from the given top edge, with a 25 pixel gap
 * before each of the later bands. Outputs and inputs use two columns of 20 pixel rows, so the row
 * count rounds up: 5 pins gives 3 rows and a band 63 pixels tall.
 */
public void calculateValues(int top) {
  // layout outputs
  out_half = 0;
  out_top = top;
  if (OUT_NUM % 2 == 0) out_half = OUT_NUM / 2;
  else out_half = OUT_NUM/2 + 1;
  out_tall = 3 + 20 * out_half;
  
  // layout inputs
  in_half = 0;
  if (IN_NUM % 2 == 0) in_half = IN_NUM / 2;
  else in_half = IN_NUM / 2 + 1;
  in_top = 25+out_top+out_tall;
  in_tall = 3 + 20 * in_half;
  
  // layout analog inputs
  ad_half = 0;
  if (AD_NUM % 2 == 0) ad_half = AD_NUM / 2;
  else ad_half = IN_NUM/2 + 1;
  ad_top = 25+in_top+in_tall;
  ad_tall = 3 + 20 * AD_NUM;

  // Only the first call records the full height. paint() passes size.height - total_height, which
  // pushes the bands to the bottom of whatever height the component has.
  if (first_time) { // store this for later use
    total_height = ad_top + ad_tall;
    first_time = false;
  }
}

public Dimension getPreferredSize() { 
  return new Dimension(130,460); 
}

private boolean have_line = false;
private boolean have_offset = false;
private float offset = 0;

private int this_one = 0;

public void mouseExited(MouseEvent e) { }
public void mouseReleased(MouseEvent e) { 
  have_line = false; have_offset = false;
  this_one = 0; offset = 0;
}
public void mouseEntered(MouseEvent e) { }

public void mousePressed(MouseEvent e) { 
  if (onIns) in_control(e.getX() - offX,e.getY() - offY);
}

public void mouseClicked(MouseEvent e) { }

public void mouseDragged(MouseEvent e) { 
  if (onAds) {
    ad_control(e.getX() - offX,e.getY() - offY);
    // Each drag step pauses 25 ms, which limits how often the board value changes.
    try { Thread.sleep(25); }
    catch (Exception exc) { System.out.println("exception.."); }
  }
}

public void mouseMoved(MouseEvent e) { 
  int y = e.getY() - offY;
  int x = e.getX() - offX;
  // Tracked on mouse movement so that a later press or drag knows which band the pointer is over.
  if (y > in_top && y < in_top + in_tall) onIns = true;
  else onIns = false;
  if (y > ad_top && y < ad_top + ad_tall) { 
    onAds = true;
  }
  else onAds = false;
} 	

/**
 * The offset is subtracted from the event coordinates before hit testing.
 */
public void setOffset(Point location) {
  offX = location.x;
  offY = location.y;
}

/**
 * Reads the byte as unsigned, so -1 becomes 255 and not a negative percentage.
 */
private static int intFromByte (byte b) {
  return b & 0xff;
}

private void in_control(int x,int y) {
  if (x > 41) {
    // Clicks right of x=86 pick from the right column, so the row index is offset by in_half. Rows
    // are 20 pixels; the band's last 3 pixels belong to its last row.
    if (x > 86) this_one = Math.min((y - in_top)/20, in_half - 1) + in_half;
    else this_one = Math.min((y - in_top)/20, in_half - 1);
    // with an odd count the right column's last slot holds no input
    if (this_one >= IN_NUM) return;
    // A press on an input toggles its current state and repaints straight away.
    board.setInput(this_one,!board.getInput(this_one));
    update();
  }
}

private void ad_control(int x,int y) {
  if (x < 91 + Math.abs(offset) && x > 20) {
    float val = 0;
    int cur_val = 0;
    // The line is chosen once, on the first drag event. mouseReleased clears it, so a drag stays
    // on one slider even if the pointer leaves its row.
    if (!have_line) {
      this_one = Math.min((y - ad_top)/20, AD_NUM - 1);
      have_line = true;
    }
    /* find where we're getting our input from, in terms of % */
    cur_val = intFromByte(board.getAnalog(this_one));
    // The first drag event records how far the pointer is from the current value (negative when
    // it is left of the marker), so the slider does not jump to the pointer.
    if (!have_offset) {
      offset = (100 * (x - 20)/70) - cur_val;
      have_offset = true;
    }
    val = 100 * ((x - 20)/70.0f) - offset;
    // Clamps the result to 0..100 before it is narrowed to a byte.
    if (val < 0) val = 0;
    else if (val > 100) val = 100.0f;
    board.setAnalog(this_one,(byte)val);
    update();
  }
}

}
