/*
 * Feeds PagerNode: getCount bounds the page indices, createNode builds the node for a page, and
 * bindNode receives nodes that the pager drops or releases.
 */
package vr.obronex.runscene.d.a.a.c.scene;

public abstract class NodeAdapter {
	public abstract int getCount();

	public abstract SizedNode createNode(GroupNode group, int index);

	public abstract void bindNode(GroupNode group, int index, Object node);
}
