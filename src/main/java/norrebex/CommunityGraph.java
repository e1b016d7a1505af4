/*
 * Opens a Swing window showing a JUNG network of the communities found under the "k=" level node
 * selected in a tree. Each child community becomes a vertex. Each pair of communities that shares
 * nodes gets a red edge, a blue edge or both, and the edge gets thicker as the overlap grows. A
 * combo box swaps the layout by building layout classes through reflection, and a menu item saves
 * the drawing as EPS. A custom pick support maps clicks on vertices and edges back to rows of the
 * tree, selects the community there and lists its node names from the info file in a side panel.
 * createGraph must run with a level node selected before any pick, because it sets the graph, the
 * viewer and the start row that the picks depend on.
 */
package norrebex;

import edu.uci.ics.jung.algorithms.layout.CircleLayout;
import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.ISOMLayout;
import edu.uci.ics.jung.algorithms.layout.KKLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.SpringLayout;
import edu.uci.ics.jung.graph.util.Context;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.Pair;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.VisualizationServer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.picking.PickedState;
import edu.uci.ics.jung.visualization.picking.ShapePickSupport;
import edu.uci.ics.screencap.Dump;
import edu.uci.ics.screencap.EPSDump;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens for the screenshot menu item itself. The fields below are set by createGraph and read
 * later by the pick support and the menu handler.
 */
public class CommunityGraph implements ActionListener
{
	/**
	 * An edge's stroke width is its overlap count times this value plus 1, so 4 shared nodes give
	 * a width of 4*0.5+1 = 3.0.
	 */
	private final float THICKNESS_INC=0.5f;
	/**
	 * Tree row of the selected level node. Every getNextMatch search for a community label starts
	 * here, so matches below this level are found first.
	 */
	private int selectedRow;
	/**
	 * Side list that each vertex or edge pick fills with node names.
	 */
	private JList mouseOverInfo;
	private JFrame frame;
	private InfoFile infoFile;
	private JMenuItem screenshot;
	/**
	 * A multigraph, so the same two vertices can hold both a red and a blue edge.
	 */
	private SparseMultigraph<VertexObj, EdgeObj> g;
	private CustomVV<VertexObj, EdgeObj> vv;

	/**
	 * Builds and shows the window at once. infoFile is read only inside the pick handlers, not
	 * while createGraph runs.
	 */
	public CommunityGraph(BicliqueTreeMenu treeMenu, InfoFile info) 
	{
        createGraph(treeMenu);
        infoFile=info;
	}
	
	/**
	 * Reads the tree's current selection. With nothing selected, the chained getSelectionPath()
	 * call throws a NullPointerException.
	 */
	public void createGraph(BicliqueTreeMenu treeMenu)
	{
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeMenu.getJTree().getSelectionPath().getLastPathComponent();
        // Only a level node, labelled "k=...", has communities as children. Any other node returns
        // here without opening a window.
        if(!node.toString().startsWith("k="))
        	return;

        g = new SparseMultigraph<VertexObj, EdgeObj>();
        Dimension d=new Dimension(600,600);
        // Starts with an FRLayout so that the circle layout below has positions to initialise
        // from.
        vv = new CustomVV<VertexObj, EdgeObj>(
        		new FRLayout(g), d);
        
        // Created before any vertex exists; its graph is attached after the loops fill g.
        CircleLayout<VertexObj, EdgeObj> layout = new CircleLayout<VertexObj, EdgeObj>(g);
        
        vv.setBackground(Color.white);
        final DefaultModalGraphMouse mouse = new DefaultModalGraphMouse();
        // Starts in picking mode, so clicks go to the pick support; the mode key listener lets
        // keys switch modes.
        mouse.setMode(ModalGraphMouse.Mode.PICKING);
        vv.setGraphMouse(mouse);
        vv.addKeyListener(mouse.getModeKeyListener());
        
        mouse.add(new CustomPopupPlugin2());
           
        // The picked states are handed to the fill and stroke transformers so that drawing can
        // depend on the current selection.
        PickedState<VertexObj> picked_state = vv.getPickedVertexState();
        PickedState<EdgeObj> picked_edge_state = vv.getPickedEdgeState();
        vv.getRenderContext().setVertexFillPaintTransformer(new VertexFillColour(picked_state));
        vv.getRenderContext().setEdgeStrokeTransformer(new EdgeStroke(picked_edge_state));
        vv.getRenderContext().setEdgeDrawPaintTransformer(new EdgeFill());
	        
        vv.getRenderContext().setVertexShapeTransformer(new CommunitySizeShape());
        vv.getRenderContext().setVertexStrokeTransformer(new VertexStroke(picked_state));
        vv.getRenderContext().setVertexLabelTransformer(new ToStringLabeller());
        vv.getRenderer().setVertexLabelRenderer(new CustomVertexLabelRenderer());
        vv.getRenderer().setVertexRenderer(new CustomVertexRenderer());
        vv.setVertexToolTipTransformer(new CommunityToolTip());
        vv.setEdgeToolTipTransformer(new CommunityEdgeToolTip());
        	    
        // The level's own row: clicks in the network search the tree for communities from here.
        selectedRow=treeMenu.getJTree().getRowForPath(treeMenu.getJTree().getSelectionPath());
        // Expanding the level makes its community rows visible. JTree.getNextMatch only searches
        // rows that are shown, so the pick lookups need this.
        treeMenu.getJTree().expandRow(selectedRow);

        // Replaces the default hit testing, so that every vertex or edge lookup also updates the
        // tree and the side list.
        vv.setPickSupport(new CustomPickSupport(vv,treeMenu,vv));
        
        // The level node's children hold its communities, whatever order the tree is sorted in.
        Community [] cs=new Community[node.getChildCount()];
        // Each child's user object is cast to Community; any other kind of object throws a
        // ClassCastException.
        for(int c=0; c<cs.length; c++)
        	cs[c]=(Community)((DefaultMutableTreeNode)node.getChildAt(c)).getUserObject();
        
        // Visits each unordered pair (j,k) with j<k once, so each overlap edge is added once. Each
        // vertex is added the first time its community is reached.
        for(int j=0; j<cs.length; j++)
        {
        	Community cj=cs[j];
        	// Fill colour alpha is 0, so this colour is fully transparent.
        	VertexObj vj=new VertexObj(null,cs[j].getID(),false,new Color(0,255,0,0), "CIRCLE");
        	if(!g.containsVertex(vj))
    		{
            	// Percentages come from double division: 3 upper and 1 lower node give 75 and 25.
            	// If both counts are 0, the 0/0 division yields NaN rather than throwing.
            	double uns=cj.getNumOfUpperNodes();
            	double lns=cj.getNumOfLowerNodes();
            	double numOfTotalNodes=uns+lns;
            	vj.setUpperPercent(uns/numOfTotalNodes*100);
            	vj.setLowerPercent(lns/numOfTotalNodes*100);
            	vj.setNumOfUpperNodes((int)uns);
            	vj.setNumOfLowerNodes((int)lns);
            	
    			g.addVertex(vj);
    		}
        	
        	for(int k=j+1; k<cs.length; k++)
        	{
        		Community ck=cs[k];
        		VertexObj vk=new VertexObj(null,cs[k].getID(),false,new Color(0,255,0,0), "CIRCLE");
        		if(!g.containsVertex(vk))
            	{
                	double uns=ck.getNumOfUpperNodes();
                	double lns=ck.getNumOfLowerNodes();
                	double numOfTotalNodes=uns+lns;                	
                	vk.setUpperPercent(uns/numOfTotalNodes*100);
                	vk.setLowerPercent(lns/numOfTotalNodes*100);
                	vk.setNumOfUpperNodes((int)uns);
                	vk.setNumOfLowerNodes((int)lns);
        			g.addVertex(vk);
            	}
        		
        		// Edges are only drawn between vertices that do not compare equal.
        		if(!vj.equals(vk))
    			{
    				// The A count gives the red edge and the B count the blue one; a pair with no
    				// overlap gets no edge.
    				NumberPair np=cj.getNumOfOverlappingNodes(ck);
    				if(np.getA()>0)
    				{
    					float t=np.getA()*THICKNESS_INC+1;
    					// Edge IDs are the vertex IDs plus "u" or "l", so for vertices 3 and 7 the
    					// red edge is "3u"/"7u" and the blue one "3l"/"7l", keeping the two
    					// parallel edges distinct.
    					EdgeObj e=new EdgeObj(vj.getID()+"u", vk.getID()+"u", vj.getID(), vk.getID(), 
    							t, Color.RED);
    					e.setNodeOverlap(np.getA());
    					g.addEdge(e,vj,vk);
    				}
    				if(np.getB()>0)
    				{
    					float t=np.getB()*THICKNESS_INC+1;
    					EdgeObj e=new EdgeObj(vj.getID()+"l", vk.getID()+"l", vj.getID(), vk.getID(),
    							t,Color.BLUE);
    					e.setNodeOverlap(np.getB());
    					g.addEdge(e,vj,vk);
    				}
    			}
        	}
        }
              
        // The circle takes its starting positions from the FR layout, with a radius of 300 for the
        // 600x600 view. It is then installed on the viewer.
        layout.setInitializer(vv.getGraphLayout());
        layout.setRadius(300);
        layout.setGraph(g);        
        vv.setGraphLayout(layout);

        frame = new JFrame();
        
        frame.setLayout(new BorderLayout());
        frame.setTitle("Community network: "+node.toString());
        frame.setSize(new Dimension(800, 700));
        frame.setResizable(true);
        // Closing disposes only this window, not the application.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setJMenuBar(createMenuBar());
        
        Class[] combos = getCombos();
        // The combo lists Class objects, so selecting an item yields the class that LayoutChooser
        // instantiates.
        final JComboBox jcb = new JComboBox(combos);
        jcb.setRenderer(new DefaultListCellRenderer()
        {     	
            static final long serialVersionUID = 1463;
            public Component getListCellRendererComponent(
                                               JList list,
                                               Object value,
                                               int index,
                                               boolean isSelected,
                                               boolean cellHasFocus)
            {
            	String valueString = value.toString();
                // Shows only the simple class name: "...layout.KKLayout" becomes "KKLayout".
                valueString = valueString.substring(valueString.lastIndexOf('.') + 1);
                return super.getListCellRendererComponent(list, valueString, index, isSelected, cellHasFocus);
            }
        });
        jcb.addActionListener(new LayoutChooser(jcb, vv,g));
        // The listener is attached first, and KKLayout starts selected, so this change fires
        // LayoutChooser. It replaces the radius-300 circle with a fresh radius-280 one.
        jcb.setSelectedItem(CircleLayout.class);

        frame.add(jcb, BorderLayout.NORTH);

        JScrollPane pane=new JScrollPane();
        JScrollPane pane3=new JScrollPane();
        mouseOverInfo=new JList();
        pane3.setViewportView(mouseOverInfo);
        JSplitPane  pane2=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,vv,pane3);
        // Gives 90% of any extra width to the graph and 10% to the side list.
        pane2.setResizeWeight(0.9);
        frame.add(pane2, BorderLayout.CENTER);
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        frame.setVisible(true);
        // Forces an immediate paint of the new frame instead of waiting for a repaint.
        frame.update(frame.getGraphics());
    }
	
	private JMenuBar createMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		
		JMenu fileMenu = new JMenu("File");
		// Ctrl+P triggers the screenshot, or Cmd+P when the OS name starts with "Mac OS".
		int mask_a=KeyEvent.CTRL_MASK;
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Mac OS")) {mask_a=KeyEvent.META_MASK;}		
		
        fileMenu.setMnemonic(KeyEvent.VK_F);
        screenshot= new JMenuItem("Save community as eps...");
        
        screenshot.addActionListener(this);
        screenshot.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, mask_a));
        
        fileMenu.addSeparator();
        fileMenu.add(screenshot);
        
        menuBar.add(fileMenu);
        
        return menuBar;
	}
	
	/**
	 * The order here is the combo's order, so the first entry, KKLayout, is selected when the
	 * combo is created.
	 */
	private static Class[] getCombos()
    {
        List<Class> layouts = new ArrayList<Class>();
        layouts.add(KKLayout.class);//add layouts should come here
        layouts.add(FRLayout.class);
        layouts.add(CircleLayout.class);
        layouts.add(SpringLayout.class);
        layouts.add(ISOMLayout.class);
        return layouts.toArray(new Class[0]);
    }

    /**
     * Builds the chosen layout on g, seeds it with the current positions and applies per-layout
     * settings before installing it on the viewer.
     */
    private final static class LayoutChooser implements ActionListener
    {
        private final JComboBox jcb;
        private final VisualizationViewer<VertexObj, EdgeObj> vv;
        private SparseMultigraph<VertexObj, EdgeObj> g;

        private LayoutChooser(JComboBox jcb, VisualizationViewer<VertexObj, EdgeObj> vv, SparseMultigraph<VertexObj, EdgeObj> g)
        {
            super();
            this.jcb = jcb;
            this.vv = vv;
            this.g = g;
        }

        @SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent arg)
        {
            // Every listed layout class needs a public constructor taking a single Graph.
            // Otherwise getConstructor throws, and the catch leaves the old layout in place.
            Object[] constructorArgs = { g };
        	
            Class<? extends Layout<VertexObj, EdgeObj>> layoutC =
                (Class<? extends Layout<VertexObj, EdgeObj>>)jcb.getSelectedItem();

            try
            {
                Constructor constructor = layoutC.getConstructor(new Class[] { Graph.class });
                Object o = constructor.newInstance(constructorArgs);
                Layout<VertexObj, EdgeObj> l = (Layout<VertexObj, EdgeObj>)o;
                // Seeding from the current layout makes the new one start from where the vertices
                // are now, not from fresh positions.
                l.setInitializer(vv.getGraphLayout());
                
                // Class.toString() gives "class <full name>", so the check is on the name's
                // suffix. A class that matches no branch is built but never installed.
                if(layoutC.toString().endsWith("SpringLayout"))
            	{
                	SpringLayout sl=(SpringLayout)l;
                	sl.setForceMultiplier(0.5);
                	sl.setRepulsionRange(80);
                	sl.setStretch(0.5);
                	sl.setSize(new Dimension(600,600));
                	vv.setGraphLayout(sl);
            	}
            	else if(layoutC.toString().endsWith("FRLayout"))
            	{
            		FRLayout frl=(FRLayout)l;
            		frl.setMaxIterations(500);
            		frl.setAttractionMultiplier(1);
            		frl.setRepulsionMultiplier(2);
            		frl.setSize(new Dimension(600,600));
            		vv.setGraphLayout(frl);
            	}
            	else if(layoutC.toString().endsWith("CircleLayout"))
            	{
            		CircleLayout cl=(CircleLayout)l;
            		cl.setRadius(280);
            		vv.setGraphLayout(cl);
            	}
            	else if(layoutC.toString().endsWith("KKLayout"))
            	{
            		KKLayout kkl=(KKLayout)l;
            		kkl.setMaxIterations(500);
            		kkl.setSize(new Dimension(600,600));
            		vv.setGraphLayout(kkl);
            	}
            	else if(layoutC.toString().endsWith("ISOMLayout"))
            	{
            		ISOMLayout isoml=(ISOMLayout)l;
            		isoml.setSize(new Dimension(600,600));            		
            		vv.setGraphLayout(isoml);
            	}
            }
            catch(Exception e)
            {
                // Any reflection or cast failure is printed, and the viewer keeps its previous
                // layout.
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Saves component c as EPS at the chosen path with ".eps" appended, so entering "net.eps"
     * writes "net.eps.eps". Cancelling the dialog saves nothing.
     */
    public void takeScreenshot(Component c) 
    {
        Dump dumper=new EPSDump();
        JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
	    fc.setDialogTitle("Screenshot");
	    int returnVal = fc.showSaveDialog(frame);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	    	try
	        {
	    		File f = new File(fc.getSelectedFile().getPath()+".eps");
	            dumper.dumpComponent(f, c);
	        }
	        catch(IOException e){
	            e.printStackTrace();
	            // Write errors are both printed and shown to the user.
	            JOptionPane.showMessageDialog(frame, "The file could not be saved: " + e.getMessage(), "Save error", JOptionPane.ERROR_MESSAGE);
	        } 
	    }
    }

	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		// Only the screenshot item registers this listener. It saves the graph viewer, not the
		// whole frame.
		if(o.equals(screenshot))
			takeScreenshot(vv);
	}
	
	/**
	 * Hit testing for the viewer. A hit also selects the matching community in the tree and fills
	 * the side list, so every lookup the viewer makes refreshes them.
	 */
	private class CustomPickSupport extends ShapePickSupport<VertexObj, EdgeObj> {
		private BicliqueTreeMenu tm;
		private CustomVV<VertexObj, EdgeObj> cvv;
		public CustomPickSupport(VisualizationServer<VertexObj, EdgeObj> vv, BicliqueTreeMenu t, 
				CustomVV<VertexObj, EdgeObj> cvv) {
			super(vv);
			tm=t;
			this.cvv=cvv;
		}

	    /**
	     * Returns the vertex whose shape contains the point, or null if there is none. Shapes are
	     * centred on the origin, so the point is tested as an offset from each vertex's position.
	     */
	    public VertexObj getVertex(Layout<VertexObj, EdgeObj> layout, double x, double y) {
	    	VertexObj closest = null;
	        double minDistance = Double.MAX_VALUE;
	        
	        // Mouse coordinates are in view space; the inverse view transform brings them into the
	        // same space as the transformed vertex positions.
	        Point2D ip = vv.getRenderContext().getMultiLayerTransformer().inverseTransform(Layer.VIEW, new Point2D.Double(x,y));
	        x=ip.getX();
	        y=ip.getY();
	        
	        
	        // If the vertex collection changes during the scan, the
	        // ConcurrentModificationException restarts the loop; a full pass reaches the break.
	        while(true)
	        {
	        	try 
	        	{
	        		for(VertexObj v :getFilteredVertices(layout)) {
	        			Shape shape = vv.getRenderContext().getVertexShapeTransformer().transform(v);
	        			Point2D p = layout.transform(v);
	        			if(p == null) {
	        				continue;
	        			}
	        			// Maps the layout position through the layout layer, then measures the
	        			// click as an offset (ox, oy) from it.
	        			p = vv.getRenderContext().getMultiLayerTransformer().transform(Layer.LAYOUT, p);
	        			double ox = x-p.getX();
	        			double oy = y-p.getY();
	        			if (shape.contains(ox, oy)) {
	        				// LOWEST returns the first hit, and HIGHEST keeps the last hit.
	        				// Otherwise the hit nearest its shape's bounds centre wins: an offset
	        				// of (3,4) from a centred shape gives a squared distance of 25.
	        				if (style == Style.LOWEST) {
	        					return v;
	        					
	        				} else if (style == Style.HIGHEST) {
	        					closest = v;
	        					
	        				} else {
	        					Rectangle2D bounds = shape.getBounds2D();
	        					double dx = bounds.getCenterX() - ox;
	        					double dy = bounds.getCenterY() - oy;
	        					double dist = dx * dx + dy * dy;
	        					if(dist < minDistance) {
	        						minDistance = dist;
	        						closest = v;
	        					}
	        				}
	        			}
	        		}
	        	}
	        	catch(ConcurrentModificationException cme) {
	        		continue;
	        	}
	        	break;
	        }
	        
	        if(closest!=null)
        	{        		
        		// Finds the tree node by its label "<ID>. comm. (...)" starting at selectedRow; the
        		// ". " after the ID keeps "1" from matching "11. comm.". tp is assumed non-null.
        		TreePath tp=tm.getJTree().getNextMatch(closest.toString() + ". ", selectedRow, Position.Bias.Forward);
        		// While the viewer reports tooltips on, the tree selection is left alone and only
        		// the side list below updates.
        		if(!cvv.getToolTipOn())
        		{
        			boolean allowed=true;
        			
	        		DefaultMutableTreeNode n = (DefaultMutableTreeNode) tp.getLastPathComponent();
	        		Community c=(Community)n.getUserObject();
	        		// Communities at or above BiCliqueWin.WARNING_NODESIZE ask for confirmation
	        		// before being selected in the tree.
	        		if(c.getNumOfTotalNodes()>=BiCliqueWin.WARNING_NODESIZE)
	        		{
	        			int choice = JOptionPane.showConfirmDialog(
	                            frame,
	                            "Are you sure you wish\n to open the following community?\nIt contains more than 100 nodes",
	                            "Large community",
	                            JOptionPane.YES_NO_OPTION,
	                            JOptionPane.WARNING_MESSAGE
	                        );
	        			// Only an explicit No blocks the selection. Closing the dialog (-1)
	        			// counts as allowed.
	        			if(choice==JOptionPane.NO_OPTION)
	        				allowed=false;
	        		}
	        		
	        		if(allowed)
	        		{
	        			// Selecting the row and scrolling to it shows the community in the main
	        			// tree.
	        			tm.getJTree().setSelectionPath(tp);
	            		tm.getJTree().scrollPathToVisible(tp);
	        		}
        			
        		}
        		
        		// The side list shows "NODE A:" with upper nodes (looked up with flag true), a
        		// blank spacer, then "NODE B:" with lower nodes (flag false).
        		DefaultMutableTreeNode n = (DefaultMutableTreeNode) tp.getLastPathComponent();
        		Community c=(Community)n.getUserObject();
        		Vector<String> vs=new Vector<String>();
        		Iterator<Integer> it=c.getAllUpperNodes().iterator();
        		vs.add("NODE A:");
        		while(it.hasNext())
        		{
        			Integer id=it.next();
        			// A node missing from the info map is listed by its ID, as the main window shows it.
        			vs.add(Objects.toString(infoFile.getIDToInfo().get(new IDNodeTypePair(id,true)), id.toString()));
        		}
        		vs.add("   ");
        		vs.add("NODE B:");
        		it=c.getAllLowerNodes().iterator();
        		while(it.hasNext())
        		{
        			Integer id=it.next();
        			vs.add(Objects.toString(infoFile.getIDToInfo().get(new IDNodeTypePair(id,false)), id.toString()));        		
        		}
        		mouseOverInfo.setListData(vs);
        		// The title is "Comm. <ID>", drawn over a top rule only.
        		mouseOverInfo.setBorder(
                        BorderFactory.createTitledBorder(
                                BorderFactory.createMatteBorder(1,0,0,0,Color.BLACK),
                                "Comm. "+c.getID(),
                                TitledBorder.LEFT,
                                TitledBorder.TOP));  
        	}
	        return closest;
	    }
	    
	    /**
	     * Returns the edge whose drawn shape crosses a pickSize square around the point, or null.
	     * Each edge's unit shape is rebuilt the way the renderer places it: moved to the source,
	     * rotated and stretched to the target.
	     */
	    public EdgeObj getEdge(Layout<VertexObj, EdgeObj> layout, double x, double y) {
	        Point2D ip = vv.getRenderContext().getMultiLayerTransformer().inverseTransform(Layer.VIEW, new Point2D.Double(x,y));
	        x=ip.getX();
	        y=ip.getY();
	        Rectangle2D pickArea = new Rectangle2D.Float((float)x - pickSize / 2, (float)y - pickSize / 2, pickSize, pickSize);
	        
	        EdgeObj closest = null;
	        double minDistance = Double.MAX_VALUE;

	        while(true)
	        {
	        	try 
	        	{          
	        		for(EdgeObj e : getFilteredEdges(layout)) 
	        		{
	        			// Endpoints come from the layout's graph; a loop is an edge whose two ends
	        			// are equal.
	        			Pair<VertexObj> pair = layout.getGraph().getEndpoints(e);
	        			        			
	        			VertexObj v1 = pair.getFirst();
	        			VertexObj v2 = pair.getSecond();
	        			boolean isLoop = v1.equals(v2);
	        			
	        			Point2D p1 = vv.getRenderContext().getMultiLayerTransformer().transform(Layer.LAYOUT, layout.transform(v1));
	        			Point2D p2 = vv.getRenderContext().getMultiLayerTransformer().transform(Layer.LAYOUT, layout.transform(v2));
	        			
	        			// Edges with an endpoint that has no transformed position are skipped.
	        			if(p1 == null || p2 == null) {
	        				continue;
	        			}
	        			
	        			float x1 = (float) p1.getX();
	        			float y1 = (float) p1.getY();
	        			float x2 = (float) p2.getX();
	        			float y2 = (float) p2.getY();
	        			
	        			AffineTransform xform = AffineTransform.getTranslateInstance( x1, y1);
	        			// The base edge shape is looked up through the viewer's graph and this
	        			// edge.
	        			Shape edgeShape = vv.getRenderContext().getEdgeShapeTransformer().transform(Context.<Graph<VertexObj,EdgeObj>,EdgeObj>getInstance(vv.getGraphLayout().getGraph(),e));
	        			if(isLoop) 
	        			{
	        				Shape s2 = vv.getRenderContext().getVertexShapeTransformer().transform(v2);
	        				Rectangle2D s2Bounds = s2.getBounds2D();
	        				// A loop's shape is scaled to the vertex's bounds and shifted up by
	        				// half the loop's own height.
	        				xform.scale(s2Bounds.getWidth(), s2Bounds.getHeight());
	        				xform.translate(0, -edgeShape.getBounds2D().getHeight() / 2);
	        			}
	        			else 
	        			{
	        				// For a source at (0,0) and a target at (30,40), theta = atan2(40,30)
	        				// ≈ 0.927 rad and dist = 50, so the unit shape is rotated and
	        				// stretched to 50 units long.
	        				float dx = x2-x1;
	        				float dy = y2-y1;
	        				double theta = Math.atan2(dy, dx);
	        				xform.rotate(theta);
	        				float dist = (float)Math.sqrt(dx * dx + dy * dy);
	        				xform.scale(dist, 1.0f);
	        			}
	        			edgeShape = xform.createTransformedShape(edgeShape);
	        			if(edgeShape.intersects(pickArea)) 
	        			{
	        				// Among the edges that cross the pick area, the winner is the one
	        				// whose path point read below lies closest to the click. cx and cy
	        				// stay 0 if the path is empty.
	        				float cx=0;
	        				float cy=0;
	        				float [] f=new float[6];
	        				// After one next(), the coordinates read are the first pair of the
	        				// path's second segment, not the nearest point on the edge.
	        				PathIterator pi=new GeneralPath(edgeShape).getPathIterator(null);
	        				if(!pi.isDone()){
	        					pi.next();
	        					pi.currentSegment(f);
	        					cx=f[0];
	        					cy=f[1];
	        					if(!pi.isDone()){
		        					pi.currentSegment(f);
		        					cx=f[0];
		        					cy=f[1];
	        					}
	        				}
	        				float dx = (float)(cx - x);
	        				float dy = (float)(cy - y);
	        				float dist = dx*dx + dy*dy;
	        				
	        				if(dist < minDistance) {
	        					minDistance = dist;
	        					closest = e;
	        				}
	        			}
	        		}
	        	}
	        	catch(ConcurrentModificationException cme)
	        	{
	        		continue;
	        	}
	        	break;
	        }

	        // A hit lists the nodes the two communities share, of the edge's colour, in the side
	        // list; unlike getVertex, it does not change the tree selection.
	        if(closest!=null)
	        {
	        	Pair<VertexObj> pair = layout.getGraph().getEndpoints(closest);
    			
    			VertexObj v1 = pair.getFirst();
    			VertexObj v2 = pair.getSecond();        			
    			
    			// Uses the same "<ID>. " search from selectedRow as getVertex, and both paths are
    			// used without a null check.
    			TreePath tp=tm.getJTree().getNextMatch(v1.toString() + ". ", selectedRow, Position.Bias.Forward);
    			TreePath tp2=tm.getJTree().getNextMatch(v2.toString() + ". ", selectedRow, Position.Bias.Forward);
        		
        		DefaultMutableTreeNode n = (DefaultMutableTreeNode) tp.getLastPathComponent();
        		DefaultMutableTreeNode n2 = (DefaultMutableTreeNode) tp2.getLastPathComponent();
        		Community c=(Community)n.getUserObject();
        		Community c2=(Community)n2.getUserObject();
        		Vector<String> vs=new Vector<String>();
        		// Index 0 of the overlap array is listed with the upper flag (true) and index 1
        		// with the lower flag (false).
        		HashSet [] overlap=c.getOverlappingNodes(c2);
        		String type="";
        		// Red edges come from the A overlap count when the graph is built, so they list
        		// overlap[0]; any other colour lists overlap[1].
        		if(closest.getFill().equals(Color.RED))
        		{
        			Iterator<Integer> it=overlap[0].iterator();
        			vs.add("NODE A:");
            		while(it.hasNext())
            		{
            			Integer id=it.next();
            			vs.add(Objects.toString(infoFile.getIDToInfo().get(new IDNodeTypePair(id,true)), id.toString()));        		
            		}
            		type="(A)";
        		}        		
        		else 
        		{
        			Iterator<Integer> it=overlap[1].iterator();
        			vs.add("NODE B:");
            		while(it.hasNext())
            		{
            			Integer id=it.next();
            			vs.add(Objects.toString(infoFile.getIDToInfo().get(new IDNodeTypePair(id,false)), id.toString()));        		
            		}
            		type="(b)";
        		}
        		// Titles the list "<ID1>,<ID2>" followed by "(A)" for red or "(b)" otherwise, for
        		// example "3,7(A)".
        		mouseOverInfo.setListData(vs);
        		mouseOverInfo.setBorder(
                        BorderFactory.createTitledBorder(
                                BorderFactory.createMatteBorder(1,0,0,0,Color.BLACK),
                                c.getID()+","+c2.getID()+type,
                                TitledBorder.LEFT,
                                TitledBorder.TOP));        		
        	}
			return closest;
	    }
	}
}
