/*
 * Stand-in for the org.dotuseful tree library, which no package registry serves: only what this
 * program calls. A tree node holding a user object.
 */
package org.dotuseful.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class AutomatedTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	public AutomatedTreeNode(Object userObject) {
		super(userObject);
	}
}
