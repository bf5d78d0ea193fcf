/*
 * Contract for items that an ItemGroup selects, deselects and back-references.
 */
package cn.obronex.vr.selection;

public interface GroupItem {
    public void setSelected(boolean shouldSelect);

    public ItemGroup getGroup();

    public void setGroup(ItemGroup group);
}
