/*
 * Keeps one shared text list in a static field and tests strings against it. The list reaches the
 * field in two ways. fetchGpuList downloads it asynchronously and also saves it to storage under
 * the key "HP_GPU". loadGpuList reads that saved copy on an io thread and falls back to a bundled
 * raw resource when reading fails. isInGpuList answers false until one of these paths has filled
 * the field.
 */
package cn.obronex.imageviewer.config;

import android.content.Context;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.network.HttpClientManager;
import cn.obronex.storage.FileStorage;
import cn.obronex.storage.Logger;
import cn.obronex.util.RegexUtil;

import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GpuListManager {

    /**
     * Holds the whole list as one string. It is written from OkHttp and Rx background threads.
     */
    private static String gpuList = null;

    /**
     * Does nothing when no link is configured. A network failure is only logged and leaves the
     * current list in place.
     */
    public static void fetchGpuList(final Context context) {
        LinksManager linksManager = LinksManager.getInstance(context);
        String url = linksManager.getLink("HP_GPU_list");
        if (url != null) {
            Call call =
                    HttpClientManager
                            .getInstance(context)
                            .getClient()
                            .newCall(
                                    new Request.Builder()
                                            .get()
                                            .url(url)
                                            .build()
                            );
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    // Only a successful response with a body replaces the list. The same text is
                    // persisted so that a later loadGpuList call can read it.
                    if (body != null && response.isSuccessful()) {
                        String gpuListStr = body.string();
                        if (gpuListStr != null) {
                            gpuList = gpuListStr;
                            FileStorage.save(context, gpuListStr, "HP_GPU");
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false for null content or while no list is loaded.
     */
    public static boolean isInGpuList(String content) {
        boolean contains = false;
        if (content != null && gpuList != null) {
            Logger.debug(gpuList );
            // Passes the entire list text as the single pattern entry and treats any non-null
            // result as a hit.
            contains = null != RegexUtil.findFirstMatch(new String[]{gpuList}, content);
        }
        return contains;
    }

    /**
     * There is no observeOn, so the field is assigned on the io thread. Errors that survive the
     * fallback are only printed.
     */
    public static void loadGpuList(final Context context) {
        buildLoadObservable(context).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            public void setGpuList(String gpuList) {
                GpuListManager.gpuList = gpuList;
            }

            @Override
            public void onNext(Object o) {
                setGpuList((String) o);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // reads the cached list, falling back to the bundled raw resource
    private static Observable<String> buildLoadObservable(final Context context) {
        // The key "HP_GPU" matches the name fetchGpuList saves under. If reading it throws, the
        // stream switches to the raw resource.
        return Observable.just("HP_GPU")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return FileStorage.read(context, s);
                    }
                })
                .onErrorResumeNext(Observable.just(R.raw.high_performance_gpu)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<Integer, String>() {
                            @Override
                            public String apply(Integer integer) throws Exception {
                                return FileStorage.readRaw(context, R.raw.high_performance_gpu);
                            }
                        }));
    }
}
