package env;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

/**
 * This class actually draws and updates the nyl environment including the virtual 'leds'
 * themselves and user functions. 
 */

public class HotPants extends Component {

   /**
    * Indices 1..10 by 1..14 hold the visible grid; the extra border rows and columns absorb
    * coordinates of -1 and 10 or 14 that clipping in line and rect can produce, so they never
    * index out of bounds.
    */
   private int[][] leds = new int[12][16];

   public int LEFT; 
   public int TOP; 
   private int oldh, oldw;
   private Dimension size;
   Image offscreen;
   Image led_on;
   Image led_off;
   Image led_mid;
 
   private static int OFF = 0;
   private static int ON = 1;
   private static int MID = 2;
   private static int NONE = 3;
   private static int POS = 0;
   private static int NEG = 1;

   private int STROKE = ON;
   private int FILL = OFF;
   
   private static int AUTO = 0; 
   private static int MANUAL = 1; 
   private static int DURATION = 2; 
   private int drawMode = MANUAL;
   private int frameCopies = 1;
   String framedump = "";
   int frame_count = 1;
   private int maxNum = 256;
   private int W = 10; 
   private int H = 14;
   /**
    * Frame 0 is not a real frame: its [0][0][0] cell stores the latest frame count, and frames are
    * written from index 1 up to maxNum-1.
    */
   private int[][][] frameBuff = new int[maxNum][W][H];
   static Color pale = new Color(180,179,179);

   /**
    * Default constructor; initializes base coordinates and icons, sets 'Nyl' default
    * logo in 'leds' array.
    */
   public HotPants() {     
      // initialize application constants
      TOP = 49;
      LEFT = 180; 
      Toolkit tk = Toolkit.getDefaultToolkit();
      led_on = tk.getImage("images/led_on.jpg"); 
      led_off = tk.getImage("images/led_off.jpg"); 
      led_mid = tk.getImage("images/led_mid.jpg"); 
      // Waiting here means paint never draws images that are still loading; an interrupt is
      // ignored and the icons may then appear late.
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(led_on,0);
      mt.addImage(led_off,1); 
      mt.addImage(led_mid,2); 
      try {
         mt.waitForAll();
      } catch(InterruptedException e){};

      // Initialize LEDs at "N"
      leds[2][2] = ON;
      leds[2][3] = ON; 
      leds[2][4] = ON; 
      leds[3][2] = ON;
      leds[4][3] = ON;
      leds[4][4] = ON;
      leds[6][2] = ON;
      leds[7][3] = ON;
      leds[7][4] = ON;
      leds[7][5] = ON;
      leds[6][6] = ON;
      leds[8][4] = ON;
      leds[9][3] = ON;
      leds[9][2] = ON;
      // Initialize LEDs at "y"
      leds[3][6] = ON;
      leds[3][7] = ON;
      leds[3][8] = ON;
      leds[4][8] = ON;
      leds[5][8] = ON;
      leds[8][8] = ON;
      leds[8][10] = ON;
      leds[7][8] = ON;
      leds[7][9] = ON;
      leds[7][10] = ON;
      leds[9][8] = ON;
      leds[9][9] = ON;
      leds[9][10] = ON;
      leds[3][11] = ON;
      leds[4][11] = ON;
      leds[3][12] = ON;
      leds[3][13] = ON;
      leds[5][12] = ON;
      leds[5][13] = ON;
   } 

   /**
    * External call to start refresh loop, this method calls the 'update' function
    * and is here for coding convenience.
    * @see NylonEnv
    */
   public void draw() { 
      update();
   } 

   /**
    * This routine initiates main switch() block.
    * @param func     An integer representing function to process
    * @param message  An array of integers holding command arguments to pass
    */
   public void process(int func, int[] message) {
      // Codes 10 and anything above 16 fall through and do nothing, but in AUTO mode they still
      // trigger a refresh below.
      switch (func) {
         case 0:
            canvas();
            break;
         case 1:
            point(message);
            break;
         case 2:
            line(message);
            break;
         case 3:
            rect(message);
            break;
         case 4:
            setStroke(message[0]);
            break;
         case 5:
            setFill(message[0]);
            break;
         case 6:
            circle(message);
            break;
         case 7:
            ellipse(message);
            break;
         case 8:
            noStroke();
            break;
         case 9:
            noFill();
            break;
         case 11:
            canvas(message[0]);
            break;
         case 12:
            resetVars();
            break;
         case 13:
            showFrame();
            break;
         case 14:
            drawMode = MANUAL;
            break;
         case 15:
            drawMode = AUTO;
            break;
         case 16:
            // A value of 0 makes showFrame report that no frames were recorded instead of writing
            // any.
            frameCopies = message[0];
            break;
      }
      // Codes 14 and 15 take effect before this check, so switching to AUTO refreshes at once.
      if (drawMode == AUTO) {
	      NylonEnv.hpcase.refresh();
      }
   }

   /**
    * Only works in MANUAL mode; writes the current grid frameCopies times, so one still image can
    * be held for several frames.
    */
   public void showFrame() {
      if (drawMode == MANUAL) {
	      if (frameCopies == 0) {
	          NylonApp.displayMessage("no frames recorded.  try capture_duration(1).");
	      } else {
	        for (int i = 0; i < frameCopies; i++) {
	            writeFrame();
	        }
	        NylonEnv.hpcase.refresh();
	     }
      }
   }


   /**
    * Frame indices run from 1 to 255; once frame_count reaches 256 further calls only report
    * completion. The text built in recent is never stored in framedump.
    */
   public void writeFrame() {
      if (frame_count < maxNum) {
         
         String recent = "frame " + frame_count + " ::\n\n";

        // Keeps the count in the reserved frame 0, so readers of getFrameBuff know how many frames
        // come before this one.
        frameBuff[0][0][0] = frame_count;
        // embed LED states into stream
        for (int i, j = 1; j < 15; j++) {
            for (i = 1; i < 11; i++) {
               if (leds[i][j] == OFF) {
                  recent += "_";
                  frameBuff[frame_count][i - 1][j - 1] = 0;
               } else if (leds[i][j] == MID) {
                  recent += "o";
                  frameBuff[frame_count][i - 1][j - 1] = 1;
               } else {
                  recent += "@";
                  frameBuff[frame_count][i - 1][j - 1] = 2;
               }
               
            }
            recent += "\n";
         }
	 

         NylonApp.displayMessage("" + frame_count + " frames recorded");
         frame_count++;
      }
      else if (frame_count >= maxNum) {
         NylonApp.displayMessage("recording complete!");
      }
   }
   
   public String getFrameString() {
      return framedump;
   }
   
   public int[][][] getFrameBuff() {
      return frameBuff;
   }

   /**
    * Sets every LED to the active fill state, unless fill is disabled.
    * @see HotPants#process(int,int[])
    */
   private void canvas() {
      // NONE is 3, so without this check the canvas would be filled with a value paint would treat
      // as ON.
      if (FILL != NONE) {
         for (int i, j = 1; j < 15; j++) {
            for (i = 1; i < 11; i++) {
               leds[i][j] = FILL;
            }
         }
         update();
      }
   }

   /**
    * Draw a single LED at (x,y) conforming to the active rendering mode specifications.
    * @param args An array of integer arguments.
    */
   private void point(int[] args) {
      if (STROKE == NONE) {
         return;
      }
      else {
         // A negative sign on either coordinate, or an x above 9 or y above 13, drops the point
         // entirely, as it is off the grid.
         if (args[1]==NEG || args[3]==NEG || args[0] > 9 || args[2] > 13) { /* do nothing */ }
         else {
            leds[args[0]+1][args[2]+1] = STROKE;
            update();
         }
      }
   }

   /**
    * Rasterizes a line across the LEDs from arbitrary endpoints defined by given coordinates.
    * Various algorithms are used depending on linear vector orientation: vertical, horizontal
    * or diagonal.
    * @param args an array of ints with the last 8 denoting the x,y coordinates of the two endpoints.
    */
   private void line(int[] args) {
      if (STROKE == NONE) {
         return;
      } 
      else { 
         boolean p1_on = true;
         boolean p2_on = true;
         int x1 = args[0];
         int y1 = args[2];
         int x2 = args[4];
         int y2 = args[6];
         // handle negative arguments
         if (args[1] == NEG) {
            x1 = 0-x1;
         }
         if (args[3] == NEG) {
            y1 = 0-y1;
         }
         if (args[5] == NEG) {
            x2 = 0-x2;
         }
         if (args[7] == NEG) {
            y2 = 0-y2;
         } 
         // Endpoints off the grid are moved onto the border along the same line y = slope*x + b.
         // For example, from (0,0) to (20,10) the slope is 0.5 and the second point becomes
         // (10,5). Vertical and horizontal lines have no such slope and are handled below.
         if (x2 != x1 && y2 != y1) {
	         float slope = ( (float)y2 - y1) / ( (float)x2 - x1 );
	         float b = y1 - slope*x1;
	         // enforce bounding constraints
	         if (x1>10 || y1>14 || x1<0 || y1<0) {
	         p1_on = false;
	         }
	         if (x2>10 || y2>14 || x2<0 || y2<0) {
            p2_on = false;
	         }
	         if (p1_on == false) {
	            if (x1>10) { x1=10; y1=(int)((slope*x1) + b); }
   	        if (y1>14) { y1=14; x1=(int)((y1-b)/slope); }
	            // Clamping to -1 rather than 0 lands on the hidden border column, so the visible
	            // line still reaches the edge.
	            if (x1<0) { x1=-1; y1=(int)((slope*x1) + b); }
	            if (y1<0) { y1=-1; x1=(int)((y1-b)/slope); }
	         }
	         if (p2_on == false) {
	            if (x2>10) { x2=10; y2=(int)((slope*x2) + b); }
	            if (y2>14) {y2=14; x2=(int)((y2-b)/slope); }
	            if (x2<0) { x2=-1; y2=(int)((slope*x2) + b); }
	            if (y2<0) { y2=-1; x2=(int)((y2-b)/slope); }
	         }
         }
         else { // infinite or zero slope: y is clamped, and drawing drops what lies off the grid
            if (y1>14) {
               y1=14;
            }
            else if (y1 < 0) {
               y1=-1; 
            }
            if (y2>14) {
               y2=14;
            }
            else if (y2 < 0) {
            y2=-1; 
            }
         }
         if (x1 == x2) { ver_line(x1,y1,y2); }
         else if (y1 == y2) { hor_line(y1,x1,x2); }
         else { diag_line(x1,y1,x2,y2); }
         update();     
      } 
   }

   /**
    * Rasterizes a rectangle matching the specified width and height within the four quadrant
    * workspace. Uses implicit rendering methods. 
    * @see HotPants#process(int,int[])
    * @param args an array of 8 ints holding the leftmost starting x coordinate, the top y ordinate
    * and the desired width and height, each followed by its sign flag.
    */
   private void rect(int[] args) {
      // A negative width or height skips the whole call, including the update.
      if (args[5]==NEG || args[7]==NEG) { /* do nothing */ }
      else { 
         int x = args[0];
         int y = args[2];
         int w = args[4];
         int h = args[6];
         // handle negative arguments                                   
         if (args[1] == NEG) {
            x = 0-x;
         }
         if (args[3] == NEG) {
            y = 0-y;
         }
         // Bounds are computed before x and y are clamped, so a clipped rectangle keeps its
         // original right and bottom edges.
         int xbound = x + w; 
         int ybound = y + h;
         // enforce bounding constraints and handle negatives
         if (x<0) {x = -1;}
         if (y<0) {y = -1;}
         // Bounds of 11 and 15 keep the last drawn index at 10 and 14, the hidden border.
         if ( xbound > 11) {xbound = 11;} 
         if ( ybound > 15) {ybound = 15;}
         // skip zero-width or zero-height rectangles
         if ( w <= 0 || h <= 0) { /* do nothing */ } 
         else {
            // a 1x1 rectangle is just a point, drawn only when it lies within the bounds
            if ( w == 1 && h == 1) {
               if (STROKE != NONE && x < xbound && y < ybound) {
                  leds[x+1][y+1] = STROKE;
               }
            }
            // draw the rectangle with specified stroke/fill
            else {
               for (int i, j = y; j < ybound; j++) {
                  for (i = x; i < xbound; i++) {
                     // Only the outer ring gets the stroke; the cells inside get the fill.
                     if (j==y || j==ybound-1 || i==x || i==xbound-1) {
                        if (STROKE != NONE) {
                           leds[i+1][j+1] = STROKE;
                        }
                     }
                     else  {
                        if (FILL != NONE) {
                           leds[i+1][j+1] = FILL;
                        }
                     }
                  }
               }
            }
         }
         update();
      }
   }

   /**
    * Sets the rendering stroke to the given ON/OFF intensity.
    * @param arg integer representing ON or OFF conditions.
    * @see HotPants#STROKE
    */
   private void setStroke(int arg) {
      // Values above 2 fall back to ON; negative values match no case and leave the stroke
      // unchanged.
      if (arg > 2) { arg = 1; }
      switch (arg) {
         case 0:
            STROKE = OFF;
            break;
         case 1:
            STROKE = ON;
            break;
         case 2: 
            STROKE = MID;
            break;
      }
   }

   /**
    * Sets the rendering fill to the given ON/OFF intensity.
    * @param arg integer representing ON or OFF conditions.
    * @see HotPants#FILL
    */
   private void setFill(int arg) {
      // Values above 2 fall back to ON; negative values leave the fill unchanged.
      if (arg > 2) {arg = 1;}
      switch (arg) {
         case 0:
            FILL = OFF;
            break;
         case 1:
            FILL = ON;
            break;
         case 2:
            FILL = MID;
            break;
      }
   }

   /**
    * Draws a circle from the given center and radius, each followed by its sign flag.
    * @see HotPants#drawCircle
    * @param args an array of ints holding the center x, center y and radius.
    */
   private void circle(int[] args) {
      int xx = args[0];
      int yy = args[2];
      int rr = args[4];
      // handle negative arguments
      if (args[1] == NEG) {
         xx = 0-xx;
      }
      if (args[3] == NEG) {
         yy = 0-yy;
      }
      if (args[5] == NEG) {
         rr = 0-rr;
      }
      drawCircle(xx,yy,rr);
      update();
   }

   /**
    * Ellipse drawing is not supported.
    */
   private void ellipse(int[] args) { }

   /**
    * Disables all stroke rendering.
    */
   private void noStroke() {
      STROKE = NONE;
   }

   /**
    * Disables all fill rendering.
    */
   private void noFill() {
      FILL = NONE;
   }

   /**
    * Forces entire /env/hotpants workspace to the given intensity state.
    * @param arg the desired intensity levels to render.
    */
   private void canvas(int arg) {
      int old_fill = FILL;
      // Any value is accepted here, so the canvas can be set to a state that setFill would not
      // allow; the old fill comes back afterwards.
      FILL = arg;
      canvas();
      FILL = old_fill;
   }
   
   private void resetVars() {
	   STROKE = ON;
	   FILL = OFF;
	   // Clears the grid with the OFF fill set just above.
	   canvas();
	   frame_count = 1;
	   framedump = "";
	   // Replaces the buffer array, so arrays returned earlier by getFrameBuff are no longer
	   // updated.
	   frameBuff = new int[maxNum][W][H];
   }

   /**
    * Sets a single LED state, if the point lies within the workspace. The LED state is
    * conformed to the active rendering mode.
    * @param x  X intercept of the point
    * @param y  Y intercept of the point
    */
   private void setPixel(int x, int y) {
      // Bounds are the visible 10 by 14 grid, so circle and line points off screen are simply
      // dropped.
      if (x < 0 || x > 9 || y < 0 || y > 13) { /* do nothing */ } 
      else { 
         if (STROKE != NONE) {
            leds[x+1][y+1] = STROKE;
         }
      }
   }

   /**
    * Execute the Bresenham circle algorithm. Once the circle is 
    * created, determine the bounding region and perform fill operation relative to extremities.
    * Make sure fill algorithm has a non-zero radius to start.
    * @see  HotPants#fill_the_Circle
    * @param x_o   x intercept of the center of the circle
    * @param y_o   y intercept of the center of the circle
    * @param r     integer-truncated radius value
    */
   private void drawCircle(int x_o, int y_o, int r) {
      // The midpoint decision value starts at 1-r. Each pass draws all eight octant points, so the
      // loop only has to cover one octant.
      int d = 1-r; 
      int x = r;
      int y = 0;
      int bounding_r = 0;
      while (x>=y) {
         // Records the octant meeting point, for example 2 when r is 3, where fill later patches
         // the corners between rings.
         if (x == y) { bounding_r = x; }
         setPixel(x_o+x,y_o+y);
         setPixel(x_o+y,y_o+x);
         setPixel(x_o+x,y_o-y);
         setPixel(x_o+y,y_o-x);
         setPixel(x_o-x,y_o+y);
         setPixel(x_o-y,y_o+x);
         setPixel(x_o-x,y_o-y);
         setPixel(x_o-y,y_o-x);
         ++y;
         if (d<0) { d+=(2*y+1); }
         else { x--; d+=(2*(y-x)+1); }
      }
      // Fill recurses through drawCircle with rad-1, and stops when the radius reaches 0.
      if (r>0) { fill_the_Circle(x_o,y_o,r,bounding_r); } 
   } // end drawCircle() 

   /**
    * Conforms circle rendering to active rendering mode fill properties by drawing concentric
    * circles of decreasing radius, then setting the inner corner points and the center.
    * @see        HotPants#drawCircle
    * @param x    x intercept of center of circle
    * @param y    y intercept of center of circle
    * @param rad  radius in pixels
    * @param bound the determined outermost / cardinal boundary of the circle
    */
   private void fill_the_Circle(int x, int y, int rad, int bound) {
      if (FILL != NONE) {
         int old_stroke = STROKE;
         // Inner rings are drawn with the fill state. The stroke is restored afterwards, so the
         // outer ring keeps its stroke.
         STROKE = FILL;
         drawCircle(x,y,rad-1);
         // Concentric rings leave gaps near the diagonals; these four points close them.
         // A circle of radius 1 has no such gaps: its diagonal neighbours lie outside it.
         if (rad > 1) {
            setPixel(x-bound+1,y-bound+1);
            setPixel(x-bound+1,y+bound-1);
            setPixel(x+bound-1,y-bound+1);
            setPixel(x+bound-1,y+bound-1);
         }

         setPixel(x,y);
         STROKE = old_stroke;
      }
   }

   /**
    * Draws diagonal lines using the Bresenham line algorithm.
    * @see     HotPants#line
    * @param  x1  x intercept of one line endpoint
    * @param  y1  y intercept of one line endpoint
    * @param  x2  x intercept of other line endpoint
    * @param  y2  y intercept of other line endpoint
    */
   private void diag_line(int x1, int y1, int x2, int y2) {
 
      if (STROKE == NONE) { return; }
      int dX = Math.abs(x2-x1);
      int dY = Math.abs(y2-y1);
      
      int x_inc;
      
      if (x1>x2) {
         x_inc = -1;
      }
      else {
         x_inc = 1;
      }  

      int y_inc;

      if (y1>y2) {
         y_inc = -1;
      }
      else {
         y_inc = 1;
      }

      // Steps along x with one pixel per column; P decides when y also moves.
      if (dX >= dY) { // line has positive or negative slope of |m| <= 1
         int dPr = dY<<1;                // 2 * dY
         int dPru = dPr - (dX<<1);      // 2 * (dY - dX)
         int P = dPr-dX;                // decision variable
         for (int i=dX;i>=0;i--) {       // draw the current pixel	
            // Clipping in line can leave the ends of a line that lies wholly off the grid outside
            // it, so pixels off the grid are dropped.
            setPixel(x1,y1);
            if (P>0) {
               x1 = x1+x_inc;		       // step x (always)
               y1 = y1+y_inc;				 // step y as well
               P = P+dPru; 				    // go to next P		
            } 
            else {		
               x1 = x1+x_inc;				 // step x (always)
               P = P+dPr;
            }
         } 		
      }
      else {   // steep line, |m| > 1
         int dPr = dX<<1; 
         int dPru = dPr - (dY<<1);
         int P =  dPr - dY;
         for (int i=dY; i>=0; i--) { // steps: |dY|, start: x1, and y1;	
            { setPixel(x1,y1); }    // draw the pixel
            if (P>0)	{				
               x1=x1+x_inc;
               y1=y1+y_inc;
               P=P+dPru; 
            } 
            else {	
               y1=y1+y_inc;
               P=P+dPr; 
            }
         } // end for loop
      }
   } // end diag_line()

   /**
    * Algorithmic rendering of a straight, vertical line between two given points (x ordinates are 
    * equal but y values are not).
    * @see         HotPants#line
    * @param   x   x intercept for both vertical line endpoints
    * @param   y1  y intercept for one of the two endpoints
    * @param   y2  y intercept for the other of the two endpoints
    */
   private void ver_line(int x, int y1, int y2) {

      if (STROKE == NONE) { return; }

      int y_min, y_max;
      y_min = y1;
      y_max = y2;

      if (y_max < y_min) { y_max=y1;y_min=y2; }

      // The loop includes both endpoints; pixels off the grid are dropped.
      for (int i=y_min; i<(y_max+1); i++) { setPixel(x,i); }
      
      update();
   }

   /**
    * Algorithmic rendering of a straight, horizontal line between two given points (y ordinates are 
    * equal but x values are not).
    * @see        HotPants#line
    * @param  y   y intercept for both horizontal line endpoints
    * @param  x1  x intercept for one of the two endpoints
    * @param  x2  x intercept for the other of the two endpoints
    */
   private void hor_line(int y, int x1, int x2) {

      if (STROKE == NONE) { return; }

      // orient leftmost starting point
      int x_min, x_max;
      x_min = x1;
      x_max = x2;

      if (x_max < x_min) { x_max=x1;x_min=x2; }

      // pixels off the grid are dropped
      for (int i=x_min; i<(x_max+1); i++) {
         setPixel(i,y); 
      }
      update();
   }

   /**
    * Records a frame when in automatic capture mode and repaints the component
    * if it currently has a graphics context.
    */
   public void update() {
      if (drawMode == AUTO) {
	      writeFrame();
      }
      // getGraphics gives null until the component is displayed, so state changes before that are
      // only kept in leds.
      Graphics screen = this.getGraphics();
      if (screen != null) {
         this.paint(screen);
         screen.dispose();
      }
   }

   /**
    * Simple control override of the main graphics update method, used here to buffer the 
    * virtual workspace updates.
    */
   public void update(Graphics g) {
      // In AUTO mode every repaint also records a frame, so system repaints add frames too.
      if (drawMode == AUTO) {
		  writeFrame();
	  }
      paint(g);
   }

   /**
    * Does primary rendering to the graphics context, buffering the /env/hotpants workspace view.
    * @param screen  The handle to the actual, onscreen graphics resource.
    */
   public void paint(Graphics screen) {
      size = this.getSize();        
      // The buffer only grows; when the component shrinks the larger image is reused and only its
      // top-left part is drawn.
      if (offscreen == null || (size.width > oldw || size.height > oldh)) {        
         offscreen = this.createImage(size.width, size.height);   
         oldw = size.width;
         oldh = size.height;             
      }    

      Graphics g = offscreen.getGraphics();    
      g.setColor(pale);
      g.fillRect(0, 0, size.width, size.height);        

      // update grid state
      int i, j;
      for (j = 1; j < 15; j++) {
         for (i = 1; i < 11; i++) {
            if (leds[i][j] == OFF) { 
               // Each LED image takes a 16-pixel cell, so 10 by 14 cells fill the 160 by 224
               // preferred size.
               g.drawImage(led_off,((i-1)*16),((j-1)*16),null); //subtract 1 from indices to change cartesian pointers to array index                 
            } else if (leds[i][j] == MID) {
               g.drawImage(led_mid,((i-1)*16),((j-1)*16),null);
            } else {
               g.drawImage(led_on,((i-1)*16),((j-1)*16),null); 
            }
         }
      } 
      screen.drawImage(offscreen,0,0,null);
      g.dispose();
   }

   /**
    * Accessor method returning the name of the Nyl environment.
    * @return    String denoting the name of the environment.
    */
   public String getName() {
      return "Hotpants";
   }

   /**
    * Convenience method for sending popup messages to the NylonApp parent.
    * @see        NylonApp#displayMessage
    * @param message  String to deliver to the NylonApp method.
    */
   private void sendMessage(String message) {
      NylonApp.frame.displayMessage(message);
   }

   /**
    * Accessor method returning the preferred size of the component.
    * @return      A Dimension object specifying the preferred size
    */
   public Dimension getPreferredSize() {
      return new Dimension(160,224);
   }
   
   public int[][] getLEDstate() {
	   return leds;
   }
}
