/*
 * Wraps a JUNG undirected graph in a Fruchterman-Reingold layout and a viewer whose render context
 * uses custom transformers for fill, stroke, shape, labels and tooltips. createBiclique builds
 * graphs from bicliques. changeGraph shows a graph by swapping it into the layout the viewer
 * shares, then repainting the window. setVertexLocations lays a graph out in two rows. The picked
 * vertex and edge states are shared with the colour and stroke transformers, so selectPartOfGraph
 * changes how items are drawn. findCommunities matches a vertex set against the window's community
 * tree.
 */
package norrebex;

import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.util.Pair;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.picking.PickedState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JList;

import org.apache.commons.collections15.functors.ConstantTransformer;

public class BiGraph 
{
	private UndirectedSparseGraph<VertexObj, EdgeObj> graph;
	private FRLayout<VertexObj, EdgeObj> layout;
	private VisualizationViewer<VertexObj, EdgeObj> vv;
	private VertexFillColour fillColour;
	private EdgeStroke edgeStroke;
	private EdgeFill edgeFill;
	private BiCliqueWin win;
	private VertexSizeShape vSize;
	private VertexToolTip vToolTip;
	private VertexStroke vStroke;
	private CustomPopupPlugin popupPlugin;
	
	/**
	 * Shrinks d by 20 pixels each way in place, so the caller's Dimension changes too, and uses it
	 * for both the layout area and the viewer size.
	 */
	public BiGraph(BiCliqueWin w, Dimension d)
	{
		d.setSize(d.getWidth() - 20, d.getHeight() - 20);
		win = w;
		graph = new UndirectedSparseGraph<VertexObj, EdgeObj>();
		vSize = new VertexSizeShape (this);
		vToolTip = new VertexToolTip ();
		layout = new FRLayout<VertexObj, EdgeObj>(graph, d);
		layout.setMaxIterations(1000);
		vv = new VisualizationViewer<VertexObj, EdgeObj>(layout, d);
		vv.setBackground(Color.white);
		CustomMouse mouse = new CustomMouse (win);
		mouse.setMode(ModalGraphMouse.Mode.PICKING);
		vv.setGraphMouse(mouse);
		vv.addKeyListener(mouse.getModeKeyListener());
		// These picked states feed the fill colour and vertex stroke, and the edge state feeds the
		// edge stroke, so picking in the viewer changes how items are drawn.
		PickedState<VertexObj> picked_state = vv.getPickedVertexState();
		PickedState<EdgeObj> picked_edge_state = vv.getPickedEdgeState();
		fillColour = new VertexFillColour(picked_state);
		vStroke = new VertexStroke(picked_state);
		
		edgeStroke = new EdgeStroke(picked_edge_state);
		edgeFill = new EdgeFill();
		vv.getRenderContext().setVertexFillPaintTransformer(fillColour);
		vv.getRenderContext().setEdgeStrokeTransformer(edgeStroke);
		vv.getRenderContext().setEdgeDrawPaintTransformer(edgeFill);
		vv.getRenderContext().setVertexShapeTransformer(vSize);
		vv.getRenderContext().setVertexStrokeTransformer(vStroke);
		vv.setVertexToolTipTransformer(vToolTip);
		
		popupPlugin = new CustomPopupPlugin ();
		mouse.add(popupPlugin);
	
		//Adds labels to vertices on draw.
		vv.getRenderContext().setVertexLabelTransformer(new ToStringLabeller<VertexObj>());
		vv.getRenderer().setVertexLabelRenderer(new CustomVertexLabelRenderer());
	}
	public VisualizationViewer<VertexObj, EdgeObj> getVV()
	{
		return vv;
	}
	public Hashtable<IDNodeTypePair, VertexObj> getInfoFile ()
	{
		// Returns the window's own table keyed by ID and side, which createBiclique reads vertices
		// from.
		return win.getInfoFile().getIDToInfo();
	}
	public void clearGraph()
	{
		// changeGraph already repaints, so the window is repainted twice here.
		changeGraph(new UndirectedSparseGraph<VertexObj, EdgeObj>());
		Graphics g = win.getGraphics();
		win.update(g);
	}
	public GraphZoomScrollPane getZoomPane ()
	{
		return new GraphZoomScrollPane(vv);
	}
	public UndirectedSparseGraph<VertexObj, EdgeObj> getGraph ()
	{
		return graph;
	}
	public FRLayout<VertexObj, EdgeObj> getGraphLayout()
	{
		return layout;
	}
	
	public Set<VertexObj> getPickedVertices()
	{
		return vv.getPickedVertexState().getPicked();
	}
	/**
	 * Finds all communities that contain every vertex in the set.
	 * @return a list of the matching communities
	 */
	public JList findCommunities (Set<VertexObj> set)
	{
		// The TreeSet orders results by CommunityComparer and keeps only one of any entries that
		// comparer treats as equal.
		TreeSet<ListCommunity> comms = new TreeSet<ListCommunity>(new CommunityComparer());
		VertexObj[] vs = set.toArray(new VertexObj[0]);
		Vector<TreeSet<Community>> commTree = win.getTreeMenu().getCommunitiesTree();
		for (int i=0; i < commTree.size(); i++)
		{
			Vector<ListCommunity> ccs = new Vector<ListCommunity>();
			Iterator<Community> it = commTree.get(i).iterator();
			while (it.hasNext())
			{
				Community cc = it.next();
				ListCommunity comm = new ListCommunity (cc.getBicliques(), cc.getID(), cc.getCommType());
				boolean contains = true;
				boolean exist = false;
				Vector<Biclique> bcs = comm.getBicliques();
				// A vertex counts as present if its ID appears on its own side of any biclique of
				// the community, not necessarily the same biclique for every vertex. For example,
				// upper 3 and lower 7 match a community with bicliques upper [3,5]/lower [9] and
				// upper [4]/lower [7].
				for (int j=0; j < vs.length; j++)
				{
					exist = false;
					for (int kk=0; kk < bcs.size(); kk++)
					{
						//Upper nodes are looked up among the upper nodes of the biclique, lower nodes among the lower ones
						if (vs[j].isVertexA())
						{
							//If vertex exists then break the loop
							for (int k=0; k < bcs.get(kk).getBicliqueUpper().length; k++)
							{
								if (vs[j].getID () == bcs.get(kk).getBicliqueUpper()[k])
								{
									exist = true;
									break;
								}
							}
						}
						else
						{
							//If vertex exists then break the loop
							for (int k=0; k < bcs.get(kk).getBicliqueLower().length; k++)
							{
								if (vs[j].getID () == bcs.get(kk).getBicliqueLower()[k])
								{
									exist = true;
									break;
								}
							}
						}
					}
					if (contains && exist);
					else
					{
						// The first vertex not found ends the scan with exist false, so the
						// community is skipped.
						break;
					}
					
				}
				// With an empty set the vertex loop never runs and exist stays false, so no
				// community is returned.
				if (contains && exist)
				{
					ccs.add(comm);
				}
			}
			if (ccs.size() > 0)
			{
				comms.addAll(ccs);
			}
		}
		JList communities = new JList(comms.toArray(new ListCommunity [0]));
		return communities;
	}
	public void setLabelSize (int s)
	{
		vv.getRenderContext().setVertexFontTransformer(new ConstantTransformer(new Font("Helvetica", Font.PLAIN, s)));
	}
	public void setScaling (boolean b)
	{
		vSize.setScaling(b);
	}
	public void setScaleSize (int d)
	{
		vSize.setScaleSize(d);
	}
	
	/**
	 * Adds the edges and vertices of g to the current picks without clearing earlier picks.
	 */
	public void selectPartOfGraph (UndirectedSparseGraph<VertexObj, EdgeObj> g)
	{
		Iterator<EdgeObj> it = g.getEdges().iterator();
		while (it.hasNext())
		{
			EdgeObj e = it.next();
			vv.getPickedEdgeState().pick(e, true);
		}
		Iterator<VertexObj> it2 = g.getVertices().iterator();
		while (it2.hasNext())
		{
			VertexObj v = it2.next();
			vv.getPickedVertexState().pick(v, true);
		}
	}
	
	/**
	 * Adds an edge for every upper and lower node pair of each biclique. For example, upper [1,2]
	 * and lower [5] give edges 1-5 and 2-5. A node missing from the info table gets a placeholder
	 * vertex with no name or colour.
	 */
	public UndirectedSparseGraph<VertexObj, EdgeObj> createBiclique (Vector<Biclique> bs)
	{
		UndirectedSparseGraph<VertexObj, EdgeObj> g = new UndirectedSparseGraph<VertexObj, EdgeObj>();
		for (int k=0; k<bs.size(); k++)
		{
			for (int i=0; i < bs.get(k).getBicliqueUpper().length; i++)
			{
				for (int j=0; j < bs.get(k).getBicliqueLower().length; j++)
				{
					int a = bs.get(k).getBicliqueUpper()[i];
					int b = bs.get(k).getBicliqueLower()[j];
					IDNodeTypePair pa = new IDNodeTypePair (a, true);
					IDNodeTypePair pb = new IDNodeTypePair (b, false);
					VertexObj va = getInfoFile().get(pa);
					VertexObj vb = getInfoFile().get(pb);
					if (va == null)
					{
						va = new VertexObj (null, a, true, null, "");
					}
					if (vb == null)
					{
						vb = new VertexObj (null, b, false, null, "");
					}
					EdgeObj e = new EdgeObj (va.getName(), vb.getName(), a, b);
					Pair<VertexObj> p = new Pair<VertexObj>(va, vb);
					g.addEdge(e, p);
				}
			}
		}
		return g;
	}
	
	/**
	 * Changes the current graph.
	 * 
	 * @param g	the new graph to show
	 */
	public void changeGraph (Graph<VertexObj, EdgeObj> g)
	{
		// The cast throws ClassCastException for a graph that is not an UndirectedSparseGraph.
		graph = (UndirectedSparseGraph<VertexObj, EdgeObj>) g;
		layout.setGraph(graph);
		Graphics g2 = win.getGraphics();
		win.update (g2);
	}
	
	/**
	 * Sets the vertex locations in the graph before drawing it.
	 * If the W and H of middle panel change, the node offsets
	 * should also.
	 * 
	 * @param numOfA	number of upper nodes in the graph.
	 * @param numOfB	number of lower nodes in the graph.
	 */
	public void setVertexLocations (int numOfA, int numOfB)
	{
		// Places vertices in the graph's iteration order. Upper nodes go at y 80 and lower nodes
		// at panel height minus 160, with x stepping from 80 across the width less 120. For
		// example, width 1000 and four upper nodes give a step of 220 and x values 80, 300, 520
		// and 740.
		Iterator<VertexObj> it = graph.getVertices().iterator();
		double w = win.getMiddlePanel().getSize().getWidth();
		double h = win.getMiddlePanel().getSize().getHeight();
		final double OFFSET_X = 80;
		final double OFFSET_X_END = 40;
		final double NODE_A_OFFSET_Y = 80;
		final double NODE_B_OFFSET_Y = h - 160;
		double inc_a = (w - OFFSET_X - OFFSET_X_END) / numOfA;
		double inc_b = (w - OFFSET_X - OFFSET_X_END) / numOfB;
		double cur_a_offset = OFFSET_X;
		double cur_b_offset = OFFSET_X;
		while (it.hasNext())
		{
			VertexObj v = it.next();
			if (v.isVertexA())
			{
				layout.setLocation(v, cur_a_offset, NODE_A_OFFSET_Y);
				cur_a_offset += inc_a;
			}
			else
			{
				layout.setLocation(v, cur_b_offset, NODE_B_OFFSET_Y);
				cur_b_offset += inc_b;
			}
		}
	}
}
