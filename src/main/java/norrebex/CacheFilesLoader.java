package norrebex;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.dotuseful.ui.tree.AutomatedTreeNode;
import org.dotuseful.ui.tree.SortedTreeNode;

/**
 * This class is used to create trees for communities and bicliques
 * and also the vertices of the (bipartite) graph. The methods in this class
 * read files that are located in the given directory, which
 * is created by using <code> CacheFilesSaver </code> class.
 * <p>
 * The method <code> createTreeMenu </code> needs a <code> SortedTreeNode </code>
 * which is the top node that contains all the other nodes in tree. Also, it needs
 * <code> Vector </code> objects for both communities and bicliques, which are
 * filled in the same order as the nodes are added to the tree.
 * A community might appear more than once in the tree.
 * 
 * @see CacheFilesSaver
 *
 */
public class CacheFilesLoader 
{
	/**
	 * Paths inside the cache directory; the names must match those used by CacheFilesSaver.
	 */
	private final String BICLIQUES;
	private ProgWin pw;
	private File directory;
	private final String COMM_BICLIQUES = "communities_bicliques";
	private final String VERTICES;
	
	/**
	 * Constructor for this class
	 */
	public CacheFilesLoader (String dir, ProgWin p)
	{
		directory = new File(dir);
		BICLIQUES = dir + "/" + "bicliques";
		VERTICES = dir + "/" + "vertices";
		pw = p;
	}
	
	/**
	 * Creates vertices from specific file.
	 * 
	 * @see CacheFilesSaver
	 * @see CacheFilesLoader#createVertices(Hashtable)
	 */
	public void init (BiCliqueWin win)
	{
		createVertices(win.getInfoFile().getIDToInfo());
	}
	
	/**
	 * Creates vertices from <code> VERTICES </code> file.
	 * The vertices that will be added will be properly put
	 * to <code> Hashtable </code> object <code> infoFile </code>.
	 * <p>
	 * This automatically connects the properties of vertices to
	 * correspond the vertices in the graph and in trees.
	 * 
	 * @param infoFile	the table the vertices are added to
	 */
	private void createVertices (Hashtable<IDNodeTypePair, VertexObj> infoFile)
	{
		pw.setTextAreaHeader("Creating vertices...");
		pw.setValue(0);
		try (BufferedReader reader = new BufferedReader(new FileReader (VERTICES)))
		{
			File ff = new File(VERTICES);
			double fileSize = ff.length();
			double bytesLeft = fileSize;
			String line = reader.readLine();
			while (line != null)
			{
				//Count the remaining bytes under all situations
				bytesLeft -= line.getBytes().length + 2;
				// The line is the ID, then whitespace, then tab-separated name, isVertexA, occurs,
				// "r,g,b" and shape. A line with no whitespace makes splitLine[1] throw
				// ArrayIndexOutOfBoundsException, which is not caught here.
				String[] splitLine = line.split("\\s", 2);
				String[] v_args = splitLine[1].split("\t");
				//Set vertex
				int a = Integer.parseInt(splitLine[0]);
				String name = v_args[0];
				// Only the exact text "true" marks an upper vertex.
				boolean vertexA = v_args[1].equals("true");
				int occurs = Integer.parseInt(v_args[2]);
				String[] rgb = v_args[3].split(",");
				Color c = new Color(Integer.parseInt(rgb[0]), 
									Integer.parseInt(rgb[1]), 
									Integer.parseInt(rgb[2]));
				String shape = v_args[4];
				VertexObj v = new VertexObj (name, a, vertexA, c, shape);
				v.setCliqueOccurs(occurs);
				//Add vertex to the hashtable
				IDNodeTypePair pa = new IDNodeTypePair (v.getID(), v.isVertexA());
				// The first entry for an (ID, side) key wins; vertices already in the table are
				// not overwritten.
				if (!(infoFile.containsKey(pa)))
				{
					infoFile.put(pa, v);
				}
				//Advance
				line = reader.readLine();
				if (bytesLeft > 0)
				{
					double progress = 100 * (fileSize-bytesLeft) / fileSize;
					int p = Math.min((int)progress, 100);
					pw.setValue(p);
				}
				else
				{
					pw.setValue(100);
				}
			}
		} catch (FileNotFoundException e) {
			// Errors are only printed; whatever was read so far stays in the table.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Create bicliques from <code> BICLIQUES </code> file. Every
	 * pair of lines is processed and added to <code> bicliques </code> vector
	 * as <code> Biclique </code> objects.
	 * <p>
	 * The format of lines in <code> BICLIQUES </code> file is that
	 * every consequent line has the upper nodes first followed by
	 * the lower nodes for that biclique.
	 * 
	 * @return the bicliques read from the file
	 */
	public Vector<Biclique> createBicliques ()
	{
		Vector<Biclique> bicliques = new Vector<Biclique> ();
		//Read the bicliques
		pw.setTextAreaHeader("Reading biclique file...");
		pw.setValue(0);
		try (BufferedReader reader = new BufferedReader(new FileReader (BICLIQUES)))
		{
			//Read all the bicliques from the biclique file to memory
			File ff = new File(BICLIQUES);
			double fileSize = ff.length();
			double bytesLeft = fileSize;
			String line = "";
			while (line != null)
			{
				// Lines come in pairs, upper then lower. A file ending after an upper line makes
				// the second readLine return null, and getBytes then throws NullPointerException.
				line = reader.readLine();
				if (line == null) break;
				//Count the remaining bytes under all situations (two
				//bytes for the newline characters).
				bytesLeft -= line.getBytes().length + 2;
				// Token 0 is the "i:" index prefix, hence length-1. split drops the trailing empty
				// string, so "3: 4 7 " gives upper {4,7}.
				String[] upper = line.split("\\s");
				line = reader.readLine();
				bytesLeft -= line.getBytes().length + 2;
				String[] lower = line.split("\\s");
				String sizeString = "k=" + (upper.length-1) + "," + (lower.length-1);
				int[] bicliqueUpper = new int [upper.length - 1];
				int[] bicliqueLower = new int [lower.length - 1];
				for (int i=1; i < upper.length; i++)
				{
					bicliqueUpper[i-1] = Integer.parseInt(upper[i]);
				}
				for (int i=1; i < lower.length; i++)
				{
					bicliqueLower[i-1] = Integer.parseInt(lower[i]);
				}
				// The ID is the position in the vector, which is the index the community files
				// refer to.
				int id = bicliques.size();
				Biclique bn = new Biclique (id, bicliqueUpper, bicliqueLower, sizeString);
				bicliques.add(bn);
				if (bytesLeft > 0)
				{
					double progress = 100 * (fileSize-bytesLeft) / fileSize;
					int p = Math.min((int)progress, 100);
					pw.setValue(p);
				}
				else
				{
					pw.setValue(100);
				}
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bicliques;
	}
	/**
	 * This method should only be run after creating the bicliques for
	 * the community. This is because code assumes bicliques have already
	 * been created for efficiency.
	 * 
	 * @param top	the top node of the tree menu
	 * 
	 * @see CommunityTreeNode
	 */
	public void createTreeMenu (SortedTreeNode top, Vector<TreeSet<Community>> communitiesTree, 
									Vector<Vector<Biclique>> bicliquesTree, Vector<Biclique> bicliques)
	{
		pw.setTextAreaHeader("Creating tree menu...");
		// listFiles returns null if the directory is missing. Every subdirectory must be named
		// "k=a,b" with integers, otherwise parsing throws. Plain files are skipped.
		File[] dirs = directory.listFiles();
		// Uses the same comparer as CacheFilesSaver, so the i-th directory here is the i-th
		// community set that was saved.
		TreeMap<NumberPair, File> files = new TreeMap<NumberPair, File>(new NumberPairComparer());
		double numOfKeys = dirs.length;
		double k = 0;
		// The saved community IDs are skipped on reading. Communities are renumbered from 0 in
		// directory order, then line order, across all levels.
		int id = 0;
		for (int i=0; i < dirs.length; i++)
		{
			if (dirs[i].isDirectory())
			{
				String s = dirs[i].getName();
				s = s.replace("k=", "");
				String[] split = s.split(",");
				NumberPair np = new NumberPair (Integer.parseInt(split[0]), Integer.parseInt(split[1]));
				files.put(np, dirs[i]);
			}
		}
		Iterator<NumberPair> it = files.keySet().iterator();
		while (it.hasNext()) 
		{
			NumberPair np = it.next();
			File d = files.get(np);
			CommunityTreeNode ctn = new CommunityTreeNode(np.getA(), np.getB());
			AutomatedTreeNode n = new AutomatedTreeNode (ctn);
			File commBicliques = new File (d, COMM_BICLIQUES);
			Vector<Biclique> bbcs = new Vector<Biclique>();
			//It is important to have the same comparer where creation
			//of Community objects and saving it. Otherwise, the ones
			//in the menu tree might be in different order as were the
			//ones when saved to Vector.
			TreeSet<Community> cs = new TreeSet<Community>(new CommunityComparer());
			try (BufferedReader reader = new BufferedReader(new FileReader(commBicliques)))
			{
				String line = reader.readLine();
				while (line != null)
				{
					Vector<Biclique> bcs = new Vector<Biclique>();
					String[] splitLine = line.split("\\s");
					for (int j=1; j < splitLine.length; j++)
					{
						// Needs the bicliques from createBicliques; an index outside that vector
						// throws.
						Biclique b = bicliques.get(Integer.parseInt(splitLine[j]));
						bcs.add(b);
						// Collects every biclique of this level, keeping repeats when a biclique
						// belongs to several communities.
						bbcs.add(b);
					}
					Community c = new Community (bcs, id, n.toString());
					id++;
					// A community that CommunityComparer treats as equal to one already added is
					// dropped.
					cs.add(c);
					line = reader.readLine();
				}
				Iterator<Community> itt = cs.iterator();
				while (itt.hasNext())
				{
					Community c = itt.next();
					AutomatedTreeNode nn = new AutomatedTreeNode (c);
					n.add(nn);
				}
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			//Add to the containers
			bicliquesTree.add(bbcs);
			communitiesTree.add(cs);
			top.add(n);
			// k is incremented afterwards, so four directories report 0, 25, 50 and 75. numOfKeys
			// also counts plain files.
			double progress = 100 * k / numOfKeys;
			int p = Math.min((int)progress, 100);
			pw.setValue(p);
			k++;
		}
	}
}
