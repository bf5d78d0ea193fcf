/*
 * Covers the gallery screen fed with a ListPageLoader through DataCache instead of by another
 * screen. open lays out the window before resuming, so pictures arrive after the first layout.
 * tapRight reaches through two nested ViewPagers, albums and then pictures, to send a tap to the
 * shown picture. The one test then pages forward and collects the current album. It downloads a
 * single picture, jumps back through the list popup and checks the position the screen returns on
 * finish.
 */
package cn.obronex.imageviewer.app.gallery;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.PictureFetcher;
import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.picture.Picture;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The gallery screen opened on pictures handed over through DataCache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp")
public class GalleryScreenTest {

    /**
     * Result extra key, read by its literal string.
     */
    private static final String POSITION = "cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_POSITION";

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /**
     * Opens the gallery with its window laid out before the pictures arrive, as on a device, where
     * the first frame is drawn before the main thread takes the loaded list.
     */
    public static ActivityController<ImageGalleryActivity> open(Intent intent) {
        // Only create and start here, so the window can be sized before postCreate, resume and
        // visible run.
        ActivityController<ImageGalleryActivity> controller =
                Robolectric.buildActivity(ImageGalleryActivity.class, intent).create().start();
        View window = controller.get().getWindow().getDecorView();
        DisplayMetrics screen = window.getResources().getDisplayMetrics();
        // Exact specs of the display size give the decor its full-screen bounds, as a device's
        // first frame would.
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return controller.postCreate(null).resume().visible();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the right zone of the picture on screen (design pixels), as a finger does. */
    private static void tapRight(ImageGalleryActivity gallery, ViewPager albums) {
        // Each pager page has the tag "android:switcher:<pager id>:<position>" from
        // FragmentPagerAdapter. The album fragment lives in GalleryFragment2's h() manager, and
        // the picture fragment lives in the album's own h() manager.
        GalleryFragment album = (GalleryFragment) ((GalleryFragment2) gallery.getSupportFragmentManager()
                .findFragmentById(R.id.container)).h().findFragmentByTag("android:switcher:" + albums.getId() + ":" + albums.getCurrentItem());
        ViewPager pictures = album.getView().findViewById(R.id.viewpager);
        View picture = album.h().findFragmentByTag("android:switcher:" + pictures.getId() + ":" + pictures.getCurrentItem())
                .getView().findViewById(R.id.image);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap. x 650 lies near the right edge
        // of the 720-wide screen.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 650, 600, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 650, 600, 0));
        // Runs the main looper 400 ms ahead, so any handling the tap posted with a delay has run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void itPagesThroughThePicturesCollectsDownloadsListsThemAndTellsWhereItEnded() {
        Application app = Screens.fresh(true);
        List<PhotoItem> albums = new ArrayList<>(
                PictureFetcher.fetchFromSource("picture_haosou", "panorama", 1).blockingFirst().getPictures());
        // The gallery starts on the first album at its first picture.
        DataCache.getInstance().setGallery(new ListPageLoader(albums, 0, 0));
        ActivityController<ImageGalleryActivity> controller = open(new Intent(app, ImageGalleryActivity.class));
        ImageGalleryActivity gallery = controller.get();
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        runUntil(() -> text(gallery, R.id.total).equals("3"));
        assertEquals("Snowy mountain panorama", text(gallery, R.id.title));
        assertEquals("1", text(gallery, R.id.current));
        // A full second passes with no popup, so none shows without being asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("no download choice before one is asked for", shadowOf(app).getLatestPopupWindow());

        tapRight(gallery, pager);
        // The right-zone tap moves to the next picture of the same album.
        runUntil(() -> text(gallery, R.id.current).equals("2"));
        gallery.findViewById(R.id.next).performClick();
        runUntil(() -> text(gallery, R.id.title).equals("City night panorama"));
        // The next button moves the album pager to the second album (index 1).
        assertEquals(1, pager.getCurrentItem());

        gallery.findViewById(R.id.collect).performClick();
        PopupWindow collect = shadowOf(app).getLatestPopupWindow();
        // The album choice in the collect popup collects the album on screen, so only
        // albums.get(1) is in the library.
        collect.getContentView().findViewById(R.id.fl_album).performClick();
        LibraryRepositoryImpl pocket = new LibraryRepositoryImpl(app);
        Picture shown = (Picture) albums.get(1);
        runUntil(() -> pocket.containsPicture(shown).blockingFirst());
        assertFalse(pocket.containsPicture((Picture) albums.get(0)).blockingFirst());

        gallery.findViewById(R.id.download).performClick();
        View choice = shadowOf(app).getLatestPopupWindow().getContentView();
        TextView single = choice.findViewById(R.id.text1);
        assertEquals("单张图片", single.getText().toString());
        assertEquals("本图集", ((TextView) choice.findViewById(R.id.text2)).getText().toString());
        // The single-picture choice queues only the current album's picture, so the download
        // record has its title and id.
        single.performClick();
        DownloadDao downloads = DownloadDao.getInstance(app);
        runUntil(() -> !downloads.queryAllPictures().isEmpty());
        assertEquals("City night panorama", downloads.queryAllPictures().get(0).getTitle());
        assertEquals(shown.getId(), downloads.queryAllPictures().get(0).getId());

        gallery.findViewById(R.id.list).performClick();
        PopupWindow list = shadowOf(app).getLatestPopupWindow();
        assertTrue(list.isShowing());
        ViewGroup strip = list.getContentView().findViewById(R.id.recyclerView);
        // The list popup's strip holds the two albums once both are laid out.
        runUntil(() -> strip.getChildCount() == 2);
        strip.getChildAt(0).performClick();
        // Tapping the first entry moves the album pager at once, with no wait.
        assertEquals(0, pager.getCurrentItem());

        gallery.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Finishing returns the album position the pager was on, which is 0 after the strip tap.
        assertEquals(0, shadowOf(gallery).getResultIntent().getIntExtra(POSITION, -1));
    }
}
