package norrebex;

import edu.uci.ics.jung.visualization.decorators.AbstractVertexShapeTransformer;

import java.awt.Shape;

import org.apache.commons.collections15.Transformer;

/**
 * Shapes the vertices of the main graph view. The size is 5 pixels per step of the node size
 * spinner; with scaling on, each community the vertex is in adds 2 pixels.
 */
public class VertexSizeShape extends AbstractVertexShapeTransformer<VertexObj>
		implements Transformer<VertexObj,Shape>{

	public static final int SIZE_STEP = 5;
	public static final int OCCURS_STEP = 2;

	private int scaleSize = 3;
	private boolean scaling = false;

	public VertexSizeShape(BiGraph g) {
		setSizeTransformer(new Transformer<VertexObj,Integer>() {

			@Override
			public Integer transform(VertexObj v) {
				if (scaling)
					return SIZE_STEP * scaleSize + OCCURS_STEP * v.getNumOfCliqueOccurs();
				return SIZE_STEP * scaleSize;
			}
		});
	}

	public void setScaleSize(int s) {
		scaleSize = s;
	}

	public void setScaling(boolean b) {
		scaling = b;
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
