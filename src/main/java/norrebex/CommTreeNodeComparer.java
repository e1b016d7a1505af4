package norrebex;

import java.util.Comparator;

import org.dotuseful.ui.tree.AutomatedTreeNode;

public class CommTreeNodeComparer implements Comparator<AutomatedTreeNode> 
{
	/**
	 * Order first by the absolute value of A and after that by
	 * absolute value of B.
	 */
	public int compare (AutomatedTreeNode an, AutomatedTreeNode bn)
	{
		CommunityTreeNode obj1 = (CommunityTreeNode) an.getUserObject();
		CommunityTreeNode obj2 = (CommunityTreeNode) bn.getUserObject();
		int a1 = obj1.getA();
		int a2 = obj2.getA();
		int b1 = obj1.getB();
		int b2 = obj2.getB();
		// Sorts by |A|, then by |B|, so (1,4) comes before (3,2). Pairs that differ only in sign
		// compare equal.
		if (Math.abs(a1)-Math.abs(a2) == 0) 
		{
			return Math.abs(b1)-Math.abs(b2);
		}
		return Math.abs(a1)-Math.abs(a2);
	}
}
