/*
 * Shows a panorama splash screen that runs startup tasks and then forwards to either the guide or
 * the home screen. onCreate inflates the splash overlay into the view tagged "piece" and starts
 * the push, links, GPU list and patch work. It also decides whether the guide is due, by checking
 * a stored flag and whether the version code has risen. For returning users, a background
 * countdown thread updates the entry button each second and clicks it at the end. Tapping the
 * panorama or destroying the activity stops that thread. The entering flag makes sure the target
 * starts only once, whichever path fires first.
 */
package cn.obronex.imageviewer.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.guide.GuideActivity;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.settings.ParamConfigDialog;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.config.GpuListManager;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.panorama.PanoramaActivity;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.imageviewer.tinker.patch.TinkerPatcher;

import com.umeng.message.PushAgent;

public class StartPagePanoActivity extends PanoramaActivity {
    /**
     * Shown only as text in the scaletext view.
     */
    float scale = 88;
    boolean shouldGuide;
    Button entryButton;
    /**
     * Seconds left. The loop runs for 3, 2, 1 and 0, so about four seconds pass before the
     * automatic entry.
     */
    short countdown = 3;
    /**
     * Guards the launch so the button, the loading view and the auto-click together start the
     * target only once.
     */
    boolean entering;
    @Override
    public void onImageTapped() {
        super.onImageTapped();
        countdownThread.interrupt();
    }

    Thread countdownThread = new Thread() {
        // Cleared by interrupt. The loop tests this flag, not the thread's interrupt status.
        boolean running = true;

        @Override
        public void interrupt() {
            super.interrupt();
            running = false;
        }

        @Override
        public void run() {
            super.run();
            while (running && countdown >= 0) {
                // The text is built on the main thread from the value countdown has when the post
                // runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (entryButton != null)
                            entryButton.setText(String.valueOf(getResources().getString(R.string.entry_app) + DeviceUtils.getVersionName(StartPagePanoActivity.this) + "(" + countdown + "s" + ")"));
                    }
                });
                // SystemClock.sleep ignores interrupts, so an interrupt ends the loop only at its
                // next check, up to a second later.
                SystemClock.sleep(1000);
                countdown--;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // running is checked again, so an interrupt during the final sleep cancels the
                    // automatic click.
                    if (running && entryButton != null)
                        entryButton.callOnClick();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDefaultAsset("vr/image/world01.jpg");
        super.onCreate(savedInstanceState);
        // The overlay goes into a view tagged "piece" inside the content root. If findViewWithTag
        // finds no such view it returns null, and addView then throws.
        FrameLayout piece = (FrameLayout) findViewById(android.R.id.content).findViewWithTag("piece");
        piece.addView(getLayoutInflater().inflate(R.layout.activity_start_page_pano, null));
        shouldGuide = PrefsUtil.get(this, "should_guide", true);
        PushAgent.getInstance(this).enable();
        PushAgent.getInstance(this).onAppStart();
        LinksManager.getInstance(this).refresh();
        PrefsUtil.get(this, "insert_test_video", false);

        GpuListManager.loadGpuList(this);
        GpuListManager.fetchGpuList(this);


        // In normal builds, patching always runs. With debug enabled, it runs only when the
        // auto-patch preference is on.
        if (DebugManager.getInstance(this).getDebugEnabled()) {
            if (PrefsUtil.get(this, "prefs_debug_auto_patch", false)) {
                TinkerPatcher.patch(this);
            }
        } else {
            TinkerPatcher.patch(this);
        }
        ((TextView) findViewById(R.id.scaletext)).setText(String.valueOf(scale));
        int versionCode = DeviceUtils.getVersionCode(this);
        // Using the current code as the default means a first install does not count as an
        // upgrade. Example: a stored 5 with a current 6 turns the guide and the hint flags back on
        // and resets the permission counter.
        if (versionCode > PrefsUtil.get(this, "last_app_version", versionCode)) {
            shouldGuide = true;
            PrefsUtil.put(this, "should_show_vr_hint_home", true);
            PrefsUtil.put(this, "prefs_hint_change_page", true);
            PrefsUtil.put(this, "prefs_hint_3d", true);
            PrefsUtil.put(this, "prefs_hint_change_page", true);
            PrefsUtil.put(this, "prefs_hint_change_page_comic", true);
            PrefsUtil.put(this, "runtime_permission_request_count", 0);
            PrefsUtil.put(this, "set_brightness", false);
        }
        // Written after the comparison, so the next launch compares against this version.
        PrefsUtil.put(this, "last_app_version", versionCode);
        // The target is fixed here, and later changes to shouldGuide do not affect it.
        final Intent target = shouldGuide ? new Intent(this, GuideActivity.class) : new Intent(this, HomeActivity.class);
        entryButton = (Button) findViewById(R.id.entry_app);
        // Only returning users get the countdown text and automatic entry; users shown the guide
        // must tap.
        if (!shouldGuide)
            entryButton.setText(String.valueOf(getResources().getString(R.string.entry_app) + DeviceUtils.getVersionName(this) + "(" + countdown + "s" + ")"));
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entering) {
                    entering = true;
                    startActivity(target);
                    finish();
                }
            }
        };
        entryButton.setOnClickListener(onClickListener);
        // The loading view shares the same listener, so tapping it also enters.
        findViewById(R.id.start_loading).setOnClickListener(onClickListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asset copying runs off the main thread, and entering does not wait for it.
                ParamConfigDialog.copyAssetsIfBuildChanged(StartPagePanoActivity.this);
            }
        }).start();
        if (!shouldGuide)
            countdownThread.start();

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Swaps the three plain layout tags for AutoLayout subclasses during inflation. Any other
        // tag falls back to the default.
        View view = null;
        if (name.equals("FrameLayout")) {
            view = new com.zhy.autolayout.AutoFrameLayout(context, attrs);
        }
        if (name.equals("LinearLayout")) {
            view = new com.zhy.autolayout.AutoLinearLayout(context, attrs);
        }
        if (name.equals("RelativeLayout")) {
            view = new com.zhy.autolayout.AutoRelativeLayout(context, attrs);
        }
        return view != null ? view : super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        // Page timing is keyed by the class's simple name and restarts in onResume.
        Analytics.onPageEnd(StartPagePanoActivity.class.getSimpleName());

    }


    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(StartPagePanoActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // Stopped before teardown, so a pending automatic click is skipped.
        countdownThread.interrupt();
        super.onDestroy();
    }
}
