/*
 * Runs one search as three repository requests for videos, comics and pictures that Observable.zip
 * combines. Each successful non-empty result becomes a ModuleGroup made of a header, a capped
 * preview loader and, when items exceed the cap, a more entry that opens SearchMoreFragment. The
 * built sections live in fields that are reset on each search and read later by
 * showSelectedResults. The last keyword and include flags are stored so clearHistory can run the
 * same search again, and every subscription goes into one CompositeDisposable that a new search or
 * getSection clears.
 */
package cn.obronex.imageviewer.app.search;

import android.app.Activity;
import android.net.Uri;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.modules.ContentGroup;
import cn.obronex.imageviewer.app.modules.ContentHolder;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.app.modules.ContentSource;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.app.modules.Refreshable;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.ListResult;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.datasource.ImageLoader;
import cn.obronex.imageviewer.datasource.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPresenter implements SearchContract.Presenter {
    private final SearchContract.View2 view;
    private final ImageLoader repository;
    private ModuleGroup comicSection;
    private ModuleGroup videoSection;
    private ModuleGroup imageSection;

    private CompositeDisposable disposables;
    private String keyword;
    private boolean includeVideo;
    private boolean includeImage;
    private boolean includeComic;
    private Activity activity;

    /**
     * The activity must be an AppCompatActivity, since the more entry casts it to add
     * SearchMoreFragment; the view gets this presenter through onResult before the constructor
     * returns.
     */
    public SearchResultPresenter(Activity activity,SearchContract.View2 view) {
        this.activity=activity;
        this.view = view;
        this.repository = new ImageLoaderImpl();
        this.disposables = new CompositeDisposable();
        this.view.onResult(this);
    }

    // Searches videos, comics and pictures together and builds one section per kind.
    public void loadResults(String keyword, final boolean includeVideo, final boolean includeImage, final boolean includeComic) {
        // A null keyword does nothing, so clearHistory before any search passes the still-null
        // field and starts nothing.
        if (keyword != null) {
            // Sections are cleared first so a kind that fails or comes back empty this time cannot
            // show the previous search's section.
            videoSection = imageSection = comicSection = null;
            this.keyword = keyword;
            this.includeVideo = includeVideo;
            this.includeImage = includeImage;
            this.includeComic = includeComic;
            // Disposing the previous subscription keeps an older search that is still running from
            // reaching the view.
            disposables.clear();
            view.showEmpty();
            Observable keywordFrameList = repository.loadFrames(keyword, 1);
            // zip waits for one value from each source. The first error from any of them fails the
            // whole search. If any source completes without a value, apply never runs and
            // onComplete reports whatever sections exist, here none, so the view gets an empty
            // result list.
            Observable.zip(repository.loadThumbs(keyword, 1), keywordFrameList, repository.loadPreviews(keyword, 1), new Function3<ListResult, ComicListResult, cn.obronex.imageviewer.picture.ListResult, List<ModuleGroup>>() {
                @Override
                public List<ModuleGroup> apply(ListResult listResult, ComicListResult listResult2, cn.obronex.imageviewer.picture.ListResult listResult3) {
                    List<ModuleGroup> contents = new ArrayList<>();
                    if (listResult.isSuccess()) {
                        List<Show> videoShows = listResult.getItems();
                        if (videoShows != null && !videoShows.isEmpty()) {
                            List<PhotoItem> items = new ArrayList<>(videoShows);
                            ContentHolder holder = null;
                            ContentGroup header = buildHeader("视频");
                            // Videos preview at most 4 items; for example, 9 shows give a 4-item
                            // section plus a more entry with id 11, while exactly 4 shows give no
                            // more entry.
                            ContentLoader videoLoader = buildSection(items, "list_detail_video", 4);
                            if (videoShows.size() > 4) {
                                holder = buildMoreSection(items, 11, false);
                            }
                            videoSection = new ModuleGroup(header, videoLoader, holder);
                        }
                    }
                    if (listResult3.isSuccess()) {
                        List<Picture> searchPicList = listResult3.getPictures();
                        if (searchPicList != null && !searchPicList.isEmpty()) {
                            ContentHolder holder = null;
                            List<PhotoItem> items = new ArrayList<>(searchPicList);
                            ContentGroup header = buildHeader("图片");
                            // Pictures use the same cap of 4, and their more entry gets id 12.
                            ContentLoader videoLoader = buildSection(items, "grid_staggered", 4);
                            if (searchPicList.size() > 4) {
                                holder = buildMoreSection(items, 12, false);
                            }
                            imageSection = new ModuleGroup(header, videoLoader, holder);
                        }
                    }

                    if (listResult2.isSuccess()) {
                        List<Comic> comics = listResult2.getComics();
                        if (comics != null && !comics.isEmpty()) {
                            ContentHolder holder = null;
                            List<PhotoItem> items = new ArrayList<>(comics);
                            ContentGroup header = buildHeader("漫画");
                            // Comics show up to 6 and pass true for horizontal to the more screen;
                            // 7 comics add a more entry with id 13.
                            ContentLoader videoLoader = buildSection(items, "grid_vertical", 6);
                            if (comics.size() > 6) {
                                holder = buildMoreSection(items, 13, true);
                            }
                            comicSection = new ModuleGroup(header, videoLoader, holder);
                        }
                    }
                    // The view is filled from the section fields through showSelectedResults in
                    // onComplete, which adds them in video, image, comic order.
                    if (includeVideo && videoSection != null) {
                        contents.add(videoSection);
                    }
                    if (includeComic && comicSection != null) {
                        contents.add(comicSection);
                    }
                    if (includeImage && imageSection != null) {
                        contents.add(imageSection);
                    }
                    return contents;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                    onResult((List<ModuleGroup>) o);
                }

                public void onResult(List<ModuleGroup> item) {
                }

                @Override
                public void onError(Throwable e) {
                    // After onError the stream ends without onComplete, so showSelectedResults
                    // does not run and the view keeps its error state.
                    view.showError(e);
                }

                @Override
                public void onComplete() {
                    showSelectedResults(includeVideo, includeImage, includeComic);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Stored so the next loadResults or getSection can cancel this search.
                    disposables.add(d);
                }
            });

        }
    }

    /**
     * Builds a one-entry holder whose entry, when refreshed, creates SearchMoreFragment with its
     * own SearchMorePresenter and adds it over R.id.container on the back stack, so Back returns
     * to the results. The items and flag are fixed when the section is built, but keyword is read
     * from the field when the entry fires, so it names whatever search ran last.
     */
    private ContentHolder buildMoreSection(final List<PhotoItem> items, final int section_id, final boolean horizontal) {
        ContentHolder holder = new ContentHolder();
        holder.setTitle("horizontal");
        ContentHolder.Entry entry = new ContentHolder.Entry("更多", new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ico_enter)).build().toString(), new Refreshable() {
            @Override
            public void refresh() {
                SearchMoreFragment fragment = SearchMoreFragment.newInstance();
                new SearchMorePresenter(fragment,items,horizontal,keyword,section_id);
                ((android.support.v7.app.AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.activity_right_in,R.anim.activity_left_out,R.anim.activity_left_in,R.anim.activity_right_out)
                        .add(R.id.container,fragment).addToBackStack("all_result").commit();
            }
        });
        holder.setEntries(new ContentHolder.Entry[]{entry});
        return holder;
    }

    /**
     * The source ignores the page number and, on each subscription, converts the first min(size,
     * maxCount) items, emits them once and completes; for example, 3 comics with a cap of 6 give 3
     * items, and 10 give 6.
     */
    private ContentLoader buildSection(final List<PhotoItem> items, String title, final int maxCount) {
        ContentLoader loader = new ContentLoader();
        loader.setTitle(title);
        loader.setSource(new ContentSource() {
            @Override
            public Observable<List<ContentItem>> load(int page) {
                return Observable.create(new ObservableOnSubscribe<List<ContentItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ContentItem>> e) throws Exception {
                        int count = items.size() > maxCount ? maxCount : items.size();
                        List<ContentItem> contentItems = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            ContentItem item = ListItemFactory.toListItem(items.get(i));
                            contentItems.add(item);
                        }
                        e.onNext(contentItems);
                        e.onComplete();
                    }
                });
            }
        });
        return loader;
    }


    /**
     * Every header gets the same subtitle string and no icon; only the title differs between
     * sections.
     */
    private ContentGroup buildHeader(String title) {
        ContentGroup header = new ContentGroup(title);
        header.setSubtitle("icon_little");
        header.setIcon((String) null);
        return header;
    }

    @Override
    public void openSection() {
    }

    @Override
    public void getSection() {
        // Cancels the running search; sections already built stay in their fields.
        disposables.clear();
    }

    @Override
    public void clearHistory() {
        // Reruns the last search with the stored keyword and flags; the retry image of
        // SearchResultFragment calls this after a network error.
        loadResults(keyword, includeVideo, includeImage, includeComic);
    }

    /**
     * Example: with all three sections built, includeVideo and includeComic true and includeImage
     * false, the view gets the video section then the comic section; with no sections it gets an
     * empty list.
     */
    public void showSelectedResults(boolean includeVideo, boolean includeImage, boolean includeComic) {
        List<ModuleGroup> results = new ArrayList<>();
        if (includeVideo && videoSection != null) {
            results.add(videoSection);
        }
        if (includeImage && imageSection != null) {
            results.add(imageSection);
        }
        if (includeComic && comicSection != null) {
            results.add(comicSection);
        }
        view.showResults(results);
    }

}
