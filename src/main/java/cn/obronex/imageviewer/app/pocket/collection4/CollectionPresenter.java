package cn.obronex.imageviewer.app.pocket.collection4;

import android.content.Context;

import c.a.b.b_2;
import c.a.c_2;
import c.a.d.d_2;
import c.a.d.e_2;
import c.a.d.f;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.app.pocket.collection4.CollectionContract.CollectionPresenterContract;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionContract.CollectionViewContract;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the three library lists for the view and clears the rows chosen for deletion.
 */
public class CollectionPresenter implements CollectionPresenterContract {

    private final CollectionViewContract view;
    private final LibraryRepository dataSource;
    private c.a.b.a_2 disposables;

    public CollectionPresenter(Context context, CollectionViewContract view) {
        this.dataSource = new LibraryRepositoryImpl(context);
        this.view = view;
        this.disposables = new c.a.b.a_2();

        view.onResult(this);
    }

    private void loadData() {
        // Fresh lists on every load mean a view still holding the previous lists never sees them
        // change. They are filled in the combining callback.
        final List<Picture> pictures = new ArrayList<>();
        final List<Comic> comics = new ArrayList<>();
        final List<Show> videos = new ArrayList<>();

        final c_2<List<Picture>> pictureSource;
        final c_2<List<Comic>> comicSource;
        final c_2<List<Show>> videoSource;

        // Pictures come from getHistory, comics from getFavorites, and videos from getCollections.
        // This mapping must match the clear calls in deleteItems and adapter rows 0, 1 and 2.
        pictureSource = dataSource.getHistory()
                                  .b(Schedulers.io());
        comicSource = dataSource.getFavorites()
                                .b(Schedulers.io());
        videoSource = dataSource.getCollections()
                                .b(Schedulers.io());

        c_2.a(pictureSource,
              comicSource,
              videoSource,
              new f<List<Picture>, List<Comic>, List<Show>, Boolean>() {

                  @Override
                  public Boolean a(List<Picture> history,
                                              List<Comic> comic,
                                              List<Show> video) throws Exception {
                      pictures.addAll(history);
                      comics.addAll(comic);
                      videos.addAll(video);

                      // The result only signals that all three arrived. The data travels through
                      // the captured lists.
                      return true;
                  }
              })
        .a(AndroidSchedulers.mainThread())
        .c(new d_2<b_2>() {
            @Override
            public void a(b_2 disposable) throws Exception {
                disposables.a(disposable);
            }
        })
        .d(new d_2<Boolean>() {
            @Override
            public void a(Boolean aBoolean) throws Exception {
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
        // One clear source is added per selected row. An empty selection leaves this list empty.
        final List<c_2<?>> sources = new ArrayList<>();

        // 0: pictures, 1: comics, 2: videos
        for (int i = 0; i < selectedPositions.size(); i++) {
            final int position;

            position = selectedPositions.get(i);
            if (position == 0) {
                sources.add(dataSource.clearHistory()
                                      .b(Schedulers.io()));
            }
            else if (position == 1) {
                sources.add(dataSource.clearFavorites()
                                      .b(Schedulers.io()));
            }
            else if (position == 2) {
                sources.add(dataSource.clearCollections()
                                      .b(Schedulers.io()));
            }
        }

        c_2.a(sources,
              new e_2<Object[], Boolean>() {
                  @Override
                  public Boolean a(Object[] objects) throws Exception {
                      return true;
                  }
              })
           .c(new d_2<b_2>() {
               @Override
               public void a(b_2 disposable) throws Exception {
                   disposables.a(disposable);
               }
           })
           .b(Schedulers.io())
           .a(AndroidSchedulers.mainThread())
           .a(new c.a.d.a_2() {
               @Override
               public void a() throws Exception {
                   // Reloads after clearing so the row counts reflect the deletion.
                   openSection();
               }
           })
           .d();
    }

    @Override
    public void getSection() {
        // Called when the page is hidden or stops being visible to the user.
        disposables.c();
    }
}
