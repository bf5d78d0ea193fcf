/*
 * Shows one category's items in a RecyclerView and acts as the view side of a presenter that loads
 * them page by page. The presenter has to arrive through onResult before onCreateView, because
 * initViews asks it for the category in order to pick a layout manager and adapter pair.
 * onViewCreated starts the first load, and showItems or showError then swap the loading animation
 * for the list or the no-network screen. Scrolling near the end, the footer's retry tap and the
 * no-network icon all call back into the presenter. Tapping an item opens a comic, show or picture
 * gallery screen, and the gallery's result scrolls the list and sets the presenter's page.
 */
package cn.obronex.imageviewer.app.categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.GroupPageLoader;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CategoryFragment extends Fragment implements CategoryListContract.CategoryListView {

    private RecyclerView recyclerView;

    private CategoryListContract.CategoryListPresenter presenter;

    private BaseCategoryAdapter adapter;

    private FrameLayout loadingFrame;

    private GifImageView loadingGif;

    private RelativeLayout noNetworkLayout;

    private RelativeLayout noResultLayout;
    private TextView noResultText;

    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        return fragment;
    }

    private void setupListeners() {
        // GridLayoutManager extends LinearLayoutManager, so the first branch covers both grid
        // layouts; the staggered branch takes the last entry of the per-column positions.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = CategoryFragment.this.recyclerView.getLayoutManager();

                int lastVisibleItem = -1;
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] lastItems = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastItems);
                    lastVisibleItem = lastItems[lastItems.length - 1];
                }
                // Load the next page once the end of the list comes near
                if (lastVisibleItem > 0 && lastVisibleItem >= layoutManager.getItemCount() - 10) {
                    // Example: 50 items plus the footer make 51 rows, so any last visible position
                    // from 41 on calls reload. Requiring a position above 0 skips the -1 default,
                    // and the presenter's loading flag stops repeated scroll events from
                    // overlapping requests.
                    presenter.reload();
                }
            }
        });
        adapter.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer's retry runs the same next-page request as scrolling does.
                presenter.reload();
            }
        });
        adapter.setOnItemClickListener(new BaseCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from getAdapterPosition in the item holders, and the footer
                // never reports taps, so it indexes the adapter's list directly.
                PhotoItem item = adapter.getItems().get(position);
                if (item instanceof Comic) {
                    // The chosen item reaches the next screen through the DataCache singleton
                    // rather than through the intent.
                    DataCache.getInstance().setComicItem((Comic) item);
                    view.getContext().startActivity(new Intent(view.getContext(), ComicActivity.class));
                } else if (item instanceof Show) {
                    DataCache.getInstance().setShowItem((Show) item);
                    view.getContext().startActivity(new Intent(view.getContext(), VideoOverviewActivity.class));
                } else if (item instanceof Picture) {
                    Category category = presenter.getCategory();
                    int page = presenter.getPage();
                    boolean hasMore = presenter.hasMore();
                    // The gallery gets a copy of the list plus the category, page, completion flag
                    // and tapped position, so it can keep paging without touching the adapter's
                    // list.
                    List<PhotoItem> items = new ArrayList<>(presenter.getItems());
                    GroupPageLoader gallery = new GroupPageLoader(category, items, hasMore, page, position, 0);
                    DataCache.getInstance().setGallery(gallery);
                    Intent intent = new Intent(view.getContext(), ImageGalleryActivity.class);
                    // onActivityResult matches request code 110 to bring the list back to where
                    // the gallery stopped.
                    startActivityForResult(intent, 110);
                }
            }
        });
    }

    /**
     * Two-column staggered grid; its footer is widened in onViewAttachedToWindow rather than
     * through a span lookup.
     */
    private void useStaggeredLayout() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new StaggeredGridAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void useTwoColumnGrid() {
        // The layout manager is set before the adapter, so
        // BaseCategoryAdapter.onAttachedToRecyclerView already sees a GridLayoutManager and can
        // give the footer a full row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GridRectAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void useThreeColumnGrid() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GridRectLittleAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void useThreeColumnGridAlt() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new VerticalRectAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // ListItemFactory's type for the category selects the layout: 11 and 14 both use a
        // 3-column grid with different adapters, 12 a 2-column grid and 13 a staggered grid.
        switch (ListItemFactory.getCategoryType(presenter.getCategory())) {
            case 11:
                useThreeColumnGridAlt();
                break;
            case 12:
                useTwoColumnGrid();
                break;
            case 13:
                useStaggeredLayout();
                break;
            case 14:
                useThreeColumnGrid();
                break;
            default:
                break;
        }

        loadingFrame = view.findViewById(R.id.fl_loading);
        loadingGif = view.findViewById(R.id.gif_loading);
        ((GifDrawable) loadingGif.getDrawable()).a(0);
        ((GifDrawable) loadingGif.getDrawable()).start();
        noNetworkLayout = view.findViewById(R.id.rl_no_network);
        ImageView noNetworkIcon = view.findViewById(R.id.iv_no_network);
        noNetworkLayout.setOnClickListener(null);
        // On the no-network screen the retry tap is taken by the icon, not by the whole layout.
        noNetworkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkLayout.setVisibility(View.GONE);
                loadingFrame.setVisibility(View.VISIBLE);
                ((GifDrawable) loadingGif.getDrawable()).start();
                // Retrying restarts the first-page load and shows the loading animation again
                // until showItems or showError answers.
                presenter.openSection();
            }
        });
        noResultLayout = view.findViewById(R.id.rl_no_result);
        noResultText = noResultLayout.findViewById(R.id.tv_no_result);

        // Listeners are wired last because they need the adapter that the layout switch above
        // created.
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initViews(view);
        return view;
    }

    @Override
    public List<PhotoItem> getItems() {
        return adapter.getItems();
    }

    @Override
    public void showPage(int offset) {
        recyclerView.scrollToPosition(offset);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 110:
                    // The gallery reports the position it ended on and the page it reached. The
                    // list scrolls there, and the next scroll-triggered load continues after that
                    // page.
                    int position = data.getIntExtra("cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_POSITION", 0);
                    int morePage = data.getIntExtra("cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_MORE_PAGE", 0);
                    recyclerView.scrollToPosition(position);
                    presenter.setPage(morePage);
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only after initViews has built the adapter and the loading views
        // that showItems and showError touch.
        presenter.openSection();
    }

    @Override
    public void onResult(CategoryListContract.CategoryListPresenter presenter) {
        // Called from the presenter's constructor, so it runs before this fragment's view exists.
        this.presenter = presenter;
    }

    @Override
    public void showError(Throwable error) {
        ((GifDrawable) loadingGif.getDrawable()).c();
        loadingFrame.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItems(List<PhotoItem> list, boolean hasMore) {
        ((GifDrawable) loadingGif.getDrawable()).c();
        loadingFrame.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        // setItems keeps this list, so later appends grow the same list.
        adapter.setItems(list);
        adapter.setHasMore(hasMore);
        // A null or empty result shows the no-result layout; any other result hides it again.
        if (list == null || list.isEmpty()) {
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadMoreError(Throwable error) {
        adapter.showLoadMoreError(error);
    }

    @Override
    public void appendItems(List<PhotoItem> list, boolean hasMore) {
        // The new rows are drawn first, and then the flag passed as hasMore sets the footer state
        // through setHasMore.
        adapter.appendItems(list);
        adapter.setHasMore(hasMore);
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
    }

    @Override
    public int getPageSize() {
        // Returns the first visible adapter position rather than a size. A GridLayoutManager or
        // LinearLayoutManager is read directly, the staggered grid uses the first column's entry,
        // and any other manager leaves it at 0.
        int position = 0;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = new int[((StaggeredGridLayoutManager) manager).getSpanCount()];
            ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(positions);
            position = positions[0];
        }
        return position;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.getSection();
    }
}
