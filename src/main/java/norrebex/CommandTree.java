/*
 * Groups the bicliques from a biclique file into communities for each (a,b) size. The constructor
 * reads the size file for the largest sizes and loads the bicliques that pass the thresholds.
 * createOverlapMatrix2 must run before createTree: it writes the temp file "comms.tmp", which
 * createTree parses into sorted community sets, child labels and biclique lists, then deletes. The
 * getters expose the biclique list, the community tree and the labels.
 */
package norrebex;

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

public class CommandTree {
	private String sizeFile;
	private String bicliqueFile;
	private Vector<Biclique> bicliques;
	private Vector<TreeSet<Community>> communitiesTree;
	private Vector<Vector<Biclique>> bicliquesTree; 
	/**
	 * These are the largest upper and lower sizes in the size file, capped at MAX_THRESHOLD, and
	 * they size the overlap matrix.
	 */
	private int maxASize = 0, maxBSize = 0;
	/**
	 * This is the cap on tested sizes.
	 */
	private final int MAX_THRESHOLD = 20;
	private final String COMMS_TEMP = "comms.tmp";
	private int minThresholdA, minThresholdB, maxThresholdA, maxThresholdB;
	/**
	 * findMaxSizes counts every size line and, separately, the lines not of size 1x1.
	 */
	private int numOfCliques = 0, numOfCliquesExcl = 0;
	private boolean isTypeASorting;
	private Vector<String> children;
	
	public CommandTree (String sz, String bi, int minThresA, int minThresB, int maxThresA, int maxThresB) {
		sizeFile = sz;
		bicliqueFile = bi;
		bicliques = new Vector<Biclique>();
		bicliquesTree = new Vector<Vector<Biclique>>();
		communitiesTree = new Vector<TreeSet<Community>>();
		children = new Vector<String>();
		minThresholdA = minThresA;
		minThresholdB = minThresB;
		maxThresholdA = maxThresA;
		maxThresholdB = maxThresB;
		readBicliqueFile();
		isTypeASorting = true;
	}
	
	/* read bicliques within the thresholds and create a list for them
	 */
	private void readBicliqueFile() {
		// Each record is three lines: upper node ids, lower node ids and a line that is skipped.
		// findMaxSizes runs first so the matrix bounds are set before the overlap pass.
		System.out.println("Reading biclique file...");
		bicliques = new Vector<Biclique>();
		System.out.println("0%");
		findMaxSizes();
		try (BufferedReader reader = new BufferedReader(new FileReader(bicliqueFile))) {
			//monitor file progress
			File ff = new File(bicliqueFile);
			double fileSize = ff.length();
			double bytesLeft = fileSize;
			String line = "";
			while(line != null) {
				line = reader.readLine();
				if(line == null) 
					break;
				// Each line subtracts its byte count plus two for the line end, so progress is an
				// estimate clamped to 100.
				bytesLeft -= line.getBytes().length + 2;
				String [] upper = line.split("\\s");
				line = reader.readLine();
				bytesLeft -= line.getBytes().length + 2;
				String [] lower = line.split("\\s");
				String sizeString = "k=" + upper.length + "," + lower.length;
				
				int [] bicliqueUpper = new int[upper.length];
				int [] bicliqueLower = new int[lower.length];
				// Records outside the min/max bounds on either side are dropped, and their arrays
				// go unused.
				if(upper.length >= this.minThresholdA && lower.length >= this.minThresholdB && upper.length <= this.maxThresholdA && lower.length <= this.maxThresholdB) {
					//create biclique arrays
					for(int i=0; i<upper.length; i++)
						bicliqueUpper[i] = Integer.parseInt(upper[i]);
					for(int i=0; i<lower.length; i++)
						bicliqueLower[i] = Integer.parseInt(lower[i]);
				
					// The id is the position in the kept list, not in the file. That keeps ids
					// dense and matching the indices that the temp file holds and createTree
					// resolves with bicliques.get.
					int id = bicliques.size();
					Biclique bn = new Biclique(id, bicliqueUpper, bicliqueLower, sizeString);
					
					bicliques.add(bn);
				}
				line = reader.readLine();
				bytesLeft -= line.getBytes().length + 2;
				if(bytesLeft > 0) {
					double progress = 100*(fileSize-bytesLeft)/fileSize;
					int p = Math.min((int)progress, 100);
					System.out.println("" + p + "%");
				} else {
					System.out.println("100%");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Vector<TreeSet<Community>> getCommunitiesTree() {
		return communitiesTree;
	}
	
	public Vector<Biclique> getBicliques() {
		return bicliques;
	}
	
	public Vector<String> getChildren() {
		return children;
	}
	
	public void createTree(InfoFile info) {
		System.out.println("Creating tree menu...");
		System.out.println("0%");
		File tmpFile = new File(COMMS_TEMP);
		double fileSize = tmpFile.length();
		double bytesLeft = fileSize;
		// Community ids keep counting across all size blocks, so each community in the tree has a
		// distinct id.
		int id = 0;
		// Each block is a "(a,b)" line, a community count, that many lines of tab-separated
		// biclique ids, and a blank line. One block appends one label, one sorted community set
		// and one biclique list at matching positions.
		try (BufferedReader reader = new BufferedReader(new FileReader(COMMS_TEMP))) {
			String line = "";
			while(line != null) {
				Vector<Biclique> bbcs = new Vector<Biclique>();
				TreeSet<Community> ccs = new TreeSet<Community>(new CommunityComparer());
				line = reader.readLine();
				if(line == null) 
					break;
				bytesLeft -= line.getBytes().length + 2;
				// Example: "(3,2)" becomes "3,2", giving the pair 3 and 2.
				line = line.replace("(", "");
				line = line.replace(")", "");
				String[] pair = line.split(",");
				NumberPair np = new NumberPair(Integer.parseInt(pair[0]), Integer.parseInt(pair[1]));
				
				CommunityTreeNode ctn = new CommunityTreeNode(np.getA(), np.getB());
				children.add(ctn.toString());
				line = reader.readLine();
				bytesLeft -= line.getBytes().length + 2;
				int numOfComms = Integer.parseInt(line);
				for(int i=0; i<numOfComms; i++) {
					Vector<Biclique> bcs = new Vector<Biclique>();
					line = reader.readLine();
					bytesLeft -= line.getBytes().length + 2;
					String [] splitLine = line.split("\\s");
					for(int j=0; j<splitLine.length; j++) {
						Biclique b = bicliques.get(Integer.parseInt(splitLine[j]));
						bcs.add(b);
						bbcs.add(b);
					}
					Community c = new Community(bcs, id, ctn.toString());
					id++;
					c.incrementVertexOccurs(info);
					ccs.add(c);	
				}
				line = reader.readLine();
				bytesLeft -= line.getBytes().length + 2;
				bicliquesTree.add(bbcs);
				communitiesTree.add(ccs);
				if(bytesLeft > 0) {
					double progress = 100*(fileSize-bytesLeft)/fileSize;
					int p = Math.min((int)progress, 100);
					System.out.println("" + p + "%");
				} else {
					System.out.println("100%");
				}
			}
			reader.close();
			// The temp file is removed once fully read. If it is missing, the process exits with
			// status 1.
			tmpFile.delete();
		} catch (FileNotFoundException e) {
			System.err.println("Error creating menu: " +COMMS_TEMP + " missing");
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
/*createOverlapMatrix2:
 * For each tested (a,b)-size (from 1x1 up to 20x20) collect the pairs of bicliques
 * that overlap enough for that size, then merge those pairs into communities of biclique ids.
 * When (a,b) is complete, the corresponding list of communities is appended to the temp file.
 */
	public void createOverlapMatrix2() {
		long t1 = System.currentTimeMillis();
		// The pass appends to COMMS_TEMP, so a file left by a run that stopped early goes first.
		new File(COMMS_TEMP).delete();
		System.out.println("Creating overlap matrix...");
		System.out.println("0%");

		// diagonals[k] is set once biclique k meets both minimum thresholds. A pair whose second
		// biclique has no entry adds nothing to the matrix.
		NumberPair [] diagonals = new NumberPair[bicliques.size()];
		for(int i=0; i<diagonals.length; i++)
			diagonals[i] = null;
		// Cell [a-1][b-1] collects index pairs (i,j), with i<j, of bicliques that qualify for size
		// (a,b). Cells are created only when first used.
		Vector [][] abMatrix = new Vector[maxASize][maxBSize];
		
		for(int i=0; i<maxASize; i++)
			for(int j=0; j<maxBSize; j++)
				abMatrix[i][j] = null;
		
		for(int i=0; i<bicliques.size(); i++) {
			int [] upper = bicliques.get(i).getBicliqueUpper();
			int [] lower = bicliques.get(i).getBicliqueLower();
			int j=i;
			// These sets let the shared-node counts against each later biclique be taken in one
			// pass over its arrays.
			HashSet<Integer> currentUpperSet = new HashSet<Integer>();
			HashSet<Integer> currentLowerSet = new HashSet<Integer>();
			
			for(int k=0; k<upper.length; k++)
				currentUpperSet.add(new Integer(upper[k]));
			for(int k=0; k<lower.length; k++)
				currentLowerSet.add(new Integer(lower[k]));
			
			//record diagonals, each only once
			if(upper.length >= this.minThresholdA && lower.length >= this.minThresholdB && diagonals[i] == null)
				diagonals[i] = new NumberPair(upper.length, lower.length);
			//map current biclique with all bicliques below to create abMatrix
			j++;
			for(; j<bicliques.size(); j++) {
				int [] upper2 = bicliques.get(j).getBicliqueUpper();
				int [] lower2 = bicliques.get(j).getBicliqueLower();
	
				if(upper2.length >= this.minThresholdA && lower2.length >= this.minThresholdB && diagonals[j] == null)
					diagonals[j] = new NumberPair(upper2.length, lower2.length);
				
				int upperCount = 0, lowerCount = 0;
				for(int k=0; k<upper2.length; k++) 
					if(currentUpperSet.contains(new Integer(upper2[k]))) 
						upperCount++;
				for(int k=0; k<lower2.length; k++) 
					if(currentLowerSet.contains(new Integer(lower2[k]))) 
						lowerCount++;
				// A pair needs at least min-1 shared nodes on each side, the same a-1, b-1 overlap
				// rule used for every tested size.
				if(upperCount < this.minThresholdA-1 || lowerCount < this.minThresholdB-1) 
					continue;
				// Pairs sharing no node on either side are skipped even when the minimums allow
				// zero overlap.
				if(upperCount <= 0 && lowerCount <= 0)
					continue;
				else 
				{
					//place a new entry or append to the matrix
					NumberPair ijPair = new NumberPair(upperCount, lowerCount);
					NumberPair jjPair = new NumberPair(upper2.length, lower2.length);
					if(diagonals[j] != null) {
						// Tested sizes go no higher than one more than the shared count or the
						// second biclique's size, and no higher than 20.
						int aMax = Math.min(ijPair.getA()+1, jjPair.getA());
						int bMax = Math.min(ijPair.getB()+1, jjPair.getB());
						//cap at the largest tested size
						aMax = Math.min(aMax,MAX_THRESHOLD);
						bMax = Math.min(bMax,MAX_THRESHOLD);
						int maxA=0, maxB=0;
						for(int a=1; a<=aMax; a++) {
							for(int b=1; b<=bMax; b++) {
								// Size 1x1 is never tested, because b jumps to 2.
								if(a==1 && b==1) 
									b=2;
								// Example: sizes 3x2 and 4x2 sharing 2 upper and 1 lower node give
								// aMax 3 and bMax 2. The pair is then added to (1,2), (2,1),
								// (2,2), (3,1) and (3,2).
								if(upper.length >= a && lower.length >= b && upper2.length >= a && lower2.length >= b && upperCount >= a-1 && lowerCount >= b-1) {
									if(abMatrix[a-1][b-1] == null)
										abMatrix[a-1][b-1] = new Vector<NumberPair>();
									abMatrix[a-1][b-1].add(new NumberPair(i, j));
									// maxA and maxB only feed the trace lines printed below.
									maxA = Math.max(a-1, maxA);
									maxB = Math.max(b-1, maxB);
								}
							}
							System.out.println("("+i+","+j+") "+upper.length+"\t" +
							lower.length+"\t"+upper2.length+"\t"+lower2.length+"\t"+maxA+"\t"+maxB);
						}
						System.out.println("final ("+i+","+j+") "+upper.length+"\t" +
						lower.length+"\t"+upper2.length+"\t"+lower2.length+"\t"+upperCount+"\t"+lowerCount+"\n");
					}
				}
			}
			double k=i;
			double l =bicliques.size();
			double progress = 100*k/l;
			int p = Math.min((int)progress, 100);
			System.out.println("" + p + "%");
		}
		long t2 = System.currentTimeMillis();
		System.out.println("Overlap: " + (t2-t1));
		try {
			// The overlap time is appended to times.txt in the working directory.
			BufferedWriter writer = new BufferedWriter(new FileWriter("times.txt", true));
			writer.write("Overlap: " + (t2-t1) + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		diagonals = null;
		System.out.println("Creating communities...");
		System.out.println("0%");
		double kk = 0;
		double l = maxASize*maxBSize;
		//if the bicliques overlap at or above the given (a,b) minimum threshold sizes
		//then form communities for them
		System.out.println("first done");
		// Cells are visited by a, then b, so blocks reach the temp file, and then the tree, in
		// that order.
		for(int a=0; a<maxASize; a++) {
			for(int b=0; b<maxBSize; b++) {
				long free = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
				System.out.println("Free Memory: " + free);
				double progress = 100*kk/l;
				int p = Math.min((int)progress, 100);
				System.out.println("" + p + "%");
				kk++;
				if(abMatrix[a][b] == null) 
					continue;
				//pair up bicliques and combine into communities
				Vector<HashSet<Integer>> com = new Vector<HashSet<Integer>>();
				for(int k=0; k<abMatrix[a][b].size(); k++) {
					System.out.println("" + k + "/" + abMatrix[a][b].size() + " " + "("+a+","+b+")");
					int i = ((NumberPair)abMatrix[a][b].get(k)).getA();
					int j = ((NumberPair)abMatrix[a][b].get(k)).getB();
					// Each pair is cleared as soon as it is read, to lower memory on large cells.
					abMatrix[a][b].set(k, null); //free memory
					boolean found;
					if(com.size() > 0) {//search for an existing community
						found = false;
						// A pair joins the first community holding i or j. If a later community
						// also holds either, it is merged in, so a bridging pair joins two groups.
						// Example: {0,1} and {5,6} with pair (1,5) become {0,1,5,6}. At most one
						// later community is merged per pair.
						for(int c=0; c<com.size(); c++) {
							if(com.get(c).contains(i) || com.get(c).contains(j)) {
								//look for a later community also containing i or j
								//if found then merge it into this one
								boolean found2 = false;
								for(int d=c+1; d<com.size(); d++) {
									if(com.get(d).contains(i) || com.get(d).contains(j)) {
										HashSet<Integer> set = com.remove(d);
										set.add(i);
										set.add(j);
										com.get(c).addAll(set);
										found2 = true;
										break;
									}
								}
								//otherwise add the pair to this community
								if(!found2) {
									com.get(c).add(i);
									com.get(c).add(j);
								}
								found = true;
								break;
							}
						}
						//add as a new community
						if(!found) {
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
				//delete 1 sized communities and write all others to the temp file
				Vector<Collection<Integer>> cs = new Vector<Collection<Integer>>();
				Iterator<HashSet<Integer>> it3 = com.iterator(); 
				while(it3.hasNext()) {
					Set <Integer> gg = it3.next();
					// Only sets with more than one biclique id are written.
					if(gg.size() > 1) 
						cs.add(gg);
				}
				if(cs.size() > 0) {
					try {
						// Blocks are appended, so the delete at the start of this method keeps
						// separate runs from mixing.
						BufferedWriter writer = new BufferedWriter(new FileWriter(COMMS_TEMP, true));
						NumberPair np = new NumberPair(a+1, b+1);
						writer.write(np.toString() + "\n");
						writer.write(cs.size() + "\n");
						for(int i=0; i<cs.size(); i++) {
							Integer[] ii = cs.get(i).toArray(new Integer[0]);
							String s = "";
							for(int j=0; j<ii.length; j++) 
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
				// The finished cell is dropped so its list can be collected.
				abMatrix[a][b] = null;
			}
		}
	}
	
	private void findMaxSizes() {
		try (BufferedReader reader = new BufferedReader(new FileReader(sizeFile))) {
			String line = reader.readLine();
			String [] split;
			while(line != null) {
				split = line.split("\\s");
				// Example: the lines "25 3" and "4 7" give a maxASize of 20 (capped) and a
				// maxBSize of 7.
				maxASize = Math.min(Math.max(Integer.parseInt(split[0]), maxASize), MAX_THRESHOLD);
				maxBSize = Math.min(Math.max(Integer.parseInt(split[1]), maxBSize), MAX_THRESHOLD);
				//count cliques other than 1x1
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

}
