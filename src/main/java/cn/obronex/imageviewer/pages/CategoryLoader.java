package cn.obronex.imageviewer.pages;

import c.a.c_2;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PictureResult;

/**
 * Loads one page of content for a category, always as a PictureResult.
 */
public interface CategoryLoader {
    c_2<PictureResult> loadContent(Category category, int page);
}
