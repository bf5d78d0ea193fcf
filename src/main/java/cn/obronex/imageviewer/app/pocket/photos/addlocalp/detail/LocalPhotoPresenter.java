/*
 * Loads one album's photos for the grid and saves the user's picks through LocalMediaSourceImpl.
 * The constructor hands itself to the view with onResult, which is how the fragment gets its
 * presenter; the fragment then calls openSection on resume and getSection on pause. Loads run on
 * an io thread and deliver to the main thread. Each load subscription is kept in a
 * CompositeDisposable, so a pause can drop pending results.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.detail;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.h.local.LocalMediaSource;
import cn.obronex.imageviewer.h.local.LocalMediaSourceImpl;

import java.util.List;
import java.util.Map;

public class LocalPhotoPresenter implements LocalPhotoContract.Presenter {
    private final ContentResolver contentResolver;
    private final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private final LocalMediaSource repository;
    private final LocalPhotoContract.View2 view;
    /**
     * getSection clears it rather than disposing it, because clear leaves the container usable for
     * the next openSection.
     */
    private CompositeDisposable disposables;
    private String albumName;

    public LocalPhotoPresenter(Context context, LocalPhotoContract.View2 view, String albumName) {
        contentResolver = context.getContentResolver();
        repository = new LocalMediaSourceImpl(context);

        this.view = view;
        disposables = new CompositeDisposable();

        this.view.onResult(this);
        this.albumName = albumName;
    }

    private void loadPhotos() {
        // With an empty or null album name nothing is loaded, and the grid keeps its current list.
        if (!TextUtils.isEmpty(albumName)) {
            repository.getPhotosByFolder()
                    .map(new Function<Map<String, List<LocalPhoto>>, List<LocalPhoto>>() {
                        @Override
                        public List<LocalPhoto> apply(Map<String, List<LocalPhoto>> stringListMap) throws
                                Exception {
                            // The whole folder map is fetched and only this album's list is kept.
                            // A missing key returns null, which RxJava 2 rejects in map, so the
                            // stream ends in onError and the grid is left unchanged.
                            return stringListMap.get(albumName);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<LocalPhoto>>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<LocalPhoto> photos) {
                            view.setPhotos(photos);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    @Override
    public void openSection() {
        loadPhotos();
    }

    @Override
    public void notifySelectedCount(int selectedCount) {
        view.setSelectedCount(selectedCount);
    }

    @Override
    public void savePhotos(List<LocalPhoto> photos) {
        // The write runs on an io thread and its subscription isn't added to disposables. Nothing
        // is reported back to the view.
        repository.addPhotos(photos).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void getSection() {
        disposables.clear();
    }
}
