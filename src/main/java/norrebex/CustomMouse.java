package norrebex;

import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;

/**
 * The modal mouse of the main graph view: picking and transforming modes, with the mode menu
 * that CustomPopupPlugin shows.
 */
public class CustomMouse extends DefaultModalGraphMouse<VertexObj, EdgeObj> {

	public CustomMouse(BiCliqueWin w) {
		super();
	}
}
