/*
 * Shows a popup on a mouse trigger that holds the mode menu of the viewer's graph mouse. That
 * graph mouse must be a CustomMouse.
 */
package norrebex;

import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.AbstractPopupGraphMousePlugin;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;

public class CustomPopupPlugin extends AbstractPopupGraphMousePlugin 
	implements MouseListener {  

	public CustomPopupPlugin() {
		// Defaults to the third (right) mouse button as the popup trigger.
		this(MouseEvent.BUTTON3_MASK);    
	}  

	public CustomPopupPlugin(int modifiers) {
		super(modifiers); 
	}  

	@SuppressWarnings("unchecked")
	@Override
	protected void handlePopup(MouseEvent e) { 
		final VisualizationViewer<VertexObj, EdgeObj> vv = 
				(VisualizationViewer<VertexObj, EdgeObj>)e.getSource();
		// The cast throws ClassCastException if the viewer was given any other kind of graph
		// mouse.
		final CustomMouse mouse = (CustomMouse)vv.getGraphMouse();
		JPopupMenu popup = new JPopupMenu();
		popup.add(mouse.getModeMenu());
		popup.show(vv, e.getX(), e.getY());
	}  

}
