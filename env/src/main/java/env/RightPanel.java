/*
 * Builds the right-hand column: the case view at the top and a button panel filling the rest,
 * which also handles this panel's mouse and drag events; refresh passes on to the case view.
 */
package env;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;

public class RightPanel extends Panel
{
	private static EnvButtons buttons;
	private static HPCase hpcase;

	public RightPanel( NylonEnv env )
	{
		setLayout(new BorderLayout());

		buttons = new EnvButtons(env, "bottom");
		add(buttons, BorderLayout.CENTER);
		addMouseListener(buttons);
		addMouseMotionListener(buttons);

		hpcase = new HPCase();
		add(hpcase, BorderLayout.NORTH);

		doLayout();
		buttons.setOffset(buttons.getLocation());
	}
	public void refresh()
	{
		hpcase.refresh();
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(200, 460);
	}
}
