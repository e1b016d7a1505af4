/*
 * Paints each edge with the fill colour it carries.
 */
package norrebex;

import java.awt.Paint;

import org.apache.commons.collections15.Transformer;

public class EdgeFill implements Transformer<EdgeObj, Paint> {

	@Override
	public Paint transform(EdgeObj e) {
		return e.getFill();
	}

}
