package cn.obronex.imageviewer.vr;

import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.ArrayList;

/**
 * The state of a category list handed from the VR scene back to the phone page: the category, the
 * items loaded so far, how far they reach, whether more pages follow and the last page loaded.
 */
public class VrConfig {
    public final Category category;
    public final int offset;
    public final boolean hasMore;
    public final ArrayList<PhotoItem> items;
    public final int page;

    public VrConfig(Category category, int offset, boolean hasMore, ArrayList<PhotoItem> items, int page) {
        this.category = category;
        this.offset = offset;
        this.hasMore = hasMore;
        this.items = items;
        this.page = page;
    }
}
