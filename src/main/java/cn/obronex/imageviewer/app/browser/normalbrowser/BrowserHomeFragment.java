/*
 * Shows a home page of website shortcuts grouped by category: a vertical list with one row per
 * category, each row a two-column grid of cover images, above which a tab strip names the
 * categories. onCreateView builds the views. onViewCreated then asks the presenter, supplied
 * earlier through onResult, to open the section, and the presenter answers by calling
 * showCategories. showCategories feeds the same ordered map to both the tab strip and the outer
 * adapter. Tabs and list stay in step both ways: scrolling selects the matching tab and selecting
 * a tab scrolls the list. Tapping a cover opens WebActivity on that site's link.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrowserHomeFragment extends Fragment implements HomeContract.HomeView {
    private HomeContract.HomePresenter presenter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    /**
     * Index of the category row last seen topmost, starting at 0; the scroll listener moves the
     * tab only when this value changes.
     */
    private int currentCategory;

    public BrowserHomeFragment() {
    }

    public static BrowserHomeFragment newInstance() {
        return new BrowserHomeFragment();
    }

    /**
     * Keeps the selected tab equal to the first visible category row. The cast holds because
     * initViews installs a LinearLayoutManager, and -1 means no row is visible, as with an empty
     * list, so it is ignored. Example: scrolling until row 2 is topmost sets currentCategory to 2
     * and selects tab 2 once, not on every later scroll event.
     */
    private void syncTabWithScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (currentVisibleItem != -1 && currentVisibleItem != currentCategory) {
                    currentCategory = currentVisibleItem;
                    tabLayout.setCurrentTab(currentCategory);
                    // An offset of 0 moves the indicator fully onto the new tab, with no partial
                    // slide between tabs.
                    tabLayout.onPageScrolled(currentCategory, 0.0F, 0);
                }
            }
        });
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, this list does not pass its scroll to an enclosing scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        categoryAdapter = new CategoryAdapter();
        recyclerView.setAdapter(categoryAdapter);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        // Tab metrics are sized as fractions of the screen by AutoUtils and then converted with
        // DeviceUtils.pxToDp before reaching the tab layout.
        tabLayout.setIndicatorHeight(DeviceUtils.pxToDp(AutoUtils.getPercentHeightSize(5)));
        tabLayout.setIndicatorWidth(DeviceUtils.pxToDp(AutoUtils.getPercentWidthSize(45)));
        tabLayout.setTabPadding(DeviceUtils.pxToDp(AutoUtils.getPercentHeightSize(22)));
        tabLayout.setTextsize(DeviceUtils.pxToDp(AutoUtils.getPercentHeightSize(32)));
        // The ViewPager is created in code rather than taken from the layout; SlidingTabLayout is
        // driven by a pager, and showCategories gives this one an adapter whose count matches the
        // titles.
        viewPager = new ViewPager(getActivity());

        syncTabWithScroll();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_home, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires that onResult has already supplied the presenter, which HomePresenterImpl does
        // in its constructor; openSection loads the categories off the main thread and calls
        // showCategories later.
        presenter.openSection();
    }

    @Override
    public void onResult(HomeContract.HomePresenter value) {
        this.presenter = value;
    }

    /**
     * Titles come from the map's key order, which LinkedHashMap keeps as insertion order, so tab i
     * and list row i name the same category. The pager adapter only supplies the count; the tab
     * layout takes the titles array directly.
     */
    @Override
    public void showCategories(LinkedHashMap<String, List<BrowserHistoryItem>> categories) {
        final String[] titles = categories.keySet().toArray(new String[0]);
        viewPager.setAdapter(new FragmentPagerAdapter(h()) {
            @Override
            public Fragment getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        tabLayout.setViewPager(viewPager, titles);
        // Selecting and reselecting both scroll the list to the row with the tab's index, so
        // tapping the current tab again brings its row back into view.
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                recyclerView.smoothScrollToPosition(position);
            }

            @Override
            public void onTabReselect(int position) {
                recyclerView.smoothScrollToPosition(position);
            }
        });
        categoryAdapter.setCategories(categories);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the presenter the view is gone; HomePresenterImpl's getSection has an empty body,
        // so with it this call has no effect.
        presenter.getSection();
    }

    /**
     * Outer list adapter with one row per category; the map is flattened into an array of entries
     * so a row position indexes an entry directly, in key order.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {
        private LinkedHashMap<String, List<BrowserHistoryItem>> categories;
        private Map.Entry<String, List<BrowserHistoryItem>>[] categoryEntries;

        public void setCategories(LinkedHashMap<String, List<BrowserHistoryItem>> categories) {
            this.categories = categories;
            try {
                // If the conversion throws, as a null map would with a NullPointerException, the
                // array is cleared and getItemCount reports 0, so the list shows no rows.
                this.categoryEntries = categories.entrySet().toArray(new Map.Entry[0]);
            } catch (Exception e) {
                this.categoryEntries = null;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return categoryEntries == null ? 0 : categoryEntries.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof CategoryHolder) {
                ((CategoryHolder) holder).bind(categoryEntries[position]);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browser_home, parent, false);
            return new CategoryHolder(view);
        }
    }

    /**
     * Each category row owns a grid adapter created once per holder and reused when RecyclerView
     * rebinds the holder to another category.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView websiteList;
        private WebsiteAdapter websiteAdapter;

        CategoryHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            websiteList = (RecyclerView) view.findViewById(R.id.recyclerView);
            // Fixed size lets RecyclerView skip re-measuring the grid itself when the adapter's
            // contents change.
            websiteList.setHasFixedSize(true);
            websiteList.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
            websiteList.setNestedScrollingEnabled(false);
            websiteAdapter = new WebsiteAdapter();
            websiteList.setAdapter(websiteAdapter);
        }

        public void bind(Map.Entry<String, List<BrowserHistoryItem>> category) {
            titleView.setText(category.getKey());
            // Rebinding replaces the grid's list and refreshes it through setWebsites's
            // notifyDataSetChanged.
            websiteAdapter.setWebsites(category.getValue());
        }
    }

    /**
     * Grid adapter for one category's sites; a null list counts as empty.
     */
    private class WebsiteAdapter extends RecyclerView.Adapter {
        private List<BrowserHistoryItem> websites;

        public void setWebsites(List<BrowserHistoryItem> websites) {
            this.websites = websites;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return websites == null ? 0 : websites.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof WebsiteHolder) {
                ((WebsiteHolder) holder).bind(websites.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browser_home_website, parent, false);
            return new WebsiteHolder(view);
        }
    }

    private class WebsiteHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;

        WebsiteHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }

        public void bind(final BrowserHistoryItem item) {
            // The cover is requested resized to a width and height that AutoUtils scales to the
            // screen, so the decoded image fits the cell.
            ImageLoader.loadPathResized(image, item.getCover(), AutoUtils.getPercentWidthSize(318), AutoUtils.getPercentHeightSize(182));
            // The listener is set again on every bind so a recycled view opens the item it shows
            // now, not the one bound earlier.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    // This extra key must match the one WebActivity reads in createContentFragment
                    // and onNewIntent.
                    intent.putExtra("cn.obronex.imageviewer.app.browser.WebActivity.EXTRA_URL", item.getLink());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
