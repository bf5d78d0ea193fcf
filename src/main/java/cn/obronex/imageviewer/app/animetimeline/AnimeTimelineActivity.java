/*
 * Builds the timeline screen's content fragment; the presenter constructor registers itself with
 * the fragment, so no reference is kept here.
 */
package cn.obronex.imageviewer.app.animetimeline;

import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

public class AnimeTimelineActivity extends BaseSingleFragmentActivity {

	@Override
	public Fragment createContentFragment() {
		AnimeTimelineFragment fragment = AnimeTimelineFragment.newInstance();
		new AnimeTimelinePresenter(this, fragment);
		return fragment;
	}
}
