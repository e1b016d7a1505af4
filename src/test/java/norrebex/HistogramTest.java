/*
 * Tests the three histogram windows against the example data, opened fresh in a temporary folder
 * for each test. It checks the counts of the biclique histogram, then the node degree and
 * community size charts, read from the category dataset behind each chart frame.
 */
package norrebex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFrame;
import org.jfree.data.category.CategoryDataset;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HistogramTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	BiCliqueWin win;

	@Before
	public void openExample() throws Exception {
		win = Gui.openExample(tmp.getRoot());
	}

	/**
	 * Clicks the menu item, then waits until the last showing chart frame has the given title.
	 */
	ChartFrame chart(String item, String title) throws Exception {
		Gui.finish(Gui.click(Gui.item(win, item)));
		return Gui.waitFor(() -> {
			ChartFrame f = Gui.window(ChartFrame.class);
			return f != null && f.getTitle().equals(title) ? f : null;
		});
	}

	/** Each column of the chart as "column: A value, B value". */
	static List<String> bars(ChartFrame f) {
		// Both the Node A and Node B rows are read by key for every column and printed as whole
		// numbers.
		CategoryDataset d = f.getChartPanel().getChart().getCategoryPlot().getDataset();
		List<String> out = new ArrayList<String>();
		for (int c = 0; c < d.getColumnCount(); c++)
			out.add(d.getColumnKey(c) + ": " + d.getValue("Node A", d.getColumnKey(c)).intValue() + ", "
					+ d.getValue("Node B", d.getColumnKey(c)).intValue());
		return out;
	}

	@Test
	public void bicliqueHistogramCountsTheBicliquesOfTheFileOpenedLast() throws Exception {
		// A community's tabs are open when the example is opened again.
		Gui.onEdt(() -> {
			win.getTreeMenu().getJTree().expandRow(1);
			win.getTreeMenu().getJTree().setSelectionRow(2);
			return null;
		});
		List<JTabbedPane> tabs = Gui.all(win.getContentPane(), JTabbedPane.class);
		assertEquals(1, tabs.get(0).getTabCount());
		FutureTask<Void> open = Gui.click(Gui.item(win, "Open"));
		Gui.choose(new File(tmp.getRoot(), "clubs.txt"));
		Gui.finish(open);
		// Opening the same file again must close the tabs in both panes before the histogram is
		// drawn.
		assertEquals(0, tabs.get(0).getTabCount() + tabs.get(1).getTabCount());

		Gui.finish(Gui.click(Gui.item(win, "Biclique histogram")));
		Gui.waitFor(() -> Gui.window(HistogramBiWin.class));
		// The matrix indexes sizes from 1 at index 0, so a 3x3 biclique counts in m[2][2]. The
		// counts add up to 2+4+2+2+1 = 11, and the largest is 4.
		int[][] m = BiCliqueWin.histogramMatrix;
		// The .sz file: 3x3 twice, 2x4 four times, 4x2 twice, 3x2 twice, 2x3 once.
		assertEquals(2, m[2][2]);
		assertEquals(4, m[1][3]);
		assertEquals(2, m[3][1]);
		assertEquals(2, m[2][1]);
		assertEquals(1, m[1][2]);
		assertEquals(11, Arrays.stream(m).flatMapToInt(Arrays::stream).sum());
		assertEquals(4, BiCliqueWin.maxHistogramValue);
	}

	@Test
	public void nodeDegreeHistogramCountsTheNodesOfEachDegree() throws Exception {
		ChartFrame f = chart("Node degree histogram", "Node degree histogram");
		assertEquals(Arrays.asList("2: 1, 2", "3: 1, 5", "4: 5, 3", "5: 2, 2", "6: 1, 0"), bars(f));
	}

	@Test
	public void communitySizeHistogramShowsTheChosenLevel() throws Exception {
		ChartFrame f = chart("Comm. size histogram", "Community size histogram");
		// The chart opens on the level holding communities 0 and 1, with 5 and 8, then 6 and 5,
		// nodes. Choosing k=3,3 leaves only its community 14.
		assertEquals(Arrays.asList("0: 5, 8", "1: 6, 5"), bars(f));
		JComboBox<?> levels = Gui.component(f.getContentPane(), JComboBox.class);
		Gui.onEdt(() -> {
			levels.setSelectedItem("k=3,3");
			return null;
		});
		assertEquals(Arrays.asList("14: 4, 4"), bars(f));
	}
}
