/*
 * Drives the help-page flow. On start it turns the shared page switcher's first two page items
 * into previous and next buttons, shows the first help image and enables rendering. Pointer events
 * with key 13 or 14 turn the same switcher back or forward. All page state lives in the switcher
 * held by the scene controller, so the buttons and the key path act on the same pages.
 */
package cnvr.obronex.imageviewer.lihai.f.flow;

import android.util.Log;

import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.chartlet.Chartlet;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.d.pages.PageSwitcher;
import cnvr.obronex.imageviewer.lihai.render.ImagePaths;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;

import vr.obronex.runscene.image.ImageSource;

public class FlowPresenter extends PageScene<FlowScene> {


    public FlowPresenter(FlowScene scene) {
        super(scene);
    }


    /**
     * Item 0 becomes the previous button and item 1 the next button, so the switcher must already
     * hold at least two page items when this runs.
     */
    private void setupChannels() {
        final PageSwitcher switcher = ImageViewerScene.getSceneController().helpPiece;

        Chartlet font = SceneBinder.attachModel((Chartlet) switcher.getPageItems().get(0), "mo/image/btn_flow_front.png");
        font.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                switcher.previousPage(getRunScene());
            }
        });

        Chartlet next = SceneBinder.attachModel((Chartlet) switcher.getPageItems().get(1), "mo/image/btn_flow_next.png");
        next.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                switcher.nextPage(getRunScene());
            }
        });

        // The first help image is loaded directly at index 0 with strategy switching off, before
        // the full name list is handed to the switcher and rendering is turned on.
        switcher.getPageView().setStrategyEnabled(false);
        switcher.getPageView().load(getRunScene(), new ImageSource(1, ImagePaths.helpImages[0]), 0);
        switcher.setPageNames(ImagePaths.helpImages);
        switcher.setRender(true);

    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after the base start on every start, so the buttons are rebound and the first
        // help image is reloaded each time the scene starts.
        setupChannels();
    }

    @Override
    public void onTrack() {

    }

    @Override
    public void onPointerEvent(int action, int index, boolean controlFocus) {

        // action 0 carries a key: 13 turns to the previous page, 14 to the next one
        switch (action) {
            case 0:
                switch (index) {
                    case 13:
                        Log.e("lihai", "上一页");
                        ImageViewerScene.getSceneController().helpPiece.previousPage(getRunScene());
                        break;
                    case 14:
                        Log.e("lihai", "下一页");
                        ImageViewerScene.getSceneController().helpPiece.nextPage(getRunScene());
                        break;
                }
                break;
        }
    }
}
