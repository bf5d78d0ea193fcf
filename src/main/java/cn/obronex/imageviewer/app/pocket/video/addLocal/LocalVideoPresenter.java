/*
 * Loads device videos for the picker and saves the ones the user gave a type. It registers itself
 * with its view on construction, queries the local media source on an I/O thread and receives the
 * list on the main thread. It keeps that list so the positions and type names from the fragment
 * can be turned back into videos. Saving maps each type name to its code and writes the rebuilt
 * videos through the same source.
 */
package cn.obronex.imageviewer.app.pocket.video.addLocal;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.Video;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.h.local.LocalMediaSource;
import cn.obronex.imageviewer.h.local.LocalMediaSourceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocalVideoPresenter implements LocalVideoContract.Presenter {
    private final LocalMediaSource repository;
    private final LocalVideoContract.View2 view;
    private CompositeDisposable disposables;
    private List<LocalVideo> videos;
    private List<Integer> selectedPositions;
    private Map<Integer, String> selectedTitles;
    private static final String[] TYPE_NAMES = new String[]{"普通", "3D左右", "3D上下", "3D左右半宽",
            "3D上下半宽", "普通全景", "全景3D左右", "全景3D上下"};
    private static final int[] TYPE_CODES = new int[]{1000, 1001, 1002, 1007, 1006, 1003, 1004, 1005};
    /**
     * Pairs the parallel arrays by index, e.g. TYPE_NAMES[3] maps to 1007 and TYPE_NAMES[5] to
     * 1003.
     */
    private static final Map<String, Integer> TYPE_CODE_MAP = new HashMap<String, Integer>() {{
        for (int i = 0; i < TYPE_NAMES.length; ++i) {
            put(TYPE_NAMES[i], TYPE_CODES[i]);
        }
    }};

    LocalVideoPresenter(Context context, LocalVideoContract.View2 view) {
        this.repository = new LocalMediaSourceImpl(context);
        this.view = view;
        this.disposables = new CompositeDisposable();
        // This is how the fragment obtains its presenter before its view is created.
        this.view.onResult(this);
    }

    private void loadVideos() {
        repository.queryVideos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LocalVideo>>() {
                    @Override
                    public void onComplete() {
                        // Shows the list stored by onNext. saveSelectedVideos later indexes that same
                        // list with the adapter's positions.
                        view.showVideos(videos);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so getSection can cancel the query.
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the view receives no list.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<LocalVideo> localVideos) {
                        // Keeps the latest emission; only onComplete shows it.
                        videos = localVideos;
                    }
                });
    }

    @Override
    public void openSection() {
        loadVideos();
    }

    @Override
    public void setSelectedPositions(List<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    @Override
    public void setSelectedTitles(Map<Integer, String> selectedTitles) {
        this.selectedTitles = selectedTitles;
    }

    @Override
    public void getSection() {
        // Disposes of everything tracked, ending an in-flight query; the composite still accepts
        // later subscriptions.
        disposables.clear();
    }

    /**
     * Called directly by the activity, not through the contract; returns at once when nothing is
     * selected.
     */
    public void saveSelectedVideos() {
        if (selectedPositions == null || selectedPositions.isEmpty()) return;
        List<LocalVideo> videos2Save = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); ++i) {
            int position = selectedPositions.get(i);
            LocalVideo localVideo = videos.get(position);
            // With a title map, only positions that have a title are saved, each rebuilt with its
            // type code. E.g. position 4 titled TYPE_NAMES[5] becomes a new video with code 1003
            // for the same URI, keeping the original title. Without a map every selected video is
            // saved unchanged.
            if (selectedTitles != null) {
                String type = selectedTitles.get(position);
                if (type != null) {
                    Integer videoCode = TYPE_CODE_MAP.get(type);
                    Video video = VideoUtil.create(localVideo.getVideo().getUri(), videoCode.intValue());
                    FullVideoWrapper video2 = new FullVideoWrapper(video, video.getUri().getPath());
                    LocalVideo fromVideo = new LocalVideo(video2);
                    fromVideo.setTitle(localVideo.getTitle());
                    videos2Save.add(fromVideo);
                }
            } else {
                videos2Save.add(localVideo);
            }
        }
        // Runs on an I/O thread; the caller does not wait for it.
        repository.addVideos(videos2Save)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
