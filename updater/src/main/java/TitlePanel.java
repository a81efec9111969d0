/*
 * Paints the title strip at the top of the frame: an orange band of height H with three strings
 * drawn at fixed positions.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

public class TitlePanel extends Panel{
	
	public int H = 32; // height
	
	
	public TitlePanel() {
		setBackground(DialogFrame.orange);
		setLayout (null);
		setSize(540, H);
	}
	
	/**
	 * Call paint(g) with a graphics object.
	 *
	 * @param g	GraphicsObject.
	 */	
	public void paint(Graphics g) {
		// Stretches the strip to its parent's current width on each repaint, so it still spans the
		// frame after a resize.
		Dimension d = getParent().getSize();
		if (d.width != getSize().width) setSize(d.width, H);
		
		g.setColor(DialogFrame.mud);
		g.setFont(DialogFrame.fourteen);
		g.drawString("nylon", 133, 24);
		 
		
		g.setColor(DialogFrame.pink.darker());
		g.setFont(DialogFrame.eleven);
		g.drawString("form + process", 10, 24);
		g.drawString("example design studio  example institute  (c) 2002", 175, 24);
		
	}
}
