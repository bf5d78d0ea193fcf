/*
 * Status result carrying a CategoryIndex. The index stays null unless setCategories is called, so
 * check the code before reading it.
 */
package cn.obronex.imageviewer.banner;

import cn.obronex.imageviewer.data.Status;

public class CategoriesResponse extends Status {
    private CategoryIndex categories;

    public CategoriesResponse(int code, String msg) {
        super(code, msg);
    }

    public CategoryIndex getCategories() {
        return categories;
    }

    public void setCategories(CategoryIndex categories) {
        this.categories = categories;
    }
}
