/*
 * A Community whose list text gives its id, its biclique count and its type, as in "3. community
 * (12) (x)".
 */
package norrebex;

import java.util.Vector;

public class ListCommunity extends Community{

	public ListCommunity(Vector<Biclique> c, int i, String s){
		super(c,i,s);
	}
	
	public String toString(){
		
		return id+". community ("+bicliques.size()+") ("+commType+")";
	}
}
