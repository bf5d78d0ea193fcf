/*
 * Holds the VR category list; its CategoryBean adds nothing, so its entries carry the video
 * category keys.
 */
package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * Same shape as VideoCategoryPOJO.
 */
public class VRCategoryPOJO {

    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean extends VideoCategoryPOJO.CategoryBean {
    }
}
