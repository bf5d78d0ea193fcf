/*
 * Gives a gallery's items, favourite toggle and neighbour checks as Observables, alongside
 * synchronous access to the current index, position, count, titles, URI, load state and id.
 */
package cn.obronex.imageviewer.app.gallery;

import android.net.Uri;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.download.task.Task;

import java.util.List;
import io.reactivex.Observable;

/**
 * Gallery data source.
 */

public interface GalleryDataSource {

    Observable<List<GalleryModel>> loadItems();

    Observable<Boolean> setFavorite(boolean favorite);

    void setCurrentIndex(int index);

    Image getPicture();


    int getPosition();

    int getCount();

    String getTitle();

    String getSubtitle();

    Uri getUri();

    boolean isLoaded();

    Observable<Boolean> hasNext();

    Observable<Boolean> hasPrevious();

    Task getComic();

    String getId();
}
