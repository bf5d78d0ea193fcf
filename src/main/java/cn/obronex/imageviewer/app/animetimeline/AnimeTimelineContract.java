/*
 * Declares the timeline screen's presenter and view pair: the view receives its presenter through
 * onResult, then is asked to show tabs, loading or an error.
 */
package cn.obronex.imageviewer.app.animetimeline;

import android.util.Pair;

import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

import java.util.List;

interface AnimeTimelineContract {

	interface Presenter extends PageLifecycleListener {
	}

	interface View2 extends ResultCallback<Presenter> {
		void showTimeline(List<Pair<String, ContentLoader>> contentLoaders, String selectedTab);
		void showLoading();
		void showError();
	}
}
