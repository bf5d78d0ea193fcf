/*
 * Drives a paged channel gallery on the shared indexPartPiece. onStart makes three reusable page
 * groups once, wires the five flow buttons and a pager adapter, then fetches tabs on an IO thread.
 * On the main thread each tab becomes a (name, ContentLoader) pair, handed to a
 * ChannelListCallback. Unless cancelled, that callback stores the list, labels the channel buttons
 * and selects the page named after the current weekday. The adapter maps pages onto the three
 * groups by position modulo 3 and binds loaded items only near the current page. channelPages and
 * pageCount are shared by all callbacks, and refreshFrame clears them and cancels pending work.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import android.util.Log;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.app.modules.ContentSource;
import cn.obronex.imageviewer.data2.PairCallback;
import cn.obronex.imageviewer.data2.ValueCallback2;
import cn.obronex.imageviewer.tabs.DefaultTabSource;
import cn.obronex.imageviewer.banner.CategoriesResponse;
import cn.obronex.imageviewer.banner.CategoryIndex;
import cn.obronex.imageviewer.config.FormatUtils;

import cn.obronex.storage.Logger;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import cnvr.obronex.imageviewer.lihai.scene3.ImageListBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;

import cnvr.obronex.imageviewer.lihai.render.SceneBinder;

import cnvr.obronex.imageviewer.lihai.d.pages.ImagePiece;

import vr.obronex.runscene.image.ImageSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FlowPageScene extends PageScene<FlowSceneController> {
    /**
     * Mirrors channelPages.size(). It is the adapter's page count and the limit for which labels
     * render, and it is reset to 0 in refreshFrame.
     */
    int pageCount = 0;
    /**
     * Number of reusable page groups, enough for the current page and one neighbour on each side;
     * page 4 uses group 4 % 3 = 1.
     */
    private final int pageSize = 3;
    /**
     * Ordered title and loader pairs, null until tabs arrive and again after refreshFrame or
     * onTrack, so every reader checks for null.
     */
    private List<Pair<String, ContentLoader>> channelPages;
    /**
     * Set in onSubscribe so refreshFrame can stop a tab request still in flight.
     */
    Disposable subscription;

    /**
     * Callback for the latest tab request; earlier ones are flagged cancelled so a late response
     * from a previous onStart cannot overwrite the list.
     */
    private ChannelListCallback pageLoader;
    // page groups recycled across the pager's pages
    private PageGroup[] itemViews = new PageGroup[pageSize];

    FlowPageScene(FlowSceneController controller) {
        super(controller);
    }

    /**
     * Must run after channelPages and pageCount are set. Labels below pageCount get a title,
     * background and tap listener, and the rest are hidden.
     */
    private void setupChannels() {
        final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
        TapCallback tapListener = new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int idx) {
                List<ImageLabel> labels = piece.getLabels();
                // The label's position in the list is the page it selects; -1 means the tapped
                // object is not one of the labels, so the tap is ignored.
                int labelIdx = labels.indexOf(pickable);
                if (labelIdx >= 0) {
                    piece.getPageLoader().setPage(labelIdx);
                }
            }
        };
        int idx = 0;
        for (ImageLabel imageLabel : piece.getLabels()) {
            // With 5 labels and 3 channels, labels 0 to 2 are shown and 3 and 4 are hidden.
            if (idx < pageCount) {
                String title = channelPages.get(idx).first;
                imageLabel.setBackground(ImageSource.fromAsset("mo/image/bg_btn_top.png"));
                imageLabel.loadText(getRunScene(), title);
                imageLabel.setListener(tapListener);
                imageLabel.setRenderable(true);
            } else {
                imageLabel.setRenderable(false);
            }
            idx += 1;
        }
    }

    /**
     * Binds models 0 to 4 of the piece by index, so the piece needs at least five models or get
     * throws. It then installs the page listener and the adapter, and only after that enables
     * rendering.
     */
    private void setupFlowButtons() {
        final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
        SceneBinder.attachModel((Chartlet) piece.getModels().get(0), "mo/image/btn_flow_menu.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int idx) {
                        ImageViewerScene.getModelManager().switchPage(1, false);
                    }
                });


        SceneBinder.attachModel((Chartlet) piece.getModels().get(1), "mo/image/btn_flow_front.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int idx) {
                        // previous page
                        onPointerEvent(0, 13, true);
                    }
                });

        SceneBinder.attachModel((Chartlet) piece.getModels().get(2), "mo/image/3dtemp/homepage_viewpoint.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int idx) {
                        ComponentRegistry.startScheduler().switchState(0, true, false);
                    }
                });


        SceneBinder.attachModel((Chartlet) piece.getModels().get(3), "mo/image/btn_flow_back.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int idx) {
                        // The back button detaches the scene from the run scene instead of
                        // changing the page.
                        onDetach(getRunScene());
                    }
                });

        SceneBinder.attachModel((Chartlet) piece.getModels().get(4), "mo/image/btn_flow_next.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int idx) {
                        // next page
                        onPointerEvent(0, 14, true);
                    }
                });


        // After each page animation, the label of the current page is reversed and disabled so it
        // cannot be tapped again. Other labels within pageCount are reset and enabled, and labels
        // beyond it are hidden.
        piece.getPageLoader().setListener(new PageLoader.PageListener() {
            @Override
            public void onAnimationEnd() {
                piece.flash();

                int page = piece.getPageLoader().getPage();
                int idx = 0;
                for (ImageLabel label : piece.getLabels()) {
                    if (idx < pageCount) {
                        if (page == idx) {
                            label.reverseIndices();
                            label.setEnabled(false);
                        } else {
                            label.resetIndices();
                            label.setEnabled(true);
                        }
                        label.setIndex(0, true);
                        label.setRenderable(true);
                    } else {
                        label.setRenderable(false);
                    }
                    idx += 1;
                }
            }

            @Override
            public void onPageChanged(int index) {
            }
        });
        // getCount reads pageCount live, so the pager sees zero pages until the channel list
        // arrives.
        piece.getPageLoader().setAdapter(new PageAdapter() {

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Object createPage(PageLoader pager, int idx) {
                return instantiateItem(pager, idx);
            }

            // Resets the shared group at position % 3 rather than discarding it; the Object
            // overload below casts and delegates here.
            public void destroyPage(PageLoader pager, int position, PageBase object) {
                Logger.error("destroyItem");
                FlowPageScene.this.itemViews[position % pageSize].reset();
            }

            @Override
            public void destroyPage(PageLoader pager, int idx, Object o) {
                destroyPage(pager, idx, (PageBase) o);
            }

            public PageBase instantiateItem(PageLoader container, int position) {
                Logger.info("instantiateItem" + position);
                // The group is picked before the range check, so a position with no channel data
                // still gets a group, left unfilled.
                PageGroup pageGroup = itemViews[position % pageSize];
                if (channelPages == null || position >= channelPages.size()) {
                    return pageGroup;
                }
                // Since position is below channelPages.size(), and pageCount is set from that same
                // size, this index is simply position.
                Pair<String, ContentLoader> iterator = channelPages.get(position % pageCount);
                ContentLoader loader = iterator.second;
                // Nodes are hidden before loading so items from another page that used this group
                // do not show while the new ones load.
                for (NodeGroup item : pageGroup.getItems()) {
                    item.setActive(false);
                }
                PairCallback<ContentLoader, List<ContentItem>> callback = new PairCallback<ContentLoader, List<ContentItem>>() {
                    @Override
                    public void onResult(ContentLoader contentLoader, List<ContentItem> appItems) {
                        // Dropped if channelPages was cleared meanwhile. The result is bound only
                        // within one page of the current one, because groups are shared by index %
                        // 3. With the current page 5 in group 2, a late result for page 2 would
                        // otherwise overwrite it.
                        if (channelPages != null) {
                            for (int idx = 0; idx < channelPages.size(); idx++) {
                                if (channelPages.get(idx).second.equals(contentLoader)) {
                                    int page = piece.getPageLoader().getPage();
                                    // only bind pages next to the current one
                                    if (idx >= page - 1 && idx <= page + 1) {
                                        List<NodeGroup> groups = itemViews[idx % pageSize].getItems();
                                        ImageListBinder.bindAppItems(FlowPageScene.this, appItems,
                                                0, groups, itemListener, null);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                };

                loader.load(callback);
                return pageGroup;
            }
        });
        piece.setRender(true);
    }

    /**
     * Opens the tapped item. The page comes from the pager and the item index from the tapped
     * node's group, and both are bounds-checked against channelPages and that loader's items
     * before navigating.
     */
    private Pickable.PickListener itemListener = new TapCallback() {
        @Override
        public void onTriggered(Pickable obj, int channelIndex) {
            ImagePiece imagePiece = ImageViewerScene.getSceneController().indexPartPiece;
            int page = imagePiece.getPageLoader().getPage();
            int index = ((GroupProvider) obj).getGroup().getIndex();
            if (channelPages != null && page < channelPages.size()) {
                List<ContentItem> items = channelPages.get(page).second.getItems();
                if (items != null && index < items.size()) {
                    VrPageNavigator.openListItem(getRunScene(), index, items, getTrackingState());
                }
            }
        }
    };

    @Override
    public void onPointerEvent(int event, int action, boolean on) {
        ImagePiece imagePiece = ImageViewerScene.getSceneController().indexPartPiece;

        switch (event) {
            case 0:

                switch (action) {
                    case 14:
                        Log.e("lihai", "下一页");
                        if (imagePiece.isLoadComplete()) {
                            PageLoader<PageBase> piece = imagePiece.getPageLoader();
                            int count = piece.getAdapter().getCount();
                            // Clamped to the last page: with count 4 on page 3, next becomes 4 and
                            // then 3, so the page is set again unchanged. With count 0 it becomes
                            // -1 and returns early.
                            int nextPage = piece.getPage() + 1;
                            if (nextPage >= count) {
                                nextPage = count - 1;
                            }
                            if (nextPage < 0) {
                                return;
                            }
                            imagePiece.getPageLoader().setPage(nextPage);
                            // Records the page in the controller's scene data so it matches the
                            // pager.
                            getScene().getSceneData().setPageIndex(nextPage);
                        }
                        return;
                    case 13:
                        Log.e("lihai", "上一页");
                        if (imagePiece.isLoadComplete()) {
                            PageLoader<PageBase> piece = imagePiece.getPageLoader();
                            // Stops at page 0, but the index is still written to the scene data
                            // even when it did not change.
                            int newPage = piece.getPage();
                            if (newPage > 0) {
                                newPage--;
                                imagePiece.getPageLoader().setPage(newPage);
                            }
                            getScene().getSceneData().setPageIndex(newPage);
                        }
                        return;
                }
            default:
                return;
        }
    }

    @Override
    public void setRunScene(SceneHost host) {
        super.setRunScene(host);
    }

    /**
     * Groups are built only on the first start, detected through slot 0. Then the old callback is
     * cancelled, the buttons and adapter are rewired, and a new request is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (itemViews[0] == null) {
            for (int idx = 0; idx < pageSize; idx++) {
                itemViews[idx] = ImageViewerScene.getFuzzyShaderHolder().channelIndexNoTitle.copy();
                itemViews[idx].prepare(getRunScene());
            }
        }

        if (pageLoader != null) {
            pageLoader.cancelled = true;
        }
        setupFlowButtons();
        initSearchButton();
        pageLoader = new ChannelListCallback();
        final ChannelListCallback listCallback = pageLoader;
        // The request runs on an IO scheduler and its results arrive on the Android main thread,
        // so onValue and all UI updates run there.
        new DefaultTabSource().getTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so refreshFrame can call dispose() on it.
                        subscription = d;
                    }

                    // Unsuccessful responses are ignored, leaving no pages. Each entry becomes a
                    // pair keyed by the entry's own name, not its map key, in map iteration order.
                    // Its loader takes the cover as its title and a source that emits the entry's
                    // items for any page number.
                    public void onNext(CategoriesResponse response) {
                        if (response.isSuccess()) {
                            Map<String, CategoryIndex.CategoryEntry> categoryMap = response.getCategories().getCategories();
                            List<Pair<String, ContentLoader>> vResp = new ArrayList<>();
                            for (Map.Entry<String, CategoryIndex.CategoryEntry> entry : categoryMap.entrySet()) {
                                CategoryIndex.CategoryEntry e = entry.getValue();
                                String key = e.getName();
                                ContentLoader contentLoader = new ContentLoader();
                                contentLoader.setTitle(e.getCover());
                                contentLoader.setSource(new ContentSource() {
                                    @Override
                                    public Observable<List<ContentItem>> load(int page) {
                                        return Observable.just(e.getItems());
                                    }
                                });
                                vResp.add(new Pair<String, ContentLoader>(key, contentLoader));
                            }
                            // Uses the captured callback rather than the field, so a response
                            // reaches only the callback created by the same onStart.
                            listCallback.onValue(vResp);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The observer is raw, so this Object overload casts and forwards to the typed
                    // onNext.
                    @Override
                    public void onNext(Object o) {
                        onNext((CategoriesResponse) o);
                    }
                });
    }

    /**
     * Receives the built channel list; its cancelled flag is set by a later onStart or by
     * refreshFrame.
     */
    private class ChannelListCallback implements ValueCallback2<List<Pair<String, ContentLoader>>> {
        boolean cancelled;

        @Override
        public void onValue(List<Pair<String, ContentLoader>> response) {
            if (!cancelled) {
                channelPages = response;
                pageCount = channelPages.size();
                setupChannels();
                // Defaults to page 0 when the weekday string is null or matches no channel name.
                String select = FormatUtils.getChineseWeekday();
                int selectIndex = 0;
                if (select != null) {
                    for (int idx = 0; idx < channelPages.size(); idx++) {
                        if (channelPages.get(idx).first.equals(select)) {
                            selectIndex = idx;
                            break;
                        }
                    }
                }
                ImageViewerScene.getSceneController().indexPartPiece.getPageLoader().setPage(selectIndex);
                ImageViewerScene.getSceneController().indexPartPiece.getPageLoader().releaseAll(getRunScene());
            }
        }

        @Override
        public void onError(Throwable t) {

        }
    }

    @Override
    public void refreshFrame() {
        super.refreshFrame();
        channelPages = null;
        pageCount = 0;
        if (pageLoader != null) {
            pageLoader.cancelled = true;
        }
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void onTrack() {
        channelPages = null;
    }
}
