/*
 * Wraps a single LocalPhoto as a list source whose only gallery item is a LocalPhotoViewItem over
 * the same photo. Title, picture and badge URI come from the photo. Position and count are filled
 * from the image's width and height. Favorite, index and navigation calls are answered with fixed
 * values and change nothing.
 */
package cn.obronex.imageviewer.app.gallery.local;

import android.net.Uri;

import io.reactivex.Observable;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.app.gallery.CachedListSource;
import cn.obronex.imageviewer.app.gallery.GalleryModel;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.download.task.Task;

import java.util.ArrayList;
import java.util.List;

class LocalPhotoItem extends CachedListSource {

    private LocalPhoto photo;

    LocalPhotoItem(LocalPhoto photo) {
        this.photo = photo;
    }

    @Override
    public Observable<Boolean> setFavorite(boolean value) {
        // Emits false and completes without storing the value.
        return Observable.just(false);
    }

    @Override
    public void setCurrentIndex(int index) {

    }

    @Override
    protected Observable<List<GalleryModel>> fetchItems() {
        // Each call builds a new one-element list. Observable.just emits that list once and then
        // completes.
        GalleryModel model = new LocalPhotoViewItem(photo);

        List<GalleryModel> list = new ArrayList<>();
        list.add(model);
        return Observable.just(list);
    }

    @Override
    public Image getPicture() {
        return photo.getImage();
    }

    @Override
    public int getPosition() {
        // Gives the image width, while getCount gives its height; both are 0 when the photo has no
        // image. For example, a 1080x1920 image reports position 1080 and count 1920.
        return photo.getImage() == null ? 0 : photo.getImage().getWidth();
    }

    @Override
    public int getCount() {
        return photo.getImage() == null ? 0 : photo.getImage().getHeight();
    }

    @Override
    public String getTitle() {
        return photo.getTitle();
    }

    @Override
    public String getSubtitle() {
        return "下载";
    }

    @Override
    public Uri getUri() {
        return ListItemFactory.getBadgeUri(photo);
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public Observable<Boolean> hasNext() {
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> hasPrevious() {
        // Unlike hasNext, which emits false, this emits no value and only completes, so a
        // subscriber waiting for a Boolean receives none.
        return Observable.empty();
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public Task getComic() {
        return null;
    }
}
