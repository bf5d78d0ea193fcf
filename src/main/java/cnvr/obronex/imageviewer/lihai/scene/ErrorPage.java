/*
 * Shows the error popup built on the galleryRefresh piece, binding its two buttons and its text to
 * textures once that piece has loaded. PageManager opens it with page code 11 and closes it with
 * code 0. The exit button detaches the current scene's holder and closes the popup, while the
 * refresh button releases the current scene and switches to it again.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cn.obronex.vr.chartlet.Chartlet;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;

import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

public class ErrorPage extends BaseScene {
    private SceneRenderer scene;
    protected List<SceneNode> items = new ArrayList<SceneNode>();
    private List<Pickable> overlays = new ArrayList<Pickable>();
    /**
     * Set by the first initUi that finds the piece loaded; later calls return at once, so each
     * button gets its texture and listener only one time.
     */
    private boolean loaded;

    ErrorPage(SceneRenderer scene){
        this.scene = scene;
    }

    @Override
    public SceneRenderer getScene() {
        return this.scene;
    }

    @Override
    void applyView(ViewMatrix mat) {

    }

    @Override
    public void update(SceneHost scene, float animation) {

        super.update(scene,animation);
    }

    @Override
    public void addRenderable(SceneNode renderable){
        items.add(renderable);
    }

    @Override
    public List<SceneNode> getRenderables(){
        return items;
    }

    @Override
    public void initUi() {
        ButtonGroupPiece m = ImageViewerScene.getSceneController().galleryRefresh;
        // A piece that has not loaded yet leaves loaded false, so a later initUi, run each time
        // the page opens, tries again.
        if(loaded || !m.isLoadComplete()) { return; }
        loaded = true;

        Chartlet cancelButtons = (Chartlet) m.getButtons().get(0);
        // Exit: the current scene, cast to VrSceneBase, has its holder's onDetach called with this
        // page's renderer, then page code 0 hides the popup.
        SceneBinder.attachModel(cancelButtons,"mo/image/popupmenu/btn_error_exit.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {

                    ((VrSceneBase)SceneStack.getInstance().getCurrentScene()).getHolder().onDetach(getScene());
                
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });

        Chartlet reflashButtons = (Chartlet) m.getButtons().get(1);
        SceneBinder.attachModel(reflashButtons,"mo/image/popupmenu/btn_error_refresh.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                // Refresh: the current scene is released first and then switched to again, passing
                // the hit target it holds.
                cn.obronex.vr.runscene.SceneNode subScene = SceneStack.getInstance().getCurrentScene();
                subScene.onRelease();
                SceneStack.getInstance().switchToScene(getScene(),subScene.getHitTarget());
            }
        });

        // The text only gets an image; unlike the two buttons it has no listener.
        Chartlet buttonText = (Chartlet) m.getTexts().get(0);
        SceneBinder.attachModel(buttonText, "mo/image/popupmenu/img_error_text.png");

    }


}
