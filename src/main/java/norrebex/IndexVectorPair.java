/*
 * Holds an int index together with an MTJ SparseVector and returns each as given.
 */
package norrebex;

import no.uib.cipr.matrix.sparse.SparseVector;

public class IndexVectorPair{
	
	
	private SparseVector sv;
	private int index;
	
	public IndexVectorPair(int i, SparseVector sv){
		index = i;
		this.sv = sv;
	}
	
	public int getIndex(){
		return index;
	}
	
	public SparseVector getVector(){
			return sv;
	}

}
