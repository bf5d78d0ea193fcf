/*
 * Turns a parsed ModulesPOJO into ModuleGroup descriptions and then into Android views for each
 * page section. parseModules walks each list entry. For each entry it builds a ContentGroup for
 * the title, a ContentLoader whose ContentSource comes from buildContentSource, and an optional
 * ContentHolder for buttons. Action strings found anywhere are turned into Refreshable objects by
 * parseAction. createModuleView later reads a ModuleGroup and picks the title bar, content module
 * and icon bar classes from the mode strings stored in it. Each ContentSource does its work when
 * load is called and returns an RxJava Observable of ContentItem lists.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.FormatUtils;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.ComicRepository;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.PictureResult;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.banner.CategoriesResponse;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.data2.CategoryRepository;
import cn.obronex.imageviewer.pages.CategoryLoader;
import cn.obronex.imageviewer.pages.DefaultCategoryLoader;
import cn.obronex.imageviewer.pages.ExtendedCategoryLoader;
import cn.obronex.imageviewer.pojo.ModulesPOJO;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleFactory {

    /**
     * Splits on the first colon only, so "jumpPage:a:b" gives kind "jumpPage" and argument "a:b".
     * The kind picks SectionRouter, ContentAction or DefaultRefreshable. A null string, a string
     * with no colon, or an unknown kind returns null, and only the unknown kind is logged.
     */
    public static Refreshable parseAction(String actionString) {
        Refreshable action = null;
        if (actionString != null) {
            String[] tmp = actionString.split(":", 2);
            if (tmp.length >= 2) {
                switch (tmp[0]) {
                    case "jumpPage" :
                        action = new SectionRouter(tmp[1]);
                        break;
                    case "jumpData" :
                        action = new ContentAction(tmp[1]);
                        break;
                    case "change" :
                        action = new DefaultRefreshable(tmp[1]);
                        break;

                    default:
                        Logger.error("parse action failed");
                        break;
                }

            }
        }
        return action;
    }

    /**
     * Chooses the title bar class from the group's subtitle, which parseModules fills from the
     * title module's mode. Any other mode yields null. A null subtitle throws
     * NullPointerException, because a Java string switch rejects null.
     */
    private static TitleBarProvider createTitleEntranceView(Context context, ContentGroup titleModule) {
        TitleBarProvider titleView = null;
        switch(titleModule.getSubtitle()) {
            case "icon" :
                titleView = new IconTitleModule(context, titleModule);
                break;
            case "quick_entrance" :
                titleView = new QuickEntranceModule(context, titleModule);
                break;
            case "icon_little" :
                titleView = new IconTitleModule2(context, titleModule);
                break;
        }
        return titleView;
    }

    /**
     * Returns null only when there is no button module. Every mode, "horizontal" or not, falls
     * through to ButtonBarModule. A non-null holder with a null title throws from the string
     * switch.
     */
    private static IconBarProvider createButtonView(Context context, ContentHolder buttonModule) {
        if (buttonModule == null) {
            return null;
        }

        IconBarProvider buttonView = null;
        switch(buttonModule.getTitle()) {
            case "horizontal" :
            default:
                buttonView = new ButtonBarModule(context, buttonModule);
                break;
        }
        return buttonView;
    }

    /**
     * Builds the data source for one content module from its origin string. "server" serves the
     * items embedded in the bean itself. Any other origin must read "kind:argument", where kind is
     * getCategory or getCustom. Every unusable input is logged and yields null, which parseModules
     * stores on the ContentLoader as is.
     */
    private static ContentSource buildContentSource(ModulesPOJO.ListBean.ContentModuleBean contentModuleBean) {
        ContentSource source = null;
        if (contentModuleBean == null) {
            Logger.error("null module: null contentModuleBean");
            return null;
        }

        String extract = contentModuleBean.getOrigin();
        if (extract == null) {
            Logger.error("null module: null origin");
            return null;
        }

        // The item list is captured once here. Each load call rebuilds ContentItem objects from it
        // and ignores the page number, so every page returns the same items.
        if (extract.equals("server")) {
            final List<ModulesPOJO.ListBean.ContentModuleBean.ItemBean> items = contentModuleBean.getItem();
            // An empty or missing item list rejects the whole module rather than producing a
            // source that emits an empty list.
            if (items != null && items.size() > 0) {
                source = new ContentSource() {
                    @Override
                    public Observable<List<ContentItem>> load(int page) {
                        // Runs on whichever thread subscribes, then emits one list and completes.
                        return Observable.create(new ObservableOnSubscribe<List<ContentItem>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<ContentItem>> emitter) throws Exception {
                                List<ContentItem> res = new ArrayList<ContentItem>();

                                for (int i = 0; i < items.size(); i++) {
                                    ModulesPOJO.ListBean.ContentModuleBean.ItemBean item = items.get(i);
                                    // An item whose action string does not parse still gets a
                                    // ContentItem, with a null action.
                                    Refreshable action = parseAction(item.getAction());
                                    Image image = null;
                                    String cover = item.getCover();
                                    // Items without a cover keep a null image instead of being
                                    // dropped.
                                    if (cover != null) {
                                        image = ImageFactory.create(Uri.parse(cover), 2000);
                                    }
                                    ContentItem ci = new ContentItem(
                                            item.getSource(),
                                            item.getType(),
                                            item.getContent_link(),
                                            item.getTitle(),
                                            image,
                                            item.getExtra1(),
                                            item.getExtra2(),
                                            item.getTag_url(),
                                            item.getCover_width(),
                                            item.getCover_height(),
                                            action
                                    );
                                    ci.setMeta(item.getMeta());
                                    res.add(ci);
                                }
                                emitter.onNext(res);
                                emitter.onComplete();
                            }
                        });
                    }
                };
            } else {
                Logger.error("null module: null items");
                return null;
            }
        } else {
            // Splits on the first colon only, so the argument may itself contain colons, as
            // getCategory lists need.
            String[] parts = extract.split(":", 2);
            if (parts.length < 2) {
                Logger.error("null module: wrong extract");
                return null;
            }
            switch (parts[0]) {
                case "getCategory" :
                    source = new ContentSource() {
                        @Override
                        public Observable<List<ContentItem>> load(int page) {
                            // The argument is a colon-separated list of group-name pairs:
                            // "g1-cats:g2-dogs" becomes args ["g1-cats", "g2-dogs"]. The list is
                            // re-parsed on every load call. Every call loads page 1 of each
                            // category, whatever page is asked for.
                            String[] args = parts[1].split(":");
                            List<Observable<List<PhotoItem>>> sources = new ArrayList<>();
                            CategoryLoader categoryLoader;
                            // Release builds use the extended loader
                            if ("expect".equals("release")) {
                                categoryLoader = new ExtendedCategoryLoader();
                            } else {
                                categoryLoader = new DefaultCategoryLoader();
                            }
                            for (String arg : args) {
                                // Each pair is split on every hyphen and only the first two parts
                                // count. So "g1-cats-x" reads as group g1 with name cats, and an
                                // arg with no hyphen is skipped.
                                String[] item = arg.split("-");
                                if (item.length >= 2) {
                                    String group = item[0];
                                    String categoryName = item[1];
                                    // A null observable from the repository skips this pair, so
                                    // sources can end up shorter than args, or empty.
                                    Observable<List<Category>> latestOb = CategoryRepository.getInstance(AppHolder.context).getCategories(group);
                                    if (latestOb != null) {

                                        // For each pair, this expands the group's category list,
                                        // keeps categories whose name matches exactly, and loads
                                        // page 1 of each match as a PhotoItem list. zip emits
                                        // nothing if any of its sources completes without a value,
                                        // so defaultIfEmpty gives it an empty list when no name
                                        // matches. subscribeOn(Schedulers.io()) runs each category
                                        // load on the IO scheduler.
                                        sources.add(latestOb.flatMap(new Function<List<Category>, Observable<Category>>() {
                                            @Override
                                            public Observable<Category> apply(List<Category> categories) throws Exception {
                                                return Observable.fromIterable(categories);
                                            }
                                        }).filter(new Predicate<Category>() {
                                            @Override
                                            public boolean test(Category category) throws Exception {
                                                return categoryName.equals(category.getName());
                                            }
                                        }).flatMap(new Function<Category, ObservableSource<List<PhotoItem>>>() {
                                            @Override
                                            public ObservableSource<List<PhotoItem>> apply(Category category) throws Exception {
                                                return categoryLoader.loadContent(category, 1).map(new Function<PictureResult, List<PhotoItem>>() {
                                                    @Override
                                                    public List<PhotoItem> apply(PictureResult pictureResult) {
                                                        // A failed result, or one with null items, becomes
                                                        // an empty list. This way one broken category does
                                                        // not turn the combined zip into an error.
                                                        if (pictureResult.isSuccess()) {
                                                            List<PhotoItem> ps = pictureResult.getItems();
                                                            if (ps != null) {
                                                                // Returns a new ArrayList holding the result's items
                                                                // rather than the result's own list.
                                                                ArrayList<PhotoItem> copy = new ArrayList<PhotoItem>();
                                                                copy.addAll(ps);
                                                                return copy;
                                                            }
                                                        }
                                                        return Collections.emptyList();
                                                    }
                                                });
                                            }
                                        }).defaultIfEmpty(Collections.<PhotoItem>emptyList()).subscribeOn(Schedulers.io()));
                                    }
                                }

                            }
                            // zip waits for one list from each category source and passes them as
                            // an Object array in args order. With no sources at all, zip completes
                            // without a value, and toList then yields an empty list.
                            return Observable.zip(sources, new Function<Object[], List<PhotoItem>>() {
                                @Override
                                public List<PhotoItem> apply(Object[] objects) throws Exception {
                                    List<PhotoItem> res = new ArrayList<PhotoItem>();
                                    // Interleave the lists: take the i-th item of each list until no list has more items
                                    int lastSize = 0, i = 0;
                                    // Take lists [a1, a2, a3] and [b1]. Pass 0 adds a1 and b1,
                                    // pass 1 adds a2, and pass 2 adds a3. Pass 3 adds nothing, so
                                    // the size stays 4 and the loop stops, giving a1, b1, a2, a3.
                                    while(true) {
                                        for (int j = 0, size = objects.length; j < size; j++) {
                                            // Each element is one category's list, cast back
                                            // because zip delivers an untyped array. Null lists
                                            // and lists already used up are skipped.
                                            List<PhotoItem> ps = (List<PhotoItem>)objects[j];
                                            if (ps != null && ps.size() > i) {
                                                res.add(ps.get(i));
                                            }
                                        }
                                        // Stops on the first pass that adds nothing, which is when
                                        // i is past the end of every list. If all lists are empty,
                                        // this happens on pass 0.
                                        if (lastSize == res.size()) {
                                            break;
                                        }
                                        lastSize = res.size();
                                        i++;
                                    }
                                    return res;
                                }
                            }).flatMap(new Function<List<PhotoItem>, ObservableSource<PhotoItem>>() {
                                @Override
                                public ObservableSource<PhotoItem> apply(List<PhotoItem> photos) throws Exception {
                                    return Observable.fromIterable(photos);
                                }
                            }).map(new Function<PhotoItem, ContentItem>() {
                                @Override
                                public ContentItem apply(PhotoItem photoItem) throws Exception {
                                    return ListItemFactory.toListItem(photoItem);
                                }
                            }).filter(new Predicate<ContentItem>() {
                                @Override
                                public boolean test(ContentItem contentItem) throws Exception {
                                    return contentItem != null;
                                }
                            }).toList().toObservable();
                        }
                    };
                    break;

                case "getCustom" :
                    // Custom sources are chosen by exact argument name. The default branch is
                    // written first, but it only runs when no case matches, leaving source null.
                    switch (parts[1]) {
                        default:
                            Logger.error("null module: unhandled extract");
                            break;
                        case "today_update_anime" :
                            source = new ContentSource() {
                                @Override
                                public Observable<List<ContentItem>> load(int page) {
                                    // Keeps only the category named for today's weekday by
                                    // FormatUtils.getChineseWeekday, and ignores the page number.
                                    return RemoteDataSource.fetchAnimeTimeline().map(new Function<CategoriesResponse, List<ContentItem>>() {
                                        @Override
                                        public List<ContentItem> apply(CategoriesResponse categoriesResponse) throws Exception {
                                            if (categoriesResponse.isSuccess()) {
                                                return categoriesResponse.getCategories().getCategory(FormatUtils.getChineseWeekday()).getItems();
                                            }
                                            // Exceptions.propagate wraps the plain Throwable in a
                                            // RuntimeException, so an unsuccessful response
                                            // reaches the subscriber as onError carrying the
                                            // response message.
                                            throw Exceptions.propagate(new Throwable(categoriesResponse.message));
                                        }
                                    });
                                }
                            };
                            break;
                        case "comic_recommend_latest" :
                            source = new ContentSource() {
                                @Override
                                public Observable<List<ContentItem>> load(int page) {
                                    // Fetches the merged comic list, fails with the response
                                    // message when the result is unsuccessful, and converts each
                                    // Comic into one ContentItem list. The page number is not
                                    // used.
                                    return RemoteDataSource.fetchMergedComics()
                                            .map(new Function<ComicListResult, List<Comic>>() {
                                                                   @Override
                                                                   public List<Comic> apply(ComicListResult comicListResult) throws Exception {
                                                                       if (comicListResult.isSuccess()) {
                                                                           List<Comic> comics = comicListResult.getComics();
                                                                           return comics;
                                                                       }
                                                                       throw Exceptions.propagate(new Throwable(comicListResult.message));
                                                                   }
                                                               }
                                            ).flatMap(new Function<List<Comic>, Observable<Comic>>() {
                                                @Override
                                                public Observable<Comic> apply(List<Comic> comics) throws Exception {
                                                    return Observable.fromIterable(comics);
                                                }
                                            }).map(new Function<Comic, ContentItem>() {
                                                @Override
                                                public ContentItem apply(Comic comic) throws Exception {
                                                    return ListItemFactory.toListItem(comic);
                                                }
                                            }).toList().toObservable();
                                }
                            };
                            break;
                        case "最新漫画" :
                            source = new ContentSource() {
                                @Override
                                public Observable<List<ContentItem>> load(int page) {
                                    // This source passes the page number through to the
                                    // repository, unlike the other custom sources. Comics are
                                    // emitted as PhotoItem, so the PhotoItem overload of
                                    // ListItemFactory.toListItem converts them.
                                    return ComicRepository.fetchComicList(page)
                                            .flatMap(new Function<ComicListResult, Observable<? extends PhotoItem>>() {
                                                @Override
                                                public Observable<? extends PhotoItem> apply(ComicListResult comicListResult) throws Exception {
                                                   // An unsuccessful result throws inside flatMap,
                                                   // which ends the stream with an error carrying the
                                                   // response message instead of an empty list.
                                                   if (comicListResult.isSuccess()) {
                                                       return Observable.fromIterable(comicListResult.getComics());
                                                   }
                                                   throw Exceptions.propagate(new Throwable(comicListResult.message));
                                                }
                                            }).map(new Function<PhotoItem, ContentItem>() {
                                                @Override
                                                public ContentItem apply(PhotoItem photoItem) throws Exception {
                                                    return ListItemFactory.toListItem(photoItem);
                                                }
                                            }).toList().toObservable();
                                }
                            };
                            break;
                    }
                    break;
                default:
                    Logger.error("null module: unhandled situation");
                    break;
            }
        }

        return source;
    }

    /**
     * Uses -1 for forcedColumns, the same value the public createContentView overload passes.
     */
    public static ContentContainer createModuleView(Context context, ModuleGroup group) {
        return createModuleView(context, group, -1);
    }

    /**
     * Assembles the section view from the group's three parts. A builder setter receives null when
     * a mode is unknown or the group has no button module. The background is then set to white.
     */
    public static ContentContainer createModuleView(Context context, ModuleGroup group, int forcedColumns) {
        ContentContainer view = new ContentContainer.Builder(context)
                .setTitleBar(createTitleEntranceView(context, group.getTitleModule()))
                .setContentModule(createContentView(context, group.getContentModule(), forcedColumns))
                .setIconBar(createButtonView(context, group.getButtonModule()))
                .build();
        view.setBackgroundColor(Color.parseColor("#ffffff"));
        return view;
    }

    public static ContentModule createContentView(Context context, ContentLoader contentLoader) {
        return createContentView(context, contentLoader, -1);
    }

    /**
     * The content module's mode, stored by parseModules as the loader's title, selects the layout
     * class. forcedColumns is passed through unchanged. An unknown mode returns null, and a null
     * title throws from the string switch.
     */
    private static ContentModule createContentView(Context context, ContentLoader contentLoader, int forcedColumns) {
        ContentModule contentModule = null;
        switch (contentLoader.getTitle()) {
            case "list_horizontal":
                contentModule = new HorizontalListModule(context, contentLoader, forcedColumns);
                break;
            case "grid_vertical" :
                contentModule = new RectGridModule(context, contentLoader, forcedColumns);
                break;
            case "list_detail" :
                contentModule = new ContentListModule(context, contentLoader, forcedColumns);
                break;
            case "grid_square" :
                contentModule = new SquareGridModule(context, contentLoader, forcedColumns);
                break;
            case "grid_horizontal" :
                contentModule = new GridContentModule(context, contentLoader, forcedColumns);
                break;
            case "grid_horizontal_little" :
                contentModule = new CardGridModule3(context, contentLoader, forcedColumns);
                break;
            case "grid_staggered" :
                contentModule = new StaggeredCardModule(context, contentLoader, forcedColumns);
                break;
            case "list_detail_video" :
                contentModule = new VideoListModule(context, contentLoader, forcedColumns);
                break;
        }
        return contentModule;
    }

    /**
     * A null POJO returns null rather than an empty list. Otherwise one ModuleGroup is made for
     * each list entry, in the same order.
     */
    public static List<ModuleGroup> parseModules(ModulesPOJO modulesPOJO) {
        List<ModuleGroup> modules = null;
        if (modulesPOJO != null) {
            modules = new ArrayList<>();
            for (int i = 0; i < modulesPOJO.getList().size(); i++) {
                ModulesPOJO.ListBean listBean = modulesPOJO.getList().get(i);
                ModulesPOJO.ListBean.TitleModuleBean titleBean = listBean.getTitle_module();
                ContentGroup group = new ContentGroup(titleBean.getTitle());
                group.setSubtitle(titleBean.getMode());
                List<ModulesPOJO.ListBean.TitleModuleBean.QuickEntranceBean> quickBeans = titleBean.getQuick_entrance();
                // The array has one slot for each bean, but a bean with empty text leaves its slot
                // null. The remaining entries therefore keep their original positions.
                if (quickBeans != null && quickBeans.size() > 0) {
                    ContentGroup.QuickEntry[] entourage = new ContentGroup.QuickEntry[quickBeans.size()];
                    for (int j = 0; j < quickBeans.size(); j++) {
                        ModulesPOJO.ListBean.TitleModuleBean.QuickEntranceBean item = quickBeans.get(j);
                        String text = item.getText();
                        if (!TextUtils.isEmpty(text)) {
                            Refreshable action = parseAction(item.getAction());
                            ContentGroup.QuickEntry entry = new ContentGroup.QuickEntry(text, action);
                            entourage[j] = entry;
                        }
                    }
                    group.setItems(entourage);
                }
                // If reading the icon throws, the exception is swallowed. The group is left
                // without whatever had not been set before the failure.
                try {
                    group.setIcon(titleBean.getIcon().getUrl());
                    group.setAction(parseAction(titleBean.getIcon().getAction()));
                } catch (Exception e) {}

                ModulesPOJO.ListBean.ContentModuleBean contentBean = listBean.getContent_module();
                // The loader carries the mode as its title, the origin as its subtitle, and the
                // built source. The source is null whenever buildContentSource rejects the bean.
                // createContentView later switches on that title.
                ContentLoader contentLoader = new ContentLoader();
                contentLoader.setTitle(contentBean.getMode());
                contentLoader.setSubtitle(contentBean.getOrigin());
                contentLoader.setSource(buildContentSource(contentBean));


                // The holder stays null when there is no button module, and createButtonView turns
                // that into no icon bar. With a module but no buttons, the holder has a mode and
                // no entries.
                ContentHolder holder = null;
                ModulesPOJO.ListBean.ButtonModuleBean buttonBean = listBean.getButton_module();
                if (buttonBean != null) {
                    holder = new ContentHolder();
                    holder.setTitle(buttonBean.getMode());
                    List<ModulesPOJO.ListBean.ButtonModuleBean.ButtonBean> buttonsBean = buttonBean.getButton();
                    if (buttonsBean != null && buttonsBean.size() > 0) {
                        ContentHolder.Entry[] buttons = new ContentHolder.Entry[buttonsBean.size()];
                        for (int j = 0; j < buttonsBean.size(); j++) {
                            ModulesPOJO.ListBean.ButtonModuleBean.ButtonBean atom = buttonsBean.get(j);
                            // Unlike quick entries, every button bean gets an entry, even one with
                            // empty text. An unparsable action is stored as null.
                            Refreshable action = parseAction(atom.getAction());
                            ContentHolder.Entry entry = new ContentHolder.Entry(atom.getText(), atom.getIcon(), action);
                            buttons[j] = entry;
                        }
                        holder.setEntries(buttons);
                    }
                }
                ModuleGroup moduleGroup = new ModuleGroup(group, contentLoader, holder);
                modules.add(moduleGroup);
            }
        }

        return modules;
    }
}
