/*
 * Shows the local video screen as a single fragment in a fullscreen window; createContentFragment
 * builds the fragment and a LocalVideoPresenter bound to it and this activity.
 */
package cn.obronex.imageviewer.app.video.local;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

public class LocalVideoActivity extends BaseSingleFragmentActivity {


    private LocalVideoPresenter presenter;

    @Override
    public Fragment createContentFragment() {
        LocalVideoFragment fragment = LocalVideoFragment.newInstance();
        // The presenter is kept so getPresenter can return it; it stays null until this method has
        // run.
        presenter = new LocalVideoPresenter(this, fragment);
        return fragment;
    }

    public LocalVideoPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
