/*
 * Holds the comic category list; its CategoryBean adds nothing to the video one, so both read the
 * same keys.
 */
package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * Same shape as VideoCategoryPOJO.
 */
public class ComicCategoryPOJO {

    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean extends VideoCategoryPOJO.CategoryBean {
    }
}
