package cn.obronex.imageviewer.tabs;

import io.reactivex.Observable;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.banner.CategoriesResponse;

/**
 * Default tab source; every tab is a weekday of RemoteDataSource.fetchAnimeTimeline.
 */
public class DefaultTabSource implements TabSource{
    @Override
    public Observable<CategoriesResponse> getTabs() {
        return RemoteDataSource.fetchAnimeTimeline();
    }
}
