package norrebex;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * SearchResultsCommWin.java
 * 
 * Displays results for any community search.
 */

/**
 * Displays results from a community search to the user so they can pick from a list of valid communities.
 * Then, the selected community is passed on to the main window.
 *
 */
public class SearchResultsCommWin extends JFrame implements ActionListener{
	private static final long serialVersionUID = 547L;
	private JList results;
	private JButton okButton;
	private BiCliqueWin win;

	/**
	 * Creates a new instance of the window with search results and the ok button.
	 * @param comms Vector of communities that are valid results.
	 * @param parent Reference to the main GUI for passing the selection back to.
	 */
	public SearchResultsCommWin(Vector<Community> comms, BiCliqueWin parent){
		super("Search Results");

		this.win = parent;
		setAlwaysOnTop(true);
		setResizable(false);
		// The title-bar close button does nothing, so the window only goes away through OK with a
		// selection.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(null);
		
		JPanel panel = new JPanel(new BorderLayout());
		results = new JList(comms);
		results.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The first entry is preselected so OK works at once. With an empty vector nothing is
		// selected, and OK leaves the window open.
		results.setSelectedIndex(0);
		JScrollPane scroll = new JScrollPane(results);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(scroll,BorderLayout.CENTER);
		okButton = new JButton("OK");
		okButton.addActionListener(this);
		panel.add(okButton, BorderLayout.SOUTH);
		this.setContentPane(panel);
		this.pack();
		this.setVisible(true);
	}

	/**
	 * ActionListener for the OK button. Passes the selected community to the main window.
	 */
	public void actionPerformed(ActionEvent ae) {
		// An index of -1 means nothing is selected. The window stays open until a community is
		// picked, and it is disposed only after the main window has received the choice.
		if(results.getSelectedIndex() != -1){
			this.win.selectCommunity((Community)results.getSelectedValue());
			this.dispose();
		}
	}
}
