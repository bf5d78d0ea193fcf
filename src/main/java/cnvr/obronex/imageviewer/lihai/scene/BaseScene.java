/*
 * Base for the image viewer's UI scenes, each keeping its own list of renderable nodes and a
 * renderer. update walks that list and advances every node that is non-null and set to render.
 * Subclasses supply the renderer, the list and UI setup, and may extend update with their own
 * timers.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.SceneNode;
import com.badlogic.gdx.Gdx;
import vr.obronex.runscene.controller.SceneRenderer;

import java.util.List;

public abstract class BaseScene {
    abstract SceneRenderer getScene();
    abstract void applyView(ViewMatrix viewMatrix);
    abstract void addRenderable(SceneNode r);
    abstract List<SceneNode> getRenderables();
    abstract void initUi();

    /**
     * Empty hook that subclasses may override.
     */
    void onActivate() {
    }

    public void update(SceneHost host, float delta) {
        List<SceneNode> renderables = getRenderables();
        // Indexed loop reads size on each pass, so nodes added during an update are also visited
        // in that frame.
        for (int i = 0; i < renderables.size(); i++) {
            SceneNode node = renderables.get(i);
            if (node != null && node.isRender()) {
                // Nodes get the libGDX frame delta, not the delta passed to this method.
                node.update(Gdx.graphics.getDeltaTime());
            }
        }
    }
}
