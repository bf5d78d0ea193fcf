/*
 * Shows a loaded item list as a paged 3D grid inside the shared list panel. onStart builds two
 * pools of three page groups and wires the panel's buttons and page adapter, then asks the scene
 * data's task to load items into dataCallback. When a load finishes, dataCallback switches to the
 * UI thread and hands the list and one pool to pagerAdapter, whose getChannel fills a recycled
 * group for each page the panel requests. Page turns go through onPointerEvent and store the page
 * in the scene data flags, which getState reads back. Tapping an item passes it to the task and
 * detaches the scene.
 */
package cnvr.obronex.imageviewer.lihai.flow.pocket;

import android.util.Log;

import cn.obronex.api.image.VariantImage;
import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.bean.VideoSource;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.SceneTask;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import vr.obronex.runscene.image.ImageSource;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.ImageSourceFactory;
import cnvr.obronex.imageviewer.lihai.scene3.ListProvider;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudVideoItemScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalPhotoScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalVideoScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;

import java.util.List;

public class GalleryScene extends PageScene<GalleryScreen> {

    /**
     * Holds the entries set by dataCallback, which may be LocalPhoto, LocalVideo, String paths,
     * HistoryTimeStampData or PhotoItem; null means nothing is loaded, so getCount returns 0 and
     * getChannel returns null.
     */
    private List items;
    private ListProvider activePagerAdapter;
    /**
     * Cleared when a load starts, then set to true when a non-empty result is not marked as the
     * last one.
     */
    private boolean hasMore;
    private boolean showTitles = false;
    /**
     * Starts at 12, but setChannels replaces it with the item count of the pool's first group, so
     * the paging maths follows the grid layout.
     */
    private int pageSize = 12;
    /**
     * Each pool holds copies of one page-group template; both are built on the first start only
     * and reused on later starts.
     */
    private PageGroup[] photoViewPool = new PageGroup[3];
    private PageGroup[] videoViewPool = new PageGroup[3];
    /**
     * Maps a page number to a filled group from whichever pool setChannels last received, so
     * setChannels must run before getChannel.
     */
    private ListProvider pagerAdapter = new ListProvider() {
        private PageGroup[] pageGroups;

        @Override
        public PageBase getChannel(int page) {
            PageGroup pageGroup = null;
            if (items != null) {
                // three page groups are recycled between the pages
                pageGroup = pageGroups[page % 3];
                // This is the first list index of the page: at 12 per page, page 2 fills indices
                // 24 to 35. Because groups are picked by page % 3, page 3 refills the same group
                // as page 0.
                int idx = page * pageSize;
                for (NodeGroup group : pageGroup.getItems()) {
                    // Slots past the end of the list are hidden, so a last page holding 25 items
                    // at 12 per page shows 1 active slot and 11 inactive ones.
                    if (idx < items.size()){
                        SceneBinder.attachTexture(group.getFrame(),"mo/image/btn_eye.png");
                        group.dispatchEvent(itemClickListener);
                        group.setIndex(idx);
                        ImageSprite panel = group.getPanel();
                        panel.setVisible(showTitles);
                        // The item's type decides how its thumbnail is loaded; a type no branch
                        // matches leaves c null and the panel is not reloaded.
                        Object obj = items.get(idx);
                        String c = null;
                        if (obj instanceof LocalPhoto) {
                            LocalPhoto galleryItem = (LocalPhoto) obj;
                            panel.load(getRunScene(), new ImageSource(0, galleryItem.getImage().getUri().getPath()), 0);
                            c = ((LocalPhoto) obj).getTitle();
                        } else if (obj instanceof LocalVideo) {
                            LocalVideo video = (LocalVideo) obj;
                            panel.load(getRunScene(), new ImageSource(4, video.getVideo().getUri().getPath()), 0);
                            c = ((LocalVideo) obj).getTitle();
                        } else if (obj instanceof String) {
                            String img = (String) obj;
                            panel.load(getRunScene(), new ImageSource(0, img), 0);
                            c = obj.toString();
                        } else if (obj instanceof HistoryTimeStampData) {
                            HistoryTimeStampData timeStampData = (HistoryTimeStampData) obj;
                            PhotoItem data = timeStampData.getData();
                            // A Picture whose image is a VariantImage loads its thumbnail; any
                            // other item loads through createFromItem.
                            panel.load(data instanceof Picture && data.getImage() instanceof VariantImage ? ImageSourceFactory.create(((Picture) data).getThumbnail()) : ImageSourceFactory.createFromItem(data), 1, 0);
                            c = timeStampData.getData().getTitle();
                        } else if (obj instanceof PhotoItem) {
                            PhotoItem data = (PhotoItem) obj;
                            panel.load(data instanceof Picture && data.getImage() instanceof VariantImage ? ImageSourceFactory.create(((Picture) data).getThumbnail()) : ImageSourceFactory.createFromItem(data), 1, 0);
                            c = ((PhotoItem) obj).getTitle();
                        }
                        // Only overlay groups draw the title, and c can still be null here.
                        if (group instanceof OverlayGroup) {
                            OverlayGroup overlayGroup = (OverlayGroup) group;
                            overlayGroup.getOverlay().drawText(getRunScene(), c);
                        }
                        group.setActive(true);


                    } else{
                        group.setActive(false);
                    }
                    // idx also advances for hidden slots, so the logged value is the index just
                    // past the page's last slot.
                    idx++ ;
                }
                Logger.debug("加载 " + idx);

            }
            return pageGroup;
        }

        @Override
        public void setChannels(PageGroup[] pageGroups) {
            // Also re-derives pageSize, so pageGroups must be non-empty and the first group's item
            // count sets how many items a page holds.
            this.pageGroups = pageGroups;
            GalleryScene.this.pageSize = pageGroups[0].getItemCount();
        }
    };
    /**
     * Reads the list index that getChannel stored on the tapped item's group. The item is saved
     * through the current task only when the item and task types match, and the scene is detached
     * in every case.
     */
    private Pickable.PickListener itemClickListener = new TapCallback() {
        @Override
        public void onTriggered(Pickable pickable, int btnId) {
            GroupProvider group = (GroupProvider) pickable;
            NodeGroup parent = group.getGroup();
            int idx = parent.getIndex();
            SceneTask task = getScene().getSceneData().getLihaiScene();
            Object item = items.get(idx);
            if (item instanceof LocalPhoto && task != null && task instanceof LocalPhotoScene){
                ((LocalPhotoScene)task).savePhoto((LocalPhoto) item);
            } else if (item instanceof LocalVideo && task != null && task instanceof LocalVideoScene){
                ((LocalVideoScene)task).saveVideo((LocalVideo) item);
            }
            onDetach(getRunScene());
        }


    };

    /**
     * onLoaded defers its work through postOnUi, so items, the active adapter and the pool are
     * replaced together on the UI thread before the panel is reset.
     */
    private LoadListener<List<Object>> dataCallback = new LoadListener<List<Object>>() {
        @Override
        public void onStart() {
            hasMore = false;
        }

        @Override
        public void onLoaded(final List<Object> result, boolean isEnd) {
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    items = result;
                    // An empty or null result only logs an error: items is still replaced, but the
                    // adapter and panel are left untouched.
                    if (items == null || items.isEmpty()) {
                        Logger.error("kong");
                    } else {
                        hasMore = !isEnd;
                        // Only the first element decides the pool, and both branches keep
                        // pagerAdapter as the active adapter.
                        if (items.get(0) instanceof VideoSource) {
                            activePagerAdapter = pagerAdapter;
                            pagerAdapter.setChannels(photoViewPool);
                        } else {
                            activePagerAdapter = pagerAdapter;
                            pagerAdapter.setChannels(videoViewPool);
                        }
                        ObjectGroupScene x = ImageViewerScene.getSceneController().listPanelPiece;
                        // Runs last, once items and the pool are in place, so the panel is reset
                        // only when the adapter can serve the new list.
                        x.getGroup().releaseAll(getRunScene());
                    }
                }
            });
        }
    };

    /**
     * Created by GalleryScreen's constructor, which keeps it as its renderer.
     */
    GalleryScene(GalleryScreen screen) {
        super(screen);
    }

    @Override
    public void onTrack() {

    }

    @Override
    public void onModeChanged(int pos) {

    }

    /**
     * Wires the shared list panel for this scene. The first five extra objects get textures and
     * tap actions (menu page, previous page, viewpoint state, detach, next page), so the panel
     * needs at least five of them; the pager then gets this scene's adapter.
     */
    private void setupChannels() {
        final ObjectGroupScene x = ImageViewerScene.getSceneController().listPanelPiece;
        SceneBinder.attachModel((Chartlet) x.getExtraObjs().get(0), "mo/image/btn_flow_menu.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int btnId) {
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });
        SceneBinder.attachModel((Chartlet) x.getExtraObjs().get(1), "mo/image/btn_flow_front.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int btnId) {
                // Goes through the same path as a previous-page event: type 0 with flag 13.
                onPointerEvent(0,13,true);
            }
        });
        SceneBinder.attachModel((Chartlet) x.getExtraObjs().get(2), "mo/image/3dtemp/homepage_viewpoint.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int btnId) {
                ComponentRegistry.startScheduler().switchState(0, true, false);
            }
        });
        SceneBinder.attachModel((Chartlet) x.getExtraObjs().get(3), "mo/image/btn_flow_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int btnId) {
                onDetach(getRunScene());

            }
        });
        SceneBinder.attachModel((Chartlet) x.getExtraObjs().get(4), "mo/image/btn_flow_next.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int btnId) {
                // Goes through the same path as a next-page event: type 0 with flag 14.
                onPointerEvent(0,14,true);
            }
        });
        x.getGroup().setListener(new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int page) {

            }

            @Override
            public void onAnimationEnd() {
                x.flash();
            }
        });
        x.getGroup().setAdapter(new PageAdapter() {

            @Override
            public int getCount() {
                // Rounded up, at least 1. For example, 25 items at 12 per page give 3 pages, 24
                // give 2.
                return items == null ? 0 : Math.max(1, (items.size() + pageSize - 1) / pageSize);
            }

            @Override
            public Object createPage(PageLoader vpangerScene, int position) {
                Logger.error("instantiateItem" + position);
                if (items != null && activePagerAdapter != null) {
                    return activePagerAdapter.getChannel(position);
                }
                return null;
            }

            @Override
            public void destroyPage(PageLoader vpangerScene, int position, Object object) {
                Logger.error("destroyItem");
            }
        });
        // Every start enables rendering and returns the pager to page 0, so a restart always shows
        // the first page.
        x.setRender(true);
        x.getGroup().setPage(0);
        x.getGroup().releaseAll(getRunScene());
    }

    @Override
    public void onPointerEvent(int type,int flags,boolean pushStack) {
        ObjectGroupScene x = ImageViewerScene.getSceneController().listPanelPiece;
        switch (type){
            case 0:
                switch (flags){
                    case 13:
                    {//上一页
                        Log.e("lihai", "上一页");
                        // Page turns are ignored while the panel is still loading.
                        if (x.isLoadComplete()){
                            int page = x.getGroup().getPage();
                            if (page > 0){
                                page--;
                                x.getGroup().setPage(page);
                            }
                            // The page is stored even when it is already 0, so getState then reads
                            // 0.
                            getScene().getSceneData().setFlags(page);
                        }
                    }
                    break;
                    case 14:
                    {
                        //下一页

                        Log.e("lihai", "下一页");
                        if (x.isLoadComplete()){
                            PageLoader<PageBase> l = x.getGroup();
                            int count = l.getAdapter().getCount();
                            int cur = l.getPage()+1;

                            // Past the last page, cur is clamped to the last page and the scene
                            // handler is asked to switch to state 12. With 3 pages, on page 2: cur
                            // is 3, becomes 2, and the state switch happens.
                            if (cur >= count){
                                cur = count -1;
                                ComponentRegistry.getSceneHandler().switchState(12, true, true);
                            }
                            // cur is negative only when getCount is 0, meaning items is null; the
                            // page and flags are then left unchanged.
                            if (cur < 0) {
                                break;
                            }
                            x.getGroup().setPage(cur);
                            getScene().getSceneData().setFlags(cur);
                        }
                    }
                    break;

                }
                break;
        }
    }

    @Override
    public int getState() {
        // The flags hold a page number when onPointerEvent writes them, but the first item index
        // of the shown page after GalleryScreen.onPause writes them.
        int flags = getScene().getSceneData().getFlags();
        return flags;
    }

    @Override
    public void setRunScene(SceneHost sceneHost) {

        super.setRunScene(sceneHost);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list and active adapter are cleared and the panel rewired before the load starts, so
        // the pager never serves a stale list while the new one loads.
        items = null;
        activePagerAdapter = null;
        setupChannels();
        // A null photoViewPool[0] marks the first start, the only time the pools are built and
        // prepared.
        if (photoViewPool[0] == null) {
            for (int i = 0; i < 3; i++) {
                photoViewPool[i] = ImageViewerScene.getFuzzyShaderHolder().album.copy();
                photoViewPool[i].prepare(getRunScene());
                videoViewPool[i] = ImageViewerScene.getFuzzyShaderHolder().localOverview.copy();
                videoViewPool[i].prepare(getRunScene());
            }
        }
        // When no task is present, a CloudVideoItemScene built from the host context is passed to
        // setListener before enter is called below.
        if (getScene().getSceneData() == null || getScene().getSceneData().getLihaiScene() == null){
            Logger.error("SceneData 为空");
            getScene().getSceneData().setListener(new CloudVideoItemScene(getRunScene().getContext()));
        }
        // The task loads the list and reports back through dataCallback, which fills items and
        // picks the pool.
        getScene().getSceneData().getLihaiScene().enter(getScene().getSceneData(), (LoadListener) dataCallback);
        // Titles stay hidden, and getChannel applies this to every slot it fills.
        showTitles = false;
    }
}
