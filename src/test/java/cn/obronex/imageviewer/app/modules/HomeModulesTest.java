/*
 * Checks the home modules against content served by StubServer, inside Robolectric. setUp makes a
 * new application, starts Fresco and waits for LinksManager to hold links. It then puts an empty
 * vertical LinearLayout into a plain activity as the page. The timetable test reads the tabs
 * straight from DefaultTabSource. weekOfShows flattens those same tabs into one list, which every
 * module type renders. The last test builds a ContentContainer from a title bar, a content module
 * and a button bar, and records which click actions run and in what order.
 */
package cn.obronex.imageviewer.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.banner.CategoryIndex;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.tabs.DefaultTabSource;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The home modules' views on content of the content server: the week of the anime timetable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w720dp-h1280dp")
public class HomeModulesTest {

    /**
     * Expected tab keys in order; comparing with the keySet's iteration order checks that the
     * category map keeps the server's order.
     */
    private static final List<String> WEEK = List.of("周一", "周二", "周三", "周四", "周五", "周六", "周日");

    private Activity activity;
    private LinearLayout page;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class; the link refresh in setUp and every DefaultTabSource read go
        // to it.
        StubServer.start();
    }

    @Before
    public void setUp() {
        Application app = TestApp.fresh(LinksManager.class);
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        LinksManager links = LinksManager.getInstance(app);
        // runUntil runs the main loop until hasLinks is true, so the tab sources below have the
        // server's links before any test reads them.
        links.refresh();
        runUntil(links::hasLinks);
        activity = Robolectric.setupActivity(Activity.class);
        // Modules are added to this page so their views are attached to a window and laid out,
        // which a RecyclerView needs before it creates child rows.
        page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(page);
    }

    /** The timetable's tabs: one a weekday, in the server's order, each with its shows. */
    @Test
    public void theTimetableTabsAreTheWeekdaysWithTheirShows() {
        // blockingFirst waits for the first emission of the tabs observable.
        CategoryIndex tabs = new DefaultTabSource().getTabs().blockingFirst().getCategories();
        assertEquals(WEEK, new ArrayList<>(tabs.getCategories().keySet()));
        // Tuesday's first item is checked by both its title and its id.
        ContentItem tuesday = tabs.getCategory("周二").getItems().get(0);
        assertEquals("Moon Tea House", tuesday.title);
        assertEquals("show_dilidili", tuesday.id);
    }

    /** A module's content: the shows of the whole week, one a day. */
    private static ContentLoader weekOfShows(String mode) {
        // The title is set to the mode string, so each test can pick the layout mode it wants.
        ContentLoader loader = new ContentLoader();
        loader.setTitle(mode);
        // The source ignores the page argument, so every page request gets the same whole-week
        // list. Days are joined in map order, Monday first; with one show a day that is seven
        // items, and index i is day i.
        loader.setSource(page -> new DefaultTabSource().getTabs().map(response -> {
            List<ContentItem> items = new ArrayList<>();
            for (CategoryIndex.CategoryEntry day : response.getCategories().getCategories().values()) {
                items.addAll(day.getItems());
            }
            return items;
        }));
        return loader;
    }

    /**
     * Matches the shared constructor shape (context, loader, count), so the module classes can be
     * built in one loop.
     */
    private interface ModuleType {
        ContentModule create(Context context, ContentLoader loader, int count);
    }

    @Test
    public void eachModuleTypeShowsTheItemsAndReportsTheOneTapped() {
        ModuleType[] types = {GridContentModule::new, RectGridModule::new, ContentListModule::new,
                SquareGridModule::new, CardGridModule3::new, CardGridModule4::new, StaggeredCardModule::new,
                HorizontalListModule::new, VideoListModule::new};
        for (ModuleType type : types) {
            // Unlike the 4 in aFixedCountShowsThatManyCells, a count of -1 here still lets all
            // seven items show, as the wait below requires.
            ContentModule module = type.create(activity, weekOfShows("list"), -1);
            String name = module.getClass().getSimpleName();
            List<String> tapped = new ArrayList<>();
            // Records the index and the title, so the tap on position 2 (Wednesday) can be checked
            // as one string.
            module.setListener((view, items, i) -> tapped.add(i + " " + items.get(i).title));
            page.addView(module.getView());
            RecyclerView list = (RecyclerView) module.getView();
            // Waits until all seven shows are bound as rows.
            runUntil(() -> list.getChildCount() == 7);
            TextView title = list.getChildAt(1).findViewById(R.id.title);
            // Some module layouts have no title view; for those, only the tap is checked.
            if (title != null) {
                // The class name is the assertion message, so a failure names the module type.
                assertEquals(name, "Moon Tea House", title.getText().toString());
            }
            list.getChildAt(2).performClick();
            assertEquals(name, List.of("2 Moonlit Lantern Festival"), tapped);
            // Removed so that only the next type's list is on the page.
            page.removeView(module.getView());
        }
    }

    @Test
    public void aFixedCountShowsThatManyCells() {
        RecyclerView grid = (RecyclerView) new GridContentModule(activity, weekOfShows("grid_horizontal"), 4).getView();
        page.addView(grid);
        // After four rows appear, a further second of main-looper time passes and the count must
        // still be four, so cells added later would fail the test.
        runUntil(() -> grid.getChildCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, grid.getChildCount());
    }

    @Test
    public void theTitleAndButtonBarsRunTheirActions() {
        List<String> ran = new ArrayList<>();
        // One group feeds both title-bar types: its action goes to the icon, its two quick entries
        // to the text links.
        ContentGroup group = new ContentGroup("今日更新");
        group.setAction(() -> ran.add("icon"));
        group.setItems(new ContentGroup.QuickEntry[]{new ContentGroup.QuickEntry("追番表", () -> ran.add("first")),
                new ContentGroup.QuickEntry("全部", () -> ran.add("second"))});
        ContentHolder buttons = new ContentHolder();
        buttons.setTitle("horizontal");
        // The second entry has a null action; tapping it must add nothing to ran, which the final
        // list checks.
        buttons.setEntries(new ContentHolder.Entry[]{new ContentHolder.Entry("全部视频", null, () -> ran.add("videos")),
                new ContentHolder.Entry("全部漫画", null, null)});
        ContentLoader content = weekOfShows("list_horizontal");
        View iconTitle = new IconTitleModule(activity, group).getTitleBar();
        View quickTitle = new QuickEntranceModule(activity, group).getTitleBar();
        // With a title bar, content and icon bar set, the container's children are those three in
        // that order, as the asserts below check.
        ContentContainer module = new ContentContainer.Builder(activity)
                .setTitleBar(() -> quickTitle)
                .setContentModule(new HorizontalListModule(activity, content, -1))
                .setIconBar(new ButtonBarModule(activity, buttons))
                .build();
        // iconTitle sits on the page beside the container; only quickTitle is inside it.
        page.addView(iconTitle);
        page.addView(module);
        assertEquals(3, module.getChildCount());
        assertEquals(quickTitle, module.getChildAt(0));
        assertTrue(module.getChildAt(1) instanceof RecyclerView);

        assertEquals("今日更新", ((TextView) iconTitle.findViewById(R.id.title)).getText().toString());
        iconTitle.findViewById(R.id.icon).performClick();
        // With two entries the first one stands after the dot, the second one before it.
        TextView first = quickTitle.findViewById(R.id.quick_entrance2);
        TextView second = quickTitle.findViewById(R.id.quick_entrance1);
        assertEquals("追番表", first.getText().toString());
        assertEquals("全部", second.getText().toString());
        assertEquals(View.VISIBLE, quickTitle.findViewById(R.id.dot_separator).getVisibility());
        first.performClick();
        second.performClick();

        LinearLayout bar = module.getChildAt(2).findViewById(R.id.button_area);
        assertEquals(2, bar.getChildCount());
        assertEquals("全部视频", ((TextView) bar.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("a button without an icon shows its word alone", View.GONE,
                bar.getChildAt(0).findViewById(R.id.image).getVisibility());
        bar.getChildAt(0).performClick();
        // Tapping the button with no action must not throw and must record nothing.
        bar.getChildAt(1).performClick();
        // The list order follows the click order above.
        assertEquals(List.of("icon", "first", "second", "videos"), ran);

        assertEquals("a button module without buttons is hidden", View.GONE,
                new ButtonBarModule(activity, new ContentHolder()).getIconBar().getVisibility());
    }
}
