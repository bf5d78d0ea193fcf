/*
 * Shows one section as swipeable tabs, one page per category. A top bar holds back and search
 * buttons, another button stacks the all-categories grid on top, and a floating button starts VR.
 * As with the grid, the presenter must exist before the views are built, since initViews reads the
 * section title from it. After onViewCreated starts the load, showSections builds a fresh pager
 * adapter, binds the tab strip to it and selects the requested category. The inner adapter creates
 * each page's fragment and presenter on first use and keeps both by position, which is how
 * getCurrentPresenter finds the presenter of the visible page.
 */
package cn.obronex.imageviewer.app.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.search.SearchActivity;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrNavigator;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

public class SectionCategoriesFragment extends BaseFragment implements
        SectionCategoriesContract.SectionView {
    /**
     * Set through onResult by SectionCategoriesPresenter's constructor, and read in initViews, so
     * it must be set before the view is created.
     */
    private SectionCategoriesContract.SectionPresenter presenter;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    private SectionPagerAdapter pagerAdapter;
    private TextView titleView;
    private ImageButton backButton;
    /**
     * Holds the image_button_last slot of the top bar, used here as the search button.
     */
    private ImageButton leftButton;
    private ImageView categoriesButton;
    private ImageButton vrButton;

    public static SectionCategoriesFragment newInstance() {
        return new SectionCategoriesFragment();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole activity, since this is the bottom page of it.
                getActivity().finish();
            }
        });

        categoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllCategoriesFragment fragment = AllCategoriesFragment.newInstance();
                // Built before the transaction so the presenter reaches the fragment through
                // onResult before onCreateView; the section comes from this screen's presenter.
                new AllCategoriesPresenter(v.getContext(), fragment, presenter.getSection());

                // Same transaction as CategoriesActivity.showAllCategories: the grid is added over
                // the tabs in R.id.container with the "all_category" back stack entry that the
                // grid's back arrow pops.
                e().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out, R.anim.activity_left_in, R.anim.activity_right_out)
                        .add(R.id.container, fragment)
                        .addToBackStack("all_category")
                        .commit();
            }
        });


        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SearchActivity.class);
                v.getContext().startActivity(intent);
            }
        });


        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessStack.captureStack();
                VrNavigator.launchVr(SectionCategoriesFragment.this, 0, 0);
            }
        });
    }

    private void initViews(View view) {
        View topBar = view.findViewById(R.id.top_bar_a1);
        titleView = topBar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(presenter.getSection());

        backButton = topBar.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);

        leftButton = topBar.findViewById(R.id.image_button_last);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.navi_search_def);

        vrButton = view.findViewById(R.id.float_vr);

        categoriesButton = view.findViewById(R.id.ib_categories_all);

        tabLayout = view.findViewById(R.id.tab_layout);
        // Indicator height, indicator width, padding and text size come from AutoUtils percent
        // sizes passed through DeviceUtils.pxToDp, so they scale with the screen instead of using
        // fixed values.
        tabLayout.setIndicatorHeight(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(5)));
        tabLayout.setIndicatorWidth(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(45)));
        tabLayout.setTabPadding(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(22)));
        tabLayout.setTextsize(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(32)));

        pager = view.findViewById(R.id.viewpager);
        // Keeps up to ten pages on each side of the visible one alive, so switching between nearby
        // tabs does not recreate their fragments.
        pager.setOffscreenPageLimit(10);

        // Called last because the listeners use the buttons found above.
        setClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_categories, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts once the pager exists, because showSections writes straight into it.
        presenter.openSection();
    }

    @Override
    public void onResult(SectionCategoriesContract.SectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSections(List<Category> categories, String categoryName) {
        // A new adapter is made for each result, and it gets its list before it is attached to the
        // pager.
        pagerAdapter = new SectionPagerAdapter(h());
        pagerAdapter.setItems(categories);
        pager.setAdapter(pagerAdapter);
        // The tab strip takes its labels from the adapter's getPageTitle, so it is bound after the
        // adapter is set.
        tabLayout.setViewPager(pager);
        // Applies the category requested at launch; if that name is null or not found, the pager
        // keeps its current page.
        selectSection(categoryName);
    }

    public int getCurrentPageIndex() {
        // Before the views exist, the index defaults to 0.
        if (pager == null)
            return 0;
        else
            return pager.getCurrentItem();
    }

    // Switches to the tab whose category has the given name; unknown names are ignored.
    public void selectSection(String categoryName) {
        if (categoryName == null || pager == null)
            return;

        // The value -1 means not found, and the loop keeps the first matching name. For example,
        // tabs "A", "B", "C" and the name "B" give i = 1, so page 1 is shown; the name "D" leaves
        // i at -1 and nothing changes.
        int i = -1;
        if (pagerAdapter != null) {
            List<Category> items = pagerAdapter.getItems();
            if (items != null)
                for (int index = 0; index < items.size(); index++) {
                    Category item = items.get(index);
                    if (categoryName.equals(item.getName())) {
                        i = index;
                        break;
                    }
                }
        }
        if (i != -1)
            pager.setCurrentItem(i);
    }

    @Override
    public CategoryPresenter getCurrentPresenter() {
        // No adapter means no categories have arrived yet.
        if (pagerAdapter == null)
            return null;

        int index = getCurrentPageIndex();
        // Null if getItem has not yet created the fragment for the current page, since presenters
        // are only stored there.
        return pagerAdapter.getPresenter(index);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showError() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the section load if it is still running when the fragment goes away.
        presenter.unsubscribe();
    }

    private class SectionPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both arrays are keyed by page position and filled together in getItem.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();
        private SparseArray<CategoryPresenter> presenters = new SparseArray<>();
        private List<Category> items;

        SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);

            // On the first request for this position, builds the page and its presenter from the
            // category at the same index and caches both.
            if (fragment == null) {
                CategoryFragment categoryFragment = CategoryFragment.newInstance();
                CategoryPresenter categoryPresenter = new CategoryPresenter(categoryFragment, items.get(position));
                fragments.put(position, categoryFragment);
                presenters.put(position, categoryPresenter);
                fragment = categoryFragment;
            }
            return fragment;
        }

        public void setItems(List<Category> items) {
            // Clearing the cache makes getItem build pages for the new list instead of returning
            // ones made for the old positions.
            this.fragments.clear();
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Used as the tab label.
            return items.get(position).getName();
        }

        public List<Category> getItems() {
            return items;
        }

        public CategoryPresenter getPresenter(int position) {
            return presenters.get(position);
        }
    }
}
