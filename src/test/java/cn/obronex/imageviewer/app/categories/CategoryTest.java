package cn.obronex.imageviewer.app.categories;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.bean.category.VideoSectionCategory;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.vr.VrConfig;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A category's items from the stand-in sites, page after page. Its page (CategoryFragment) opens
 * the gallery, comic and show screens and comes with the knot of wave 13; here a grid does what
 * it does with the presenter and the grid's adapter.
 */
public class CategoryTest extends StandInServerTest {

    private RecyclerView grid;
    private VerticalRectAdapter adapter;
    private final List<Throwable> errors = new ArrayList<>();
    private int scrolledTo = -1;

    private class Page implements CategoryListContract.CategoryListView {
        public void onResult(CategoryListContract.CategoryListPresenter presenter) {
        }

        public int getPageSize() {
            return 0;
        }

        public void appendItems(List<PhotoItem> newItems, boolean hasMore) {
            adapter.appendItems(newItems);
            adapter.setHasMore(hasMore);
        }

        public void showLoadMoreError(Throwable e) {
            errors.add(e);
        }

        public void showPage(int page) {
            scrolledTo = page;
        }

        public void showItems(List<PhotoItem> itemList, boolean hasMore) {
            adapter.setItems(itemList);
            adapter.setHasMore(hasMore);
        }

        public void showError(Throwable e) {
            errors.add(e);
        }

        public List<PhotoItem> getItems() {
            return adapter.getItems();
        }
    }

    /** The words at the end of the grid, once it is laid out. */
    private String footer() {
        int last = grid.getChildCount() - 1;
        return last < 0 ? "" : ((TextView) grid.getChildAt(last).findViewById(R.id.text)).getText().toString();
    }

    private static VideoSectionCategory anime() {
        return new VideoSectionCategory("动漫", null, null, "3", null);
    }

    @Before
    public void showGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fresco.initialize(activity, PipelineConfig.createConfig(activity));
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new VerticalRectAdapter();
        grid.setAdapter(adapter);
        activity.setContentView(grid);
    }

    @Test
    public void theAnimeCategoryShowsItsShowsAndMoreAtTheEnd() {
        CategoryPresenter presenter = new CategoryPresenter(new Page(), anime());
        presenter.openSection();
        runUntil(() -> grid.getChildCount() == 6);
        assertEquals("Moonlit Lantern Festival", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(presenter.getItems().get(0) instanceof Show);
        assertEquals("正在加载更多", ((TextView) grid.getChildAt(5).findViewById(R.id.tv_load_more_title)).getText().toString());

        // Scrolled to the end, the page asks for more until the sites have no more.
        while (!presenter.hasMore()) {
            int shown = adapter.getItems().size();
            presenter.reload();
            runUntil(() -> presenter.hasMore() || adapter.getItems().size() > shown);
        }
        runUntil(() -> footer().equals("看完啦～"));
        assertEquals(10, adapter.getItems().size());
        assertEquals(11, grid.getChildCount());
        assertEquals(List.of(), errors);
    }

    /** Back from VR, the list the scene had is shown where it was, once, with no request. */
    @Test
    public void theListSavedInVrIsShownOnceWhereItWas() {
        ArrayList<PhotoItem> saved = new ArrayList<>(List.of(new Show("show_bilibili", "s1", 3), new Show("show_bilibili", "s2", 3)));
        DataCache.getInstance().setVrConfig(new VrConfig(anime(), 1, true, saved, 4));
        CategoryPresenter presenter = new CategoryPresenter(new Page(), anime());
        presenter.openSection();
        assertEquals(saved, adapter.getItems());
        assertEquals(1, scrolledTo);
        assertEquals(4, presenter.getPage());
        // No more pages were left: the end of the list asks for none.
        presenter.reload();
        runUntil(() -> footer().equals("看完啦～"));
        assertEquals(2, adapter.getItems().size());

        assertNull(DataCache.getInstance().getVrConfig());
        new CategoryPresenter(new Page(), anime()).openSection();
        runUntil(() -> adapter.getItems().size() == 5);
    }
}
