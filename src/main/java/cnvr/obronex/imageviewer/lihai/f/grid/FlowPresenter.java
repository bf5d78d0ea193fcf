/*
 * Drives a paged grid screen. onStart loads section data for the flow data's title on an IO
 * thread, and on the main thread a SectionLoadCallback fills the module labels and category icons,
 * then loads the first module's items on a separate thread. A PageAdapter binds those items into
 * three recycled PageGroup slots, pageSize items per page, and releaseAll is called again once the
 * items arrive. The callback, the adapter and the tap listeners share pageCount, sectionInfo and
 * pageItems, and refreshFrame clears them. Paging goes through onPointerEvent, which both the
 * arrow buttons and outside events reach.
 */
package cnvr.obronex.imageviewer.lihai.f.grid;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.app.section.SectionData;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data2.PairCallback;
import cn.obronex.imageviewer.data2.ValueCallback2;
import cn.obronex.imageviewer.sectionsource.SectionLoaderImpl;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.download.DownloadTaskImpl;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import vr.obronex.runscene.image.ImageSource;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.d.pages.ImagePiece;
import cnvr.obronex.imageviewer.lihai.scene.panel.IndexedPrepareScene;
import cnvr.obronex.imageviewer.lihai.scene3.ImageListBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;

import java.util.List;

class FlowPresenter extends PageScene<FlowScene> {
    /**
     * Number of PageGroup instances the adapter cycles through: page index i uses slot i %
     * slotCount, so there are at most three distinct page views.
     */
    private final int slotCount = 3;
    /**
     * Holds the module count right after the section arrives, then the number of item pages once
     * the first module's items load. getCount returns it, and setupChannels shows one label for
     * each unit of it.
     */
    private int pageCount = 0;
    private SectionData sectionInfo;
    /**
     * Items of the first module, set on the UI thread. While this is null or empty, createPage
     * returns its slot without binding anything.
     */
    private List<ContentItem> pageItems;
    /**
     * The most recent load, kept so that a later onStart can mark it cancelled.
     */
    private SectionLoadCallback loadCallback;
    private PageGroup pageViews[] = new PageGroup[slotCount];
    /**
     * Items per page. onStart overwrites it with the item count of the first page view, so the
     * value 6 only holds until then.
     */
    private int pageSize = 6;

    FlowPresenter(FlowScene scene) {
        super(scene);
    }

    /**
     * Opens the tapped item from the first module's list. The index is the tapped group's own
     * index and is checked against the list size before navigation. A tap before the section
     * arrives only prints a stack trace.
     */
    private Pickable.PickListener itemListener = new TapCallback() {

        @Override
        public void onTriggered(Pickable pickable, int slotIndex) {
            if (sectionInfo == null) {
                new Exception("mSectionInfo = null").printStackTrace();
                return;
            }
            GroupProvider holder = (GroupProvider) pickable;
            int index = holder.getGroup().getIndex();
            final int moduleIndex = 0;
            if (moduleIndex < sectionInfo.getModules().size()) {
                ModuleGroup moduleGroup = sectionInfo.getModules().get(moduleIndex);
                List<ContentItem> items = moduleGroup.getContentModule().getItems();
                if (items != null) {
                    if (index < items.size()) {
                        VrPageNavigator.openListItem(getRunScene(), index, items, getTrackingState());
                    }
                } else {
                    Logger.error("null!!");
                }
            }
        }
    };

    /**
     * Shows one label per module up to pageCount and hides the rest. It runs from onValue while
     * pageCount still equals the module count: with 2 modules and 4 labels, labels 0 and 1 show
     * module titles and labels 2 and 3 are hidden. Tapping a label moves the page loader to that
     * label's position in the label list.
     */
    private void setupChannels() {
        final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
        final TapCallback listener = new TapCallback() {

            @Override
            public void onTriggered(Pickable pickable, int slotIndex) {
                int index = piece.getLabels().indexOf(pickable);
                if (index >= 0) {
                    piece.getPageLoader().setPage(index);
                }
            }
        };
        int i = 0;
        for (ImageLabel label : piece.getLabels()) {
            if (i < pageCount) {
                ModuleGroup module = sectionInfo.getModules().get(i);
                label.setBackground(ImageSource.fromAsset("mo/image/bg_btn_top.png"));
                label.loadText(getRunScene(), module.getTitleModule().getId());
                label.setListener(listener);
                label.setRenderable(true);
            } else {
                label.setRenderable(false);
            }
            i++;
        }
    }

    /**
     * Binds the five toolbar models by position. Model 0 switches the model manager to page 1,
     * models 1 and 4 step back and forward through onPointerEvent with values 13 and 14, model 2
     * switches the scheduler state, and model 3 detaches the scene. It then installs the page
     * listener and the adapter and starts at page 0.
     */
    private void setupControls() {
        final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
        SceneBinder.attachModel(piece.getModels().get(0), "mo/image/btn_flow_menu.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int slotIndex) {
                        ImageViewerScene.getModelManager().switchPage(1, false);
                    }
                });
        SceneBinder.attachModel(piece.getModels().get(1), "mo/image/btn_flow_front.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int slotIndex) {
                        onPointerEvent(0, 13, true);
                    }
                });
        SceneBinder.attachModel(piece.getModels().get(2), "mo/image/3dtemp/homepage_viewpoint.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int slotIndex) {
                        ComponentRegistry.startScheduler().switchState(0, true, false);
                    }
                });
        SceneBinder.attachModel(piece.getModels().get(3), "mo/image/btn_flow_back.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int slotIndex) {
                        onDetach(getRunScene());
                    }
                });
        SceneBinder.attachModel(piece.getModels().get(4), "mo/image/btn_flow_next.png")
                .setListener(new TapCallback() {
                    @Override
                    public void onTriggered(Pickable pickable, int slotIndex) {
                        onPointerEvent(0, 14, true);
                    }
                });
        piece.getPageLoader().setListener(new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int position) {
            }

            @Override
            public void onAnimationEnd() {
                piece.flash();
            }
        });
        piece.getPageLoader().setAdapter(new PageAdapter<PageBase>() {

            @Override
            public PageBase createPage(PageLoader carousel, int index) {
                Logger.info("instantiateItem" + index);
                // page views are recycled across the slots
                PageGroup group = pageViews[index % slotCount];
                if (sectionInfo != null && !sectionInfo.getModules().isEmpty()) {
                    if (pageItems != null && !pageItems.isEmpty()) {
                        // Every group in the reused slot is hidden first, so a short last page
                        // does not keep items left over from the page that used this slot before.
                        for (NodeGroup item : group.getItems()) {
                            item.setActive(false);
                        }
                        // Page index 4 with a page size of 6 starts at item 24 and is drawn into
                        // slot 4 % 3 = 1.
                        int offset = pageSize * index;
                        List<NodeGroup> items = pageViews[index % slotCount].getItems();
                        ImageListBinder.bindAppItems(FlowPresenter.this, pageItems, offset, items, itemListener, null);
                    }
                }
                return group;
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public void destroyPage(PageLoader carousel, int index, PageBase image) {
                Logger.error("destroyItem");
                // Clears the slot that a later page index with the same remainder will reuse.
                pageViews[index % slotCount].reset();
            }
        });
        piece.setRender(true);
        piece.getPageLoader().setPage(0);
        // onValue repeats this releaseAll call after the items load, once pageCount and pageItems
        // hold the item pages.
        piece.getPageLoader().releaseAll(getRunScene());
    }

    /**
     * Fills the right-hand panel's icon groups with category icons in order and hides the groups
     * beyond the category count. Tapping a group opens the category at that group's index,
     * together with the flow data's title.
     */
    private void bindCategories() {
        IndexedPrepareScene prepareScene = ImageViewerScene.getSceneController().rightPiece;
        final List<Category> categories = sectionInfo.getCategories();
        List<NodeGroup> icons = prepareScene.getGroups();
        TapCallback listener = new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int slotIndex) {
                int index = ((GroupProvider) pickable).getGroup().getIndex();
                Category category = sectionInfo.getCategories().get(index);
                VrPageNavigator.openCategory(getRunScene(), category,
                        getScene().getFlowData().getTitle(), getTrackingState());
            }
        };
        for (int i = 0; i < icons.size(); i++) {
            NodeGroup group = icons.get(i);
            if (i < categories.size()) {
                group.getPanel().load(new DownloadTaskImpl(categories.get(i).getIconVR()), 1, 0);
                group.dispatchEvent(listener);
                group.setActive(true);
            } else {
                group.setActive(false);
            }
        }
        prepareScene.setRender(true);
    }

    @Override
    public void setRunScene(SceneHost manager) {
        super.setRunScene(manager);
    }

    @Override
    public int getState() {
        // The page index saved in the flow data serves as this presenter's state.
        return getScene().getFlowData().getPageIndex();
    }

    @Override
    public void onModeChanged(int mode) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The three page views are copied from a shared template and prepared once; later starts
        // reuse them.
        if (pageViews[0] == null) {
            for (int i = 0; i < slotCount; i++) {
                pageViews[i] = ImageViewerScene.getFuzzyShaderHolder().horizontalNoTitle.copy();
                pageViews[i].prepare(getRunScene());
            }
        }
        pageSize = pageViews[0].getItemCount();
        // a pending load must not overwrite the new one
        if (loadCallback != null) {
            loadCallback.cancelled = true;
        }

        loadCallback = new SectionLoadCallback();
        final SectionLoadCallback callback = loadCallback;
        // The section is looked up by the flow data's title, loaded on the IO scheduler and
        // delivered on the Android main thread. onNext and onError forward to the callback
        // captured for this start, not to whatever loadCallback holds later.
        new SectionLoaderImpl().loadSection(getScene().getFlowData().getTitle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SectionData>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SectionData sectionData) {
                callback.onValue(sectionData);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });

        // Controls are bound without waiting for the load. The adapter reads pageCount and
        // pageItems only when it creates a page, so it shows whatever has loaded by then.
        setupControls();
        initSearchButton();
    }

    @Override
    public void refreshFrame() {
        super.refreshFrame();
        // Forgets the loaded section, so item taps and page creation see nothing until the next
        // load completes.
        pageCount = 0;
        sectionInfo = null;
        if (pageItems != null) {
            pageItems = null;
        }
    }

    @Override
    public void onPointerEvent(int eventSource, int eventValue, boolean longEvent) {
        ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;
        // Only source 0 is handled. Value 13 steps back and value 14 steps forward, and both are
        // ignored until the piece reports that its load is complete.
        if (eventSource != 0)
            return;

        switch (eventValue) {

            case 13:
                Log.e("lihai", "上一页");
                if (piece.isLoadComplete()) {
                    PageLoader<PageBase> loader = piece.getPageLoader();
                    int position = loader.getPage();
                    // On page 0 the position stays 0, but it is still written to the flow data.
                    if (position > 0) {
                        position -= 1;
                        loader.setPage(position);
                    }
                    getScene().getFlowData().setPageIndex(position);
                }
                break;

            case 14:
                Log.e("lihai", "下一页");
                if (piece.isLoadComplete()) {
                    PageLoader<PageBase> loader = piece.getPageLoader();
                    int count = loader.getAdapter().getCount();
                    int position = loader.getPage() + 1;
                    // The index is clamped to the last page. With a count of 0 there is no page,
                    // so nothing is set or stored.
                    if (position >= count) {
                        position = count - 1;
                    }
                    if (position < 0) {
                        break;
                    }
                    piece.getPageLoader().setPage(position);
                    getScene().getFlowData().setPageIndex(position);
                }
                break;
        }
    }

    @Override
    public void onTrack() {

    }

    /**
     * Receives the section on the main thread. A cancelled instance ignores the section, and it
     * drops its item result after that result has been posted to the UI thread, so only the latest
     * onStart changes the shared fields.
     */
    private class SectionLoadCallback implements ValueCallback2<SectionData> {

        boolean cancelled;

        @Override
        public void onValue(final SectionData section) {
            if (!cancelled) {
                sectionInfo = section;
                pageCount = section.getModules().size();
                // These calls follow the assignments above because setupChannels reads pageCount
                // and both methods read sectionInfo.
                setupChannels();
                bindCategories();
                // the pages are filled from the items of the first module
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A section without modules has no items to load.
                        if (section.getModules().isEmpty()) {
                            return;
                        }
                        // Only the first module's items are loaded, and the item tap listener
                        // reads that same module.
                        ModuleGroup moduleGroup = section.getModules().get(0);
                        moduleGroup.getContentModule().load(new PairCallback<ContentLoader, List<ContentItem>>() {
                            @Override
                            public void onResult(ContentLoader loader, final List<ContentItem> items) {
                                // The result is posted to the UI thread before any shared field
                                // changes, and the cancelled check runs there, after the load has
                                // finished.
                                getRunScene().postOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cancelled) {
                                            return;
                                        }
                                        // A part page counts as a page: 14 items with a page size of 6
                                        // give 3 pages, the last one of 2 items.
                                        pageCount = (items.size() + pageSize - 1) / pageSize;
                                        pageItems = items;
                                        ImageViewerScene.getSceneController().indexPartPiece.getPageLoader().releaseAll(getRunScene());
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed item load only prints the trace, and pageCount keeps
                                // the module count.
                                e.printStackTrace();
                            }
                        });
                    }
                }).start();
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // A failed section load switches the model manager to page 11 on the UI thread.
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    ImageViewerScene.getModelManager().switchPage(11, false);
                }
            });
        }
    }
}
