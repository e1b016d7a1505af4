/*
 * Describes a graph edge between two named vertices, carrying a stroke thickness, a colour and an
 * overlap count. Its identity rests only on the endpoint names.
 */
package norrebex;

import java.awt.Color;

public class EdgeObj {

	private String vertexA, vertexB;

	private float thickness = 1.0f;

	private int nodeOverlap;

	private Color fill = new Color(0, 0, 0);

	/**
	 * A null name falls back to the numeric id: (null, "x", 4, 9) gives the endpoints "4" and "x".
	 */
	public EdgeObj(final String aName, final String bName, final int a, final int b) {
		if (aName != null) {
			vertexA = aName;
		} else {
			vertexA = String.valueOf(a);
		}

		if (bName != null) {
			vertexB = bName;
		} else {
			vertexB = String.valueOf(b);	
		}
		nodeOverlap = 0;
	}

	public EdgeObj(final String aName, final String bName, final int a, final int b,
			final Float t, final Color f) {
		if (aName != null) {
			vertexA = aName;
		} else {
			vertexA = String.valueOf(a);
		}

		if (bName != null) {
			vertexB = bName;
		} else {
			vertexB = String.valueOf(b);	
		}

		// A null thickness or colour keeps the defaults of 1.0 and black.
		if (t != null) {
			thickness = t;
		}

		if (f != null) {
			fill = f;
		}

		nodeOverlap = 0;
	}

	/**
	 * Equality and hashCode both compare the "A --- B" string. Thickness, fill and overlap are
	 * therefore ignored, and order matters: "A --- B" does not equal "B --- A".
	 */
	@Override
	public boolean equals(final Object o) {
		if (o != null && o.getClass().equals(EdgeObj.class)) {
			return o.toString().equals(toString());
		} else {
			return false;
		}
	}

	public void setThickness(final float t) {
		thickness = t;
	}

	public void setNodeOverlap(final int no) {
		nodeOverlap = no;
	}

	public int getNodeOverlap() {
		return nodeOverlap;
	}

	public float getThickness() {
		return thickness;
	}

	public void setFill(final Color f) {
		fill = f;
	}

	public Color getFill() {
		return fill;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return vertexA + " --- " + vertexB;
	}
}
