/*
 * Holds a list screen's buttons, image-label items and a selected marker. Buttons and items are
 * added to picking, and all three are added to rendering. prepare numbers the groups after the
 * superclass has prepared.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.text.ImageLabel;

import java.util.ArrayList;
import java.util.List;

public class ListPanel extends CompositeScene {
    List<IndexedModel> buttons = new ArrayList<>();
    List<ImageLabel> items = new ArrayList<>();
    Chartlet selected;

    public void addButton(IndexedModel button) {
        buttons.add(button);
    }

    public void addItem(ImageLabel item) {
        items.add(item);
    }

    public List<IndexedModel> getButtons() {
        return buttons;
    }

    public void setSelected(Chartlet selected) {
        this.selected = selected;
    }

    public List<ImageLabel> getItems() {
        return items;
    }

    public Chartlet getSelected() {
        return selected;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> pickObjs) {
        super.onAddPickObjs(pickObjs);
        pickObjs.addAll(buttons);
        pickObjs.addAll(items);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        super.onAddRenderObjs(objs);
        // The selected marker is added ahead of the buttons and items for drawing, but it is not
        // in the pick list.
        objs.add(getSelected());
        objs.addAll(buttons);
        objs.addAll(items);
    }

    @Override
    public void prepare(SceneHost context) {
        super.prepare(context);

        // Gives each group its position in getGroups() order, so three groups get 0, 1 and 2.
        int index = 0;
        for (NodeGroup g : getGroups()) {
            g.setIndex(index);
            index++;
        }
    }
}
