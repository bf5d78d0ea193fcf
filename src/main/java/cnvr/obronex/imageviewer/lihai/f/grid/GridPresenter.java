/*
 * Presents a loaded section as pages of content items. On start it builds a pool of three page
 * groups once, loads the section for the scene title on an IO thread and delivers it on the main
 * thread through a cancellable callback, and wires the index piece's buttons, page listener and
 * adapter. When the section arrives, its first four modules become pages, and the top labels and
 * right-hand category cells are bound. Each page's items are loaded as the page is created.
 * refreshFrame saves the current page and cancels any pending load, so a later start can resume
 * there.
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
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.download.DownloadTaskImpl;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.text.ImageLabel;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.d.pages.ImagePiece;
import cnvr.obronex.imageviewer.lihai.scene.panel.IndexedPrepareScene;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.ImageListBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;

import vr.obronex.runscene.image.ImageSource;

import java.util.ArrayList;
import java.util.List;

class GridPresenter extends PageScene<GridScene> {

    /**
     * Number of pages, one per kept module. It is 0 until a section arrives and again after
     * refreshFrame, and the adapter reports this same count.
     */
    int pageCount = 0;
    private SectionData sections;
    /**
     * Only three page groups exist, and page i always uses slot i % 3, so pages 0, 3 and 6 share
     * slot 0.
     */
    private final int poolSize = 3;
    private PageGroup[] itemPool = new PageGroup[poolSize];
    /**
     * Page to restore on the next start; refreshFrame captures it, and onStart resets it to 0 when
     * the scene data is idle.
     */
    private int savedPage = 0;
    /**
     * Callback of the latest load. Older callbacks are marked cancelled so their results are
     * dropped.
     */
    private SectionCallback sectionCallback;
    private Pickable.PickListener clickListener = new TapCallback() {
        @Override
        public void onTriggered(Pickable pickable, int prepared) {
            // The page comes from the loader and the item index from the tapped node's group, so
            // group 2 on page 1 opens item 2 of module 1's content.
            final int page = ImageViewerScene.getSceneController().indexPartPiece.getPageLoader().getPage();
            int index = ((GroupProvider)pickable).getGroup().getIndex();
            if (page < sections.getModules().size()){
                List<ContentItem> items = sections.getModules().get(page).getContentModule().getItems();
                // Taps on a page whose items are not loaded, or on a group past the end of the
                // item list, are ignored.
                if (items == null || index >= items.size()) return;

                VrPageNavigator.openListItem(getRunScene(), index, items, getTrackingState());
            }
        }
    };

    GridPresenter(GridScene scene) {
        super(scene);
    }

    /**
     * Binds one top label per page: label i shows module i's title id and jumps to page i when
     * tapped, and labels beyond pageCount are hidden. It needs sections, so it runs from the
     * section callback.
     */
    private void setupChannels() {
        final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;

        TapCallback tapListener = new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                // The page is the label's position in the piece's label list; a pickable that is
                // not in the list gives -1 and is ignored.
                int index = piece.getLabels().indexOf(pickable);
                if (index >= 0) {
                    piece.getPageLoader().setPage(index);
                }
            }
        };

        int i = 0;
        for (ImageLabel label : piece.getLabels()) {
            if (i < pageCount) {
                ModuleGroup group = sections.getModules().get(i);
                label.setBackground(ImageSource.fromAsset("mo/image/bg_btn_top.png"));
                label.loadText(getRunScene(), group.getTitleModule().getId());
                label.setListener(tapListener);
                label.setRenderable(true);

            } else {
                label.setRenderable(false);
            }
            i++;
        }

    }

    /**
     * Binds the index piece's five models as menu, previous, home, back and next buttons, attaches
     * the page listener and adapter, then shows the piece on savedPage. Previous and next go
     * through onPointerEvent, so buttons and keys share the same bounds checks.
     */
    private void setupControls() {

        final ImagePiece piece = ImageViewerScene.getSceneController().indexPartPiece;

        Chartlet menu = SceneBinder.attachModel((Chartlet) piece.getModels().get(0), "mo/image/btn_flow_menu.png");
        menu.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });

        Chartlet front = SceneBinder.attachModel((Chartlet) piece.getModels().get(1), "mo/image/btn_flow_front.png");
        front.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                onPointerEvent(0, 13, true);
            }
        });

        Chartlet homepage = SceneBinder.attachModel((Chartlet) piece.getModels().get(2), "mo/image/3dtemp/homepage_viewpoint.png");
        homepage.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                ComponentRegistry.startScheduler().switchState(0, true, false);
            }
        });

        Chartlet back = SceneBinder.attachModel((Chartlet) piece.getModels().get(3), "mo/image/btn_flow_back.png");
        back.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                onDetach(getRunScene());
            }
        });

        Chartlet next = SceneBinder.attachModel((Chartlet) piece.getModels().get(4), "mo/image/btn_flow_next.png");
        next.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                onPointerEvent(0, 14, true);
            }
        });

        piece.getPageLoader().setListener(new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int index) {

            }

            @Override
            public void onAnimationEnd() {
                // After a page animation ends, the current page's label gets reversed indices with
                // strategy off, and every other visible label gets reset indices with strategy on.
                piece.flash();
                int page = piece.getPageLoader().getPage();
                int i = 0;

                for (ImageLabel label : piece.getLabels()) {
                    if (i < pageCount) {
                        if (page == i) {
                            label.reverseIndices();
                            label.setStrategyEnabled(false);

                        } else {
                            label.resetIndices();
                            label.setStrategyEnabled(true);
                        }
                        label.setIndex(0, true);
                        label.setRenderable(true);

                    } else {
                        label.setRenderable(false);
                    }
                    i++;
                }
            }
        });

        // The adapter serves pages from the pool, and its count follows pageCount, so it reports
        // no pages until a section has loaded.
        piece.getPageLoader().setAdapter(new PageAdapter() {

            @Override
            public int getCount() {
                return pageCount;
            }

            public Object getPageObject(PageLoader pageLoader, int i) {
                return createPage(pageLoader, i);
            }

            public void destroyPage(PageLoader viewPager, int i, PageBase object) {
                Logger.error("destroyItem");
                // Resets the slot the destroyed page used, which is the same i % 3 slot chosen in
                // createPage.
                itemPool[i % poolSize].reset();
            }

            @Override
            public void destroyPage(PageLoader viewPager, int i, Object object) {
                destroyPage(viewPager, i, (PageBase) object);
            }

            public PageBase createPage(PageLoader pageLoader, int i) {
                Logger.info("instantiateItem" + i);

                // For example, page 4 gets slot 1. Without a section, the slot is returned
                // unbound.
                final PageGroup page = itemPool[i % poolSize];

                if (sections == null) return page;

                if (i < sections.getModules().size()) {
                    final ModuleGroup module = sections.getModules().get(i % pageCount);

                    // All groups in the slot are deactivated first, so items left by the page that
                    // used the slot before stay inactive until this page is bound.
                    for (NodeGroup group : page.getItems()) {
                        group.setActive(false);
                    }

                    PairCallback<ContentLoader, List<ContentItem>> listener =
                            new PairCallback<ContentLoader, List<ContentItem>>() {
                                @Override
                                public void onResult(ContentLoader a, List<ContentItem> contents) {
                                    // Results can arrive after refreshFrame or onTrack cleared
                                    // sections; in that case they are dropped.
                                    if (sections == null || sections.getModules() == null) return;

                                    for (int index = 0; index < sections.getModules().size(); index++) {
                                        if (sections.getModules().get(index).getContentModule().equals(a)) {
                                            // only pages next to the current one are bound
                                            int page = piece.getPageLoader().getPage();
                                            // Three consecutive indices always land in three
                                            // different slots, so pages 3, 4 and 5 use slots 0, 1
                                            // and 2, and a result never overwrites a bound
                                            // neighbour.
                                            if (index < page - 1 || index > page + 1) continue;

                                            List<NodeGroup> items = itemPool[index % poolSize].getItems();
                                            ImageListBinder.bindAppItems(GridPresenter.this, contents, 0, items, clickListener, null);

                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            };
                    // Loading starts each time a page is created, and the result is matched back
                    // to its module by comparing content loaders.
                    module.getContentModule().load(listener);
                }

                return page;
            }
        });

        // The piece is shown and set to savedPage before the section arrives, so at this point the
        // adapter may still report 0 pages.
        piece.setRender(true);
        piece.getPageLoader().setPage(savedPage);
        piece.getPageLoader().releaseAll(getRunScene());
    }

    /**
     * Binds the right-hand cells: cell i shows category i's VR icon and opens that category when
     * tapped, and cells past the category list are deactivated.
     */
    private void bindCategoryCells() {

        IndexedPrepareScene prepareScene = ImageViewerScene.getSceneController().rightPiece;
        Logger.error("setRight!!!!-------------");

        List<Category> categories = sections.getCategories();
        List<NodeGroup> groups = prepareScene.getGroups();

        TapCallback categoryListener = new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int prepared) {
                if (sections == null || sections.getCategories() == null) return;

                // The cell's group index selects the category, which is opened together with the
                // scene title.
                int index = ((GroupProvider) pickable).getGroup().getIndex();
                Category category = sections.getCategories().get(index);
                VrPageNavigator.openCategory(getRunScene(), category, getScene().getSceneData().getTitle(), getTrackingState());

            }
        };

        for (int i = 0; i < groups.size(); i++) {
            NodeGroup group = groups.get(i);

            if (i < categories.size()) {
                group.getPanel().load(new DownloadTaskImpl(categories.get(i).getIconVR()), 1, 0);
                group.dispatchEvent(categoryListener);
                group.setActive(true);

            } else {
                group.setActive(false);
            }

        }

        prepareScene.setRender(true);
    }

    @Override
    public void onModeChanged(int index) {
    }


    @Override
    public void onPointerEvent(int first, int second, boolean controlFocus) {
        ImagePiece imagePiece = ImageViewerScene.getSceneController().indexPartPiece;
        // first 0 carries a key: 13 turns to the previous page, 14 to the next one
        switch (first) {
            case 0:
                switch (second) {
                    case 13:
                        Log.e("lihai", "上一页");
                        // Page turns are ignored until the piece reports that its load is
                        // complete.
                        if (!imagePiece.isLoadComplete()) return;
                        // On page 0 the index stays 0 but is still written to the scene data.
                        int index = imagePiece.getPageLoader().getPage();
                        if (index > 0) {
                            imagePiece.getPageLoader().setPage(--index);
                        }
                        getScene().getSceneData().setPageIndex(index);
                        break;
                    case 14:
                        Log.e("lihai", "下一页");
                        if (!imagePiece.isLoadComplete()) return;
                        PageLoader<PageBase> pageLoader = imagePiece.getPageLoader();
                        // Moves forward one page, clamped to the last one: with 4 pages and page 3
                        // showing, 4 becomes 3. With no pages, nothing moves.
                        int size = pageLoader.getAdapter().getCount();
                        if (size <= 0) break;
                        index = pageLoader.getPage() + 1;
                        if (index >= size) {
                            index = size - 1;
                        }
                        imagePiece.getPageLoader().setPage(index);
                        getScene().getSceneData().setPageIndex(index);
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
        // The reported state is the page index kept in the scene data, which each page turn here
        // updates.
        return getScene().getSceneData().getPageIndex();
    }

    @Override
    public void onStart() {
        super.onStart();

        // An idle scene starts on page 0; otherwise setupControls restores the page saved by
        // refreshFrame.
        if (getScene().getSceneData().getState() == PlaybackState.STATE_IDLE)
            savedPage = 0;

        // The pool is built only on the first start, from copies of a shared template, and is
        // reused after that.
        if (itemPool[0] == null) {
            for (int i = 0; i < poolSize; i++) {
                itemPool[i] = ImageViewerScene.getFuzzyShaderHolder().verticalNoTitle.copy();
                itemPool[i].prepare(getRunScene());
            }
        }
        // A load still running from an earlier start is cancelled before the new one begins.
        if (sectionCallback != null) {
            sectionCallback.cancelled = true;
        }
        final SectionCallback callback = new SectionCallback();
        sectionCallback = callback;

        // The observer forwards to the instance created just above.
        new SectionLoaderImpl().loadSection(getScene().getSceneData().getTitle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable b_) {

                    }

                    public void onSectionLoaded(SectionData h1) {
                        callback.onValue(h1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is treated as SectionData and passed to this start's
                        // callback.
                        onSectionLoaded((SectionData) o);
                    }
                });

        // Controls are bound right away without waiting for the section; labels and category cells
        // follow in the callback.
        setupControls();
        initSearchButton();
    }

    @Override
    public void refreshFrame() {
        // The current page is kept before teardown so the next start that is not idle can return
        // to it.
        if (ImageViewerScene.getSceneController().indexPartPiece.getPageLoader() != null)
            savedPage = ImageViewerScene.getSceneController().indexPartPiece.getPageLoader().getPage();

        super.refreshFrame();
        // With sections and the count cleared, late content results and adapter calls find nothing
        // to bind.
        sections = null;
        pageCount = 0;
        if (sectionCallback != null) {
            sectionCallback.cancelled = true;
        }
    }

    @Override
    public void onTrack() {
        // Dropping sections makes pending content results return without binding.
        sections = null;
    }

    /**
     * Receives the loaded section for one start; once cancelled, it ignores values.
     */
    private class SectionCallback implements ValueCallback2<SectionData> {

        boolean cancelled;

        @Override
        public void onValue(SectionData h1) {
            if (cancelled) return;

            // keep at most the first four modules
            List<ModuleGroup> modules = new ArrayList<>();
            for (int i = 0; i < h1.getModules().size() && i < 4; i++) {
                modules.add(h1.getModules().get(i));
            }

            // sections keeps the whole data object with its module list cut down, and pageCount is
            // read from h1 after setModules has replaced that list.
            sections = h1;
            sections.setModules(modules);

            pageCount = h1.getModules().size();

            // Labels need sections and pageCount, so they are bound only now. releaseAll runs
            // again because the adapter count may differ from what setupControls saw.
            setupChannels();

            ImageViewerScene.getSceneController().indexPartPiece.getPageLoader().releaseAll(getRunScene());

            bindCategoryCells();
        }

        @Override
        public void onError(Throwable e) {
            // On failure the stack trace is printed, and a switch to page 11 is posted to the UI
            // thread.
            e.printStackTrace();
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    ImageViewerScene.getModelManager().switchPage(11, false);
                }
            });
        }
    }

}
