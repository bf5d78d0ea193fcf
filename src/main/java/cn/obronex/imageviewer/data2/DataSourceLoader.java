/*
 * Builds lazy RxJava Observables that read JSON from the network, a keyed result cache or a
 * bundled raw resource, parse it into a given class and emit one value. The two fallback methods
 * chain these with onErrorResumeNext. An error, or a parse that yields null, then moves on to the
 * next source, in the order network or caller source, cache, raw default. Each create block runs
 * only on subscription, so building a chain does no I/O.
 */
package cn.obronex.imageviewer.data2;

import android.content.Context;

import cn.obronex.imageviewer.database.ResultCache;
import cn.obronex.storage.FileStorage;
import cn.obronex.storage.JsonUtils;
import cn.obronex.storage.Logger;
import cn.obronex.util.HttpLoader;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class DataSourceLoader {

    public static <T> Observable<T> loadWithFallback(Context context, Observable<T> source, String cacheKey, int defaultRaw, final Class<T> clazz){
        // Same cache-then-default fallback as loadWithFallbacks, but the first source is supplied
        // by the caller, and nothing in this path writes to the cache.
        return source.onErrorResumeNext(loadFromCache(context, cacheKey, clazz).onErrorResumeNext(loadFromDefault(context, defaultRaw, clazz)));
    }

    public static <T> Observable<T> loadFromInternet(final Context context, final String link, final String cacheKey, final Class<T> clazz){
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                Logger.debug("from internet " + clazz.getSimpleName());
                String json = HttpLoader.get(link);
                // The raw response text is stored under cacheKey before it is parsed.
                // loadFromCache reads the same key when a later network attempt fails.
                ResultCache.getInstance(context).put(cacheKey, json);
                T data = JsonUtils.fromJson(json, clazz);
                if(data != null){
                    emitter.onNext(data);
                    emitter.onComplete();
                }else{
                    // propagate throws rather than returns, wrapping this checked Throwable in a
                    // RuntimeException. Observable.create catches the throw from subscribe and
                    // delivers it as onError, which starts the next fallback.
                    throw  ((Exceptions) null).propagate(new Throwable("空数据"));
                }
            }
        });
    }

    public static <T> Observable<T> loadFromCache(final Context context, final String cacheKey, final Class<T> clazz){
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                Logger.debug("from cache " + clazz.getSimpleName());
                String json = ResultCache.getInstance(context).get(cacheKey);
                T data = JsonUtils.fromJson(json, clazz);
                if(data != null){
                    emitter.onNext(data);
                    emitter.onComplete();
                }else{
                    // A missing or unparseable stored copy fails the same way, which hands control
                    // to the bundled default.
                    throw  ((Exceptions) null).propagate(new Throwable("空数据"));
                }
            }
        });
    }

    public static <T> Observable<T> loadFromDefault(final Context context, final int defaultRaw, final Class<T> clazz){
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                Logger.debug("from default " + clazz.getSimpleName());
                String json = FileStorage.readRaw(context, defaultRaw);
                T data = JsonUtils.fromJson(json, clazz);
                if(data != null){
                    emitter.onNext(data);
                    emitter.onComplete();
                }else{
                    // This is the last source in both chains, so this error reaches the
                    // subscriber.
                    throw  ((Exceptions) null).propagate(new Throwable("空数据"));
                }
            }
        });
    }

    public static <T> Observable<T> loadWithFallbacks(Context context, String link, String cacheKey, int defaultRaw, final Class<T> clazz){
        // The fallback Observables are built eagerly, but each is subscribed only if the one
        // before it emits an error.
        return loadFromInternet(context, link, cacheKey, clazz).onErrorResumeNext(loadFromCache(context, cacheKey, clazz).onErrorResumeNext(loadFromDefault(context, defaultRaw, clazz)));
    }

}
