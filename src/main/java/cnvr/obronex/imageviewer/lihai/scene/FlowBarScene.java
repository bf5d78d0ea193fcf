/*
 * Shows the flow bar's two buttons and closes the bar by switching to page 0 after 5000 ms. update
 * advances the countdown and switches once when it runs out. setFlowVisible either restarts the
 * countdown or ends it without switching. initUi attaches the button images once, after the button
 * group has loaded.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cn.obronex.vr.chartlet.Chartlet;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

public class FlowBarScene extends BaseScene {
    private SceneRenderer scene;
    /**
     * Ensures the button images are attached only once.
     */
    private boolean loaded;
    protected List<SceneNode> renderables = new ArrayList<SceneNode>();
    private List<Pickable> overlays = new ArrayList<Pickable>();
    private final int hideDelay = 5000;
    /**
     * Starts at 0, so the countdown to closing runs from construction.
     */
    private int elapsed = 0;

    FlowBarScene(SceneRenderer scene) {
        this.scene = scene;
    }

    @Override
    public SceneRenderer getScene() {
        return scene;
    }

    @Override
    public void applyView(ViewMatrix viewMatrix) {

    }

    @Override
    public void update(SceneHost host, float delta) {
        super.update(host, delta);

        // close the flow bar once the delay has passed
        if (elapsed < hideDelay) {
            elapsed += (int) (1000.0f * delta);
            if (elapsed >= hideDelay) {
                // Runs once per countdown, because elapsed is now at least hideDelay and the check
                // above stops further increments.
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        }
    }

    @Override
    public void addRenderable(SceneNode r) {
        renderables.add(r);
    }

    public void setFlowVisible(boolean v) {
        // Showing restarts the 5000 ms countdown only when touch is enabled; hiding, or showing
        // without touch, sets elapsed to hideDelay, which stops the timer without switching pages.
        if (v && AlphaController.touchEnabled) {
            elapsed = 0;
        } else {
            elapsed = hideDelay;
        }
    }

    @Override
    public List<SceneNode> getRenderables() {
        return renderables;
    }

    @Override
    public void initUi() {
        final ButtonGroupPiece buttonGroup = ImageViewerScene.getSceneController().angleTrigger;
        // If the group is not loaded yet nothing is marked, so a later call can still attach the
        // images.
        if (!loaded && buttonGroup.isLoadComplete()) {
            loaded = true;
            SceneBinder.attachModel((Chartlet) buttonGroup.getButtons().get(0), "mo/image/btn_flow_back.png");
            SceneBinder.attachModel((Chartlet) buttonGroup.getButtons().get(1), "mo/image/btn_flow_menu.png");
        }
    }
}
