/*
 * Opens ComicActivity as the comic list does, by storing the chosen Comic in DataCache before
 * starting the screen. Then it checks the collect button against LibraryRepositoryImpl's
 * favorites, and checks that a chapter tap opens ImageGalleryActivity with a page's picture drawn.
 * pictureShown walks the whole view tree recursively and stops at the first visible loaded image,
 * failing it if any retry text is on screen.
 */
package cn.obronex.imageviewer.app.comic;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.gallery.GalleryScreenTest;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.data.ComicRepository;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A comic's screen, opened from the comic list as a tap on it opens it. */
@RunWith(RobolectricTestRunner.class)
public class ComicScreenTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** Opens the comic of the list with the given title, once its first chapter shows. */
    private static ComicActivity open(Application app, String title, String chapter) {
        // Every comic with a matching title on page 1 is stored; when titles repeat, the last one
        // stored wins.
        for (Comic comic : ComicRepository.fetchComicList(1).blockingFirst().getComics()) {
            if (comic.getTitle().equals(title)) {
                DataCache.getInstance().setComicItem(comic);
            }
        }
        ComicActivity screen = Screens.open(new Intent(app, ComicActivity.class));
        // The view found is not needed; the lookup ties opening to the chapter list holding the
        // given chapter.
        Screens.text(screen.findViewById(R.id.rv_chapter_list), chapter);
        return screen;
    }

    @Test
    public void aCollectedComicOpensCollectedAndOneTapRemovesIt() {
        Application app = Screens.fresh(false);
        View collect = open(app, "Star Courier", "Chapter 1 The parcel").findViewById(R.id.ll_collect);
        collect.performClick();
        // A fresh repository object reads the same stored favorites as the screen's own.
        LibraryRepositoryImpl pocket = new LibraryRepositoryImpl(app);
        runUntil(() -> pocket.getFavorites().blockingFirst().size() == 1);

        View again = open(app, "Star Courier", "Chapter 1 The parcel").findViewById(R.id.ll_collect);
        // Reopening a collected comic must show the button selected before the second tap removes
        // it.
        runUntil(again::isSelected);
        again.performClick();
        runUntil(() -> !again.isSelected());
        assertTrue(pocket.getFavorites().blockingFirst().isEmpty());
    }

    /** Whether a page's picture shows on the screen (and none failed to load). */
    private static boolean pictureShown(View view) {
        // Needs an image view that has a drawable and at least part of it inside the screen. A
        // retry text anywhere under the root then rules the picture out.
        if (view.getId() == R.id.image && ((ImageView) view).getDrawable() != null && view.getGlobalVisibleRect(new Rect())) {
            return Screens.withText(view.getRootView(), "加载失败，点击重试").isEmpty();
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and gives
        // false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pictureShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aChapterOf2animxShowsItsPages() {
        Application app = Screens.fresh(false);
        ComicActivity comic = open(app, "山海旅人", "第1話");
        Screens.text(comic.findViewById(R.id.rv_chapter_list), "第2話").performClick();
        Intent started = Screens.started();
        assertEquals(ImageGalleryActivity.class.getName(), started.getComponent().getClassName());
        // Opened with the early layout of GalleryScreenTest.open, as on a device.
        ImageGalleryActivity gallery = GalleryScreenTest.open(started).get();
        TextView total = gallery.findViewById(R.id.total);
        // The second chapter holds three pages.
        runUntil(() -> total.getText().toString().equals("3"));
        runUntil(() -> pictureShown(gallery.getWindow().getDecorView()));
    }
}
