package norrebex;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import no.uib.cipr.matrix.VectorEntry;
import no.uib.cipr.matrix.sparse.SparseVector;

import org.dotuseful.ui.tree.AutomatedTreeNode;
import org.dotuseful.ui.tree.SortedTreeNode;

/**
 * Builds and owns the tree of threshold pairs and their communities. It reads bicliques from file
 * and turns their overlaps into communities. Selecting a community leaf opens it as a tab in both
 * tabbed panes.
 */
public class BicliqueTreeMenu implements TreeSelectionListener 
{
	private JTree tree;
	private String sizeFile;
	private String bicliqueFile;
	private TabbedPane upperTabs, lowerTabs;
	private VertexCommList vcList;
	private BiGraph graph;
	private boolean firstTime = true;
	/**
	 * Both vectors are filled in step with the tree's threshold nodes, so index k in each refers
	 * to the same (a,b) group, in the order the groups were read.
	 */
	private Vector<TreeSet<Community>> communitiesTree;
	private Vector<Vector<Biclique>> bicliquesTree;
	private Vector<Biclique> bicliques;
	private SortedTreeNode top;
	/**
	 * Counted by findMaxSizes from the size file; the Excl count leaves out 1x1 bicliques.
	 */
	private int numOfCliques = 0, numOfCliquesExcl = 0;
	/**
	 * Largest A and B sizes in the size file, capped at MAX_THRESHOLD; they bound the (a,b) pairs
	 * the overlap passes visit.
	 */
	private int maxASize = 0, maxBSize = 0;
	private final int MAX_THRESHOLD = 20;
	/**
	 * Written in append mode by the overlap passes, then read and deleted by createTreeMenu, so it
	 * must not be left over from an earlier run.
	 */
	private final String COMMS_TEMP = "comms.tmp";
	
	private int minThresholdA, minThresholdB;
	private int maxThresholdA, maxThresholdB;

	private BiCliqueWin win;
	
	/**
	 * True while the A comparator orders the tree; changeSorting flips it.
	 */
	private boolean isTypeASorting;
	
	/**
	 * Create a new menu using a saved cache file
	 */
	public BicliqueTreeMenu(CacheFilesLoader loader, BiGraph g, TabbedPane t1, 
			                TabbedPane t2, VertexCommList vcl, BiCliqueWin w)
	{
		graph = g;
		upperTabs = t1;
		lowerTabs = t2;
		vcList = vcl;
		bicliques = loader.createBicliques();
		bicliquesTree = new Vector<Vector<Biclique>>();
		communitiesTree = new Vector<TreeSet<Community>>();
		top = new SortedTreeNode("Bicliques", true, new CommTreeNodeComparer());
		
		// The loader fills the root and both per-threshold vectors in place, so they are created
		// empty just above.
		loader.createTreeMenu(top, communitiesTree, bicliquesTree, bicliques);
		
        tree = new JTree( top );
        // Several communities can be selected at once, each with its own tab.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.addTreeSelectionListener(this);
        // A JTree shows no tool tips unless it is registered with the shared manager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new TreeMenuRenderer());
        win = w;
        
        isTypeASorting = true;
	}
	
	/**
	 * Create a new menu from a size file and a biclique file
	 */
	public BicliqueTreeMenu(String sz, String bi, BiGraph g, TabbedPane t1, 
			                TabbedPane t2, VertexCommList vcl, BiCliqueWin w, 
			                ProgWin pw, int minThresA, int minThresB,
			                int maxThresA, int maxThresB)
	{
		graph = g;
		upperTabs = t1;
		lowerTabs = t2;
		vcList = vcl;
		bicliques = new Vector<Biclique>();
		bicliquesTree = new Vector<Vector<Biclique>>();
		communitiesTree = new Vector<TreeSet<Community>>();
		top = new SortedTreeNode("Bicliques", true, new CommTreeNodeComparer());
		this.sizeFile = sz;
		this.bicliqueFile = bi;
		this.minThresholdA = minThresA;
		this.minThresholdB = minThresB;
		this.maxThresholdA = maxThresA;
		this.maxThresholdB = maxThresB;
		
		win = w;
		
		// This only reads the bicliques. The tree stays null until createTree is called, and
		// createTree needs the communities file that an overlap pass writes.
		readBicliqueFile(pw);
		isTypeASorting = true;
	}
	
	/**
	 * Must run after createOverlapMatrix or createOverlapMatrix2 has written COMMS_TEMP;
	 * createTreeMenu exits the program if that file is missing.
	 */
	public void createTree(ProgWin pw, InfoFile info)
	{
		createTreeMenu(top, pw, info);
        tree = new JTree( top );
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.addTreeSelectionListener(this);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new TreeMenuRenderer());
	}
	
	public int getNumOfCliques()
	{
		return numOfCliques;
	}
	
	public int getNumOfCliquesExcl()
	{
		return numOfCliquesExcl;
	}
	
	public SortedTreeNode getRoot() { return top; }
	
	/**
	 * Flips between the A and B comparators and returns true when A ordering is now in use. A
	 * fresh model over the same root makes the JTree reload all rows so the new order shows.
	 */
	public boolean changeSorting()
	{
		if (isTypeASorting)
		{
			isTypeASorting = false;
			top.setComparator(new CommTreeNodeBComparer());
			DefaultTreeModel model = new DefaultTreeModel(top);
			tree.setModel(model);
		}
		else
		{
			isTypeASorting = true;
			top.setComparator(new CommTreeNodeComparer());
			DefaultTreeModel model = new DefaultTreeModel(top);
			tree.setModel(model);
		}
		
		return isTypeASorting;
	}
	
	public JTree getJTree()
	{
		return tree;
	}
	
	public Vector<TreeSet<Community>> getCommunitiesTree()
	{
		return communitiesTree;
	}
	
	/**
	 * Read the biclique file, keeping only bicliques within the thresholds
	 * @param pw progress window to update
	 */
	private void readBicliqueFile(ProgWin pw)
	{
		pw.setTextAreaHeader("Reading biclique file...");
		bicliques = new Vector<Biclique>();
		
		pw.setValue(0);
		
		// Must run before reading: it fills maxASize, maxBSize and the clique counts from the size
		// file.
		findMaxSizes();
		
		try (BufferedReader reader = new BufferedReader(new FileReader(bicliqueFile))) {
			File ff = new File(bicliqueFile);
			double fileSize = ff.length();
			double bytesLeft = fileSize;
			
			String line = "";
			
			while (line != null)
			{
				// Each biclique takes three lines: upper vertices, lower vertices, and a third
				// line that is read only to keep the file position and the progress in step.
				line = reader.readLine();
				
				if (line == null)
					break;
				
				// Progress is estimated by assuming a two-byte line ending. The estimate can
				// drift, so the percentage is clamped to 100 below.
				bytesLeft -= line.getBytes().length + 2;
				
				String [] upper = line.split("\\s");
	
				line = reader.readLine();
				bytesLeft -= line.getBytes().length + 2;
				
				String [] lower = line.split("\\s");
				// The label uses the raw vertex counts; for example, 4 upper and 2 lower ids give
				// "k=4,2".
				String sizeString = "k=" + upper.length + "," + lower.length;
				int [] bicliqueUpper = new int[upper.length];
				int [] bicliqueLower = new int[lower.length];
				
				// Bicliques outside either range are skipped entirely, so later indexes refer to
				// kept bicliques only.
				if (upper.length >= minThresholdA && lower.length >= minThresholdB &&
					upper.length <= maxThresholdA && lower.length <= maxThresholdB)
				{
					for (int i = 0; i < upper.length; i++)
						bicliqueUpper[i] = Integer.parseInt(upper[i]);
					for (int i = 0; i < lower.length; i++)
						bicliqueLower[i] = Integer.parseInt(lower[i]);
					
					// The id is the position in bicliques. The communities file relies on this,
					// since its numbers are looked up with bicliques.get.
					int id = bicliques.size();
					Biclique bn = new Biclique(id, bicliqueUpper, bicliqueLower, sizeString);
					bicliques.add(bn);
				}

				line = reader.readLine();
				bytesLeft -= line.getBytes().length + 2;

				if (bytesLeft > 0)
				{
					double progress = (100.0d * (fileSize - bytesLeft)) / fileSize;
					int p = Math.min((int) progress, 100);
					pw.setValue(p);
				}
				else
					pw.setValue(100);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No tree can be built without it, so the user is told before the program ends.
			JOptionPane.showMessageDialog(win, "Biclique file doesn't exist: " + bicliqueFile, "File error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Create a new tree menu from the loaded bicliques and the
	 * temporary communities file, which is deleted afterwards
	 * @param top root node of the menu
	 * @param pw progress window to update
	 * @param info info file used to count vertex occurrences
	 */
	private void createTreeMenu(SortedTreeNode top, ProgWin pw, InfoFile info)
	{
		pw.setTextAreaHeader("Creating tree menu...");
		
		pw.setValue(0);
		
		File tmpFile = new File(COMMS_TEMP);
		double fileSize = tmpFile.length();
		double bytesLeft = fileSize;
		// Community ids run on across all threshold groups, starting at 0, so each is unique
		// within the tree.
		int id = 0;
		
		try (BufferedReader reader = new BufferedReader(new FileReader(COMMS_TEMP))) {
			String line = "";
			
			while (line != null)
			{
				AutomatedTreeNode n = null;
				Vector<Biclique> bbcs = new Vector<Biclique>();
				TreeSet<Community> ccs = new TreeSet<Community>(new CommunityComparer());

				// Each group in the file is a "(a,b)" line, a count line, that many lines of
				// tab-separated biclique indexes, and then a blank line.
				line = reader.readLine();
								
				if (line == null)
					break;
				else
				{
					bytesLeft -= line.getBytes().length + 2;
					// Parentheses are stripped and the rest is split on the comma, so the header
					// must be written as "(a,b)".
					line = line.replace("(", "");
					line = line.replace(")", "");
					String [] pair = line.split(",");
					
					NumberPair np = new NumberPair(Integer.parseInt(pair[0]), 
							                       Integer.parseInt(pair[1]));
	
					CommunityTreeNode ctn = new CommunityTreeNode(np.getA(), np.getB());
					n = new AutomatedTreeNode(ctn);	
					
					line = reader.readLine();
					bytesLeft -= line.getBytes().length + 2;
					
					int numOfComms = Integer.parseInt(line);
					
					for (int i = 0; i < numOfComms; i++)
					{
						Vector<Biclique> bcs = new Vector<Biclique>();
						
						line = reader.readLine();
						bytesLeft -= line.getBytes().length + 2;
						String [] splitLine = line.split("\\s");
						
						for (int j = 0; j < splitLine.length; j++)
						{
							// Indexes are positions in bicliques, which must be the same filtered
							// list the overlap pass used.
							Biclique b = bicliques.get(Integer.parseInt(splitLine[j]));
							bcs.add(b);
							// bbcs gathers the bicliques of every community in this group, in file
							// order.
							bbcs.add(b);
						}
						
						Community c = new Community(bcs, id, n.toString());	
						id++;
						c.incrementVertexOccurs(info);
						ccs.add(c);
					}

					// Skips the blank separator line that ends the group.
					line = reader.readLine();
					bytesLeft -= line.getBytes().length + 2;	
					
					Iterator<Community> itt = ccs.iterator();
					
					// Children are added in the CommunityComparer order of the TreeSet.
					while(itt.hasNext())
						n.add(new AutomatedTreeNode(itt.next()));
					
					bicliquesTree.add(bbcs);
					communitiesTree.add(ccs);			
					top.add(n);
				}
				
				if (bytesLeft > 0)
				{
					double progress = (100.0d * (fileSize - bytesLeft)) / fileSize;
					int p = Math.min((int) progress, 100);
					pw.setValue(p);
				}
				else
					pw.setValue(100);
			}
			
			reader.close();
			
			// Deleted only after a full read, since the overlap passes append to this file.
			tmpFile.delete();
			
		} catch (FileNotFoundException e) {
			System.err.println("Error creating menu: " + COMMS_TEMP + " missing");
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Each size-file line is "A B". Example: the lines "3 2", "25 1", "1 1" give maxASize 20 (25
	 * capped), maxBSize 2, numOfCliques 3 and numOfCliquesExcl 2.
	 */
	private void findMaxSizes()
	{
		try (BufferedReader reader = new BufferedReader(new FileReader(sizeFile))) {
			String line = reader.readLine();
			
			while (line != null)
			{
				String [] split = line.split("\\s");
				maxASize = Math.min(Math.max(Integer.parseInt(split[0]), maxASize), MAX_THRESHOLD);
				maxBSize = Math.min(Math.max(Integer.parseInt(split[1]), maxBSize), MAX_THRESHOLD);
				
				if (Integer.parseInt(split[0]) != 1 || Integer.parseInt(split[1]) != 1)
					numOfCliquesExcl++;
				
				numOfCliques++;
								
				line = reader.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public Vector<Vector<Biclique>> getBicliquesTree() {	return bicliquesTree;	}
	public Vector<Biclique> getBicliques() {	return bicliques;	}

	/**
	 * Create a new biclique network if the tree selection 
	 * is not null
	 */
	public void createCommunityNetwork()
	{
		if (tree.getSelectionPath() != null)
			new CommunityGraph(this, win.getInfoFile());
	}

	/**
	 * Uses the same overlap test as createOverlapMatrix. It first records the qualifying pairs per
	 * (a,b) cell, then merges each cell into communities, freeing each cell once it is written.
	 */
	public void createOverlapMatrix2(ProgWin pw)
	{
		long t1 = System.currentTimeMillis();
		// The passes append to COMMS_TEMP, so a file left by a run that stopped early goes first.
		new File(COMMS_TEMP).delete();
		pw.setTextAreaHeader("Creating overlap matrix...");
		
		pw.setValue(0);
		
		// Store the size of each biclique to compare against
		NumberPair [] diagonals = new NumberPair[bicliques.size()];
		for (int i = 0; i < diagonals.length; i++)
			diagonals[i] = null;
		
		// Store the biclique pairs that overlap at each (a,b) threshold pair
		Vector[][] abMatrix = new Vector[maxASize][maxBSize];
		for (int i = 0; i < maxASize; i++)
		{
			for (int j = 0; j < maxBSize; j++)
				abMatrix[i][j] = null;
		}
		
		for (int i = 0; i < bicliques.size(); i++)
		{
			int [] upper = bicliques.get(i).getBicliqueUpper();
			int [] lower = bicliques.get(i).getBicliqueLower();
			// Only the bicliques after i are compared, so each pair is seen once
			int j = i ;
			
			//store the vertices of the current biclique for faster access later
			HashSet<Integer> currentUpperSet = new HashSet<Integer>();
			HashSet<Integer> currentLowerSet = new HashSet<Integer>();
			
			for (int k = 0; k < upper.length; k++)
				currentUpperSet.add(new Integer(upper[k]));
			
			for (int k = 0; k < lower.length; k++)
				currentLowerSet.add(new Integer(lower[k]));
			
			if (upper.length >= minThresholdA && lower.length >= minThresholdB)
			{
				if (diagonals[i] == null)
					diagonals[i] = new NumberPair(upper.length, lower.length);
			}
			
			j++;
			for ( ; j < bicliques.size(); j++)
			{
				int [] upper2 = bicliques.get(j).getBicliqueUpper();
				int [] lower2 = bicliques.get(j).getBicliqueLower();
				
				if (upper2.length >= minThresholdA && lower2.length >= minThresholdB)
				{
					if (diagonals[j] == null)
						diagonals[j] = new NumberPair(upper2.length, lower2.length);	
				}
				
				/*
				 * Find the intersection size of both the A vertices (upper)
				 * and the B vertices (lower)
				 */
				int upperCount = 0;
				int lowerCount = 0;
				for ( int k = 0; k < upper2.length; k++)
				{
					if (currentUpperSet.contains(new Integer(upper2[k])))
						upperCount++;
				}

				for (int k = 0; k < lower2.length; k++)
				{
					if (currentLowerSet.contains(new Integer(lower2[k])))
							lowerCount++;
				}
				
				// The three alternatives together mean at least one of the two overlaps is
				// non-zero.
				if (upperCount >= minThresholdA-1 && lowerCount >= minThresholdB-1 &&
					((upperCount > 0 && lowerCount > 0) || 
					 (upperCount > 0 && lowerCount == 0) || 
					 (upperCount == 0 && lowerCount > 0)))
				{	
					NumberPair ijPair = new NumberPair(upperCount, lowerCount);
					NumberPair jjPair = new NumberPair(upper2.length, lower2.length);
					
					if (diagonals[j] != null)
					{
						// A pair can only qualify at thresholds whose a-1 does not exceed the
						// overlap and whose a does not exceed j's size. Example: an overlap of 3
						// on A and 5 A vertices in j give aMax 4.
						int aMax = Math.min(ijPair.getA()+1, jjPair.getA());
						int bMax = Math.min(ijPair.getB()+1, jjPair.getB());
						
						//enforce that we will only check A, B up to 20
						aMax = Math.min(aMax, MAX_THRESHOLD);
						bMax = Math.min(bMax, MAX_THRESHOLD);
						
						int maxA = 0;
						int maxB = 0;
						
						for (int a = 1; a <= aMax; a++)
						{
							for (int b = 1; b <= bMax; b++)
							{
								// (1,1) is skipped, so b starts at 2 on the first row.
								if (a == 1 && b == 1)
									b = 2;

								/*
								 * Check to see that the original bicliques reach the current
								 * (a,b) threshold pair combination
								 */
								if (upper.length >= a && lower.length >= b)
								{
									/*
									 * Check whether or not the edges are at least
									 * a-1 and b-1 or not
									 */
									if (upper2.length >= a && lower2.length >= b && upperCount >= a-1 && lowerCount >= b-1)
									{
										if (abMatrix[a-1][b-1] == null)
											abMatrix[a-1][b-1] = new Vector<NumberPair>();
										
										// Pairs go to cell [a-1][b-1]; the written header adds 1
										// back.
										abMatrix[a-1][b-1].add(new NumberPair(i, j));
										
										maxA = Math.max(a-1, maxA);
										maxB = Math.max(b-1, maxB);
									}
								}
							}
							System.out.println("(" + i + "," + j + ") " + upper.length + "\t" + lower.length + "\t" + upper2.length + "\t" + lower2.length + "\t" + 
												maxA + "\t" + maxB);
						}
						System.out.println("final (" + i + "," + j + ") " + upper.length + "\t" + lower.length + "\t" + upper2.length + "\t" + lower2.length + "\t" + 
								upperCount + "\t" + lowerCount + "\n");						
					}	
				}
			}
			
			double k = i;
			double l = bicliques.size();
			double progress = (100.0d * k) / l;		
			int p = Math.min((int) progress, 100);
			pw.setValue(p);
		}
		
		long t2 = System.currentTimeMillis();
		System.out.println("Overlap: " + (t2-t1));
		
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter("times.txt", true));
			writer.write("Overlap: " + (t2-t1) + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		diagonals = null;
		
		pw.setTextAreaHeader("Creating communities...");
		pw.setValue(0);
		double kk = 0;
		double l = maxASize * maxBSize;
		
		System.out.println("first done");
		
		/*
		 * For each (a,b) threshold pair, merge the stored biclique pairs
		 * into communities: pairs sharing a biclique end up in the same
		 * community.
		 */
		for (int a = 0; a < maxASize; a++)
		{
			for (int b = 0; b < maxBSize; b++)
			{
				long free = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
				System.out.println("Free Memory: " + free);
				
				
				double progress = (100.0d * kk) / l;		
				int p = Math.min((int) progress, 100);
				pw.setValue(p);
				kk++;
				
				if (abMatrix[a][b] != null)
				{
					//each HashSet holds the biclique locations
					//in the overall bicliques Vector
					//for this particular community
					Vector<HashSet<Integer>> com = new Vector<HashSet<Integer>>();

	
					for (int k = 0; k < abMatrix[a][b].size(); k++)
					{
						System.out.println(k + "/" + abMatrix[a][b].size() + " (" + a + "," + b + ")");
						
						
						int i = ((NumberPair) abMatrix[a][b].get(k)).getA(); 
						int j = ((NumberPair) abMatrix[a][b].get(k)).getB();	
						// Cleared as soon as it is read, to free memory in large cells.
						abMatrix[a][b].set(k, null);
						
						if (com.size() > 0)
						{
							boolean found = false;
							
							for (int c = 0; c < com.size(); c++)
							{
								// The sets stay disjoint, so i and j can each be in at most one
								// set. Merging the first match with at most one later match is
								// therefore enough.
								if (com.get(c).contains(i) || com.get(c).contains(j))
								{
									boolean found2 = false;
									
									for (int d = c+1; d < com.size(); d++)
									{
										if (com.get(d).contains(i) || com.get(d).contains(j))
										{	
											// Removing index d, which comes after c, leaves c
											// pointing at the same set.
											HashSet<Integer> set = com.remove(d);
											set.add(i);
											set.add(j);
											com.get(c).addAll(set);
											found2 = true;
											break;
										}
									}
									
									if (!found2)
									{
										com.get(c).add(i);
										com.get(c).add(j);
									}
									
									found = true;
									break;
								}
							}
							
							if (!found)
							{
								HashSet<Integer> set = new HashSet<Integer>();
								set.add(i); set.add(j);
								com.add(set);
							}
						}
						else
						{
							HashSet<Integer> set = new HashSet<Integer>();
							set.add(i); set.add(j);
							com.add(set);
						}
					}
					
					Vector<Collection<Integer>> cs = new Vector<Collection<Integer>>();
					Iterator<HashSet<Integer>> it = com.iterator();
					
					while (it.hasNext())
					{
						Set<Integer> gg = it.next();
						// Sets of one biclique are not communities and are not written.
						if (gg.size() > 1)
							cs.add(gg);
					}
					
					if (cs.size() > 0)
					{
						try {
							BufferedWriter writer = new BufferedWriter(new FileWriter(COMMS_TEMP, true));
							// Cell indexes are zero-based while thresholds start at 1.
							NumberPair np = new NumberPair(a+1, b+1);
							writer.write(np.toString() + "\n");
							writer.write(cs.size() + "\n");
							
							for (int i = 0; i < cs.size(); i++)
							{
								Integer [] ii = cs.get(i).toArray(new Integer[0]);
								
								String s = "";
								
								for (int j = 0; j < ii.length; j++)
									s += ii[j] + "\t"; 
								
								s = s.trim();
								
								writer.write(s + "\n");
							}
							
							writer.write("\n");
							
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				abMatrix[a][b] = null;
			}
		}
	}
	
	/***************************************************************************
	 * Create the overlap matrix of the bicliques vector. For each biclique,
	 * loop over the next ones and compute the intersection of A and B vertex
	 * locations. The number of matches for each category and each index is
	 * stored in an IndexVectorPair for quick id location so comparisons don't
	 * have to be made again.
	 * 
	 * @param pw
	 *            Progress window to update during process
	 ***************************************************************************/
	public void createOverlapMatrix(ProgWin pw) 
	{
		long t1 = System.currentTimeMillis();
		// The passes append to COMMS_TEMP, so a file left by a run that stopped early goes first.
		new File(COMMS_TEMP).delete();
		pw.setTextAreaHeader("Creating overlap matrix...");

		pw.setValue(0);
		
		// Store the size of each biclique to compare against
		NumberPair[] diagonals = new NumberPair[bicliques.size()];
		for (int i = 0; i < diagonals.length; i++)
			diagonals[i] = null;

		//size of the overlap for each community along A and B
		Vector<IndexVectorPair> upperPairs = new Vector<IndexVectorPair>();
		Vector<IndexVectorPair> lowerPairs = new Vector<IndexVectorPair>();
		
		for (int i = 0; i < bicliques.size(); i++) {
			int[] upper = bicliques.get(i).getBicliqueUpper();
			int[] lower = bicliques.get(i).getBicliqueLower();
			// Only the bicliques after i are compared, so each pair is seen once
			int j = i;

			//store the vertices of the current biclique for faster access later
			HashSet<Integer> currentUpperSet = new HashSet<Integer>();
			HashSet<Integer> currentLowerSet = new HashSet<Integer>();

			for (int k = 0; k < upper.length; k++)
				currentUpperSet.add(new Integer(upper[k]));

			for (int k = 0; k < lower.length; k++)
				currentLowerSet.add(new Integer(lower[k]));
		
			/*
			 * Store the number of overlaps the current biclique has 
			 * along it's A and B dimensions
			 */
			Vector<NumberPair> upperCounts = new Vector<NumberPair>();
			Vector<NumberPair> lowerCounts = new Vector<NumberPair>();

			if (upper.length >= minThresholdA && lower.length >= minThresholdB)
			{
				if (diagonals[i] == null)
					diagonals[i] = new NumberPair(upper.length, lower.length);	
				
				// The own-size entry at index i marks i as meeting the minimum thresholds; later
				// lookups read 0 for bicliques that do not.
				upperCounts.add(new NumberPair(i, upper.length));
				lowerCounts.add(new NumberPair(i, lower.length));
			}
				
			j++;
			for (; j < bicliques.size(); j++) {
				int[] upper2 = bicliques.get(j).getBicliqueUpper();
				int[] lower2 = bicliques.get(j).getBicliqueLower();
								
				if (upper2.length >= minThresholdA && lower2.length >= minThresholdB)
				{
					if (diagonals[j] == null)
						diagonals[j] = new NumberPair(upper2.length, lower2.length);	
				}
				
				/*
				 * Find the intersection size of both the A vertices (upper)
				 * and the B vertices (lower)
				 */
				int upperCount = 0;
				int lowerCount = 0;
				for (int k = 0; k < upper2.length; k++) {
					if (currentUpperSet.contains(new Integer(upper2[k])))
						upperCount++;
				}

				for (int k = 0; k < lower2.length; k++) {
					if (currentLowerSet.contains(new Integer(lower2[k])))
						lowerCount++;
				}

				/*
				 * If the overlap for A and B is at least one of the minimum
				 * threshold, i.e. 1x1 and the values are either larger than one
				 * or equal to one but with one being non-zero, then we want to
				 * save the overlap. If both are zero, we don't save.
				 */
				if (upperCount >= minThresholdA-1 && lowerCount >= minThresholdB-1 && 
					((upperCount > 0 && lowerCount > 0) || 
					(upperCount > 0 && lowerCount == 0) || 
					(upperCount == 0 && lowerCount > 0))) {
					
					// Only non-zero overlaps are stored, so absent entries of the sparse vectors
					// read as 0.
					if (upperCount > 0)
						upperCounts.add(new NumberPair(j, upperCount));
					if (lowerCount > 0)
						lowerCounts.add(new NumberPair(j, lowerCount));
				}
			}

			// create the sparse vectors for the upper (A) intersections
			if (upperCounts.size() > 0) {
				// The vector length is the number of bicliques, so entry j stands for biclique j;
				// the capacity is the number of entries to set.
				SparseVector usv = new SparseVector(bicliques.size(), upperCounts.size());

				for (int k = 0; k < upperCounts.size(); k++) {
					NumberPair np = upperCounts.get(k);
					usv.set(np.getA(), np.getB());
				}

				upperPairs.add(new IndexVectorPair(i, usv));
			}

			// create the sparse vectors for the lower (B) intersections
			if (lowerCounts.size() > 0) {
				SparseVector lsv = new SparseVector(bicliques.size(), lowerCounts.size());

				for (int k = 0; k < lowerCounts.size(); k++) {
					NumberPair np = lowerCounts.get(k);
					lsv.set(np.getA(), np.getB());
				}

				lowerPairs.add(new IndexVectorPair(i, lsv));
			}

			double k = i;
			double l = bicliques.size();
			double progress = (100.0d * k) / l;
			int p = Math.min((int) progress, 100);
			pw.setValue(p);
		}

		long t2 = System.currentTimeMillis();
		System.out.println("Overlap: " + (t2 - t1));

		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter("times.txt", true));
			writer.write("Overlap: " + (t2 - t1) + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		pw.setTextAreaHeader("Creating communities...");
		pw.setValue(0);

		System.out.println("first done");
		/*
		 * For each (a,b) threshold pair, loop through each biclique, color, for
		 * example, (a,b) the same if they overlap by at least a-1 on A and b-1
		 * on B. Continue until we've looked at all communities overlapping at
		 * each threshold pair.
		 */
		System.out.println("sizes: " + upperPairs.size() + "," + lowerPairs.size());
		
		for (int a = 1; a <= maxASize; a++) {
			for (int b = 1; b <= maxBSize; b++) {
				// (1,1) is skipped, so b starts at 2 when a is 1.
				if (a == 1 && b == 1)
					b = 2;

				System.out.println(a + "," + b);

				//each HashSet holds the biclique locations
				//in the overall bicliques Vector
				//for this particular community
				Vector<HashSet<Integer>> com = new Vector<HashSet<Integer>>();

				/*
				 * For each biclique, loop through the following ones to compare
				 * A and B vertex locations
				 */
				for (int i = 0; i < upperPairs.size(); i++) {
					SparseVector upperSv = upperPairs.get(i).getVector();
					SparseVector lowerSv = lowerPairs.get(i).getVector();

					/*
					 * If the current biclique reaches the threshold being
					 * looked at
					 */
					if (upperSv.get(i) >= a && lowerSv.get(i) >= b) {
						
						Iterator<VectorEntry> upperIt = upperSv.iterator();
						Iterator<VectorEntry> lowerIt = lowerSv.iterator();
						
						// The two sparse iterators are walked in step. When their indexes differ,
						// each index is checked on its own with a lookup in the other vector. Once
						// one iterator runs out, the rest of the other is checked alone. A j may
						// be added more than once, which the sets absorb.
						while (upperIt.hasNext() || lowerIt.hasNext()) 
						{
							VectorEntry upperEntry = null;
							VectorEntry lowerEntry = null;
							
							if (upperIt.hasNext())
								upperEntry = upperIt.next();
							if (lowerIt.hasNext())
								lowerEntry = lowerIt.next();
							
							//if both iterators gave an entry
							if (upperEntry != null && lowerEntry != null)
							{
								int upperIndex = upperEntry.index();
								int lowerIndex = lowerEntry.index();

								//if they are the same index
								if (upperIndex == lowerIndex) 
								{
									// The iterators include entry i itself, so j may equal i; such
									// a pair makes a one-element set that is dropped before
									// writing.
									NumberPair np = diagonals[upperIndex];
									
									/*
									 * Check whether or not the current <i,j>
									 * location can reach the threshold and also
									 * that the overlap reaches at least a-1 and
									 * b-1
									 */
									if (np != null && np.getA() >= a && 
										np.getB() >= b && upperEntry.get() >= a - 1 && 
										lowerEntry.get() >= b - 1) 
									{
										int j = upperIndex;

										if (com.size() > 0) 
										{
											boolean found = false;

											for (int c = 0; c < com.size(); c++) 
											{
												if (com.get(c).contains(i) || com.get(c).contains(j)) 
												{
													boolean found2 = false;

													for (int d = c + 1; d < com
															.size(); d++) 
													{
														if (com.get(d).contains(i) || com.get(d).contains(j)) 
														{
															HashSet<Integer> set = com
																	.remove(d);
															set.add(i);
															set.add(j);
															com.get(c).addAll(
																	set);
															found2 = true;
															break;
														}
													}

													if (!found2) 
													{
														com.get(c).add(i);
														com.get(c).add(j);
													}

													found = true;
													break;
												}
											}

											if (!found) {
												HashSet<Integer> set = new HashSet<Integer>();
												set.add(i);
												set.add(j);
												com.add(set);
											}
										} else {
											HashSet<Integer> set = new HashSet<Integer>();
											set.add(i);
											set.add(j);
											com.add(set);
										}
									}
								}
								
								else
								{
									NumberPair upperNP = diagonals[upperIndex];
									NumberPair lowerNP = diagonals[lowerIndex];
									
									if (upperNP != null && upperNP.getA() >= a && 
										upperNP.getB() >= b && upperEntry.get() >= a - 1 && 
										lowerSv.get(upperIndex) >= b - 1) 
									{
										int j = upperIndex;

										if (com.size() > 0) 
										{
											boolean found = false;

											for (int c = 0; c < com.size(); c++) 
											{
												if (com.get(c).contains(i) || com.get(c).contains(j)) 
												{
													boolean found2 = false;

													for (int d = c + 1; d < com
															.size(); d++) 
													{
														if (com.get(d).contains(i) || com.get(d).contains(j)) 
														{
															HashSet<Integer> set = com
																	.remove(d);
															set.add(i);
															set.add(j);
															com.get(c).addAll(
																	set);
															found2 = true;
															break;
														}
													}

													if (!found2) 
													{
														com.get(c).add(i);
														com.get(c).add(j);
													}

													found = true;
													break;
												}
											}

											if (!found) {
												HashSet<Integer> set = new HashSet<Integer>();
												set.add(i);
												set.add(j);
												com.add(set);
											}
										} else {
											HashSet<Integer> set = new HashSet<Integer>();
											set.add(i);
											set.add(j);
											com.add(set);
										}
									}
									
									
									if (lowerNP != null && lowerNP.getA() >= a && 
										lowerNP.getB() >= b && upperSv.get(lowerIndex) >= a - 1 && 
										lowerEntry.get() >= b - 1) 
									{
										int j = lowerIndex;

										if (com.size() > 0) 
										{
											boolean found = false;

											for (int c = 0; c < com.size(); c++) 
											{
												if (com.get(c).contains(i) || com.get(c).contains(j)) 
												{
													boolean found2 = false;

													for (int d = c + 1; d < com
															.size(); d++) 
													{
														if (com.get(d).contains(i) || com.get(d).contains(j)) 
														{
															HashSet<Integer> set = com
																	.remove(d);
															set.add(i);
															set.add(j);
															com.get(c).addAll(
																	set);
															found2 = true;
															break;
														}
													}

													if (!found2) 
													{
														com.get(c).add(i);
														com.get(c).add(j);
													}

													found = true;
													break;
												}
											}

											if (!found) {
												HashSet<Integer> set = new HashSet<Integer>();
												set.add(i);
												set.add(j);
												com.add(set);
											}
										} else {
											HashSet<Integer> set = new HashSet<Integer>();
											set.add(i);
											set.add(j);
											com.add(set);
										}
									}
								}
							}							
							//we match on upper but not lower
							else if (upperEntry != null && lowerEntry == null)
							{
								int upperIndex = upperEntry.index();
								NumberPair upperNP = diagonals[upperIndex];
								
								if (upperNP != null && upperNP.getA() >= a && 
									upperNP.getB() >= b && upperEntry.get() >= a - 1 && 
									lowerSv.get(upperIndex) >= b - 1) 
								{
									int j = upperIndex;

									if (com.size() > 0) 
									{
										boolean found = false;

										for (int c = 0; c < com.size(); c++) 
										{
											if (com.get(c).contains(i) || com.get(c).contains(j)) 
											{
												boolean found2 = false;

												for (int d = c + 1; d < com
														.size(); d++) 
												{
													if (com.get(d).contains(i)
															|| com.get(d)
																	.contains(j)) {
														HashSet<Integer> set = com
																.remove(d);
														set.add(i);
														set.add(j);
														com.get(c).addAll(set);
														found2 = true;
														break;
													}
												}

												if (!found2) {
													com.get(c).add(i);
													com.get(c).add(j);
												}

												found = true;
												break;
											}
										}

										if (!found) {
											HashSet<Integer> set = new HashSet<Integer>();
											set.add(i);
											set.add(j);
											com.add(set);
										}
									} else {
										HashSet<Integer> set = new HashSet<Integer>();
										set.add(i);
										set.add(j);
										com.add(set);
									}
								}
							}
							
							//we match on lower but not upper
							else if (upperEntry == null && lowerEntry != null)
							{
								int lowerIndex = lowerEntry.index();
								NumberPair lowerNP = diagonals[lowerIndex];
								
								if (lowerNP != null && lowerNP.getA() >= a && 
									lowerNP.getB() >= b && upperSv.get(lowerIndex) >= a - 1 && 
									lowerEntry.get() >= b - 1) 
								{
									int j = lowerIndex;

									if (com.size() > 0) 
									{
										boolean found = false;

										for (int c = 0; c < com.size(); c++) 
										{
											if (com.get(c).contains(i) || com.get(c).contains(j)) 
											{
												boolean found2 = false;

												for (int d = c + 1; d < com
														.size(); d++) 
												{
													if (com.get(d).contains(i) || com.get(d).contains(j)) 
													{
														HashSet<Integer> set = com
																.remove(d);
														set.add(i);
														set.add(j);
														com.get(c).addAll(set);
														found2 = true;
														break;
													}
												}

												if (!found2) {
													com.get(c).add(i);
													com.get(c).add(j);
												}

												found = true;
												break;
											}
										}

										if (!found) {
											HashSet<Integer> set = new HashSet<Integer>();
											set.add(i);
											set.add(j);
											com.add(set);
										}
									} else {
										HashSet<Integer> set = new HashSet<Integer>();
										set.add(i);
										set.add(j);
										com.add(set);
									}
								}
							}
						}
					}	
				}

				Vector<Collection<Integer>> cs = new Vector<Collection<Integer>>();
				Iterator<HashSet<Integer>> it = com.iterator();

				while (it.hasNext()) {
					Set<Integer> gg = it.next();
					// Drops sets made only of a biclique paired with itself.
					if (gg.size() > 1)
						cs.add(gg);
				}

				if (cs.size() > 0) {
					try {
						BufferedWriter writer = new BufferedWriter(new FileWriter(COMMS_TEMP, true));
						// Thresholds here start at 1, so they are written as they are.
						NumberPair np = new NumberPair(a, b);
						writer.write(np.toString() + "\n");
						writer.write(cs.size() + "\n");

						for (int i = 0; i < cs.size(); i++) 
						{
							Integer[] ii = cs.get(i).toArray(new Integer[0]);

							String s = "";

							for (int j = 0; j < ii.length; j++)
								s += ii[j] + "\t";

							s = s.trim();

							writer.write(s + "\n");
						}

						writer.write("\n");

						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	* Occurs when a tree node is selected; it will open the tab
	* showing the community selected based on tree path of selected node
	*/
	public void valueChanged(TreeSelectionEvent e) 
	{
		// The graph view stays hidden until the first selection.
		if (firstTime) 
		{
			firstTime = false;
			graph.getVV().setVisible(true);
		}
		
		vcList.clearList();
		graph.getVV().getPickedVertexState().clear();
		graph.getVV().getPickedEdgeState().clear();
		
		if (upperTabs.getBicliquesList() != null &&
			upperTabs.getBicliquesList().getSelectedValues().length > 0) {
			upperTabs.getBicliquesList().clearSelection();
			lowerTabs.getBicliquesList().clearSelection();
			graph.getVV().getPickedVertexState().clear();
			graph.getVV().getPickedEdgeState().clear();
		}
		
		TreePath[] paths = e.getPaths();

		if (paths == null) return;

		for (int i = 0; i < paths.length; i++) 
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			
			// Only leaves hold Community objects; threshold-pair nodes are ignored.
			if (!node.isLeaf()) continue;
			
			Community comm = (Community) node.getUserObject();
			
			if (!e.isAddedPath(i)) 
			{
				// The title must be built exactly as in addTab, or no tab matches.
				upperTabs.removeTab(comm.getID() + ". (" + node.getParent().toString() + ")");
				lowerTabs.removeTab(comm.getID() + ". (" + node.getParent().toString() + ")");
				
				// Closing the last tab also empties the graph view.
				if (upperTabs.getTabbedPane().getTabCount() == 0) 
					graph.clearGraph();
			} 
			else
			{
				boolean allowed = true;
				
				// The check applies at 100 nodes or more, and only an explicit No stops the
				// opening.
				if (comm.getNumOfTotalNodes() >= BiCliqueWin.WARNING_NODESIZE) 
				{
					int choice = JOptionPane.showConfirmDialog(win, "Are you sure you wish\n" + " to open the following community?\nIt contains more than 100 nodes", "Large community", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (choice == JOptionPane.NO_OPTION)
						allowed = false;
				}
				
				if (allowed) 
				{
					// Display the biclique in the graph view
					graph.changeGraph(graph.createBiclique(comm.getBicliques()));

					Collection<VertexObj> nodes = graph.getGraph().getVertices();
					Iterator<VertexObj> it = nodes.iterator();

					Vector<VertexObj> vas = new Vector<VertexObj>();
					Vector<VertexObj> vbs = new Vector<VertexObj>();

					while (it.hasNext())
					{
						VertexObj v = it.next();

						if (v.isVertexA())
							vas.add(v);
						else
							vbs.add(v);
					}

					// Lay out the A and B vertices of the new graph
					graph.setVertexLocations(vas.size(), vbs.size());

					// Create the JLists of vertices/edges
					JList verticesA = new JList(vas);
					JList verticesB = new JList(vbs);

					// Format the lists
					verticesA.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK), "Vertices", TitledBorder.CENTER, TitledBorder.TOP));
					verticesB.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK), "Vertices", TitledBorder.CENTER, TitledBorder.TOP));

					// Create JList of all the edges in the graph
					Vector<EdgeObj> list = new Vector<EdgeObj>(graph.getGraph().getEdges());
					JList edgesA = new JList(list);
					JList edgesB = new JList(list);

					// Format the lists
					edgesA.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK), "Edges", TitledBorder.CENTER, TitledBorder.TOP));
					edgesB.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK), "Edges", TitledBorder.CENTER, TitledBorder.TOP));
					
					JList bicliquesA = new JList(comm.getBicliques());
					JList bicliquesB = new JList(comm.getBicliques());
					
					// Format the lists
					bicliquesA.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK), "Bicliques", TitledBorder.CENTER, TitledBorder.TOP));
					bicliquesB.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK), "Bicliques", TitledBorder.CENTER, TitledBorder.TOP));
					
					// Create the tab in the tabbed pane with a given name
					upperTabs.addTab(comm.getID() + ". (" + node.getParent().toString() + ")", verticesA, edgesA, bicliquesA, graph);
					lowerTabs.addTab(comm.getID() + ". (" + node.getParent().toString() + ")", verticesB, edgesB, bicliquesB, graph);
				} 
				else 
					tree.removeSelectionPath(paths[i]);
			}
		}
	}
	
	
	/**
	* Class which contains a method which changes the tool tip
	* Relies on default tree cell renderer, so just gets the component
	* and sets the text to what is displayed (makes sure that the tool tip
	* is only displayed if it is a leaf and not for the root node name
	*/
	private class TreeMenuRenderer extends DefaultTreeCellRenderer 
	{
		static final long serialVersionUID = 52341L;

		public TreeMenuRenderer() {}
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
		{	
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			
			// Non-leaf rows get a null tip so they show none. The renderer is reused across rows,
			// so the tip must be set every time.
			if (leaf) 
				setToolTipText(value.toString());
            else 
            	setToolTipText(null); 

            return this;
		}
	}
}
