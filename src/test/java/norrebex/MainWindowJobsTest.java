/*
 * Tests the jobs of the main window on the example data. Selecting communities in the level tree
 * opens their tabs and graph, and list selections stay in step with graph picks. The sort button,
 * the searches, the node size spinners, the exports, the EPS save, the list popup, the help pages
 * and Exit must each do what their item promises. Helpers reach the window's components by type
 * and depth-first order, build tree paths from a level's label, and send synthetic mouse events.
 * Each check on Swing state runs on the event thread or after a click has finished.
 */
package norrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.VisualizationViewer;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MainWindowJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	BiCliqueWin win;

	@Before
	public void openExample() throws Exception {
		win = Gui.openExample(tmp.getRoot());
	}

	/** The path of a level's community, by the level's label and the community's row in it. */
	TreePath community(String level, int row) throws Exception {
		// The path is built from the model without expanding anything, so a collapsed level works
		// too. An unknown label fails the test.
		return Gui.onEdt(() -> {
			TreeNode root = win.getTreeMenu().getRoot();
			for (int i = 0; i < root.getChildCount(); i++)
				if (root.getChildAt(i).toString().equals(level))
					return new TreePath(new Object[] { root, root.getChildAt(i), root.getChildAt(i).getChildAt(row) });
			throw new AssertionError(level);
		});
	}

	void select(TreePath p) throws Exception {
		Gui.onEdt(() -> {
			// Adds to the selection rather than replacing it, so successive calls select several
			// communities at once.
			win.getTreeMenu().getJTree().addSelectionPath(p);
			return null;
		});
	}

	VisualizationViewer<VertexObj, EdgeObj> vv() {
		// The first viewer in the middle panel is the main graph view.
		return Gui.component(win.getMiddlePanel(), VisualizationViewer.class);
	}

	/** 0 for the upper tabs, 1 for the lower ones. */
	JTabbedPane tabs(int pane) {
		// Depth-first order puts the upper pane's tabs first.
		return Gui.all(win.getContentPane(), JTabbedPane.class).get(pane);
	}

	/** The current tab's list: 0 vertices, 1 edges, 2 bicliques. */
	JList list(int pane, int which) {
		// A tab's panel holds three scroll panes, in the order vertices, edges and bicliques. The
		// list is the view inside the chosen pane.
		JPanel p = (JPanel) tabs(pane).getSelectedComponent();
		return (JList) ((JScrollPane) p.getComponent(which)).getViewport().getView();
	}

	static List<String> titles(JTabbedPane t) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < t.getTabCount(); i++)
			out.add(t.getTitleAt(i));
		return out;
	}

	static List<String> items(JList l) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getModel().getSize(); i++)
			out.add(l.getModel().getElementAt(i).toString());
		return out;
	}

	/** Selects as a mouse does: the listeners see the change while it is adjusting. */
	static void userSelect(JList l, int... indices) throws Exception {
		// Running on the event thread makes the selection listeners finish before the call
		// returns.
		Gui.onEdt(() -> {
			l.setValueIsAdjusting(true);
			l.setSelectedIndices(indices);
			l.setValueIsAdjusting(false);
			return null;
		});
	}

	List<String> picked() throws Exception {
		return Gui.onEdt(() -> {
			List<String> out = new ArrayList<String>();
			for (VertexObj v : vv().getPickedVertexState().getPicked())
				out.add(v.toString());
			// The names are sorted so the pick set's order does not matter.
			out.sort(null);
			return out;
		});
	}

	VertexObj vertex(String name) {
		// Matches by displayed text, which is the name, or the ID when there is no name.
		for (VertexObj v : vv().getGraphLayout().getGraph().getVertices())
			if (v.toString().equals(name))
				return v;
		throw new AssertionError(name);
	}

	Point2D where(VertexObj v) {
		// The layout position through the layout-layer transform gives the view point a mouse
		// event must hit.
		return vv().getRenderContext().getMultiLayerTransformer().transform(Layer.LAYOUT,
				vv().getGraphLayout().transform(v));
	}

	static JButton button(Container root, String text) {
		for (JButton b : Gui.all(root, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError(text);
	}

	static List<String> sorted(List<String> l) {
		l.sort(null);
		return l;
	}

	JList communityList() {
		// The community list is recognised by its first element's type, so an empty one is never
		// found and the test fails.
		for (JList l : Gui.all(win.getContentPane(), JList.class))
			if (l.getModel().getSize() > 0 && l.getModel().getElementAt(0) instanceof ListCommunity)
				return l;
		throw new AssertionError("no community list");
	}

	/** Runs the click and gives what the program printed meanwhile. */
	static String printed(FutureTask<Void> click) throws Exception {
		// System.out goes to a buffer only while the click runs and is restored even if the click
		// fails. The addresses the program opens are checked in this text.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			Gui.finish(click);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	static MouseEvent mouse(Component c, int id, int modifiers, Point2D p, boolean popup) {
		// The event reports button 3 only when the modifiers are exactly BUTTON3_MASK. Any other
		// value, including 0 for a move, reports button 1, always with a click count of 1.
		return new MouseEvent(c, id, System.currentTimeMillis(), modifiers, (int) p.getX(), (int) p.getY(),
				1, popup, modifiers == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
	}

	/** The popup menu that shows. */
	static JPopupMenu popup() {
		// The showing popup is the first element of the menu selection path.
		return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
	}

	static void dispatch(MouseEvent e) throws Exception {
		// Dispatches on the event thread and returns after the listeners have run.
		Gui.onEdt(() -> {
			e.getComponent().dispatchEvent(e);
			return null;
		});
	}

	@Test
	public void selectingCommunitiesShowsThemAndDeselectingRemovesTheirTabs() throws Exception {
		// Community 8 of k=2,2 has 6 A and 5 B nodes, so the graph shows 11 vertices. The second
		// path adds a tab, and removing each path from the tree selection removes its tab until
		// the graph is empty.
		TreePath first = community("k=2,2", 1);
		TreePath second = community("k=1,3", 0);
		select(first);
		assertEquals(Arrays.asList("8. (k=2,2)"), titles(tabs(0)));
		assertEquals(Arrays.asList("8. (k=2,2)"), titles(tabs(1)));
		assertEquals(Arrays.asList("Anna", "Bert", "Carl", "Dora", "Emil", "Frida"), sorted(items(list(0, 0))));
		assertEquals(Arrays.asList("Chess Club", "Choir", "Drama", "Football", "Rowing"), sorted(items(list(1, 0))));
		assertEquals(6, list(0, 2).getModel().getSize());
		assertEquals(11, vv().getGraphLayout().getGraph().getVertexCount());
		// A vertices on one row above, B vertices on one row below.
		assertEquals(where(vertex("Anna")).getY(), where(vertex("Carl")).getY(), 0.01);
		assertEquals(where(vertex("Drama")).getY(), where(vertex("Choir")).getY(), 0.01);
		assertTrue(where(vertex("Anna")).getY() < where(vertex("Drama")).getY());

		select(second);
		assertEquals(Arrays.asList("8. (k=2,2)", "2. (k=1,3)"), titles(tabs(0)));
		Gui.onEdt(() -> {
			win.getTreeMenu().getJTree().removeSelectionPath(first);
			return null;
		});
		assertEquals(Arrays.asList("2. (k=1,3)"), titles(tabs(0)));
		assertEquals(Arrays.asList("2. (k=1,3)"), titles(tabs(1)));
		Gui.onEdt(() -> {
			win.getTreeMenu().getJTree().removeSelectionPath(second);
			return null;
		});
		assertEquals(0, tabs(0).getTabCount());
		assertEquals(0, vv().getGraphLayout().getGraph().getVertexCount());
	}

	@Test
	public void selectingInTheTabListsPicksInTheGraphAndTheOtherPane() throws Exception {
		// Vertex list selections become picks, and edge selections are mirrored at the same
		// indices in the lower pane's edge list.
		select(community("k=2,2", 1));
		JList vertices = list(0, 0);
		userSelect(vertices, 0, 1);
		assertEquals(sorted(Arrays.asList(vertices.getModel().getElementAt(0).toString(),
				vertices.getModel().getElementAt(1).toString())), picked());
		// Deselecting one vertex unpicks it alone.
		userSelect(vertices, 1);
		assertEquals(Arrays.asList(vertices.getModel().getElementAt(1).toString()), picked());

		JList edges = list(0, 1);
		userSelect(edges, 0, 2);
		assertEquals(2, vv().getPickedEdgeState().getPicked().size());
		assertTrue(vv().getPickedEdgeState().isPicked((EdgeObj) edges.getModel().getElementAt(2)));
		assertEquals(Arrays.asList(0, 2), Arrays.asList(list(1, 1).getSelectedIndices()[0], list(1, 1).getSelectedIndices()[1]));

		// A biclique replaces the selection with its vertices and edges.
		JList bicliques = list(0, 2);
		// The first biclique is 3 by 3 with all nodes joined, so it picks 6 vertices and 3 times 3
		// = 9 edges, and it clears the edge list.
		userSelect(bicliques, 0);
		assertEquals(Arrays.asList("Anna", "Bert", "Carl", "Chess Club", "Choir", "Rowing"), picked());
		assertEquals(9, vv().getPickedEdgeState().getPicked().size());
		assertEquals(0, edges.getSelectedIndices().length);
		assertEquals(0, list(1, 2).getSelectedIndex());
	}

	@Test
	public void theGraphMousePicksTransformsAndOffersItsModeMenu() throws Exception {
		select(community("k=2,2", 1));
		VisualizationViewer<VertexObj, EdgeObj> vv = vv();
		Point2D anna = where(vertex("Anna"));
		// A plain press and release on a vertex picks it alone, and hovering gives VertexToolTip's
		// text.
		dispatch(mouse(vv, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, anna, false));
		dispatch(mouse(vv, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, anna, false));
		assertEquals(Arrays.asList("Anna"), picked());
		assertEquals("Anna (ID 0): 8 communities",
				vv.getToolTipText(mouse(vv, MouseEvent.MOUSE_MOVED, 0, anna, false)));

		// A right press opens the popup whose first component must be the mouse's own mode menu.
		dispatch(mouse(vv, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK, new Point(5, 5), true));
		JMenu mode = (JMenu) popup().getComponent(0);
		assertTrue(mode == ((CustomMouse) vv.getGraphMouse()).getModeMenu());
		// With the first mode of that menu chosen, a 40-pixel drag from the vertex must move the
		// layout layer's translation by exactly 40.
		Gui.finish(Gui.click(mode.getItem(0)));

		double before = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).getTranslateX();
		Point2D to = new Point2D.Double(anna.getX() + 40, anna.getY());
		dispatch(mouse(vv, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, anna, false));
		dispatch(mouse(vv, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, to, false));
		dispatch(mouse(vv, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, to, false));
		assertEquals(before + 40,
				vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).getTranslateX(), 0.01);
	}

	@Test
	public void sortButtonReordersTheLevelsByBAndBack() throws Exception {
		// Two open tabs check that sorting closes them.
		select(community("k=2,2", 0));
		select(community("k=2,2", 1));
		JButton sort = button(win.getContentPane(), "Sort by B");
		Gui.finish(Gui.click(sort));
		assertEquals("Sort by A", sort.getText());
		assertEquals(0, tabs(0).getTabCount());
		// Levels are ordered by their second number, then their first: for example, k=2,1 and
		// k=3,1 come before k=1,2. A second click restores OpenFileTest.EXAMPLE_LEVELS and the
		// button text.
		assertEquals(Arrays.asList("k=2,1", "k=3,1", "k=1,2", "k=2,2", "k=3,2", "k=1,3", "k=2,3", "k=3,3",
				"k=1,4", "k=2,4"), levels());
		Gui.finish(Gui.click(sort));
		assertEquals("Sort by B", sort.getText());
		assertEquals(Arrays.asList(OpenFileTest.EXAMPLE_LEVELS), levels());
	}

	List<String> levels() throws Exception {
		// Reads the root's children through the tree model, so collapsed levels count too.
		return Gui.onEdt(() -> {
			List<String> out = new ArrayList<String>();
			JTree t = win.getTreeMenu().getJTree();
			Object root = t.getModel().getRoot();
			for (int i = 0; i < t.getModel().getChildCount(root); i++)
				out.add(t.getModel().getChild(root, i).toString());
			return out;
		});
	}

	@Test
	public void showCommunitiesListsThoseHoldingThePickedVerticesAndShowsTheChosenOne() throws Exception {
		select(community("k=2,2", 0));
		select(community("k=2,2", 1));
		// Picking two vertices directly in the picked state, not through the lists, is enough for
		// the menu item to list the communities holding them, across levels.
		Gui.onEdt(() -> {
			vv().getPickedVertexState().pick(vertex("Anna"), true);
			vv().getPickedVertexState().pick(vertex("Chess Club"), true);
			return null;
		});
		Gui.finish(Gui.click(Gui.item(win, "Show Communities for selected vertices")));
		JList comms = communityList();
		assertEquals(Arrays.asList("1. community (6) (k=1,2)", "6. community (6) (k=2,1)",
				"8. community (6) (k=2,2)", "12. community (4) (k=3,1)", "13. community (4) (k=3,2)",
				"2. community (4) (k=1,3)", "9. community (4) (k=2,3)", "14. community (2) (k=3,3)"), items(comms));
		// Row 7 is community 14 of k=3,3, which has 4 A and 4 B nodes. Choosing it shows it alone
		// in both panes with 8 vertices and clears the tree selection.
		userSelect(comms, 7);
		assertEquals(Arrays.asList("14. community (2) (k=3,3)"), titles(tabs(0)));
		assertEquals(Arrays.asList("14. community (2) (k=3,3)"), titles(tabs(1)));
		assertEquals(0, win.getTreeMenu().getJTree().getSelectionCount());
		assertEquals(8, vv().getGraphLayout().getGraph().getVertexCount());
		// The up arrow key selects the community above, as a click does.
		Gui.onEdt(() -> {
			comms.getActionMap().get("selectPreviousRow").actionPerformed(
					new ActionEvent(comms, ActionEvent.ACTION_PERFORMED, "selectPreviousRow"));
			return null;
		});
		assertEquals(Arrays.asList("9. community (4) (k=2,3)"), titles(tabs(0)));
		assertEquals(Arrays.asList("9. community (4) (k=2,3)"), titles(tabs(1)));
	}

	@Test
	public void clearSelectionClearsThePicksAndTheLists() throws Exception {
		// Clear Selection must drop every vertex and edge pick and the selection of all six lists,
		// the three lists of each pane.
		select(community("k=2,2", 1));
		userSelect(list(0, 0), 0, 1);
		userSelect(list(1, 1), 3);
		Gui.finish(Gui.click(Gui.item(win, "Clear Selection")));
		assertEquals(0, vv().getPickedVertexState().getPicked().size());
		assertEquals(0, vv().getPickedEdgeState().getPicked().size());
		for (int pane = 0; pane < 2; pane++)
			for (int which = 0; which < 3; which++)
				assertEquals(-1, list(pane, which).getSelectedIndex());
	}

	@Test
	public void searchForNodeListsMatchesAndOkShowsTheNodesCommunities() throws Exception {
		// The capital query matches two names that contain it in lower case, so the search ignores
		// case and matches anywhere in a name. OK lists the chosen node's five communities and
		// closes the results window.
		FutureTask<Void> search = Gui.click(Gui.item(win, "Search for node..."));
		Gui.input("ANN");
		Gui.finish(search);
		SearchResultsWin results = Gui.waitFor(() -> Gui.window(SearchResultsWin.class));
		JList found = Gui.component(results.getContentPane(), JList.class);
		assertEquals(Arrays.asList("Anna", "Hanna"), sorted(items(found)));
		Gui.onEdt(() -> {
			found.setSelectedIndex(items(found).indexOf("Hanna"));
			return null;
		});
		Gui.finish(Gui.click(button(results.getContentPane(), "OK")));
		assertEquals(Arrays.asList("0. community (5) (k=1,2)", "5. community (5) (k=2,1)",
				"7. community (5) (k=2,2)", "3. community (2) (k=1,3)", "10. community (2) (k=2,3)"),
				items(communityList()));
		assertTrue(!results.isShowing());
	}

	/** Searches the communities whose ID begins with 1, picks the one shown so and presses OK. */
	TreePath searchCommunity(String shown) throws Exception {
		// The query 1 finds the six communities whose IDs begin with 1, that is 1 and 10 to 14.
		// After OK, the tree selection must end on the chosen community, and its path is returned
		// so the caller can check its level.
		FutureTask<Void> search = Gui.click(Gui.item(win, "Search for community..."));
		Gui.input("1");
		Gui.finish(search);
		SearchResultsCommWin results = Gui.waitFor(() -> Gui.window(SearchResultsCommWin.class));
		JList found = Gui.component(results.getContentPane(), JList.class);
		assertEquals(Arrays.asList("1. comm. (A: 6 ,B: 5)", "10. comm. (A: 3 ,B: 5)", "11. comm. (A: 3 ,B: 5)",
				"12. comm. (A: 6 ,B: 5)", "13. comm. (A: 6 ,B: 5)", "14. comm. (A: 4 ,B: 4)"), sorted(items(found)));
		Gui.onEdt(() -> {
			found.setSelectedIndex(items(found).indexOf(shown));
			return null;
		});
		Gui.finish(Gui.click(button(results.getContentPane(), "OK")));
		TreePath selected = win.getTreeMenu().getJTree().getSelectionPath();
		assertEquals(shown, selected.getLastPathComponent().toString());
		return selected;
	}

	@Test
	public void searchForCommunityOkSelectsItInTheTreeWhateverIsExpandedOrSorted() throws Exception {
		// The first level is expanded before the search and the tree is later sorted by B. The
		// found community's path must therefore follow the current tree and not row positions.
		TreePath first = community("k=1,2", 0).getParentPath();
		Gui.onEdt(() -> {
			win.getTreeMenu().getJTree().expandPath(first);
			return null;
		});
		assertEquals("k=3,2", searchCommunity("13. comm. (A: 6 ,B: 5)").getPathComponent(1).toString());
		// Sorted by B, k=2,1 and k=3,1 stand above k=1,2.
		Gui.finish(Gui.click(button(win.getContentPane(), "Sort by B")));
		assertEquals("k=1,2", searchCommunity("1. comm. (A: 6 ,B: 5)").getPathComponent(1).toString());
	}

	@Test
	public void searchesThatFindNothingSayTheNodeCouldNotBeFound() throws Exception {
		// Both searches get an empty query and a query that matches nothing. Each must show the
		// same message dialog, which has to be answered before the click's task can finish.
		String[][] searches = { { "Search for node...", "" }, { "Search for node...", "zorro" },
				{ "Search for community...", "" }, { "Search for community...", "99" } };
		for (String[] s : searches) {
			FutureTask<Void> search = Gui.click(Gui.item(win, s[0]));
			Gui.input(s[1]);
			assertEquals(s[0] + " " + s[1], "The node could not be found",
					Gui.answer(JOptionPane.OK_OPTION).getMessage());
			Gui.finish(search);
		}
	}

	@Test
	public void nodeSizeScalingAndLabelSizeChangeWhatTheGraphDraws() throws Exception {
		select(community("k=2,2", 1));
		// The first spinner in the menu sets the node size step, the second the label font size.
		List<JSpinner> spinners = new ArrayList<JSpinner>();
		for (Component c : win.getJMenuBar().getMenu(1).getMenuComponents())
			if (c instanceof JSpinner)
				spinners.add((JSpinner) c);
		VertexObj anna = vertex("Anna");
		// At the default step of 3 a vertex is 5 × 3 = 15 pixels wide, and at step 4 it is 20.
		// Vertex scaling then adds 2 pixels per community.
		assertEquals(15, width(anna), 0.01);
		Gui.onEdt(() -> {
			spinners.get(0).setValue(4);
			spinners.get(1).setValue(20);
			return null;
		});
		assertEquals(20, width(anna), 0.01);
		assertEquals(20, ((Font) vv().getRenderContext().getVertexFontTransformer().transform(anna)).getSize());
		Gui.finish(Gui.click(Gui.item(win, "Vertex scaling")));
		// Anna is in 8 communities.
		assertEquals(20 + 2 * 8, width(anna), 0.01);
	}

	double width(VertexObj v) {
		return vv().getRenderContext().getVertexShapeTransformer().transform(v).getBounds2D().getWidth();
	}

	@Test
	public void exportsWriteTheCommunitiesFiles() throws Exception {
		File out = tmp.newFolder("out");
		// Export Community writes the selected community's edges as tab-separated A and B indices.
		// Beside them go an a- file and a b- file, each pairing a node index with its name, all
		// named after the chosen file.
		select(community("k=3,3", 0));
		FutureTask<Void> export = Gui.click(Gui.item(win, "Export Community"));
		Gui.choose(new File(out, "comm.txt"));
		Gui.finish(export);
		assertEquals(Arrays.asList("0\t0", "0\t1", "0\t2", "1\t0", "1\t1", "1\t2", "1\t3", "2\t0", "2\t1", "2\t2",
				"2\t3", "3\t1", "3\t2", "3\t3"), lines(out, "comm.txt"));
		assertEquals(Arrays.asList("0\tAnna", "1\tBert", "2\tCarl", "3\tDora"), lines(out, "a-comm.txt"));
		assertEquals(Arrays.asList("0\tChess Club", "1\tChoir", "2\tRowing", "3\tDrama"), lines(out, "b-comm.txt"));

		// Export All writes an edge file and an a- and a b- file per community, with the community
		// ID before -all. Community 14 is k=3,3's first community, so its b- file equals the
		// single export's.
		export = Gui.click(Gui.item(win, "Export All Communities"));
		Gui.choose(new File(out, "all.txt"));
		Gui.finish(export);
		// Three files for each of the 15 communities.
		assertEquals(3 + 45, out.list().length);
		assertEquals(lines(out, "b-comm.txt"), lines(out, "b-14-all.txt"));
		assertEquals(Arrays.asList("6\tGustav", "7\tHanna", "8\tIvar"), lines(out, "a-3-all.txt"));

		// The tree's order does not decide which file a community goes to.
		Gui.finish(Gui.click(button(win.getContentPane(), "Sort by B")));
		// Extract writes one file per level, named after the level. Each file holds a line per
		// community side, such as "7a:" or "7b:", followed by that side's node IDs.
		export = Gui.click(Gui.item(win, "Extract All Communities"));
		Gui.choose(new File(out, "ex.txt"));
		Gui.finish(export);
		// One file for each of the 10 levels.
		assertEquals(48 + 10, out.list().length);
		assertEquals(Arrays.asList("7a:\t4\t6\t7\t8\t9\t", "7b:\t0\t5\t6\t7\t8\t9\t10\t11\t", "8a:\t0\t1\t2\t3\t4\t5\t",
				"8b:\t0\t1\t2\t3\t4\t"), lines(out, "k=2,2-ex.txt"));
		assertEquals(Arrays.asList("0a:", "0b:", "1a:", "1b:"), heads(lines(out, "k=1,2-ex.txt")));
		assertEquals(Arrays.asList("12a:", "12b:"), heads(lines(out, "k=3,1-ex.txt")));
	}

	static List<String> heads(List<String> lines) {
		List<String> out = new ArrayList<String>();
		for (String l : lines)
			out.add(l.split("\t")[0]);
		return out;
	}

	static List<String> lines(File dir, String name) throws Exception {
		return Files.readAllLines(new File(dir, name).toPath());
	}

	@Test
	public void saveAsEpsWritesTheGraphView() throws Exception {
		// The bounding box must match the viewer's current size. Colours appear as components over
		// 255; for example, 128/255 gives 0.5019608.
		select(community("k=3,3", 0));
		FutureTask<Void> save = Gui.click(Gui.item(win, "Save community as eps..."));
		Gui.choose(new File(tmp.getRoot(), "view"));
		Gui.finish(save);
		String eps = new String(Files.readAllBytes(new File(tmp.getRoot(), "view.eps").toPath()));
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
		assertTrue(eps.contains("%%BoundingBox: 0 0 " + vv().getWidth() + " " + vv().getHeight()));
		// Anna's fill colour, 255,128,0.
		assertTrue(eps.contains("1.0 0.5019608 0.0 setrgbcolor"));
	}

	@Test
	public void rightClickOnASelectedVertexOffersAWebSearchForIt() throws Exception {
		// A window whose links file also holds a blank line and a line without a tab.
		Path links = Paths.get("links");
		byte[] kept = Files.readAllBytes(links);
		Gui.onEdt(() -> {
			win.dispose();
			return null;
		});
		try {
			Files.write(links, (new String(kept) + "\nno search\n").getBytes());
			win = Gui.openExample(tmp.newFolder());
		} finally {
			Files.write(links, kept);
		}
		select(community("k=3,3", 0));
		JList vertices = list(1, 0);
		int row = items(vertices).indexOf("Chess Club");
		userSelect(vertices, row);
		Point at = vertices.indexToLocation(row);
		dispatch(mouse(vertices, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK, at, true));
		// Only one popup item appears, so the blank line and the line without a tab add no item.
		// Clicking it prints the search address with the name's space percent-encoded.
		assertEquals(1, popup().getComponentCount());
		ListPopupItem search = (ListPopupItem) popup().getComponent(0);
		assertEquals("Wikipedia", search.getText());
		assertTrue(printed(Gui.click(search)).contains("https://en.wikipedia.org/w/index.php?search=Chess%20Club"));
	}

	@Test
	public void helpAndAboutOpenTheirPages() throws Exception {
		// Each item's page address is checked in what the program prints while the click runs.
		assertTrue(printed(Gui.click(Gui.item(win, "Help..."))).contains("http://bcfinder.example/documentation.html"));
		assertTrue(printed(Gui.click(Gui.item(win, "About BCFinder"))).contains("http://bcfinder.example/preview.html"));
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// The window already exists here, as forbidExit's note requires, and the Exit item must
		// end with status 0.
		Gui.forbidExit();
		assertEquals(0, Gui.exitStatus(Gui.click(Gui.item(win, "Exit"))));
	}
}
