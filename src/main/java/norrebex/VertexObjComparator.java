package norrebex;

import java.util.Comparator;

/**
 * Orders vertices by ID, and A before B for the same ID, so distinct vertices never tie.
 */
public class VertexObjComparator implements Comparator<VertexObj> {

	public int compare(VertexObj v1, VertexObj v2) {
		if (v1.getID() != v2.getID())
			return Integer.compare(v1.getID(), v2.getID());
		return Boolean.compare(v2.isVertexA(), v1.isVertexA());
	}
}
