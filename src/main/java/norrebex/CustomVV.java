package norrebex;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

/**
 * A viewer that tells its pick support whether it is picking for a tool tip, so that hovering
 * fills the info list but leaves the tree selection alone.
 */
public class CustomVV<V, E> extends VisualizationViewer<V, E> {

	private static final long serialVersionUID = 61L;
	private boolean toolTipOn = false;

	public CustomVV(Layout<V, E> layout, Dimension d) {
		super(layout, d);
	}

	public boolean getToolTipOn() {
		return toolTipOn;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		toolTipOn = true;
		try {
			return super.getToolTipText(event);
		} finally {
			toolTipOn = false;
		}
	}
}
