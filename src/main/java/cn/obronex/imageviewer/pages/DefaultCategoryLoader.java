/*
 * Turns a category and page into one Observable of PictureResult by picking a fetcher from the
 * category's runtime type. It then maps that fetcher's own result type onto PictureResult.
 * loadContent is the single entry point and dispatches to four private loaders, whose mappings
 * copy the code, message, item list and end flag across. Bad input is not signalled through
 * onError: a null category, an unknown VR type or an unhandled category class each yield a single
 * PictureResult carrying an error code and message, so subscribers must inspect the result. The
 * class holds no state.
 */
package cn.obronex.imageviewer.pages;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import cn.obronex.imageviewer.bean.category.BeautyCategory;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.bean.category.CustomComicCategory;
import cn.obronex.imageviewer.bean.category.VRCategory;
import cn.obronex.imageviewer.bean.category.VideoSectionCategory;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.data.PictureFetcher;
import cn.obronex.imageviewer.data.PictureResult;
import cn.obronex.imageviewer.data.ShowFetcher;
import cn.obronex.imageviewer.picture.ListResult;

import java.util.ArrayList;
import java.util.List;

public class DefaultCategoryLoader implements CategoryLoader {

    /**
     * Beauty pages are fetched with the page number passed through, and the list is copied into a
     * new ArrayList so the result holds its own List<PhotoItem> rather than the source's
     * wildcard-typed list.
     */
    private Observable<PictureResult> loadBeauty(BeautyCategory category, int page) {
        return PictureFetcher.fetchPictures(category, page).map(new Function<ListResult, PictureResult>() {
            @Override
            public PictureResult apply(ListResult listResult) {
                PictureResult pictureResult = new PictureResult(listResult.code, listResult.message);
                List<? extends PhotoItem> data = listResult.getPictures();
                // A null list leaves the result's items unset instead of setting an empty list;
                // code, message and end flag are still copied.
                if (data != null) {
                    pictureResult.setItems(new ArrayList<>(data));
                }
                pictureResult.setComplete(listResult.isEnd());
                return pictureResult;
            }
        });
    }

    /**
     * Comic categories follow the same mapping, reading the list from ComicListResult.getComics.
     */
    private Observable<PictureResult> loadComic(CustomComicCategory category, int page) {
        return RemoteDataSource.fetchCustomCategory(category, page).map(new Function<ComicListResult, PictureResult>() {
            @Override
            public PictureResult apply(ComicListResult cl) throws Exception{
                PictureResult pl = new PictureResult(cl.code, cl.message);
                List<? extends PhotoItem> l = cl.getComics();
                if (l != null) {
                    pl.setItems(new ArrayList<>(l));
                }
                pl.setComplete(cl.isEnd());
                return pl;
            }
        });
    }

    /**
     * VR content is chosen by the category's string type rather than its class. Image types are
     * read from picture.ListResult.getPictures and video types from remote.ListResult.getItems,
     * which is why the mapping functions take different input types.
     */
    private Observable<PictureResult> loadVr(VRCategory category, int page) {
        Observable<PictureResult> vr;
        if (category == null) {
            vr = Observable.just(new PictureResult(102, "key error"));
        } else {
            // Switching on a String throws NullPointerException if getType returns null, so a VR
            // category with no type fails while this method builds the stream, not through it.
            switch (category.getType()) {
                case "image_3d":
                    vr = RemoteDataSource.fetch3DList().map(new Function<ListResult, PictureResult>() {
                        @Override
                        public PictureResult apply(ListResult listResult) throws Exception {
                            PictureResult pl = new PictureResult(listResult.code, listResult.message);
                            List<? extends PhotoItem> l = listResult.getPictures();
                            if (l != null) {
                                pl.setItems(new ArrayList<>(l));
                            }
                            pl.setComplete(listResult.isEnd());
                            return pl;
                        }
                    });
                    break;
                case "video_3d":
                    // Video lists use the remote package's ListResult, whose items come from
                    // getItems rather than getPictures.
                    vr = RemoteDataSource.fetch3DVideos().map(new Function<cn.obronex.imageviewer.remote.ListResult, PictureResult>() {
                        @Override
                        public PictureResult apply(cn.obronex.imageviewer.remote.ListResult listResult) throws Exception {
                            PictureResult pl = new PictureResult(listResult.code, listResult.message);
                            List<? extends PhotoItem> l = listResult.getItems();
                            if (l != null) {
                                pl.setItems(new ArrayList<>(l));
                            }
                            pl.setComplete(listResult.isEnd());
                            return pl;
                        }
                    });
                    break;
                case "image_pano":
                    vr = RemoteDataSource.fetchPanoImages().map(new Function<ListResult, PictureResult>() {
                        @Override
                        public PictureResult apply(ListResult listResult) throws Exception {
                            PictureResult pl = new PictureResult(listResult.code, listResult.message);
                            List<? extends PhotoItem> l = listResult.getPictures();
                            if (l != null) {
                                pl.setItems(new ArrayList<>(l));
                            }
                            pl.setComplete(listResult.isEnd());
                            return pl;
                        }
                    });
                    break;
                case "video_pano":
                    vr = RemoteDataSource.fetchPanoVideos().map(new Function<cn.obronex.imageviewer.remote.ListResult, PictureResult>() {
                        @Override
                        public PictureResult apply(cn.obronex.imageviewer.remote.ListResult listResult) throws Exception {
                            PictureResult pl = new PictureResult(listResult.code, listResult.message);
                            List<? extends PhotoItem> l = listResult.getItems();
                            if (l != null) {
                                pl.setItems(new ArrayList<>(l));
                            }
                            pl.setComplete(listResult.isEnd());
                            return pl;
                        }
                    });
                    break;
                // An unrecognised type yields the same 102 "key error" result as a null category,
                // emitted once and then completed.
                default:
                    vr = Observable.just(new PictureResult(102, "key error"));
                    break;
            }
        }
        return vr;
    }

    /**
     * Video sections are fetched through ShowFetcher with the page number and mapped the same way
     * from getItems.
     */
    private Observable<PictureResult> loadVideoSection(VideoSectionCategory c, int page) {
        return ShowFetcher.fetchShows(c, page).map(new Function<cn.obronex.imageviewer.remote.ListResult, PictureResult>() {
            @Override
            public PictureResult apply(cn.obronex.imageviewer.remote.ListResult sl) throws Exception {
                PictureResult pl = new PictureResult(sl.code, sl.message);
                List<? extends PhotoItem> l = sl.getItems();
                if (l != null) {
                    pl.setItems(new ArrayList<>(l));
                }
                pl.setComplete(sl.isEnd());
                return pl;
            }
        });
    }

    @Override
    public Observable<PictureResult> loadContent(Category category, int page) {
        // Checks run in order, so a category that is an instance of more than one of these types
        // goes to the first matching loader. Null is tested first; any other non-null class falls
        // through to a single 401 "implement error" result. Example: a VRCategory of type
        // "video_pano" fails the first three tests, reaches loadVr and ends in fetchPanoVideos.
        return category == null ? Observable.just(new PictureResult(102, "key error"))
                : category instanceof BeautyCategory ? loadBeauty((BeautyCategory) category, page)
                : category instanceof CustomComicCategory ? loadComic((CustomComicCategory) category, page)
                : category instanceof VideoSectionCategory ? loadVideoSection((VideoSectionCategory) category, page)
                : category instanceof VRCategory ? loadVr((VRCategory) category, page)
                : Observable.just(new PictureResult(401, "implement error"));
    }
}
