import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowEvent;

/**
 * Controls the top-level frame of the application.
 *
 */
public class DialogFrame extends Frame
{
    /**
     * Standard colors and fonts used in the dialogs
     */
  static  Color pink = new Color(205,121,99);
  static Color orange = new Color(228,169,97);
  
  static Color mud = new Color(58,49,39);
    public static Font fourteen = new Font( "Helvetica", Font.BOLD, 14 );
    public static Font eleven = new Font( "Helvetica", Font.PLAIN, 11 );
    public static Font twelve = new Font( "Helvetica", Font.PLAIN, 12 );

    /**
     * Component which can be added to the center of the view
     */
    private Panel centerPanel;

    /**
     * Content pane manages pane in this frame
     */
    public Panel contentPane;

    /**
     * Handles placement of components on main panel
     */
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Constructor.  Sets up windowed environment on the desktop
     */
    public DialogFrame()
    {
        // Turns on window events so processWindowEvent sees them without any listener being added.
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );
        try {
            jbInit();
        }
        catch (Exception e) {
            // A failure while building is only printed; the frame is still returned, partly set
            // up.
            e.printStackTrace();
        }
    }

    /**
     * Initializes main window.
     */
    private void jbInit() throws Exception {
        this.setLayout( borderLayout1 );
        this.setBackground(pink);
        this.setSize(new Dimension(540, 150));
        this.setTitle("Nylon Updater");
        this.add( new TitlePanel(), BorderLayout.NORTH);
        centerPanel = null;
    }

    /**
     * Handles shutdown of the system when main window is closed
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Closing the window ends the whole JVM, even in the middle of a download or install.
        if( e.getID() == WindowEvent.WINDOW_CLOSING )
            System.exit(0);
    }

    /**
     * Allows a top-level component to be added to the center of the window.
     *
     * @param panel - panel to add to the window.
     */
    public void setCenterPanel(Panel panel)
    {
        // Only one center panel is held at a time; the old one goes before the new one is added.
        if( centerPanel != null )
            remove( centerPanel );
        add( panel, BorderLayout.CENTER );
        centerPanel = panel;
        // Lays the frame out again so the swapped panel shows on an already visible frame.
        validate();
    }
}
