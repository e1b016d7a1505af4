/*
 * Gives each vertex its outline stroke from the shared picked state: a picked vertex gets the
 * 2.5-pixel stroke and any other the 1-pixel one. Both strokes are built once and reused for every
 * call.
 */
package norrebex;

import edu.uci.ics.jung.visualization.picking.PickedState;

import java.awt.BasicStroke;
import java.awt.Stroke;

import org.apache.commons.collections15.Transformer;

public class VertexStroke implements Transformer<VertexObj, Stroke> {

	private PickedState<VertexObj> pi;

	private Stroke normal = new BasicStroke(1.0f);
	private Stroke thick = new BasicStroke(2.5f);

	public VertexStroke(PickedState<VertexObj> p) {
		pi = p;
	}

	@Override
	public Stroke transform(VertexObj v) {
		if (pi.isPicked(v)) {
			return thick;
		}

		return normal;
	}

}
