/*
 * Hosts the timeline screen, with a title bar, a floating VR button and a tab strip bound to a
 * view pager showing one page per tab. The presenter arrives through onResult before the view
 * exists. onViewCreated asks it to load, and it answers with showTimeline, passing (tab name,
 * loader) pairs and the tab to select. The inner adapter builds each page fragment lazily with its
 * own item presenter. onDestroyView lets the presenter drop pending work.
 */
package cn.obronex.imageviewer.app.animetimeline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrNavigator;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

public class AnimeTimelineFragment extends BaseFragment implements AnimeTimelineContract.View2 {

	/**
	 * Set only by onResult; onViewCreated and onDestroyView dereference it, so it must be attached
	 * before the view is created.
	 */
	private AnimeTimelineContract.Presenter presenter;
	private TextView titleView;
	private ImageButton backButton;
	private ImageButton vrButton;
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private TimelinePagerAdapter pagerAdapter;

	public static AnimeTimelineFragment newInstance() {
		Bundle arguments = new Bundle();
		AnimeTimelineFragment fragment = new AnimeTimelineFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		vrButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccessStack.captureStack();
				VrNavigator.launchVr(AnimeTimelineFragment.this, 0, 0);
			}
		});
	}

	private void initViews(View view) {
		View titleBar = view.findViewById(R.id.top_bar_a1);
		titleView = (TextView) titleBar.findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("追番表");
		backButton = (ImageButton) titleBar.findViewById(R.id.image_button_left);
		backButton.setImageResource(R.drawable.navi_back_def);
		backButton.setVisibility(View.VISIBLE);

		tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
		// Sizes come from AutoUtils scaling of fixed design values, converted with pxToDp, so the
		// strip keeps its proportions across screens.
		tabLayout.setIndicatorHeight(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(5)));
		tabLayout.setIndicatorWidth(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(45)));
		tabLayout.setTabPadding(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize((22))));
		tabLayout.setTextsize(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(32)));
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// With a limit of 10, up to ten pages on each side of the current one stay alive, so
		// switching tabs does not rebuild their views.
		viewPager.setOffscreenPageLimit(10);

		vrButton = (ImageButton) view.findViewById(R.id.float_vr);

		setListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_anime_timeline, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		presenter.openSection();
	}

	@Override
	public void onResult(AnimeTimelineContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showTimeline(List<Pair<String, ContentLoader>> contentModules, String selectedTab) {
		// A fresh adapter is built on each call. Its pages are set before it is attached, so the
		// pager's first getCount already sees them.
		pagerAdapter = new TimelinePagerAdapter(h());
		pagerAdapter.setPages(contentModules);
		viewPager.setAdapter(pagerAdapter);
		// The strip takes its titles from the adapter's getPageTitle, so it is bound only after
		// the adapter is set.
		tabLayout.setViewPager(viewPager);
		selectTab(selectedTab);
	}

	/**
	 * Moves the pager to the first page whose name equals tab. A null tab, no pager, no adapter or
	 * no match leaves the page unchanged. Example: for pages A, B, C, tab B selects index 1.
	 */
	public void selectTab(String tab) {
		if (tab == null || viewPager == null) {
			return;
		}
		int selectItem = -1;
		if (pagerAdapter != null) {
			List<Pair<String, ContentLoader>> pages = pagerAdapter.getPages();
			if (pages != null) {
				for (int i = 0; i < pages.size(); ++i) {
					if (tab.equals(pages.get(i).first)) {
						selectItem = i;
						break;
					}
				}
			}
		}
		if (selectItem != -1) {
			viewPager.setCurrentItem(selectItem);
		}
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void showError() {

	}

	@Override
	public void onCreate(Bundle outState) {
		super.onCreate(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The presenter clears its pending subscriptions here, so a late load result does not
		// reach views that are gone.
		presenter.getSection();
	}

	/**
	 * Caches page fragments by position; the cache is emptied whenever the page list is replaced,
	 * so old fragments never show new data.
	 */
	private class TimelinePagerAdapter extends FragmentPagerAdapter {

		private List<Pair<String, ContentLoader>> pages;
		private SparseArray<Fragment> fragments;

		TimelinePagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new SparseArray<>();
		}

		@Override
		public Fragment getItem(int position) {
			// On a cache miss, a new item fragment is paired with an item presenter built from
			// that page's loader. The presenter attaches itself in its constructor.
			Fragment fragment = fragments.get(position);
			if (fragment == null) {
				TimelineItemFragment itemFragment = TimelineItemFragment.newInstance();
				new TimelineItemPresenter(itemFragment, pages.get(position).second);
				fragment = itemFragment;
				fragments.put(position, fragment);
			}
			return fragment;
		}

		public void setPages(List<Pair<String, ContentLoader>> pages) {
			fragments.clear();
			this.pages = pages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Returns zero until setPages runs, so an adapter without pages shows no tabs.
			return pages == null ? 0 : pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pages.get(position).first;
		}

		public List<Pair<String, ContentLoader>> getPages() {
			return pages;
		}
	}
}
