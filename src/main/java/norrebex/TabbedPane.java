package norrebex;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * TabbedPane.java
 * 
 * Creates a tabbed pane that hold the lists of vertices, edges, and bicliques for a community.
 */

/**
 * Controls the tabs for details on communities as well as communities and their respective bicliques. Handles events for mouse clicks as well as selections on the various lists.
 *
 */
public class TabbedPane extends MouseAdapter implements ChangeListener, ListSelectionListener, ActionListener {
	private JTabbedPane tabs;
	private BicliqueTreeMenu treeMenu;
	private BiGraph graph;
	/**
	 * The two panes mirror each other's tab and list selections by index, so both must hold the
	 * same tabs, with lists in the same order.
	 */
	private TabbedPane otherPane;
	private VertexCommList vcList;
	private BiCliqueWin win;
	private JPopupMenu popupMenu;
	/**
	 * The file name is relative to the working directory. Each line holding at least two
	 * tab-separated fields gives an entry; the first two are passed to ListPopupItem.
	 */
	private final String LINKS = "links";
	private Object selectedPopup;
	
	/**
	 * Creates a new instance of the tabbed pane.
	 * @param w Reference to main UI.
	 */
	public TabbedPane(BiCliqueWin w){
		tabs = new JTabbedPane();
		tabs.addChangeListener(this);
		win = w;
		popupMenu = this.createPopupMenu();
	}
	
	/**
	* Adds a new tab to the list showing the titles of all communities or bicliques.
	* @param title Title of the tab (community number or biclique number).
	* @param left Vertices of the graph that are contained in the community of the tab.
	* @param middle Edges of the graph that are contained in the community of the tab.
	* @param right Bicliques of the graph that are contained in the community of the tab.
	* @param g Reference to the graph.
	*/
	public void addTab(String title, JList left, JList middle, JList right, BiGraph g){
		left.addListSelectionListener(this);
		// Only the vertex list gets the mouse listener, so the popup menu appears only on vertex
		// lists.
		left.addMouseListener(this);
		left.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		middle.addListSelectionListener(this);
		middle.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		right.addListSelectionListener(this);
		right.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		graph = g;
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// Order matters: getVertexList, getEdgesList and getBicliquesList read components 0, 1 and
		// 2 of this panel.
		panel.add(new JScrollPane(left));
		panel.add(new JScrollPane(middle));
		panel.add(new JScrollPane(right));
		tabs.add(title,panel);
		// Selecting the new tab fires stateChanged, which syncs the other pane and the graph.
		setSelectedTab(panel);
	}
	
	private JPopupMenu createPopupMenu(){
		JPopupMenu pMenu = new JPopupMenu();
		try{
			File linksFile = new File(LINKS);
			// A missing file is created empty so the reader can open it; an empty file gives an
			// empty menu.
			if(!linksFile.exists()){
				linksFile.createNewFile();
			}
			try(BufferedReader reader = new BufferedReader(new FileReader(linksFile))){
				String line = reader.readLine();
				while(line != null){
					String[] splitLine = line.split("\t");
					// A blank line, or one without a tab, names no search and is passed over.
					if(splitLine.length >= 2){
						ListPopupItem lpi = new ListPopupItem(splitLine[0], splitLine[1]);
						lpi.addActionListener(this);
						pMenu.add(lpi);
					}
					line = reader.readLine();
				}
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return pMenu;
	}

	public void actionPerformed(ActionEvent ae) {
		
		// This is an exact class check. selectedPopup holds the list value that was right-clicked
		// in processPopup.
		if(ae.getSource().getClass() == ListPopupItem.class){
			ListPopupItem lpi = (ListPopupItem)ae.getSource();
			if(this.selectedPopup != null){
				lpi.runWebSearch(this.selectedPopup.toString());
			}
		}
	}

	@Override
	public final void mousePressed(MouseEvent mouseEvent) {
		handleEvent(mouseEvent);
	}

	@Override
	public final void mouseReleased(MouseEvent mouseEvent) {
		handleEvent(mouseEvent);
	}
	
	@Override
	public final void mouseClicked(MouseEvent mouseEvent){
		handleEvent(mouseEvent);
	}

	private void handleEvent(MouseEvent mouseEvent){
		if (mouseEvent.isPopupTrigger()) {
			processPopup(mouseEvent);
		}
	}

	private void processPopup(MouseEvent me) {
		// The cast holds because only the vertex lists added in addTab get this listener.
		JList list = (JList) me.getComponent();
		if (!list.isSelectionEmpty()) {
			int[] indices = list.getSelectedIndices();
			Object[] values = list.getSelectedValues();
			boolean found = false;
			for(int i=0;i<indices.length;i++){
				// The menu shows only when the clicked row is already selected. Its value is kept
				// for the web search started from the menu.
				if(list.locationToIndex(me.getPoint()) == indices[i]){
					found = true;
					this.selectedPopup = values[i];
					break;
				}
			}
			
			if(found){
				this.popupMenu.show(list, me.getX(), me.getY());
			}
		}
	}

	/**
	 * Returns the current bicliques on the current tab.
	 * @return bicliques on current tab.
	 */
	public JList getBicliquesList(){
		// Returns null when the pane has no tab selected.
		JPanel jp = (JPanel)tabs.getSelectedComponent();
		if(jp != null){
			JScrollPane jsp = (JScrollPane)jp.getComponent(2);
			return (JList)jsp.getViewport().getComponent(0);
		} else{
			return null;
		}
	}
	
	/**
	 * Returns the current edges on the current tab.
	 * @return edges on current tab.
	 */
	public JList getEdgesList(){
		JPanel jp = (JPanel)tabs.getSelectedComponent();
		JScrollPane jsp = (JScrollPane)jp.getComponent(1);
		return (JList)jsp.getViewport().getComponent(0);
	}
	
	/**
	 * Returns the current vertices on the current tab.
	 * @return vertices on current tab.
	 */
	public JList getVertexList(){
		JPanel jp = (JPanel)tabs.getSelectedComponent();
		JScrollPane jsp = (JScrollPane)jp.getComponent(0);
		return (JList)jsp.getViewport().getComponent(0);
	}
	
	/**
	 * Sets the other tabbed pane so selected members on one tab can change selected members of other tab.
	 * @param pane Tab on the other panel of the main UI.
	 */
	public void setOtherTabbedPane(TabbedPane pane){
		otherPane = pane;
	}
	
	/**
	 * Sets the reference to the tree menu so tree can update specific communities in it as needed.
	 * @param menu Reference to the tree menu.
	 */
	public void setTreeMenu(BicliqueTreeMenu menu){
		treeMenu = menu;
	}
	
	/**
	 * Sets the reference to the current list of communities to sync up selections made in communities with tabs.
	 * @param commList Current list of communities
	 */
	public void setVertexCommList(VertexCommList commList){
		vcList = commList;
	}
	
	/**
	 * Sets the selected tab (all changes in selection are handled)
	 * @param c Item to set to selected.
	 */
	private void setSelectedTab(Component c){
		tabs.setSelectedComponent(c);
	}

	/**
	 * Gets reference to the actual tabbed pane.
	 * @return tabbed pane
	 */
	public JTabbedPane getTabbedPane() {
		return tabs;
	}
	
	/**
	 * Removes a tab from the tabbed pane (used for removing communities)
	 * @param title Title that needs to be found and removed.
	 */
	public void removeTab(String title){
		for(int i=0;i<tabs.getTabCount();i++){
			if(title.equals(tabs.getTitleAt(i))){
				tabs.remove(i);
				break;
			}
		}
	}

	/**
	 * Handles only adjusting events, which come from the user dragging or clicking. Selections
	 * copied with setSelectedIndices fire non-adjusting events, so mirroring into the other pane
	 * does not bounce back here.
	 */
	public void valueChanged(ListSelectionEvent e) {
		JList list = (JList)e.getSource();
		int category = -1;
		Object[] values = list.getSelectedValues();
		
		if(e.getValueIsAdjusting()){
			// The type of element 0 decides the list kind, since each list holds one type.
			// Categories are 0 for A-side vertices, 1 for B-side vertices, 2 for bicliques and -1
			// for edges.
			if(list.getModel().getElementAt(0).getClass().equals(VertexObj.class) == true){
				VertexObj v = (VertexObj) list.getModel().getElementAt(0);
				
				if(v.isVertexA()){
					category=0;
				} else{
					category=1;
				}
			} else if(list.getModel().getElementAt(0).getClass().equals(Biclique.class)){
				if(values.length == 0){
					otherPane.getBicliquesList().clearSelection();
				} else {
					// Biclique and edge selections are copied to the other pane by index, which
					// relies on both panes listing them in the same order.
					otherPane.getBicliquesList().setSelectedIndices(this.getBicliquesList().getSelectedIndices());
				}
				category=2;
			} else {
				if(values.length == 0){
					otherPane.getEdgesList().clearSelection();
				} else{
					otherPane.getEdgesList().setSelectedIndices(this.getEdgesList().getSelectedIndices());
				}
			}
			
			Object[] selected;

			// Get selected objects
			if(category != 0 && category != 1){
				// Biclique and edge selections are both compared against the graph's picked edges.
				selected = graph.getVV().getPickedEdgeState().getSelectedObjects();
			} else{
				selected = graph.getVV().getPickedVertexState().getSelectedObjects();
			}
			
			Vector<VertexObj> aNodes = new Vector<VertexObj>();
			Vector<VertexObj> bNodes = new Vector<VertexObj>();
			Vector<EdgeObj> edges = new Vector<EdgeObj>();
			
			for(int i=0;i<selected.length;i++){
				if(selected[i].getClass().equals(VertexObj.class)){
					VertexObj v = (VertexObj) selected[i];
					if(v.isVertexA()){
						aNodes.add(v);
					} else{
						bNodes.add(v);
					}
				} else if(selected[i].getClass().equals(EdgeObj.class)){
					EdgeObj ed = (EdgeObj)selected[i];
					edges.add(ed);
				}
			}
			if(category == 0){
				// Picking vertices while bicliques are selected first drops the biclique selection
				// and all graph picks.
				if(this.getBicliquesList().getSelectedValues().length > 0){
					this.win.clearBicliqueList();
					this.win.clearGraphSelection();
				}
				
				// If the list holds more items than the graph has picked, the selection grew, so
				// every listed item is picked. Otherwise one item was deselected: the first picked
				// item missing from the list is unpicked, then the rest are picked again. For
				// example, picked {a,b,c} against list {a,c} unpicks b.
				if(values.length > aNodes.size()){
					for(int i=0;i<values.length;i++){
						VertexObj v = (VertexObj)values[i];
						this.graph.getVV().getPickedVertexState().pick(v, true);
					}
					return;
				} else {
					for(int i=0;i<aNodes.size();i++){
						boolean notThere = true;
						for(int j=0;j<values.length;j++){
							if(aNodes.get(i).equals(values[j])){
								notThere = false;
								break;
							}
						}
						if(notThere){
							VertexObj v = aNodes.get(i);
							this.graph.getVV().getPickedVertexState().pick(v, false);
							break;
						}
					}
					for(int i=0;i<values.length;i++){
						VertexObj v = (VertexObj)values[i];
						this.graph.getVV().getPickedVertexState().pick(v, true);
					}
					return;
				}

			} else if(category == 1){
				if(this.getBicliquesList().getSelectedValues().length > 0){
					this.win.clearBicliqueList();
					this.win.clearGraphSelection();
				}
				if(values.length > bNodes.size()){
					for(int i=0;i<values.length;i++){
						VertexObj v = (VertexObj)values[i];
						this.graph.getVV().getPickedVertexState().pick(v, true);
					}
					return;
				} else {
					for(int i=0;i<bNodes.size();i++){
						boolean notThere = true;
						for(int j=0;j<values.length;j++){
							if(bNodes.get(i).equals(values[j])){
								notThere = false;
								break;
							}
						}
						if(notThere){
							VertexObj v = bNodes.get(i);
							this.graph.getVV().getRenderContext().getPickedVertexState().pick(v,false);
							break;
						}
					}
					for(int i=0;i<values.length;i++){
						VertexObj v = (VertexObj)values[i];
						this.graph.getVV().getPickedVertexState().pick(v, true);
					}
					return;
				}
				
			} else if(category == 2){
				Vector<Biclique> b;
				
				b = new Vector<Biclique>();
				// Choosing bicliques clears the vertex and edge lists and the graph picks. Then
				// the union of the chosen bicliques is selected in the graph.
				this.win.clearListSelection();
				this.win.clearGraphSelection();
				for(int i=0;i<values.length;i++){
					b.add((Biclique) values[i]);
				}
				this.graph.selectPartOfGraph(this.graph.createBiclique(b));
				return;
			} else {
				if(this.getBicliquesList().getSelectedValues().length > 0){
					this.win.clearBicliqueList();
					this.win.clearGraphSelection();
				}

				if(values.length > edges.size()){
					for(int i=0;i<values.length;i++){
						EdgeObj ed = (EdgeObj)values[i];
						this.graph.getVV().getPickedEdgeState().pick(ed, true);
					}
					return;
				} else {
					for(int i=0;i<edges.size();i++){
						boolean notThere = true;
						for(int j=0;j<values.length;j++){
							if(edges.get(i).equals(values[j])){
								notThere = false;
								break;
							}
						}
						if(notThere){
							EdgeObj ed = edges.get(i);
							this.graph.getVV().getPickedEdgeState().pick(ed, false);
							break;
						}
					}
					for(int i=0;i<values.length;i++){
						EdgeObj ed = (EdgeObj)values[i];
						this.graph.getVV().getPickedEdgeState().pick(ed, true);
					}
					return;
				}
			}
		}
	}

	private void clearAllSelections(){
		this.getVertexList().clearSelection();
		this.getEdgesList().clearSelection();
		this.getBicliquesList().clearSelection();
	}
	
	public void stateChanged(ChangeEvent e) {
		if(tabs.getSelectedIndex() != -1){
			String t = tabs.getTitleAt(tabs.getSelectedIndex());
			// Splits at the first whitespace only. A biclique tab title like "12 (3)" gives s[0] =
			// "12" and s[1] = "(3)", stripped below to "3". That value is matched against the tree
			// node's parent, and "12" against the first word of the node.
			String[] s = t.split("\\s",2);
			TreePath[] paths = treeMenu.getJTree().getSelectionPaths();
			
			// Selections are cleared before the other pane switches tabs, so stale indices are not
			// mirrored into the new tab.
			clearAllSelections();
			
			// Mirroring happens only when both panes hold the same number of tabs. The other
			// pane's stateChanged then sets this same index, which fires no further change, so the
			// exchange stops.
			if(tabs.getTabCount() == otherPane.getTabbedPane().getTabCount()){
				otherPane.getTabbedPane().setSelectedIndex(tabs.getSelectedIndex());
			}
			
			// The selected tab isn't a community (ie a biclique tab)
			if(t.contains("community") == false){
				vcList.getJList().clearSelection();
				// The tree selection is empty while a cleared selection still closes its tabs.
				for(int j=0;paths != null && j<paths.length;j++){
					DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)paths[j].getLastPathComponent();
					s[1] = s[1].replace("(","");
					s[1] = s[1].replace(")","");
					if(s[1].equals(dmtn.getParent().toString())){
						s[0] = s[0].trim();
						if(s[0].equals(dmtn.toString().split("\\s")[0])){
							Community comm = (Community)dmtn.getUserObject();
							graph.changeGraph(graph.createBiclique(comm.getBicliques()));
							break;
						}
					}
				}
			} else{
				String title = tabs.getTitleAt(tabs.getSelectedIndex());
				// getNextMatch does a case-insensitive prefix match, so the first community whose
				// text starts with the tab title is selected.
				int i = vcList.getJList().getNextMatch(title, 0, Position.Bias.Forward);
				vcList.getJList().setSelectedIndex(i);
				Community c = (Community)vcList.getJList().getSelectedValue();
				graph.changeGraph(graph.createBiclique(c.getBicliques()));
			}
		}
	}
}
