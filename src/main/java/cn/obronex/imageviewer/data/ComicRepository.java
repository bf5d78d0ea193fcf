package cn.obronex.imageviewer.data;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.comic.remote.ListSourceFactory;
import cn.obronex.storage.Logger;
import cn.obronex.util.ThrowableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Loads comic lists from the "comic_2animx" and "comic_u17" sources and merges them. Fetch
 * failures, timeouts included, come out as results with error codes instead of onError.
 */
public class ComicRepository {

    /**
     * Shared by every source's chain, and mergeTimeoutHandler by the merged one. timeoutSource is
     * cold, so each timeout emits its own new result.
     */
    private static final TimeoutHandler timeoutHandler = new TimeoutHandler(1);
    private static final TimeoutHandler mergeTimeoutHandler = new TimeoutHandler(2);
    private static final ErrorHandler errorHandler = new ErrorHandler();

    /**
     * Both sources run on io in parallel, and zip waits for both. Each source already has its own
     * timeout and error handler. The outer timeout caps the total wait at twice a source's, so a
     * stalled source's own timeout answers first and the other's comics are kept, and the outer
     * error handler catches anything thrown while merging. The merged list ends only when every
     * successful source has ended.
     */
    public static Observable<ComicListResult> fetchComicList(int page) {
        Observable<ComicListResult> sourceA = fetchList("comic_2animx", page).subscribeOn(Schedulers.io());
        Observable<ComicListResult> sourceB = fetchList("comic_u17", page).subscribeOn(Schedulers.io());
        return Observable.zip(sourceA, sourceB, new BiFunction<ComicListResult, ComicListResult, ComicListResult>() {
            @Override
            public ComicListResult apply(ComicListResult result1, ComicListResult result2) throws Exception {
                return mergeAll(result1, result2);
            }
        })
                .compose(mergeTimeoutHandler)
                .compose(errorHandler);
    }

    /**
     * No scheduler is set here, so fetchPage blocks whichever thread subscribes. timeoutHandler is
     * composed before errorHandler, so a timeout yields 202, not -999.
     */
    public static Observable<ComicListResult> fetchList(final String listTag, final int page) {
        return Observable.create(new ObservableOnSubscribe<ComicListResult>() {
            @Override
            public void subscribe(ObservableEmitter<ComicListResult> emitter) throws Exception {
                ComicListResult result = ListSourceFactory.getListSource(listTag).loadList(page);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .compose(timeoutHandler)
                .compose(errorHandler);
    }

    public static Observable<ComicListResult> fetchFilteredList(final String listTag, final String argName, final int count) {
        return Observable.create(new ObservableOnSubscribe<ComicListResult>() {
            @Override
            public void subscribe(ObservableEmitter<ComicListResult> emitter) throws Exception {
                ComicListResult result = ListSourceFactory.getListSource(listTag).search(argName, count);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .compose(timeoutHandler)
                .compose(errorHandler);
    }

    /**
     * selectSources needs at least two entries: [0] is comic_2animx and [1] is comic_u17. A
     * deselected source is replaced by an ended, empty result with code 501. page is passed on as
     * the count argument. Unlike fetchComicList, there is no outer timeout or error handler.
     */
    public static Observable<ComicListResult> fetchComicListBySources(String filterText, boolean[] selectSources, int page) {
        ComicListResult emptyResult = new ComicListResult(501, "empty content");
        emptyResult.setEnd(true);
        emptyResult.setComics(Collections.<Comic>emptyList());
        Observable<ComicListResult> sourceA = selectSources[0] ? fetchFilteredList("comic_2animx", filterText, page).subscribeOn(Schedulers.io()) : Observable.just(emptyResult);
        Observable<ComicListResult> sourceB = selectSources[1] ? fetchFilteredList("comic_u17", filterText, page).subscribeOn(Schedulers.io()) : Observable.just(emptyResult);
        return Observable.zip(sourceA, sourceB, new BiFunction<ComicListResult, ComicListResult, ComicListResult>() {
            @Override
            public ComicListResult apply(ComicListResult result1, ComicListResult result2) throws Exception {
                return mergeAll(result1, result2);
            }
        });
    }

    /**
     * With no successes the result is 201 if any input was 201 or a timeout (202), otherwise 301,
     * even when the inputs were -999. An empty argument list also gives 301. A single success
     * is returned as the same object, and isEndAny is ignored. Two or more successes are
     * interleaved into a new result. Its end flag is true only if all of them ended, or if
     * isEndAny is set.
     */
    public static ComicListResult mergeResults(boolean isEndAny, ComicListResult... results) {
        boolean isNetworkError = false;
        List<ComicListResult> successfulResults = new ArrayList<>();
        for (ComicListResult result : results) {
            if (result.isSuccess()) {
                successfulResults.add(result);
            }
            if (result.code == 201 || result.code == 202) {
                isNetworkError = true;
            }
        }
        ComicListResult mergedResult;
        if (successfulResults.isEmpty()) {
            if (isNetworkError) {
                mergedResult = new ComicListResult(201, "network error");
            } else {
                mergedResult = new ComicListResult(301, "parse error");
            }
        } else if (successfulResults.size() == 1) {
            mergedResult = successfulResults.get(0);
        } else {
            List<List<Comic>> lists = new ArrayList<>();
            boolean isEnd = true;
            int maxSize = 0;
            for (int i = 0; i < successfulResults.size(); i++) {
                ComicListResult result = successfulResults.get(i);
                if (!result.isEnd()) {
                    isEnd = false;
                }
                // A successful result must carry a non-null list here, because size() is called on
                // it.
                List<Comic> comics = result.getComics();
                lists.add(comics);
                int size = comics.size();
                if (maxSize < size) {
                    maxSize = size;
                }
            }
            // interleave the lists item by item
            List<Comic> mergedList = new ArrayList<>();
            // Example: [a1, a2, a3] and [b1] merge to a1, b1, a2, a3; shorter lists simply drop
            // out.
            for (int i = 0; i < maxSize; i++) {
                for (int j = 0; j < lists.size(); j++) {
                    List<Comic> comics = lists.get(j);
                    if (comics.size() > i) {
                        mergedList.add(comics.get(i));
                    }
                }
            }
            mergedResult = new ComicListResult(0, "succeed");
            mergedResult.setEnd(isEndAny ? true : isEnd);
            mergedResult.setComics(mergedList);
        }
        return mergedResult;
    }

    private static ComicListResult mergeAll(ComicListResult... results) {
        return mergeResults(false, results);
    }

    /**
     * Any upstream error is logged and replaced by a -999 result, so subscribers never receive
     * onError from it.
     */
    private static class ErrorHandler implements ObservableTransformer<ComicListResult, ComicListResult> {

        @Override
        public ObservableSource<ComicListResult> apply(Observable<ComicListResult> upstream) {
            return upstream.onErrorReturn(new Function<Throwable, ComicListResult>() {
                @Override
                public ComicListResult apply(Throwable throwable) throws Exception {
                    Logger.error("get comic list occur unknown error:\n" + ThrowableUtil.format(throwable));
                    return new ComicListResult(-999, ThrowableUtil.format(throwable));
                }
            });
        }
    }

    /**
     * The timeout is read from preferences each time the transformer is applied, not at subscribe
     * time, defaults to 5000 ms and is multiplied by factor. On timeout the chain switches to
     * timeoutSource, which emits a 202 result.
     */
    private static class TimeoutHandler implements ObservableTransformer<ComicListResult, ComicListResult> {

        private final Observable<ComicListResult> timeoutSource = Observable.create(new ObservableOnSubscribe<ComicListResult>() {
            @Override
            public void subscribe(ObservableEmitter<ComicListResult> emitter) throws Exception {
                {
                    Logger.error("get picture list timeout");
                    emitter.onNext(new ComicListResult(202, "network read timeout"));
                    emitter.onComplete();
                }
            }
        });

        private final int factor;

        TimeoutHandler(int factor) {
            this.factor = factor;
        }

        @Override
        public ObservableSource<ComicListResult> apply(Observable<ComicListResult> upstream) {
            return upstream.timeout(factor * PrefsUtil.getLong(AppHolder.context, "fetch_comic_list_timeout", 5000L), TimeUnit.MILLISECONDS, timeoutSource);
        }
    }
}
