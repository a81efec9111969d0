/*
 * Builds the panel asking whether to install a newer release: a spacer row above a left-aligned
 * row with prompt text and two buttons. YES starts the download and install, and NO exits the
 * program.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

public class AskUpdatePanel extends Panel {
	
	public AskUpdatePanel(){
		
		this.setLayout(new BorderLayout());
		this.setBackground(DialogFrame.pink);
		Label spacer = new Label("  ");
		spacer.setBackground(DialogFrame.pink);
		this.add(spacer,BorderLayout.NORTH);
		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.add(p,BorderLayout.CENTER);
		Label noUp = new Label("           There is a new version of Nylon. Would you like to update? ");
		noUp.setFont(DialogFrame.twelve);
		noUp.setForeground(DialogFrame.mud);
		noUp.setBackground(DialogFrame.pink);
		p.add(noUp);
		// The click hands control to the update steps, which replace this panel in the frame.
		TextButton yes = new TextButton(" YES ",new Action(){void run(){
			UpdaterApp.update();
		}});
		p.add(yes);
		 TextButton no = new TextButton(" NO ",new Action(){void run(){
			UpdaterApp.finish();
		}});
		p.add(no);
	}
}
