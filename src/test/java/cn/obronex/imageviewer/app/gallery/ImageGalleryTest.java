/*
 * Opens ImageGalleryActivity the way the app does: from home's banner, from a module item, from
 * the debug dialog's Weibo album, from the VR channel's 3-D pictures and from a comic's chapter
 * list. Each test starts in another screen, taps, then hands the last started intent to gallery,
 * which checks the target class and waits for the page count. currentPicture finds the picture
 * view through two nested ViewPagers and waits until it holds a decoded bitmap. tap, touch and
 * drawing send touches or record draw calls against that screen. One test checks the seek bar's
 * preview bubble, and one pages a comic across chapter boundaries and collects the comic.
 */
package cn.obronex.imageviewer.app.gallery;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.modules.ContentContainer;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.app.view.CycleViewer;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The image gallery as the app opens it: from home's banner, from an album item of the modules,
 * from the debug dialog's Weibo albums, from the VR channel's 3-D pictures and from a comic's
 * chapter list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageGalleryTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The gallery the app started, once it shows the given number of pages. */
    private static ImageGalleryActivity gallery(String pages) {
        Intent started = Screens.started();
        assertEquals(ImageGalleryActivity.class.getName(), started.getComponent().getClassName());
        ImageGalleryActivity gallery = Screens.open(started);
        // The total is compared as text, so the caller passes the count as a string such as "4".
        runUntil(() -> text(gallery, R.id.total).equals(pages));
        return gallery;
    }

    /** The view of the picture on the gallery's current page, once it shows the picture. */
    private static ImageView currentPicture(ImageGalleryActivity gallery) {
        ViewPager albums = gallery.findViewById(R.id.viewpager);
        ImageView[] shown = new ImageView[1];
        // Same two-level lookup as tapRight, repeated on each poll because fragments may be
        // swapped while the pictures load.
        runUntil(() -> {
            Fragment album = ((GalleryFragment2) gallery.getSupportFragmentManager().findFragmentById(R.id.container)).h()
                    .findFragmentByTag("android:switcher:" + albums.getId() + ":" + albums.getCurrentItem());
            ViewPager pictures = album.getView().findViewById(R.id.viewpager);
            Fragment picture = album.h().findFragmentByTag("android:switcher:" + pictures.getId() + ":" + pictures.getCurrentItem());
            shown[0] = picture == null || picture.getView() == null ? null : picture.getView().findViewById(R.id.image);
            // Only a BitmapDrawable counts, so a drawable shown while waiting keeps the poll
            // going.
            return shown[0] != null && shown[0].getDrawable() instanceof BitmapDrawable;
        });
        return shown[0];
    }

    private static Bitmap shownPicture(ImageGalleryActivity gallery) {
        return ((BitmapDrawable) currentPicture(gallery).getDrawable()).getBitmap();
    }

    /** Taps the right or the left zone of the picture on screen, as a finger does. */
    private static void tap(ImageGalleryActivity gallery, boolean right) {
        View picture = currentPicture(gallery);
        // The outer tenth on either side stands for the right or the left tap zone.
        float x = picture.getWidth() * (right ? 0.9f : 0.1f);
        long now = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, picture.getHeight() / 2f, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, picture.getHeight() / 2f, 0));
        // Runs the main looper 400 ms ahead so that delayed tap handling finishes before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** What the view draws, as the host's canvas records it. */
    private static ShadowCanvas drawing(View view) {
        // The view must already have a nonzero size, since Bitmap.createBitmap rejects zero width
        // or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Robolectric's ShadowCanvas records the draw calls made on the canvas, which the test
        // reads back as a description and as rectangles.
        return Shadow.extract(canvas);
    }

    /** A finger on the window, at the given share of the view's width and at its middle height. */
    private static void touch(Activity screen, View view, int action, float share) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Sent to the decor at window coordinates, so the event is routed to the view as a real
        // touch would be.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at[0] + view.getWidth() * share, at[1] + view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home's banner item of the given title, tapped once the banner shows it. */
    private static void tapBannerItem(String title) {
        HomeActivity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        CycleViewer banner = home.findViewById(R.id.banner);
        // The banner's data list arrives asynchronously; until then getData may be null or empty.
        runUntil(() -> banner.getData() != null && !banner.getData().isEmpty());
        ViewPager items = (ViewPager) banner.getChildAt(0);
        // Advances the banner one item at a time until the current item has the wanted title.
        while (!title.equals(banner.getData().get(banner.getCurrentPosition()).getTitle())) {
            items.setCurrentItem(items.getCurrentItem() + 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < items.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page on screen,
            // which is the one tapped.
            if (items.getChildAt(i).getLeft() == items.getScrollX()) {
                items.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void theBannersPictureShowsItsAlbumAndDraggingTheBarPreviewsAndMovesThePage() {
        Screens.fresh(true);
        tapBannerItem("春日花园");
        ImageGalleryActivity gallery = gallery("4");
        assertEquals("春日花园", text(gallery, R.id.title));
        assertEquals("1", text(gallery, R.id.current));
        shownPicture(gallery);

        View bar = gallery.findViewById(R.id.seek_bar);
        View preview = gallery.findViewById(R.id.float_viewer);
        // Pressing at 10% of the bar and moving to 80% is a drag, which shows the preview.
        touch(gallery, bar, MotionEvent.ACTION_DOWN, 0.1f);
        touch(gallery, bar, MotionEvent.ACTION_MOVE, 0.8f);
        assertTrue("the preview shows while the bar is dragged", preview.isShown());
        // The page's picture, decoded from the stand-in's bytes, in place of the waiting placeholder.
        runUntil(() -> drawing(preview).getDescription().contains("Bitmap for 132 bytes"));
        // The second rounded rectangle drawn is the bubble; it must lie entirely inside the
        // preview's bounds.
        RectF bubble = drawing(preview).getDrawnRoundRect(1).rect;
        assertTrue("the bubble is whole: " + bubble, new RectF(0, 0, preview.getWidth(), preview.getHeight()).contains(bubble));
        touch(gallery, bar, MotionEvent.ACTION_UP, 0.8f);
        // Lifting the finger hides the preview and moves the gallery to the page dragged to.
        assertFalse(preview.isShown());
        runUntil(() -> text(gallery, R.id.current).equals("3"));
    }

    /** Walks up from the view to the module that holds it, and taps the module's first item. */
    private static void tapFirstItemOf(View inModule) {
        View module = inModule;
        // Climbs from the module's title to its ContentContainer, whose second child holds the
        // items.
        while (!(module instanceof ContentContainer)) {
            module = (View) module.getParent();
        }
        ViewGroup items = (ViewGroup) ((ViewGroup) module).getChildAt(1);
        runUntil(() -> items.getChildCount() > 0);
        items.getChildAt(0).performClick();
    }

    @Test
    public void anAlbumItemOfTheModulesOpensItsAlbum() {
        Application app = Screens.fresh(true);
        SectionActivity comics = Screens.open(new Intent(app, SectionActivity.class)
                .putExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION", "漫画"));
        tapFirstItemOf(Screens.text(comics.findViewById(R.id.ll_content), "漫画美图"));
        gallery("2");
    }

    @Test
    public void theDebugDialogsWeiboAlbumOfAvatarsShowsItsPagesAsTheirLeftHalves() {
        Application app = Screens.fresh(true);
        // Marks the app debuggable so home offers the debug entry.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.tv_debug).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_weibo_user_photos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog album = ShadowDialog.getLatestDialog();
        // The stand-in's Weibo user whose album holds avatars.
        ((TextView) album.findViewById(R.id.edit_weibo_id_or_home)).setText("2904195047");
        album.findViewById(R.id.enter).performClick();
        ViewGroup photos = album.findViewById(R.id.recyclerView);
        // At least two photos must be attached before the second one (index 1) is tapped.
        runUntil(() -> photos.getChildCount() >= 2);
        photos.getChildAt(1).performClick();
        ImageGalleryActivity gallery = gallery("1");
        ViewPager pages = gallery.findViewById(R.id.viewpager);
        // The pager holds both photos and opens on the tapped one, though the page count reads
        // "1".
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("the tapped avatar", 1, pages.getCurrentItem());
        Bitmap shown = shownPicture(gallery);
        // Height twice the width, with the size in the message when it fails.
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() * 2, shown.getHeight());
    }

    @Test
    public void aPictureOfTheVrChannelsThreeDPicturesOpensAsItsLeftHalf() {
        Application app = Screens.fresh(true);
        CategoriesActivity vr = Screens.open(new Intent(app, CategoriesActivity.class)
                .putExtra(CategoriesActivity.EXTRA_SECTION, "VR").putExtra(CategoriesActivity.EXTRA_CATEGORY_NAME, "3D图片"));
        ((View) Screens.text(vr.findViewById(R.id.viewpager), "3D 街道").getParent()).performClick();
        ImageGalleryActivity gallery = gallery("1");
        Bitmap shown = shownPicture(gallery);
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() * 2, shown.getHeight());
    }

    @Test
    public void aComicsChapterPagesIntoTheNextChapterAndBackAndItsComicIsCollected() {
        Application app = Screens.fresh(true);
        tapBannerItem("Star Courier");
        Intent started = Screens.started();
        assertEquals(ComicActivity.class.getName(), started.getComponent().getClassName());
        ComicActivity comic = Screens.open(started);
        ((View) Screens.text(comic.getWindow().getDecorView(), "Chapter 1 The parcel")).performClick();
        ImageGalleryActivity gallery = gallery("3");
        ViewPager chapters = gallery.findViewById(R.id.viewpager);
        // Two right taps move within the first chapter to pages 2 and 3.
        for (String page : new String[] {"2", "3"}) {
            tap(gallery, true);
            runUntil(() -> text(gallery, R.id.current).equals(page));
        }
        tap(gallery, true);
        // A third right tap on the last page moves the chapter pager to the next chapter, which
        // has two pages.
        runUntil(() -> chapters.getCurrentItem() == 1 && text(gallery, R.id.total).equals("2"));
        assertEquals("1", text(gallery, R.id.current));
        tap(gallery, false);
        // A left tap on the first page of the next chapter goes back to the last page of the first
        // chapter.
        runUntil(() -> chapters.getCurrentItem() == 0 && text(gallery, R.id.current).equals("3"));

        gallery.findViewById(R.id.collect).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.fl_album).performClick();
        LibraryRepositoryImpl pocket = new LibraryRepositoryImpl(app);
        runUntil(() -> !pocket.getFavorites().blockingFirst().isEmpty());
        // The favorite holds the comic's id, not a picture's.
        assertEquals("195", pocket.getFavorites().blockingFirst().get(0).getComicId());
    }
}
