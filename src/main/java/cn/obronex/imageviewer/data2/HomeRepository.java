/*
 * Loads the home screen's banners, channels and module groups as RxJava Observables. Each is
 * cached in memory after its first conversion, and a clear method resets it. Every fetch first
 * resolves a HomePage holding the three URLs, either from a remote section lookup or from a
 * bundled default page, then downloads and parses the JSON at the matching URL on the IO
 * scheduler. DataSourceLoader.loadWithFallback falls back to a stored copy and then to a bundled
 * raw resource when that fetch fails. All three fetches share one HomePage, which is resolved
 * once.
 */
package cn.obronex.imageviewer.data2;

import android.content.Context;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.modules.ModuleFactory;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.banner.BannerConverter;
import cn.obronex.imageviewer.banner.BannerParser;
import cn.obronex.imageviewer.banner.BannerResponse;
import cn.obronex.imageviewer.banner.HomePage;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.bean.BannerData;
import cn.obronex.imageviewer.bean.BannerItem;
import cn.obronex.imageviewer.bean.ChannelData;
import cn.obronex.imageviewer.bean.ChannelItem;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.h.remote.HomeDataSourceImpl;
import cn.obronex.imageviewer.pojo.BannerDataPOJO;
import cn.obronex.imageviewer.pojo.HomeChannelsPOJO;
import cn.obronex.imageviewer.pojo.ModulesPOJO;
import cn.obronex.storage.FileStorage;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class HomeRepository {
    private static volatile HomeRepository instance;

    /**
     * Only the first caller's context builds the instance; later contexts are ignored.
     */
    public static HomeRepository getInstance(Context context) {
        if(instance == null){
            synchronized (HomeDataSourceImpl.class){
                if(instance == null){
                    instance = new HomeRepository(context);
                }
            }
        }
        return instance;
    }
    private Context context;
    /**
     * Shared URL holder set by loadHomePage. The clear methods never reset it, so its URLs stay in
     * use for the life of the process.
     */
    private HomePage homePage;
    private BannerData bannerCache;
    private ChannelData channelCache;
    /**
     * Conversion caches. A null value means the next getter call loads again.
     */
    private List<ModuleGroup> moduleCache;

    private HomeRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 获取首页链接,这里需要网络访问,故不能在UI线程使用
     */
    private HomePage loadHomePage(){
        if(homePage == null){
            // The check inside the lock stops two IO threads that both saw null from each running
            // the remote lookup.
            synchronized (this){
                if(homePage == null){
                    //第一次尝试拉取
                    BannerResponse response = RemoteDataSource.fetchSectionByType(111);
                    // When the fetch is not successful, the default home page data is used.
                    if(response.isSuccess()){
                        homePage = response.getData();
                    }
                }
                // Checked again after the remote attempt, so the bundled page is parsed only when
                // that attempt left homePage unset.
                if(homePage == null){
                    //拉取失败时,改用默认首页数据
                    try {
                        BannerResponse response3 = BannerParser.parse(111, FileStorage.readRaw(context, R.raw.default_page_home));
                        if(response3.isSuccess()){
                            homePage = response3.getData();
                        }
                    } catch (IOException e) {
                        // An unreadable bundled page is only printed. homePage stays null, this
                        // call returns null, and the next call tries both steps again.
                        e.printStackTrace();
                    }
                }
            }
        }
        return homePage;
    }

    /**
     * 拉取banner依赖的URL(注:在IO线程使用)
     */
    private Observable<BannerDataPOJO> fetchBannerPojo(){
        return Observable.create(new ObservableOnSubscribe<HomePage>() {
                                @Override
                                public void subscribe(ObservableEmitter<HomePage> emitter) throws Exception {
                                    // loadHomePage may block on the network, which is why the
                                    // chain ends with subscribeOn(io). If it returns null, RxJava
                                    // 2's emitter turns the null into a NullPointerException
                                    // error, and loadWithFallback moves on to the stored copy.
                                    emitter.onNext(loadHomePage());
                                    emitter.onComplete();
                                }
                            }
                ).map(new Function<HomePage, BannerDataPOJO>() {
                    @Override
                    public BannerDataPOJO apply(HomePage homePage) throws Exception {
                        String pagelink = homePage == null ? "" : homePage.bannerUrl;
                        try {
                            return JsonUtil.fromJson(HttpLoader.get(pagelink), BannerDataPOJO.class);
                        } catch (IOException e) {
                            // Rethrows the checked IOException unchecked, so it becomes onError
                            // and sends loadWithFallback to the cached copy under "home_banner".
                            throw Exceptions.propagate(e);
                        }
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 拉取首页频道的URL(注:在IO线程使用)
     */
    private Observable<HomeChannelsPOJO> fetchChannelsPojo(){
        return Observable.create(new ObservableOnSubscribe<HomePage>() {
                                @Override
                                public void subscribe(ObservableEmitter<HomePage> emitter) throws Exception {
                                    emitter.onNext(loadHomePage());
                                    emitter.onComplete();
                                }
                            }
                ).map(new Function<HomePage, HomeChannelsPOJO>() {
                    @Override
                    public HomeChannelsPOJO apply(HomePage homePage) throws Exception {
                        // Same path as banners, but it reads the channel URL and parses into
                        // HomeChannelsPOJO.
                        String pagelink = homePage == null ? "" : homePage.channelUrl;
                        try {
                            return JsonUtil.fromJson(HttpLoader.get(pagelink), HomeChannelsPOJO.class);
                        }catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取首页模块链接,这里需要IO访问,故用于IO线程
     */
    private Observable<ModulesPOJO> fetchModulesPojo(){
        return Observable.create(new ObservableOnSubscribe<HomePage>() {
                                @Override
                                public void subscribe(ObservableEmitter<HomePage> emitter) throws Exception {
                                    emitter.onNext(loadHomePage());
                                    emitter.onComplete();
                                }
                            }).map(new Function<HomePage, ModulesPOJO>() {
                    @Override
                    public ModulesPOJO apply(HomePage homePage) throws Exception {
                        // Same path again, for the module URL; a failure falls back to
                        // "home_module" and then to the bundled default.
                        String modulePageLink = homePage == null ? "" : homePage.moduleUrl;
                        try {
                            return JsonUtil.fromJson(HttpLoader.get(modulePageLink), ModulesPOJO.class);
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取首页Banner
     */
    public Observable<BannerData> getBanners(){
        // The cache is checked when this method is called; while it is set, the same BannerData
        // object is returned each time.
        return bannerCache != null ? Observable.just(bannerCache) :
                DataSourceLoader.loadWithFallback(context, fetchBannerPojo(), "home_banner", R.raw.default_banner, BannerDataPOJO.class)
                .map(new Function<BannerDataPOJO, BannerData>() {
                    @Override
                    public BannerData apply(BannerDataPOJO bannerDataPOJO) throws Exception {
                        ModulesResponse bannerResponse = BannerConverter.convert(bannerDataPOJO);
                        BannerData bannerData = new BannerData();
                        List<BannerItem> bannerItems = new ArrayList<>();
                        // When conversion reports failure the item list stays empty, and that
                        // empty BannerData is not cached below.
                        if(bannerResponse.isSuccess()){
                            List<? extends PhotoItem> photoItems = bannerResponse.getModules();
                            for(int i=0;i<photoItems.size();++i){
                                // Each PhotoItem is wrapped into exactly one BannerItem, keeping
                                // its order.
                                bannerItems.add(new BannerItem(photoItems.get(i)));
                            }
                        }
                        bannerData.setBannerItems(bannerItems);
                        // The result is stored only after a successful conversion. clearBanners makes the
                        // next call load again.
                        if(bannerResponse.isSuccess()){
                            bannerCache = bannerData;
                        }
                        return bannerData;
                    }
                });
    }

    /**
     * 获取频道
     */
    public Observable<ChannelData> getChannels(){
        return channelCache != null ? Observable.just(channelCache) :
                DataSourceLoader.loadWithFallback(context, fetchChannelsPojo(), "home_channel", R.raw.default_channel, HomeChannelsPOJO.class)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<HomeChannelsPOJO, ChannelData>() {
                    @Override
                    public ChannelData apply(HomeChannelsPOJO homeChannelsPOJO) throws Exception {
                        ChannelData channelData = new ChannelData();
                        List<HomeChannelsPOJO.ChannelBean> channelBeans = homeChannelsPOJO.getChannels();
                        List<ChannelItem> channelItems = new ArrayList<>();
                        // Each channel bean becomes one ChannelItem with its title, icons and
                        // section copied. Unlike banners, the result is cached without any success
                        // check.
                        for(int i=0;i<channelBeans.size();++i){
                            HomeChannelsPOJO.ChannelBean bean = channelBeans.get(i);
                            ChannelItem item = new ChannelItem();
                            item.setTitle(bean.getTitle());
                            item.setIconBigUrl(bean.getIconBigUrl());
                            item.setIconUrl(bean.getIconUrl());
                            item.setIconVR(bean.getIconVR());
                            item.setIconVRBig(bean.getIconVRBig());
                            item.setSection(bean.getSection());
                            channelItems.add(item);
                        }
                        channelData.setChannelItems(channelItems);
                        channelCache = channelData;
                        return channelData;
                    }
                });
    }

    /**
     * 获取模块
     */
    public Observable<List<ModuleGroup>> getModules() {
        return moduleCache != null ? Observable.just(moduleCache) :
                DataSourceLoader.loadWithFallback(context, fetchModulesPojo(), "home_module", R.raw.default_module, ModulesPOJO.class)
                .map(new Function<ModulesPOJO, List<ModuleGroup>>() {
                    @Override
                    public List<ModuleGroup> apply(ModulesPOJO modulesPOJO) throws Exception {
                        // The groups are cached before they are returned. If parseModules returns
                        // null, the cache stays null and RxJava 2 rejects the null map result as
                        // an error.
                        List<ModuleGroup> groups = ModuleFactory.parseModules(modulesPOJO);
                        moduleCache = groups;
                        return groups;
                    }
                });
    }

    public void clearBanners() { bannerCache = null; }
    public void clearChannels() { channelCache = null; }
    public void clearModules() { moduleCache = null; }
    /**
     * Resets all three conversion caches but not homePage, so the next loads refetch content from
     * the URLs resolved earlier.
     */
    public void clearAll() { clearBanners(); clearChannels(); clearModules(); }
}
