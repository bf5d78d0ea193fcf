/*
 * Runs one search term against three loaders at once and reports which kinds of media have
 * matches. Each of the three subscriptions reports its kind label through onResultFound when its
 * result succeeds and is non-empty, then counts itself in a shared counter. The callback whose
 * count reaches three calls onFinished, whichever order the answers arrive in. After cancel,
 * answers that arrive later are ignored and neither reported nor counted.
 */
package cnvr.obronex.imageviewer.lihai.pages;

import io.reactivex.functions.Consumer;

import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.remote.ListResult;
import cn.obronex.imageviewer.datasource.ImageLoader;
import cn.obronex.imageviewer.datasource.ImageLoaderImpl;

public class MediaSearcher {
    /**
     * Shared by all callbacks of every search run on this instance, and never reset once set.
     */
    private boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }

    public void search(String title, SearchCallback callback) {
        ImageLoader loader = new ImageLoaderImpl();
        // onFinished fires once all three searches have answered
        final int[] counter = {0};

        loader.loadThumbs(title, 0)
                .subscribe(new Consumer<ListResult>() {
                    @Override
                    public void accept(ListResult listResult) throws Exception {
                        // Returning before the count means that once cancelled, onFinished is not
                        // called by the remaining answers.
                        if (cancelled) {
                            return;
                        }

                        // A failed or empty answer still counts toward the three, so onFinished
                        // comes even if nothing matched.
                        if (listResult.isSuccess() && !listResult.getItems().isEmpty()) {
                            callback.onResultFound("视频");
                        }

                        counter[0]++;
                        // For example video matches, comics are empty and pictures match:
                        // onResultFound is called twice, and onFinished is called by whichever
                        // answer came third.
                        if (counter[0] >= 3) {
                            callback.onFinished();
                        }
                    }
                });

        loader.loadFrames(title, 0)
                .subscribe(new Consumer<ComicListResult>() {
                    @Override
                    public void accept(ComicListResult comicListResult) throws Exception {
                        if (cancelled) {
                            return;
                        }

                        if (comicListResult.isSuccess() && !comicListResult.getComics().isEmpty()) {
                            callback.onResultFound("漫画");
                        }

                        counter[0]++;
                        if (counter[0] >= 3) {
                            callback.onFinished();
                        }
                    }
                });

        loader.loadPreviews(title, 0)
                .subscribe(new Consumer<cn.obronex.imageviewer.picture.ListResult>() {
                    @Override
                    public void accept(cn.obronex.imageviewer.picture.ListResult listResult) throws Exception {
                        if (cancelled) {
                            return;
                        }

                        if (listResult.isSuccess() && !listResult.getPictures().isEmpty()) {
                            callback.onResultFound("图片");
                        }

                        counter[0]++;
                        if (counter[0] >= 3) {
                            callback.onFinished();
                        }
                    }
                });
    }

    /**
     * onResultFound may run up to three times per search, once per kind, before the single
     * onFinished.
     */
    public static interface SearchCallback {
        void onResultFound(String kind);
        void onFinished();
    }
}
