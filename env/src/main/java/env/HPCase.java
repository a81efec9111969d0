/*
 * Draws a simulated LED board. The constructor loads three LED images and waits for them; refresh
 * takes the state grid of NylonApp.board.displays[0] and repaints. paint draws the case and a grid
 * of LED images into an offscreen image and copies it to the screen. A cell of 0 draws off, 2
 * draws mid, and any other value draws lit.
 */
package env;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;

/**
 * Draws the HP simulator
 *
 */

public class HPCase
    extends Panel
{
    // local colors for consistent UI
    static Color pink = new Color(210,77,77);
    static Color orange = new Color(228,169,97);
    static Color mud = new Color(58,49,39);
    static Color pale = new Color(180,179,179);
    static Color burnt = new Color(180,109,96);
    static Font eleven = new Font("Helvetica", Font.PLAIN, 11);
    static Font nine = new Font("Helvetica", Font.PLAIN, 9);
    // off-screen image for double buffering
    Image offscreen, led_on, led_off, led_mid;
    // double buffer size refs
    private int oldh, oldw;
    // size/rect
    private Dimension size;
    // led matrix
    private int[][] leds = new int[12][16];
    // const
    private static int OFF = 0;
    private static int ON = 1;
    private static int MID = 2;

    public HPCase () {
        
        Toolkit tk = Toolkit.getDefaultToolkit(); 
        led_on = tk.getImage("images/led_on.jpg");
        led_off = tk.getImage("images/led_off.jpg");
        led_mid = tk.getImage("images/led_mid.jpg");    
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(led_on,0);   mt.addImage(led_off,1);   mt.addImage(led_mid,2);
        try { mt.waitForAll(); } catch (InterruptedException e) { }
    }
    
    /**
    * populate internal led matrix structure from the board's first display
    *
    */
    public void refresh() { 
        leds = NylonApp.board.displays[0].getState();
        update(); 
    }
    
    public void update() {
        Graphics screen = getGraphics();
        paint(screen);
        screen.dispose();
    }
    
    public void update(Graphics g) { paint(g); }
    
    public synchronized void paint(Graphics screen) {
        
        // lazy init to bounding box
        size = getSize(); 
        // Rebuilt only when the panel grows past the last size, as in EnvButtons.
        if ((offscreen == null) || size.width>oldw || size.height>oldh) {
                        offscreen = createImage(size.width, size.height);
            oldw = size.width;
            oldh = size.height;
        }
        
        Graphics g = offscreen.getGraphics();
        
        // case color
        g.setColor(orange);
        g.fillRect(0,0,size.width,size.height);
        // panel
        g.setColor(new Color(147,60,60));
        g.fillRect(11,0,164,228); 
        // Each LED is 16 pixels apart: cell (1,1) lands at (13,2) and cell (10,14) at (157,210),
        // inside the 164×228 panel.
        for (int j=1;j<15;j++) {
            for (int i=1;i<11;i++) {
                if (leds[i][j]==OFF) g.drawImage(led_off,(i-1)*16+13,(j-1)*16+2,null);
                else if (leds[i][j]==MID) g.drawImage(led_mid,(i-1)*16+13,(j-1)*16+2,null);
                else g.drawImage(led_on,(i-1)*16+13,(j-1)*16+2,null);
            }
        }
        // Double buffer
        screen.drawImage(offscreen,0,0,null);
        g.dispose();
    }
    
    /**
     * Fixed size of 200×240.
     */
    public Dimension getPreferredSize () { return new Dimension(200,240); }
    
}
