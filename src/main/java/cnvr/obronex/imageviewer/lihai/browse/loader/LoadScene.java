/*
 * Extends the image list loader so that a scene bound without items starts a load through the
 * gallery's scene, and the load callback stores the items and selects page 1.
 */
package cnvr.obronex.imageviewer.lihai.browse.loader;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.vr.runscene.task.LoadListener;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;

import java.util.List;

public class LoadScene extends ImageListLoader {

	@Override
	public void bindScene(GalleryData data) {
		super.bindScene(data);
		// Loads only when super.bindScene left the list null or empty; a scene that already has
		// items is not reloaded.
		if (items == null || items.isEmpty()) {
			data.getLihaiScene().enter(data, (LoadListener) this.pageLoadCallback);
		}
	}

	private LoadListener<List<PhotoItem>> pageLoadCallback = new LoadListener<List<PhotoItem>>() {

		@Override
		public void onStart() {
			hasMore = true;
			host.onBackPressed();
		}


		@Override
		public void onLoaded(List<PhotoItem> value, boolean fromCache) {
			items = value;
			pageListener.onPageSelected(1);
		}
	};

}
