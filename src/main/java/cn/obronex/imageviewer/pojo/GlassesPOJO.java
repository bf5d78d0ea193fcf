/*
 * Holds the VR viewer list in two levels: a series name with its products, and for each product an
 * id, a display name and the formal marker.
 */
package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * The VR viewers by series. formal is 1 for a released product.
 */
public class GlassesPOJO {

    private List<GlassesBean> glasses;

    public List<GlassesBean> getGlasses() {
        return glasses;
    }

    public static class GlassesBean {
        private String series;
        private List<ProductBean> product;

        public String getSeries() {
            return series;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public static class ProductBean {
            private String id;
            private String name;
            /**
             * Because formal is an int rather than a boolean, test it with == 1; any other value,
             * such as 0 or 2, does not mean released.
             */
            private int formal;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getFormal() {
                return formal;
            }
        }
    }
}
