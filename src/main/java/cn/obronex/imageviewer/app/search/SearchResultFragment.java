/*
 * Shows the outcome of a search: a loading GIF while it runs, a no-network panel whose image
 * retries, a no-result panel, or a vertical stack of one module view per ModuleGroup. Taps inside
 * a module open a detail screen picked by the item's runtime type, and the chosen data goes
 * through the DataCache singleton rather than intent extras. The presenter arrives through
 * onResult and has to be set before the retry image can be tapped.
 */
package cn.obronex.imageviewer.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.app.modules.ContentContainer;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ModuleFactory;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.app.modules.OnItemClickListener;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.storage.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SearchResultFragment extends Fragment implements SearchContract.View2 {
    private LinearLayout contentLayout;
    private FrameLayout loadingContainer;
    private RelativeLayout noNetworkView;
    private RelativeLayout noResultView;
    private TextView noResultText;

    private SearchContract.Presenter presenter;
    private GifImageView loadingGif;

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search_result, container, false);
        initViews(layout);
        return layout;
    }

    private void initViews(View layout) {
        // Result module views are added to and removed from this layout inside the scroll view.
        contentLayout = (LinearLayout) ((NestedScrollView) layout.findViewById(R.id.scrollView))
                .findViewById(R.id.ll_content);

        loadingContainer = (FrameLayout) layout.findViewById(R.id.fl_loading);
        loadingGif = (GifImageView) layout.findViewById(R.id.gif_loading);
        pl.droidsonroids.gif.GifDrawable drawable = (pl.droidsonroids.gif.GifDrawable) loadingGif.getDrawable();
        drawable.a(0);
        drawable.start();
        noNetworkView = (RelativeLayout) layout.findViewById(R.id.rl_no_network);
        ImageView imageView = (ImageView) layout.findViewById(R.id.iv_no_network);

        // A null listener still makes the panel clickable, so while visible it takes taps instead
        // of letting them reach the views under it.
        noNetworkView.setOnClickListener(null);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With SearchResultPresenter, clearHistory reruns loadResults with the last
                // keyword and flags, so this image acts as a retry.
                noNetworkView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                presenter.clearHistory();
            }
        });

        noResultView = (RelativeLayout) layout.findViewById(R.id.rl_no_result);
        noResultText = (TextView) noResultView.findViewById(R.id.tv_no_result);
    }


    @Override
    public void showEmpty() {
        // Called as each search starts; the no-result panel and earlier result views stay in place
        // until showResults replaces them.
        noNetworkView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        pl.droidsonroids.gif.GifDrawable drawable = (pl.droidsonroids.gif.GifDrawable) loadingGif.getDrawable();
        drawable.start();
    }

    @Override
    public void onResult(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(Throwable e) {
        // Only an IOException shows the no-network panel; any other error leaves the loading state
        // as it is.
        if (e instanceof IOException) {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showResults(List<ModuleGroup> results) {
        pl.droidsonroids.gif.GifDrawable drawable = (pl.droidsonroids.gif.GifDrawable) loadingGif.getDrawable();
        drawable.c();
        loadingContainer.setVisibility(View.GONE);
        // Old module views are removed first so a repeated search replaces the results instead of
        // appending to them.
        if (contentLayout.getChildCount() > 0) contentLayout.removeAllViews();
        if (results.isEmpty()) {
            noResultView.setVisibility(View.VISIBLE);
            noResultText.setText("哎呦～搜不到相关结果呢");
        } else {
            noResultView.setVisibility(View.GONE);
            List<View> views = buildResultViews(results);
            for (int i = 0; i < views.size(); i++) contentLayout.addView(views.get(i));
        }
    }

    private List<View> buildResultViews(List<ModuleGroup> contents) {
        List<View> moduleViews = new ArrayList<>();
        // One LayoutParams object is shared by all module views, giving each the same top margin
        // from AutoUtils.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(18), 0, 0);
        ContentContainer view;
        for (int i = 0; i < contents.size(); i++) {
            ModuleGroup moduleGroup = contents.get(i);
            // The list keeps the order of the groups passed in, so the presenter's order is the
            // screen order.
            view = ModuleFactory.createModuleView(getActivity(), moduleGroup);
            // If attaching the listener throws, the trace is printed and the module is still
            // added, only without item clicks.
            try {
                view.getContentModule().setListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, List<ContentItem> items, int position) {
                        // The tapped item's runtime class picks the screen; comics and shows go
                        // through DataCache one item at a time.
                        PhotoItem item = items.get(position).getContent();
                        if (item instanceof Comic) {
                            DataCache.getInstance().setComicItem((Comic) item);
                            Intent intent = new Intent(view.getContext(), ComicActivity.class);
                            view.getContext().startActivity(intent);
                        } else if (item instanceof Show) {
                            DataCache.getInstance().setShowItem((Show) item);
                            Intent intent = new Intent(view.getContext(), VideoOverviewActivity.class);
                            view.getContext().startActivity(intent);
                        } else if (item instanceof Picture) {
                            // Every item in the clicked module must hold a Picture, because each
                            // one is cast while the gallery list is built.
                            List<Picture> picList = new ArrayList<>();
                            for (ContentItem contentItem : items) {
                                picList.add((Picture) contentItem.getContent());
                            }
                            // The gallery gets the module's full picture list plus the tapped
                            // position; for example, tapping the third picture passes 2.
                            ListPageLoader pageLoader = new ListPageLoader(new ArrayList<>(picList), position, 0);
                            DataCache.getInstance().setListPageLoader(pageLoader);
                            Intent intent = new Intent(view.getContext(), ImageGalleryActivity.class);
                            view.getContext().startActivity(intent);
                        } else {
                            // Unknown content types are only logged, and nothing opens.
                            Logger.error("未处理的类型");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setLayoutParams(params);
            moduleViews.add(view);
        }

        return moduleViews;
    }
}
