package norrebex;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * ProgWin.java
 * 
 * Displays a progress bar with a custom string for loading data as well as setting the value of the progress bar.
 */

/**
 * A flat JFrame that is non-closeable and displays a JProgressBar that can be updated.
 */
public class ProgWin extends JFrame{
	private static final long serialVersionUID = 521L;
	private JProgressBar bar;

	/**
	 * Creates a new window with a progress bar and sets it to invisible.
	 */
	public ProgWin(){
		super("Progress");
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setAlwaysOnTop(true);
		setResizable(false);
		// The frame ignores the title-bar close button, so only showWin(false) or setVisible hides
		// it while loading runs.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		bar = new JProgressBar();
		bar.setStringPainted(true);
		bar.setValue(0);
		bar.setOpaque(true);
		setContentPane(bar);
		setSize(150,80);
		// Horizontally centred and fixed 100 px from the top; this must follow setSize because it
		// reads getWidth. For example, on a 1920 px wide screen x = 960 - 75 = 885.
		setLocation((int)(screen.getWidth()/2)-(this.getWidth()/2),100);
		setTextAreaHeader("Loading");
		setVisible(false);
	}
	
	/**
	 * Changes the progress of the progress bar incrementally and forces an update to be repainted.
	 * @param value current completeness fraction of the progress bar.
	 */
	public void setValue(int value){
		bar.setValue(value);
		// update(getGraphics()) paints at once instead of queuing a repaint, so the bar moves even
		// while the caller keeps the event thread busy.
		update(getGraphics());
	}
	
	/**
	 * Sets the title of the progress bar.
	 * @param name title of the progress bar.
	 */
	public void setTextAreaHeader(String name){
		bar.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),name));
		update(getGraphics());
	}
	
	/**
	 * Sets visibility of the window and forces a repaint of the frame.
	 * @param visible sets the value of visibility.
	 */
	public void showWin(boolean visible){
		setVisible(visible);
		update(getGraphics());
	}
}
