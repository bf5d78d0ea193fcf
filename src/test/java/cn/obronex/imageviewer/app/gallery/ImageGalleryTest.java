package cn.obronex.imageviewer.app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.v;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.gallery.comic.ComicGallery;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.database.CollectionPictureStore;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.database.ViewHistoryManager;
import cn.obronex.imageviewer.download.task.TaskManager;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.picture.Picture;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The image gallery on the chapters of a U17 comic handed over through DataCache: its sections
 * (GalleryFragment), pictures (GalleryFragment3) and presenters. The gallery screen itself
 * (ImageGalleryActivity, GalleryFragment2) starts VR and comes with the knot of wave 13; here a
 * pager does what it does with the presenter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w720dp-h1280dp")
public class ImageGalleryTest {

    private FragmentActivity activity;
    private Screen screen;
    private GalleryPresenter presenter;

    @BeforeClass
    public static void startSites() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        Application app = TestApp.fresh(CollectionPictureStore.class, ComicCollectionDao.class, VideoDataManager.class,
                ViewHistoryManager.class, DownloadDao.class, TaskManager.class);
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        DataCache.getInstance().setGallery(new ComicGallery(new Comic("comic_u17", "195"), 0, 0));
        activity = Robolectric.setupActivity(FragmentActivity.class);
        screen = new Screen(activity);
        presenter = new GalleryPresenter(screen, DataCache.getInstance().getGallery());
        presenter.openSection();
        runUntil(() -> screen.total == 3);
    }

    /** What the gallery screen does with its presenter: a pager of sections and the page counter. */
    private static class Screen implements GalleryContract2.View2 {
        final ViewPager pager;
        GalleryContract2.Presenter presenter;
        int total = -1;
        int current = -1;
        boolean collected;

        Screen(FragmentActivity activity) {
            pager = new ViewPager(activity);
            pager.setId(View.generateViewId());
            activity.setContentView(pager);
        }

        @Override
        public void onResult(GalleryContract2.Presenter presenter) {
            this.presenter = presenter;
            pager.setAdapter(new v(((FragmentActivity) pager.getContext()).getSupportFragmentManager()) {
                @Override
                public Fragment a(int position) {
                    return Screen.this.presenter.createFragment(position);
                }

                @Override
                public int b() {
                    return Screen.this.presenter.getCount();
                }
            });
        }

        @Override
        public int getCurrentIndex() {
            return pager.getCurrentItem();
        }

        @Override
        public void setCurrentPage(int page, boolean scroll) {
            pager.setCurrentItem(page, scroll);
        }

        @Override
        public void clearPages() {
            pager.getAdapter().c();
        }

        @Override
        public void notifyItemsAdded() {
            pager.getAdapter().c();
        }

        @Override
        public void setProgress(int max, int current) {
            this.total = max + 1;
            this.current = current;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean unlock() {
            return false;
        }

        @Override public void showFileInfo(String name, String path, Uri uri) {}
        @Override public void showCollectionState(String a, boolean b, String c, boolean d) {}
        @Override public void showSingleState(String a, boolean b, String c, boolean d) {}
        @Override
        public void setPrevEnabled(boolean enabled, boolean highlighted) {
            collected = highlighted;
        }

        @Override public void setNextEnabled(boolean exists, boolean forced) {}
        @Override public void setPageNav(int page, boolean hasNext, boolean hasPrev) {}
        @Override public void setPreview(int page, Bitmap bitmap) {}
        @Override public void setRanges(int[] ranges) {}
        @Override public void setMultiPage(boolean multiPage) {}
        @Override public void setNavEnabled(boolean prevEnabled, boolean nextEnabled) {}
        @Override public void openDetail() {}
        @Override public void showError(Throwable error) { throw new AssertionError(error); }
        @Override public void showLoading() {}
    }

    /** Taps the right or the left zone of the picture on screen (design pixels), as a finger does. */
    private void tap(boolean right) {
        View picture = currentPicture();
        float x = right ? 650 : 90;
        long now = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 600, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private View currentPicture() {
        GalleryFragment section = (GalleryFragment) activity.getSupportFragmentManager()
                .a("android:switcher:" + screen.pager.getId() + ":" + screen.pager.getCurrentItem());
        ViewPager pictures = section.getView().findViewById(R.id.viewpager);
        Fragment picture = section.h().a("android:switcher:" + pictures.getId() + ":" + pictures.getCurrentItem());
        return picture.getView().findViewById(R.id.image);
    }

    private Picture picture(int chapter, int index) throws Exception {
        Comic comic = ((ComicGallery) DataCache.getInstance().getGallery()).getComic();
        return comic.getChapters().get(chapter).getImages().get(index);
    }

    /** Moves to the second picture of the first chapter. */
    private void toSecondPicture() {
        tap(true);
        runUntil(() -> screen.current == 1);
    }

    @Test
    public void pagesThroughThePicturesIntoTheNextChapterAndBack() {
        assertEquals(0, screen.current);
        toSecondPicture();
        tap(true);
        tap(true);
        runUntil(() -> screen.getCurrentIndex() == 1 && screen.total == 2);
        tap(true);
        runUntil(() -> screen.current == 1);
        GalleryDataSource2 gallery = DataCache.getInstance().getGallery();
        assertEquals("the position it ended on", 1, presenter.getPosition());
        assertEquals(1, gallery.getSavedPosition());
        assertEquals(1, gallery.getSavedIndex());

        tap(false);
        tap(false);
        runUntil(() -> screen.getCurrentIndex() == 0 && screen.current == 2);
        assertEquals(0, gallery.getSavedPosition());
        assertEquals(2, gallery.getSavedIndex());
    }

    @Test
    public void collectsThePictureAndTheComicIntoThePocket() throws Exception {
        LibraryRepository pocket = new LibraryRepositoryImpl(activity);
        toSecondPicture();
        assertFalse(screen.collected);
        // The collect popup's two checks: this picture, then the whole comic.
        presenter.setPageLocked(true);
        runUntil(() -> screen.collected);
        assertTrue(pocket.containsPicture(picture(0, 1)).blockingFirst());
        assertFalse(pocket.containsPicture(picture(0, 0)).blockingFirst());

        presenter.refresh(true);
        runUntil(() -> !pocket.getFavorites().blockingFirst().isEmpty());
        assertEquals("195", pocket.getFavorites().blockingFirst().get(0).getComicId());
    }

    @Test
    public void downloadsThePictureOnScreen() throws Exception {
        toSecondPicture();
        // What the download button calls once storage may be written.
        presenter.onPrevious();
        DownloadDao downloads = DownloadDao.getInstance(activity);
        Picture shown = picture(0, 1);
        runUntil(() -> downloads.isDownloaded(shown));
        assertFalse(downloads.isDownloaded(picture(0, 0)));
    }
}
