/*
 * Shows a paged grid of channel icons in the shared list panel, and opens a channel's section when
 * its icon is tapped. On start it binds the panel's menu, home and back buttons, installs a pager
 * adapter, and prepares three page groups copied from a template. It then asks the data source for
 * the channel list on an io thread. When the list arrives it is stored in channelData on the UI
 * thread and the pager is rebuilt, so buildPage fills pooled pages from that shared list; until
 * then getCount is 0 and buildPage returns null.
 */
package cnvr.obronex.imageviewer.lihai.f.channel;

import android.util.Log;

import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.ChannelItem;
import cn.obronex.imageviewer.data2.ValueCallback2;
import cn.obronex.imageviewer.h.remote.HomeDataSource;
import cn.obronex.imageviewer.h.remote.HomeDataSourceImpl;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.download.DownloadTaskImpl;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene.panel.ObjectGroupScene;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import vr.obronex.runscene.image.ImageSource;

import java.util.List;

class ChannelScene extends PageScene<ChannelSceneHost> {
    @Override
    public int getState() {
        // The state is 0 on every call; this scene keeps no page number.
        return 0;
    }

    /**
     * Created in setRunScene from the run scene's context, and read in onStart, so setRunScene has
     * to run first.
     */
    private HomeDataSource loader;
    /**
     * Three reusable page groups, created in onStart; pager position p uses slot p % 3, so
     * positions 1 and 4 share one group.
     */
    private PageGroup[] pagePool = new PageGroup[3];
    /**
     * Icons per page; both buildPage and getCount divide the list by it.
     */
    private int pageSize = 12;

    @Override
    public void setRunScene(SceneHost sceneHost) {
        super.setRunScene(sceneHost);
        loader = new HomeDataSourceImpl(getRunScene().getContext());
    }

    /**
     * Stays null until the first channel list arrives; the adapter and the tap handler both read
     * it.
     */
    private ChannelData channelData;

    /**
     * Takes the panel's first three extra objects by position as menu, home and back buttons, so
     * the panel must hold at least three Chartlets in that order. It then installs the page
     * listener and adapter and shows page 0.
     */
    private void setupChannels() {
        final ObjectGroupScene iconGroup = ImageViewerScene.getSceneController().listPanelPiece;
        final Chartlet menu = (Chartlet) iconGroup.getExtraObjs().get(0);
        menu.load(getRunScene(), ImageSource.fromAsset("mo/image/btn_flow_menu.png"), 0);
        menu.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });

        final Chartlet home = (Chartlet) iconGroup.getExtraObjs().get(1);
        home.load(getRunScene(), ImageSource.fromAsset("mo/image/3dtemp/homepage_viewpoint.png"), 0);
        home.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {
                ComponentRegistry.startScheduler().switchState(0, true, false);
            }
        });

        final Chartlet back = (Chartlet) iconGroup.getExtraObjs().get(2);
        back.load(getRunScene(), new ImageSource(1, "mo/image/btn_flow_back.png"), 0);
        back.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {
                onDetach(getRunScene());
            }
        });
        final ObjectGroupScene finalIconGroup = iconGroup;
        iconGroup.getGroup().setListener(new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int position) {
            }

            @Override
            public void onAnimationEnd() {
                // Refreshes the panel each time a page-turn animation ends.
                finalIconGroup.flash();
            }
        });
        final Pickable.PickListener tapCallback = new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int id) {

                // buildPage set the group index to the item's position in the list, so it picks
                // the tapped channel directly.
                int index = ((GroupProvider) pickable).getGroup().getIndex();

                ChannelItem channelItem = channelData.getChannelItems().get(index);
                String section = channelItem.getSection();
                VrPageNavigator.openChannel(getRunScene(), section);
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
                // With no data, no page is built; this also keeps the loop away from pagePool,
                // which onStart fills only after setupChannels has run.
                if (channelData == null) {
                    return null;
                }

                List<ChannelItem> data = channelData.getChannelItems();

                // First item index on this page; for example, position 2 starts at item 24.
                int beginSize = position * pageSize;

                PageGroup page = pagePool[position % 3];

                List<NodeGroup> items = page.getItems();
                int iconIndex = beginSize;
                // Each cell takes the next item index. With 30 items and 12 cells, page 2 shows
                // items 24 to 29 and hides the six cells after them.
                for (NodeGroup item : items) {
                    if (iconIndex < data.size()) {
                        item.setIndex(iconIndex);
                        // Gives the cell the shared tap handler, which turns the cell's index back
                        // into a channel.
                        item.dispatchEvent(tapCallback);
                        item.setIndex(iconIndex);
                        SceneBinder.attachTexture(item.getFrame(), "mo/image/btn_eye.png");
                        // The frame gets a fixed eye texture, while the cell's panel loads the
                        // item's big VR icon through a download task.
                        item.getPanel().load(new DownloadTaskImpl(data.get(iconIndex).getIconVRBig()), 1, 0);
                        item.setActive(true);
                    } else {
                        // Cells past the end of the list are hidden, so a pooled page that was
                        // used before shows no leftover icons.
                        item.setActive(false);
                    }
                    iconIndex++;
                }

                return page;
            }

            @Override
            public void destroyPage(PageLoader pageLoader, int i, Object o) {
                releasePage(pageLoader, i, (PageBase) o);
            }

            @Override
            public int getCount() {
                // One page per started group of 12 items. For example, 30 items give 3 pages,
                // and an empty list gives 1 page with all cells hidden.
                return channelData == null ? 0 : (channelData.getChannelItems().size() - 1) / pageSize + 1;
            }
        });

        // Shows the panel, returns to the first page and rebuilds every page from whatever data is
        // current.
        iconGroup.setRender(true);
        iconGroup.getGroup().setPage(0);
        iconGroup.getGroup().releaseAll(getRunScene());
    }

    /**
     * Receives the channel list, or the load error, from the subscription in onStart.
     */
    private ValueCallback2<ChannelData> channelListener = new ValueCallback2<ChannelData>() {
        @Override
        public void onValue(final ChannelData value) {
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {

                    // The data is stored before releaseAll, so the rebuilt pages and getCount read
                    // the new list.
                    channelData = value;
                    final ObjectGroupScene iconGroup = ImageViewerScene.getSceneController().listPanelPiece;
                    iconGroup.getGroup().releaseAll(getRunScene());
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            Logger.error("channel list load failed: " + e);
        }
    };

    @Override
    public void onStart() {
        super.onStart();


        // setupChannels runs on every start, so the buttons and the adapter are bound again each
        // time.
        setupChannels();


        // The pool is built on the first start only and then kept; each template copy is prepared
        // against the run scene before use.
        if (pagePool[0] == null) {
            pagePool[0] = ImageViewerScene.getFuzzyShaderHolder().channelIndex.copy();
            pagePool[1] = ImageViewerScene.getFuzzyShaderHolder().channelIndex.copy();
            pagePool[2] = ImageViewerScene.getFuzzyShaderHolder().channelIndex.copy();

            pagePool[0].prepare(getRunScene());
            pagePool[1].prepare(getRunScene());
            pagePool[2].prepare(getRunScene());
        }

        // The list is fetched on an io thread and delivered on the main thread; each value and
        // each error is passed on to channelListener.
        loader.getChannels().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ChannelData>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                channelListener.onError(throwable);
            }

            @Override
            public void onNext(ChannelData channelData) {
                channelListener.onValue(channelData);
            }
        });
    }

    @Override
    public void onTrack() {

    }

    /**
     * Code 0 with key 13 or 14 only logs a previous or next page request; the pager is not moved
     * here.
     */
    @Override
    public void onPointerEvent(int code, int keyEvent, boolean isConsumer) {

        switch (code) {
            case 0:
                switch (keyEvent) {
                    case 13:
                        Log.e("lihai", "上一页");
                        break;
                    case 14:
                        Log.e("lihai", "下一页");
                        break;
                }
        }
    }

    @Override
    public void onModeChanged(int touchKind) {

    }

    ChannelScene(ChannelSceneHost host) {
        super(host);
    }
}
