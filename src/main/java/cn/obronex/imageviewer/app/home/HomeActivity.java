/*
 * Hosts the app's main screen: a four-tab bottom bar swaps the home, channel, pocket and mine
 * fragments through a FragmentSwitcher, and a centre button captures the page stack and launches
 * VR. When the activity is started with the back-from-VR action, onCreate rebuilds the pages from
 * AccessStack's pending scenes. For each scene it either puts data in DataCache and queues a
 * matching activity intent, or selects a tab in place; the queued intents are then launched as one
 * stack. onCreate must run initBottomBar and fill the fragments array before anything calls
 * selectTab, because tab selection works by clicking the tab views and switching to the stored
 * fragments. The first resume and the first window focus each trigger one-time work: an update
 * check, a VR hint screen and a sliding no-history banner. A static instance field gives other
 * code the live activity until onDestroy clears it.
 */
package cn.obronex.imageviewer.app.home;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.HintActivity;
import cn.obronex.imageviewer.app.animetimeline.AnimeTimelineActivity;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.channel.ChannelContract;
import cn.obronex.imageviewer.app.channel.ChannelFragment;
import cn.obronex.imageviewer.app.channel.ChannelPresenterImpl;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.GalleryBase;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.comic.ComicGallery;
import cn.obronex.imageviewer.app.gallery.local.LocalPhotoSource;
import cn.obronex.imageviewer.app.gallery.source.GroupPageLoader;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.app.mine.MineFragment;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.app.pocket.PocketEditablePage;
import cn.obronex.imageviewer.app.pocket.PocketFragment;
import cn.obronex.imageviewer.app.pocket.collection.CollectionFragment;
import cn.obronex.imageviewer.app.pocket.collection.CollectionPresenterImpl;
import cn.obronex.imageviewer.app.pocket.photo.detail.DetailFragment;
import cn.obronex.imageviewer.app.pocket.photo.detail.DetailPresenter;
import cn.obronex.imageviewer.app.pocketmedia.LocalPhotoPresenter;
import cn.obronex.imageviewer.app.pocketmedia.LocalVideoFragment;
import cn.obronex.imageviewer.app.pocketmedia.LocalVideoPresenter;
import cn.obronex.imageviewer.app.pocketmedia.PhotoListFragment;
import cn.obronex.imageviewer.app.search.SearchActivity;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.app.update.UpdateActivity;
import cn.obronex.imageviewer.app.update.UpdateInfo;
import cn.obronex.imageviewer.app.update.UpdateManager;
import cn.obronex.imageviewer.app.update.UpdateManagerImpl;
import cn.obronex.imageviewer.app.video.local.LocalVideoActivity;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.base.BaseActivity;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.config.NetworkUtil;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.network2.NetworkReceiver;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrConfig;
import cn.obronex.imageviewer.vr.VrNavigator;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;
import cnvr.obronex.imageviewer.lihai.scene.comic.ComicSceneData;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;
import cnvr.obronex.imageviewer.lihai.flow.pocket.FlowSceneData;
import cnvr.obronex.imageviewer.lihai.page.gallery.GallerySceneData;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;
import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Implements View.OnClickListener itself, so every bottom-bar view ends up in onClick, and
 * selectTab reaches onClick too through callOnClick.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = HomeActivity.class.getSimpleName();


    ///////////////////// 单例相关
    private static HomeActivity instance;
    /**
     * Returns the activity set in onCreate, or null before onCreate runs or after onDestroy, so
     * callers must check for null.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops getInstance from returning a destroyed activity. The
        // switcher obtained in onCreate for this activity's fragment manager is released right
        // after.
        instance = null;
        fragmentSwitcher.release();
    }


    //////////////////// 恢复
    private void restoreVrPages() {
        // Scenes are read from index 0 upward, so intents build up in the order the activities
        // must be stacked. A scene that maps to a tab of this activity clears intentList, which
        // drops every activity queued from the scenes below it.
        Stack<Pair<String, PlaybackState>> prevScenes = AccessStack.getPendingPages();
        List<Intent> intentList = new ArrayList<Intent>();

        for (int i = 0; i < prevScenes.size(); i++) {
            Pair<String, PlaybackState> pair = prevScenes.get(i);
            String s = pair.first;
            PlaybackState sd = pair.second;
            Intent intent = null;
            switch(s) {
                // Loading, web view and tag-choose scenes produce no intent and are passed over.
                case "VR_page_loading":
                case "VR_webview":
                case "VR_page_web_tag_choose":
                    break;
                case "VR_page_comic_listview":
                case "VR_page_comic_selectview":
                    // Consecutive comic scenes collapse into one ComicActivity: if the scene below
                    // is also a comic list or select view, this one adds nothing. For example,
                    // list, select, list yields a single intent, made for the first list.
                    if (i >= 1) {
                        Pair<String, PlaybackState> prevPair = prevScenes.get(i - 1);
                        String prevSceneName = prevPair.first;
                        if ("VR_page_comic_listview".equals(prevSceneName)
                                || "VR_page_comic_selectview".equals(prevSceneName)) {
                            break;
                        }
                    }
                    intent = new Intent(HomeActivity.this, ComicActivity.class);
                    // ComicActivity gets its data through DataCache, not an extra. The cast
                    // requires the saved state to be a ComicSceneData, or it throws
                    // ClassCastException.
                    DataCache.getInstance().setComicItem(((ComicSceneData) sd).getComicData());
                    break;
                case "VR_page_classify":
                    // A classify scene on its own is only logged; the classify-detail case below
                    // consumes it when it sits directly above a detail scene at the top of the
                    // stack.
                    Logger.error("不应出现，因为在可能出现的页面判断，传参数给该activity从而显示所有分类的fragment");
                    break;
                case "VR_page_classify_detail":
                case "VR_page_classify_detail3":
                    ChannelCategoryState channelCategoryState = (ChannelCategoryState) sd;

                    intent = new Intent(HomeActivity.this, CategoriesActivity.class);
                    intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SECTION",
                            channelCategoryState.getTitle());
                    intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_CATEGORY_NAME",
                            channelCategoryState.getCategory().getName());

                    {
                        Category cat = channelCategoryState.getCategory();
                        final int total = channelCategoryState.getTotal();
                        final int page = channelCategoryState.getPage();
                        BaseDataSource dataSource = (BaseDataSource) channelCategoryState.getListener();

                        // A VrConfig is rebuilt only when the saved listener still exists and
                        // returns a non-null item list. The list is copied into a new ArrayList
                        // before it is cached.
                        if (dataSource != null) {
                            List list = dataSource.getItems();
                            if (list != null) {
                                VrConfig config = new VrConfig(cat, total, false,
                                        new ArrayList(list), page);
                                DataCache.getInstance().setVrConfig(config);
                            }
                        }
                    }
                    // When this detail scene is second from the top and the top scene is classify,
                    // the categories activity is told to show all categories, and i is bumped so
                    // the loop does not handle the classify scene again. For example, with 4
                    // scenes, detail at index 2 and classify at index 3 end the loop here.
                    if (i == prevScenes.size() - 2 && "VR_page_classify".equals(prevScenes.get(i + 1).first)) {
                        intent.putExtra("cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SHOW_SECTION_ALL_CATEGORIES",
                                true);
                        i += 1;
                    }
                    break;
                case "VR_page_module":
                case "VR_page_module_tempcomic":
                    // Module scenes open SectionActivity, keyed only by the GridSceneData title.
                    intent = new Intent(HomeActivity.this, SectionActivity.class);
                    intent.putExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION",
                            ((GridSceneData) sd).getTitle());
                    break;
                case "VR_page_pocket_Add":
                    // The pocket tab is shown inside this activity, so the intents queued from the
                    // scenes below are discarded.
                    intentList.clear();
                    selectTab(2);
                    break;
                case "VR_page_pocket_class":
                case "VR_page_pocket_OVERVIEW":
                    FlowSceneData flowSceneData = (FlowSceneData) sd;
                    intentList.clear();
                    selectTab(2);
                    // A one-element array lets the anonymous Runnable below read the fragment
                    // chosen in the switch. A local variable that is assigned in several branches
                    // could not be captured.
                    final PocketEditablePage[] vrTargetFragment = new PocketEditablePage[1];
                    int currentPage = 0;
                    int mode = flowSceneData.getMode();
                    final int flags = flowSceneData.getFlags();

                    // 低位决定收藏页的当前页，高位决定要显示在其上的页面
                    switch (mode) {
                        case 1:
                            currentPage = 0;
                            break;
                        case 2:
                            currentPage = 1;
                            break;
                        case 4:
                            currentPage = 3;
                            break;
                        case 8:
                            currentPage = 2;
                            break;
                        case 257:
                            currentPage = 0;
                            DetailFragment detailF = DetailFragment.newInstance();
                            vrTargetFragment[0] = detailF;
                            new DetailPresenter(HomeActivity.this, detailF, flags);
                            break;
                        case 258:
                            currentPage = 1;
                            cn.obronex.imageviewer.app.pocket.collection.detail.DetailFragment photoDetailF = cn.obronex.imageviewer.app.pocket.collection.detail.DetailFragment.newInstance();
                            vrTargetFragment[0] = photoDetailF;
                            new cn.obronex.imageviewer.app.pocket.collection.detail.DetailPresenter(HomeActivity.this, photoDetailF, flags);
                            break;
                        case 260:
                            currentPage = 3;
                            LocalVideoFragment localVideoF = LocalVideoFragment.newInstance();
                            vrTargetFragment[0] = localVideoF;
                            new LocalVideoPresenter(HomeActivity.this, localVideoF, flags);

                            break;
                        case 513:
                            currentPage = 0;
                            CollectionFragment collectionF = CollectionFragment.newInstance();
                            vrTargetFragment[0] = collectionF;
                            new CollectionPresenterImpl(HomeActivity.this, collectionF, flags);
                            break;
                        case 516:
                            currentPage = 3;
                            PhotoListFragment localPhotoF = PhotoListFragment.newInstance();
                            vrTargetFragment[0] = localPhotoF;
                            new LocalPhotoPresenter(HomeActivity.this, localPhotoF, flags);

                            break;
                        case 769:
                            currentPage = 0;
                            cn.obronex.imageviewer.app.pocket.collection2.CollectionFragment mixedCollectionF = cn.obronex.imageviewer.app.pocket.collection2.CollectionFragment.newInstance();
                            vrTargetFragment[0] = mixedCollectionF;
                            new cn.obronex.imageviewer.app.pocket.collection2.CollectionPresenter(HomeActivity.this, mixedCollectionF, flags);
                            break;
                        default:
                            Logger.error("未处理的页面");
                            // Any other mode leaves page -1 and no overlay, and the -1 is still
                            // posted to setCurrentPage below.
                            currentPage = -1;
                            break;
                    }

                    // selectTab(2) has already asked the switcher for the pocket fragment; the
                    // casts to PocketFragment in the Runnables depend on getCurrentFragment
                    // returning it.
                    final Fragment current = getCurrentFragment();
                    final int page = currentPage;
                    // Posting through noHistoryHint runs both calls on the UI thread's queue after
                    // restoreVrPages returns. Posts run in order, so the page is set before the
                    // overlay is shown.
                    noHistoryHint.post(new Runnable() {
                        @Override
                        public void run() {
                            ((PocketFragment) current).setCurrentPage(page);
                        }
                    });
                    if (vrTargetFragment[0] != null) {
                        noHistoryHint.post(new Runnable() {
                            @Override
                            public void run() {
                                ((PocketFragment) current).showAboveFragment(vrTargetFragment[0]);
                            }
                        });
                    }

                    break;
                case "VR_page_mine":
                    intentList.clear();
                    // The mine tab is also shown in place, so earlier intents are dropped, just as
                    // for the pocket scenes.
                    selectTab(3);
                    break;
                case "VR_page_timeline":
                    // 新番时刻表
                    intent = new Intent(HomeActivity.this, AnimeTimelineActivity.class);
                    break;
                case "VR_page_video":
                    // The video source type picks the target: LocalVideo goes to
                    // LocalVideoActivity and Show to VideoOverviewActivity, each through
                    // DataCache. Any other type leaves intent null, so this scene adds nothing.
                    VideoSceneData videoSceneData = (VideoSceneData) sd;
                    PhotoItem item = videoSceneData.getVideoSource();
                    if (item instanceof LocalVideo) {
                        DataCache.getInstance().setLocalVideo((LocalVideo) item);
                        intent = new Intent(HomeActivity.this, LocalVideoActivity.class);
                    } else if (item instanceof Show) {
                        DataCache.getInstance().setShow((Show) item);
                        intent = new Intent(HomeActivity.this, VideoOverviewActivity.class);
                    } else {
                        Logger.error("未处理的数据类型");
                        intent = null;
                    }
                    break;
                case "VR_page_search":
                    // A search scene also clears earlier intents, so the restored stack starts
                    // from SearchActivity with the saved keyword.
                    intentList.clear();
                    intent = new Intent(HomeActivity.this, SearchActivity.class);
                    intent.putExtra("cn.obronex.imageviewer.app.search.SearchActivity.EXTRA_SEARCH_KEYWORD",
                            ((GallerySceneData) sd).getKeyword());
                    break;
                case "VR_page_gallery":
                    GalleryData galleryData = (GalleryData) sd;
                    Comic comic = galleryData.getSource();
                    Category category = galleryData.getCategory();
                    final BaseDataSource dataSource = (BaseDataSource) galleryData.getListener();

                    // Without a data source, total stays 0 and list becomes empty, which rules out
                    // the list-based loaders below unless a comic or category is present.
                    int total = 0;
                    List list = null;

                    if (dataSource != null) {
                        // The total passed to GroupPageLoader comes from the data source's
                        // getStatus.
                        total = dataSource.getStatus();
                        list = dataSource.getItems();
                    }

                    if (list == null) {
                        list = new ArrayList<Object>();
                    }

                    int pageIndex = galleryData.getPageIndex();
                    int pageCount = galleryData.getPageCount();
                    GalleryBase gallery = null;
                    // Loaders are tried in order: comic, then category, then the type of the first
                    // list item, so a comic wins even when a category or list is also present. For
                    // example, no comic, no category and a list starting with a Picture yields a
                    // ListPageLoader.
                    if (comic != null) {
                        gallery = new ComicGallery(comic, pageIndex, pageCount);
                    } else if (category != null) {
                        gallery = new GroupPageLoader(category, new ArrayList(list), false, total, pageIndex, pageCount);
                    } else if (!list.isEmpty()) {
                        if (list.get(0) instanceof LocalPhoto) {
                            gallery = new LocalPhotoSource(new ArrayList<PhotoItem>(list), pageIndex);
                        } else if (list.get(0) instanceof Picture) {
                            gallery = new ListPageLoader(new ArrayList(list), pageIndex, pageCount);
                        } else {
                            Logger.error("大图返回数据未处理的类型");
                            gallery = null;
                        }
                    } else
                        Logger.error("大图返回数据应该有错");
                    // When no branch built a gallery, null is stored in DataCache and the gallery
                    // intent is still queued.
                    DataCache.getInstance().setGallery(gallery);
                    intent = new Intent(HomeActivity.this, ImageGalleryActivity.class);
                    break;
                case "VR_page_channel_home":
                    intentList.clear();
                    selectTab(1);
                    break;
                default:
                    Logger.error("未处理的页面");
                    break;

            }
            if (intent != null) {
                intentList.add(intent);
            }
        }

        // Animation types are assigned from the end: the last intent gets 102, the first gets 101
        // and the rest get 103. With one intent the first check matches, so that intent gets 102;
        // with three, indices 2, 0 and 1 get 102, 101 and 103.
        for (int i = intentList.size() - 1; i >= 0; i--) {
            Intent intent = intentList.get(i);
            if (i == intentList.size() - 1) {
                intent.putExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 102);
            } else if (i == 0) {
                intent.putExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 101);
            } else {
                intent.putExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 103);
            }
        }

        if (intentList.size() > 0) {
            // startActivities pushes all intents as one back stack, with the last array element on
            // top and visible.
            startActivities(intentList.toArray(new Intent[0]));
        }
        // Empties the stack returned by AccessStack once every scene has been handled, so those
        // scenes are not read from it again.
        prevScenes.clear();
    }


    ////////////////// 初始化底部栏
    private TextView noHistoryHint;
    /**
     * Tab containers whose selected state marks the active tab and whose clicks go to onClick. The
     * noHistoryHint view declared above also serves as the target for posted Runnables.
     */
    private LinearLayout homeTab;
    private LinearLayout channelTab;
    private LinearLayout pocketTab;
    private LinearLayout mineTab;
    private ImageView vrButton;

    private void initBottomBar() {
        // Each tab wires both its container and its inner icon to onClick, and onClick handles the
        // two ids the same way. Home starts selected, matching the first fragment shown.
        FrameLayout rl = (FrameLayout) findViewById(R.id.fl_bottom_bar);
        // 首页
        homeTab = (LinearLayout) rl.findViewById(R.id.ll_home);
        homeTab.setSelected(true);
        homeTab.setOnClickListener(this);
        (homeTab.findViewById(R.id.iv_home)).setOnClickListener(this);

        // 频道
        channelTab = (LinearLayout) rl.findViewById(R.id.ll_channel);
        channelTab.setOnClickListener(this);
        (channelTab.findViewById(R.id.iv_channel)).setOnClickListener(this);

        // vr
        vrButton = (ImageView) rl.findViewById(R.id.iv_vr);
        vrButton.setOnClickListener(this);

        // 收藏
        pocketTab = (LinearLayout) rl.findViewById(R.id.ll_pocket);
        pocketTab.setOnClickListener(this);
        (pocketTab.findViewById(R.id.iv_pocket)).setOnClickListener(this);

        // 我的
        mineTab = (LinearLayout) rl.findViewById(R.id.ll_mine);
        mineTab.setOnClickListener(this);
        (mineTab.findViewById(R.id.iv_mine)).setOnClickListener(this);

        // The hint is later slid by onWindowFocusChanged, and restoreVrPages uses it to post
        // Runnables.
        noHistoryHint = (TextView) findViewById(R.id.no_history_hint);
    }

    /**
     * Switches tabs by simulating a click, so onClick updates both the highlights and the visible
     * fragment. An index at or above the array length returns early, and a negative index matches
     * no case, so only 0 to 3 act. initBottomBar must have run first, or the tab fields are null.
     */
    public void selectTab(int index){
        if(fragments==null||fragments.length<=index){
            return;
        }
        switch(index){
            case 0:
                homeTab.callOnClick();
                break;
            case 1:
                channelTab.callOnClick();
                break;
            case 2:
                pocketTab.callOnClick();
                break;
            case 3:
                mineTab.callOnClick();
                break;
        }
    }


    ///////////////// fragment 相关
    private FragmentSwitcher fragmentSwitcher;
    /**
     * Four slots, in tab order: 0 home, 1 channel, 2 pocket, 3 mine. They are filled in onCreate
     * and handed to the switcher.
     */
    private Fragment[] fragments = new Fragment[4];

    public Fragment getCurrentFragment() {
        return fragmentSwitcher.getCurrentFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("requestCode:"+requestCode+" resultCode:"+resultCode);
        // Every non-null fragment receives every result, so each fragment has to filter by
        // requestCode itself.
        for (Fragment f : fragments) {
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // On the pocket tab, back first cancels edit mode when handleBackPressed returns true,
        // then hides a shown overlay, and only then falls to the exit check. Other tabs go
        // straight to the exit check.
        if (fragmentSwitcher.getCurrentFragment() == fragments[2]) {

            if (((PocketFragment) fragments[2]).handleBackPressed()) {
                ((PocketFragment) fragments[2]).cancelEditMode();
            } else if (((PocketFragment) fragments[2]).isAboveShown()) {
                ((PocketFragment) fragments[2]).hideAboveFragment();
            } else if (System.currentTimeMillis() - lastBackPressedTime > 2000) {
                ToastUtil.show("再按一次返回退出程序");
                lastBackPressedTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        } else if (System.currentTimeMillis() - lastBackPressedTime > 2000) {
            ToastUtil.show("再按一次返回退出程序");
            lastBackPressedTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }



    //////////////////// 两次back间的时间间隔
    private long lastBackPressedTime;


    /////////////////// 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_vr:
                // captureStack runs before launchVr, so the stack is recorded while these pages
                // are still current.
                AccessStack.captureStack();
                VrNavigator.launchVr(HomeActivity.this, 0, 0);
                break;
            case R.id.ll_pocket:
            case R.id.iv_pocket:
                // Each tab case marks exactly one tab selected and asks the switcher to go from
                // the current fragment to that tab's slot.
                homeTab.setSelected(false);
                channelTab.setSelected(false);
                pocketTab.setSelected(true);
                mineTab.setSelected(false);
                fragmentSwitcher.switchFragment(fragmentSwitcher.getCurrentFragment(), fragments[2]);
                break;
            case R.id.ll_home:
            case R.id.iv_home:
                homeTab.setSelected(true);
                channelTab.setSelected(false);
                pocketTab.setSelected(false);
                mineTab.setSelected(false);
                fragmentSwitcher.switchFragment(fragmentSwitcher.getCurrentFragment(), fragments[0]);
                break;
            case R.id.ll_channel:
            case R.id.iv_channel:
                homeTab.setSelected(false);
                channelTab.setSelected(true);
                pocketTab.setSelected(false);
                mineTab.setSelected(false);
                fragmentSwitcher.switchFragment(fragmentSwitcher.getCurrentFragment(), fragments[1]);
                break;
            case R.id.ll_mine:
            case R.id.iv_mine:
                homeTab.setSelected(false);
                channelTab.setSelected(false);
                pocketTab.setSelected(false);
                mineTab.setSelected(true);
                fragmentSwitcher.switchFragment(fragmentSwitcher.getCurrentFragment(), fragments[3]);
                break;
        }
    }

    ///////////////// activity生命周期
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded by isFirstResume, so returning from other activities does not repeat the update
        // check or the hint.
        if (isFirstResume) {
            isFirstResume = false;
            MinePrefs minePreferences = MinePrefs.getInstance(this);
            if (minePreferences.isAutoCheckUpdate() && NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
                // The update check runs on a new thread. A null link skips it, an IOException is
                // only printed, and UpdateActivity starts only when newer info is found.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UpdateManager updateManager = new UpdateManagerImpl();
                            String url = LinksManager.getInstance(HomeActivity.this).getLink("update_info");
                            if (url != null) {
                                UpdateInfo updateInfo = updateManager.fetchUpdateInfo(url);
                                if (updateInfo != null && updateManager.isNewVersion(HomeActivity.this, updateInfo)) {
                                    Intent intent = new Intent(HomeActivity.this, UpdateActivity.class);
                                    intent.putExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 99);
                                    intent.putExtra("cn.obronex.imageviewer.app.update.UpdateActivity.EXTRA_UPDATE_INFO",
                                            updateInfo);
                                    startActivity(intent);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            // The hint shows once: the flag defaults to true and is written false right after
            // HintActivity is launched.
            boolean showVrHint = PrefsUtil.getBoolean(this, "should_show_vr_hint_home", true);
            if (showVrHint) {
                Intent intent = new Intent(HomeActivity.this, HintActivity.class);
                intent.putExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 99);
                startActivity(intent);
                PrefsUtil.putBoolean(this, "should_show_vr_hint_home", false);
            }

        }

        // Registered on every resume, not only the first, to match the unregister in onPause.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus gain, when layout has normally completed and getHeight
        // returns the hint's measured size.
        if (isFirstFocus && hasFocus) {
            isFirstFocus = false;
            if (MinePrefs.getInstance(this).isNoHistory()) {
                final int height = noHistoryHint.getHeight();
                // Nine keyframes over 2800 ms give eight 350 ms steps. The hint slides up by its
                // full height in the first 350 ms, holds for 2100 ms, then slides back in the last
                // 350 ms. For example, with a height of 60 px, translationY goes from 0 to -60,
                // stays there, and returns to 0.
                ValueAnimator va = ValueAnimator.ofFloat(0f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, 0f);
                va.setInterpolator(new LinearInterpolator());
                va.setDuration(700 * 4);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float percent = (Float) animation.getAnimatedValue();
                        noHistoryHint.setTranslationY(height * percent);
                    }
                });
                final ValueAnimator finalVa = va;
                noHistoryHint.post(new Runnable() {
                    @Override
                    public void run() {
                        finalVa.start();
                    }
                });
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Set before the fragments and presenters are built, so getInstance already returns this
        // activity while they are created.
        instance = HomeActivity.this;

        // 友盟
        PushAgent.getInstance(this).onAppStart();

        // Must run before restoreVrPages and any selectTab call, because selectTab clicks the tab
        // views found here.
        initBottomBar();

        // 初始化fragment
        fragmentSwitcher = FragmentSwitcher.getInstance(R.id.main_activity_container, getSupportFragmentManager());

        // Fragments are created in tab order. Home and channel get presenters constructed with
        // their views, the pocket fragment is created with -1, and mine gets no presenter.
        fragments[0] = HomeFragment.newInstance();
        new HomePresenter(this, (HomeContract.View2) fragments[0]);

        fragments[1] = ChannelFragment.newInstance();
        new ChannelPresenterImpl(this, (ChannelContract.ChannelListView) fragments[1]);

        fragments[2] = PocketFragment.newInstance(-1);

        fragments[3] = MineFragment.newInstance();

        // Index 0 is the home fragment, matching the home tab that initBottomBar marks selected.
        fragmentSwitcher.addFragments(fragments, 0);

        int requestTimes = PrefsUtil.getInt(this, "runtime_permission_request_count", 0);
        // Permissions are requested on at most two launches. The stored count defaults to 0 and is
        // written back incremented after each request, so the third and later launches skip it.
        // The subscribe result is not inspected.
        if (requestTimes < 2) {
            // 请求组资源权限
            RxPermissions permissionHelper = new RxPermissions(this);
            permissionHelper.request(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS
            ).subscribe();
            requestTimes += 1;
            PrefsUtil.putInt(this, "runtime_permission_request_count", requestTimes);
        }


        // 从VR返回时恢复之前的页面
        if ("VRSwitchActivity.ACTION_BACK_TO_SAME_PAGE".equals(getIntent().getAction())) {
            // Runs last, after the tabs and fragments exist, because restoring can call selectTab
            // and getCurrentFragment.
            restoreVrPages();
        }
    }


    /**
     * Both flags start true and are cleared on first use, which limits the banner animation and
     * the first-resume work to one run per activity instance.
     */
    private boolean isFirstFocus = true;
    private boolean isFirstResume = true;
    /**
     * Created together with the activity; it is registered in onResume and unregistered in
     * onPause.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkReceiver();



}
