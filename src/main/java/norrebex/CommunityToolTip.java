/*
 * Builds a vertex tooltip showing the node counts at indexes 0 and 1, labelled A and B.
 */
package norrebex;

import org.apache.commons.collections15.Transformer;

public class CommunityToolTip implements Transformer<VertexObj, String> {

	@Override
	public String transform(VertexObj v) {
		return "A: " + v.getNumOfNodes(0) + ", B: " + v.getNumOfNodes(1);
	}

}
