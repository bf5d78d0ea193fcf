package cn.obronex.imageviewer.app.gallery.local;

import c.a.c_2;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.app.gallery.GalleryModel;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.download.task.Task;

import com.google.common.base.Optional;

/**
 * View item for one local photo: always ready, with no task to return.
 */
class LocalPhotoViewItem implements GalleryModel {

	private LocalPhoto photo;

	LocalPhotoViewItem(LocalPhoto photo) {
		this.photo = photo;
	}

	@Override
	public c_2<Optional<Image>> loadImageUris() {
		// Emits the photo's image at once, with no loading step.
		return c_2.b(Optional.fromNullable(photo.getImage()));
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public c_2<Boolean> checkNetwork() {
		return c_2.c();
	}

	@Override
	public c_2<Boolean> checkPermission() {
		return c_2.c();
	}

	@Override
	public Task getEventDispatcher() {
		return null;
	}

	@Override
	public c_2<Boolean> setVisibleState(boolean visible) {
		return c_2.b(false);
	}

	@Override
	public c_2<Optional<Image>> loadFallbackUris() {
		return c_2.b(Optional.absent());
	}
}
