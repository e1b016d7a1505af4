/*
 * Strokes each edge at its own thickness, one unit thicker while the edge is picked in the given
 * picked state.
 */
package norrebex;

import edu.uci.ics.jung.visualization.picking.PickedState;

import java.awt.BasicStroke;
import java.awt.Stroke;

import org.apache.commons.collections15.Transformer;

public class EdgeStroke implements Transformer<EdgeObj, Stroke> {

	private PickedState<EdgeObj> pi;
	
	private Stroke normal = new BasicStroke(1.0f);
	private Stroke thick = new BasicStroke(2.5f);
	
	public EdgeStroke(PickedState<EdgeObj> p) {
		pi = p;
	}
	
	@Override
	public Stroke transform(EdgeObj e) {
		if (pi.isPicked(e)) {
			// For example, thickness 2.0 is drawn at 3.0 while picked. A new stroke is built on
			// every call.
			return new BasicStroke(e.getThickness()+1.0f);
		}
		
		return new BasicStroke(e.getThickness());
	}

}
