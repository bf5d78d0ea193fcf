/*
 * Loads albums from LocalMediaSourceImpl on an IO thread and hands each emitted map to the view on
 * the main thread. The constructor registers the presenter with the view through onResult, so
 * creating it is enough to connect the two. openSection starts a load. getSection clears every
 * subscription added so far, so a result arriving afterwards is not delivered.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.album;

import android.content.Context;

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

public class AlbumListPresenterImpl implements AlbumListContract.AlbumListPresenter {

  private final AlbumListContract.AlbumListView view;
  private final LocalMediaSource repository;
  private CompositeDisposable subscription;

  public AlbumListPresenterImpl(Context context,
      AlbumListContract.AlbumListView view) {
    this.view = view;
    subscription = new CompositeDisposable();
    this.repository = new LocalMediaSourceImpl(context);
    this.view.onResult(this);
  }

  private void loadAlbums() {

    // subscribeOn moves the query off the main thread; observeOn brings the results back to it,
    // where the view's adapter is updated.
    repository.getPhotosByFolder()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Map<String, List<LocalPhoto>>>() {
          @Override
          public void onSubscribe(Disposable d) {
            // Each handle goes into the shared holder that getSection calls clear() on.
            subscription.add(d);
          }

          @Override
          public void onError(Throwable e) {
            // Errors are only printed; the view gets no callback, so the list keeps what it showed
            // before.
            e.printStackTrace();
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onNext(Map<String, List<LocalPhoto>> albums) {
            view.showAlbums(albums);
          }
        });
  }

  @Override
  public void openSection() {
    loadAlbums();
  }

  @Override
  public void getSection() {
    subscription.clear();
  }
}
