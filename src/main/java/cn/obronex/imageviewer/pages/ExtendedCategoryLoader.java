/*
 * Turns a category and page into one Observable of PictureResult, dispatching on the category's
 * runtime type exactly as DefaultCategoryLoader does and differing from it only in the "image_3d"
 * VR branch. There, a Weibo user album loaded by a synchronous call and the remote 3D list are
 * each mapped to PictureResult on the io scheduler, and zip merges the pair into one result. The
 * other branches copy the code, message, item list and end flag from each fetcher's result type.
 * Invalid input yields a single error-coded PictureResult rather than onError, and the class keeps
 * no state.
 */
package cn.obronex.imageviewer.pages;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import cn.obronex.imageviewer.bean.category.BeautyCategory;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.bean.category.CustomComicCategory;
import cn.obronex.imageviewer.bean.category.VRCategory;
import cn.obronex.imageviewer.bean.category.VideoSectionCategory;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.PictureFetcher;
import cn.obronex.imageviewer.data.PictureResult;
import cn.obronex.imageviewer.data.ShowFetcher;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.picture.PictureSourceFactory;
import cn.obronex.imageviewer.picture.WeiboUserSource;

import java.util.ArrayList;
import java.util.List;

public class ExtendedCategoryLoader implements CategoryLoader {

    /**
     * Beauty pages pass the page number to PictureFetcher; the list is copied into a new
     * ArrayList, and a null list leaves the result's items unset.
     */
    private Observable<PictureResult> loadBeauty(BeautyCategory category, int page) {
        return PictureFetcher.fetchPictures(category, page).map(new Function<ListResult, PictureResult>() {
            @Override
            public PictureResult apply(ListResult listResult) throws Exception{
                PictureResult pictureResult = new PictureResult(listResult.code, listResult.message);
                List<? extends PhotoItem> data = listResult.getPictures();
                if (data != null) {
                    pictureResult.setItems(new ArrayList<>(data));
                }
                pictureResult.setComplete(listResult.isEnd());
                return pictureResult;
            }
        });
    }

    /**
     * Comic pages read their list from ComicListResult.getComics and otherwise map like the beauty
     * branch.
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
     * Dispatches on the category's string type; image types map from
     * picture.ListResult.getPictures, video types from remote.ListResult.getItems.
     */
    private Observable<PictureResult> loadVr(VRCategory category, int page) {
        Observable<PictureResult> vr;
        if (category == null) {
            vr = Observable.just(new PictureResult(102, "key error"));
        } else {
            // A null type makes this String switch throw NullPointerException while the stream is
            // being built, before anything is returned.
            switch (category.getType()) {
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
                case "video_3d":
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
                // Both inner streams are subscribed on Schedulers.io, so the album load and the 3D
                // list request start off the subscriber's thread and can overlap. zip pairs the
                // first item from each before calling the combiner. An exception thrown inside
                // either map ends the zipped stream with onError, and the combiner's both-failed
                // rule does not cover that case. Such an exception includes a ClassCastException
                // if the factory returns something other than a WeiboUserSource.
                case "image_3d":
                    // Combines a Weibo user album with the 3D list; fails only when both sources fail
                    vr = Observable.zip(Observable.just("1000000001")
                            .map(new Function<String, PictureResult>() {
                                @Override
                                public PictureResult apply(String uid) throws Exception {
                                    // loadAlbum is called directly inside map with a fixed uid and
                                    // a null second argument, so it runs on the io thread supplied
                                    // by the subscribeOn below.
                                    ListResult listResult = ((WeiboUserSource) PictureSourceFactory.getPictureSource("weibo_user_photo")).loadAlbum(uid, null);
                                    PictureResult pl = new PictureResult(listResult.code, listResult.message);
                                    List<? extends PhotoItem> l = listResult.getPictures();
                                    if (l != null) {
                                        pl.setItems(new ArrayList<>(l));
                                    }
                                    pl.setComplete(listResult.isEnd());
                                    return pl;
                                }
                            })
                            .subscribeOn(Schedulers.io()),
                            RemoteDataSource.fetch3DList().map(new Function<ListResult, PictureResult>() {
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
                            }).subscribeOn(Schedulers.io()), new BiFunction<PictureResult, PictureResult, PictureResult>() {
                                @Override
                                public PictureResult apply(PictureResult p1, PictureResult p2) throws Exception {
                                    PictureResult pl;
                                    // data starts as the album result's own list when the album
                                    // succeeded. That list was created fresh in the map above, so
                                    // addAll below extends it in place without touching the
                                    // fetcher's list.
                                    List<PhotoItem> data = null;
                                    if (p1.isSuccess()) {
                                        data = p1.getItems();
                                    }
                                    // A failed album, or a successful one with null items, leaves
                                    // data null, so an empty list is substituted before merging.
                                    if (data == null) {
                                        data = new ArrayList<>();
                                    }
                                    // 3D items are appended only when that source succeeded with a
                                    // non-empty list, so album items always come first.
                                    if (p2.isSuccess() && p2.getItems() != null && p2.getItems().size() > 0) {
                                        data.addAll(p2.getItems());
                                    }
                                    // The 501 "empty content" result is returned only when both
                                    // sources fail; one success is enough. Example: the album
                                    // fails and the 3D list succeeds with 4 items, giving code 0
                                    // with those 4 items. An album with 3 items and a 3D list with
                                    // 5 give 8 items, album's first.
                                    if (!p1.isSuccess() && !p2.isSuccess()) {
                                        pl = new PictureResult(501, "empty content");
                                    } else {
                                        pl = new PictureResult(0, "succeed");
                                        pl.setItems(data);
                                        // The merged result is marked complete whatever either
                                        // source's end flag said. Two successes with no items
                                        // still give code 0 with an empty list.
                                        pl.setComplete(true);
                                    }
                                    return pl;
                                }
                            });
                    break;
                default:
                    // Unknown types return the same 102 "key error" result as a null category.
                    vr = Observable.just(new PictureResult(102, "key error"));
                    break;
            }
        }
        return vr;
    }

    /**
     * Video sections go through ShowFetcher with the page number and map from
     * remote.ListResult.getItems.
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
        // Tests run in order and the first matching instanceof wins. Null is checked first and
        // yields 102 "key error", while any other unhandled class yields 401 "implement error".
        // Both are emitted as a normal item followed by completion, not as onError.
        return category == null ? Observable.just(new PictureResult(102, "key error"))
                : category instanceof BeautyCategory ? loadBeauty((BeautyCategory) category, page)
                : category instanceof CustomComicCategory ? loadComic((CustomComicCategory) category, page)
                : category instanceof VideoSectionCategory ? loadVideoSection((VideoSectionCategory) category, page)
                : category instanceof VRCategory ? loadVr((VRCategory) category, page)
                : Observable.just(new PictureResult(401, "implement error"));
    }
}
