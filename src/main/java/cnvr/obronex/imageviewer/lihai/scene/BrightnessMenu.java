/*
 * Controls the brightness popup. It wires the panel's three buttons and seek bar and fades the
 * seek bar's alpha over time. Progress on the panel dims the bar to 0.1 and restarts a 4000 ms
 * countdown, which update advances each frame and which brightens the bar back to 0.8 when it runs
 * out. Tweens only start when ComponentRegistry.showFuView() returns a manager, and initUi does
 * nothing until the panel has finished loading.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.Interactive;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.banner.sprite.InterpolatedSprite;
import cn.obronex.vr.fade.Fadeable;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.panel.PlaybackPanel;
import vr.obronex.runscene.controller.SceneRenderer;

import java.util.ArrayList;
import java.util.List;

public class BrightnessMenu extends BaseScene {
    private SceneRenderer scene;
    private Fadeable seekBar;
    /**
     * Milliseconds of no progress before the seek bar is brightened again.
     */
    private final int hideDelay = 4000;
    /**
     * Milliseconds counted since the last progress event; starts at 0, so the countdown also runs
     * after construction.
     */
    private int elapsed = 0;
    protected List<SceneNode> renderables = new ArrayList<SceneNode>();
    private List<Pickable> overlays = new ArrayList<Pickable>();
    /**
     * Each progress change dims the bar and restarts the countdown, so the bar stays dim while the
     * user keeps adjusting.
     */
    private PlaybackPanel.ProgressListener resetListener =new PlaybackPanel.ProgressListener() {
        @Override
        public void onProgress(int progress) {
            fadeToDim();
            elapsed = 0;
        }
    };

    BrightnessMenu(SceneRenderer scene) {
        this.scene = scene;
    }

    @Override
    public SceneRenderer getScene() {
        return scene;
    }

    public void setSeekBar(Fadeable seekBar) {
        this.seekBar = seekBar;
    }

    void refreshVisibility(Interactive touched) {
        // Brightens the bar when the touched element's intersection test, against the secondary
        // view's pointer and the play bar's end piece, fails.
        if (!touched.testIntersection(ComponentRegistry.secondaryView.getPointer(), ImageViewerScene.getSceneController().brightPiece.getPlayBar().getEnd())) {
            fadeToBright();
        }
    }

    private void fadeToDim() {
        if (ComponentRegistry.showFuView() != null) {
            aurelienribon.tweenengine.Tween.to(seekBar, 0, 0.3f)
                    .ease(aurelienribon.tweenengine.equations.Linear.INOUT)
                    .target(0.1f)
                    .start(ComponentRegistry.showFuView());
        }
    }

    private void fadeToBright() {
        // The 0.78 threshold skips starting a new tween when the bar is already at or near its 0.8
        // target.
        if (ComponentRegistry.showFuView() != null && seekBar.getAlpha() <= 0.78) {
            aurelienribon.tweenengine.Tween.to(seekBar, 0, 0.3f)
                    .ease(aurelienribon.tweenengine.equations.Linear.INOUT)
                    .target(0.8f)
                    .start(ComponentRegistry.showFuView());
        }
    }

    @Override
    void applyView(ViewMatrix viewMatrix) {

    }

    @Override
    public void update(SceneHost host, float delta) {
        super.update(host, delta);

        // brighten the seek bar again once the delay has passed
        if (elapsed < hideDelay) {
            // Whole milliseconds per frame, truncated: a 0.0169 s frame adds 16, so at about 60
            // frames per second the 4000 ms are reached after roughly 250 frames.
            elapsed += (int) (1000.0f * delta);
            if (elapsed >= hideDelay) {
                fadeToBright();
            }
        }
    }

    @Override
    public void addRenderable(SceneNode r) {
        renderables.add(r);
    }

    @Override
    public List<SceneNode> getRenderables() {
        return renderables;
    }

    @Override
    public void initUi() {
        final PlaybackPanel buttonGroup = ImageViewerScene.getSceneController().brightPiece;
        // There is no one-time flag here, so every call with a loaded panel sets the listeners and
        // models again.
        if (buttonGroup.isLoadComplete()) {
            buttonGroup.setProgressListener(resetListener);
            buttonGroup.getPlayBar().getTarget().setListener(new Chartlet.Callback2() {
                @Override
                public void onLoaded(Chartlet model) {
                    // When the thumb model loads, the bar's index is set from
                    // AlphaController.alpha truncated to an int.
                    buttonGroup.getPlayBar().setIndexWithScene(getScene(), (int) AlphaController.alpha);
                }

                @Override
                public void onLoadedWithCallback(Chartlet model, int key, Chartlet.Callback2 callback) {
                    model.refresh(callback);
                }
            });

            // The panel must hold at least three buttons, and these first three must be Chartlets.
            SceneBinder.attachModel((Chartlet) buttonGroup.getButtons().get(0), "mo/image/popupmenu/menu_cancel.png");
            SceneBinder.attachModel((Chartlet) buttonGroup.getButtons().get(1), "mo/image/popupmenu/btn_bar_brightness_weak.png");
            SceneBinder.attachModel((Chartlet) buttonGroup.getButtons().get(2), "mo/image/popupmenu/btn_bar_brightness_strong.png");

            SceneBinder.attachModel(buttonGroup.getPlayBar().getOwner(), "mo/image/popupmenu/brightness_seekbar_loading.png");
            SceneBinder.attachModel(buttonGroup.getPlayBar().getTarget(), "mo/image/popupmenu/videomenu/seekbar_thumb.png");
            SceneBinder.attachModel(buttonGroup.getPlayBar().getStart(), "mo/image/popupmenu/brightness_seekbar_not.png");


            buttonGroup.getButtons().get(0).setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable clickable, int i) {
                    // The cancel button leaves the menu by switching to page 0.
                    ImageViewerScene.getModelManager().switchPage(0, false);
                }
            });

            buttonGroup.getButtons().get(1).setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable clickable, int i) {
                    InterpolatedSprite sprite = buttonGroup.getPlayBar();
                    // Steps brightness down by 5, clamped at 0: index 3 gives -2, which is set as
                    // 0.
                    int index = sprite.getIndex() - 5;
                    sprite.setIndex(index < 0 ? 0 : index);
                }
            });

            buttonGroup.getButtons().get(2).setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable clickable, int i) {
                    InterpolatedSprite sprite = buttonGroup.getPlayBar();
                    int index = sprite.getIndex() + 5;
                    // Steps up by 5, clamped at the bar's duration: with duration 100, index 98
                    // gives 103, which is set as 100.
                    sprite.setIndex(index > sprite.getDuration() ? sprite.getDuration() : index);
                }
            });
        }
    }
}
