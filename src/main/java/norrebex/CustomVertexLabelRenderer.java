/*
 * Draws vertex labels with the render context's label component, placed next to the vertex's
 * on-screen shape. labelVertex maps the vertex position to view coordinates and builds the
 * transformed shape's bounds. It then picks a side and asks getAnchorPoint for the label's
 * top-left corner. In AUTO mode the positioner chooses the side from where the vertex sits in the
 * viewer; in every other mode the side is north for A vertices and south for the rest.
 */
package norrebex;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.util.Context;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.renderers.VertexLabelRenderer;
import edu.uci.ics.jung.visualization.renderers.Renderer.VertexLabel;
import edu.uci.ics.jung.visualization.renderers.Renderer.VertexLabel.Position;
import edu.uci.ics.jung.visualization.renderers.Renderer.VertexLabel.Positioner;
import edu.uci.ics.jung.visualization.transform.BidirectionalTransformer;
import edu.uci.ics.jung.visualization.transform.shape.GraphicsDecorator;
import edu.uci.ics.jung.visualization.transform.shape.ShapeTransformer;
import edu.uci.ics.jung.visualization.transform.shape.TransformingGraphics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class CustomVertexLabelRenderer implements VertexLabel<VertexObj, EdgeObj> {
	/**
	 * Only the test against AUTO affects placement. Any other value, including this SE default,
	 * falls through to the A/B rule in labelVertex.
	 */
	protected Position position = Position.SE;
	/**
	 * Consulted only when position is AUTO. It can be swapped through setPositioner.
	 */
	private Positioner positioner = new OutsidePositioner();
	
	public CustomVertexLabelRenderer() {}
	
	public CustomVertexLabelRenderer(Position position) {
		this.position = position;
	}
	
	public Position getPosition() {
		return position;
	}
	
	public void setPosition(Position position) {
		this.position = position;
	}

	/**
	 * Gets the component from the context's own vertex label renderer, passing the vertex's font
	 * and picked flag so the label follows the context's font and selection styling.
	 */
	public Component prepareRenderer(RenderContext<VertexObj,EdgeObj> rc,
			VertexLabelRenderer graphLabelRenderer, Object value,
			boolean isSelected, VertexObj vertex) {
		
		return rc.getVertexLabelRenderer().
				getVertexLabelRendererComponent(rc.getScreenDevice(), value, 
						rc.getVertexFontTransformer().transform(vertex), 
						isSelected, vertex);
		
	}
	
    public void labelVertex(RenderContext<VertexObj,EdgeObj> rc, Layout<VertexObj, EdgeObj> layout,
            VertexObj v, String label) {
        
        Graph<VertexObj,EdgeObj> graph = layout.getGraph();
        // Vertices rejected by the include predicate get no label.
        if (!rc.getVertexIncludePredicate().evaluate(Context.<Graph<VertexObj,EdgeObj>,VertexObj>getInstance(graph,v)))
            return;
        Point2D pt = layout.transform(v);
        // Converts the layout coordinate through the LAYOUT layer, so the label follows panning
        // and zooming of that layer.
        pt = rc.getMultiLayerTransformer().transform(Layer.LAYOUT, pt);
        
        float x = (float) pt.getX();
        float y = (float) pt.getY();
        
        //Uses rc.getVertexLabelRenderer instead of 
        //only drawing a JLabel.
        Component component = prepareRenderer(rc, rc.getVertexLabelRenderer(), 
        		label, rc.getPickedVertexState().isPicked(v), v);
        
        GraphicsDecorator g = rc.getGraphicsContext();
        Dimension d = component.getPreferredSize();
        
        // Moves the vertex shape, which is centred on the origin, to the vertex's screen point so
        // its bounds can anchor the label.
        AffineTransform xform = AffineTransform.getTranslateInstance(x, y);
        Shape shape = rc.getVertexShapeTransformer().transform(v);
        shape = xform.createTransformedShape(shape);
        
        // When the graphics context distorts drawing, for example through a lens, the same shape
        // transform is applied so the label sits beside the distorted vertex.
        if(rc.getGraphicsContext() instanceof TransformingGraphics) {
			BidirectionalTransformer transformer =
				((TransformingGraphics)rc.getGraphicsContext()).getTransformer();
			if(transformer instanceof ShapeTransformer) {
				ShapeTransformer shapeTransformer = (ShapeTransformer)transformer;
				shape = shapeTransformer.transform(shape);
			}
		}
        
        Rectangle2D bounds = shape.getBounds2D();
        
        Point p = null;
        if (position == Position.AUTO) {
        	// A viewer that has not been laid out yet reports zero size; its preferred size stands
        	// in so the centre split is still meaningful.
        	Dimension vvd = rc.getScreenDevice().getSize();
        	if (vvd.width == 0 || vvd.height == 0) {
        		vvd = rc.getScreenDevice().getPreferredSize();
        	}
        	p = getAnchorPoint(bounds, d, positioner.getPosition(x, y, vvd));
        }
        else {
        	// Outside AUTO mode the label goes above A vertices and below all others, keeping the
        	// two sides of the graph apart.
        	if (v.isVertexA()) {
        		p = this.getAnchorPoint(bounds, d, Position.N);
        	} else {
        		p = this.getAnchorPoint(bounds, d, Position.S);
        	}
        }
        
        // Paints the component at its preferred size at point p. The final true asks the renderer
        // pane to validate the component before painting.
        rc.getRendererPane().paintComponent(g.getDelegate(), component,
        		rc.getScreenDevice(), p.x, p.y, d.width, d.height, true);
    }
    
    /**
     * Returns the label's top-left corner for the given side, keeping a 5-pixel gap from the
     * vertex bounds. Example for N with bounds x 100..140, y 50..90 and a 30x12 label: x = 120 -
     * 15 = 105 and y = 50 - 5 - 12 = 33. Half widths and heights use integer division.
     */
    protected Point getAnchorPoint(Rectangle2D vertexBounds, Dimension labelSize, Position position) {
        int offset = 5;
        switch(position) {
            case N:
            {
                double x = vertexBounds.getCenterX() - labelSize.width/2;
                double y = vertexBounds.getMinY() - offset - labelSize.height;
                return new Point((int)x, (int)y);
            }
            case NE:
            {
                double x = vertexBounds.getMaxX() + offset;
                double y = vertexBounds.getMinY() - offset - labelSize.height;
                return new Point((int)x, (int)y);
            }
            case E:
            {
                double x = vertexBounds.getMaxX() + offset;
                double y = vertexBounds.getCenterY() - labelSize.height/2;
                return new Point((int)x, (int)y);
            }
            case SE:
            {
                double x = vertexBounds.getMaxX() + offset;
                double y = vertexBounds.getMaxY() + offset;
                return new Point((int)x, (int)y);
            }
            case S:
            {
                double x = vertexBounds.getCenterX() - labelSize.width/2;
                double y = vertexBounds.getMaxY() + offset;
                return new Point((int)x, (int)y);
            }
            case SW:
            {
                double x = vertexBounds.getMinX() - offset - labelSize.width;
                double y = vertexBounds.getMaxY() + offset;
                return new Point((int)x, (int)y);
            }
            case W:
            {
                double x = vertexBounds.getMinX() - offset - labelSize.width;
                double y = vertexBounds.getCenterY() - labelSize.height/2;
                return new Point((int)x, (int)y);
            }
            case NW:
            {
                double x = vertexBounds.getMinX() - offset - labelSize.width;
                double y = vertexBounds.getMinY() - offset - labelSize.height;
                return new Point((int)x, (int)y);
            }
            case CNTR:
            {
                double x = vertexBounds.getCenterX() - labelSize.width/2;
                double y = vertexBounds.getCenterY() - labelSize.height/2;
                return new Point((int)x, (int)y);
            }
            // AUTO is resolved by the caller before this method is reached, so it ends up with the
            // fallback origin point.
            case AUTO: // we should never get here
        }
        return new Point();
    }

    
    public Positioner getPositioner() {
    	return positioner;
    }
    
    public void setPositioner(Positioner positioner) {
    	this.positioner = positioner;
    }

    /**
     * Places the label on the side facing the viewer centre. In an 800x600 viewer, a vertex at
     * (600,500) gets NW and one at (100,100) gets SE. A coordinate exactly on a centre line fails
     * every strict test and gets SE.
     */
    public static class InsidePositioner implements Positioner {

        public Position getPosition(float x, float y, Dimension d) {
            int cx = d.width/2;
            int cy = d.height/2;

            if(x > cx && y > cy) {
                return Position.NW;
            } else if(x > cx && y < cy) {
                return Position.SW;
            } else if(x < cx && y > cy) {
                return Position.NE;
            } else
                return Position.SE;
        }
    }
    
    /**
     * Places the label on the side away from the viewer centre. In an 800x600 viewer, (600,500)
     * gives SE and (600,100) gives NE. A coordinate exactly on a centre line ends in NW.
     */
    public static class OutsidePositioner implements Positioner {
        public Position getPosition(float x, float y, Dimension d) {
            int cx = d.width/2;
            int cy = d.height/2;

            if(x > cx && y > cy) {
                return Position.SE;
            } else if(x > cx && y < cy) {
                return Position.NE;
            } else if(x < cx && y > cy) {
                return Position.SW;
            } else
                return Position.NW;
        }
    }

}
