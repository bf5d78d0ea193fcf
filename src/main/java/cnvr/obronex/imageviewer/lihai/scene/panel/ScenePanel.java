/*
 * Holds a scene screen's buttons, image-label items, a backdrop image and a scrolling text
 * overlay. Buttons and items can be picked, and all four are drawn. prepare numbers the groups in
 * order. reset restarts each element's start time after the superclass reset.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.text.ScrollingText;

import java.util.ArrayList;
import java.util.List;

public class ScenePanel extends CompositeScene {
    List<IndexedModel> buttons = new ArrayList<>();
    ImageSprite backdrop;
    ScrollingText scrollingOverlay;
    List<ImageLabel> items = new ArrayList<>();

    public void addButton(IndexedModel button) {
        buttons.add(button);
    }

    public void setBackdrop(ImageSprite backdrop) {
        this.backdrop = backdrop;
    }

    public void setOverlay(ScrollingText overlay2) {
        this.scrollingOverlay = overlay2;
    }

    public void addItem(ImageLabel item) {
        items.add(item);
    }

    public ImageSprite getBackdrop() {
        return backdrop;
    }

    public ScrollingText getOverlay() {
        return scrollingOverlay;
    }

    public List<IndexedModel> getButtons() {
        return buttons;
    }

    public List<ImageLabel> getItems() {
        return items;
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
        objs.addAll(buttons);
        objs.addAll(items);

        // The overlay and backdrop go into the render list after the buttons and items, and
        // neither is pickable.
        objs.add(scrollingOverlay);
        objs.add(backdrop);
    }

    @Override
    public void prepare(SceneHost context) {
        super.prepare(context);

        // Numbers the groups by their position in getGroups(), starting at 0.
        int index = 0;
        for (NodeGroup g : getGroups()) {
            g.setIndex(index);
            index++;
        }
    }

    /**
     * backdrop and scrollingOverlay are dereferenced here, so setBackdrop and setOverlay must have
     * been called before reset.
     */
    @Override
    public void reset() {
        super.reset();
        for (IndexedModel i : buttons) {
            i.resetStartTime();
        }
        for (ImageLabel i : items) {
            i.resetStartTime();
        }
        backdrop.resetStartTime();
        scrollingOverlay.resetStartTime();
    }
}
