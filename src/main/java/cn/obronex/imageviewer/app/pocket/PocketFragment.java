/*
 * Hosts the four pocket tabs (collections, downloads, history, local) in a ViewPager with a
 * sliding tab strip. onCreate builds each page with its presenter, so it must run before
 * onCreateView. The edit and cancel buttons switch the current page in and out of edit mode and
 * show or dismiss a shared DeletePopup. The popup's actions go either to the current tab page,
 * after a confirm dialog, or to an editable layer stacked in R.id.above_fragment. That layer holds
 * local photo or video lists, opened when an add activity started by showAddDialog returns. The
 * state shared between these paths is editMode, aboveShown and aboveFragment. A non-negative
 * initialPage locks the pager to one tab and shows a title and a back button.
 */
package cn.obronex.imageviewer.app.pocket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionContract;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionFragment;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionPresenter;
import cn.obronex.imageviewer.app.pocket.photo.detail.DetailFragment;
import cn.obronex.imageviewer.app.pocket.history.HistoryContract;
import cn.obronex.imageviewer.app.pocket.history.HistoryFragment;
import cn.obronex.imageviewer.app.pocket.history.HistoryPresenter;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.AddLocalPhotoActivity;
import cn.obronex.imageviewer.app.pocket.video.addLocal.AddLocalVideoActivity;
import cn.obronex.imageviewer.app.pocketmedia.CollectionPresenterImpl;
import cn.obronex.imageviewer.app.pocketmedia.LocalPhotoPresenter;
import cn.obronex.imageviewer.app.pocketmedia.LocalVideoFragment;
import cn.obronex.imageviewer.app.pocketmedia.LocalVideoPresenter;
import cn.obronex.imageviewer.app.pocketmedia.PhotoListFragment;
import cn.obronex.imageviewer.app.view.DeleteConfirmPopup;
import cn.obronex.imageviewer.app.view.InterceptScrollViewPager;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.config.DeviceUtils;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * 收藏夹内部真正的fragment
 */
public class PocketFragment extends Fragment {

    private SlidingTabLayout tabLayout;
    private InterceptScrollViewPager viewPager;
    /**
     * The order fixes page indices 0 to 3. It must match the pages filled in onCreate and the
     * pageIndex values PocketActivity passes in.
     */
    private static final String[] titles = new String[]{"收藏", "下载", "历史", "本地"};
    /**
     * Filled once in onCreate(Bundle) and never replaced. The adapter hands out these instances instead
     * of creating new ones.
     */
    private PocketPage[] pages = new PocketPage[titles.length];
    /**
     * The pager's parent. It slides out and becomes GONE while a layer is shown, and slides back
     * in when the layer is hidden.
     */
    private LinearLayout contentContainer;
    /**
     * Set as soon as a layer is added and cleared as soon as it is removed, without waiting for
     * the animations.
     */
    private boolean aboveShown;
    private ImageView cancelButton;
    private ImageView editButton;
    private ImageView uploadButton;
    /**
     * True from an edit-button tap until a cancel-button tap. While true, handleBackPressed
     * returns true and finishing a swipe to another page leaves edit mode.
     */
    private boolean editMode;
    private DeletePopup deletePopup;
    private DeleteConfirmPopup confirmDialog;
    /**
     * When null, popup delete and select-all act on the current tab page; when set, they act on
     * this layer.
     */
    private PocketEditablePage aboveFragment;
    /**
     * -1 means normal tabbed mode; any other value must index titles.
     */
    private int initialPage;
    /**
     * Holds a page requested through setCurrentPage before the pager exists; -1 means none is
     * pending.
     */
    private int pendingPage = -1;
    /**
     * Kept in a field so initViews can call onPageSelected directly in locked mode.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener;
    private static final String ARGS_PAGE = "cn.obronex.imageviewer.app.pocket.PocketFragment.ARGS_PAGE";

    /**
     * initialPage must be -1 or a valid index into titles. onCreate(Bundle) reads it back.
     */
    public static PocketFragment newInstance(int initialPage) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, initialPage);
        PocketFragment fragment = new PocketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pocket, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        cancelButton = (ImageView) v.findViewById(R.id.iv_cancel);
        editButton = (ImageView) v.findViewById(R.id.iv_edit);
        uploadButton = (ImageView) v.findViewById(R.id.iv_upload);
        // Starts hidden; the page listener shows it only on page 3.
        uploadButton.setVisibility(View.INVISIBLE);
        viewPager = (InterceptScrollViewPager) v.findViewById(R.id.viewpager);
        contentContainer = (LinearLayout) viewPager.getParent();
        tabLayout = (SlidingTabLayout) v.findViewById(R.id.tl_pocket);
        PocketPagerAdapter pagerAdapter = new PocketPagerAdapter(h());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(true);
        tabLayout.setIndicatorHeight(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(5)));
        tabLayout.setIndicatorWidth(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(45)));
        tabLayout.setTabPadding(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(22)));
        tabLayout.setTextsize(DeviceUtils.pxToDp(com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(32)));
        tabLayout.setViewPager(viewPager);
        // With four pages, a limit of 3 keeps every page attached, so the adapter never has to
        // drop and rebuild one of the fixed pages.
        viewPager.setOffscreenPageLimit(3);
        // Must run before the initialPage block below, which calls the pageChangeListener created
        // here.
        initListeners();

        // Locked mode: the cover, the page title and a back button that finishes the activity are
        // shown, and swiping is disabled. For example, initialPage 1 shows "下载" with the pager
        // fixed on the downloads page.
        if (initialPage != -1) {
            v.findViewById(R.id.cover).setVisibility(View.VISIBLE);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText(titles[initialPage]);
            ImageView back = (ImageView) v.findViewById(R.id.back);
            back.setImageResource(R.drawable.navi_back_def);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            // setCurrentItem does not notify listeners when the item is already current, as with
            // page 0. onPageSelected(initialPage) is therefore called by hand so the upload button matches the
            // locked page.
            viewPager.setCurrentItem(initialPage);
            viewPager.setPagingEnabled(false);
            pageChangeListener.onPageSelected(initialPage);
        }

        // Applied after the adapter is attached, then cleared so a recreated view does not jump
        // again.
        if (pendingPage != -1) {
            viewPager.setCurrentItem(pendingPage);
            pendingPage = -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) with request code 212, the code showAddDialog uses, and a non-null
        // Intent go on. The Intent's action chooses a local photo or video layer, and any other
        // action is ignored.
        if (resultCode != -1 || requestCode != 212 || data == null)
            return;
        String action = data.getAction();
        if ("cn.obronex.imageviewer.app.pocket.photos.addlocalp.detail.LocalPhotoDetailFragment.RESULT_ACTION_TO_LOCAL_PHOTO".equals(action)) {
            //进入本地图片
            PhotoListFragment localFragment = PhotoListFragment.newInstance();
            // The presenter is created with the new fragment as its view and is not kept here.
            new LocalPhotoPresenter(getActivity(), localFragment, 0);
            showAboveFragment(localFragment);
        } else if ("cn.obronex.imageviewer.app.pocket.video.addLocal.AddLocalVideoActivity.RESULT_ACTION_TO_LOCAL_VIDEO".equals(action)) {
            //进入本地视频
            LocalVideoFragment localVideoFragment = LocalVideoFragment.newInstance();
            new LocalVideoPresenter(getActivity(), localVideoFragment, 0);
            showAboveFragment(localVideoFragment);
        }
    }

    /**
     * Update data for delete popup.
     */
    public void updateSelection(int count, boolean selectedAll) {
        // Pages call this as their selection changes. deletePopup exists from onCreate(Bundle) onward.
        deletePopup.updateSelection(count, selectedAll);
    }

    /**
     * Shows the delete popup anchored to the pager. Passing null, as the edit button does, sends
     * popup actions to the current tab page.
     */
    public void setAboveFragment(PocketEditablePage aboveFragment) {
        this.aboveFragment = aboveFragment;
        deletePopup.show(viewPager);
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // Forwards the change to the fragment the user actually sees: the layer when one is shown,
        // otherwise the current tab page.
        if (isAboveShown()) {
            Fragment fragment = g().findFragmentById(R.id.above_fragment);
            if (fragment != null) {
                fragment.onHiddenChanged(isVisibleToUser);
            }
        } else if (pages != null && viewPager != null) {
            Fragment fragment = pages[viewPager.getCurrentItem()];
            if (fragment != null) {
                fragment.onHiddenChanged(isVisibleToUser);
            }
        }
    }

    /**
     * Shared end of an edit session; the cancel button and a layer delete both come through here.
     */
    public void resetAboveFragment() {
        //结束上层页面的编辑状态并关闭删除弹窗
        aboveFragment = null;
        deletePopup.dismiss();
    }

    /**
     * Returns true when edit mode is on or the layer's consumeBack returned true, and false
     * otherwise. consumeBack is still called when edit mode is on.
     */
    public boolean handleBackPressed() {
        boolean uperBacked = false;
        if (aboveShown) {
            PocketEditablePage aboveFragment = (PocketEditablePage) g().findFragmentById(R.id.above_fragment);
            if (aboveFragment != null) {
                uperBacked = aboveFragment.consumeBack();
            }
        }
        if (editMode || uperBacked) return true;
        return false;
    }

    /**
     * With a layer shown, the layer cancels its own edit. Otherwise the cancel button's click
     * runs, so the same reset path as a user tap is used.
     */
    public void cancelEditMode() {
        if (aboveShown) {
            PocketEditablePage aboveFragment = (PocketEditablePage) g().findFragmentById(R.id.above_fragment);
            if (aboveFragment != null) {
                aboveFragment.cancelEdit();
            }
        } else {
            cancelButton.callOnClick();
        }
    }

    /**
     * Hide above fragment(本地图片或本地视频) with animation.
     */
    public void hideAboveFragment() {
        // With no layer fragment present, only the flag is cleared; nothing is animated and the
        // container's visibility is left as it is.
        if (g().findFragmentById(R.id.above_fragment) == null){
            aboveShown = false;
            return;
        }
        Animation animation;
        g().beginTransaction().setCustomAnimations(R.anim.activity_right_in, R.anim.activity_right_out, R.anim.activity_left_in, R.anim.activity_right_out)
                .remove(g().findFragmentById(R.id.above_fragment)).commit();
        // The container is made visible when its slide-in starts, because showAboveFragment set it
        // GONE when its slide-out ended.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_left_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                contentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Tells the current tab it is visible again, mirroring the onHiddenChanged(true)
                // that showAboveFragment sent it.
                if (pages != null && viewPager != null) {
                    Fragment fragment = pages[viewPager.getCurrentItem()];
                    if (fragment != null) {
                        fragment.onHiddenChanged(false);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(animation);
        aboveShown = false;
    }

    public boolean isAboveShown() {
        return aboveShown;
    }

    /**
     * Assumes the view exists; before onCreateView viewPager is null.
     */
    public Fragment getCurrentPage() {
        return pages[viewPager.getCurrentItem()];
    }

    public Fragment getAboveFragment() {
        return g().findFragmentById(R.id.above_fragment);
    }

    private void initListeners() {
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0, the pager's first item, so selecting page 0 first does not count as a
            // change.
            int lastPosition;
            boolean pageChanged = false;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Example: in edit mode on page 0, a swipe to page 1 sets pageChanged here; when
                // the scroll goes idle, onPageScrollStateChanged clicks cancel.
                if (lastPosition != position) {
                    pageChanged = true;
                }
                lastPosition = position;
                // Only the local page (index 3) offers the upload button.
                if (position == 3) {
                    uploadButton.setVisibility(View.VISIBLE);
                } else {
                    uploadButton.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_IDLE && pageChanged && editMode) {
                    cancelButton.callOnClick();
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        deletePopup.setListener(new DeletePopup.DeleteActionListener() {
            @Override
            public void onDelete(View v) {
                //这里判断是用户对本地界面进行删除还是默认fragment中的删除
                if (aboveFragment == null) {
                    String content = null;
                    // The confirmation text follows the current tab; for example, tab 2 uses the
                    // history message.
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            content = "将删除所选收藏，确定继续？";
                            break;
                        case 1:
                            content = "将删除所选下载，确定继续？";
                            break;
                        case 2:
                            content = "将删除所选历史，确定继续？";
                            break;
                        case 3:
                            content = "从应用中移除添加，确定继续？";
                            break;
                    }
                    // The dialog and its listener are created once. Later deletes reuse them and
                    // only replace the text through setContent.
                    if (confirmDialog == null) {
                        confirmDialog = new DeleteConfirmPopup(getContext(), content);
                        confirmDialog.setListener(new DeleteConfirmPopup.ConfirmListener() {
                            @Override
                            public void onConfirm(View v) {
                                // aboveFragment is checked again and the page is read at confirm
                                // time, so the delete goes to the tab shown when the user
                                // confirms. The cancel click then ends edit mode.
                                if (aboveFragment == null) {
                                    int page = viewPager.getCurrentItem();
                                    PocketPage fragment = pages[page];
                                    fragment.deleteSelected();
                                }
                                cancelButton.callOnClick();
                            }

                            @Override
                            public void onCancel(View v) {
                            }
                        });
                    }
                    confirmDialog.setContent(content);
                    confirmDialog.show(viewPager);
                } else {
                    // Layer deletes skip the confirm dialog, then dismiss the popup through
                    // resetAboveFragment.
                    aboveFragment.deleteSelected();
                    resetAboveFragment();
                }
            }

            @Override
            public void onSelectAll(View v, boolean selected) {
                // A tab page receives setSelectAll(selected); a layer receives
                // setEditMode(selected) instead.
                if (aboveFragment == null) {
                    int page = viewPager.getCurrentItem();
                    pages[page].setSelectAll(selected);
                } else {
                    aboveFragment.setEditMode(selected);
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts an edit session on the current page: the buttons swap, upload is hidden,
                // the popup is shown targeting the tab page, and the tab strip is disabled.
                PocketPage fragment = pages[viewPager.getCurrentItem()];
                editMode = true;
                fragment.setEditMode(true);
                editButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.INVISIBLE);
                setAboveFragment(null);
                tabLayout.setEnabled(false);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every page leaves edit mode, not just the current one. The upload button comes
                // back only when page 3 is current.
                editMode = false;
                cancelButton.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.VISIBLE);
                if (viewPager.getCurrentItem() == 3) {
                    uploadButton.setVisibility(View.VISIBLE);
                }
                resetAboveFragment();
                tabLayout.setEnabled(true);
                for (PocketPage pocketPage : pages) {
                    pocketPage.setEditMode(false);
                }
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }

    /**
     * Offers adding a local picture or video. Each choice checks WRITE_EXTERNAL_STORAGE through
     * RxPermissions. If it is granted, the add activity starts with request code 212, whose result
     * onActivityResult handles. If not, the permission is requested and the activity starts only
     * when the request emits true. The dialog closes right after the tap, without waiting for the
     * permission answer.
     */
    public void showAddDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NoTitle);
        dialog.setContentView(R.layout.dialog_add_local);
        dialog.findViewById(R.id.add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                com.tbruyelle.rxpermissions2.RxPermissions permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
                if (permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    //已经获取写入权限，直接进入本地图片页面
                    startActivityForResult(new Intent(v.getContext(), AddLocalPhotoActivity.class), 212);
                } else {
                    //申请写入权限
                    permissionHelper.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // Reached only through onNext, which casts the emitted value to Boolean.
                        public void handleResult(Boolean result) {
                            if (result) {
                                // v is final so this asynchronous callback can still use its
                                // context.
                                startActivityForResult(new Intent(v.getContext(), AddLocalPhotoActivity.class), 212);
                            } else {
                                ToastUtil.show("已被拒绝读写内存，无法使用获取本地图片列表");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show("获取权限错误");
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((Boolean) o);
                        }
                    });
                }
                // Runs right after the start or the permission request, in both branches.
                dialog.dismiss();
            }
        });
        // The same flow as add_pic, but it launches AddLocalVideoActivity; the denial toast uses
        // the same text as for pictures.
        dialog.findViewById(R.id.add_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                com.tbruyelle.rxpermissions2.RxPermissions permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
                if (permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    //已经获取写入权限，直接进入本地视频页面
                    startActivityForResult(new Intent(v.getContext(), AddLocalVideoActivity.class), 212);
                } else {
                    //申请写入权限
                    permissionHelper.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        public void handleResult(Boolean result) {
                            if (result) {
                                // Uses the same request code 212, so onActivityResult tells photo
                                // and video results apart only by the returned Intent action.
                                startActivityForResult(new Intent(v.getContext(), AddLocalVideoActivity.class), 212);
                            } else {
                                ToastUtil.show("已被拒绝读写内存，无法使用获取本地图片列表");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show("获取权限错误");
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((Boolean) o);
                        }
                    });
                }
                dialog.dismiss();
            }
        });
        // Closes the dialog without starting anything.
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Null is ignored. An existing layer is hidden first, and the current tab is told it is hidden
     * before the new layer is added under the DetailFragment simple-name tag. The container slides
     * out and becomes GONE only when its animation ends, while aboveShown is set at once.
     */
    public void showAboveFragment(PocketEditablePage fragment) {
        if (fragment == null) {
            return;
        }
        if (aboveShown) {
            hideAboveFragment();
        }
        if (pages != null && viewPager != null) {
            Fragment current = pages[viewPager.getCurrentItem()];
            if (current != null) {
                current.onHiddenChanged(true);
            }
        }
        // This fragment is set as target, as with the tab pages, for PocketEditablePage's cast in
        // onCreate(Bundle).
        fragment.setTargetFragment(this, 0);
        g().beginTransaction().setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out, R.anim.activity_left_in, R.anim.activity_right_out)
                .add(R.id.above_fragment, fragment, DetailFragment.class.getSimpleName()).commit();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_left_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(animation);
        aboveShown = true;
    }

    /**
     * Before onCreateView the pager is null, so the page is stored in pendingPage and applied at
     * the end of initViews.
     */
    public void setCurrentPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        } else {
            this.pendingPage = page;
        }
    }

    /**
     * Hands out the fixed instances in pages instead of creating fragments, one per entry in
     * titles.
     */
    private class PocketPagerAdapter extends FragmentStatePagerAdapter {

        private PocketPagerAdapter(FragmentManager r) {
            super(r);
        }

        @Override
        public Fragment getItem(int position) {
            //返回 onCreate(Bundle) 中已创建好的页面，不重复创建
            return getPage(position);
        }

        @Override
        public int getCount() {
            // Four pages, one per title.
            return titles.length;
        }

        public PocketPage getPage(int position) {
            return pages[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each page is created with a presenter, and each cast requires the page class to
        // implement that presenter's view contract. Every page gets this fragment as target.
        // deletePopup is created before onCreateView, because initListeners attaches its listener
        // there. A missing page argument reads as -1, which means tabbed mode.
        super.onCreate(savedInstanceState);

        pages[0] = CollectionFragment.newInstance();
        new CollectionPresenter(getContext(), (CollectionContract.CollectionViewContract) pages[0]);

        pages[1] = cn.obronex.imageviewer.app.pocket.collection3.CollectionFragment.newInstance();
        new cn.obronex.imageviewer.app.pocket.collection3.CollectionPresenter(getContext(), (cn.obronex.imageviewer.app.pocket.collection3.CollectionContract.View) pages[1]);

        pages[2] = HistoryFragment.newInstance();
        new HistoryPresenter(getContext(), (HistoryContract.View2) pages[2]);

        pages[3] = cn.obronex.imageviewer.app.pocketmedia.CollectionFragment.newInstance();
        new CollectionPresenterImpl(getContext(), (cn.obronex.imageviewer.app.pocketmedia.CollectionContract.CollectionView) pages[3]);

        for (PocketPage page : pages) {
            page.setTargetFragment(this, 0);
        }
        deletePopup = new DeletePopup(getActivity());
        initialPage = getArguments().getInt(ARGS_PAGE, -1);
    }
}
