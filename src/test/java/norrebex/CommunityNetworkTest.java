/*
 * Tests the community network window of a size level against the example data. Each test opens a
 * fresh main window on the example's cache in a temporary folder. It then selects a level in the
 * tree and opens that level's network from the menu. The helpers find where a community is drawn
 * and click it with synthetic mouse events sent on the event thread. The tests then check what the
 * tree, the tabs, the info list and the saved picture show after a pick or a hover.
 */
package norrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.uci.ics.jung.algorithms.layout.LayoutDecorator;
import edu.uci.ics.jung.visualization.Layer;


@SuppressWarnings({ "rawtypes", "unchecked" })
public class CommunityNetworkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	BiCliqueWin win;
	JTree tree;

	// Each test gets its own cache folder and main window. The tree is fetched again after any
	// later Open, as the staircase test does.
	@Before
	public void openExample() throws Exception {
		win = Gui.openExample(tmp.getRoot());
		tree = win.getTreeMenu().getJTree();
	}

	/** Selects the level in the tree and opens its network. */
	CustomVV<VertexObj, EdgeObj> network(String level) throws Exception {
		// Only a root child whose label matches is selected. If no level has that label, nothing
		// is selected and the frame wait below runs out its timeout.
		Gui.onEdt(() -> {
			TreeNode root = win.getTreeMenu().getRoot();
			for (int i = 0; i < root.getChildCount(); i++)
				if (root.getChildAt(i).toString().equals(level))
					tree.setSelectionPath(new TreePath(new Object[] { root, root.getChildAt(i) }));
			return null;
		});
		Gui.finish(Gui.click(Gui.item(win, "Community Network")));
		// Gui.window gives the last showing frame, which is the main window until the network
		// frame appears. The wait therefore checks both that the frame is not the main window and
		// that its title names the level.
		JFrame frame = Gui.waitFor(() -> {
			JFrame f = Gui.window(JFrame.class);
			return f != win && f.getTitle().equals("Community network: " + level) ? f : null;
		});
		// The network view is the first viewer found depth first below the frame's content pane.
		return Gui.component(frame.getContentPane(), CustomVV.class);
	}

	@Test
	public void communityNetworkShowsTheLevelsCommunitiesAndTheirOverlaps() throws Exception {
		// Level k=2,2 holds communities 7 and 8. Each vertex carries its A and B node counts, and
		// each of the two edges, one red and one blue, carries an overlap of one node and
		// thickness 1.5.
		CustomVV<VertexObj, EdgeObj> vv = network("k=2,2");
		List<String> vertices = new ArrayList<String>();
		// Each vertex becomes "ID A<count> B<count>", and the list is sorted so the graph's vertex
		// order does not matter.
		for (VertexObj v : vv.getGraphLayout().getGraph().getVertices())
			vertices.add(v.toString() + " A" + v.getNumOfNodes(0) + " B" + v.getNumOfNodes(1));
		vertices.sort(null);
		assertEquals(List.of("7 A5 B8", "8 A6 B5"), vertices);
		List<String> edges = new ArrayList<String>();
		for (EdgeObj e : vv.getGraphLayout().getGraph().getEdges())
			edges.add((e.getFill().equals(Color.RED) ? "red " : "blue ") + e.getNodeOverlap() + " " + e.getThickness());
		edges.sort(null);
		assertEquals(List.of("blue 1 1.5", "red 1 1.5"), edges);

		JFrame frame = (JFrame) vv.getTopLevelAncestor();
		JComboBox layouts = Gui.component(frame.getContentPane(), JComboBox.class);
		// Each combo item is a layout class. Selecting it must put a new layout of exactly that
		// class inside the viewer's layout decorator.
		for (int i = 0; i < layouts.getItemCount(); i++) {
			int item = i;
			Gui.onEdt(() -> {
				layouts.setSelectedIndex(item);
				return null;
			});
			assertEquals(layouts.getItemAt(i), ((LayoutDecorator) vv.getGraphLayout()).getDelegate().getClass());
		}

		FutureTask<Void> save = Gui.click(Gui.item(frame, "Save community as eps..."));
		// The chooser gets a name without extension, and the test expects the file with .eps
		// appended.
		Gui.choose(new File(tmp.getRoot(), "network"));
		Gui.finish(save);
		String eps = new String(Files.readAllBytes(new File(tmp.getRoot(), "network.eps").toPath()));
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
		// The pies' red and blue.
		assertTrue(eps.contains("1.0 0.0 0.0 setrgbcolor"));
		assertTrue(eps.contains("0.0 0.0 1.0 setrgbcolor"));
	}

	/** Where the network draws the community with the ID. */
	static Point2D where(CustomVV<VertexObj, EdgeObj> vv, int id) {
		// Maps the community's layout position through the layout-layer transform into view
		// coordinates, where a mouse event must land. An ID not in the graph fails the test.
		for (VertexObj v : vv.getGraphLayout().getGraph().getVertices())
			if (v.getID() == id)
				return vv.getRenderContext().getMultiLayerTransformer().transform(Layer.LAYOUT,
						vv.getGraphLayout().transform(v));
		throw new AssertionError(id);
	}

	static void click(CustomVV<VertexObj, EdgeObj> vv, Point2D p) throws Exception {
		// A press and a release at the same point, with button 1, count as a click for the picking
		// mouse.
		MainWindowJobsTest.dispatch(MainWindowJobsTest.mouse(vv, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, p, false));
		MainWindowJobsTest.dispatch(MainWindowJobsTest.mouse(vv, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, p, false));
	}

	@Test
	public void clickingACommunitySelectsItInTheTreeAndHoveringDoesNot() throws Exception {
		CustomVV<VertexObj, EdgeObj> vv = network("k=2,2");
		Point2D p = where(vv, 7);

		// The tool tip is computed through the viewer with its tool-tip flag set. The info list
		// fills with community 7's nodes, but the tree must keep the level selected.
		assertEquals("A: 5, B: 8", vv.getToolTipText(MainWindowJobsTest.mouse(vv, MouseEvent.MOUSE_MOVED, 0, p, false)));
		assertEquals("k=2,2", tree.getSelectionPath().getLastPathComponent().toString());
		JList info = Gui.component(((JFrame) vv.getTopLevelAncestor()).getContentPane(), JList.class);
		assertEquals(List.of("NODE A:", "Emil", "Gustav", "Hanna", "Ivar", "Julia", "   ", "NODE B:", "Chess Club",
				"Knitting", "Poetry", "Hiking", "Cycling", "Baking", "Jazz", "Sailing"), MainWindowJobsTest.items(info));

		// Only the real click moves the tree selection down to community 7 and opens its tab in
		// the upper pane.
		click(vv, p);
		assertEquals("7. comm. (A: 5 ,B: 8)", tree.getSelectionPath().getLastPathComponent().toString());
		assertEquals("7. (k=2,2)", Gui.all(win.getContentPane(), JTabbedPane.class).get(0).getTitleAt(0));
	}

	@Test
	public void afterSortingTheNetworkShowsTheSelectedLevelAndClicksFindItsCommunities() throws Exception {
		// Sort by B reorders the levels, and expanding row 2 puts another level's communities
		// above k=1,2. A click must therefore find community 1 under its own level by ID, not by
		// row position.
		Gui.finish(Gui.click(MainWindowJobsTest.button(win.getContentPane(), "Sort by B")));
		// k=3,1 now stands above k=1,2, open, with community 12 above k=1,2's community 1.
		Gui.onEdt(() -> {
			tree.expandRow(2);
			return null;
		});
		CustomVV<VertexObj, EdgeObj> vv = network("k=1,2");
		List<String> vertices = new ArrayList<String>();
		for (VertexObj v : vv.getGraphLayout().getGraph().getVertices())
			vertices.add(v.toString());
		vertices.sort(null);
		assertEquals(List.of("0", "1"), vertices);

		click(vv, where(vv, 1));
		TreePath selected = tree.getSelectionPath();
		assertEquals("k=1,2", selected.getPathComponent(1).toString());
		assertTrue(selected.getLastPathComponent().toString().startsWith("1. comm."));
	}

	@Test
	public void aClickFindsTheCommunityWithExactlyThatIdAndListsNodesWithoutInfoByTheirIds() throws Exception {
		// 16 staircases: A node j of a part joins its B nodes j, j+1 and j+2; every fourth part
		// has 5 A nodes, so k=1,2 lists 11 above 1.
		List<String> lines = new ArrayList<String>();
		// Parts do not share nodes: a 3-node part uses 5 B nodes and the next part starts 5
		// further on. For example, part 1 joins A 3 to B 5,6,7, A 4 to B 6,7,8 and A 5 to B 7,8,9.
		for (int p = 0, a = 0, b = 0; p < 16; p++, b += 2)
			for (int j = 0; j < (p % 4 == 3 ? 5 : 3); j++, a++, b++)
				for (int k = 0; k < 3; k++)
					lines.add(a + " " + (b + k));
		File stairs = new File(tmp.getRoot(), "stairs.txt");
		Files.write(stairs.toPath(), lines);
		FutureTask<Void> open = Gui.click(Gui.item(win, "Open"));
		Gui.choose(stairs);
		Gui.answer(JOptionPane.NO_OPTION);
		// The four prompts get the same values the example's command line passes in
		// Gui.openExample.
		for (String t : new String[] { "2", "2", "-1", "-1" })
			Gui.input(t);
		Gui.finish(open);
		// Opening another file replaces what the tree shows, so the test reads it again.
		tree = win.getTreeMenu().getJTree();

		CustomVV<VertexObj, EdgeObj> vv = network("k=1,2");
		click(vv, where(vv, 1));
		assertTrue(tree.getSelectionPath().getLastPathComponent().toString().startsWith("1. comm."));
		JList info = Gui.component(((JFrame) vv.getTopLevelAncestor()).getContentPane(), JList.class);
		// The file has no node info, so the info list shows the nodes by their IDs.
		assertEquals(List.of("NODE A:", "3", "4", "5", "   ", "NODE B:", "6", "7", "8"), MainWindowJobsTest.items(info));
	}

	@Test
	public void noNetworkOpensForACommunityOrWithNothingSelected() throws Exception {
		// First no level is selected, then a community row is selected instead of a level. In
		// neither case may a network frame open.
		Gui.finish(Gui.click(Gui.item(win, "Community Network")));
		Gui.onEdt(() -> {
			tree.setSelectionRow(1);
			tree.expandRow(1);
			tree.setSelectionRow(2);
			return null;
		});
		assertTrue(tree.getSelectionPath().getLastPathComponent().toString().contains("comm."));
		Gui.finish(Gui.click(Gui.item(win, "Community Network")));
		// Every showing frame is checked, so a network frame from either click would fail the
		// test.
		for (Window w : Window.getWindows())
			assertTrue(!(w.isShowing() && w instanceof JFrame && ((JFrame) w).getTitle().startsWith("Community network")));
	}
}
