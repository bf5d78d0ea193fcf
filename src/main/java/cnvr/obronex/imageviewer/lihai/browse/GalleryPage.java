/*
 * Drives the paged gallery view. On start it picks a list loader from the saved GalleryData
 * (search results, history, or the default), attaches and loads it, then wires the shared gallery
 * piece's outer carousel and three album pagers to adapters that build pages from that loader. The
 * loader holds both positions: getState() reads the outer index and setupChannels() the inner
 * index within an album, while onModeChanged and setCurrentIndex write them. Swipes on the current
 * picture and keys 11 to 14 go through onPointerEvent, which zooms or steps the indices and moves
 * the pagers. Each finished page animation re-attaches the swipe listener and reapplies scale and
 * full-screen mode.
 */
package cnvr.obronex.imageviewer.lihai.browse;

import cn.obronex.api.image.VariantImage;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.piece.ButtonGroupPiece;
import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageScale;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.ImageSizeProvider;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.browse.loader.ComicChapterLoader;
import cnvr.obronex.imageviewer.lihai.browse.loader.HistoryListLoader;
import cnvr.obronex.imageviewer.lihai.browse.loader.ImageListLoader;
import cnvr.obronex.imageviewer.lihai.browse.loader.LoadScene;
import cnvr.obronex.imageviewer.lihai.b.history.HistoryScene;

import com.badlogic.gdx.math.Vector3;

import java.util.List;

public class GalleryPage extends PageScene<GalleryScene> {
    /**
     * Created in onStart. All adapters and index accessors read it, and onPointerEvent uses it
     * directly, so it relies on onStart having run.
     */
    ImageListLoader dataSource;
    boolean landscape;
    /**
     * Shared gallery piece from the scene controller, assigned in onStart; it holds the outer
     * carousel, the album pagers from getPictureHolder and the single-picture pages from
     * getPicture.
     */
    private cnvr.obronex.imageviewer.lihai.d.pages.GalleryPage pictureRoot;
    /**
     * Scale applied to the current picture. Keys 11 and 12 raise and lower it by
     * GameConfig.touchSensitivity, and setLandscape resets it.
     */
    private float rotationOffset;
    /**
     * Selects the PictureFactory layout from ImageSizeProvider in initViews; onStart sets it to 2
     * for search results and from GameConfig.getSceneCategory otherwise.
     */
    private int modelIndex = 0;
    /**
     * Y-axis rotation in degrees applied to the gallery button group's model matrix.
     */
    private float rotationAngle = 48.0F;
    private Pickable.PickListener swipeListener = new TapCallback() {
        @Override
        public void onTriggered(Pickable pickable, int result) {
            PageScale item = (PageScale) pickable;
            Chartlet object = (Chartlet) pickable;
            Vector3 vec = new Vector3(object.getVector());
            //纵向滑动不处理
            if (!(Math.abs(vec.y) > item.getScaleY())) {
                // With vertical motion inside the scale bound, a horizontal offset past +scaleX
                // sends key 13 (step back) and one past -scaleX sends key 14 (step forward).
                // Offsets inside both bounds do nothing.
                if (vec.x > item.getScaleX()) {
                    GalleryPage.this.onPointerEvent(0, 13, true);
                } else if (vec.x < -item.getScaleX()) {
                    GalleryPage.this.onPointerEvent(0, 14, true);
                }
            }
        }
    };

    /**
     * Listens on the outer carousel. When its animation ends, the new current picture gets the
     * swipe listener and updateCurrentPicture reapplies scale and full-screen mode.
     */
    private PageLoader.PageListener refreshListener = new PageLoader.PageListener() {
        @Override
        public void onAnimationEnd() {
            pictureRoot.flash();
            cn.obronex.vr.a.a.page.PageScene current = pictureRoot.getCurrentPicture();
            if (null != current) {
                current.getBackground().setListener(swipeListener);
            }
            updateCurrentPicture();
        }

        @Override
        public void onPageChanged(int state) {
        }
    };
    /**
     * Runs the same steps as refreshListener but is set on each of the three album pagers, so an
     * inner page change also refreshes the current picture.
     */
    private PageLoader.PageListener flashListener = new PageLoader.PageListener() {
        @Override
        public void onAnimationEnd() {
            pictureRoot.flash();
            cn.obronex.vr.a.a.page.PageScene current = pictureRoot.getCurrentPicture();
            if (null != current) {
                current.getBackground().setListener(swipeListener);
            }
            updateCurrentPicture();
        }

        @Override
        public void onPageChanged(int state) {
        }
    };

    /**
     * Adapter for the outer carousel. Its count is the loader's outer count, and each page is
     * either an album pager or a single picture.
     */
    private PageAdapter<PageBase> groupAdapter = new PageAdapter() {
        @Override
        public int getCount() {
            return dataSource.getRunScene();
        }

        @Override
        public Object createPage(PageLoader loader, int index) {
            return createItem(loader, index);
        }

        // An ImageGroup is also a ScenePager, so it has its group load cancelled and also passes
        // its index to the loader's onPageChanged.
        public void destroyItem(PageLoader loader, int index, PageBase p) {
            if (p instanceof ImageGroup) {
                ((ImageGroup) p).cancelLoad();
            }

            if (p instanceof ScenePager) {
                dataSource.onPageChanged(index);
            }

            if (p instanceof ImageScene) {
                ((ImageScene) p).getLoader().release();
            }
        }

        @Override
        public void destroyPage(PageLoader loader, int index, Object page) {
            destroyItem(loader, index, (PageBase) page);
        }

        public PageBase createItem(PageLoader loader, int index) {
            cnvr.obronex.imageviewer.lihai.d.pages.GalleryPage root = pictureRoot;
            PageBase page;
            // Albums reuse the pager from getPictureHolder(index), and its child adapter is
            // retargeted to this index before any paging.
            if (dataSource.isAlbum(index)) {
                page = root.getPictureHolder(index);
                PageLoader childLoader = ((ScenePager) page).getLoader();
                ((ImageGroupAdapter) childLoader.getAdapter()).setGroupIndex(index);
                int childCount = dataSource.getChildCount(index);
                // No children known yet (none, or -1 for an unknown count), so the group is
                // prepared before paging.
                if (childCount <= 0) {
                    ((ImageGroup) page).onPrepare(getRunScene(), dataSource, index);
                }
                // An album before the current outer index opens on its last child, one after it
                // on its first child, and the current album on the current inner index. Example:
                // outer index 5 and album 4 with 7 children opens page 6.
                if (index < getState() && childCount > 0) {
                    childLoader.setPage(childCount - 1);
                } else if (index > getState()) {
                    childLoader.setPage(0);
                } else {
                    childLoader.setPage(setupChannels());
                }
            } else {
                // Single pictures reuse getPicture(index) and load the chapter image for this
                // outer index.
                page = root.getPicture(index);
                ((ImageScene) page).loadChapterImage(index, dataSource, GalleryPage.this);
            }
            page.flash();
            return page;
        }
    };

    /**
     * One child adapter for each of the three album pagers; createItem retargets them through
     * setGroupIndex.
     */
    private ImageGroupAdapter slotAdapterOne = new ImageGroupAdapter();
    private ImageGroupAdapter slotAdapterTwo = new ImageGroupAdapter();
    private ImageGroupAdapter slotAdapterThree = new ImageGroupAdapter();

    GalleryPage(GalleryScene runSceneIntf) {
        super(runSceneIntf);
    }

    /**
     * Returns true only for a Picture whose extra text or source contains one of the listed
     * markers. The Latin marker in the extra text is matched case-insensitively, and any other
     * PhotoItem gives false.
     */
    static boolean isBeautySource(PhotoItem photo) {
        if (photo instanceof Picture) {
            String extra = ((Picture) photo).getExtra();
            if (null != extra && (extra.contains("美女") || extra.toLowerCase().contains("beauty"))) {
                return true;
            }

            //以图片源决定是否丝美女图
            String source = ((Picture) photo).getSource();
            if (null != source && (source.contains("picture_mm131") || source.contains("picture_mzitu") || source.contains("picture_jandan_mzitu"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the menu and back buttons and rotates the button group. It then attaches the adapters
     * and listeners before setPage and releaseAll, so pages are built by these adapters. Finally
     * every picture loader, including each album's inner pages, gets the layout for modelIndex.
     */
    private void initViews() {
        cnvr.obronex.imageviewer.lihai.d.pages.GalleryPage root = pictureRoot;
        //初始化菜单键
        ButtonGroupPiece buttons = ImageViewerScene.getSceneController().galleryBtn;
        Chartlet chartlet = (Chartlet) buttons.getButtons().get(0);
        Chartlet menuModel = SceneBinder.attachModel(chartlet, "mo/image/btn_flow_menu.png");
        menuModel.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable tag, int subIndex) {
                // The video menu receives the scene and loader before the model manager switches
                // to page 1.
                ImageViewerScene.getModelManager().getVideoMenu().bindModel(getScene(), dataSource);
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });
        //初始化返回键
        chartlet = (Chartlet) buttons.getButtons().get(1);
        Chartlet backModel = SceneBinder.attachModel(chartlet, "mo/image/btn_flow_back.png");
        backModel.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable tag, int subIndex) {
                // Back detaches this page from its run scene.
                onDetach(getRunScene());
            }
        });
        // Recalculates the world transform first, then rotates its model matrix by rotationAngle
        // about the Y axis and pushes it to the buttons; setLandscape repeats these steps.
        buttons.getWorldTransData().calculate();
        buttons.getWorldTransData().getModelMatrix().rotate(0.0F, 1.0F, 0.0F, rotationAngle);
        buttons.updateChildrenTransData();
        buttons.setRender(true);
        root.getCarousel().setAdapter(groupAdapter);
        root.getPictureHolder(0).getLoader().setAdapter(slotAdapterOne);
        root.getPictureHolder(1).getLoader().setAdapter(slotAdapterTwo);
        root.getPictureHolder(2).getLoader().setAdapter(slotAdapterThree);
        root.getCarousel().setListener(refreshListener);
        root.getPictureHolder(0).getLoader().setListener(this.flashListener);
        root.getPictureHolder(1).getLoader().setListener(this.flashListener);
        root.getPictureHolder(2).getLoader().setListener(this.flashListener);
        root.setRender(true);
        // The carousel opens on the outer index that onStart restored from GalleryData.
        root.getCarousel().setPage(getState());
        root.getCarousel().releaseAll(getRunScene());
        root.getPictureHolder(0).getLoader().releaseAll(getRunScene());
        root.getPictureHolder(1).getLoader().releaseAll(getRunScene());
        root.getPictureHolder(2).getLoader().releaseAll(getRunScene());
        PictureFactory factory = ImageSizeProvider.getInstance().getLayout(modelIndex);
        // The loops set the layout on three single pictures and on three inner pages of each of
        // the three album pagers.
        for (int i = 0; i < 3; i++) {
            root.getPicture(i).getLoader().setLoadOptions(factory);
            ScenePager groupPage = root.getPictureHolder(i);
            for (int k = 0; k < 3; k++) {
                ((ImageScene) groupPage.getPage(k)).getLoader().setLoadOptions(factory);
            }
        }
    }

    /**
     * True when the loader returns a Picture for the current outer and inner indices. A null item
     * or another PhotoItem type gives false.
     */
    private boolean isCurrentPicture() {

        boolean isPicture = false;
        PhotoItem photo = this.dataSource.getPageItem(getState(), setupChannels());
        if (null != photo && photo instanceof Picture) {
            isPicture = true;
        }
        return isPicture;
    }

    /**
     * Applies rotationOffset and full-screen mode to the first render object of the current outer
     * page. It logs and returns when there is no content or that object is not a cn.obronex.vr.a.a.page.PageScene.
     */
    private void updateCurrentPicture() {
        PageLoader<PageBase> current = pictureRoot.getCarousel();
        if (null == current.getCurrentContent()) {
            return;
        }
        List<RenderObject> runSceneObjs = current.getCurrentContent().getRenderObjs();
        if (null == runSceneObjs || runSceneObjs.size() == 0) {
            Logger.error("runSceneObjs == null || runSceneObjs.size() == 0");
            return;
        }

        RenderObject renderObject = runSceneObjs.get(0);
        if (!(renderObject instanceof cn.obronex.vr.a.a.page.PageScene)) {
            Logger.error("当前的第一个渲染对象应该为Pic");
            return;
        }

        cn.obronex.vr.a.a.page.PageScene pic = (cn.obronex.vr.a.a.page.PageScene) renderObject;
        pic.setScale(rotationOffset);

        PhotoItem photo = this.dataSource.getPageItem(getState(), setupChannels());
        // Full-screen mode is on only when the item is a Picture whose image is a VariantImage; a
        // null item gives false.
        boolean mimaMode = null != photo && photo instanceof Picture ? (photo.getImage() instanceof VariantImage) : false;
        pic.setFullScreen(mimaMode);
        pic.release();
    }

    /**
     * Writes the outer index into the loader. onPointerEvent calls it before moving the carousel,
     * so getState() already returns the new index when setPage runs.
     */
    @Override
    public void onModeChanged(int state) {
        if (dataSource != null) {
            dataSource.setIndex(state);
        }
    }

    @Override
    public void onPointerEvent(int src, int key, boolean isPressed) {
        // With a zero outer count there is nothing to page, so every event is dropped.
        if (dataSource.toggleCardboard() == 0) {
            return;
        }

        PageLoader<PageBase> current = pictureRoot.getCarousel();
        // Only source 0 is handled: keys 11 and 12 zoom, 13 steps back, 14 steps forward, and
        // other keys are ignored.
        switch (src) {
            case 0: {
                switch (key) {

                    case 11: {
                        // The offset change and the refresh run inside postOnUi rather than
                        // directly in the event call.
                        getRunScene().postOnUi(new Runnable() {
                            @Override
                            public void run() {
                                rotationOffset += GameConfig.touchSensitivity;
                                updateCurrentPicture();
                            }
                        });
                    }
                    break;
                    case 12: {
                        getRunScene().postOnUi(new Runnable() {
                            @Override
                            public void run() {
                                rotationOffset -= GameConfig.touchSensitivity;
                                updateCurrentPicture();
                            }
                        });
                    }
                    break;
                    case 13: {
                        if (current.getCurrentContent() instanceof ScenePager) {
                            PageLoader<PageBase> childLoader = ((ScenePager) current.getCurrentContent()).getLoader();
                            // Steps are refused while either pager is animating, so a new step
                            // never starts during an animation.
                            if (childLoader.isRunning() || current.isRunning()) {
                                return;
                            }

                            //	可以后退
                            if (setupChannels() > 0) {
                                setCurrentIndex(setupChannels() - 1);
                                childLoader.setPage(setupChannels());
                            } else {
                                // At the first child, the inner index resets to 0 and the step
                                // moves to the previous outer page. If that page is an album and
                                // holds a Picture, the inner index goes to its last child.
                                // Example: moving from outer 5 to album 4 with 7 children sets
                                // inner index 6. A child count of 0 gives -1, which the next check
                                // resets to 0.
                                setCurrentIndex(0);
                                if (getState() > 0) {
                                    onModeChanged(getState() - 1);
                                    current.setPage(getState());

                                    if (isCurrentPicture() && dataSource.isAlbum(getState())) {
                                        setCurrentIndex(dataSource.getChildCount(getState()) - 1);
                                    }
                                    if (setupChannels() < 0) {
                                        setCurrentIndex(0);
                                    }

                                } else {
                                    // At outer 0 and inner 0 there is no earlier page, so the
                                    // scene handler switches to state 12; the single-picture path
                                    // uses state 11 instead.
                                    ComponentRegistry.getSceneHandler().switchState(12, true, true);
                                }
                            }
                        } else {
                            if (current.isRunning()) {
                                return;
                            }

                            if (getState() > 0) {
                                onModeChanged(getState() - 1);
                                current.setPage(getState());

                                if (isCurrentPicture() && dataSource.isAlbum(getState())) {
                                    setCurrentIndex(dataSource.getChildCount(getState()) - 1);
                                }
                                if (setupChannels() < 0) {
                                    setCurrentIndex(0);
                                }
                            } else {
                                ComponentRegistry.getSceneHandler().switchState(11, true, true);
                            }
                        }
                    }
                    break;
                    case 14: {
                        if (current.getCurrentContent() instanceof ScenePager) {
                            PageLoader<PageBase> childLoader = ((ScenePager) current.getCurrentContent()).getLoader();
                            if (current.isRunning() || childLoader.isRunning()) {
                                return;
                            }

                            //	可以前进
                            if ((setupChannels() + 1) < childLoader.getAdapter().getCount()) {
                                setCurrentIndex(setupChannels() + 1);
                                childLoader.setPage(setupChannels());
                            } else {
                                // At the last child, the step moves to the next outer page at
                                // inner index 0, but only when getState()+1 is below the outer
                                // count.
                                if (!current.isRunning() && !childLoader.isRunning() && (getState() + 1) < dataSource.toggleCardboard()) {
                                    setCurrentIndex(0);
                                    onModeChanged(getState() + 1);
                                    current.setPage(getState());

                                    // Within ten pages of the end, and when dataSource.getState()
                                    // is true, setHasMore(false) is set and the loader is rebound
                                    // to the saved GalleryData. Example: outer count 30 and new
                                    // outer 21 give 31 > 30 and trigger it; outer 20 gives 30 and
                                    // does not.
                                    if ((getState() + 10) > dataSource.toggleCardboard() && dataSource.getState()) {
                                        dataSource.setHasMore(false);
                                        dataSource.bindScene(getScene().updateKeyboardState());
                                    }
                                }
                            }
                        } else {
                            if (current.isRunning()) {
                                return;
                            }

                            // Single pictures only move the outer index forward, followed by the
                            // same near-end rule.
                            if ((getState() + 1) < dataSource.toggleCardboard()) {
                                onModeChanged(getState() + 1);
                                current.setPage(getState());
                                if ((getState() + 10) > dataSource.toggleCardboard() && dataSource.getState()) {
                                    dataSource.setHasMore(false);
                                    dataSource.bindScene(getScene().updateKeyboardState());
                                }
                            }
                        }
                    }
                    break;
                }
            }
            break;
        }
    }

    @Override
    public void setRunScene(SceneHost scene) {
        super.setRunScene(scene);
    }

    /**
     * Landscape and portrait set different PageScale scales, button angles (48 and 38 degrees) and
     * picture scale offsets, then reapply the button rotation as initViews does. onStart passes
     * false.
     */
    void setLandscape(boolean landscape) {
        if (landscape) {
            PageScale.setScale(0.16666666F, 0.33333334F);
            rotationAngle = 48.0F;
            rotationOffset = 0.0F;
        } else {
            rotationOffset = -10.2F;
            PageScale.setScale(0.21014494F, 0.28985506F);
            rotationAngle = 38.0F;
        }
        ButtonGroupPiece buttons = ImageViewerScene.getSceneController().galleryBtn;
        buttons.getWorldTransData().calculate();
        buttons.getWorldTransData().getModelMatrix().rotate(0.0F, 1.0F, 0.0F, rotationAngle);
        buttons.updateChildrenTransData();
        buttons.setRender(true);
    }

    /**
     * Outer index from the loader's refreshFrame(), or 0 before onStart creates the loader.
     */
    @Override
    public int getState() {
        return dataSource == null ? 0 : dataSource.refreshFrame();
    }

    /**
     * The inner index is written through setPendingCount and is ignored while there is no loader.
     */
    public void setCurrentIndex(int index) {
        if (dataSource != null) {
            dataSource.setPendingCount(index);
        }
    }

    /**
     * pictureRoot and the loader must exist before initViews, because its adapters and listeners
     * call back into both. The saved page index and count reach the loader before loadData runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        pictureRoot = ImageViewerScene.getSceneController().galleryPiece;
        GalleryData data = getScene().updateKeyboardState();
        Logger.info(data.getPageIndex() + " 当前页" + data.getPageCount() + "子页");

        landscape = false;
        setLandscape(landscape);

        // Search results use a ComicChapterLoader with layout 2, a HistoryScene listener on the
        // tracking state selects HistoryListLoader, and anything else uses LoadScene. Each branch
        // restores the same saved indices.
        if (data.isSearchResult()) {
            modelIndex = 2;
            dataSource = new ComicChapterLoader();
            dataSource.setIndex(data.getPageIndex());
            dataSource.setPendingCount(data.getPageCount());

        } else if (getTrackingState().getListener() != null && getTrackingState().getListener() instanceof HistoryScene) {
            modelIndex = GameConfig.getSceneCategory(getTrackingState());
            dataSource = new HistoryListLoader();
            dataSource.setIndex(data.getPageIndex());
            dataSource.setPendingCount(data.getPageCount());
        } else {
            modelIndex = GameConfig.getSceneCategory(getTrackingState());
            dataSource = new LoadScene();
            dataSource.setIndex(data.getPageIndex());
            dataSource.setPendingCount(data.getPageCount());
        }

        dataSource.attach(this.getRunScene().getContext(), this);
        // When the loader reports a selected page, all carousel pages are released for the run
        // scene.
        dataSource.setPageListener(new ImageListLoader.PageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                pictureRoot.getCarousel().releaseAll(getRunScene());
            }
        });
        dataSource.loadData(data);
        this.initViews();
    }


    @Override
    public void onTrack() {

    }

    /**
     * Inner index from the loader's onStart(), or 0 without a loader.
     */
    public int setupChannels() {
        return dataSource == null ? 0 : dataSource.onStart();
    }

    /**
     * Switches the model manager to page 11, unlike the back button, which calls onDetach.
     */
    public void onBackPressed() {
        ImageViewerScene.getModelManager().switchPage(11, false);
    }

    /**
     * Child adapter for one album pager. groupIndex picks which outer page's children it counts
     * and loads, so it has to be set before the pager asks for pages.
     */
    private class ImageGroupAdapter extends PageAdapter {
        private int groupIndex;

        @Override
        public int getCount() {
            return dataSource.getChildCount(groupIndex);
        }

        @Override
        public Object createPage(PageLoader loader, int index) {
            return createItem(loader, index);
        }

        public void setGroupIndex(int index) {
            groupIndex = index;
        }

        public void destroyItem(PageLoader loader, int index, PageBase p) {
            if (p instanceof ImageScene) {
                ((ImageScene) p).getLoader().release();
            }
        }

        @Override
        public void destroyPage(PageLoader loader, int index, Object page) {
            destroyItem(loader, index, (PageBase) page);
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        /**
         * Returns null, with a warning, for a negative index or one at or past the child count.
         * Otherwise it takes that inner page of the album and starts the group load at that index.
         * Example: with 7 children, index 7 returns null.
         */
        public PageBase createItem(PageLoader loader, int index) {
            ImageScene imageScene = null;
            Logger.info("正在加载第" + groupIndex + "组的第" + index + "张图片");
            if (index < 0) {
                Logger.warn("出现加载的图片序号小于0情况");
            } else {
                int count = getCount();
                Logger.info("当前组总共" + count + "张图片");
                if (count <= index) {
                    Logger.warn("出现加载的图片大于 图片总数的情况");
                } else {
                    // The album pager is found by groupIndex, not through the loader argument.
                    ImageGroup group = (ImageGroup) pictureRoot.getPictureHolder(getGroupIndex());
                    imageScene = (ImageScene) group.getPage(index);
                    group.loadGroup(getRunScene(), dataSource, groupIndex, index);
                    imageScene.flash();
                }
            }
            return imageScene;
        }
    }
}
