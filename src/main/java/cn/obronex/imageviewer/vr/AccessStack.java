/*
 * Snapshots the app's open activities into two stacks, page-name strings and VrPageState objects,
 * describing the navigation for the VR scene. captureStack walks ActivityStack's activities from
 * bottom to top and lets collectPage append each page's names and states. It then publishes both
 * stacks as the static pageNames and pageStates. resetStack publishes a single home entry instead.
 * Both statics are null until one of these runs, and the getters hand out the live stacks
 * themselves. pendingPages is a separate stack of page names paired with playback state, which
 * this class only exposes.
 */
package cn.obronex.imageviewer.vr;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Pair;

import cn.obronex.imageviewer.app.animetimeline.AnimeTimelineActivity;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.categories.SectionCategoriesContract;
import cn.obronex.imageviewer.app.categories.CategoryPresenter;
import cn.obronex.imageviewer.app.channel.ChannelFragment;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.GalleryDataSource2;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.comic.ComicGallery;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.home.HomeFragment;
import cn.obronex.imageviewer.app.pocketmedia.LocalVideoFragment;
import cn.obronex.imageviewer.app.pocketmedia.PhotoListFragment;
import cn.obronex.imageviewer.app.mine.MineFragment;
import cn.obronex.imageviewer.app.pocket.PocketEditablePage;
import cn.obronex.imageviewer.app.pocket.PocketFragment;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionFragment;
import cn.obronex.imageviewer.app.pocket.photo.detail.DetailFragment;
import cn.obronex.imageviewer.app.pocket.history.HistoryFragment;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.app.video.local.LocalVideoActivity;
import cn.obronex.imageviewer.app.video.local.LocalVideoPresenter;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.app.video.overviewvideop.presenter.OverviewVideoPresenter;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.task.PlaybackState;

import java.util.List;
import java.util.Stack;

public class AccessStack {

    private static Stack<String> pageNames;
    private static Stack<VrPageState> pageStates;
    /**
     * Created eagerly and never reassigned in this class, so getPendingPages always returns the
     * same instance.
     */
    private static Stack<Pair<String, PlaybackState>> pendingPages = new Stack<>();

    public static Stack<Pair<String, PlaybackState>> getPendingPages() {
        return pendingPages;
    }

    /**
     * Chooses by the activity's concrete type and appends names and states to the stacks passed
     * in. captureStack passes fresh stacks, so a throw here never touches the published ones.
     */
    private static void collectPage(Activity activity, Stack<String> pageNames, Stack<VrPageState> pageStates) {

        // valid starts true and only the home branch lowers it, so only an unrecognised home
        // fragment or pocket tab can reject a page.
        boolean valid = true;
        VrPageState pageState = new VrPageState();

        if (activity instanceof HomeActivity) {
            Fragment fragment = ((HomeActivity) activity).getCurrentFragment();
            // only the known home pages are valid
            valid = false;

            if (fragment instanceof HomeFragment) {
                pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME");
                valid = true;
            } else if (fragment instanceof ChannelFragment) {
                pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_CHANNEL");
                valid = true;
            } else if (fragment instanceof PocketFragment) {
                Fragment currentPage = ((PocketFragment) fragment).getCurrentPage();
                // The fragment shown above the pocket tab, if any, both picks the detail page name
                // and supplies the position.
                PocketEditablePage aboveFragment = (PocketEditablePage) ((PocketFragment) fragment).getAboveFragment();
                int position = 0;
                // position is the above fragment's selected count, or 0 when nothing is above; for
                // example, 3 selected items give position 3.
                if (aboveFragment != null){
                    position = aboveFragment.getSelectedCount();
                }
                // set when a detail page is open above the pocket tab
                boolean hasDetail = false;
                // Each tab first adds its own name, then a second detail name only when a matching
                // fragment is above it, so one pocket page can contribute two names.
                if (currentPage instanceof CollectionFragment) {
                    //收藏
                    pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION");
                    valid = true;
                    if (aboveFragment instanceof DetailFragment){
                        //图片
                        pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_IMAGE");
                        hasDetail = true;
                    }else if (aboveFragment instanceof cn.obronex.imageviewer.app.pocket.collection.CollectionFragment){
                        //漫画
                        pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_COMIC");
                        hasDetail = true;
                    }else if (aboveFragment instanceof cn.obronex.imageviewer.app.pocket.collection2.CollectionFragment){
                        //视频
                        pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_VIDEO");
                        hasDetail = true;
                    }
                } else if (currentPage instanceof cn.obronex.imageviewer.app.pocket.collection3.CollectionFragment) {
                    //下载
                    pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_DOWNLOAD");
                    valid = true;
                    if (aboveFragment instanceof cn.obronex.imageviewer.app.pocket.collection.detail.DetailFragment){
                        //已下载图片列表
                        pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_DOWNLOAD_DETIL_IMAGE");
                        hasDetail = true;
                    }
                } else if (currentPage instanceof HistoryFragment) {
                    pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET");
                    valid = true;
                } else if (currentPage instanceof cn.obronex.imageviewer.app.pocketmedia.CollectionFragment) {
                    //本地
                    pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL");
                    valid = true;
                    if (aboveFragment instanceof PhotoListFragment){
                        pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL_DETAIL_IMAGE");
                        hasDetail = true;
                    }else if (aboveFragment instanceof LocalVideoFragment){
                        pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL_DETAIL_VIDEO");
                        hasDetail = true;
                    }
                }
                // With two names, a blank state is pushed first to pair with the tab name.
                // pageState, pushed at the end, pairs with the detail name and alone carries the
                // position. Without a detail no position is recorded.
                if (hasDetail == true){
                    pageStates.add(new VrPageState());
                    pageState.setPosition(position);
                }
            } else if (fragment instanceof MineFragment) {
                pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_MINE");
                valid = true;
            }
        } else if (activity instanceof SectionActivity) {
            pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION");
            // A section page stores only its section id, as the title.
            pageState.setTitle(((SectionActivity) activity).getPresenter().getSectionId());
        } else if (activity instanceof CategoriesActivity) {
            pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION_CATEGORY");
            // Records the current category presenter's category, items, getPage as position and
            // getScrollPosition as total. The section is the title, set twice from the same
            // getter.
            SectionCategoriesContract.SectionPresenter sectionPresenter = ((CategoriesActivity) activity).getSectionPresenter();
            String section3 = sectionPresenter.getSection();

            CategoryPresenter categoryPresenter = sectionPresenter.getCurrentPresenter();
            List<PhotoItem> items = categoryPresenter.getItems();
            int position = categoryPresenter.getPage();
            int total = categoryPresenter.getScrollPosition();
            Category category = categoryPresenter.getCategory();

            pageState.setTitle(sectionPresenter.getSection());
            pageState.setCategory(category);
            pageState.setTitle(section3);
            pageState.setTotal(total);
            pageState.setItems(items);
            pageState.setPosition(position);
        } else if (activity instanceof ComicActivity) {
            pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_COMIC_DETAIL");
            Comic dataSource = ((ComicActivity) activity).getController().getComic();
            // A comic detail page stores the Comic as its data source with the enabled flag set.
            pageState.setEnabled(true);
            pageState.setDataSource(dataSource);
        } else if (activity instanceof VideoOverviewActivity) {
            pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_VIDEO_OVERVIEW");
            OverviewVideoPresenter videoPresenter = ((VideoOverviewActivity) activity).getVideoPresenter();
            Show video = videoPresenter.getVideo();
            long timestamp = videoPresenter.getProgress();
            // Records the episode id as token, the Show as current item and the presenter's
            // progress as timestamp.
            pageState.setToken(videoPresenter.getEpisodeId());
            pageState.setCurrentItem(video);
            pageState.setTimestamp(timestamp);
        } else if (activity instanceof LocalVideoActivity) {
            pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_VIDEO_LOCAL");
            LocalVideoPresenter presenter = ((LocalVideoActivity) activity).getPresenter();
            LocalVideo localVideo = presenter.getVideo();
            // A local video stores the video and the presenter's position as its timestamp.
            long timestamp = presenter.getPosition();
            pageState.setCurrentItem(localVideo);
            pageState.setTimestamp(timestamp);
        } else if (activity instanceof ImageGalleryActivity) {
            // The gallery is read from the DataCache singleton, not from the activity itself.
            GalleryDataSource2 dataSource = DataCache.getInstance().getGallery();
            // Comic galleries carry the Comic; other galleries carry observeItems as the loader.
            // Both store the saved position and saved index as position and positionInGroup.
            if (dataSource instanceof ComicGallery) {
                //漫画
                pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_COMIC_GALLERY");
                Comic comic = ((ComicGallery) dataSource).getComic();
                pageState.setEnabled(true);
                pageState.setDataSource(comic);
                pageState.setPosition(dataSource.getSavedPosition());
                pageState.setPositionInGroup(dataSource.getSavedIndex());
                Logger.error("to vr comic chapter :" + dataSource.getSavedPosition());
                Logger.error("to vr comic image :" + dataSource.getSavedIndex());
            } else {
                //图库
                pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_IMAGE_GALLERY");
                pageState.setLoader(dataSource.observeItems());
                pageState.setPosition(dataSource.getSavedPosition());
                pageState.setPositionInGroup(dataSource.getSavedIndex());
                Logger.error("to vr image album :" + dataSource.getSavedPosition());
                Logger.error("to vr image image :" + dataSource.getSavedIndex());
            }
        } else if (activity instanceof AnimeTimelineActivity) {
            // The anime timeline contributes only its name and a blank state.
            pageNames.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_ANIME_TIMELINE");
        }

        // A rejected page throws NullPointerException, which propagates out of captureStack before
        // the statics are reassigned.
        if (valid == true) {
            pageStates.add(pageState);
        } else {
            throw new NullPointerException();
        }

    }

    public static Stack<String> getPageNames() {
        return pageNames;
    }

    public static Stack<VrPageState> getPageStates() {
        return pageStates;
    }

    /**
     * Activity 0 is the oldest, so names are pushed oldest first and the top of the returned stack
     * is the current page.
     */
    public static Stack<String> captureStack() {
        Stack<String> stack = new Stack<>();
        Stack<VrPageState> pageStates = new Stack<>();
        Stack<Activity> activities = ActivityStack.getActivities();
        // With no tracked activities, the returned stack holds only the home name, and pageNames
        // and pageStates keep their previous values, possibly null.
        if (activities != null && activities.size() > 0) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = activities.get(i);
                collectPage(activity, stack, pageStates);
            }
            Logger.error("stack :" + stack.toString());

            // Published only after every activity has been collected, so a throw from collectPage
            // leaves the previous snapshot in place.
            AccessStack.pageNames = stack;
            AccessStack.pageStates = pageStates;

        } else {
            stack.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME");
        }

        return stack;
    }

    /**
     * Replaces both published stacks with one home name and one blank state. The returned stack is
     * the same object now held in pageNames.
     */
    public static Stack<String> resetStack() {
        Stack<String> stack = new Stack<>();
        Stack<VrPageState> pageStates = new Stack<>();
        stack.add("cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME");
        pageStates.add(new VrPageState());

        AccessStack.pageNames = stack;
        AccessStack.pageStates = pageStates;
        return stack;
    }
}
