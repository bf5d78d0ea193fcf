/*
 * Shows a paged grid of gallery items on a VR list panel and turns taps on them into navigation.
 * onStart resets state, wires the panel's buttons and pager adapter in setupChannels, and builds
 * three reusable row groups. It then asks the scene data's scene object to load items through
 * loadCallback. When items arrive, loadCallback stores them on the UI thread, binds the caption
 * rows to the inner adapter and releases the pager, so each page fills its slots from items,
 * optionally starting with an add tile. Paging from buttons or pointer events writes the page
 * number into the scene data's flags, which getState returns.
 */
package cnvr.obronex.imageviewer.lihai.flow.pocket;

import android.util.Log;

import cn.obronex.api.image.VariantImage;
import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.download.Progressive;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.scene.node.OverlayGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageLoader;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudVideoItemScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalPhotoFolderScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalPhotoScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalVideoFolderScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalVideoScene;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.ImageSourceFactory;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.group.PieceGroup;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;
import vr.obronex.runscene.image.ImageSource;

import java.util.List;

/**
 * createPage builds pages only once activeAdapter is set, which first happens in onLoaded; until
 * then it returns null.
 */
public class GalleryPage extends PageScene<GalleryPageData> {
    /**
     * Null from onStart until the first load result arrives; the pager's createPage delegates to
     * it.
     */
    private PageAdapter activeAdapter;
    /**
     * Visibility given to every item's image panel in getPage; reset to false at the end of
     * onStart.
     */
    private boolean checked = false;
    /**
     * Slots per page; bindRows replaces the 12 with the slot count of the first bound row, and
     * both getPage and getCount divide by it.
     */
    private int pageSize = 12;
    /**
     * Three groups of each kind are built once in onStart and reused: getPage picks groups[index %
     * 3], so pages 0, 3 and 6 share one group and its contents are rewritten whenever a page is
     * created.
     */
    private PageGroup[] imageRows = new PageGroup[3];
    private PageGroup[] captionRows = new PageGroup[3];
    private PageGroup[] footerRows = new PageGroup[3];

    /**
     * True when the first slot of page 0 is the add tile; onLoaded sets it only for local photo or
     * video folder scenes, and it shifts every item position down by one.
     */
    private boolean hasHeaderItem = true;
    /**
     * Inner page source: bindRows hands it the row groups, and getPage fills one of them for a
     * page index.
     */
    interface PageAdapter {
        PageBase getPage(int index);
        void bindRows(PageGroup[] rows);
    }
    private PageAdapter pagerAdapter=new PageAdapter() {

        private PageGroup[] groups;

        @Override
        public PageBase getPage(int index) {
            PageGroup group = groups[index % 3];
            if (items != null) {
                NodeGroup eye = null;
                // count is the item position of the page's first slot. For example, with pageSize
                // 12 and the add tile, page 0 starts at -1 (the tile) and shows items 0 to 10, and
                // page 1 starts at 11 and shows items 11 to 22.
                int count = pageSize * index;
                // the first slot of the first page is taken by the "add" tile
                if (hasHeaderItem) {
                    count -= 1;
                }
                int pos = count;

                for (NodeGroup item : group.getItems()) {
                    // pos is -1 only in the first slot of page 0 when the add tile is on, and
                    // groups[0] is the PieceGroup built in onStart. The slot's own node is hidden
                    // and the group's extra node is shown as the tile instead.
                    if (pos == -1 && group instanceof PieceGroup) {
                        item.setActive(false);

                        eye = ((PieceGroup) group).getGroup();
                        SceneBinder.attachTexture(eye.getFrame(), "mo/image/btn_eye.png");
                        eye.setActive(true);

                        // The tile's image and tap listener depend on the scene type: video
                        // folders get the local video picker, and every other scene gets the local
                        // photo picker.
                        if (getScene().getSceneData().getLihaiScene() instanceof LocalVideoFolderScene) {
                            eye.getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/video_add.png"), 0);
                            eye.dispatchEvent(addVideoListener);
                        } else {
                            eye.getPanel().load(getRunScene(), ImageSource.fromAsset("mo/image/local_add.png"), 0);
                            eye.dispatchEvent(addLocalListener);
                        }
                    } else {
                        if (pos < items.size()) {
                            // On any page that does not carry the add tile, the PieceGroup's tile
                            // node is hidden, so a reused groups[0] does not keep showing it on
                            // page 3 or 6.
                            if (index != 0 || !hasHeaderItem) {
                                if (group instanceof PieceGroup) {
                                    ((PieceGroup) group).getGroup().setActive(false);
                                }
                            }
                            SceneBinder.attachTexture(item.getFrame(), "mo/image/btn_eye.png");
                            item.dispatchEvent(itemClickListener);
                            // The position is stored on the node so that itemClickListener can
                            // look the entry up in items.
                            item.setIndex(pos);

                            ImageSprite panel = item.getPanel();
                            panel.setVisible(checked);

                            String title = null;
                            // Types are matched in order. LocalPhoto and LocalVideo load from
                            // their URI's file path (source type 0 for photos, 4 for videos), and
                            // a String is used as the path itself. PhotoItem, bare or wrapped in
                            // HistoryTimeStampData, goes through ImageSourceFactory. Any other
                            // type leaves the panel unloaded and the title null.
                            Object o = items.get(pos);
                            if (o instanceof LocalPhoto) {
                                panel.load(getRunScene(), new ImageSource(0, ((LocalPhoto) o).getImage().getUri().getPath()), 0);
                                title = ((LocalPhoto) o).getTitle();
                            } else if (o instanceof LocalVideo) {
                                panel.load(getRunScene(), new ImageSource(4, ((LocalVideo) o).getVideo().getUri().getPath()), 0);
                                title = ((LocalVideo) o).getTitle();
                            } else if (o instanceof String) {
                                panel.load(getRunScene(), new ImageSource(0, (String) o), 0);
                                title = o.toString();
                            } else if (o instanceof HistoryTimeStampData) {
                                PhotoItem image = ((HistoryTimeStampData) o).getData();
                                Progressive source;
                                // A Picture whose image is a VariantImage loads its thumbnail;
                                // every other item is loaded from the item itself.
                                if (image instanceof Picture && image.getImage() instanceof VariantImage) {
                                    Picture pic = (Picture) image;
                                    source = ImageSourceFactory.create(pic.getThumbnail());
                                } else {
                                    source = ImageSourceFactory.createFromItem(image);
                                }

                                panel.load(source, 1, 0);
                                title = ((HistoryTimeStampData) o).getData().getTitle();
                            } else if (o instanceof PhotoItem) {
                                PhotoItem image = (PhotoItem) o;
                                Progressive source;
                                if (image instanceof Picture && image.getImage() instanceof VariantImage) {
                                    Picture pic = (Picture) image;
                                    source = ImageSourceFactory.create(pic.getThumbnail());
                                } else {
                                    source = ImageSourceFactory.createFromItem(image);
                                }

                                panel.load(source, 1, 0);
                                title = ((PhotoItem) o).getTitle();
                            }

                            // Only overlay nodes can show the title text.
                            if (item instanceof OverlayGroup) {
                                ((OverlayGroup) item).getOverlay().drawText(getRunScene(), title);
                            }
                            SceneBinder.attachTexture(item.getFrame(), "mo/image/btn_eye.png");
                            item.setActive(true);
                        } else {
                            // Slots past the last item are hidden, so the final page may be partly
                            // empty.
                            item.setActive(false);
                        }
                    }
                    // pos advances once per slot, including the add tile and hidden slots.
                    pos++;
                }

                Logger.debug("加载 " + pos);
                group.flash();
            }

            return group;
        }

        @Override
        public void bindRows(PageGroup[] rows) {
            groups = rows;
            // Page offsets in getPage use this slot count of rows[0] for every row.
            pageSize = rows[0].getItemCount();
        }
    };

    private List items;
    /**
     * Reads the position that getPage stored on the tapped node's group and opens that entry of
     * items with the current scene data. Taps on nodes without a group are ignored.
     */
    private final Pickable.PickListener itemClickListener = new TapCallback() {
        @Override
        public void onTriggered(Pickable v, int code) {
            if (v instanceof GroupProvider) {
                NodeGroup row = ((GroupProvider) v).getGroup();
                if (row == null) {
                    return;
                }
                int flag = row.getIndex();

                Logger.debug("点击：" + flag);

                Object o= items.get(flag);
                VrPageNavigator.openObject(getRunScene(),flag,o,null,getScene().getSceneData());
            }
        }
    };

    /**
     * Opens a new flow scene with the local photo picker; the new scene data's onEnter receives
     * the current scene data before the switch.
     */
    private Pickable.PickListener addLocalListener=new TapCallback() {
        @Override
        public void onTriggered(Pickable v, int code) {
            FlowSceneData sceneData=new FlowSceneData("VR_page_pocket_Add");
            sceneData.onEnter(getScene().getSceneData());
            sceneData.setListener(new LocalPhotoScene(getRunScene().getContext()));
            SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
        }
    };

    /**
     * Same as addLocalListener, but with the local video picker scene.
     */
    private Pickable.PickListener addVideoListener=new TapCallback() {
        @Override
        public void onTriggered(Pickable v, int code) {
            FlowSceneData sceneData=new FlowSceneData("VR_page_pocket_Add");
            sceneData.onEnter(getScene().getSceneData());
            sceneData.setListener(new LocalVideoScene(getRunScene().getContext()));
            SceneStack.getInstance().switchToScene(getRunScene(), sceneData);
        }
    };

    /**
     * Cleared when a load starts; after a load it is true while the source reports the list as
     * incomplete.
     */
    private boolean hasMore;
    private LoadListener<List<Object>> loadCallback= new LoadListener<List<Object>>() {

        @Override
        public void onStart() {
            hasMore = false;
        }

        @Override
        public void onLoaded(final List<Object> items, final boolean completed) {
            // Every field is updated inside one posted UI runnable, so pages built after it see
            // items, the adapter and hasHeaderItem together.
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    GalleryPage.this.items = items;
                    hasMore = !completed;

                    activeAdapter = pagerAdapter;
                    // Binding resets pageSize to the caption rows' slot count before the pager is
                    // released.
                    pagerAdapter.bindRows(captionRows);
                    hasHeaderItem = getScene().getSceneData().getLihaiScene() instanceof LocalPhotoFolderScene || getScene().getSceneData().getLihaiScene() instanceof LocalVideoFolderScene;
                    // Called last, after items, the adapter and the header flag are set, so that
                    // whatever it rebuilds uses the new values.
                    ImageViewerScene.getSceneController().listPanelPiece.getGroup().releaseAll(getRunScene());
                }
            });
        }
    };

    GalleryPage(GalleryPageData pageData) {
        super(pageData);
    }

    /**
     * Extra objects 0 to 4 of the list panel become the menu, previous, viewpoint, back and next
     * buttons. Previous and next call onPointerEvent with ids 13 and 14, so buttons and pointer
     * input share one paging path.
     */
    private void setupChannels() {
        final ObjectGroupScene objectScene = ImageViewerScene.getSceneController().listPanelPiece;
        SceneBinder.attachModel((Chartlet) objectScene.getExtraObjs().get(0), "mo/image/btn_flow_menu.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable v, int code) {
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });

        SceneBinder.attachModel((Chartlet) objectScene.getExtraObjs().get(1), "mo/image/btn_flow_front.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable v, int code) {
                onPointerEvent(0, 13, true);
            }
        });

        SceneBinder.attachModel((Chartlet) objectScene.getExtraObjs().get(2), "mo/image/3dtemp/homepage_viewpoint.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable v, int code) {
                ComponentRegistry.startScheduler().switchState(0, true, false);
            }
        });

        SceneBinder.attachModel((Chartlet) objectScene.getExtraObjs().get(3), "mo/image/btn_flow_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable v, int code) {
                onDetach(getRunScene());
            }
        });

        SceneBinder.attachModel((Chartlet) objectScene.getExtraObjs().get(4), "mo/image/btn_flow_next.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable v, int code) {
                onPointerEvent(0, 14, true);
            }
        });

        final PageLoader.PageListener pageListener = new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int i) {

            }

            @Override
            public void onAnimationEnd() {
                objectScene.flash();
            }
        };

        objectScene.getGroup().setListener(pageListener);
        // getCount returns 0 while items is null, and createPage returns null until onLoaded sets
        // activeAdapter.
        objectScene.getGroup().setAdapter(new cn.obronex.vr.pager.PageAdapter() {

            @Override
            public int getCount() {
                // Slots (items plus the add tile, if any) divided by pageSize, rounded up, at least
                // 1. With 0 items there is 1 page, so the add tile still shows; with 30 items and
                // pageSize 12 there are 3 pages.
                if (items == null) {
                    return 0;
                }
                int slots = hasHeaderItem ? items.size() + 1 : items.size();
                return Math.max(1, (slots + pageSize - 1) / pageSize);
            }

            @Override
            public Object createPage(PageLoader loader, int pos) {
                Logger.error("instantiateItem" + pos);
                return activeAdapter == null ? null : activeAdapter.getPage(pos);
            }

            @Override
            public void destroyPage(PageLoader loader, int pos, Object object) {
                Logger.error("destroyItem");
            }
        });
        // Each onStart sets the pager back to page 0 and then calls releaseAll.
        objectScene.setRender(true);
        objectScene.getGroup().setPage(0);
        objectScene.getGroup().releaseAll(getRunScene());
    }

    @Override
    public void onModeChanged(int userInfo) {

    }

    @Override
    public void onPointerEvent(int channelType, int channelId, boolean userInfo) {
        // Only channel type 0 with ids 13 (previous) and 14 (next) is handled, and only once the
        // panel reports its load complete; all other input is ignored.
        ObjectGroupScene objectScene = ImageViewerScene.getSceneController().listPanelPiece;
        switch (channelType) {
            case 0:
                switch (channelId) {
                    // previous page
                    case 13:
                        Log.e("lihai", "上一页");
                        if (objectScene.isLoadComplete()) {
                            int page = objectScene.getGroup().getPage();
                            // On page 0 the page stays at 0, but that number is still written to
                            // the flags.
                            if (page > 0) {
                                page -= 1;
                                objectScene.getGroup().setPage(page);
                            }
                            FlowSceneData sceneData = getScene().getSceneData();
                            sceneData.setFlags(page);
                        }
                        break;
                    // next page
                    case 14:
                        Log.e("lihai", "下一页");
                        if (objectScene.isLoadComplete()) {
                            PageLoader<PageBase> group = objectScene.getGroup();
                            int count = group.getAdapter().getCount();
                            int page = group.getPage() + 1;
                            // Past the last page the page is clamped and state 12 is switched on
                            // the scene handler. For example, with 3 pages, next on page 2 stays
                            // on page 2.
                            if (page >= count) {
                                page = count - 1;
                                ComponentRegistry.getSceneHandler().switchState(12, true, true);
                            }
                            // With 0 pages, count - 1 is -1, so no page is set and nothing is
                            // stored.
                            if (page < 0) {
                                break;
                            }
                            objectScene.getGroup().setPage(page);
                            // The flags hold a page number here, while GalleryPageData.onPause
                            // writes a first-item position into the same flags.
                            FlowSceneData sceneData = getScene().getSceneData();
                            sceneData.setFlags(page);
                        }
                        break;
                }

                break;
        }

    }

    @Override
    public void setRunScene(SceneHost host) {
        super.setRunScene(host);
    }

    @Override
    public int getState() {
        // Returns the flags kept in the scene data: the last page number set by paging, or the
        // first-item position saved on pause.
        FlowSceneData sceneData = getScene().getSceneData();
        return sceneData.getFlags();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Items and the adapter are cleared, so the pager shows no pages until the new load
        // finishes.
        items = null;
        activeAdapter = null;
        setupChannels();

        // Rows are built only the first time. Index 0 wraps the shared templates in PieceGroup,
        // which is the only group type with an add tile node; indexes 1 and 2 are prepared copies.
        if (imageRows[0] == null) {
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    imageRows[i] = new PieceGroup(ImageViewerScene.getFuzzyShaderHolder().album);
                    captionRows[i] = new PieceGroup(ImageViewerScene.getFuzzyShaderHolder().localOverview);
                } else {
                    imageRows[i] = ImageViewerScene.getFuzzyShaderHolder().album.copy();
                    imageRows[i].prepare(getRunScene());
                    captionRows[i] = ImageViewerScene.getFuzzyShaderHolder().localOverview.copy();
                    captionRows[i].prepare(getRunScene());
                }

                footerRows[i] = ImageViewerScene.getFuzzyShaderHolder().albumButtonPic.copy();
                footerRows[i].prepare(getRunScene());
            }
        }

        // When the scene data has no scene object, a cloud video item scene is set as its listener
        // before loading.
        if (getScene().getSceneData() == null || getScene().getSceneData().getLihaiScene() == null) {
            Logger.error("SceneData 为空");
            getScene().getSceneData().setListener(new CloudVideoItemScene(getRunScene().getContext()));
        }

        // Loading starts only after the rows and the pager exist; its results arrive in
        // loadCallback.
        getScene().getSceneData().getLihaiScene().enter(getScene().getSceneData(), (LoadListener) loadCallback);
        checked = false;
    }

    @Override
    public void onTrack() {

    }
}
