/*
 * Holds category entries keyed by string, where each entry has a name, a cover string and its list
 * of ContentItems. Lookups go straight to the map set through setCategories.
 */
package cn.obronex.imageviewer.banner;

import cn.obronex.imageviewer.app.modules.ContentItem;

import java.util.List;
import java.util.Map;

public class CategoryIndex {
    private Map<String, CategoryEntry> categories;

    /**
     * Returns null for an unknown key, and throws NullPointerException if the map was never set.
     */
    public CategoryEntry getCategory(String entry) {
        return categories.get(entry);
    }

    public Map<String, CategoryEntry> getCategories() {
        return categories;
    }

    public void setCategories(Map<String, CategoryEntry> categories) {
        this.categories = categories;
    }

    public static class CategoryEntry {
        private String name;
        private String cover;
        private List<ContentItem> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setItems(List<ContentItem> items) {
            this.items = items;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public List<ContentItem> getItems() {
            return items;
        }
    }
}
