/*
 * Shows a popup on a mouse trigger that holds the mode menu of the viewer's graph mouse. Unlike
 * CustomPopupPlugin, it accepts any AbstractModalGraphMouse.
 */
package norrebex;

import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.AbstractModalGraphMouse;
import edu.uci.ics.jung.visualization.control.AbstractPopupGraphMousePlugin;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;

public class CustomPopupPlugin2 extends AbstractPopupGraphMousePlugin
	implements MouseListener {

	public CustomPopupPlugin2() {
		// Defaults to the third (right) mouse button as the popup trigger.
		this(MouseEvent.BUTTON3_MASK);    
	}  

	public CustomPopupPlugin2(int modifiers) {
		super(modifiers); 
	}  

	@SuppressWarnings("unchecked")
	@Override
	protected void handlePopup(MouseEvent e) { 
		final VisualizationViewer<VertexObj, EdgeObj> vv = 
				(VisualizationViewer<VertexObj, EdgeObj>)e.getSource();
		// Casting only to the abstract modal type lets this plugin work with any modal graph mouse
		// that offers getModeMenu.
		final AbstractModalGraphMouse mouse = (AbstractModalGraphMouse)vv.getGraphMouse();
		JPopupMenu popup = new JPopupMenu();
		popup.add(mouse.getModeMenu());

		popup.show(vv, e.getX(), e.getY());
	}  

}
