/*
 * Shows one photo at a time from a list chosen with a slider bar. setImages sizes the bar so that
 * each index is one list position, and taps or drags on the bar move the index. Once more than
 * half a second has built up, update notices an index change, loads that photo in the background
 * and shows it in imageView. prepare installs the bar listeners. imageView is set through
 * setImageView and is added to the render list.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.DetailResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.vr.config.SceneGlobals;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.banner.sprite.InterpolatedSprite;
import cnvr.obronex.imageviewer.lihai.scene3.ImageSourceFactory;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerPanel extends CompositeScene {
    List<IndexedModel> buttons = new ArrayList<>();
    InterpolatedSprite playBar = new InterpolatedSprite();
    SceneHost activity;
    private boolean dragging;
    private ImageSprite imageView;

    /**
     * Entered when the bar's target reports id 100 or 2. Touch input is switched off and the
     * target is disabled. The end piece then moves the index on id 0 and ends the drag on id 1.
     */
    private void pauseForDrag() {
        dragging = true;
        SceneGlobals.renderer.setTouchEnabled(false);
        playBar.getTarget().setEnabled(false);
        playBar.getEnd().setListener(new Pickable.PickListener() {
            @Override
            public void callBack(Pickable sender, int id) {
                switch (id) {
                    case 0:
                        float progress = ((Chartlet) sender).getVector().x;
                        // Maps x onto 0..duration: x = -1 gives 0, x = 1 gives duration, and x = 0
                        // with duration 8 gives round(0.5 * 8) = 4.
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

    /**
     * Restores touch input and the target, and puts back the same tap mapping that prepare
     * installs.
     */
    private void resumeAfterDrag() {
        dragging = false;
        SceneGlobals.renderer.setTouchEnabled(true);
        playBar.getTarget().setEnabled(true);
        playBar.getEnd().setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable sender, int pickId) {
                float progress = ((Chartlet) sender).getVector().x;
                int index = Math.round((progress + 1f) / 2 * playBar.getDuration());
                playBar.setIndex(index);
            }
        });
    }

    public void setProgress(int value) {
        playBar.setIndex(value);
    }

    public void addButton(IndexedModel button) {
        buttons.add(button);
    }

    public void setImageView(ImageSprite sprite) {
        imageView = sprite;
        imageView.setScaleMode(3);
    }

    public List<IndexedModel> getButtons() {
        return buttons;
    }

    public void setImages(List<? extends PhotoItem> images) {
        this.images = images;
        // Duration is size - 1, so the highest index is the last list position; with 5 images the
        // bar runs from 0 to 4.
        playBar.setDuration(images.size() - 1);
    }

    public InterpolatedSprite getPlayBar() {
        return playBar;
    }

    private PhotoItem currentImage;
    private List<? extends PhotoItem> images;

    /**
     * Milliseconds that update has added up since the last handled check; holdDelay is the
     * threshold in the same unit.
     */
    private int idleMillis;
    private final int holdDelay = 500;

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
        objs.add(imageView);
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
        playBar.getEnd().setMode(1);
        playBar.getEnd().setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable sender, int pickId) {
                float progress = ((Chartlet) sender).getVector().x;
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
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // The compound assignment narrows the float sum to int, so a frame with delta 0.0167 adds
        // 16.
        idleMillis += 1000 * delta;
        if (idleMillis > holdDelay) {
            // The counter is not reset here, so the check repeats every frame until setImages
            // supplies a non-empty list.
            if (images == null || images.isEmpty()) {
                return;
            }
            // The same index as last time means there is nothing to load, so the wait starts over.
            if (images.get(getPlayBar().getIndex()) == currentImage) {
                idleMillis = 0;
                return;
            }
            // currentImage is recorded before the load starts, so later checks on this index
            // return early however the load ends. Items that are not a Picture are only recorded.
            currentImage = images.get(getPlayBar().getIndex());

            if (currentImage instanceof Picture) {
                final int index = getPlayBar().getIndex();
                final Picture loading = (Picture) currentImage;
                // load the picture off the main thread, then show it if the index is still current
                Observable.create(new ObservableOnSubscribe<Picture>() {
                    @Override
                    public void subscribe(ObservableEmitter<Picture> emitter) throws Exception {
                        // A picture that is already loaded skips load() and is emitted directly. A
                        // failed load emits an error carrying the result's message, and onError
                        // below leaves the shown image unchanged.
                        if (loading.isLoaded()) {
                        } else {
                            DetailResult result = loading.load();
                            if (!result.isSuccess()) {
                                emitter.onError(new Throwable(result.message));
                                return;
                            }
                        }

                        emitter.onNext(loading);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onPicture(Picture picture) {
                        // If the user moved from index 3 to 4 while photo 3 was loading, index is
                        // 3 but the bar reads 4, so the finished photo is not shown.
                        if (index == ImagePagerPanel.this.getPlayBar().getIndex()) {
                            imageView.load(ImageSourceFactory.createFromItem(picture), 1, 0);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        onPicture((Picture) o);
                    }
                });

            }
            idleMillis = 0;
        }
    }
}
