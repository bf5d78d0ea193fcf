/*
 * Shows a paged grid of photos in the shared list panel and loads more photos as the user pages
 * forward. onStart binds five panel buttons, installs a pager adapter over three pooled page
 * groups, takes the page size from the page layout, and asks the scene data's source for the first
 * list. Two load listeners replace items on the UI thread and rebuild the pager. The next-page
 * handler asks for more through pageListener near the end of the list. The current page is written
 * back to the scene data, and getState reports it.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import android.util.Log;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;
import cnvr.obronex.imageviewer.lihai.scene3.ImageListBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;

import java.util.List;

class GalleryScene extends PageScene<GalleryHost> {
    @Override
    public int getState() {
        // Reports the page that onPointerEvent last stored in the scene data.
        return getScene().getSceneData().getPage();
    }

    private PageGroup[] pagePool = new PageGroup[3];
    /**
     * Set true by each listener's onStart, and set to !haveMore when a list arrives. The next-page
     * handler asks for more only while it is true, and clears it when it does.
     */
    private boolean loading;
    /**
     * Null until the first load, and null again after refreshFrame or onTrack; while it is null,
     * getCount is 0.
     */
    private List<PhotoItem> items;

    /**
     * onStart replaces this with the layout's cell count, so 12 holds only until then.
     */
    private int pageSize = 12;

    /**
     * Takes the panel's first five extra objects as the menu, previous, home, back and next
     * buttons, in that order. Previous and next call onPointerEvent with keys 13 and 14, so the
     * buttons and key input share one paging path.
     */
    private void setupChannels() {

        final ObjectGroupScene iconGroup = ImageViewerScene.getSceneController().listPanelPiece;
        SceneBinder.attachModel((Chartlet) iconGroup.getExtraObjs().get(0), "mo/image/btn_flow_menu.png")
                .setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });

        SceneBinder.attachModel((Chartlet) iconGroup.getExtraObjs().get(1), "mo/image/btn_flow_front.png")
                .setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {
                onPointerEvent(0, 13, true);
            }
        });

        SceneBinder.attachModel((Chartlet) iconGroup.getExtraObjs().get(2), "mo/image/3dtemp/homepage_viewpoint.png")
                .setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {
                ComponentRegistry.startScheduler().switchState(0, true, false);
            }
        });

        SceneBinder.attachModel((Chartlet) iconGroup.getExtraObjs().get(3), "mo/image/btn_flow_back.png")
                .setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {
                onDetach(getRunScene());
            }
        });

        SceneBinder.attachModel((Chartlet) iconGroup.getExtraObjs().get(4), "mo/image/btn_flow_next.png")
                .setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {
                onPointerEvent(0, 14, true);
            }
        });
        final ObjectGroupScene finalIconGroup = iconGroup;
        iconGroup.getGroup().setListener(new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int position) {
            }

            @Override
            public void onAnimationEnd() {
                finalIconGroup.flash();
            }
        });
        final TapCallback tapCallback = new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {

                // Only pickables that expose a group carry a photo index. Other picks are ignored,
                // and so are taps made before the list has loaded.
                if (!(pickable instanceof GroupProvider)) {
                    return;
                }
                NodeGroup sourceGroupObj = ((GroupProvider) pickable).getGroup();

                if (sourceGroupObj == null || items == null) {
                    return;
                }
                int index1 = sourceGroupObj.getIndex();

                Logger.debug("点击：" + index1);

                // The index goes straight into items, so it has to be the photo's position in the
                // current list.
                VrPageNavigator.openObjectWithTitle(getRunScene(), index1, items.get(index1), getScene().getSceneData().getTitle(), getScene().getSceneData());

            }
        };
        iconGroup.getGroup().setAdapter(new PageAdapter() {

            @Override
            public Object createPage(PageLoader panel, final int position) {
                return buildPage(panel, position);
            }

            public void releasePage(PageLoader childPanel, int position, PageBase item) {
                Logger.error("destroyItem");
            }

            public PageBase buildPage(PageLoader panel, int position) {
                Logger.error("instantiateItem" + position);
                // No page is built without photos; this also keeps the code from reading pagePool,
                // which onStart fills only after setupChannels has run.
                if (items == null) {
                    return null;
                }

                int beginSize = position * pageSize;
                // Pages three positions apart share one pooled group; for example, positions 0 and
                // 3 both use pagePool[0].
                PageGroup page = pagePool[position % 3];
                List<NodeGroup> cells = page.getItems();

                // Binds the cells from item beginSize onward, with the shared tap handler and a
                // layout chosen from the scene data.
                ImageListBinder.bindItems(GalleryScene.this, items, cells, beginSize, tapCallback,
                        GameConfig.getLayoutFor(getScene().getSceneData()));

                return page;
            }

            @Override
            public void destroyPage(PageLoader pageLoader, int i, Object o) {
                releasePage(pageLoader, i, (PageBase) o);
            }

            @Override
            public int getCount() {
                // For example, 30 photos give 3 pages and 24 give 2; an empty list gives 1.
                return items == null ? 0 : Math.max(1, (items.size() + pageSize - 1) / pageSize);
            }
        });

        // Shows the panel, returns to page 0 and rebuilds every page from the current items.
        iconGroup.setRender(true);
        iconGroup.getGroup().setPage(0);
        iconGroup.getGroup().releaseAll(getRunScene());
    }

    @Override
    public void onStart() {
        super.onStart();

        setupChannels();
        // This check only logs, because getSceneData creates an empty state instead of returning
        // null.
        if (getScene().getSceneData() == null) {
            Logger.error("SceneData 为空");
        }
        // The pool is created once and kept across restarts.
        if (pagePool[0] == null) {
            pagePool[0] = ImageViewerScene.getFuzzyShaderHolder().verticalNoTitle.copy();
            pagePool[1] = ImageViewerScene.getFuzzyShaderHolder().verticalNoTitle.copy();
            pagePool[2] = ImageViewerScene.getFuzzyShaderHolder().verticalNoTitle.copy();

            pagePool[0].prepare(getRunScene());
            pagePool[1].prepare(getRunScene());
            pagePool[2].prepare(getRunScene());
        }

        // Read after the pool exists, so paging matches the cell count of one page group. It must
        // come before the load below, because that load's listener rebuilds the pager.
        pageSize = pagePool[0].getItemCount();

        // The first result arrives through firstPageListener.
        getScene().getSceneData().getLihaiScene().enter(getScene().getSceneData(), (LoadListener) firstPageListener);
    }

    private LoadListener<List<PhotoItem>> firstPageListener = new LoadListener<List<PhotoItem>>() {

        @Override
        public void onStart() {
            loading = true;
        }

        @Override
        public void onLoaded(final List<PhotoItem> value, final boolean haveMore) {


            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    // The first list replaces items, and every page is rebuilt from it.
                    items = value;

                    final ObjectGroupScene iconGroup = ImageViewerScene.getSceneController().listPanelPiece;
                    iconGroup.getGroup().releaseAll(getRunScene());
                    loading = !haveMore;
                }
            });
        }
    };

    private LoadListener<List<PhotoItem>> pageListener = new LoadListener<List<PhotoItem>>() {

        @Override
        public void onStart() {
            loading = true;
        }

        @Override
        public void onLoaded(final List<PhotoItem> value, final boolean haveMore) {

            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    // Size of the previous list, read before it is replaced. It is 0 once
                    // refreshFrame or onTrack has cleared items.
                    int size = items == null ? 0 : items.size();
                    items = value;
                    loading = !haveMore;
                    PageLoader<PageBase> group = ImageViewerScene.getSceneController().listPanelPiece.getGroup();

                    // rebuild the pages depending on where the current page lies in the previous list
                    int currentPage = group.getPage();
                    // count equals currentPage * pageSize - 1. With pageSize 12 and page 2 it is
                    // 23: a previous size of 36 or more releases the pages after page 2, a size
                    // below 23 releases those after page 1, and sizes from 23 to 35 rebuild
                    // everything.
                    int count = (currentPage - 1) * pageSize + pageSize - 1;
                    if (size - pageSize > count) {
                        group.releaseAfter(getRunScene(), currentPage);
                    } else if (count > size) {
                        group.releaseAfter(getRunScene(), currentPage - 1);
                    } else {
                        group.releaseAll(getRunScene());
                    }
                }
            });

        }
    };


    @Override
    public void refreshFrame() {
        super.refreshFrame();
        // Dropping the list makes getCount 0, and the next pageListener result is then compared
        // against a previous size of 0.
        items = null;
    }

    @Override
    public void onPointerEvent(int code, int keyEvent, boolean isConsumer) {
        final ObjectGroupScene iconGroup = ImageViewerScene.getSceneController().listPanelPiece;
        switch (code) {
            case 0:
                switch (keyEvent) {
                    case 13:
                        Log.e("lihai", "上一页");
                        // Paging happens only once the panel reports that its load is complete;
                        // until then the key is ignored.
                        if (iconGroup.isLoadComplete()) {

                            int currentPage = iconGroup.getGroup().getPage();

                            if (currentPage > 0) {
                                currentPage = currentPage - 1;
                                iconGroup.getGroup().setPage(currentPage);
                            }
                            // The page is stored even on page 0, where it does not change.
                            getScene().getSceneData().setPage(currentPage);

                        }
                        break;
                    case 14:
                        Log.e("lihai", "下一页");
                        if (iconGroup.isLoadComplete()) {


                            PageLoader<PageBase> group = iconGroup.getGroup();

                            int adapterCount = group.getAdapter().getCount();

                            // Target page. For example, on page 3 of 5 it is 4, which is at least
                            // 5 - 4, so a request is made while loading is true.
                            int currentPage = group.getPage() + 1;
                            boolean requested = false;
                            // The request goes through exit with pageListener. Setting requested
                            // keeps this same key press from also switching state below.
                            if (currentPage >= adapterCount - 4 && loading) {
                                getScene().getSceneData().getLihaiScene().exit(getScene().getSceneData(), (LoadListener) pageListener);
                                loading = false;
                                requested = true;
                            }
                            // A target past the last page is clamped to that page. Only when this
                            // press made no request and loading is false does it switch to state
                            // 12.
                            if (currentPage >= adapterCount) {
                                currentPage = adapterCount - 1;
                                if (!loading && !requested) {
                                    ComponentRegistry.getSceneHandler().switchState(12, true, true);
                                }
                            }
                            // An empty adapter clamps the target to -1, and the key then does
                            // nothing.
                            if (currentPage < 0) {
                                break;
                            }

                            Logger.error("页码" + currentPage);
                            iconGroup.getGroup().setPage(currentPage);
                            getScene().getSceneData().setPage(currentPage);
                        }

                        break;
                }
                break;
        }
    }


    GalleryScene(GalleryHost host) {
        super(host);
    }


    @Override
    public void onTrack() {
        // Clearing items makes getCount 0, and both the tap handler and buildPage ignore input
        // until a new list arrives.
        items = null;
    }

    @Override
    public void setRunScene(SceneHost sceneHost) {
        super.setRunScene(sceneHost);
    }

}
