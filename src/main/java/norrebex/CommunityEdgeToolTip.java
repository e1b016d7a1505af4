package norrebex;

import org.apache.commons.collections15.Transformer;

/**
 * Renders a simple tooltip for each community edge by returning Overlap:[number
 * of nodes]
 */
public class CommunityEdgeToolTip implements Transformer<EdgeObj, String> {
	/**
	 * The text is rebuilt on each call from the edge's current overlap.
	 */
	public String transform(EdgeObj e) {
		return "Overlap: " + e.getNodeOverlap();
	}
}
