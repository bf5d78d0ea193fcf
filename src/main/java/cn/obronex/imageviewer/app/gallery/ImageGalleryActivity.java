/*
 * Hosts one gallery fragment for the gallery held in DataCache, keeps the screen on, applies the
 * stored gallery brightness when focused, and returns the reader's final position and preset type
 * to the caller. Without a cached gallery it finishes at once.
 */
package cn.obronex.imageviewer.app.gallery;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.HintPopup;
import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;
import cn.obronex.imageviewer.config.BrightnessUtils;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.service.PreFetchPictureService;

/**
 * The activity for viewing a gallery.
 */

public class ImageGalleryActivity extends BaseSingleFragmentActivity {

    private GalleryPresenter presenter;

    @Override
    public void finish() {
        // Without a presenter, because no gallery was cached, both extras fall back to 0.
        Intent result = new Intent();
        result.putExtra("cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_POSITION",
                presenter == null ? 0 : presenter.getPosition());
        result.putExtra("cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_MORE_PAGE",
                presenter == null ? 0 : presenter.getPresetType());
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    public Fragment createContentFragment() {
        GalleryDataSource2 gallery = DataCache.getInstance().getGallery();
        GalleryFragment2 fragment = null;
        // With no cached gallery the activity finishes and null is returned as the fragment.
        if (gallery == null) {
            finish();
        } else {
            fragment = GalleryFragment2.newInstance();
            // The presenter is created only here, so the extras in finish depend on this call
            // having run.
            presenter = new GalleryPresenter(fragment, gallery);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.black);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Translucent status bars exist from KitKat on, so the flag is added to the window's
            // attributes only there.
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, PreFetchPictureService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            final int brightness = BrightnessUtils.getBrightness(this);
            // The current brightness is the default, so without a stored value nothing changes; a
            // stored value is reapplied each time the window regains focus.
            final int prefBrightness = PrefsUtil.getInt(this, "gallery_brightness", brightness);
            if (brightness != prefBrightness) {
                BrightnessUtils.setBrightness(this, prefBrightness);
            }
        }

        // The page-change hint appears on the first focus only: the flag defaults to true and is
        // cleared right after showing.
        if (hasFocus && PrefsUtil.getBoolean(this, "prefs_hint_change_page", true)) {
            HintPopup.show(this, findViewById(android.R.id.content), 1);
            PrefsUtil.putBoolean(this, "prefs_hint_change_page", false);
        }
    }
}
