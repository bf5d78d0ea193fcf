/*
 * Opens home's pocket page against StubServer and checks its four tabs and the lists opened over
 * them. Each test first stores data through the stores themselves: LibraryRepositoryImpl,
 * DownloadDao, HistoryStoreImpl and LocalMediaStore. It then opens the pocket, waits for rows to
 * show counts, enters edit mode, picks rows and deletes them through the popup edit bar. Finally
 * it checks both the rows and the stores. Helpers build pictures, shows and videos backed by empty
 * files in the app's files dir. click idles the main looper after each tap, so posted work runs
 * before the next step.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import static cn.obronex.imageviewer.MainLoop.runFor;
import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.api.image.DefaultImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.pocket.PocketFragment;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.database.LocalMediaStore;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The pocket's tabs (collected, downloaded, history, local) on home's pocket page, and the lists
 * opened over them: what each shows of what is stored, and what is chosen in edit mode deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PocketTabsTest {

    private Application app;
    private LibraryRepository library;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = Screens.fresh(false);
        // Built on this test's application, so items added through it land in the stores the
        // pocket reads.
        library = new LibraryRepositoryImpl(app);
    }

    /**
     * An empty file is enough here; only its URI is used.
     */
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

    private static Show show(String id) {
        Show show = new Show("show_bilibili", id, 1);
        show.setTitle("show " + id);
        return show;
    }

    private LocalVideo video(String name) throws Exception {
        Uri file = file(name).getUri();
        // The wrapper gets the file's path as well as the video built from its URI.
        LocalVideo video = new LocalVideo(new FullVideoWrapper(VideoUtil.create(file, 1000), file.getPath()));
        video.setTitle(name);
        return video;
    }

    /** Home's pocket page, opened by its tab. */
    private PocketFragment openPocket() {
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        click(home.findViewById(R.id.iv_pocket));
        // The pocket page is read from home's current fragment after its tab is tapped.
        return (PocketFragment) home.getCurrentFragment();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the tab of the given title and gives its page's list. */
    private static RecyclerView tab(PocketFragment pocket, String title) {
        // The tab is found by its title text within the tab layout; the list comes from whichever
        // page is current after the tap.
        click(Screens.text(pocket.getView().findViewById(R.id.tl_pocket), title));
        return pocket.getCurrentPage().getView().findViewById(R.id.recyclerView);
    }

    /** What the rows of a list show under their titles, once the list shows it. */
    private static List<String> subtitles(RecyclerView rows) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row needs a subtitle TextView, or the cast and getText throw; the rows of the
            // collected and local tabs each show a count there.
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.subtitle)).getText().toString());
        }
        return shown;
    }

    /** The row of the list that shows the words. */
    private static View row(ViewGroup list, String text) {
        View view = Screens.text(list, text);
        // Climbs from the matched text to the list's direct child, the row that takes the tap in
        // edit mode.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps delete in the edit bar, then confirms where the pocket asks. */
    private void delete(boolean confirm) {
        // The edit bar is the application's latest popup window, and delete is clicked through its
        // icon's parent. When confirm is true, a second popup with a confirm button must have
        // opened.
        click((View) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_delete_icon).getParent());
        if (confirm) {
            click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.confirm));
        }
    }

    /**
     * On the list opened over the tab, chooses the row that shows deleted in edit mode and deletes
     * it (no confirm there): it leaves the list, the row that shows kept stays.
     */
    private void deleteOnTheListAbove(PocketFragment pocket, String deleted, String kept) {
        View page = pocket.getAboveFragment().getView();
        ViewGroup list = page.findViewById(R.id.rv_detail);
        // The kept row must be found both before the delete and after it.
        Screens.text(list, kept);
        // This button opens the edit bar for the list above the tab.
        click(page.findViewById(R.id.image_button_last));
        click(row(list, deleted));
        delete(false);
        // Waits until no view in the list shows the deleted text.
        runUntil(() -> Screens.withText(list, deleted).isEmpty());
        Screens.text(list, kept);
    }

    @Test
    public void eachTabListsWhatIsStoredAndDeletesWhatIsChosen() throws Exception {
        // blockingFirst waits for each add to finish before the next one starts.
        library.addPicture(picture("p1")).blockingFirst();
        library.addCollection(new Comic("comic_u17", "c1")).blockingFirst();
        library.addShowCollection(show("s1")).blockingFirst();
        DownloadDao downloads = DownloadDao.getInstance(app);
        Picture downloaded = picture("d1");
        downloads.savePicture(downloaded, List.of(downloaded.getImage()));
        HistoryStoreImpl history = new HistoryStoreImpl(app);
        Comic seen = new Comic("comic_u17", "c2");
        seen.setTitle("Seen comic");
        history.addHistory(seen).blockingFirst();
        LocalMediaStore local = LocalMediaStore.getInstance(app);
        local.addPhoto(new LocalPhoto(file("a.jpg"), "a"));
        local.addVideo(video("v.mp4"));
        PocketFragment pocket = openPocket();
        View edit = pocket.getView().findViewById(R.id.iv_edit);

        RecyclerView collected = tab(pocket, "收藏");
        // Rows count pictures, comics and shows in that order: 1张 for p1, then 1部 each for c1 and
        // s1.
        runUntil(() -> subtitles(collected).equals(List.of("1张", "1部", "1部")));
        click(edit);
        // Picks rows 0 and 2, the pictures and the shows, so only the comic stays.
        click(collected.getChildAt(0));
        click(collected.getChildAt(2));
        delete(true);
        runUntil(() -> subtitles(collected).equals(List.of("0张", "1部", "0部")));

        RecyclerView downloadedTab = tab(pocket, "下载");
        // Only the start of the downloaded row's subtitle, its count, is compared.
        runUntil(() -> subtitles(downloadedTab).size() == 1 && subtitles(downloadedTab).get(0).startsWith("1张"));
        click(edit);
        click(downloadedTab.getChildAt(0));
        delete(true);
        // The store must be empty before the row's count is checked.
        runUntil(() -> downloads.queryAllPictures().isEmpty());
        runUntil(() -> subtitles(downloadedTab).get(0).startsWith("0张"));
        // and still, once the loads begun beside the clear have settled
        runFor(1000);
        // After a further 1000 ms of main-loop time, the count must still read zero.
        assertTrue(subtitles(downloadedTab).get(0).startsWith("0张"));

        RecyclerView historyTab = tab(pocket, "历史");
        // The history tab shows the heading 最近7天 with the seen comic listed below it.
        Screens.text(historyTab, "最近7天");
        Screens.text(historyTab, "Seen comic");
        click(edit);
        click(row(historyTab, "Seen comic"));
        delete(true);
        runUntil(() -> Screens.withText(historyTab, "Seen comic").isEmpty());
        // Deleting the row empties the history store too.
        assertTrue(history.getHistory().blockingFirst().isEmpty());

        RecyclerView localTab = tab(pocket, "本地");
        runUntil(() -> subtitles(localTab).equals(List.of("1张", "1部")));
        click(edit);
        // Row 0 is photos; the video row stays at 1部.
        click(localTab.getChildAt(0));
        delete(true);
        runUntil(() -> subtitles(localTab).equals(List.of("0张", "1部")));
        assertTrue(local.getPhotos().isEmpty());
        assertEquals(1, local.getVideos().size());
    }

    @Test
    public void theCollectedShowsOpenedOverTheTabDeleteWhatIsChosenAndShowTheRest() throws Exception {
        Show kept = show("s1");
        library.addShowCollection(kept).blockingFirst();
        library.addShowCollection(show("s2")).blockingFirst();
        PocketFragment pocket = openPocket();
        RecyclerView collected = tab(pocket, "收藏");
        runUntil(() -> subtitles(collected).equals(List.of("0张", "0部", "2部")));
        // Tapping the shows row opens the list of collected shows above the tab.
        click(collected.getChildAt(2));
        deleteOnTheListAbove(pocket, "show s2", "show s1");
        // The first collection left is the kept show, compared by distinction.
        assertEquals(List.of(kept.getDistinction()), List.of(library.getCollections().blockingFirst().get(0).getDistinction()));
    }

    @Test
    public void theLocalVideosOpenedOverTheTabDeleteWhatIsChosenAndShowTheRest() throws Exception {
        LocalMediaStore local = LocalMediaStore.getInstance(app);
        local.addVideos(List.of(video("first.mp4"), video("second.mp4")));
        PocketFragment pocket = openPocket();
        RecyclerView localTab = tab(pocket, "本地");
        runUntil(() -> subtitles(localTab).equals(List.of("0张", "2部")));
        // Row 1 is the videos row; tapping it opens the list of local videos.
        click(localTab.getChildAt(1));
        deleteOnTheListAbove(pocket, "first.mp4", "second.mp4");
        assertEquals("second.mp4", local.getVideos().get(0).getTitle());
    }

    @Test
    public void selectAllOnTheLocalVideosOpenedOverTheTabDeletesEveryOne() throws Exception {
        LocalMediaStore local = LocalMediaStore.getInstance(app);
        local.addVideos(List.of(video("first.mp4"), video("second.mp4")));
        PocketFragment pocket = openPocket();
        RecyclerView localTab = tab(pocket, "本地");
        runUntil(() -> subtitles(localTab).equals(List.of("0张", "2部")));
        click(localTab.getChildAt(1));
        View page = pocket.getAboveFragment().getView();
        Screens.text(page.findViewById(R.id.rv_detail), "first.mp4");
        click(page.findViewById(R.id.image_button_last));
        // Select all in the edit bar's popup picks every video; delete then needs no confirm.
        click((View) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_select_all_icon).getParent());
        delete(false);
        runUntil(() -> local.getVideos().isEmpty());
    }
}
