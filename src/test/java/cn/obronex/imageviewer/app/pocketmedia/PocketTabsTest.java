package cn.obronex.imageviewer.app.pocketmedia;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import cn.obronex.api.image.DefaultImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.app.pocket.collection2.CollectionContract.View2;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionContract.CollectionPresenterContract;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionContract.CollectionViewContract;
import cn.obronex.imageviewer.app.pocket.history.HistoryContract;
import cn.obronex.imageviewer.app.pocket.history.HistoryPresenter;
import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.database.CollectionPictureStore;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.database.LocalMediaStore;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.database.ViewHistoryManager;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pocket's tabs (collected, downloaded, history, local) and the lists opened over them, through
 * their presenters. Their pages (PocketFragment and the fragments of each tab) start the gallery,
 * comic and show screens and come with the knot of wave 13; here a small view records what a page
 * is given to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketTabsTest {

    private Application app;
    private LibraryRepository library;
    private String shown;

    @Before
    public void setUp() {
        app = TestApp.fresh(CollectionPictureStore.class, ComicCollectionDao.class, VideoDataManager.class,
                ViewHistoryManager.class, DownloadDao.class, LocalMediaStore.class, MinePrefs.class);
        library = new LibraryRepositoryImpl(app);
    }

    private Image file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        return new DefaultImage(Uri.fromFile(file));
    }

    private Picture picture(String id) throws Exception {
        Picture picture = new Picture("picture_baidu", id, 2000);
        picture.setTitle("picture " + id);
        picture.setImage(file(id + ".jpg"));
        return picture;
    }

    private LocalVideo video(String name) throws Exception {
        Uri file = file(name).getUri();
        LocalVideo video = new LocalVideo(new FullVideoWrapper(VideoUtil.create(file, 1000), file.getPath()));
        video.setTitle(name);
        return video;
    }

    /** Waits for what the page is given next. */
    private String next() {
        runUntil(() -> shown != null);
        String result = shown;
        shown = null;
        return result;
    }

    @Test
    public void eachTabListsWhatIsStoredAndDeletesIt() throws Exception {
        library.addPicture(picture("p1")).blockingFirst();
        library.addCollection(new Comic("comic_u17", "c1")).blockingFirst();
        library.addShowCollection(new Show("show_bilibili", "s1", 1)).blockingFirst();
        CollectionPresenterContract collected = new cn.obronex.imageviewer.app.pocket.collection4.CollectionPresenter(app,
                new CollectionViewContract() {
                    public void onResult(CollectionPresenterContract presenter) {
                    }

                    public void showCollections(List<Picture> images, List<Comic> comics, List<Show> videos) {
                        shown = images.size() + " pictures, " + comics.size() + " comics, " + videos.size() + " shows";
                    }
                });
        collected.openSection();
        assertEquals("1 pictures, 1 comics, 1 shows", next());
        collected.deleteItems(List.of(0, 2));
        assertEquals("0 pictures, 1 comics, 0 shows", next());

        DownloadDao downloads = DownloadDao.getInstance(app);
        Picture downloaded = picture("d1");
        downloads.savePicture(downloaded, List.of(downloaded.getImage()));
        cn.obronex.imageviewer.app.pocket.collection3.CollectionContract.Presenter downloadedTab =
                new cn.obronex.imageviewer.app.pocket.collection3.CollectionPresenter(app,
                        new cn.obronex.imageviewer.app.pocket.collection3.CollectionContract.View() {
                            public void onResult(cn.obronex.imageviewer.app.pocket.collection3.CollectionContract.Presenter presenter) {
                            }

                            public void showPages(List<Picture> pages, String totalSize) {
                                shown = pages.get(0).getTitle();
                            }
                        });
        downloadedTab.openSection();
        assertEquals("picture d1", next());
        downloadedTab.deleteAll();
        runUntil(() -> downloads.queryAllPictures().isEmpty());

        HistoryStoreImpl history = new HistoryStoreImpl(app);
        history.addHistory(new Comic("comic_u17", "c2")).blockingFirst();
        HistoryPresenter historyTab = new HistoryPresenter(app, new HistoryContract.View2() {
            public void onResult(HistoryContract.Presenter presenter) {
            }

            public void showEmpty() {
                shown = "empty";
            }

            public void showHistory(Map<String, List<HistoryTimeStampData>> item, List<String> keys) {
                shown = keys + " " + item.get(keys.get(0)).get(0).getData().getDistinction();
            }
        });
        historyTab.openSection();
        assertEquals("[最近7天] " + new Comic("comic_u17", "c2").getDistinction(), next());
        historyTab.deleteItems(List.of(new Comic("comic_u17", "c2")));
        runUntil(() -> history.getHistory().blockingFirst().isEmpty());

        LocalMediaStore local = LocalMediaStore.getInstance(app);
        local.addPhoto(new LocalPhoto(file("a.jpg"), "a"));
        local.addVideo(video("v.mp4"));
        CollectionPresenterImpl localTab = new CollectionPresenterImpl(app, new CollectionContract.CollectionView() {
            public void onResult(CollectionContract.CollectionPresenter presenter) {
            }

            public void showCollections(Map<String, List<PhotoItem>> collections) {
                shown = collections.get("图片").size() + " photos, " + collections.get("视频").size() + " videos";
            }

            public void showError(Throwable e) {
                shown = e.toString();
            }
        });
        localTab.openSection();
        assertEquals("1 photos, 1 videos", next());
        localTab.deleteItems(List.of(0));
        runUntil(() -> local.getPhotos().isEmpty());
        assertEquals(1, local.getVideos().size());
    }

    @Test
    public void theListsOverTheTabsDeleteWhatIsChosenAndShowTheRest() throws Exception {
        Show kept = new Show("show_bilibili", "s1", 1);
        Show gone = new Show("show_bilibili", "s2", 1);
        library.addShowCollection(kept).blockingFirst();
        library.addShowCollection(gone).blockingFirst();
        List<String> shows = new ArrayList<>();
        cn.obronex.imageviewer.app.pocket.collection2.CollectionPresenter collectedShows =
                new cn.obronex.imageviewer.app.pocket.collection2.CollectionPresenter(app, new View2() {
                    public void onResult(cn.obronex.imageviewer.app.pocket.collection2.CollectionContract.Presenter presenter) {
                    }

                    public void showItems(List<Show> items) {
                        shown = items.size() + " shows";
                    }

                    public void resetEditMode() {
                        shows.add("edit mode left");
                    }

                    public void showLoading() {
                        shown = "none";
                    }

                    public void scrollToPosition(int position) {
                    }
                }, 0);
        collectedShows.openSection();
        assertEquals("2 shows", next());
        collectedShows.deleteItems(List.of(gone));
        assertEquals("1 shows", next());
        assertEquals(List.of("edit mode left"), shows);
        assertEquals(kept.getDistinction(), library.getCollections().blockingFirst().get(0).getDistinction());

        LocalMediaStore local = LocalMediaStore.getInstance(app);
        LocalVideo first = video("first.mp4");
        local.addVideos(List.of(first, video("second.mp4")));
        LocalVideoPresenter videos = new LocalVideoPresenter(app, new VideoContract.VideoView() {
            public void onResult(VideoContract.VideoPresenter presenter) {
            }

            public void scrollToPosition(int position) {
            }

            public void exitEditMode() {
            }

            public void showVideos(List<LocalVideo> list) {
                shown = list.size() + " videos";
            }

            public void showEmpty() {
                shown = "none";
            }
        }, 0);
        videos.openSection();
        assertEquals("2 videos", next());
        videos.deleteVideos(List.of(first));
        assertEquals("1 videos", next());
        assertEquals("second.mp4", local.getVideos().get(0).getTitle());
    }
}
