/*
 * Groups LinkedItem children with a root and a tail Chartlet, and sets itself as the parent of
 * each item and of the tail. getPickItems returns the items plus the root, and getRenderItems
 * returns the items plus the tail. setActive only reaches the nodes that the last getRenderItems
 * call left in renderList, so it should run after that call.
 */
package cn.obronex.vr.a.a.link;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.node.ContainerNode;

import java.util.ArrayList;
import java.util.List;

public class LinkGroup extends ContainerNode {
	private Chartlet root;
	private List<LinkedItem> items = new ArrayList<>();
	private LinkedPage tail;

	ArrayList<SceneNode> pickList = new ArrayList<>();
	ArrayList<SceneNode> renderList = new ArrayList<>();

	public Chartlet getRoot() {
		return root;
	}

	public void setRoot(Chartlet root) {
		this.root = root;
	}

	public void setTail(LinkedPage link) {
		this.tail = link;
		this.tail.setParent(this);
	}

	public void addChild(LinkedItem child) {
		child.setParent(this);
		items.add(child);
	}

	public void setActive(boolean b) {
		if (renderList != null) {
			for (int i = 0; i < renderList.size(); i++) {
				renderList.get(i).setEnabled(b);
			}

		}
	}

	public List<LinkedItem> getItems() {
		return items;
	}

	public Chartlet getTail() {
		return tail;
	}

	public List<SceneNode> getPickItems() {
		// The same list object is cleared and refilled on each call, so a caller holding an
		// earlier result sees it change.
		pickList.clear();
		pickList.addAll(items);
		pickList.add(root);
		return pickList;
	}

	public List<SceneNode> getRenderItems() {
		renderList.clear();
		renderList.addAll(items);
		renderList.add(tail);
		return renderList;
	}

	@Override
	public void setRender(boolean is) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setRenderVisible(is);
		}

		root.setRenderVisible(is);
	}

}
