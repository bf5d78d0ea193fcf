/*
 * Drives AlphaController's alpha from a slider bar. prepare sets the bar's index from the current
 * alpha and installs three listeners. A tap on the end piece jumps to that position, the target's
 * ids switch between normal and drag mode, and each value change of the bar is reported. The tap
 * and value paths both end in notifyProgress, which sets the alpha on the host's UI thread and
 * then tells the optional ProgressListener.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.config.SceneGlobals;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.banner.sprite.InterpolatedSprite;

import java.util.ArrayList;
import java.util.List;

public class PlaybackPanel extends CompositeScene {

    List<IndexedModel> buttons = new ArrayList<>();
    InterpolatedSprite playBar = new InterpolatedSprite();
    SceneHost activity;
    private boolean dragging;

    /**
     * Receives the alpha value that notifyProgress has just applied, on the UI thread.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    private ProgressListener progressListener;

    /**
     * Does nothing until prepare has stored the host; the alpha update and the listener call run
     * later on the host's UI thread, not on the caller's.
     */
    private void notifyProgress(final int progress) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlphaController.setAlpha(activity, progress);
                    if (progressListener != null) progressListener.onProgress(progress);
                }
            });
        }
    }

    /**
     * Besides touch, gaze input is switched off during a drag. The end piece then moves the index
     * on id 0 and ends the drag on id 1.
     */
    private void pauseForDrag() {
        dragging = true;
        cn.obronex.storage.Logger.error("hold" + dragging);
        SceneGlobals.renderer.setTouchEnabled(false);
        SceneGlobals.renderer.setGazeEnabled(false);
        playBar.getTarget().setEnabled(false);
        playBar.getEnd().setListener(new Pickable.PickListener() {
            @Override
            public void callBack(Pickable sender, int id) {
                switch (id) {
                    case 0:
                        float progress = ((Chartlet) sender).getVector().x;
                        int index = Math.round((progress + 1f) / 2 * playBar.getDuration());
                        playBar.setIndex(index);
                        break;
                    case 1:
                        resumeAfterDrag();
                        break;
                }
            }
        });
    }

    private void resumeAfterDrag() {
        dragging = false;
        cn.obronex.storage.Logger.error("hold" + dragging);
        SceneGlobals.renderer.setTouchEnabled(true);
        SceneGlobals.renderer.setGazeEnabled(true);
        playBar.getTarget().setEnabled(true);
        playBar.getEnd().setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable sender, int pickId) {
                float progress = ((Chartlet) sender).getVector().x;
                // This mapping truncates: x = 0.1 with duration 10 gives (int) 5.5 = 5, where
                // Math.round would give 6.
                int index = (int) ((progress + 1f) / 2 * playBar.getDuration());
                playBar.setIndex(index);
            }
        });
    }

    public void addButton(IndexedModel button) {
        buttons.add(button);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public List<IndexedModel> getButtons() {
        return buttons;
    }

    public InterpolatedSprite getPlayBar() {
        return playBar;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> pickObjs) {
        super.onAddPickObjs(pickObjs);
        pickObjs.addAll(buttons);
        pickObjs.add(playBar.getTarget());
        pickObjs.add(playBar.getEnd());
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> objs) {
        super.onAddRenderObjs(objs);
        objs.addAll(buttons);
        objs.add(playBar.getStart());
        objs.add(playBar.getEnd());
        objs.add(playBar.getNode());
        objs.add(playBar.getOwner());
        objs.add(playBar.getTarget());
    }

    @Override
    public void prepare(SceneHost context) {
        super.prepare(context);
        this.activity = context;
        // The bar starts at the current alpha, truncated to int.
        playBar.setIndexWithScene(context, (int) AlphaController.alpha);
        playBar.getEnd().setMode(1);
        playBar.getEnd().setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable sender, int pickId) {
                float progress = ((Chartlet) sender).getVector().x;
                // The alpha comes straight from the tap position, not from the index: x = 0.5
                // gives 0.75 * maxAlpha truncated, while the index becomes round(0.75 * duration).
                notifyProgress((int) ((progress + 1f) / 2 * AlphaController.maxAlpha));
                int index = Math.round((progress + 1f) / 2 * playBar.getDuration());
                playBar.setIndex(index);
            }
        });
        playBar.getTarget().setListener(new Pickable.PickListener() {
            @Override
            public void callBack(Pickable sender, int id) {
                switch (id) {
                    case 100:
                    case 2:
                        pauseForDrag();
                        break;
                    case 3:
                        resumeAfterDrag();
                        break;
                }
            }
        });
        playBar.setListener(new InterpolatedSprite.ValueListener() {
            @Override
            public void onValue(int value) {
                // The float cast avoids integer division: value 5 with duration 10 yields
                // round(0.5 * maxAlpha).
                notifyProgress(Math.round((float) value / playBar.getDuration() * AlphaController.maxAlpha));
            }
        });
    }
}
