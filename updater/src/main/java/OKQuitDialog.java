/*
 * Builds a closing panel with the given message beside an OK button whose click exits the program;
 * it ends the no-update, error and success outcomes.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

public class OKQuitDialog extends Panel {
	
	public OKQuitDialog(String message){
		
		this.setLayout(new BorderLayout());
		this.setBackground(DialogFrame.pink);
		Label spacer = new Label("  ");
		spacer.setBackground(DialogFrame.pink);
		this.add(spacer,BorderLayout.NORTH);
		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.add(p,BorderLayout.CENTER);
		Label noUp = new Label(message);
		noUp.setFont(DialogFrame.twelve);
		noUp.setForeground(DialogFrame.mud);
		noUp.setBackground(DialogFrame.pink);
		p.add(noUp);
		TextButton ok = new TextButton(" OK ",new Action(){void run(){
			UpdaterApp.finish();
		}});
		p.add(ok);
	}
}
