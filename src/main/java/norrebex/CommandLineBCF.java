/*
 * Runs the biclique community pipeline from command-line arguments and fills a shared size
 * histogram. When no "<input>_files" cache directory exists, runBCF runs LCM, builds a
 * CommandTree, runs its overlap pass and then its tree pass, and saves the cache. In every "-o"
 * run it then counts biclique sizes from the ".sz" file into the static histogram, which the
 * constructor resets.
 */
package norrebex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CommandLineBCF {
	private CommandTree tree;
	private InfoFile infoFile;
	public static final int MAX_HISTOGRAM_SIZE = 15;
	/**
	 * Cell [a-1][b-1] counts bicliques with a upper and b lower nodes. Sizes above
	 * MAX_HISTOGRAM_SIZE fold into the last row or column.
	 */
	public static int[][] histogramMatrix;
	public static int maxHistogramValue;
	
	public CommandLineBCF() {
		histogramMatrix = new int[MAX_HISTOGRAM_SIZE][MAX_HISTOGRAM_SIZE];
		for (int i = 0; i < MAX_HISTOGRAM_SIZE; i++)
			for (int j = 0; j < MAX_HISTOGRAM_SIZE; j++)
				histogramMatrix[i][j] = 0;
		maxHistogramValue = 0;
	}
	
	public void runBCF(String[] args) {
		if(args[0].startsWith("-")) {
			if(args[0].startsWith("-o")) {
				long t1 = System.currentTimeMillis();
				// args[1] is the input file. "-oi" adds two id files, and "-oit" adds min A, min
				// B, max A and max B. Both longer flags also start with "-o", so each reads the
				// shorter flags' arguments first.
				int argsIndex = 1;
				File f = new File(args[argsIndex]);
				String fileName = f.getPath();
				argsIndex++;
				String idFileA = null, idFileB = null;
				File cacheDir = new File(fileName+"_files");
				if(args[0].startsWith("-oi")) {
					// Positions are still consumed when the cache exists, which keeps later
					// arguments aligned.
					idFileA = (!cacheDir.exists()) ? args[argsIndex] : null;
					argsIndex++;
					idFileB = (!cacheDir.exists()) ? args[argsIndex] : null;
					argsIndex++;
				}
				// Without thresholds ("-o", "-oi") every biclique is kept: at least 1 node a side, no maximum.
				String minThresA = "1",  minThresB = "1", maxThresA = String.valueOf(Integer.MAX_VALUE), maxThresB = maxThresA;
				if(args[0].startsWith("-oit")) {
					minThresA = (!cacheDir.exists()) ? args[argsIndex] : null;
					argsIndex++;
					minThresB = (!cacheDir.exists()) ? args[argsIndex] : null;
					argsIndex++;
					maxThresA = (!cacheDir.exists()) ? args[argsIndex] : null;
					// A maximum of -1 means no upper bound.
					maxThresA = ("-1".equals(maxThresA))? String.valueOf(Integer.MAX_VALUE): maxThresA;
					argsIndex++;
					maxThresB = (!cacheDir.exists()) ? args[argsIndex] : null;
					maxThresB = ("-1".equals(maxThresB))? String.valueOf(Integer.MAX_VALUE): maxThresB;
					argsIndex++;
				}
				//run lcm and build the communities unless cache files exist
				String name = fileName;
				// Only an extension after a non-leading dot is dropped: "data/g.txt" gives
				// "data/g.sz" and "data/g.bi".
				int index = name.lastIndexOf(".");
				if (index > 0) 
					name = name.substring(0, index);
				String size = name + ".sz";
				if(!cacheDir.exists()) {
					String bigraph = name + ".bi";
					LCM.runLCM(null,fileName, bigraph, size, Integer.parseInt(minThresA), Integer.parseInt(minThresB), Integer.parseInt(maxThresA),Integer.parseInt(maxThresB),true);
					tree = new CommandTree(size, bigraph, Integer.parseInt(minThresA), Integer.parseInt(minThresB), Integer.parseInt(maxThresA),Integer.parseInt(maxThresB));
					// The overlap pass writes the temp community file that createTree reads, so
					// this order is required.
					tree.createOverlapMatrix2();
					infoFile = new InfoFile(idFileA, idFileB, null);
					tree.createTree(infoFile);
					CacheFilesSaver cfm = new CacheFilesSaver(fileName, tree.getChildren(), tree.getCommunitiesTree(), tree.getBicliques(), infoFile);
					cfm.createCacheFiles();
				}
				createHistogramMatrix(size);
				long t2 = System.currentTimeMillis();
				// tree is set only when the pipeline ran, so a cached run prints no time.
				if(tree != null) {
					System.out.println();
					System.out.println("Time elapsed: " + (t2-t1));
				}
			}
		}
	}
	
	private void createHistogramMatrix(String sz) {
		try (BufferedReader reader = new BufferedReader(new FileReader(sz))) {
			String line = reader.readLine();
			
			while(line != null) {
				String[] splitLine = line.split("\\s");
				int a = Integer.parseInt(splitLine[0]);
				int b = Integer.parseInt(splitLine[1]);
				if(a > MAX_HISTOGRAM_SIZE)	
					a = MAX_HISTOGRAM_SIZE;
				if(b > MAX_HISTOGRAM_SIZE) 
					b = MAX_HISTOGRAM_SIZE;
				// Example: the line "3 20" caps b to 15 and increments cell [2][14].
				histogramMatrix[a-1][b-1]++;
				maxHistogramValue = Math.max(maxHistogramValue, histogramMatrix[a-1][b-1]);
				line = reader.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
