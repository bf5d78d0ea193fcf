/*
 * Base activity that slides screens in and out according to an int extra in the launching intent.
 * It also keeps each instance in ActivityStack from creation to destruction and reports pause and
 * resume to Analytics. The enter and exit transitions read the same extra, so a caller sets the
 * type once when starting the activity; a missing intent or extra falls back to type 100. Every
 * finish also clears Fresco's image pipeline caches.
 */
package cn.obronex.imageviewer.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.imageviewer.vr.ActivityStack;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity {


    @Override
    public void finish() {
        // The exit transition is applied right after super.finish(), which is when
        // overridePendingTransition takes effect for a finishing activity.
        super.finish();
        applyExitAnimation();

        // clearCaches drops Fresco's memory and disk caches on every finish, so images shown later
        // are fetched or decoded again.
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Types 100 and 102 slide the new screen in from the right, and 101 and 103 slide it in from
     * the left. Any other value keeps the system default transition.
     */
    protected void applyEnterAnimation() {
        int animtionType = 100;
        Intent targetIntent = getIntent();
        if (targetIntent != null) {
            animtionType = targetIntent.getIntExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 100);
        }
        switch (animtionType) {
            case 100:
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            case 101:
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case 102:
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            case 103:
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            default:
                break;
        }
    }

    /**
     * Types 100 to 103 all leave with the same left-in, right-out pair, and other values keep the
     * default. Example: a screen opened with type 100 enters from the right and on finish slides
     * back out to the right.
     */
    protected void applyExitAnimation() {
        int animtionType = 100;
        Intent targetIntent = getIntent();
        if (targetIntent != null) {
            animtionType = targetIntent.getIntExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 100);
        }
        switch (animtionType) {
            case 100:
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case 101:
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case 102:
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case 103:
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition override is registered before super.onCreate, while the activity is still
        // starting.
        applyEnterAnimation();
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate and popped in onDestroy, so ActivityStack holds the activity
        // for its whole created life.
        ActivityStack.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.popActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Instance state is deliberately not saved.
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

}
