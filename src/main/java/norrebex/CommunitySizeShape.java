/*
 * Gives each vertex a shape whose size grows with its node count. The constructor installs a size
 * transformer that the inherited shape factory uses. transform then picks the outline from the
 * vertex's shape string.
 */
package norrebex;

import edu.uci.ics.jung.visualization.decorators.AbstractVertexShapeTransformer;

import java.awt.Shape;

import org.apache.commons.collections15.Transformer;

public class CommunitySizeShape extends AbstractVertexShapeTransformer<VertexObj>
		implements Transformer<VertexObj,Shape>{

	public static final float SCALER = 0.5f;
	
	public CommunitySizeShape() {
		setSizeTransformer(new Transformer<VertexObj,Integer>() {
			
			@Override
			public Integer transform(VertexObj v) {
				// Half the node count, truncated, plus a base of 20: for example, 30 nodes gives
				// 15 + 20 = 35.
				return (int) (SCALER * (float) v.getNumOfNodes()) + 20;
			}
		});
	}
	
	@Override
	public Shape transform(VertexObj v) {
		if(v.getShape() != null) {
			if(v.getShape().equalsIgnoreCase("SQUARE"))
				return factory.getRectangle(v);
			else if(v.getShape().equalsIgnoreCase("TRIANGLE"))
				return factory.getRegularPolygon(v, 3);
			else
				return factory.getEllipse(v);
		} else
			return factory.getEllipse(v);
	}


}
