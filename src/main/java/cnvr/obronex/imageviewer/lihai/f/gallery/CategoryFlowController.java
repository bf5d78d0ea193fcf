/*
 * Drives a paged grid of category cards: it starts a category load, and when the list arrives on
 * the UI thread it stores it and rebuilds the shared list panel's pages. setupChannels gives the
 * panel its five buttons, a page listener and an adapter that fills one of three reusable card
 * groups per page. bindCategoryCards fills a separate grid with the same icons once its parts are
 * loaded. Tapping a card reads the index stored on its group and opens that category. Previous and
 * next, from buttons or input, wrap around the page count.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.download.DownloadTaskImpl;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.panel.IndexedPrepareScene;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;

import java.util.List;

class CategoryFlowController extends PageScene<CategoryFlowScene> {

    /**
     * Three prepared card groups, built once in onStart and reused in turn, so page n always draws
     * into slot n % 3.
     */
    private PageGroup[] flowPages = new PageGroup[3];

    /**
     * Categories per page; it sets both the page count and each page's first category index.
     */
    private int pageSize = 12;

    CategoryFlowController(CategoryFlowScene scene) {
        super(scene);
    }

    /**
     * The five extra objects of the list panel are used by position: 0 menu, 1 previous, 2 home, 3
     * detach, 4 next; the panel needs at least five.
     */
    private void setupChannels() {
        final ObjectGroupScene pager = ImageViewerScene.getSceneController().listPanelPiece;
        final Chartlet menuButton = SceneBinder.attachModel(
                (Chartlet) pager.getExtraObjs().get(0),
                "mo/image/btn_flow_menu.png");
        menuButton.setListener(
                new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int action) {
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
                    public void onTriggered(Pickable pickable, int action) {
                        // Reuses the input path with action 13, so a tap and a key press move the
                        // page in the same way.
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
                    public void onTriggered(Pickable pickable, int action) {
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
                    public void onTriggered(Pickable pickable, int action) {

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
                    public void onTriggered(Pickable pickable, int action) {
                        onPointerEvent(MotionEvent.ACTION_DOWN, 14, true);
                    }
                }
        );
        // When a page animation ends the panel is flashed; page changes need no work here.
        pager.getGroup().setListener(
                new PageLoader.PageListener() {
                    @Override
                    public void onPageChanged(int page) {

                    }

                    @Override
                    public void onAnimationEnd() {
                        pager.flash();
                    }
                }
        );
        pager.getGroup().setAdapter(
                new PageAdapter<PageBase>() {
                    @Override
                    public int getCount() {
                        // A null list gives 0 pages. Otherwise the count is size / 12 rounded up,
                        // at least 1. For example, 24 categories give 2 pages, and 25 give 3.
                        return categories == null ? 0 : Math.max(1, (categories.size() + pageSize - 1) / pageSize);
                    }

                    @Override
                    public void destroyPage(PageLoader loader, int page, PageBase pageBase) {
                        Logger.error("destroyItem");
                    }

                    @Override
                    public PageBase createPage(PageLoader loader, int page) {
                        Logger.error("instantiateItem" + page);
                        // Index of the first category on this page, for example 12 for page 1; it
                        // grows by one per card.
                        int from = page * pageSize;
                        PageGroup pageGroup = flowPages[page % 3];
                        for (NodeGroup group : pageGroup.getItems()) {
                            // Cards past the end of the list are hidden, not left empty; with 15
                            // categories, page 1 shows indexes 12 to 14 and hides the rest.
                            if (from < categories.size()) {
                                // 卡片图片
                                SceneBinder.attachTexture(group.getFrame(), "mo/image/btn_eye.png");
                                group.dispatchEvent(clickListener);
                                // The index stored here is what clickListener reads back to pick
                                // the category.
                                group.setIndex(from);
                                ImageSprite iconProvider = group.getPanel();
                                // The big VR icon is preferred; the plain VR icon is the fallback
                                // when the big one is null or empty.
                                if (!TextUtils.isEmpty(categories.get(from).getIconVRBig())) {
                                    iconProvider.load(new DownloadTaskImpl(categories.get(from).getIconVRBig()), 1, 0);
                                } else {
                                    iconProvider.load(new DownloadTaskImpl(categories.get(from).getIconVR()), 1, 0);
                                }
                                group.setActive(true);
                            } else {
                                group.setActive(false);
                            }
                            from++;
                        }
                        return pageGroup;
                    }

                }

        );

        // Starts on page 0 and releases every page so the adapter builds them again with the
        // current data.
        pager.setRender(true);
        pager.getGroup().setPage(0);
        pager.getGroup().releaseAll(getRunScene());
    }

    /**
     * Fills the right-hand grid only when the list, the scene's channel data and that grid are all
     * ready; otherwise it does nothing.
     */
    private void bindCategoryCards() {

        IndexedPrepareScene sceneHelper = ImageViewerScene.getSceneController().right2x4Piece;
        if (categories != null && getScene().getSceneData().getChannelData()!=null && sceneHelper.isLoadComplete()) {
            int cnt = 0;
            for (NodeGroup pane : sceneHelper.getGroups()) {
                // Only the first categories.size() panes get an icon; the loop still walks every
                // pane.
                if (cnt < categories.size()) {
                    pane.getPanel().load(
                            new DownloadTaskImpl(categories.get(cnt).getIconVR())
                            , 1, 0);
                }
                cnt++;
            }
            int i = 0;
            // Every pane gets the click listener, which resolves its category through the index on
            // its group.
            for (NodeGroup pane : sceneHelper.getGroups()) {
                pane.dispatchEvent(clickListener);
                i++;
            }
            ImageViewerScene.getSceneController().right2x4Piece.setRenderAllRanderObj(true);
        }
    }

    // 点击事件
    private Pickable.PickListener clickListener = new TapCallback() {
        @Override
        public void onTriggered(Pickable pickable, int action) {

            // The index comes from the group the tapped object belongs to, as set when the page
            // was built.
            int index = ((GroupProvider) pickable).getGroup().getIndex();
            Category category = categories.get(index);
            VrPageNavigator.openCategory(getRunScene(), category, getScene().getSceneData().getTitle(), getTrackingState());
        }
    };

    //加载监听器
    private List<Category> categories;
    /**
     * Results may arrive off the UI thread, so the new list is stored and the pages are rebuilt
     * inside postOnUi.
     */
    private LoadListener<List<Category>> loadListener = new LoadListener<List<Category>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onLoaded(List<Category> categories, boolean hasMore) {

            getRunScene().postOnUi(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The outer name is needed because the parameter shadows the field.
                            CategoryFlowController.this.categories = categories;
                            ImageViewerScene.getSceneController().listPanelPiece.getGroup().releaseAll(getRunScene());
                        }
                    }
            );
        }
    };

    @Override
    public void onModeChanged(int page) {

    }

    // action 13: previous page, 14: next page
    @Override
    public void onPointerEvent(int actionType, int action, boolean isFromKeyboard) {

        PageLoader<PageBase> pager = ImageViewerScene.getSceneController().listPanelPiece.getGroup();

        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
                switch (action) {
                    case 13:
                        Log.e("lihai", "上一页");
                        // Paging is skipped until the list panel has finished loading.
                        if (ImageViewerScene.getSceneController().listPanelPiece.isLoadComplete()) {
                            int count = pager.getAdapter().getCount();
                            int page = pager.getPage();
                            page--;
                            // Stepping back from page 0 wraps to the last page, for example to
                            // page 2 when there are 3 pages.
                            if (page < 0) {
                                page = count - 1;
                            }
                            // With 0 pages the wrap gives -1, so the page is left unchanged.
                            if (page < 0) {
                                break;
                            }
                            pager.setPage(page);
                        }
                        break;
                    case 14:
                        Log.e("lihai", "下一页");
                        if (ImageViewerScene.getSceneController().listPanelPiece.isLoadComplete()) {
                            int count = pager.getAdapter().getCount();
                            int page = pager.getPage();
                            page++;
                            // Stepping past the last page wraps to page 0; with 0 pages this still
                            // asks for page 0.
                            if (page >= count) {
                                page = 0;
                            }
                            pager.setPage(page);
                        }
                        break;
                }
                break;

        }
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();

        setupChannels();

        bindCategoryCards();

        // The three card groups are copied from a shared template and prepared only on the first
        // start; later starts reuse them.
        if (flowPages[0] == null) {
            flowPages[0] = ImageViewerScene.getFuzzyShaderHolder().channelSort.copy();
            flowPages[1] = ImageViewerScene.getFuzzyShaderHolder().channelSort.copy();
            flowPages[2] = ImageViewerScene.getFuzzyShaderHolder().channelSort.copy();
            flowPages[0].prepare(getRunScene());
            flowPages[1].prepare(getRunScene());
            flowPages[2].prepare(getRunScene());
        }
        // 加载目录
        getTrackingState().getListener().enter(getTrackingState(), (LoadListener) loadListener);
    }

    @Override
    public void refreshFrame() {
        super.refreshFrame();
        // Dropping the list makes getCount report 0 pages until the next load delivers a new one.
        if (categories != null) {
            categories = null;
        }
    }

    @Override
    public void onTrack() {

    }
}
