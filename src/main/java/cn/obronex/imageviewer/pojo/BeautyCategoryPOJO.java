/*
 * Holds the picture category list. Each entry inherits the name, icons and type of the video
 * CategoryBean and adds a search text plus a nested object with one switch per search engine.
 */
package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * The picture categories: a search text (content) and the search engines enabled for each.
 */
public class BeautyCategoryPOJO {

    private List<CategoryBean> category;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean extends VideoCategoryPOJO.CategoryBean {
        private String content;
        private EngineStateBean engine_state;

        public String getContent() {
            return content;
        }

        public EngineStateBean getEngine_state() {
            return engine_state;
        }

        /**
         * A nested JSON object, not a list: each engine is a fixed key holding a boolean, so
         * adding an engine needs a new field here.
         */
        public static class EngineStateBean {
            /**
             * The field names are the JSON keys as sent, so renaming one stops it from being
             * filled.
             */
            private boolean baidu;
            private boolean sougou;
            private boolean haosou;

            public boolean isBaidu() {
                return baidu;
            }

            public boolean isSougou() {
                return sougou;
            }

            public boolean isHaosou() {
                return haosou;
            }
        }
    }
}
