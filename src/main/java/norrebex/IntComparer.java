/*
 * Orders Integers by absolute value: -3 and 3 compare equal, and 2 sorts before -5.
 */
package norrebex;

import java.util.Comparator;

public class IntComparer implements Comparator<Integer>{

	public int compare(Integer obj1, Integer obj2){
		
		int i1 = obj1;
		int i2 = obj2;

		int a1 = Math.abs(i1);
		int a2 = Math.abs(i2);
		
		return a1-a2;
	}
}
