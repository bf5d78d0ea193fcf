/*
 * Drives the paged chapter grid of one comic. onStart takes the Comic from the container's data,
 * resets to page 0 and tries the chapter list cached on the Comic. setupChannels then binds the
 * panel buttons. When nothing was cached, it loads the detail and chapters on an IO thread and
 * draws page 0 on the main thread. pageIndex is shared by the paging keys, the chapter tap handler
 * and the container, which reads it on release; one page holds as many chapters as the panel has
 * labels.
 */
package cnvr.obronex.imageviewer.lihai.scene.comic;

import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.comic.remote.ChapterListResult;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicDetailResult;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.utils.StringUtils;
import cn.obronex.vr.text.ImageLabel;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.scene.panel.ListPanel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

class ChapterGridScene extends PageScene<ChapterGridContainer> {

    /**
     * Set in onStart from the container's scene data. The loading chain and the tap handler both
     * read it.
     */
    private Comic comicData;
    /**
     * Null until a list is known. It becomes an empty list when loading fails, which hides every
     * label on the next draw.
     */
    private List<Chapter> chapters;
    /**
     * Zero-based page. Page p shows chapters p*size through p*size+size-1, where size is the label
     * count.
     */
    int pageIndex = 0;

    ChapterGridScene(ChapterGridContainer hub) {
        super(hub);
    }

    // Fills the panel labels with the chapter titles of the given page and hides the unused labels
    private void showPage(int pageIdx) {
        List<ImageLabel> panelTexts = ImageViewerScene.getSceneController().chapterListPiece.getItems();
        int pageSize = panelTexts.size();
        int startAt = pageIdx * pageSize;
        for (int i = 0; i < pageSize; i++) {
            int index = startAt + i;
            // Labels past the end of the list are hidden and disabled, so they neither draw nor
            // take taps. With 6 labels and 10 chapters, page 1 fills chapters 6 to 9 and hides the
            // last two labels.
            if (index < chapters.size()) {
                Chapter chapter = chapters.get(index);
                // Titles are cut by StringUtils.truncate with a limit of 12 so they fit the label.
                panelTexts.get(i).loadText(getRunScene(), StringUtils.truncate(chapter.getTitle(), 12));
                panelTexts.get(i).setRenderable(true);
                panelTexts.get(i).setEnabled(true);
            } else {
                panelTexts.get(i).setRenderable(false);
                panelTexts.get(i).setEnabled(false);
            }
        }
    }

    private void setupChannels() {
        final ListPanel listPanel = ImageViewerScene.getSceneController().chapterListPiece;
        // Buttons are picked by position: 0 menu, 1 previous page, 2 leave, 3 next page. The panel
        // must hold at least four buttons.
        SceneBinder.attachModel(listPanel.getButtons().get(0), "mo/image/btn_flow_menu.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable picker, int callCode) {
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });

        SceneBinder.attachModel(listPanel.getButtons().get(1), "mo/image/btn_flow_front.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable picker, int callCode) {
                // This reuses the key handler: code 13 on device 0 steps back one page.
                onPointerEvent(0, 13, false);
            }
        });

        SceneBinder.attachModel(listPanel.getButtons().get(2), "mo/image/btn_flow_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable picker, int callCode) {
                onDetach(getRunScene());
            }
        });

        SceneBinder.attachModel(listPanel.getButtons().get(3), "mo/image/btn_flow_next.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable picker, int callCode) {
                // Code 14 on device 0 steps forward one page, with the same bounds check as a key
                // press.
                onPointerEvent(0, 14, false);
            }
        });

        // When a list is already cached on the Comic, the network path is skipped and page 0 is
        // shown at once.
        if (chapters == null) {

            // The Comic is emitted once its detail is loaded, and the load is skipped if already
            // done. A failed detail load ends the stream with the result message as the error, so
            // the chapter step never runs. Both steps run on the IO scheduler, and the observer
            // runs on the Android main thread.
            Observable.create(new ObservableOnSubscribe<Comic>() {
                @Override
                public void subscribe(ObservableEmitter<Comic> emitter) throws Exception {
                    if (!comicData.isDetailLoaded()) {
                        ComicDetailResult result = comicData.loadDetail();
                        if (!result.isSuccess()) {
                            emitter.onError(new Throwable(result.message));
                        } else {
                            emitter.onNext(comicData);
                            emitter.onComplete();
                        }
                    } else {
                        emitter.onNext(comicData);
                        emitter.onComplete();
                    }
                }
            }).map(new Function<Comic, List<Chapter>>() {
                @Override
                public List<Chapter> apply(Comic comic) throws Exception {
                    // A failed chapter result is rethrown through Exceptions.propagate, so it
                    // reaches onError like a failed detail load.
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
                            // The qualified name stores the list in the scene field, not the
                            // callback parameter of the same name.
                            ChapterGridScene.this.chapters = chapters;
                            showPage(0);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are printed and the panel is cleared with an empty chapter list.
                            e.printStackTrace();
                            ChapterGridScene.this.chapters = Collections.emptyList();
                            showPage(0);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            showPage(0);
        }
        // Every item gets the same listener. The listener works out which item was tapped from its
        // position in the item list.
        for (int i = 0; i < listPanel.getItems().size(); i++) {
            listPanel.getItems().get(i).setListener(chapterClickListener);
        }
        listPanel.setRender(true);
    }


    @Override
    public void onPointerEvent(int deviceId, int keyCode, boolean active) {
        int key;
        int pageIdxEnd;
        switch (deviceId) {
            case 0:
                switch (keyCode) {
                    case 13:
                        pageIndex--;
                        // At the first page the index is clamped back to 0 and the panel is not
                        // redrawn.
                        if (pageIndex < 0) {
                            pageIndex = 0;
                        } else {
                            showPage(pageIndex);
                        }
                        break;
                    case 14:
                        key = ImageViewerScene.getSceneController().chapterListPiece.getItems().size();
                        pageIdxEnd = key * pageIndex;
                        // It moves forward only if the next page would start inside the list. With
                        // 6 labels on page 1: for 13 chapters, 6+6=12<13, so page 2 opens with
                        // chapter 12; for 12 chapters it stays on page 1. Before the chapters
                        // load, no paging happens.
                        if (chapters != null && key + pageIdxEnd < chapters.size()) {
                            pageIndex++;
                            showPage(pageIndex);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {

        comicData = getScene().requireComicData().getComicData();
        // Without a Comic it returns before any button is bound or any loading starts.
        if (comicData == null) {
            Logger.error("mComicData Null");
            return;
        }
        // Resetting here means each start opens on page 0, and it reloads unless the Comic already
        // holds its chapters.
        pageIndex = 0;
        chapters = null;
        try {
            // If getChapters throws NotPreparedException, chapters stays null and setupChannels
            // loads it.
            chapters = comicData.getChapters();
        } catch (Comic.NotPreparedException e) {
            e.printStackTrace();
        }
        // The page title is set to the comic category each time the grid starts.
        GameConfig.title = GameConfig.comicCategory;
        setupChannels();
    }

    @Override
    public void onTrack() {

    }

    /**
     * Opens the gallery for the tapped chapter. Its absolute index is the item's position plus
     * pageIndex times the label count: item 2 on page 1 with 6 labels gives chapter 8. That
     * chapter goes into DataCache as the comic filter, and its index goes into the gallery data
     * before the gallery scene is pushed.
     */
    private Pickable.PickListener chapterClickListener = new TapCallback() {

        @Override
        public void onTriggered(Pickable hub, int controllerId) {
            GalleryData data = new GalleryData("VR_page_gallery");
            data.setSource(getScene().requireComicData().getComicData());
            List<ImageLabel> panelLabels = ImageViewerScene.getSceneController().chapterListPiece.getItems();
            int index = panelLabels.indexOf(hub);
            int startIdx = panelLabels.size() * pageIndex;
            int size = startIdx + index;
            // A tap on a position past the end of the list, or one made before the chapters load,
            // only logs an error.
            if (chapters != null && size < chapters.size()) {
                data.setSearchResult(true);
                data.setPageIndex(size);
                data.setSource(comicData);
                DataCache.getInstance().setComicFilter(chapters.get(size));
                SceneStack.getInstance().pushScene(getRunScene(), data);

            } else {
                Logger.error("这个章节选择有误");
            }
        }
    };
}
