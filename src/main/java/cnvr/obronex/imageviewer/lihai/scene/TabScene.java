/*
 * Switches the guide panel between tabs by loading a different asset image into its picture for
 * tabs 0, 2 and 3. Tab 1 loads no image and instead calls showFuView on the result of
 * ComponentRegistry.fadeOutFuView(). initUi makes the guide piece render all of its objects.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.control.ComponentRegistry;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import vr.obronex.runscene.controller.SceneRenderer;
import vr.obronex.runscene.image.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class TabScene extends BaseScene {
    private SceneRenderer scene;
    protected List<SceneNode> renderables = new ArrayList<SceneNode>();
    private List<Pickable> overlays = new ArrayList<Pickable>();
    /**
     * The last value passed to selectTab, stored even if it matches no case.
     */
    private int tab = 0;

    public TabScene(SceneRenderer scene) {
        this.scene = scene;
    }

    @Override
    SceneRenderer getScene() {
        return scene;
    }

    public void selectTab(int tab) {
        this.tab = tab;
        // Tab 1 has no case in the switch below, so the picture keeps its previous image.
        if (this.tab == 1) {
            ComponentRegistry.fadeOutFuView().showFuView();
        }
        ImageSource source = null;
        switch (this.tab) {
            case 0:
                source = ImageSource.fromAsset("vr/image/tab_guide.png");
                break;
            case 2:
                source = ImageSource.fromAsset("vr/image/tab_set.png");
                break;
            case 3:
                source = ImageSource.fromAsset("vr/image/mask_frame.png");
                break;
            default:
                break;
        }
        // Any tab other than 0, 2 or 3 leaves source null, so no load happens.
        if (source != null) {
            // The picture loads the image through this scene's renderer, with 0 as the last
            // argument.
            ImageViewerScene.getSceneController().guidePiece.getPicture().load(getScene(), source, 0);
        }
    }

    @Override
    void applyView(ViewMatrix viewMatrix) {

    }

    @Override
    void addRenderable(SceneNode r) {
        renderables.add(r);
    }

    @Override
    List<SceneNode> getRenderables() {
        return renderables;
    }

    @Override
    void initUi() {
        ImageViewerScene.getSceneController().guidePiece.setRenderAllRanderObj(true);
    }

    public int getTab() {
        return tab;
    }
}
