/*
 * Displays one section page as a vertical stack inside a scroll view: a banner carousel, a grid of
 * categories and a series of content modules. The presenter arrives through onResult and is asked
 * to open the section when the view is created and on each pull-to-refresh; it answers with
 * showSection or showError. showSection rebuilds the stack from scratch, adding the banner and
 * grid at once. The modules are built on an IO thread and appended on the main thread in list
 * order. A click on a banner or module item stores that item in the shared DataCache, then starts
 * the matching activity.
 */
package cn.obronex.imageviewer.app.section;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.app.home.GridDividerDecoration;
import cn.obronex.imageviewer.app.home.PullRefreshFragment;
import cn.obronex.imageviewer.app.modules.ContentContainer;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ModuleFactory;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.app.modules.OnItemClickListener;
import cn.obronex.imageviewer.app.modules.RectGridModule;
import cn.obronex.imageviewer.app.search.SearchActivity;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.app.view.CycleViewer;
import cn.obronex.imageviewer.app.view.ImageInfo;
import cn.obronex.imageviewer.bean.BannerItem;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrNavigator;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observer;

/**
 * 显示各大专区
 */
public class SectionFragment extends PullRefreshFragment implements SectionContract.SectionView {

    private NestedScrollView scrollView;
    private ImageView        backButton;
    private LinearLayout     searchBackground;
    private LinearLayout     contentLayout;

    private SectionContract.SectionPresenter presenter;

    // Incremented on every addModules call; only the latest call's modules are added.
    private int moduleLoadId;

    public static SectionFragment newInstance() {
        return new SectionFragment();
    }

    /**
     * Binds the header controls: back closes the host activity, the search bar opens search, and
     * the floating VR button records the current navigation stack before launching VR.
     */
    private void initViews(View rootView) {
        this.backButton = (ImageView) rootView.findViewById(R.id.ib_back);
        this.searchBackground = (LinearLayout) rootView.findViewById(R.id.ll_search_background);
        TextView textHint = (TextView) this.searchBackground.findViewById(R.id.tv_search_hint);
        ImageView iconHint = (ImageView) this.searchBackground.findViewById(R.id.iv_search_icon);
        this.scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        this.contentLayout = (LinearLayout) scrollView.findViewById(R.id.ll_content);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        this.searchBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SearchActivity.class);
                v.getContext().startActivity(intent);
            }
        });

        rootView.findViewById(R.id.float_vr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessStack.captureStack();
                VrNavigator.launchVr(SectionFragment.this, 0, 0);
            }
        });
    }

    private void addModules(SectionData sectionData) {
        // One LayoutParams instance is shared by every module. Width is MATCH_PARENT (-1) and
        // height is WRAP_CONTENT (-2), with a scaled top margin that spaces the modules apart.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        // Taking the id before subscribing lets onNext drop modules from an older call. If a
        // refresh starts call 2 while call 1 is still emitting, call 1's remaining containers see
        // moduleLoadId == 2 and are discarded.
        final int loadId = ++moduleLoadId;
        lp.setMargins(0, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(18), 0, 0);

        // Because of subscribeOn, iteration and the mapping run on an IO thread; only addView
        // happens on the main thread.
        Observable.fromIterable(sectionData.getModules())
           .map(new Function<ModuleGroup, ContentContainer>() {
               @Override
               public ContentContainer apply(ModuleGroup moduleGroup) throws Exception {
                   ContentContainer container;
                   // spanCount stays -1 for titles not listed below and for the latest-comics
                   // vertical grid, and the value is passed to ModuleFactory as it is;
                   // "grid_horizontal" gives 4 and "grid_horizontal_little" gives 6. A null title
                   // makes the String switch throw, which ends the stream through onError.
                   int spanCount = -1;
                   switch (moduleGroup.getContentModule().getTitle()) {
                       case "grid_horizontal":
                           spanCount = 4;
                           break;
                       case "grid_vertical":
                           if (!"getCustom:comic_recommend_latest".equals(moduleGroup.getContentModule().getSubtitle())) {
                               spanCount = 6;
                           }
                           break;
                       case "grid_horizontal_little":
                           spanCount = 6;
                           break;
                   }
                   container = ModuleFactory.createModuleView(getActivity(), moduleGroup, spanCount);
                   // Only the latest-comics module turns on placeholders, and only when the
                   // factory built a RectGridModule for it.
                   if ("getCustom:comic_recommend_latest".equals(moduleGroup.getContentModule().getSubtitle())) {
                       if (container.getContentModule() instanceof RectGridModule) {
                           ((RectGridModule) container.getContentModule()).setPlaceholderEnabled(true);
                       }
                   }
                   // If attaching the listener throws, the error is printed and the module is
                   // still added, just without item clicks.
                   try {
                       container.getContentModule().setListener(new OnItemClickListener() {
                           @Override
                           public void onItemClick(View v, List<ContentItem> items, int position) {
                               // Dispatch goes by the item's content type, and the item is handed
                               // over through the DataCache singleton rather than as an intent
                               // extra.
                               PhotoItem data = items.get(position).getContent();
                               if (data instanceof Comic) {
                                   DataCache.getInstance().setComicItem((Comic) data);
                                   Intent intent = new Intent(v.getContext(), ComicActivity.class);
                                   v.getContext().startActivity(intent);
                               } else if (data instanceof Show) {
                                   DataCache.getInstance().setShow((Show) data);
                                   Intent intent = new Intent(v.getContext(), VideoOverviewActivity.class);
                                   v.getContext().startActivity(intent);
                               } else if (data instanceof Picture) {
                                   // For a picture, the whole module's items are copied so the
                                   // gallery can page through them from the tapped position;
                                   // tapping the third of six items opens the gallery at index 2.
                                   List<PhotoItem> pictures = new ArrayList<>();
                                   for (ContentItem item : items) {
                                       pictures.add(item.getContent());
                                   }
                                   ListPageLoader loader = new ListPageLoader(pictures, position, 0);
                                   DataCache.getInstance().setGallery(loader);
                                   Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                                   v.getContext().startActivity(intent);
                               } else {
                                   Logger.error("未处理的类型");
                               }
                           }
                       });
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   container.setLayoutParams(lp);
                   return container;
               }
           })
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Observer() {
               @Override
               public void onComplete() {

               }

               @Override
               public void onSubscribe(Disposable disposable) {

               }

               public void addModuleView(ContentContainer contentContainer) {
                   contentLayout.addView(contentContainer);
               }

               @Override
               public void onError(Throwable throwable) {
                   // An error stops any further modules. Those already added stay on screen, and
                   // no error state is shown.
                   throwable.printStackTrace();
               }

               @Override
               public void onNext(Object item) {
                   if (loadId == moduleLoadId) {
                       addModuleView((ContentContainer) item);
                   }
               }
           });
    }

    private RecyclerView createCategoryGrid(SectionData sectionData) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Four columns and the adapter's cap of eight cells give at most two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setBackgroundColor(0xffffffff);
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));

        SectionCategoryAdapter adapter = new SectionCategoryAdapter(sectionData.getSectionName(),
            sectionData.getCategories());
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    private CycleViewer createBanner(SectionData sectionData) {
        CycleViewer viewer = new CycleViewer(getActivity());
        viewer.setDebug(DebugManager.getInstance(getActivity()).getDebugEnabled());
        viewer.setNestedParent(getPtrLayout());
        // The height is 338 design units scaled to the screen by the autolayout library, and the
        // pull-to-refresh layout is passed as the nested parent.
        viewer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(338)));
        // getBanner must be non-null here. The loader always sets one, with an empty item list
        // when the banner fetch failed.
        viewer.setData(sectionData.getBanner().getBannerItems());
        viewer.setOnItemClickListener(new CycleViewer.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, ImageInfo imageInfo) {
                if (imageInfo instanceof BannerItem) {
                    // Unlike a module click, a banner picture opens a gallery holding only that
                    // picture, at index 0.
                    PhotoItem data = ((BannerItem) imageInfo).getNetData();
                    if (data instanceof Comic) {
                        DataCache.getInstance().setComicItem((Comic) data);
                        Intent intent = new Intent(v.getContext(), ComicActivity.class);
                        v.getContext().startActivity(intent);
                    } else if (data instanceof Picture) {
                        List<PhotoItem> pictures = new ArrayList<>();
                        pictures.add(data);
                        ListPageLoader loader = new ListPageLoader(pictures, 0, 0);
                        DataCache.getInstance().setGallery(loader);
                        Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                        v.getContext().startActivity(intent);
                    } else if (data instanceof Show) {
                        DataCache.getInstance().setShow((Show) data);
                        Intent intent = new Intent(v.getContext(), VideoOverviewActivity.class);
                        v.getContext().startActivity(intent);
                    } else {
                        Logger.error("未处理的类型");
                    }
                }
            }
        });

        return viewer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must already have been delivered through onResult; otherwise this call
        // throws NullPointerException.
        presenter.openSection();
    }

    @Override
    public void onResult(SectionContract.SectionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 加载完成，显示
     */
    @Override
    public void showSection(final SectionData sectionData) {
        // Clearing first means a refresh replaces the page rather than appending a second copy
        // below it.
        if (contentLayout.getChildCount() != 0) {
            contentLayout.removeAllViews();
        }
        CycleViewer banner = createBanner(sectionData);
        contentLayout.addView(banner);
        RecyclerView categories = createCategoryGrid(sectionData);
        contentLayout.addView(categories);
        // Modules arrive asynchronously, so showLoadSuccess runs while they may still be missing,
        // and the page may briefly hold only the banner and categories.
        addModules(sectionData);

        showLoadSuccess();
    }

    /**
     * 加载出错，显示
     */
    @Override
    public void showError(Throwable ex) {
        showLoadFailed();
    }

    @Override
    protected boolean canPullRefresh() {
        // Pull-to-refresh starts only when the scroll view is at its very top, so dragging down
        // mid-page scrolls instead.
        return scrollView.getScrollY() == 0;
    }

    /**
     * 刷新
     */
    @Override
    protected void onRefreshData() {
        // Takes the same presenter path as the first load; the result lands in showSection, which
        // clears and rebuilds the page.
        presenter.openSection();
    }

    /**
     * @return 是否已经有数据
     */
    @Override
    protected boolean hasData() {
        // A shown section always leaves the banner and grid in the layout, so this is true after
        // the first successful load even while modules are pending.
        return contentLayout.getChildCount() > 0;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
