/*
 * Fragment base that reports page start and end to Analytics under the subclass's simple class
 * name. It merges three signals: user-visible hint changes, hidden changes and resume/pause.
 * mHiddenState keeps resume and pause from reporting a hidden page. mViewCreated, set in onCreate,
 * stops hint and hidden callbacks that arrive earlier from reporting. Every report goes through
 * trackPageVisibility.
 */
package cn.obronex.imageviewer.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.storage.Logger;

public class BaseFragment extends Fragment{

    private boolean mHiddenState;
    private boolean mResumeTracked;
    private boolean mViewCreated = false;
    private boolean mSkipNextTrack = true;
    private String mPageName;

    public BaseFragment(){
        // The name comes from getClass() at construction, so each subclass reports under its own
        // class name.
        mPageName = getClass().getSimpleName();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        mHiddenState = hidden;
        Logger.debug("on onHiddenChanged "+ hidden + " " + mPageName);
        super.onHiddenChanged(hidden);
        // Nothing is reported before onCreate has run, because mViewCreated is false until then.
        if(mViewCreated){
            // Hiding reports a page end only if a start was tracked before. Showing always reports
            // a start and marks it as tracked.
            if (hidden && mResumeTracked) {
                trackPageVisibility(false,false);
            } else if (!hidden){
                mResumeTracked = true;
                trackPageVisibility(true,false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        Logger.debug("on setUserVisibleHint "+ isVisibleToUser + " " + mPageName);
        Logger.debug("isCreated "+ mViewCreated);
        super.setUserVisibleHint(isVisibleToUser);
        if(mViewCreated){
            // Hint changes are reported only while resumed, because onResume and onPause cover the
            // page otherwise. Example: moving a pager to this page while resumed reports a start
            // with userHint true.
            if(isResumed()){
                mResumeTracked = true;
                trackPageVisibility(isVisibleToUser,true);
            }
        }
    }

    /**
     * state true reports a page start and false a page end. userHint only changes which source the
     * debug log names.
     */
    public void trackPageVisibility(boolean state, boolean userHint){
        if(!mSkipNextTrack){
            mSkipNextTrack = true;
            return;
        }

        if(state){
            if (mPageName != null) {
                Analytics.onPageStart(mPageName);
                Logger.debug("UmengPageTrack" + mPageName + " - display - " + (userHint ? "setUserVisibleHint" : "onResume"));
            }
        } else {
            if (mPageName != null) {
                Analytics.onPageEnd(mPageName);
                Logger.debug("UmengPageTrack" + mPageName + " - hidden - " + (userHint ? "setUserVisibleHint" : "onPause"));
            }
        }
        mSkipNextTrack = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewCreated = true;
    }

    @Override
    public void onResume(){
        Logger.debug("on resume "+mPageName);
        super.onResume();
        // Only a page with a true user-visible hint reports on resume, so pages the user cannot
        // see stay silent.
        if(getUserVisibleHint()){
            // Hidden fragments are skipped on resume and pause; onHiddenChanged reports their visibility
            // changes instead.
            if(!mHiddenState){
                trackPageVisibility(true, false);
                mResumeTracked = true;
            }
        }
    }

    @Override
    public void onPause(){
        Logger.debug("on pause "+mPageName);
        super.onPause();
        if(getUserVisibleHint()){
            if (!mHiddenState) {
                trackPageVisibility(false, false);
            }
        }
    }
}
