package vr.obronex.runscene.d.a.a.c.scene;

class PagerNode$1 implements Runnable {
	int index;

	PagerNode pager;

	@Override
	public void run() {
		// previousIndex must be saved before the switch, because updateAnimation reads it for the
		// direction. Pages are refreshed before the animation starts.
		pager.previousIndex = pager.currentIndex;
		pager.currentIndex = index;
		if (pager.pageListener != null) {
			pager.pageListener.onPageChanged();
		}
		pager.refreshPages(index);
		pager.startAnimation();
	}
}
