/*
 * Holds the video category list, a single array under the key category. Each entry is a name, four
 * icon addresses (small and big, for the flat view and for VR) and a type string.
 */
package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * The video categories. The comic, VR and beauty category lists reuse its CategoryBean.
 */
public class VideoCategoryPOJO {

    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    /**
     * The class is left open so that the other category beans can extend it and inherit every
     * field and getter.
     */
    public static class CategoryBean {
        private String name;
        private String icon;
        private String iconBig;
        private String iconVR;
        private String iconVRBig;
        /**
         * type is a string key, not a number, so comparisons have to use equals.
         */
        private String type;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconBig() {
            return iconBig;
        }

        public String getIconVR() {
            return iconVR;
        }

        public String getIconVRBig() {
            return iconVRBig;
        }

        public String getType() {
            return type;
        }
    }
}
