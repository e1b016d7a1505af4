package norrebex;

import org.apache.commons.collections15.Transformer;

public class CommunityToolTip implements Transformer<VertexObj, String> {

	@Override
	public String transform(VertexObj v) {
		// Side 0 counts are labelled A and side 1 counts B.
		return new StringBuilder("A: ").append(v.getNumOfNodes(0))
				.append(", ").append("B: ").append(v.getNumOfNodes(1)).toString();
	}

}
