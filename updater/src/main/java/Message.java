/*
 * Shows one line of status text in the frame's center. The newest instance and its label are kept
 * in static fields so progress can be rewritten without building a new panel.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

public class Message extends Panel {
	
	public static Label msg;
	public static Message current;
	public Message(String message){
		current = this;
		this.setLayout(new BorderLayout());
		this.setBackground(DialogFrame.pink);
		Label spacer = new Label("  ");
		spacer.setBackground(DialogFrame.pink);
		this.add(spacer,BorderLayout.NORTH);
		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.add(p,BorderLayout.CENTER);
		msg = new Label(message);
		msg.setFont(DialogFrame.twelve);
		msg.setForeground(DialogFrame.mud);
		msg.setBackground(DialogFrame.pink);
		p.add(msg);
	}
	/**
	 * A Message must have been built first, since msg and current stay null until then.
	 */
	public static void setMessage(String message){
		msg.setText(message);
		UpdaterApp.frame.validate();
		current.repaint();
		
	}
}
