package norrebex;

import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.Vector;

/**
 * VertexComm.java
 * 
 * VertexComm creates a new vertex community under one of the selected bicliques. It stores the string of the biclique definition as well as the graph.
 */

/**
 * Creates a set of nodes that will always be a part of the community.
 *
 */
public class VertexComm {
	/**
	 * The bicliques that make up this vertex community; the graph below is built from them.
	 */
	private Vector<Biclique> bn;
	private String kNum;
	private UndirectedSparseGraph<VertexObj, EdgeObj> graph;
	private BiGraph bg;
	
	/**
	 * Creates a new vertex community from the Vector of bicliques that contain the selected node.
	 * @param bicliques Bicliques that will make up the community.
	 * @param num The number of the community (selected node + <k1,k2>)
	 * @param bg Reference to the main BiGraph.
	 */
	public VertexComm(Vector<Biclique> bicliques, String num, BiGraph bg){
		bn = bicliques;
		kNum = num;
		this.bg = bg;
		graph = createVertexComm(bn);
	}
	
	/**
	 * Creates a graph of all the nodes that must be included in the community from the Vector bns
	 * @param bns Bicliques that contain the node.
	 * @return Graph of the nodes and edges in the community.
	 */
	private UndirectedSparseGraph<VertexObj, EdgeObj> createVertexComm(Vector<Biclique> bns){
		// Every upper id is joined to every lower id of each biclique. For example, 3 upper and 2
		// lower give 6 edges for that biclique.
		UndirectedSparseGraph<VertexObj, EdgeObj> g = new UndirectedSparseGraph<VertexObj, EdgeObj>();
		
		for(int k=0;k<bns.size();k++){
			for(int i=0;i<bn.get(k).getBicliqueUpper().length;i++){
				for(int j=0;j<bn.get(k).getBicliqueLower().length;j++){
					int a = bn.get(k).getBicliqueUpper()[i];
					int b = bn.get(k).getBicliqueLower()[j];

					// The key pairs an id with its side (true upper, false lower), so the same
					// number on both sides maps to different vertices.
					IDNodeTypePair pa = new IDNodeTypePair(a,true);
					IDNodeTypePair pb = new IDNodeTypePair(b,false);
					// Every id in a biclique must be present in the info file; a missing one gives
					// null, and getName below throws.
					VertexObj va = this.bg.getInfoFile().get(pa);
					VertexObj vb = this.bg.getInfoFile().get(pb);
					
					Pair<VertexObj> p = new Pair<VertexObj>(va,vb);
					
					EdgeObj e = new EdgeObj(va.getName(),vb.getName(),a,b);
					g.addEdge(e, p);
				}
			}
		}
		return g;
	}
	
	/**
	 * Gets the set of bicliques that make up the vertex community.
	 * @return Bicliques in the community.
	 */
	public Vector<Biclique> getBicliques(){
		return this.bn;
	}
	
	/**
	 * Returns graph of the community.
	 * @return Nodes and Edges of the community.
	 */
	public UndirectedSparseGraph<VertexObj, EdgeObj> getVertexCommGraph(){
		return this.graph;
	}
	
	/**
	 * Displays the name of the community and the number of bicliques
	 */
	@Override
	public String toString(){
		// For example, kNum "v7 <2,3>" with 4 bicliques shows as "v7 <2,3> (4)". TabbedPane
		// matches tabs and list entries by this text.
		return kNum + " (" + this.bn.size() + ")";
	}
}
