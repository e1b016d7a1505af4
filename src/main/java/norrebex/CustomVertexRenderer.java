package norrebex;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.transform.shape.GraphicsDecorator;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

/**
 * Draws each community of the community network as a pie: its A share of the shape in red, its B
 * share in blue, with the outline in the render context's stroke and draw paint.
 */
public class CustomVertexRenderer implements Renderer.Vertex<VertexObj, EdgeObj> {

	public void paintVertex(RenderContext<VertexObj, EdgeObj> rc, Layout<VertexObj, EdgeObj> layout,
			VertexObj v) {
		Point2D p = rc.getMultiLayerTransformer().transform(Layer.LAYOUT, layout.transform(v));
		Shape shape = rc.getVertexShapeTransformer().transform(v);
		shape = AffineTransform.getTranslateInstance(p.getX(), p.getY()).createTransformedShape(shape);
		GraphicsDecorator g = rc.getGraphicsContext();

		// The A share starts at twelve o'clock and runs clockwise; the B share follows it.
		double upperExtent = -3.6 * v.getUpperPercent();
		fillSlice(g, shape, 90, upperExtent, Color.RED);
		fillSlice(g, shape, 90 + upperExtent, -3.6 * v.getLowerPercent(), Color.BLUE);

		Paint oldPaint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		Stroke stroke = rc.getVertexStrokeTransformer().transform(v);
		if (stroke != null)
			g.setStroke(stroke);
		Paint drawPaint = rc.getVertexDrawPaintTransformer().transform(v);
		if (drawPaint != null) {
			g.setPaint(drawPaint);
			g.draw(shape);
		}
		g.setPaint(oldPaint);
		g.setStroke(oldStroke);
	}

	private void fillSlice(GraphicsDecorator g, Shape shape, double start, double extent, Color c) {
		Area slice = new Area(new Arc2D.Double(shape.getBounds2D(), start, extent, Arc2D.PIE));
		slice.intersect(new Area(shape));
		Paint oldPaint = g.getPaint();
		g.setPaint(c);
		g.fill(slice);
		g.setPaint(oldPaint);
	}
}
