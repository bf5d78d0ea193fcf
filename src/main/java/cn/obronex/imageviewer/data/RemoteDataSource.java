/*
 * Fetches lists, sections and a timeline over HTTP and turns each response into a result object
 * with a code and message instead of throwing. Each address comes from LinksManager by a string
 * key, is downloaded with HttpLoader and is handed to a parser. An IOException becomes code 201,
 * and in the private load methods any parse exception becomes 301. The public fetch methods wrap
 * those loaders in Observable.create, so nothing is requested until subscription and the work runs
 * on the subscribing thread unless a scheduler is added. fetchAndParse and fetchSectionByType
 * instead block the caller directly.
 */
package cn.obronex.imageviewer.data;

import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.bean.category.CustomComicCategory;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.banner.BannerConverter;
import cn.obronex.imageviewer.banner.BannerParser;
import cn.obronex.imageviewer.banner.BannerResponse;
import cn.obronex.imageviewer.banner.CategoriesResponse;
import cn.obronex.imageviewer.banner.CategoryIndex;
import cn.obronex.imageviewer.banner.HomePage;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicListParser;
import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.picture.ListParser;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.remote.ListParser2;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.pojo.AnimeTimelinePOJO;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RemoteDataSource {

    private final static String[] comicIdPatterns = new String[]{"comicid=(\\d+)"};

    /**
     * Defers load3DListSync until subscription and emits its single result followed by completion,
     * on whatever thread subscribes.
     */
    public static Observable<ListResult> fetch3DList() {
        return Observable.create(new ObservableOnSubscribe<ListResult>() {
            @Override
            public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                // load3DListSync catches its own network and parse errors, so those reach the
                // subscriber as a result item rather than through onError.
                ListResult result3d = load3DListSync();
                emitter.onNext(result3d);
                emitter.onComplete();
            }
        });
    }

    /**
     * A null category yields a 101 result at once, without a request.
     */
    public static Observable<ComicListResult> fetchCustomCategory(final CustomComicCategory category, final int page) {
        if (category == null) {
            return Observable.just(new ComicListResult(101, "id error"));
        }
        return Observable.create(new ObservableOnSubscribe<ComicListResult>() {
            @Override
            public void subscribe(ObservableEmitter<ComicListResult> emitter) throws Exception {
                ComicListResult result;
                // Only the first page is fetched: page 1 or lower loads the whole category, while
                // page 2 and above get an empty success marked as ended.
                if (page <= 1) {
                    result = loadComicCategory(category.getType());
                } else {
                    result = new ComicListResult(0, "succeed");
                    result.setComics(Collections.<Comic>emptyList());
                    result.setEnd(true);
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Downloads the page at homePage.url on the caller's thread; only an IOException is turned
     * into a 201 response, and whatever BannerConverter.parseJson returns or throws reaches the
     * caller as is.
     */
    public static ModulesResponse fetchAndParse(HomePage homePage) {
        String content;
        try {
            content = HttpLoader.get(homePage.url);
        } catch (IOException e) {
            e.printStackTrace();
            return new ModulesResponse(201, "network error");
        }
        ModulesResponse response = BannerConverter.parseJson(content);
        return response;
    }

    public static BannerResponse fetchSectionByType(int type) {
        String link = null;
        // Maps the five section codes to link keys: 111 page_home, 112 section_video, 113
        // section_comic, 114 section_beauty, 115 section_vr. Any other code leaves link null, and
        // that null is passed on to HttpLoader.get.
        switch (type) {
            case 111: {
                link = LinksManager.getInstance(AppHolder.context).getLink("page_home");
                break;
            }
            case 112: {
                link = LinksManager.getInstance(AppHolder.context).getLink("section_video");
                break;
            }
            case 113: {
                link = LinksManager.getInstance(AppHolder.context).getLink("section_comic");
                break;
            }
            case 114: {
                link = LinksManager.getInstance(AppHolder.context).getLink("section_beauty");
                break;
            }
            case 115: {
                link = LinksManager.getInstance(AppHolder.context).getLink("section_vr");
                break;
            }
        }
        String content;
        try {
            content = HttpLoader.get(link);
        } catch (IOException e) {
            e.printStackTrace();
            return new BannerResponse(201, "network error");
        }
        // The same type code tells BannerParser how to read the content; as in fetchAndParse,
        // parse failures are not caught here.
        BannerResponse response = BannerParser.parse(type, content);
        return response;
    }

    /**
     * Same pattern as fetch3DList, for the pano_image list.
     */
    public static Observable<ListResult> fetchPanoImages() {
        return Observable.create(new ObservableOnSubscribe<ListResult>() {
            @Override
            public void subscribe(ObservableEmitter<ListResult> emitter) throws Exception {
                ListResult resultPano = loadPanoImageSync();
                emitter.onNext(resultPano);
                emitter.onComplete();
            }
        });
    }

    private static ComicListResult loadComicCategory(String type) {
        String categoryLinkPrefix = LinksManager.getInstance(AppHolder.context).getLink("category_data_comic_prefix");
        // The category type is appended directly to the prefix, so a prefix ending in type= with
        // type 7 gives a link ending in type=7; the type is not encoded.
        final String finalLink = categoryLinkPrefix + type;
        String result;
        try {
            result = HttpLoader.get(finalLink);
        } catch (IOException e) {
            e.printStackTrace();
            return new ComicListResult(201, "network error");
        }
        ComicListResult comicResult;
        try {
            // Parsed as page 1 regardless, since fetchCustomCategory only calls this for the first
            // page.
            comicResult = ComicListParser.parseComicList(result, 1);
        } catch (Exception e) {
            e.printStackTrace();
            comicResult = new ComicListResult(301, "parse error");
        }
        return comicResult;
    }

    public static Observable<ComicListResult> fetchMergedComics() { // 推荐漫画 + 第一页漫画列表
        // Only the recommendation side is given a scheduler here; the recent side is
        // ComicRepository.fetchComicList(1), which already runs its two sources on io and applies
        // its own timeout and error handling.
        Observable<ComicListResult> recommend = fetchRecommendComics().subscribeOn(Schedulers.io());
        Observable<ComicListResult> recent = ComicRepository.fetchComicList(1);
        // zip pairs the single item from each side, so the result waits for both; a slow
        // recommendation request delays the whole result, as this side has no timeout of its own.
        return Observable.zip(recommend, recent, new BiFunction<ComicListResult, ComicListResult, ComicListResult>() {
            @Override
            public ComicListResult apply(ComicListResult result1, ComicListResult result2) throws Exception {
                if (result1.isSuccess() && result2.isSuccess()) {
                    // The merged success reuses the recommendation's code and message and is
                    // always marked ended, whatever either input's end flag was.
                    ComicListResult mergedResult = new ComicListResult(result1.code, result1.message);
                    mergedResult.setEnd(true);
                    // Recommended comics come first, then the recent ones; a null list on either
                    // side is skipped rather than failing.
                    List<Comic> list = new ArrayList<Comic>();
                    List<Comic> comics1 = result1.getComics();
                    if (comics1 != null) {
                        list.addAll(comics1);
                    }
                    List<Comic> comics2 = result2.getComics();
                    if (comics2 != null) {
                        list.addAll(comics2);
                    }
                    mergedResult.setComics(list);
                    return mergedResult;
                }
                if (result1.isSuccess()) { // 有一个成功时, 显示成功项
                    // The lone success is returned as the same object, keeping its own end flag
                    // and list.
                    return result1;
                } else if (result2.isSuccess()) {
                    return result2;
                } else if (result1.code == 201 || result2.code == 201 || result1.code == 202 || result2.code == 202) {
                    // A 202 timeout on either side is folded into the same 201 network error.
                    return new ComicListResult(201, "network error");
                }
                // If neither side succeeded and neither is 201 or 202, parse errors (301) and
                // the rest end up as -999.
                return new ComicListResult(-999, "unknown error");
            }
        });
    }

    /**
     * Wraps loadRecommendComics without a scheduler or timeout; the caller chooses the thread with
     * subscribeOn.
     */
    public static Observable<ComicListResult> fetchRecommendComics() {
        return Observable.create(new ObservableOnSubscribe<ComicListResult>() {
            @Override
            public void subscribe(ObservableEmitter<ComicListResult> emitter) throws Exception {
                ComicListResult result = loadRecommendComics();
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns the remote package's ListResult, a different type from the imported picture
     * ListResult, built by ListParser2 from the 3d_video link.
     */
    public static Observable<cn.obronex.imageviewer.remote.ListResult> fetch3DVideos() {
        return Observable.create(new ObservableOnSubscribe<cn.obronex.imageviewer.remote.ListResult>() {
            @Override
            public void subscribe(ObservableEmitter<cn.obronex.imageviewer.remote.ListResult> emitter) throws Exception {
                cn.obronex.imageviewer.remote.ListResult result = load3DVideos();
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Same as fetch3DVideos, for the pano_video link.
     */
    public static Observable<cn.obronex.imageviewer.remote.ListResult> fetchPanoVideos() {
        return Observable.create(new ObservableOnSubscribe<cn.obronex.imageviewer.remote.ListResult>() {
            @Override
            public void subscribe(ObservableEmitter<cn.obronex.imageviewer.remote.ListResult> emitter) throws Exception {
                cn.obronex.imageviewer.remote.ListResult result = loadPanoVideos();
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Emits the CategoriesResponse built by loadAnimeTimeline, whose failures are already folded
     * into codes 201 and 301 or the server's own code.
     */
    public static Observable<CategoriesResponse> fetchAnimeTimeline() {
        return Observable.create(new ObservableOnSubscribe<CategoriesResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CategoriesResponse> emitter) throws Exception {
                CategoriesResponse timeline = loadAnimeTimeline();
                emitter.onNext(timeline);
                emitter.onComplete();
            }
        });
    }

    private static ListResult load3DListSync() {
        String link3D = LinksManager.getInstance(AppHolder.context).getLink("3D_list");
        String result;
        try {
            result = HttpLoader.get(link3D);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips parsing, so a network failure is never reported as 301.
            return new ListResult(201, "network error");
        }
        ListResult listResult;
        try {
            // The whole response is parsed as page 1; any exception from the parser, not only
            // format errors, becomes 301.
            listResult = ListParser.parseList(result, 1);
        } catch (Exception e) {
            e.printStackTrace();
            listResult = new ListResult(301, "parse error");
        }
        return listResult;
    }

    /**
     * Identical to load3DListSync except for the pano_image key.
     */
    private static ListResult loadPanoImageSync() {
        String link = LinksManager.getInstance(AppHolder.context).getLink("pano_image");
        String result;
        try {
            result = HttpLoader.get(link);
        } catch (IOException e) {
            e.printStackTrace();
            return new ListResult(201, "network error");
        }
        ListResult listResult;
        try {
            listResult = ListParser.parseList(result, 1);
        } catch (Exception e) {
            e.printStackTrace();
            listResult = new ListResult(301, "parse error");
        }
        return listResult;
    }

    /**
     * Reads the recommend_comic link and parses it with ComicListParser as page 1, giving 201 or
     * 301 on failure like the other loaders.
     */
    private static ComicListResult loadRecommendComics() {
        String link3D = LinksManager.getInstance(AppHolder.context).getLink("recommend_comic");
        String result;
        try {
            result = HttpLoader.get(link3D);
        } catch (IOException e) {
            e.printStackTrace();
            return new ComicListResult(201, "network error");
        }
        ComicListResult listResult;
        try {
            listResult = ComicListParser.parseComicList(result, 1);
        } catch (Exception e) {
            e.printStackTrace();
            listResult = new ComicListResult(301, "parse error");
        }
        return listResult;
    }

    /**
     * Like load3DListSync but with the 3d_video key and ListParser2, producing the remote
     * package's ListResult.
     */
    private static cn.obronex.imageviewer.remote.ListResult load3DVideos() {
        String link = LinksManager.getInstance(AppHolder.context).getLink("3d_video");
        String result;
        try {
            result = HttpLoader.get(link);
        } catch (IOException e) {
            e.printStackTrace();
            return new cn.obronex.imageviewer.remote.ListResult(201, "network error");
        }
        cn.obronex.imageviewer.remote.ListResult listResult;
        try {
            listResult = ListParser2.parseList(result, 1);
        } catch (Exception e) {
            e.printStackTrace();
            listResult = new cn.obronex.imageviewer.remote.ListResult(301, "parse error");
        }
        return listResult;
    }

    /**
     * Same as load3DVideos for the pano_video key.
     */
    private static cn.obronex.imageviewer.remote.ListResult loadPanoVideos() {
        String link = LinksManager.getInstance(AppHolder.context).getLink("pano_video");
        String result;
        try {
            result = HttpLoader.get(link);
        } catch (IOException e) {
            e.printStackTrace();
            return new cn.obronex.imageviewer.remote.ListResult(201, "network error");
        }
        cn.obronex.imageviewer.remote.ListResult listResult;
        try {
            listResult = ListParser2.parseList(result, 1);
        } catch (Exception e) {
            e.printStackTrace();
            listResult = new cn.obronex.imageviewer.remote.ListResult(301, "parse error");
        }
        return listResult;
    }

    /**
     * Decodes the timeline JSON and, when its code is 0, builds one CategoryIndex entry per day
     * from it. A nonzero code is passed through with the server's message and no categories.
     * Anything thrown while decoding or building, including a NullPointerException from a missing
     * data or list array, is caught and becomes 301, so a partly built index is discarded.
     */
    private static CategoriesResponse loadAnimeTimeline() {
        String link = LinksManager.getInstance(AppHolder.context).getLink("anime_timeline");
        String result;
        try {
            result = HttpLoader.get(link);
        } catch (IOException e) {
            e.printStackTrace();
            return new CategoriesResponse(201, "network error");
        }
        CategoriesResponse resultMixed;
        try {
            AnimeTimelinePOJO timelinePOJO = JsonUtil.fromJson(result, AnimeTimelinePOJO.class);
            int code = timelinePOJO.getCode();
            final String message = timelinePOJO.getMsg();
            if (code != 0) {
                resultMixed = new CategoriesResponse(code, message);
            } else {
                CategoryIndex sectionIndex = new CategoryIndex();
                List<AnimeTimelinePOJO.DataBean> data = timelinePOJO.getData();
                // LinkedHashMap keeps the days in server order; a repeated day_of_week replaces
                // the earlier entry's items but keeps its original position.
                Map<String, CategoryIndex.CategoryEntry> sections = new LinkedHashMap<>();
                for (int i = 0; i < data.size(); i++) {
                    AnimeTimelinePOJO.DataBean dataBean = data.get(i);
                    String day_of_week = dataBean.getDay_of_week();
                    dataBean.getIndex();
                    List<AnimeTimelinePOJO.DataBean.ListBean> list = dataBean.getList();
                    String mode = dataBean.getMode();
                    List<ContentItem> datas = new ArrayList<>();
                    for (int j = 0; j < list.size(); j++) {
                        AnimeTimelinePOJO.DataBean.ListBean listBean = list.get(j);
                        String cover = listBean.getCover();
                        // An item without a cover keeps a null image instead of failing.
                        Image image = null;
                        if (cover != null) {
                            image = ImageFactory.create(Uri.parse(cover), 2000);
                        }
                        String source = listBean.getSource();
                        int type = listBean.getType();
                        String content_link = listBean.getContent_link();
                        String title = listBean.getTitle();
                        String extra1 = listBean.getExtra1();
                        String extra2 = listBean.getExtra2();
                        int cover_width = listBean.getCover_width();
                        int cover_height = listBean.getCover_height();
                        // Two constructor slots are passed null; the cover width and height are
                        // copied from the response unchanged.
                        ContentItem item = new ContentItem(source, type, content_link, title, image, extra1, extra2, null, cover_width, cover_height, null);
                        Map<String, String> meta = listBean.getMeta();
                        item.setMeta(meta);
                        datas.add(item);
                    }
                    CategoryIndex.CategoryEntry section = new CategoryIndex.CategoryEntry();
                    // The day's mode string is stored as the entry's cover, and the day name
                    // serves as both entry name and map key.
                    section.setCover(mode);
                    section.setName(day_of_week);
                    section.setItems(datas);
                    sections.put(day_of_week, section);
                }
                sectionIndex.setCategories(sections);
                // The success response keeps the server's code 0 and message, plus the built
                // index.
                resultMixed = new CategoriesResponse(code, message);
                resultMixed.setCategories(sectionIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMixed = new CategoriesResponse(301, "parse error");
        }
        return resultMixed;
    }

}
