/*
 * Holds one page's loader, registers itself with the view on construction, and hands the loader to
 * the view when it opens.
 */
package cn.obronex.imageviewer.app.animetimeline;

import cn.obronex.imageviewer.app.modules.ContentLoader;

class TimelineItemPresenter implements TimelineItemContract.Presenter {

	private ContentLoader item;
	private final TimelineItemContract.View2 view;

	TimelineItemPresenter(TimelineItemContract.View2 view, ContentLoader item) {
		this.item = item;
		this.view = view;
		this.view.onResult(this);
	}

	@Override
	public void openSection() {
		view.showItem(item);
	}

	@Override
	public void getSection() {
	}
}
