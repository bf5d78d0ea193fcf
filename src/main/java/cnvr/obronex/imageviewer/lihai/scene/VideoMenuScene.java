/*
 * Builds and drives a VR video control menu that is laid over a playing video. Its buttons include
 * collect, previous and next episode, episode list, back, pause, close, viewpoint, volume and
 * brightness, plus a seek bar. The layout objects come from a SeekPlayerScene that addRenderable
 * fetches from the scene controller. initUi must run after that, and again once the player has
 * loaded: item-specific buttons are rebuilt on every call, while the fixed buttons are wired only
 * once. update runs a 3000 ms countdown that updateIdleState restarts or stops, and applyView
 * watches head pitch; either one switches the model manager to page 0.
 */
package cnvr.obronex.imageviewer.lihai.scene;

import android.hardware.SensorManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.math.Vector3;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.runscene.utils.SystemControl;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.f.video.HeadTrackingScene;
import cnvr.obronex.imageviewer.lihai.f.video.VideoPlayScene;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;
import cnvr.obronex.imageviewer.lihai.scene.panel.SeekPlayerScene;
import cnvr.obronex.imageviewer.lihai.d.pages.ContentPiece;
import vr.obronex.runscene.controller.SceneRenderer;
import vr.obronex.runscene.image.ImageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state: idleTime is written by updateIdleState and update and read by applyView; player is
 * set by addRenderable and used by initUi and most tap listeners.
 */
public class VideoMenuScene extends BaseScene{

    /**
     * Wall-clock milliseconds of the last back or close tap in this menu; nothing else here sets
     * it.
     */
    public long lastActionTime;
    /**
     * Null until addRenderable runs; initUi dereferences it without a check, so addRenderable must
     * come first.
     */
    SeekPlayerScene player;
    /**
     * Set once the player has loaded and the fixed buttons have been wired, so those listeners are
     * attached a single time.
     */
    private boolean inited;
    /**
     * The tap listeners read this field rather than a local copy, so buttons wired by an earlier
     * initUi act on whatever item the latest initUi stored.
     */
    private PhotoItem currentItem;
    /**
     * Returned directly by getRenderables, so callers see later additions.
     */
    private List<SceneNode> sceneObjects = new ArrayList<>();
    private List<Pickable> buttonList = new ArrayList<>();

    private SceneRenderer scene;
    /**
     * Built in the constructor from the same renderer; it answers and changes the collected state
     * of a Show.
     */
    private LibraryRepository presenter;

    @Override
    public SceneRenderer getScene() {
        return scene;
    }

    /**
     * Package-private; the renderer must be set before the repository is created, because the
     * repository takes getScene().
     */
    VideoMenuScene(SceneRenderer scene1){
        scene = scene1;
        presenter = new LibraryRepositoryImpl(getScene());
    }

    // Closes the menu once the user looks too far below the seek bar.
    @Override
    void applyView(ViewMatrix result){
        // Skips the pitch check while idleTime is exactly 3000, the value updateIdleState stores
        // to stop the countdown.
        if(3000!=idleTime) {
            // Assumes the current scene is a VrSceneBase; any other scene type throws
            // ClassCastException here.
            CameraStateHandler holder = ((VrSceneBase)getScene().getCurrentScene()).getHolder();
            // The check is skipped while an auto-playing VideoPlayScene is attached, and before
            // the seek bar exists.
            if(!(holder instanceof VideoPlayScene && ((VideoPlayScene)holder).isAutoPlay())
                    && player!=null && player.getSeekBarModel()!=null) {
                RSMatrix4 lookAtMatrix = new RSMatrix4();
                // Builds a matrix that looks from the eye toward the seek bar's world translation,
                // with +Y as up.
                lookAtMatrix.setToLookAt(ComponentRegistry.primaryView.getEyePosition(), player.getSeekBarModel().getOwner().getTransform().getModelMatrix().getTranslation(new Vector3()),
                        new Vector3(0, 1, 0));
                float[] angle = new float[3];
                // Android's getAngleChange puts the rotation about the x axis, the pitch, in
                // angle[1], taken relative to the head tracker's identity matrix.
                SensorManager.getAngleChange(angle, lookAtMatrix.val, ComponentRegistry.primaryView.headTracker.identityMatrix);
                // The sign is flipped so that looking downward gives a positive value; for
                // example, -(-0.6 rad) is about 34.4 degrees, which triggers only if it exceeds
                // GameConfig.maxCount.
                if (-Math.toDegrees(angle[1]) > GameConfig.maxCount) {
                    ImageViewerScene.getModelManager().switchPage(0, false);
                }
            }
        }
    }

    @Override
    public void update(SceneHost host, float delta) {
        super.update(host, delta);
        // Counts only while below the timeout, so after firing, or after updateIdleState sets it
        // to 3000, the counter stays still until it is reset to 0.
        if(idleTime<idleTimeout) {
            // Seconds are turned into truncated milliseconds; a 0.016 s frame adds 16, so 188
            // frames reach 3008 and fire.
            idleTime += (int) (1000 * delta);
            // Fires once per countdown, because the next update sees idleTime >= idleTimeout and
            // stops adding.
            if (idleTime >= idleTimeout) {
                ImageViewerScene.getModelManager().switchPage(0, false);
            }
        }
    }

    @Override
    public void addRenderable(SceneNode sceneObject) {
        sceneObjects.add(sceneObject);
        // Re-reads the menu piece on every addition, so player tracks the controller's current
        // videoMenuPiece.
        player = ImageViewerScene.getSceneController().videoMenuPiece;
    }

    /**
     * applyView compares against the literal 3000, so changing this value also requires changing
     * that literal.
     */
    private final int idleTimeout = 3000;
    private int idleTime = 0;

    /**
     * Restarts the countdown only when remove is true, touch is enabled, and no paused player is
     * present; in every other case the countdown is stopped by setting idleTime to the timeout.
     */
    public void updateIdleState(boolean remove){
        ContentPiece contentPiece = ImageViewerScene.getSceneController().videoPartPiece;
        // A missing piece or a missing player counts as playing; only an existing player that is
        // not playing blocks the restart.
        if(remove && (null==contentPiece
                || null==contentPiece.getPlayer() || contentPiece.getPlayer().isPlaying())
                && AlphaController.touchEnabled){
            idleTime = 0;
        } else{
            // Setting idleTime to the timeout also makes applyView skip its pitch check.
            idleTime = idleTimeout;
        }
    }

    @Override
    public List<SceneNode> getRenderables() {
        // Returns the live list, not a copy.
        return sceneObjects;
    }

    @Override
    public void initUi(){
        // Extras 0 to 3 (previous, list, next, collect) start hidden and disabled; the branches
        // below show only the ones that apply to the current item.
        for(int i=0;i<4;i++){
            player.getExtraObjs().get(i).setRenderable(false);
            player.getExtraObjs().get(i).setEnabled(false);
        }
        currentItem = null;
        // Requires the current scene to be a HeadTrackingScene; when the source is null, the four
        // extras above stay hidden.
        currentItem = ((HeadTrackingScene)getScene().getCurrentScene()).getVideoData().getVideoSource();
        if(null!= currentItem){
            // Extra 3 is the collect toggle; it is shown only for a Show.
            final IndexedModel collectModel = player.getExtraObjs().get(3);
            if(currentItem instanceof Show) {
                // The uncollected icon is shown first, and the async answer below replaces it if
                // the show is already collected.
                SceneBinder.attachModel(collectModel, "mo/image/popupmenu/videomenu/btn_bar_collect.png");
                // No scheduler is chosen here, so the icon is updated on whichever thread the
                // repository emits on; a null result is treated as not collected.
                presenter.isShowCollected((Show) currentItem).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(null!=aBoolean && aBoolean){
                            SceneBinder.attachModel(collectModel, "mo/image/popupmenu/videomenu/btn_bar_collect2.png");
                        } else{
                            SceneBinder.attachModel(collectModel, "mo/image/popupmenu/videomenu/btn_bar_collect.png");
                        }
                    }
                });
                collectModel.setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable node, int faceIndex) {
                        // map turns the current state into the opposite request (remove if
                        // collected, add otherwise), so the chain emits an Observable that onNext
                        // must subscribe to.
                        presenter.isShowCollected((Show) currentItem).map(new Function<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                                if(null!=aBoolean && aBoolean.booleanValue()){
                                    return presenter.removeShowCollection((Show)currentItem);
                                } else{
                                    return presenter.addShowCollection((Show)currentItem);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).subscribe(new Observer() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            // Runs the add/remove request, then refreshes the icon on the main thread.
                            public void subscribeResult(Observable<Boolean> result) {
                                // Subscribing here is what actually sends the add or remove
                                // request; the result value itself is ignored.
                                result.subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        // Reads the state again instead of trusting the toggle
                                        // result, and switches to the main thread before swapping
                                        // the icon.
                                        presenter.isShowCollected((Show) currentItem).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if(null!=aBoolean && aBoolean){
                                                    SceneBinder.attachModel(collectModel, "mo/image/popupmenu/videomenu/btn_bar_collect2.png");
                                                } else{
                                                    SceneBinder.attachModel(collectModel, "mo/image/popupmenu/videomenu/btn_bar_collect.png");
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only errors from the outer chain arrive here; failures of the
                                // inner request or of the re-query have no error handler.
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object o) {
                                // The raw cast relies on the map above always emitting an
                                // Observable<Boolean>.
                                subscribeResult((Observable) o);
                            }
                        });
                    }
                });
                // Shown and enabled after its listener is in place.
                collectModel.setRenderable(true);
                collectModel.setEnabled(true);
            } else{
                collectModel.setRenderable(false);
                collectModel.setEnabled(false);
            }

            // Previous and next are wired only for movie-like Shows with a non-empty episode list;
            // every other case leaves extras 0 and 2 hidden.
            if(currentItem instanceof Show){
                if(((Show)currentItem).isMovieLike()){
                    try {
                        final List<Episode> list = ((Show)currentItem).getEpisodes();
                        if(null!=list && !list.isEmpty()){
                            // Extra 0 steps back one episode, matching the current video's title
                            // against episode ids.
                            SceneBinder.attachModel((Chartlet)player.getExtraObjs().get(0), "mo/image/popupmenu/videomenu/btn_bar_front.png").setListener(new TapCallback() {
                                @Override
                                public void onTriggered(Pickable node, int faceIndex) {
                                    String videoName = ((HeadTrackingScene)getScene().getCurrentScene()).getVideoData().getTitle();
                                    // Both branches give 0, so a title that matches no episode is
                                    // treated as index 0.
                                    int tmpIndex = null==videoName?0:0;
                                    int index = tmpIndex;
                                    if(null!=videoName){
                                        index = tmpIndex;
                                        // The scan does not break, so if ids repeat, the last
                                        // match wins.
                                        for(int i=0; i<list.size(); i++){
                                            if(videoName.equals(list.get(i).getEpisodeId())){
                                                index = i;
                                            }
                                        }
                                    }
                                    // Example: with 3 episodes and a title matching index 2, this
                                    // loads index 1; at index 0, or with no match, nothing
                                    // happens.
                                    if(index-1>=0 && index-1<list.size()){
                                        VideoSceneData data = ((HeadTrackingScene)getScene().getCurrentScene()).getVideoData();
                                        data.createPage(list.get(index-1).getEpisodeId());
                                        data.setVideoSource(currentItem);
                                        // The data is updated in place before navigating, and page
                                        // 0 is switched to only after the navigation request.
                                        SceneStack.getInstance().navigateTo(getScene(), "VR_page_video",data);
                                        ImageViewerScene.getModelManager().switchPage(0, false);
                                    }
                                }
                            });
                            // Extra 2 steps forward one episode, using the same title lookup as
                            // the previous button.
                            SceneBinder.attachModel((Chartlet)player.getExtraObjs().get(2), "mo/image/popupmenu/videomenu/btn_bar_next.png").setListener(new TapCallback() {
                                @Override
                                public void onTriggered(Pickable node, int faceIndex) {
                                    String videoName = ((HeadTrackingScene)getScene().getCurrentScene()).getVideoData().getTitle();
                                    int tmpIndex = null==videoName?0:0;
                                    int index = tmpIndex;
                                    if(null!=videoName){
                                        index = tmpIndex;
                                        for(int i=0; i<list.size(); i++){
                                            if(videoName.equals(list.get(i).getEpisodeId())){
                                                index = i;
                                            }
                                        }
                                    }
                                    // Example: with 3 episodes, a title matching index 0 (or no
                                    // match) loads index 1, and a match at index 2 does nothing.
                                    if(index+1>=0 && index+1<list.size()){
                                        VideoSceneData data = ((HeadTrackingScene)getScene().getCurrentScene()).getVideoData();
                                        data.createPage(list.get(index+1).getEpisodeId());
                                        data.setVideoSource(currentItem);
                                        SceneStack.getInstance().navigateTo(getScene(), "VR_page_video",data);
                                        ImageViewerScene.getModelManager().switchPage(0, false);
                                    }
                                }
                            });
                            // Shown only after both listeners are attached.
                            player.getExtraObjs().get(0).setRenderable(true);
                            player.getExtraObjs().get(0).setEnabled(true);
                            player.getExtraObjs().get(2).setRenderable(true);
                            player.getExtraObjs().get(2).setEnabled(true);
                        } else{
                            player.getExtraObjs().get(0).setRenderable(false);
                            player.getExtraObjs().get(0).setEnabled(false);
                            player.getExtraObjs().get(2).setRenderable(false);
                            player.getExtraObjs().get(2).setEnabled(false);
                        }
                    } catch (Show.EpisodeNotPreparedException e) {
                        // If the episodes are not ready, previous and next stay hidden from the
                        // reset at the top.
                        e.printStackTrace();
                    }
                }
            } else{
                // Items that are not Shows never get previous or next.
                player.getExtraObjs().get(0).setRenderable(false);
                player.getExtraObjs().get(0).setEnabled(false);
                player.getExtraObjs().get(2).setRenderable(false);
                player.getExtraObjs().get(2).setEnabled(false);
            }

            // Bit 0 records that an episode list is available; it is the only bit used.
            int flag = 0;

            IndexedModel listModel = player.getExtraObjs().get(1);
            listModel.setRenderable(false);
            listModel.setEnabled(false);
            // For items that are not Shows, the list button keeps the hidden state set just above.
            if(currentItem instanceof Show) {
                if(((Show)currentItem).isMovieLike()){
                    try {
                        List<Episode> list = ((Show)currentItem).getEpisodes();
                        if(null!=list && !list.isEmpty()){
                            flag |= 0x01;
                        }
                    } catch (Show.EpisodeNotPreparedException e) {
                        e.printStackTrace();
                    }
                }
                if(0!=(flag&1)){
                    listModel.setRenderable(true);
                    listModel.setEnabled(true);
                }else{
                    listModel.setRenderable(false);
                    listModel.setEnabled(false);
                }
            }
            // The page 9 listener is attached even when the button is hidden; it only fires once
            // the button is enabled.
            SceneBinder.attachModel((Chartlet)player.getExtraObjs().get(1),"mo/image/popupmenu/videomenu/btn_bar_list.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int faceIndex) {
                    ImageViewerScene.getModelManager().switchPage(9,false);
                }
            });
        }
        // Runs only after the player has loaded; an earlier call falls to the else branch, where
        // updateTimeText does nothing until inited is set, so initUi must be called again.
        if(!inited && player.isLoadComplete()) {
            inited = true;
            // Extra 5 is the back button: it detaches the current holder from the renderer, then
            // switches to page 0.
            SceneBinder.attachModelAlt((Chartlet)player.getExtraObjs().get(5),"mo/image/btn_flow_back.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int i) {
                    ((VrSceneBase) SceneStack.getInstance().getCurrentScene()).getHolder().onDetach(getScene());
                    ImageViewerScene.getModelManager().switchPage(0, false);
                    lastActionTime = System.currentTimeMillis();
                }
            });
            SceneBinder.attachModelAlt((Chartlet)player.getExtraObjs().get(6),"mo/image/popupmenu/videomenu/panel_pause.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int i) {
                    // Pauses the controller's video part piece directly, with no null check,
                    // unlike updateIdleState.
                    ImageViewerScene.getSceneController().videoPartPiece.pause();
                }
            });
            SceneBinder.attachModelAlt((Chartlet)player.getExtraObjs().get(7),"mo/image/popupmenu/videomenu/panel_close.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int i) {
                    // Extra 7 switches to page 0 like back does, but without detaching the holder.
                    ImageViewerScene.getModelManager().switchPage(0, false);
                    lastActionTime = System.currentTimeMillis();
                }
            });
            SceneBinder.attachModelAlt((Chartlet)player.getExtraObjs().get(8),"mo/image/popupmenu/videomenu/panel_viewpoint.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int i) {
                    // Extra 8 switches the scheduler to state 0 before switching to page 0.
                    ComponentRegistry.startScheduler().switchState(0, true, false);
                    ImageViewerScene.getModelManager().switchPage(0, false);
                }
            });
            // Extra 4 is kept hidden and disabled in this menu.
            player.getExtraObjs().get(4).setRenderable(false);
            player.getExtraObjs().get(4).setEnabled(false);

            // Group A is the volume row: item 0 is the icon, item 2 raises the volume and item 1
            // lowers it.
            SceneBinder.attachModel((IndexedModel)player.getGroupA().getItems().get(0),"mo/image/popupmenu/videomenu/btn_bar_sound.png");
            SceneBinder.attachModel((IndexedModel)player.getGroupA().getItems().get(2),"mo/image/popupmenu/videomenu/btn_bar_plus.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int i) {
                    // The volume change runs on the UI thread, and the redraw is posted after it
                    // so that the label reads the new level.
                    getScene().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SystemControl.increaseVolume(getScene(), 0.05f);

                            getScene().postOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    player.getItemA().drawText(getScene(), GameConfig.getVolumeLevel(getScene()) + "");
                                }
                            });
                        }
                    });
                }
            });
            SceneBinder.attachModel((IndexedModel)player.getGroupA().getItems().get(1),"mo/image/popupmenu/videomenu/btn_bar_minus.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int i) {
                    // Unlike the plus button, the decrease runs on the thread that delivered the
                    // tap; only the redraw is posted to the UI.
                    SystemControl.decreaseVolume(getScene(), 0.05f);
                    getScene().postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            player.getItemA().drawText(getScene(), GameConfig.getVolumeLevel(getScene()) + "");
                        }
                    });
                }
            });
            // The volume label is drawn on the number plate image at 0.8 ratio and filled with the
            // current level.
            player.getItemA().setRatio(0.8f).setListener(ImageSource.fromAsset("mo/image/popupmenu/videomenu/btn_bar_num.png")).drawText(getScene(), GameConfig.getVolumeLevel(getScene()) + "");

            // Group B repeats the volume row's layout for brightness, adjusted through
            // AlphaController and shown as GameConfig.getScaledLevel.
            SceneBinder.attachModel((IndexedModel)player.getGroupB().getItems().get(0),"mo/image/popupmenu/videomenu/btn_bar_light.png");
            SceneBinder.attachModel((IndexedModel)player.getGroupB().getItems().get(2), "mo/image/popupmenu/videomenu/btn_bar_plus.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int i) {
                    getScene().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The alpha change comes first; the label redraw is posted afterwards
                            // so it shows the updated level.
                            AlphaController.increaseAlpha(getScene());
                            getScene().postOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    player.getItemB().drawText(getScene(), GameConfig.getScaledLevel() + "");
                                }
                            });
                        }
                    });
                }
            });
            SceneBinder.attachModel((IndexedModel)player.getGroupB().getItems().get(1),"mo/image/popupmenu/videomenu/btn_bar_minus.png").setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable node, int i) {
                    getScene().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlphaController.decreaseAlpha(getScene());
                            getScene().postOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    player.getItemB().drawText(getScene(), GameConfig.getScaledLevel() + "");
                                }
                            });
                        }
                    });
                }
            });
            player.getItemB().setRatio(0.8f).setListener(ImageSource.fromAsset("mo/image/popupmenu/videomenu/btn_bar_num.png")).drawText(getScene(), GameConfig.getScaledLevel() + "");

            // Both groups are refreshed after their item textures and listeners are set.
            player.getGroupA().refresh();
            player.getGroupB().refresh();

            // Textures for the seek bar's loading track, thumb and unplayed part.
            SceneBinder.attachModel(player.getSeekBarModel().getNode(), "mo/image/popupmenu/videomenu/seekbar_desk_loading.png");
            SceneBinder.attachModel(player.getSeekBarModel().getTarget(), "mo/image/popupmenu/videomenu/seekbar_desk_thumb.png");
            SceneBinder.attachModel(player.getSeekBarModel().getStart(), "mo/image/popupmenu/videomenu/seekbar_desk_not.png");
            // Moves the seek bar's owner node to layer 4.
            player.getSeekBarModel().getOwner().setLayer(4);
            // The thumb is disabled so that it does not take picks itself.
            player.getSeekBarModel().getTarget().setEnabled(false);
        } else{
            // Reached before loading and on every call after setup; it refreshes only the volume
            // label.
            updateTimeText();
        }
    }

    /**
     * Redraws only the volume label, and only after the one-time setup; brightness is redrawn by
     * its own buttons.
     */
    public void updateTimeText(){
        if(inited) {
            player.getItemA().drawText(getScene(), GameConfig.getVolumeLevel(getScene()) + "");
        }
    }

    /**
     * Returns a fresh empty list before addRenderable has set the player, so callers never get
     * null.
     */
    public List<RenderObject> getRenderObjects() {
        return null!=player? player.getRenderObjs():new ArrayList<RenderObject>();
    }
}
