/*
 * Mutable holder for one VR page's browsing context: the selected position and group position, the
 * item list and current item, the paging loader, the category, the title and related values.
 * Fields without a modifier are package-private, so classes in this package can read and write
 * them directly. Nothing is synchronized, so an instance shared across threads needs coordination
 * from outside.
 */
package cn.obronex.imageviewer.vr;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.app.gallery.PagedLoader;
import cn.obronex.imageviewer.app.gallery.PageResult;
import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.vr.runscene.task.SceneTask;

import java.util.List;

public class VrPageState {
    /**
     * channel, subtitle, scene and count have no setter here, so they change only through direct
     * field access from this package and otherwise keep their defaults.
     */
    ChannelData channel;
    Category category;
    int position;
    String title;
    String subtitle;
    List<PhotoItem> items;
    SceneTask scene;
    PhotoItem currentItem;
    long timestamp;
    Comic dataSource;
    int count;
    int total;
    boolean enabled;
    private PagedLoader loader;
    private FullVideo requestCallback;
    private String token;
    int positionInGroup;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The bounded type parameter is lost on storage, so getLoader hands back a raw PagedLoader and
     * callers must cast its results themselves.
     */
    public void setLoader(PagedLoader<? extends PageResult<? extends List<? extends PhotoItem>>> loader) {
        this.loader = loader;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setDataSource(Comic dataSource) {
        this.dataSource = dataSource;
    }

    public void setCurrentItem(PhotoItem currentItem) {
        this.currentItem = currentItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The raw List parameter is assigned without a check. Non-PhotoItem elements put here cause a
     * ClassCastException only later, when the list from getItems is read as List<PhotoItem>.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPositionInGroup() {
        return positionInGroup;
    }

    public void setPositionInGroup(int positionInGroup) {
        this.positionInGroup = positionInGroup;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ChannelData getChannel() {
        return channel;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Category getCategory() {
        return category;
    }

    public List<PhotoItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SceneTask getScene() {
        return scene;
    }

    public PhotoItem getCurrentItem() {
        return currentItem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Comic getDataSource() {
        return dataSource;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public PagedLoader getLoader() {
        return loader;
    }

    public FullVideo getRequestCallback() {
        return requestCallback;
    }

    public String getToken() {
        return token;
    }
}
