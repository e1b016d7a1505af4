/*
 * Gives each vertex its fill paint from the picked state the viewer shares with it: a picked
 * vertex turns yellow and any other keeps its own colour, so picking one repaints it.
 */
package norrebex;

import edu.uci.ics.jung.visualization.picking.PickedState;

import java.awt.Color;
import java.awt.Paint;

import org.apache.commons.collections15.Transformer;

public class VertexFillColour implements Transformer<VertexObj, Paint> {

	private PickedState<VertexObj> pi;

	public VertexFillColour(PickedState<VertexObj> p) {
		pi = p;
	}

	@Override
	public Paint transform(VertexObj v) {
		// Picked vertices are yellow, the others keep their own colour.
		if (pi.isPicked(v)) {
			return Color.YELLOW;
		}

		return v.getColor();
	}

}
