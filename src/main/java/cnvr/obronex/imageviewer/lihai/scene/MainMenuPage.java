/*
 * Runs the main popup menu on the popupHome piece: initUi binds a texture and a tap action to each
 * of its nine buttons, hides its first text and turns off depth testing on its render objects.
 * Five buttons open another scene through SceneStack, recording a statistics event first, and the
 * back button detaches the scene's holder; all six act only when PageManager has set a manager and
 * then close the menu with page code 0. The brighten and page buttons instead replace the menu
 * with page 3 or 4. setFlip stores two flags that applyFlip shows on buttons 6 and 7.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;

import cnvr.obronex.imageviewer.vrscene.StatisticsTracker;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.flow.pocket.FlowSceneData;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudVideoItemScene;
import cnvr.obronex.imageviewer.lihai.b.history.HistoryScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalPhotoFolderScene;

import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MainMenuPage extends BaseScene {
    private SceneRenderer scene;
    protected List<SceneNode> items = new ArrayList<SceneNode>();
    private List<Pickable> overlays = new ArrayList<Pickable>();
    private final int delay;
    /**
     * Scene the menu was opened over, set by PageManager when it switches to page code 1; while
     * null, the navigation buttons only close the menu.
     */
    VrSceneBase manager;
    /**
     * flipX comes from the video menu being playable and drives button 6, which opens the page
     * menu; flipY comes from the current stack holding more than one scene and drives button 7,
     * the back button.
     */
    private boolean flipY;
    private boolean flipX;

    MainMenuPage(SceneRenderer scene){
        this.delay = 5000;
        this.scene = scene;
    }

    @Override
    public SceneRenderer getScene() {
        return this.scene;
    }

    /**
     * Does nothing until popupHome has loaded; initUi calls it again at its end, so flags set
     * earlier still reach the buttons. A true flag gives its button order {0,1,2} with the
     * strategy on, a false flag the reversed order with it off, and both buttons are then reset to
     * index 0 of their new order.
     */
    private void applyFlip() {
        if(ImageViewerScene.getSceneController().popupHome.isLoadComplete()) {
            IndexedModel banDown = ImageViewerScene.getSceneController().popupHome.getButtons().get(6);
            IndexedModel banUp = ImageViewerScene.getSceneController().popupHome.getButtons().get(7);
            if(flipX) {
                banDown.setIndices(new short[] { 0,1,2 });
                banDown.setStrategyEnabled(true);
            } else {
                banDown.setIndices(new short[] {2,1,0});
                banDown.setStrategyEnabled(false);
            }
            if(flipY) {
                banUp.setIndices(new short[] { 0,1,2 });
                banUp.setStrategyEnabled(true);
            } else {
                banUp.setIndices(new short[] {2,1,0});
                banUp.setStrategyEnabled(false);
            }
            banDown.setIndex(0, true);
            banUp.setIndex(0, true);
        }
    }

    @Override
    void applyView(ViewMatrix mat) {

    }

    @Override
    public void addRenderable(SceneNode renderable){
        items.add(renderable);
    }


    public void setManager(VrSceneBase manager) {
        this.manager = manager;
    }

    /**
     * Example: with a playable video menu and a stack of two scenes, PageManager passes (true,
     * true) and both buttons get {0,1,2}.
     */
    public void setFlip(boolean flipX, boolean flipY){
        this.flipX = flipX;
        this.flipY = flipY;
        applyFlip();
    }

    @Override
    public List<SceneNode> getRenderables(){
        return items;
    }

    /**
     * No flag guards this method, so each opening of the menu rebinds every button's texture and
     * replaces its listener; an unloaded popupHome leaves all of them unbound until a later call.
     */
    @Override
    public void initUi() {
        ButtonGroupPiece m = ImageViewerScene.getSceneController().popupHome;
        if(!m.isLoadComplete()) { return; }

        final Chartlet cancel = (Chartlet) m.getButtons().get(0);
        SceneBinder.attachModel(cancel, "mo/image/popupmenu/menu_homepage.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                // Only with a manager set does the tap record an event and navigate; the menu
                // closes with page code 0 either way.
                if(manager != null) {
                    StatisticsTracker.recordEvent(getScene(),"VR_Button_Web_");
                    SceneStack.getInstance().navigateTo(getScene(), "VR_page_web_tag_choose",null);
                }
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });
        final Chartlet localImage = (Chartlet) m.getButtons().get(1);
        SceneBinder.attachModel(localImage,"mo/image/popupmenu/menu_info.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                if(manager != null) {
                    StatisticsTracker.recordEvent(getScene(),"VR_Button_Local_");
                    // The three pocket buttons build a FlowSceneData for the same page name and
                    // differ only in the mode they set and the scene they give as listener, each
                    // created with this menu's renderer.
                    FlowSceneData data = new FlowSceneData("VR_page_pocket_class");
                    data.setMode(4);
                    data.setListener(new LocalPhotoFolderScene(getScene()));
                    SceneStack.getInstance().switchToScene(getScene(), data);
                }
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });
        final Chartlet netImage = (Chartlet) m.getButtons().get(2);
        SceneBinder.attachModel(netImage,"mo/image/popupmenu/menu_collection.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                if(manager != null) {
                    StatisticsTracker.recordEvent(getScene(),"VR_Button_Collect_");
                    FlowSceneData data = new FlowSceneData("VR_page_pocket_class");
                    data.setMode(1);
                    data.setListener(new CloudVideoItemScene(getScene()));
                    SceneStack.getInstance().switchToScene(getScene(), data);
                }
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });
        final Chartlet videoSet = (Chartlet) m.getButtons().get(3);
        SceneBinder.attachModel(videoSet,"mo/image/popupmenu/menu_history.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                if(manager != null) {
                    StatisticsTracker.recordEvent(getScene(),"VR_Button_History_");
                    FlowSceneData data = new FlowSceneData("VR_page_pocket_class");
                    data.setMode(8);
                    HistoryScene scene = new HistoryScene(getScene());
                    data.setListener(scene);
                    SceneStack.getInstance().switchToScene(getScene(), data);
                }
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });
        final Chartlet bookmark = (Chartlet) m.getButtons().get(4);
        SceneBinder.attachModel(bookmark,"mo/image/popupmenu/menu_help.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                if(manager != null) {
                    StatisticsTracker.recordEvent(getScene().getContext(),"VR_Button_Mine");

                    // Stack 0 is popped down to its bottom scene and made current before
                    // navigating, so the mine page opens above that single root.
                    Stack<cn.obronex.vr.runscene.SceneNode> stack = SceneStack.getInstance().getStack(0);
                    while(stack.size() > 1) {
                        stack.pop();
                    }
                    SceneStack.getInstance().setIndex(0);

                    SceneStack.getInstance().navigateTo(getScene(),"VR_page_mine",null);
                }
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });
        final Chartlet changeLight = (Chartlet) m.getButtons().get(5);
        SceneBinder.attachModel(changeLight,"mo/image/popupmenu/menu_brighten.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                // Replaces the menu with the BrightnessMenu page at code 3; no manager is needed.
                ImageViewerScene.getModelManager().switchPage(3, false);
            }
        });
        final Chartlet pageMenu = (Chartlet) m.getButtons().get(6);
        SceneBinder.attachModel(pageMenu,"mo/image/popupmenu/menu_page.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                // Replaces the menu with the VideoMenuPage at code 4, which lists the images of
                // the current gallery.
                ImageViewerScene.getModelManager().switchPage(4, false);
            }
        });
        final Chartlet back = (Chartlet) m.getButtons().get(7);
        SceneBinder.attachModel(back, "mo/image/popupmenu/menu_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {
                // The back tap has the manager's holder detach this renderer, then closes the
                // menu.
                if(manager != null) {
                    manager.getHolder().onDetach(getScene());
                }
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });
        final Chartlet close = (Chartlet) m.getButtons().get(8);
        SceneBinder.attachModel(close, "mo/image/popupmenu/menu_close.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target,int targetIndex) {

                // Close only hides the menu and changes nothing else.
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        });

        // Each render object's first material gets a libGDX depth test with function 0, which
        // turns depth testing off so the menu draws over scene geometry.
        m.getTexts().get(0).setRenderable(false);
        for(RenderObject model:m.getRenderObjs()) {

            ((SceneModel) model.getRenderer()).materials.get(0).set(new com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute(0));
        }

        // Run last so the flags reach buttons 6 and 7 after they have their textures.
        applyFlip();
    }
}
