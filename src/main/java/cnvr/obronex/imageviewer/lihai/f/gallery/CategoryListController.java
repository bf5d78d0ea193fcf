/*
 * Shows the items of one category in pages on the shared list panel and loads more items as the
 * user moves near the end. onStart draws the title and buttons, installs the adapter, picks the
 * three reusable card pages and sets the page size from their card count, then starts the first
 * load. That first result replaces the item list and rebuilds every page; later loads, fired by
 * next, rebuild only the pages their new data affects. Previous and next update the pager and
 * store the page in the scene data, and getState reports that page. Past the last page, with
 * nothing more to load, a scene switch is requested.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import android.util.Log;
import android.view.MotionEvent;

import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.text.TextLabel;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.d.items.ItemList;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;
import cnvr.obronex.imageviewer.lihai.scene3.ImageListBinder;
import cnvr.obronex.imageviewer.lihai.scene3.ListProvider;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;
import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;

import java.util.ArrayList;
import java.util.List;

class CategoryListController extends PageScene<CategoryListScene> {

    private List<PhotoItem> items = new ArrayList<>();

    /**
     * Three copies of the horizontal item template, built once on the first start.
     */
    private ItemList[] headerPages = new ItemList[3];

    /**
     * Three copies of the vertical item template; the page provider draws pages from these.
     */
    private ItemList[] listPages = new ItemList[3];

    /**
     * Starts at 8, but onStart replaces it with the card count of the first page.
     */
    private int pageSize = 8;

    /**
     * True while more items may still come; a next-page request clears it until the load answers.
     */
    private boolean hasMore;

    CategoryListController(CategoryListScene scene) {
        super(scene);
    }

    /**
     *  相应动漫页面的按钮 显示
     */
    private void showTimeline(boolean show) {
        if (show) {
            ButtonGroupPiece timelineGroup = ImageViewerScene.getSceneController().tabPart;
            timelineGroup.getTagButtons().get(0).loadText(getRunScene(), "追番表");
            timelineGroup.getTagButtons().get(0).setListener(new TapCallback() {
                @Override
                public void onTriggered(Pickable pickable, int action) {
                    GridSceneData gridSceneData = new GridSceneData("VR_page_timeline");
                    SceneStack.getInstance().switchToScene(getRunScene(), gridSceneData);
                }
            });
            timelineGroup.setRender(true);
        } else {
            ImageViewerScene.getSceneController().tabPart.setRender(false);
        }
    }


    private void setupChannels() {
        // Button order on the panel's extra objects is the same as in the category grid: 0 menu, 1
        // previous, 2 home, 3 detach, 4 next.
        final ObjectGroupScene pager = ImageViewerScene.getSceneController().listPanelPiece;
        // 标题
        ((TextLabel) pager.getRoot()).drawText(
                getRunScene(),
                "" + getScene().getSceneData().getTitle());

        final Chartlet menuButton = SceneBinder.attachModel(
                (Chartlet) pager.getExtraObjs().get(0),
                "mo/image/btn_flow_menu.png");
        menuButton.setListener(
                new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int i) {
                        ImageViewerScene.getModelManager().switchPage(1, false);
                    }
                }
        );

        final Chartlet frontButton = SceneBinder.attachModel(
                (Chartlet) pager.getExtraObjs().get(1),
                "mo/image/btn_flow_front.png");
        frontButton.setListener(
                new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int i) {
                        onPointerEvent(MotionEvent.ACTION_DOWN, 13, true);
                    }
                }
        );
        final Chartlet backButton = SceneBinder.attachModel(
                (Chartlet) pager.getExtraObjs().get(2),
                "mo/image/3dtemp/homepage_viewpoint.png");
        backButton.setListener(
                new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int i) {
                        ComponentRegistry.startScheduler().switchState(0,true,false);
                    }
                }
        );
        final Chartlet category2daButton = SceneBinder.attachModel(
                (Chartlet) pager.getExtraObjs().get(3),
                "mo/image/btn_flow_back.png");
        category2daButton.setListener(
                new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int i) {
                        onDetach(getRunScene());
                    }
                }
        );
        final Chartlet nextButton = SceneBinder.attachModel(
                (Chartlet) pager.getExtraObjs().get(4),
                "mo/image/btn_flow_next.png");
        nextButton.setListener(
                new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int i) {
                        onPointerEvent(MotionEvent.ACTION_DOWN, 14, true);
                    }
                }
        );
        pager.getGroup().setListener(
                new PageLoader.PageListener() {
                    @Override
                    public void onPageChanged(int i) {

                    }

                    @Override
                    public void onAnimationEnd() {
                        pager.flash();
                    }
                }
        );

        // Shared by every card on every page; ImageListBinder attaches it as it binds items.
        final Pickable.PickListener clickListener = new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int index) {
                // Taps are ignored on pickables that are not a GroupProvider, on a null group, on a
                // null item list, and on cards whose index is past the item list.
                if (pickable instanceof GroupProvider) {
                    NodeGroup pane = ((GroupProvider) pickable).getGroup();
                    if (pane != null) {
                        int cate = pane.getIndex();
                        Logger.debug("点击：" + pane.getIndex());
                        if (items != null && cate < items.size()) {
                            VrPageNavigator.openObjectWithTitle(getRunScene(), cate, items.get(cate), getScene().getSceneData().getTitle(), getTrackingState());
                        }
                    }
                }
            }
        };

        pager.getGroup().setAdapter(
                new PageAdapter<PageBase>() {
                    @Override
                    public int getCount() {
                        // For example, 16 items with 8 per page give 2 pages. A null list gives 0.
                        return items == null ? 0 : Math.max(1, (items.size() + pageSize - 1) / pageSize);
                    }

                    @Override
                    public void destroyPage(PageLoader pager, int position, PageBase page) {
                        Logger.error("destroyItem");
                    }

                    @Override
                    public PageBase createPage(PageLoader pager, int position) {
                        Logger.error("instantiateItem" + position);
                        PageGroup group = null;
                        if (items == null) {
                            group = null;
                        } else {
                            group = (PageGroup) pageProvider.getChannel(position);
                            int from = position * pageSize;
                            List<NodeGroup> panes = group.getItems();
                            Logger.error("lihai!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + items.size() + "," + from);
                            ImageListBinder.bindItems(CategoryListController.this,
                                    items, panes, from,
                                    clickListener, GameConfig.getLayoutFor(CategoryListController.this.getScene().getSceneData()));
                        }

                        return group;
                    }
                }

        );

        pager.setRender(true);
        pager.getGroup().setPage(0);
        pager.getGroup().releaseAll(getRunScene());
    }


    /**
     * Serves the extra loads asked for by next; the first load uses CategoryLoadListener.
     */
    private LoadListener<List<PhotoItem>> loadListener = new LoadListener<List<PhotoItem>>() {

        @Override
        public void onStart() {
            hasMore = true;
        }

        @Override
        public void onLoaded(List<PhotoItem> result, boolean isOver) {
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {

                    // Size before the update, used below to decide how many built pages are still
                    // valid.
                    int lastSize = items == null ? 0 : items.size();

                    items = new ArrayList<>(result);
                    Category category = getScene().getSceneData().getCategory();
                    // For the category whose name equals that literal, the first item is dropped
                    // whenever the list is not empty.
                    if (category.getName()!=null && category.getName().equals("全景视频") && !items.isEmpty()) {
                        items.remove(0);
                    }
                    hasMore = !isOver;

                    PageLoader<PageBase> pager = ImageViewerScene.getSceneController().listPanelPiece.getGroup();
                    int page = pager.getPage();
                    // Reduces to page * pageSize - 1, the last index of the page before the
                    // current one; on page 2 with 8 per page it is 15.
                    int currentIndex = (page - 1) * pageSize + pageSize - 1;
                    // With page 2, 8 per page and 24 old items, 16 > 15, so only pages after 2 are
                    // rebuilt; with 10 old items, 15 > 10, so pages after 1 are rebuilt; with 16
                    // old items every page is rebuilt.
                    if (lastSize - pageSize > currentIndex) {
                        pager.releaseAfter(getRunScene(), page);
                    } else if (currentIndex > lastSize) {
                        pager.releaseAfter(getRunScene(), page - 1);
                    } else {
                        pager.releaseAll(getRunScene());
                    }
                }
            });
        }
    };

    /**
     * Maps a page to one of three prepared pages by page % 3; setChannels must be called before
     * getChannel.
     */
    private ListProvider pageProvider = new ListProvider() {

        private PageGroup[] channels;

        @Override
        public PageBase getChannel(int page) {
            return channels[page % 3];
        }

        @Override
        public void setChannels(PageGroup[] channels) {
            this.channels = channels;
        }

    };


    @Override
    public void onModeChanged(int page) {

    }

    // keyCode 13: previous page, 14: next page
    @Override
    public void onPointerEvent(int actionType, int keyCode, boolean upOrDown) {

        ObjectGroupScene pager = ImageViewerScene.getSceneController().listPanelPiece;
        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
                switch (keyCode) {
                    case 13:
                        Log.e("lihai", "上一页");
                        // Moves back one page when not on page 0; in both cases the page is stored
                        // in the scene data.
                        if(pager.isLoadComplete()){

                            int page = pager.getGroup().getPage();
                            if(page>0){
                                pager.getGroup().setPage(page-1);
                                page -= 1;
                            }
                            getScene().getSceneData().setPage(page);
                        }
                        break;
                    case 14:
                        Log.e("lihai", "下一页");
                        if(pager.isLoadComplete()){
                            PageLoader<PageBase> objectLoader = pager.getGroup();
                            int count = objectLoader.getAdapter().getCount();
                            // The page to show next; it can pass the last page before the clamp
                            // below.
                            int loadPage = objectLoader.getPage() + 1;

                            boolean requested = false;
                            // More is requested when the target is within two of the end, for
                            // example target 3 with 5 pages; hasMore is cleared at once so later
                            // taps ask no more until the load answers.
                            if (loadPage >= count - 2 && hasMore) {
                                getTrackingState().getListener().exit(getTrackingState(), (LoadListener) loadListener);
                                hasMore=false;
                                requested = true;
                            }
                            // The page is clamped to the last one. If nothing more is expected,
                            // the scene handler switches page. A reload fired in this same tap
                            // keeps the scene.
                            if (loadPage >= count) {
                                loadPage = count - 1;
                                if(!hasMore && !requested){
                                    ComponentRegistry.getSceneHandler().switchState(12,true,true);
                                }
                            }

                            // The pager and the scene data always get the same page.
                            objectLoader.setPage(loadPage);
                            getScene().getSceneData().setPage(loadPage);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getState() {
        // The page stored by the input handler or by the scene on release.
        return getScene().getSceneData().getPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before the pages and page provider are set up below, so the title and buttons are
        // redrawn on every start.
        setupChannels();

        if (getTrackingState() == null) {
            Logger.error("SceneData 为空");
        }
        // Both template sets are copied and prepared only on the first start.
        if (headerPages[0] == null) {
            for (int i = 0; i < 3; i++) {
                headerPages[i] = ImageViewerScene.getFuzzyShaderHolder().horizontalTitle.copyItemList();
                headerPages[i].prepare(getRunScene());
            }
            for (int i = 0; i < 3; i++) {
                listPages[i] = ImageViewerScene.getFuzzyShaderHolder().verticalTitle.copyItemList();
                listPages[i].prepare(getRunScene());
            }
        }
        ChannelCategoryState sData = getScene().getSceneData();
        // Every branch, including default, gives the provider the vertical pages.
        switch (sData.getTitle()) {
            case "漫画":
                pageProvider.setChannels(listPages);
                break;
            case "视频":
                pageProvider.setChannels(listPages);
                break;
            default:
                pageProvider.setChannels(listPages);
                break;
        }
        // Ties paging to the layout: if a page holds 6 cards, 13 items give 3 pages, and page 2
        // starts at index 12.
        pageSize = ((PageGroup) pageProvider.getChannel(0)).getItems().size();

        // A previous first-load listener is marked cancelled, so a late result from an earlier
        // start cannot overwrite this one's list.
        if (categoryLoadListener != null) {
            categoryLoadListener.cancelled = true;
        }
        categoryLoadListener = new CategoryLoadListener();
        getTrackingState().getListener().enter(getTrackingState(), (LoadListener) categoryLoadListener);

        // Only the category with that exact name shows the timeline tab; any other name hides it.
        showTimeline(sData.getCategory().getName().equals("动漫"));
    }

    private CategoryLoadListener categoryLoadListener;

    /**
     * Handles the first load of each start; a result is applied on the UI thread only if a newer
     * start has not cancelled this instance.
     */
    private class CategoryLoadListener implements LoadListener<List<PhotoItem>> {
        boolean cancelled;

        @Override
        public void onStart() {
            hasMore = true;
        }

        @Override
        public void onLoaded(List<PhotoItem> list, boolean isOver) {

            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {

                        ChannelCategoryState sData = getScene().getSceneData();
                        Category category = sData.getCategory();

                        Logger.error(category.getName() + "!!!!" + sData.getTitle());
                        // The whole list is replaced and every page rebuilt, unlike loadListener,
                        // which keeps the pages still valid.
                        items = new ArrayList<>();
                        items.addAll(list);
                        if (category.getName()!=null && category.getName().equals("全景视频") && !items.isEmpty()) {
                            items.remove(0);
                        }
                        Logger.info("获取完成" + items.size());
                        ImageViewerScene.getSceneController().listPanelPiece.getGroup().releaseAll(getRunScene());
                        hasMore = !isOver;
                    }
                }
            });

        }
    }

    @Override
    public void refreshFrame() {
        super.refreshFrame();
        // With no list, the adapter reports 0 pages, builds no page content and the click listener
        // ignores taps.
        if (items != null) {
            items = null;
        }

    }


    @Override
    public void onTrack() {

    }

}
