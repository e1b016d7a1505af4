/*
 * A pair of A and B sizes that never changes after construction. Equality and hash both follow the
 * "(a,b)" text, so two pairs with the same sizes act as the same hash key. NumberPairComparer
 * orders them.
 */
package norrebex;

public class NumberPair{
	
	private int aSize;
	private int bSize;
	
	public NumberPair(int a_size, int b_size){
		
		aSize = a_size;
		bSize = b_size;
	}
	
	public int getA(){
		
		return aSize;
	}
	
	public int getB(){
		
		return bSize;
	}
	
	public int hashCode(){
		
		return toString().hashCode();
	}
	
	public boolean equals(Object o){
		
		if (o.getClass().equals(NumberPair.class)){
			NumberPair np = (NumberPair)o;
			if (np.getA() == aSize && np.getB() == bSize)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	public String toString(){
		return "("+aSize+","+bSize+")";
	}
}
