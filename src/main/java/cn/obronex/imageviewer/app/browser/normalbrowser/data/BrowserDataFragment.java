/*
 * Builds two tab pages in onCreate, each wired to its own presenter, and serves them to a view
 * pager linked to a sliding tab strip. Its own presenter arrives through onResult before the view
 * exists. Once the view is created, that presenter is asked to select the starting page, and it
 * gets getSection when the view is destroyed. The back button closes the hosting activity.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zhy.autolayout.utils.AutoUtils;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.InterceptScrollViewPager;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.config.DeviceUtils;

/**
 * Hosts the bookmark and history tabs. The pager adapter returns entries of fragments by position,
 * so onCreate must have filled the array before a page is requested.
 */
public class BrowserDataFragment extends BaseFragment implements BrowserDataContract.BrowserDataView{

    /**
     * Must be set through onResult before onViewCreated, which calls it without a check.
     * BrowserDataActivity sets it right after newInstance.
     */
    private BrowserDataContract.BrowserDataPresenter presenter;

    private ImageView editButton;
    private ImageView backButton;
    private InterceptScrollViewPager viewPager;
    private SlidingTabLayout tabLayout;

    /**
     * Tab titles. Their count is the pager's page count and must match the length of fragments.
     */
    private static final String[] TITLES = { "收藏", "历史"};

    /**
     * Indexed by pager position: 0 holds the bookmark page and 1 holds the history page.
     */
    private Fragment[] fragments;

    public static BrowserDataFragment newInstance() {
        return new BrowserDataFragment();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initViews(View view) {
        editButton = view.findViewById(R.id.image_button_edit);
        backButton = view.findViewById(R.id.image_button_back);

        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tl_pocket);
        viewPager.setAdapter(new BrowserPagerAdapter(h()));
        viewPager.setPagingEnabled(true);
        // Tab metrics are given as design sizes, scaled to the screen by AutoUtils and converted
        // by DeviceUtils.pxToDp before they reach the tab layout.
        tabLayout.setIndicatorHeight(DeviceUtils.pxToDp(AutoUtils.getPercentHeightSize(5)));
        tabLayout.setIndicatorWidth(DeviceUtils.pxToDp(AutoUtils.getPercentWidthSize(45)));
        tabLayout.setTabPadding(DeviceUtils.pxToDp(AutoUtils.getPercentHeightSize(22)));
        tabLayout.setTextsize(DeviceUtils.pxToDp(AutoUtils.getPercentHeightSize(32)));
        // Binds the tab strip only after the adapter is set, since the strip builds one tab per
        // adapter page and title.
        tabLayout.setViewPager(viewPager);
        // With two pages, a limit of 3 keeps both pages alive while the other one is shown, so
        // neither is recreated on a swipe.
        viewPager.setOffscreenPageLimit(3);

        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_data, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.openSection();
    }

    @Override
    public void onResult(BrowserDataContract.BrowserDataPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void selectPage(int page) {
        viewPager.setCurrentItem(page);
    }

    private class BrowserPagerAdapter extends FragmentStatePagerAdapter{

        public BrowserPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate rather than new ones, so each page keeps the
            // presenter wired to it there.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return TITLES[position];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragments = new Fragment[2];
        
        BookmarkFragment bookmarkFragment = BookmarkFragment.newInstance();

        // Each page's presenter registers itself with its fragment in its constructor, so the
        // discarded new expressions are enough to wire them.
        new BookmarkPresenterImpl(getActivity(), bookmarkFragment);
        fragments[0] = bookmarkFragment;

        HistoryFragment historyFragment = HistoryFragment.newInstance();

        new HistoryPresenterImpl(getActivity(), historyFragment);
        fragments[1] = historyFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.getSection();
    }
}
