package norrebex;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * VertexCommList.java
 * 
 * Creates a scrollable JList of all vertex communities (communities always containing a vertex from the first partition.
 */

/**
 * Adds specific communities to a JList and handles selection events for specific communities that need to be selected or unselected.
 *
 */
public class VertexCommList implements ListSelectionListener {
	private JList vList;
	private BiGraph graph;
	private BiCliqueWin win;
	private TabbedPane upperTabs;
	private TabbedPane lowerTabs;
	private final String TITLE = "Comm. of selected N";
	/**
	 * Title of the last community tab added from this list, so the next selection can replace it.
	 * It is null when there is none.
	 */
	private String lastTabTitle;
	
	/**
	 * Creates a new vertex community list.
	 * @param bg Reference to main BiGraph.
	 * @param w Reference to main UI.
	 * @param upper Reference to top tabs for when Community selected, it can be added to tabs for details to be displayed.
	 * @param lower Reference to lower tabs for when Community selected, it can be added to tabs for details to be displayed.
	 */
	public VertexCommList(BiGraph bg, BiCliqueWin w, TabbedPane upper, TabbedPane lower){
		this.win = w;
		this.graph = bg;
		this.upperTabs = upper;
		this.lowerTabs = lower;
		
		vList = new JList();
		vList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		vList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0,
				0, 0,Color.BLACK), TITLE, TitledBorder.LEFT,TitledBorder.TOP));
		vList.addListSelectionListener(this);
		lastTabTitle = null;
	}
	
	/**
	 * Gets the jlist that contains all the vertex communities found.
	 * @return vertex community list
	 */
	public JList getJList(){
		return this.vList;
	}
	
	/**
	 * Removes all community tabs and replaces the list with an empty one.
	 */
	public void clearList(){
		Vector<String> indices = new Vector<String>();
		for(int i=0;i<this.upperTabs.getTabbedPane().getTabCount();i++){
			String t = this.upperTabs.getTabbedPane().getTitleAt(i);
			// Only tabs whose title contains "community" are removed. Titles are collected first
			// because removing by index inside the loop would shift the remaining indices.
			if(t.contains("community")){
				indices.add(t);
			}
		}
		
		for(int i=0;i<indices.size();i++){
			this.upperTabs.removeTab(indices.get(i));
			this.lowerTabs.removeTab(indices.get(i));
		}
		// The old list is replaced by a fresh empty one. setJList attaches this listener and the
		// border, and setCommPanel shows the new list.
		this.setJList(new JList());
		this.win.setCommPanel(vList);
		lastTabTitle = null;
	}
	
	/**
	 * Sets the jlist to contain the communities found.
	 * @param jl communities found.
	 */
	public void setJList(JList jl){
		this.vList = jl;
		vList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		vList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0,
				0, 0,Color.BLACK), TITLE, TitledBorder.LEFT,TitledBorder.TOP));
		// The same list may be set again, and must not call this listener twice.
		vList.removeListSelectionListener(this);
		vList.addListSelectionListener(this);
	}
	
	/**
	 * Handler for when a community on the list is selected.
	 * Selects the community and highlights on the main graph.
	 * Adds tabs for the community in the top and bottom pane if not there already. 
	 */
	public void valueChanged(ListSelectionEvent e) {
		Community c = (Community) this.vList.getSelectedValue();
		
		// Acts once a change is done, as the arrow keys make it and a click ends it, with a
		// community selected. The setSelectedIndex from TabbedPane.stateChanged picks the community
		// already selected, so it changes nothing and does not re-enter here.
		if(c != null && !e.getValueIsAdjusting()){
			// removeAll selects no tab before it removes them, so no tab is shown on the way; a
			// shown tree tab would clear this list's selection.
			this.upperTabs.getTabbedPane().removeAll();
			this.lowerTabs.getTabbedPane().removeAll();
			// Tree and list selections are kept apart: picking a community here clears the tree,
			// and the same list is reattached and shown again.
			if(this.win.getTreeMenu().getJTree().getSelectionCount() > 0){
				JList tmp = this.vList;
				this.win.getTreeMenu().getJTree().clearSelection();
				this.setJList(tmp);
				this.win.setCommPanel(vList);
			}
			// The graph is switched to the community first, so the vertices and edges read below
			// belong to it.
			this.graph.changeGraph(this.graph.createBiclique(c.getBicliques()));
			this.graph.getVV().setVisible(true);
			
			// A tab is added only if none has this title. The one added for the previous pick is
			// removed, so at most one list-driven community tab exists.
			if(this.upperTabs.getTabbedPane().indexOfTab(c.toString()) == -1){
				if(lastTabTitle != null){
					this.upperTabs.removeTab(lastTabTitle);
					this.lowerTabs.removeTab(lastTabTitle);
				}
				Collection<VertexObj> nodes = this.graph.getGraph().getVertices();
				Iterator<VertexObj> it = nodes.iterator();
				Vector<VertexObj> vas = new Vector<VertexObj>();
				Vector<VertexObj> vbs = new Vector<VertexObj>();
				while(it.hasNext()){
					VertexObj v = it.next();
					if(v.isVertexA()){
						vas.add(v);
					} else{
						vbs.add(v);
					}
				}
				
				// Lays out the A and B sides using the count of each.
				this.graph.setVertexLocations(vas.size(), vbs.size());
				JList verticesA = new JList(vas);
				JList verticesB = new JList(vbs);
				verticesA.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0,
						0, 0,Color.BLACK), "Vertices", TitledBorder.CENTER,TitledBorder.TOP));
				verticesB.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0,
						0, 0,Color.BLACK), "Vertices", TitledBorder.CENTER,TitledBorder.TOP));
				// Both panes' lists are built from the same vectors. TabbedPane mirrors selections
				// by index, so both orders must match.
				Vector<EdgeObj> list = new Vector<EdgeObj>(this.graph.getGraph().getEdges());
				JList edgesA = new JList(list);
				JList edgesB = new JList(list);
				edgesA.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0,
						0, 0,Color.BLACK), "Edges", TitledBorder.CENTER,TitledBorder.TOP));
				edgesB.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0,
						0, 0,Color.BLACK), "Edges", TitledBorder.CENTER,TitledBorder.TOP));
				JList bicliquesA = new JList(c.getBicliques());
				JList bicliquesB = new JList(c.getBicliques());
				bicliquesA.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0,
						0, 0,Color.BLACK), "Bicliques", TitledBorder.CENTER,TitledBorder.TOP));
				bicliquesB.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0,
						0, 0,Color.BLACK), "Bicliques", TitledBorder.CENTER,TitledBorder.TOP));

				// Both panes get identical titles, since removeTab and indexOfTab find tabs by
				// title.
				this.upperTabs.addTab(c.toString(), verticesA, edgesA, bicliquesA,this.graph);
				this.lowerTabs.addTab(c.toString(), verticesB, edgesB, bicliquesB,this.graph);
				lastTabTitle = c.toString();
			}
		}
	}

}
