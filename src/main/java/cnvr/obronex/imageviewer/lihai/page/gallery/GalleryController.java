/*
 * Drives a search-result gallery page. A keyword from the VR keyboard goes to a MediaSearcher,
 * whose reported tags become channel tabs, and the first tab's PageList loads items into a pager
 * that reuses three page groups. Each new search or tab switch replaces loadListener and flags the
 * old one cancelled, so late results from an earlier load are dropped. ListCallback.onLoaded
 * stores the items, rebuilds the tabs and resets the pager, which makes instantiatePage bind items
 * into the reused groups. onStart has to run first, because it assigns flowView, creates pageViews
 * and installs every control listener.
 */
package cnvr.obronex.imageviewer.lihai.page.gallery;

import android.text.TextUtils;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.text.ImageLabel;
import cn.obronex.vr.text.TextLabel;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.pager.PageAdapter;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.ImageListBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrPageNavigator;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.render.StrategySelector;
import cnvr.obronex.imageviewer.lihai.pages.ComicPageList;
import cnvr.obronex.imageviewer.lihai.pages.ImagePageList;
import cnvr.obronex.imageviewer.lihai.pages.MediaSearcher;
import cnvr.obronex.imageviewer.lihai.pages.PageList;
import cnvr.obronex.imageviewer.lihai.pages.VideoPageList;
import cnvr.obronex.imageviewer.lihai.d.pages.LabelledImagePiece;

import vr.obronex.runscene.image.ImageSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryController extends PageScene<GalleryScene> {
    /**
     * Latest result list from the active PageList; null until the first onLoaded, which makes the
     * pager report zero pages.
     */
    private List<cn.obronex.imageviewer.data.PhotoItem> items;
    private LabelledImagePiece flowView;
    /**
     * Tags reported by the current search, kept unique and sorted into tabNames order before they
     * are shown as tabs.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Current PageList; its title selects the highlighted tab and the page strategy, and it is
     * replaced whenever the tab or the search changes.
     */
    private PageList adapter = new ImagePageList();
    /**
     * Callback of the most recent load; older instances are flagged cancelled instead of being
     * detached.
     */
    private ListCallback loadListener;
    private MediaSearcher searcher;
    private final int viewCount = 3;
    /**
     * Three page groups shared by all pager positions, picked by position modulo 3 and created
     * once in onStart.
     */
    private cn.obronex.vr.a.a.page.PageGroup[] pageViews = new cn.obronex.vr.a.a.page.PageGroup[3];
    /**
     * Items per page used only by getCount; binding uses each page group's own item count instead.
     */
    private int pageSize = 8;
    /**
     * Fixed tab order: a tag's index here is its sort key, so a tag not listed gets -1 and sorts
     * ahead of every listed one.
     */
    private ArrayList<String> tabNames = new ArrayList<String>() {
        {
            this.add("视频");
            this.add("漫画");
            this.add("图片");
        }
    };
    private cn.obronex.vr.runscene.node.Pickable.PickListener itemListener = new TapCallback() {
        @Override
        public void onTriggered(Pickable target, int eventcode) {
            // The tapped node's group index is the item's position in items, and that item is
            // opened with the current adapter.
            int index = ((cn.obronex.vr.scene.node.GroupProvider) target).getGroup().getIndex();
            VrPageNavigator.openObject(GalleryController.this.getRunScene(), index, GalleryController.this.items.get(index), GalleryController.this.getRunScene(), GalleryController.this.adapter);
        }
    };

    GalleryController(GalleryScene scene) {
        super(scene);
    }

    /**
     * Tab handler: does nothing when the current adapter's title already starts with tag, so
     * tapping the active tab does not reload it.
     */
    private void switchAdapter(String tag) {
        String name = this.adapter.getTitle();
        if (!name.startsWith(tag)) {
            if (this.loadListener != null) {
                this.loadListener.cancelled = true;
            }

            // A fresh listener is made even for an unknown tag; in that case the old adapter stays
            // and is entered again with the new listener.
            this.loadListener = new ListCallback();
            switch(tag) {
                case "图片":
                    this.adapter = new ImagePageList();
                    break;
                case "漫画":
                    this.adapter = new ComicPageList();
                    break;
                case "视频":
                    this.adapter = new VideoPageList();
                    break;
                default:
                    break;
            }

            // Loading runs against the shared scene data, and its results come back through
            // ListCallback.onLoaded.
            this.adapter.enter(GalleryController.this.getScene().getSceneData(), (LoadListener) this.loadListener);
        }

    }

    /**
     * Binds sorted tags to the tab labels in flowView: the first tags.size() labels show a tag,
     * and the remaining labels are hidden. An empty tag list leaves the labels untouched.
     */
    private void setupChannels() {
        if (!this.tags.isEmpty()) {
            TapCallback tapListener = new TapCallback() {
                @Override
                public void onTriggered(Pickable target, int eventcode) {
                    // The tab index comes from the label's position in flowView's label list,
                    // which lines up with the sorted tags.
                    int index = GalleryController.this.flowView.getLabels().indexOf(target);
                    if (index >= GalleryController.this.tags.size()) {
                        Logger.error("error index>=tagList.size()");
                    } else {
                        String tag = GalleryController.this.tags.get(index);
                        GalleryController.this.switchAdapter(tag);
                    }
                }
            };
            // For example, tags reported as the third and first names of tabNames have indices 2
            // and 0, so the difference orders the first name ahead of the third.
            Collections.sort(this.tags, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return GalleryController.this.tabNames.indexOf(o1) - GalleryController.this.tabNames.indexOf(o2);
                }
            });
            int i = 0;

            for (ImageLabel label : this.flowView.getLabels()) {
                if (i < this.tags.size()) {
                    label.setBackground(ImageSource.fromAsset("mo/image/bg_btn_top.png"));
                    label.loadText(this.getRunScene(), this.tags.get(i));
                    label.setListener(tapListener);
                    // The tab whose text starts with the adapter's title takes reverseIndices and
                    // every other shown tab takes resetIndices, so only the active tab is set
                    // apart.
                    if (this.tags.get(i).startsWith(this.adapter.getTitle())) {
                        label.reverseIndices();
                    } else {
                        label.resetIndices();
                    }

                    label.setIndex(0, true);
                    label.setRenderable(true);
                } else {
                    label.setRenderable(false);
                }

                ++i;
            }

        }
    }

    /**
     * Wires flowView's five model buttons, its search label, the keyboard callback and the pager
     * adapter. The button models must sit at indices 0 to 4 of getModels().
     */
    private void initControls() {
        // Model 0 switches the model manager to page 1, model 1 pages back (code 13), model 2
        // switches the scheduler state, model 3 detaches this page, and model 4 pages forward
        // (code 14).
        Chartlet flowBtn = (Chartlet)this.flowView.getModels().get(0);
        SceneBinder.attachModel(flowBtn, "mo/image/btn_flow_menu.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target, int eventcode) {
                ImageViewerScene.getModelManager().switchPage(1, false);
            }
        });
        flowBtn = (Chartlet)this.flowView.getModels().get(1);
        SceneBinder.attachModel(flowBtn, "mo/image/btn_flow_front.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target, int eventcode) {
                GalleryController.this.onPointerEvent(0, 13, true);
            }
        });
        flowBtn = (Chartlet)this.flowView.getModels().get(2);
        SceneBinder.attachModel(flowBtn, "mo/image/3dtemp/homepage_viewpoint.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target, int eventcode) {
                ComponentRegistry.startScheduler().switchState(0, true, false);
            }
        });
        flowBtn = (Chartlet)this.flowView.getModels().get(3);
        SceneBinder.attachModel(flowBtn, "mo/image/btn_flow_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target, int eventcode) {
                GalleryController.this.onDetach(GalleryController.this.getRunScene());
            }
        });
        flowBtn = (Chartlet)this.flowView.getModels().get(4);
        SceneBinder.attachModel(flowBtn, "mo/image/btn_flow_next.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target, int eventcode) {
                GalleryController.this.onPointerEvent(0, 14, true);
            }
        });
        this.flowView.getLabel().setListener(ImageSource.fromAsset("mo/image/searchbox_long_def.png"));
        this.flowView.getLabel().setAlign(TextLabel.ALIGN_LEFT);
        this.flowView.getLabel().drawText(this.getRunScene(), "");
        // Tapping the search box opens the keyboard with empty text; the typed text only arrives
        // through the "enter" key below.
        this.flowView.getLabel().setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable target, int eventcode) {
                GalleryController.this.getScene().setVrKeyboardVisible(true);
                ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().showInit("", 0);
            }
        });
        // The keyboard callback is only installed when a keyboard wrapper exists.
        if (ImageViewerScene.getKeyboardWrapper() != null) {
            ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().setKeyboardCallback(new VrKeyboardView.KeyboardCallback() {
                @Override
                public void look(SceneNode sceneNode, String name) {
                }

                @Override
                public void unLook(SceneNode sceneNode, String name) {
                }

                @Override
                public void click(SceneNode sceneNode, String name) {
                    // "enter" hides the keyboard and searches the typed text; "close" only hides
                    // it; every other key is ignored here.
                    switch(name) {
                        case "enter": {
                            GalleryController.this.getScene().setVrKeyboardVisible(false);
                            String keyString = ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().getInPutText();
                            GalleryController.this.search(keyString);
                            break;
                        }
                        case "close":
                            GalleryController.this.getScene().setVrKeyboardVisible(false);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        this.flowView.getPageLoader().setListener(new PageLoader.PageListener() {
            @Override
            public void onPageChanged(int pageIndex) {
            }

            @Override
            public void onAnimationEnd() {
                // Once a page animation ends, flowView is flashed.
                GalleryController.this.flowView.flash();
            }
        });
        this.flowView.getPageLoader().setAdapter(new PageAdapter() {
            @Override
            public Object createPage(PageLoader container, int position) {
                return this.instantiatePage(container, position);
            }

            @Override
            public int getCount() {
                // Page count is integer division plus one, e.g. 16 items with pageSize 8 give 16 /
                // 8 + 1 = 3 pages, and 0 items give 1 page.
                return GalleryController.this.items == null ? 0 : GalleryController.this.items.size() / GalleryController.this.pageSize + 1;
            }

            public void destroyPage(PageLoader container, int position, PageBase object) {
                Logger.error("destroyItem");
                // Releasing a position resets the shared group it used, so a group freed by one
                // position can later be reused by another.
                GalleryController.this.pageViews[position % 3].reset();
            }

            @Override
            public void destroyPage(PageLoader container, int position, Object object) {
                this.destroyPage(container, position, (PageBase) object);
            }

            public PageBase instantiatePage(PageLoader collection, int position) {
                Logger.info("instantiateItem" + position);
                // Position 4 uses group 1, the same group as position 1, so at most three pages
                // can be live at once.
                cn.obronex.vr.a.a.page.PageGroup page = GalleryController.this.pageViews[position % 3];
                if (GalleryController.this.items != null) {
                    // Every node is first deactivated, so slots that receive no item stay hidden
                    // on a short final page.
                    for (cn.obronex.vr.scene.node.NodeGroup node : page.getItems()) {
                        node.setActive(false);
                    }

                    // For example, with 8 items per group, position 2 binds items from index 16
                    // onward.
                    int itemStart = position * page.getItemCount();
                    boolean hasmore = ImageListBinder.bindItems(GalleryController.this, GalleryController.this.items, page.getItems(), itemStart, GalleryController.this.itemListener, GalleryController.this.buildPageSettings());
                    // When the visible page holds the end of the list and bindItems returns false,
                    // the adapter's exit is called with the current listener.
                    if (collection.getPage() == position && !hasmore) {
                        GalleryController.this.adapter.exit(GalleryController.this.getScene().getSceneData(), (LoadListener) GalleryController.this.loadListener);
                    }
                }

                return page;
            }
        });
        this.flowView.setRender(true);
    }

    private PictureFactory buildPageSettings() {
        // Only a title exactly equal to the comic tab name selects strategy 2; every other title
        // selects strategy 0.
        int mode = this.adapter.getTitle().equals("漫画") ? 2 : 0;
        return StrategySelector.getInstance().getStrategy(mode);
    }

    @Override
    public void onModeChanged(int mode) {
    }

    @Override
    public void onPointerEvent(int action, int eventcode, boolean pressed) {
        // Only action 0 is handled, and codes 13 and 14 page backward and forward. Both do nothing
        // until flowView reports loading complete.
        switch(action) {
            case 0:
                int nextPage;
                switch(eventcode) {
                    case 13:
                        Logger.error("上一页");
                        if (this.flowView.isLoadComplete()) {
                            nextPage = this.flowView.getPageLoader().getPage();
                            if (nextPage > 0) {
                                // Page 0 stays at 0, yet the page index is still written back to
                                // the scene data.
                                --nextPage;
                                this.flowView.getPageLoader().setPage(nextPage);
                            }

                            this.getScene().getSceneData().setPageIndex(nextPage);
                        }
                        return;
                    case 14:
                        Logger.error("下一页");
                        if (this.flowView.isLoadComplete()) {
                            // For example, with 5 pages and page 1 showing, nextPage 2 is at least
                            // 5 - 3, so a further adapter exit is requested when the adapter is
                            // neither paused nor active.
                            int pageNum = this.flowView.getPageLoader().getAdapter().getCount();
                            nextPage = this.flowView.getPageLoader().getPage() + 1;
                            if (nextPage >= pageNum - 3 && !this.adapter.isPaused() && !this.adapter.isActive()) {
                                this.adapter.exit(GalleryController.this.getScene().getSceneData(), (LoadListener) this.loadListener);
                            }

                            // Past the last page the index is clamped to the last page, and a
                            // paused adapter switches the scene handler to state 12.
                            if (nextPage >= pageNum) {
                                nextPage = pageNum - 1;
                                if (this.adapter.isPaused()) {
                                    ComponentRegistry.getSceneHandler().switchState(12, true, true);
                                }
                            }
                            // Only reachable when the count is 0, i.e. items is null and the clamp
                            // gives -1.
                            if (nextPage < 0) {
                                return;
                            }

                            this.flowView.getPageLoader().setPage(nextPage);
                            this.getScene().getSceneData().setPageIndex(nextPage);
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }

    }

    /**
     * Starts a new search: it stores the keyword, drops the previous load and searcher, collects
     * tags as they are found, then loads the first tab once the search finishes.
     */
    public void search(String keyword) {
        this.getScene().getSceneData().setKeyword(keyword);
        // The new listener is created here, before any adapter exists for this search, so results
        // of the previous query are ignored from now on.
        if (this.loadListener != null) {
            this.loadListener.cancelled = true;
        }

        this.loadListener = new ListCallback();
        if (this.searcher != null) {
            this.searcher.cancel();
        }

        // Tags are cleared before the search starts, so onResultFound fills them only with this
        // query's tags.
        this.tags.clear();
        this.searcher = new MediaSearcher();
        this.searcher.search(keyword, new MediaSearcher.SearchCallback() {
            @Override
            public void onFinished() {
                // With no tags found, the adapter and tabs stay as they were.
                if (!GalleryController.this.tags.isEmpty()) {
                    Collections.sort(GalleryController.this.tags, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return GalleryController.this.tabNames.indexOf(o1) - GalleryController.this.tabNames.indexOf(o2);
                        }
                    });
                    // After sorting, the first tag in tabNames order picks the adapter, e.g. a
                    // search finding only the last two tab names loads the second one.
                    switch(GalleryController.this.tags.get(0)) {
                        case "图片":
                            GalleryController.this.adapter = new ImagePageList();
                            break;
                        case "漫画":
                            GalleryController.this.adapter = new ComicPageList();
                            break;
                        case "视频":
                            GalleryController.this.adapter = new VideoPageList();
                            break;
                        default:
                            break;
                    }

                    // Enter is called before setupChannels, so the new adapter's title is the one
                    // highlighted among the tabs.
                    GalleryController.this.adapter.enter(GalleryController.this.getScene().getSceneData(), (LoadListener) GalleryController.this.loadListener);
                    GalleryController.this.setupChannels();
                }
            }

            @Override
            public void onResultFound(String tag) {
                // Duplicate tag reports are ignored, so each tab appears once.
                if (!GalleryController.this.tags.contains(tag)) {
                    GalleryController.this.tags.add(tag);
                }

            }
        });
        // Shows the searched keyword in the shared search label whether or not the search finds
        // anything.
        ImageViewerScene.getSceneController().searchPiece.getLabel().drawText(this.getRunScene(), keyword);
    }

    @Override
    public int getState() {
        // The page index from scene data serves as this page's state.
        return this.getScene().getSceneData().getPageIndex();
    }

    @Override
    public void onStart() {
        super.onStart();
        // flowView is the shared search piece, so its listeners are installed again on each
        // onStart.
        this.flowView = ImageViewerScene.getSceneController().searchPiece;
        // The page groups are created only once, by copying the shared album template and
        // preparing each copy in the run scene.
        if (this.pageViews[0] == null) {
            for(int i = 0; i < 3; ++i) {
                this.pageViews[i] = ImageViewerScene.getFuzzyShaderHolder().album.copy();
                this.pageViews[i].prepare(this.getRunScene());
            }
        }

        this.initControls();
        String keyword = this.getScene().getSceneData().getKeyword();
        // With no stored keyword the keyboard opens for input; otherwise the stored keyword is
        // searched again, which reloads results from scratch.
        if (TextUtils.isEmpty(keyword)) {
            this.getScene().setVrKeyboardVisible(true);
            ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().showInit("", 0);
        } else {
            this.search(keyword);
        }

    }

    @Override
    public void onTrack() {
    }

    /**
     * Receives one page list load; several instances can exist at once, but only the newest one is
     * left uncancelled.
     */
    private class ListCallback implements LoadListener<List<cn.obronex.imageviewer.data.PhotoItem>> {
        // Set once a newer load has replaced this one; its results are then ignored.
        boolean cancelled;

        @Override
        public void onStart() {
        }

        @Override
        public void onLoaded(List<cn.obronex.imageviewer.data.PhotoItem> result, boolean hasmore) {
            // A cancelled callback drops its result entirely, so items and tabs never mix two
            // queries.
            if (!this.cancelled) {
                GalleryController.this.items = result;
                GalleryController.this.setupChannels();
                // After new items arrive, the pager goes back to page 0 and all its pages are
                // released, so they are rebuilt from the new list.
                ImageViewerScene.getSceneController().searchPiece.getPageLoader().setPage(0);
                ImageViewerScene.getSceneController().searchPiece.getPageLoader().releaseAll(GalleryController.this.getRunScene());
            }
        }
    }
}
