/*
 * Draws a small "choose a display" panel with two labels, and lets the mouse pick one to set on
 * the owning SimDisp. Each paint goes into an offscreen image and is then copied to the screen.
 * mouseMoved hit-tests the pointer against each label's box, stores the result in onHOT and
 * onSCREEN, and repaints so the hovered label turns pale. A later press passes HOTPANTS or SCREEN
 * to parent.setDisplay according to those flags. If the pointer leaves, both flags are cleared, so
 * a press outside the panel picks nothing.
 */
package env;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class DispChooser extends Component implements MouseListener, MouseMotionListener {

  SimDisp parent;
  public static int NONE      = 1;
  public static int SCREEN    = 2;
  public static int HOTPANTS  = 3;
  /**
   * Labels are drawn with these points as the baseline's left end, and mouseMoved builds the hit
   * boxes from them.
   */
  private int hot_left = 50, hot_bottom = 47;
  private int sc_left = 50, sc_bottom = 70;
  public int LEFT, TOP;
  private int oldh, oldw; // the drawable area may change (so redo offscreen)
  private Dimension size;  // we will cache the current Dimension here 
  Image offscreen;
  
  private boolean onHOT = false, onSCREEN = false;

  /** define a few colors - these might be better as accessing methods */
  static Color pink = new Color(205, 121, 99),
               orange = new Color(228, 169, 97),
               mud = new Color(58, 49, 39),
               green = new Color(3, 114, 33),
               pale = new Color(180, 179, 179),
               red  = new Color(220,73,68);

  /**
   * font information - again may want this
   * to be accessible by other objects (esp display)
   */
  static Font eleven = new Font("Helvetica",Font.PLAIN,11);
  static Font fourteen = new Font("Helvetica",Font.BOLD,14);

  /**
   * TOP is copied from the parent display, while LEFT is fixed at 220.
   */
  public DispChooser(SimDisp disp) {
     parent = disp;
     TOP = parent.TOP;
     LEFT = 220;
  }
  public void draw() { update(); }
  public void process(byte[] message) {
    int func;
    int which = 0;
    if (message != null) {
      int howmany = message.length;
      if (howmany > 1 && message[0] == 0) {
        func = message[1];
        switch (func) {
          default : break;
        }
      }
    }
  }
  public void update() {
    Graphics onscreen = getGraphics();
    paint(onscreen);
    if (onscreen != null) onscreen.dispose();
  }

  public void update(Graphics g) { paint(g); }

  public void paint(Graphics onscreen) {
    size = getSize();
    // The buffer is replaced only when the panel grows; after a shrink, the larger image is kept
    // and only its top-left part is copied.
    if ((offscreen == null) || (size.width > oldw) || (size.height > oldh)) {
      offscreen = createImage(size.width,size.height);
      oldw = size.width; // if we have to resize our offscreen
      oldh = size.height; // store new size
    }

    Graphics g = offscreen.getGraphics();
    g.setColor(orange);
    g.fillRect(0,0,size.width,25);
    g.setColor(pink);
    g.fillRect(0,25,size.width,size.height);
    g.setColor(mud);
    g.drawString("choose a display",10,20);
    g.setFont(fourteen);
    if (onHOT) g.setColor(pale);
    else g.setColor(mud);
    g.drawString("hotpants",hot_left,hot_bottom);
    if (onSCREEN) g.setColor(pale);
    else g.setColor(mud);
    g.drawString("computer screen",sc_left,sc_bottom);
    g.setColor(pale);
    g.drawLine(0,0,size.width,0);
    g.drawLine(0,0,0,size.height);
    g.drawLine(0,size.height - 1,size.width,size.height - 1);
    g.drawLine(size.width - 1,0,size.width - 1,size.height);
    if(onscreen == null) System.out.println("onscreen is null");
    // If getGraphics() returned null because the component is not shown yet, the copy fails and
    // only a message is printed.
    try { onscreen.drawImage(offscreen,0,0,null); } 
    catch (NullPointerException e) { 
      System.out.println("NO! can't draw chooser"); 
    }
    g.dispose();

  } 
  public String getName() { return "Display chooser"; }
  public Dimension getPreferredSize() { return new Dimension(200,85); }
  public void mouseExited(MouseEvent e) {
    onHOT = false;
    onSCREEN = false;
    update();
  }
  public void mouseReleased(MouseEvent e) { update(); }
  public void mouseEntered(MouseEvent e) { update(); }
  
  public void mousePressed(MouseEvent e) { 
    if (onHOT) parent.setDisplay(HOTPANTS);
    if (onSCREEN) parent.setDisplay(SCREEN);
  }

  public void mouseClicked(MouseEvent e) { update(); }
  public void mouseMoved(MouseEvent e) { 
    int x = e.getX();
    int y = e.getY();
    // The box spans 20 pixels above the baseline and is 65 pixels wide, so x 51 to 114 and y 28 to
    // 46 light the "hotpants" label.
    if (y > hot_bottom - 20 && y < hot_bottom &&
      x > hot_left && x < hot_left + 65) onHOT = true;
    else onHOT = false;
    // The box is wider, 120 pixels, to cover the longer "computer screen" label at y 51 to 69.
    if (y > sc_bottom - 20 && y < sc_bottom &&
      x > sc_left && x < sc_left + 120) onSCREEN = true;
    else onSCREEN = false;
    update();
  }
  public void mouseDragged(MouseEvent e) { update(); }
}
