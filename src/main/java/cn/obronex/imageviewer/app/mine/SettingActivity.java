package cn.obronex.imageviewer.app.mine;

import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

/**
 * Hosts the settings page opened from the Mine tab.
 */
public class SettingActivity extends BaseSingleFragmentActivity {
    @Override
    public Fragment createContentFragment() {
        SettingFragment fragment = SettingFragment.newInstance();
        new SettingPresenter(this, fragment);
        return fragment;
    }
}
