/*
 * Builds a histogram of node degrees from the edge file whose path is held in
 * BiCliqueWin.select_file, and shows it as a JFreeChart stacked bar chart. The degree of a node is
 * the number of lines its ID appears on. The constructor does all the work at once: createChart
 * calls createDataSet, which reads the file and fills the dataset, and only then builds the chart
 * and shows the frame. A ProgWin reports read progress and is disposed before the chart appears.
 * When no file is selected, the chart is empty.
 */
package norrebex;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComboBox;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Opens a window with a stacked bar chart of the node degrees in the opened edge file: for each
 * degree, the number of A nodes and of B nodes that have it.
 */
public class HistogramDegWin implements ActionListener{
		
	static final long serialVersionUID = 76222L;
	/**
	 * Filled once by createDataSet with two series, "Node A" and "Node B". Each column key is a
	 * degree written as a string.
	 */
	private DefaultCategoryDataset data;
	@SuppressWarnings("unused")
	private JComboBox combo;
	private ChartFrame frame;
	
	public HistogramDegWin(){
		
		createChart();
	}
	
	private void createChart(){
		
		data = createDataSet();
		
		// The chart is stacked, so each degree column shows the B count on top of the A count. The
		// three booleans turn on the legend and tooltips and turn off URLs.
		JFreeChart ch = ChartFactory.createStackedBarChart("Node degree histogram", "Node degree", "Number of nodes with that degree", data, PlotOrientation.VERTICAL, true, true, false);
		
		frame = new ChartFrame("Node degree histogram",ch);
		frame.setLayout(new BorderLayout());
		frame.pack();
		frame.setVisible(true);
		
	}
	
	private DefaultCategoryDataset createDataSet(){
		
DefaultCategoryDataset dataset= new DefaultCategoryDataset();
		
		if (BiCliqueWin.select_file != null){
			Hashtable<Integer,Integer> a_degrees = new Hashtable<Integer,Integer>();
			Hashtable<Integer,Integer> b_degrees = new Hashtable<Integer,Integer>();
			String line;
			int a;
			int b;
			ProgWin pw = new ProgWin();
			pw.setTextAreaHeader("Checking file format...");
			pw.setValue(0);
			pw.showWin(true);
			
			// Each line must hold two integers split by a single whitespace character. A shorter
			// line or non-numeric text throws an unchecked exception, which neither catch below
			// handles.
			try (BufferedReader reader = new BufferedReader(new FileReader(BiCliqueWin.select_file))) {
				File ff = new File(BiCliqueWin.select_file);
				double fileSize = ff.length();
				double bytesLeft = fileSize;
				double progress;
				int p;
				line = reader.readLine();
				String[] splitLine;
				// Progress is an estimate that charges each line its bytes plus two terminator
				// bytes. For example, in a 100-byte file, reading "1 2" charges 5 bytes, leaving
				// 95, which reports 5%. Each line is charged as soon as it is read, so the bar
				// runs one line ahead of the counting.
				bytesLeft -= (line.getBytes().length + 2.0);
				while (line != null){
					splitLine = line.split("\\s");
					a = Integer.parseInt(splitLine[0]);
					b = Integer.parseInt(splitLine[1]);
					// Counts the A ID's degree: a first sighting stores 1, and a later one
					// replaces the value with value + 1. Duplicate edge lines are counted each
					// time.
					if (!a_degrees.containsKey(a))
						a_degrees.put(a, 1);
					else{
						int i = a_degrees.remove(a);
						a_degrees.put(a, i+1);
					}
					
					if (!b_degrees.containsKey(b))
						b_degrees.put(b, 1);
					else{
						int i = b_degrees.remove(b);
						b_degrees.put(b, i+1);
					}
					
					line = reader.readLine();
					if (line != null)
						bytesLeft -= (line.getBytes().length + 2.0);
					
					// Files with one-byte line ends are overcharged, so bytesLeft can reach zero
					// before the end of the file; from then on the bar holds at 100.
					if (bytesLeft>0){
						progress = ((100.0*(fileSize - bytesLeft))/fileSize); 
						p = Math.min((int)progress, 100);
						pw.setValue(p);
					}
					else
						pw.setValue(100);
				}
					 
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			pw.dispose();
			
			// Columns are the degrees in ascending order; each holds how many A nodes and how
			// many B nodes have that degree.
			TreeMap<Integer,Integer> aCounts = countDegrees(a_degrees);
			// countDegrees inverts node→degree into degree→node count. For example, A degrees
			// {1:2, 5:2, 7:1} become {1:1, 2:2}.
			TreeMap<Integer,Integer> bCounts = countDegrees(b_degrees);
			TreeSet<Integer> degrees = new TreeSet<Integer>(aCounts.keySet());
			degrees.addAll(bCounts.keySet());
			for (Integer d : degrees){
				// A degree that occurs on only one side gets 0 for the other series, so both
				// series have every column.
				dataset.addValue(aCounts.containsKey(d) ? aCounts.get(d) : 0, "Node A", d+"");
				dataset.addValue(bCounts.containsKey(d) ? bCounts.get(d) : 0, "Node B", d+"");
			}
					
		}
		
		return dataset;
		
	}
	
	/**
	 * Maps each degree to the number of nodes that have it.
	 */
	private TreeMap<Integer,Integer> countDegrees(Hashtable<Integer,Integer> degrees){
		
		// A TreeMap keeps degrees in ascending order. Each degree value adds one to its count:
		// values [2,2,1] give {1:1, 2:2}.
		TreeMap<Integer,Integer> counts = new TreeMap<Integer,Integer>();
		for (Integer d : degrees.values()){
			if (!counts.containsKey(d))
				counts.put(d, 1);
			else
				counts.put(d, counts.get(d)+1);
		}
		return counts;
	}
	public void actionPerformed(ActionEvent ae){
		
		if (ae.getSource().equals(combo)){
			
		}
	}
}
