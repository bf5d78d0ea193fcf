/*
 * Loads a name-to-url map of links from a remote JSON file, keeps it in memory and copies it to
 * LinksDatabase. refresh() fetches on an io thread and delivers the map on the main thread. Until
 * the first delivery, links stays null and getLink reads the database instead. A failed fetch
 * falls back to the stored links, then to a JSON file bundled as a raw resource; every source is
 * turned into a map by the same LinksTransformer. The address reached through redirects is saved
 * in preferences and becomes the start of the next refresh.
 */
package cn.obronex.imageviewer.links;

import android.content.Context;
import android.net.Uri;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.pojo.LinksPOJO;
import cn.obronex.storage.FileStorage;
import cn.obronex.storage.JsonUtils;
import cn.obronex.util.HttpLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedLinkSource implements LinkSource {

    private Context context;
    private LinksDatabase database;

    public CachedLinkSource(Context context) {
        this.context = context;
        database = LinksDatabase.getInstance(context);
    }

    /**
     * Stores the last address reached through a redirect under "main_link", where getMainLink
     * reads it on the next refresh.
     */
    private void saveMainLink(String link) {
        PrefsUtil.putString(context, "main_link", link);
    }

    private String getMainLink() {
        // Returns the built-in address until a redirect has been saved.
        return PrefsUtil.getString(context, "main_link", "http://content.example/android/imageviewer/link_v22/links");
    }


    @Override
    public String getLink(String name) {
        // Before any refresh has delivered a map, names are looked up in the database, which may
        // hold links from an earlier run. After that, only the in-memory map answers, and a name
        // missing from it gives null.
        return links != null ? links.get(name) : database.getLink(name);
    }


    /**
     * Written on the main thread by the refresh subscriber and replaced as a whole, never merged.
     */
    private Map<String, String> links;

    @Override
    public void refresh() {
        String mainLink = getMainLink();
        LinksTransformer transformer = new LinksTransformer();
        Observable.create(new ObservableOnSubscribe<LinksPOJO>() {
            @Override
            public void subscribe(ObservableEmitter<LinksPOJO> emitter) throws Exception {
                LinksPOJO pojo = JsonUtils.fromJson(HttpLoader.get(mainLink), LinksPOJO.class);
                // A null parse result takes the else branch and errors, which moves the chain to
                // the database fallback.
                if (pojo != null) {
                    // follow redirects and remember the last address as the new main link; only an
                    // https address on the main link's host is followed, so that a tampered
                    // cleartext answer can't move the main link elsewhere
                    while ("redirect".equals(pojo.getState())) {
                        String detailUrl = pojo.getLink();
                        // The allowed prefix comes from the host of the main link this refresh
                        // started with, not from the previous redirect. A redirect to that host
                        // over http, or to any other host, ends the fetch with an error.
                        if (!detailUrl.startsWith("https://" + Uri.parse(mainLink).getHost() + "/")) {
                            emitter.onError(new Throwable("redirect refused: " + detailUrl));
                            return;
                        }
                        try {
                            pojo = JsonUtils.fromJson(HttpLoader.get(detailUrl), LinksPOJO.class);
                            if (pojo == null) {
                                emitter.onError(new Throwable("空内容"));
                                return;
                            } else {
                                // Saved after each successful hop, so a chain of several redirects
                                // leaves the last address as the next start point.
                                saveMainLink(detailUrl);
                            }
                        } catch (IOException e) {
                            emitter.onError(e);
                            return;
                        }
                    }
                    // Only a response whose state is not "redirect" gets here.
                    emitter.onNext(pojo);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable("空内容"));
                }

            }
        }).compose(transformer).doOnNext(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> map) throws Exception {
                // The save runs on its own thread, so the map is delivered without waiting for the
                // database write.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        database.saveLinks(map);
                    }
                }).start();
            }
        // on failure fall back to the stored links, then to the bundled defaults
        }).onErrorResumeNext(Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                // getAllLinks returns null for an empty table. That raises an error here and moves
                // on to the bundled defaults.
                Map<String, String> linkMap = database.getAllLinks();
                if (linkMap != null) {
                    emitter.onNext(linkMap);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable("获取到的数据库内容为空"));
                }

            }
        }).onErrorResumeNext(Observable.create(new ObservableOnSubscribe<LinksPOJO>() {
            @Override
            public void subscribe(ObservableEmitter<LinksPOJO> emitter) throws Exception {
                // The bundled file is parsed and passed through the same transformer as the inner
                // fallback of the database step. If this also fails, onError below only prints the
                // trace and links keeps its previous value.
                LinksPOJO defaultPojo = JsonUtils.fromJson(FileStorage.readRawResource(context, R.raw.default_links), LinksPOJO.class);
                emitter.onNext(defaultPojo);
                emitter.onComplete();
            }
        }).compose(transformer))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> map) {
                // Replaces the map that getLink and hasLinks read.
                links = map;
            }

            @Override
            public void onError(Throwable e) {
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
        // An empty map counts as no links, so a remote file with an empty list leaves hasLinks
        // false.
        return links != null && !links.isEmpty();
    }

    /**
     * Turns a parsed links file into a map from each entry's name to its link. A later entry with
     * a repeated name overwrites the earlier one, and a missing list yields an empty map.
     */
    private class LinksTransformer implements ObservableTransformer<LinksPOJO, Map<String, String>> {

        @Override
        public ObservableSource<Map<String, String>> apply(Observable<LinksPOJO> source) {
            return source.map(new Function<LinksPOJO, Map<String, String>>() {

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
            });
        }
    }
}
