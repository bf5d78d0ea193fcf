package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * Comic section categories, as in raw default_categories_comic.
 */
public class ComicCategoryPOJO {

    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean extends VideoCategoryPOJO.CategoryBean {
    }
}
