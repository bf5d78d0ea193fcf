/*
 * Supplies the section's module list. It returns the response held in DataCache when one exists;
 * otherwise it fetches a list through RemoteDataSource.fetch3DVideos and turns it into a
 * ModulesResponse with at most four shows. Only successful results are stored back in the cache,
 * so a failed fetch is tried again on the next load.
 */
package cn.obronex.imageviewer.app.section;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.remote.ListResult;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

public class CachedSectionSource implements SectionSource {
    @Override
    public Observable<ModulesResponse> load() {
        ModulesResponse cache = DataCache.getInstance().getSectionBeauty();
        if (cache != null) {
            return Observable.just(cache);
        }
        return RemoteDataSource.fetch3DVideos().map(new Function<ListResult, ModulesResponse>() {
            @Override
            public ModulesResponse apply(ListResult listResult) throws Exception {
                int code = listResult.code;
                String message = listResult.message;
                ModulesResponse response;
                if (!listResult.isSuccess()) {
                    response = new ModulesResponse(code, message);
                } else {
                    List<Show> list = listResult.getItems();//影片列表
                    List<Show> resultList;
                    // Keeps the first four shows, e.g. seven fetched items give indices 0 to 3;
                    // subList returns a view over the fetched list rather than a copy.
                    if (list.size() > 4) {
                        resultList = list.subList(0, 4);
                    } else {
                        resultList = list;
                    }
                    response = new ModulesResponse(code, message);
                    response.setModules(resultList);
                    DataCache.getInstance().setSectionBeauty(response);
                }
                return response;
            }
        });
    }
}
