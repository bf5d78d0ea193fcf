/*
 * Supplies one section's banner response by merging the first page of two picture sources. A
 * successful result is cached, so later calls reuse it without fetching again. load() either wraps
 * the cached response or returns a zipped stream whose mapping step also writes the cache.
 */
package cn.obronex.imageviewer.app.section;

import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PictureFetcher;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.picture.Picture;

import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

public class MultiSiteSectionSource implements SectionSource {

    @Override
    public Observable<ModulesResponse> load() {
        ModulesResponse cache = DataCache.getInstance().getSectionVideo();
        Observable<ModulesResponse> source;
        // 使用缓存
        if (cache != null) {
            // The cached response is replayed as it is, so load() returns that same response on
            // every later call while the cache slot stays filled.
            source = Observable.just(cache);
        } else {
            // 合并两个站点的第一页数据
            source = Observable.zip(
                PictureFetcher.fetchSourcePage("picture_mzitu", 1).subscribeOn(Schedulers.io()),
                PictureFetcher.fetchSourcePage("picture_mm131", 1).subscribeOn(Schedulers.io()),
                new BiFunction<ListResult, ListResult, ListResult>() {
                    @Override
                    public ListResult apply(ListResult t1, ListResult t2) throws Exception {
                        // Both page fetches run in parallel on IO threads. zip waits for one
                        // result from each, and an error from either ends the stream with that
                        // error. The merge receives 1 and 4 along with both results, in site
                        // order.
                        return PictureFetcher.mergeResults(1, 4, new ListResult[]{t1, t2});
                    }
                })
                 .map(new Function<ListResult, ModulesResponse>() {
                     @Override
                     public ModulesResponse apply(ListResult listResult) throws Exception {
                         int code = listResult.code;
                         String msg = listResult.message;

                         ModulesResponse response;
                         // A failed merge keeps its code and message but carries no modules, and
                         // it is not cached, so the next load() goes to the network again.
                         if (!listResult.isSuccess()) {
                             response = new ModulesResponse(code, msg);
                         } else {
                             List<Picture> pictures = listResult.getPictures();

                             response = new ModulesResponse(code, msg);
                             response.setModules(pictures);

                             // 缓存
                             DataCache.getInstance().setSectionVideo(response);
                         }

                         return response;
                     }
                 });
        }

        return source;
    }
}
