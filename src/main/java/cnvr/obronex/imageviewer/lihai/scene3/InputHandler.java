/*
 * Forwards picked render objects from the scene graph to one TouchListener. The handler lists
 * itself as the only visitor it provides, so each visit the graph makes lands in visit. visit
 * hands the element straight to the listener given to setListener.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import cn.obronex.vr.runscene.ElementProvider;
import cn.obronex.vr.runscene.ElementVisitor;
import cn.obronex.vr.runscene.node.RenderObject;

import java.util.ArrayList;
import java.util.List;

/**
 * RenderScene 的拾取入口: 场景图把拾取到的物体交给这里, 再转给监听者
 */
public class InputHandler implements ElementProvider, ElementVisitor {
    private final List<ElementVisitor> elements = new ArrayList<ElementVisitor>();
    private TouchListener listener;

    public InputHandler(RenderScene scene) {
        elements.add(this);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<ElementVisitor> getElements() {
        return elements;
    }

    @Override
    public void visit(RenderObject element) {
        listener.onPick(element);
    }
}
