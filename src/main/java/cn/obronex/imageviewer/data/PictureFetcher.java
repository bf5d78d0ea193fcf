/*
 * Builds RxJava streams that load picture lists from one or more sources and reduce them to a
 * single ListResult. Each single-source request wraps a blocking source call in Observable.create.
 * It then passes through the shared error handler, the timeout and the optional 403 probe, in that
 * order, so failures arrive as ListResult codes instead of stream errors. The multi-source methods
 * subscribe each request on the io scheduler and zip the results. mergeResults then keeps the
 * successful results and interleaves their pictures.
 */
package cn.obronex.imageviewer.data;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.bean.category.BeautyCategory;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.picture.PictureSourceFactory;
import cn.obronex.imageviewer.network.HttpClientManager;
import cn.obronex.storage.Logger;
import cn.obronex.util.ThrowableUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PictureFetcher {

    private static final PictureTimeout pictureTimeout = new PictureTimeout();
    private static final PictureErrorHandler pictureErrorHandler = new PictureErrorHandler();
    /**
     * Like the other two, this instance is shared by every stream. It reads its preference inside
     * apply, so a change to the preference only affects streams built afterwards.
     */
    private static final PictureForbiddenCheck pictureForbiddenCheck = new PictureForbiddenCheck();

    /**
     * Requests the same page from both set-picture sources in parallel on the io scheduler. Each
     * side yields a single ListResult after its error and timeout handling, so zip emits once. The
     * merge has no size limit.
     */
    private static Observable<ListResult> fetchSetPictures(int page) {
        Observable<ListResult> mz = fetchSourcePage("picture_mzitu", page).subscribeOn(Schedulers.io());
        Observable<ListResult> mm131 = fetchSourcePage("picture_mm131", page).subscribeOn(Schedulers.io());
        return Observable.zip(mz, mm131, new BiFunction<ListResult, ListResult, ListResult>() {
            @Override
            public ListResult apply(ListResult r1, ListResult r2) throws Exception {
                return mergeResults(page, r1, r2);
            }
        });
    }

    /**
     * Chooses the request path from the category. A null category gives an immediate 101 result.
     * The category named "套图" goes to the set sources and ignores its content. Any other category
     * uses its content as the search query, together with its per-engine enable flags.
     */
    public static Observable<ListResult> fetchPictures(final BeautyCategory category, final int page) {
        Observable observable;
        if (category == null) {
            observable = Observable.just(new ListResult(101, "id error"));
        } else if ("套图".equals(category.getName())) {
            observable = fetchSetPictures(page);
        } else {
            observable = fetchEnabledSources(category.getContent(), category.getEngineEnableStates(), page);
        }
        return observable;
    }

    /**
     * 从指定图片源请求分页图片列表
     *
     * @param source 图片源的标识
     * @param page   分页页码
     */
    public static Observable<ListResult> fetchSourcePage(final String source, final int page) {
        // The blocking loadPage call runs on whichever thread subscribes, so callers that want
        // background work add subscribeOn. A thrown exception becomes a -999 result through the
        // error handler.
        return Observable.create(new ObservableOnSubscribe<ListResult>() {

            @Override
            public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                emitter.onNext(PictureSourceFactory.getPictureSource(source).loadPage(page));
                emitter.onComplete();
            }
        }).compose(pictureErrorHandler).compose(pictureTimeout).compose(pictureForbiddenCheck);
    }

    /**
     * 根据关键字、分页页码请求从不同的图片源请求图片列表
     *
     * @param source  图片源的标识
     * @param query   关键字
     * @param page    请求的数据页码
     * @return 返回的图片列表
     */
    public static Observable<ListResult> fetchFromSource(final String source, final String query, final int page) {
        return Observable.create(new ObservableOnSubscribe<ListResult>() {

            @Override
            public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                ListResult listResult = PictureSourceFactory.getPictureSource(source).searchPictures(query, page);
                emitter.onNext(listResult);
                emitter.onComplete();
            }
        }).compose(pictureErrorHandler).compose(pictureTimeout).compose(pictureForbiddenCheck);
    }

    /**
     * enables must hold at least three flags; indexes 0, 1 and 2 switch the three search sources
     * in the order below. A disabled slot emits the prebuilt 501 result, which mergeResults drops
     * because it is not a success. For example, with all three flags false, no result succeeds and
     * none timed out, so the merge returns 301.
     */
    public static Observable<ListResult> fetchEnabledSources(final String query, boolean[] enables, final int page) {
        // One instance serves every disabled slot. It carries end=true and an empty list, so it is
        // harmless if it ever reaches a caller.
        ListResult emptyResult = new ListResult(501, "empty content");
        emptyResult.setEnd(true);
        emptyResult.setPictures(Collections.<Picture>emptyList());
        Observable<ListResult> baidu = enables[0] ? fetchFromSource("picture_baidu", query, page).subscribeOn(Schedulers.io()) : Observable.just(emptyResult);
        Observable<ListResult> sogou = enables[1] ? fetchFromSource("picture_sogou", query, page).subscribeOn(Schedulers.io()) : Observable.just(emptyResult);
        Observable<ListResult> haosou = enables[2] ? fetchFromSource("picture_haosou", query, page).subscribeOn(Schedulers.io()) : Observable.just(emptyResult);

        return Observable.zip(baidu, sogou, haosou, new Function3<ListResult, ListResult, ListResult, ListResult>() {
			@Override
			public ListResult apply(ListResult r1, ListResult r2, ListResult r3) throws Exception {
				return mergeResults(page, r1, r2, r3);
			}
		});
    }

    /**
     * 合并多个结果为一个
     */
    public static ListResult mergeResults(int page, int limit, ListResult... results) {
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
        // When nothing succeeded, a 201 or 202 anywhere yields 201. Every other failure mix, such
        // as -999, 203 or 501, yields 301.
        if (sorted.isEmpty()) {
            if (hasTimeout) {
                result = new ListResult(201, "network error");
            } else {
                result = new ListResult(301, "parse error");
            }
        } else if (sorted.size() == 1) {
            result = sorted.get(0);
            List<Picture> src = result.getPictures();
            if (src != null && !src.isEmpty()) {
                // A limit of -1 means no cap.
                if (limit != -1 && src.size() > limit) {
                    src = src.subList(0, limit);
                    result.setPictures(src);
                }
            } else {
                result = new ListResult(501, "empty content");
            }
        } else {
            // The merged result is marked as ended only when every successful source reported the
            // end.
            boolean end = true;
            List<List<Picture>> sourceList = new ArrayList<>();
            int max = 0;
            for (int i = 0; i < sorted.size(); i++) {
                ListResult mr = sorted.get(i);
                if (!mr.isEnd()) {
                    end = false;
                }
                List<Picture> pictures = mr.getPictures();
                sourceList.add(pictures);
                final int size = pictures.size();
                if (max < size) {
                    max = size;
                }
            }
            List<Picture> merging = new ArrayList<>();
            boolean isEnough = false;
            // Round-robin merge: pass i takes the i-th picture from each source, in the order the
            // results were passed in, and skips lists that are already exhausted. Setting
            // isEnough, together with the break, leaves both loops once the limit is reached.
            for (int i = 0; !isEnough && i < max; i++) {
                for (int j = 0; j < sourceList.size(); j++) {
                    List<Picture> item = sourceList.get(j);
                    if (item.size() > i) {
                        merging.add(item.get(i));
                        if (limit != -1 && merging.size() >= limit) {
                            isEnough = true;
                            break;
                        }
                    }
                }
            }
            // The merged result gets the caller's page, and its total and totalPages are set to -1
            // rather than summed from the sources.
            result = new ListResult(0, "succeed");
            result.setEnd(end);
            result.setPage(page);
            result.setTotal(-1);
            result.setTotalPages(-1);
            result.setPictures(merging);
        }
        return result;
    }

    public static ListResult mergeResults(int page, ListResult... results) {
        return mergeResults(page, -1, results);
    }

    /**
     * Sends a synchronous HEAD request through a client derived from the shared one, with a 2500
     * ms connect timeout, on the calling thread. It returns true only for HTTP 403. Any
     * IOException, such as an unreachable host or a timeout, leaves the answer false, so the list
     * is kept.
     */
    private static boolean isForbidden(String uri) {
        boolean forbidden = false;
        OkHttpClient client = HttpClientManager.getInstance(AppHolder.context).getClient();
        OkHttpClient timeoutClient = client.newBuilder().connectTimeout(2500, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(uri).head().build();
        Call call = timeoutClient.newCall(request);
        try {
            Response response = call.execute();
            forbidden = response.code() == 403;
            response.close();
        } catch (IOException e) {
            // ignore
        }
        return forbidden;
    }

    /**
     * When the preference is on, probes up to the first three pictures of a successful result. The
     * first 403 replaces the whole result with 203, which the merge treats as a failure but not as
     * a timeout. When the preference is off, the upstream is returned unchanged.
     */
    private static class PictureForbiddenCheck implements ObservableTransformer<ListResult, ListResult> {

        @Override
        public ObservableSource<ListResult> apply(Observable<ListResult> upstream) {
            boolean check = PrefsUtil.getBoolean(AppHolder.context, "check_picture_list_forbidden", false);
            return check ? upstream.map(new Function<ListResult, ListResult>() {
                @Override
                public ListResult apply(ListResult listResult) throws Exception {
                    if (listResult.isSuccess()) {
                        List<Picture> pictures = listResult.getPictures();
                        if (pictures != null) {
                            for (int i = 0; i < pictures.size(); i++) {
                                // Caps the probes at indexes 0 to 2, because each probe is a
                                // blocking network call.
                                if (i == 3) {
                                    break;
                                }
                                Picture picture = pictures.get(i);
                                Image image = picture.getImage();
                                if (image != null) {
                                    String uri = image.getUri().toString();
                                    boolean forbidden = isForbidden(uri);
                                    if (forbidden) {
                                        Logger.error("url 403:" + uri);
                                        listResult = new ListResult(203, "network server forbidden");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return listResult;
                }
            }) : upstream;
        }
    }

    /**
     * Turns any upstream error into a -999 result whose message is the stack trace, so one failing
     * source does not terminate the zip. A -999 result is neither a success nor a timeout in the
     * merge.
     */
    private static class PictureErrorHandler implements ObservableTransformer<ListResult, ListResult> {

        @Override
        public ObservableSource<ListResult> apply(Observable<ListResult> upstream) {
            return upstream.onErrorReturn(new Function<Throwable, ListResult>() {
                @Override
                public ListResult apply(Throwable throwable) throws Exception {
                    Logger.error("get picture list occur unknown error:\n" + ThrowableUtil.getStackTrace(throwable));
                    return new ListResult(-999, ThrowableUtil.getStackTrace(throwable));
                }
            });
        }
    }

    /**
     * Limit comes from fetch_picture_list_timeout, default 5000 ms, read when the stream is built.
     * The fallback supplies a 202 result, which the merge counts as a network error (201).
     */
    private static class PictureTimeout implements ObservableTransformer<ListResult, ListResult> {

        /**
         * The fallback is cold, so every timed-out stream that subscribes to it logs again and
         * receives its own 202 result.
         */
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
            long time = PrefsUtil.getLong(AppHolder.context, "fetch_picture_list_timeout", 5000L);
            // If the upstream does not emit within the limit, timeout disposes it and subscribes
            // to the fallback instead.
            return upstream.timeout(time, TimeUnit.MILLISECONDS, timeout);
        }
    }
}
