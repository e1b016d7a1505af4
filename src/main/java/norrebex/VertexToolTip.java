package norrebex;

import org.apache.commons.collections15.Transformer;

public class VertexToolTip implements Transformer<VertexObj, String> {

	@Override
	public String transform(VertexObj v) {
		return new StringBuilder(v.toString()).append(" (ID ").append(v.getID())
				.append("): ").append(v.getNumOfCliqueOccurs()).append(" communities").toString();
	}

}
