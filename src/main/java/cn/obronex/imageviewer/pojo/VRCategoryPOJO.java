package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * VR section categories, as in raw default_categories_vr.
 */
public class VRCategoryPOJO {

    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean extends VideoCategoryPOJO.CategoryBean {
    }
}
