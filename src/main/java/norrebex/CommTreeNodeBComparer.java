package norrebex;

import java.util.Comparator;

import org.dotuseful.ui.tree.AutomatedTreeNode;

/**
 * Order first by the absolute value of B and after that by 
 * absolute value of A when two B values are the same.
 *
 */
public class CommTreeNodeBComparer implements Comparator<AutomatedTreeNode> 
{
	public int compare (AutomatedTreeNode an, AutomatedTreeNode bn)
	{
		CommunityTreeNode obj1 = (CommunityTreeNode) an.getUserObject();
		CommunityTreeNode obj2 = (CommunityTreeNode) bn.getUserObject();
		int a1 = obj1.getA();
		int a2 = obj2.getA();
		int b1 = obj1.getB();
		int b2 = obj2.getB();
		// Sorts by |B|, then by |A|, so (3,2) comes before (1,4). Pairs that differ only in sign
		// compare equal. User objects must be CommunityTreeNode, or the cast throws.
		if (Math.abs(b1) - Math.abs(b2) == 0)
		{
			return Math.abs(a1) - Math.abs(a2);
		}
		return Math.abs(b1) - Math.abs(b2);
	}
}
