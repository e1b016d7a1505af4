/*
 * Builds a vertex's tool tip from its text, its ID and how many communities hold it.
 */
package norrebex;

import org.apache.commons.collections15.Transformer;

public class VertexToolTip implements Transformer<VertexObj, String> {

	@Override
	public String transform(VertexObj v) {
		return v + " (ID " + v.getID() + "): " + v.getNumOfCliqueOccurs() + " communities";
	}

}
