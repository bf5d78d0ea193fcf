/*
 * Fetches the link map from a debug address stored in preferences, follows redirects, and holds
 * the result only in memory. refresh() does the network work on an io thread and sets links on the
 * main thread. Nothing is written to the database and no fallback source is tried.
 */
package cn.obronex.imageviewer.links;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.pojo.LinksPOJO;
import cn.obronex.storage.JsonUtils;
import cn.obronex.util.HttpLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteLinkSource implements LinkSource {

    private Context context;
    private Map<String, String> links;


    public RemoteLinkSource(Context context) {
        this.context = context;
    }

    @Override
    public String getLink(String name) {
        // Before the first successful refresh every name gives null, because there is no database
        // lookup.
        return links != null ? links.get(name) : null;
    }

    @Override
    public void refresh() {
        Observable<LinksPOJO> source = Observable.create(new ObservableOnSubscribe<LinksPOJO>() {
            @Override
            public void subscribe(ObservableEmitter<LinksPOJO> emitter) throws Exception {
                // The address is re-read on every refresh, so a changed debug setting takes effect
                // on the next call.
                String linkUrl = PrefsUtil.getString(context, "prefs_debug_setting_content_debug_url", "http://content.example/android/imageviewer/debug/links_v16/links");
                LinksPOJO pojo = JsonUtils.fromJson(HttpLoader.get(linkUrl), LinksPOJO.class);
                if (pojo != null) {
                    // follow redirects until a response carries the links themselves
                    do {
                        // The loop first runs on the initial response; a non-redirect response is
                        // emitted and ends the fetch.
                        if (!"redirect".equals(pojo.getState())) {
                            emitter.onNext(pojo);
                            emitter.onComplete();
                            return;
                        }
                        // Each redirect address is followed as given and is not stored, so the
                        // next refresh starts again from the preference address.
                        String detailUrl = pojo.getLink();
                        try {
                            pojo = JsonUtils.fromJson(HttpLoader.get(detailUrl), LinksPOJO.class);
                        } catch (IOException e) {
                            emitter.onError(e);
                            return;
                        }
                    } while (pojo != null);
                    // Reached when a redirect leads to a response that parses to null.
                    emitter.onError(new Throwable("空内容"));
                } else {
                    emitter.onError(new Throwable("空内容"));
                }
            }
        });
        // Same name-to-link mapping as the cached source's transformer: a repeated name keeps its
        // last link, and a missing list gives an empty map.
        source.map(new Function<LinksPOJO, Map<String, String>>() {

            @Override
            public Map<String, String> apply(LinksPOJO pojo) throws Exception {
                Map<String, String> linkMap = null;
                if (pojo != null) {
                    linkMap = new HashMap<>();
                    List<LinksPOJO.LinksBean> links = pojo.getLinks();
                    if (links != null) {
                        for (int i = 0; i < links.size(); i++) {
                            LinksPOJO.LinksBean bean = links.get(i);
                            linkMap.put(bean.getName(), bean.getLink());
                        }
                    }
                }
                return linkMap;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, String>>() {

            @Override
            public void onNext(Map<String, String> map) {
                // Replaces the whole map; a failed refresh leaves the previous map in place.
                links = map;
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed, so callers use hasLinks to see whether any map has
                // arrived.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public boolean hasLinks() {
        // An empty map counts as no links.
        return links != null && !links.isEmpty();
    }
}
