/*
 * A hash key that pairs a node ID with a side flag; InfoFile uses true for A and false for B.
 * Equality and hash both follow the "(id,type)" text, so the same ID on two sides gives two
 * distinct keys.
 */
package norrebex;

public class IDNodeTypePair{
	
	
	private int id;
	private boolean type;
	
	public IDNodeTypePair(int i, boolean type){
		id = i;
		this.type = type;
	}
	
	public int getID(){
		return id;
	}
	
	public boolean getNodeType(){
		return type;
	}
	
	/**
	 * Built from toString, so two equal pairs always hash alike.
	 */
	public int hashCode(){
		return toString().hashCode();
	}
	
	public boolean equals(Object o){
		
		if (o.getClass().equals(IDNodeTypePair.class)){
			IDNodeTypePair nid = (IDNodeTypePair)o;
			if (nid.getID() == id && nid.getNodeType() == type)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	public String toString(){
		return "("+id+","+type+")";
	}
}
