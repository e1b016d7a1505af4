package norrebex;

import java.awt.Color;

/**
 * A vertex of the bipartite graph, or a community in the community network. The same ID can exist
 * on both sides, so equality follows the (ID, side) pair, as in IDNodeTypePair.
 */
public class VertexObj {

	private String name;
	private int id;
	private boolean vertexA;
	private Color colour;
	private String shape;
	private int cliqueOccurs = 0;
	private int numOfUpperNodes = 0;
	private int numOfLowerNodes = 0;
	private double upperPercent = 0;
	private double lowerPercent = 0;

	/**
	 * A null colour becomes red on the A side and blue on the B side.
	 */
	public VertexObj(String name, int id, boolean isVertexA, Color colour, String shape) {
		this.name = name;
		this.id = id;
		this.vertexA = isVertexA;
		if (colour != null)
			this.colour = colour;
		else
			this.colour = isVertexA ? Color.RED : Color.BLUE;
		this.shape = shape;
	}

	public String getName() {
		return name;
	}

	public int getID() {
		return id;
	}

	public boolean isVertexA() {
		return vertexA;
	}

	public Color getColor() {
		return colour;
	}

	public String getShape() {
		return shape;
	}

	/**
	 * The number of communities this vertex is in.
	 */
	public int getNumOfCliqueOccurs() {
		return cliqueOccurs;
	}

	public void setCliqueOccurs(int occurs) {
		cliqueOccurs = occurs;
	}

	public void setNumOfUpperNodes(int n) {
		numOfUpperNodes = n;
	}

	public void setNumOfLowerNodes(int n) {
		numOfLowerNodes = n;
	}

	public int getNumOfNodes() {
		return numOfUpperNodes + numOfLowerNodes;
	}

	/**
	 * Side 0 gives the upper count, side 1 the lower count.
	 */
	public int getNumOfNodes(int side) {
		if (side == 0)
			return numOfUpperNodes;
		else
			return numOfLowerNodes;
	}

	public void setUpperPercent(double p) {
		upperPercent = p;
	}

	public double getUpperPercent() {
		return upperPercent;
	}

	public void setLowerPercent(double p) {
		lowerPercent = p;
	}

	public double getLowerPercent() {
		return lowerPercent;
	}

	public int hashCode() {
		return new IDNodeTypePair(id, vertexA).hashCode();
	}

	public boolean equals(Object o) {

		// Needs an exact class match, so subclasses are never equal.
		if (o != null && o.getClass().equals(VertexObj.class)) {
			VertexObj v = (VertexObj) o;
			return v.getID() == id && v.isVertexA() == vertexA;
		}
		else
			return false;
	}

	/**
	 * The name, or the ID in decimal when there is no name.
	 */
	public String toString() {
		if (name != null)
			return name;
		else
			return String.valueOf(id);
	}
}
