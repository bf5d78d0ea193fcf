/*
 * Hosts the browser screen for a URL passed in an Intent extra. The base activity obtains its
 * fragment from createContentFragment, which also builds a BrowserPresenter joining this activity,
 * the fragment and the URL. Later intents reuse that presenter to show their URL, and key presses
 * are offered to the fragment first.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.browser.BrowserInitializer;
import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

public class WebActivity extends BaseSingleFragmentActivity {
    private BrowserPresenter presenter;

    @Override
    public Fragment createContentFragment() {
        String url = getIntent().getStringExtra("cn.obronex.imageviewer.app.browser.WebActivity.EXTRA_URL");
        NormalBrowserFragment fragment = NormalBrowserFragment.newInstance();
        presenter = new BrowserPresenter(this, fragment, url);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        BrowserInitializer.init(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a NormalBrowserFragment in the container is offered the key; when it returns false,
        // the activity's default handling, such as Back finishing it, applies.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean handled = false;
        if(fragment instanceof NormalBrowserFragment) {
            handled = ((NormalBrowserFragment) fragment).handleKeyDown(keyCode, event);
        }

        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("cn.obronex.imageviewer.app.browser.WebActivity.EXTRA_URL");
        // Relies on the presenter that createContentFragment stored when the fragment was first
        // created.
        presenter.showUrl(url);
    }
}
