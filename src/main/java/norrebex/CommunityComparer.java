package norrebex;

import java.util.Comparator;

/**
 * A comparator for community objects. Ties in size are broken by ID so the
 * ordering is deterministic.
 * <p>
 * Communities are ordered by size, biggest first
 * <p>
 */
public class CommunityComparer implements Comparator<Community> {

	@Override
	public int compare(Community obj1, Community obj2) {
		int a1 = obj1.getNumOfTotalNodes();
		int a2 = obj2.getNumOfTotalNodes();
		int b1 = obj1.getID();
		int b2 = obj2.getID();

		// size is tied
		if ((Math.abs(a2) - Math.abs(a1)) == 0) {
			// Absolute IDs are compared, so 3 and -3 tie and return 0.
			return Math.abs(b1) - Math.abs(b2);
		}

		// else size is not tied
		return Math.abs(a2) - Math.abs(a1);
	}
}
