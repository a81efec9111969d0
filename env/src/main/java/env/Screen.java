/*
 * Simulates a 200 by 200 drawing display. process maps a command code to a method; shape methods
 * store their coordinates, set a pending flag and paint at once. paint adds each pending shape to
 * an offscreen image kept between paints, so shapes accumulate until a canvas command clears them,
 * and then copies the image to the component. Stroke and fill greys and the no-stroke and no-fill
 * switches persist and apply to later shapes. Most commands pass coordinates as pairs: a magnitude
 * at an even index followed by a sign flag.
 */
package env;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class Screen extends Component
{
	public int LEFT = 420, TOP =  49;
	private int oldh, oldw;
	private Dimension size;

	private Image offscreen;
	
	private Image led_on, led_off;

	static Font eleven = 
		new Font("Helvetica", Font.PLAIN, 11);
	static Font fourteen = 
		new Font("Helvetica", Font.BOLD, 14);

	/**
	 * Pending-draw flags: a command sets one, and paint draws that shape once and clears the flag.
	 */
	boolean clearScreen = true;
	boolean drawPoint   = false;
	boolean drawLine	= false;
	boolean drawRect	= false;
	boolean drawCircle  = false;
	boolean drawEllipse = false;

	int pX, pY;
	int LX1, LX2, LY1, LY2;
	int rX, rY, rW, rH;
	int cX, cY, cR;
	int eX, eY, eW, eH;

	Color STROKE = new Color(0,0,0); //black
	Color FILL   = new Color(255,255,255); //white

	boolean noStroke = false;
	boolean noFill   = false;
	
    /**
     * Sign flag values in the argument pairs: NEG after a magnitude negates it.
     */
    private int NEG = 1, POS = 0;

	public Screen()
	{
	}

	public void draw()
	{
		update();
	}

	public void process( int func, int[] message )
	{
		// Codes not listed, such as 10, do nothing.
		switch( func )
		{
			case 0:  canvas();			    break; // canvas
            case 11: canvas(message[0]);    break; // canvas with fill
            case 1:  point(message);        break; // point
            case 3:  rect(message);         break; // rectangle
			case 2:  line(message);		    break; // line
			case 6:  circle(message);       break; // circle
			case 7:  ellipse(message);      break; // ellipse
			case 4:  setStroke(message[0]); break; // stroke
            case 5:  setFill(message[0]);	break; // fill
			case 8:  noStroke();			break; // no stroke
			case 9:  noFill();			    break; // no fill
			case 12:
							resetVars();		  break; // reset state
		}
	}

	private void canvas()
	{
		clearScreen = true;
		update();
	}

	private void point(int[] args)
	{
		// A point with either coordinate negative is dropped.
		if(args[1] == NEG || args[3] == NEG)
			return;
		pX = args[0];
		pY = args[2];
		
		drawPoint = true;
		update();
	}

	private void line(int[] args)
	{
		boolean p1_on = true;
		boolean p2_on = true;
		int x1 = args[0], y1 = args[2];
		int x2 = args[4], y2 = args[6];
		float slope, b;
		
		if( args[1] == NEG )
			x1 = 0 - x1;
		if( args[3] == NEG )
			y1 = 0 - y1;
		if( args[5] == NEG )
			x2 = 0 - x2;
		if( args[7] == NEG )
			y2 = 0 - y2;
		System.out.println( "(" + x1 + ", " + y1 + ") " + " ("
			+ x2 + ", " + y2 + ")" );
		// An endpoint beyond 200 on either axis is moved to 200 along y = slope*x + b: (0,0) to
		// (300,150) has slope 0.5 and b 0, so the far end becomes (200,100). With both ends beyond
		// 200, the line collapses to (200,200).
		slope = ((float) y2 - y1)/ ((float) x2 - x1);
		 b = y1 - slope * x1;
		
		if( x1 > 200 || y1 > 200 )
			p1_on = false;
		if( x2 > 200 || y2 > 200 )
			p2_on = false;
		
		if( !p1_on && p2_on )
		{
			if( x1 > 200 )
			{
				x1 = 200;
				y1 = (int)(slope * x1 + b);
			}
			if( y1 > 200 )
			{
				y1 = 200;
				x1 = (int) ((y1 - b)/slope);
			}
		}
		else if( p1_on && !p2_on )
		{
			if( x2 > 200 )
			{
				x2 = 200;
				y2 = (int)(slope * x2 + b);
			}
			if( y2 > 200 )
			{
				y2 = 200;
				x2 = (int) ((y2 - b)/slope);
			}
		}
		else if( !p1_on && !p2_on )
			x1 = x2 = y1 = y2 = 200;

		LX1 = x1; LY1 = y1; LX2 = x2; LY2 = y2;
		
		drawLine = true;
		update();
	}

	private void rect(int[] args)
	{
		// A negative width or height drops the rectangle, though its corner may be negative.
		if(args[5] == NEG || args[7] == NEG)
			return;
		rX = args[0]; rY = args[2]; rW = args[4]; rH = args[6];

		if( args[1] == NEG )
			rX = 0 - rX;
		if( args[3] == NEG )
			rY = 0 - rY;

		drawRect = true;
		update();
	}

	private void setStroke(int amt)
	{
		noStroke = false;

		// Grey brightness is |amt - 100| / 100: 0 gives white, 50 mid grey and 100 black. Setting
		// the colour also turns noStroke off.
		float val = Math.abs(((float) amt - 100)) / 100;
		STROKE = Color.getHSBColor(0, 0, val);
	}

	private void setFill(int amt)
	{
		noFill = false;

		float val = Math.abs(((float) amt - 100)) / 100;
		FILL = Color.getHSBColor(0, 0, val);
	}

	private void circle(int[] args)
	{
		// A negative radius is dropped. Centre and radius become a bounding box: centre (50,60)
		// with radius 10 gives corner (40,50) and size 20.
		if(args[5] == NEG)
			return;
		int 
			xx = args[0], 
			yy = args[2];
		
		if( args[1] == NEG )
			xx = 0 - xx;
		if( args[3] == NEG )
			yy = 0 - yy;
		
		cR = args[4];
		cX = xx - cR;
		cY = yy - cR;
		cR *= 2;

		drawCircle = true;
		update();
	}

	private void ellipse(int[] args)
	{
		// No sign pairs here: the centre is in args[0] and args[1], width and height in args[2]
		// and args[3]; centre (100,100) with 40 by 20 gives corner (80,90).
		eW = args[2];
		eH = args[3];
		eX = args[0] - eW/2;
		eY = args[1] - eH/2;

		drawEllipse = true;
		update();
	}

	private void noStroke()
	{
		noStroke = true;
	}

	private void noFill()
	{
		noFill = true;
	}

	private void canvas(int arg)
	{
        // The fill colour and the no-fill setting are only changed for this clear and then restored.
        Color old_fill = FILL;
        // setFill turns noFill off, so this clear paints the given grey even while noFill is on.
        boolean old_noFill = noFill;
        setFill(arg);		
		canvas();
        FILL = old_fill;
        noFill = old_noFill;
	}

	private void resetVars()
	{
		// Returns to black stroke and white fill, then clears in white.
		setStroke(100);
		setFill(0);
		canvas();
	}

	public void update()
	{
		// Draws right away instead of going through repaint, so each command paints as soon as it
		// is processed; before the screen is displayed there is nothing to paint on.
		Graphics screen = getGraphics();
		if( screen != null )
		{
			paint(screen);
			screen.dispose();
		}
	}
	
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics screen)
	{
		Graphics g;
		size = getSize();
		// The image is created on the first paint and recreated only when the component grows; the
		// new image starts blank, dropping earlier shapes.
		if( offscreen == null || 
			size.width > oldw || size.height > oldh)
		{
			offscreen = createImage(size.width, size.height);
			oldw = size.width;
			oldh = size.height;
		}
		g = offscreen.getGraphics();

		if( clearScreen )
		{
			if( !noFill )
			{
				g.setColor(FILL);
				g.fillRect(0, 0, size.width, size.height);
			}
			clearScreen = false;
		}
		if( drawPoint )
		{
			if( !noStroke )	
			{
				g.setColor(STROKE);
				g.drawLine(pX, pY, pX, pY);
			}

			drawPoint = false;
		}
		if( drawLine )
		{
			if( !noStroke )
			{
				g.setColor(STROKE);
				g.drawLine(LX1, LY1, LX2, LY2);
			}
			
			drawLine = false;
		}
		if( drawRect )
		{
			// Fill goes first so the outline stays on top.
			if( !noFill )
			{
				g.setColor(FILL);
				g.fillRect(rX, rY, rW, rH);
			}
			if( !noStroke )
			{
				g.setColor(STROKE);
				g.drawRect(rX, rY, rW, rH);
			}
			drawRect = false;
		}
		if( drawCircle )
		{
			if( !noFill )
			{
				g.setColor(FILL);
				g.fillOval(cX, cY, cR, cR);
			}
			if( !noStroke )
			{
				g.setColor(STROKE);
				g.drawOval(cX, cY, cR, cR);
			}
			drawCircle = false;
		}
		if( drawEllipse )
		{
			if( !noFill )
			{
				g.setColor(FILL);
				g.fillOval(eX, eY, eW, eH);
			}
			if( !noStroke )
			{
				g.setColor(STROKE);
				g.drawOval(eX, eY, eW, eH);
			}
			drawEllipse = false;
		}
		
		screen.drawImage(offscreen,0,0,null);
		g.dispose();
	}
	
	public String getName()
	{
		return( "Computer screen" );
	}

	private void sendMessage(String message)
	{
		NylonApp.frame.displayMessage(message);
	}
	
	public Dimension getPreferredSize()
	{
		return new Dimension(200, 200);
	}
}
