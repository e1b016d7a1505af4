/*
 * Shows a stacked bar chart of community sizes for one group under a tree root, with a combo box
 * choosing the group. Each child of the root is a group whose own children hold Community objects.
 * Each community adds a Node A bar and a Node B bar keyed by its id. Picking a combo entry
 * rebuilds the dataset and puts a new chart into the same frame.
 */
package norrebex;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public class HistogramCommWin implements ActionListener {

	static final long serialVersionUID = 748346L;

	private DefaultCategoryDataset data;
	private DefaultMutableTreeNode root;
	private JComboBox combo;
	private ChartFrame frame;

	public HistogramCommWin(final DefaultMutableTreeNode r) {
		root = r;

		createChart();
	}

	private void createChart() {
		// Runs first because the frame adds the combo built here.
		createCommList();
		// Starts with the first group, which requires the root to have at least one child.
		data = createDataSet(0);
		final JFreeChart chart = ChartFactory.createStackedBarChart(
				"Community size histogram", "Community ID", "Community size",
				data, PlotOrientation.VERTICAL, true, true, false);

		frame = new ChartFrame("Community size histogram", chart);
		frame.setLayout(new BorderLayout());
		frame.add(combo, BorderLayout.NORTH);
		frame.pack();
		frame.setVisible(true);

	}

	private void createCommList() {
		if (root != null) {
			final String[] comms = new String[root.getChildCount()];

			for (int i = 0; i < root.getChildCount(); i++) {
				final DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
				// Entries follow the children's order, so a combo index is also the child index
				// that createDataSet reads.
				comms[i] = n.getUserObject().toString();
			}

			combo = new JComboBox(comms);
			combo.addActionListener(this);
		} else {
			return;
		}
	}

	private DefaultCategoryDataset createDataSet(final int index) {

		final DefaultCategoryDataset d = new DefaultCategoryDataset();

		if (root != null) {

			final DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(index);

			for (int j = 0; j < n.getChildCount(); j++) {
				final DefaultMutableTreeNode nn = (DefaultMutableTreeNode) n.getChildAt(j);
				final Community c = (Community) nn.getUserObject();
				// A community with id 7, 3 A nodes and 5 B nodes stacks to 8 in column "7".
				d.addValue(c.getNumOfUpperNodes(), "Node A", 
						String.valueOf(c.getID()));
				d.addValue(c.getNumOfLowerNodes(), "Node B",
						String.valueOf(c.getID()));
			}
			return d;
		} else {
			return d;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(combo)) {
			data = createDataSet(combo.getSelectedIndex());
			final JFreeChart chart = ChartFactory.createStackedBarChart(
					"Community size histogram", "Community ID", "Community size",
					data, PlotOrientation.VERTICAL, true, true, false);
			// Swaps the chart inside the existing panel rather than opening a new frame.
			frame.getChartPanel().setChart(chart);
		}
	}
}
