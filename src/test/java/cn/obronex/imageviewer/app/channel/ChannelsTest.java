/*
 * Checks the channels tab of home, the section screen it leads to, the section's all-categories
 * fragment and where CategoryRepository takes a section's categories from. Tests open screens
 * through Screens and wait with runUntil for lists to reach a child count. Then they read texts by
 * view id or check the extras of the intent the app last started. The extra keys are written out
 * as full strings, and the started intents are read with them. The last test switches between
 * Screens.fresh(false) and Screens.fresh(true) and swaps in a RemoteLinkSource to see which
 * category list comes back.
 */
package cn.obronex.imageviewer.app.channel;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.categories.AllCategoriesFragment;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.app.view.CycleViewer;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data2.CategoryRepository;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.links.RemoteLinkSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The channels tab and the sections and categories it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChannelsTest {

    /**
     * Extra keys matched by their literal string values.
     */
    private static final String SECTION = "cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION";
    private static final String CATEGORY_SECTION = "cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SECTION";
    private static final String CATEGORY = "cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_CATEGORY_NAME";

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** The words of the given id under each child of the list, once it holds that many. */
    private static List<String> texts(ViewGroup list, int id, int count) {
        // Waits for exactly count children, so a list that overshoots count is not accepted
        // either.
        runUntil(() -> list.getChildCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Every child must hold a TextView with the given id, or the cast or the getText call
            // fails.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static Activity openSection(String name) {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class).putExtra(SECTION, name));
    }

    @Test
    public void theChannelsTabListsTheChannelsWithTheirCategoriesAndLeadsToTheirSections() {
        Screens.fresh(true);
        HomeActivity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.ll_channel).performClick();
        ViewGroup channels = home.findViewById(R.id.channels_container);
        assertEquals(List.of("视频", "漫画", "美女", "VR"), texts(channels, R.id.channel_item_title, 4));
        ViewGroup videoCategories = channels.getChildAt(0).findViewById(R.id.channel_item_list);
        assertEquals(List.of("电影", "电视剧", "动漫", "综艺"), texts(videoCategories, R.id.text, 4));

        // A category inside the third channel (index 2) starts CategoriesActivity with the
        // channel's name and the category's name as extras.
        Screens.text(channels.getChildAt(2), "猫").performClick();
        Intent category = Screens.started();
        assertEquals(CategoriesActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("美女", category.getStringExtra(CATEGORY_SECTION));
        assertEquals("猫", category.getStringExtra(CATEGORY));

        // The first channel's last image button leads to that channel's section screen.
        channels.getChildAt(0).findViewById(R.id.image_button_last).performClick();
        Intent sectionIntent = Screens.started();
        assertEquals("视频", sectionIntent.getStringExtra(SECTION));
        Activity section = Screens.open(sectionIntent);
        ViewGroup content = section.findViewById(R.id.ll_content);
        // Six children are expected: a four-item banner, the category grid and a module titled
        // "热门动画", among others.
        runUntil(() -> content.getChildCount() == 6);
        assertEquals(4, ((CycleViewer) content.getChildAt(0)).getData().size());
        assertEquals(List.of("电影", "电视剧", "动漫", "综艺"), texts((RecyclerView) content.getChildAt(1), R.id.text, 4));
        assertEquals("热门动画", ((TextView) content.getChildAt(2).findViewById(R.id.title)).getText().toString());

        Screens.text(content.getChildAt(1), "动漫").performClick();
        category = Screens.started();
        assertEquals("视频", category.getStringExtra(CATEGORY_SECTION));
        assertEquals("动漫", category.getStringExtra(CATEGORY));
    }

    @Test
    public void aSectionOfMoreThanEightCategoriesShowsSevenAndAllOfThemBehindTheLast() {
        Screens.fresh(true);
        Activity section = openSection("美女");
        ViewGroup content = section.findViewById(R.id.ll_content);
        runUntil(() -> content.getChildCount() > 1);
        RecyclerView grid = (RecyclerView) content.getChildAt(1);
        // Seven categories fill the grid, and the eighth cell leads to the rest.
        assertEquals(List.of("猫", "风景", "海", "沙漠", "雪山", "城市", "秋天", "全部 >>"), texts(grid, R.id.text, 8));

        // Tapping the eighth cell (index 7) puts an AllCategoriesFragment in the section's
        // container.
        grid.getChildAt(7).performClick();
        runUntil(() -> ((SectionActivity) section).getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof AllCategoriesFragment);
        AllCategoriesFragment all = (AllCategoriesFragment) ((SectionActivity) section).getSupportFragmentManager()
                .findFragmentById(R.id.container);
        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        assertEquals(10, texts(list, R.id.text, 10).size());
        // texts waits again before reading, so the ninth entry (index 8) is read once all ten rows
        // are attached.
        assertEquals("湖", texts(list, R.id.text, 10).get(8));
    }

    @Test
    public void anUnknownSectionFailsAndItsFailureViewLoadsAgain() {
        Screens.fresh(true);
        // A section name the server does not know ends in the failure view.
        Activity section = openSection("音乐");
        View failed = section.findViewById(R.id.load_failed_view);
        runUntil(failed::isShown);
        failed.performClick();
        // The loading view shows as soon as the failure view is tapped, before the next failure
        // comes.
        assertTrue(section.findViewById(R.id.loading_view).isShown());
        runUntil(failed::isShown);
    }

    private static List<String> beautyCategories(Application app) {
        // TestApp.fresh runs against the repository class before each read, so the three reads
        // below do not share one call's result.
        TestApp.fresh(CategoryRepository.class);
        List<String> names = new ArrayList<>();
        // blockingFirst waits for the first list the repository emits and returns it.
        for (Category category : CategoryRepository.getInstance(app).getCategories("美女").blockingFirst()) {
            names.add(category.getName());
        }
        return names;
    }

    @Test
    public void withoutTheServerCategoriesComeFromTheLastAnswerKeptElseFromTheBundledOnes() {
        Application app = Screens.fresh(false);
        // No links yet: the server cannot be asked.
        LinksManager.getInstance(app).setSource(new RemoteLinkSource(app));
        // Only two names come back here, against the ten of the answers further down.
        assertEquals(List.of("猫", "风景"), beautyCategories(app));

        Screens.fresh(true);
        // After Screens.fresh(true), the section has all ten categories.
        assertEquals(10, beautyCategories(app).size());
        LinksManager.getInstance(app).setSource(new RemoteLinkSource(app));
        // With the remote source set again, the count stays at ten, in line with the test's name:
        // the last answer is kept.
        assertEquals(10, beautyCategories(app).size());
    }
}
