package cn.obronex.imageviewer.app.gallery.local;

import io.reactivex.Observable;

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
	public Observable<Optional<Image>> loadImageUris() {
		// Emits the photo's image at once, with no loading step.
		return Observable.just(Optional.fromNullable(photo.getImage()));
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public Observable<Boolean> checkNetwork() {
		return Observable.empty();
	}

	@Override
	public Observable<Boolean> checkPermission() {
		return Observable.empty();
	}

	@Override
	public Task getEventDispatcher() {
		return null;
	}

	@Override
	public Observable<Boolean> setVisibleState(boolean visible) {
		return Observable.just(false);
	}

	@Override
	public Observable<Optional<Image>> loadFallbackUris() {
		return Observable.just(Optional.absent());
	}
}
