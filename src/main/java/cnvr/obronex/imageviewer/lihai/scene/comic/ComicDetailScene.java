/*
 * Shows a comic's detail panel and leads to reading. onStart binds the menu and back buttons,
 * starts loading the comic's detail and chapters on an IO thread, and creates the collection and
 * tracking repositories. When the load succeeds or fails, showComicInfo fills the cover, the text
 * and three action items on the main thread. The items toggle the collection state, resume reading
 * from the tracked chapter in the gallery, or switch to the chapter grid with the comic passed on
 * in ComicSceneData.
 */
package cnvr.obronex.imageviewer.lihai.scene.comic;

import android.text.TextUtils;

import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.comic.remote.ChapterListResult;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicDetailResult;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.track.TrackRepository;
import cn.obronex.imageviewer.track.TrackRepositoryImpl;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.utils.StringUtils;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.ImageSourceFactory;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.scene.panel.ScenePanel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

class ComicDetailScene extends PageScene<ComicDetailContainer> {

    /**
     * Created in onStart from the run scene's context. showComicInfo and resumeReading use both
     * repositories.
     */
    private LibraryRepository favoriteRepository;
    private TrackRepository trackRepository;
    public static int STATE_INITIAL = 0;
    public static int STATE_READY = 1;

    ComicDetailScene(ComicDetailContainer hub) {
        super(hub);
    }


    private void showComicInfo(final Comic comic) {
        if (comic == null) {
            Logger.error("ComicData null");
            return;
        }
        final ScenePanel scenePanel = ImageViewerScene.getSceneController().comicDetailPiece;
        // The cover source is built by ImageSourceFactory and loaded onto the panel backdrop.
        scenePanel.getBackdrop().load(ImageSourceFactory.create(comic.getCover()), 1, 0);

        try {
            String tagsStr = "";
            String[] tags = comic.getTags();
            // Tags are joined with a bar: {"a","b","c"} gives "a|b|c". Null tags leave the string
            // empty.
            if (tags != null) {
                for (int i = 0; i < tags.length; i++) {
                    tagsStr += tags[i];
                    if (i != tags.length - 1) {
                        tagsStr += "|";
                    }
                }
            }
            // The overlay text is the title, then labelled lines for type, author and description.
            String sb = comic.getTitle() +
                    "\n类型：" + tagsStr +
                    "\n作者：" + comic.getAuthor() +
                    "\n简介：" + comic.getDescription();
            scenePanel.getOverlay().setText(getRunScene(), sb);
            // The first item's label shows whether the comic is in the collection; a null result
            // counts as not collected.
            favoriteRepository.hasCollection(comic).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean != null && aBoolean) {
                        scenePanel.getItems().get(0).loadText(getRunScene(), "取消收藏");
                    } else {
                        scenePanel.getItems().get(0).loadText(getRunScene(), "收藏作品");
                    }
                }
            });
            trackRepository.getTrack(comic).subscribe(new Consumer<ComicTrack>() {
                @Override
                public void accept(ComicTrack comicTrack) throws Exception {
                    // With no recorded chapter id, the second item offers to start reading.
                    // Otherwise it names the last chapter, cut to 4 characters by truncate, inside
                    // a resume label.
                    if (TextUtils.isEmpty(comicTrack.getLastChapterId())) {
                        scenePanel.getItems().get(1).loadText(getRunScene(), "开始阅读");
                    } else {
                        String s = "续看(" + StringUtils.truncate(comicTrack.getLastChapterName(), 4) + "..)";
                        scenePanel.getItems().get(1).loadText(getRunScene(), s);
                    }
                }
            });
            // The third item opens the chapter grid and always carries the same label.
            scenePanel.getItems().get(2).loadText(getRunScene(), "章节列表");
            scenePanel.getItems().get(0).setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable hub, int controllerId) {
                    // The state is queried again at tap time rather than cached. The opposite add
                    // or remove is then issued, and the label is switched at once without waiting
                    // for the write to finish.
                    favoriteRepository.hasCollection(comic).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean != null && aBoolean) {
                                // 取消收藏
                                favoriteRepository.removeCollection(comic).subscribe();
                                scenePanel.getItems().get(0).loadText(getRunScene(), "收藏作品");
                            } else {
                                // 收藏
                                favoriteRepository.addCollection(comic).subscribe();
                                scenePanel.getItems().get(0).loadText(getRunScene(), "取消收藏");
                            }
                        }
                    });

                }
            });
            scenePanel.getItems().get(1).setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable hub, int controllerId) {
                    // 开始阅读
                    resumeReading(comic);
                }
            });
            scenePanel.getItems().get(2).setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable hub, int controllerId) {
                    // A new ComicSceneData carries the comic and is given the current data through
                    // onEnter. The stack then switches to the chapter grid instead of pushing it.
                    ComicSceneData data = new ComicSceneData("VR_page_comic_listview");
                    data.setComicData(comic);
                    data.onEnter(getScene().requireComicData());
                    SceneStack.getInstance().switchToScene(getRunScene(), data);
                }
            });
        } catch (IOException err) {
            // An IOException from the calls above is printed. Items set up before it keep their
            // text and listeners.
            err.printStackTrace();
        }
    }

    /**
     * Finds the tracked chapter by id and opens the gallery at the stored image. With no match, it
     * opens index 0 of the last chapter in the list, if there is one.
     */
    private void resumeReading(final Comic comic) {
        trackRepository.getTrack(comic).subscribe(new Consumer<ComicTrack>() {
            @Override
            public void accept(ComicTrack comicTrack) throws Exception {
                GalleryData data = new GalleryData("VR_page_gallery");
                data.setSource(getScene().requireComicData().getComicData());
                boolean found = false;
                data.setSearchResult(true);
                String lastChapterId = comicTrack.getLastChapterId();
                try {
                    // If getChapters throws NotPreparedException, the catch below prints it and no
                    // gallery is opened.
                    List<Chapter> chapters = comic.getChapters();
                    if (!TextUtils.isEmpty(lastChapterId)) {
                        // The loop keeps going after a match, so if ids repeat, the last matching
                        // chapter wins.
                        for (Chapter chapter : chapters) {
                            if (lastChapterId.equals(chapter.getChapterId())) {
                                data.setSearchResult(true);
                                data.setPageIndex(chapters.indexOf(chapter));
                                // The chapter's position goes into pageIndex, and the tracked
                                // image within that chapter goes into pageCount.
                                data.setPageCount(comicTrack.getLastImageInChapter());
                                data.setSource(comic);
                                DataCache.getInstance().setComicFilter(chapter);
                                found = true;
                                Logger.info("续看成功");
                            }
                        }
                    }
                    if (!found) {
                        // An empty chapter list returns without opening the gallery.
                        if (chapters.isEmpty()) {
                            return;
                        }
                        data.setSearchResult(true);
                        data.setPageIndex(0);
                        data.setSource(comic);
                        DataCache.getInstance().setComicFilter(chapters.get(chapters.size() - 1));
                    }
                    SceneStack.getInstance().pushScene(getRunScene(), data);
                } catch (Comic.NotPreparedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void setupChannels() {
        final ScenePanel scenePanel = ImageViewerScene.getSceneController().comicDetailPiece;
        // Buttons are picked by position: 0 opens the menu page, 1 leaves the detail page.
        SceneBinder.attachModel(scenePanel.getButtons().get(0), "mo/image/btn_flow_menu.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable picker, int callCode) {
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });

        SceneBinder.attachModel(scenePanel.getButtons().get(1), "mo/image/btn_flow_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable picker, int callCode) {
                onDetach(getRunScene());
            }
        });
        // Read once and captured by the loading chain and both callbacks. A missing comic is only
        // logged here.
        final Comic comic = getScene().requireComicData().getComicData();
        if (comic == null) {
            Logger.error("没有传递comicData信息");
        }
        // The detail is loaded on the IO thread if it is not loaded yet. A failed load ends the
        // stream with the result message as the error and skips the chapter step.
        Observable.create(new ObservableOnSubscribe<Comic>() {
            @Override
            public void subscribe(ObservableEmitter<Comic> emitter) throws Exception {
                if (comic != null) {
                    if (!comic.isDetailLoaded()) {
                        ComicDetailResult result = comic.loadDetail();
                        if (result.isSuccess()) {
                        } else {
                            emitter.onError(new Throwable(result.message));
                            return;
                        }
                    }
                }
                emitter.onNext(comic);
                emitter.onComplete();
            }
        }).map(new Function<Comic, List<Chapter>>() {
            @Override
            public List<Chapter> apply(Comic comic) throws Exception {
                // Loading chapters here lets resumeReading find them later through getChapters. A
                // failed result is rethrown so it reaches onError.
                ChapterListResult chapterList = comic.loadChapters();
                if (chapterList.isSuccess()) {
                    return chapterList.getChapters();
                }
                throw Exceptions.propagate(new Throwable(chapterList.message));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Chapter>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Chapter> chapters) {
                        onChaptersLoaded(chapters);
                    }

                    public void onChaptersLoaded(List<Chapter> chapters) {
                        // The list itself is not kept. The panel is drawn from the comic, which
                        // now holds its chapters.
                        showComicInfo(comic);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the panel is still filled from whatever the comic holds, so
                        // the page is not left blank.
                        showComicInfo(comic);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        scenePanel.setRender(true);
    }

    @Override
    public void setRunScene(SceneHost host) {
        super.setRunScene(host);
    }

    /**
     * Key events are ignored on the detail page.
     */
    @Override
    public void onPointerEvent(int deviceId, int keyCode, boolean active) {
    }

    @Override
    public void onStart() {
        // setupChannels starts loading before the repositories exist. showComicInfo, which uses
        // them, runs later from the main-thread callback.
        setupChannels();
        trackRepository = new TrackRepositoryImpl(getRunScene().getContext());
        favoriteRepository = new LibraryRepositoryImpl(getRunScene().getContext());
        GameConfig.title = GameConfig.comicCategory;
    }

    @Override
    public void onTrack() {

    }

}
