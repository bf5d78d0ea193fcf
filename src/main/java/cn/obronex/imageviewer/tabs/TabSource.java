package cn.obronex.imageviewer.tabs;

import c.a.c_2;
import cn.obronex.imageviewer.banner.CategoriesResponse;

/**
 * Source of the CategoriesResponse behind the tabs; implementations pick the backend.
 */
public interface TabSource {
    c_2<CategoriesResponse> getTabs();
}
