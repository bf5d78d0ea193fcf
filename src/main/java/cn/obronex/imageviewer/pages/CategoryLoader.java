/*
 * Contract for turning a category and page number into a stream of PictureResult pages.
 */
package cn.obronex.imageviewer.pages;

import io.reactivex.Observable;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PictureResult;

public interface CategoryLoader {
    Observable<PictureResult> loadContent(Category category, int page);
}
