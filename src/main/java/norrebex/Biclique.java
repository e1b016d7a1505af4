/*
 * Holds a biclique's ID, its upper and lower node ID arrays, and a type label. The arrays are
 * stored and returned without copying.
 */
package norrebex;

public class Biclique
{
	private int id;
	private int[] upper;
	private int[] lower;
	private String bicliqueType;

	public Biclique (int i, int[] u, int[] l, String bt)
	{
		id = i;
		upper = u;
		lower = l;
		bicliqueType = bt;
	}
	public int getID ()
	{
		return id;
	}
	public int[] getBicliqueUpper ()
	{
		return upper;
	}
	public int[] getBicliqueLower ()
	{
		return lower;
	}
	@Override
	public String toString ()
	{
		return id + ". biclique (" + bicliqueType + ")";
	}
}
