package norrebex;

import java.util.HashSet;
import java.util.Vector;

public class Community {
	protected int id;

	protected Vector<Biclique> bicliques = new Vector<Biclique>();
	protected String commType;
	
	/**
	 * Lazily filled caches, where null means not yet counted. They are never reset, and the
	 * constructor keeps the caller's vector, so later changes to it leave the counts stale.
	 */
	private Integer numOfUpperNodes = null;
	private Integer numOfLowerNodes = null;
	private Integer numOfTotalNodes = null; // This is the sum of the upper and
											// lower number of nodes

	public Community(Vector<Biclique> b, int i, String ct) {
		bicliques = b;
		id = i;
		commType=ct;
	}

	public String getCommType(){
		return commType;
	}
	
	public int getID() {
		return id;
	}

	public Vector<Biclique> getBicliques() {
		return bicliques;
	}

	/**
	 * @return A HashSet of all the Upper Nodes
	 */
	public HashSet<Integer> getAllUpperNodes() {
		// Nodes shared by several bicliques are kept once. For example, uppers {1,2} and {2,3}
		// give {1,2,3}.
		HashSet<Integer> output = new HashSet<Integer>();

		for (int i = 0; i < bicliques.size(); i++) {
			for (int j = 0; j < bicliques.get(i).getBicliqueUpper().length; j++) {
				output.add(bicliques.get(i).getBicliqueUpper()[j]);
			}
		}

		return output;
	}

	/**
	 * @return The number of upper nodes this community contains. Note that if
	 *         this is the first time this method is being run for this
	 *         community, the number will be calculated. If not, the value
	 *         stored from the first call is returned.
	 */
	public Integer getNumOfUpperNodes() {
		if (numOfUpperNodes == null) {
			numOfUpperNodes = getAllUpperNodes().size();
		}
		return numOfUpperNodes;
	}

	/**
	 * @return A HashSet of all the Lower Nodes
	 */
	public HashSet<Integer> getAllLowerNodes() {
		HashSet<Integer> output = new HashSet<Integer>();

		for (int i = 0; i < bicliques.size(); i++) {
			for (int j = 0; j < bicliques.get(i).getBicliqueLower().length; j++) {
				output.add(bicliques.get(i).getBicliqueLower()[j]);
			}
		}

		return output;
	}

	/**
	 * @return The number of lower nodes this community contains. Note that if
	 *         this is the first time this method is being run for this
	 *         community, the number will be calculated. If not, the value
	 *         stored from the first call is returned.
	 */
	public Integer getNumOfLowerNodes() {
		if (numOfLowerNodes == null) {
			numOfLowerNodes = getAllLowerNodes().size();
		}
		return numOfLowerNodes;
	}

	/**
	 * @return The total number of nodes this community contains (upper nodes +
	 *         lower nodes)
	 * 
	 *         Note that if this method has been called previously for this
	 *         particular community, numOfTotalNodes will already have been
	 *         computed. If not, numOfTotalNodes will be computed by also calling
	 *         getNumOfUpperNodes and getNumOfLowerNodes
	 */
	public Integer getNumOfTotalNodes() {
		if (numOfTotalNodes == null) {
			// Upper and lower IDs are counted apart, so an ID that is both upper 5 and lower 5
			// adds 2.
			numOfTotalNodes = getNumOfUpperNodes() + getNumOfLowerNodes();
		}
		return numOfTotalNodes;
	}

	/**
	 * @param c
	 *            is community to overlap with this community
	 * @return The number of upper and lower nodes the two communities share
	 */
	public NumberPair getNumOfOverlappingNodes(Community c) {
		int upperNodes = 0;
		int lowerNodes = 0;

		HashSet<Integer> un = getAllUpperNodes();
		HashSet<Integer> ln = getAllLowerNodes();
		HashSet<Integer> un2 = c.getAllUpperNodes();
		HashSet<Integer> ln2 = c.getAllLowerNodes();

		// Both sides are sets, so each shared ID is counted once. For example, {1,2,3} against
		// {2,3,4} gives 2.
		Integer[] uns = un2.toArray(new Integer[0]);
		for (int i = 0; i < uns.length; i++) {
			if (un.contains(uns[i])) {
				upperNodes++;
			}
		}
		Integer[] lns = ln2.toArray(new Integer[0]);
		for (int i = 0; i < lns.length; i++) {
			if (ln.contains(lns[i])) {
				lowerNodes++;
			}
		}
		return new NumberPair(upperNodes, lowerNodes);
	}

	/**
	 * @param c
	 *            is community to overlap with this community
	 * @return a HashSet array that goes like: [0] U, [1] L
	 */
	public HashSet<Integer>[] getOverlappingNodes(Community c) {
		// Java cannot create generic arrays, so a raw array is filled here. Index 0 holds shared
		// upper IDs and index 1 holds shared lower IDs.
		HashSet[] overlap = new HashSet[2];
		overlap[0] = new HashSet<Integer>();
		overlap[1] = new HashSet<Integer>();

		HashSet<Integer> un = getAllUpperNodes();
		HashSet<Integer> ln = getAllLowerNodes();
		HashSet<Integer> un2 = c.getAllUpperNodes();
		HashSet<Integer> ln2 = c.getAllLowerNodes();

		Integer[] uns = un2.toArray(new Integer[0]);
		for (int i = 0; i < uns.length; i++) {
			if (un.contains(uns[i])) {
				overlap[0].add(uns[i]);
			}
		}
		Integer[] lns = ln2.toArray(new Integer[0]);
		for (int i = 0; i < lns.length; i++) {
			if (ln.contains(lns[i])) {
				overlap[1].add(lns[i]);
			}
		}

		return overlap;
	}

	/**
	 * This goes through all the nodes in this community and increments the
	 * ID_to_occurs value.
	 */
	public void incrementVertexOccurs(InfoFile info) {
		// Pairs are kept across all bicliques, so each node reaches info at most once per call.
		// The same ID as upper and as lower counts as two pairs.
		HashSet<IDNodeTypePair> set = new HashSet();
		for (int i = 0; i < bicliques.size(); i++) {
			Biclique b = bicliques.get(i);

			for (int k = 0; k < b.getBicliqueUpper().length; k++) {
				IDNodeTypePair p = new IDNodeTypePair(b.getBicliqueUpper()[k],
						true);
				if (!set.contains(p)) {
					set.add(p);
					info.setNodeIDToOccurs(p);
				}
			}
			for (int k = 0; k < b.getBicliqueLower().length; k++) {
				IDNodeTypePair p = new IDNodeTypePair(b.getBicliqueLower()[k],
						false);
				if (!set.contains(p)) {
					set.add(p);
					info.setNodeIDToOccurs(p);
				}
			}
		}
	}
	
	@Override
	public String toString() {
		// This fills the upper and lower caches as a side effect.
		return id + ". comm. (A: " + getNumOfUpperNodes() + " ,B: "
				+ getNumOfLowerNodes() + ")";
	}

}
