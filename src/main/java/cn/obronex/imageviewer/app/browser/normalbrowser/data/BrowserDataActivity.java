/*
 * Opens the browser data screen with one content fragment. That fragment is wired to a presenter
 * that selects the starting tab taken from the intent's page extra.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

public class BrowserDataActivity extends BaseSingleFragmentActivity{

    private int pageIndex;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Fragment createContentFragment() {
        BrowserDataFragment dataFragment = BrowserDataFragment.newInstance();
        new BrowserDataPresenterImpl(dataFragment, pageIndex);
        return dataFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so pageIndex is already set if the base class creates the
        // content fragment during that call. A missing extra gives tab 0.
        pageIndex = getIntent().getIntExtra("cn.obronex.imageviewer.app.browser.normalbrowser.data.BrowserDataActivity.EXTRA_PAGE", 0);
        super.onCreate(savedInstanceState);
    }
}
