/*
 * Builds RxJava streams that fetch show lists from video providers and combine them into one
 * ListResult. Keyword and type-based single-provider requests pass first through the shared error
 * handler and then through the timeout. Multi-provider searches subscribe each request on the io
 * scheduler, zip them, and interleave the items through mergeResults. fetchShows takes its own
 * path: it asks one provider for a category page and adds two more providers, with a concatenating
 * merge, only for type "3".
 */
package cn.obronex.imageviewer.data;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import cn.obronex.imageviewer.bean.category.VideoSectionCategory;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.remote.ListResult;
import cn.obronex.imageviewer.remote.ProviderFactory;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.storage.Logger;
import cn.obronex.util.ThrowableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShowFetcher {

    private static final ShowTimeout showTimeout = new ShowTimeout();
    private static final ShowErrorHandler showErrorHandler = new ShowErrorHandler();

    /**
     * A null category gives an immediate 102 result. For other types the default provider's page
     * is requested directly, without the shared handlers, and runs on the subscriber's thread
     * unless the caller schedules it.
     */
    public static Observable<ListResult> fetchShows(final VideoSectionCategory category, final int page) {
        Observable<ListResult> observable;
        if (category == null) {
            observable = Observable.just(new ListResult(102, "key error"));
        } else {
            final String type = category.getType();
            observable = Observable.create(new ObservableOnSubscribe<ListResult>() {
                @Override
                public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                    ListResult shows = ProviderFactory.forSource("show_pptv").fetchPage(type, page);
                    emitter.onNext(shows);
                    emitter.onComplete();
                }
            });
            // For type "3", two further providers are queried in parallel on the io scheduler.
            if ("3".equals(type)) {
                Observable<ListResult> category_bilibili = Observable.create(new ObservableOnSubscribe<ListResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                        emitter.onNext(ProviderFactory.forSource("show_bilibili").fetchPage(type, page));
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io());
                Observable<ListResult> category_fcdm = Observable.create(new ObservableOnSubscribe<ListResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                        emitter.onNext(ProviderFactory.forSource("show_fcdm").fetchPage(type, page));
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io());
                // The default request also moves to the io scheduler so that all three run
                // concurrently. In the zip it comes last.
                observable = observable.subscribeOn(Schedulers.io());

                observable = Observable.zip(category_bilibili, category_fcdm, observable, new Function3<ListResult, ListResult, ListResult, ListResult>() {
                    @Override
                    public ListResult apply(ListResult r1, ListResult r2, ListResult r3) throws Exception {
                        // This merge does not check timeouts. It returns 201 if none of the three
                        // succeeded, and returns a lone success unchanged. Otherwise it
                        // concatenates the item lists in zip order, skipping null lists, and marks
                        // the end only if every successful provider ended. Unlike mergeResults, it
                        // sets no limit and does not interleave.
                        ListResult[] results = {r1, r2, r3};
                        List<ListResult> sorted = new ArrayList<>();
                        for (ListResult r : results) {
                            if (r.isSuccess()) {
                                sorted.add(r);
                            }
                        }
                        ListResult result;
                        if (sorted.size() == 0) {
                            result = new ListResult(201, "network error");
                        } else if (sorted.size() == 1) {
                            result = sorted.get(0);
                        } else {
                            boolean allEnd = true;
                            List<Show> shows = new ArrayList<>();
                            for (int i = 0; i < sorted.size(); i++) {
                                ListResult mr = sorted.get(i);
                                List<Show> list = mr.getItems();
                                if (list != null) {
                                    shows.addAll(list);
                                }
                                if (!mr.isEnd()) {
                                    allEnd = false;
                                }
                            }
                            result = new ListResult(0, "succeed");
                            result.setItems(shows);
                            result.setEnd(allEnd);
                        }
                        return result;
                    }
                });
            }
        }
        return observable;
    }

    /**
     * Keyword search against one provider. An exception becomes a -999 result before the timeout
     * applies, and a timeout yields 202.
     */
    public static Observable<ListResult> fetchShowsFromSource(final String source, final String keyword, final int page) {
        return Observable.create(new ObservableOnSubscribe<ListResult>() {

            @Override
            public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                ListResult shows = ProviderFactory.forSource(source).fetchList(keyword, page);
                emitter.onNext(shows);
                emitter.onComplete();
            }
        }).compose(showErrorHandler).compose(showTimeout);
    }

    /**
     * enables needs three flags. Index 1 switches two providers at once. Every provider except the
     * first is queried only when page is 1 or less. For example, on page 2 with all flags true,
     * only the first provider runs; the others emit 501 and are dropped, so a successful first
     * result is returned unchanged.
     */
    public static Observable<ListResult> fetchEnabledShowSources(final String query, boolean[] enables, final int page) {
        ListResult emptyResult = new ListResult(501, "empty content");
        emptyResult.setEnd(true);
        emptyResult.setItems(Collections.<Show>emptyList());
        Observable<ListResult> pptv = enables[0] ? fetchShowsFromSource("show_pptv", query, page).subscribeOn(Schedulers.io()) : Observable.just(emptyResult);
        Observable<ListResult> bilibili = (enables[1] && page <= 1) ? fetchShowsFromSource("show_bilibili", query, page).subscribeOn(Schedulers.io())
                : Observable.just(emptyResult);
        Observable<ListResult> fcdm = (enables[1] && page <= 1) ? fetchShowsFromSource("show_fcdm", query, page).subscribeOn(Schedulers.io()) : Observable.just(emptyResult);
        Observable<ListResult> mgtv = (enables[2] && page <= 1) ? fetchShowsFromSource("show_mgtv", query, page).subscribeOn(Schedulers.io())
                : Observable.just(emptyResult);
        // The zip arguments are listed in a different order from the declarations above, and this
        // order decides the round-robin order of the merged items.
        return Observable.zip(pptv, fcdm, bilibili, mgtv, new Function4<ListResult, ListResult, ListResult, ListResult, ListResult>() {
            @Override
            public ListResult apply(ListResult r1, ListResult r2, ListResult r3, ListResult r4) throws Exception {
                return mergeResults(r1, r2, r3, r4);
            }
        });
    }

    /**
     * Works like the picture merge: it keeps code-0 results, returns 201 or 301 when none
     * succeeded, and trims a lone success to the limit or replaces an empty one with 501. Several
     * successes are interleaved one item per provider per round. allEnd matters only in that
     * branch, where true forces end=true. Unlike the picture merge, it sets no page or total
     * fields.
     */
    public static ListResult mergeResults(boolean allEnd, int limit, ListResult... results) {
        List<ListResult> sorted = new ArrayList<>();
        boolean hasTimeout = false;
        for (ListResult r : results) {
            if (r.isSuccess()) {
                sorted.add(r);
            }
            if (r.code == 201 || r.code == 202) {
                hasTimeout = true;
            }
        }
        ListResult result;
        if (sorted.isEmpty()) {
            if (hasTimeout) {
                result = new ListResult(201, "network error");
            } else {
                result = new ListResult(301, "parse error");
            }
        } else if (sorted.size() == 1) {
            result = sorted.get(0);
            List<Show> src = result.getItems();
            if (src != null && !src.isEmpty()) {
                if (limit != -1 && src.size() > limit) {
                    src = src.subList(0, limit);
                    result.setItems(src);
                }
            } else {
                result = new ListResult(501, "empty content");
            }
        } else {
            boolean end = true;
            List<List<Show>> sourceList = new ArrayList<>();
            int max = 0;
            for (int i = 0; i < sorted.size(); i++) {
                ListResult mr = sorted.get(i);
                if (!mr.isEnd()) {
                    end = false;
                }
                List<Show> shows = mr.getItems();
                sourceList.add(shows);
                final int size = shows.size();
                if (max < size) {
                    max = size;
                }
            }
            List<Show> merging = new ArrayList<>();
            boolean isEnough = false;
            for (int i = 0; !isEnough && i < max; i++) {
                for (int j = 0; j < sourceList.size(); j++) {
                    List<Show> item = sourceList.get(j);
                    if (item.size() > i) {
                        merging.add(item.get(i));
                        if (limit != -1 && merging.size() >= limit) {
                            isEnough = true;
                            break;
                        }
                    }
                }
            }
            result = new ListResult(0, "succeed");
            result.setEnd(allEnd ? true : end);
            result.setItems(merging);
        }
        return result;
    }

    /**
     * Merges without a size limit, and the end flag follows the providers.
     */
    public static ListResult mergeResults(ListResult... results) {
        return mergeResults(false, -1, results);
    }

    /**
     * 根据分类类型、分页页码从指定的节目源请求节目列表
     *
     * @param source  节目源的标识
     * @param query   分类类型
     * @param page    请求的数据页码
     * @return 返回的节目列表
     */
    public static Observable<ListResult> fetchShowsByTypeFromSource(final String source, final String query, final int page) {
        return Observable.create(new ObservableOnSubscribe<ListResult>() {

            @Override
            public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                ListResult shows = ProviderFactory.forSource(source).fetchPage(query, page);
                emitter.onNext(shows);
                emitter.onComplete();
            }
        }).compose(showErrorHandler).compose(showTimeout);
    }

    /**
     * Turns any error into a -999 result that carries the stack trace, so a zip of several
     * providers still emits.
     */
    private static class ShowErrorHandler implements ObservableTransformer<ListResult, ListResult> {

        @Override
        public ObservableSource<ListResult> apply(Observable<ListResult> upstream) {
            return upstream.onErrorReturn(new Function<Throwable, ListResult>() {
                @Override
                public ListResult apply(Throwable throwable) throws Exception {
                    Logger.error("get show list occur unknown error:\n" +
                            ThrowableUtil.getStackTrace(throwable));
                    return new ListResult(-999, ThrowableUtil.getStackTrace(throwable));
                }
            });
        }
    }

    /**
     * The limit comes from fetch_show_list_timeout, default 5000 ms, and is read when the stream
     * is built. The fallback emits 202, which the merge counts toward a 201 network error.
     */
    private static class ShowTimeout implements ObservableTransformer<ListResult, ListResult> {

        private final Observable<ListResult> timeout = Observable.create(new ObservableOnSubscribe<ListResult>() {
            @Override
            public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                Logger.error("get picture list timeout");
                emitter.onNext(new ListResult(202, "network read timeout"));
                emitter.onComplete();
            }
        });

        @Override
        public ObservableSource<ListResult> apply(Observable<ListResult> upstream) {
            long time = PrefsUtil.getLong(AppHolder.context, "fetch_show_list_timeout", 5000L);
            return upstream.timeout(time, TimeUnit.MILLISECONDS, timeout);
        }
    }
}
