/*
 * Supplies the category lists for four content sections as RxJava Observables, and caches each
 * converted list in memory for the life of the process-wide singleton. getCategories picks a
 * loader by section name. Each loader either returns its cached list at once or builds a chain
 * that tries a link from LinksManager, then a stored copy under a cache key, then a bundled raw
 * resource, all on the IO scheduler. The map step turns the parsed POJO into Category objects and
 * writes the list into the matching field, so later calls skip the load. Nothing in this class
 * clears a cached list.
 */
package cn.obronex.imageviewer.data2;

import android.content.Context;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.bean.category.BeautyCategory;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.bean.category.CustomComicCategory;
import cn.obronex.imageviewer.bean.category.VRCategory;
import cn.obronex.imageviewer.bean.category.VideoSectionCategory;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.pojo.BeautyCategoryPOJO;
import cn.obronex.imageviewer.pojo.ComicCategoryPOJO;
import cn.obronex.imageviewer.pojo.VRCategoryPOJO;
import cn.obronex.imageviewer.pojo.VideoCategoryPOJO;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class CategoryRepository {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CategoryRepository instance;
    /**
     * Application context, so the long-lived singleton holds no reference to an Activity.
     */
    private Context context;
    /**
     * Per-section caches. Each stays null until its first load reaches the map step, and after
     * that it stays set, even when the list is empty.
     */
    private List<Category> videoCategories;
    private List<Category> beautyCategories;
    private List<Category> comicCategories;
    private List<Category> vrCategories;

    private CategoryRepository(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static CategoryRepository getInstance(Context context){
        if(instance == null){
            synchronized (CategoryRepository.class){
                if(instance == null){
                    instance = new CategoryRepository(context);
                }
            }
        }
        return instance;
    }

    public Observable<List<Category>> getCategories(String section){
        Observable<List<Category>> result = null;
        // Matching uses String.equals, so the section must equal one of the four labels exactly.
        // Any other value falls through and the method returns null rather than an Observable. A
        // null section throws NullPointerException at the switch itself.
        switch (section){
            case "视频":
                result = loadVideoCategories();
                break;
            case "美女":
                result = loadBeautyCategories();
                break;
            case "漫画":
                result = loadComicCategories();
                break;
            case "VR":
                result = loadVRCategories();
                break;
        }
        return result;
    }

    //加载视频分类
    private Observable<List<Category>> loadVideoCategories(){
        // The cache is tested when this method is called, not when the result is subscribed, so
        // two calls made before the first load finishes each start their own load. While cached,
        // Observable.just hands out the same list object that is stored in the field.
        return videoCategories != null ? Observable.just(videoCategories) :
                DataSourceLoader.loadWithFallbacks(context, LinksManager.getInstance(context).getLink("categories_video"), "category_video", R.raw.default_categories_video, VideoCategoryPOJO.class)
                .subscribeOn(Schedulers.io())
                .map(new Function<VideoCategoryPOJO, List<Category>>() {
                    @Override
                    public List<Category> apply(VideoCategoryPOJO videoCategoryPOJO) throws Exception {
                        List<VideoCategoryPOJO.CategoryBean> categoryBeans = videoCategoryPOJO.getCategory();
                        List<Category> categories = new ArrayList<>();
                        // A POJO with no category list yields an empty list, and that empty list
                        // is still cached at the end of this step.
                        if(categoryBeans != null){
                            for(int i=0;i<categoryBeans.size();++i){
                                VideoCategoryPOJO.CategoryBean bean = categoryBeans.get(i);
                                String name = bean.getName();
                                String icon = bean.getIcon();
                                String iconBig = bean.getIconBig();
                                String iconVR = bean.getIconVR();
                                String iconVRBig = bean.getIconVRBig();
                                String type = bean.getType();
                                // Argument order is name, icon, VR icon, type, big VR icon. The
                                // big icon is not a constructor argument, so it is set on the next
                                // line.
                                VideoSectionCategory category = new VideoSectionCategory(name, icon, iconVR, type, iconVRBig);
                                category.setIconBig(iconBig);
                                categories.add(category);
                            }
                        }
                        // Stores the list so that the next loadVideoCategories call returns it
                        // through Observable.just without loading again.
                        videoCategories = categories;
                        return categories;
                    }
                });
    }

    //加载美女分类
    private Observable<List<Category>> loadBeautyCategories(){
        return beautyCategories != null ? Observable.just(beautyCategories) :
                DataSourceLoader.loadWithFallbacks(context, LinksManager.getInstance(context).getLink("categories_beauty"), "category_beauty", R.raw.default_categories_beauty, BeautyCategoryPOJO.class)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<BeautyCategoryPOJO, List<Category>>() {
                            @Override
                            public List<Category> apply(BeautyCategoryPOJO beautyCategoryPOJO) throws Exception {
                                List<BeautyCategoryPOJO.CategoryBean> categoryBeans = beautyCategoryPOJO.getCategory();
                                List<Category> categories = new ArrayList<>();
                                if(categoryBeans != null){
                                    for(int i=0;i<categoryBeans.size();++i){
                                        BeautyCategoryPOJO.CategoryBean bean = categoryBeans.get(i);
                                        BeautyCategory category = new BeautyCategory();
                                        category.setName(bean.getName());
                                        category.setIconLink(bean.getIcon());
                                        String iconBig = bean.getIconBig();
                                        category.setContent(bean.getContent());
                                        category.setIconVR(bean.getIconVR());
                                        category.setIconVRBig(bean.getIconVRBig());
                                        BeautyCategoryPOJO.CategoryBean.EngineStateBean engineState = bean.getEngine_state();
                                        // Four flag slots: the first three are copied in order
                                        // from the bean's engine state, and the last is always
                                        // false.
                                        boolean[] engineEnableStates = new boolean[]{
                                                engineState.isBaidu(), engineState.isSougou(),
                                                engineState.isHaosou(), false};
                                        category.setEngineEnableStates(engineEnableStates);
                                        category.setIconBig(iconBig);
                                        categories.add(category);
                                    }
                                }
                                // Cached like the other sections, so every later beauty request
                                // reuses these objects, including their engine flag arrays.
                                beautyCategories = categories;
                                return categories;
                            }
                        });
    }

    //加载漫画分类
    private Observable<List<Category>> loadComicCategories(){
        return comicCategories != null ? Observable.just(comicCategories) :
                DataSourceLoader.loadWithFallbacks(context, LinksManager.getInstance(context).getLink("categories_comic"), "category_comic", R.raw.default_categories_comic, ComicCategoryPOJO.class)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<ComicCategoryPOJO, List<Category>>() {
                            @Override
                            public List<Category> apply(ComicCategoryPOJO comicCategoryPOJO) throws Exception {
                                List<ComicCategoryPOJO.CategoryBean> categoryBeans = comicCategoryPOJO.getCategory();
                                // This local list shares its name with the cache field, so the
                                // field can only be reached through the qualified form further
                                // down.
                                List<Category> comicCategories = new ArrayList<>();
                                if(categoryBeans != null){
                                    for(int i=0;i<categoryBeans.size();++i){
                                        ComicCategoryPOJO.CategoryBean bean = categoryBeans.get(i);
                                        String name = bean.getName();
                                        String icon = bean.getIcon();
                                        String iconBig = bean.getIconBig();
                                        String iconVR = bean.getIconVR();
                                        String iconVRBig = bean.getIconVRBig();
                                        String type = bean.getType();
                                        // Unlike the video and VR builders, this constructor takes
                                        // four arguments, so the big VR icon needs its own setter
                                        // call below.
                                        CustomComicCategory category = new CustomComicCategory(name, icon, iconVR, type);
                                        category.setIconBig(iconBig);
                                        category.setIconVRBig(iconVRBig);
                                        comicCategories.add(category);
                                    }
                                }
                                // The qualified CategoryRepository.this is required here. A bare
                                // comicCategories would name the local list, and the cache would
                                // stay null, so every call would load again.
                                CategoryRepository.this.comicCategories = comicCategories;
                                return comicCategories;
                            }
                        });
    }

    //加载VR分类
    private Observable<List<Category>> loadVRCategories(){
        return vrCategories != null ? Observable.just(vrCategories) :
                DataSourceLoader.loadWithFallbacks(context, LinksManager.getInstance(context).getLink("categories_vr"), "category_vr", R.raw.default_categories_vr, VRCategoryPOJO.class)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<VRCategoryPOJO, List<Category>>() {
                            @Override
                            public List<Category> apply(VRCategoryPOJO vrCategoryPOJO) throws Exception {
                                List<VRCategoryPOJO.CategoryBean> categoryBeans = vrCategoryPOJO.getCategory();
                                List<Category> categories = new ArrayList<>();
                                if(categoryBeans != null){
                                    for(int i=0;i<categoryBeans.size();++i){
                                        VRCategoryPOJO.CategoryBean bean = categoryBeans.get(i);
                                        String name = bean.getName();
                                        String icon = bean.getIcon();
                                        String iconBig = bean.getIconBig();
                                        String iconVR = bean.getIconVR();
                                        String iconVRBig = bean.getIconVRBig();
                                        String type = bean.getType();
                                        // Same five-argument order as the video case, with the big
                                        // icon set separately.
                                        VRCategory category = new VRCategory(name, icon, iconVR, type, iconVRBig);
                                        category.setIconBig(iconBig);
                                        categories.add(category);
                                    }
                                }
                                // Caches the VR list. Every later VR request gets it directly,
                                // whether it came from the network, the stored copy or the bundled
                                // default.
                                vrCategories = categories;
                                return categories;
                            }
                        });
    }
}
