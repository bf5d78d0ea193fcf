package cn.obronex.imageviewer.app.search;

import android.os.Bundle;
import android.view.View;

/**
 * Every result of one kind, opened from the "more" entry under a result section. It shows them
 * like the result page and asks its presenter for them once its views exist.
 */
public class SearchMoreFragment extends SearchResultFragment {
    private SearchContract.Presenter presenter;

    public static SearchMoreFragment newInstance() {
        return new SearchMoreFragment();
    }

    @Override
    public void onResult(SearchContract.Presenter presenter) {
        super.onResult(presenter);
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.openSection();
    }
}
