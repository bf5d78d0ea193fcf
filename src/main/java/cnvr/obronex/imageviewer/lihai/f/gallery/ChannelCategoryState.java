/*
 * Holds the channel, category, page index and title for one page scene as plain setter and getter
 * state, kept in fields of its PageScene base. Only the category name is derived, and only when a
 * category is set.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

import java.util.List;

public class ChannelCategoryState extends PageScene {

    public ChannelCategoryState(String name) {
        super(name);
    }

    public void setChannelData(ChannelData channel) {
        this.channel = channel;
    }

    public void setCategory(Category category) {
        this.category = category;
        // A null category clears the cached name to an empty string, so a previous category's name
        // never lingers.
        this.categoryName = category != null ? category.getName() : "";
    }

    public void setPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Only stores the label that getTitle returns; it builds nothing.
     */
    public void createPage(String label) {
        this.label = label;
    }

    public ChannelData getChannelData() {
        return channel;
    }

    public Category getCategory() {
        return category;
    }

    public String getTitle() {
        return label;
    }

    public int getPage() {
        return pageIndex;
    }

    @Deprecated
    public List<PhotoItem> getEntries() {
        return items;
    }

    public int getTotal() {
        return rows;
    }
}
