package cn.obronex.imageviewer.app.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseActivity;
import cn.obronex.imageviewer.bean.SearchHistoryBean;
import cn.obronex.imageviewer.database.SearchHistoryManager;

/**
 * Search box over the history panel. A search, typed or handed over as EXTRA_SEARCH_KEYWORD,
 * replaces the panel with the results of shows, comics and pictures together. Typed keywords join
 * the history; a handed-over keyword comes from the history already.
 */
public class SearchActivity extends BaseActivity {
    private EditText searchInput;
    private SearchResultPresenter resultPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchInput = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    SearchHistoryManager.getInstance(v.getContext()).addSearchHistory(new SearchHistoryBean("search_image", keyword));
                    showResults(keyword);
                }
            }
        });
        String keyword = getIntent().getStringExtra("cn.obronex.imageviewer.app.search.SearchActivity.EXTRA_SEARCH_KEYWORD");
        if (keyword == null) {
            SearchHistoryFragment historyFragment = SearchHistoryFragment.newInstance();
            new SearchHistoryPresenter(historyFragment, this);
            getSupportFragmentManager().beginTransaction().add(R.id.container, historyFragment).commit();
        } else {
            searchInput.setText(keyword);
            showResults(keyword);
        }
    }

    /**
     * The search starts once the result page's views exist, after the pending fragment change.
     */
    private void showResults(final String keyword) {
        if (resultPresenter == null) {
            SearchResultFragment resultFragment = SearchResultFragment.newInstance();
            resultPresenter = new SearchResultPresenter(this, resultFragment);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, resultFragment).commit();
        }
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                resultPresenter.loadResults(keyword, true, true, true);
            }
        });
    }
}
