/*
 * Hosts the browser search screen: it reads a URL extra from the launching intent, builds a
 * SearchFragment, and hands both to a new BrowserSearchPresenter before returning the fragment as
 * the page content.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.search;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

/**
 * description:浏览器搜索
 */
public class BrowserSearchActivity extends BaseSingleFragmentActivity {

    @Override
    public Fragment createContentFragment() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("cn.obronex.imageviewer.app.browser.BrowserSearchActivity.EXTRA_URL");
        // When the extra equals this fixed prompt text, it is replaced with an empty string so the
        // prompt is not passed on as a URL.
        if (url != null && url.equals("输入网址搜索")) {
            url = "";
        }
        SearchFragment searchFragment = SearchFragment.newInstance();
        // The presenter is given the fragment and the URL but is not stored here.
        new BrowserSearchPresenter(this, searchFragment, url);
        return searchFragment;
    }
}
