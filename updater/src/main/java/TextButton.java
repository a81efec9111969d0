/*
 * Makes a bordered label act as a button. Pressing darkens its background, releasing restores it,
 * and a click runs the Action given to the constructor.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class TextButton extends JLabel{
	
	/**
	 * Stays true between a press and its release, so leaving and re-entering the label while held
	 * lightens and darkens it again.
	 */
	boolean isHit = false;
	Action a;
	
	public TextButton(String text,Action act){
		super(text);
		a = act;
		setForeground(DialogFrame.mud);
		setFont(DialogFrame.twelve);
		setBackground(DialogFrame.orange);
		setOpaque(true);
		setBorder(BorderFactory.createMatteBorder(1,1,1,1,DialogFrame.mud));
		addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				a.run();
			}
			public void mousePressed(MouseEvent e){
				isHit = true;
				setBackground(DialogFrame.orange.darker());
				repaint();
			}
			public void mouseReleased(MouseEvent e){
				isHit = false;
				setBackground(DialogFrame.orange);
				repaint();
			}
			public void mouseExited(MouseEvent e){
				if (isHit){
					setBackground(DialogFrame.orange);
					repaint();
				}
			}
			public void mouseEntered(MouseEvent e){
				if (isHit){
					setBackground(DialogFrame.orange.darker());
					repaint();
				}
			}
		});
	}
}
