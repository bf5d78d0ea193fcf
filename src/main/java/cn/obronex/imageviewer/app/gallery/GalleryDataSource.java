package cn.obronex.imageviewer.app.gallery;

import android.net.Uri;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.download.task.Task;

import java.util.List;

/**
 * Gallery data source.
 */

public interface GalleryDataSource {

    /**
     * CachedListSource implements this by fetching once and reusing the stored list afterwards.
     */
    c.a.c_2<List<GalleryModel>> loadItems();

    c.a.c_2<Boolean> setFavorite(boolean favorite);

    void setCurrentIndex(int index);

    Image getPicture();


    int getPosition();

    int getCount();

    String getTitle();

    String getSubtitle();

    Uri getUri();

    boolean isLoaded();

    c.a.c_2<Boolean> hasNext();

    c.a.c_2<Boolean> hasPrevious();

    Task getComic();

    String getId();
}
