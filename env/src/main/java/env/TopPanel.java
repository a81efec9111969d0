/*
 * Puts one EnvButtons strip in a panel, feeds it the panel's mouse events and passes offset and
 * message calls to it.
 */
package env;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Point;

public class TopPanel extends Panel {
	
	/**
	 * Static, so a new TopPanel redirects every instance's calls.
	 */
	private static EnvButtons buttons;

	public TopPanel(NylonEnv env) {
		super();
		buttons = new EnvButtons(env,"top");
		setLayout(new BorderLayout());
		add(buttons, "Center");
		addMouseListener(buttons);
		addMouseMotionListener(buttons);
	}
	
	
	public void setOffset(Point location) {
		buttons.setOffset(location);
	}

	public void displayMessage(String message) {
		buttons.displayMessage(message);
	}

}
