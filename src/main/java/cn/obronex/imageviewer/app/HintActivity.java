/*
 * Runs a tap-through tutorial overlay above the home screen in three stages. onResume starts the
 * first stage's frame animations. Each accepted tap on the content view raises tapCount, switches
 * which hint layout is visible and starts that layout's animations. The taps also move
 * HomeActivity to another tab, and the third tap returns it to tab 0 and closes the overlay. The
 * views are looked up after the click listener is attached, which works because the listener reads
 * them only when a tap arrives.
 */
package cn.obronex.imageviewer.app;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.base.BaseActivity;

public class HintActivity extends BaseActivity {
    private ImageView searchHintArrow;
    private FrameLayout searchHintLayout;
    private ImageView vrHintArrow;
    private FrameLayout vrHintLayout;
    private ImageView pocketHintArrow;
    /**
     * Count of accepted taps, which sets the stage: 1 shows the second hint, 2 shows the third,
     * and 3 or more exits.
     */
    private int tapCount;
    /**
     * Time of the last accepted tap, in epoch milliseconds. It starts at 0, so the first tap
     * always counts.
     */
    private long lastTapTime;
    private FrameLayout pocketHintLayout;
    private FrameLayout searchHintIcon;
    private FrameLayout vrHintIcon;
    private FrameLayout pocketHintIcon;
    private FrameLayout pocketHintBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hint);
        // android.R.id.content is the root the layout sits in, so a tap anywhere on the overlay
        // reaches this listener.
        final View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap counts only if more than 500 ms have passed since the last counted
                    // tap. Example: taps at 1000 and 1300 ms count once, since lastTapTime stays
                    // at 1000, so a further tap at 1600 counts.
                    if (System.currentTimeMillis() - lastTapTime > 500) {
                        lastTapTime = System.currentTimeMillis();
                        tapCount++;
                        if (tapCount == 1) {
                            vrHintLayout.setVisibility(View.VISIBLE);
                            searchHintLayout.setVisibility(View.GONE);
                            // The casts need each hint view's background to be an
                            // AnimationDrawable, or they throw ClassCastException.
                            AnimationDrawable drawable = (AnimationDrawable) vrHintIcon.getBackground();
                            drawable.start();
                            AnimationDrawable arrows = (AnimationDrawable) vrHintArrow.getBackground();
                            arrows.start();
                        } else if (tapCount == 2) {
                            // Moves the home screen underneath to tab 2 while the third hint is
                            // shown.
                            HomeActivity.getInstance().selectTab(2);
                            pocketHintLayout.setVisibility(View.VISIBLE);
                            vrHintLayout.setVisibility(View.GONE);
                            AnimationDrawable drawable = (AnimationDrawable) pocketHintBar.getBackground();
                            drawable.start();
                            AnimationDrawable arrows = (AnimationDrawable) pocketHintArrow.getBackground();
                            arrows.start();
                            AnimationDrawable icons = (AnimationDrawable) pocketHintIcon.getBackground();
                            icons.start();
                        } else {
                            // On the third or any later accepted tap, home goes back to tab 0 and
                            // the overlay finishes.
                            HomeActivity.getInstance().selectTab(0);
                            finish();
                        }
                    }
                }
            });
        }
        // These lookups run in the same onCreate that attached the listener, so they finish before
        // any tap can be delivered.
        searchHintLayout = (FrameLayout) findViewById(R.id.fl_search_hint);
        searchHintIcon = (FrameLayout) findViewById(R.id.iv_hint_search);
        searchHintArrow = (ImageView) findViewById(R.id.iv_hint_arrow_search);
        vrHintLayout = (FrameLayout) findViewById(R.id.fl_vr_hint);
        vrHintIcon = (FrameLayout) findViewById(R.id.iv_hint_vr);
        vrHintArrow = (ImageView) findViewById(R.id.iv_hint_arrow);
        pocketHintLayout = (FrameLayout) findViewById(R.id.fl_pocket_hint);
        // The pocket-stage views are searched only inside their own layout.
        pocketHintBar = (FrameLayout) pocketHintLayout.findViewById(R.id.iv_hint_pocket_bar);
        pocketHintArrow = (ImageView) pocketHintLayout.findViewById(R.id.iv_hint_arrow_pocket);
        pocketHintIcon = (FrameLayout) pocketHintLayout.findViewById(R.id.iv_hint_pocket);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first stage's animations start here, on every resume, rather than in onCreate.
        AnimationDrawable drawable = (AnimationDrawable) searchHintIcon.getBackground();
        drawable.start();
        AnimationDrawable arrows = (AnimationDrawable) searchHintArrow.getBackground();
        arrows.start();
    }
}
