/*
 * Declares a single timeline page's presenter and view pair: the view gets its presenter via
 * onResult and is asked to show one content loader.
 */
package cn.obronex.imageviewer.app.animetimeline;

import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

class TimelineItemContract {
	interface Presenter extends PageLifecycleListener {
	}

	interface View2 extends ResultCallback<Presenter> {
		void showItem(ContentLoader loader);
	}
}
