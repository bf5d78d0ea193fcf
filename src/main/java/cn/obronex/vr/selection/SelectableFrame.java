/*
 * An ImageLabel that ItemGroup can select; the selection flag sets both renderability and the
 * enabled state, so a deselected frame is hidden and passed false for enabled.
 */
package cn.obronex.vr.selection;

import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;

public class SelectableFrame extends ImageLabel implements GroupItem {
    /**
     * Package-private; set by ItemGroup.add or addDeferred through setGroup.
     */
    ItemGroup group;

    public SelectableFrame(SceneHost renderThread, SpriteModel spriteModel, ModelTransform modelTransform) {
        super(renderThread, spriteModel, modelTransform);
    }

    @Override
    public ItemGroup getGroup() {
        return group;
    }

    @Override
    public void setGroup(ItemGroup group) {
        this.group = group;
    }

    @Override
    public void setSelected(boolean shouldSelect) {
        setRenderable(shouldSelect);
        setEnabled(shouldSelect);
    }
}
