/*
 * Shows a paged image gallery whose pages, page count and most button actions are delegated to a
 * GalleryContract2.Presenter. The presenter must be handed in through onResult before
 * onViewCreated, because onViewCreated calls presenter.openSection() and no listener checks it for
 * null. onCreateView inflates the layout and runs initViews, which finds every view, then builds
 * the pager adapter and wires the buttons. The presenter then drives the screen back through the
 * View2 callbacks such as setProgress, showLoading, showError, clearPages and the button-state
 * setters. The bars are hidden and shown by toggleSystemUi through two cached 350 ms animators,
 * and a delayed runnable on the pager hides them again after each interaction.
 */
package cn.obronex.imageviewer.app.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.comic.contents.ComicContentsFragment;
import cn.obronex.imageviewer.app.comic.contents.ComicContentsPresenter;
import cn.obronex.imageviewer.app.comic.contents.OnIndexSelectedListener;
import cn.obronex.imageviewer.app.gallery.comic.ChapterGalleryItem;
import cn.obronex.imageviewer.app.view.BrightnessPopup;
import cn.obronex.imageviewer.app.view.CollectSelectPopup;
import cn.obronex.imageviewer.app.view.CustomSeekBar;
import cn.obronex.imageviewer.app.view.DownloadPopup;
import cn.obronex.imageviewer.app.view.GalleryListPopup;
import cn.obronex.imageviewer.app.view.HintPopup;
import cn.obronex.imageviewer.app.view.MoreMenuPopup;
import cn.obronex.imageviewer.app.view.ParentViewPager;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.app.view.ViewPagerCopy;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.config.BrightnessUtils;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.service.PreFetchPictureService;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrNavigator;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Gallery view: a pager whose pages come from the presenter, top and bottom bars that slide out
 * after 5 s, and lazily created popups released in onDestroy.
 */
public class GalleryFragment2 extends BaseFragment implements GalleryContract2.View2 {
    private ParentViewPager viewPager;
    private LinearLayout topBar;
    private ImageView backButton;
    private TextView titleView;
    private SimpleDraweeView tagView;
    private TextView sourceView;
    private ImageView vrButton;
    private ImageView moreButton;
    private LinearLayout bottomLayout;
    private LinearLayout bottomBar;
    private ImageView collectButton;
    private ImageView downloadButton;
    private ImageView listButton;
    private RelativeLayout controlLayout;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView currentPageView;
    private TextView totalPageView;
    private CustomSeekBar seekBar;
    private FloatingViewer floatingViewer;
    private ImageView maskVrView;
    private ImageView maskBackView;

    private FrameLayout loadingLayout;
    private GifImageView gifLoadingView;
    private FrameLayout failedLayout;
    private LinearLayout vrHintLayout;
    private TextView gotoMarketView;
    private TextView closeHintView;

    /**
     * Counts setProgress calls. Only the second call hides the bars and cancels the hide timer;
     * later calls leave them alone.
     */
    private int progressCount = 0;
    private DownloadPopup vrHintPopup;
    private CollectSelectPopup sharePopup;
    private BrightnessPopup brightnessPopup;
    private MoreMenuPopup menuPopup;
    private GalleryListPopup listPopup;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * View type last passed to switchMode. A value of 1 means the chapter contents fragment was
     * opened; any other value means the list popup was used. unlock and switchMode both branch on
     * it.
     */
    private int mode;
    private ViewPagerCopy.SimplePageChangeListener pageChangeListener;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Set only by onResult. Every listener and lifecycle callback below dereferences it directly,
     * so it must be assigned before onViewCreated runs.
     */
    private GalleryContract2.Presenter presenter;


    public static GalleryFragment2 newInstance() {
        return new GalleryFragment2();
    }

    /**
     * Wires click and seek listeners to presenter calls. It is called at the end of initViews,
     * after every field it touches has been assigned.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu popup is built on the first click, using the clicked view's context,
                // and then reused.
                if (menuPopup == null) {
                    menuPopup = createMenuPopup(v);
                }
                menuPopup.show(v, false, false);
            }
        });

        seekBar.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onTrackingStart() {
                // Stops the auto-hide while the thumb is dragged, so the bars cannot slide away
                // mid-drag.
                cancelHideTimer();
            }

            @Override
            public void onProgressChanged(int progress) {
                // Each intermediate position is reported to the presenter, but the pager itself
                // only changes page on release, through setPage.
                presenter.onPageSelected(progress);
            }

            @Override
            public void onTrackingStop() {
                resetHideTimer();
                // Restarts the 5 s timer, then commits the page the thumb came to rest on.
                presenter.setPage(seekBar.getCurrent());
            }
        });

        floatingViewer.setupWith(seekBar);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button's current selected state, which setPrevEnabled sets from its
                // highlighted flag.
                presenter.onVisibilityChanged(collectButton.isSelected());
                resetHideTimer();
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bars before the contents fragment or list popup opens over the pager.
                toggleSystemUi(true);
                switchMode(presenter.getViewType());
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.moveBack();
                resetHideTimer();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.moveForward();
                resetHideTimer();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.tbruyelle.rxpermissions2.RxPermissions permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
                // When the write permission is already granted, the presenter is called at once.
                // Otherwise it is called only after a positive answer. resetHideTimer runs right
                // after the request starts, not after the user answers.
                if (!permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    permissionHelper.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(new Observer() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        // Typed overload reached through onNext(Object), because the Observer is
                        // used as a raw type.
                        public void onNext(Boolean granted) {
                            if (granted) {
                                presenter.onPrevious();
                            } else {
                                ToastUtil.show("已被拒绝读写内存，无法使用下载");
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtil.show("获取权限错误");
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer delivers Object, so the value is cast to Boolean
                            // and handed to the typed overload.
                            onNext((Boolean) o);
                        }
                    });
                } else {
                    presenter.onPrevious();
                }
                resetHideTimer();
            }
        });
        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isGyroSupported = DeviceUtils.hasGyroscope(v.getContext());
                // Without a gyroscope a hint popup is shown over the pager and VR is not launched.
                if (!isGyroSupported) {
                    HintPopup.show(v.getContext(), viewPager, 0);
                } else {
                    // The stack is captured before launching, and the launch receives the pager's
                    // current item as the starting index.
                    AccessStack.captureStack();
                    VrNavigator.launchVr(GalleryFragment2.this, viewPager.getCurrentItem(), 0);
                }
            }
        });
        closeHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vrHintLayout.setVisibility(View.GONE);
            }
        });
        gotoMarketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://item.taobao" + ".com/item" +
                        ".htm?id=557713738210"));

                // Checks that at least one activity can handle the VIEW intent, because
                // startActivity with no matching activity throws ActivityNotFoundException.
                PackageManager manager = v.getContext().getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                if (infos == null || infos.isEmpty()) {
                    ToastUtil.show("请安装淘宝客户端或浏览器");
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Attaches the page listener and adapter. Pages, count and teardown notices all come from the
     * presenter, so notifyDataSetChanged makes the pager reread presenter.getCount().
     */
    private void setupViewPager() {
        pageChangeListener = new ViewPagerCopy.SimplePageChangeListener() {
            // Page the pager settled on at the last idle state. Starting at -1 means no edge toast
            // can fire before the first scroll has settled.
            private int lastPosition = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // State 0 is the idle state, so lastPosition only records pages the pager actually
                // came to rest on.
                if (state == 0) {
                    lastPosition = viewPager.getCurrentItem();
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                super.onPageScrolled(position, offset, offsetPixels);
                // Fires when the pager was resting on an end page and a drag still reports that
                // page with a zero pixel offset, meaning the user is pulling past the edge. With
                // 10 pages, lastPosition 9, position 9 and offsetPixels 0, the last-page toast is
                // shown.
                if (lastPosition == 0 && position == 0 && offsetPixels == 0) {
                    ToastUtil.show("已经是第一页了");
                } else if (lastPosition == viewPager.getAdapter().getCount() - 1 && position == viewPager.getAdapter().getCount() - 1 && offsetPixels == 0) {
                    ToastUtil.show("已经是最后一页了");
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the highlighted row of an open list popup in step with swipes.
                if (listPopup != null && listPopup.isShowing()) {
                    listPopup.selectItem(position);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new FragmentStatePagerAdapter(h()) {
            @Override
            public Fragment getItem(int i) {
                return presenter.createFragment(i);
            }

            @Override
            public int getCount() {
                return presenter.getCount();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                // Tells the presenter each time a page fragment is torn down, passing its
                // position.
                presenter.onPageScrolled(position);
            }

            @Override
            public Parcelable saveState() {
                // Returning null and ignoring restoreState means no page fragments are carried
                // over when the pager is recreated; they are rebuilt through getItem.
                return null;
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Builds the animator that slides the bars off screen. Bar heights are read once, when
     * toggleSystemUi first creates it, and stay fixed in the cached animator.
     */
    private ValueAnimator createShowAnimator() {
        final int bottomHeight = bottomLayout.getHeight();
        final int topHeight = topBar.getHeight();
        final ValueAnimator showAnimator = ObjectAnimator.ofFloat(0f, 1f);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.setDuration(350);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                // At ratio 0.5 with a 300 px bottom layout, the bottom bar moves down 150 px while
                // the top bar moves up by half its own height.
                bottomLayout.setTranslationY(bottomHeight * ratio);
                topBar.setTranslationY(-1 * topHeight * ratio);
                // The VR hint follows the bottom bar only while both are visible, so it slides out
                // together with the bar.
                if (vrHintLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE) {
                    vrHintLayout.setTranslationY(bottomHeight * ratio);
                }
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end both bars become GONE, which openDetail reads as the hidden state.
                topBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        return showAnimator;
    }

    /**
     * Reverse of the show animator: it runs the ratio from 1 back to 0 using the same heights, so
     * the bars return to translation 0.
     */
    private ValueAnimator createHideAnimator() {
        final int bottomHeight = bottomLayout.getHeight();
        final int topHeight = topBar.getHeight();
        ValueAnimator hideAnimator = ObjectAnimator.ofFloat(1f, 0f);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.setDuration(350);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                bottomLayout.setTranslationY(bottomHeight * ratio);
                topBar.setTranslationY(-1 * topHeight * ratio);
                if (vrHintLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE) {
                    vrHintLayout.setTranslationY(bottomHeight * ratio);
                }
            }
        });
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Bars are made visible at the start, so they can be seen sliding back in from
                // their off-screen offsets.
                topBar.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
        return hideAnimator;
    }

    /**
     * Shows the VR glasses hint only when debug mode is on and neither the loading nor the failed
     * layout covers the screen.
     */
    private void showVrHintIfNeeded() {
        boolean debugEnabled = DebugManager.getInstance(getActivity()).getDebugEnabled();

        boolean visible = loadingLayout.getVisibility() == View.VISIBLE
                || failedLayout.getVisibility() == View.VISIBLE;
        if (!debugEnabled || visible) {
            return;
        }

        // shown at most once per day of the year
        int lastDay = PrefsUtil.getInt(getContext(), "day_last_vr_glass_market_hint", 0);
        // The "DDD" pattern gives the day of the year, so 14 February formats as "045" and parses
        // to 45. The stored default of 0 never matches a real day, so the first call always shows
        // the hint.
        SimpleDateFormat dateFormat = new SimpleDateFormat("DDD", Locale.getDefault());
        int currentDay = Integer.parseInt(dateFormat.format(new Date(System.currentTimeMillis())));
        if (currentDay != lastDay) {
            vrHintLayout.setVisibility(View.VISIBLE);
            PrefsUtil.putInt(getContext(), "day_last_vr_glass_market_hint", currentDay);
            // The offset is cleared first. When the bottom bar is hidden, the hint is pushed down
            // by AutoUtils' scaled size for 200.
            vrHintLayout.setTranslationY(0);
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                vrHintLayout.setTranslationY(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(200));
            }
            scheduleVrHintHide();
        }
    }

    /**
     * Hides a visible hint after 8 s. Removing the pending runnable first keeps only one hide
     * scheduled.
     */
    private void scheduleVrHintHide() {
        if (vrHintLayout.getVisibility() == View.VISIBLE) {
            vrHintLayout.removeCallbacks(hideVrHintRunnable);
            vrHintLayout.postDelayed(hideVrHintRunnable, 8000);
        }
    }

    /**
     * Same as scheduleVrHintHide but after 4 s. It is used when the bars are brought back.
     */
    private void scheduleVrHintHideShort() {
        if (vrHintLayout.getVisibility() == View.VISIBLE) {
            vrHintLayout.removeCallbacks(hideVrHintRunnable);
            vrHintLayout.postDelayed(hideVrHintRunnable, 4000);
        }
    }

    private Runnable hideVrHintRunnable = new Runnable() {
        @Override
        public void run() {
            vrHintLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Builds the two-option popup used by showSingleState. The first option calls
     * presenter.onPageHidden and the second calls presenter.onReset.
     */
    private DownloadPopup createVrHintPopup() {
        DownloadPopup popup = new DownloadPopup(getContext());
        popup.setListener(new DownloadPopup.DownloadActionListener() {
            @Override
            public void onFirstOptionClick() {
                presenter.onPageHidden();
            }

            @Override
            public void onSecondOptionClick() {
                presenter.onReset();
            }
        });
        return popup;
    }

    /**
     * Posted by resetHideTimer. It calls toggleSystemUi(true), which slides the bars away.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            toggleSystemUi(true);
        }
    };

    /**
     * Simulates a tap at seven-eighths of the screen width and half its height, with the down and
     * up events 50 ms apart; on a 1080 px wide screen the x is 945. It re-posts itself every 500
     * ms, so once started it repeats until removed from the pager's queue.
     */
    private Runnable autoTurnRunnable = new Runnable() {
        @Override
        public void run() {
            MotionEvent downEvt = MotionEvent.obtain(System.currentTimeMillis(), 50, MotionEvent.ACTION_DOWN, DeviceUtils
                    .getScreenWidth() * 3.5f / 4.0f, DeviceUtils.getScreenHeight() / 2, 0);
            MotionEvent upEvt = MotionEvent.obtain(System.currentTimeMillis() + 50, 50, MotionEvent.ACTION_UP, DeviceUtils
                    .getScreenWidth() * 3.5f / 4.0f, DeviceUtils.getScreenHeight() / 2, 0);
            viewPager.dispatchTouchEvent(downEvt);
            viewPager.dispatchTouchEvent(upEvt);
            // The obtained events are recycled once dispatched, returning them to MotionEvent's
            // pool.
            downEvt.recycle();
            upEvt.recycle();
            viewPager.postDelayed(autoTurnRunnable, 500);

        }
    };

    /**
     * Builds the page list popup. Picking a row jumps the pager to that index, and reaching the
     * end asks the presenter for more items; notifyItemsAdded then refreshes the popup.
     */
    private GalleryListPopup createListPopup() {
        GalleryListPopup popup = new GalleryListPopup(getActivity());
        popup.setItemClickListener(new GalleryListPopup.ItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                viewPager.setCurrentItem(index);
                resetHideTimer();
            }
        });
        popup.setLoadMoreListener(new GalleryListPopup.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        return popup;
    }

    /**
     * Removing before posting keeps exactly one pending hide, so each interaction restarts the
     * full 5 s countdown.
     */
    private void resetHideTimer() {
        viewPager.removeCallbacks(hideControlsRunnable);
        viewPager.postDelayed(hideControlsRunnable, 5000);
    }

    private void cancelHideTimer() {
        viewPager.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Finds all views, mostly scoped to their parent bar or layout, then builds the pager and
     * listeners, which need every field already assigned.
     */
    private void initViews(View root) {
        viewPager = (ParentViewPager) root.findViewById(R.id.viewpager);
        topBar = (LinearLayout) root.findViewById(R.id.top_bar);
        backButton = (ImageView) topBar.findViewById(R.id.back);
        titleView = (TextView) topBar.findViewById(R.id.title);
        tagView = (SimpleDraweeView) topBar.findViewById(R.id.tag);
        sourceView = (TextView) topBar.findViewById(R.id.source);
        vrButton = (ImageView) topBar.findViewById(R.id.iv_vr);
        moreButton = (ImageView) topBar.findViewById(R.id.more);

        vrButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);

        bottomLayout = (LinearLayout) root.findViewById(R.id.bottom_ll);
        bottomBar = (LinearLayout) bottomLayout.findViewById(R.id.bottom_bar);
        collectButton = (ImageView) bottomBar.findViewById(R.id.collect);
        downloadButton = (ImageView) bottomBar.findViewById(R.id.download);
        listButton = (ImageView) bottomBar.findViewById(R.id.list);
        controlLayout = (RelativeLayout) bottomLayout.findViewById(R.id.rl_control);
        previousButton = (ImageView) controlLayout.findViewById(R.id.previous);
        nextButton = (ImageView) controlLayout.findViewById(R.id.next);
        currentPageView = (TextView) controlLayout.findViewById(R.id.current);
        totalPageView = (TextView) controlLayout.findViewById(R.id.total);

        seekBar = (CustomSeekBar) controlLayout.findViewById(R.id.seek_bar);
        floatingViewer = (FloatingViewer) root.findViewById(R.id.float_viewer);

        // The mask buttons are shown only while the bars are hidden, via toggleSystemUi, so VR and
        // back stay reachable then. Each one forwards its tap to the real button.
        maskVrView = (ImageView) root.findViewById(R.id.mask_pressed_vr);
        maskBackView = (ImageView) root.findViewById(R.id.mask_pressed_back);
        maskVrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vrButton.callOnClick();
            }
        });
        maskBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in the pressed image before triggering the back button, which finishes the
                // activity.
                maskBackView.setImageDrawable(v.getContext().getResources().getDrawable(R
                        .drawable.btn_view_back_pressed2x));
                backButton.callOnClick();
            }
        });
        loadingLayout = (FrameLayout) root.findViewById(R.id.fl_loading);
        // The loading view's drawable is cast to GifDrawable and started, so the layout must
        // supply a GIF drawable there.
        gifLoadingView = (GifImageView) root.findViewById(R.id.gif_loading);
        ((GifDrawable) gifLoadingView.getDrawable()).a(0);
        ((GifDrawable) gifLoadingView.getDrawable()).start();

        failedLayout = (FrameLayout) root.findViewById(R.id.fl_failed);
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure screen retries by reopening the section through the
                // presenter.
                presenter.openSection();
            }
        });
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the loading screen toggles the bars, the same as openDetail from the
                // presenter.
                openDetail();
            }
        });
        vrHintLayout = (LinearLayout) root.findViewById(R.id.layout_vr_glass_market_hint);
        gotoMarketView = (TextView) vrHintLayout.findViewById(R.id.tv_goto_market);
        closeHintView = (TextView) vrHintLayout.findViewById(R.id.tv_close_hint);
        setupViewPager();
        bindListeners();
    }

    /**
     * Builds the popup with the type given at first creation. Later setPageNav calls reuse it even
     * if they pass another type. The single toggle calls presenter.setPageLocked and the album
     * toggle calls presenter.refresh.
     */
    private CollectSelectPopup createSharePopup(int type) {
        CollectSelectPopup popup = new CollectSelectPopup(type);
        popup.setListener(new CollectSelectPopup.CollectSelectListener() {
            @Override
            public void onSingleChecked(boolean checked) {
                presenter.setPageLocked(checked);
            }

            @Override
            public void onAlbumChecked(boolean checked) {
                presenter.refresh(checked);
            }
        });
        return popup;
    }

    private MoreMenuPopup createMenuPopup(View anchor) {
        MoreMenuPopup popup = new MoreMenuPopup(anchor.getContext());
        popup.setListener(new MoreMenuPopup.MoreMenuListener() {
            // The download entry of the more menu does nothing.
            @Override
            public void onDownload(View anchor) {

            }

            @Override
            public void onBrightness(View anchor) {
                if (brightnessPopup == null) {
                    brightnessPopup = createBrightnessPopup(anchor);
                }
                // The bars are hidden before the brightness popup is shown.
                toggleSystemUi(true);
                brightnessPopup.show(anchor);
            }
        });
        return popup;
    }

    /**
     * The slider's upper bound comes from AlphaController.maxAlpha. Its start value is the saved
     * "gallery_brightness" preference, falling back to the current brightness from
     * BrightnessUtils.
     */
    private BrightnessPopup createBrightnessPopup(View anchor) {
        BrightnessPopup popup = new BrightnessPopup(anchor.getContext());
        popup.setMax(AlphaController.maxAlpha);
        int value = BrightnessUtils.getBrightness(getActivity());
        popup.setCurrent(PrefsUtil.getInt(getActivity(), "gallery_brightness", value));

        popup.setBrightnessListener(new BrightnessPopup.BrightnessListener() {
            @Override
            public void onBrightnessChanged(int value) {
                // Dragging applies brightness live; only a confirmed value is stored in
                // preferences.
                BrightnessUtils.setBrightness(getActivity(), value);
            }

            @Override
            public void onBrightnessConfirmed(int value) {
                BrightnessUtils.setBrightness(getActivity(), value);
                PrefsUtil.putInt(getContext(), "gallery_brightness", value);
            }
        });

        return popup;
    }

    /**
     * Opens the chapter contents or the page list, depending on the presenter's view type, and
     * records it in mode for unlock.
     */
    private void switchMode(int type) {
        this.mode = type;

        if (this.mode == 1) {
            ComicContentsFragment fragment = ComicContentsFragment.newInstance();
            List<GalleryDataSource> items = presenter.getItems();
            // Only the first item is type-checked, so the loop's casts assume every item is a
            // ChapterGalleryItem. For an empty list or other item types nothing opens, although
            // mode is still 1.
            if (items != null && !items.isEmpty() && items.get(0) instanceof ChapterGalleryItem) {
                List<Chapter> chapters = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    chapters.add(((ChapterGalleryItem) items.get(i)).getChapter());
                }
                // The chapter list starts at the pager's current item, and picking a chapter moves
                // the pager to that index.
                new ComicContentsPresenter(fragment, chapters, viewPager.getCurrentItem(), new OnIndexSelectedListener() {
                    @Override
                    public void onIndexSelected(int position) {
                        viewPager.setCurrentItem(position);
                    }
                });
                // Added with a back stack entry, so unlock can pop it when back is pressed.
                e().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_right_in, 0, 0, R.anim
                        .activity_right_out).addToBackStack((String) null).add(R.id.container, fragment, fragment
                        .getClass().getSimpleName()).commit();
            }
        } else {
            if (listPopup == null) {
                listPopup = createListPopup();
            }
            List<GalleryDataSource> items = presenter.getItems();
            // The popup is refilled with the presenter's items and the current index on every
            // open.
            listPopup.setData(items, viewPager.getCurrentItem());
            listPopup.show(viewPager);
        }
    }

    @Override
    public int getCurrentIndex() {
        // Returns -1 until onCreateView has created the pager.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_provider, container, false);
        initViews(view);
        // Focusable-in-touch-mode plus requestFocus lets this view receive the back key.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed only on ACTION_DOWN and only when unlock closed the
                // contents fragment or list popup. Otherwise it falls through to the activity.
                return keyCode == KeyEvent.KEYCODE_BACK && event
                        .getAction() == KeyEvent.ACTION_DOWN && unlock();
            }
        });
        view.requestFocus();
        return view;
    }

    @Override
    public void setPreview(int position, Bitmap preview) {
        // Both views are checked because seekBar is nulled in onDestroy.
        if(floatingViewer!=null && seekBar!=null) {
            // A preview is applied only if the thumb still sits on its position, so previews
            // arriving late for an earlier position are dropped.
            if (seekBar.getCurrent() == position) {
                floatingViewer.setCurrentBitmap(preview);
            }
        }
    }

    @Override
    public void setCurrentPage(int page, boolean instantly) {
        viewPager.setCurrentItem(page, instantly);
    }

    @Override
    public void setPageNav(int type, boolean locked, boolean secondaryLocked) {
        // The share popup is built on first use with this call's type, and the bars are hidden
        // before it is shown.
        if (sharePopup == null) {
            sharePopup = createSharePopup(type);
        }
        toggleSystemUi(true);
        sharePopup.show(getActivity(), locked, secondaryLocked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading as soon as the view exists; this is why onResult must run first.
        presenter.openSection();
    }

    @Override
    public void onResult(GalleryContract2.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showFileInfo(String title, String description, Uri tagUri) {
        titleView.setText(title);
        sourceView.setText(description);
        // The tag image is shown only when a URI is given, and only then can the VR hint appear.
        if (tagUri != null) {
            tagView.setVisibility(View.VISIBLE);
            ImageLoader.setUri(tagView, tagUri);
            showVrHintIfNeeded();
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSingleState(String singleText, boolean singleLocked, String collectionText, boolean
            collectionLocked) {
        // Hides the bars, then fills both options. A locked option gets a fixed suffix on its
        // label and is disabled.
        toggleSystemUi(true);
        if (vrHintPopup == null) {
            vrHintPopup = createVrHintPopup();
        }
        vrHintPopup.setOptions(singleLocked ? singleText + "（已下载）" : singleText, !singleLocked,
                collectionLocked ? collectionText + "（已下载）" : collectionText, !collectionLocked);
        vrHintPopup.show(viewPager);
    }

    @Override
    public void showError(Throwable error) {
        // Replaces the loading screen with the failure screen, which retries on tap.
        loadingLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPrevEnabled(boolean enabled, boolean highlighted) {
        // The highlighted flag becomes the selected state, which the collect click handler reads
        // back.
        collectButton.setSelected(highlighted);
        collectButton.setEnabled(enabled);
    }

    @Override
    public void setRanges(int[] ranges) {
        // Needs at least three entries, otherwise nothing changes. Each entry is used as a View
        // visibility value for the parent group of the download, collect and list buttons, in that
        // order. For example, {View.GONE, View.VISIBLE, View.VISIBLE} hides only the download
        // group.
        if (ranges == null || ranges.length < 3) {
            return;
        }
        ((ViewGroup) downloadButton.getParent()).setVisibility(ranges[0]);
        ((ViewGroup) collectButton.getParent()).setVisibility(ranges[1]);
        ((ViewGroup) listButton.getParent()).setVisibility(ranges[2]);
    }

    @Override
    public void setProgress(int max, int current) {
        Logger.debug("set" + "---" + max + " " + current);
        // On the second call the pending hide is cancelled and the bars are hidden at once.
        progressCount++;
        if (progressCount == 2) {
            cancelHideTimer();
            toggleSystemUi(true);
        }
        seekBar.setMax(max);
        seekBar.setCurrent(current);
        // Shown numbers are 1-based. With max 9 and current 0, max + 1 is added as ints before
        // joining the empty string, so the texts read "10" and "1".
        totalPageView.setText(max + 1 + "");
        currentPageView.setText(current + 1 + "");
    }

    @Override
    public void showCollectionState(String singleText, boolean singleLocked, String collectionText, boolean
            collectionLocked) {
        // Updates the options only while that popup is open; otherwise the call is ignored.
        if (vrHintPopup != null && vrHintPopup.isShowing()) {
            vrHintPopup.setOptions(singleLocked ? singleText + "（已下载）" : singleText, !singleLocked,
                    collectionLocked ? collectionText + "（已下载）" : collectionText, !collectionLocked);
        }
    }

    @Override
    public void setNextEnabled(boolean enabled, boolean highlighted) {
        Logger.debug("set download " + " enable: " + enabled + " downloaded: " + highlighted);
        // Same pattern as setPrevEnabled, applied to the download button.
        downloadButton.setSelected(highlighted);
        downloadButton.setEnabled(enabled);
    }

    @Override
    public void clearPages() {
        // Hides the loading screen and makes the pager reread the presenter's page count.
        loadingLayout.setVisibility(View.GONE);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setNavEnabled(boolean previous, boolean next) {
        previousButton.setEnabled(previous);
        nextButton.setEnabled(next);
    }

    @Override
    public void setMultiPage(boolean multi) {
        listButton.setEnabled(multi);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoading() {
        failedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With true, the bars slide out, the mask buttons appear and the screen goes fullscreen. With
     * false, the bars return and the 5 s hide timer restarts. Nothing happens while getView() returns
     * null or the floating viewer is visible.
     */
    public void toggleSystemUi(boolean show) {
        // Also skipped when the pager's view is gone or the floating viewer is open.
        if (getView() == null || floatingViewer.getVisibility() == View.VISIBLE) {
            return;
        }
        if (show) {
            maskBackView.setVisibility(View.VISIBLE);
            maskVrView.setVisibility(View.VISIBLE);
            // The animators are created on first use, after layout, so they capture real bar
            // heights.
            if (showAnimator == null) {
                showAnimator = createShowAnimator();
            }
            showAnimator.start();
            // An open more-menu is closed along with the bars.
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            maskBackView.setVisibility(View.GONE);
            maskVrView.setVisibility(View.GONE);
            if (hideAnimator == null) {
                hideAnimator = createHideAnimator();
            }
            hideAnimator.start();
            getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Showing the bars restarts the 5 s auto-hide and shortens any visible VR hint to 4 s.
            resetHideTimer();
            scheduleVrHintHideShort();
        }
    }

    @Override
    public void openDetail() {
        // If either bar is visible the bars are hidden, otherwise they are shown. Visibility is
        // only GONE after the hide animation finishes, so a call mid-animation hides them again.
        if (bottomLayout.getVisibility() == View.VISIBLE || topBar.getVisibility() == View.VISIBLE) {
            toggleSystemUi(true);
        } else {
            toggleSystemUi(false);
        }
    }

    @Override
    public void notifyItemsAdded() {
        // The pager rereads the presenter's count, and an existing list popup is refreshed even
        // when it is not showing.
        pagerAdapter.notifyDataSetChanged();
        if (listPopup != null) {
            listPopup.refresh();
        }
    }

    @Override
    public boolean unlock() {
        // Returns true only when it closed something: in mode 1 the contents fragment in the
        // container, otherwise a showing list popup.
        if (mode == 1) {
            if (g().findFragmentById(R.id.container) instanceof ComicContentsFragment) {
                g().popBackStack();
                return true;
            }
        } else {
            if (listPopup != null && listPopup.isShowing()) {
                listPopup.dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLocked() {
        // Only the list popup counts as locking; an open contents fragment does not.
        return listPopup != null && listPopup.isShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh 5 s countdown to hide the bars.
        resetHideTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is told about every pause through getSection; its return value is ignored.
        presenter.getSection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The prefetch service is stopped whenever this fragment's view is destroyed.
        Intent service = new Intent(getActivity(), PreFetchPictureService.class);
        getActivity().stopService(service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (showAnimator != null) {
            // Update listeners are removed before cancelling, so no frame after destruction moves
            // the bar views.
            showAnimator.removeAllUpdateListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // Listener references are cleared and the fields set to null, so any popup used again
        // afterwards would be built anew.
        if (vrHintPopup != null) {
            vrHintPopup.setListener((DownloadPopup.DownloadActionListener) null);
            vrHintPopup = null;
        }
        if (sharePopup != null) {
            sharePopup.setListener(null);
            sharePopup = null;
        }
        if (menuPopup != null) {
            menuPopup.setListener(null);
            menuPopup = null;
        }
        if (brightnessPopup != null) {
            brightnessPopup.setBrightnessListener((BrightnessPopup.BrightnessListener) null);
            brightnessPopup = null;
        }
        // Nulling seekBar is what the guard in setPreview checks for.
        if (seekBar != null) {
            seekBar.setOnProgressChangedListener(null);
            seekBar = null;
        }
        if (listPopup != null) {
            listPopup.setLoadMoreListener((GalleryListPopup.LoadMoreListener) null);
            listPopup.setItemClickListener((GalleryListPopup.ItemClickListener) null);
            listPopup = null;
        }
    }
}
