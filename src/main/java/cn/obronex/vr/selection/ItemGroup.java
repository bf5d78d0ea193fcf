/*
 * Holds two lists of GroupItems and switches their selection. Both add methods set the item's
 * group back-reference before storing it. selectAll selects only the plain items, while refresh
 * deselects them and then selects the deferred ones.
 */
package cn.obronex.vr.selection;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放一组item
 */
public class ItemGroup {
    private List<GroupItem> items = new ArrayList<GroupItem>();
    private List<GroupItem> deferredItems = new ArrayList<GroupItem>();
    public List<GroupItem> getItems() {
        return items;
    }

    public void add(GroupItem item) {
        item.setGroup(this);
        items.add(item);
    }

    public void selectAll() {
        for (GroupItem gi : items) {
            gi.setSelected(true);
        }
    }

    public void addDeferred(GroupItem item) {
        item.setGroup(this);
        deferredItems.add(item);
    }

    /**
     * An item in both lists ends up selected, since the deferred pass runs last.
     */
    public void refresh() {
        for (GroupItem gi : items) {
            gi.setSelected(false);
        }
        for (GroupItem gi : deferredItems) {
            gi.setSelected(true);
        }
    }
}
