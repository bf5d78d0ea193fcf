/*
 * Loads the three collection sections from LibraryRepository and clears them on request, reporting
 * to the view given at construction. The constructor hands the presenter to the view through
 * onResult, so it must run before the view calls openSection. Loads and deletes run on the io
 * scheduler and deliver on the main thread. Every subscription is added to one
 * CompositeDisposable, which getSection clears to cancel outstanding work. A completed delete
 * triggers a fresh load so the view shows the new counts.
 */
package cn.obronex.imageviewer.app.pocket.collection4;

import android.content.Context;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;

import cn.obronex.imageviewer.app.pocket.collection4.CollectionContract.CollectionPresenterContract;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionContract.CollectionViewContract;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.ArrayList;
import java.util.List;

public class CollectionPresenter implements CollectionPresenterContract {

    private final CollectionViewContract view;
    private final LibraryRepository dataSource;
    /**
     * Cleared rather than disposed in getSection, so later loads can still add to it.
     */
    private CompositeDisposable disposables;

    public CollectionPresenter(Context context, CollectionViewContract view) {
        this.dataSource = new LibraryRepositoryImpl(context);
        this.view = view;
        this.disposables = new CompositeDisposable();

        view.onResult(this);
    }

    /**
     * Subscribes to history, favorites and collections in parallel on io threads. zip waits for
     * one list from each and copies them into the final lists the view receives, and the view
     * update runs on the main thread. Pictures come from getHistory, comics from getFavorites and
     * videos from getCollections.
     */
    private void loadData() {
        final List<Picture> pictures = new ArrayList<>();
        final List<Comic> comics = new ArrayList<>();
        final List<Show> videos = new ArrayList<>();

        final Observable<List<Picture>> pictureSource;
        final Observable<List<Comic>> comicSource;
        final Observable<List<Show>> videoSource;

        pictureSource = dataSource.getHistory()
                                  .subscribeOn(Schedulers.io());
        comicSource = dataSource.getFavorites()
                                .subscribeOn(Schedulers.io());
        videoSource = dataSource.getCollections()
                                .subscribeOn(Schedulers.io());

        Observable.zip(pictureSource,
              comicSource,
              videoSource,
              new Function3<List<Picture>, List<Comic>, List<Show>, Boolean>() {

                  @Override
                  public Boolean apply(List<Picture> history,
                                              List<Comic> comic,
                                              List<Show> video) throws Exception {
                      pictures.addAll(history);
                      comics.addAll(comic);
                      videos.addAll(video);

                      return true;
                  }
              })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Registering here lets getSection cancel a load before it delivers, such as when
                // the page is hidden.
                disposables.add(disposable);
            }
        })
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                view.showCollections(pictures, comics, videos);
            }
        });
    }

    @Override
    public void openSection() {
        loadData();
    }

    @Override
    public void deleteItems(List<Integer> selectedPositions) {
        // Each selected row adds one clear of its whole source, subscribed on io; positions other
        // than 0 to 2 add nothing.
        final List<Observable<?>> sources = new ArrayList<>();

        // 0: pictures, 1: comics, 2: videos
        for (int i = 0; i < selectedPositions.size(); i++) {
            final int position;

            position = selectedPositions.get(i);
            if (position == 0) {
                sources.add(dataSource.clearHistory()
                                      .subscribeOn(Schedulers.io()));
            }
            else if (position == 1) {
                sources.add(dataSource.clearFavorites()
                                      .subscribeOn(Schedulers.io()));
            }
            else if (position == 2) {
                sources.add(dataSource.clearCollections()
                                      .subscribeOn(Schedulers.io()));
            }
        }

        // zip waits for every clear to emit, and the sections are reloaded on completion. An empty
        // selection gives no sources, so zip completes at once and only the reload happens.
        Observable.zip(sources,
              new Function<Object[], Boolean>() {
                  @Override
                  public Boolean apply(Object[] objects) throws Exception {
                      return true;
                  }
              })
           .doOnSubscribe(new Consumer<Disposable>() {
               @Override
               public void accept(Disposable disposable) throws Exception {
                   disposables.add(disposable);
               }
           })
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .doOnComplete(new Action() {
               @Override
               public void run() throws Exception {
                   openSection();
               }
           })
           .subscribe();
    }

    @Override
    public void getSection() {
        // Cancels every pending load and delete without disposing the container itself.
        disposables.clear();
    }
}
