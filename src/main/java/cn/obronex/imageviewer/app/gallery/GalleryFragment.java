/*
 * Hosts one outer gallery page: a loading overlay with tap zones and a nested ChildViewPager of
 * inner image pages. An ImagePagePresenter attaches itself through onResult right after
 * newInstance, and every later step uses that presenter. onViewCreated calls its openSection,
 * which calls start() and later onLoaded or onError. The adapter takes its page count and pages
 * from the presenter. presetType and pendingPage choose which inner page onLoaded lands on.
 */
package cn.obronex.imageviewer.app.gallery;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.ChildViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;

public class GalleryFragment extends Fragment implements GalleryContract.GalleryPresenter {
    private FrameLayout loadingView;
    private ChildViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Argument key under which newInstance stores presetType; onCreate reads it back.
     */
    public static final String ARGS_PRESET_TYPE = "cn.obronex.imageviewer.newui.gallery.AlbumHolderView.ARGS_PRESET_TYPE";
    private GalleryContract.GalleryView presenter;
    /**
     * Picks the page onLoaded jumps to: -1 the last page, 0 pendingPage, 1 the first. It starts at
     * 0 and onCreate replaces it with the argument.
     */
    private int presetType = 0;
    /**
     * Position requested through setPage while the adapter still had no pages.
     */
    private int pendingPage;

    @Override
    public void setPage(int position) {
        // ViewPager clamps the item to the existing pages, so setPage(Integer.MAX_VALUE) from
        // moveForward lands on the last one.
        viewPager.setCurrentItem(position, false);
        // With no pages the jump cannot happen yet, so the position is kept and presetType is
        // forced to 0 so that onLoaded applies it. Example: setPage(4) before loading makes
        // onLoaded go to page 4.
        if (pagerAdapter.getCount() == 0) {
            presetType = 0;
            pendingPage = position;
        }
    }

    @Override
    public void onResult(GalleryContract.GalleryView galleryView) {
        presenter = galleryView;
    }

    @Override
    public void onError(Throwable error) {
        // The overlay stays visible with failure text and the pager is hidden.
        TextView loadingText = loadingView.findViewById(R.id.loading_text);
        loadingText.setText("内容加载失败");
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public int getPage() {
        // Returns -1 before bindViews has run; showPrevious and showControls do nothing on -1.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    @Override
    public void onLoaded() {
        TextView loadingText = loadingView.findViewById(R.id.loading_text);
        loadingText.setText("内容加载成功");
        viewPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // The adapter count comes from getPagePosition, which becomes non-zero only once images
        // are set, so the refresh must come before the jump.
        pagerAdapter.notifyDataSetChanged();
        if (presetType == -1) {
            // presetType -1 is used when the page is entered backwards. Example: 12 images gives
            // page 11.
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
        } else if (presetType == 0) {
            viewPager.setCurrentItem(pendingPage);
        } else if (presetType == 1) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void start() {
        // Hides the pager behind the overlay until onLoaded or onError replaces the text.
        TextView loadingText = loadingView.findViewById(R.id.loading_text);
        loadingText.setText("内容加载中");
        viewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public static GalleryFragment newInstance(int presetType) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PRESET_TYPE, presetType);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery_viewer_chile_view_pager, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts this page's image loading; the presenter was attached in the constructor path,
        // before the view existed.
        presenter.openSection();
    }

    private void bindViews(View v) {
        loadingView = v.findViewById(R.id.fl_loading);
        // Each tap zone except back acts only while getUserVisibleHint is true, so offscreen pages
        // kept by the outer pager ignore touches. Left maps to showPrevious, center to showNext,
        // right to showControls and onVrTap to hideControls.
        loadingView.setOnTouchListener(new ZoneTapListener(new ZoneTapCallback() {

            @Override
            public void onLeftTap() {
                if(getUserVisibleHint()) {
                    presenter.showPrevious();
                }
            }

            @Override
            public void onCenterTap(View view) {
                if(getUserVisibleHint()) {
                    presenter.showNext();
                }
            }

            @Override
            public void onRightTap() {
                if(getUserVisibleHint())
                    presenter.showControls();
            }

            @Override
            public void onBackTap() {
                GalleryFragment.this.getActivity().finish();
            }

            @Override
            public void onVrTap() {
                if(getUserVisibleHint())
                    presenter.hideControls();
            }

        }));
        viewPager = v.findViewById(R.id.viewpager);
        // The adapter keeps no saved state: saveState returns null and restoreState ignores its
        // input. Pages are always rebuilt through the presenter.
        pagerAdapter = new FragmentStatePagerAdapter(h()) {
            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

            }

            @Override
            public Fragment getItem(int position) {
                // The presenter builds a new inner fragment and attaches a GalleryPresenter2 to
                // it.
                return GalleryFragment.this.presenter.createPage(position);
            }

            @Override
            public int getCount() {
                // Equals the loaded image count, 0 until loading finishes.
                return GalleryFragment.this.presenter.getPagePosition();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps one neighbouring inner page on each side.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passing true makes the presenter bind this page as the current one in GalleryPresenter;
        // passing false has no effect there.
        presenter.setLoading(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            presetType = getArguments().getInt(ARGS_PRESET_TYPE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this page's subscriptions and task listener before Fresco's pipeline caches are
        // cleared.
        presenter.getSection();
        Fresco.getImagePipeline().clearCaches();
    }
}
