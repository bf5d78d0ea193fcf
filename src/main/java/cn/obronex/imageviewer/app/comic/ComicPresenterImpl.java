/*
 * Loads one comic's detail and chapters on background threads and feeds the results to a
 * ComicContract.View2 on the main thread. openSection starts a chain: loadComic fetches the detail
 * if needed and records history, then shows the header, starts loadChapters and checks the
 * collected state. A successful chapter load shows the status and list, then runs refresh for the
 * reading track. Collect toggling, sharing and track saving are driven by the view. Subscriptions
 * go into one CompositeDisposable, which getSection clears before saving the last loaded track.
 */
package cn.obronex.imageviewer.app.comic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.ShareHelper;
import cn.obronex.imageviewer.app.view.SharePopup;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.data.SourceNames;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.comic.remote.ChapterListResult;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicDetailResult;
import cn.obronex.imageviewer.historydata.HistoryStore;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.track.TrackRepository;
import cn.obronex.imageviewer.track.TrackRepositoryImpl;
import cn.obronex.storage.Logger;

import java.io.File;
import java.util.List;

public class ComicPresenterImpl implements ComicContract.Presenter {
    private final ComicContract.View2 view;
    private final Comic comicItem;
    private List<Chapter> chapters;
    /**
     * Last track delivered by refresh; getSection writes it back, and it stays null until a track
     * arrives.
     */
    private ComicTrack track;
    /**
     * Handle of the most recent collect toggle only.
     */
    private Disposable requestDisposable;
    /**
     * Subscriptions started here are added to this set so getSection can cancel them together.
     */
    private CompositeDisposable disposables;
    private TrackRepository trackRepository;
    private LibraryRepository favoriteRepository;
    private HistoryStore historyRepository;

    ComicPresenterImpl(Context context, ComicContract.View2 view, Comic comicItem) {
        this.view = view;
        this.comicItem = comicItem;
        trackRepository = new TrackRepositoryImpl(context);
        favoriteRepository = new LibraryRepositoryImpl(context);
        historyRepository = new HistoryStoreImpl(context);
        disposables = new CompositeDisposable();
        // Hands this presenter to the view, which uses it from onViewCreated on, so construction
        // must come first.
        view.onResult(this);
    }

    /**
     * Appends the tags to the author, joined with "|". For example, author A with tags [x, y]
     * becomes "A / x|y"; null tags leave the author unchanged, and an empty array gives "A / ".
     */
    private void showComic(Comic comicItem) {
        view.showChapter(comicItem.getCover(), comicItem.getTitle());
        String[] tags = comicItem.getTags();
        String author = comicItem.getAuthor();
        if (tags != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tags.length; i++) {
                builder.append(tags[i]);
                if (i != tags.length - 1) {
                    builder.append("|");
                }
            }
            author = author + " / " + builder.toString();
        }
        // The source id is mapped to a display name before the view joins it with the author.
        view.showTitle(author, SourceNames.getSourceName(comicItem.getSource()), comicItem.getDescription());
    }

    private void loadComic() {
        Observable.create(new ObservableOnSubscribe<Comic>() {
            @Override
            public void subscribe(ObservableEmitter<Comic> emitter) throws Exception {
                // The detail is fetched only while not yet loaded; a failed result is thrown so it
                // ends in onError rather than reaching the view as a comic.
                if (!comicItem.isDetailLoaded()) {
                    ComicDetailResult result = comicItem.loadDetail();
                    if (!result.isSuccess()) {
                        throw Exceptions.propagate(new Throwable(result.message));
                    }
                }
                // 添加到历史记录
                historyRepository.addHistory(comicItem).subscribe();
                emitter.onNext(comicItem);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so getSection can cancel a load still in progress.
                        disposables.add(d);
                    }

                    // Order here: the header is shown first, then the chapter request starts, then
                    // the collected state is queried.
                    public void handleComic(Comic comicItem) {
                        showComic(comicItem);
                        loadChapters();
                        onComicLoaded();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A detail failure goes to showError, not hideLoading, so any handling of
                        // the loading overlay is left to that view method.
                        view.showError(error);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleComic((Comic) o);
                    }
                });
    }

    private void onComicLoaded() {
        refreshCollect();
    }

    private void loadChapters() {

        Observable.create(new ObservableOnSubscribe<List<Chapter>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Chapter>> emitter) throws Exception {
                List<Chapter> chapters;
                try {
                    // Cached chapters are used when available; NotPreparedException means they are
                    // not loaded yet, so they are fetched, and a failed result becomes an error.
                    chapters = comicItem.getChapters();
                } catch (Comic.NotPreparedException e) {
                    ChapterListResult result = comicItem.loadChapters();
                    if (!result.isSuccess()) {
                        throw Exceptions.propagate(new Throwable(result.message));
                    }
                    chapters = result.getChapters();
                }
                emitter.onNext(chapters);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        // A chapter failure is reported through hideLoading, which the view turns
                        // into its retry state.
                        view.hideLoading();
                    }

                    // The list is stored first because showChapterStatus reads it; the track is
                    // reloaded afterwards so the lists can highlight the last-read chapter.
                    public void handleChapters(List<Chapter> chapters) {
                        ComicPresenterImpl.this.chapters = chapters;
                        showChapterStatus();
                        refresh();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleChapters((List) o);
                    }
                });
    }

    private void showChapterStatus() {
        String loadStatus = "";
        String info = "";
        // getFinish of 1 selects the finished label with no extra info. -1 selects the ongoing
        // label and, when chapters exist, info naming the first chapter's title. Any other value
        // leaves both strings empty.
        if (comicItem.getFinish() == 1) {
            loadStatus = "已完结";
        } else if (comicItem.getFinish() == -1) {
            loadStatus = "连载中";
            if (chapters.size() > 0) {
                info = String.format("/更新至%s", chapters.get(0).getTitle());
            }
        }
        view.showGallery(loadStatus, info);
        view.showChapters(chapters);
    }

    @Override
    public void openSection() {
        // The loader is shown first, then the detail load starts, which in turn leads to the
        // chapter load.
        view.showLoading();
        loadComic();
    }

    @Override
    public void onItemClick(Activity activity, View itemView) {
        String source = comicItem.getSource();
        String link = comicItem.getComicId();
        // Only two source ids can be shared. One has its comic id wrapped into a page address, the
        // other uses the comic id unchanged as the link, and any other source stops here with a
        // toast.
        if (source.equals("comic_u17")) {
            link = "http://www.u17.com/comic/" + link + ".html";
        } else if (!source.equals("comic_2animx")) {
            link = null;
        }
        if (link == null) {
            Logger.error("comic link null");
            ToastUtil.show("此内容无法分享");
            return;
        }

        ShareHelper.ImageContent imageContent = null;
        Image image = comicItem.getCover();
        // 分享缩略图
        Uri imageUri;
        // The thumbnail comes from the cover: http and https covers are passed by address and file
        // covers as a File built from the path; any other scheme, or no cover, shares without a
        // thumbnail.
        if (image != null) {
            imageUri = image.getUri();
            String scheme = imageUri.getScheme();
            if (scheme != null) {
                if (scheme.equals("http") || scheme.equals("https")) {
                    imageContent = new ShareHelper.ImageContent(activity, imageUri.toString());
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    imageContent = new ShareHelper.ImageContent(activity, new File(imageUri.getPath()));
                }
            }
        }
        ShareHelper.WebContent webContent = new ShareHelper.WebContent(link);
        webContent.setTitle(comicItem.getTitle());
        webContent.setDescription(comicItem.getDescription());
        if (imageContent != null) {
            webContent.setThumb(imageContent);
        } else {
            Logger.error("分享缩略图为 null");
        }
        SharePopup popup = new SharePopup(activity, itemView, webContent);
        popup.show();
    }

    @Override
    public void setLoading(boolean favorite) {
        // favorite is the current collected state: true removes the comic, false adds it. The
        // previous toggle's handle is disposed before a new request starts, so only the
        // latest toggle is tracked in requestDisposable.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        Observable<Boolean> observable;
        if (!favorite) {
            observable = favoriteRepository.addCollection(comicItem);
        } else {
            observable = favoriteRepository.removeCollection(comicItem);
        }
        // On success the collected state is queried again instead of being flipped locally, so the
        // button reflects what the repository holds.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
                requestDisposable = d;
                disposables.add(requestDisposable);
            }

            public void handleResult(Boolean aBoolean) {
                refreshCollect();
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.show("更改收藏失败");
            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }
        });
    }

    @Override
    public void refresh() {
        // The collected state and the track are reloaded together on each call.
        refreshCollect();
        trackRepository.getTrack(comicItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    public void handleTrack(ComicTrack track) {
                        ComicPresenterImpl.this.track = track;
                        // The view receives whatever the repository emits, and the adapters fall
                        // back to index 0 when the track names no chapter.
                        view.showTrack(ComicPresenterImpl.this.track);
                    }

                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleTrack((ComicTrack) o);
                    }
                });
    }

    @Override
    public void getSection() {
        // Cancels every pending request, including loads started by openSection. The save below is
        // not added to the set, so this clear does not cancel it, and nothing is saved until a
        // track has arrived.
        disposables.clear();
        if (track != null) {
            trackRepository.saveTrack(track)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    public void refreshCollect() {
        favoriteRepository.hasCollection(comicItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    public void handleCollected(Boolean collected) {
                        // A null result counts as not collected.
                        view.setRefreshing(collected != null && collected);
                    }

                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleCollected((Boolean) o);
                    }
                });
    }

    /**
     * Returns the same Comic instance this presenter loads detail and chapters into.
     */
    public Comic getComic() {
        return comicItem;
    }
}
