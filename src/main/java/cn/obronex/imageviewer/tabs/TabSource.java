/*
 * Contract for supplying tab definitions as an Observable of CategoriesResponse.
 */
package cn.obronex.imageviewer.tabs;

import io.reactivex.Observable;
import cn.obronex.imageviewer.banner.CategoriesResponse;

public interface TabSource {
    Observable<CategoriesResponse> getTabs();
}
