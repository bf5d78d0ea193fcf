/*
 * Builds the home page module list by running four show-list requests in parallel, combining them
 * with zip and merging their items through ShowFetcher.mergeResults. A cached home page response
 * in DataCache skips all four requests. Only a successful merged result is written back to that
 * cache. The stream emits once each of the four requests has produced a result.
 */
package cn.obronex.imageviewer.app.section;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.ShowFetcher;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.remote.ListResult;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

/**
 * 从服务器获取4个列表并合并的数据源
 */

public class NetworkSectionSource implements SectionSource {

    @Override
    public Observable<ModulesResponse> load() {
        ModulesResponse cache = DataCache.getInstance().getPageHome();
        if (cache != null) {
            return Observable.just(cache);
        }
        // Each request gets its own subscribeOn(Schedulers.io()), so zip subscribes to them on
        // separate IO threads and they run at the same time instead of one after another.
        Observable<ListResult> list1 =
                ShowFetcher.fetchShowsByTypeFromSource("show_pptv", "2", 1)
                        .subscribeOn(Schedulers.io());
        Observable<ListResult> list2 =
                ShowFetcher.fetchShowsByTypeFromSource("show_pptv", "3", 1)
                        .subscribeOn(Schedulers.io());
        Observable<ListResult> list3 =
                ShowFetcher.fetchShowsByTypeFromSource("show_pptv", "1", 1)
                        .subscribeOn(Schedulers.io());
        Observable<ListResult> list4 =
                ShowFetcher.fetchShowsByTypeFromSource("show_pptv", "4", 1)
                        .subscribeOn(Schedulers.io());
        // zip pairs the first emission of each source; if any one of the four requests fails, the
        // combined stream fails and nothing is cached.
        return Observable.zip(
                list1,
                list2,
                list3,
                list4,
                new Function4<ListResult, ListResult, ListResult, ListResult, ListResult>() {
                    @Override
                    public ListResult apply(ListResult r1, ListResult r2, ListResult r3, ListResult r4) throws Exception {
                        // The results are passed in the order list1 to list4, and mergeResults
                        // receives them in that order.
                        return ShowFetcher.mergeResults(true, 4, new ListResult[]{r1, r2, r3, r4});
                    }
                })
                .map(new Function<ListResult, ModulesResponse>() {
                    @Override
                    public ModulesResponse apply(ListResult listResult) throws Exception {
                        int code = listResult.code;
                        String message = listResult.message;
                        List<Show> resList;
                        ModulesResponse response;
                        if (!listResult.isSuccess()) {
                            response = new ModulesResponse(code, message);
                        } else {
                            resList = listResult.getItems();
                            response = new ModulesResponse(code, message);
                            response.setModules(resList);
                            DataCache.getInstance().setPageHome(response);
                        }
                        return response;
                    }
                });
    }
}
