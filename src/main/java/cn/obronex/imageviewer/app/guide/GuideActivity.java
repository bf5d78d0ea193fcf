/*
 * Runs a three-page swipeable intro and then moves to the home screen. Leaving happens either when
 * a page fragment reports a tap on the last page through onNext, or when the pager reports
 * scrolling at the last page. Both paths share openHomeAndFinish, which starts HomeActivity,
 * writes false under "should_guide" and finishes this activity.
 */
package cn.obronex.imageviewer.app.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.view.ViewPagerCopy;
import cn.obronex.imageviewer.app.view.ViewPagerFixed;
import cn.obronex.imageviewer.base.BaseActivity;
import cn.obronex.imageviewer.config.PrefsUtil;

import com.umeng.message.PushAgent;

public class GuideActivity extends BaseActivity implements View.OnClickListener, GuideFragment.OnNextListener {

    private ViewPagerFixed pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        // Notifies the push agent that the app started.
        PushAgent.getInstance(this).onAppStart();
        pager = (ViewPagerFixed) findViewById(R.id.viewpager_guide);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                return GuideFragment.newInstance(position);
            }

            @Override
            public Parcelable saveState() {
                return null;
            }
        });
        pager.addOnPageChangeListener(new ViewPagerCopy.PageChangeListener() {

            @Override
            public void onPageSelected(int i) {

            }

            // Holds the last scroll state reported, so onPageScrolled can tell when the pager is
            // in state 1.
            int state;

            @Override
            public void onPageScrollStateChanged(int i) {
                state = i;
            }

            @Override
            public void onPageScrolled(int position, float v, int pixel) {
                // Matches state 1 on position 2, the last of three pages, with zero pixel offset.
                // The state is reset to 0 first, so further scroll callbacks with the same values
                // do not open home again.
                if (state == 1 && position == 2 && pixel == 0) {
                    // last
                    state = 0;
                    openHomeAndFinish();
                }
            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    private void openHomeAndFinish() {
        // Home is started and the flag stored before this activity finishes with its transition.
        startActivity(new Intent(GuideActivity.this, HomeActivity.class));
        PrefsUtil.putBoolean(GuideActivity.this, "should_guide", false);
        android.support.v4.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onNext(int position) {
        // Taps on pages 0 and 1 advance one page. A tap on page 2 (count 3 minus 1) leaves the
        // guide, and any larger position does nothing.
        if (position < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(position + 1);
        } else if (position == pager.getAdapter().getCount() - 1) {
            openHomeAndFinish();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
