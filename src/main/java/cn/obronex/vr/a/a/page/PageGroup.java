/*
 * Page container that holds NodeGroup items, feeds them into the scene's pick and render
 * collection and clears them on reset. copy builds a new group from a copy of each item. Pick
 * collection adds only each item's visible children, while render collection adds all of its
 * children.
 */
package cn.obronex.vr.a.a.page;

import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.scene.node.NodeGroup;

import java.util.ArrayList;
import java.util.List;

public class PageGroup extends PageBase {

	protected List<NodeGroup> items = new ArrayList<>();

	public List<NodeGroup> getItems() {
		return items;
	}

	public void addItem(NodeGroup item) {
		items.add(item);
	}

	public PageGroup copy() {
		PageGroup group = new PageGroup();
		for (int i = 0; i < items.size(); i++) {
			group.addItem(items.get(i).copy());
		}

		return group;
	}

	public int getItemCount() {
		// Returns 0 if items is null, though the field starts as an empty list.
		return items != null ? items.size() : 0;
	}

	@Override
	public void onAddPickObjs(List<Pickable> reuseObjs) {
		super.onAddPickObjs(reuseObjs);
		// The base objects go in first, then item children in list order.
		for (int i = 0; i < items.size(); i++) {
			reuseObjs.addAll(items.get(i).collectVisibleChildren());
		}
	}

	@Override
	public void onAddRenderObjs(List<RenderObject> renderObjs) {
		super.onAddRenderObjs(renderObjs);
		for (int i = 0; i < items.size(); i++) {
			renderObjs.addAll(items.get(i).collectChildren());
		}
	}

	@Override
	public void reset() {
		super.reset();

		for (NodeGroup item : this.getItems()) {
			// Each item's panel content is cleared after the base reset.
			item.getPanel().clearContent();
		}
	}
}
