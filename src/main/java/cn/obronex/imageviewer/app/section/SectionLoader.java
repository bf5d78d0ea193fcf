/*
 * Turns a section name into a SectionData stream. On subscription it blocks on the current thread
 * to fetch the section's page description. It then runs three loads on IO threads (banner items,
 * categories and module groups) and zips their single results into one SectionData. The banner
 * comes either from a fixed SectionSource per section type, which may answer from cache, or from a
 * remote fetch described by the page. Modules are fetched from the page's module URL and parsed.
 */
package cn.obronex.imageviewer.app.section;

import cn.obronex.imageviewer.app.modules.ModuleFactory;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.bean.BannerData;
import cn.obronex.imageviewer.bean.BannerItem;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data2.CategoryRepository;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.banner.BannerResponse;
import cn.obronex.imageviewer.banner.HomePage;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.pojo.ModulesPOJO;
import cn.obronex.storage.JsonUtils;
import cn.obronex.util.HttpLoader;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.Observer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class SectionLoader {

    /**
     * One instance per section type, shared by every loadSection call.
     */
    private static SectionSource videoSource = new NetworkSectionSource();
    private static SectionSource beautySource = new MultiSiteSectionSource();
    private static SectionSource comicSource = new SingleSiteSectionSource();
    private static SectionSource vrSource = new CachedSectionSource();

    /**
     * 加载专区数据
     */
    public static Observable<SectionData> loadSection(final String sectionName) {
        // Names map to type codes: "视频" 112, "漫画" 113, "美女" 114, "VR" 115. Any other name yields
        // an immediate error stream instead.
        int type;
        switch (sectionName) {
            case "视频":
                type = 112;
                break;
            case "漫画":
                type = 113;
                break;
            case "美女":
                type = 114;
                break;
            case "VR":
                type = 115;
                break;
            default:
                type = -1;
                break;
        }
        Observable<SectionData> observable;
        if (type == -1) {
            observable = Observable.error(new Throwable("wrong section"));
        } else {
            // Copied into a final local so the anonymous subscribe method can read it.
            final int fixedType = type;
            observable = Observable.create(new ObservableOnSubscribe<SectionData>() {
                @Override
                public void subscribe(final ObservableEmitter<SectionData> emitter) throws Exception {
                    final HomePage homePage;
                    // This request runs synchronously on whichever thread subscribes to the
                    // returned observable, so the subscriber decides its thread.
                    BannerResponse response = RemoteDataSource.fetchSectionByType(fixedType);
                    if (response.isSuccess()) {
                        homePage = response.getData();
                    } else {
                        homePage = null;
                    }
                    // A failed response and a successful one without data both end in the same
                    // error.
                    if (homePage != null) {
                        // zip pairs the first item from each of the three streams and emits one
                        // SectionData. An error in any of them passes straight to the emitter, so
                        // one failed part fails the whole section.
                        Observable.zip(
                                // 轮播数据，在IO线程上获取
                                loadFromSource(homePage).map(new Function<ModulesResponse, BannerData>() {
                                    // 解析数据
                                    @Override
                                    public BannerData apply(ModulesResponse modules) throws Exception {
                                        BannerData bannerData = new BannerData();
                                        List<BannerItem> items = new ArrayList<>();
                                        // A failed banner load is not an error; it yields a
                                        // BannerData with an empty item list, so the section can
                                        // still be built.
                                        if (modules.isSuccess()) {
                                            List<? extends PhotoItem> modulesList = modules.getModules();
                                            for (int i=0; i< modulesList.size(); i++) {
                                                items.add(new BannerItem(modulesList.get(i)));
                                            }
                                        }
                                        bannerData.setBannerItems(items);
                                        return bannerData;
                                    }
                                }).subscribeOn(Schedulers.io()),
                                loadCategories(sectionName).subscribeOn(Schedulers.io()),
                                loadModules(homePage).subscribeOn(Schedulers.io()),
                                new Function3<BannerData, List<Category>, List<ModuleGroup>, SectionData>() {
                            @Override
                            public SectionData apply(BannerData bannerData, List<Category> categories, List<ModuleGroup> modules) throws Exception {
                                SectionData sectionData = new SectionData(sectionName);
                                sectionData.setBanner(bannerData);
                                sectionData.setCategories(categories);
                                sectionData.setModules(modules);

                                return sectionData;
                            }
                        })
                         .subscribe(new Observer() {
                             // Relays the zipped stream's next, error and completion signals to
                             // the outer emitter one for one.
                             @Override
                             public void onComplete() {
                                 emitter.onComplete();
                             }

                             @Override
                             public void onSubscribe(Disposable disposable) {

                             }

                             public void deliver(SectionData sectionData) {
                                 emitter.onNext(sectionData);
                             }

                             @Override
                             public void onError(Throwable throwable) {
                                 emitter.onError(throwable);
                             }

                             @Override
                             public void onNext(Object item) {
                                 deliver((SectionData) item);
                             }
                         });
                    } else {
                        emitter.onError(new Throwable("页面数据获取失败"));
                    }
                }
            });
        }

        return observable;
    }

    /**
     * 根据不同的专区加载广告数据
     */
    private static Observable<ModulesResponse> loadFromSource(final HomePage homePage) {
        Observable<ModulesResponse> observable;

        // "extract" pages use the section's fixed source, chosen by the page's own type rather
        // than by the name requested, so a page of type 113 uses comicSource. A type outside
        // 112–115 gives a single 401 response instead of an error.
        if ("extract".equals(homePage.loadMode)) {
            SectionSource source = null;
            switch (homePage.type) {
                case 112:
                    source = videoSource;
                    break;
                case 113:
                    source = comicSource;
                    break;
                case 114:
                    source = beautySource;
                    break;
                case 115:
                    source = vrSource;
                    break;
            }
            observable = source != null ? source.load() : Observable.just(new ModulesResponse(401, "implement error"));
        } else {
            // Other load modes fetch and parse from the page description on subscription. This
            // blocks the subscribing thread, which zip's subscribeOn puts on IO.
            observable = Observable.create(new ObservableOnSubscribe<ModulesResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ModulesResponse> emitter) throws Exception {
                    emitter.onNext(RemoteDataSource.fetchAndParse(homePage));

                    // 完成
                    emitter.onComplete();
                }
            });
        }

        return observable;
    }

    /**
     * 加载分类数据
     */
    private static Observable<List<Category>> loadCategories(final String sectionName) {
        // Delegates to the category repository, keyed by the section name.
        return CategoryRepository.getInstance(AppHolder.context)
                .getCategories(sectionName);
    }

    /**
     * 加载模块列表
     */
    private static Observable<List<ModuleGroup>> loadModules(final HomePage homePage) {
        final String url = homePage.moduleUrl;
        return Observable.create(new ObservableOnSubscribe<List<ModuleGroup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ModuleGroup>> emitter) throws Exception {
                // Performs a blocking GET of the page's module URL, decodes the JSON into
                // ModulesPOJO and converts it to module groups. Anything thrown here reaches the
                // subscriber through onError, since Observable.create routes exceptions from
                // subscribe.
                emitter.onNext(ModuleFactory.parseModules(JsonUtils.fromJson(HttpLoader.get(url), ModulesPOJO.class)));
                emitter.onComplete();
            }
        });
    }

}
