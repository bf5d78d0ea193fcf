/*
 * Supplies the comic section's banner response from the first page of comics, keeping at most
 * four. A successful result is cached, so later calls skip the fetch.
 */
package cn.obronex.imageviewer.app.section;

import cn.obronex.imageviewer.data.ComicRepository;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicListResult;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SingleSiteSectionSource implements SectionSource {
    @Override
    public Observable<ModulesResponse> load() {
        ModulesResponse cache = DataCache.getInstance().getSectionComic();
        Observable<ModulesResponse> source;

        if (cache != null) {
            source = Observable.just(cache);
        } else {
            // No scheduler is set here; the loader subscribes to this stream on an IO thread.
            source = ComicRepository.fetchComicList(1)
                    .map(new Function<ComicListResult, ModulesResponse>() {
                @Override
                public ModulesResponse apply(ComicListResult comicListResult) throws Exception {
                    int code = comicListResult.code;
                    String msg = comicListResult.message;

                    ModulesResponse response;
                    // A failed fetch keeps its code and message, has no modules and is not cached,
                    // so the next load() retries.
                    if (!comicListResult.isSuccess()) {
                        response = new ModulesResponse(code, msg);
                    } else {
                        List<Comic> comics = comicListResult.getComics();
                        // 最多取前4项
                        if (comics.size() > 4) {
                            // subList returns a view over the fetched list, so the cached response
                            // holds that view; for example, 10 comics leave indexes 0–3.
                            comics = comics.subList(0, 4);
                        }

                        response = new ModulesResponse(code, msg);
                        response.setModules(comics);

                        // 缓存
                        DataCache.getInstance().setSectionComic(response);
                    }

                    return response;
                }
            });
        }

        return source;
    }
}
