package norrebex;

/**
 * The user object of a size level in the community tree. Its text "k=a,b" names the level in the
 * tree, in the cache directories and in community types.
 */
public class CommunityTreeNode {

	private int a;
	private int b;

	public CommunityTreeNode(int a, int b) {
		this.a = a;
		this.b = b;
	}

	public int getA() {
		return a;
	}

	public int getB() {
		return b;
	}

	public String toString() {
		return "k=" + a + "," + b;
	}
}
