package norrebex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class is used to save every detail about the visualisation
 * to use it faster in the future.
 * <p>
 * The files go to the directory named after the given file with
 * "_files" appended, which is the parent directory for the k=a,b dirs.
 * <p>
 * Also the biclique file is copied to <code> BICLIQUES </code>.
 * 
 * @see CacheFilesLoader
 *
 */
public class CacheFilesSaver 
{
	private File cacheDir;
	private Vector<String> children;
	private Vector<TreeSet<Community>> communityTree;
	private Vector<Biclique> bs;
	private InfoFile info;
	
	private final String COMM_BICLIQUES = "communities_bicliques";
	private final String VERTICES = "vertices";
	private final String BICLIQUES = "bicliques";
	
	/**
	 * Constructor for this class
	 */
	public CacheFilesSaver (String f, Vector<String> c, Vector<TreeSet<Community>> ct, Vector<Biclique> bbs, InfoFile g)
	{
		// mkdir creates only the last path level. Once the constructor has made the directory,
		// doesCacheFilesExist returns true even if createCacheFiles never ran.
		cacheDir = new File (f + "_files");
		children = c;
		communityTree = ct;
		bs = bbs;
		info = g;
		if (!doesCacheFilesExist())
			cacheDir.mkdir();
	}
	/**
	 * Main method for this class
	 */
	public void createCacheFiles ()
	{
		// The directories must exist before createCommFiles lists them.
		createCommDirs();
		createCommFiles();
		copyBicliqueFile ();
		createVerticesFile ();
	}
	/**
	 * Creates community directories according to:
	 * <code> cacheDir </code> + <code> children </code>.
	 */
	private void createCommDirs ()
	{
		for (int i=0; i<children.size(); i++)
		{
			// Names must have the form "k=a,b", because createCommFiles parses them back into
			// number pairs.
			File dir = new File (cacheDir, children.get(i));
			if (!dir.exists())
				dir.mkdir();
		}
		
	}
	/**
	 * Creates and writes to community directories of
	 * <code> Vector<TreeSet<Community>> <code/>
	 * The order is correctly mapped according to the
	 * k=a,b -notation of the dirs: we sort the dirs
	 * and then take tree sets in an ordered fashion and write them
	 * to them. Therefore, if there is any change in the order of
	 * creating the children of the tree and the order of tree node sets,
	 * there will be bugs.
	 * <p>
	 * The bicliques for every community are written to the <code>COMM_BICLIQUES</code>
	 * files.
	 */
	private void createCommFiles ()
	{
		// Any subdirectory already in cacheDir is counted too. communityTree needs one set per
		// directory, in NumberPairComparer order, or get(i) misaligns or throws.
		File[] files = cacheDir.listFiles();
		TreeMap<NumberPair, File> filesTree = new TreeMap<NumberPair, File>(new NumberPairComparer());
		for (int i=0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				String s = files[i].getName();
				s = s.replace("k=", "");
				String[] split = s.split(",");
				NumberPair np = new NumberPair (Integer.parseInt(split[0]), Integer.parseInt(split[1]));
				filesTree.put(np, files[i]);
			}
		}
		Iterator<NumberPair> it = filesTree.keySet().iterator();
		int i = 0;
		while (it.hasNext()) 
		{
			NumberPair np = it.next();
			File d = filesTree.get(np);
			File commFile = new File (d, COMM_BICLIQUES);
			try 
			{
				BufferedWriter writer = new BufferedWriter(new FileWriter (commFile));
				TreeSet<Community> comms = communityTree.get(i);
				Iterator<Community> itt = comms.iterator();
				while (itt.hasNext())
				{
					Community c = itt.next();
					// Each line reads "id: b1 b2 "; the loader skips the ID token and reads the
					// biclique indexes.
					writer.write(c.getID() + ": ");
					Vector<Biclique> bs = c.getBicliques();
					for (int k=0; k<bs.size(); k++)
					{
						writer.write(bs.get(k).getID() + " ");
					}
					writer.write("\n");
				}
				//Cleaner
				writer.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			i++;
		}
	}
	/**
	 * Create the vertices file from the hashtable data. The format
	 * of every line is one vertex in the following way:
	 * <code>int</code> id + tab + <code>String</code> name + 
	 * tab + <code>boolean</code> isVertexA + tab +
	 * <code>int</code> occurs + tab + <code>String</code> RGB -Color + tab + 
	 * <code>String</code>shape (filename) + "\n".
	 * Only vertices that occur in at least one biclique are written.
	 */
	private void createVerticesFile ()
	{
		try 
		{
			Iterator<IDNodeTypePair> it = info.getIDToInfo().keySet().iterator();
			BufferedWriter writer = new BufferedWriter(new FileWriter (cacheDir.getPath() + "/" + VERTICES));
			while (it.hasNext())
			{
				IDNodeTypePair p = it.next();
				VertexObj v = info.getIDToInfo().get(p);
				// Vertices that occur in no biclique are not written, so after loading,
				// createBiclique gives them placeholder vertices.
				if (info.getIDToInfo().get(p).getNumOfCliqueOccurs() > 0)
					writer.write(v.getID() + "\t" + v.getName() + "\t" + v.isVertexA() + "\t" + 
								 v.getNumOfCliqueOccurs() + "\t" +
								 v.getColor().getRed() + "," + v.getColor().getGreen() + "," + v.getColor().getBlue() + "\t" +
								 v.getShape() + 
								 "\n");
			}
			//Cleaner
			writer.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Copies the biclique file to <code> cacheDir.getPath() </code>
	 * together with its index.
	 */
	private void copyBicliqueFile ()
	{
		try 
		{
			BufferedWriter writer = new BufferedWriter (new FileWriter (cacheDir.getPath() + "/" + BICLIQUES));
			for (int i=0; i<bs.size(); i++)
			{
				// Each biclique takes two lines, both prefixed with its index. For example, upper
				// {1,2} and lower {5} give "0: 1 2 " and "0: 5 ".
				writer.write(i + ": ");
				for (int j=0; j<bs.get(i).getBicliqueUpper().length; j++)
				{
					writer.write(bs.get(i).getBicliqueUpper()[j] + " ");
				}
				writer.write("\n");
				writer.write(i + ": ");
				for (int j=0; j<bs.get(i).getBicliqueLower().length; j++)
				{
					writer.write(bs.get(i).getBicliqueLower()[j] + " ");
				}
				writer.write("\n");
			}
			writer.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * If the files have already been created, then they
	 * should not be generated again.
	 *  
	 * @return true if the save files already exist.
	 */
	public boolean doesCacheFilesExist()
	{
		return cacheDir.exists();
	}
	
}
