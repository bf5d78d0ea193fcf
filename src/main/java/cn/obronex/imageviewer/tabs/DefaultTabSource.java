package cn.obronex.imageviewer.tabs;

import c.a.c_2;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.banner.CategoriesResponse;

/**
 * Default tab source; every tab is a weekday of RemoteDataSource.fetchAnimeTimeline.
 */
public class DefaultTabSource implements TabSource{
    @Override
    public c_2<CategoriesResponse> getTabs() {
        return c_2.wrap(RemoteDataSource.fetchAnimeTimeline());
    }
}
