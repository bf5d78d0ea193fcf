/*
 * Base class for pages that load their content. It inflates a shared frame, places the subclass's
 * content inside the pull-to-refresh layout, and sends both a pull and a tap on the failure view
 * to onRefreshData. Subclasses report the outcome through showLoadSuccess or showLoadFailed.
 * hasData decides whether the loading and failure views cover the page or stay hidden behind
 * content already shown.
 */
package cn.obronex.imageviewer.app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.MyPtrFrameLayout;
import cn.obronex.imageviewer.base.BaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A page whose content sits in a pull-to-refresh frame, with a loading view shown until the first
 * data arrives and a failure view that loads again when tapped.
 */
public abstract class PullRefreshFragment extends BaseFragment {
    private MyPtrFrameLayout ptrLayout;
    private View loadingView;
    private View failedView;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract boolean canPullRefresh();

    protected abstract void onRefreshData();

    protected abstract boolean hasData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pull_refresh, container, false);
        ptrLayout = (MyPtrFrameLayout) root.findViewById(R.id.ptr_layout);
        loadingView = root.findViewById(R.id.loading_view);
        failedView = root.findViewById(R.id.load_failed_view);
        // The content is inflated with the refresh layout as its parent, so its layout params suit
        // that layout, and is then added as its child.
        ptrLayout.addView(createContentView(inflater, ptrLayout, savedInstanceState));
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // This is checked before each pull. Returning false blocks the pull gesture
                // completely.
                return canPullRefresh();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefreshData();
            }
        });
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLoading hides the failure view, so a second tap cannot start another load
                // while this one runs.
                showLoading();
                onRefreshData();
            }
        });
        // This only sets the loading state and does not call onRefreshData, so each subclass must
        // start its first load itself.
        showLoading();
        return root;
    }

    public PtrFrameLayout getPtrLayout() {
        return ptrLayout;
    }

    /**
     * Content already shown stays in view while it loads again.
     */
    public void showLoading() {
        failedView.setVisibility(View.GONE);
        loadingView.setVisibility(hasData() ? View.GONE : View.VISIBLE);
    }

    protected void showLoadSuccess() {
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
    }

    /**
     * Content already shown stays; only an empty page shows the failure view.
     */
    protected void showLoadFailed() {
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(hasData() ? View.GONE : View.VISIBLE);
    }
}
