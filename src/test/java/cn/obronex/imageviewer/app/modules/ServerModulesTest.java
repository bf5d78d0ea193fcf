/*
 * Opens the comic section's SectionActivity against StubServer and checks the modules
 * ModuleFactory built from its data. It checks each module's content class, the titles shown, and
 * which screen or cached item each title link, icon and button leads to. openModules waits until
 * the section holds its five modules with items loaded. Screens then clicks a view and hands back
 * the intent that click started. The second test parses a hand-written module description and
 * builds one module directly, naming one category with items and one without.
 */
package cn.obronex.imageviewer.app.modules;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.animetimeline.AnimeTimelineActivity;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.pojo.ModulesPOJO;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The modules ModuleFactory builds from the content server's module data (the comic section's),
 * each type showing its items, and the actions of their titles and buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServerModulesTest {

    /**
     * The intent extra key that names the section, spelled out in full.
     */
    private static final String SECTION = "cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION";

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** The comic section's modules, once all five show items. */
    private static ViewGroup[] openModules(Application app) {
        SectionActivity section = Screens.open(new Intent(app, SectionActivity.class).putExtra(SECTION, "漫画"));
        ViewGroup content = section.findViewById(R.id.ll_content);
        ViewGroup[] modules = new ViewGroup[5];
        // The section's children 2 to 6 are the five modules, and each module's child 1 is its
        // item list. The wait ends only when all five lists have rows, because items arrive after
        // the modules do.
        runUntil(() -> {
            // Fewer than seven children means modules are still being added.
            if (content.getChildCount() < 7) {
                return false;
            }
            for (int i = 0; i < 5; i++) {
                modules[i] = (ViewGroup) content.getChildAt(i + 2);
                if (((ViewGroup) modules[i].getChildAt(1)).getChildCount() == 0) {
                    return false;
                }
            }
            return true;
        });
        return modules;
    }

    /**
     * Rows with no title view or with empty title text are skipped, so only titles on screen are
     * listed.
     */
    private static List<String> titles(ViewGroup items) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = items.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().length() > 0) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static String text(ImageGalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the intent Screens recorded as started.
     */
    private static Intent tapped(View view) {
        view.performClick();
        return Screens.started();
    }

    @Test
    public void eachModuleTypeShowsItsItemsAndItsTitlesAndButtonsLeadWhereTheirActionsSay() {
        Application app = Screens.fresh(true);
        ViewGroup[] modules = openModules(app);
        List<String> kinds = new ArrayList<>();
        for (ViewGroup module : modules) {
            kinds.add(((ContentContainer) module).getContentModule().getClass().getSimpleName());
        }
        assertEquals(List.of("RectGridModule", "CardGridModule3", "ContentListModule", "StaggeredCardModule",
                "VideoListModule"), kinds);
        assertTrue(titles((ViewGroup) modules[0].getChildAt(1)).contains("Star Courier"));
        assertEquals(List.of("Star Courier", "山海旅人"), titles((ViewGroup) modules[1].getChildAt(1)));
        assertTrue(titles((ViewGroup) modules[2].getChildAt(1)).contains("Tea House Stories"));
        // The staggered module is checked by its row count, one, not by title.
        assertEquals(1, ((ViewGroup) modules[3].getChildAt(1)).getChildCount());
        assertEquals(List.of("Moonlit Lantern Festival"), titles((ViewGroup) modules[4].getChildAt(1)));

        // quick_entrance2 holds the first quick entry, as in the home modules' two-entry title
        // bar.
        TextView first = modules[0].findViewById(R.id.quick_entrance2);
        assertEquals("Star Courier", first.getText().toString());
        Intent comic = tapped(first);
        assertEquals(ComicActivity.class.getName(), comic.getComponent().getClassName());
        // The tapped comic is put into DataCache for ComicActivity; its id comes from the server's
        // data.
        assertEquals("195", DataCache.getInstance().getComicItem().getComicId());
        modules[0].findViewById(R.id.quick_entrance1).performClick();
        // Idling runs anything the click posted, so a late activity start would also be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a change action starts nothing", shadowOf(app).getNextStartedActivity());

        Intent category = tapped(modules[1].findViewById(R.id.icon));
        assertEquals(CategoriesActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("热门漫画", category.getStringExtra(CategoriesActivity.EXTRA_CATEGORY_NAME));
        // Buttons are found by their text, and the click goes to the text's parent view.
        Intent section = tapped((View) Screens.text(modules[2], "全部漫画").getParent());
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("漫画", section.getStringExtra(SECTION));
        Intent gallery = tapped((View) Screens.text(modules[3], "看大图").getParent());
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ImageGalleryActivity pictures = Screens.open(gallery);
        // Opens the gallery intent and waits until it shows the first picture's title and a total
        // of 2.
        runUntil(() -> text(pictures, R.id.title).equals("海边漫步") && text(pictures, R.id.total).equals("2"));
        Intent timeline = tapped((View) Screens.text(modules[4], "追番表").getParent());
        assertEquals(AnimeTimelineActivity.class.getName(), timeline.getComponent().getClassName());
        Intent show = tapped((View) Screens.text(modules[4], "去看动画").getParent());
        assertEquals(VideoOverviewActivity.class.getName(), show.getComponent().getClassName());
        // As with the comic, the show reaches the video screen through DataCache.
        assertEquals("Moonlit Lantern Festival", DataCache.getInstance().getVideoData().getTitle());
    }

    @Test
    public void aCategoryModuleShowsTheCategoriesFoundWhenAnotherIsMissing() {
        Screens.fresh(true);
        // The origin names two categories after getCategory:, split by a colon; the server lacks
        // the second, so only the first's two titles are expected.
        ModulesPOJO data = JsonUtil.fromJson("{\"list\": [{\"title_module\": {\"mode\": \"icon_little\", \"title\": \"漫画\"},"
                + " \"content_module\": {\"mode\": \"grid_horizontal_little\", \"origin\": \"getCategory:漫画-热门漫画:漫画-没有\"}}]}", ModulesPOJO.class);
        ViewGroup module = ModuleFactory.createModuleView(Robolectric.setupActivity(Activity.class), ModuleFactory.parseModules(data).get(0));
        ((Activity) module.getContext()).setContentView(module);
        runUntil(() -> ((ViewGroup) module.getChildAt(1)).getChildCount() > 0);
        assertEquals(List.of("Star Courier", "山海旅人"), titles((ViewGroup) module.getChildAt(1)));
    }
}
