package cn.obronex.imageviewer.app.mine;

import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;
import cn.obronex.imageviewer.vr.VrNavigator;

/**
 * Hosts the viewer choice. Opened on the way into VR (EXTRA_FINISH_TO_VR), it goes on to the
 * switch screen once a viewer is set, with the positions it was given.
 */
public class VRGlassesActivity extends BaseSingleFragmentActivity implements VrGlassesFragment.OnGlassSetListener {
    @Override
    public Fragment createContentFragment() {
        VrGlassesFragment fragment = VrGlassesFragment.newInstance();
        new GlassesPresenter(this, fragment);
        return fragment;
    }

    @Override
    public void onGlassSet() {
        if (getIntent().getBooleanExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_FINISH_TO_VR", false)) {
            VrNavigator.startVrSwitch(this,
                    getIntent().getIntExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_POSITION_FOR_VR", 0),
                    getIntent().getIntExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_POSITION_FOR_VR_POSITION_IN_GROUP", 0));
        }
        finish();
    }
}
