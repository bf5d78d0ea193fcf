/*
 * Serves a fixed in-memory list of photos as a paged gallery source. loadFirstPage turns the whole
 * list into LocalPhotoItem sources in a single page, and loadNextPage answers with a page holding
 * no value. observeItems exposes the same list through a PagedLoader whose later pages also carry
 * no list. The offset given to the constructor or to saveProgress is what getSavedPosition
 * returns.
 */
package cn.obronex.imageviewer.app.gallery.local;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.app.gallery.GalleryBase;
import cn.obronex.imageviewer.app.gallery.GalleryDataSource;
import cn.obronex.imageviewer.app.gallery.PageResult;
import cn.obronex.imageviewer.app.gallery.PagedLoader;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoSource extends GalleryBase {

	private List<PhotoItem> photos;
	private int offset;

	public LocalPhotoSource(List<PhotoItem> photos, int offset) {
		this.photos = photos;
		this.offset = offset;
	}

	@Override
	public Observable<PageResult<List<GalleryDataSource>>> loadFirstPage() {
		// A null list yields the error straight away. Otherwise the list is read only when the
		// observable is subscribed, so it reflects the list's contents at that moment.
		return photos == null ? Observable.error(new Throwable("无数据")) : Observable.create(new ObservableOnSubscribe<PageResult<List<GalleryDataSource>>>() {
			@Override
			public void subscribe(ObservableEmitter<PageResult<List<GalleryDataSource>>> emitter) throws Exception {
				PageResult<List<GalleryDataSource>> page = new PageResult<>();
				List<GalleryDataSource> sources = new ArrayList<>();
				for (int i = 0; i < photos.size(); i++) {
					// Every element must be a LocalPhoto, or this cast throws ClassCastException
					// inside subscribe and the emitter reports no page.
					GalleryDataSource source = new LocalPhotoItem((LocalPhoto) photos.get(i));
					sources.add(source);
				}
				// More pages are flagged even though every photo is already in this one. Later
				// requests go to loadNextPage, which returns a page whose value is null.
				page.setHasMore(true);
				page.setValue(sources);
				emitter.onNext(page);
				emitter.onComplete();
			}
		});
	}

	@Override
	public void saveProgress(int offset, int index) {
		// Only the offset is kept; the index is dropped, and getSavedIndex always returns 0.
		this.offset = offset;
	}

	@Override
	public Observable<PageResult<List<GalleryDataSource>>> loadNextPage() {
		PageResult<List<GalleryDataSource>> page = new PageResult<>();
		page.setHasMore(true);
		// The follow-up page carries a null list and still flags more pages, so each request gets
		// the same empty answer.
		page.setValue(null);
		return Observable.just(page);
	}

	@Override
	public int getMode() {
		return 0;
	}

	@Override
	public int getViewType() {
		return 0;
	}

	@Override
	public int getOpenMode() {
		return 110;
	}

	@Override
	public int getPresetType() {
		return 0;
	}

	@Override
	public int[] getRanges() {
		return new int[]{8, 8, 0};
	}

	@Override
	public int getSavedPosition() {
		return this.offset;
	}

	@Override
	public int getSavedIndex() {
		return 0;
	}

	@Override
	public PagedLoader<? extends PageResult<? extends List<? extends PhotoItem>>> observeItems() {
		return new PagedLoader<PageResult<? extends List<? extends PhotoItem>>>() {
			@Override
			public Observable<PageResult<? extends List<? extends PhotoItem>>> firstPage() {
				return Observable.create(new ObservableOnSubscribe<PageResult<? extends List<? extends PhotoItem>>>() {
					@Override
					public void subscribe(ObservableEmitter<PageResult<? extends List<? extends PhotoItem>>> emitter) throws Exception {
						PageResult<List<PhotoItem>> page = new PageResult<>();
						// The page holds the same list object the source was given, not a copy.
						// When photos is null, this emits a page with a null value rather than an
						// error.
						List<PhotoItem> list = photos;

						page.setValue(list);
						page.setHasMore(true);
						emitter.onNext(page);
						emitter.onComplete();
					}
				});
			}

			@Override
			public int getPageIndex() {
				return 0;
			}

			@Override
			public Observable<PageResult<? extends List<? extends PhotoItem>>> nextPage() {
				return Observable.create(new ObservableOnSubscribe<PageResult<? extends List<? extends PhotoItem>>>() {
					@Override
					public void subscribe(ObservableEmitter<PageResult<? extends List<? extends PhotoItem>>> emitter) throws Exception {
						// No value is set, so subscribers get a page whose list is whatever
						// PageResult defaults to, with more pages still flagged.
						PageResult<List<PhotoItem>> page = new PageResult<>();
						page.setHasMore(true);
						emitter.onNext(page);
						emitter.onComplete();
					}
				});
			}
		};
	}
}
