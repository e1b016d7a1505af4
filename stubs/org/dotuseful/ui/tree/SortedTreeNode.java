/*
 * Stand-in for the org.dotuseful tree library, which no package registry serves: only what this
 * program calls. A tree node that keeps its children in the order of its comparator.
 */
package org.dotuseful.ui.tree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SortedTreeNode extends AutomatedTreeNode {

	private static final long serialVersionUID = 1L;
	private Comparator comparator;

	public SortedTreeNode(Object userObject, boolean allowsChildren, Comparator comparator) {
		super(userObject);
		setAllowsChildren(allowsChildren);
		this.comparator = comparator;
	}

	/**
	 * Inserts the child after every child that does not sort after it.
	 */
	@Override
	public void add(MutableTreeNode child) {
		int index = 0;
		while (index < getChildCount() && comparator.compare(getChildAt(index), child) <= 0)
			index++;
		insert(child, index);
	}

	/**
	 * Sorts the children again with the new comparator.
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
		List<MutableTreeNode> nodes = new ArrayList<MutableTreeNode>();
		while (getChildCount() > 0) {
			nodes.add((MutableTreeNode) getChildAt(0));
			remove(0);
		}
		for (MutableTreeNode node : nodes)
			add(node);
	}
}
