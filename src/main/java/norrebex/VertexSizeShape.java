package norrebex;

import org.apache.commons.collections15.Transformer;

/**
 * Shapes the vertices of the main graph view, choosing the shape as CommunitySizeShape does. The
 * size is 5 pixels per step of the node size spinner; with scaling on, each community the vertex
 * is in adds 2 pixels.
 */
public class VertexSizeShape extends CommunitySizeShape {

	private static final int SIZE_STEP = 5;
	private static final int OCCURS_STEP = 2;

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

}
